package com.zaldetra.arsys.arencrypt;

/**
 * Defines core settings for cryptography including supported cipher 
 * algorithms, digest algorithms, security levels, key sizes, expiry periods.
 */
public class ARCryptoConstants {

	/**
	 * Prevent instantiation this class, which is not intended to be 
	 * used as an object.
	 */
	private ARCryptoConstants (){}

	////////////////////////////////////////////////////////////////////////
	// Encryption Preference
	////////////////////////////////////////////////////////////////////////

	/** DES key size in bits */
	static final int DES_KEY_BITS = 56;

	/** default version */
	final int defaultVersion = 1;

	/** interval between forced key refresh */
	static final int keyRefreshInterval = 30;

	/** label length */
	static final int labelLength = 28;

	/** session timeout in seconds */
	static final int sessionTimeoutSeconds   = 120;

	////////////////////////////////////////////////////////////////////////
	// Cipher Algorithm Names
	////////////////////////////////////////////////////////////////////////

	/** DES in CBC mode with PKCS5 padding */	
	static final String desCbcTransform = "DES/CBC/PKCS5Padding";

	/** RSA with OAEP padding */
	static final String rsaOaepTransform = "RSA/ECB/OAEPWithSHA1AndMGF1Padding";

	/** RSA/RC4 transform name */
	static final String rsaRc4Transform 		= "RSA/RC4";

	/** RC4 algorithm name */
	static final String rc4Algorithm 			= "RC4";

	/** AES in CBC mode with PKCS5 padding */
	static final String aesCbcTransform			= "AES/CBC/PKCS5Padding";

	/** DES algorithm name */
	static final String desAlgorithm			= "DES";

	/** HMAC-MD5 algorithm name */
	static final String hmacMd5Algorithm 		= "HmacMD5";

	/** HMAC SHA-1 algorithm name */
	static final String hmacSha1Algorithm 		= "HmacSHA1";

	/** SHA-1 Digest Algorithm Name */
	static final String sha1Algorithm 			= "SHA1";

	/** MD5 Digest Algorithm Name */
	static final String md5Algorithm 			= "MD5";

	/** RC4 name */
	static final String rc4Name             	= "RC4";

	/** RSA asymmetric algorithm name */
	static final String rsaAlgorithm        	= "RSA";

	/** AES 128-bit name */
	static final String aes128Name          	= "AES128";

	/** AES 256-bit name */
	static final String aes256Name          	= "AES256";
	////////////////////////////////////////////////////////////////////////

	/** label for salting */
	static final String saltLabel 				= "Salt";
	/** label for computing message authentication codes */
	static final String macGenLabel 			= "MacGen";
	/** label for digest algorithm */
	static final String mdLabel 				= "MD";
	/** label for encryption */
	static final String encLabel 				= "Enc";
	/** label for secret key encrypted by asymmetric public key */
	static final String ppKeyLabel          	= "PPKey";
	/** label for public keys */
	static final String pubKeyLabel          	= "PubKey";
	/** label for private key */
	static final String priKeyLabel          	= "PriKey";

	////////////////////////////////////////////////////////////////////////
	// Cipher Algorithm Key Sizes
	////////////////////////////////////////////////////////////////////////

	/** symmetric key type */
	static final int keyTypeSymmetric = 1;

	/** asymmetric key type */
	static final int keyTypeAsymmetric = 2;

	/** security level one */
	static final int securityLevelOne   = 1;

	/** security level two */
	static final int securityLevelTwo   = 2;

	/** security level three */
	static final int securityLevelThree = 3;

	/** 128-bit symmetric keys */
	static final int keyBits128 = 128;

	/** 2048-bit strength RSA key */
	static final int rsaKeyBits = 2048;

	static final int keyBytes128 = 128;

	/** 256-bit keys */
	static final int keyBits256 = 256;

	/** client-optional encryption */
	public static final int AR_ENC_SEC_POLICY_ENCRYPT_ALLOWED = 0;

	/** client-required encryption */
	public static final int AR_ENC_SEC_POLICY_ENCRYPT_REQUIRED = 1;

	/** client-disallowed encryption */
	public static final int AR_ENC_SEC_POLICY_ENCRYPT_DISALLOWED = 2;

	static final int noneValue = -1;

	/** public key expiry period, in seconds */
	public static final int AR_ENC_PUBLIC_KEY_EXPIRY 		= 60*60*24; //24 hours

	/** date key expiry period, in seconds */
	public static final int AR_ENC_DATE_KEY_EXPIRY			= 2700;

	static final int modeNone   = 0;

	static final int modeLegacy = 1;

	static final int modeBasic    = 2;

	/** encryption block size in bytes (8 bytes, 64-bits) */
	static final int blockSizeBytes     = 8;

	/** initialization vector size in bytes */
	static final int ivSizeBytes 		= 8;

	/** salt size in bytes */
	static final int saltSizeBytes 			= 8;

	public static final int AR_ENC_LEN_RANDOM_BYTES = 20;

	/** 320 bit key (grouped as 40 bytes) constants */
	public static final int AR_ENC_LEN_PRE_MASTER = 40;

	/** AES block size is fixed at 128 bits, even when using longer keys */
	static final int aesBlockBytes          = blockSizeBytes*2;

	/** 20 bytes or 160 bits */
	static final int sha1DigestBytes    		= 20;

	static final int desBlockBytes   		= blockSizeBytes / 1;

	/** derived hmac-md5 key size */
	static final int macKeyBytes   	= 16;

