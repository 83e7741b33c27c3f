package com.zaldetra.arsys.artools.oracledatatypevalidator;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class validates ISLONG fields for character and diary field options and also detects and corrects Long to CLOB
 * data types for those fields. This is also used to delete these Long fields upon request.
 * 
 */
public class OracleLongDatatypeValidator {

    /**
     * To identify whether validation for Oracle for LONG datatype is successful or not.
     */
    boolean isLongDataTypeConsistent = false;

    /**
     * ARLOGGER Object for the same to log messages.
     */
    private ARLogger logger = null;

    /**
     * PreparedStatement used to update LONG to CLOB fields.
     */
    private PreparedStatement updateCLOBStatement = null;

    /**
     * Boolean variable used to identify if database was updated or not.
     */
    private boolean isDatabaseUpdated = false;

    /**
     * Set of schemas for which View generation needs to be processed.
     */
    private Set<String> schemaListForViewGeneration = new HashSet<String>();

    /**
     * Variable used to record list of processed LONG type fields.
     */
    private List<LongField> processedFieldsList = new ArrayList<LongField>();

    /**
     * Constructor to initialise variables.
     * 
     * @param logger
     */
    public OracleLongDatatypeValidator(ARLogger logger) {
        this.logger = logger;
    }

    /**
     * To unlink the newly added columns from LONG tables and also set IsLong property back to 1.
     * 
     * @param databaseHelper
     * @param connection
     * @throws SQLException
     */
    public void rollbackOperations(DatabaseHelper databaseHelper, Connection connection) throws SQLException {

        // Only fields whose column was added are touched. ISLONG is restored to 1 before the added
        // column is dropped.
        for (LongField field : processedFieldsList) {
            if (field.isColumnAdded) {
                // Set IsLong back to 1 for all the processed fields.
                String query = getUpdateIslongForField(field.schemaID, field.fieldID, field.fieldType,
                        OracleDatatypeConsistencyValidatorConstants.LONG_FIELD_ISLONG_TRUE);
                logger.info("Setting ISLONG to 1 for schema -" + field.tableName + " and field -" + field.fieldID
                        + ", using query -" + query);
                databaseHelper.executeStatement(connection, query);

                // Now drop newly added field.
                query = getDropColumnQuery(field.tableName, field.columnName);
                logger.info("Dropping newly added column to table - " + field.tableName + ", query used - " + query);
                databaseHelper.executeStatement(connection, query);
            }
        }

        logger.info("RollBack of Database Changes Successful.");
    }

    /**
     * To drop / print all Temporary Long field tables from the database.
     * 
     * @param databaseHelper
     * @param connection
     * @param option
     * @throws SQLException
     */
    public void dropDatabaseTables(DatabaseHelper databaseHelper, Connection connection, int option)
            throws SQLException {
        List<String> listOfTables = new ArrayList<String>();

        String query = null;
        for (LongField field : processedFieldsList) {
            query = getDropTableQuery(field.C_tableName);
            // Any option other than FIX_DB_DELETE_LONG_VALUES_TABLES only logs the drop query. The
            // table list is printed either way.
            if (option == OracleDatatypeConsistencyValidatorConstants.FIX_DB_DELETE_LONG_VALUES_TABLES) {
                logger.info("Deleting the table [" + field.C_tableName + "] from database, using query : " + query);
                databaseHelper.executeStatement(connection, query);
            } else {
                logger.info("Delete the table [" + field.C_tableName + "] from database, you can use the query : "
                        + query);
            }

            listOfTables.add(field.C_tableName);
        }

        if (option == OracleDatatypeConsistencyValidatorConstants.FIX_DB_DELETE_LONG_VALUES_TABLES) {
            logger.info("Data Merging for LONG datatypes is successful, Following database Tables are deleted Successfully:");
        } else {
            logger.info("Data Merging for LONG datatypes is successful, please verify and delete the following database Tables");
        }
        logger.info("______________________");
        logger.info("|\tTable Name    \t|");
        logger.info("----------------------");
        for (String tableName : listOfTables) {
            logger.info("|\t" + tableName + "\t|");
        }
        logger.info("______________________");
    }

