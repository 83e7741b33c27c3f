/*
 * Binds one form to an alias so that query code can resolve fields, forms and entry-list columns
 * against it. A field lookup matches only when the locator targets the current query source or
 * names this alias, and then delegates to the form. Equality and hashing use only the alias, so
 * two sources with the same alias but different forms are equal. The form-taking constructors and
 * setForm keep formName in step with the form, while the name-only constructor leaves form null.
 */
package com.zaldetra.arsys.domain.query.impl;

import com.zaldetra.arsys.domain.accesscontrol.FormPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.query.NamedQuerySource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 
 * <code>FormQuerySource</code> is the data structure responsible for holding/defining the relationship between 
 * a form and a query source.
 * 
 */
public class FormQuerySource implements NamedQuerySource, Cloneable
{
    private String formName;
    private String alias;
    private Form form;
    private boolean isVirtual;
    /**
     * Constructor of <code>FormQuerySource</code> 
     */
    public FormQuerySource()
    {
    }

    /**
     * Constructor of <code>FormQuerySource</code>
     * @param formName
     * @param alias
     */
    public FormQuerySource(String formName, String alias)
    {
        this.formName = formName;
        this.alias = alias;
    }

    /**
     * Constructor of <code>FormQuerySource</code>
     * @param form
     * @param alias
     */
    public FormQuerySource(Form form, String alias)
    {
        this.form = form;
        this.formName = form.getName();
        this.alias = alias;
    }
    
    /**
     * Constructor of <code>FormQuerySource</code>
     * @param form
     */
    public FormQuerySource(Form form)
    {
        this.form = form;
        this.formName = form.getName();
        // The alias defaults to the form name, so locators that name the form itself match this
        // source.
        this.alias = formName;
    }

    @Override
    public String getAlias()
    {
        return alias;
    }

    @Override
    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    /**
     * Retunr form name associated with query source
     * @return form name
     */
    public String getFormName()
    {
        return formName;
    }

    /**
     * Set Form against the query source
     * @param form set associated form
     */
    public void setForm(Form form)
    {
        this.form = form;
        // The form must be non-null here, since its name is read at once to refresh formName.
        this.formName = form.getName();
    }

    /**
     * Retunr form associated with query source
     * @return form 
     */
    public Form getForm()
    {
        return form;
    }
    
    @Override 
    public int getId()
    {
        // Requires a form to be set; a source built from a name alone has no form to ask.
        return form.getId();
    }
    /**
     * Return if it is a virtual form
     * @return true or false
     */
    public boolean getIsVirtual()
    {
        return isVirtual;
    }

    /**
     * Set when it is a virtual form
     * @param flag
     */
    public void setIsVirtual(boolean flag)
    {
        this.isVirtual = flag;
    }
    
    @Override
    public Field getField(QueryFieldLocator fieldLocator)
    {
        // The form is asked only after containsField agrees, so a locator naming another alias
        // yields null even if this form has that field id.
        if (form != null && (containsField(fieldLocator)))
            return form.getField(fieldLocator.getFieldId());
        return null;
    }

    @Override
    public boolean containsField(QueryFieldLocator fieldLocator)
    {
    	// Matching rule: the locator must be marked as the current source, or its source locator's
    	// name must equal this alias exactly (case-sensitive). A null form or locator gives false.
    	// For example, with alias "A", a locator naming "A" with field id 8 returns
    	// form.containsField(8), while a locator naming "B" returns false.
    	if (form != null && fieldLocator != null && (fieldLocator.isCurrentQuerySource() || 
    			(fieldLocator.getQuerySourceLocator() != null && 
    				fieldLocator.getQuerySourceLocator().getName().equals(alias))))
    		return form.containsField(fieldLocator.getFieldId());
        return false;
    }

    /**
     * Returns the expanded set of permissions pertaining to the associated form 
     * @return set of permissions pertaining to the form 
     */
    public Collection<PermissionItem<FormPermissionLevel>> getPermissions()
    {
        // Like getId, this needs a form to be set.
        return form.getFullPermissions();
    }

    @Override
    public Map<FieldAwareDataStore, Form> getForms()
    {
        // The map is immutable and keyed by this source. Because keys compare by alias, merging
        // these maps, as joins and query sets do, keeps one form per alias and the later one wins.
        return Collections.singletonMap((FieldAwareDataStore)this, this.form);
    }

    @Override
    public List<QueryFieldLocator> getEntryListFields()
    {
        List<QueryFieldLocator> listFields = new ArrayList<QueryFieldLocator>();
        // With no form, an empty but modifiable list is returned.
        if (this.form == null)
            return listFields;
        List<EntryListFieldInfo> fieldInfos = this.form.getEntryListFieldInfos();
        // Entry-list fields configured on the form take priority, and each one becomes a locator
        // bound to this source's alias.
        if (fieldInfos != null && fieldInfos.size() > 0)
        {
        	for(EntryListFieldInfo fieldInfo : fieldInfos)
        	{
        		listFields.add(new QueryFieldLocatorImpl(fieldInfo.getFieldId(), new QuerySourceNamedQueryLocator(getAlias())));
        	}
        	return listFields;
        }

        // Fallback when none are configured: only the reserved short-description field, and only
        // if the form has it; otherwise the list stays empty.
        if (this.form.containsField(ReservedFieldId.CORE_SHORT_DESCRIPTION.id()))
        	listFields.add(new QueryFieldLocatorImpl(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new QuerySourceNamedQueryLocator(getAlias())));
        
        return listFields;
    }       
    
    @Override
    public Object clone() throws CloneNotSupportedException 
    {
       // Shallow copy: the clone shares the same Form object with the original.
       FormQuerySource obj = (FormQuerySource)super.clone();
       return obj;
    }
    
    @Override
    public int hashCode()
    {
    	final int prime = 31;
    	int result = 1;
    	// Hashes the alias alone, matching equals; a null alias hashes to 31.
    	result = prime * result + ((alias == null) ? 0 : alias.hashCode());
    	return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
    	if (this == obj)
    		return true;
    	if (obj == null)
    		return false;
    	// Exact class comparison, so an instance of a subclass never equals a plain
    	// FormQuerySource.
    	if (getClass() != obj.getClass())
    		return false;
    	FormQuerySource other = (FormQuerySource)obj;
    	if (alias == null)
    	{
    		if (other.alias != null)
    			return false;
    	}
    	else if (!alias.equals(other.alias))
    		return false;
    	return true;
    }
    
    @Override
    public String toString()
    {
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("Alias", alias)
                .append("Form Name", formName).toString();
    }
}
