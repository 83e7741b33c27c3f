/*
 * Holds one monitor record as Value objects stored under integer field ids in the map inherited
 * from EntryBackedObjectImpl. Each setter wraps its argument in a ValueImpl for super.put, and
 * each getter casts the payload it gets back from super.get. The constructor pre-fills thirteen
 * ids with empty values before any setter runs. Numeric payloads are read with fixed types: status
 * as Long, rank and RMI port as Integer, and deployment mode and utility-run as Integer compared
 * with class constants. EBOInfo passes the class, MONITOR_ID and DATAFIELDS to EBOProperties.
 */
package com.zaldetra.arsys.server.domain.ebo.spd.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.spd.Monitor;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

public class MonitorImpl extends EntryBackedObjectImpl implements Monitor 
{
	private static final long serialVersionUID = 1L;
	public static String MONITOR_TYPE_ARSERVER="ARServer";
	
	/**
	 * Stored MONITOR_DEPLOYMENT_MODE value that isManualDeploymentMode reads as true.
	 */
	private static final int MONITOR_DEPLOYMENT_MODE_MANUAL = 1;
	/**
	 * Stored UTILITY_RUN_NEEDED value that isDeploymentUtilityRunNeeded reads as true: 0 means a
	 * run is needed, and any other number means it is not.
	 */
	private static final int MONITOR_UTILITY_RUN_TRUE = 0;
	public static final int DEPLOY_NOW_YES = 1;
	public static final int MONITOR_DEPLOYMENT_MODE_AUTOMATIC = 0;
	
	/**
	 * Runs populateProperties so those ids have an entry from construction onward.
	 */
	public MonitorImpl()
	{ populateProperties(); }
	
	/**
	 * Writes an empty ValueImpl under each of thirteen ids; MONITOR_ID, PASSWORD,
	 * MONITOR_DEPLOYMENT_MODE, DEPLOY_NOW, ENV_ID, UTILITY_RUN_NEEDED and VERSION are left unset.
	 */
	private void populateProperties()
	{
		 super.put( Fields.REQUEST_ID, new ValueImpl() );
		 super.put( Fields.SUBMITTER, new ValueImpl() );
		 super.put( Fields.CREATE_DATE, new ValueImpl() );
		 super.put( Fields.ASSIGNED_TO, new ValueImpl() );
		 super.put( Fields.LAST_MODIFIED_BY, new ValueImpl() );
		 super.put( Fields.MODIFIED_DATE, new ValueImpl() );
		 super.put( Fields.STATUS, new ValueImpl() );
		 super.put( Fields.SHORT_DESCRIPTION, new ValueImpl() );
	     super.put( Fields.STATUS_HISTORY, new ValueImpl() );	
		 super.put( Fields.HOST_NAME, new ValueImpl() );		 
		 super.put( Fields.RANK, new ValueImpl() );		 
		 super.put( Fields.MONITOR_TYPE, new ValueImpl() );
		 super.put( Fields.MONITOR_RMI_PORT, new ValueImpl() );
	}
	
	@Override
	public String getRequestID() 
	{
		Value propVal = super.get( Fields.REQUEST_ID );
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
    }

	@Override
	public void setRequestID(String data) 
	{
		Value propVal;
		// A null argument stores an empty ValueImpl, so REQUEST_ID is written on every call.
		if ( data == null )
		{ propVal = new ValueImpl(); }
		else 
		{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.REQUEST_ID, propVal );
    }

	@Override
	public String getSubmitter() 
	{
		Value propVal = super.get( Fields.SUBMITTER );
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
    }

	@Override
	public void setSubmitter(String data) 
	{
		Value propVal;
		
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else 
		{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.SUBMITTER, propVal );
	}

	@Override
	public Date getCreateDate() 
	{
		Value propVal = super.get( Fields.CREATE_DATE );

        if ( propVal != null )
        { return( Date )propVal.getValue(); }

        return( null );
    }

	@Override
	public void setCreateDate(Date data) 
	{
		Value propVal;
		
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else
		{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.CREATE_DATE, propVal );
	}

	@Override
	public String getAssignedTo() 
	{
		Value propVal = super.get( Fields.ASSIGNED_TO );
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
    }
	

	@Override
	public void setAssignedTo(String data) 
	{
		Value propVal;
		
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else
		{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.ASSIGNED_TO, propVal );
	}

