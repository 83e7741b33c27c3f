/*
 * Converts text-typed columns in SQL Server form tables to the matching variable-length max type,
 * working over JDBC. After initializeConnection opens the connection, getRegularFormList fills the
 * shared formInfoList keyed by table name. getTextFieldList then attaches each matching column to
 * its form, so it must run second. The conversion calls alter each column, rewrite its data and
 * refresh the views that depend on the table. When updateDB is false, every statement is still
 * built and logged but never executed, which gives a dry run.
 */
package com.zaldetra.arsys.artools.arnvarcharconversion.arconnection;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.artools.arnvarcharconversion.formdata.FieldInfo;
import com.zaldetra.arsys.artools.arnvarcharconversion.formdata.FormInfo;
import com.zaldetra.arsys.logger.ARLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ARTextAccessDriverDB class communicates with the DB directly for all DB
 * related operations
 *
 */
public class ARTextAccessDriverDB implements IARTextAccessDriver {

	private static ARLogger logger = ARLogger.getLogger("artools");
	private Connection dbConnection = null;
	/**
	 * Shared by the listing calls. getRegularFormList adds entries keyed by table name, and
	 * getTextFieldList looks forms up by that same key.
	 */
	private Map<String, FormInfo> formInfoList = null;
	private boolean isUnicode = true;

	/**
	 * Not final because setUnicode(false) replaces both type names. The defaults select NTEXT
	 * columns and convert them to NVARCHAR(MAX).
	 */
	private String TEXT_COLUMN_TYPE = "NTEXT";
	private String VARCHAR_COLUMN_TYPE = "NVARCHAR(MAX)";
	/**
	 * Gates every executeUpdate/executeQuery that changes the database. Reads (form, column and
	 * view lists) run regardless.
	 */
	private boolean updateDB = false;
	/**
	 * Used only when the "ddrv" parameter is null or empty.
	 */
	private final String JDBC_DRIVER_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

	private final String QUERY_REGULAR_FORM = "select name,schemaId from arschema where schemaType = 1 and overlayProp != 2";
	/**
	 * The %s is filled with TEXT_COLUMN_TYPE. Each row is a (table name, column name) pair for any
	 * object with a column of that type, ordered by table name so one table's columns arrive
	 * together.
	 */
	private final String QUERY_TEXT_FIELDS = "SELECT so.name, sc.name FROM sys.objects so JOIN sys.columns sc ON so.object_id = sc.object_id JOIN sys.types stp ON sc.user_type_id = stp.user_type_id AND stp.name = ('%s') ORDER BY 1 ASC";
	private final String QUERY_TEXT_TO_VARCHAR = "ALTER TABLE %s ALTER COLUMN %s %s";// - objectName,-fieldId,
																						// - varchar column type
	private final String QUERY_UPDATE_VARCHAR_COLUMN = "UPDATE %s SET %s = %s";// -object name, fieldid, fieldid
	/**
	 * DISTINCT makes each dependent object appear once even when it references several columns of
	 * the table.
	 */
	private final String QUERY_GET_REFERENCED_VIEWS = "SELECT DISTINCT OBJECT_NAME(OBJECT_ID) FROM sys.sql_dependencies WHERE referenced_major_id = OBJECT_ID('%s')";// -Form
																																											// Name
	private final String QUERY_REFRESH_VIEWS = "EXECUTE sp_refreshview %s";// -view name
	
	
	public ARTextAccessDriverDB() {
		formInfoList = new HashMap<String, FormInfo>();
	}

	public Map<String, FormInfo> getFormInfoList() {
		return formInfoList;
	}

	/**
	 * Replaces the map that the listing methods fill and read, so later lookups by table name use
	 * the supplied map.
	 */
	public void setFormInfoList(Map<String, FormInfo> formInfoList) {
		this.formInfoList = formInfoList;
	}

	@Override
	public boolean isUnicode() {
		return isUnicode;
	}

	/**
	 * Only false changes the types, for example to search TEXT columns and alter to VARCHAR(MAX).
	 * Passing true afterwards leaves whatever types are already set.
	 */
	@Override
	public void setUnicode(boolean isUnicode) {
		this.isUnicode = isUnicode;
		if (!this.isUnicode) {
			this.TEXT_COLUMN_TYPE = "TEXT";
			this.VARCHAR_COLUMN_TYPE = "VARCHAR(MAX)";
		}
	}

