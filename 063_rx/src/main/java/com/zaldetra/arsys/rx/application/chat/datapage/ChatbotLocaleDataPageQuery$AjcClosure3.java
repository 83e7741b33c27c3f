/*
 * Around-closure through which the access-control step proceeds into
 * ChatbotLocaleDataPageQuery.executeInTransaction.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotLocaleDataPageQuery$AjcClosure3 extends AroundClosure {

    public ChatbotLocaleDataPageQuery$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // Both values come from the two-element state array built in executeWithAccessControl.
        return ChatbotLocaleDataPageQuery.executeInTransaction((ChatbotLocaleDataPageQuery) state[0], (JoinPoint) state[1]);
    }
}
