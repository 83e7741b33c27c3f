package com.zaldetra.arsys.artools;

/**
 * Masks what the user types on a console that echoes input: after printing the prompt it keeps
 * overwriting the last character on the line with a space until stopMasking is called, so a
 * password read by InputReader.readPassword does not stay visible.
 */
public class EraserThread implements Runnable {

	private volatile boolean stop;

	/**
	 * @param prompt the text shown before the input
	 */
	public EraserThread(String prompt) {
		System.out.print(prompt);
	}

	/**
	 * Erases the echoed characters until told to stop.
	 */
	public void run() {
		stop = false;
		while (!stop) {
			// Back one column and blank it: the character just typed disappears.
			System.out.print("\010 ");
			try {
				Thread.sleep(1);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Ends the masking; the thread's run loop returns shortly after.
	 */
	public void stopMasking() {
		this.stop = true;
	}
}
