/*
 * Combines two queries, each a TopQuery or a nested set, with an integer set operator, an optional
 * sort list and an alias. At construction it records querySetForm, the first source of the
 * leftmost TopQuery, found by walking down left branches. Field lookups first rewrite the locator
 * to a mapped source name if one is present, then search the left query, the right query and
 * finally querySetForm. Forms are gathered from both branches, but entry-list fields come only
 * from the leftmost query. Clone copies the branches, the sort list and querySetForm.
 */
package com.zaldetra.arsys.domain.query.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.query.QueryBase;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.QuerySource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 
 * <code>QuerySetImpl</code> combines a left and a right query with a set operator
 * 
 */
public class QuerySetImpl implements QuerySet, Cloneable
{
    private QueryBase leftQuery;
    private QueryBase rightQuery;
    /**
     * Stored as a plain int; this class does not interpret its values.
     */
    private int setOperator;
    private List<SortInfo> sortByList;
    private String alias;
    private QuerySource querySetForm;
    /**
     * Transient, so Java serialization skips it and it comes back false; super.clone does copy it.
     */
    private transient boolean aliasSelectOperandsPopulated;

    public QuerySetImpl(QueryBase leftQuery, QueryBase rightQuery, int setOperator, List<SortInfo> sortByList, String alias)
    {
        setLeftQuery(leftQuery);
        setRightQuery(rightQuery);
        setSetOperator(setOperator);
        setSortBy(sortByList);
        setAlias(alias);
        // Must run after setLeftQuery, since it reads leftQuery. The no-arg constructor leaves
        // querySetForm null, and calling setLeftQuery later does not recompute it.
        querySetForm = getFirstQueryFormSource();
    }
    
    public QuerySetImpl() {}
    
    @Override
    public void setSortBy(List<SortInfo> sortInfo)
    {
        this.sortByList = sortInfo;
    }
    
    @Override
    public List<SortInfo> getSortBy()
    {
        return sortByList;
    }
    
    public boolean addSortByInfo(SortInfo sortInfo)
    {
    	// A null entry is ignored and returns false. The list is created lazily, so getSortBy can
    	// still return null until an entry is added.
    	if (sortInfo != null)
    	{
    		if (sortByList == null)
    			sortByList = new ArrayList<SortInfo>();
    		return sortByList.add(sortInfo);
    	}
    	return false;
    }

    @Override
    public QueryBase getLeftQuery()
    {
        return leftQuery;
    }

    @Override
    public void setLeftQuery(QueryBase leftQuery)
    {
        this.leftQuery = leftQuery;
    }

    @Override
    public QueryBase getRightQuery()
    {
        return rightQuery;
    }

    @Override
    public void setRightQuery(QueryBase rightQuery)
    {
        this.rightQuery = rightQuery;   
    }

    @Override
    public int getSetOperator()
    {
        return setOperator;
    }

    @Override
    public void setSetOperator(int setOperator)
    {
        this.setOperator = setOperator;
    }
    
    @Override
    public List<ArithmeticOrRelationalOperand> getFirstQuerySelectionList() {

        if (null != leftQuery) {
            // Any left query that is not a TopQuery is cast to QuerySet, so other QueryBase kinds
            // (such as a DMQuery) would fail with ClassCastException.
            if (!(leftQuery instanceof TopQuery)) {
                return ((QuerySet) leftQuery).getFirstQuerySelectionList();
            } else {
                return ((TopQuery) leftQuery).getSelectionList();
            }
        } else {
            return null;
        }
    }
    
    @Override
    public TopQuery getFirstQuery()
    {
    	// Walks left branches only; for ((A op B) op C) this returns A.
    	if (leftQuery != null)
    	{
    		if (!(leftQuery instanceof TopQuery))
    		{
            	return (((QuerySet) leftQuery).getFirstQuery());
    		}
    		return (TopQuery)leftQuery;
    	}
    	return null;
    }
    
    private QuerySource getFirstQueryFormSource()
    {
        if (leftQuery != null)
        {
            if (!(leftQuery instanceof TopQuery))
            {
                // Nested sets must be QuerySetImpl here, a stricter cast than QuerySet.
                return (((QuerySetImpl) leftQuery).getFirstQueryFormSource());
            }
            List<QuerySource> sourceList = ((TopQuery)leftQuery).getSources();
	        // A TopQuery with no sources, or a null list, yields null.
	        if (sourceList != null && sourceList.size() > 0)
	        {
	            return sourceList.get(0);
	        }
        }
        return null;
    }
    
