/*
 * Holds a twenty-property statistics record as typed values over the inherited entry map, keyed by
 * the Fields ids. The constructor seeds every id with a no-argument ValueImpl, so each key has an
 * entry before any setter runs. Each setter wraps its argument in a new ValueImpl and puts it
 * under its key, using the no-argument form for null. Getters cast the stored object to the
 * property's type without converting it. compareTo orders records by elapsed time, so collections
 * of them can be sorted by duration.
 */
package com.zaldetra.arsys.server.domain.ebo.serverstatistics.impl;

import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.serverstatistics.ServerStatisticsLongestApi;

import java.util.Date;

/**
 * Implements interface to ServerStatisticsLongestApi.
 * 
 */
public class ServerStatisticsLongestApiImpl extends EntryBackedObjectImpl implements ServerStatisticsLongestApi
{

    /**
     * Define fields for ServerStatisticsLongestApi
     */
    public static abstract class Fields
    {

        /** Request Indentifier **/
        public static final int REQUEST_ID = 1;

        /** Submitter **/
        public static final int SUBMITTER         = 2;

        /** Date Created **/
        public static final int CREATE_DATE       = 3;

        /** Assigned To **/
        public static final int ASSIGNED_TO       = 4;

        /** Last User Modified **/
        public static final int LAST_MODIFIED_BY  = 5;

        /** Modified Date **/
        public static final int MODIFIED_DATE     = 6;

        /** Status **/
        public static final int STATUS            = 7;

        /** Server Name **/
        public static final int SERVER_NAME       = 8;

        /** Status History **/
        public static final int STATUS_HISTORY    = 15;

        /** Start Time **/
        public static final int START_TIME        = 1400;

        /** Elapsed Time **/
        public static final int ELAPSED_TIME      = 1401;

        /** User **/
        public static final int USER              = 1402;

        /** API Name **/
        public static final int API_NAME          = 1403;

        /** RPC ID **/
        public static final int RPC_ID            = 1404;

        /** Thread ID **/
        public static final int THREAD_ID         = 1405;

        /** Client Type **/
        public static final int CLIENT_TYPE       = 1406;

        /** Parameters **/
        public static final int PARAMETERS        = 1407;

        /** Result Code **/
        public static final int RESULT_CODE       = 1409;

        /** Extended Data **/
        public static final int EXTENDED_DATA     = 1410;

        /** Queue Delay Time **/
        public static final int QUEUE_DELAY       = 1411;
    }

    /**
     * Creates a new ServerStatisticsLongestApiImpl.
     */
    public ServerStatisticsLongestApiImpl()
    {
        // Runs before any setter can be called, so a fresh object already has an entry for all
        // twenty field ids.
        populateProperties();
    }

