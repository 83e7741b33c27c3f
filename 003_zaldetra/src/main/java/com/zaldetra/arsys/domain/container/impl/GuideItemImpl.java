/*
 * Guide entry that wraps a single Reference and uses that reference's type to decide whether it is
 * a label or a name: NULL_STRING means label, any other type means name. Reads and writes go
 * through the reference. clone gives the copy its own reference, and equality and hashing depend
 * only on the reference.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.GuideItem;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

/**
 * Guide Item represents an item of a Guide. Every guide item holds a {@link Reference} that carries either a
 * label or a name.
 *
 */
public class GuideItemImpl implements GuideItem {

    /**
     * This is the only state, and both constructor branches assign it.
     */
    private Reference reference;

    /**
     * Label items get a reference with no value and the text stored as its label. Name items wrap
     * the text in a ValueImpl. Label status later comes from refType, not from isLabel:
     * FilterGuideItemImpl(name) passes FILTER, so the item reads back as a name.
     */
    protected GuideItemImpl(final String value, final ReferenceType refType, final boolean isLabel) {
        if (isLabel) {
            reference = new ReferenceImpl(refType, null, true);
            reference.setLabel(value);
        } else {
            reference = new ReferenceImpl(refType, new ValueImpl(value), false);
        }
        reference.setReferenceType(refType);

    }

    @Override
    public Reference getReference() {
        return reference;
    }

    /**
     * For example, a NULL_STRING reference gives true and a FILTER reference gives false.
     */
    @Override
    public boolean isGuideLabel() {
        boolean isGuideLabel = false;
        switch (reference.getReferenceType()) {
            case NULL_STRING:
                isGuideLabel = true;
                break;
            default:
                break;
        }
        return isGuideLabel;
    }

    /**
     * A non-label item whose reference has no value returns the empty string rather than null.
     */
    @Override
    public String getValue() {
        String ret = "";
        Reference ref = getReference();
        if (isGuideLabel()) {
            ret = ref.getLabel();
        } else {
            Value value = ref.getValue();
            if (value != null) {
                ret = value.getStringValue();
            }
        }
        return ret;
    }

    /**
     * Switching the type to NULL_STRING is what makes isGuideLabel and getValue treat the item as
     * a label from then on.
     */
    @Override
    public void setLabel(final String val) {
        Reference ref = getReference();
        ref.setLabel(val);
        ref.setReferenceType(ReferenceType.NULL_STRING);
    }

    /**
     * Stores the name and clears the label, but leaves the reference type as it is. With
     * assertions enabled (-ea), calling this on a NULL_STRING item throws AssertionError.
     */
    @Override
    public void setName(final String val) {
        Reference ref = getReference();
        ref.setValue(new ValueImpl(val));
        ref.setLabel(null);
        assert !ReferenceType.NULL_STRING.equals(ref.getReferenceType());
    }

    /**
     * super.clone copies the field shallowly, so the reference is replaced with reference.clone().
     * The copy therefore does not hold the same reference object as the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        GuideItemImpl obj = (GuideItemImpl) super.clone();

        if (reference != null) {
            obj.reference = reference.clone();
        }
        return obj;
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((reference == null)
                ? 0
                : reference.hashCode());
        return result;
    }


    /**
     * Because of the getClass comparison, a FilterGuideItemImpl never equals a plain
     * GuideItemImpl, even when their references are equal. Equal items also share a hashCode,
     * since both methods use only the reference.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GuideItemImpl other = (GuideItemImpl) obj;
        if (reference == null) {
            if (other.reference != null) {
                return false;
            }
        } else if (!reference.equals(other.reference)) {
            return false;
        }
        return true;
    }

}
