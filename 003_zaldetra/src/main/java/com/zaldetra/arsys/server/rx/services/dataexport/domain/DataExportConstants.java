package com.zaldetra.arsys.server.rx.services.dataexport.domain;

/**
 * Shared constants for data export and data load; holds state for no instance.
 */
public final class DataExportConstants {
    /**
     * Private so the class cannot be instantiated.
     */
    private DataExportConstants() {

    }

    /** The Constant RECORD_DEFINITION_ROW_NUMBER. */
    public static final int RECORD_DEFINITION_ROW_NUMBER = 1;

    /** The Constant SHEET_TYPE_CELL. */
    public static final String SHEET_TYPE_CELL = "A1";

    /** The Constant SHEET_DEFINITION_NAME_CELL. */
    public static final String SHEET_DEFINITION_NAME_CELL = "B1";

    /** The Constant SHEET_THREAD_CONF_CELL. */
    public static final String SHEET_THREAD_CONF_CELL = "C1";

    /** The Constant SHEET_BATCHSIZE_CONF_CELL. */
    public static final String SHEET_BATCHSIZE_CONF_CELL = "D1";

    /** The Constant DESCRIPTION_ROW_NUMBER_2. */
    public static final int DESCRIPTION_ROW_NUMBER_2 = 2;

    /** The Constant DESCRIPTION_ROW_NUMBER_3. */
    public static final int DESCRIPTION_ROW_NUMBER_3 = 3;


    /** The Constant RECORD_DEFINITION_FIELD_HEADER_ROW_NUMBER. */
    public static final int RECORD_DEFINITION_FIELD_HEADER_ROW_NUMBER = 4;

    /** The Constant DATA_LOAD_OPERATION. */
    public static final String DATA_LOAD_OPERATION = "Data-Load-Operation";

    /** The Constant DATA_LOAD_STATUS. */
    public static final String DATA_LOAD_STATUS = "Data-Load-Status";

    /** The Constant DATA_LOAD_STATUS_MESSAGE. */
    public static final String DATA_LOAD_STATUS_MESSAGE = "Data-Load-Status-Message";

    /** The Constant ASSOCIATION_NODE_A. */
    public static final String ASSOCIATION_NODE_A = "NodeA";

    /** The Constant ASSOCIATION_NODE_B. */
    public static final String ASSOCIATION_NODE_B = "NodeB";

    /** The Constant ASSOCIATION. */
    public static final String ASSOCIATION = "Association";

    /** The Constant JAVA_TEMP_FOLDER. */
    public static final String JAVA_TEMP_FOLDER = System.getProperty("java.io.tmpdir");

    /** The Constant ATTACHMENT_TYPE_EXCEL. */
    public static final int ATTACHMENT_TYPE_EXCEL = 1;

    /** The Constant ATTACHMENT_TYPE_ZIP. */
    public static final int ATTACHMENT_TYPE_ZIP = 2;

    /** The Constant EXCEL_NULL_VALUE. */
    public static final String EXCEL_NULL_VALUE = "$NULL$";

    /** The Constant EMPTY_VALUE. */
    public static final String EMPTY_VALUE = "$EMPTY$";

    /** The Constant RECORD_ID. */
    public static final int RECORD_ID = 179;

    /** The Constant BULK_DATA_LOAD_SIZE. */
    public static final int BULK_DATA_LOAD_SIZE = 100;

    /** The Constant DEFAULT_THREAD_POOL_SIZE. */
    public static final int DEFAULT_THREAD_POOL_SIZE = 5;

    /** The Constant ATTACHMENT_FIELD_ID. */
    public static final int ATTACHMENT_FIELD_ID = 536870916;

    /** The Constant CONFIG_MAPPING_FIELD_ID. */
    public static final int CONFIG_MAPPING_FIELD_ID = 536870923;

    /** The Constant ATTACHMENT_OUT_FIELD_ID. */
    public static final int ATTACHMENT_OUT_FIELD_ID = 536870914;

    /** The Constant EXPORT_CONFIGURATIONS. */
    public static final int EXPORT_CONFIGURATIONS = 536870919;

