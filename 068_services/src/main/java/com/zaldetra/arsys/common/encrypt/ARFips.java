/*
 * Detects whether a FIPS-capable JCE provider and its CryptoJ class are available, reports FIPS
 * 140 compliance through reflective calls into that class, and picks FIPS or non-FIPS mode once
 * for the process. Results live in static fields guarded by one ReentrantLock.
 * checkIfFIPSProviderRegistered probes the provider and loads the class the first time, and later
 * callers read the cached flags. isCurrentModeSupportedAlg fixes the mode on its first call
 * through setFIPSMode, then judges each algorithm against the list for that mode. setFIPSMode also
 * rewrites the global provider index in ARCryptoConstants.
 */
package com.zaldetra.arsys.common.encrypt;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.lang.reflect.Method;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;

/**
 * FIPS related methods: detects the RSA JsafeJCE provider, checks FIPS140 compliance of Crypto-J and switches
 * between FIPS and non-FIPS mode.
 */
public class ARFips {
    private static Logger logger = PlatformLogFactory.getCommonLogger(ARFips.class);
    private static ARFips theInstance;
    private static Class<?> cryptoJClazz;
    private static boolean cryptoJClazzChecked;
    private static boolean fipsProviderInstalled;
    /**
     * Volatile so the unlocked first test in checkIfFIPSProviderRegistered sees the value written
     * in its finally block.
     */
    private static volatile boolean fipsProviderChecked;
    public static final int FIPSMode = 0;
    public static final int NON_FIPSMode = 1;
    /**
     * The mode number chosen by isCurrentModeSupportedAlg or passed to setFIPSMode. It starts at
     * 0, which setFIPSMode treats as non-FIPS.
     */
    private static int currentFipsMode;
    private static boolean FIPSModeChecked = false;
    /**
     * Guards the one-time provider probe, the class load, the singleton creation and the first
     * mode choice. Being reentrant, it can be taken again by the same thread when
     * isCurrentModeSupportedAlg calls checkIfFIPSProviderRegistered, which in turn calls
     * getCryptoJClass.
     */
    private static final ReentrantLock FIPSModeLock = new ReentrantLock();
    static Object initFips = new Object();
    static List<Integer> enabledFipsSupportAlg = new ArrayList<>();
    static List<Integer> fipsNotSupportAlg = new ArrayList<>();
    static {
        // In mode 0 only the numbers in fipsNotSupportAlg are accepted, and in mode 2 only those
        // in enabledFipsSupportAlg; see isCurrentModeSupportedAlg.
        fipsNotSupportAlg.add(new Integer(1));
        fipsNotSupportAlg.add(new Integer(2));
        fipsNotSupportAlg.add(new Integer(3));
        fipsNotSupportAlg.add(new Integer(6));
        fipsNotSupportAlg.add(new Integer(7));
        
        enabledFipsSupportAlg.add(new Integer(8));
        enabledFipsSupportAlg.add(new Integer(9));
    }

    /**
     * Returns null while no FIPS provider is registered. Otherwise it creates the single instance
     * under the lock, rechecking inside so two racing callers build only one.
     */
    public static ARFips getInstance() {
        if (theInstance != null)
            return theInstance;
        if (ARFips.checkIfFIPSProviderRegistered()) {
            FIPSModeLock.lock();
            if (theInstance == null)
                theInstance = new ARFips();
            FIPSModeLock.unlock();
        }
        return theInstance;
    }

    ARFips() {
    }

