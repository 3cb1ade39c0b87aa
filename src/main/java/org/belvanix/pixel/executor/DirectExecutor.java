package org.belvanix.pixel.executor;

import java.util.concurrent.Executor;

/**
 * An executor utility that immediately calls the {@link Runnable#run()} method.
 */
public class DirectExecutor implements Executor {
	@Override
	public void execute(Runnable runnable) {
		// The task runs on the caller's thread, and its exceptions reach the caller.
		runnable.run();
	}
}
