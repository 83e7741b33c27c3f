/*
 * Unchecked workflow exception that carries a close-all flag and a form name, both fixed at
 * construction, for whichever handler catches it.
 */
package com.zaldetra.arsys.server.domain.runtime.exception;

public class ExitGuideException extends WorkflowException {

	private static final long serialVersionUID = 7699696372997621631L;

	private final boolean closeAll;
	private final String formName;
	
	public ExitGuideException(boolean closeAll, String formName) {
		this.closeAll = closeAll;
		this.formName = formName;
	}

	public boolean isCloseAll() {
		return closeAll;
	}

	public String getFormName() {
		return formName;
	}
	
}
