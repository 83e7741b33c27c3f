// Stand-in for the web UI plugin container's AuthenticationException (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** The user of a call is not (or no longer) signed in. */
public class AuthenticationException extends Exception {
    private static final long serialVersionUID = 1L;

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
