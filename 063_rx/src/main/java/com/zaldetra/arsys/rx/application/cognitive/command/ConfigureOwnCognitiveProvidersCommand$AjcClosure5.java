/*
 * Closure given to the design call aspect, so proceeding from inside that layer runs
 * executeWithAccessControl, the next inner layer.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigureOwnCognitiveProvidersCommand$AjcClosure5 extends AroundClosure {
    public ConfigureOwnCognitiveProvidersCommand$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args parameter is ignored; state holds the command, UriInfo and JoinPoint, in that
        // order.
        Object[] state = super.state;
        return ConfigureOwnCognitiveProvidersCommand.executeWithAccessControl((ConfigureOwnCognitiveProvidersCommand) state[0], (UriInfo) state[1], (JoinPoint) state[2]);
    }
}
