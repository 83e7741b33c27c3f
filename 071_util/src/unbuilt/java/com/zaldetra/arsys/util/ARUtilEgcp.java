package com.zaldetra.arsys.util;

import com.zaldetra.arsys.api.NativeLibraryLoader;

public class ARUtilEgcp {

    private static volatile boolean nativeLibraryExists = false;
    static {
        if(!nativeLibraryExists) {
            // On IA64W this gives "arutiljni71_hpia64"; on other architectures it is just
            // "arutiljni71".
            String libname = "arutiljni71" +shl_plat();
            nativeLibraryExists = NativeLibraryLoader.load(ARUtilEgcp.class,libname);
        }
    }
    public static void IsNativeMethodAccessible() {
        // An instance is needed because the native methods are not static.
        ARUtilEgcp pubObj = new ARUtilEgcp();
        // Used only as a probe: the result is dropped, and if the library did not load, this
        // native call throws UnsatisfiedLinkError to the caller.
        pubObj.ECPUtil("dummy");
    }

    public native String ECPUtil(String intarray);
    
    public native String HCPUtil(String strarray);
    
    public native String GCPUtil(String strarray);
    
    public native String GCPUtilApp(String strarray);
    
    public native boolean CCPUtilApp(String clientRPC, String clientPID);

    public native String GCXPUtil(String strarray);

    public native String GCXEUtil(String strarray);

    /*
     * Maps the os.arch value (IA64N or IA64W) to the suffix of the
     * native library name built for that architecture.
     * Only the HP-IA builds carry a suffix; everywhere else it is empty.
     */
    private static String shl_plat()
     {
         String arch = System.getProperty("os.arch");
         if ("IA64N".equals(arch))
             return "_hpia32";
         else if ("IA64W".equals(arch))
             return "_hpia64";
         else
             return "";
     }

}
