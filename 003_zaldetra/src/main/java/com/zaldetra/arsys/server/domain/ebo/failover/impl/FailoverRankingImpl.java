/*
 * Stores a failover ranking in an entry's field map, one Value per property under the ids in
 * Fields. The name is built from server name, port and service name rather than stored, and
 * EBOInfo hands these field ids to the entry-backed framework.
 */
package com.zaldetra.arsys.server.domain.ebo.failover.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverRanking;

import java.util.Arrays;

public class FailoverRankingImpl extends EntryBackedObjectImpl implements FailoverRanking {

    @Override
    public String getName() {
        // For example server "host1", port 7000 and service "svc" give "host1 7000 svc"; a missing
        // name appears as the text null through string concatenation.
        String ret = getServerName() + " " + getServerPort() + " " + getServiceName();
        return ret;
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

    @Override
    public Integer getServerPort() {
        Value propVal = super.get(Fields.SERVER_PORT);
        // An absent port reads as 0, so an unset port and port 0 cannot be told apart.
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

    @Override
    public Integer getRank() {
        Value propVal = super.get(Fields.RANK);
        // Unlike the port, an absent field or a NULL-typed value gives null, so a cleared rank
        // survives a set and get round trip.
        return (propVal != null && propVal.getDataType() != DataType.NULL)?propVal.getIntValue():null;
    }

    @Override
    public void setRank(Integer data) {
        Value value = null;
        
        if (data != null) {
            value = new ValueImpl(data.intValue());
        } else {
            value = new ValueImpl();
        }
        super.put(Fields.RANK, value);
    }


    public static class EBOInfo implements EBOPropertiesProvider {
        
        @Override
        public EBOProperties getEBOProperties() {
            // Passes the class, the SERVICE_NAME field id, null, and the DATAFIELDS list.
            return new EBOProperties(FailoverRankingImpl.class, Fields.SERVICE_NAME, null, Arrays.asList(Fields.DATAFIELDS));
        }
    }
    public abstract static class Fields {
        
        public static final int REQUEST_ID = 1;
        public static final int CREATE_DATE = 3;
        public static final int LAST_MODIFIED_BY = 5;
        public static final int MODIFIED_DATE = 6;
        
        public static final int SERVICE_NAME = 1440;
        public static final int SERVER_NAME = 1441;
        public static final int SERVER_PORT = 1442;
        public static final int RANK = 1443;
        
        /**
         * Only the request id and the four ranking fields; the date and modified-by ids above are
         * not listed.
         */
        public static final Integer[] DATAFIELDS = {
            REQUEST_ID, SERVICE_NAME, SERVER_NAME, SERVER_PORT, RANK
        };
    }
}
