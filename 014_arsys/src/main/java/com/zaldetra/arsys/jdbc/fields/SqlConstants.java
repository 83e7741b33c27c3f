package com.zaldetra.arsys.jdbc.fields;

/**
 * Class that defines convenience constants for use with SQL analysis
 */
public class SqlConstants {

    /**
     * Command keys
     */
    public static final String SELECT = "select";
    public static final String DELETE = "delete";
    public static final String UPDATE = "update";
    public static final String INSERT = "insert";

    /**
     * Word tokens
     */
    public static final String FIELD_NAME_KEY = "fieldName";
    public static final String FIELD_ID_KEY = "fieldID";
    public static final int ROW_LIMIT = 1000;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ON = 1;
    public static final int BUFFER_SIZE = 16;

    /*
     * Driver mode keys
     * 
     * These are the strings required to check which
     * form name mode we are in
     */
    public static final String MODE_CLASSIC = "classic";
    /**
     * Only MODE_CLASSIC is checked, case-insensitively, in toArsysName. Any other mode string,
     * this one included, goes to the replace-dots branch.
     */
    public static final String MODE_NEW = "new";

    // Meta field names
    public static final String DATE_KEY = "Date";
    public static final String TYPE_KEY = "Type";
    public static final String VALUE_KEY = "Value";

}
