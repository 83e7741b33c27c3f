/*
 * Keeps a session's key-exchange material, the client and server random bytes and the pre-master
 * key, in a transfer object, next to a key-info object with the client and server data keys.
 * Constructors set the algorithm and optionally the handshake bytes, and setDataEncryptAlg applies
 * one algorithm to the transfer object and both data keys so they agree. Once the key exchange has
 * derived the data keys, resetDataEncRandomBytesObj clears the handshake bytes while the
 * algorithm, key info and session id stay.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetWorkDataKeyInfo;
import com.zaldetra.arsys.arencrypt.NetWorkDateEncTransferObject;

/**
 * Holds the key exchange data and data encryption keys of a session.
 */


public class AREncryptAPISessionNodeBase 
{
	private transient NetWorkDateEncTransferObject dataEncRandomBytes = new NetWorkDateEncTransferObject();
	/**
	 * Starts null, but every constructor creates it through ensureKeyInfo, so the getters and
	 * setDataEncryptAlg can use it until setServerClientDataKey replaces it.
	 */
	private transient NetWorkDataKeyInfo keyInfo=null;
	private transient int sessionId; //It keeps sessionID value received after Key Exchange
	public AREncryptAPISessionNodeBase()
	{
		super();
		ensureKeyInfo();
	}
	
	public AREncryptAPISessionNodeBase(int algorithm)
	{
		super();
		ensureKeyInfo();
		dataEncRandomBytes.setAlg(algorithm);
	}
	
	private void ensureKeyInfo(){
		if(keyInfo == null){
			this.keyInfo = new NetWorkDataKeyInfo();
		}
	}
	
	/**
	 * Chains to the one-argument constructor for the algorithm and key info; the server bytes come
	 * before the client bytes in the parameter list.
	 */
	public AREncryptAPISessionNodeBase(int algorithm,byte[] serverRandomByte,byte[] clintRandomByte) {
		this(algorithm);
		dataEncRandomBytes.setClntRandBytes(clintRandomByte);
		dataEncRandomBytes.setServerRandBytes(serverRandomByte);
	}
	
	public AREncryptAPISessionNodeBase(int algorithm,byte[] serverRandomByte,byte[] clintRandomByte,byte[] preMasterKey) {
		this(algorithm);
		dataEncRandomBytes.setClntRandBytes(clintRandomByte);
		dataEncRandomBytes.setServerRandBytes(serverRandomByte);
		dataEncRandomBytes.setPreMasterKey(preMasterKey);
	}
	
	protected void setDataEncryptAlg(int alg, int encPolicy, String serverProductName) throws AREncryptionException {
		// The algorithm returned by the check, not the requested one, is what gets stored, and if
		// the check throws, nothing has been changed yet.
		int encAlg = keyInfo.getCntDataKey().validateAlgAndPolicyForFipsModeCheck(alg, encPolicy, serverProductName);
		if (encPolicy != 2) { //policy 2 turns encryption off, so the alg is not stored then.
			getDataEncRandomBytesObj().setAlg(encAlg);
			keyInfo.getCntDataKey().setAlgorithmParam(encAlg);
			keyInfo.getSvrDataKey().setAlgorithmParam(encAlg);
		}
	}
	
	/**
	 * Applies the algorithm with no policy check, to the transfer object and both data keys.
	 */
	protected void setDataEncryptAlg(int alg) throws AREncryptionException {
		getDataEncRandomBytesObj().setAlg(alg);
		keyInfo.getCntDataKey().setAlgorithmParam(alg);
		keyInfo.getSvrDataKey().setAlgorithmParam(alg);
	}

	protected void setClientRandBytes(byte[] client) {
		getDataEncRandomBytesObj().setClntRandBytes(client);
	}

	protected byte[] getClientRandBytes() {
		return getDataEncRandomBytesObj().getClntRandBytes();
	}
    
	protected void setServerRandBytes(byte[] server) {
		getDataEncRandomBytesObj().setServerRandBytes(server);
	}
	
	protected byte[] getPreMasterKey() {
		return getDataEncRandomBytesObj().getPreMasterKey();
	}
	
	protected void setPreMasterKey(byte[] preMasterKey) {
		getDataEncRandomBytesObj().setPreMasterKey(preMasterKey);
	}
	
	/**
	 * Returns the held key-info object itself, so the handshake sets this session's keys and
	 * session id through it.
	 */
	public NetWorkDataKeyInfo getClintKeyInfo() {
		return keyInfo;
	}
	
	protected NetWorkDateEncTransferObject getDataEncRandomBytesObj() {
		return dataEncRandomBytes;
	}
	
	/**
	 * Only the three byte values are cleared; the algorithm, the key info and the session id are
	 * kept.
	 */
	public void resetDataEncRandomBytesObj(){
		dataEncRandomBytes.setClntRandBytes(null);
		dataEncRandomBytes.setServerRandBytes(null);
		dataEncRandomBytes.setPreMasterKey(null);
	}

	public int getSessionId() 		{	return sessionId;	}
	
	public void setSessionId(int sessionId) {	this.sessionId = sessionId;	}
	
	protected boolean isAnEncryptedAPICall(){	return false;	}
	
	/**
	 * Replaces the key info as a whole; a later setDataEncryptAlg updates the keys of the new
	 * object.
	 */
	public void setServerClientDataKey(NetWorkDataKeyInfo netWorkDataKeyInfo)	{ this.keyInfo = netWorkDataKeyInfo; }
}
