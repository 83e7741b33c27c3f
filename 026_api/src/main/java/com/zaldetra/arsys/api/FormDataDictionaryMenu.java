/*
 * Adds a form type and an include-hidden flag to the base data dictionary menu. fromVariant fills
 * the base fields first, then reads these two values from a nested array. Both setters raise
 * change flag 9, and equals, hashCode and toString combine the superclass result with the two
 * fields.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Used for representing form list menu criteria.
 */
public class FormDataDictionaryMenu extends DataDictionaryMenu
        implements
            Cloneable,
            Serializable
{
    private static final long serialVersionUID = -6905267927988098188L;

    private int                    m_formType;
    private boolean                m_includeHidden;
    
    public  FormDataDictionaryMenu()
    {
        super();
        // The no-argument constructor leaves the form type 0 and hidden forms excluded until a
        // setter or fromVariant changes them.
        this.m_formType = 0;
        this.m_includeHidden = false;
    }

    public FormDataDictionaryMenu(String sortOrder, int genIndex, int genGroup,
            int formType, boolean includeHidden)
    {
        super(sortOrder, genIndex, genGroup);
        this.m_formType = formType;
        this.m_includeHidden = includeHidden;
    }

    public int getFormType()
    {
        return m_formType;
    }

    public boolean isIncludeHidden()
    {
        return m_includeHidden;
    }

    public Object clone()
            throws CloneNotSupportedException
    {
        // Both added fields are primitives, so the copy that super.clone returns already holds
        // their values.
        FormDataDictionaryMenu clone = (FormDataDictionaryMenu) super.clone();
        return clone;
    }

    public boolean equals(Object obj)
    {
        if(!(obj instanceof FormDataDictionaryMenu)) {
            return false;
        }
    
        if(this == obj) {
            return true;
        }
        
        FormDataDictionaryMenu rhs = (FormDataDictionaryMenu) obj;
        // Two menus are equal only if the superclass fields match and both the form type and the
        // hidden flag match.
        return  new EqualsBuilder().appendSuper(super.equals(obj)).append(m_formType, rhs.m_formType).append(m_includeHidden, rhs.m_includeHidden).isEquals();
    }

    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_formType).append(m_includeHidden).toHashCode();
    }

    void fromVariant(Object[] values, ARServerUser context)
    {
        if (values == null)
            return;

        super.fromVariant(values, context);
        // The nested array sits at index 5, then 1, then 4 of the values; its element 0 is the
        // form type and element 1 is the include-hidden flag.
        Object[] vuiSet = (Object[]) ARTypeMgr.GetAt(values, new int[]{5, 1, 4});
        m_formType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(vuiSet, 0));
        m_includeHidden = ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(vuiSet, 1));
        
    }
    
    
    public String toString(){
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        .appendSuper(super.toString())
        .append("Form Type", m_formType)
        .append("Include Hidden", m_includeHidden)
        .toString();
        
    }

    public void setFormType(int formType)
    {   
        this.m_formType = formType;
        this.m_changeFlags.setParameter(9L, true);
    }

    public void setIncludeHidden(boolean includeHidden)
    {   
        this.m_includeHidden = includeHidden;
        // Both setters share flag 9, so a change to either field raises that same parameter.
        this.m_changeFlags.setParameter(9L, true);
    }

    
}
