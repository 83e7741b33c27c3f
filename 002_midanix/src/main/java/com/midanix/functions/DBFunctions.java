package com.midanix.functions;

import com.midanix.RemedyToolbox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * This class has all database functions needed to do simple CRUD and administrative
 * operations on the SQLite Databse 
 *
 */
public class DBFunctions {
	/** holds the connection object to the datbase during operation */
	private static Connection dbConn = null;
	/** The logging mechanism */
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	
	/**
	 * This function validates the database schema and populates any missing elements.
	 */
	public static void checkDBTables() {
		// Creates the Object table when it is missing. Settings and other stored values share this
		// table, told apart by Type, ConnectionKey and ObjectKey.
		StringBuilder sb = new StringBuilder();
		// Opening the connection first means initTable and execute reuse it instead of opening and
		// closing their own. It is closed at the end.
		openConnection();
		if(!initTable("Object")) {
			logger.info("Creating Object Table");
			sb.append("CREATE TABLE Object (");
			sb.append("Type VARCHAR(100) NOT NULL,");
			sb.append("ConnectionKey VARCHAR(100) NOT NULL,");
			sb.append("ObjectKey VARCHAR(100) NULL,");
			sb.append("Value BLOB NOT NULL");
			sb.append(")");
			execute(sb.toString());
			sb.setLength(0);
			logger.info("Creating Object Index");
			sb.append("CREATE INDEX I_Object ON Object(Type,ConnectionKey,ObjectKey)");
			execute(sb.toString());
		}
		closeConnection();
	}
	
	/**
	 * Close the database connection
	 */
	private static void closeConnection() {
		try {
			if(dbConn!=null && !dbConn.isClosed()) {
				dbConn.close();
			}
		} catch (SQLException e) {
			logger.error("SQLException Opening connection with DB: " + e.getMessage());
		}
	}
	
