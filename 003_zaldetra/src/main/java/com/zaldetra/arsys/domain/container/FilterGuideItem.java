/*
 * Marks guide items that belong to a filter guide; it adds no members of its own.
 */
package com.zaldetra.arsys.domain.container;

public interface FilterGuideItem extends GuideItem {
    
}
