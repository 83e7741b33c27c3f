/*
 * Keeps one deployment status record as Value objects stored under integer field ids in the map
 * inherited from EntryBackedObjectImpl. Each setter wraps its argument in a ValueImpl and calls
 * super.put, and each getter calls super.get and casts the payload back to the expected type. Text
 * and date setters store an empty ValueImpl for null. The int and boolean getters fall back to 0
 * or false when nothing is stored. Flags use two encodings: retry is kept as a boolean, while
 * ranking, dependent-processed and manual-signal are kept as the integers 1 and 0. The nested
 * EBOInfo hands the class, DEPLOYMENT_ID and the DATAFIELDS list to EBOProperties.
 */
package com.zaldetra.arsys.server.domain.ebo.spd.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

public class DeploymentStatusImpl extends EntryBackedObjectImpl implements com.zaldetra.arsys.domain.spd.DeploymentStatus
{
	/**
	 * Value written under GOT_MANUAL_SIGNAL by setManuallySignaled(true), and the only stored
	 * number isManuallySignaled reads as true; false writes 0.
	 */
	public final static int MANUALLY_SIGNALED = 1;
	private static final long serialVersionUID = 1L;
	
    /**
     * Pairs each status with a numeric code and a display label; the codes run from 0 to 15, but
     * no constant holds 3.
     */
    enum DeploymentStatus
    {
       NOT_READY                 (0,"Not Ready"),
       PENDING_DOWNLOAD          (1,"Pending Download"),
       DOWNLOADING               (2,"Downloading"),
       DOWNLOAD_FAILED           (4,"Download Failed"),
       DEPLOYMENT_SUCCESS        (5,"Deployment Success"),
       DEPLOYMENT_FAILED         (6,"Deployment Failed"),
       PENDING_ROLLBACK          (7,"Pending Rollback"),
       ROLLBACK_SUCCESS          (8,"Rollback Success"),
       ROLLBACK_FAILED           (9,"Rollback Failed"),
       SKIPPED                   (10,"Skipped"),
       USER_CANCELLED            (11,"User Cancelled"),
       TIMED_OUT                 (12,"Times Out"),
       MONITOR_UNREACHABLE       (13,"Monitor Unreachable"),
       WAITING_FOR_MANUAL_SIGNAL (14, "Waiting for Manual Signal"),
	   WAITING_FOR_UTILITY_RUN   (15, "Waiting for Utility Run");

    	Integer value=null;
    	String statusString=null;
    	private DeploymentStatus(Integer value, String s)
    	{this.statusString=s; this.value=value; }
        public Integer getValue(){ return value;}
		public String getStatusString() { return statusString;  }
    	/**
    	 * Scans values() in declaration order and returns the label of the first constant whose
    	 * code matches; a code that no constant holds, such as 3 or 16, falls through the loop to
    	 * the empty string.
    	 */
    	public static String getStatusString(Integer value)
    	{for (DeploymentStatus enumVal : DeploymentStatus.values())
    		if (enumVal.getValue()==value)
    			return enumVal.getStatusString();
    		return "";}
    }
    
	
	/**
	 * Integer ids under which each property is kept in the inherited map; a getter and its setter
	 * must use the same id.
	 */
	public interface Fields
	{
		int REQUEST_ID = 1;
		int CREATE_DATE = 3;
		int LAST_MODIFIED_BY = 5;
		int MODIFIED_DATE = 6;
		int STATUS = 7;
		/**
		 * MONITOR_ID below is 49150, a different number from the MONITOR_ID id used by
		 * MonitorImpl.
		 */
		int DEPLOYMENT_ID = 49102;
		int STATUS_REASON = 49107;
		int MACHINE_NAME = 49115;
		int MONITOR_TYPE = 49131;
		int DEPENDENT_PROCESSED = 49144;
		int READY_FOR_RANKING = 49143;
		int GOT_MANUAL_SIGNAL = 49147;
		int BACKUP_STATUS = 49148;
		int MONITOR_ID = 49150;
		int RETRY_DEPLOYMENT_ID = 49156;
		int BACKUP_EXISTS = 49157;

        /**
         * Ids that EBOInfo passes to EBOProperties; CREATE_DATE, LAST_MODIFIED_BY,
         * RETRY_DEPLOYMENT_ID and BACKUP_EXISTS are written by this class but are not in this
         * list.
         */
        Integer[] DATAFIELDS = new Integer[]{ 
        		REQUEST_ID,
        		DEPLOYMENT_ID,
                STATUS,
                STATUS_REASON,
                MACHINE_NAME,
                MONITOR_TYPE,
                DEPENDENT_PROCESSED,
                READY_FOR_RANKING,
                MODIFIED_DATE,
                GOT_MANUAL_SIGNAL,
                BACKUP_STATUS,
                MONITOR_ID
        };
	}
	
