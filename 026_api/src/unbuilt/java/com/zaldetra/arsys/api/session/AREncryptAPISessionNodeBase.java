/*
 * Holds one session's encryption material: a transfer object carrying the data encryption
 * algorithm, the client and server random bytes and the pre-master key; a key-info object for the
 * derived client and server data keys; and a separate int session id. The byte accessors all
 * delegate to the transfer object, which resetDataEncRandomBytesObj clears after the keys are
 * derived.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetWorkDataKeyInfo;
import com.zaldetra.arsys.arencrypt.NetWorkDateEncTransferObject;

/**
 * used to store the random bytes for a given session
 */
public class AREncryptAPISessionNodeBase {

	private transient NetWorkDateEncTransferObject dataEncTransfer;
	
	private transient NetWorkDataKeyInfo keyInfo;
	
	private transient int sessionId;
	
	public AREncryptAPISessionNodeBase() {
		dataEncTransfer = new NetWorkDateEncTransferObject();
		
		keyInfo = new NetWorkDataKeyInfo(); 
	}

	public AREncryptAPISessionNodeBase(int alg) {
		// The no-arg constructor must run first so that the transfer object exists before its
		// algorithm is set.
		this();
		
		dataEncTransfer.setAlg(alg);
	}	
	
	public AREncryptAPISessionNodeBase(int alg, byte[] serverRandBytes,
			byte[] clientRandBytes) {
		this(alg);
		
		dataEncTransfer.setClntRandBytes(clientRandBytes);
		dataEncTransfer.setServerRandBytes(serverRandBytes);
	}

	/**
	 * Unlike the three-argument form, this one also stores the pre-master key.
	 */
	public AREncryptAPISessionNodeBase(int alg, byte[] serverRandBytes,
			byte[] clientRandBytes, byte[] preMasterKey) {
		this(alg);
		
		dataEncTransfer.setClntRandBytes(clientRandBytes);
		dataEncTransfer.setServerRandBytes(serverRandBytes);
		dataEncTransfer.setPreMasterKey(preMasterKey);
	}

	/**
	 * One algorithm value is set on the transfer object and as the algorithm parameter of both
	 * data keys, keeping all three in step.
	 */
	protected void setDataEncryptAlg(int alg) throws AREncryptionException {
		this.getDataEncRandomBytesObj().setAlg(alg);
		keyInfo.getCntDataKey().setAlgorithmParam(alg);
		keyInfo.getSvrDataKey().setAlgorithmParam(alg);
	}
	
	protected void setClientRandBytes(byte[] clientRandBytes) {
		this.getDataEncRandomBytesObj().setClntRandBytes(clientRandBytes);
	}

	protected byte[] getClientRandBytes() {
		return this.getDataEncRandomBytesObj().getClntRandBytes();
	}

	protected void setServerRandBytes(byte[] serverRandBytes) {
		this.getDataEncRandomBytesObj().setServerRandBytes(serverRandBytes);		
	}

	protected byte[] getPreMasterKey() {
		return this.getDataEncRandomBytesObj().getPreMasterKey();
	}

	protected void setPreMasterKey(byte[] preMasterKey) {
		this.getDataEncRandomBytesObj().setPreMasterKey(preMasterKey);
	}
	
	public NetWorkDataKeyInfo getClintKeyInfo() {	
		
		return keyInfo;
	}
	
	protected NetWorkDateEncTransferObject getDataEncRandomBytesObj() {
		return dataEncTransfer;
	}
		
	/**
	 * Clears only the three byte arrays; the algorithm and the key info with its derived keys
	 * remain.
	 */
	public void resetDataEncRandomBytesObj() {
		dataEncTransfer.setClntRandBytes(null);
		dataEncTransfer.setServerRandBytes(null);		
		dataEncTransfer.setPreMasterKey(null);
	}

	/**
	 * Kept apart from the session id inside the key info; KeyExchange sets both to the same value.
	 */
	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * Tells whether this node belongs to an encrypted API call.
	 * @return always false for this base class
	 */
	protected boolean isAnEncryptedAPICall() {
		return false;
	}
	
	/**
	 * Replaces the key info wholesale, so data keys held by the previous object are no longer
	 * reachable from this node.
	 */
	public void setServerClientDataKey(NetWorkDataKeyInfo keyInfo) {
		this.keyInfo = keyInfo;
	}
}
