/*
 * Holds a data-encryption key: its MAC bytes, IV and MAC size, on top of the algorithm fields kept
 * by AREncKeyBase. setAlgorithmParam fills the cipher settings from the ARCryptoConstants tables,
 * and initSeed loads key, init bytes and IV for a seed index from ARKeyMask. Static helpers test
 * whether a data algorithm is FIPS-approved or legacy. validateNetworkDataEncConfigSetting and
 * validateAlgAndPolicyForFipsModeCheck turn a configured policy and algorithm into an accepted
 * policy, or throw AREncryptionException with codes 9006, 9007 and 9018 to 9020.
 */
package com.zaldetra.arsys.arencrypt;

import com.zaldetra.arsys.utils.ARCommonConfig;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

import org.apache.log4j.Logger;

public class ARDataKey extends AREncKeyBase
{
    private byte[] mac;

    private byte[] iv;

    /**
     * Replaced in setAlgorithmParam by 20 when the configured algorithm is legacy, otherwise by
     * 16.
     */
    private int macSize = 16;

    private static Logger logger = Logger.getLogger(ARDataKey.class);
    /**
     * Evaluated once when the class loads, so enabling debug logging or byte logging later does
     * not turn seed logging on for new keys.
     */
    private static boolean bytesLogging = isByteLoggingEnabled();

    private static boolean isByteLoggingEnabled()
    {
        return logger.isDebugEnabled() && ARCommonConfig.getInstance().getLogBytes();
    }

    protected boolean macEnabled = false;

    protected boolean keyCheckEnabled = false;

    /**
     * Only the no-argument constructor copies bytesLogging here, so keys built with the
     * two-argument constructor never log seed names.
     */
    private boolean seedLogging = false;

    public ARDataKey(String keyType, String encKeyID)
    {
        super(keyType, encKeyID);
        // Takes the MAC part of seed 0 and enables MAC. The no-argument constructor instead leaves
        // an empty MAC with MAC disabled.
        this.mac = ARKeyMask.getKeyPart(0, ARKeyMask.KeyPart.MAC, true);
        this.setMacEnabled(true);
    }

    public ARDataKey()
    {
        // An empty array rather than null, so toString still appends the mac suffix and equals
        // compares against a zero-length array.
        this.setMac(new byte[0]);
        this.seedLogging = bytesLogging;
    }

    /**
     * The algorithm number is 1-based: every table is read at dataEncAlgorithm - 1, so algorithm 1
     * uses entry 0, and 0 or a number past a table's end throws ArrayIndexOutOfBoundsException.
     */
    public void setAlgorithmParam(int dataEncAlgorithm)
        throws AREncryptionException
    {
        this.setAlgIndex(dataEncAlgorithm);
        this.setCipherName(ARCryptoConstants.dataCipherNames[dataEncAlgorithm - 1]);
        this.setEncTag(ARCryptoConstants.dataEncTags[dataEncAlgorithm - 1]);
        this.setCipherTransform(ARCryptoConstants.dataCipherTransforms[dataEncAlgorithm - 1]);
        this.setCipherMode(2);
        this.setKeyLength(ARCryptoConstants.dataKeyLengths[dataEncAlgorithm - 1]);
        // The legacy test reads the trusted algorithm index, not dataEncAlgorithm, so the MAC size
        // follows whichever algorithm that index holds.
        int macLength = isLegacyDataAlgConfigured() ? 20 : 16;
        this.setMacSize(macLength);
        // The provider table is two-dimensional. The row comes from
        // ARCryptoConstants.providerIndex and the column from the algorithm.
        this.setProvider(ARCryptoConstants.dataProviders[ARCryptoConstants.providerIndex][dataEncAlgorithm - 1]);
    }