    public static boolean checkIfFIPSProviderRegistered() {
        if (!fipsProviderChecked) {
            FIPSModeLock.lock();
            try {
                if (!fipsProviderChecked) {
                    // Marked as checked once probing ends, so a failure is not retried and leaves the
                    // provider counted as not installed.
                    fipsProviderInstalled = AREncEngineFactory
                            .isProviderRegistered(ARCryptoConstants.OTHER_PROVIDERS[ARCryptoConstants.RSA_JSAFE_PROVIDER_IDX]);
                    // A registered provider counts as installed only if the CryptoJ class can also
                    // be loaded; otherwise the flag is reset below and the problem is logged.
                    cryptoJClazz = getCryptoJClass();
                    if (fipsProviderInstalled && (cryptoJClazz == null)) {
                        fipsProviderInstalled = false;
                        logger.error("JCE provider has configured in JRE java.security. But JsafeJCE jar is not in class path to be loaded. Check your JRE lib/ext in "
                                + System.getProperty("java.home"));
                    }
                    logger.info("fipsProviderJsafeJCE installed = " + fipsProviderInstalled);
                }
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage());
            } finally {
                fipsProviderChecked = true;
                FIPSModeLock.unlock();
            }
        }
        return fipsProviderInstalled;
    }

    private static Class<?> getCryptoJClass() {
        // cryptoJClazzChecked is set before the load attempt, so a failed load is not retried and
        // later calls return null.
        if (cryptoJClazzChecked == false && cryptoJClazz == null) {
            FIPSModeLock.lock();
            try {
                if (cryptoJClazzChecked == false) {
                    cryptoJClazzChecked = true;
                    String msg = null;
                    // Tries the class loader of the logger's class first, then its parent; a
                    // Throwable from the parent attempt leaves the class null.
                    ClassLoader cl = logger.getClass().getClassLoader();
                    if (cl != null && cryptoJClazz == null) {
                        try {
                            cryptoJClazz = cl.loadClass("com.rsa.jsafe.crypto.CryptoJ");
                            msg = "JsafeJCE CryptoJ class is loaded";
                        } catch (Throwable e) {
                            try {// try parent
                                cl = cl.getParent();
                                if (cl != null) {
                                    cryptoJClazz = cl.loadClass("com.rsa.jsafe.crypto.CryptoJ");
                                    msg = "JsafeJCE CryptoJ class is loaded by parent classloader";
                                }
                            } catch (Throwable e1) {
                                cryptoJClazz = null;
                                msg = "JsafeJCE is not in class path to be loaded from " + System.getProperty("java.home") + " for "
                                        + e1.getLocalizedMessage();
                            }
                        }
                    }
                    logger.debug(msg);
                }
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage());
            } finally {
                FIPSModeLock.unlock();
            }

        }
        return cryptoJClazz;
    }

    public static boolean checkFIPS140Compliant(StringBuilder rtnStrBuffer) {
        boolean flag = false;
        // A null buffer is replaced by a local one, so the messages then reach only the log.
        if (rtnStrBuffer == null)
            rtnStrBuffer = new StringBuilder();

        if (checkIfFIPSProviderRegistered() == false) {
            return flag;
        }

        Class<?> clazz = ARFips.getCryptoJClass();
        if (clazz == null)
            return flag;

        // A failed reflective call leaves this null, and BooleanUtils.isFalse(null) is false, so
        // only an explicit false result stops the check below.
        Boolean fips140CompliantRtn = null;
        try {
            Method isFIPS140CompliantMethod = clazz.getDeclaredMethod("isFIPS140Compliant", (Class[]) null);
            assert (isFIPS140CompliantMethod != null);
            fips140CompliantRtn = (Boolean) isFIPS140CompliantMethod.invoke(null, (Object[]) null);
        } catch (Throwable e) {
            String msg = "JsafeJCE isFIPS140Compliant() invoke failed";
            rtnStrBuffer.append("\n").append(msg);
            logger.debug(msg);
        }

        if (BooleanUtils.isFalse(fips140CompliantRtn)) {
            rtnStrBuffer.append("\n").append("Crypto-J is not FIPS140Compliant");
            logger.info(rtnStrBuffer.toString());
            return false;
        }

        Boolean selfTestPassedRtn = null;
        try {
            Method selfTestPassedMethod = clazz.getDeclaredMethod("selfTestPassed", (Class[]) null);
            assert (selfTestPassedMethod != null);
            selfTestPassedRtn = (Boolean) selfTestPassedMethod.invoke(null, (Object[]) null);
        } catch (Throwable e) {
            String msg = "JsafeJCE selfTestPassed() invoke failed";
            logger.debug(msg);
            rtnStrBuffer.append("\n").append(msg);
        }

        // Only an explicit false self-test result gives false. A true result, or a null one left
        // by a failed invoke, takes the success branch and returns true.
        if (BooleanUtils.isFalse(selfTestPassedRtn)) {
            rtnStrBuffer.append("Crypto-J is disabled, power-up self-testing failed");
            flag = false;
        } else {
            rtnStrBuffer.append("Crypto-J is FIPS140Compliant, power-up self-testing succeed");
            flag = true;
        }
        logger.info(rtnStrBuffer.toString());
        return flag;
    }

    /**
     * Runs the same checks as the StringBuilder overload. The messages only go to the log, and the
     * status code goes to returnInt[0].
     */
    public static boolean checkFIPS140Compliant(int[] returnInt) {
        boolean flag = false;
        StringBuilder rtnStrBuffer = new StringBuilder();

        // A null array is replaced by a local one, so the status no longer reaches the caller,
        // though the messages are still logged.
        if (returnInt == null) {
            returnInt = new int[] {-1};
        }
        if (checkIfFIPSProviderRegistered() == false) {
            returnInt[0] = 1;// 1 means the FIPS provider is not registered
            return flag;
        }

        Class<?> clazz = ARFips.getCryptoJClass();
        if (clazz == null)
            return flag;

        Boolean fips140CompliantRtn = null;
        try {
            Method isFIPS140CompliantMethod = clazz.getDeclaredMethod("isFIPS140Compliant", (Class[]) null);
            assert (isFIPS140CompliantMethod != null);
            fips140CompliantRtn = (Boolean) isFIPS140CompliantMethod.invoke(null, (Object[]) null);
        } catch (Throwable e) {
            String msg = "JsafeJCE isFIPS140Compliant() invoke failed";
            rtnStrBuffer.append("\n").append(msg);
            logger.debug(msg);
            returnInt[0] = 2; // 2 means can not be able to determin if it fips140 compliant.
        }

        if (BooleanUtils.isFalse(fips140CompliantRtn)) {
            rtnStrBuffer.append("\n").append("Crypto-J is not FIPS140Compliant");
            logger.info(rtnStrBuffer.toString());
            returnInt[0] = 3;// 3 means Cryptoj is not FIPS140Compliant.
            return false;
        }

        Boolean selfTestPassedRtn = null;
        try {
            Method selfTestPassedMethod = clazz.getDeclaredMethod("selfTestPassed", (Class[]) null);
            assert (selfTestPassedMethod != null);
            selfTestPassedRtn = (Boolean) selfTestPassedMethod.invoke(null, (Object[]) null);
        } catch (Throwable e) {
            String msg = "JsafeJCE selfTestPassed() invoke failed";
            logger.debug(msg);
            rtnStrBuffer.append("\n").append(msg);
            returnInt[0] = 4; // 4 means the self-test result could not be read
        }

        if (BooleanUtils.isFalse(selfTestPassedRtn)) {
            rtnStrBuffer.append("Crypto-J is disabled, power-up self-testing failed");
            flag = false;
            // Status becomes 5 on an explicit false self-test result and 0 otherwise, replacing
            // any earlier code held in returnInt[0].
            returnInt[0] = 5; // 5 means the power-up self-test failed
        } else {
            rtnStrBuffer.append("Crypto-J is FIPS140Compliant, power-up self-testing succeed");
            flag = true;
            returnInt[0] = 0;
        }
        logger.info(rtnStrBuffer.toString());
        return flag;
    }

    // mode 2 turns FIPS mode on, any other value selects non-FIPS mode
    static String setFIPSMode(int setToMode) {
        StringBuilder modeLogMsg = new StringBuilder();
        int providerMode;
        // For example, setToMode 2 gives providerMode 0 and the FIPS provider index. Values 0 or 1
        // give providerMode 1, the JRE_VENDER_IDX index and the non-FIPS initial-mode security
        // property.
        switch (setToMode) {
        case 2:
            providerMode = 0;
            // set jce provider to be fips provider
            ARCryptoConstants.JCE_PROVIDER_IDX = ARCryptoConstants.JCE_FIPS_PROVIDER_IDX;
            modeLogMsg.append("FIPS140_MODE");
            break;
        default:
            // Security.setProperty changes a JVM-wide security property, seen by every later
            // reader in the process.
            Security.setProperty("com.rsa.cryptoj.fips140initialmode", "NON_FIPS140_MODE");
            providerMode = 1;
            modeLogMsg.append("NON_FIPS140_MODE");
            // set jce provider to be default.
            ARCryptoConstants.JCE_PROVIDER_IDX = ARCryptoConstants.JRE_VENDER_IDX;
            break;
        }

        // Returns before the reflective setMode call when the class cannot be loaded. The provider
        // index set above stays changed, and currentFipsMode and FIPSModeChecked are not updated
        // on this path.
        Class<?> clazz = getCryptoJClass();
        if (clazz == null) {
            modeLogMsg
                    .append(" can not turned in Fips library. Will use different providers for different level of encrytion needs. ");
            return modeLogMsg.toString();
        }
        try {
            Method setModeMethod = clazz.getDeclaredMethod("setMode", Integer.TYPE);
            assert (setModeMethod != null);
            // providerMode is boxed here and unboxed by reflection to match the int parameter.
            setModeMethod.invoke(null, new Integer(providerMode));
        } catch (Throwable e) {
            String msg = "JsafeJCE setMode() invoke failed. ";
            modeLogMsg.append("\n").append(msg);
            logger.debug(msg);
        }
        // Recorded even when setMode failed, so later support checks follow the requested mode.
        currentFipsMode = setToMode;
        if (FIPSModeChecked == false)
            FIPSModeChecked = true;
        return modeLogMsg.toString();
    }

    boolean isCurrentModeSupportedAlg(int alg, boolean validFipsDataEncAlg) {
        boolean flag = true;
        // Unlocked first test; it is repeated under the lock so only one thread chooses the mode.
        if (FIPSModeChecked == false) {
            // set mode only once
            FIPSModeLock.lock();
            try {
                if (FIPSModeChecked == false) {
                    if (ARFips.checkIfFIPSProviderRegistered()) {
                        StringBuilder strB = new StringBuilder();
                        // Mode 2 is chosen only when auto-check is on, the caller marks the
                        // algorithm as a valid FIPS data algorithm, and it appears in
                        // AR_DATA_FIPS_ENABLED_ENC_VALID_RMOD. Every other case picks 0, which
                        // setFIPSMode treats as non-FIPS.
                        if (ARCryptoConstants.FIPS_ENABLED_MODE_AUTO_CHECK 
                                && validFipsDataEncAlg
                                && checkValidFipsEnabledDataEncAlgorithm(alg))
                            currentFipsMode = 2;
                        else
                            currentFipsMode = 0;
                        String msg = ARFips.setFIPSMode(currentFipsMode);
                        strB.append(msg);
                        logger.info(strB.toString());
                    }
                    // Set even when no provider is registered, so the probe is not repeated. An
                    // exception thrown before this line leaves it unset, and the next call tries
                    // again.
                    FIPSModeChecked = true;
                }
            } catch (Exception e) {
                logger.error(e.getLocalizedMessage());
            } finally {
                FIPSModeLock.unlock();
            }
        }
        // Without auto-check or a registered provider, every algorithm is accepted. Otherwise, in
        // mode 0 algorithm 3 is accepted and 8 rejected, mode 2 does the reverse, and any other
        // mode rejects all.
        if (ARCryptoConstants.FIPS_ENABLED_MODE_AUTO_CHECK && ARFips.checkIfFIPSProviderRegistered()) {
            switch (currentFipsMode) {
            case 0:
                flag = ARFips.fipsNotSupportAlg.contains(alg);
                break;
            case 2:
                flag = enabledFipsSupportAlg.contains(alg);
                break;
            default:
                flag=false;
                break;
            }
        }
        return flag;
    }

    static boolean checkValidFipsEnabledDataEncAlgorithm(int alg) {
        boolean validFlag = false;
        // Linear search that returns true on the first match; an empty array gives false.
        for (int element : ARCryptoConstants.AR_DATA_FIPS_ENABLED_ENC_VALID_RMOD)
            if (element == alg) {
                validFlag = true;
                break;
            }
        return validFlag;
    }

    public static int getCurrentFipsMode() {
        return currentFipsMode;
    }

}