	@Override
	public void setUpdateDB(boolean updateDB) {
		this.updateDB = updateDB;
	}

	@Override
	public boolean getUpdateDB() {
		return this.updateDB;
	}

	/**
	 * Reads "ddrv", "durl", "du" and "dp". A missing URL fails before any driver is loaded.
	 */
	@Override
	public void initializeConnection(ParameterMap aParameterMap) throws ARToolsException {
		String dbDriverName = aParameterMap.getParameterStringValue("ddrv");
		if (dbDriverName == null || dbDriverName.isEmpty()) {
			dbDriverName = JDBC_DRIVER_NAME;
			logger.info("Using default jdbc driver : " + dbDriverName);
		}

		String dbUrl = aParameterMap.getParameterStringValue("durl");
		if (dbUrl == null || dbUrl.isEmpty()) {
			throw new ARToolsException("DB url not specified -durl");
		}

		String dbUserName = aParameterMap.getParameterStringValue("du");
		String dbPassword = aParameterMap.getParameterStringValue("dp");

		logger.debug("Initialize DB connection. Driver :" + dbDriverName + ", DB url :" + dbUrl + ", DB user :"
				+ dbUserName);

		// The presence of a user name alone picks the credentialed overload, and the password is
		// passed through as read, even if null. With no user, only the URL is used.
		if (dbUserName != null) {
			// get connection
			dbConnection = getConnection(dbDriverName, dbUrl, dbUserName, dbPassword);
		} else {
			logger.info("Assuming integrated security. No user credentials supplied");
			dbConnection = getConnection(dbDriverName, dbUrl);
		}
	}

	/**
	 * Close failures are logged and swallowed, so shutdown never throws. The field keeps its
	 * reference after closing.
	 */
	@Override
	public void terminateConnection() {
		if (dbConnection != null) {
			try {
				dbConnection.close();
			} catch (SQLException e) {
				logger.debug("Error terminating DB connection.");
			}
		}
	}