    /**
     * To return whethert database was updated or not.
     * 
     * @return
     */
    public boolean isDatabaseUpdated() {
        return isDatabaseUpdated;
    }

    /**
     * To set the variable that database is updated.
     */
    private void setDatabaseUpdated() {
        isDatabaseUpdated = true;
    }

    /**
     * PrepareStatement to be used for updating CLOB tables into original tables.
     * 
     * @param connection
     * @param tableName
     * @param cTableName
     * @param columnName
     * @throws SQLException
     */
    private void initUpdateCLOBPreparedStatement(Connection connection, String tableName, String cTableName,
            String columnName) throws SQLException {
        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("Update ").append(tableName).append(" Set ").append(columnName).append(" = ")
                .append("( Select ").append(columnName).append(" From ").append(cTableName)
                .append(" Where EntryID = ? )").append(" Where C1 = ?");

        updateCLOBStatement = connection.prepareStatement(queryBuilder.toString());
    }

    /**
     * Record a schema which modifies a CLOB/LONG field. The list of such schemas will later be used for View
     * regeneration.
     * 
     * @param schemaName
     */
    private void addSchemaForViewRegeration(String schemaName) {
        this.schemaListForViewGeneration.add(schemaName);
    }

    /**
     * Get list of schema for which View Regeration process needs to be done.
     * 
     * @return
     */
    public Set<String> getSchemaListForViewGeneration() {
        // This returns the internal set itself, so changes made by the caller affect this
        // validator.
        return this.schemaListForViewGeneration;
    }

    /**
     * Method to validate LONG datatype for complete database
     * 
     * @throws Throwable
     */
    public void validate(ARServerUser arServerContext, DatabaseHelper databaseHelper, Connection connection)
            throws Throwable {
        logger.info("Validating LONG Datafields for Character and Diary fields for Oracle Database.");
        List<LongField> invalidFields = this.getLongCharDiaryFields(databaseHelper, connection);

        if (invalidFields.isEmpty()) {
            logger.info("No LONG Datafields for Character and Diary fields are found in the database.");
            isLongDataTypeConsistent = true;
        } else {
            Set<String> listOfSchemaNames = new HashSet<String>();

            // CHECKSTYLE:OFF
            StringBuilder builder = new StringBuilder();
            builder.append("Invalid LONG Datafields for Character / Diary fields are found in the database as follows :");
            for (LongField field : invalidFields) {
                builder.append("[FormName - ").append(field.schemaName).append(", FieldName - ").append(field.fieldName)
                        .append(", TableName - ").append(field.tableName).append("], ");
                listOfSchemaNames.add(field.schemaName);
            }
            logger.info(builder.toString());
            // CHECKSTYLE:ON

            fixLongDataTypeFields(invalidFields, arServerContext, databaseHelper, connection);
        }
    }

    /**
     * Check if any LONG Char and Diary fields still exists in the server.
     * 
     * @param databaseHelper
     * @param connection
     * @return
     * @throws Throwable
     */
    public boolean checkIfLongCharDiaryFieldsExist(DatabaseHelper databaseHelper, Connection connection)
            throws Throwable {
        // Once a check has found no LONG fields, the result is cached and the database is not
        // queried again.
        if (!isLongDataTypeConsistent) {
            logger.info("Checking if any LONG Character Diary fields still exist in the server.");
            List<LongField> invalidFields = this.getLongCharDiaryFields(databaseHelper, connection);

            if (invalidFields.isEmpty()) {
                logger.info("No LONG Char and Diary fields of type LONG exist in the database.");
                isLongDataTypeConsistent = true;
            } else {
                // CHECKSTYLE:OFF
                StringBuilder builder = new StringBuilder();
                builder.append("Following LONG type fields for Character / Diary fields are not converted into CLOB fields :");
                for (LongField field : invalidFields) {
                    builder.append("[FormName - ").append(field.schemaName).append(", FieldName - ")
                            .append(field.fieldName).append(", TableName - ").append(field.tableName).append("], ");
                }
                logger.error(builder.toString());
                // CHECKSTYLE:ON
            }
        }
        return isLongDataTypeConsistent;
    }