    /**
     * Puts one no-argument ValueImpl per Fields constant, twenty in all; a constant added to
     * Fields without a matching put here has no entry until its setter runs, and its getter takes
     * the null branch.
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
        super.put( Fields.SERVER_NAME, new ValueImpl() );
        super.put( Fields.STATUS_HISTORY, new ValueImpl() );
        super.put( Fields.START_TIME, new ValueImpl() );
        super.put( Fields.ELAPSED_TIME, new ValueImpl() );
        super.put( Fields.USER, new ValueImpl() );
        super.put( Fields.API_NAME, new ValueImpl() );
        super.put( Fields.RPC_ID, new ValueImpl() );
        super.put( Fields.THREAD_ID, new ValueImpl() );
        super.put( Fields.CLIENT_TYPE, new ValueImpl() );
        super.put( Fields.PARAMETERS, new ValueImpl() );
        super.put( Fields.RESULT_CODE, new ValueImpl() );
        super.put( Fields.EXTENDED_DATA, new ValueImpl() );
        super.put( Fields.QUEUE_DELAY, new ValueImpl() );
    }

    @Override
    public String getRequestID()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.REQUEST_ID );
        // The cast is checked only at run time: a non-String object stored under REQUEST_ID makes
        // this getter throw ClassCastException.
        return propVal != null ? (String) propVal.getValue() : null;
    }

    @Override
    public void setRequestID( String data )
    {
        // Null input keeps the key present with a no-argument ValueImpl, the same state the
        // constructor leaves, rather than skipping the put.
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.REQUEST_ID, propVal );
    }

    @Override
	public String getSubmitter()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.SUBMITTER );
        
        // Returns null only when no entry exists for SUBMITTER; otherwise whatever getValue()
        // holds is cast to String.
        return propVal != null ? (String) propVal.getValue() : null;
	}

    @Override
	public void setSubmitter( String data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.SUBMITTER, propVal );
	}

    @Override
	public Date getCreateDate()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.CREATE_DATE );
        // Java allows casting a null reference, so no separate check on getValue() is needed
        // before the Date cast.
        return propVal != null ? (Date)propVal.getValue() : null;
    }

    @Override
	public void setCreateDate( Date data )
    {
        // A non-null Date goes to the ValueImpl constructor chosen for its static type; null
        // becomes the no-argument form.
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.CREATE_DATE, propVal );
    }

    @Override
	public String getAssignedTo()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.ASSIGNED_TO );
        return propVal != null ? (String)propVal.getValue() : null;
    }

    @Override
	public void setAssignedTo( String data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.ASSIGNED_TO, propVal );
    }

    @Override
	public String getLastModifiedBy()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.LAST_MODIFIED_BY );
        // Same lookup as the other String getters, written as if/else instead of a ternary.
        if( propVal != null )
             return (String)propVal.getValue();
            else
             return null;
    }

    @Override
	public void setLastModifiedBy( String data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.LAST_MODIFIED_BY, propVal );
    }

    @Override
	public Date getModifiedDate()
    {
        // The Date cast assumes MODIFIED_DATE was set through setModifiedDate or left as the
        // constructor's empty value.
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.MODIFIED_DATE );
        if( propVal != null )
             return (Date)propVal.getValue();
            else
             return null;
    }

    @Override
	public void setModifiedDate( Date data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.MODIFIED_DATE, propVal );
    }

    @Override
	public Long getStatus()
    {
        // The Long cast pairs with setStatus, which builds its value from data.longValue(); the
        // other numeric properties here use Integer instead.
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.STATUS );
        if( propVal != null )
            return (Long)propVal.getValue();
           else
            return null;
    }

    @Override
	public void setStatus( Long data )
    {
        // The Long is unboxed only after the null check, so null never reaches the ValueImpl(long)
        // path.
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data.longValue() );
        super.put( ServerStatisticsLongestApiImpl.Fields.STATUS, propVal );
    }

    @Override
	public String getServerName()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.SERVER_NAME );
        if( propVal != null )
            return (String)propVal.getValue();
           else
            return null;
    }

    @Override
	public void setServerName( String data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.SERVER_NAME, propVal );
    }

    @Override
	public String getStatusHistory()
    {
        // STATUS_HISTORY is kept as a String here; any other stored type fails the cast.
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.STATUS_HISTORY );
        if( propVal != null )
            return (String)propVal.getValue();
           else
            return null;
    }

    @Override
	public void setStatusHistory( String data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.STATUS_HISTORY, propVal );
    }

    @Override
	public Date getStartTime()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.START_TIME );
        // Returns null only when START_TIME has no entry; otherwise the stored object is cast to
        // Date.
        return propVal != null ? (Date)propVal.getValue() : null;
    }

    @Override
	public void setStartTime( Date data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.START_TIME, propVal );
    }

    @Override
	public Integer getElapsedTime()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.ELAPSED_TIME );
        // compareTo reads elapsed time through this getter, so the value stored here decides the
        // order of records.
        return propVal != null ? (Integer) propVal.getValue() : null;
    }

    @Override
	public void setElapsedTime( Integer data )
    {
        // intValue() runs only on non-null input; null keeps the key with a no-argument ValueImpl.
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data.intValue() );
        super.put( ServerStatisticsLongestApiImpl.Fields.ELAPSED_TIME, propVal );
    }

    @Override
	public String getUser()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.USER );
        if( propVal != null )
            return (String)propVal.getValue();
           else
            return null;
    }

    @Override
	public void setUser( String data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.USER, propVal );
    }

    @Override
	public String getAPIName()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.API_NAME );
        if( propVal != null )
            return (String)propVal.getValue();
           else
            return null;
    }

    @Override
	public void setAPIName( String data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.API_NAME, propVal );
    }

    @Override
	public Integer getRPCID()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.RPC_ID );
        // RPC_ID, THREAD_ID, RESULT_CODE, QUEUE_DELAY and ELAPSED_TIME are all read back as
        // Integer, matching setters that store int values.
        return propVal != null ? (Integer) propVal.getValue() : null;
    }

    @Override
	public void setRPCID( Integer data )
    {
        // Same null handling as the other Integer setters: null gives a no-argument ValueImpl,
        // otherwise the unboxed int is stored.
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data.intValue() );
        super.put( ServerStatisticsLongestApiImpl.Fields.RPC_ID, propVal );
    }

    @Override
	public Integer getThreadID()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.THREAD_ID );
        // Returns null only when THREAD_ID has no entry; otherwise its value is cast to Integer.
        return propVal != null ? (Integer)propVal.getValue() : null;
    }

    @Override
	public void setThreadID( Integer data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data.intValue() );
        super.put( ServerStatisticsLongestApiImpl.Fields.THREAD_ID, propVal );
    }

    @Override
	public String getClientType()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.CLIENT_TYPE );
        // CLIENT_TYPE is held as text; whatever String the setter received is returned unchanged.
        if( propVal != null )
            return (String)propVal.getValue();
           else
            return null;
    }

    @Override
	public void setClientType( String data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.CLIENT_TYPE, propVal );
    }

    @Override
	public String getParameters()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.PARAMETERS );
        // PARAMETERS is held as one String; this class does no parsing or splitting of it.
        if( propVal != null )
            return (String)propVal.getValue();
           else
            return null;
    }

    @Override
	public void setParameters( String data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.PARAMETERS, propVal );
    }

    @Override
	public Integer getResultCode()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.RESULT_CODE );
        // Returns null only when RESULT_CODE has no entry; otherwise its value is cast to Integer.
        return propVal != null ? (Integer) propVal.getValue() : null;
    }

    @Override
	public void setResultCode( Integer data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data.intValue() );
        super.put( ServerStatisticsLongestApiImpl.Fields.RESULT_CODE, propVal );
    }

    @Override
	public String getExtendedData()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.EXTENDED_DATA );
        // EXTENDED_DATA is returned as the stored String with no conversion.
        if( propVal != null )
            return (String)propVal.getValue();
           else
            return null;
    }

    @Override
	public void setExtendedData( String data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data );
        super.put( ServerStatisticsLongestApiImpl.Fields.EXTENDED_DATA, propVal );
    }

    @Override
	public Integer getQueueDelay()
    {
        Value propVal = super.get( ServerStatisticsLongestApiImpl.Fields.QUEUE_DELAY );
        // Like the other Integer getters, this casts rather than converts, so a Long stored under
        // QUEUE_DELAY would throw ClassCastException.
        return propVal != null ? (Integer) propVal.getValue() : null;
    }

    @Override
	public void setQueueDelay( Integer data )
    {
        Value propVal = null;
        if( data == null )
        {
            propVal = new ValueImpl();
        }
        else
            propVal = new ValueImpl( data.intValue() );
        super.put( ServerStatisticsLongestApiImpl.Fields.QUEUE_DELAY, propVal );
    }

	/**
	 * Orders records by ascending elapsed time: 120 against 450 gives -1, 450 against 120 gives 1,
	 * and equal times give 0.
	 */
	@Override
	public int compareTo(final ServerStatisticsLongestApi other) {
		// Both records need a non-null elapsed time, because the < and > operators unbox the
		// Integer results; each branch calls the getters again rather than caching them.
		if( getElapsedTime() < other.getElapsedTime() )
		{
			return -1;
		}
		else
			if( getElapsedTime() > other.getElapsedTime() )
				return 1;
			else
				return 0;
	}

}
