package org.belvanix.pixel.executor;

import java.util.concurrent.Executor;

import javax.microedition.lcdui.Display;

/**
 * Utility class to execute a task serially on the LCDUI Display thread.
 */
public class MIDPExecutor implements Executor {
	private final Display lcduiDisplay;

	public MIDPExecutor(Display lcduiDisplay) {
		this.lcduiDisplay = lcduiDisplay;
	}

	@Override
	public void execute(Runnable runnable) {
		// Queued tasks run one at a time on the display's event thread, in the order submitted.
		lcduiDisplay.callSerially(runnable);
	}
}
