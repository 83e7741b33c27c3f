package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A class used to represent a change field action part of the workflow
 *
 */
@ARStructTypeInfo(Name="ARFieldCharacteristics", NumberOfMembers=6)
public class ChangeFieldAction extends Action implements ActiveLinkAction, Cloneable, Serializable
{
	/**
	 * The struct annotation declares six members. The annotated fields below must use offsets 0 to
	 * 5, and the count must change whenever a member is added or removed.
	 */
	private static final long serialVersionUID = 909024731052428199L;
	/**
	 * An integer describing the field attributes to set.
	 */
	@ARStructMemTypeInfo(Name="option", Offset=0)
	private int 				m_option;
	
	/**
	 * An integer containing the id of the field to be changed.
	 */
	@ARStructMemTypeInfo(Name="fieldId", Offset=1)
	private int 				m_fieldId;
	
	/**
	 * A character menu definition or menu item specified as a string.
	 */
	@ARStructMemTypeInfo(Name="charMenu", Offset=2)
	private String 				m_charMenu;
	
	/**
	 * A definition of select <i>field properties</i> to be set on the field.
	 */
	@ARStructMemTypeInfo(Name="props", Offset=3)
	private DisplayPropertyMap	m_props;
	
	/**
	 * An integer containing the field id to receive focus.
	 */
	@ARStructMemTypeInfo(Name="focus", Offset=4)
	private int					m_focus;
	
	/**
	 * An integer specifying the <i>access option</i> setting on the field.
	 */
	@ARStructMemTypeInfo(Name="accessOption", Offset=5)
	private int					m_accessOption;


	/**
	 * Default constructor
	 */
	public ChangeFieldAction()
	{

	}

	/**
	 * Constructor allowing user to specify various parameters
	 * @param aOption An integer describing the field attributes to set.
	 * @param aFieldId An integer containing the id of the field to be changed
	 * @param aCharMenu A character menu definition or menu item specified as a string
	 * @param aProps An object describing the field properties
	 * @param aFocus An integer containing the field id to receive focus
	 * @param aAccess An integer that specifies the access option description
	 */
	public ChangeFieldAction( int aOption, int aFieldId, String aCharMenu, DisplayPropertyMap aProps,
			int aFocus, int aAccess )
	{
		m_option = aOption;
		m_fieldId = aFieldId;
		m_charMenu = aCharMenu;
		// The property map is kept by reference. Changes the caller makes to it afterwards show up
		// in this action.
		m_props = aProps;
		m_focus = aFocus;
		m_accessOption = aAccess;
	}

	/**
	 * Accessor for the m_option member
	 * @return An integer describing the field attributes to set.
	 */
	public int getOption() { return m_option; }

	/**
	 * Accessor for the m_option member
	 * @param aOption An integer describing the field attributes to set.
	 */
	public void setOption(int aOption) { m_option = aOption; }

	/**
	 * Returns an integer containing the id of the field to be changed.
	 * @return An integer containing the id of the field to be changed.
	 */
	public int getFieldId() { return m_fieldId; }

	/**
	 * Accessor for the  m_fieldId
	 * @param aFieldId An integer containing the id of the field to be changed
	 */
	public void setFieldId( int aFieldId ) { m_fieldId = aFieldId; }

	/**
	 * Returns a character menu definition or menu item specified as a string
	 * @return A character menu definition or menu item specified as a string
	 */
	public String getCharMenu() { return m_charMenu; }

	/**
	 * Char Menu Setter
	 * @param aCharMenu A character menu definition or menu item specified as a string.
	 */
	public void setCharMenu( String aCharMenu ) { m_charMenu = aCharMenu; }

	/**
	 * Accessor for the property map
	 * @return A definition of select field properties to be set on the field
	 * @see DisplayPropertyMap
	 */
	public DisplayPropertyMap getProps() { return m_props; }

	/**
	 * Property map setter
	 * @param aProps An object describing the field properties.
	 * @see DisplayPropertyMap
	 */
	public void setProps( DisplayPropertyMap aProps ) { m_props = aProps; }


	/**
	 * Accessor for the focus member
	 * @return An integer containing the id of the field to receive focus.
	 */
	public int getFocus() { return m_focus; }

	/**
	 * Focus Setter
	 * @param aFocus An integer containing the field id to receive focus.
	 */
	public void setFocus( int aFocus ) { m_focus = aFocus; }

	/**
	 * Accessor for the  access option member
	 * @return An integer containing the field access option.
	 */
	public int getAccessOption() { return m_accessOption; }

	/**
	 * Access option setter
	 * @param aAccess An integer that contains the access option description.
	 */
	public void setAccessOption( int aAccess ) { m_accessOption = aAccess; }

	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies the four ints directly, and only the property map needs its own copy.
		ChangeFieldAction cActChangeFieldAction = (ChangeFieldAction)super.clone();

		// Strings are immutable, so the copy shares the same menu string.
		cActChangeFieldAction.m_charMenu = m_charMenu;
		// A null map stays null in the copy. Otherwise the copy gets its own map, so editing its
		// properties leaves the source untouched.
		if( m_props != null )
			cActChangeFieldAction.m_props = (DisplayPropertyMap)m_props.clone();

		return cActChangeFieldAction;
	}
	
	public boolean equals(Object o)
	{
		if (!(o instanceof ChangeFieldAction)) 
			return false;
		
		if (this == o)
			return true;

		ChangeFieldAction rhs = (ChangeFieldAction)o;
		
		// Equality includes the Action base state and all six members, which matches the members
		// hashed in hashCode.
		return(new EqualsBuilder()
		.appendSuper(super.equals(o))
		.append(m_option, rhs.m_option)
		.append(m_fieldId, rhs.m_fieldId)
		.append(m_charMenu, rhs.m_charMenu)
		.append(m_props, rhs.m_props)
		.append(m_focus, rhs.m_focus)
		.append(m_accessOption, rhs.m_accessOption)
		.isEquals());		 
	}
	
	public int hashCode()
	{
		// The same six members as in equals are appended after the base hash, so equal actions
		// hash alike.
		return (new HashCodeBuilder(17, 37)
				.appendSuper(super.hashCode())
				.append(m_option)
				.append(m_fieldId)
				.append(m_charMenu)
				.append(m_props)
				.append(m_focus)
				.append(m_accessOption)
				.toHashCode());		 
	}
	
	public String toString() 
	{	
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())		 
			       .appendSuper(super.toString())
			       .append("Option", m_option)
			       .append("Field Id", m_fieldId)
			       .append("Char Menu", m_charMenu)
			       .append("Props", m_props)
			       .append("Focus", m_focus)
			       .append("Access Option", m_accessOption)
			       .toString();
	}

}
