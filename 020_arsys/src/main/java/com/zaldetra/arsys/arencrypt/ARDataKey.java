/*
 * Models a data encryption key. Besides the fields of its base class it holds a MAC key, a salt
 * and a block info size. setAlgorithmParam fills the algorithm fields for one data algorithm id
 * from the id-indexed tables in ARCryptoConstants. applySeedConfig installs fixed key, IV and salt
 * arrays for a seed type. The static validators check an algorithm id against a security policy
 * and throw AREncryptionException with codes 9006, 9007, 9018, 9019 or 9020. equals and hashCode
 * extend the base class with the contents of the MAC key.
 */
package com.zaldetra.arsys.arencrypt;

import static com.zaldetra.arsys.arencrypt.ARCryptoConstants.*;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

import org.apache.log4j.Logger;

/**
 * Data encryption key with its MAC key, salt IV and algorithm parameters.
 */

public class ARDataKey extends AREncKeyBase {

    private byte[]      macKey;
    private byte[]      saltIv;
    // encryption block size local to this key
    private int         encBlockInfoSize = KEY_LENGTH_16;

    private static Logger LOG = Logger.getLogger(ARDataKey.class);
    /**
     * LOG is declared first because static fields initialize in order and shouldLogBytes reads it.
     * LOG_BYTES is fixed at class load, so later changes to the log level or to the config have no
     * effect on it.
     */
    private static boolean LOG_BYTES = shouldLogBytes();

    /**
     * Only the no-argument constructor copies LOG_BYTES into this flag. Keys built with a name and
     * transform therefore never log their seed type.
     */
    private boolean debugLogging = false;

    private static boolean shouldLogBytes()
    {
      return (LOG.isDebugEnabled() &&
              ARCommonConfig.getInstance().getLogBytes());
    }

    /**
     * Description:ARDataKey
     * @param name - key name
     * @param transform - key transformation
     */
    public ARDataKey(String name, String transform) {
        super(name, transform);
        // Stores the shared ZERO_BLOCK array itself, not a copy.
        macKey = ZERO_BLOCK;
    }
    public ARDataKey(){
      setMacKey(new byte[0]);
      debugLogging = LOG_BYTES;
    }

    /**
     * Description:setAlgorithmParam
     * @param algorithm value
     * @throws AREncryptionException
     */
    public void setAlgorithmParam(int algorithm) throws AREncryptionException {
        // The id must be set first, because usesAesAlgorithm below reads it to choose the block
        // info size: 20 for ids 6 to 9 and 16 otherwise.
        setAlgorithmId(algorithm);
        // The tables are indexed by id minus 1, so valid ids run from 1 to 9, and any other id
        // throws ArrayIndexOutOfBoundsException. Ids 4 and 5 give null names and a mode of 0.
        setAlgorithmName(DATA_ALG_NAMES[algorithm - AR_DATA_ENC_RMOD_LOW]);
        setKeyName(ALG_PROVIDER_LABELS[algorithm - AR_DATA_ENC_RMOD_LOW]);
        setTransform(CIPHER_NAMES[algorithm - AR_DATA_ENC_RMOD_LOW]);
        setKeyIndex(2);
        // The mode receives the key length in bits, for example 56 for id 1 and 256 for id 7.
        setMode(KEY_LENGTHS[algorithm - AR_DATA_ENC_RMOD_LOW]);
        setEncBlockInfoSize(usesAesAlgorithm() ? AR_ENC_LEN_RANDOM_BYTES
            : KEY_LENGTH_16);

        setProvider(PROVIDER_TABLE[PROVIDER_INDEX][algorithm - AR_DATA_ENC_RMOD_LOW]);
    }

    /**
     * Description:applySeedConfig
     * @param seedConfig seedConfig
     */
    void applySeedConfig(int seedConfig) {
        // The setters receive the shared constant arrays. SERVER_SIDE_SEED and unknown values take
        // the default branch, and the debug lines appear only for keys built with the no-argument
        // constructor.
        switch (seedConfig) {
        case JAVA_SEED:
          if(debugLogging) LOG.debug(" JAVA_SEED ");
            setKey(SEED_KEY_JAVA);
            setIv(SEED_IV_JAVA);
            setSaltIv(SEED_DATA_JAVA);
            break;
        case ODBC_SEED:
          if(debugLogging) LOG.debug(" ODBC_SEED ");
            setKey(SEED_KEY_ODBC);
            setIv(SEED_IV_ODBC);
            setSaltIv(SEED_DATA_ODBC);
            break;
        case EXPORT_SEED:
          if(debugLogging) LOG.debug(" EXPORT_SEED ");
            setKey(SEED_KEY_EXPORT);
            setIv(SEED_IV_EXPORT);
            setSaltIv(SEED_IV_DEFAULT);
            break;
        case NETWORK_SEED:
          if(debugLogging) LOG.debug(" NETWORK_SEED ");
            setKey(SEED_KEY_NETWORK);
            setIv(SEED_IV_NETWORK);
            setSaltIv(SEED_DATA_NETWORK);
            break;

        default:
            setKey(SEED_KEY_SERVER);
            setIv(SEED_IV_DEFAULT);
            setSaltIv(SEED_DATA_DEFAULT);
            break;
        }
      

    }

