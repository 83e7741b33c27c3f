/*
 * Wraps a LiveChatResource call as an AspectJ AroundClosure, so that advice can proceed into
 * get_aroundBody6 with the values captured at construction.
 */
package com.zaldetra.arsys.rx.application.chat;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LiveChatResource$AjcClosure7 extends AroundClosure {

    public LiveChatResource$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The values come from the array given to the constructor, not from run's args, and each
        // slot is cast to the parameter at its position.
        Object[] state = this.state;
        return LiveChatResource.get_aroundBody6((LiveChatResource) state[0], (UriInfo) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
