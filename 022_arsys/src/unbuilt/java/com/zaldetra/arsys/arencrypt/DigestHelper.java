/*
 * Hashes byte ranges with SHA-1 or MD5 through engines from EngineCache, with two fixed ARDataKey
 * descriptors selecting the algorithm.
 */
package com.zaldetra.arsys.arencrypt;

import java.security.MessageDigest;

class DigestHelper  {
	private final ARDataKey theSHA1Key = new ARDataKey("MD", "SHA1");
	private final ARDataKey theMD5Key = new ARDataKey("MD", "MD5");
	protected byte[] digestWithKey(ARDataKey arDataKey, byte[] buffer, int offset, int len) throws AREncryptionException {
	byte[] digestedBytes = new byte[0];
	try {
		MessageDigest digesEngine  = (MessageDigest)EngineCache.getInstance().getEngine("MD", arDataKey);
		// A cached digest engine can be shared between threads, so init, update and digest all run
		// under its lock; digest also resets the engine for the next caller.
		synchronized(digesEngine) {
			EngineCache.getInstance().initEngine(digesEngine, "MD", arDataKey);
			digesEngine.update(buffer, offset, len);
			digestedBytes = digesEngine.digest();
		}  
	} catch (Exception e) {
		if (e instanceof AREncryptionException) {
			throw (AREncryptionException)e;
		} else {
			// Any other exception, for example from an offset and length that fall outside the
			// buffer, becomes error 9007.
			throw new AREncryptionException(e, 9007);
		}
	}  
		return digestedBytes;  
	}
	protected byte[] sha1Digest(byte[] buffer) throws AREncryptionException {
		return digestWithKey(theSHA1Key, buffer, 0, buffer.length);
	}
	protected byte[] md5Digest(byte[] buffer) throws AREncryptionException {
		return md5DigestRange(buffer, 0, buffer.length);  
	}  
	/**
	 * i is the start offset and j is the number of bytes hashed.
	 */
	protected byte[] md5DigestRange(byte[] buffer, int i, int j) throws AREncryptionException {
	 return digestWithKey(theMD5Key, buffer, i,j);  
	}
	protected DigestHelper() {
	}
}
