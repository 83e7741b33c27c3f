package com.zaldetra.arsys.domain.locators;

import com.zaldetra.arsys.domain.field.FieldAwareDataStore;

import java.util.List;

/**
 * Locates a particular field of a query source when used in a qualification.
 * 
 * 
 */
public interface QueryFieldLocator extends Locator
{

    /**
     * Field integer id
     * 
     * @return Field id
     */
    public int getFieldId();

    /**
     * Provides the field's query source information
     * 
     * @return The locator of the field's query source
     */
    public QuerySourceLocator getQuerySourceLocator();

    /**
     * Finds among the given data stores the one that corresponds to the query
     * source of this {@code QueryFieldLocator}.
     * 
     * @param mdefs
     * @return
     */
    public FieldAwareDataStore getDataStoreForFieldLocator(List<? extends FieldAwareDataStore> mdefs);

    /**
     * Indicates whether or not this {@code QueryFieldLocator} refers to the
     * current query source
     * 
     * @return {@code true} if this locator refers to the current query source -
     *         {@code false} otherwise
     */
    public boolean isCurrentQuerySource();

    /**
     * Clone this locator
     * 
     * @return A {@link QueryFieldLocator} clone
     */
    public QueryFieldLocator clone() throws CloneNotSupportedException;
}
