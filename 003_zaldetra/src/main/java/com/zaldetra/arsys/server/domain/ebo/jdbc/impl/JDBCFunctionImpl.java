/*
 * Presents one JDBC function definition stored as an entry, reading each property by its numeric
 * field ID through the inherited get method. Each getter unwraps the returned Value and casts it
 * to String or Integer, returning null when the entry lacks the field. The function name is
 * lower-cased and the return type is turned into a DataType. getName combines the name with the
 * database type, so one function name can appear once for each database type.
 */
package com.zaldetra.arsys.server.domain.ebo.jdbc.impl;

import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.ebo.jdbc.JDBCFunction;

/**
 * The domain implementation object of a jdbc function.<br>
 *
 */
public class JDBCFunctionImpl extends EntryBackedObjectImpl  implements JDBCFunction {

    /**
     * Fields
     */
    public static abstract class Fields {
        /**
         * ID_REQUEST_ID
         */
        static final int REQUEST_ID = 1;

        /**
         * ID_USER
         */
        static final int USER = 2;

        /**
         * ID_CREATE_DATE
         */
        static final int CREATE_DATE = 3;

        /**
         * ID_SOURCE
         */
        static final int SOURCE = 4;

        /**
         * ID_LAST_MODIFIED_BY
         */
        static final int LAST_MODIFIED_BY = 5;

        /**
         * ID_MODIFIED_DATE
         */
        static final int MODIFIED_DATE = 6;

        /**
         * ID_READ
         */
        static final int READ = 7;

        /**
         * ID_UNUSED
         */
        static final int UNUSED = 8;

        /**
         * ID_STATUS_HISTORY
         */
        static final int STATUS_HISTORY = 15;

        /**
         * ID_JDBCFUNCTION_NAME
         */
        static final int JDBC_FUNCTION_NAME = 44001;

        /**
         * ID_JDBCFUNCTION_RETURN_DATA_TYPE
         */
        static final int JDBC_FUNCTION_RETURN_DATA_TYPE = 44002;

        /**
         * ID_JDBCFUNCTION_FUNCTION_INFO
         */
        static final int JDBC_FUNCTION_INFO = 44003;

        /**
         * ID_JDBCFUNCTION_MINIMUM_ARGS_COUNT
         */
        static final int JDBC_FUNCTION_MINIMUM_ARGS_COUNT = 44004;


        /**
         * ID_JDBCFUNCTION_DATABASE_TYPE
         */
        static final int JDBC_FUNCTION_DATABASE_TYPE = 44008;

        /**
         * ID_JDBCFUNCTION_ARG1_DATE_TYPE
         */
        static final int JDBC_FUNCTION_ARG1_DATE_TYPE = 44010;

        /**
         * ID_JDBCFUNCTION_ARG2_DATE_TYPE
         */
        static final int JDBC_FUNCTION_ARG2_DATE_TYPE = 44011;

        /**
         * ID_JDBCFUNCTION_ARG3_DATE_TYPE
         */
        static final int JDBC_FUNCTION_ARG3_DATE_TYPE = 44012;

        /**
         * ID_JDBCFUNCTION_ARG4_DATE_TYPE
         */
        static final int JDBC_FUNCTION_ARG4_DATE_TYPE = 44013;

        /**
         * ID_JDBCFUNCTION_ARG5_DATE_TYPE
         */
        static final int JDBC_FUNCTION_ARG5_DATE_TYPE = 44014;

        /**
         * ID_JDBCFUNCTION_ARG6_DATE_TYPE
         */
        static final int JDBC_FUNCTION_ARG6_DATE_TYPE = 44015;

        /**
         * ID_JDBCFUNCTION_ARG7_DATE_TYPE
         */
        static final int JDBC_FUNCTION_ARG7_DATE_TYPE = 44016;

        /**
         * ID_JDBCFUNCTION_ARG8_DATE_TYPE
         */
        static final int JDBC_FUNCTION_ARG8_DATE_TYPE = 44017;

        /**
         * ID_JDBCFUNCTION_ARG9_DATE_TYPE
         */
        static final int JDBC_FUNCTION_ARG9_DATE_TYPE = 44018;

        /**
         * ID_JDBCFUNCTION_ARG10_DATE_TYPE
         */
        static final int JDBC_FUNCTION_ARG10_DATE_TYPE = 44019;


        /**
         * ID_JDBCFUNCTION_IS_VARARG
         */
        static final int JDBC_FUNCTION_IS_VARARG = 44020;
        
        /**
         * ID_JDBCFUNCTION_GUID (Reserved but not used)
         */
        static final int JDBC_FUNCTION_GUID = 179;

    }


