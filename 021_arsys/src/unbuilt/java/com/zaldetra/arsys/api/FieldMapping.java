package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Abstract class representing how the field is mapped.
 *
 */
public abstract class FieldMapping implements Cloneable, Serializable {
    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 7412307287704857305L;

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Maps the subclass to the code that createInstance reads from slot 0: Regular 1, Join 2, View
     * 3, Vendor 4, and 0 for anything else. RegularFieldMapping is tested last, so if one of the
     * other three extends it, that subtype still reports its own code rather than 1.
     */
    public int getMappingType() {
        if (this instanceof JoinFieldMapping)
            return 2;
        else if (this instanceof ViewFieldMapping)
            return 3;
        else if (this instanceof VendorFieldMapping)
            return 4;
        else if (this instanceof RegularFieldMapping)
            return 1;
        else
            return 0;
    }

    void fromVariant(final Object[] value, final ARServerUser context) {
        if (value == null) {
            return;
        }
        // We not load anything for abstract class.
    }

    /**
     * Converts this object to its Variant (Object[]) representation.
     *
     * @return the converted object
     */
    Object toVariant(final ARServerUser context) {
        // Builds the variant as [mapping type, null]. On the way back, slot 0 alone selects the
        // subclass.
        return new Object[] {getMappingType(), null};
    }

    /**
     * Internal method that converts the Variant(Object[]) to the appropriated
     * AR System object.
     *
     * @param value
     *            the variant.
     * @param context
     *            context used to create AR Objects.
     * @return new object with the converted content, or null if the mapping type is unknown.
     */
    public static FieldMapping createInstance(final Object[] value, final ARServerUser context) {
        // Check if the object is null
        if (value == null) {
            return null;
        } else {
            FieldMapping fm = null;
            // Unknown codes, including the 0 from getMappingType, fall to default. They return
            // null without reading the rest of the variant.
            switch (ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, new int[] {0}))) {
            case 1:
                fm = ARTypeMgr.getInstance().NewObject(RegularFieldMapping.class, context);
                break;
            case 2:
                fm = ARTypeMgr.getInstance().NewObject(JoinFieldMapping.class, context);
                break;
            case 3:
                fm = ARTypeMgr.getInstance().NewObject(ViewFieldMapping.class, context);
                break;
            case 4:
                fm = ARTypeMgr.getInstance().NewObject(VendorFieldMapping.class, context);
                break;
            default:
                break;
            }
            if (fm != null) {
                // The new object fills itself from the whole variant. A null variant never reaches
                // this point.
                fm.fromVariant(value, context);
            }
            return fm;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof FieldMapping)) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        EqualsBuilder equalsBuilder = new EqualsBuilder();
        return equalsBuilder.isEquals();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
        return hashCodeBuilder.toHashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).toString();
    }
}