    @Override
    public String toString()
    {
      StringBuilder buffer = new StringBuilder(super.toString());

      // add crypt-specific data
      if (null != this.macKey)
      {
        // Both constructors set a non-null MAC key, so the suffix is missing only after
        // setMacKey(null).
        buffer.append("_").append("mac");
      }

      return buffer.toString();
    }

    @Override
    public int hashCode()
    {
      // HashCodeBuilder hashes the byte array by its content. This matches equals, which compares
      // MAC keys element by element. The salt and the block info size are part of neither.
      HashCodeBuilder bldr =
          new HashCodeBuilder(17, 37)
          .appendSuper(super.hashCode())
          .append(macKey);
      return bldr.toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
      // The instanceof test also returns false for null.
      if (!(obj instanceof ARDataKey))
        return false;
      if (this == obj)
        return true;

      ARDataKey otherMy = (ARDataKey) obj;

      EqualsBuilder bldr =
          new EqualsBuilder()
          .appendSuper(super.equals(obj))
          .append(this.macKey, otherMy.macKey);

      return bldr.isEquals();
    }

    @Override
    protected String describe(String indent, int level)
    {

      StringBuilder buf = new StringBuilder(super.describe(indent, level));

      // Level 0 adds only the trailing newline. Higher levels also print the MAC key and salt as
      // text decoded with the platform charset.
      if (level > 0)
      {
        if (null != this.getMacKey())
        {
          buf.append("\n");
          buf.append("Mackey len : " + this.getMacKey().length + " MacKey: " + new String(this.getMacKey()));
        }

        if (null != this.getSaltIv())
        {
          buf.append("\n");
          buf.append("SaltIv len : " + this.getSaltIv().length + " SaltIV: " + new String(this.getSaltIv()));
        }

        buf.append("\n");
        buf.append("encBlockInfoSize : " + this.getEncBlockInfoSize());
      }

      buf.append("\n");
      return buf.toString();

    }

  byte[] getMacKey() {
    return macKey;
  }

  void setMacKey(byte[] macKey) {
    this.macKey = macKey;
  }

  byte[] getSaltIv() {
    return saltIv;
  }

  void setSaltIv(byte[] saltIv) {
    this.saltIv = saltIv;
  }

  int getEncBlockInfoSize() {
    return encBlockInfoSize;
  }

  private void setEncBlockInfoSize(int encBlockInfoSize) {
    this.encBlockInfoSize = encBlockInfoSize;
  }
  

    /**
     * Description:checkAlgorithmParams
     * @param algid algid
     * @param encPolicy encPolicy
     * @throws AREncryptionException
     */

  @Override
  protected boolean checkAlgorithmParams(int algid, int encPolicy)
      throws AREncryptionException
  {
    // Starts from membership in DATA_ENC_ALG_IDS, which excludes the FIPS ids 8 and 9.
    boolean result = isDataEncAlgSupported(algid);
    if (NO_POLICY != encPolicy)
    {
      // Worked cases: id 8 with policy REQUIRED gives isAES true, so the provider decides even
      // though result starts false. Id 8 with policy ALLOWED skips the provider and returns false.
      // Id 2 with NO_POLICY returns true without consulting the provider.
      boolean isAES = (AR_ENC_SEC_POLICY_ENCRYPT_REQUIRED == encPolicy && isAesFamily(algid));
      if (isAES || result)
      {
        result = checkPolicyAllowed(algid, isAES);
      }
    }

    return result;
  }

  private boolean checkPolicyAllowed(int algid, boolean isAesNeeded)
  {
    boolean result = true;
    // sharedProvider comes from the base class; when it is null, every algorithm passes.
    if (null != sharedProvider)
    {
      result = sharedProvider.isAlgorithmAllowed(algid, isAesNeeded);
    }

    return result;
  }

