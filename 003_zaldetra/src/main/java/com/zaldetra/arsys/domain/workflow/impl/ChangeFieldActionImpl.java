/*
 * Holds the settings of a change-field workflow action: an option, a target field id, a character
 * menu name, an array of display properties, a focus value and an access option, each with a plain
 * getter and setter. State shared by all actions lives in ActionImpl. clone, equals, hashCode and
 * toString each fold in the ActionImpl result before adding the six fields of this class.
 * getActionType reports CHANGE_FIELD, so callers can tell this action apart from other ActionImpl
 * subclasses.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * AR System Change Field Action implementation
 * <p>
 * @see com.zaldetra.arsys.domain.workflow.ChangeFieldAction interface template
 *
 */
public class ChangeFieldActionImpl
  extends ActionImpl
  implements ActiveLinkAction, Cloneable, Serializable, ChangeFieldAction
{
    private static final long serialVersionUID = 909024731052428199L;
    /**
     * option 
     */
    private int m_option;
    /**
     * field id 
     */
    private int m_fieldId;
    /**
     * char menu 
     */
    private String m_charMenu;
    /**
     * props array 
     * @see DisplayProperty
     */
    private DisplayProperty[] m_props;
    /**
     * focus 
     */
    private int m_focus;
    /**
     * access option 
     */
    private int m_accessOption;
 
    /**
     * Leaves every int at 0 and the menu name and property array null until the setters fill them
     * in.
     */
    public ChangeFieldActionImpl() {
    }

    /**
     * Stores the props array reference as given, not a copy, so later writes into the caller's
     * array show through this action until clone or setProps replaces it.
     */
    public ChangeFieldActionImpl(
        int option,
        int fieldId,
        String charMenu,
        DisplayProperty[] props,
        int focus,
        int accessOption
    ) {
        m_option = option;
        m_fieldId = fieldId;
        m_charMenu = charMenu;
        m_props = props;
        m_focus = focus;
        m_accessOption = accessOption;
    }
    
    public int getOption() {
        return m_option;
    }
    public void setOption(int option) {
        m_option = option;
    }
    
    public int getFieldId() {
        return m_fieldId;
    }
    public void setFieldId(int fieldId) {
        m_fieldId = fieldId;
    }
    
    public String getCharMenu() {
        return m_charMenu;
    }
    public void setCharMenu(String charMenu) {
        m_charMenu = charMenu;
    }
    
    /**
     * Returns the internal array itself, so writing into it changes this action, including its
     * equals and hashCode results.
     */
    public DisplayProperty[] getProps() {
        return m_props;
    }
    public void setProps(DisplayProperty[] props) {
        m_props = props;
    }
    
    public int getFocus() {
        return m_focus;
    }
    public void setFocus(int focus) {
        m_focus = focus;
    }
    
    public int getAccessOption() {
        return m_accessOption;
    }
    public void setAccessOption(int accessOption) {
        m_accessOption = accessOption;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone()
      throws CloneNotSupportedException
    {     
        // super.clone copies fields shallowly, so at this point the copy still shares m_props with
        // this object.
        ChangeFieldAction obj = (ChangeFieldAction)super.clone();
        
        if (m_props != null) {
            // Only the array is copied: a two-element props array yields a new two-slot array
            // holding the same two DisplayProperty objects, so the elements stay shared between
            // original and clone, and a null m_props is left null.
            DisplayProperty[] props = new DisplayProperty[m_props.length];
            System.arraycopy(m_props, 0, props, 0, m_props.length);
            
            obj.setProps(props);
        }
        
        return obj;
    }
    
    /**
     * Compares this ChangeFieldActionImpl Object for equality with the specified Object.
     * Returns true if the specified Object is a ChangeFieldActionImpl Object 
     * whose attributes are equal to corresponding attributes of this ChangeFieldActionImpl object
     *
     * @param obj Object to be compared for equality with this ChangeFieldActionImpl
     * @return true if the specified Object is equal to this ChangeFieldActionImpl Object
     */
    @Override
    public boolean equals(Object obj)
    {
	// A null or any non-ChangeFieldActionImpl argument returns false here, before the cast below.
	if (!(obj instanceof ChangeFieldActionImpl))
	    return false;
	if (this == obj)
	    return true;
	ChangeFieldActionImpl rhs = (ChangeFieldActionImpl) obj;
	// EqualsBuilder compares m_props element by element rather than by reference, so two actions
	// with distinct arrays of equal content are equal, provided the ActionImpl comparison also
	// holds.
	return new EqualsBuilder()
	    .appendSuper(super.equals(obj))
	    .append(m_option, rhs.m_option)
	    .append(m_fieldId, rhs.m_fieldId)
	    .append(m_charMenu, rhs.m_charMenu)
	    .append(m_props, rhs.m_props)
	    .append(m_focus, rhs.m_focus)
	    .append(m_accessOption, rhs.m_accessOption)
	    .isEquals();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
	// Uses the same fields as equals, with the array hashed by content, so equal actions get equal
	// hash codes; 17 is the starting value and 37 the multiplier applied per appended value.
	return new HashCodeBuilder(17, 37)
	    .appendSuper(super.hashCode())
	    .append(m_option)
	    .append(m_fieldId)
	    .append(m_charMenu)
	    .append(m_props)
	    .append(m_focus)
	    .append(m_accessOption)
	    .toHashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
	// The layout comes from the shared style returned by ToStringStyleFactory, and the props array
	// is printed with its element contents.
	return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
	    .appendSuper(super.toString())
	    .append("Option", m_option)
	    .append("Field Id", m_fieldId)
	    .append("Char Menu", m_charMenu)
	    .append("Props", m_props)
	    .append("Focus", m_focus)
	    .append("Access Option", m_accessOption)
	    .toString();
    }

    @Override
    public WorkflowActionType getActionType()
    {
	return WorkflowActionType.CHANGE_FIELD;
    }
}
