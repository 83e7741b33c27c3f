/*
 * Holds the key material of one encrypted session: a transfer object with the algorithm, the
 * client and server random bytes and the pre-master key, plus a client/server data key pair and a
 * session id. Every constructor makes a fresh transfer object and key info. The three- and
 * four-argument constructors chain to the algorithm constructor before filling in the bytes.
 * setDataEncryptAlg keeps the algorithm the same across the transfer object and both data keys.
 */
package com.zaldetra.arsys.apitransport.session;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetWorkDataKeyInfo;
import com.zaldetra.arsys.arencrypt.NetWorkDateEncTransferObject;

/**
 * The session node class contains common information shared by client and server
 *
 */

public class AREncryptAPISessionNodeBase {
	private transient NetWorkDateEncTransferObject dataEncRandomBytesObj;
	
	private transient NetWorkDataKeyInfo clntServerDataKey;
	private transient int sessionId;
	
	public AREncryptAPISessionNodeBase() {
		this.dataEncRandomBytesObj = new NetWorkDateEncTransferObject();
		this.clntServerDataKey = null;
		init();
	}

	public AREncryptAPISessionNodeBase(int encAlg) {
		this.dataEncRandomBytesObj = new NetWorkDateEncTransferObject();
		this.clntServerDataKey = null;
		init();
		this.dataEncRandomBytesObj.setAlg(encAlg);
	}

	private void init()
	{
		// A key info is created only when none is set; both constructors null the field just
		// before, so each new node gets its own.
		if(this.clntServerDataKey == null)
		{
			this.clntServerDataKey = new NetWorkDataKeyInfo();
		}
			
	}
	
	public AREncryptAPISessionNodeBase(int encAlg, byte[] svrBytes, byte[] clntBytes) {
		// Chaining first builds the transfer object and key info, so the setters below have an
		// object to write to.
		this(encAlg);
		this.dataEncRandomBytesObj.setClntRandBytes(clntBytes);
		this.dataEncRandomBytesObj.setServerRandBytes(svrBytes);
	}

	public AREncryptAPISessionNodeBase(int encAlg, byte[] svrBytes, byte[] clntBytes, byte[] preMaster) {
		this(encAlg);
		this.dataEncRandomBytesObj.setClntRandBytes(clntBytes);
		this.dataEncRandomBytesObj.setServerRandBytes(svrBytes);
		this.dataEncRandomBytesObj.setPreMasterKey(preMaster);		
	}

	public void setDataEncryptAlg(int dataEncryptAlg, int encryptPolicy, String serverName) throws AREncryptionException {
		// The value the check returns replaces the requested algorithm, and that value is what
		// gets applied below.
		dataEncryptAlg = clntServerDataKey.getCntDataKey().validateAlgAndPolicyForFipsModeCheck(dataEncryptAlg, encryptPolicy, serverName);

		// policy 2 leaves the data encryption algorithm unchanged
		if(encryptPolicy != 2)
		{
			this.getDataEncRandomBytesObj().setAlg(dataEncryptAlg);
			clntServerDataKey.getCntDataKey().setAlgorithmParam(dataEncryptAlg);
			clntServerDataKey.getSvrDataKey().setAlgorithmParam(dataEncryptAlg);
		}
	}

	/**
	 * Applies the algorithm in all three places with no FIPS or policy check.
	 */
	protected void setDataEncryptAlg(int dataEncryptAlg) throws AREncryptionException {
		this.getDataEncRandomBytesObj().setAlg(dataEncryptAlg);
		clntServerDataKey.getCntDataKey().setAlgorithmParam(dataEncryptAlg);
		clntServerDataKey.getSvrDataKey().setAlgorithmParam(dataEncryptAlg);
	}
		
	public void setClientRandBytes(byte[] bs) {
		this.getDataEncRandomBytesObj().setClntRandBytes(bs);
	}

	public byte[] getClientRandBytes() {
		return this.getDataEncRandomBytesObj().getClntRandBytes();
	}

	public void setServerRandBytes(byte[] serverRandBytes) {
		this.getDataEncRandomBytesObj().setServerRandBytes(serverRandBytes);
	}

	public byte[] getPreMasterKey() {
		return this.getDataEncRandomBytesObj().getPreMasterKey();
	}

	public void setPreMasterKey(byte[] preMasterKey) {
		this.getDataEncRandomBytesObj().setPreMasterKey(preMasterKey);
	}

	public NetWorkDataKeyInfo getClintKeyInfo() {
		return this.clntServerDataKey;
	}
	
	public NetWorkDateEncTransferObject getDataEncRandomBytesObj() {
		return dataEncRandomBytesObj;
	}
	
	/**
	 * Clears only the random bytes and pre-master key; the algorithm and the data keys stay.
	 */
	public void resetDataEncRandomBytesObj(){
		this.dataEncRandomBytesObj.setClntRandBytes(null);
		this.dataEncRandomBytesObj.setServerRandBytes(null);
		this.dataEncRandomBytesObj.setPreMasterKey(null);
	}
	
	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int retSessionId) {
		this.sessionId = retSessionId;
	}

	/**
	 * Tells whether this is an encrypted API call; subclasses may override this method
	 * @return false
	 */
	protected boolean isAnEncryptedAPICall()
	{
		return false;
	}
	/**
	 * Replaces the key info made in the constructor; after a null here, either setDataEncryptAlg
	 * throws a NullPointerException.
	 */
	public void setServerClientDataKey(NetWorkDataKeyInfo datakey) {		
		this.clntServerDataKey = datakey;
	}
}
