package com.zaldetra.arsys.common;

import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

/**
 * Wrapper class for Entry that allows type-safe access
 * to entry values.
 * 
 * Key features:
 * 
 * - Setter and getter methods apply boxing/unboxing to 
 *   simple types such as int.  On setters, the datatype 
 *   is automatically determined, and on getters, it is 
 *   automatically extracted. 
 * - Datatypes are verified upon access and null (or -1 for
 *   numbers) is returned when there is a mismatch.
 * - Entry is lazily created when values are set.
 *   
 */
public class EntryBackedObject {
    // Field 1 is special so it has a constant.
    public static final int ENTRY_ID_FLDID = 1;

    public static final int TRUE_INT = 1;

    public static final int FALSE_INT = 0;

    /**
     * Null until setEntry is called or the first setValue creates it.
     */
    private Entry entry;

    public EntryBackedObject() {
    }

    public EntryBackedObject(Entry entry) {
        setEntry(entry);
    }

    public void setEntry(Entry entry) {
        this.entry = entry;
    }

    public Entry getEntry() {
        return entry;
    }

    /**
     * Convenience accessor for retrieving the Entry ID.
     * 
     * @return Returns null if not an Entry ID or its not set.
     */
    public String getEntryId() {
        // The entry id is read only when it is stored as CHAR.
        Value value = getValue(ENTRY_ID_FLDID);
        if (value != null && value.getDataType() == DataType.CHAR) {
            return (String) value.getValue();
        }
        return null;
    }

    /**
     * Generic setter used to put values into the Entry.  Will
     * lazily create the Entry object if it doesn't already exist.
     * 
     * @param fieldId
     * @param value
     */
    public void setValue(int fieldId, Value value) {
        if (entry == null) {
            entry = new Entry();
        }
        if (entry != null) {
            entry.put(fieldId, value);
        }
    }

    /**
     * Generic getter used to get Values from the Entry.
     * 
     * @param fieldId
     * @return null if no Entry has been set yet.
     */
    public Value getValue(int fieldId) {
        if (entry == null) {
            return null;
        }
        return entry.get(fieldId);
    }

    public void setInt(int fieldId, int intValue) {
        setValue(fieldId, new Value(intValue));
    }

    public void setEnum(int fieldId, int intValue) {
        setValue(fieldId, new Value(Integer.valueOf(intValue), DataType.ENUM));
    }

    public void setDouble(int fieldId, double doubleValue) {
        setValue(fieldId, new Value(doubleValue));
    }

    public int getInt(int fieldId) {
        Value value = getValue(fieldId);
        if (value != null
                && (value.getDataType() == DataType.INTEGER || value
                        .getDataType() == DataType.ENUM)) {
            // ENUM is accepted too, so values written with setEnum can be read back with getInt.
            return ((Integer) value.getValue()).intValue();
        }
        // A stored -1 looks the same as a missing or mistyped value.
        return -1; // Returned when value is null or if datatype do not match.
    }

    public double getDouble(int fieldId) {
        Value value = getValue(fieldId);
        if (value != null && value.getDataType() == DataType.REAL) {
            return ((Double) value.getValue()).doubleValue();
        }
        // As with getInt, a stored -1.0 cannot be told apart from a missing value.
        return -1; // Returned when value is null or if datatype do not match.
    }

    public void setString(int fieldId, String stringValue) {
        setValue(fieldId, new Value(stringValue));
    }

    public String getString(int fieldId) {
        Value value = getValue(fieldId);
        if (value != null && value.getDataType() == DataType.CHAR) {
            return (String) value.getValue();
        }
        return null;
    }

    public void setDate(int fieldId, DateInfo date) {
        setValue(fieldId, new Value(date));
    }

    public DateInfo getDate(int fieldId) {
        Value value = getValue(fieldId);
        if (value != null && value.getDataType() == DataType.DATE) {
            return (DateInfo) value.getValue();
        }
        return null;
    }

    public void setTime(int fieldId, Time time) {
        setValue(fieldId, new Value(time));
    }

    public Time getTime(int fieldId) {
        Value value = getValue(fieldId);
        if (value != null && value.getDataType() == DataType.TIME_OF_DAY) {
            return (Time) value.getValue();
        }
        return null;
    }

    public void setTimestamp(int fieldId, Timestamp timestamp) {
        setValue(fieldId, new Value(timestamp));
    }

    /**
     * Timestamp values are matched against DataType.TIME, while Time values use TIME_OF_DAY.
     */
    public Timestamp getTimeStamp(int fieldId) {
        Value value = getValue(fieldId);
        if (value != null && value.getDataType() == DataType.TIME) {
            return (Timestamp) value.getValue();
        }
        return null;
    }

    /*
     * Booleans are stored as integers: TRUE_INT for true, FALSE_INT for false.
     */
    public boolean getBoolean(int fieldId) {
        // A missing value, a non-integer value, or any integer other than TRUE_INT (such as 2) all
        // read as false.
        return getInt(fieldId) == TRUE_INT;
    }

    /**
     * The setter is protected while the getter is public, so only subclasses can write booleans.
     */
    protected void setBoolean(int fieldId, boolean booleanValue) {
        if (booleanValue) {
            setInt(fieldId, TRUE_INT);
        } else {
            setInt(fieldId, FALSE_INT);
        }
    }
}
