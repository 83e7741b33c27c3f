/*
 * Decides which data-encryption algorithm ids may be used, based on whether a crypto provider is
 * registered and whether its library class can be loaded by reflection. All state is static and
 * shared: the cached probe results, the chosen fipsMode and the initialized flag. The first
 * isAlgorithmAllowed call picks a mode and pushes it into the library and into
 * ARCryptoConstants.PROVIDER_INDEX through setFipsMode. Later calls only filter ids against the
 * list for that mode. checkFipsCompliance separately asks the library whether it reports
 * compliance and a passed self test.
 */
package com.zaldetra.arsys.arencrypt;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/******************************************************************
 * Use this class to detect if JsafeJCE is in class path and use it
 * if it is in class path.
 */

public class JsafeFipsSupport
{
	private static Logger logger = Logger.getLogger(JsafeFipsSupport.class);
	private static Class jsafeCryptoClass = null;
	/**
	 * Keeps a failed load from being retried on each call.
	 */
	private static boolean loadAttempted = false;
	private static boolean fipsProviderInstalled= false;
	private static boolean providerInitialized = false;
	
	
	static final int MODE_STANDARD = 0x00;
	static final int MODE_ALTERNATE = 0x01;
	/**
	 * Holds the state passed to setFipsMode (isAlgorithmAllowed uses 0 or 2), not a MODE_
	 * constant.
	 */
	static int fipsMode;

	static boolean initialized = false;
	static Object lock = new Object();
	/**
	 * Ids allowed per mode: in mode 2 only 8 and 9 pass, and in mode 0 only 1, 2, 3, 6 and 7.
	 */
	static  List<Integer> fipsAlgorithmIds = new ArrayList<Integer>();
	static  List<Integer> standardAlgorithmIds = new ArrayList<Integer>();

	static {
		standardAlgorithmIds.add(new Integer(1));
		standardAlgorithmIds.add(new Integer(2));
		standardAlgorithmIds.add(new Integer(3));
		standardAlgorithmIds.add(new Integer(6));
		standardAlgorithmIds.add(new Integer(7));
		fipsAlgorithmIds.add(new Integer(8));
		fipsAlgorithmIds.add(new Integer(9));
	}

	JsafeFipsSupport()
	{
	}
	
	/**
	 * The first call probes the provider and loads the class once; later calls return the cached
	 * answer even if the provider changes afterwards.
	 */
	static boolean isProviderInstalled()
	{
		if (!providerInitialized)
		{
			fipsProviderInstalled = EngineFactory.isProviderAvailable(ARCryptoConstants.PROVIDER_NAMES[ARCryptoConstants.JSAFE_PROVIDER_INDEX]);
			providerInitialized = true;
			jsafeCryptoClass = loadJsafeClass();
			logger.info("fipsProviderJsafeJCE installed = " + fipsProviderInstalled);
		}
		return fipsProviderInstalled;
		
	}
	private static Class loadJsafeClass()
	{
		if(!loadAttempted && jsafeCryptoClass == null)
		{		
			loadAttempted = true;
			String msg = "";
			try
			{
				jsafeCryptoClass = Class.forName("com.rsa.jsafe.crypto.CryptoJ");
				msg =  "JsafeJCE CryptoJ class is loaded";
			}
			catch(Throwable e)
			{
				// Catching Throwable also covers linkage and initializer errors, so a missing
				// library only leaves the class null.
				jsafeCryptoClass = null;
				msg =  "JsafeJCE is not in class path to be loaded " + e.getLocalizedMessage();
			}
			logger.debug(msg);
		}
		return jsafeCryptoClass;
		
	}
	
