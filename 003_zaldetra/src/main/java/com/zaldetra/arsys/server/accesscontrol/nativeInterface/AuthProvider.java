package com.zaldetra.arsys.server.accesscontrol.nativeInterface;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Netapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.PointerByReference;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.security.auth.login.LoginException;

import org.slf4j.Logger;

import waffle.windows.auth.IWindowsIdentity;
import waffle.windows.auth.impl.WindowsComputerImpl;
import waffle.windows.auth.impl.WindowsIdentityImpl;

/**
 * Authenticates users through PAM on Unix or the Windows logon API. A service name of "Windows",
 * in any letter case, skips the PAM setup and leaves the PAM handle null.
 */
public class AuthProvider {

	private PAMLibrary.pam_handle_t pht;
	private String password;
	private final static Logger LOGGER = PlatformLogFactory.getLogger(AuthProvider.class);
	
	public AuthProvider(String serviceName) throws LoginException {
		
		if (!serviceName.equalsIgnoreCase("Windows")){
		

			// implement the JNA Pam CallBack interface
			PAMLibrary.pam_conv conv = new PAMLibrary.pam_conv(new PAMLibrary.pam_conv.PamCallback() {
				public int callback(int num_msg, Pointer msg, Pointer resp, Pointer appData) {

					// answer every echo-off prompt with the password
					LOGGER.info("pam_conv num_msg=" + num_msg);

					// This callback runs inside pam_authenticate and reads the field set by
					// authenticate, so a password is only present during that call.
					if (password == null)
						// no password is set, so the conversation
						// cannot answer the prompts
						return PAMLibrary.PAM_CONV_ERR;

					// calloc struct pam_response array
					Pointer m = CLibrary.LIBC.calloc(PAMLibrary.pam_response.SIZE, num_msg);
					// PAM reads the responses from *resp as one array of num_msg entries. Prompts
					// of other styles keep an entry zeroed by calloc, with a null resp.
					resp.setPointer(0, m);

					for (int i = 0; i < num_msg; i++) {
						// msg is an array of pointers, one per Native.POINTER_SIZE slot. For
						// example, with 8-byte pointers the third message is read from offset 16.
						PAMLibrary.pam_message pm = new PAMLibrary.pam_message(msg.getPointer(Native.POINTER_SIZE * i));
						if (pm.msg_style == PAMLibrary.PAM_PROMPT_ECHO_OFF) {
							// Response entries sit back to back, SIZE bytes apart.
							PAMLibrary.pam_response r = new PAMLibrary.pam_response(m.share(PAMLibrary.pam_response.SIZE * i));
							r.setResp(password);
							r.write();
						}
					}
					return PAMLibrary.PAM_SUCCESS;
				}

			});

			PointerByReference phtr = new PointerByReference();
			// start the authentication procedure, and check the return code
			// 1st arg is the name of the PAM service to use
			validate(PAMLibrary.LIB_PAM.pam_start(serviceName, null, conv, phtr), "pam_start auth failed");

			pht = new PAMLibrary.pam_handle_t(phtr.getValue());
		}
	}

	/**
	 * Any nonzero code throws. pam_strerror is only used once a handle exists, so a failed
	 * pam_start reports the bare message.
	 */
	private void validate(int ret, String msg) throws LoginException {
		
		LOGGER.debug("Return code from PAM in unix auth" + ret);
		if (ret != 0) {
			if (pht != null) {
				throw new LoginException(msg+" : " + PAMLibrary.LIB_PAM.pam_strerror(pht, ret));
			} else {
				throw new LoginException(msg);
			}
		}
	}

	public boolean authenticate(String username, String password) throws LoginException {
		
		// Must be set before pam_authenticate, because the conversation callback reads it. The
		// finally block clears it on success and on failure.
		this.password = password; // will be used in the pam_conv()
		
		try {
			PointerByReference r = new PointerByReference();

			validate(PAMLibrary.LIB_PAM.pam_set_item(pht, PAMLibrary.PAM_USER, username), "pam_set_item failed"); // set the user to authenticate - PAM_USER
			validate(PAMLibrary.LIB_PAM.pam_authenticate(pht, 0), "pam_authenticate failed"); // are they who they say they are?
			validate(PAMLibrary.LIB_PAM.pam_get_item(pht, PAMLibrary.PAM_USER, r), "pam_get_item failed"); // read back PAM_USER

			// if any of those didn't throw an exception... we have a user
			return true;

		} finally {
			this.password = null; // don't keep these in memory...

		}
	}
	
	public String getDomainName(){
		String computerName;
        try {
        	computerName = new WindowsComputerImpl(InetAddress.getLocalHost().getHostName()).getComputerName();
        	String domainName = Netapi32Util.getDomainName(computerName);
        	return domainName;
        } catch (UnknownHostException e) {        	
            // An unresolvable local host name surfaces as an unchecked exception.
            throw new RuntimeException(e);
        }              
	}
    
    public IWindowsIdentity logonDomainUser(String username, String domain, String password){
    	// Network logon with provider 0, the default logon provider.
    	return (logonUser(username, domain, password, WinBase.LOGON32_LOGON_NETWORK, 0));
    }
    
    
    public  IWindowsIdentity logonUser(String username, String domain, String password, int logonType, int logonProvider) {
        WinNT.HANDLEByReference phUser = new WinNT.HANDLEByReference();
        // On failure the error code from GetLastError is thrown. On success the token handle goes
        // to WindowsIdentityImpl.
        if(!WinProvider.WINDOWSINSTANCE.LogonUser(username, domain, password, logonType, logonProvider, phUser)){
            throw new Win32Exception(Kernel32.INSTANCE.GetLastError());
        }
        return new WindowsIdentityImpl(phUser.getValue());    	
    }       
	
}
