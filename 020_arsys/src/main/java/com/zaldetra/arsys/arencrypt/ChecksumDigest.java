package com.zaldetra.arsys.arencrypt;

import java.security.MessageDigest;

/**
 * Message digests over pooled engines: MD5 checksums and SHA-1 hashes with a chosen provider.
 */
class ChecksumDigest {
	private final ARDataKey md5Key = new ARDataKey("MD", "MD5");

	ChecksumDigest() {
	}

	/** MD5 of the whole buffer. */
	byte[] hash(byte[] buffer) throws AREncryptionException {
		return digest(buffer, 0, buffer.length);
	}

	/** MD5 of the whole buffer. */
	byte[] digest(byte[] buffer) throws AREncryptionException {
		return digest(buffer, 0, buffer.length);
	}

	/** MD5 of len bytes of the buffer from offset. */
	byte[] digest(byte[] buffer, int offset, int len) throws AREncryptionException {
		return run(md5Key, buffer, offset, len);
	}

	/** SHA-1 of the whole buffer, from the given provider (the default one when null). */
	byte[] hashWithProvider(byte[] buffer, String provider) throws AREncryptionException {
		ARDataKey key = new ARDataKey("MD", "SHA1");
		key.setProvider(provider);
		return run(key, buffer, 0, buffer.length);
	}

	private byte[] run(ARDataKey key, byte[] buffer, int offset, int len) throws AREncryptionException {
		EngineFactory factory = EngineFactory.getInstance();
		MessageDigest engine = null;
		try {
			engine = (MessageDigest) factory.getEngine("MD", key);
			factory.initEngine(engine, "MD", key);
			engine.reset();
			engine.update(buffer, offset, len);
			return engine.digest();
		} catch (AREncryptionException e) {
			throw e;
		} catch (Exception e) {
			throw new AREncryptionException(e, 9007);
		} finally {
			if (engine != null)
				factory.releaseEngine(key, engine);
		}
	}
}
