/*
 * Holds a single label string for a goto-guide-label action, usable as both an active link action
 * and a filter action. Equality and hashing combine the Action superclass result with the label,
 * and the string form prints the Action part before the label.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@ARStructTypeInfo(Name="ARGotoGuideLabelStruct", NumberOfMembers=1)
public class GotoGuideLabelAction
	extends Action
	implements ActiveLinkAction, FilterAction, Cloneable, Serializable

{

	private static final long serialVersionUID = 5606671607389369887L;
	@ARStructMemTypeInfo(Name="label",Offset=0)
	private String m_label;
	
	public GotoGuideLabelAction()
	{
		super();
	}

	/**
	 * @param label
	 */
	public GotoGuideLabelAction( String label )
	{
		// The label may be null; equals then matches only another null label, and hashCode adds 0
		// for it.
		m_label = label;
	}

	/**
	 * @return Returns the label.
	 */
	
	public String getLabel()
	{
		return m_label;
	}

	/**
	 * @param label The label to set.
	 */
	
	public void setLabel( String label )
	{
		m_label = label;
	}

	public Object clone() throws CloneNotSupportedException
	{
		GotoGuideLabelAction clone = (GotoGuideLabelAction) super.clone();
		// Strings are immutable, so sharing the same reference keeps the clone independent of this
		// object.
		clone.m_label = this.m_label;
		return clone;
	}

	public boolean equals( Object obj )
	{
		if( !( obj instanceof GotoGuideLabelAction) )
		{
			return false;
		}
		
		if( this == obj)
		{
			return true;
		}
		
		GotoGuideLabelAction other = (GotoGuideLabelAction) obj;
		EqualsBuilder builder = new EqualsBuilder();
		builder.appendSuper( super.equals( obj ) );
		builder.append( this.m_label, other.m_label );
		return builder.isEquals();
	}

	public int hashCode()
	{
        HashCodeBuilder builder = new HashCodeBuilder( 17, 37 );
		builder.appendSuper( super.hashCode() );
		builder.append( this.m_label );
		return builder.toHashCode();
	}

	public String toString()
	{
        ToStringBuilder builder = new ToStringBuilder( this, Config.getInstance().getToStringStyle() );
		builder.appendSuper( super.toString() );
		builder.append( "Label", this.m_label );
		return builder.toString();
	}

}