	/**
	 * Convert a Base64 String back into an object
	 * @param serializedObject the Base64 encoded serialized object
	 * @return the deserialized object
	 * @throws Exception if decoding or deserializing fails
	 */
	public static Object deserializeObject(String serializedObject) throws Exception{
		// Reverses serializeObject. Any failure, including bad Base64, is logged and rethrown.
		try {
			byte b[] = null;
		            b = Base64.getDecoder().decode(serializedObject);
		        ByteArrayInputStream bi = new ByteArrayInputStream(b);
		        ObjectInputStream si = new ObjectInputStream(bi);
		        return si.readObject();
		}catch(Exception e) {
			logger.error("Error converting String to Object: " + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Execute the list of SQL Statements provided. If more than one statement, wrap them in a transaction
	 * @param sqlList the List of SQL Statements to execute
	 */
	public static void execute(List<String> sqlList) {
		// Closes the connection only if it opened it here; a connection the caller opened stays
		// open. SQL errors are logged with the failing statement and are not thrown. Null or empty
		// entries are skipped but still count toward the size that decides on a transaction.
		boolean close = false;
		Statement stmt = null;
		String sql = null;
		try {
			//Open the connetion if it isnt already provided
			if(dbConn==null || dbConn.isClosed()) {
				openConnection();
				close = true;
			}
			stmt = dbConn.createStatement();
			//In case we are doing a lot of operations at once, do them in a batch
			if(sqlList.size()>1) {
				// On an SQLException, the remaining statements and END TRANSACTION are not run.
				stmt.executeUpdate("BEGIN TRANSACTION");
			}
			for(String curSQL:sqlList) {
				sql=curSQL;
				if(sql != null && !sql.isEmpty()) {
					stmt.executeUpdate(curSQL);
				}
			}
			if(sqlList.size()>1) { //End the transaction if we did
				stmt.executeUpdate("END TRANSACTION");
			}
		}catch(SQLException e) {
			logger.error("SQL Attempted: " + sql);
			logger.error("SQLException: " + e.getMessage());
		}finally {
			try {
				stmt.close();
			}catch(Exception e) {
				
			}
			if(close) {//we opened it, so close it
				try {
					dbConn.close();
				}catch(Exception e) {
					
				}
			}
		}
	}
	
	/**
	 * execute 1 SQL Statement
	 * @param sql the statement to execute
	 */
	public static void execute(String sql) {
		// A null or empty statement does nothing.
		if(sql != null && !sql.isEmpty()) {
			List<String> sqlList = new ArrayList<String>();
			sqlList.add(sql);
			execute(sqlList);
		}
	}
	
	/**
	 * Escape single quotes so a value can be placed inside an SQL string literal
	 * @param value the value to escape
	 * @return the escaped value, or null if the value was null
	 */
	private static String escapeSql(String value) {
		// For example, O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Get the value of a setting from the database
	 * @param settingName The name of the setting to fetch
	 * @return value of the setting
	 */
	public static String getSetting(String settingName) {
		// Returns the first matching row's value. Both a missing setting and an empty stored value
		// come back as "".
		List<Map<String,Object>> results = query("Value","Object","type = 'Setting' " + "AND objectKey = '" + escapeSql(settingName) + "'");
		if(results.size()>0) {
			return results.get(0).get("Value").toString();
		}
		return "";
	}
	
	/**
	 * Function to validate a table exists
	 * @param table Name of the table to check
	 * @return true or false
	 */
	private static boolean initTable(String table) {
		// True only when sqlite_master lists a table with that name, compared case-insensitively.
		// An SQL error gives false.
		boolean close = false;
		Statement stmt = null;
		try {
			if(dbConn==null || dbConn.isClosed()) {
				openConnection();
				close = true;
			}
			stmt = dbConn.createStatement();
			String sql = "SELECT name from sqlite_master where type='table' and name='" + table + "'";
			ResultSet rs = stmt.executeQuery(sql);
			if(rs != null) {
				String value;
				while(rs.next()) {
					value = rs.getString("name");
					if(value != null && !value.isEmpty() && value.equalsIgnoreCase(table)) {
						return true;
					}
				}
				rs.close();
			}
		} catch (SQLException e) {
			logger.error("SQLException while validating table existence: " + e.getMessage());
		} finally {
			try {
				if(stmt != null) {
					stmt.close();
				}
			}catch(Exception e) {}
			if(close) {
				try {
					dbConn.close();
				}catch(Exception e) {}
			}
		}
		return false;
	}
	
	/**
	 * Open a new connection to the Database
	 */
	private static void openConnection() {
		try {
			// An open connection is reused. If opening fails, dbConn stays as it was and the error
			// is only logged.
			if (dbConn == null || dbConn.isClosed()){
				dbConn = DriverManager.getConnection("jdbc:sqlite:"+RemedyToolbox.dbFile);
			}
		} catch (SQLException e) {
			logger.error("SQLException Opening connection with DB: " + e.getMessage());
		}
	}
	
	/**
	 * Run a query against a table
	 * @param selectList List of columns to select
	 * @param table Table to select from
	 * @param where WHERE clause
	 * @return List of Maps with results
	 */
	public static List<Map<String,Object>> query(List<String> selectList,String table,String where){
		return query(selectList, table, where, new Object[0]);
	}

	/**
	 * Run a query against a table, with the values of the WHERE clause passed as parameters
	 * @param selectList List of columns to select
	 * @param table Table to select from
	 * @param where WHERE clause, with a ? for each parameter
	 * @param params the values of the ? in the WHERE clause, in order
	 * @return List of Maps with results
	 */
	public static List<Map<String,Object>> query(List<String> selectList,String table,String where,Object... params){
		// The where text is appended as given and must not be empty, because " where " is always
		// added. Each row becomes a TreeMap keyed by the requested column names. On an
		// SQLException, the rows read so far are returned.
		List<Map<String,Object>> objectList = new ArrayList<Map<String,Object>>();
		boolean close = false;
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		StringBuilder sb = new StringBuilder();
		try {
			if(dbConn==null || dbConn.isClosed()) {
				openConnection();
				close = true;
			}
			sb.append("select ");
			for(String s: selectList) {
				// No comma follows the last column, so [Type, Value] gives "select Type,Value".
				if(!s.equals(selectList.get(selectList.size() - 1))){
					sb.append(s + ",");
				}else {
					sb.append(s);
				}
			}
			sb.append(" from " + table);
			sb.append(" where " + where);
			logger.debug("SQL Query Execution: " + sb.toString());
			stmt = dbConn.prepareStatement(sb.toString());
			for(int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			resultSet = stmt.executeQuery();
			if(resultSet != null) {
				while(resultSet.next()) {
					Map<String,Object> objectMap = new TreeMap<String,Object>();
					for(String s: selectList) {
							objectMap.put(s, resultSet.getObject(s));
					}
					objectList.add(objectMap);
				}
			}
		} catch (SQLException e) {
			logger.error(sb.toString());
			logger.error("SQLException getting results: " + e.getMessage());
		}finally {
			try {
				if(resultSet !=null) {
					resultSet.close();
				}
				if(stmt != null) {
					stmt.close();
				}
			}catch(Exception e) {
				
			}
			if(close) {
				try {
					dbConn.close();
				}catch(Exception e) {
					
				}
			}
			
		}
		logger.debug("SQL Query Result Count: " + objectList.size());
		
		return objectList;
	}
	
	/**
	 * Query based on a single column selection
	 * @param select Single column to select
	 * @param table Table to select from
	 * @param where WHERE clause
	 * @return List of Maps with results
	 */
	public static List<Map<String,Object>> query(String select,String table,String where){
		List<String> selectList = new ArrayList<String>();
		selectList.add(select);
		return query(selectList,table,where);
	}
	
	/**
	 * Convert an object into a Base64 string
	 * @param object the object to serialize
	 * @return the Base64 encoded serialized object
	 * @throws IOException if serialization fails
	 */
	public static String serializeObject(Object object) throws IOException {
        // Java serialization encoded as Base64 so the result fits in a text column. The object
        // must be Serializable.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(object);
            so.flush();
        }catch(IOException e) {
        	logger.error("Error serializing object: " + e.getMessage());
        	throw e;
        }
        return Base64.getEncoder().encodeToString(bo.toByteArray());
    }
	
	/**
	 * Check to see if a setting exists and do an insert or update as appropriate
	 * @param setting the name fo the setting
	 * @param value value of the setting
	 */
	public static void updateSetting(String setting,String value) {
		// Inserts when no row exists for the setting, otherwise updates. Settings are stored with
		// ConnectionKey 'NA'.
		List<Map<String,Object>> currentSetting = query("Value","Object","type = 'Setting' " + "AND objectKey = '" + escapeSql(setting) + "'");
		if(currentSetting.isEmpty()) {
			execute("INSERT INTO Object (Type, ConnectionKey, ObjectKey, Value) values ('Setting', 'NA', '" + escapeSql(setting) + "','" + escapeSql(value) + "')");
		}else {
			execute("UPDATE Object SET Value='" + escapeSql(value) + "' where type = 'Setting' AND ObjectKey = '" + escapeSql(setting) + "'");
		}
	}

}
