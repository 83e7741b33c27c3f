/*
 * Holds one filter workflow definition: its run order, the execution events it fires on, the
 * error-handler settings, and the inherited name, qualification, action list and else list. It
 * answers comparison, cloning and field-id rewrite requests on that state. The event set is kept
 * as an EnumSet and converted to and from an integer mask through ExecutionEvent. The post-phase
 * flag is derived lazily from that set and cached until the events change. Cloning copies the
 * event set and, for non-overlay clones, rebuilds the parent chain through cloneParent.
 * changeFieldId rewrites field ids in the qualification and both action lists, and flags the
 * FilterSetCriteria parameter for each part that changed.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ChangeIdUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The generic parameter binds the inherited action and else lists to FilterAction; the list
 * getters and setters below only pass through to WorkflowDefImpl.
 */
public class FilterImpl extends WorkflowDefImpl<FilterAction> implements Filter, Serializable
{

    private static final long serialVersionUID = -557576446260028529L;

    /**
     * Position of the filter among others; it is compared in both equals methods, mixed into
     * hashCode and appended to toString.
     */
    private int order;

    /**
     * Once set, this is always an EnumSet copy, so the caller's set is not shared. It stays null
     * until setExecutionEvents or setExecutionMask runs, and hashCode, equals and
     * initIsPostPhaseFilter each accept that null.
     */
    private Set<ExecutionEvent> executionEvents;

    /**
     * Backs isErrorHandlingFilterEnabled and its setter, and takes part in equality and hashing.
     */
    private boolean errorFilterOptions;

    /**
     * Name of the error-handling filter; it may be null, and both equality methods treat two nulls
     * as equal.
     */
    private String errorHandlingFilter;
    
    /**
     * Lazily computed cache for isPostPhaseFilter: null means not yet computed, and
     * setExecutionEvents resets it to null so the next call recomputes from the new set.
     */
    private Boolean isPostPhaseFilter = null;

    public FilterImpl()
    {
    }

    @Override
    public int getOrder()
    {
        return order;
    }

    @Override
    public void setOrder(int order)
    {
        this.order = order;
    }

    @Override
    public int getExecutionMaskAsInteger()
    {
        // Derived on each call rather than stored, so it always reflects the current event set.
        return ExecutionEvent.toBitMask(executionEvents);
    }

    @Override
    public void setExecutionMask(int mask)
    {
        // Routes through setExecutionEvents so that mask input also gets the EnumSet copy and the
        // post-phase cache reset.
        setExecutionEvents(ExecutionEvent.toExecutionEventSet(mask));
    }

    @Override
    public Set<ExecutionEvent> getExecutionEvents()
    {
        return executionEvents;
    }

    @Override
    public void setExecutionEvents(Set<ExecutionEvent> events)
    {
        // EnumSet.copyOf throws NullPointerException for null, and IllegalArgumentException for an
        // empty set that is not itself an EnumSet. Callers must therefore pass a non-null
        // collection, and a plain set must also be non-empty.
        executionEvents = EnumSet.copyOf(events);
        // Invalidates the cached post-phase answer, because it was derived from the old events.
        isPostPhaseFilter = null;
    }
    
    @Override
    public boolean isPostPhaseFilter()
    {
        // The first call after construction, or after the events change, computes and stores the
        // answer; later calls reuse it.
        if(isPostPhaseFilter == null)
        {
            initIsPostPhaseFilter();
        }
        
        return isPostPhaseFilter;
    }

    private void initIsPostPhaseFilter()
    {
        // Defaults to false, which is the result when there are no events or when the first event
        // is not an after-operation event.
        isPostPhaseFilter = new Boolean(false);

        if(executionEvents != null && !executionEvents.isEmpty())
        {
            Iterator<ExecutionEvent> iterator = executionEvents.iterator();
            
            // Only the first event in iteration order is examined. For an EnumSet that is enum
            // declaration order, so a set holding both a before event and an after event is
            // classified by whichever constant is declared first.
            if(iterator.hasNext())
            {
                ExecutionEvent executionEvent = iterator.next();

                // Any event not listed below leaves the default false in place, since the switch
                // has no default branch.
                switch(executionEvent)
                {
                    case AFTER_CREATE:
                    case AFTER_SET:
                    case AFTER_DELETE:
                    case AFTER_MERGE:
                        isPostPhaseFilter = true;
                        break;
                }
            }
        }
    }

    @Override
    public List<FilterAction> getActionList()
    {
        return super.getActionList();
    }

    @Override
    public void setActionList(List<FilterAction> actionList)
    {
        super.setActionList(actionList);
    }

    @Override
    public List<FilterAction> getElseList()
    {
        return super.getElseList();
    }

    @Override
    public void setElseList(List<FilterAction> elseList)
    {
        super.setElseList(elseList);
    }

    @Override
    public boolean isErrorHandlingFilterEnabled()
    {
        return errorFilterOptions;
    }

