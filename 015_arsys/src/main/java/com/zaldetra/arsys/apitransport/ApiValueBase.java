package com.zaldetra.arsys.apitransport;

import com.zaldetra.arsys.api.DataType;

import java.io.Serializable;

/**
 * A typed value passed through the API transport, such as a session configuration setting: an
 * integer (DataType.INTEGER), a long (DataType.ULONG) or a character string (DataType.CHAR).
 */
public class ApiValueBase implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataType dataType = DataType.NULL;
    private Object value;

    /** A NULL value. */
    public ApiValueBase() {
    }

    public ApiValueBase(int value) {
        this.dataType = DataType.INTEGER;
        this.value = Integer.valueOf(value);
    }

    public ApiValueBase(long value) {
        this.dataType = DataType.ULONG;
        this.value = Long.valueOf(value);
    }

    public ApiValueBase(String value) {
        this.dataType = value == null ? DataType.NULL : DataType.CHAR;
        this.value = value;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The value as an int: numbers are narrowed, text is parsed, and a NULL value is 0.
     *
     * @throws NumberFormatException if the text is not a number
     */
    public int getIntValue() {
        Object v = getValue();
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        return Integer.parseInt(v.toString().trim());
    }

    @Override
    public String toString() {
        return getDataType() + ":" + getValue();
    }
}
