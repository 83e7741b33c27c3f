/*
 * Fixed English message texts for ARRLS failures; each constant keeps its text, returned unchanged
 * by toDefMsg, for logging or for building an ARToolsException.
 */
package com.zaldetra.arsys.artools.arrls;

public enum RLSMessages {
	RLS_CMD_FAILURE("Fail to execute command - "),
	RLS_LOGIN_FAIL_ERROR("Unable to login to the source server"),
	RLS_CMD_FILE_NOT_FOUND("File not found"),
	RLS_PARAM_SERVER_MISSING("Server name is not specified"),
	RLS_PARAM_USERNAME_MISSING("Login username is not specified"),
	RLS_PARAM_PASSWORD_MISSING("Login password is not specified"),
	RLS_PARAM_PORT_MISSING("Server tcp port is not specified"),
	RLS_PARAM_FILE_MISSING("File name is not specified");
	
	private String defMsg;
	
	RLSMessages(String defMsg){
		this.defMsg = defMsg;
	}
	
	public String toDefMsg(){
		return defMsg;
	}
}