	@Override
	public String getLastModifiedBy() 
	{
		Value propVal = super.get( Fields.LAST_MODIFIED_BY );
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
    }
	

	@Override
	public void setLastModifiedBy(String data) 
	{
		Value propVal;
		
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else
		{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.LAST_MODIFIED_BY, propVal );
	}

	@Override
	public Date getModifiedDate() 
	{
		Value propVal = super.get( Fields.MODIFIED_DATE );
	
	    if ( propVal != null )
	    { return( Date )propVal.getValue(); }
	
	    return( null );
	}

	@Override
	public void setModifiedDate(Date data) 
	{
		Value propVal;
		
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else
		{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.MODIFIED_DATE, propVal );
	}

	@Override
	public Long getStatus() 
	{
		// The cast requires a Long payload, matching setStatus, which wraps a primitive long; an
		// Integer stored under STATUS would raise ClassCastException.
		Value propVal = super.get( Fields.STATUS );

	    if ( propVal != null )
	    { return( Long )propVal.getValue(); }

	    return( null );
	}

	@Override
	public void setStatus(Long data) 
	{
		Value propVal;
		
		// Null stores an empty ValueImpl; any other value is unboxed with longValue() before
		// wrapping.
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else
		{ propVal = new ValueImpl( data.longValue() ); }
    	
        super.put( Fields.STATUS, propVal );
	}	

	@Override
	public String getShortDescription() 
	{
		Value propVal = super.get( Fields.SHORT_DESCRIPTION );
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
    }

	@Override
	public void setShortDescription(String data) 
	{
		Value propVal;
		
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else
		{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.SHORT_DESCRIPTION, propVal );
	}

	@Override
	public String getStatusHistory() 
	{
		Value propVal = super.get( Fields.STATUS_HISTORY );
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
	}

	@Override
	public void setStatusHistory(String data) 
	{
		Value propVal;
		
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else
		{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.STATUS_HISTORY, propVal );
	}

	@Override
	public String getHostName() 
	{
		Value propVal = super.get( Fields.HOST_NAME );
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
    }

	@Override
	public void setHostName(String data) 
	{
		Value propVal;
		
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else
		{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.HOST_NAME, propVal );
	}

	@Override
	public Integer getRank() 
	{
		// The payload is cast to Integer, matching setRank, which unboxes with intValue() before
		// wrapping.
		Value propVal = super.get( Fields.RANK );
		
        if ( propVal != null )
        { return( Integer )propVal.getValue(); }
        
        return null;
	}

	@Override
	public void setRank(Integer data) 
	{
		Value propVal;
		
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else
		{ propVal = new ValueImpl( data.intValue() ); }
    	
        super.put( Fields.RANK, propVal );
	}

	@Override
	public String getMonitorType() 
	{
		Value propVal = super.get( Fields.MONITOR_TYPE );
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
	}

	@Override
	public void setMonitorType(String data) 
	{
		Value propVal;
		
		if ( data == null )
    	{ propVal = new ValueImpl(); }
		else
		{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.MONITOR_TYPE, propVal );
	}

	/**
	 * Returns port 0 when no Value, or an empty one, is stored under MONITOR_RMI_PORT.
	 */
	@Override
	public int getRMIPort() 
	{
		Value propVal = super.get( Fields.MONITOR_RMI_PORT );
		if ( propVal != null && propVal.getValue() != null )
        { return( Integer )propVal.getValue(); }
		
		return 0;
	}

	@Override
	public String getPassword() 
	{
		// PASSWORD is not pre-filled by the constructor, so null is returned until a Value is put
		// under id 123.
		Value propVal = super.get( Fields.PASSWORD );
		if (propVal != null)
		{ return (String) propVal.getValue(); }
		
		return null;
	}
	
	/**
	 * Pairs with getRMIPort despite the different name; both use MONITOR_RMI_PORT.
	 */
	@Override
	public void setMonitorRMIPort(int data)
	{ 
		Value propVal = new ValueImpl( data );
		super.put( Fields.MONITOR_RMI_PORT, propVal);
	}

	@Override
	public boolean isManualDeploymentMode() 
	{
		Value propVal = super.get( Fields.MONITOR_DEPLOYMENT_MODE );
		if ( propVal != null )
		{ 
			// The null check on the payload comes before the Integer cast and unboxing, so an
			// empty Value gives false instead of a NullPointerException; only 1 gives true, so 0
			// gives false.
			if(propVal.getValue() != null && (Integer)propVal.getValue() == MONITOR_DEPLOYMENT_MODE_MANUAL)
				return true;
			else 
				return false;
		}
		return false;
	}
	