	static final int randomSeedBytes    	= 20;

	/** 128-bit AES key in bytes */
	static final int aesKeyBytes          	= 16;

	/** default retry count */
	static final int defaultRetryCount = 5;

	/** AES has the same IV size as block size of 128-bit block */
	static final int aesIvBytes           	= blockSizeBytes*2;

	////////////////////////////////////////////////////////////////////////

	public static final int AR_ENC_RMOD_LOW 				= 4;
	public static final int AR_ENC_RMOD_MID 				= 5;
	public static final int AR_ENC_RMOD_HIGH 				= 6;

	public static final int AR_DATA_ENC_RMOD_LOW 			= 1;
	public static final int AR_DATA_ENC_RMOD_MID 			= 2;
	public static final int AR_DATA_ENC_RMOD_HIGH 			= 3;
	public static final int AR_DATA_ENC_RMOD_AES_128 		= 6;
	public static final int AR_DATA_ENC_RMOD_AES_256 		= 7;
	public static final int AR_DATA_ENC_RMOD_AES_128_FIPS 	= 8;
	public static final int AR_DATA_ENC_RMOD_AES_256_FIPS 	= 9;

	static final int[] encryptionModesA = { AR_DATA_ENC_RMOD_LOW, AR_DATA_ENC_RMOD_MID, AR_DATA_ENC_RMOD_HIGH,
		AR_DATA_ENC_RMOD_AES_128, AR_DATA_ENC_RMOD_AES_256 };
	static final int[] fipsModes         = { AR_DATA_ENC_RMOD_AES_128_FIPS, AR_DATA_ENC_RMOD_AES_256_FIPS };
	static final int[] aesModes          = { AR_DATA_ENC_RMOD_AES_128_FIPS, AR_DATA_ENC_RMOD_AES_256_FIPS,
		AR_DATA_ENC_RMOD_AES_128, AR_DATA_ENC_RMOD_AES_256 };
	static final int[] encRmodModes         = { AR_ENC_RMOD_LOW, AR_ENC_RMOD_MID, AR_ENC_RMOD_HIGH};
	static final int[] midHighModes         = { AR_ENC_RMOD_MID, AR_ENC_RMOD_HIGH};

	static final int legacyMarkerCode    = 102;

	/** '{' marker byte */
	static final int legacyMarkerByte   = '{';

	static final String versionTag   = "3";

	static final int[] rsaKeySizes = { 672, 1024, rsaKeyBits };

	/** label text of the key sizes above */
	static final String[] rsaKeySizeStrings = {"672", "1024", Integer.toString(rsaKeyBits)};

	static final String[] cipherNames  = { desAlgorithm, rc4Algorithm, rc4Algorithm,
		null, null, aes128Name, aes256Name, aes128Name, aes256Name};

	static final String[] asymCipherNames = { null, null, null, rsaAlgorithm, rsaAlgorithm, rsaAlgorithm };

	static final String[] encTags      = { encLabel, encLabel, encLabel,
		null, null, encLabel, encLabel, encLabel, encLabel};

	static final int[] keyLengths        = { DES_KEY_BITS, keyBits128, rsaKeyBits, 0, 0,
		keyBits128, keyBits256, keyBits128, keyBits256};

	static final String[] cipherTransforms   = { desCbcTransform, rc4Algorithm, rc4Algorithm,
		null, null, aesCbcTransform, aesCbcTransform, aesCbcTransform, aesCbcTransform };

	static final int ibmVendorFlag = (java.lang.System.getProperty("java.vendor").startsWith("IBM"))?1:0;
	static int providerIndexA = ibmVendorFlag;
	static int providerIndexB = 2 ;
	static int bcProviderIndex =0;
	static int jsafeProviderIndex =1;
	static int defaultProviderIndex = jsafeProviderIndex;
	static String[] providerNames  = new String[]{"BC","JsafeJCE"};
	static final String[][] cipherProviderTable = {
		{ 	null, null,    providerNames[defaultProviderIndex],	null, null, 
			providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex]},
			{ 	null, providerNames[bcProviderIndex], providerNames[bcProviderIndex],	null, null, 
				providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex]},
				{	null, providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex], null, null, 
					providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex]}
	};
	static final String[][] macProviderTable = {
		{ 	null, null, null},
		{ 	providerNames[bcProviderIndex], providerNames[bcProviderIndex], providerNames[bcProviderIndex]},
		{	null, providerNames[jsafeProviderIndex], providerNames[jsafeProviderIndex]},
	};
	static final String[][] signProviderTable = {
		{ 	null, null, null},
		{ 	providerNames[bcProviderIndex], providerNames[bcProviderIndex], providerNames[bcProviderIndex]},
		{	null, null, null},
	};

	static boolean providerEnabled = true;
	public static final int idx_S = 0;
	public static final int idx_J = 1;
	public static final int idx_O = 2;
	public static final int idx_E = 3;
	public static final int idx_N = 4;
	static final int labelTextIndex 	= 0;
	public static final int AR_DEFN_LABEL_ENCR_TEXT	    	= labelTextIndex;
	public static final int AR_DEFN_LABEL_ENCR_OBJECT_PROP 	= 1;
	static final int labelPropIndex 	= 1;
	static final String[] labelPrefixes	= { 
		"  encrypt-text    : ",
		"  encrypt-obj-prop: " };
	static final int defaultKeyLenIndex = 8;
}