	/**
	 * getRegularFormList : Returns only unstructured (regular) forms (excludes join and
	 * view) Excludes deleted forms. Excludes dropped forms
	 */
	@Override
	public Map<String, FormInfo> getRegularFormList() throws ARToolsException {

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			stmt = dbConnection.prepareStatement(QUERY_REGULAR_FORM);
			rs = stmt.executeQuery();
			logger.debug("Get AR Form list : " + QUERY_REGULAR_FORM);

			while (rs.next()) {
				String formName = rs.getString(1);
				int schemaId = rs.getInt(2);
				FormInfo formInfo = new FormInfo(formName, schemaId);
				logger.info("Form : " + formInfo);
				// Repeated calls add into the same map, and a form with an already present table
				// name overwrites the earlier entry.
				formInfoList.put(formInfo.getTableName(), formInfo);
			}

		} catch (SQLException e) {
			logger.debug("Error Get form list command : " + e);
			throw new ARToolsException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
				}
		}

		return formInfoList;
	}

	@Override
	public Map<String, FormInfo> getTextFieldList() throws ARToolsException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// Without a prior getRegularFormList, the map is empty and every returned column is
			// skipped.
			String query_get_text_fields = String.format(QUERY_TEXT_FIELDS, TEXT_COLUMN_TYPE);
			stmt = dbConnection.prepareStatement(query_get_text_fields);
			rs = stmt.executeQuery();
			logger.debug("Get text fields for AR forms : " + query_get_text_fields);

			FormInfo formInfo = null;
			String prevFormName = null;
			while (rs.next()) {
				String formName = rs.getString(1);
				String field = rs.getString(2);

				// Consecutive rows for the same table reuse the previous FormInfo, which relies on
				// the ORDER BY in the query. The reuse check ignores case, but the map lookup uses
				// the exact table name. Rows for tables not in the map, such as non-regular forms,
				// yield null and are dropped.
				if (formInfo == null || !formInfo.getTableName().equalsIgnoreCase(formName))
					formInfo = formInfoList.get(formName);

				if (formInfo != null) {
					// Logs a form header once per table, not once per column.
					if (!formInfo.getTableName().equals(prevFormName)) {
						prevFormName = formInfo.getTableName();
						logger.info("---Form  : " + prevFormName);
					}

					logger.info("   Field  : " + field);
					FieldInfo fieldInfo = new FieldInfo(field);
					formInfo.getnTextFieldInfo().add(fieldInfo);
				}
			}
			logger.debug("Form text fields :" + formInfoList);

		} catch (SQLException e) {
			throw new ARToolsException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
				}
		}

		return formInfoList;
	}

	/**
	 * The ALTER and the UPDATE for one column share a transaction, so the type change and the data
	 * rewrite commit together. Any SQLException or ARToolsException from either step rolls back
	 * both and is rethrown.
	 */
	@Override
	public void processTexttoVarchar(FormInfo formInfo, FieldInfo fieldInfo) throws ARToolsException {
		try {
			dbConnection.setAutoCommit(false);
			convertTextTypetoVarchar(formInfo, fieldInfo);
			updateTextData(formInfo, fieldInfo);
			dbConnection.commit();
		} catch (java.sql.SQLException e) {
			logger.error("Exception in processTexttoVarchar Form : " + formInfo.getTableName() + ", Field : "
					+ fieldInfo.getId() + e);
			rollbackQuietly();
			throw new ARToolsException(e);
		} catch (ARToolsException e) {
			rollbackQuietly();
			throw e;
		}

	}

	/**
	 * A rollback failure is only logged so that the original exception, rethrown by the caller, is
	 * the one reported.
	 */
	private void rollbackQuietly() {
		try {
			dbConnection.rollback();
		} catch (SQLException e) {
			logger.debug("Error rolling back transaction.");
		}
	}

	@Override
	public void convertTextTypetoVarchar(FormInfo formInfo, FieldInfo fieldInfo) throws ARToolsException {
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {

			String query_text_to_varchar = String.format(QUERY_TEXT_TO_VARCHAR, formInfo.getTableName(),
					fieldInfo.getId(), VARCHAR_COLUMN_TYPE);
			stmt = dbConnection.prepareStatement(query_text_to_varchar);
			logger.debug(
					"convert datatype - Form : " + formInfo.getName() + ", Field : " + fieldInfo.getId() + " : " + query_text_to_varchar);
			// In dry-run mode the ALTER statement is prepared and logged only.
			if (updateDB)
				stmt.executeUpdate();

		} catch (SQLException e) {
			logger.error("Exception in convertTexttoVarchar Form : " + formInfo.getTableName() + ", Field : "
					+ fieldInfo.getId() + e);
			throw new ARToolsException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
				}
		}
	}

	/**
	 * Stops at the first failing column, leaving earlier columns already altered, each under the
	 * connection's current commit mode.
	 */
	@Override
	public void convertTextTypetoVarchar(FormInfo formInfo) throws ARToolsException {
		for (FieldInfo fieldInfo : formInfo.getnTextFieldInfo()) {
			convertTextTypetoVarchar(formInfo, fieldInfo);
		}
	}

	@Override
	public void updateTextData(FormInfo formInfo) throws ARToolsException {

		// Per-column counts returned by the overload are discarded here.
		List<FieldInfo> fieldList = formInfo.getnTextFieldInfo();

		int rowCount = 0;
		for (FieldInfo fieldInfo : fieldList) {
			updateTextData(formInfo, fieldInfo);
		}
	}

	@Override
	public int updateTextData(FormInfo formInfo, FieldInfo fieldInfo) throws ARToolsException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int rowCount = 0;

		try {

			// Sets each column to its own value, for example "UPDATE T SET C = C" for table T and
			// field C. This rewrites every row's data after the column type change.
			String query_update = String.format(QUERY_UPDATE_VARCHAR_COLUMN, formInfo.getTableName(), fieldInfo.getId(),
					fieldInfo.getId());
			stmt = dbConnection.prepareStatement(query_update);
			logger.debug("Update text data - Form : " + formInfo.getName() + ", Field : " + fieldInfo.getId() + " : " + query_update);

			// Returns 0 without touching the table when updateDB is false.
			if (updateDB) {
				rowCount = stmt.executeUpdate();
				logger.info("Number of Rows updated  for Form : " + formInfo.getName() + ", Field : " + fieldInfo.getId() + ": " + rowCount);
			}
		} catch (SQLException e) {
			logger.error("Exception in updateTextData Form : " + formInfo.getTableName() + ", Field : "
					+ fieldInfo.getId() + " : " + e);
			throw new ARToolsException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
				}
		}
		return rowCount;
	}

	@Override
	public int updateTextReferencedViews(FormInfo formInfo) throws ARToolsException {

		// Each executed refresh overwrites this, so with views A, B and C the result is C's update
		// count, and 0 in dry-run mode or when no view depends on the table.
		int rowCount = 0;
		// get related table/views using form
		List<String> viewList = getTextReferencedViews(formInfo);
		for (String viewName : viewList) {
			PreparedStatement stmt = null;
			ResultSet rs = null;

			try {

				// refresh views
				String query_update_view = String.format(QUERY_REFRESH_VIEWS, viewName);
				stmt = dbConnection.prepareStatement(query_update_view);
				logger.debug("Update Form : " + formInfo.getTableName() + " : " + "view : " + viewName + " : "
						+ query_update_view);
				logger.info("view : " + viewName);
				// Recorded before execution, so related views are collected even in dry-run mode.
				formInfo.getRelatedViewInfo().add(viewName);

				if (updateDB)
					rowCount = stmt.executeUpdate();

			} catch (SQLException e) {
				logger.error("Exception in updateTextReferencedViews : " + "Form : " + formInfo.getTableName() + " : "
						+ e);
				throw new ARToolsException(e);
			} finally {
				if (stmt != null)
					try {
						stmt.close();
					} catch (SQLException e) {
					}
				if (rs != null)
					try {
						rs.close();
					} catch (SQLException e) {
					}
			}
		}

		return rowCount;
	}

	/**
	 * Pure read that lists the objects depending on the form's table. It runs whether or not
	 * updateDB is set.
	 */
	private List<String> getTextReferencedViews(FormInfo formInfo) throws ARToolsException {
		List<String> viewList = new ArrayList<String>();

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// get views referencing the form table
			String query_get_views = String.format(QUERY_GET_REFERENCED_VIEWS, formInfo.getTableName());
			stmt = dbConnection.prepareStatement(query_get_views);
			logger.debug("Get referenced views for form  : " + formInfo.getTableName() + " : " + query_get_views);
			rs = stmt.executeQuery();
			while (rs.next()) {
				String viewName = rs.getString(1);
				logger.debug("Form : view : " + viewName);
				viewList.add(viewName);
			}
		} catch (SQLException e) {
			logger.error("Exception in getTextReferencedViews. Form : " + formInfo.getTableName() + " : " + e);
			throw new ARToolsException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
				}
		}
		return viewList;
	}

	/**
	 * This method loads the JDBC driver with the given name from the class path
	 * 
	 * @param jdbcDriverName
	 */
	private void loadDriver(String jdbcDriverName) throws ClassNotFoundException {
		// Loading the class lets the driver register itself with DriverManager before
		// getConnection is called.
		Class.forName(jdbcDriverName);

	}

	/**
	 * This method returns the connection to the given connect string with the
	 * given dbuser id and password
	 * 
	 * @param dbUrl
	 * @param dbUser
	 * @param dbPassword
	 * @return
	 * @throws ARToolsException
	 */
	private Connection getConnection(String jdbcDriverName, String dbUrl, String dbUser, String dbPassword)
			throws ARToolsException {
		Connection conn = null;

		try {
			loadDriver(jdbcDriverName);
		} catch (ClassNotFoundException e) {
			logger.error("Driver could not be loaded :" + jdbcDriverName);
			throw new ARToolsException(e);
		}

		try {
			// Connection failures are logged with the URL and user name (never the password) and
			// wrapped in ARToolsException.
			conn = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
		} catch (SQLException e) {
			logger.error(
					"Could not connect to database : " + dbUrl + ":" + dbUser + ":" + "Msg : " + e.getMessage());
			throw new ARToolsException(e);
		}
		return conn;
	}

	/**
	 * This method returns the connection to the given connect string. Assumes
	 * integrated security
	 * 
	 * @param dbUrl
	 * @return
	 * @throws ARToolsException
	 */
	private Connection getConnection(String jdbcDriverName, String dbUrl) throws ARToolsException {
		Connection conn = null;

		try {
			loadDriver(jdbcDriverName);
		} catch (ClassNotFoundException e) {
			logger.error("Driver could not be loaded :" + jdbcDriverName);
			throw new ARToolsException(e);
		}

		try {
			// The URL alone must carry any authentication settings for integrated security.
			conn = DriverManager.getConnection(dbUrl);
		} catch (SQLException e) {
			logger.error("Could not connect to database : " + dbUrl + ":" + "Msg : " + e.getMessage());
			throw new ARToolsException(e);
		}

		return conn;
	}

}
