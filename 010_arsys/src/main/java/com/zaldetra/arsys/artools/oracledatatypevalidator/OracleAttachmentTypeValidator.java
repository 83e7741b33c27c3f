/*
 * Finds tables in the connecting user's Oracle schema that have a LONG RAW column and a name of
 * the form B<digits>C<digits>, maps those two numbers to a form and field through FIELD and
 * ARSCHEMA, and converts each matched column to BLOB with ALTER TABLE. validate runs the scan and
 * then the conversion. checkIfInconsistentAttachmentFieldsExist repeats the scan and logs whatever
 * remains. Before each table is altered, its indexes are read and kept in indexesList; after the
 * ALTER they are rebuilt. isDatabaseUpdated is raised so the caller knows a commit or rollback is
 * due, and the consistency flag is shared by both entry points.
 */
package com.zaldetra.arsys.artools.oracledatatypevalidator;

import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleAttachmentTypeValidator {
	
	/**
	 * Set true by whichever entry point first gets an empty scan; after that,
	 * checkIfInconsistentAttachmentFieldsExist returns true without querying again.
	 */
	private boolean isAttachmentTypeConsistent = false;
	
	private ARLogger logger = null;
	
	/**
	 * Becomes true after the first ALTER TABLE succeeds and is never reset; the caller reads it to
	 * choose between commit and rollback handling.
	 */
	private boolean isDatabaseUpdated = false;
	
	/**
	 * Accumulates the indexes of every table touched across all fields, so the caller can list
	 * them in its error report if a later step fails.
	 */
	private List<String> indexesList = new ArrayList<String>();
	
	/**
	 * One LONG RAW column tied to a form field; the column name is rebuilt from the field id, so
	 * field id 34 gives column C34.
	 */
	private class InconsistentAttachmentField {
		String schemaName;
		
		String fieldName;
		
		String tableName;
		
		String columnName;
		
		public InconsistentAttachmentField(String schemaId, String schemaName, String fieldId, String fieldName, String tableName) {
			this.schemaName = schemaName;
			this.fieldName = fieldName;
			this.tableName = tableName;
			this.columnName = "C" + fieldId;
		}
	}
	
	public OracleAttachmentTypeValidator(ARLogger logger) {
		this.logger = logger;
	}
	
	public boolean isDatabaseUpdated() {
		return this.isDatabaseUpdated;
	}
	
	private void setDatabaseUpdated() {
		this.isDatabaseUpdated = true;
	}
	
	public List<String> getIndexesOnAttachmentFields() {
		return this.indexesList;
	}
	
	/**
	 * An empty scan marks the type consistent, so a later check skips its query. Otherwise the
	 * flag stays false, and the later check re-queries to confirm the conversion. A failure during
	 * conversion propagates after the indexes gathered so far have been recorded.
	 */
	public void validate(DatabaseHelper databaseHelper, Connection connection) throws Throwable {
		logger.info("Validating Attachment-Type fields for Oracle Database.");
		List<InconsistentAttachmentField> inconsistentAttachmentFieldsList = this.getInconsistentAttachmentFieldsList(databaseHelper, connection);
		if(inconsistentAttachmentFieldsList.isEmpty()) {
			logger.info("No LONG RAW attachment fields are found in the database.");
			this.isAttachmentTypeConsistent = true;
		} else {
			/* Fix the inconsistent data */
			StringBuilder messageBuilder = new StringBuilder();
			messageBuilder.append("Invalid LONG RAW attachment fields are found in the database as follows :");
			for(InconsistentAttachmentField field : inconsistentAttachmentFieldsList) {
				messageBuilder.append("[FormName - ").append(field.schemaName).append(", FieldName - ").append(field.fieldName).append(", TableName - ").append(field.tableName).append("], ");
			}
			
			logger.info(messageBuilder.toString());
			this.fixInconsistentAttachmentFields(databaseHelper, connection, inconsistentAttachmentFieldsList);
		}
	}
	
	/**
	 * Leftover fields are logged as errors, not thrown, so the caller learns of them only through
	 * a false return.
	 */
	public boolean checkIfInconsistentAttachmentFieldsExist(DatabaseHelper databaseHelper, Connection connection) throws Throwable {
		/* Check for any table having Long RAW column for attachment field, in case any found log an error */
		if(!this.isAttachmentTypeConsistent) {
			logger.info("Checking if any LONG RAW fields still exist in the server.");
			List<InconsistentAttachmentField> inconsistentAttachmentFieldsList = this.getInconsistentAttachmentFieldsList(databaseHelper, connection);
		
			if(inconsistentAttachmentFieldsList.isEmpty()) {
				logger.info("No LONG RAW Type fields for attachment fields exist in the database..");
				this.isAttachmentTypeConsistent = true;
			} else {
				StringBuilder messageBuilder = new StringBuilder();
				messageBuilder.append("Following LONG RAW fields are not converted into BLOB fields :");
				for(InconsistentAttachmentField field : inconsistentAttachmentFieldsList) {
					messageBuilder.append("[FormName - ").append(field.schemaName).append(", FieldName - ").append(field.fieldName).append(", TableName - ").append(field.tableName).append("], ");
				}
				
				logger.error(messageBuilder.toString());
			}
		}
		
		return this.isAttachmentTypeConsistent;
	}
	
	/**
	 * Runs a two-stage lookup. Each table name from the LONG RAW query is split into digit runs:
	 * for B12C34 the first find gives schemaId 12 and the second gives fieldId 34. Those ids
	 * select the form and field names. A table whose ids match no FIELD row with DATATYPE 11 is
	 * skipped silently, so only columns backing such a field are returned.
	 */
	private List<InconsistentAttachmentField> getInconsistentAttachmentFieldsList(DatabaseHelper databaseHelper, Connection connection) throws Throwable {
		List<InconsistentAttachmentField> inconsistentAttachmentFieldsList = new ArrayList<InconsistentAttachmentField>();
		ResultSet resultSet = null;
		logger.info("Retrieving 'LONG RAW' attachment fields using query : " + this.getGetLongRawTableListQuery());
		// Matches digit runs only, so the letters between them are ignored; a name with fewer than
		// two runs leaves fieldId null, and the table is skipped.
		Pattern pattern = Pattern.compile("\\d+");
		resultSet = databaseHelper.executeStatementWithResultSet(connection, this.getGetLongRawTableListQuery());
		while(resultSet.next()) {
			String tableName = resultSet.getString(1);
			Matcher matcher = pattern.matcher(tableName);
			String schemaId = null;
			String fieldId = null;
			if(matcher.find()) {
				schemaId = matcher.group();
			}
			
			if(matcher.find()) {
				fieldId = matcher.group();
			}
			
			if(schemaId != null && fieldId != null) {
				String findAttachmentColumnQuery = this.getFindAttachmentColumnQuery(schemaId, fieldId);
				logger.debug("Finding attachment column for table '" + tableName + "' using query : " + findAttachmentColumnQuery);
				ResultSet rs = databaseHelper.executeStatementWithResultSet(connection, findAttachmentColumnQuery);
				try {
					if(rs.next()) {
						String schemaName = rs.getString(1);
						String fieldName = rs.getString(2);
						inconsistentAttachmentFieldsList.add(new InconsistentAttachmentField(schemaId, schemaName, fieldId, fieldName, tableName));
					}
				} finally {
					// Fetched before rs.close(), because JDBC throws when getStatement is called
					// on a closed result set; closing the statement also releases the cursor this
					// inner query opened.
					Statement st = rs.getStatement();
					rs.close();
					if(st != null) {
						st.close();
					}
				}
			}
		}
		
		return inconsistentAttachmentFieldsList;
	}
	
	private String getGetLongRawTableListQuery() {
		// LIKE without wildcards matches the type name exactly. The regex is unanchored, so it
		// matches the pattern anywhere in the name. USER_TAB_COLUMNS covers only the connecting
		// user's schema.
		return "Select TABLE_NAME From USER_TAB_COLUMNS where DATA_TYPE like 'LONG RAW' And REGEXP_LIKE(TABLE_NAME, 'B\\d+C\\d+')";
	}
	
	/**
	 * The ids go into the SQL unquoted as numeric literals; they hold only digits because they
	 * come from \d+ matches.
	 */
	private String getFindAttachmentColumnQuery(String schemaId, String fieldId) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Select A.NAME, F.FIELDNAME From ");
		stringBuilder.append("FIELD F, ARSCHEMA A ");
		stringBuilder.append("Where ");
		stringBuilder.append("F.SCHEMAID = ").append(schemaId).append(" and F.SCHEMAID = A.SCHEMAID ");
		stringBuilder.append("and ");
		stringBuilder.append("F.FIELDID = ").append(fieldId).append(" and F.DATATYPE = 11");
		return stringBuilder.toString();
	}
	
	/**
	 * For table B12C34 and column C34 this yields ALTER TABLE B12C34 MODIFY ( C34 BLOB ). Oracle
	 * converts the LONG RAW data in place and leaves the table's indexes unusable, so they must be
	 * rebuilt.
	 */
	private String getAlterBLOBField(String tableName, String columnName) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("ALTER TABLE ").append(tableName).append(" MODIFY ( ").append(columnName).append(" BLOB )");
		return stringBuilder.toString();
	}
	
	/**
	 * Each field is handled in turn: read its indexes, alter the column, flag the update, rebuild
	 * each index. The first failure stops the loop, so later fields stay untouched, and the
	 * exception is rethrown for the caller's rollback. Oracle commits DDL implicitly, so that
	 * rollback cannot revert an ALTER that has already run.
	 */
	private void fixInconsistentAttachmentFields(DatabaseHelper databaseHelper, Connection connection, List<InconsistentAttachmentField> inconsistentAttachmentFieldsList) throws Throwable {
		try {
			for(InconsistentAttachmentField field : inconsistentAttachmentFieldsList) {
				logger.info("Converting LONG RAW attachment field to BLOB for - [FormName - " + field.schemaName + ", FieldName - " + field.fieldName + ", TableName - " + field.tableName + "].");
				List<String> indexesOnTable = this.getIndexesOnTable(databaseHelper, connection, field.tableName);
				// Recorded before the ALTER, so the caller's error report still names them if this
				// table's ALTER or rebuild fails.
				this.indexesList.addAll(indexesOnTable);
				logger.info("Indexes found on the table : " + indexesOnTable);
				String alterBLOBField = this.getAlterBLOBField(field.tableName, field.columnName);
				logger.info("Converting datatype of table "+field.tableName + " to BLOB, using query - " + alterBLOBField);
				databaseHelper.executeStatement(connection, alterBLOBField);
				// Raised immediately after the ALTER and before any rebuild, so a failing rebuild
				// still reaches the caller as a database change.
				this.setDatabaseUpdated();
				logger.info("Conversion of LONG RAW datatype to BLOB completed, now rebuilding indexes.");
				logger.info("Rebuild Indexes on table.");
				for(String index : indexesOnTable) {
					String rebuildIndexQuery = this.getRebuildIndexQuery(index);
					logger.debug("Rebuild Index - " + index + " using query - " + rebuildIndexQuery);
					databaseHelper.executeStatement(connection, rebuildIndexQuery);
				}
				
				logger.info("Index Rebuilding completed.");
				logger.info("Conversion of LONG RAW attachment field to BLOB is successful for - [FormName - " + field.schemaName + ", FieldName - " + field.fieldName + ", TableName - " + field.tableName + "].");
			}
		} catch (Throwable e) {
			logger.fatal("Error occurred while converting LONG RAW attachment field to BLOB, Error - " + e.getMessage(), e);
			logger.fatal("Utility will not process remaining attachment-fields to avoid data corruption.");
			throw e;
		}
	}
	
	private String getRebuildIndexQuery(String indexName) {
		return "ALTER INDEX " + indexName + " REBUILD";
	}
	
	private String getGetIndexListQuery(String tableName) {
		// The table name comes from USER_TAB_COLUMNS, so it has the exact stored case that
		// USER_INDEXES compares against.
		return "Select INDEX_NAME From USER_INDEXES Where TABLE_NAME = '" + tableName + "'";
	}
	
	private List<String> getIndexesOnTable(DatabaseHelper databaseHelper, Connection connection, String tableName) throws Throwable {
		List<String> indexesList = new ArrayList<String>();
		
		ResultSet rs = databaseHelper.executeStatementWithResultSet(connection, this.getGetIndexListQuery(tableName));
		
		if(rs != null) {
			while(rs.next()) {
				String indexName = rs.getString(1);
				// Names containing '$' are skipped; Oracle uses such names for its own generated
				// objects, such as LOB indexes.
				if(indexName.indexOf("$") < 0) {
					indexesList.add(indexName);
				}
			}
		}
		
		return indexesList;
	}
}
