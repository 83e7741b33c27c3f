/*
 * Wraps a deployment process type entry, including its process type and monitor type, stored in an
 * EntryBackedObjectImpl under the numeric IDs in Fields. The constructor puts an empty ValueImpl
 * under each of the eleven field IDs before any setter runs, so a new object already holds an
 * entry for every field. Getters cast the stored object to String, Date or Long and return null
 * only when the field has no entry. Setters replace the entry and store an empty ValueImpl for
 * null input. EBOInfo describes the class to EBOProperties with REQUEST_ID as the second argument
 * and a three-field DATAFIELDS list.
 */
package com.zaldetra.arsys.server.domain.ebo.spd.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.spd.DeploymentProcessType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

public class DeploymentProcessTypeImpl extends EntryBackedObjectImpl implements DeploymentProcessType
{
   private static final long serialVersionUID = 1L;

    /**
     * Only REQUEST_ID, PROCESS_TYPE and MONITOR_TYPE appear in DATAFIELDS. The other eight IDs are
     * prefilled and have accessors but are left out of the list given to EBOProperties.
     */
    public interface Fields
    {
        static final int REQUEST_ID = 1;
        static final int SUBMITTER = 2;
        static final int CREATE_DATE = 3;
        static final int ASSIGNED_TO = 4;
        static final int LAST_MODIFIED_BY = 5;
        static final int MODIFIED_DATE = 6;
        static final int STATUS = 7;
        static final int SHORT_DESCRIPTION = 8;
        static final int STATUS_HISTORY = 15;
        
        static final int PROCESS_TYPE = 49119;
        
        static final int MONITOR_TYPE = 49131;
        
        public static final Integer[] DATAFIELDS = {REQUEST_ID, PROCESS_TYPE, MONITOR_TYPE};
    }
    
    /**
     * populateProperties writes through super.put, so it runs only after the superclass
     * constructor has finished.
     */
    public DeploymentProcessTypeImpl()
    {
        super();
        populateProperties();
    }
    
    /**
     * Puts an empty ValueImpl under every ID in Fields, so each getter finds an entry and takes
     * its cast branch instead of the null return; a later setter call replaces the placeholder.
     */
    private void populateProperties()
    {
        super.put(Fields.REQUEST_ID, new ValueImpl());
        super.put(Fields.SUBMITTER, new ValueImpl());
        super.put(Fields.CREATE_DATE, new ValueImpl());
        super.put(Fields.ASSIGNED_TO, new ValueImpl());
        super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
        super.put(Fields.MODIFIED_DATE, new ValueImpl());
        super.put(Fields.STATUS, new ValueImpl());
        super.put(Fields.SHORT_DESCRIPTION, new ValueImpl());
        super.put(Fields.STATUS_HISTORY, new ValueImpl());
        super.put(Fields.PROCESS_TYPE, new ValueImpl());
        super.put(Fields.MONITOR_TYPE, new ValueImpl());
    }
    
    // get and set methods
    @Override
    public String getRequestID()
    {  
        // Casts the stored object to String, and a value of another type throws
        // ClassCastException. The other getters in this class follow the same shape with their own
        // types.
        Value propVal = super.get(Fields.REQUEST_ID);
        if (propVal  != null)
        {
            return (String)propVal.getValue();
        }
        return null;
    }

    @Override
    public void setRequestID(String data)
    {
        Value propVal;
        // Null becomes an empty ValueImpl, the same placeholder the constructor stores, so setting
        // null returns the field to its initial state. The other setters do the same.
        if(data == null)
        {
            propVal = new ValueImpl();
		}
        else
        {
            propVal = new ValueImpl(data);
		}
        super.put(Fields.REQUEST_ID, propVal);
	}

    @Override
    public String getSubmitter()
    { 
        Value propVal = super.get(Fields.SUBMITTER);
        if (propVal  != null)
        {
            return (String)propVal.getValue();
        }
        return null;
    }
        
    @Override
    public void setSubmitter(String data)
    {
        Value propVal;
        if(data == null)
        {
            propVal = new ValueImpl();
		}
        else
        {
            propVal = new ValueImpl(data);
		}
        super.put(Fields.SUBMITTER, propVal);
	}
            
    @Override
    public Date getCreateDate()
    { 
        Value propVal = super.get(Fields.CREATE_DATE);
        if (propVal  != null)
        {
        	return (Date) propVal.getValue();
        }
        return null;
    }
    
    @Override
	public void setCreateDate(Date data)
    { 
        Value propVal;
        if(data == null)
        {
            propVal = new ValueImpl();
		}
        else
        {
            propVal = new ValueImpl(data);
		}
        super.put(Fields.CREATE_DATE, propVal);
	}
                
    @Override
    public String getAssignedTo()
    { 
        Value propVal = super.get(Fields.ASSIGNED_TO);
        if (propVal  != null)
        {
        	return (String) propVal.getValue();
        }
        return null;
    }
    
