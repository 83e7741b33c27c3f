/*
 * Binds Advapi32's LogonUser with Unicode options, so Java strings are passed as wide-character
 * strings; the library loads when the interface is initialized.
 */
package com.zaldetra.arsys.server.accesscontrol.nativeInterface;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

public interface WinProvider extends StdCallLibrary {

	public static WinProvider WINDOWSINSTANCE = Native.loadLibrary("Advapi32", WinProvider.class,
			W32APIOptions.UNICODE_OPTIONS);

	boolean LogonUser(String lpszUsername, String lpszDomain, String lpszPassword, int dwLogonType, int dwLogonProvider, WinNT.HANDLEByReference phToken);
}