    /**
     * Method to fix fields of datatype LONG upon request of the user.
     * 
     * @param listOfLongFields
     * @throws Throwable
     */
    public void fixLongDataTypeFields(List<LongField> listOfLongFields, ARServerUser arServerContext,
            DatabaseHelper databaseHelper, Connection connection) throws Throwable {
        try {
            for (LongField field : listOfLongFields) {
                logger.info("Converting LONG Character / Diary field to CLOB for - [FormName - " + field.schemaName
                        + ", FieldName - " + field.fieldName + ", TableName - " + field.tableName + "].");
                // The field is recorded before any DDL runs. dropDatabaseTables therefore covers
                // it even if its conversion fails part-way.
                processedFieldsList.add(field);

                // Add column
                String query = getAddColumnQuery(field.tableName, field.columnName);
                logger.debug("Adding new column to the table, query - " + query);
                databaseHelper.executeStatement(connection, query);

                // This is set only after the ADD succeeds, so rollbackOperations never drops a
                // column this run did not add.
                field.isColumnAdded = true;
                // This is set on the first successful ADD and never cleared, so it stays true even
                // when later steps fail.
                setDatabaseUpdated();

                // Check if column type is CLOB.
                String columnDatatype = getColumnDatatype(databaseHelper, connection, field.C_tableName,
                        field.columnName);

                // The type is read from C_tableName, not tableName. getColumnDatatype guarantees
                // LONG or CLOB, so only a LONG column is altered.
                if (columnDatatype.equalsIgnoreCase(OracleDatatypeConsistencyValidatorConstants.COLUMN_TYPE_LONG)) {
                    // Modify the column type to CLOB.
                    query = getAlterCLOBColumnQuery(field.C_tableName, field.columnName);
                    logger.debug("Modify LONG Column to CLOB, query - " + query);
                    databaseHelper.executeStatement(connection, query);
                } else {
                    logger.debug("The column type for table " + field.C_tableName + " is found as CLOB.");
                }

                // Get total number of entries in table.
                query = getEntriesCountQuery(field.C_tableName);
                logger.debug("Get Total number entries from table, query - " + query);
                ResultSet resultSet = databaseHelper.executeStatementWithResultSet(connection, query);

                int totalRows = -1;
                
                if (resultSet.next()) {
                    int totalEntries = resultSet.getInt(1);
                    logger.info("Total number of entries present in the Database table : " + totalEntries);
                    // Update each entry
                    logger.debug("Update query to add CLOB field for each Entry, Query - "
                            + getUpdateLongFieldDataIntoTable(field.tableName, field.columnName, field.C_tableName,
                                    "@EntryID"));

                    // Paginatedly process all entries and process them as per
                    // batch.
                    int lowerLimit = 0;
                    int upperLimit = OracleDatatypeConsistencyValidatorConstants.SQL_BATCH_SIZE;

                    // Initialize the PreparedStatement.
                    initUpdateCLOBPreparedStatement(connection, field.tableName, field.C_tableName, field.columnName);

                    // Process all entries.
                    while (lowerLimit < totalEntries) {

                        query = readEntriIdWithPaginationQuery(field.C_tableName, lowerLimit, upperLimit);

                        logger.debug("Read paginated entries from Table, query - " + query);
                        resultSet = databaseHelper.executeStatementWithResultSet(connection, query);

                        while (resultSet.next()) {
                            // EntryID is read as a string and bound as a string into both
                            // placeholders of the update.
                            String EntryID = resultSet.getString(1);

                            // Update Applied here.
                            updateCLOBStatement = getUpdateLongFieldDataIntoTablePreparedStatement(updateCLOBStatement,
                                    field.tableName, field.columnName, field.C_tableName, EntryID);
                            updateCLOBStatement.addBatch();
                        }

                        // Execute batch.
                        updateCLOBStatement.executeBatch();

                        // The logged count is capped at totalEntries. For example, 2500 entries
                        // log 1000, 2000, then 2500.
                        logger.info("Total number for entries processed and moved to Original table : "
                                + (upperLimit < totalEntries ? upperLimit : totalEntries));

                        // Next page starts right after the last row read (rnum > lowerLimit).
                        lowerLimit = upperLimit;
                        upperLimit = upperLimit + OracleDatatypeConsistencyValidatorConstants.SQL_BATCH_SIZE;
                    }

                    // Now set IsLong back to 0 for the processed field.
                    query = getUpdateIslongForField(field.schemaID, field.fieldID, field.fieldType,
                            OracleDatatypeConsistencyValidatorConstants.LONG_FIELD_ISLONG_FALSE);
                    logger.info("Update the IsLong column for the corrected field, query - " + query);
                    databaseHelper.executeStatement(connection, query);

                    // The schema is recorded only after its field is fully copied and ISLONG is
                    // reset.
                    addSchemaForViewRegeration(field.schemaName);
                } else {
                    // If the count query returns no row, this throws; the catch below logs the
                    // error and rethrows it.
                    throw new Exception("Unable to get total number of entries in table, query used - " + query);
                }
            }
        } catch (Throwable ex) {
            logger.fatal("Error occurred while converting LONG Type fields to CLOB, Error - " + ex.getMessage(), ex);
            logger.fatal("Utility will not process remaining LONG Type fields to avoid data corruption.");
            throw ex;
        }
    }