    /**
     * Sets the MAC-key, seed-initialized and key-check flags before loading parts, so they are set
     * for any index. Indexes 1 to 4 load their own ARKeyMask parts, and any other index, 0
     * included, loads part 0. The three boolean locals are always true.
     */
    void initSeed(int seedIndex)
    {
        boolean algInit = true;
        boolean strIni = true;
        boolean keyCheckInit = true;
        this.setMacKey(true);
        this.setSeedInitialized(true);
        this.setKeyCheckEnabled(true);
        switch (seedIndex) {
            case 3:
                // Only the seed name is logged, never the key bytes.
                if (this.seedLogging) {
                  logger.debug(" EXPORT_SEED ");
                }
                this.setKey(ARKeyMask.getKeyPart(3, ARKeyMask.KeyPart.KEY, algInit));
                this.setInitBytes(ARKeyMask.getKeyPart(3, ARKeyMask.KeyPart.INIT, strIni));
                this.setIv(ARKeyMask.getKeyPart(3, ARKeyMask.KeyPart.IV, keyCheckInit));
                break;
            case 2:
                if (this.seedLogging) {
                   logger.debug(" ODBC_SEED ");
                }
                this.setKey(ARKeyMask.getKeyPart(2, ARKeyMask.KeyPart.KEY, algInit));
                this.setInitBytes(ARKeyMask.getKeyPart(2, ARKeyMask.KeyPart.INIT, strIni));
                this.setIv(ARKeyMask.getKeyPart(2, ARKeyMask.KeyPart.IV, keyCheckInit));
                break;
            case 1:
                if (this.seedLogging) {
                  logger.debug(" JAVA_SEED ");
                }
                this.setKey(ARKeyMask.getKeyPart(1, ARKeyMask.KeyPart.KEY, algInit));
                this.setInitBytes(ARKeyMask.getKeyPart(1, ARKeyMask.KeyPart.INIT, strIni));
                this.setIv(ARKeyMask.getKeyPart(1, ARKeyMask.KeyPart.IV, keyCheckInit));
                break;
            case 4:
                if (this.seedLogging) {
                   logger.debug(" NETWORK_SEED ");
                }
                this.setKey(ARKeyMask.getKeyPart(4, ARKeyMask.KeyPart.KEY, algInit));
                this.setInitBytes(ARKeyMask.getKeyPart(4, ARKeyMask.KeyPart.INIT, strIni));
                this.setIv(ARKeyMask.getKeyPart(4, ARKeyMask.KeyPart.IV, keyCheckInit));
                break;
            default:
                this.setKey(ARKeyMask.getKeyPart(0, ARKeyMask.KeyPart.KEY, algInit));
                this.setInitBytes(ARKeyMask.getKeyPart(0, ARKeyMask.KeyPart.INIT, strIni));
                this.setIv(ARKeyMask.getKeyPart(0, ARKeyMask.KeyPart.IV, keyCheckInit));
        }
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder(super.toString());
        // The suffix only shows that a MAC is present. Its bytes are not printed.
        if (this.mac != null) {
          buf.append("_").append("mac");
        }
        return buf.toString();
    }

