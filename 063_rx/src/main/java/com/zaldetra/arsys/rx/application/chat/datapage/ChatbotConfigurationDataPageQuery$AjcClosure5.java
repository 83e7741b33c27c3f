/*
 * Around-closure through which DesignCallAspect, called from execute, proceeds into
 * ChatbotConfigurationDataPageQuery.executeWithAccessControl.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotConfigurationDataPageQuery$AjcClosure5 extends AroundClosure {

    public ChatbotConfigurationDataPageQuery$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(final Object[] args) {
        final Object[] state = super.state;
        // Uses the query and join point stored by execute; the run arguments are ignored.
        return ChatbotConfigurationDataPageQuery.executeWithAccessControl((ChatbotConfigurationDataPageQuery) state[0], (JoinPoint) state[1]);
    }
}
