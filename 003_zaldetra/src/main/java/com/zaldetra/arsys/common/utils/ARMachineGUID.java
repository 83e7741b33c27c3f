/*
 * Gives each host a lasting identifier of the form "1,<host name>,AP<number>", kept encrypted
 * under a fixed configuration key through ARConfigPersistence. setMachineGuid reads the stored
 * value, decrypts it and reuses it if it still holds the local host name; otherwise it generates a
 * new one, encrypts it and stores it. The static exactGuidStr holds the "AP<number>" token and is
 * shared between setMachineGuid, getGUID's caller and generateMachineSourceGUID. The caller
 * receives only that token, or an empty string when nothing could be reused or stored.
 */
package com.zaldetra.arsys.common.utils;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.common.encrypt.JCECheck;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.StringTokenizer;

import org.slf4j.Logger;

/**
 * This is used for persisting or retrieving machineGuid for controlling audit.
 */
public class ARMachineGUID {

    private static Logger logger = PlatformLogFactory.getCommonLogger(ARMachineGUID.class);
    private static String exactGuidStr = "";

    private ARMachineGUID() {
    }

    /**
     * Sets the machine GUID, reusing the stored one when it is valid for this host.
     *
     * @return the GUID, or an empty string if it could not be persisted
     */
    public static String setMachineGuid() {

        String encrytedMachineGuid = null;
        String machineGuid = null;
        byte[] encryptedBuf = null;
        boolean isValidGuid = false;
        boolean persisted = true;
        String storedIDValue = null;
        String guidToRtn = null;

        try {

            // A null result means nothing is stored yet, which sends control straight to
            // generation.
            storedIDValue = ARConfigPersistence.retrieveStoredKey("SOFTWARE\\Remedy\\ARServer", "apisourceid", null);

            CharDataEncryption charEnc = new CharDataEncryption(true, false);
            // This one instance both decrypts a stored value and encrypts a new one, so a stored
            // GUID round-trips with the same key setting.
            charEnc.setPasswordKeyForEncryption(0);

            if (storedIDValue != null) {
                try {
                    machineGuid = new String(charEnc.decryptCharData(storedIDValue.getBytes()));
                    // The check is a substring match on the host name. If the host lookup returned
                    // null, contains throws NullPointerException, which the outer catch turns into
                    // an empty result.
                    isValidGuid = validateMachineGuid(machineGuid);
                    // Set before validity is known; when the stored GUID proves invalid,
                    // generation overwrites it.
                    exactGuidStr = getGUID(machineGuid);
                    encrytedMachineGuid = storedIDValue;
                    guidToRtn = exactGuidStr;
                } catch (AREncryptionException e) {
                    // An undecryptable stored value is treated like a stale one and gets replaced.
                    isValidGuid = false;
                }
            }
            //if isValidGuid is false, it needs to be regenerated
            if (storedIDValue == null || !isValidGuid) {
                machineGuid = generateMachineSourceGUID();
                // Reads exactGuidStr only after generateMachineSourceGUID has set it as a side
                // effect.
                guidToRtn = exactGuidStr;
                try {
                    //encrypt the key value
                    encryptedBuf = charEnc.encryptCharData(machineGuid.getBytes());

                    // The 128 limit is checked against the plain "AP" token, not the encrypted
                    // bytes; exceeding it stores nothing and yields an empty result.
                    if (exactGuidStr.length() > 128) {
                        persisted = false;
                        logger.error("Generated and encrypted machineGUID " +
                                encryptedBuf.length +
                                " bytes exceeded limit AR_MAX_USER_GUID_SIZE 128");
                    } else {
                        encrytedMachineGuid = new String(encryptedBuf);
                        //Store the generated key value pair
                        persisted = ARConfigPersistence.persistKeyValue("SOFTWARE\\Remedy\\ARServer",
                                "apisourceid", encrytedMachineGuid);
                    }

                } catch (AREncryptionException e) {
                    persisted = false;
                    logger.debug("Unable to set machine GUID", e);

                    // Prints JCE details only for these two error numbers and only at debug level.
                    if ((e.getErrorNum() == 9010 ||
                            e.getErrorNum() == 9011) &&
                            logger.isDebugEnabled()) {
                        JCECheck.printJCE(false, false);
                    }
                }
            }

        } catch (AREncryptionException eApiPassKey) {
            persisted = false;
            logger.debug("Encryption error for machineGuid " + eApiPassKey.getErrorNum());
        } catch (Exception e) {
            persisted = false;
            logger.debug("General exception with machineGuid " + e);
        }

        // A reused valid value keeps persisted true and encrytedMachineGuid set, so it returns the
        // token. Every failure path clears persisted or leaves encrytedMachineGuid null, which
        // returns "".
        if (persisted && encrytedMachineGuid != null) {
            machineGuid = encrytedMachineGuid;
            guidToRtn = exactGuidStr;
        } else {
            machineGuid = "";
            guidToRtn = "";
        }

        return guidToRtn;
    }

    /**
     * Returns the last comma-separated token, for example "1,host,AP123" gives "AP123". Input
     * without commas comes back whole, and an empty or all-comma string gives null.
     */
    private static String getGUID(String ID) {
        StringTokenizer strTok = new StringTokenizer(ID, ",");
        String guidStr = null;
        while (strTok.hasMoreElements()) {
            guidStr = strTok.nextElement().toString();
        }
        return guidStr;
    }

    /**
     * Generates Machine source GUID
     *
     * @return example: 1,hostname,AP8383692977
     */
    static String generateMachineSourceGUID() {
        StringBuilder guidStr = new StringBuilder();
        guidStr.append("1").append(",").
                append(getHostByName()).append(",").append("AP");
        Random rnd = new Random();
        // Clears the low 16 bits of the current millis, then adds a random int that may be
        // negative. For example, 0x12345678 becomes 0x12340000 before the random part is added.
        long uniqueNum = ((System.currentTimeMillis()) >>> 16 << 16) + rnd.nextInt();
        guidStr.append(uniqueNum);

        // Stored in the shared static so setMachineGuid can return the token without parsing the
        // full string.
        exactGuidStr = "AP" + uniqueNum;

        return guidStr.toString();
    }

    /**
     * Validates machine GUID against the local host name.
     */
    static boolean validateMachineGuid(String machineGuid) {
        return machineGuid.contains(getHostByName());
    }

    /**
     * Tries the canonical host name first, then the IP address. It returns null if both lookups
     * fail.
     */
    static String getHostByName() {
        String rst = null;
        try {
            rst = InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            try {
                rst = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e1) {
                logger.error("machineGuid can not get hostname nor hostaddress");
            }
        }
        return rst;
    }
}
