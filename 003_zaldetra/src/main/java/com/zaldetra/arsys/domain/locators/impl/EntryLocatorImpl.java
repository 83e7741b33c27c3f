/*
 * Locates one entry by a form locator plus an entry id. value() joins the form locator's value and
 * the id with "/", while equals and hashCode both rest on those same two parts. equals accepts any
 * EntryLocator implementation, not only this class.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Implementation class
 * 
 * 
 */
public class EntryLocatorImpl extends AbstractLocator implements EntryLocator, Serializable
{

    private static final long serialVersionUID = -1819404833787218797L;
    private String entryId;
    private final FormLocator formLocator;

    /**
     * Leaves entryId null and uses a FormLocatorImpl from its no-argument constructor, so value()
     * then ends in "/null".
     */
    public EntryLocatorImpl()
    {
        this.formLocator = new FormLocatorImpl();
    }

    /**
     * Construct an entry locator
     * @param formName
     * @param entryId
     */
    public EntryLocatorImpl(final String formName, final String entryId)
    {
        this.entryId = entryId;
        // The form name is wrapped in a new FormLocatorImpl, so this form locator cannot be shared
        // with or supplied by the caller.
        this.formLocator = new FormLocatorImpl(formName);
    }

    @Override
    public String getEntryId()
    {
        return entryId;
    }

    @Override
    public FormLocator getFormLocator()
    {
        return formLocator;
    }

    @Override
    public String value()
    {
        final StringBuilder sb = new StringBuilder();
        // For form value V and id "000001" the result is V followed by "/000001"; StringBuilder
        // writes a null id as the text "null".
        sb.append(formLocator.value()).append(LOCATOR_PART_SEPARATOR).append(entryId);
        return sb.toString();
    }

    @Override
    public int hashCode()
    {
        // Built from the same two parts that equals compares, so locators of this class that are
        // equal hash alike; HashCodeBuilder accepts null parts.
        return new HashCodeBuilder(17, 37).append(entryId).append(formLocator).toHashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Compares through the EntryLocator getters, so the other object only has to be an
        // EntryLocator and may be any class that implements it.
        if (!(obj instanceof EntryLocator))
        {
            return false;
        }
        final EntryLocator other = (EntryLocator) obj;
        if (entryId == null)
        {
            if (other.getEntryId() != null)
            {
                return false;
            }
        }
        else if (!entryId.equals(other.getEntryId()))
        {
            return false;
        }
        if (formLocator == null)
        {
            if (other.getFormLocator() != null)
            {
                return false;
            }
        }
        else if (!formLocator.equals(other.getFormLocator()))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Prints the form name, a space and the id, with a null id shown as "NULL".
        return formLocator.getFormName() + " " + (null == entryId ? "NULL" : entryId);
    }

}