    public int validateAlgAndPolicyForFipsModeCheck(int algorithm, int policy, String bann) throws AREncryptionException
    {

      int outAlgorithm = algorithm;
      int covertAlgorithm = algorithm;

      // A disallowed policy checks id 1 in place of the given id, but the given id is still
      // returned unchanged.
      if (AR_ENC_SEC_POLICY_ENCRYPT_DISALLOWED == policy)
      {
        covertAlgorithm = AR_DATA_ENC_RMOD_LOW;
      }

      if (!this.checkAlgorithmParams(covertAlgorithm, policy))
      {
        String msgTxt;
        int msgId;
        // The error code is chosen from the id that was checked, not from the caller's algorithm.
        // The message built here is only logged; the exception carries bann instead.
        if (JsafeFipsSupport.fipsAlgorithmIds.contains(covertAlgorithm))
        {
          msgId = 9018;
          msgTxt = new StringBuilder().append("error:").append(msgId)
              .append(" Client cannot connect to this server because it enforces FIPS and the client is connected to a server that does not enforce FIPS. Connection failed to")
              .append(bann).toString();
        }
        else
        {
          msgId = 9019;
          msgTxt = new StringBuilder().append("error:").append(msgId)
              .append(" Client cannot connect to this server because the server does not enforce FIPS and the client is connected to a server that requires its clients to enforce FIPS. Connection failed to")
              .append(bann).toString();
        }

        LOG.debug(msgTxt);
        throw new AREncryptionException(msgId, bann);
      }

      return outAlgorithm;
    }
    
    
    /**
     * A linear scan over the five ids 1, 2, 3, 6 and 7.
     */
    static boolean isDataEncAlgSupported(int algid)
    {
      boolean isSupported = false;

      for (int i=0; i<ARCryptoConstants.DATA_ENC_ALG_IDS.length; i++)
      {
        if (ARCryptoConstants.DATA_ENC_ALG_IDS[i] == algid)
        {
          isSupported = true;
          break;
        }
      }

      return isSupported;
    }

     boolean usesAesAlgorithm() 
    {
      return isAesFamily(getAlgorithmId());
    }
    /**
     * Returns true only for ids 6 to 9.
     */
    static boolean isAesFamily(int algid)
    {
      boolean result = false;

      for (int i=0; i<ARCryptoConstants.AES_ALG_IDS.length; i++)
      {
        if (ARCryptoConstants.AES_ALG_IDS[i] == algid)
        {
          result = true;
          break;
        }
      }

      return result;
    }

    public static int validateNetworkDataEncConfigSetting(int AREncEncryptionPolicy, int AREncPublicKeyAlg, int AREncDataEncryptionAlg) throws AREncryptionException {

        int encryptionPolicy = AREncEncryptionPolicy;

        // FIPS-listed algorithms may not use the ALLOWED policy and fail with code 9020; for them,
        // an out-of-range policy becomes REQUIRED. For other algorithms, an out-of-range policy
        // such as -1 or 3 becomes DISALLOWED.
        if (JsafeFipsSupport.isListedAlgorithm(AREncDataEncryptionAlg))
        {
            if (AR_ENC_SEC_POLICY_ENCRYPT_ALLOWED == encryptionPolicy)
            {
              // a FIPS algorithm cannot be used with encryption policy AR_ENC_SEC_POLICY_ENCRYPT_ALLOWED
              String msg = "can not set encryption policy to =" + encryptionPolicy + " for FIPS. errorCode = " + 9020;
              LOG.error(msg);
              throw new AREncryptionException(9020, msg);
            }

            if (AR_ENC_SEC_POLICY_ENCRYPT_ALLOWED > encryptionPolicy || AR_ENC_SEC_POLICY_ENCRYPT_DISALLOWED < encryptionPolicy)
            {
                encryptionPolicy = AR_ENC_SEC_POLICY_ENCRYPT_REQUIRED;
                LOG.info("encryptionPolicy will be enforced to required.");
                
            }
        }
        else if (AR_ENC_SEC_POLICY_ENCRYPT_ALLOWED > encryptionPolicy || AR_ENC_SEC_POLICY_ENCRYPT_DISALLOWED < encryptionPolicy)
        {
            // non-fips algorithm, if the policy INPUT is outside the valid range, then change the policy to disallowed
            encryptionPolicy = AR_ENC_SEC_POLICY_ENCRYPT_DISALLOWED;
            LOG.info("encryptionPolicy will be enforced to disallowed.");
       
        }

        // Under DISALLOWED no algorithm checks run. Otherwise the public key algorithm must pass
        // ARPPKey.isValidKeyAlg, and the data id must be 1, 2, 3 or one of 6 to 9. Example: policy
        // 5 with the unlisted id 2 returns policy 2 and skips both checks.
        if (AR_ENC_SEC_POLICY_ENCRYPT_DISALLOWED != encryptionPolicy)
        {
            if (!ARPPKey.isValidKeyAlg(AREncPublicKeyAlg))
            {
                String msg = "publicKeyAlg=" + AREncPublicKeyAlg + " is not support. errorCode = " + 9006;
                LOG.error(msg);
                throw new AREncryptionException(9006, msg);
            }
            if (!isDataEncAlgSupported(AREncDataEncryptionAlg) && !isAesFamily(AREncDataEncryptionAlg))
            {
              String msg = "dataEncryptionAlg" + AREncDataEncryptionAlg + " is not support. errorCode = " + 9007;
              LOG.error(msg);
              throw new AREncryptionException(9007, msg);
            }
        }
        // Returns the possibly adjusted policy, not an algorithm id.
        return encryptionPolicy;

    }

}
