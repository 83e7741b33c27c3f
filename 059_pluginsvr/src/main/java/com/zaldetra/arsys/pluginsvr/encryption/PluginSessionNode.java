/*
 * Models one encrypted plug-in session: each constructor gives it a random session id, stamps the
 * creation time in milliseconds and records the data encryption algorithm, and the shared-session
 * expiry check compares both against the current settings. The remaining methods read or replace
 * the client and server random bytes, the pre-master key and the derived data keys, all held by
 * the base class.
 */
package com.zaldetra.arsys.pluginsvr.encryption;

import com.zaldetra.arsys.api.session.AREncryptAPISessionNodeBase;
import com.zaldetra.arsys.arencrypt.ARDataKey;
import com.zaldetra.arsys.arencrypt.NetWorkDataKeyInfo;
import com.zaldetra.arsys.arencrypt.NetWorkDateEncTransferObject;

import java.security.SecureRandom;

public class PluginSessionNode extends AREncryptAPISessionNodeBase {

	/**
	 * Never changed in the code shown, so it only sets the lower bound of generated ids.
	 */
	private static int sessionIdCounter = 10000;

	private static final SecureRandom sessionIdRandom = new SecureRandom();

	long createTime;
	int algorithm;
	
	public PluginSessionNode(int algorithm) {
		setSessionId((int) nextSessionId());
		this.createTime = System.currentTimeMillis();
		this.algorithm = algorithm;
	}


	public PluginSessionNode(int algorithm, byte[] client_random_bytes_, byte[] server_random_bytes_) {
		
		super(algorithm, client_random_bytes_, server_random_bytes_);
		setSessionId((int) nextSessionId());
		this.createTime = System.currentTimeMillis();
		this.algorithm = algorithm;
	}
	
	public PluginSessionNode(int algorithm, byte[] client_random_bytes_,
			byte[] server_random_bytes_, byte[] preMasterKey_) {

		super(algorithm, client_random_bytes_, server_random_bytes_,
				preMasterKey_);
		setSessionId((int) nextSessionId());
		this.createTime = System.currentTimeMillis();
		this.algorithm = algorithm;
	}

	public long getCreateTime(){
		return this.createTime;
	}

	public int getAlgorithm(){
		return this.algorithm;
	}
	
	/**
	 * With a counter of 10000, nextInt returns 0 to Integer.MAX_VALUE - 10001, so ids range from
	 * 10001 up to Integer.MAX_VALUE and the int cast cannot overflow.
	 */
	private static synchronized long nextSessionId() {
		long l = 0L;
		
		return sessionIdCounter + 1L + sessionIdRandom.nextInt(Integer.MAX_VALUE - sessionIdCounter);
	}

	/**
	 * Returns null until key info has been set on the node.
	 */
	public ARDataKey getServerDataKey(){
		NetWorkDataKeyInfo clintKeyInfo = getClintKeyInfo();
		if(clintKeyInfo!= null){
			return clintKeyInfo.getSvrDataKey();
		}
		else return null;
	}
	
	public ARDataKey getClientDataKey(){
		NetWorkDataKeyInfo clintKeyInfo = getClintKeyInfo();
		if(clintKeyInfo!= null){
			return clintKeyInfo.getCntDataKey();
		}
		else return null;
	}

	/**
	 * Takes the server bytes first, unlike the constructors, which take the client bytes first.
	 */
	public void setRandomBytes(byte[] serverRandBytes, byte[] clntRandBytes,
			byte[] preMasterKey) {

		this.getDataEncRandomBytesObj().setClntRandBytes(clntRandBytes);
		this.getDataEncRandomBytesObj().setServerRandBytes(serverRandBytes);
		this.getDataEncRandomBytesObj().setPreMasterKey(preMasterKey);

	}
	
	public byte[] getServerRandBytes2(){
		return this.getDataEncRandomBytesObj().getServerRandBytes();
	}
	
	public byte[] getClientRandBytes(){
		return this.getDataEncRandomBytesObj().getClntRandBytes();
	}
	
	public byte[] getPreMasterKey(){
		return this.getDataEncRandomBytesObj().getPreMasterKey();
	}

	public NetWorkDateEncTransferObject getRandomBytesObj(){
		return this.getDataEncRandomBytesObj();
	}
	
	public void setPreMasterKey(byte []preMasterKey){
		this.getDataEncRandomBytesObj().setPreMasterKey(preMasterKey);
	}
	
}
