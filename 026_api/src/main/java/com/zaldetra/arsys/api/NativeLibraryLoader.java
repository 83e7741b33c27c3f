package com.zaldetra.arsys.api;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public final class NativeLibraryLoader {
  private static volatile String loadedLibraryName = null; // name of library
  // loaded
  private static Logger logger = Logger.getLogger(NativeLibraryLoader.class);

  /**
   * Loads the native library and updates {@link #loadedLibraryName} to name of
   * library loaded. The specified loaderClass must have a
   * IsNativeMethodAccessible method which is static and takes no parameters to
   * be able to tell if the native library is already loaded.
   * 
   * @param loaderClass
   *          specific loader class to determine if native code is loaded.
   * @param libraryName
   *          name of library to load; if null or equal to the name already
   *          loaded, nothing is done
   * @return true if the native code is available or the library was loaded,
   *         false if nothing was done or the load failed
   */
  public static synchronized boolean load(Class loaderClass, String libraryName) {
    // A repeat call with the loaded name returns false without reloading.
    if (libraryName == null || libraryName.equals(loadedLibraryName) == true) {
      return (false);
    }

    // If the static IsNativeMethodAccessible method can be invoked, the native
    // code is already resident and the load is skipped.
    try {
      Method method = loaderClass.getMethod("IsNativeMethodAccessible");
      // Invoking with a null target needs a static method. Any failure, including a missing method
      // or missing native code, falls through to loading the library.
      method.invoke(null, (Object[]) null);
      loadedLibraryName = "<already resident, no library name used>";

      return (true);
    } catch (Throwable t) {
      boolean result;
      // The name is recorded before the load is attempted. A name that failed to load therefore
      // returns false on later calls.
      loadedLibraryName = libraryName;
      try {
        System.loadLibrary(libraryName);
        result = true;
      } catch (Error e) {
        logger.error("Could not load native library", e);
        result = false;
      }
      return result;
    }
  }
}
