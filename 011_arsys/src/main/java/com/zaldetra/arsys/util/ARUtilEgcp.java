package com.zaldetra.arsys.util;

import com.zaldetra.arsys.api.NativeLibraryLoader;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.PaddedPasswordEncryption;

public class ARUtilEgcp {
	
    static private volatile boolean nativeLibraryExists = false;
    
    static {
		if (!nativeLibraryExists) {
			// With os.arch "IA64W" this yields "arutiljni71_hpia64"; on other architectures it is
			// just "arutiljni71".
			String libname = "arutiljni71" + shl_plat();
			// Records whether loading succeeded; this runs once, when the class is initialized.
			nativeLibraryExists = NativeLibraryLoader.load(ARUtilEgcp.class, libname);
		}
    }

    /**
     * check if the jni libraries exist
     */
    public static void IsNativeMethodAccessible() {
    	ARUtilEgcp util = new ARUtilEgcp();
    	// Throws UnsatisfiedLinkError when no loaded library provides ECPUtil, so this call is the
    	// check; the returned string is discarded.
    	util.ECPUtil("dummy");
    }

    public native String ECPUtil(String inputString);

    public native String HCPUtil(String inputString);

    public native String GCPUtil(String inputString);

    public native String GCPUtilApp(String inputString);

    public native boolean CCPUtilApp(String password, String hmacString);

    public native String GCXPUtil(String inputString);

    public native String GCXEUtil(String inputStr);

    public native String GCEUtil(String inputString);

    public native String GCEUtilApp(String inputString);

    public native String GCEUtilDso(String inputString);

    /**
     * Encrypts data the way funcDUtil decrypts it: character data ciphered with the padded
     * password key made from token's bytes (FIPS cipher). Returns null when data or token is null
     * or empty, or when the data does not encrypt.
     */
    public String funcEUtil(String data, String token) {
        if (data == null || data.length() == 0 || token == null || token.length() == 0)
            return null;
        try {
            PaddedPasswordEncryption cipher = new PaddedPasswordEncryption(true, false);
            cipher.setPasswordKeyForEncryption(token.getBytes());
            byte[] encrypted = cipher.encryptCharData(data.getBytes());
            return encrypted == null ? null : new String(encrypted);
        } catch (AREncryptionException | RuntimeException e) {
            return null;
        }
    }


    /**
     * Decrypts data, character data ciphered with the padded password key made from token's bytes
     * (FIPS cipher). Unlike the other utilities this needs no native library. Returns null when
     * data or token is null or empty, or when the data does not decrypt.
     */
    public String funcDUtil(String data, String token) {
        if (data == null || data.length() == 0 || token == null || token.length() == 0)
            return null;
        try {
            PaddedPasswordEncryption cipher = new PaddedPasswordEncryption(true, false);
            cipher.setPasswordKeyForEncryption(token.getBytes());
            byte[] clear = cipher.decryptCharData(data.getBytes());
            return clear == null ? null : new String(clear);
        } catch (AREncryptionException | RuntimeException e) {
            return null;
        }
    }
    
    /*
     * This method returns the platform specific string to be appended to the
     * shared library's name: "_hpia32" for IA64N, "_hpia64" for IA64W and ""
     * for any other architecture.
     */
    private static String shl_plat() {
        String addSHLPlat = "";
        String osArch = System.getProperty("os.arch");
        if ("IA64N".equals(osArch)) {
            addSHLPlat = "_hpia32";
        } else if ("IA64W".equals(osArch)) {
            addSHLPlat = "_hpia64";
        }
        return addSHLPlat;
    }    
}