    @Override
    public String getRequestID()
    {
    	// Returns null when super.get finds no Value; otherwise the payload is cast to String, so
    	// a non-String payload under REQUEST_ID raises ClassCastException.
    	Value propVal = super.get( Fields.REQUEST_ID );
    	
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
    }
    
    @Override
    public void setRequestID( String data )
    {
    	Value propVal;
    	
    	// A null argument still writes an empty ValueImpl instead of skipping the put, so
    	// REQUEST_ID is written on every call.
    	if ( data == null )
    	{ propVal = new ValueImpl(); }
    	else 
    	{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.REQUEST_ID, propVal );
    }
    
    @Override
    public Date getCreateDate()
    {
        // The cast requires a Date payload under CREATE_DATE; a missing Value gives null.
        Value propVal = super.get( Fields.CREATE_DATE );

        if ( propVal != null )
        { return( Date )propVal.getValue(); }

        return( null );
    }
    
    @Override
    public void setCreateDate( Date data )
    {
    	Value propVal;
    	
    	// Same null handling as setRequestID: an empty ValueImpl is stored for null.
    	if ( data == null )
    	{ propVal = new ValueImpl(); }
    	else
    	{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.CREATE_DATE, propVal );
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
    public void setLastModifiedBy( String data )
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
    public void setModifiedDate( Date data )
    {
    	Value propVal;
    	
    	if ( data == null )
    	{ propVal = new ValueImpl(); }
    	else
    	{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.MODIFIED_DATE, propVal );
    }
    
	@Override
	public int getStatus() 
	{
		Value propVal = super.get(Fields.STATUS);
		
		// Returns 0 when no Value, or an empty one, is stored under STATUS.
		if (propVal != null && propVal.getValue() != null) 
		{ return (Integer) propVal.getValue(); }
		
		return 0;
	}
	
	@Override
	public void setStatus(int data) 
	{
		// Writes the int through ValueImpl's int constructor; getStatus reads it back with an
		// Integer cast.
		Value propVal = new ValueImpl(data);		
		super.put(Fields.STATUS, propVal);
	}
	
	@Override
	public void setRetryDeployment(boolean retry)
	{
		// Stored as a boolean payload, unlike the 1/0 integers used for ranking,
		// dependent-processed and manual-signal, so getRetryDeployment casts to Boolean.
		Value propVal = new ValueImpl(retry);
		super.put(Fields.RETRY_DEPLOYMENT_ID, propVal);
	}
	
	@Override
	public boolean getRetryDeployment() 
	{
		Value propVal = super.get(Fields.RETRY_DEPLOYMENT_ID);
		// Returns false when no Value, or an empty one, is stored under RETRY_DEPLOYMENT_ID.
		if (propVal != null && propVal.getValue() != null) 
		{ return (Boolean) propVal.getValue(); }
		return false;
	}
	
	@Override
	public String getDeploymentID()
	{
		Value propVal = super.get(Fields.DEPLOYMENT_ID);
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
	}

	@Override
	public void setDeploymentID(String data)
	{
    	Value propVal;
    	if ( data == null )
    	{ propVal = new ValueImpl(); }
    	else 
    	{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.DEPLOYMENT_ID, propVal );
	}
	
	@Override
	public String getStatusReason() 
	{
		Value propVal = super.get(Fields.STATUS_REASON);
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
	}
	
	@Override
	public void setStatusReason(String data)
	{
    	Value propVal;
    	if ( data == null )
    	{ propVal = new ValueImpl(); }
    	else 
    	{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.STATUS_REASON, propVal );
	}

	@Override
    public String getMachineName()
    {
		Value propVal = super.get(Fields.MACHINE_NAME);
		
        if ( propVal != null )
        { return( String )propVal.getValue(); }

        return( null );
    }
	
	@Override
    public void setMachineName(String data)
    {
    	Value propVal;
    	if ( data == null )
    	{ propVal = new ValueImpl(); }
    	else 
    	{ propVal = new ValueImpl( data ); }
    	
        super.put( Fields.MACHINE_NAME, propVal );
    }
	
	@Override
	public String getMonitorType()
	{
		Value propVal = super.get(Fields.MONITOR_TYPE);
		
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
	 * Supplies the EBOProperties description for this class.
	 */
	public static class EBOInfo implements EBOPropertiesProvider
    {
        @Override
        public EBOProperties getEBOProperties()
        {
            // Builds a new EBOProperties on each call from this class, DEPLOYMENT_ID, a null third
            // argument and the DATAFIELDS array wrapped by Arrays.asList.
            return new EBOProperties(DeploymentStatusImpl.class,
                    Fields.DEPLOYMENT_ID,
                    null,
            Arrays.asList( Fields.DATAFIELDS ) );
        }
    }

	@Override
	public void setReadyForRanking(boolean readyForRanking) 
	{
		// true is written as 1 and false as 0, the encoding isReadyForRanking expects.
		Value propValue = readyForRanking ? new ValueImpl(1) : new ValueImpl(0);
        super.put( Fields.READY_FOR_RANKING, propValue );
	}

	@Override
	public boolean isReadyForRanking() 
	{
		Value propVal = super.get(Fields.READY_FOR_RANKING);
        if ( propVal != null )
        { 
        	// Only a stored 1 reads as true; any other number, such as 0 or 2, reads as false.
        	if(propVal.getIntValue() == 1)
        		return true;
        	else 
        		return false;
        }

        return false;
	}

	@Override
	public void setDependentProcessed(boolean dependentProcessed) 
	{
		// Same 1/0 encoding as setReadyForRanking.
		Value propValue = dependentProcessed ? new ValueImpl(1) : new ValueImpl(0);
		super.put( Fields.DEPENDENT_PROCESSED, propValue );
	}

	@Override
	public boolean isDependentProcessed() 
	{
		Value propVal = super.get(Fields.DEPENDENT_PROCESSED);
        if ( propVal != null )
        { 
        	// Only a stored 1 reads as true, so a value of 2 written elsewhere would read as
        	// false.
        	if(propVal.getIntValue() == 1)
        		return true;
        	else 
        		return false;
        }
        
        return false;
	}

	@Override
	public boolean isManuallySignaled() 
	{
		Value propVal = super.get(Fields.GOT_MANUAL_SIGNAL);
        if ( propVal != null )
        { 
        	// Compares with MANUALLY_SIGNALED, the same constant that setManuallySignaled writes
        	// for true.
        	if(propVal.getIntValue() == MANUALLY_SIGNALED)
        		return true;
        	else 
        		return false;
        }
        
        return false;
	}

	@Override
	public void setManuallySignaled(boolean manuallySignaled) 
	{
		// true writes MANUALLY_SIGNALED (1) and false writes 0.
		Value propValue = manuallySignaled ? 
			new ValueImpl(MANUALLY_SIGNALED) : new ValueImpl(0);
			super.put(Fields.GOT_MANUAL_SIGNAL, propValue);
	}

	@Override
	public int getBackupStatus() 
	{
        Value propVal = super.get(Fields.BACKUP_STATUS);
        // Falls back to 0 when no Value, or one with a null payload, is stored under
        // BACKUP_STATUS.
        if ( propVal != null && propVal.getValue() != null )
        { return ((Integer)propVal.getValue()).intValue(); }
        
        return 0;
	}

	@Override
	public void setBackupStatus(int data) 
	{
		Value propVal= new ValueImpl(data);
		super.put(Fields.BACKUP_STATUS, propVal);
	}

	/**
	 * Stores an empty ValueImpl under BACKUP_STATUS instead of a number, unlike
	 * setBackupStatus(0).
	 */
	@Override
	public void resetBackupStatus() 
	{ super.put(Fields.BACKUP_STATUS, new ValueImpl()); }

	@Override
	public String getMonitorID() 
	{
		 // Reads id 49150; a missing Value gives null.
		 Value propVal = super.get( Fields.MONITOR_ID );
		 if ( propVal != null )
        { return( String )propVal.getValue(); }
		 
		 return null;
	}

	@Override
	public void setMonitorID(String monitorID) 
	{
		Value propVal;
    	
    	if ( monitorID == null )
    	{ propVal = new ValueImpl(); }
    	else 
    	{ propVal = new ValueImpl( monitorID ); }
    	
        super.put( Fields.MONITOR_ID, propVal );
	}

	/**
	 * Writes an empty ValueImpl under BACKUP_EXISTS, the only place this class touches that id.
	 */
	@Override
	public void resetBackupExists() 
	{ super.put(Fields.BACKUP_EXISTS, new ValueImpl());
	}
}
