package com.zaldetra.arsys.domain.entry;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Values are reached by operand key or by position; get(int) and getValueAtPosition(int) both take
 * a position. It extends Cloneable but declares no public clone, so callers cannot clone through
 * this type.
 */
public interface EntryValueList extends Serializable, Cloneable {
    /**
     * Gets the value associated with the specified key.
     *
     * @param key the key for the desired value.
     * @return the value associated with the specified key.
     */
    Value get(ArithmeticOrRelationalOperand key);

    /**
     * Associates the specified value with the specified key within this object.
     *
     * @param key   the key with which the specified value is to be associated.
     * @param value the value to be associated with the specified key.
     */
    void set(ArithmeticOrRelationalOperand key, Value value);

    /**
     * Gets the value associated with the specified position.
     *
     * @param position the position for which the desired value is to be retrieved.
     * @return the value associated with the specified position.
     */
    Value get(int position);

    /**
     * Retrieves a <code>Set</code> of field operands within this <code>
     * EntryValueList</code>.
     *
     * @return a <code>Set</code> of field operands within this <code>
     * EntryValueList</code>.
     */
    Set<FieldOperand> getFieldOperands();

    /**
     * Retrieves a <code>Map</code> of values within this <code>EntryValueList</code>.
     *
     * @return a <code>Map</code> of values within this <code>EntryValueList</code>.
     */
    Map<ArithmeticOrRelationalOperand, Value> getAllValues();

    /**
     * Gets the value at the specified position within this object.
     *
     * @param position the position for which the desired value is to be retrieved.
     * @return the value at the specified position within this object.
     */
    Value getValueAtPosition(int position);

    /**
     * Sets the value at the specified position within this object.
     *
     * @param position the position with which the specified value is to be associated.
     * @param value    the value to be associated with the specified position.
     */
    void setValueAtPosition(int position, Value value);
}
