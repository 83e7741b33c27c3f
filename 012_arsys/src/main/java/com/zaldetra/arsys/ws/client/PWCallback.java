package com.zaldetra.arsys.ws.client;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

/**
 * Password callback of the WS-Security handlers: answers every WSS4J password request with the
 * one password of the policy it was built for (the signing or the encryption user's).
 */
public class PWCallback implements CallbackHandler
{
	private String password = null;

	/**
	 * password may be null; WSS4J then fails the action that asked for it.
	 */
	PWCallback(String password) {
		this.password = password;
	}

	/**
	 * Sets the password on each WSS4J password callback, whatever its identifier or usage.
	 */
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof WSPasswordCallback) {
				((WSPasswordCallback) callbacks[i]).setPassword(password);
			} else {
				throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
			}
		}
	}
}
