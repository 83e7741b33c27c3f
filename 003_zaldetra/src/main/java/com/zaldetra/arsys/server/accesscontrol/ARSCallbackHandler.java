/*
 * Answers authentication callbacks with login values fixed when the handler is built: the user
 * name, the password, six named text values, a call context and an extension factory. The values
 * are stored once in the constructor and never change, so every call to handle fills callbacks the
 * same way. A text callback gets its value by matching its prompt against the prompt constants
 * below. Callbacks of other types, text prompts that match no constant, and null array elements
 * are all skipped without error.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.accesscontrol.callbacks.CallcontextCallback;
import com.zaldetra.arsys.server.accesscontrol.callbacks.ExtensionCallBack;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * The domain callback handler implementation
 */
public class ARSCallbackHandler implements CallbackHandler {

    private final String userName;

    private final String userPassword;

    private final String userDBPassword;

    private final String domainName;

    private final String crossrefBlankPassword;

    private final String authenticationLoginName;

    private final String authenticationString;

    private final CallContext context;

    private final ExtensionFactory extensionFactory;

    /**
     * Held as text rather than as a Boolean because it is only handed out through a text callback.
     */
    private final String isInUserForm;

    /**
     * Prompts are compared ignoring case but otherwise exactly, so the colon and trailing space
     * are part of the key; for example "DOMAIN: " matches DOMAINNAME while "domain:" matches
     * nothing and gets no text.
     */
    private static final String USERDBPASSWORD = "userDBPassword: ";
    private static final String DOMAINNAME = "domain: ";
    private static final String CROSSREFBLANKPWD = "crossrefBlank: ";
    private static final String AUTHENTICATIONLOGINNAME = "authenticationLoginName: ";
    private static final String AUTHENTICATIONSTRING = "authenticationString: ";
    private static final String ISINUSERFORM = "isInUserForm: ";

    public ARSCallbackHandler(final String userName, final String userPassword,
                              final String userDBPassword, final String domainName, final String crossrefBlankPassword,
                              final CallContext context, final ExtensionFactory extensionFactory,
                              final String authenticationLoginName, final String authenticationString, final Boolean isInUserForm) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.userDBPassword = userDBPassword;
        this.domainName = domainName;
        this.crossrefBlankPassword = crossrefBlankPassword;
        this.context = context;
        this.extensionFactory = extensionFactory;
        this.authenticationLoginName = authenticationLoginName;
        this.authenticationString = authenticationString;
        // The flag must not be null, since unboxing a null Boolean throws a NullPointerException;
        // true becomes "true" and false becomes "false".
        this.isInUserForm = (isInUserForm.booleanValue() ? "true" : "false");
    }

    @Override
    public void handle(final Callback[] callbacks)
            throws IOException, UnsupportedCallbackException {

        // Callbacks are filled in array order, and each one receives at most one value because the
        // type checks are exclusive.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof NameCallback) {
                NameCallback nc = (NameCallback) callbacks[i];
                nc.setName(userName);
            } else if (callbacks[i] instanceof PasswordCallback) {
                PasswordCallback pc = (PasswordCallback) callbacks[i];

                // Do not set if value is null
                if (userPassword != null)
                    pc.setPassword(userPassword.toCharArray());

            } else if (callbacks[i] instanceof TextInputCallback) {
                TextInputCallback pc = (TextInputCallback) callbacks[i];
                // The prompt checks run in order and stop at the first match; a stored null value
                // is passed on as null text rather than skipped, unlike the password.
                if (pc.getPrompt().equalsIgnoreCase(USERDBPASSWORD)) {
                    pc.setText(userDBPassword);
                } else if (pc.getPrompt().equalsIgnoreCase(DOMAINNAME)) {
                    pc.setText(domainName);
                } else if (pc.getPrompt().equalsIgnoreCase(CROSSREFBLANKPWD)) {
                    pc.setText(crossrefBlankPassword);
                } else if (pc.getPrompt().equalsIgnoreCase(AUTHENTICATIONLOGINNAME)) {
                    pc.setText(authenticationLoginName);
                } else if (pc.getPrompt().equalsIgnoreCase(AUTHENTICATIONSTRING)) {
                    pc.setText(authenticationString);
                } else if (pc.getPrompt().equalsIgnoreCase(ISINUSERFORM)) {
                    pc.setText(isInUserForm);
                }
            } else if (callbacks[i] instanceof CallcontextCallback) {
                CallcontextCallback cc = (CallcontextCallback) callbacks[i];
                cc.setCallContext(context);

            } else if (callbacks[i] instanceof ExtensionCallBack) {
                ExtensionCallBack ef = (ExtensionCallBack) callbacks[i];
                ef.setExtensionFactory(extensionFactory);
            }
        }
    }
}
