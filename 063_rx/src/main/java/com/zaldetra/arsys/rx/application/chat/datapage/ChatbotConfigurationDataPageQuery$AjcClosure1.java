/*
 * Around-closure that lets an aspect proceed into ChatbotConfigurationDataPageQuery.executeCore,
 * the innermost step of execute.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotConfigurationDataPageQuery$AjcClosure1 extends AroundClosure {

    public ChatbotConfigurationDataPageQuery$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // Takes the query and join point from the state captured at construction; the args passed
        // to run are ignored.
        return ChatbotConfigurationDataPageQuery.executeCore((ChatbotConfigurationDataPageQuery) state[0], (JoinPoint) state[1]);
    }
}
