package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.value.FieldValue;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;

/**
 * A field id paired with its value, as read from a serialized keyword or parameter list.
 */
public class FieldValueImpl implements FieldValue, Cloneable, Serializable {

    private static final long serialVersionUID = -2816330372564981270L;

    private final Integer fieldId;

    private Value value;

    /**
     * @param fieldId the id of the field, may be null
     * @param value the value of the field
     */
    public FieldValueImpl(Integer fieldId, Value value) {
        this.fieldId = fieldId;
        this.value = value;
    }

    @Override
    public Integer getFieldId() {
        return fieldId;
    }

    @Override
    public Value getValue() {
        return value;
    }

    /**
     * The copy shares the field id and holds a clone of the value, so changing one value does not
     * reach the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        FieldValueImpl obj = (FieldValueImpl) super.clone();
        if (value != null) {
            obj.value = (Value) value.clone();
        }
        return obj;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldValueImpl)) {
            return false;
        }
        FieldValueImpl other = (FieldValueImpl) obj;
        return (fieldId == null ? other.fieldId == null : fieldId.equals(other.fieldId))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        int result = (fieldId == null) ? 0 : fieldId.hashCode();
        return 31 * result + ((value == null) ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "FieldValue [fieldId=" + fieldId + ", value=" + value + "]";
    }
}
