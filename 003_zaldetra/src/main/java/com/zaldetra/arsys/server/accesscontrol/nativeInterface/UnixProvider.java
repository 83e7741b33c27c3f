/*
 * Two loads through one interface: UNIXINSTANCE binds to libpam and LIB_UNIX binds to the C
 * library, both at interface initialization.
 */
package com.zaldetra.arsys.server.accesscontrol.nativeInterface;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface UnixProvider extends Library {
	public static UnixProvider UNIXINSTANCE = Native.loadLibrary("libpam", UnixProvider.class);
	public static UnixProvider LIB_UNIX = Native.loadLibrary("c", UnixProvider.class);
	
	public boolean loginUnixUser(String username, String password);
	public int kill(int pid, int signo);
}
