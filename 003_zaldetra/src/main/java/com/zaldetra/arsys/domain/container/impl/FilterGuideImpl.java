/*
 * A filter guide container: a workflow container whose references name filters or carry external
 * labels, plus a list of parameter names. getFilterNames and getItems read the shared reference
 * list, and add appends to it through addReference. clone copies the parameter names and, except
 * for overlay clones, gives the copy its own clone of the parent chain by way of cloneParent,
 * which recurses up the parents.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.FilterGuide;
import com.zaldetra.arsys.domain.container.FilterGuideItem;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FilterGuideImpl extends WorkflowContainerImpl implements FilterGuide {
    private static final long serialVersionUID = -1009899302883097231L;

    /**
     * Stored as given by setParameterNames and can be null.
     */
    private List<String> paramNames;

    @Override
    public ContainerType getContainerType() {
        return ContainerType.FILTER_GUIDE;
    }

    @Override
    public List<String> getParameterNames() {
        return paramNames;
    }

    @Override
    public void setParameterNames(List<String> names) {
        paramNames = names;
    }

    @Override
    public List<String> getFilterNames() {
        // Returns a modifiable LinkedList of the string values of FILTER references, in list
        // order; these references must have a non-null value, unlike in getItems.
        LinkedList<String> ret = new LinkedList<String>();
        List<Reference> referencesByType = getReferencesByType(ReferenceType.FILTER);

        for (Reference ref : referencesByType) {
            ret.add(ref.getValue().getStringValue());
        }
        return ret;
    }

    @Override
    public List<FilterGuideItem> getItems() {
        List<FilterGuideItem> items = new ArrayList<FilterGuideItem>();

        // External references become items built from their label with the flag true; the others
        // use their value's string, or null when they have no value.
        for (Reference ref : getReferences()) {
            if (ref.isExternalReference()) {
                items.add(new FilterGuideItemImpl(ref.getLabel(), true));
            } else {
                Value val = ref.getValue();
                String filterName = val == null ? null : val.getStringValue();

                items.add(new FilterGuideItemImpl(filterName));
            }
        }
        return Collections.unmodifiableList(items);
    }

    @Override
    public void add(FilterGuideItem item) {
        // Going through addReference clears the optimized flag.
        addReference(item.getReference());
    }

    @Override
    public FilterGuide clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        // parent is read before super.clone, which copies it shallowly.
        FilterGuideImpl parentFilterGuide = (FilterGuideImpl) parent;
        boolean forOverlay = false;

        FilterGuideImpl copy = (FilterGuideImpl) super.clone(extendMask, inheritMask);
        // Same test as in ContainerImpl.clone: both masks present means an overlay clone.
        if (extendMask != null && inheritMask != null) {
            forOverlay = true;
        }

        if (paramNames != null) {
            // A new list, so later edits to either object's parameter names do not affect the
            // other.
            copy.paramNames = new ArrayList<String>(paramNames);
        }

        if (!forOverlay && parentFilterGuide != null) {
            // Non-overlay copies get a deep clone of the whole parent chain; overlay copies are
            // not given a cloned parent here.
            copy.setParentDef(parentFilterGuide.cloneParent());
        }

        return copy;
    }

    @Override
    // CHECKSTYLE:OFF 
    public FilterGuideImpl cloneParent() throws CloneNotSupportedException {// CHECKSTYLE:ON
        FilterGuideImpl parentFilterGuide = (FilterGuideImpl) parent;
        @SuppressWarnings("hiding")
        FilterGuideImpl obj = (FilterGuideImpl) super.cloneParent();

        /*
         * copy one more for parent
         */
        if (parentFilterGuide != null) {
            // Recurses until a guide has no parent, and each parent is cast to FilterGuideImpl, so
            // every level of the chain must be one.
            obj.setParentDef(parentFilterGuide.cloneParent());
        }

        return obj;
    }

    @Override
    // CHECKSTYLE:OFF 
    public boolean getStaticGroupProp() {// CHECKSTYLE:ON
        return false;
    }

    @Override
    // CHECKSTYLE:OFF
    public MetadataType getType() {// CHECKSTYLE:ON
        return MetadataType.FILTER_GUIDE;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Adds paramNames on top of the ContainerImpl hash, matching the extra check in equals.
        result = prime * result + ((paramNames == null) ? 0 : paramNames.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        FilterGuideImpl other = (FilterGuideImpl) obj;
        // Two null lists count as equal; otherwise the lists must hold the same names in the same
        // order.
        if (paramNames == null) {
            if (other.paramNames != null)
                return false;
        } else if (!paramNames.equals(other.paramNames))
            return false;
        return true;
    }

}
