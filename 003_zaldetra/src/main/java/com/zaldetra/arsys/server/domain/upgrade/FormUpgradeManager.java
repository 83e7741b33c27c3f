/*
 * Runs one-off upgrade steps over stored form definitions and their database tables: rewriting
 * form GUIDs, copying permissions onto audit shadow fields, renaming and pruning indexes, clearing
 * an export flag, resolving reference ids, adding fields to workflow and archive forms, and, on
 * PostgreSQL, preparing tables and views for dynamic group fields. Form-level steps load forms
 * through FormRepository, change them and write them back, usually inside a transaction opened on
 * ARTransactionalManager, with ThreadLocalStorage set up first and cleaned up in a finally block.
 * Raw JDBC steps open their own connections from the passed DataSource and release them through
 * null-tolerant close helpers. Repository initialization is tracked by a static flag, and the
 * steps that rebuild views need setFormDataTableBuilderFactory to have been called first.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.AuditField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.RegularFieldMappingImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilderFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.slf4j.Logger;

public class FormUpgradeManager {
    private final static Logger LOGGER = PlatformLogFactory.getCommonLogger(FormUpgradeManager.class);
    private final ARTransactionalManager arTransactionManager;
    private final FormRepository formRepository;
    /**
     * Static, so the first instance to initialize the repository marks it done for every other
     * instance. updateGuid calls only init() before setting it, while the field-adding steps also
     * call initLocalCacheMode(), so whichever step runs first decides whether local cache mode is
     * switched on.
     */
    private static boolean repoInitialized = false;
    /**
     * Not set by the constructor; it stays null until setFormDataTableBuilderFactory is called,
     * and the PostgreSQL view rebuild steps call methods on it.
     */
    private FormDataTableBuilderFactory formDataTableBuilderFactory;

    public FormUpgradeManager(
            ARTransactionalManager arTransactionManager,
            FormRepository formRepository
    ) {

        this.arTransactionManager = arTransactionManager;
        this.formRepository = formRepository;
    }
    

    /**
     * Sets each form's GUID in the overlay group to a hash of its name, so the same name always
     * yields the same GUID. Each form is updated without an explicit transaction here. The first
     * ARException stops the loop and is logged and rethrown, and forms handled before it keep
     * their new GUID.
     */
    public void updateGuid(CallContext callContext, int overlayGroup) throws ARException {
        LOGGER.info("Started updating guid for forms.");
        try {
            if (!repoInitialized) {
                formRepository.init();
                repoInitialized = true;
            }
            Collection <MetadataDefLocator> formLocators = formRepository.getAll(overlayGroup);            
            for (MetadataDefLocator formLocator : formLocators) {
                try {
                    // The locator's overlay group goes into the call context before
                    // ThreadLocalStorage is initialized with it, so the copy is read in the form's
                    // own group rather than the one passed in.
                    callContext.setOverlayGroup(formLocator.getOverlayGroup());
                    ThreadLocalStorage.initialize(callContext);
                    Form form = formRepository.getModifiableCopy(formLocator);

                    form.setGuid(generateNameHash(form.getName()));
                    formRepository.update(form);
                } finally {
                    // Runs even when loading or saving fails, so the next form starts from fresh
                    // thread-local state.
                    ThreadLocalStorage.cleanUp();
                }
                
            }
            LOGGER.info("Finished updating guid for forms.");
        } catch (ARException e) {
            LOGGER.error("Error in updating guid for forms.", e);
            throw e;
        }
    }
    
    /**
     * The GUID depends only on the name given, so two forms with the same name get the same value.
     */
    private String generateNameHash(String objectName) {

        return EncodeDecodeUtil.computeHash(objectName);
    }
    
    /**
     * For each audit shadow form, copies full permissions from core fields onto matching audit
     * fields. Request-id permissions go to original request id, fields changed and action;
     * record-id permissions go to original record id; last-modified-by permissions go to user; and
     * modified-date permissions go to audit date. Audit fields that are absent are skipped, but
     * each source core field is read without a null check. Each form is saved in its own
     * transaction, so one failing form does not stop the rest.
     */
    public void addFieldPermissionsForAuditForms(DataSource dataSource) throws ARException
	{
		Form form = null;
		// Only rows matched by the regular-form query in getRegularFormList are loaded; the audit
		// shadow check is made per form below.
		HashSet<Integer> formIDs = getRegularFormList(dataSource);
		for (Integer formID: formIDs) 
		{
			form = formRepository.get(formID);
			if(form.isAuditShadowForm()) 
			{
				if(form.getField(AuditField.ORIG_REQUEST_ID. id()) != null) 
				{
					form.getField(AuditField.ORIG_REQUEST_ID. id()).setPermissions(form.getField(CoreField.REQUEST_ID.id()).getFullPermissions());
				}
				if( form.getField(AuditField.FIELDS_CHANGED.id())!= null) 
				{
					form.getField(AuditField.FIELDS_CHANGED.id()).setPermissions(form.getField(CoreField.REQUEST_ID.id()).getFullPermissions());				
				}
				if(form.getField(AuditField.ORIG_RECORD_ID.id()) != null) 
				{
					form.getField(AuditField.ORIG_RECORD_ID.id()).setPermissions(form.getField(CoreField.RECORD_ID.id()).getFullPermissions());		
				}
				if(form.getField(AuditField.USER.id())!= null) 
				{
					form.getField(AuditField.USER.id()).setPermissions(form.getField(CoreField.LAST_MODIFIED_BY.id()).getFullPermissions());			
				}
				if(form.getField(AuditField.AUDIT_DATE.id())!= null) 
				{
					form.getField(AuditField.AUDIT_DATE.id()).setPermissions(form.getField(CoreField.MODIFIED_DATE.id()).getFullPermissions());
				}
				if(form.getField(AuditField.ACTION.id())!= null) 
				{
					form.getField(AuditField.ACTION.id()).setPermissions(form.getField(CoreField.REQUEST_ID.id()).getFullPermissions());
				}
				// updateFormForTenant logs and swallows ARException, so the loop always moves on
				// to the next form.
				updateFormForTenant(form, "addFieldPermissionsForAuditForms");
			}
		}
	}
    
    /**
     * Renames schema_index rows whose name does not carry the row's own schemaId, keeping
     * everything from the first underscore on. For example, schemaId 7 with indexName I42_abc
     * gives indexOf('_') = 3, suffix _abc and new name I7_abc. All updates share one transaction.
     * An SQLException rolls it back and is logged but not rethrown, while an ARException from
     * reading the entries propagates.
     */
    public void correctIndexNames(DataSource dataSource) throws ARException {
        LOGGER.info("Started index names correction");

        CallContext callContext = new CallContext();
        Connection connection = null;
        PreparedStatement prepStatement = null;
        ResultSet resultSet = null;

        try {
            connection = dataSource.getConnection();
            String updateSQL = "update schema_index set indexName = ? where schemaId = ? AND indexName = ?";
            prepStatement = connection.prepareStatement(updateSQL);
            // The entries are read before the transaction starts. The update matches on both
            // schemaId and the old name, so only rows with that exact name are renamed.
            resultSet = getSchemaIndexEntries(connection);
            arTransactionManager.startDBTransaction("correctIndexName");
            while (resultSet.next()) {
                int schemaId = resultSet.getInt(1);
                String indexName = resultSet.getString(2);
                // The name must contain an underscore; otherwise indexOf returns -1 and substring
                // throws.
                String indexNamePrefixRemoved = indexName.substring(indexName.indexOf('_'), indexName.length());
                String dbIndexName = new StringBuilder("I").append(schemaId).append(indexNamePrefixRemoved).toString();
                prepStatement.setString(1, dbIndexName);
                prepStatement.setInt(2, schemaId);
                prepStatement.setString(3, indexName);
                prepStatement.executeUpdate();
            }
            // One commit covers every rename, so a failure part way leaves none of them applied
            // once rolled back.
            arTransactionManager.commitDBTransaction();
        } catch (SQLException ex) {
            LOGGER.error("Error in correcting index names", ex);
            arTransactionManager.rollbackDBTransaction(ex);
        } finally {

            // Closed in reverse order of opening. Each helper accepts null, so a failure before a
            // resource was created still reaches the connection close.
            closeResultSet(resultSet, "Error while closing resultset");

            closeStatement(prepStatement, "Error while closing statement");

            closeConnection(connection, "Error while closing connection");
        }

        LOGGER.info("Completed index names correction");

    }
    /*
     * This method removes previously set export flag from existing shadow forms
     */
    public void removeExportFlagForShadowForms(DataSource dataSource) throws ARException {	
	// The empty call context is used only to set the tenant after ThreadLocalStorage.initialize().
	// Both are reset in the finally block, even when loading a form throws.
	Form form = null;
	CallContext callContext = new CallContext();
	
	try 
	{
		ThreadLocalStorage.initialize();
		ThreadLocalStorage.setTenantInContext(callContext);
		HashSet<Integer> formIDs = getRegularFormList(dataSource);
		for (Integer formID: formIDs) 
		{
			form = formRepository.get(formID);
			if(form.isShadowForm()) 
			{
			
				SMObjectPropertyMap smObjProps = form.getServerManagedProperties();
	    		
				// The map is set back on the form after the removal, so the changed properties are
				// part of the update. Each form is saved in its own transaction through
				// updateFormForTenant.
				smObjProps.remove(ObjectPropertyName.SMOPROP_RX_SHOULD_EXPORT_DATA);
				form.setServerManagedProperties(smObjProps);
				updateFormForTenant(form, "removeExportFlagForShadowForms");
			}
		}
	} finally 
	{
		ThreadLocalStorage.resetCallContext();
		ThreadLocalStorage.cleanUp();
	}
}
    /**
     * Saves one form in a transaction of its own named by methodId. An ARException rolls back and
     * is logged at info level without being rethrown, so callers looping over forms go on to the
     * next one. Runtime exceptions are not caught here.
     */
    private void updateFormForTenant(Form form, String methodId) 
	{
        try 
        {
            arTransactionManager.startDBTransaction(methodId);
            formRepository.update(form);
            arTransactionManager.commitDBTransaction();           
        } catch (ARException e) 
        {
        	arTransactionManager.rollbackDBTransaction(e);
			LOGGER.info("Error for method " + methodId,e);
		}
        
    }
    /**
     * Returns the ids of arschema rows with schemaType 1, overlayProp 0 or 1 and no data source
     * schema. A HashSet keeps no order, so callers process forms in no fixed order. The connection
     * is opened and closed within this call. An SQLException is replaced by a new ARException that
     * does not carry the original exception.
     */
    private HashSet<Integer> getRegularFormList(DataSource dataSource) throws ARException
	{
		Statement statementSchemaIds = null;
        ResultSet resultsSet1 = null;
        Connection connection = null;
        HashSet<Integer> formIDs = new HashSet<Integer>();
        
    	try
    	{
    		connection = dataSource.getConnection();
    		statementSchemaIds = connection.createStatement();
    		
			String sqlLongNameSchemaIds = "select schemaId from arschema where schemaType =  1 and (overlayProp = 0 or overlayProp = 1) and dataSourceSchemaId IS NULL";
			resultsSet1 = statementSchemaIds.executeQuery(sqlLongNameSchemaIds);
			while( resultsSet1.next())
			{
				int schemaId = resultsSet1.getInt(1);
				formIDs.add(schemaId);
			}
			 // The finally block still runs after this return and closes the result set, statement
			 // and connection.
			 return formIDs;
    	}
    	catch(SQLException e)
        {
    		LOGGER.error("Failed to retrieve list of Regular forms");
            throw new ARException(2, 552, "Failed to retrieve list of Regular forms");
        }
    	finally
    	{
    		closeResultSet(resultsSet1, "Error while closing resultset");
    		
    		closeStatement(statementSchemaIds, "Error while closing statement");
    		
    		closeConnection(connection, "Error while closing connection");
    	}
	}
    
    /**
     * Returns an open ResultSet on the caller's connection; the caller iterates it and closes it.
     * Which query is used depends on the server database type reported by DBConfigurationHelper.
     */
    private ResultSet getSchemaIndexEntries(Connection connection) throws ARException {
        Statement statementSchemaIds = null;
        ResultSet resultsSet1 = null;

        try {

            statementSchemaIds = connection.createStatement();

            // Default query, used when the type is neither sqlserver nor oracle: it reads a number
            // from the index name after its first character and keeps only rows where that number
            // differs from schemaId.
            String sqlSchemaIndex = "select schemaId, indexName from schema_index where to_number(substring(indexName, 2, position('_' in indexName)-1),'9999999') != schemaId";

            String serverDbType = DBConfigurationHelper.getServerDbType();
            if (serverDbType.equalsIgnoreCase("sqlserver")) {
                // SQL Server variant: for I42_abc, CHARINDEX gives 4, so the substring starts at 2
                // with length 2 and yields 42, which is cast to INT and compared with schemaId.
                sqlSchemaIndex = "select schemaId, indexName from schema_index where CAST(substring(indexName, 2, CHARINDEX('_', indexName, 0)-2) AS INT ) != schemaId";
            } else if (serverDbType.equalsIgnoreCase("oracle")) {
                // Oracle variant has no filter and returns every row, with the extracted digits as
                // a third column that correctIndexNames does not read. Rows whose name already
                // matches are rewritten to the same value.
                sqlSchemaIndex = "select schemaId, indexName , substr(indexName, 2, INSTR(indexName, '_', 1, 1)-2) from schema_index";
            }

            resultsSet1 = statementSchemaIds.executeQuery(sqlSchemaIndex);

            return resultsSet1;
        } catch (SQLException e) {
            LOGGER.error("Failed to retrieve schema_index entries");
            throw new ARException(2, 552, "Failed to retrieve schema_index entries");
        }

    }
    
    /**
     * For each reference type in the map, fills in referenceObjId on arreference rows where it is
     * still 0, by looking up the name embedded in valueShort in the table and id column listed for
     * that type. Each map value must hold the table name at index 0 and the column name at index
     * 1. Every type gets its own connection and transaction. Any exception rolls that type back
     * and is logged, and the loop continues with the next type.
     */
    public void updateMetaDataReferences(DataSource dataSource, HashMap<Integer, List<String>> referenceTypeToSourceTable) {
        String tableName = null;
        String columnName = null;
        for (Map.Entry<Integer, List<String>> entry : referenceTypeToSourceTable.entrySet()) {
            int referenceTypeValue = entry.getKey();
            List<String> values = entry.getValue();
            tableName = values.get(0);
            columnName = values.get(1);

            LOGGER.info("Starting update of " + tableName + " ids in arreference table.");

            ResultSet resultsSet1 = null;
            ResultSet resultsSet2 = null;
            PreparedStatement pstmt = null;
            PreparedStatement pstmt2 = null;
            Connection connection = null;

            CallContext callContext = new CallContext();
            // Initialized before the try and cleaned up in its finally block, so each reference
            // type starts and ends with fresh thread-local state.
            ThreadLocalStorage.initialize();

            try {

                ThreadLocalStorage.setTenantInContext(callContext);
                connection = dataSource.getConnection();
                arTransactionManager.startDBTransaction("updateReferencesFor" + tableName);

                String referenceSelectQuery = "select referenceObjId,valueShort,referenceType,referenceId from arreference where referenceObjId = ? and referenceType = ? ";

                pstmt = connection.prepareStatement(referenceSelectQuery);
                // Binding referenceObjId to 0 selects only the rows that have not been given an id
                // yet.
                pstmt.setInt(1, 0);
                pstmt.setInt(2, referenceTypeValue);

                resultsSet1 = pstmt.executeQuery();

                while (resultsSet1.next()) {

                    int arReferenceObjId = resultsSet1.getInt(1);
                    String valueShort = resultsSet1.getString(2);
                    int referencetype = resultsSet1.getInt(3);
                    int referenceid = resultsSet1.getInt(4);

                    // Drops the first five characters and the last one, so a 12-character
                    // valueShort yields characters 5 to 10. A value shorter than six characters
                    // makes substring throw, and the catch below rolls this type back.
                    String nameValue = valueShort.substring(5, valueShort.length() - 1);

                    // Table and column names come from the caller's map and are formatted into the
                    // SQL text, because JDBC parameters can bind only values; only the name is
                    // bound.
                    String metaDataSelectQuery = String.format("select %s from %s where name = ?", columnName, tableName);

                    pstmt2 = connection.prepareStatement(metaDataSelectQuery);
                    pstmt2.setString(1, nameValue);
                    resultsSet2 = pstmt2.executeQuery();

                    while (resultsSet2.next()) {

                        int id = resultsSet2.getInt(1);

                        // The outer query already filtered on both values, so every row reaching
                        // here passes. If several target rows share the name, the first update
                        // sets referenceObjId, and the referenceObjId = 0 condition makes later
                        // updates change nothing.
                        if (arReferenceObjId == 0 && referencetype == referenceTypeValue) {
                            String updateQuery = new StringBuilder().append("update arreference set referenceObjId = ").append(id)
                                    .append(" where referenceId = '").append(referenceid).append("' and referenceObjId = 0").toString();

                            Statement statement = connection.createStatement();
                            statement.executeUpdate(updateQuery);
                        }
                    }
                }
                // The commit covers every update made for this reference type.
                arTransactionManager.commitDBTransaction();

            } catch (Exception e) {
                LOGGER.info("Error while updating the referenceObjId in arreference. FAILED:" + e.getMessage());
                arTransactionManager.rollbackDBTransaction(e);

            } finally {
                ThreadLocalStorage.cleanUp();

                closeResultSet(resultsSet1, "Error while closing resultset");

                closeResultSet(resultsSet2, "Error while closing resultset");

                closeStatement(pstmt, "Error while closing statement");

                closeStatement(pstmt2, "Error while closing statement");

                closeConnection(connection, "Error while closing connection");
            }
            LOGGER.info("Completed updating " + tableName + " references in arreference.");
        }
    }

    /**
     * Closes the result set if present and only logs a failure, prefixing the given message, so
     * cleanup never throws. A null message suppresses the log.
     */
    private void closeResultSet(ResultSet rs, String errorMessage) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                if (errorMessage != null) {
                    LOGGER.error(errorMessage + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Same pattern as closeResultSet: skips null and logs, but does not propagate, a close
     * failure.
     */
    private void closeStatement(Statement stmt, String errorMessage) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                if (errorMessage != null) {
                    LOGGER.error(errorMessage + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Same pattern for connections; a failed close is logged and the caller carries on.
     */
    private void closeConnection(Connection connection, String errorMessage) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                if (errorMessage != null) {
                    LOGGER.error(errorMessage + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Removes dynamic access field ids from index definitions on databases other than PostgreSQL,
     * and returns at once on PostgreSQL. The names of affected indexes are read first over a
     * short-lived connection. Then each owning form is loaded as a modifiable copy, its indexes
     * are filtered and it is saved, all inside a single transaction.
     */
    public void removeDynamicFieldsFromIndex(DataSource dataSource) throws SQLException {
        String serverDbType = DBConfigurationHelper.getServerDbType();
        if (serverDbType.equalsIgnoreCase("postgresql"))
        {
            return;
        }    	
    	LOGGER.info("Remove dynamic fields from Index for Base Tenant DB");
    	CallContext callContext = new CallContext();
        
        // AND binds tighter than OR, so each pair fN >= 60020 and fN <= 60999 is one range test,
        // and a row matches when any of the eleven columns falls in that range.
        String selectSchema = "select indexName, schemaid, f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11 " 
        		+ "from schema_index where f1 >= 60020 and f1 <= 60999 or f2 >= 60020 and f2 <= 60999 or "
        		+ "f3 >= 60020 and f3 <= 60999 or f4 >= 60020 and f4 <= 60999 or f5 >= 60020 and "
        		+ "f5 <= 60999 or f6 >= 60020 and f6 <= 60999 or f7 >= 60020 and f7 <= 60999 or "
        		+ "f8 >= 60020 and f8 <= 60999 or f9 >= 60020 and f9 <= 60999 or f10 >= 60020 and "
        		+ "f10 <= 60999 or f11 >= 60020 and f11 <= 60999";

        // Keyed by index name, so a form with several matching indexes is loaded and saved once
        // per index. The first pass already filters all of its indexes.
        Map <String, Integer> indexNames = new HashMap<String, Integer>();

        // The select's resources are closed by try-with-resources before any form changes. An
        // SQLException from this query propagates to the caller.
        try (Connection connection = dataSource.getConnection();
                PreparedStatement prepStatement = connection.prepareStatement(selectSchema);
                ResultSet resultSet = prepStatement.executeQuery();){
        	
            while (resultSet.next()) {               
                String indexName = resultSet.getString(1);
                int schemaId = resultSet.getInt(2);
                LOGGER.info("> Need to update index {} For base tenant", indexName);
                indexNames.put(indexName, schemaId);
            }
        }
        
        // When no index matched, no thread-local setup or transaction takes place.
        if (!indexNames.isEmpty()) {
        	 try {

                 ThreadLocalStorage.initialize();
                 ThreadLocalStorage.setTenantInContext(callContext);
                 arTransactionManager.startDBTransaction("correctIndexName");
                 
                 for (Map.Entry<String, Integer> entry : indexNames.entrySet()) {
                	 	Form form = formRepository.getModifiableCopy(entry.getValue());
     					List<IndexInfo> indexes = form.getIndexInfos();
     					if(indexes != null) {
     						Iterator<IndexInfo> indexIterator = indexes.iterator();
     						while(indexIterator.hasNext()) {
     							IndexInfo index = indexIterator.next();
     							List<Integer> fieldIds = index.getIndexFields(); 
     							// Every field of the index is filtered, not only the ones in the
     							// range that selected it. For example, fields [1, 60050, 7] become
     							// [1, 7] if isDynamicAccessField returns true for 60050.
     							List<Integer> filteredIds = fieldIds.stream().filter(id -> !ReservedFieldId.isDynamicAccessField(id)).collect(Collectors.toList());
     							if(!filteredIds.isEmpty()) {
     								index.setIndexFields(filteredIds);
     							} else {
     								// An index left with no fields is dropped through the
     								// iterator, so the loop can continue over the same list.
     								indexIterator.remove();
     							}
     							
     						}
     					}
     					LOGGER.info("Updating Form {} index fields", form.getName());
     					formRepository.update(form); 	    
            }
                 
             // One commit covers every form. An ARException on any form rolls back all of them and
             // is logged without being rethrown.
             arTransactionManager.commitDBTransaction();
             } catch (ARException ex) { 
                     LOGGER.error("Error updating index names", ex);
                     arTransactionManager.rollbackDBTransaction(ex); 
                     }
             finally {
            	            	 
            	 ThreadLocalStorage.resetCallContext();
        		 ThreadLocalStorage.cleanUp();
             }
        }
        
        LOGGER.info("Done removing dynamic fields from Index for Base Tenant DB");
    	
    }


    /**
     * Runs only when dbType equals postgresql exactly, with case mattering, and uses one
     * connection for every step. The tsvector columns must exist before the gin indexes that
     * reference them are created, and the views are rebuilt after both. Each creation step ignores
     * its own already-exists error, so the sequence can be run again. Any other SQLException
     * becomes an ARException carrying only its message.
     */
    public void processDynamicGroupFields(DataSource dataSource, String dbType) throws ARException {
        if (dbType.equals("postgresql")) { 
            try (Connection connection = dataSource.getConnection()) {
                // 1. get all forms that have dynamic field - list schema | field. 
                // A dynamic field is a field between 60000 and 60999 or 112
                // It is one to many relationship between a Form and dynamic fields on the form                
                Map<Integer, Set<Integer>> formsWithDynamicFields = getFormsWithDynamicGroupsFields(connection);

                if (!formsWithDynamicFields.isEmpty()) {
                    // 2.  insert into the migration table an entry for each schema (form or join form or shared form)
                    
                    createRLSMigrationEntries(connection,formsWithDynamicFields);
                    LOGGER.info("RLS Migration: Created RLS_MigrationStatus entries");


                    // 3. create a ctv column for each field in the master table for that schema
                    // ctv stands for column tsvector. It is a special form of text that has parsed 
                    // text value and provides better searching capability specially when use with its corresponding
                    // gin index used for fast searching.
                    
                    createCTVColumn(connection,formsWithDynamicFields);
                    LOGGER.info("RLS Migration: Created CTV columns");

                    // 4. createGinindex on each of the created ctv columns in the master table
                    
                    createGinIndex(connection,formsWithDynamicFields);
                    LOGGER.info("RLS Migration: Created Gin indexes");


                    //Drop the view for all sharedform schemas and recreate it
                    modifySharedTableViews(connection);
                    LOGGER.info("RLS Migration: Modified shared table views");
                    
                    //create view for join forms with wild card fields
                    modifyJoinTableViews(connection);
                    LOGGER.info("RLS Migration: Modified join table views");


                    // Drop the v_{friendlyname} view (friendly view) of a form or join form and recreate it
                    modifyFriendlyTableViews(connection,formsWithDynamicFields);
                    LOGGER.info("RLS Migration: Modified friendly views");

                }
            } catch (SQLException e) {
                throw new ARException(2, 552, e.getMessage());
            } 
        }
    }
    
    /**
     * Loads base and vendor member information onto the join form. Then, if the form has a join
     * qualification, every field operand in it except FieldCurrentOperand is given a locator on
     * the member B form that keeps the operand's field id.
     */
    private void populateJoinForm( JoinForm form) throws ARException{
	    	formRepository.setJoinFormWithBaseFormInfo(form);
			formRepository.setJoinFormWithVendorFormInfo(form);
				   
			if (form.getJoinQualification() != null)
			{
				List<QualificationOperand> fieldOperandsInQual = FieldOperandEvaluator.findFieldOperands(form.getJoinQualification());
				for (QualificationOperand operand : fieldOperandsInQual)
				{
					if (operand instanceof FieldOperand && !(operand instanceof FieldCurrentOperand))
					{
						FieldOperand fOperand = (FieldOperand)operand;
						fOperand.setFieldLocator(new QueryFieldLocatorImpl(fOperand.getFieldId(), new QuerySourceFormLocator(form.getMemberBName())));
					}
				}
			}
    	
    }
    
    /**
     * Rebuilds views for each key of the dynamic-field map; for shared forms that key is the data
     * source schema chosen in getFormsWithDynamicGroupsFields. The builder's SQL is batched and
     * executed once per form. executeBatch empties the batch, so one statement serves every form.
     * Null entries from the builder are skipped.
     */
    private void modifyFriendlyTableViews(Connection connection, Map<Integer, Set<Integer>> formsWithDynamicFields) throws SQLException, ARException {
        try {

            try (Statement statement = connection.createStatement()) {
                for (Integer schemaId : formsWithDynamicFields.keySet()) {
                    List<String> viewSqls = new ArrayList<>();
                    Form form = formRepository.get(schemaId);
                    FormDataTableBuilder<Form> formDataTableBuilder = formDataTableBuilderFactory.getFormDataTypeBuilder(form);
                    viewSqls.addAll(formDataTableBuilder.buildRecreateFormSQLViewSQL(form));
                    
                    for (String viewSql : viewSqls) {
                        if (viewSql != null) {
                        	statement.addBatch(viewSql);
                        }
                    } 
                    statement.executeBatch();
                }                
            }
        } catch (SQLException | ARException ex) {
            LOGGER.error("Error modifying friendly views", ex);
            throw ex;
        } 
    }

	/**
	 * Finds forms of schemaType 2 that hold a field in the dynamic range or 112. For each, it
	 * batches the builder's drop-view SQL ahead of its create-view SQL, so the old view is removed
	 * before the new one is created in the same batch.
	 */
	private void modifyJoinTableViews(Connection connection) throws SQLException, ARException {
		String sql = "select distinct a.schemaId from field a, arschema b where b.schemaType = 2  and "
                + "(a.fieldId between 60000 and 60999 OR a.fieldId = 112) and a.schemaId = b.schemaId order by a.schemaId";
        List<Integer> schemas = new ArrayList<>();
        
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            // Ids are copied into a list first, because executing a batch on the same statement
            // closes any result set it still has open.
            while (rs.next()) {
                schemas.add(rs.getInt(1));
            }

            for (Integer schemaId : schemas) {
                List<String> viewSqls = new ArrayList<>();
                // The cast requires every schemaType 2 form from the repository to be a JoinForm;
                // otherwise ClassCastException ends the step.
                JoinForm form = (JoinForm) formRepository.get(schemaId);
                populateJoinForm(form);
                FormDataTableBuilder<Form> formDataTableBuilder = formDataTableBuilderFactory.getFormDataTypeBuilder(form);
                // A two-element array passed to the create-view builder; its contents are not read
                // here afterwards.
                int[] numJoinGuidCols = new int[2];
                viewSqls.addAll(formDataTableBuilder.buildDeleteJoinFormViewSQL(form, null));
                viewSqls.addAll(formDataTableBuilder.buildCreateJoinFormViewSQL(form, numJoinGuidCols)); 

                for (String viewSql : viewSqls) {
                    if (viewSql != null) {
                        LOGGER.info(schemaId + " ### " + viewSql);
                        statement.addBatch(viewSql);
                    }
                }
                statement.executeBatch();
            }
        } catch (SQLException | ARException ex) {
            LOGGER.error("Error modifying join table views", ex);
            throw ex;
        }
        
	}

	/**
	 * Finds forms with a data source schema that hold a field in the dynamic range or 112. For
	 * each, a form that is not the root shared form gets its T view SQL built with an empty
	 * attachment list. Then the views of its shared source forms are added recursively, and
	 * everything runs as one batch per form.
	 */
	private void modifySharedTableViews(Connection connection) throws SQLException, ARException {
        String sql = "select distinct a.schemaId from field a, arschema b where b.dataSourceSchemaId is not null  and "
                + "(a.fieldId between 60000 and 60999 OR a.fieldId = 112) and a.schemaId = b.schemaId";
        List<Integer> schemas = new ArrayList<>();

        // Determine what forms are impacted by the addition of the wildcard field.
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            // Read into a list before any batch runs, for the same reason as in
            // modifyJoinTableViews.
            while (rs.next()) {
                schemas.add(rs.getInt(1));
            }

            for (Integer schemaId : schemas) {
                List<String> viewSqls = new ArrayList<>();
                Form form = formRepository.get(schemaId);
                FormDataTableBuilder<Form> formDataTableBuilder = formDataTableBuilderFactory.getFormDataTypeBuilder(form);
                if (!form.isRootSharedDataForm()) {
                    List<AttachmentField> attachFields = new ArrayList<AttachmentField>();
                    viewSqls.add(formDataTableBuilder.createTView(form, attachFields));
                }
                viewSqls.addAll(buildAffectedSharedFormsView(formDataTableBuilder, form));

                for (String viewSql : viewSqls) {
                    if (viewSql != null) {
                        statement.addBatch(viewSql);
                    }
                }
                statement.executeBatch();
            }
        } catch (SQLException | ARException ex) {
            LOGGER.error("Error modifying shared table views", ex);
            throw ex;
        }        
    }

	/**
	 * Walks the source forms named by a form depth-first. Each source that shares data adds its
	 * recreated view SQL, then a T view unless it is the root shared form, then the SQL for its
	 * own sources. Non-shared sources end their branch. The builder chosen for the starting form
	 * is used for every source.
	 */
	private Collection<? extends String> buildAffectedSharedFormsView(FormDataTableBuilder<Form> formDataTableBuilder, Form form)
			throws ARException {
		List<String> viewsSQL = new ArrayList<>();
		Set<String> sourceForms = form.getSourceFormNames();
		if (sourceForms != null) {
			for (String sourceFormName : sourceForms) {
				Form sourceForm = formRepository.get(sourceFormName);
				if (sourceForm.isDataShared()) {
					viewsSQL.addAll(formDataTableBuilder.buildRecreateFormSQLViewSQL(sourceForm));
					if (!sourceForm.isRootSharedDataForm()) {
						List<AttachmentField> attachFields = new ArrayList<AttachmentField>();
						viewsSQL.add(formDataTableBuilder.createTView(sourceForm, attachFields));
					}
					viewsSQL.addAll(buildAffectedSharedFormsView(formDataTableBuilder, sourceForm));

				}
			}
		} else {
			// Both branches return the same list, so a null set of source names yields an empty
			// list.
			return viewsSQL;
		}

		return viewsSQL;
	}

	/**
	 * Creates one gin index per dynamic field on the form's data table. For schema 5 and field
	 * 60001 the SQL is Create Index i5_ctv60001_t5 ON t5 using gin (ctv60001). An error with the
	 * duplicate-index SQLState is ignored so reruns skip existing indexes. Any other error is
	 * logged and rethrown, and the remaining indexes are not created.
	 */
	private void createGinIndex(Connection connection, Map<Integer, Set<Integer>> formsWithDynamicFields) throws SQLException {

        String duplicateIndexErrorCode = "42P07";

        for (Map.Entry<Integer, Set<Integer>> entry : formsWithDynamicFields.entrySet()) {
            int schemaId = entry.getKey();
            Set<Integer> fieldIds = entry.getValue();
            for (Integer fieldId : fieldIds) {
                try (Statement statement = connection.createStatement();) {
                    StringBuilder createIndexSql = new StringBuilder();
                    createIndexSql.append("Create Index i").append(schemaId).append("_ctv").
                    append(fieldId).append("_t").append(schemaId).
                    append(" ON t").append(schemaId).
                    append(" using gin (ctv").append(fieldId).append(")");
                    statement.execute(createIndexSql.toString());
                } catch (SQLException ex) {
                    if (!ex.getSQLState().equals(duplicateIndexErrorCode)) {
                        LOGGER.error("Error creating gin indexes", ex);
                        throw ex;
                    }
                }
            }
        }
    }

    /**
     * Adds all tsvector columns for one data table in a single ALTER TABLE. For schema 5 with
     * fields 60001 and 60002 the builder holds Alter table T5 add column ctv60001 tsvector,  add
     * column ctv60002 tsvector, and deleteCharAt(length - 2) removes the final comma, leaving a
     * trailing space. Column order follows the HashSet and is not fixed.
     */
    private void createCTVColumn(Connection connection, Map<Integer, Set<Integer>> formsWithDynamicFields) throws SQLException {

        String duplicateColumnErrorCode = "42701";
        
        for (Map.Entry<Integer, Set<Integer>> entry : formsWithDynamicFields.entrySet()) {
            int schemaId = entry.getKey();
            
            try (Statement statement = connection.createStatement();) {
            	StringBuilder alterTableSql = new StringBuilder();

	            Set<Integer> fieldIds = entry.getValue();

            	alterTableSql.append("Alter table T");
            	alterTableSql.append(schemaId);
            	
                for (Integer fieldId : fieldIds) {	            	
	                alterTableSql.append(" add column ctv");
	                alterTableSql.append(fieldId);
	                alterTableSql.append(" tsvector");
	                alterTableSql.append(", ");
	            }	            
                
                alterTableSql.deleteCharAt(alterTableSql.length() - 2);
                statement.execute(alterTableSql.toString());
            }
            catch (SQLException ex) {
                // A duplicate-column error moves on to the next table; any other error is logged
                // and rethrown, ending the loop.
                if (!ex.getSQLState().equals(duplicateColumnErrorCode)) {
                    LOGGER.error("Error creating ctvColumn for table {}", schemaId, ex);
                    throw ex;
                }
            }
        }
    }

    /**
     * Records each data table in RLS_MigrationStatus with its current row count and the status Not
     * Started. The count query runs on a plain statement and the insert on the prepared one. A
     * duplicate-key SQLState is ignored, so an existing entry is kept unchanged on a rerun. Other
     * errors are logged by both catch blocks and rethrown.
     */
    private void createRLSMigrationEntries(Connection connection, Map<Integer, Set<Integer>> formsWithDynamicFields) throws SQLException {

        String duplicateEntryErrorCode = "23505";

        ResultSet rs = null;
        int count = 0;
        String insertSql = "insert into RLS_MigrationStatus (schemaId, totalRows, status) values (?,?,?)";
        
        try (Statement statement = connection.createStatement(); PreparedStatement prepStatement = connection.prepareStatement(insertSql);) {
            
            for (Map.Entry<Integer, Set<Integer>> entry : formsWithDynamicFields.entrySet()) {
                                
                int schemaid = entry.getKey();
                try {
                	String countSql = new StringBuilder("Select count(*) from T").append(schemaid).toString();
                	// count(*) returns exactly one row, so the loop below reads it once. Each
                	// executeQuery on the shared statement closes the previous result set, so only
                	// the last one is left for the finally block.
                	rs = statement.executeQuery(countSql);
                	
            		while (rs.next()) {
                        count = rs.getInt(1);
            		}
            		
            		prepStatement.setInt(1, schemaid);
            		prepStatement.setInt(2, count);
            		prepStatement.setString(3, "Not Started");
            		prepStatement.execute();
            		
                } catch (SQLException ex) {
                    if (!ex.getSQLState().equals(duplicateEntryErrorCode)) {
                        LOGGER.error("Error inserting status entry in RLS_MigrationStatus table for schemaid {}", schemaid, ex);
                        throw ex;
                    }
                }
            }           
        } catch (SQLException ex) {
            LOGGER.error("Error while creating entries in RLS_MigrationStatus table", ex);
            throw ex;
        } finally {

            closeResultSet(rs, "Error while closing resultset");
        }
    }

	/**
	 * Maps each data table's schema id to the ids of its fields in the dynamic range or 112, for
	 * schemaType 1 forms. A row with a data source schema is filed under that schema instead of
	 * its own; getInt returns 0 for SQL NULL, which the check below relies on. Rows (10, 60001,
	 * null) and (11, 60002, 10) both land under 10, giving {10=[60001, 60002]}, and duplicate
	 * field ids collapse in the set.
	 */
	private Map<Integer, Set<Integer>> getFormsWithDynamicGroupsFields(Connection connection) throws SQLException {
        Map<Integer, Set<Integer>> formsWithDynamicFields = new HashMap<>();
        
        String sql = "select distinct a.schemaId, a.fieldId, b.dataSourceSchemaId from field a, arschema b where b.schemaType =  "
                + "1  and (a.fieldId between 60000 and 60999 OR a.fieldId = 112) and a.schemaId = b.schemaId "
                + "order by a.schemaId, a.fieldId, b.dataSourceSchemaId";

        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            int currentSchemaid = 0;
            int dataSourceSchemaid = 0;
            while (rs.next()) {
                dataSourceSchemaid = rs.getInt(3);
                if (dataSourceSchemaid != 0) {
                    currentSchemaid = dataSourceSchemaid;
                } else {
                    currentSchemaid = rs.getInt(1);
                }

                Set<Integer> dynamicFields = formsWithDynamicFields.get(currentSchemaid);

                if (dynamicFields == null) {
                    dynamicFields = new HashSet<>();
                    formsWithDynamicFields.put(currentSchemaid, dynamicFields);
                }
                dynamicFields.add(rs.getInt(2));                
            }
        } catch (SQLException ex) {
            LOGGER.error("Error getting dynamic group fields", ex);
            throw ex;
        }
        return formsWithDynamicFields;
    }
	  
    /**
     * Returns whatever the setter last stored, or null before it is called.
     */
    public FormDataTableBuilderFactory getFormDataTableBuilderFactory() {
        return formDataTableBuilderFactory;
    }

    /**
     * Must be called before processDynamicGroupFields, whose view steps call methods on this
     * factory.
     */
    public void setFormDataTableBuilderFactory(FormDataTableBuilderFactory formDataTableBuilderFactory) {
        this.formDataTableBuilderFactory = formDataTableBuilderFactory;
    }

    /**
     * Adds a field with id 56035 named Start Time to the Historic Process Context form, starting
     * from a clone of its field 3. It returns early if the field already exists, so a rerun
     * changes nothing. The save and the view recreation share one transaction. Any exception is
     * logged and rolled back, not rethrown, and the finally block clears the thread-local context
     * on every path, including the early return.
     */
    public void addFieldInHistoricProcessContext() {
        LOGGER.info("Adding field to Historic Process Context");
        Form form = null;
        CallContext callContext = new CallContext();

        try {
            if (!repoInitialized) {
                formRepository.init();
                formRepository.initLocalCacheMode();	
                repoInitialized = true;
            }

            ThreadLocalStorage.initialize(callContext);
            
            form = formRepository.getModifiableCopy("Historic Process Context", 0);
            Field newField = form.getField(56035);
            
            if(newField!=null)
            {
            	return;
            }
            
            Field createdDateField = form.getField(3);             
            newField = (Field) createdDateField.clone();
            
            newField.setId(56035);
            newField.setName("Start Time");            
            
			form.addField(newField, new RegularFieldMappingImpl());
            

        	arTransactionManager.startDBTransaction("addFieldInHistoricProcessContext");
            formRepository.update(form);
            // The view is recreated after the update in the same transaction, so it reflects the
            // new field.
            formRepository.recreateFormView(form);
            arTransactionManager.commitDBTransaction();

            LOGGER.info("Completed adding field to Historic Process Context");

        } catch (Exception ex) {
            LOGGER.error("Error adding field to Historic Process Context", ex);
            arTransactionManager.rollbackDBTransaction(ex);
        } finally {
        	ThreadLocalStorage.resetCallContext();
        	ThreadLocalStorage.cleanUp(); 
        }        
    }

 /**
  * Copies field 56032 from Historic Process Context into Process Context as a clone, unless
  * Process Context already has it. Both forms are read as modifiable copies, but only Process
  * Context is saved and has its view recreated, in one transaction. If the historic form lacks the
  * field, clone is called on null and the catch logs the exception and rolls back.
  */
 public void addFieldInProcessContext() {
        LOGGER.info("Adding field to Process Context");
        Form processContextForm = null;
        CallContext callContext = new CallContext();

        try {
            if (!repoInitialized) {
                formRepository.init();
                formRepository.initLocalCacheMode();	
                repoInitialized = true;
            }

            ThreadLocalStorage.initialize(callContext);
            
            processContextForm = formRepository.getModifiableCopy("Process Context", 0);
            Form historicProcessContextForm = formRepository.getModifiableCopy("Historic Process Context", 0);

            Field newField = processContextForm.getField(56032);
            
            if (newField != null) {
                return;
            }

            Field contextKeyField = historicProcessContextForm.getField(56032);
            newField = (Field) contextKeyField.clone();
            processContextForm.addField(newField, new RegularFieldMappingImpl());


            arTransactionManager.startDBTransaction("addFieldInProcessContext");
            formRepository.update(processContextForm);
            formRepository.recreateFormView(processContextForm);
            arTransactionManager.commitDBTransaction();

            LOGGER.info("Completed adding field to Process Context");

        } catch (Exception ex) {
            LOGGER.error("Error adding field to Process Context", ex);
            arTransactionManager.rollbackDBTransaction(ex);
        } finally {
        	ThreadLocalStorage.resetCallContext();
        	ThreadLocalStorage.cleanUp();
        }        
    }
 

    /**
     * For each archive form of the overlay group, clones in every field of its source form that it
     * lacks, then saves it and recreates its view. Forms that already hold all source fields are
     * left untouched. A null id set returns before any transaction starts. Otherwise one
     * transaction covers every archive form, so an exception on any of them rolls back all and is
     * logged, not rethrown.
     */
    public void addMissingFieldInArchiveForms(int overlayGroup) {
        LOGGER.info("Adding field to Archived Forms");
        Form archivedForm = null;
        CallContext callContext = new CallContext();

        try {
            if (!repoInitialized) {
                formRepository.init();
                formRepository.initLocalCacheMode();
                repoInitialized = true;
            }

            ThreadLocalStorage.initialize(callContext);

            Set<Integer> archiveFormIds = formRepository.getArchiveForms(overlayGroup);
            if (archiveFormIds == null) {
                return;
            }

            arTransactionManager.startDBTransaction("addMissingFieldsInArchiveForms");

            for (int archiveFormId : archiveFormIds) {

                archivedForm = formRepository.getModifiableCopy(archiveFormId);
                ArchiveTargetDef archiveTarget = archivedForm.getArchiveTargetDef();

                Form baseForm = formRepository.get(archiveTarget.getSourceForm());

                Set<Integer> baseFieldIds = baseForm.getModifiableFields().keySet();
                Set<Integer> archiveFieldIds = archivedForm.getModifiableFields().keySet();

                // containsAll skips complete forms cheaply. With base fields {1, 2, 3} and archive
                // fields {1, 3}, only field 2 is cloned and added.
                if (!archiveFieldIds.containsAll(baseFieldIds)) {

                    for (int fieldId : baseFieldIds) {

                        if (!archiveFieldIds.contains(fieldId)) {
                            Field missingField = baseForm.getField(fieldId);
                            Field newField = (Field) missingField.clone();
                            archivedForm.addField(newField, new RegularFieldMappingImpl());
                        }
                    }
                    formRepository.update(archivedForm);
                    formRepository.recreateFormView(archivedForm);
                }

            }

            arTransactionManager.commitDBTransaction();
            LOGGER.info("Completed adding field to Archived Forms");

        } catch (Exception ex) {
            LOGGER.error("Error adding field to Archived Forms", ex);
            arTransactionManager.rollbackDBTransaction(ex);
        } finally {
            ThreadLocalStorage.resetCallContext();
            ThreadLocalStorage.cleanUp();
        }
    }


    /**
     * Gives both Process Context and Historic Process Context a field 56039 named Overlay Group,
     * cloned from field 56307 of ACT_RU_EXECUTION. Each form that already has the field is
     * skipped. Both updates share one transaction, so a failure on the historic form also undoes
     * the Process Context change; the error is logged, not rethrown. If ACT_RU_EXECUTION lacks
     * field 56307, the failure only occurs when a form actually needs the clone.
     */
    public void addOverlayFieldInProcessContextTables() {
        Form processContextForm = null;
        Form executionForm = null;
        Form historicProcessContextForm = null;
        CallContext callContext = new CallContext();

        try {
            if (!repoInitialized) {
                formRepository.init();
                formRepository.initLocalCacheMode();
                repoInitialized = true;
            }

            ThreadLocalStorage.initialize(callContext);
                        
            processContextForm = formRepository.getModifiableCopy("Process Context", 0);
	          
            executionForm = formRepository.getModifiableCopy("ACT_RU_EXECUTION", 0);            
            Field overlayGroupField = executionForm.getField(56307);
            
            Field processContextOverlayField = processContextForm.getField(56039);
            
            arTransactionManager.startDBTransaction("addFieldInProcessContext");
            
            if (processContextOverlayField == null) {
            	
            	LOGGER.info("Adding overlay group field to process context form");
            	
            	processContextOverlayField = (Field)overlayGroupField.clone();
            	processContextOverlayField.setId(56039);
            	processContextOverlayField.setName("Overlay Group");
            	
            	processContextForm.addField(processContextOverlayField, new RegularFieldMappingImpl());
            	formRepository.update(processContextForm);
            	formRepository.recreateFormView(processContextForm);
            	
            	LOGGER.info("Completed adding field to Process Context");
            }
            
            // The historic form is loaded only after the Process Context update, still inside the
            // same open transaction.
            historicProcessContextForm = formRepository.getModifiableCopy("Historic Process Context", 0);            
            Field historicProcessContextOverlayField = historicProcessContextForm.getField(56039);
            
            if (historicProcessContextOverlayField == null) {
            	
            	LOGGER.info("Adding overlay group field to historic process context form");
            	
            	historicProcessContextOverlayField = (Field) overlayGroupField.clone();
            	historicProcessContextOverlayField.setId(56039);
            	historicProcessContextOverlayField.setName("Overlay Group");
            	
            	historicProcessContextForm.addField(historicProcessContextOverlayField, new RegularFieldMappingImpl());
            	formRepository.update(historicProcessContextForm);
            	formRepository.recreateFormView(historicProcessContextForm);
            }
            
            // One commit covers both forms; if neither needed the field, it commits an empty
            // transaction.
            arTransactionManager.commitDBTransaction();
            LOGGER.info("Completed adding overlay group field to Process Context Tables");

        } catch (Exception ex) {
            LOGGER.error("Error adding field to Process Context", ex);
            arTransactionManager.rollbackDBTransaction(ex);
        } finally {
        	ThreadLocalStorage.resetCallContext();
        	ThreadLocalStorage.cleanUp();
        }        
    }
}
