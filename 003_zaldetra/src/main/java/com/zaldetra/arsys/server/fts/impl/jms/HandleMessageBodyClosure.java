/*
 * Closure that Spring's transaction aspect runs to execute the message body. It takes the handler
 * from the run arguments and the message and join point from its stored state.
 */
package com.zaldetra.arsys.server.fts.impl.jms;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HandleMessageBodyClosure extends AroundClosure {
    public HandleMessageBodyClosure(Object[] args) { super(args); }
    
    
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        FTSMessageHandler.handleMessageBody((FTSMessageHandler) args[0], (Message) state[1], (JoinPoint) state[2]);
        return null;
    }
}
