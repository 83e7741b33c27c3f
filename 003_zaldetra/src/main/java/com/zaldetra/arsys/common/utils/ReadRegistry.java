/*
 * Reads one value from the Windows registry by calling private methods of the JDK's Preferences
 * implementation through reflection. getUserValue opens the key path with openKey, passes the
 * returned integer handle to WindowsRegQueryValueEx, then hands the same handle to closeKey, so
 * the three calls must run in that order on one Preferences object. Each reflective failure caught
 * there is wrapped in WindowsRegistryException with a message naming the path and value name.
 */
package com.zaldetra.arsys.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.prefs.Preferences;

public  class ReadRegistry {

	
	/**
	 * Unchecked wrapper, so callers of getUserValue need not declare the five reflection
	 * exceptions; the cause keeps the original failure.
	 */
	public static class WindowsRegistryException extends RuntimeException { 
		private static final long serialVersionUID = -6815678053485588986L;

		public WindowsRegistryException( String message, Throwable cause) { 
			super(message, cause);
		}
	}
	
	/**
	 * Passed as both int arguments of the reflective openKey call.
	 */
	static final int KEY_READ = 0x20019; 

	/** 
	 * Get the windows registry value from the user given path and key
	 * @param registryPath
	 * @param arKey
	 * @return windows registry value
	 */
	public static String getUserValue(String registryPath, String arKey) {
		String debugMessage = "Failed to get Windows registry value: '"
			+ registryPath + "\\" + arKey + "'";

		// Despite the variable name this is the system root; its runtime class must declare the
		// private openKey, WindowsRegQueryValueEx and closeKey methods, or getDeclaredMethod
		// throws NoSuchMethodException.
		Preferences userRoot = Preferences.systemRoot();
		String value = "";
		
		try {
			int openedKeyHandle = openKey(registryPath, userRoot);
			
			// May be null when the reflective query returns no bytes, so callers must allow a null
			// result.
			value = WindowsRegQueryValueEx(openedKeyHandle,  arKey, userRoot);
			closeKey(openedKeyHandle, userRoot);
			
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new WindowsRegistryException(debugMessage, e); 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new WindowsRegistryException(debugMessage, e); 
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new WindowsRegistryException(debugMessage, e); 
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new WindowsRegistryException(debugMessage, e); 
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new WindowsRegistryException(debugMessage, e); 
		}
		
		return value;
	}
	
	private static void closeKey(int openedKeyHandle, Preferences preferences) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Class<? extends Preferences> windowsPreferences = preferences.getClass(); 
		Class<?>[] methodParameters = new Class[] { int.class }; 
		Method method = windowsPreferences.getDeclaredMethod("closeKey", methodParameters);
		method.setAccessible(true); 
		Object[] methodParameterValues = new Object[] { openedKeyHandle };
 		method.invoke(preferences, methodParameterValues);
	}

	private static int openKey(String registryPath, Preferences preferences) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Class<? extends Preferences> windowsPreferences = preferences.getClass(); 
		Class<?>[] methodParameters = new Class[] { byte[].class,  int.class, int.class }; 
		Method method = windowsPreferences.getDeclaredMethod("openKey", methodParameters);
		// Needed because the target method is private; without it invoke throws
		// IllegalAccessException.
		method.setAccessible(true); 
		Object[] methodParameterValues = new Object[] {com.zaldetra.arsys.common.utils.bytes.StringByteUtil.stringToByteArray(registryPath), new Integer(KEY_READ), new Integer(KEY_READ) };
		// Unboxes the Integer handle from invoke; this handle is the only link to the later query
		// and close calls.
		int openedKeyHandle = (Integer) method.invoke(preferences, methodParameterValues);
		return openedKeyHandle;
	}

	private static String WindowsRegQueryValueEx(int key,  String arKey, Preferences preferences) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Class<? extends Preferences> windowsPreferences = preferences.getClass(); 
		Class<?>[] methodParameters = new Class[] { int.class, byte[].class }; 
		Method method = windowsPreferences.getDeclaredMethod("WindowsRegQueryValueEx", methodParameters);
		method.setAccessible(true); 
		Object[] methodParameterValues = new Object[] { key , com.zaldetra.arsys.common.utils.bytes.StringByteUtil.stringToByteArray(arKey) }; 
		byte[] bytes = (byte[]) method.invoke(preferences, methodParameterValues);
		
		// Decodes with the platform default charset; trim also strips a trailing NUL, since it
		// removes chars up to U+0020.
		String value = bytes != null ? new String(bytes).trim() : null; 
		return value;
	}
	
}
