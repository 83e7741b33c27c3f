/*
 * Closure given to the transaction aspect, so proceeding from inside that layer runs
 * onboardProviders, the innermost body.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigureOwnCognitiveProvidersCommand$AjcClosure1 extends AroundClosure {
    public ConfigureOwnCognitiveProvidersCommand$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is ignored; state holds the command, UriInfo and JoinPoint, in that
        // order.
        Object[] state = super.state;
        return ConfigureOwnCognitiveProvidersCommand.onboardProviders((ConfigureOwnCognitiveProvidersCommand) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