    /**
     * Method to get the column type for any long field.
     * 
     * @param databaseHelper
     * @param connection
     * @param tableName
     * @param columnName
     * @return
     * @throws Exception
     */
    private String getColumnDatatype(DatabaseHelper databaseHelper, Connection connection, String tableName,
            String columnName) throws Exception {
        String query = getColumnDatatypeQuery(tableName, columnName);

        String columnDatatype = null;
        ResultSet resultSet = databaseHelper.executeStatementWithResultSet(connection, query);

        if (resultSet.next()) {
            columnDatatype = resultSet.getString(1);
        }

        // A missing column gives no row, leaving columnDatatype null, so it throws here. Any type
        // other than CLOB or LONG (case-insensitive) also throws.
        if (columnDatatype == null
                || columnDatatype.isEmpty()
                || (!columnDatatype
                        .equalsIgnoreCase(OracleDatatypeConsistencyValidatorConstants.COLUMN_TYPE_CLOB) && !columnDatatype
                        .equalsIgnoreCase(OracleDatatypeConsistencyValidatorConstants.COLUMN_TYPE_LONG))) {
            throw new Exception("Unable to get column type of the table, Columntype returned - " + columnDatatype
                    + ", query used - " + query);
        } else {
            return columnDatatype;
        }
    }

    private String getColumnDatatypeQuery(String tableName, String columnName) {
        // CHECKSTYLE:OFF
        StringBuilder builder = new StringBuilder();
        builder.append("Select DATA_TYPE From all_tab_columns Where TABLE_NAME = '").append(tableName)
                .append("' And COLUMN_NAME = '").append(columnName).append("'");
        return builder.toString();
        // CHECKSTYLE:ON
    }

    /**
     * Method to modify any field in the server for deleting View of the database before starting the deletion process.
     * 
     * @param arsContext
     * @param schemaName
     * @throws Exception
     */
    public void modifyServerFieldForViewGeneration(ARServerUser arsContext, String schemaName) throws Exception {
        logger.info("Modifying field on form - '" + schemaName + "' for Database View Generation.");
        Form formObject = arsContext.getForm(schemaName);

        ObjectPropertyMap objectPropertyMap = formObject.getProperties();
        int viewMapping = 0;

        if (objectPropertyMap != null && objectPropertyMap.get(90015) != null) {
            viewMapping = objectPropertyMap.get(90015).getIntValue();
        }

        // When property 90015 is 4, the rename runs in the current overlay context. Otherwise it
        // runs in base overlay group "-1".
        if (viewMapping == 4) {
            Field firstField = arsContext.getField(schemaName, 1);
            String name = firstField.getName();
            // The field is saved twice, renamed and then renamed back, so its final name is
            // unchanged but the form is modified on the server.
            firstField.setNewName("__TempName");
            arsContext.setField(firstField);
            firstField.setNewName(name);
            arsContext.setField(firstField);
        } else {
            // Save existing Overlay values
            String existingOverlayGroup = arsContext.getOverlayGroup();
            String existingDesignOverlayGroup = arsContext.getDesignOverlayGroup();

            // The finally block restores the caller's overlay groups even if getField or setField
            // throws.
            try {
                // Base Overlay group.
                arsContext.setOverlayGroup("-1");
                arsContext.setDesignOverlayGroup("-1");

                Field firstField = arsContext.getField(schemaName, 1);
                String name = firstField.getName();

                firstField.setNewName("__TempName");
                arsContext.setField(firstField);
                firstField.setNewName(name);
                arsContext.setField(firstField);
            } finally {
                // Now set the overlay properties back to the original values.
                arsContext.setOverlayGroup(existingOverlayGroup);
                arsContext.setDesignOverlayGroup(existingDesignOverlayGroup);
            }
        }

        logger.info("Field modification completed successful.");
    }