    @Override
    public void setErrorHandlingFilterEnabled(boolean errorFilterOptions)
    {
        this.errorFilterOptions = errorFilterOptions;
    }

    @Override
    public String getErrorHandlingFilter()
    {
        return errorHandlingFilter;
    }

    @Override
    public void setErrorHandlingFilter(String errorHandlingFilter)
    {
        this.errorHandlingFilter = errorHandlingFilter;
    }

    @Override
    public boolean isFTSSearchEnabled()
    {
        // Reads the full-text search option from the object properties. With no map, no value, or
        // a value that is neither ENUM nor INTEGER, searching is reported as enabled.
        final ObjectPropertyMap objPropMap = getProperties();

        if (null != objPropMap)
        {
            /** Get the value for the filter full text search enable option */
            final Value val = objPropMap.get(ObjectPropertyName.FT_FILTER_SEARCH);
            if (null != val)
            {
                final DataType valDataType = val.getDataType();
                if (valDataType == DataType.ENUM || val.getDataType() == DataType.INTEGER)
                {
                    /**
                     * This is an enum or integer value so check if the value is zero. If so then full text search for this filter is disabled else
                     * enabled.
                     */
                    final int ftsEnabledOption = val.getIntValue();
                    // Example: an INTEGER value of 0 returns false, while 1 or any other non-zero
                    // number falls through to true.
                    if (ftsEnabledOption == 0)
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public String toString()
    {
        return super.toString() + ", Order: " + order;
    }

    @Override
    public Filter clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
    {
        // The cast requires the inherited parent field to hold a FilterImpl or null; any other
        // type throws ClassCastException.
        final FilterImpl parentFilter = (FilterImpl) parent;

        boolean forOverlay = false;
        // A clone counts as an overlay copy only when both masks are supplied; a single null mask
        // makes it a plain copy.
        if (extendMask != null && inheritMask != null)
        {
            forOverlay = true;
        }

        final FilterImpl obj = (FilterImpl) super.clone(extendMask, inheritMask);
        if (executionEvents != null)
        {
            // Going through the setter gives the clone its own EnumSet and a reset post-phase
            // cache, instead of sharing this instance's set.
            obj.setExecutionEvents(executionEvents);
        }

        // Non-overlay clones also get a copy of the parent definition chain
        if (!forOverlay && parentFilter != null)
        {
            obj.setParentDef(parentFilter.cloneParent());
        }

        return obj;
    }

    @Override
    public FilterImpl cloneParent() throws CloneNotSupportedException
    {
        final FilterImpl parentFilter = (FilterImpl) parent;
        
        // Copies this level first, then attaches a recursively cloned copy of each ancestor, so
        // the whole chain up to a filter with no parent is duplicated.
        final FilterImpl obj = (FilterImpl) super.cloneParent();
        
        if (parentFilter != null)
        {
            obj.setParentDef(parentFilter.cloneParent());
        }
        
        return obj;
    }

    @Override
    public MetadataType getType()
    {
        return MetadataType.FILTER;
    }

    @Override
    public MetadataDefLocator getMetadataDefLocator()
    {
        // Built on the first request and cached in the inherited locator field; it captures the
        // name, id and overlay group as they are at that moment.
        if (locator == null)
        {
            locator = new FilterLocatorImpl(getName(), getId(), getOverlayGroupId());
        }
        return locator;
    }

    /**
     * Compares only the attributes whose flags are set in the criteria, returning false at the
     * first mismatch; criteria must be non-null. Example: with only the order flag set, two
     * filters of order 500 match even if their actions differ, while orders 500 and 600 do not.
     */
    @Override
    public boolean equals(Filter other, FilterSetCriteria criteria)
    {
        if (other == null)
            return false;

        // This filter's current name is compared with the other filter's new name, not with its
        // current name.
        if (criteria.shouldSetNewName() && !getName().equals(other.getNewName()))
            return false;

        if (criteria.shouldSetOrder() && this.order != other.getOrder())
            return false;

        if (criteria.shouldSetWorkflowConnect())
        {
            if (getFormList() == null)
            {
                if (other.getFormList() != null)
                    return false;
            }
            else if (!getFormList().equals(other.getFormList()))
                return false;
        }

        if (criteria.shouldSetErrorFilteName())
        {
            if (getErrorHandlingFilter() == null)
            {
                if (other.getErrorHandlingFilter() != null)
                    return false;
            }
            else if (!getErrorHandlingFilter().equals(other.getErrorHandlingFilter()))
                return false;
        }

        if (criteria.shouldSetErrorFilteOptions())
        {
            if (isErrorHandlingFilterEnabled() != other.isErrorHandlingFilterEnabled())
                return false;
        }

        // Events are compared through their integer masks, so the two set implementations do not
        // need to match.
        if (criteria.shouldSetOpSet() && this.getExecutionMaskAsInteger() != other.getExecutionMaskAsInteger())
            return false;

        if (criteria.shouldSetEnable() && this.isEnable() != other.isEnable())
            return false;

        if (criteria.shouldSetQuery())
        {
            if (getQualification() == null)
            {
                if (other.getQualification() != null)
                    return false;
            }
            else if (!getQualification().equals(other.getQualification()))
                return false;
        }
        if (criteria.shouldSetActionList())
        {
            if (getActionList() == null)
            {
                if (other.getActionList() != null)
                    return false;
            }
            else if (!getActionList().equals(other.getActionList()))
                return false;
        }

        if (criteria.shouldSetElseActionList())
        {
            if (getElseList() == null)
            {
                if (other.getElseList() != null)
                    return false;
            }
            else if (!getElseList().equals(other.getElseList()))
                return false;
        }

        if (criteria.shouldSetOwner())
        {
            if (getOwner() == null)
            {
                if (other.getOwner() != null)
                    return false;
            }
            else if (!getOwner().equals(other.getOwner()))
                return false;
        }
        if (criteria.shouldSetHelpText())
        {
            if (getHelpText() == null)
            {
                if (other.getHelpText() != null)
                    return false;
            }
            else if (!getHelpText().equals(other.getHelpText()))
                return false;
        }

        // Compare the properties
        if (criteria.shouldSetPropertyList())
        {
            // When the property maps are equal, the server-managed properties must also match;
            // Objects.equals counts two nulls as equal.
            if (getProperties() == null)
            {
                if (other.getProperties() != null)
                    return false;
            }
            else if (!getProperties().equals(other.getProperties()) || !java.util.Objects.equals(getServerManagedProperties(), other.getServerManagedProperties()))
                return false;
        }

        if (criteria.shouldSetChangeDiary())
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false. The fields mixed
        // in here are the same ones equals compares after super.equals, keeping the hash
        // consistent with equality.
        result = prime * result + (errorFilterOptions ? 1231 : 1237);
        result = prime * result + ((errorHandlingFilter == null) ? 0 : errorHandlingFilter.hashCode());
        result = prime * result + ((executionEvents == null) ? 0 : executionEvents.hashCode());
        result = prime * result + order;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The exact class match means a FilterImpl never equals an instance of a subclass.
        if (getClass() != obj.getClass())
            return false;
        FilterImpl other = (FilterImpl) obj;
        if (errorFilterOptions != other.errorFilterOptions)
            return false;
        if (errorHandlingFilter == null)
        {
            if (other.errorHandlingFilter != null)
                return false;
        }
        else if (!errorHandlingFilter.equals(other.errorHandlingFilter))
            return false;
        if (executionEvents == null)
        {
            if (other.executionEvents != null)
                return false;
        }
        else if (!executionEvents.equals(other.executionEvents))
            return false;
        if (order != other.order)
            return false;
        return true;
    }

    @Override
    public long getSupportedGranularComponents()
    {
        return 10L;
    }

    @Override
    public boolean isOverlayRestrictionsSupported()
    {
        return true;
    }

    @Override
    public boolean isOperationRestrictionsSupported()
    {
        return true;
    }

    @Override
    public boolean isSystemEventType()
    {
        return getEventName() != null && !getEventName().isEmpty();
    }

    @Override
    public void changeFieldId(FilterSetCriteria filterSetCriteria, String formName, int fieldId, int newId) throws ARException
    {                    
        // formName must be non-null. It is compared case-sensitively with the primary form, and
        // only a match lets the run-if qualification be rewritten.
        boolean isPrimaryForm = formName.equals(getPrimaryForm());
        
        if (isPrimaryForm)
        {
            updateFilterForPrimaryForm(fieldId, newId, filterSetCriteria);
        }

        List<FilterAction> actionList = getActionList();
        // Both lists are processed whether or not the form is primary. The helper receives the
        // form name and isPrimaryForm, and a true result sets ACTION_LIST in the criteria.
        if (updateFieldIdInWorkFlowActions(actionList, fieldId, newId, formName, isPrimaryForm))
        {
            filterSetCriteria.setParameter(FilterSetCriteria.ParameterIndex.ACTION_LIST, true);
        }

        List<FilterAction> elseList = getElseList();
        if (updateFieldIdInWorkFlowActions(elseList, fieldId, newId, formName, isPrimaryForm))
        {
            // Same handling for the else list, recorded under ELSE_LIST.
            filterSetCriteria.setParameter(FilterSetCriteria.ParameterIndex.ELSE_LIST, true);
        }
    }

    private void updateFilterForPrimaryForm(int fieldId, int newId, FilterSetCriteria filterSetCriteria)
    {
        Qualification runIfQual = getQualification();
        
        // The null fourth argument is passed to ChangeIdUtil as is; a true result sets QUERY in
        // the criteria.
        if (ChangeIdUtil.changeIdInQual(runIfQual, fieldId, newId, null))
        {
            filterSetCriteria.setParameter(FilterSetCriteria.ParameterIndex.QUERY, true);
        }
    }
}
