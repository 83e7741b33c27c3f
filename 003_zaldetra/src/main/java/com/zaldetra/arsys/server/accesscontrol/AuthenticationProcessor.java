/*
 * Declares authentication entry points: one takes a username and password along with the call
 * context, one takes the context alone, and a third is named for use with a transaction;
 * implementations are also configuration-change listeners and initializers.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;

public interface AuthenticationProcessor extends ConfigurationChangeListener, Initializer
{
    AuthenticationResponse authenticate(CallContext context, String username, String password) throws ARException;

    AuthenticationResponse authenticate(CallContext context) throws ARException;

    AuthenticationResponse authenticateWithTransaction(CallContext context) throws ARException;
}