    /**
     * ALTER query to convert LONG to CLOB datatype.
     * 
     * @param tableName
     * @param columnName
     * @return
     */
    private String getAlterCLOBColumnQuery(String tableName, String columnName) {
        return "Alter Table " + tableName + " Modify ( " + columnName + " CLOB )";
    }

    /**
     * Get the total number of entries present in the table.
     * 
     * @param tableName
     * @return
     */
    private String getEntriesCountQuery(String tableName) {
        return "Select Count(*) From " + tableName;
    }

    /**
     * Drop table Query.
     * 
     * @param tableName
     * @return
     */
    private String getDropTableQuery(String tableName) {
        return "Drop Table " + tableName;
    }

    /**
     * Query to update ISLONG to the given value.
     * 
     * @param schemaID
     * @param fieldID
     * @param fieldType
     * @param columnValue
     * @return
     */
    private String getUpdateIslongForField(int schemaID, int fieldID, int fieldType, int columnValue) {
        String fieldTableName = "Field_Char";

        // Any fieldType other than FIELD_TYPE_DIARY updates Field_Char.
        if (fieldType == OracleDatatypeConsistencyValidatorConstants.FIELD_TYPE_DIARY) {
            fieldTableName = "Field_Diary";
        }

        // CHECKSTYLE:OFF
        StringBuilder builder = new StringBuilder();
        builder.append("Update ").append(fieldTableName).append(" Set IsLong = ").append(columnValue)
                .append(" Where SchemaID = ").append(schemaID).append(" And FieldID = ").append(fieldID);
        return builder.toString();
        // CHECKSTYLE:ON
    }

    /**
     * Get list of all LONG Char / Diary fields in the server.
     * 
     * @return
     * @throws Throwable
     */
    private List<LongField> getLongCharDiaryFields(DatabaseHelper databaseHelper, Connection connection)
            throws Throwable {
        // Get List of LONG type fields.
        List<LongField> listOfLongFields = new ArrayList<LongField>();

        logger.info("Retrieving LONG type fields for Character fields.");
        getLongFieldsFromQuery(listOfLongFields,
                OracleDatatypeConsistencyValidatorConstants.QUERY_FIELD_CHAR,
                OracleDatatypeConsistencyValidatorConstants.FIELD_TYPE_CHAR, databaseHelper, connection);

        logger.info("Retrieving LONG type fields for Diary fields.");
        getLongFieldsFromQuery(listOfLongFields,
                OracleDatatypeConsistencyValidatorConstants.QUERY_FIELD_DIARY,
                OracleDatatypeConsistencyValidatorConstants.FIELD_TYPE_DIARY, databaseHelper, connection);

        return listOfLongFields;
    }

    /**
     * ALTER query to add CLOB datatype.
     * 
     * @param tableName
     * @param columnName
     * @return
     */
    private String getAddColumnQuery(String tableName, String columnName) {
        // Oracle rejects the ADD if tableName already has a column of this name. The run then
        // stops before isColumnAdded is set.
        return "ALTER TABLE " + tableName + " ADD " + columnName + " CLOB";
    }

    /**
     * ALTER query to drop column.
     * 
     * @param tableName
     * @param columnName
     * @return
     */
    private String getDropColumnQuery(String tableName, String columnName) {
        return "ALTER TABLE " + tableName + " DROP COLUMN " + columnName;
    }

