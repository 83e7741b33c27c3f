/*
 * Around-closure that lets the transaction aspect proceed into
 * ChatbotLocaleDataPageQuery.executeCore, the innermost step of execute.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotLocaleDataPageQuery$AjcClosure1 extends AroundClosure {

    public ChatbotLocaleDataPageQuery$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // Takes the query and join point from the captured state; the run arguments are ignored.
        return ChatbotLocaleDataPageQuery.executeCore((ChatbotLocaleDataPageQuery) state[0], (JoinPoint) state[1]);
    }
}
