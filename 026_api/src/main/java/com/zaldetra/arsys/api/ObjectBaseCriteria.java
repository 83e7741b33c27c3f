package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * The base filter and comparison criteria that apply to all objects.
 * </p>
 * 
 * 
 */
public class ObjectBaseCriteria extends CriteriaFlags implements Serializable {

    /** Default serial version UID. */
    private static final long serialVersionUID = -1104910652627817133L;

    /** Index of the newName field. */
    static final int NEWNAME_INDEX = 0;

    /** Index of the permissions field. */
    static final int PERMISSIONS_INDEX = 1;

    /** Index of the helpText field. */
    static final int HELP_TEXT_INDEX = 2;

    /** Index of the owner field. */
    static final int OWNER_INDEX = 3;

    /** Index of the changeDiary field. */
    static final int CHANGE_DIARY_INDEX = 4;

    /** Index of the timestamp field. */
    static final int TIMESTAMP_INDEX = 5;

    /** Index of the lastChanged field. */
    static final int LAST_CHANGED_INDEX = 6;

    /** Index of the property list field. */
    static final int PROPERTY_LIST_INDEX = 7;

    /** Filter the object by name. */
    public static final int NAME = (int) Math.pow(2.0, NEWNAME_INDEX);

    /** Filter the object by permission. */
    public static final int PERMISSIONS = (int) Math.pow(2.0, PERMISSIONS_INDEX);

    /** Filter the object by help text. */
    public static final int HELP_TEXT = (int) Math.pow(2.0, HELP_TEXT_INDEX);

    /** Filter the object by timestamp. */
    public static final int TIMESTAMP = (int) Math.pow(2.0, TIMESTAMP_INDEX);

    /** Filter the object by owner. */
    public static final int OWNER = (int) Math.pow(2.0, OWNER_INDEX);

    /** Filter the object by last changed. */
    public static final int LAST_CHANGED = (int) Math.pow(2.0, LAST_CHANGED_INDEX);

    /** Filter the object by change diary. */
    public static final int CHANGE_DIARY = (int) Math.pow(2.0, CHANGE_DIARY_INDEX);

    /** Filter the object by property list. */
    public static final int PROPERTY_LIST = (int) Math.pow(2.0, PROPERTY_LIST_INDEX);

    /**
     * Construct a new instance.
     * 
     * @param flags
     *            The filter and comparison criteria, which must be one of the
     *            criteria flag fields.
     */
    protected ObjectBaseCriteria(int flags) {
        // Each public flag is 2 raised to its index, so every flag has its own bit. For example,
        // PROPERTY_LIST is 2^7 = 128 and NAME | OWNER is 1 | 8 = 9.
        super(flags);
    }

    /**
     * Return a string representation of the object.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString()).toString();
    }

    /**
     * Return a hash code for this object.
     * 
     * @return The hash code
     */
    @Override
    public int hashCode() {
        // This class adds no fields, so the hash comes from the superclass alone. That keeps it in
        // step with equals, which also defers entirely to the superclass.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).toHashCode();
    }

    /**
     * Determines whether the object is equal to another object.
     * 
     * @param o
     *            The object to be compared with this object.
     * @return True if this object equals the object to be compared.
     */
    @Override
    public boolean equals(final Object o) {
        // A null argument fails instanceof and returns false before the identity check. Instances
        // of subclasses pass this test.
        if (!(o instanceof ObjectBaseCriteria)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        // Equality rests only on the state compared by CriteriaFlags.equals.
        return new EqualsBuilder().appendSuper(super.equals(o)).isEquals();
    }

}