    /**
     * Paginated query to read EntryIDs.
     * 
     * @param tableName
     * @param lowerLimit
     * @param upperLimit
     * @return
     */
    private String readEntriIdWithPaginationQuery(String tableName, int lowerLimit, int upperLimit) {
        // CHECKSTYLE:OFF
        StringBuilder builder = new StringBuilder();
        // ROWNUM is applied to the already ordered inner query, and the rnum filter sits in the
        // outer query because an Oracle "ROWNUM > n" test never matches. For example, limits 1000
        // and 2000 return rows 1001 to 2000 in EntryID order.
        builder.append("Select EntryID FROM ( ").append("Select A.*, ROWNUM rnum From (").append("Select ")
                .append(tableName).append(".EntryID From ").append(tableName).append(" Where (").append(tableName)
                .append(".EntryID IS NOT NULL )").append("Order By EntryID ASC ) ").append(" A Where ROWNUM <= ")
                .append(upperLimit).append(" ) Where rnum > ").append(lowerLimit);
        return builder.toString();
        // CHECKSTYLE:ON
    }

    /**
     * To get update query for each Long field in table.
     * 
     * @param tableName
     * @param columnName
     * @param cTableName
     * @param Id
     * @return
     */
    private String getUpdateLongFieldDataIntoTable(String tableName, String columnName, String cTableName,
            String Id) {
        // CHECKSTYLE:OFF
        StringBuilder builder = new StringBuilder();
        builder.append("Update ").append(tableName).append(" Set ").append(columnName).append(" = ")
                .append("( Select ").append(columnName).append(" From ").append(cTableName)
                .append(" Where EntryID = ").append(Id).append(")").append(" Where C1 = ").append(Id);
        return builder.toString();
        // CHECKSTYLE:ON
    }

    /**
     * Sets the entry id parameters of the update statement for one Long field entry.
     * 
     * @param statement
     * @param tableName
     * @param columnName
     * @param cTableName
     * @param id
     * @return
     * @throws SQLException
     */
    private PreparedStatement getUpdateLongFieldDataIntoTablePreparedStatement(PreparedStatement statement,
            String tableName, String columnName, String cTableName, String id) throws SQLException {
        // Both placeholders take the same id: the first picks the source row in C_tableName by
        // EntryID, and the second picks the target row in tableName by C1.
        statement.setString(1, id);
        statement.setString(2, id);
        return statement;
    }

    /**
     * To get list of long fields from the provided query.
     * 
     * @param listOfLongFields
     * @param query
     * @param fieldType
     * @throws Throwable
     */
    private void getLongFieldsFromQuery(List<LongField> listOfLongFields, String query, int fieldType,
            DatabaseHelper databaseHelper, Connection connection) throws Throwable {
        logger.info("Query used : " + query);
        ResultSet resultSet = databaseHelper.executeStatementWithResultSet(connection, query);

        while (resultSet.next()) {
            // The column indexes follow the select order of QUERY_FIELD_CHAR and
            // QUERY_FIELD_DIARY: name, schema id, field name, field id.
            String schemaName = resultSet.getString(1);
            int chosenSchemaID = resultSet.getInt(2);
            String fieldName = resultSet.getString(3);
            int longFieldID = resultSet.getInt(4);
            listOfLongFields.add(new LongField(schemaName, chosenSchemaID, fieldName, longFieldID, fieldType));
        }
    }

    /**
     * Class used to hold informaton about one LONG type field.
     * 
     */

    private class LongField {
        String schemaName;

        String fieldName;

        int schemaID;

        int fieldID;

        int fieldType;

        String tableName;

        String columnName;

        String C_tableName;

        boolean isColumnAdded = false;

        public LongField(String name, int chosenSchemaID, String fieldName, int longFieldID, int fieldType) {
            this.schemaName = name;
            this.schemaID = chosenSchemaID;
            this.fieldName = fieldName;
            this.fieldID = longFieldID;
            this.fieldType = fieldType;

            // Table and column names come from the ids. For example, schemaID 12 and fieldID
            // 536870913 give tableName T12, columnName C536870913 and C_tableName T12C536870913.
            this.tableName = "T" + this.schemaID;
            this.columnName = "C" + this.fieldID;
            this.C_tableName = this.tableName + this.columnName;
        }
    }
}
