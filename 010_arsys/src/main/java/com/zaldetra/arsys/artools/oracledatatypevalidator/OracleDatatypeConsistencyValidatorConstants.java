package com.zaldetra.arsys.artools.oracledatatypevalidator;

/**
 * Utility used for scanning all fields of LONG DataType in Server and taking appropriate action on it.
 * 
 * 
 */
public interface OracleDatatypeConsistencyValidatorConstants {

    /**
     * Scan all Char/Diary fields and find inconsistent records.
     */
    public static final int OPERATION_SCAN_DB_INCONSISTENCIES = 0;

    /**
     * Scan all Char/Diary fields and fix inconsistent records.
     */
    public static final int OPERATION_FIX_DB_INCONSISTENCIES = 1;

    /**
     * Keep the temporary LONG Values tables in database after successful merging of fields values.
     */
    public static final int FIX_DB_KEEP_LONG_VALUES_TABLES = 0;

    /**
     * Delete the temporary LONG Values tables in database after successful merging of fields values.
     */
    public static final int FIX_DB_DELETE_LONG_VALUES_TABLES = 1;

    /**
     * ISLONG column value for field table for ISLONG TRUE.
     */
    public static final int LONG_FIELD_ISLONG_TRUE = 1;

    /**
     * ISLONG column value for field table for ISLONG FALSE.
     */
    public static final int LONG_FIELD_ISLONG_FALSE = 0;

    /**
     * Number of LONG Fields processed before logging details to the console
     */
    public static final int ORACLE_LONG_FIELDS_PROCESSED_UPDATE_LOG_COUNTER = 100;

    /**
     * Id for recognizing LONG type Char fields.
     */
    public static final int FIELD_TYPE_CHAR = 1;

    /**
     * Id for recognizing LONG type Diary fields.
     */
    public static final int FIELD_TYPE_DIARY = 2;
    
    /**
     * getColumnDatatype accepts only CLOB or LONG, compared case-insensitively.
     */
    public static final String COLUMN_TYPE_CLOB = "CLOB";
    
    public static final String COLUMN_TYPE_LONG = "LONG";

    public static final String COLUMN_TYPE_BLOB = "BLOB";

    /**
     * This is the page size of the EntryID reads and the size of each executeBatch call.
     */
    public static final int SQL_BATCH_SIZE = 1000;
    public static final String LOCALE = "en_US.UTF8";
    
    /**
     * In Java source, "\\d" becomes \d in the SQL, so the pattern matches table names like
     * B12C536870913.
     */
    public static final String GET_ALL_ATTACHMENT_FIELDS_QUERY = "Select TABLE_NAME From ALL_TAB_COLUMNS "
            + "where DATA_TYPE like 'LONG RAW' And REGEXP_LIKE(TABLE_NAME, 'B\\d+C\\d+')";

    /**
     * The full query is built as PART_1 + schema id + PART_2 + field id + PART_3.
     */
    public static final String CHECK_FIELDTYPE_QUERY_PART_1 = "Select A.NAME, F.FIELDNAME From FIELD F, ARSCHEMA A "
            + "Where F.SCHEMAID = ";
    public static final String CHECK_FIELDTYPE_QUERY_PART_2 = " and F.SCHEMAID = A.SCHEMAID and F.FIELDID = ";
    public static final String CHECK_FIELDTYPE_QUERY_PART_3 = " and F.DATATYPE = 11";

    /**
     * The column order here must match the indexes read in getLongFieldsFromQuery: name, schema
     * id, field name, field id.
     */
    public static final String QUERY_FIELD_CHAR = "Select A.NAME, FC.SCHEMAID, F.FIELDNAME, FC.FIELDID from FIELD_CHAR FC, "
            + "ARSCHEMA A, FIELD F Where FC.ISLONG = 1 And FC.SCHEMAID = A.SCHEMAID And FC.FIELDID = F.FIELDID And "
            + "FC.SCHEMAID = F.SCHEMAID";
    public static final String QUERY_FIELD_DIARY = "Select A.NAME, FD.SCHEMAID, F.FIELDNAME, FD.FIELDID from FIELD_DIARY FD, "
            + "ARSCHEMA A, FIELD F Where FD.ISLONG = 1 And FD.SCHEMAID = A.SCHEMAID And FD.FIELDID = F.FIELDID And "
            + "FD.SCHEMAID = F.SCHEMAID";

}
