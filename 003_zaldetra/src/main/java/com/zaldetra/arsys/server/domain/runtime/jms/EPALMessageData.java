/*
 * Serializable pair of a CallContext and a command string. It does not extend
 * ServerGroupMessageData, so it has no message type. Java serialization of an instance fails
 * unless the stored context object is itself serializable.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;

import java.io.Serializable;

public class EPALMessageData implements Serializable{

    private static final long serialVersionUID = -5486452037315570563L;
    
    private CallContext context;
    private String command;
    
    /**
     * Leaves both fields null until the setters are called.
     */
    public EPALMessageData() {
        
    }
    
    public EPALMessageData(CallContext context, String command) {
        this.context = context;
        this.command = command;
    }

    public CallContext getContext() {
        return context;
    }

    public void setContext(CallContext context) {
        this.context = context;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