    @Override
    public String getFunctionName() {
        // super.get yields null when the entry holds no value for this field ID, which the check
        // below turns into a null result.
        final Value propVal = super.get(Fields.JDBC_FUNCTION_NAME);
        if (propVal != null) {
            // The wrapped value may itself be null, so it is checked before the cast; otherwise
            // the name is lower-cased with the default locale, e.g. a stored "NVL" comes back as
            // "nvl". A non-String value would raise ClassCastException.
            return propVal.getValue() == null ? null : ((String) propVal.getValue()).toLowerCase();
        }
        return null;
    }

    @Override
    public DataType getFunctionReturnType() {
        final Value propVal = super.get(Fields.JDBC_FUNCTION_RETURN_DATA_TYPE);
        if (propVal != null) {
            // The stored integer code goes to DataType.toDataType. Unlike getFunctionName, the
            // wrapped value is not checked for null here, so a present field holding null passes
            // null into that conversion.
            return DataType.toDataType((Integer) propVal.getValue());
        }
        return null;
    }

    @Override
    public Integer getDataBaseType() {
        final Value propVal = super.get(Fields.JDBC_FUNCTION_DATABASE_TYPE);
        if (propVal != null) {
            // The database type is returned as the raw stored integer. getName appends it, so its
            // value takes part in the cache name.
            return (Integer) propVal.getValue();
        }
        return null;
    }

    @Override
    public Integer getFunctionIsVarArg() {
    	final Value propVal = super.get(Fields.JDBC_FUNCTION_IS_VARARG);
        if (propVal != null) {
            // The flag is kept as an Integer and returned as stored, without conversion to a
            // boolean; callers must read the number themselves.
            return (Integer) propVal.getValue();
        }
        return null;
    }
    
    @Override
    public String getFunctionInformation() {
        final Value propVal = super.get(Fields.JDBC_FUNCTION_INFO);
        if (propVal != null) {
            // The information text is returned exactly as stored, with no lower-casing, unlike the
            // function name.
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public Integer getFunctionMinimumArgsCount() {
        final Value propVal = super.get(Fields.JDBC_FUNCTION_MINIMUM_ARGS_COUNT);
        if (propVal != null) {
            // No range check is made here, so any stored integer, including zero or a negative
            // one, reaches the caller unchanged.
            return (Integer) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getFunctionArg1() {
        // The argument getters map in order onto consecutive field IDs: argument 1 reads 44010 and
        // argument 10 reads 44019. Each value is returned as the stored String, not lower-cased.
        final Value propVal = super.get(Fields.JDBC_FUNCTION_ARG1_DATE_TYPE);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getFunctionArg2() {
        // Argument 2 reads field 44011, one past argument 1; a missing field gives null, so absent
        // trailing arguments read as null.
        final Value propVal = super.get(Fields.JDBC_FUNCTION_ARG2_DATE_TYPE);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getFunctionArg3() {
        final Value propVal = super.get(Fields.JDBC_FUNCTION_ARG3_DATE_TYPE);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getFunctionArg4() {
        final Value propVal = super.get(Fields.JDBC_FUNCTION_ARG4_DATE_TYPE);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getFunctionArg5() {
        final Value propVal = super.get(Fields.JDBC_FUNCTION_ARG5_DATE_TYPE);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getFunctionArg6() {
        final Value propVal = super.get(Fields.JDBC_FUNCTION_ARG6_DATE_TYPE);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getFunctionArg7() {
        // Argument 7 reads field 44016; as with the other argument getters, a non-String value
        // here would raise ClassCastException.
        final Value propVal = super.get(Fields.JDBC_FUNCTION_ARG7_DATE_TYPE);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getFunctionArg8() {
        final Value propVal = super.get(Fields.JDBC_FUNCTION_ARG8_DATE_TYPE);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getFunctionArg9() {
        final Value propVal = super.get(Fields.JDBC_FUNCTION_ARG9_DATE_TYPE);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }

    @Override
    public String getFunctionArg10() {
        // Argument 10 reads 44019, the last of the ten argument fields; field 44020 after it holds
        // the vararg flag read by getFunctionIsVarArg.
        final Value propVal = super.get(Fields.JDBC_FUNCTION_ARG10_DATE_TYPE);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
    }
    
    @Override
    public String getName() {
        // Java string concatenation joins the lower-cased name and the database type, e.g. name
        // "NVL" with type 1 gives "nvl1". A null part is written as the text "null", so an entry
        // lacking both fields yields "nullnull".
        return getFunctionName() + getDataBaseType();
    }
    
}
