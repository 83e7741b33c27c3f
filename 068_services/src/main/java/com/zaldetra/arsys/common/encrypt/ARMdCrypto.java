/*
 * Computes SHA1 and MD5 digests through engines taken from AREncEngineFactory. Each call borrows
 * an engine, initialises it with the digest key, digests the given byte range and hands the engine
 * back.
 */
package com.zaldetra.arsys.common.encrypt;

import java.security.MessageDigest;

class ARMdCrypto {
    /**
     * SHA1 stores a non-null provider on this shared key, so that provider stays in effect for
     * later calls that pass null.
     */
    private ARDataKey sha1Key = new ARDataKey("MD", "SHA1");
    private final ARDataKey md5Key = new ARDataKey("MD", "MD5");

    protected ARMdCrypto() {
    }

    protected byte[] genMD(ARDataKey encDataKey, byte[] dataBytes, int offSet, int len) throws AREncryptionException {
        byte[] mdbytes = new byte[0];
        MessageDigest md = null;
        try {
            md = (MessageDigest) AREncEngineFactory.getInstance().getEncEngineInstance("MD", encDataKey);
            AREncEngineFactory.getInstance().initEngine(md, "MD", encDataKey);
            md.update(dataBytes, offSet, len);
            mdbytes = md.digest();
        } catch (Throwable e) {
            if (e instanceof AREncryptionException)
                throw (AREncryptionException) e;
            throw new AREncryptionException(e, 9007);
        } finally {
            // Runs on every path, so the engine goes back to the factory; md is still null here if
            // getting the engine failed.
            AREncEngineFactory.getInstance().releaseEncEngineInstance(encDataKey, md);
        }
        return mdbytes;
    }

    protected byte[] SHA1(byte[] dataBytes, String provider) throws AREncryptionException {
        if (provider != null)
            sha1Key.setProvider(provider);
        // A null dataBytes throws NullPointerException here, before any engine is taken.
        return genMD(sha1Key, dataBytes, 0, dataBytes.length);
    }

    protected byte[] MD5(byte[] dataBytes) throws AREncryptionException {
        return MD5(dataBytes, 0, dataBytes.length);
    }

    protected byte[] MD5(byte[] dataBytes, int offSet, int len) throws AREncryptionException {
        return genMD(md5Key, dataBytes, offSet, len);
    }
}