    /**
     * result export primary excel file name field id
     */
    public static final int PRIMARY_EXCEL_FILE_NAME_FIELDID = 536870920;
    /** The Constant PROCESS_STATUS_FIELDID. */
    public static final int PROCESS_STATUS_FIELDID = 7;

    /** The Constant STATUS_DETAIL_MESSSAGE_FIELDID. */
    public static final int STATUS_DETAIL_MESSSAGE_FIELDID = 536870918;

    /** The Constant DATA_LOAD_PROGRESS_DETAIL. */
    public static final int DATA_LOAD_PROGRESS_DETAIL = 536870922;

    /** The Constant RECORD_DEFINITION_DATA_EXPORT_FORM. */
    public static final String RECORD_DEFINITION_DATA_EXPORT_FORM =
            "com.zaldetra.arsys.rx.dataload:Data Export Form";

    /** The Constant ADMIN_COMP_DATA_LOAD_CONFIGURATION. */
    public static final String ADMIN_COMP_DATA_LOAD_CONFIGURATION = "Data Load Configuration";

    /** The Constant ADMIN_COMP_THREAD_POOL_SIZE. */
    public static final String ADMIN_COMP_THREAD_POOL_SIZE = "ThreadPoolSize";

    /** The Constant ADMIN_COMP_BULK_DATA_LOAD_BATCH_SIZE. */
    public static final String ADMIN_COMP_BULK_DATA_LOAD_BATCH_SIZE = "BulkDataLoadBatchSize";

    /** The Constant DATALOAD_BUNDLE_SCOPE. */
    public static final String DATALOAD_BUNDLE_SCOPE = "com.zaldetra.arsys.rx.dataload";

    /** The Constant RECORD. */
    public static final String RECORD = "Record";

    /**
     * Number of error messages grouped into one batch.
     */
    public static final int ERROR_MESSAGES_BATCH_SIZE = 1000;

    /**
     * Record definition names here are the bundle id, a ":" and the definition name. The prefix
     * matches DATALOAD_BUNDLE_SCOPE.
     */
    public static final String RECORD_DEFINITION_DATA_LOAD_MESSAGES =
            "com.zaldetra.arsys.rx.dataload:Data Load Messages";
    /**
     * Field ids on RECORD_DEFINITION_DATA_LOAD_MESSAGES. Some share numbers with the export form's
     * field ids (536870916, 536870918), so always pair an id with its own record definition.
     */
    public static final int DATA_LOAD_MESSAGES_JOB_GUID = 8;
    public static final int DATA_LOAD_MESSAGES_BATCH_ID = 536870916;
    public static final int DATA_LOAD_MESSAGES_SHEET_NAME = 536870917;
    public static final int DATA_LOAD_ERROR_MESSAGES_FIELDID = 536870918;

    /**
     * 536870916 is reused below as DATA_EXPORT_TIME_FIELDID, the same number as
     * ATTACHMENT_FIELD_ID.
     */
    public static final int DATA_EXPORT_NAME_FIELDID = 536870913;

    /**
     * result export time field id
     */
    public static final int DATA_EXPORT_TIME_FIELDID = 536870916;

    /**
     * the upper limit of each record query result
     */
    public static final int DATA_EXPORT_PAGE_SIZE = 2000;

    /**
     * Key strings are compared as written; note the differing casing of "recorddefinition" and
     * "associationDefinition".
     */
    public static final String RECORD_DEFINITION = "recorddefinition";

    public static final String ASSOCIATION_DEFINITION = "associationDefinition";

    public static final String INDIRECT_ASSOCIATION_RECORD_DEFINITION = "IndirectAssociationRecordDefinition";

    public static final int ASSOCIATION_GUID = 305506064;

    /**
     * Node id fields are held as strings, unlike the int ASSOCIATION_GUID.
     */
    public static final String INDIRECT_ASSOCIATION_NODE_A_ID_FIELD = "305506061";
    public static final String INDIRECT_ASSOCIATION_NODE_B_ID_FIELD = "305506062";

    /**
     * Field id 379 in string form.
     */
    public static final String RECORD_INSTANCE_ID = "379";

    public static final String RECORD_QUERY_EXPRESSION = "queryExpression";

    /**
     * Operation names written as shown.
     */
    public static final String CREATE_OPERATION = "Create";
    public static final String ASSOCIATE_OPERATION = "Associate";
}
