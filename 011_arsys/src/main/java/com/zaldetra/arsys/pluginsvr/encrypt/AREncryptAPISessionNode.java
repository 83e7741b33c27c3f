/*
 * Holds the state of one encrypted API session on top of the base session class. Each constructor
 * gets a new session id from a counter shared by all instances. It also records the creation time
 * in milliseconds since the epoch and keeps the data encryption algorithm code it was given. The
 * key and random-byte accessors delegate to the base class's key info and to its transfer object,
 * so values written through setServerClientRandomBytes or setPreMasterKey are what the matching
 * getters return.
 */
package com.zaldetra.arsys.pluginsvr.encrypt;

import com.zaldetra.arsys.api.session.AREncryptAPISessionNodeBase;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.NetWorkDataKeyInfo;
import com.zaldetra.arsys.arencrypt.NetWorkDateEncTransferObject;

public class AREncryptAPISessionNode extends AREncryptAPISessionNodeBase {

	long mCreationTime;
	int mDataEncAlgorithm;
	/**
	 * Only getUniqueSessionId changes this. Because it pre-increments, the first session gets
	 * 10001.
	 */
	private static int uniqueIdCounter = 10000;
	
	public AREncryptAPISessionNode (int encAlg)
	{
		super();
		// Runs after the base constructor, so the id set here replaces any id the base constructor
		// set.
		this.setSessionId((int) getUniqueSessionId());
		mCreationTime = System.currentTimeMillis();
		mDataEncAlgorithm = encAlg;
	}
	
	public AREncryptAPISessionNode (int encAlg, byte[] svrBytes, byte[] clntBytes) {
		super(encAlg,svrBytes,clntBytes);
		this.setSessionId((int) getUniqueSessionId());
		mCreationTime = System.currentTimeMillis();
		mDataEncAlgorithm = encAlg;
	}
	
	public AREncryptAPISessionNode (int encAlg, byte[] svrBytes, byte[] clntBytes, byte[] preMaster) {
		super(encAlg,svrBytes,clntBytes, preMaster);
		this.setSessionId((int) getUniqueSessionId());
		mCreationTime = System.currentTimeMillis();
		mDataEncAlgorithm = encAlg;
	}

	public long getCreateTime() {
		return mCreationTime;
	}
	
	public int getEncryptionAlgorithm() {
		return mDataEncAlgorithm;
	}
		
	/**
	 * Synchronized on the class, so sessions built at the same time get distinct values. The
	 * counter goes from 10000 to 10001 and 10001 is returned. Callers cast the result to int.
	 */
	private static synchronized long getUniqueSessionId()
	{
		long sessionId = 0;
		sessionId = ++uniqueIdCounter;
		return sessionId;
	}

	/**
	 * Returns null while the base class holds no key info, instead of throwing.
	 */
	public ARDataKey getServerDataKey()
	{
		NetWorkDataKeyInfo dataKeyInfo = getClintKeyInfo();
		if (dataKeyInfo != null) {
			return dataKeyInfo.getSvrDataKey();
		}
		return null;
	}

	public ARDataKey getClientDataKey()
	{
		NetWorkDataKeyInfo dataKeyInfo = getClintKeyInfo();
		if (dataKeyInfo != null) {
			return dataKeyInfo.getCntDataKey();
		}
		return null;
	}

	/**
	 * All three values go into the one object that getServerRandomByte, getClientRandomByte and
	 * getPreMasterKey read back.
	 */
	public void setServerClientRandomBytes(byte[] svrBytes, byte[] cntBytes, byte[] preMaster) {
		getDataEncRandomBytesObj().setClntRandBytes(cntBytes);
		getDataEncRandomBytesObj().setServerRandBytes(svrBytes);
		getDataEncRandomBytesObj().setPreMasterKey(preMaster);
	}

	public byte[] getServerRandomByte() {
		return getDataEncRandomBytesObj().getServerRandBytes();
	}

	public byte[] getClientRandomByte() {
		return getDataEncRandomBytesObj().getClntRandBytes();
	}

	public byte[] getPreMasterKey() {
		return getDataEncRandomBytesObj().getPreMasterKey();
	}

	/**
	 * Returns the same object the random-byte getters and setters here work through.
	 */
	public NetWorkDateEncTransferObject getEncTransferObject() {
		return getDataEncRandomBytesObj();
	}

	public void setPreMasterKey(byte[] value) {
		getDataEncRandomBytesObj().setPreMasterKey(value);
	}
}