    /*
     * returns true if the fieldLocator qualifies as field of this query set.
     */
    @Override
    public boolean containsField(QueryFieldLocator fieldLocator)
    {
    	QueryFieldLocator newfieldLocator = fieldLocator;
    	QuerySourceLocator qsl = fieldLocator.getQuerySourceLocator();
    	if (qsl != null)
    	{
    		// The source locator must be a QuerySourceLocatorImpl. When it carries a mapped name,
    		// the lookup uses that name and keeps the field id; for example, field 8 on source "S"
    		// mapped to "M" becomes field 8 on named source "M".
    		String mappedSourceName = ((QuerySourceLocatorImpl)qsl).getMappedQuerySourceName();
    		if (mappedSourceName != null && !mappedSourceName.isEmpty())
    		{
    			newfieldLocator = new QueryFieldLocatorImpl(fieldLocator.getFieldId(), new QuerySourceNamedQueryLocator(mappedSourceName));
    		}
    	}
    	// The left branch is searched before the right one, and the first match ends the search.
    	if (leftQuery != null && containsField(leftQuery, newfieldLocator))
    		return true;
    	if (rightQuery != null && containsField(rightQuery, newfieldLocator))
    		return true;
    	// querySetForm is consulted only when the locator is the current source or names this
    	// set's alias; in the latter case the locator must have a non-null source locator.
    	if (querySetForm != null && (newfieldLocator.isCurrentQuerySource() || newfieldLocator.getQuerySourceLocator().getName().equals(alias)))
    		return querySetForm.containsField(newfieldLocator);
    	return false;
    }
    
    
    private boolean containsField(QueryBase queryBase, QueryFieldLocator fieldLocator)
    {
        List<QuerySource> sourceList = null;
        boolean bReturn = false;
    	if (queryBase instanceof QuerySet)
    	{
    		// A nested set goes through its own public containsField, so it applies its own name
    		// mapping and alias check.
    		bReturn = ((QuerySet)queryBase).containsField(fieldLocator);
    		if (bReturn)
    			return true;
    	}
    	else if (queryBase instanceof TopQuery)
    	{
    		sourceList = ((TopQuery)queryBase).getSources();
	        if (sourceList != null)
	        {
	            // One matching source of the TopQuery is enough.
	            for (QuerySource qs : sourceList) 
	            {
	            	if (qs.containsField(fieldLocator))
	            		return true;
	            }
	        }
    	}
    	return false;
    }
    
    
    /*
     * returns the field if the fieldLocator qualifies as field of this query set.
     */
    @Override
    public Field getField(QueryFieldLocator fieldLocator)
    {
    	QueryFieldLocator newfieldLocator = fieldLocator;
    	QuerySourceLocator qsl = fieldLocator.getQuerySourceLocator();
    	if (qsl != null)
    	{
    		String mappedSourceName = ((QuerySourceLocatorImpl)qsl).getMappedQuerySourceName();
    		if (mappedSourceName != null && !mappedSourceName.isEmpty())
    		{
    			newfieldLocator = new QueryFieldLocatorImpl(fieldLocator.getFieldId(), new QuerySourceNamedQueryLocator(mappedSourceName));
    		}
    	}
    	Field field = null;
    	if (leftQuery != null)
    	{
    		field = getField(leftQuery, newfieldLocator);
    		if (field != null)
    			return field;
    	}
    	if (rightQuery != null)
    	{
    		field = getField(rightQuery, newfieldLocator);
    		if (field != null)
    			return field;
    	}
    	// Unlike containsField, no alias check is made before asking querySetForm; the source
    	// applies its own match rule, which for a form source compares against its own alias.
    	if (querySetForm != null)
    		return querySetForm.getField(newfieldLocator);
    	return null;
    }
    
    /**
     * return field after calling getField from Query if Query is of type TopQuery, else call getField from 
     * QuerySet to support recursion for QuerySet
     * @param queryBase
     * @param fieldLocator
     * @return
     */
    private Field getField(QueryBase queryBase, QueryFieldLocator fieldLocator)
    {
        List<QuerySource> sourceList = null;
        Field field = null;
    	if (queryBase instanceof QuerySet)
    	{
    		field = ((QuerySet)queryBase).getField(fieldLocator);
    		if (field != null)
    			return field;
    	}
    	else if (queryBase instanceof TopQuery)
    	{
    		sourceList = ((TopQuery)queryBase).getSources();
	        if (sourceList != null)
	        {
	            for (QuerySource qs : sourceList) 
	            {
	            	field = qs.getField(fieldLocator);
	            	if (field != null)
	            		return field;
	            }
	        }
    	}
    	// Reaches here with null when nothing matched, or when queryBase is neither a set nor a
    	// TopQuery.
    	return field;
    }
    
    @Override
    public Map<FieldAwareDataStore, Form> getForms() 
    {
        Map<FieldAwareDataStore, Form> formMap = new HashMap<FieldAwareDataStore, Form>();
        // One shared map collects forms from the whole tree; later entries overwrite earlier ones
        // with equal keys.
        this.getFormsInternal(formMap);
        return formMap;
    }
    
