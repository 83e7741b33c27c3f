/*
 * Decides whether a numbered cryptographic algorithm may be used, based on whether the JsafeJCE
 * provider is installed and whether the Crypto-J class can be loaded by reflection. Static fields
 * cache both probe results and the chosen mode, so each probe runs at most once per class load. On
 * its first call, isAlgorithmAllowed picks a mode and applies it through applyFipsMode, which
 * switches ARCryptoConstants.providerIndex and calls Crypto-J setMode when the class is present;
 * the algorithm id is then checked against one of two fixed lists. checkFipsCompliance separately
 * asks Crypto-J about FIPS 140 compliance and its self-test, writing details into the caller's
 * buffer.
 */
package com.zaldetra.arsys.arencrypt;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FipsSupport
{
    private static Logger logger = Logger.getLogger(FipsSupport.class);

    /**
     * Crypto-J class once loaded; null before the first load attempt or when loading failed.
     */
    private static Class cryptoJClass;

    /**
     * Set on the first attempt, so a failed Class.forName is not retried.
     */
    private static boolean cryptoJLoadAttempted = false;

    private static boolean fipsProviderInstalled = false;

    private static boolean fipsInitDone = false;

    static final int MODE_NON_FIPS = 0;

    static final int MODE_LEGACY = 1;

    /**
     * isAlgorithmAllowed reads 2 as the approved list, 0 as the non-FIPS list, and any other
     * value, 1 included, as allow nothing.
     */
    static int fipsMode;

    static boolean modeInitialized = false;

    static Object lock = new Object();

    static List<Integer> fipsApprovedAlgs = new ArrayList<Integer>();

    static List<Integer> nonFipsAlgs = new ArrayList<Integer>();

    /**
     * Mode 0 permits ids 1, 2, 3, 6 and 7; mode 2 permits only 8 and 9.
     */
    static
    {
        nonFipsAlgs.add(new Integer(1));
        nonFipsAlgs.add(new Integer(2));
        nonFipsAlgs.add(new Integer(3));
        nonFipsAlgs.add(new Integer(6));
        nonFipsAlgs.add(new Integer(7));

        fipsApprovedAlgs.add(new Integer(8));
        fipsApprovedAlgs.add(new Integer(9));
    }

    FipsSupport()
    {
    }

    static boolean isFipsAvailable()
    {
        // Only the first call probes; later calls return the cached flag, so a provider installed
        // afterwards is not noticed.
        if (!fipsInitDone) {
            fipsProviderInstalled = JsafeProviderLoader.isProviderInstalled(ARCryptoConstants.providerNames[ARCryptoConstants.jsafeProviderIndex]);

            fipsInitDone = true;
            cryptoJClass = loadCryptoJClass();
            logger.info("fipsProviderJsafeJCE installed = " + fipsProviderInstalled);
        }

        return fipsProviderInstalled;
    }

    private static Class loadCryptoJClass()
    {
        if ((cryptoJLoadAttempted) || (cryptoJClass != null)) {
            return cryptoJClass;
        }
        cryptoJLoadAttempted = true;
        String msg;
        try
        {
            cryptoJClass = Class.forName("com.rsa.jsafe.crypto.CryptoJ");
            msg = "JsafeJCE CryptoJ class is loaded";
        } catch (Throwable t) {
            cryptoJClass = null;
            msg = "JsafeJCE is not in class path to be loaded " + t.getLocalizedMessage();
        }
        logger.debug(msg);

        return cryptoJClass;
    }

    static boolean checkFipsCompliance(StringBuilder extraLog)
    {
        boolean compliant = false;

        // A null buffer is swapped for a local one so later appends work, but the caller then
        // receives no details.
        if (extraLog == null) {
            extraLog = new StringBuilder();
        }

        if (!isFipsAvailable()) {
            return compliant;
        }

        Class clazz = loadCryptoJClass();

        if (clazz == null) {
            return compliant;
        }

        Boolean bool = null;
        try
        {
            Method m = clazz.getDeclaredMethod("isFIPS140Compliant", (Class[])null);

            assert (m != null);

            bool = (Boolean)m.invoke(null, (Object[])null);
        } catch (Throwable t) {
            String msg = "JsafeJCE isFIPS140Compliant() invoke failed";
            extraLog.append("\n").append(msg);

            logger.debug(msg);
        }

        // A null result, meaning the reflective call failed, is treated the same as a false
        // answer.
        if ((bool == null) || (!bool.booleanValue())) {
            extraLog.append("\n");
            extraLog.append("Crypto-J is not FIPS140Compliant");
            logger.info(extraLog.toString());
            return false;
        }

        Boolean isPassed = null;
        try {
            Method m = clazz.getDeclaredMethod("selfTestPassed", (Class[])null);

            assert (m != null);

            isPassed = (Boolean)m.invoke(null, (Object[])null);
        } catch (Throwable t) {
            String msg = "JsafeJCE selfTestPassed() invoke failed";
            logger.debug(msg);
            extraLog.append("\n").append(msg);
        }

        boolean result;
        if ((isPassed != null) && (isPassed.booleanValue()))
        {
            extraLog.append("Crypto-J is FIPS140Compliant, power-up self-testing succeed");
            result = true;
        }
        else {
            extraLog.append("Crypto-J is disabled, power-up self-testing failed");
            result = false;
        }

        logger.info(extraLog.toString());

        return result;
    }

    static String applyFipsMode(int newMode) {
        StringBuilder buf = new StringBuilder();

        int mode = 0;
        // Example: newMode 2 selects the FIPS provider index and passes 0 to setMode; any other
        // value, such as 0, selects the default index and passes 1.
        switch (newMode) {
        case 2:
            mode = 0;
            ARCryptoConstants.providerIndex = ARCryptoConstants.fipsProviderIndex;
            buf.append("FIPS140_MODE");
            break;
        case 1:
        default:
            mode = 1;
            ARCryptoConstants.providerIndex = ARCryptoConstants.defaultProviderIndex;

            buf.append("NON_FIPS140_MODE");
        }

        Class clazz = loadCryptoJClass();
        if (clazz == null) {
            buf.append(" can not turned in Fips library. Will use different providers for different level of encrytion needs. ");

            return buf.toString();
        }
        try
        {
            Method m = clazz.getDeclaredMethod("setMode", new Class[] { Integer.TYPE });

            assert (m != null);

            m.invoke(null, new Object[] { new Integer(mode) });
        } catch (Throwable t) {
            String msg = "JsafeJCE setMode() invoke failed. ";
            buf.append("\n").append(msg);

            logger.debug(msg);
        }
        // Reached only when Crypto-J loaded, even if setMode threw; stores the requested value
        // rather than the value passed to setMode.
        fipsMode = newMode;

        if (!modeInitialized) {
            modeInitialized = true;
        }
        return buf.toString();
    }

    boolean isAlgorithmAllowed(int alg, boolean allowWeak)
    {
        boolean allowed = true;
        if (!modeInitialized) {
            if (isFipsAvailable()) {
                StringBuilder msg = new StringBuilder();

                // Example: provider enabled, allowWeak true and alg listed in
                // ARCryptoConstants.fipsModes gives mode 2; if any of the three fails, mode 0.
                if ((!ARCryptoConstants.providerEnabled) || (!allowWeak) || (!isTrustedAlg(alg)))

                {
                    fipsMode = 0;
                } else {
                    fipsMode = 2;
                }
                msg.append(applyFipsMode(fipsMode));
                logger.info(msg.toString());
            }
            // Set even when FIPS is unavailable, so mode selection runs only once.
            modeInitialized = true;
        }

        // When the provider is disabled or FIPS is unavailable, the list check is skipped and
        // every id is allowed.
        if ((ARCryptoConstants.providerEnabled) && 

          (isFipsAvailable())) {
            switch (fipsMode) {
            case 2:
                // Example: in mode 2, alg 8 is allowed and alg 1 is refused.
                allowed = fipsApprovedAlgs.contains(new Integer(alg));
                break;
            case 0:
                allowed = nonFipsAlgs.contains(new Integer(alg));
                break;
            case 1:
            default:
                allowed = false;
            }

        }

        return allowed;
    }

    /**
     * Linear search of ARCryptoConstants.fipsModes; an empty array yields false.
     */
    static boolean isTrustedAlg(int trustedAlg) {
        boolean found = false;
        for (int index = 0; index < ARCryptoConstants.fipsModes.length; index++) {
            if (ARCryptoConstants.fipsModes[index] == trustedAlg) {
                found = true;
                break;
            }
        }
        return found;
    }
}
