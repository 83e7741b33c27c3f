/*
 * Records a process id together with a start timestamp, which defaults to the construction time
 * and is copied by the copy constructor. Equality and hash code use both fields, and toString
 * prints that hash code in hex followed by "@" and the timestamp.
 */
package com.zaldetra.arsys.utils;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * ARProcessStatus object holds a process id and the start timestamp of the process.
 * 
 */
public class ARProcessStatus
{

	private static final String	SEPERATOR	= "@";

	private long startTimestamp;

	private String processId;

	public ARProcessStatus()
	{
		this.startTimestamp = System.currentTimeMillis();
	}

	/**
	 * Throws NullPointerException when oldStatus is null.
	 */
	public ARProcessStatus( ARProcessStatus oldStatus )
	{
		this.startTimestamp = oldStatus.getStartTimestamp();
		this.processId = oldStatus.getProcessId();
	}

	public long getStartTimestamp()
	{
		return startTimestamp;
	}

	public void setStartTimestamp( long timestamp )
	{
		this.startTimestamp = timestamp;
	}

	public String getProcessId()
	{
		return processId;
	}

	public void setProcessId( String id )
	{
		// Keeps only the text after the first "@" when that "@" is past position 0, so "node@1234"
		// becomes "1234" and "a@b@c" becomes "b@c". "@1234", ids without "@" and null are stored
		// unchanged.
		if( id != null && id.indexOf( SEPERATOR ) > 0 )
		{
			this.processId = id.substring( id.indexOf( SEPERATOR ) + 1 );
		}
		else
		{
			this.processId = id;
		}
	}

	@Override
	public boolean equals( Object obj )
	{

		// instanceof is false for null, so this check also covers equals(null).
		if( !( obj instanceof ARProcessStatus ) )
		{
			return false;
		}

		if( this == obj )
		{
			return true;
		}

		ARProcessStatus rhs = (ARProcessStatus) obj;
		return new EqualsBuilder().append( this.startTimestamp, rhs.startTimestamp )
		                          .append( this.processId, rhs.processId )
		                          .isEquals();

	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder( 17, 37 ).append( startTimestamp ).append( processId ).toHashCode();
	}

	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		// Object.toString gives the class name, "@" and the hex of hashCode(). Here hashCode() is
		// the overridden field-based hash, so the text after the last "@" is that hex value.
		String tmpStr = super.toString();
		if( tmpStr != null && tmpStr.lastIndexOf( SEPERATOR ) > 0 )
		{
			str.append( tmpStr.substring( tmpStr.lastIndexOf( SEPERATOR ) + 1 ) );
		}

		str.append( SEPERATOR ).append( this.getStartTimestamp() );

		return str.toString();

	}

}
