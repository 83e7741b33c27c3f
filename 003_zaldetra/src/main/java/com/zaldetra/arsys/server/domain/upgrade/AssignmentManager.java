/*
 * Repairs encoded assignment strings in action-link and filter action tables, but only on a
 * "sqlserver" database whose previous DB version is below DB_VER_90. The constructor takes one
 * connection from the Spring "dataSource" bean, turns auto-commit off, sets read-committed
 * isolation and builds a map from each table to its key columns. fixAssignment then queries each
 * table for rows whose assignShort or assignLong holds one of four markers followed by one or two
 * newlines. It rewrites each value through checkAllPattern, checks it with AssignDecoder and
 * writes it back with updateAssignmentField. All updates share one transaction that is committed
 * at the end, and closeConnection must be called afterwards to release the connection.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.decode.AssignDecoder;
import com.zaldetra.arsys.server.domain.util.encode.AssignEncoder;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.slf4j.Logger;

public class AssignmentManager {
	  
    private static final Logger LOGGER = PlatformLogFactory.getLogger(AssignmentManager.class);
    
	
    private static final String FILTER_ID = "filterId";
    private static final String ACTLINK_ID = "actlinkId";
    private static final String ACTION_IDDEX = "actionIndex";
    private static final String FIELD_ID = "fieldId";
    private static final String OVERLAY_GROUP = "overlayGroup";
    private static final String ASSIGN_SHORT = "assignShort";
    private static final String ASSIGN_LONG = "assignLong";
    /**
     * Each pattern group has four forms. *_ORG is the literal marker that is searched for.
     * *_SPLITER is the same text with its backslashes doubled, so String.split treats it as a
     * literal regex. *_REPLACED is the text the marker is rewritten to. The form with the leading
     * quote and percent sign opens a SQL LIKE literal, which buildSQLQuery finishes with newline
     * characters and PATTERN_END.
     */
    private static final String PATTERN_ONE = "'%\\101\\4\\2\\ ";
    private static final String PATTERN_ONE_ORG = "\\101\\4\\2\\ ";
    private static final String PATTERN_ONE_SPLITER = "\\\\101\\\\4\\\\2\\\\ ";
    private static final String PATTERN_ONE_REPLACED = "\\101\\4\\1\\";
    private static final String PATTERN_TWO = "'%\\101\\4\\3\\  "; //with ACRN one '%\101\4\3\  ';
    private static final String PATTERN_TWO_ORG = "\\101\\4\\3\\  "; //with ACRN one '%\101\4\3\  ';
    private static final String PATTERN_TWO_SPLITER = "\\\\101\\\\4\\\\3\\\\  "; //with ACRN one '%\101\4\3\  ';
    private static final String PATTERN_TWO_REPLACED = "\\101\\4\\2\\ "; //with ACRN one '%\101\4\3\  ';
    private static final String PATTERN_THREE = "'%\\101\\4\\3\\ "; //with ACRN two '%\101\4\3\ ';
    private static final String PATTERN_THREE_ORG = "\\101\\4\\3\\ "; //with ACRN two '%\101\4\3\ ';
    private static final String PATTERN_THREE_SPLITER = "\\\\101\\\\4\\\\3\\\\ "; //with ACRN two '%\101\4\3\ ';
    private static final String PATTERN_THREE_REPLACED = "\\101\\4\\2\\"; //with ACRN two '%\101\4\3\ ';
    private static final String PATTERN_FOUR = "'%\\101\\4\\4\\  "; //with ACRN two '%\101\4\4\  ';
    private static final String PATTERN_FOUR_ORG = "\\101\\4\\4\\  "; //with ACRN two '%\101\4\4\  ';
    private static final String PATTERN_FOUR_SPLITER = "\\\\101\\\\4\\\\4\\\\  "; //with ACRN two '%\101\4\4\  ';
    private static final String PATTERN_FOUR_REPLACED = "\\101\\4\\3\\ "; //with ACRN two '%\101\4\4\  ';
    private static final String PATTERN_END = "%'";
    private static final char NL_C = '\n';
    /**
     * 10 is the character code of '\n'. The two lists give the codes that must come straight after
     * a marker for it to be rewritten: one newline for patterns one and two, two newlines for
     * patterns three and four.
     */
    private static final int NL = 10;
    private static final Integer NL_I = new Integer(NL);
    private static final List<Integer> ACRN_ONE_CHECK = Arrays.asList(NL_I);
    private static final List<Integer> ACRN_TWO_CEECK = Arrays.asList(NL_I, NL_I);
    
    /**
     * A repair runs only when previousDbVersion is below this value; at or above it fixAssignment
     * returns without touching the database.
     */
    private static final int DB_VER_90 = 50;

    /**
     * Shared by the SELECT and the UPDATE statements, so every change across all tables stays in
     * one open transaction until fixAssignment commits or rolls back.
     */
    private final Connection connection;
    private final String dbType;
    private final int previousDbVersion;
    /**
     * The list order fixes the result-set positions of the key columns, from 3 onward, after
     * assignShort and assignLong; the same columns form the WHERE key of each update.
     */
    private Map<String, List<String>> pkColumnNamesByTable;

    /**
     * A connection is held from construction until closeConnection. A null jdbcProperties, or a
     * missing "connect.database.type", leaves dbType null, and fixAssignment then skips the
     * repair.
     */
    public AssignmentManager(Properties jdbcProperties, int previousDbVersion)  throws SQLException {
    	DataSource dataSource = (DataSource) ContextFactory.createSpringBean("dataSource");
    	connection = dataSource.getConnection();
    	connection.setAutoCommit(false);
        // use read committed transaction isolation
    	if(connection.getTransactionIsolation() != Connection.TRANSACTION_READ_COMMITTED) {
    		connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    	}
    	if(jdbcProperties != null) {
    		dbType = (String) jdbcProperties.get("connect.database.type");
    	} else
    		dbType = null;
    	this.previousDbVersion = previousDbVersion;
    	initTablesForWorkFlowTableCheck(); 
    }

    
    /**
     * The set and push tables use four key columns that include fieldId; the others use three.
     * Because this is a HashMap, fixAssignment visits the tables in no fixed order.
     */
    private void initTablesForWorkFlowTableCheck() {
    	pkColumnNamesByTable = new HashMap<>();

		List<String> threeAlColumns = Arrays.asList(ACTLINK_ID, ACTION_IDDEX, OVERLAY_GROUP);
		List<String> fourAlColumns = Arrays.asList(ACTLINK_ID, ACTION_IDDEX, FIELD_ID, OVERLAY_GROUP);

		pkColumnNamesByTable.put("actlink_set", fourAlColumns);
		pkColumnNamesByTable.put("actlink_push", fourAlColumns);
		pkColumnNamesByTable.put("actlink_sql", threeAlColumns);
		pkColumnNamesByTable.put("actlink_open", threeAlColumns);
		pkColumnNamesByTable.put("actlink_call", threeAlColumns);

		List<String> threeFilterColumns = Arrays.asList(FILTER_ID, ACTION_IDDEX, OVERLAY_GROUP);
		List<String> fourFilterColumns = Arrays.asList(FILTER_ID, ACTION_IDDEX, FIELD_ID, OVERLAY_GROUP);

		pkColumnNamesByTable.put("filter_push", fourFilterColumns);
		pkColumnNamesByTable.put("filter_sql", threeFilterColumns);
		pkColumnNamesByTable.put("filter_call", threeFilterColumns);

    }

	
    public void fixAssignment() {
    	// 1. check dbType == MSSQL
    	if(!("sqlserver".equals(dbType))) {
    		LOGGER.info("Do not need to fix assignments, only need to on MS-SQL database.");
    		return;
    	}
    	
    	// 2. check previousDbVersion < DB_VER_90 so that it was not converted.
    	if(previousDbVersion >= DB_VER_90) {
    		LOGGER.info("Do not need to fix assignments, previous DB version was already fixed.");
    		return;
    	}
    	
    	// 3. start fix only when dbType == MSSQL and previousDbVersion < DB_VER_90
      	LOGGER.info("Start fixing assignments in workflow.");
      	AssignEncoder assignEncoder = new AssignEncoder();
      	AssignDecoder decoder = new AssignDecoder();
    	ResultSet resultSet = null;
    	Statement st = null;
    	int totalCount = 0;
	    try {
	    	 for (Map.Entry<String, List<String>>  mapEntry : pkColumnNamesByTable.entrySet()) {
	             String tableName = mapEntry.getKey();
	             List<String> idList = mapEntry.getValue();
	             // fix assignment field for each key field value pair, assignShort, assignLong
	             int rowsModified = 0;
	             LOGGER.info(new StringBuilder("Fixing assignments in the ").append(tableName).append(" table.").toString());
	             String sql = buildSQLQuery(tableName, idList);
	             // A new Statement is made for each table and closed in the finally below. Its
	             // result set stays open while updates for matching rows run on the same
	             // connection through separate PreparedStatements.
	             st = connection.createStatement();
	             if (st == null)
	     			return;
    			try {
			        resultSet = st.executeQuery(sql);
			        while (resultSet.next()) {
			        	// Column 1 is assignShort and column 2 is assignLong. assignLong is read
			        	// only when assignShort is null; if both are null, checkAllPattern returns
			        	// false and the row is left alone.
			        	String assign = resultSet.getString(1);
			        	if(assign == null)
			        		assign =resultSet.getString(2);
			        	StringBuilder nextStr = new StringBuilder();
			        	// After checkAllPattern returns, nextStr holds the full value with every
			        	// matching marker rewritten.
			        	boolean needUpdate = checkAllPattern(assign, nextStr);
			        	if(needUpdate) {
			        		//update the records
			        		Map<String,String> idMap = new HashMap<String, String>();
			        		// id columns follow assignShort and assignLong
			        		int i = 3;
			                for (String id : idList) {
			                	String v = resultSet.getString(i++);
			                	idMap.put(id, v);
			            	}
			                // check nextStr for corrupted data before update.
			                
			                try {
			                	// Only a thrown exception matters here; the decoded result is
			                	// discarded. A row that fails to decode is logged, not updated and
			                	// not counted.
			                	decoder.decode(nextStr.toString());
			                } catch(Exception e) {
			                	LOGGER.info(new StringBuilder(tableName).append(" skip corrupted data in ").append(idMap.toString()).toString());
			                	continue;
			                }
			            	
			                String assignFieldName = null;
			                String fixedAssign = nextStr.toString();
			                // The byte length of the repaired value picks the target column: up to
			                // 254 bytes goes to assignShort, more goes to assignLong. For example,
			                // a repaired value of 300 bytes is written to assignLong. Only the
			                // chosen column is written; the other keeps its old value.
			                if(assignEncoder.getStringByteLen(fixedAssign) <= 254)
			                	assignFieldName = ASSIGN_SHORT;
			                else
			                	assignFieldName = ASSIGN_LONG;
			            	rowsModified++;
			            	totalCount++;
			            	updateAssignmentField(tableName, assignFieldName,
				                	idMap, fixedAssign);
			            	LOGGER.info(new StringBuilder(tableName).append(" ").append(assignFieldName).
			            			append(" updated for ").append(idMap.toString()).toString());
			            	LOGGER.debug(" from ");
			            	LOGGER.debug(assign);
			            	LOGGER.debug(" to be ");
			            	LOGGER.debug(nextStr.toString());
			        	}
			        }
	             } finally {
	                	if (resultSet != null) {
	        	            try {
	        	            	resultSet.close();
	        	            } catch (Exception e) {
	        	            	LOGGER.error("Error in closing resultset",e);
	        	            }
	             		}
                	if (st != null) {
                        try {
                        	st.close();
                        } catch (Exception e) {
                        	LOGGER.error("Error in closing statement",e);
                        }
               		}	             	
	             }
	            LOGGER.info(new StringBuilder("Finished assignments fix in the ").append(tableName).append(" table rows: ").append(rowsModified).toString());

	    	 }
	    	// commit all changes.
			 connection.commit();
			 LOGGER.info(new StringBuilder("Completed fixing assignments in workflow actions. Total changed ").append(totalCount).toString());
		} catch (SQLException | ARException ex) {
			// On SQLException or ARException the commit is not reached. The error is logged and
			// not rethrown, and the updates of tables handled earlier are rolled back.
			LOGGER.error("Error when fixing assignments in workflow actions.", ex);
			try {
				connection.rollback();
			} catch (SQLException e) {
				LOGGER.error("Error when rolling back assignment changes.", e);
			}
		}
    }
		 // check and convert the pattern    
    // convert like assignShort LIKE %\101\4\2\010% -> assignShort LIKE %\101\4\1\%
    //         assignShort LIKE '010%\101\4\3\010%  '->assignShort LIKE '010%\101\4\2\010%  '
    //         assignShort LIKE '%\101\4\3\010%'-> assignShort LIKE '%\101\4\2\010%'
    //         assignShort LIKE '%\101\4\4\010%  '-> assignShort LIKE '%\101\4\3\010%  '
    static boolean checkAllPattern(String assign, StringBuilder nextStr) {
		boolean needUpdate = false;
    	StringBuilder strB = new StringBuilder();
    	String strToEval = assign;
    	if(parseFieldValue(strToEval, PATTERN_ONE_ORG, PATTERN_ONE_SPLITER, PATTERN_ONE_REPLACED,  strB, ACRN_ONE_CHECK)) {
    		strToEval = strB.toString();
    		needUpdate = true;
    	}
    	strB = new StringBuilder();
    	if(parseFieldValue(strToEval, PATTERN_TWO_ORG, PATTERN_TWO_SPLITER, PATTERN_TWO_REPLACED,  strB, ACRN_ONE_CHECK)) {
    		strToEval = strB.toString();
    		needUpdate = true;
    	}    	
    	strB = new StringBuilder();
    	if(parseFieldValue(strToEval, PATTERN_THREE_ORG, PATTERN_THREE_SPLITER, PATTERN_THREE_REPLACED,  strB, ACRN_TWO_CEECK)) {
    		strToEval = strB.toString();
    		needUpdate = true;
    	}
    	if(parseFieldValue(strToEval, PATTERN_FOUR_ORG, PATTERN_FOUR_SPLITER, PATTERN_FOUR_REPLACED,  nextStr, ACRN_TWO_CEECK)) {
    		needUpdate = true;
    	}
    	return needUpdate;
    }
    
    /**
     * For filter_sql, for example, this builds "SELECT
     * assignShort,assignLong,filterId,actionIndex,overlayGroup FROM filter_sql WHERE" followed by
     * eight LIKE terms joined by OR: four per assign column, with literal newline characters
     * placed inside the quotes. Table and column names come only from the fixed map.
     */
    private String buildSQLQuery(String tableName, List<String> idList) {
    	StringBuilder sqlBuilder = new StringBuilder("SELECT assignShort,assignLong");

        for (String id : idList) {
        	sqlBuilder.append(',');
        	sqlBuilder.append(id);
        }

        sqlBuilder.append(" FROM ").append(tableName);

        sqlBuilder.append(" WHERE ");
        boolean first = true;
        for (String columnName : Arrays.asList(ASSIGN_SHORT, ASSIGN_LONG)) {
        	if (!first) {
        		sqlBuilder.append(" OR ");
        	}

        	sqlBuilder.append(columnName).append(" LIKE ").append(PATTERN_ONE).append(NL_C).append(PATTERN_END);
        	sqlBuilder.append(" OR ").append(columnName).append(" LIKE ").append(PATTERN_TWO).append(NL_C).append(PATTERN_END).
        	append(" OR ").append(columnName).append(" LIKE ").append(PATTERN_THREE).append(NL_C).append(NL_C)
        	.append(PATTERN_END);
        	sqlBuilder.append(" OR ").append(columnName).append(" LIKE ").append(PATTERN_FOUR).append(NL_C).append(NL_C).append(PATTERN_END);
        	first = false;
        }

        return sqlBuilder.toString();
    }
    
    /**
     * The SET value is bound as parameter 1, and the key values as parameters 2 onward. The
     * placeholders and the values are added in the same loop over idMap, so they line up even
     * though HashMap order is unspecified. All values are bound as strings, and nothing is
     * committed here.
     */
    private void updateAssignmentField(String tableName, String assigneFieldName, Map<String, String> idMap, String newValue) throws SQLException, ARException {
        StringBuilder updateSQLStr = new StringBuilder();
        updateSQLStr.append("UPDATE ").append(tableName).append(" set ").append(assigneFieldName).append(" = ?").append(" WHERE ");
        boolean first = true;
        List<String> idValues = new ArrayList<>();
        for (Map.Entry<String, String> idE : idMap.entrySet()) {
            if (!first)
            	updateSQLStr.append(" and ");
            first = false;
            updateSQLStr.append(idE.getKey()).append(" = ?");
            idValues.add(idE.getValue());
        }
        ResultSet resultSet = null;
        PreparedStatement updateStmt = null;
        try {
            updateStmt = this.connection.prepareStatement(updateSQLStr.toString());
            updateStmt.setString(1, newValue);
            for (int i = 0; i < idValues.size(); i++) {
                updateStmt.setString(i + 2, idValues.get(i));
            }
 
            int rowsUpdated = updateStmt.executeUpdate();
            LOGGER.debug(new StringBuilder(tableName).append(" ").append(rowsUpdated).append(" rowsUpdated ").toString());
        } finally {
            if (updateStmt != null) {
                try {
                    updateStmt.close();
                } catch (SQLException e) {
                    LOGGER.error("Error closing connection", e);
                }
            }
            if (resultSet != null)
            	resultSet.close();
        }
    }
   
   /**
    * Auto-commit is switched back on before closing, so the connection is handed back in that
    * mode. A failure here is only logged as a warning.
    */
   public void closeConnection() {
	   try {
		   this.connection.setAutoCommit(true);
		   this.connection.close();
	   } catch (SQLException e) {
		   LOGGER.warn("Cannot close the connection ", e);
	   }
   }
 
	  // parse the string to identify the pattern; if find any, replace it to the new pattern.
   // if find it , return true;
   // if needChange, newStrBuilder is the new string;
   // if no change, the newStrBuilder is the original string;
   private static boolean parseFieldValue(String fieldValueStr, String patternOrg, String patternSpliter, String patternReplaced, StringBuilder newStrBuilder, List<Integer> acrnToCheck) {


	       boolean needChange = false;
	       if (fieldValueStr == null) {
	                   return false;
	          }

	      // process sub-patterns
	       String[] fieldSeg = fieldValueStr.split(patternSpliter, -1);
	       if (fieldSeg == null) {
	              return false;
	          }
	       // Splitting with limit -1 keeps trailing empty segments, so joining the segments back
	       // with the marker between them rebuilds the input exactly, apart from rewritten
	       // markers.
	       int nFields = fieldSeg.length;
	       for (int i=0; i< nFields; i++ ) {
	    	   if (fieldSeg[i] == null) {
	    		   continue;
	    	   }
	    	   String fieldSegToEval = fieldSeg[i];
	    	   // Every segment after the first was preceded by a marker, so the marker is put back
	    	   // before it is evaluated. With marker M and one newline required, "xM\nyM z" splits
	    	   // into "x", "\ny" and " z". These are evaluated as "x" (copied), "M\ny" (rewritten)
	    	   // and "M z" (copied, because a space follows M), and the method returns true.
	    	   if((nFields == 1 && fieldValueStr.indexOf(patternOrg) == 0) || i > 0) {
	    		   StringBuilder orgFieldSeg = new StringBuilder();
	    		   orgFieldSeg.append(patternOrg);
	    		   orgFieldSeg.append(fieldSeg[i]);
	    		   fieldSegToEval = orgFieldSeg.toString();
	    	   } 
	    		   // The |= means one matching segment is enough to report a change, while every
	    		   // segment is still appended to the builder.
	    		   needChange |= evaluateAscn(patternOrg, patternReplaced, newStrBuilder, fieldSegToEval, acrnToCheck);
	       }
	       return needChange;
}


	/**
	 * Takes the marker plus as many following characters as ascnToCheck has entries, and compares
	 * them from the end against the expected codes. On a full match, the marker in the segment is
	 * replaced and the result appended. A segment with no marker, too short to hold the required
	 * characters, or with the wrong characters after the marker is appended unchanged.
	 */
	private static boolean evaluateAscn(String patternOrg, String patternReplaced, StringBuilder newStrBuilder,
			String fieldSegToEval, List<Integer> ascnToCheck) {
		boolean needChange = false;
		int idx = fieldSegToEval.indexOf(patternOrg);
		// process check
		
		if( idx >= 0 && idx + patternOrg.length() + ascnToCheck.size() <= fieldSegToEval.length()) {
			 String subStr = fieldSegToEval.substring(idx, idx + patternOrg.length() + ascnToCheck.size());
              boolean noMatch = false;
              for (int i=0; i < ascnToCheck.size(); i++) {
            	  // The char is widened to an int and compared with the unboxed Integer from the
            	  // list.
            	  int ascn = subStr.charAt(subStr.length()- 1 - i);
            	  if (ascnToCheck.get(ascnToCheck.size()-1-i) != ascn) {
            		  noMatch = true;
            		  break;
            	  }
              }
              if(! noMatch) {
            	  needChange = true;
                  String newSubStr = fieldSegToEval.replace(patternOrg, patternReplaced);
                  newStrBuilder.append(newSubStr);
                  return needChange;
              }
            }
          newStrBuilder.append(fieldSegToEval);
          return needChange;
		
	}
   

}