    @Override
	public void setAssignedTo(String data)
	{ 
        Value propVal;
        if(data == null)
        {
            propVal = new ValueImpl();
		}
        else
        {
            propVal = new ValueImpl(data);
		}
        super.put(Fields.ASSIGNED_TO, propVal);
	}
                    
    @Override
    public String getLastModifiedBy()
	{ 
        Value propVal = super.get(Fields.LAST_MODIFIED_BY);
        if (propVal  != null)
        {
            return (String)propVal.getValue();
        }
        return null;
    }
    
    @Override
    public void setLastModifiedBy(String data)
    { 
        Value propVal;
        if(data == null)
        {
            propVal = new ValueImpl();
		}
        else
        {
            propVal = new ValueImpl(data);
		}
        super.put(Fields.LAST_MODIFIED_BY, propVal);
	}

    @Override
    public Date getModifiedDate()
    { 
        Value propVal = super.get(Fields.MODIFIED_DATE);
        if (propVal  != null)
        {
        	return (Date) propVal.getValue();
        }
        return null;
    }
    
    @Override
    public void setModifiedDate(Date data)
    { 
        Value propVal;
        if(data == null)
        {
            propVal = new ValueImpl();
		}
        else
        {
            propVal = new ValueImpl(data);
		}
        super.put(Fields.MODIFIED_DATE, propVal);
	}

    @Override
    public Long getStatus()
    { 
        Value propVal = super.get(Fields.STATUS);
        if (propVal  != null)
        {
            // Status is a Long in this class and is cast from the stored object, so a value stored
            // under STATUS as an Integer would throw ClassCastException here.
            return (Long)propVal.getValue();
        }
        return null;
    }
    
    @Override
    public void setStatus(Long data)
    { 
        Value propVal;
        if(data == null)
        {
            propVal = new ValueImpl();
		}
        else
        {
            // longValue selects the long overload of ValueImpl instead of passing the boxed Long.
            propVal = new ValueImpl(data.longValue());
		}
        super.put(Fields.STATUS, propVal);
	}

    @Override
    public String getShortDescription()
	{ 
        Value propVal = super.get(Fields.SHORT_DESCRIPTION);
        if (propVal  != null)
        {
        	return (String) propVal.getValue();
        }
        return null;
    }
    
    @Override
    public void setShortDescription(String data)
	{ 
        Value propVal;
        if(data == null)
        {
            propVal = new ValueImpl();
		}
        else
        {
            propVal = new ValueImpl(data);
		}
        super.put(Fields.SHORT_DESCRIPTION, propVal);
	}
                            
    @Override
    public String getStatusHistory()
	{ 
        Value propVal = super.get(Fields.STATUS_HISTORY);
        if (propVal  != null)
        {
        	return (String) propVal.getValue();
        }
        return null;
    }
    
    @Override
    public void setStatusHistory(String data)
    { 
        Value propVal;
        if(data == null)
        {
            propVal = new ValueImpl();
		}
        else
        {
            propVal = new ValueImpl(data);
		}
        super.put(Fields.STATUS_HISTORY, propVal);
	}

    @Override
    public String getProcessType()
	{ 
        Value propVal = super.get(Fields.PROCESS_TYPE);
        if (propVal  != null)
        {
        	return (String) propVal.getValue();
        }
        return null;
    }
    
    @Override
    public void setProcessType(String data)
    { 
        Value propVal;
        if(data == null)
        {
            propVal = new ValueImpl();
		}
        else
        {
            propVal = new ValueImpl(data);
		}
        super.put(Fields.PROCESS_TYPE, propVal);
	}

    @Override
    public String getMonitorType()
    { 
        Value propVal = super.get(Fields.MONITOR_TYPE);
        if (propVal  != null)
        {
            // This is the value that DeploymentProcessTypeServiceImpl.getMonitorTypes collects
            // from each matched entry.
            return (String)propVal.getValue();
        }
        return null;
    }
    
    @Override
    public void setMonitorType(String data)
    { 
        Value propVal;
        if(data == null)
        {
            propVal = new ValueImpl();
        }
        else
        {
            propVal = new ValueImpl(data);
        }
        super.put(Fields.MONITOR_TYPE, propVal);
    }
    
    public static class EBOInfo implements EBOPropertiesProvider
    {
        @Override
        public EBOProperties getEBOProperties()
        {
            // Creates a new EBOProperties on each call from this class, REQUEST_ID as the second
            // argument, null as the third, and DATAFIELDS wrapped by Arrays.asList as a fixed-size
            // list.
            return new EBOProperties(
                    DeploymentProcessTypeImpl.class,
                    Fields.REQUEST_ID,
                    null,
                    Arrays.asList(Fields.DATAFIELDS)
                );
        }
    }

}
