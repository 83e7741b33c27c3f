/*
 * Carries a DSO signal number through the server group, with an optional call type inherited from
 * ServerGroupMessageData. The type is always DSO_SIGNAL. toMap and getServerInfoValue turn the
 * signal and the call type into values for other code.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DSOMessageData extends ServerGroupMessageData implements Serializable {

    private static final long serialVersionUID = -498047004410014604L;

    private int               sigNum;

    public DSOMessageData(int signal) {
        super(ServerGroupMessageType.DSO_SIGNAL);
        sigNum = signal;
    }

    /**
     * Delegates to the one-argument constructor first, so the message type is set before the call
     * type.
     */
    public DSOMessageData(int signal, ServerGroupMessageData.CallType callType) {
        this(signal);
        this.callType = callType;

    }

    public void setSigNum(int sigNum) {
        this.sigNum = sigNum;
    }

    public int getSigNum() {
        return this.sigNum;
    }

    /**
     * The flag is true for every call type except RESUME, including a null call type; SUSPEND
     * yields true and RESUME yields false.
     */
    public Value getServerInfoValue() {
        //The enable flag for ServerInfo
        boolean boolValue = true;

        if (callType != null && callType == ServerGroupMessageData.CallType.RESUME)
            boolValue = false;

        Value value = new ValueImpl(boolValue);
        return value;

    }

    @Override
    public ServerGroupMessageType getMessageType() {
        return ServerGroupMessageType.DSO_SIGNAL;
    }

    public void setMessageType(final ServerGroupMessageType messageType) {
        // message type is fixed for this message

    }

    @Override
    public String toString() {
        return new StringBuilder().append("DSOMessageData [sigNum=").append(sigNum).append(", callType=")
                .append(callType).append(", messageType=").append(messageType).append(", super.toString()=")
                .append(super.toString()).append("]").toString();
    }
    
    /**
     * Only the signal and a fixed type tag go into the map; the call type is left out.
     */
    public Map<String,Object> toMap(){
        Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("type", "DSO");
        dataMap.put("signal", sigNum);
        return dataMap;
    }

}
