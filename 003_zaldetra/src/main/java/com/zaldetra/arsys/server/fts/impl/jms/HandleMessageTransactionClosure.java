/*
 * Closure that the AR transaction manager runs. It reads the handler, message and join point from
 * its stored state and enters the Spring transaction layer.
 */
package com.zaldetra.arsys.server.fts.impl.jms;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HandleMessageTransactionClosure extends AroundClosure {
    public HandleMessageTransactionClosure(Object[] args) { super(args); }
    
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        FTSMessageHandler.handleMessageWithTransaction((FTSMessageHandler) state[0], (Message) state[1], (JoinPoint) state[2]);
        return null;
    }
}
