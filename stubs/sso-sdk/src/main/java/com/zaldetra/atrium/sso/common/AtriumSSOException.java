// Stand-in for the single sign-on SDK's com.zaldetra.atrium.sso.common.AtriumSSOException (written from this project's callers).
package com.zaldetra.atrium.sso.common;

/** A failure of the sign-on service: a bad location, a refused login, an unknown token. */
public class AtriumSSOException extends Exception {
    private static final long serialVersionUID = 1L;

    public AtriumSSOException(String message) {
        super(message);
    }

    public AtriumSSOException(String message, Throwable cause) {
        super(message, cause);
    }
}
