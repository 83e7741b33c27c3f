/*
 * Describes one cloneable guide entry with a value, a guide-label flag and a reference, and a
 * settable name and label.
 */
package com.zaldetra.arsys.domain.container;

public interface GuideItem extends Cloneable {

    String getValue();

    void setName(String name);

    void setLabel(String label);

    boolean isGuideLabel();

    Reference getReference();
}
