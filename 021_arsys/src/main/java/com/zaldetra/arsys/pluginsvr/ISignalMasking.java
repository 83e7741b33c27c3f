package com.zaldetra.arsys.pluginsvr;

/*
 * Classes implementing this interface will be used to mask the signal on all the threads except plugin execution thread.
 *
 */

public interface ISignalMasking {

	/**
	 * This method is used to mask the signals on all the threads except plugin execution threads.
	 *
	 * Listed below are the signals of interest that can be masked
	 *
	 * The default action is to terminate the process
	 *
	 *   Signal		Value     Action   Comment
	    -------------------------------------------------
	     SIGINT       2       Term    Interrupt from keyboard
	 * 	 SIGQUIT      3       Core    Quit from keyboard
	 *   SIGTERM     15       Term    Termination signal
     *
	 *
	 * The datatype of the above constants is int
	 */
	public void useMasking();
}