	@Override
	public String getMonitorID() 
	{
		// MONITOR_ID here is 179, a different number from the MONITOR_ID id in
		// DeploymentStatusImpl.
		Value propVal = super.get( Fields.MONITOR_ID );
		 if ( propVal != null )
        { return( String )propVal.getValue(); }

		 return null;
	}
	
	@Override
	public void setMonitorID(String data)
	{
		Value propVal;
		if ( data == null )
		{ propVal = new ValueImpl(); }
		else 
		{ propVal = new ValueImpl( data ); }
	
		
		super.put( Fields.MONITOR_ID, propVal );
	}

	@Override
	public String getMonitorVersion() 
	{
		// VERSION is not pre-filled by the constructor, so null is returned until
		// setMonitorVersion or other code stores it.
		Value propVal = super.get( Fields.VERSION );
		 if ( propVal != null )
		 { return( String )propVal.getValue(); }

		 return null;
	}

	@Override
	public void setMonitorVersion(String data)
	{
		Value propVal;
		if ( data == null )
		{ propVal = new ValueImpl(); }
		else 
		{ propVal = new ValueImpl( data ); }
	
		
		super.put( Fields.VERSION, propVal );
	}
	
	public static class EBOInfo implements EBOPropertiesProvider 
	{
        @Override
        public EBOProperties getEBOProperties()
        {
            // Builds a new EBOProperties on each call from this class, MONITOR_ID, a null third
            // argument and the DATAFIELDS array wrapped by Arrays.asList.
            return new EBOProperties(MonitorImpl.class, 
        			Fields.MONITOR_ID,
                    null,
        		Arrays.asList( Fields.DATAFIELDS ) );
        }
    }

	@Override
	public boolean isDeploymentUtilityRunNeeded() 
	{
		Value propVal = super.get( Fields.UTILITY_RUN_NEEDED );
		if ( propVal != null )
		{ 		
			// Uses the same null-before-cast guard as isManualDeploymentMode, but true comes from
			// MONITOR_UTILITY_RUN_TRUE, which is 0; a stored 1 gives false.
			if(propVal.getValue() != null && (Integer)propVal.getValue() == MONITOR_UTILITY_RUN_TRUE)
				return true;
			else 
				return false;
		}
		return false;
	}

	public interface Fields 
	{
		int REQUEST_ID = 1;
		int SUBMITTER = 2;
		int CREATE_DATE = 3;
		int ASSIGNED_TO = 4;
		int LAST_MODIFIED_BY = 5;
		int MODIFIED_DATE = 6;
		int STATUS = 7;
		int SHORT_DESCRIPTION = 8;
		int STATUS_HISTORY = 15;
		int MONITOR_ID = 179;
		/**
		 * HOST_NAME and MONITOR_TYPE use the same ids, 49115 and 49131, as MACHINE_NAME and
		 * MONITOR_TYPE in DeploymentStatusImpl.
		 */
		int HOST_NAME = 49115;
		int RANK = 49117;
		int MONITOR_TYPE = 49131;
		int MONITOR_RMI_PORT = 49132;
		int PASSWORD = 123;
		int MONITOR_DEPLOYMENT_MODE = 49145;
		int DEPLOY_NOW = 49146;
		int ENV_ID = 49159;
		int UTILITY_RUN_NEEDED = 49160;
		int VERSION = 49161;
		

        /**
         * Ids passed to EBOProperties by EBOInfo; SUBMITTER, CREATE_DATE, ASSIGNED_TO,
         * MODIFIED_DATE, STATUS, SHORT_DESCRIPTION, STATUS_HISTORY, DEPLOY_NOW and ENV_ID are not
         * in this list.
         */
        Integer[] DATAFIELDS = new Integer[]{ 
        		REQUEST_ID,
        		MONITOR_ID,
                HOST_NAME,
                RANK,
                LAST_MODIFIED_BY,
                MONITOR_TYPE,
                MONITOR_RMI_PORT,
                PASSWORD,
                MONITOR_DEPLOYMENT_MODE,
                UTILITY_RUN_NEEDED,
                VERSION
        };
	}
	
}
