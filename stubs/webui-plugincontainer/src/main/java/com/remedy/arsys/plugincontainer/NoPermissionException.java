// Stand-in for the web UI plugin container's NoPermissionException (written from 055_plugin's calls).
package com.remedy.arsys.plugincontainer;

/** The user may not do or see what a call asked for. */
public class NoPermissionException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoPermissionException(String message) {
        super(message);
    }

    public NoPermissionException(Throwable cause) {
        super(cause);
    }
}
