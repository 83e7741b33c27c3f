package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.etc.ARException;

public class ExternalProcessExecutionException extends ARException {
	
	private static final long serialVersionUID = -3575789934952673708L;
	private int processReturnCode;
	private String processMsg;

	/**
	 * Creates an ARException with return code 2 and message number 341,
	 * retaining the external process return code and message.
	 * 
	 * @param processReturnCode the return code of the external process
	 * @param processMsg the message of the external process
	 */
	public ExternalProcessExecutionException(int processReturnCode, String processMsg) {
		// Return code 2 and message number 341 are always fixed here. The external process's own
		// code is kept separately, and its message is also passed as the appended text.
		super(2, 341, processMsg);
		this.processReturnCode = processReturnCode;
		this.processMsg = processMsg;
	}

	/**
	 * Gets the return code.
	 * 
	 * @return the external process return code
	 */
	public int getProcessReturnCode() {
		return processReturnCode;
	}

	/**
	 * Gets the process message.
	 * 
	 * @return the external process message
	 */
	public String getProcessMsg() {
		return this.processMsg;
	}


}
