package org.belvanix.pixel.executor;

import java.awt.EventQueue;
import java.util.concurrent.Executor;

/**
 * Utility class to execute a task on the AWT Event Dispatch Thread.
 */
public class AWTExecutor implements Executor {
	@Override
	public void execute(Runnable runnable) {
		// This always queues, even on the event dispatch thread, so execute returns before the
		// task runs.
		EventQueue.invokeLater(runnable);
	}
}
