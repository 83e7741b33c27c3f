/*
 * Holds a direct SQL action as a value object: a server string and a command string, for use as
 * both an active-link and a filter action. The struct annotations place the two fields at member
 * offsets 0 and 1 of a two-member structure. The equals, hashCode and toString methods each
 * combine the inherited Action state with both fields.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Represents a Direct SQL action on a server.
 * 
 */
@ARStructTypeInfo(Name="ARSQLStruct", NumberOfMembers=2)
public class DirectSqlAction extends Action implements ActiveLinkAction,
		FilterAction, Cloneable, Serializable
{
	private static final long serialVersionUID = 7538649276366093662L;

	@ARStructMemTypeInfo(Name="server", Offset=0)
	private String m_server;

	@ARStructMemTypeInfo(Name="command", Offset=1)
	private String m_command;

	public DirectSqlAction()
	{
	}

	public DirectSqlAction( String server, String command )
	{
		m_server = server;
		m_command = command;
	}

	public String getServer()
	{
		return m_server;
	}

	public void setServer( String server )
	{
		m_server = server;
	}

	public String getCommand()
	{
		return m_command;
	}

	public void setCommand( String command )
	{
		m_command = command;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Strings are immutable, so sharing the references is enough for the copy. The inherited
		// clone supplies the Action part.
		DirectSqlAction dsa = (DirectSqlAction)super.clone();
		dsa.m_server = m_server;
		dsa.m_command = m_command;
		return dsa;
	}

	@Override
	public boolean equals( Object obj )
	{
		// This runs before the identity test, so null and other types return false. Two actions
		// are equal only if Action's own equality also holds for them.
		if( !(obj instanceof DirectSqlAction) )
			return false;
		if( this == obj )
			return true;
		DirectSqlAction rhs = (DirectSqlAction)obj;
		return new EqualsBuilder()
		.appendSuper( super.equals( obj ) )
		.append( m_server, rhs.m_server )
		.append( m_command, rhs.m_command )
		.isEquals();
	}
	
	@Override
	public int hashCode()
	{
		// Uses the same fields as equals, so equal actions hash alike.
		return new HashCodeBuilder( 17, 37 )
		.appendSuper( super.hashCode() )
		.append( m_server )
		.append( m_command )
		.toHashCode();
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder( this, Config.getInstance().getToStringStyle() )
		.appendSuper( super.toString() )
		.append( "Server", m_server )
		.append( "Command", m_command )
		.toString();
	}
}