    private void getFormsInternal(Map<FieldAwareDataStore, Form> formMap) 
    {
    	if (leftQuery != null)
    		getFormsInternal(leftQuery, formMap);
    	if (rightQuery != null)
    		getFormsInternal(rightQuery, formMap);
    }

    /**
     * fetch forms recursively from Query of type TopQuery
     * @param queryBase
     * @param formMap
     */
    private void getFormsInternal(QueryBase queryBase, Map<FieldAwareDataStore, Form> formMap) 
    {
        List<QuerySource> sourceList = null;
    	// Only QuerySetImpl nested sets are walked; a nested set of any other QuerySet type adds
    	// no forms.
    	if (queryBase instanceof QuerySetImpl)
    	{
    		((QuerySetImpl) queryBase).getFormsInternal(formMap);
    	}
    	else if (queryBase instanceof TopQuery)
    	{
    		sourceList = ((TopQuery)queryBase).getSources();
	        if (sourceList != null)
	        {
	            for (QuerySource qs : sourceList) 
	            {
	            	formMap.putAll(qs.getForms());
	            }
	        }
    	}
    }
    
	@Override
	public List<QueryFieldLocator> getEntryListFields() {

        List<QueryFieldLocator> listFields = new ArrayList<QueryFieldLocator>();
        getEntryListFieldsInternal(listFields);
		return listFields;
	}
	
	private void getEntryListFieldsInternal(List<QueryFieldLocator> listFields) {
		// Only the leftmost branch supplies entry-list fields; for (A op B) op C, only A's sources
		// are used and the right query is never read.
		if (leftQuery != null)
		{
			if (!(leftQuery instanceof TopQuery))
			{
				 ((QuerySetImpl) leftQuery).getEntryListFieldsInternal(listFields);
				 // The nested set has already filled the list from its own leftmost query, so this
				 // level adds nothing more.
				 return;
			}
			List<QuerySource> sourceList = ((TopQuery)leftQuery).getSources();
			if (sourceList != null)
	        {
	        	for (QuerySource qs : sourceList) 
	        	{
	        		listFields.addAll(qs.getEntryListFields());
	        	}
	        }
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException 
	{
	   QuerySetImpl obj = (QuerySetImpl)super.clone();
	   // Branches are cloned by type, Query first and then QuerySet; a branch of any other type
	   // stays shared with the original.
	   if (obj.leftQuery != null)
	   {
		   if (obj.leftQuery instanceof Query)
		   {
			   obj.leftQuery = (QueryBase)((Query)obj.leftQuery).clone();
		   }
		   else if (obj.leftQuery instanceof QuerySet)
		   {
			   obj.leftQuery = (QueryBase)((QuerySet)obj.leftQuery).clone();
		   }
	   }
	   if (obj.rightQuery != null)
	   {
		   if (obj.rightQuery instanceof Query)
		   {
			   obj.rightQuery = (QueryBase)((Query)obj.rightQuery).clone();
		   }
		   else if (obj.rightQuery instanceof QuerySet)
		   {
			   obj.rightQuery = (QueryBase)((QuerySet)obj.rightQuery).clone();
		   }
	   }
	   // A new list is always built, so cloning a set whose sort list is null yields an empty
	   // list, not null. Null entries keep their positions.
	   List<SortInfo> sortList = new ArrayList<SortInfo>();
	   for (int i=0; sortByList != null && i< sortByList.size(); i++)
	   {
		   SortInfo sortInfo = sortByList.get(i);
		   if (sortInfo != null)
		   {
			   sortList.add(sortInfo.clone());
		   }
		   else
			   sortList.add(null);
	   }
	   obj.sortByList = sortList;
	   if (obj.querySetForm != null)
	   {
		   // Cloned from the original's source on its own, so in the copy querySetForm is no
		   // longer the same object as the first source of the cloned left query.
		   obj.querySetForm = (QuerySource)querySetForm.clone();
	   }
	   return obj;
	}
	
	@Override
	public String getAlias() {
		return alias;
	}
	
	@Override
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	@Override
    public int getId()
    {
        return 0; // a query set spans multiple forms, so it has no single form id
    }
	
	@Override
	public QuerySource  getQuerySetForm() {
		return querySetForm;
	}
	
    @Override
    public void setAliasSelectOperandsPopulated(boolean aliasSelectOperandsPopulated) {
        this.aliasSelectOperandsPopulated = aliasSelectOperandsPopulated;
    }

    @Override
    public boolean isAliasSelectOperandsPopulated() {
        return aliasSelectOperandsPopulated;
    }
    
    @Override
    public String toString() 
    {
        // The sort list is appended as an unnamed value, or as an empty string when there is none.
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("Alias", alias)
                .append(sortByList != null ? sortByList.toString() : "").toString();
    }
}