    @Override
    public int hashCode()
    {
        // HashCodeBuilder appends a byte array element by element, so the hash matches equals,
        // which also compares MAC bytes by content.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(this.mac).toHashCode();
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof ARDataKey)) {
          return false;
        }
        if (this == other) {
          return true;
        }
        ARDataKey rhs = (ARDataKey)other;
        return new EqualsBuilder().appendSuper(super.equals(other)).append(this.mac, rhs.mac).isEquals();
    }

    byte[] getMac()
    {
        return this.mac;
    }

    void setMac(byte[] mac) {
      this.mac = mac;
    }

    byte[] getIv()
    {
        return this.iv;
    }

    void setIv(byte[] iv) {
      this.iv = iv;
    }

    int getMacSize()
    {
        return this.macSize;
    }

    private void setMacSize(int macSize) {
      this.macSize = macSize;
    }

    @Override
    protected boolean isAlgorithmAllowed(int alg, int policy)
        throws AREncryptionException
    {
        // Starts from FIPS approval. Policy -1 returns that result with no further checks.
        boolean allow = isFipsApprovedAlg(alg);

        if (-1 != policy) {
          // With policy 1, a legacy algorithm also qualifies. For example, a legacy, unapproved
          // algorithm starts with allow false and then takes whatever checkFipsPolicy(alg, true)
          // returns.
          boolean isLegacyAllowed = 1 == policy 
                && isLegacyDataAlg(alg);
          if (isLegacyAllowed || allow) {
            allow = checkFipsPolicy(alg, isLegacyAllowed);
          }
        }
        return allow;
    }

    private boolean checkFipsPolicy(int alg, boolean isLegacyDataAlg)
    {
        boolean allowed = true;
        // Without fipsSupport every algorithm that reached this check passes.
        if (this.fipsSupport != null) {
          allowed = this.fipsSupport.isAlgorithmAllowed(alg, isLegacyDataAlg);
        }

        return allowed;
    }

    public int validateAlgAndPolicyForFipsModeCheck(int dataAlg, int policy, String path)
        throws AREncryptionException
    {
        int errorCode = 0;

        int oldDataAlg = dataAlg;

        // Policy 2 tests algorithm 1 in place of dataAlg, but the caller's original dataAlg is
        // still what the method returns whenever it does not throw.
        if (policy == 2) {
          dataAlg = 1;
        }
        if (!isAlgorithmAllowed(dataAlg, policy))
        {
          String errorMsg;
          // 9018 when the tested algorithm is in FipsSupport.fipsApprovedAlgs, otherwise 9019. The
          // full message goes only to the debug log, and the exception carries just the code and
          // path.
          if (FipsSupport.fipsApprovedAlgs.contains(new Integer(dataAlg))) {
            errorCode = 9018;
            errorMsg = "error:" + errorCode + " Client cannot connect to this server because it enforces FIPS" + " and the client is connected to a server that does not enforce FIPS." + " Connection failed to" + path;
          }
          else {
            errorCode = 9019;
            errorMsg = "error:" + errorCode + " Client cannot connect to this server because the server" + " does not enforce FIPS and the client is connected" + " to a server that requires its clients to enforce FIPS." + " Connection failed to" + path;
          }
          logger.debug(errorMsg);
          throw new AREncryptionException(errorCode, path);
        }
        return oldDataAlg;
    }

    static boolean isFipsApprovedAlg(int dataAlg)
    {
        boolean found = false;

        for (int index = 0; index < ARCryptoConstants.fipsApprovedDataAlgs.length; index++) {
          if (ARCryptoConstants.fipsApprovedDataAlgs[index] == dataAlg) {
            found = true;
            break;
          }
        }
        return found;
    }

    boolean isLegacyDataAlgConfigured() {
      return isLegacyDataAlg(getTrustedAlgIndex());
    }

    static boolean isLegacyDataAlg(int dataAlg) {
       boolean found = false;

       for (int index = 0; index < ARCryptoConstants.legacyDataAlgs.length; index++) {
            if (ARCryptoConstants.legacyDataAlgs[index] == dataAlg) {
              found = true;
              break;
            }
       }
       return found;
    }

    public static int validateNetworkDataEncConfigSetting(int encryptionPolicy, int keyAlg, int dataAlg)
        throws AREncryptionException
    {
        int policy = 0;
        // Trusted algorithms forbid policy 0 (error 9020) and map any policy outside 0 to 2 onto
        // 1. For example, -1 becomes 1 and is logged as enforced to required.
        if (FipsSupport.isTrustedAlg(dataAlg)) {
          if (encryptionPolicy == 0)
          {
            int errorCode = 9020;
            String errorMsg = "can not set encryption policy to =" + encryptionPolicy + " for FIPS." + " errorCode = " + errorCode;
            logger.error(errorMsg);
            throw new AREncryptionException(errorCode, errorMsg);
          }

          policy = (encryptionPolicy < 0) || (encryptionPolicy > 2) ? 1 : encryptionPolicy;

          if (encryptionPolicy != policy)
            logger.info("encryptionPolicy will be enforced to required.");
        }
        else {
          // Other algorithms map an out-of-range policy to 2. For example, 5 becomes 2, and both
          // algorithm checks below are then skipped.
          policy = (encryptionPolicy < 0) || (encryptionPolicy > 2) ? 2 : encryptionPolicy;

          if (encryptionPolicy != policy) {
            logger.info("encryptionPolicy will be enforced to disallowed.");
          }
        }

        // For any policy other than 2, the public-key algorithm must pass ARPPKey.isValidKeyAlg
        // (else 9006), and the data algorithm must be FIPS-approved or legacy (else 9007).
        if (policy != 2) {
            if (!ARPPKey.isValidKeyAlg(keyAlg)) {
                int errorCode = 9006;
                String errorMsg = "publicKeyAlg=" + keyAlg + " is not support." + " errorCode = " + errorCode;
                logger.error(errorMsg);
                throw new AREncryptionException(errorCode, errorMsg);
            }
            if ((!isFipsApprovedAlg(dataAlg)) && (!isLegacyDataAlg(dataAlg))) {
                int errorCode = 9007;
                String errorMsg = "dataEncryptionAlg" + dataAlg + " is not support." + " errorCode = " + errorCode;
                logger.error(errorMsg);
                throw new AREncryptionException(errorCode, errorMsg);
            }
        }
        return policy;
    }

    boolean isMacEnabled() {
      return this.macEnabled;
    }

    void setMacEnabled(boolean macEnabled) {
      this.macEnabled = macEnabled;
    }

    boolean isKeyCheckEnabled() {
      return this.keyCheckEnabled;
    }

    void setKeyCheckEnabled(boolean keyCheckEnabled) {
      this.keyCheckEnabled = keyCheckEnabled;
    }
}
