package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

/**
 * Two integer settings that are stored without checks. Both are 0 until set.
 */
public class ApprovalServerConfiguration extends ARConfiguration {

	private static final long serialVersionUID = 5101364751868330022L;
	
	private int apRPCSocket;
	private int apDefnCheck;
	
	/**
	 * @return the apRPCSocket
	 */
	public int getApRPCSocket() {
		return apRPCSocket;
	}
	/**
	 * @return the apDefnCheck
	 */
	public int getApDefnCheck() {
		return apDefnCheck;
	}
	/**
	 * @param apRPCSocket the apRPCSocket to set
	 */
	public void setApRPCSocket(int apRPCSocket) {
		this.apRPCSocket = apRPCSocket;
	}
	/**
	 * @param apDefnCheck the apDefnCheck to set
	 */
	public void setApDefnCheck(int apDefnCheck) {
		this.apDefnCheck = apDefnCheck;
	}
	
}
