/*
 * Common entry-backed implementation behind every log entry kind. Each setter wraps its argument
 * in a ValueImpl and puts it under a fixed numeric field id. The string and date setters store an
 * empty ValueImpl for null rather than skipping the put, so a null overwrites any earlier value.
 * Fields holds the ids, and DATAFIELDS carries them into the EBOProperties that the nested
 * providers build.
 */
package com.zaldetra.arsys.server.domain.ebo.log.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.log.AbstractLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class AbstractLogImpl extends EntryBackedObjectImpl implements AbstractLog 
{
	
	private static final long serialVersionUID = -7338935606247785208L ; 


	/**
	 * Numeric ids of the backing entry's fields. DATAFIELDS lists each id a setter writes, plus
	 * REQUEST_ID, which no setter here writes.
	 */
	public abstract static class Fields
	{

		public static final int REQUEST_ID = 1;
		public static final int TAG = 6004;
		public static final int RPC_ID = 6005;
		public static final int QUEUE = 6006;
		public static final int CLIENT_RPC = 6007;
		public static final int USER = 6008;
		public static final int TIME = 6009;
		public static final int LOG_MESSAGE = 6010;
		public static final int THREAD_ID = 6011;
		public static final int SERVER = 6022;
		public static final int OVERLAY_GROUP = 6023;


		/**
		 * This list is unmodifiable and shared by every log kind's EBOInfo, so adding an id here
		 * changes all of them at once.
		 */
		public static final List<Integer> DATAFIELDS = Collections.unmodifiableList(
				Arrays.asList(
						REQUEST_ID,
						TAG,
						RPC_ID,
						QUEUE,
						CLIENT_RPC,
						USER,
						TIME,
						LOG_MESSAGE,
						THREAD_ID,
						SERVER,
						OVERLAY_GROUP
						));

	}

	@Override
	public void setThreadId( long data )
	{
		// The thread id is already a long, so unlike the int setters no widening happens.
		super.put( Fields.THREAD_ID, new ValueImpl( data ) ) ; 
	} 

	@Override
	public void setClientRpc( int data )
	{
		// The int is widened to long before wrapping, so setClientRpc(7) stores ValueImpl(7L), and
		// negative values keep their sign.
		super.put( Fields.CLIENT_RPC, new ValueImpl( (long) data ) ) ; 
	}

	@Override
	public void setUser( String data ) 
	{
		// Null stores an empty ValueImpl, which clears any user set before instead of leaving it
		// in place.
		if( data == null )
			super.put( Fields.USER, new ValueImpl() ) ; 
		else
			super.put( Fields.USER, new ValueImpl( data ) ) ; 
	} 

	@Override
	public void setLogMessage( String data ) 
	{
		if( data == null )
			super.put( Fields.LOG_MESSAGE, new ValueImpl() ) ; 
		else
			super.put( Fields.LOG_MESSAGE, new ValueImpl( data ) ) ; 
	} 

	@Override
	public void setTag( String data ) 
	{
		if( data == null )
			super.put( Fields.TAG, new ValueImpl() ) ; 
		else
			super.put( Fields.TAG, new ValueImpl( data ) ) ; 
	} 

	@Override
	public void setRpcId( int data )
	{
		// Same widening as the client RPC setter; for example, setRpcId(42) stores ValueImpl(42L).
		super.put( Fields.RPC_ID, new ValueImpl( (long) data ) ) ; 
	} 

	@Override
	public void setQueue( String data ) 
	{
		if( data == null )
			super.put( Fields.QUEUE, new ValueImpl() ) ; 
		else
			super.put( Fields.QUEUE, new ValueImpl( data ) ) ; 
	} 

	@Override
	public void setTime( Date data ) 
	{
		// Same null rule for dates: setTime(null) empties the time field.
		if( data == null )
			super.put( Fields.TIME, new ValueImpl() ) ; 
		else
			super.put( Fields.TIME, new ValueImpl( data ) ) ; 
	} 

	@Override
	public void setServer( String data ) 
	{
		if( data == null )
			super.put( Fields.SERVER, new ValueImpl() ) ; 
		else
			super.put( Fields.SERVER, new ValueImpl( data ) ) ; 
	}

	@Override
	public void setOverlayGroup( String data ) 
	{
		if( data == null )
			super.put( Fields.OVERLAY_GROUP, new ValueImpl() ) ; 
		else
			super.put( Fields.OVERLAY_GROUP, new ValueImpl( data ) ) ; 
	} 



	public static class EBOInfo implements EBOPropertiesProvider
	{

		@Override
		public EBOProperties getEBOProperties() 
		{
			// Describes the abstract base itself with the shared field list.
			return new EBOProperties(AbstractLogImpl.class, 1, null, Fields.DATAFIELDS);
		}
	}	
}
