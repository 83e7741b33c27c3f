/*
 * Stores a failover whiteboard record in an entry's field map, one Value per property under the
 * ids in Fields. FailoverInterfaceServiceImpl fills a fresh instance with just a locator, status
 * and heartbeat for updates, or with every property to create an entry. The name is derived from
 * server name, port and service name, so setName ignores its argument.
 */
package com.zaldetra.arsys.server.domain.ebo.failover.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboard;

import java.util.Arrays;
import java.util.Date;

public class FailoverWhiteboardImpl extends EntryBackedObjectImpl implements FailoverWhiteboard {

    @Override
    public String getName() {
        // For example server "host1", port 7000 and service "svc" give "host1 7000 svc".
        String ret = getServerName() + " " + getServerPort() + " " + getServiceName();
        return ret;
    }

    public void setName(String data) {
        // The name is computed from server name, port and service name
    }
    
    @Override
    public String getServerName() {
        Value propVal = super.get(Fields.SERVER_NAME);
        return (propVal != null)?(String)propVal.getValue():null;
    }
    
    @Override
    public void setServerName(String data) {
        Value propVal;
        
        // A null name is stored as an empty ValueImpl instead of leaving the field unset.
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        
        super.put(Fields.SERVER_NAME, propVal);
    }

    @Override
    public String getServiceName() {
        Value propVal = super.get(Fields.SERVICE_NAME);
        return (propVal != null)?(String)propVal.getValue():null;
    }
    
    @Override
    public void setServiceName(String data) {
        Value propVal;
        
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        
        super.put(Fields.SERVICE_NAME, propVal);
    }

    /**
     * Any stored numeric value is read as a long. The result is null when the field is
     * absent or empty.
     */
    @Override
    public Long getStatus() {
        Value propVal = super.get(Fields.STATUS);
        // The stored value is cast to Number, so a value of another type raises
        // ClassCastException; for example an int 2 and a long 2 both give 2L.
        return (propVal != null && propVal.getValue() != null)?((Number)propVal.getValue()).longValue():null;
    }

    @Override
    public void setStatus(Long data) {
        Value propVal;
        
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            // This setter stores statuses as long values, for example 3L for suspending.
            propVal = new ValueImpl(data.longValue());
        }
        
        super.put(Fields.STATUS, propVal);
    }

    @Override
    public Date getLastHeartbeat() {
        Value propVal = super.get(Fields.LAST_HEARTBEAT);
        // The stored value is cast to Date, so the field must hold a date value.
        return (propVal != null)?(Date)propVal.getValue():null;
    }

    @Override
    public void setLastHeartbeat(Date data) {
        Value propVal;
        
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.LAST_HEARTBEAT, propVal);
    }

    @Override
    public Integer getServerPort() {
        Value propVal = super.get(Fields.SERVER_PORT);
        // An absent port reads as 0, so an unset port and port 0 are indistinguishable.
        return (propVal == null?0:propVal.getIntValue());
    }

    @Override
    public void setServerPort(Integer data) {
        int port = 0;
        
        if (data != null) {
            port = data.intValue();
        }
        // A null argument is stored as port 0.
        super.put(Fields.SERVER_PORT, new ValueImpl(port));
    }
    
    public static class EBOInfo implements EBOPropertiesProvider {
        
        @Override
        public EBOProperties getEBOProperties() {
            // Passes the class, the SERVICE_NAME field id, null, and the DATAFIELDS list.
            return new EBOProperties(FailoverWhiteboardImpl.class, Fields.SERVICE_NAME, null, Arrays.asList(Fields.DATAFIELDS));
        }
    }
    public abstract static class Fields {
        
        public static final int REQUEST_ID = 1;
        public static final int CREATE_DATE = 3;
        public static final int LAST_MODIFIED_BY = 5;
        public static final int MODIFIED_DATE = 6;
        
        public static final int STATUS = 1436;
        public static final int SERVICE_NAME = 1434;
        public static final int SERVER_NAME = 1435;
        public static final int SERVER_PORT = 1439;
        public static final int LAST_HEARTBEAT = 1437;
        
        /**
         * The request id plus the five whiteboard fields; the date and modified-by ids above are
         * not listed.
         */
        public static final Integer[] DATAFIELDS = {
            REQUEST_ID, STATUS, SERVICE_NAME, SERVER_NAME, SERVER_PORT, LAST_HEARTBEAT
        };
    }
}
