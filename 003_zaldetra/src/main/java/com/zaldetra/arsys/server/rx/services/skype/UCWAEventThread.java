/*
 * A Runnable whose run method returns at once without doing anything.
 */
package com.zaldetra.arsys.server.rx.services.skype;

public class UCWAEventThread implements Runnable {

	@Override
	public void run() {
		
	}

}
