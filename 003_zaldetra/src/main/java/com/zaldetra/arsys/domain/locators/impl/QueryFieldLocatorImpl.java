/*
 * Locates a field by its numeric ID inside a query source. When no source is given, the locator
 * points at a single shared default source. value() joins the source's value and the field ID with
 * "/". getDataStoreForFieldLocator uses the source name to decide which of several candidate data
 * stores holds the field. Equality and hashing look only at the field ID and the source name, not
 * at the source locator's own equality.
 */
package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.RecursiveQuerySource;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class QueryFieldLocatorImpl extends AbstractLocator implements QueryFieldLocator 
{
	
	private static final long serialVersionUID = 8489018323979803297L;
	
	private final QuerySourceLocator querySourceLocator;
    private final int fieldId;
    /**
     * Shared by every instance built without an explicit source, so those instances all refer to
     * the same default source object.
     */
    private static final QuerySourceLocator currentSourceLocator = new QuerySourceNamedQueryLocator();
        
    public QueryFieldLocatorImpl()
    {
    	this.fieldId = 0;
    	this.querySourceLocator = currentSourceLocator;
    }
	
    /**
     * Constructs locator by field ID on the current query source.
     * 
     * @param fieldId
     *            - field ID
     */
    public QueryFieldLocatorImpl(int fieldId) 
    {
        this.fieldId = fieldId;
        this.querySourceLocator = currentSourceLocator;
    }
    
	/**
	 * equals, hashCode, isCurrentQuerySource and toString each check for a null source before
	 * using it.
	 */
	public QueryFieldLocatorImpl(int fieldId, QuerySourceLocator querySourceLocator) 
    {
        this.fieldId = fieldId;
        this.querySourceLocator = querySourceLocator;
    }
	
	public int getFieldId() 
        {
        return fieldId;
    }
	
	public QuerySourceLocator getQuerySourceLocator(){
		return querySourceLocator;
	}
	
    public String value()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(querySourceLocator.value()).append("/").append(fieldId);
        return sb.toString();
    }
	
    /**
     * Walks the stores in list order and acts on the first one that reports containing this field.
     * That store is returned as-is if it is a Form or this locator points at the current source.
     * Otherwise the method looks among the store's nested sources for one whose alias matches this
     * locator's source name. If no store qualifies, or the list is null, the result is null.
     */
    public FieldAwareDataStore getDataStoreForFieldLocator(List<? extends FieldAwareDataStore> dataStores){
        if (dataStores != null) {
            for (FieldAwareDataStore dataStore : dataStores) {
                if (dataStore != null && dataStore.containsField(this)) {
                    if (dataStore instanceof Form || isCurrentQuerySource()) {
                    	return dataStore;
                    } else {
                        // Each key of this map is cast to NamedQuerySource, so any other key type
                        // throws ClassCastException.
                        Map<FieldAwareDataStore, Form> forms = dataStore.getForms();
                        String currentSource = querySourceLocator.getName();
                        Set<FieldAwareDataStore> queries = forms.keySet();
                        for (FieldAwareDataStore fieldAwareDataStore : queries) {
                            if (((NamedQuerySource)fieldAwareDataStore).getAlias().equals(currentSource)) {
                                return fieldAwareDataStore;
                            }
                        }
                        // If no alias matched, the containing store itself is returned only when
                        // it is a recursive source or a query set. For any other type the loop
                        // moves on to the next store.
                        if (dataStore instanceof RecursiveQuerySource){
                        	return dataStore;	
                        } else if ( dataStore instanceof QuerySet ){
                        	return dataStore;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * For example, a source named "" or "@" counts as current, as does a null source.
     */
    public boolean isCurrentQuerySource(){
    	return this.querySourceLocator == null || this.querySourceLocator.getName().length() == 0 || this.querySourceLocator.getName().equals( "@" );
    }

    public QueryFieldLocator clone() throws CloneNotSupportedException
    {
        QueryFieldLocatorImpl obj = (QueryFieldLocatorImpl)super.clone();
        return obj;
    }
	
    public String toString(){
    	StringBuilder result = new StringBuilder();
    	if( this.querySourceLocator != null){
    		result.append(this.querySourceLocator.toString() + " : ");
    	}
    	Locale locale = Locale.getDefault();
    	// Looks up a localized label in the default locale, with "Field Id" passed as the fallback
    	// text. For field 8, the result ends in "<label 8>".
    	String fieldIdStr = CatalogReader.getInstance().getMessage("arcatalog_misc", 92, "Field Id", locale);
    	result.append("<"+ fieldIdStr + " " + this.fieldId + ">");
    	return result.toString();
    }
	
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + fieldId;
        // Only the source name is hashed, which matches equals comparing sources by name. Two
        // different source objects with the same name therefore give equal locators.
        result = prime * result + ((querySourceLocator == null) ? 0 : Objects.hashCode(querySourceLocator.getName()));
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
        if (getClass() != obj.getClass())
        {
            return false;
        }
        QueryFieldLocatorImpl other = (QueryFieldLocatorImpl) obj;
        if (fieldId != other.fieldId)
        {
            return false;
        }
        if (querySourceLocator == null)
        {
            if (other.querySourceLocator != null)
            {
                return false;
            }
        }
        else if (!querySourceLocator.getName().equals(other.querySourceLocator.getName()))
        {
            return false;
        }
        return true;
    }
    	
}
