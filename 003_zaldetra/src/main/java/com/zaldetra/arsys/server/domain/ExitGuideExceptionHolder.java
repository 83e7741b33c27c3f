package com.zaldetra.arsys.server.domain;

import com.zaldetra.arsys.server.domain.runtime.exception.ExitGuideException;

/**
 * 
 * ExitGuide Exception Holder
 *
 * This is a holder class for the ExitGuide Exception.
 *
 */
public class ExitGuideExceptionHolder {

	private boolean exitGuideEncountered = false;
	private ExitGuideException exception = null;

	/**
	 * This is the only constructor and it always sets the flag, so every instance reports true,
	 * even when ex is null.
	 */
	public ExitGuideExceptionHolder(ExitGuideException ex){
		this.exception = ex;		
		this.exitGuideEncountered = true;
	}
	
	public boolean isExitGuideEncountered(){
		return exitGuideEncountered;
	}
	
	public ExitGuideException getExitGuideException(){
		return exception;
	}
}
