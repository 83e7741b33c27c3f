package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.ServerLocator;

import java.io.Serializable;

/**
 * This class is an implementation of the FieldLocator. It represents a unique
 * data field within the representative form.
 * 
 */
public class FieldLocatorImpl extends AbstractLocator implements FieldLocator, Serializable
{

    private static final long   serialVersionUID         = -3674210382358275112L;
    
    private final FormLocator formLocator;
    private int fieldId;
    private final int overlayGroup;
    /**
     * One shared locator for the current form; every locator built from a field ID alone points at
     * this same instance, so two of them are equal whenever their field IDs match.
     */
    private static final FormLocator currentFormLocator = new FormLocatorImpl();
    
    /**
     * Private default constructor without form locator.
     */
    @SuppressWarnings("unused")
    private FieldLocatorImpl()
    {
        // The form locator stays null here; equals and hashCode allow that, while getFormName,
        // getServerLocator and value dereference it.
        formLocator = null;
        fieldId = 0;
        overlayGroup = 0;
    }
    
    /**
     * Constructs locator by field ID on the current form.
     * 
     * @param fieldId
     *            - field ID
     */
    public FieldLocatorImpl(int fieldId) 
    {
        this.formLocator = currentFormLocator;
        this.fieldId = fieldId;
        this.overlayGroup = 0;
    }
    
    /**
     * Constructor for field locator by form name.
     * 
     * @param formName
     *            - form name
     * @param fieldId
     *            - field ID
     */
    public FieldLocatorImpl(String formName, int fieldId)
    {
        this.formLocator = new FormLocatorImpl(formName);
        this.fieldId = fieldId;
        this.overlayGroup = 0;
    }
    
    /**
     * Constructor for field locator by form locator.
     * 
     * @param formLocator
     *            - form locator
     * @param fieldId
     *            - field ID
     */
    public FieldLocatorImpl(FormLocator formLocator, int fieldId) 
    {
        this.formLocator = formLocator;
        this.fieldId = fieldId;
        // The overlay group is copied from the form locator, which therefore must not be null.
        this.overlayGroup = formLocator.getOverlayGroup();
    }
    
    /**
     * Constructor for field locator by form name and overlay group.
     * 
     * @param formName
     *            - form name
     * @param fieldId
     *            - field ID
     * @param overlayGroup
     *            - overlay group
     */
    public FieldLocatorImpl(String formName, int fieldId, int overlayGroup)
    {
        // The form locator gets ID 0 and the same overlay group, so both levels report one group.
        this.formLocator = new FormLocatorImpl(formName, 0, overlayGroup);
        this.fieldId = fieldId;
        this.overlayGroup = overlayGroup;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.locators.FieldLocator#getFormLocator()
     */
    public FormLocator getFormLocator()
    {
        return formLocator;
    }
    public String getFormName()
    {
        return formLocator.getFormName();
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.domain.locators.FieldLocator#getFieldId()
     */
    public int getFieldId()
    {
        return fieldId;
    }
    /**
     * The field ID takes part in equals and hashCode, so changing it alters the hash of a locator
     * already held in a hash-based collection.
     */
    public void setFieldId(int fieldId) 
    {
        this.fieldId = fieldId;
    }
    
    public String getMetadataDefName() 
    {
        // The name is the field ID in decimal, e.g. 8 gives "8".
        return String.format("%d", fieldId);
    }
    
    public int getMetadataDefId() 
    {
        return fieldId;
    }
    
    public ServerLocator getServerLocator()
    {
        return formLocator.getServerLocator();
    }
    public int getOverlayGroup()
    {
            return overlayGroup;
    }
    
    public String value()
    {
        StringBuilder sb = new StringBuilder();
        // Form locator value, a slash, then the field ID, e.g. "<form value>/8".
        sb.append(formLocator.value()).append("/").append(fieldId);
        return sb.toString();
    }
    
    public FieldLocator clone() throws CloneNotSupportedException
    {
        FieldLocatorImpl obj = (FieldLocatorImpl)super.clone();
        return obj;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // The overlay group is left out of both hashCode and equals; only the field ID and the
        // form locator count.
        final int prime = 31;
        int result = 1;
        result = prime * result + fieldId;
        result = prime * result
                + ((formLocator == null) ? 0 : formLocator.hashCode());
        return result;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class match, so instances of a subclass never equal this class.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        FieldLocatorImpl other = (FieldLocatorImpl) obj;
        if (fieldId != other.fieldId)
        {
            return false;
        }
        if (formLocator == null)
        {
            if (other.formLocator != null)
            {
                return false;
            }
        }
        else if (!formLocator.equals(other.formLocator))
        {
            return false;
        }
        return true;
    }
}