	/*
	 * Checks whether Crypto-J reports FIPS 140 compliance and a passed
	 * power-up self test.
	 */
	 static boolean checkFipsCompliance(StringBuilder result) 
	 {
		Object invokee = null;
		String method = "";
		String msg ="";
		
		Boolean compliant = null;
		
		boolean ret = false;
		if (result == null)
			result = new StringBuilder();

		boolean formalSetup = JsafeFipsSupport.isProviderInstalled();
		if(!formalSetup)
			return ret;
	
		Class jsafeCryptoClass = loadJsafeClass();
		if(jsafeCryptoClass == null)
			return ret;
			
		try {
			method =  "isFIPS140Compliant";
			Method meth = jsafeCryptoClass.getDeclaredMethod(method, (Class[])null);
			assert (meth != null);
			compliant =  (Boolean) meth.invoke(invokee, (Object[])null);
			
		} catch (Throwable t) {
			msg =  "JsafeJCE isFIPS140Compliant() invoke failed";
			result.append("\n").append(msg);
			logger.debug(msg);
		}
		// A null here means the call failed, which counts as not compliant.
		if(compliant == null || !compliant)
		{
			result.append("\n").append("Crypto-J is not FIPS140Compliant");
			logger.info(result.toString());
			return ret;
		}

		Boolean isFipsOn = null;	
		try {
			method =  "selfTestPassed";
			Method meth = jsafeCryptoClass.getDeclaredMethod(method, (Class[])null);
			assert (meth != null);
			isFipsOn =  (Boolean) meth.invoke(invokee, (Object[])null);
		} catch (Throwable t) {
			msg = "JsafeJCE selfTestPassed() invoke failed";
			logger.debug(msg);
			result.append("\n").append(msg);
		}	
		if(isFipsOn != null && isFipsOn)
		{
			msg = "Crypto-J is FIPS140Compliant, power-up self-testing succeed";
			ret = true;
		}
		else
			msg = "Crypto-J is disabled, power-up self-testing failed";

		result.append(msg);
		logger.info(result.toString());
		return ret;
	}
	
	
	 static String setFipsMode(int fipsState)
	 {
		StringBuilder res = new StringBuilder();	
		int jsafeMode = JsafeFipsSupport.MODE_STANDARD;
		// Example: state 2 sends MODE_STANDARD (0) to setMode and selects SEED_PROVIDER_INDEX; any
		// other state sends MODE_ALTERNATE (1).
		switch (fipsState)
		{
			case 2:
				jsafeMode  = JsafeFipsSupport.MODE_STANDARD;
				ARCryptoConstants.PROVIDER_INDEX = ARCryptoConstants.SEED_PROVIDER_INDEX;
				res.append("FIPS140_MODE");	
			break;				
			
			default:
				jsafeMode  = JsafeFipsSupport.MODE_ALTERNATE;
				ARCryptoConstants.PROVIDER_INDEX = ARCryptoConstants.IS_IBM_JVM;
				res.append("NON_FIPS140_MODE");
			break;
		}
		
		// The provider index above is already changed when the class is missing, but fipsMode and
		// initialized are then left as they were.
		Class jsafeCryptoClass = loadJsafeClass();
		if(jsafeCryptoClass == null)
		{
			res.append(" can not turned in Fips library. Will use different providers for different level of encrytion needs. ");
			return res.toString();
		}
			
		try
		{
			String method = "setMode";
			Method meth = jsafeCryptoClass.getDeclaredMethod(method, new Class[]{int.class});
			assert (meth != null);
			// A setMode failure is only reported in the returned text; fipsMode is still recorded
			// below.
			meth.invoke(null, new Integer(jsafeMode));
		}
		catch (Throwable e) 
		{
			String msg = "JsafeJCE setMode() invoke failed. ";
			res.append("\n").append(msg);
			logger.debug(msg);
		}
		
		fipsMode = fipsState;
		
		if(!initialized)
			JsafeFipsSupport.initialized = true;
	
		return res.toString();
	}

	boolean isAlgorithmAllowed(int encAlgorithm, boolean tagPreferenceFipsSetting) 
	{
		boolean ret=true;
		// Example, with FIPS_ENABLED_DEFAULT on and the provider present: a first call for id 8
		// with the tag preference set, where 8 is in FIPS_ALG_IDS, fixes mode 2, so a later call
		// for id 1 returns false.
		if (!JsafeFipsSupport.initialized)
		{
			if (isProviderInstalled())
			{	
				StringBuilder result = new StringBuilder();
				if(ARCryptoConstants.FIPS_ENABLED_DEFAULT && tagPreferenceFipsSetting 
						&& JsafeFipsSupport.isListedAlgorithm(encAlgorithm))
				{
					
					fipsMode = 2;
				}
				else
				{
					fipsMode = 0;
				}
				
				result.append(setFipsMode(fipsMode));
				logger.info(result.toString());
			}
			// Set even without a provider, so the mode choice is made at most once.
			JsafeFipsSupport.initialized = true;
		}
		
		// With FIPS off by default or no provider, every id is allowed.
		if(ARCryptoConstants.FIPS_ENABLED_DEFAULT && JsafeFipsSupport.isProviderInstalled())
		{
			switch(fipsMode)
			{
				case 0:
					// The int is boxed to Integer, so contains compares by value.
					ret = (JsafeFipsSupport.standardAlgorithmIds.contains(encAlgorithm));
					break;
				case 2:
					ret = JsafeFipsSupport.fipsAlgorithmIds.contains(encAlgorithm);
					break;
				default:
					ret = false;
					break;
			
			}
		}
		return ret;
	}
	 
	static boolean  isListedAlgorithm(int algid)
	{
		boolean found = false;
		for(int index=0; index < ARCryptoConstants.FIPS_ALG_IDS.length; index++)
		{
			if(ARCryptoConstants.FIPS_ALG_IDS[index] == algid)
			{
				found=true;
				break;
			}
		}		
		return found;
		
	}
	
	
	
}
