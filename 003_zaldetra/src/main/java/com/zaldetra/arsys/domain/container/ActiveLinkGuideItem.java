/*
 * Extends a guide item with a flag marking it as the starting active link.
 */
package com.zaldetra.arsys.domain.container;

public interface ActiveLinkGuideItem extends GuideItem {
    boolean isStartActiveLink();
}
