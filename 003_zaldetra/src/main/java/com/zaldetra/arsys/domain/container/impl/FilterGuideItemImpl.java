/*
 * Guide item for filter guides. One constructor builds a FILTER reference that holds the filter
 * name. The other builds a NULL_STRING reference, which the base class treats as a label.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.FilterGuideItem;
import com.zaldetra.arsys.domain.container.ReferenceType;

/**
 * Filter item implementation of a filter guide.
 *
 */
public class FilterGuideItemImpl extends GuideItemImpl implements FilterGuideItem {

    public FilterGuideItemImpl(final String filterName) {
        super(filterName, ReferenceType.FILTER, false);
    }


    /**
     * The reference type here is NULL_STRING, so isGuideLabel reports true and getValue reads the
     * label whatever isLabel says.
     */
    public FilterGuideItemImpl(final String value, final boolean isLabel) {
        super(value, ReferenceType.NULL_STRING, isLabel);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
