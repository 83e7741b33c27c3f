package com.zaldetra.arsys.domain.entry;

import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.Locatable;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * An entry is located by an EntryLocator under a FormLocator. Field values are keyed by
 * FieldLocator; the int overloads take a field id.
 */
public interface Entry extends Locatable<EntryLocator,FormLocator>, Serializable, Cloneable {
    /**
     * Returns the unique identifier assigned by the Action Request System to the entry.
     *
     * @return
     *         The unique identifier assigned by the AR System to the entry.
     */
    String getEntryId();

    /**
     * Sets the unique identifier assigned by the Action Request System to the entry, using a
     * caller-specified separator.
     *
     * @param entryId The unique identifier assigned by the AR System to the entry.
     * @param entryIdSeparator the separator used in the entry ID.
     */
    void setEntryId(String entryId, String entryIdSeparator);

    /**
     * Sets the unique identifier assigned by the Action Request System to the entry.
     *
     * @param entryId The unique identifier assigned by the AR System to the entry.
     */
    void setEntryId(String entryId);

    /**
     * Sets entry locator for an entry.
     */
    void setEntryLocator(EntryLocator entryLocator);

    /**
     * returns EntryId with no separators
     */
    String getEntryIdWithNoSeparator();

    /**
     * Retrieves the field values stored in the entry.
     *
     * @return the field values stored in the entry.
     */
    Map<FieldLocator, Value> getFieldValues();

    /**
     * Sets the fields values of an entry.
     *
     * @param fieldValues the fieldValues to set.<br>
     */
    void setFieldValues(Map<FieldLocator, Value> fieldValues);

    /**
     * Each lookup and update has an int field-id form and a FieldLocator form.
     */
    Value get(int fieldId);

    Value get(FieldLocator fieldLocator);

    boolean contains(int fieldId);

    boolean contains(FieldLocator fieldLocator);

    void put(int fieldId, Value value);

    void put(FieldLocator fieldLocator, Value value);

    /**
     * Puts the values of <code>rhs</code> into this entry instance.<br>
     *
     * @param rhs the right hand side of the assignment operator.<br>
     */
    void putAll(Entry rhs);

    /**
     * Narrows Object.clone to public with an Entry result.
     */
    Entry clone() throws CloneNotSupportedException;

    /**
     * Creates an instance of Entry for new form 
     */
    Entry cloneEntryForNewForm(String newFormName);
    
    void remove(int fieldId);

    void remove(final FieldLocator fieldLocator);
    
    /**
     * Returns fieldIds associated with this entry
     * @return Set<Integer>
     */
    Set<Integer> getFieldIds();

    /**
     * Returns fieldLocators associated with this entry
     * @return Set<FieldLocator>
     */
    Set<FieldLocator> getFieldLocators();

    boolean isEmptyEntry();

    boolean isGuidValueGenerated();

    void setGuidValueGenerated(boolean guidValueGenerated);
    
    String getAsString(int fieldNum);
    
    /**
     * The default ignores mergeWithEntry and returns null; only overriding implementations produce
     * a merged entry.
     */
    public default Entry getMergedEntry(Entry mergeWithEntry) { return null; }
    
    /**
     * The default drops the flag, so isRecordInstance stays false unless both methods are
     * overridden.
     */
    public default void setRecordInstance(boolean flag) { }

    public default boolean isRecordInstance() { return false; }
}
