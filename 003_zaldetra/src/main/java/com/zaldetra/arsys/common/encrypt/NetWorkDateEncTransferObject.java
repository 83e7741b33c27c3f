/*
 * Carries the pre-master key, the server and client random bytes and the algorithm number that
 * NetWorkDataKeyInfo.genDataEncKeys reads to derive session keys.
 */
package com.zaldetra.arsys.common.encrypt;

public class NetWorkDateEncTransferObject {

	private transient byte[] serverRandBytes;

	private transient byte[] clntRandBytes;
	
	private transient byte[] preMasterKey;
	
	private int alg;

	int getAlg() {
		return alg;
	}

	public void setAlg(int alg) {
		this.alg = alg;
	}

	public byte[] getClntRandBytes() {
		return clntRandBytes;
	}

	public void setClntRandBytes(byte[] clntRandBytes) {
		this.clntRandBytes = clntRandBytes;
	}

	public byte[] getPreMasterKey() {
		return preMasterKey;
	}

	public void setPreMasterKey(byte[] preMasterKey) {
		this.preMasterKey = preMasterKey;
	}
	
	public byte[] getServerRandBytes() {
		return serverRandBytes;
	}

	public void setServerRandBytes(byte[] serverRandBytes) {
		this.serverRandBytes = serverRandBytes;
	}
	
	/**
	 * Replaces the three arrays with empty ones and leaves alg unchanged, so a later key
	 * derivation would hash empty inputs.
	 */
	public void reset() {
		serverRandBytes = new byte[0];
		clntRandBytes = new byte[0];
		preMasterKey = new byte[0];		
	}
}
