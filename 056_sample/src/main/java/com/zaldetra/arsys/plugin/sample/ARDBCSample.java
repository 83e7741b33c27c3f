package com.zaldetra.arsys.plugin.sample;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DateOnlyFieldLimit;
import com.zaldetra.arsys.api.DateTimeFieldLimit;
import com.zaldetra.arsys.api.DecimalFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.IntegerFieldLimit;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RealFieldLimit;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatisticsResultInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.TimeOnlyFieldLimit;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The persistance sample plugin.
 */
public class ARDBCSample extends ARDBCPlugin
{

  private Connection con;
  private ARPluginInfo pluginInfo;
  private static final String NAME = "SAMPLE_JDBC_PLUGIN";
  private static final String DBNAME = "SamplePlugin";

  public ARDBCSample() {
    super();
    pluginInfo = new ARPluginInfo(NAME, this);
  }

  /**
   * Lists the datasource tables whose names start with "ar" as vendor forms.
   */
  synchronized ArrayList<VendorForm> getTables() throws SQLException {
      Statement stmt = con.createStatement();
      ArrayList<VendorForm> vFields = new ArrayList<VendorForm>();
      DatabaseMetaData dbmd = null;
      dbmd = con.getMetaData();

      // pass a null catalogue, schema pattern, tablename pattern and types to get all tables
      ResultSet rs1 = dbmd.getTables(null, null, null, null);
      while (rs1.next()) {
          String sTableName = rs1.getString("TABLE_NAME");
          // lets filter all 'ar' prefixed tables
          if (sTableName.startsWith("ar")) {
              vFields.add(new VendorForm(NAME, sTableName));
          }
      }
      // cleanup the resources
      rs1.close();
      stmt.close();
      return vFields;
  }

  /**
   * Maps the columns of the given table to vendor fields; columns of
   * unsupported types are skipped.
   */
  synchronized ArrayList<ARVendorField> getColumns(String tableName) throws SQLException {
      Statement stmt = con.createStatement();
      ArrayList<ARVendorField> vFields = new ArrayList<ARVendorField>();
      // we cannot get column names from table. Hence firing a sql select
      // and using the resultset metadata API to get column names.
      ResultSet dr = stmt.executeQuery("Select TOP 1 * from " + tableName);
      ResultSetMetaData metaData = dr.getMetaData();

      int iNum = metaData.getColumnCount();
      for (int i = 1; i <= iNum; i++) {
          ARVendorField field = null;
          String sColName = metaData.getColumnName(i);
          int iDataType = metaData.getColumnType(i);
          int iType = -1;
          FieldLimit fieldLimit = null;
          // AR data types: 2 integer, 3 real, 4 character, 7 date/time,
          // 10 decimal, 11 attachment, 13 date, 14 time of day
          switch (iDataType) {
          case java.sql.Types.DECIMAL:
              iType = 10;
              fieldLimit = new DecimalFieldLimit("-99999999999999999999999999.99",
                      "99999999999999999999999999.99", 3);
              break;
          case java.sql.Types.BLOB:
              iType = 11;
              fieldLimit = new AttachmentFieldLimit(200000, 0, 0);
              break;
          case java.sql.Types.LONGVARCHAR:
              iType = 4;
              fieldLimit = new CharacterFieldLimit(0, 0, 0, null, null, 0);
              break;
          case java.sql.Types.VARCHAR:
              iType = 4;
              fieldLimit = new CharacterFieldLimit(255, 0, 0, null, null, 0);
              break;
          case java.sql.Types.CHAR:
              iType = 4;
              fieldLimit = new CharacterFieldLimit(1, 0, 0, null, null, 0);
              break;
          case java.sql.Types.INTEGER:
              iType = 2;
              fieldLimit = new IntegerFieldLimit(Integer.MIN_VALUE+1, Integer.MAX_VALUE);
              break;
          case java.sql.Types.FLOAT:
              iType = 3;
              fieldLimit = new RealFieldLimit(-18450000000000000000.0, 18450000000000000000.0, 6);
              break;
          case java.sql.Types.REAL:
          case java.sql.Types.DOUBLE:
              iType = 3;
              fieldLimit = new RealFieldLimit(-18450000000000000000.0, 18450000000000000000.0, 6);
              break;
          case java.sql.Types.TIME:
              iType = 14;
              fieldLimit = new TimeOnlyFieldLimit();
              break;
          case java.sql.Types.TIMESTAMP:
              iType = 7;
              fieldLimit = new DateTimeFieldLimit();
              break;
          case java.sql.Types.DATE:
              iType = 13;
              fieldLimit = new DateOnlyFieldLimit();
              break;
          default:
              break;
          }
          if (iType != -1) {
              field = new ARVendorField(sColName, 0, iType, fieldLimit);
              vFields.add(field);
          }
      }
      // cleanup resources
      dr.close();
      stmt.close();
      return vFields;
  }

  /**
   * Reads the row whose row number matches entryId; if no row matches, null is
   * returned.
   */
  Entry getRecord(String tableName, List<ARVendorField> colnames, String entryId) throws SQLException {
      Entry entry = null;
      Statement stmt = con.createStatement();
      HashMap<Integer, Value> values = null;
      Value value;
      String sQuery = "Select * from " + tableName;
      ResultSet dr = stmt.executeQuery(sQuery);
      ARVendorField field;
      int iCount = 1;
      boolean found = false;
      if (dr != null && colnames != null) {
          while (dr.next()) {
              String id = "";
              values = new HashMap<Integer, Value>();
              for (int i = 0; i < colnames.size(); i++) {
                  field = colnames.get(i);
                  if (field.getFieldId() == 1) // field id 1 holds the row number
                  {
                      String s = Integer.toString(iCount++);
                      id = s;
                      value = new Value(s, DataType.toDataType(field.getDataType()));
                      values.put(new Integer(field.getFieldId()), value);
                  } else {
                      String sValue = dr.getString(field.getName());
                      value = new Value(sValue, DataType.toDataType(field.getDataType()));
                      values.put(new Integer(field.getFieldId()), value);
                  }
              }
              if (id.equals(entryId)) // we found entry
              {
                  found = true;
                  break;
              }
          }
          if (found)
              entry = new Entry(values);
          dr.close();
      }
      // cleanup resources
      stmt.close();
      return entry;
  }

  /**
   * Reads all rows of the table; the qualifier is not applied.
   */
  List<Entry> getRecords(String tableName, List<ARVendorField> colnames, QualifierInfo qualInfo) throws SQLException {
      ArrayList<Entry> entries = new ArrayList<Entry>();

      Statement stmt = con.createStatement();

      HashMap<Integer, Value> values;
      Value value;
      String sQuery = "Select * from " + tableName;
      ResultSet dr = stmt.executeQuery(sQuery);
      ARVendorField field = null;
      int iCount = 1;
      if (dr != null && colnames != null) {
          while (dr.next()) {
              values = new HashMap<Integer, Value>();
              for (int i = 0; i < colnames.size(); i++) {
                  field = colnames.get(i);
                  if (field.getFieldId() == 1) // field id 1 holds the row number
                  {
                      String s = Integer.toString(iCount++);
                      value = new Value(s, DataType.toDataType(field.getDataType()));
                      values.put(new Integer(field.getFieldId()), value);
                  } else {
                      String sValue = dr.getString(field.getName());
                      value = new Value(sValue, DataType.toDataType(field.getDataType()));
                      values.put(new Integer(field.getFieldId()), value);
                  }
              }
              entries.add(new Entry(values));
          }
          dr.close();
      }
      // cleanup resources
      stmt.close();
      return entries;
  }

  /**
   * Inserts the entry into the table and returns its row number, the row count
   * after the insert, as the entry id, or null if nothing was inserted.
   */
  String createRecord(ARPluginContext pluginCtxt, String tableName, List<ARVendorField> can, Entry e) throws SQLException {
      String entryId = null;
      if (tableName != null && can != null && e != null) {
          String sInsert = "Insert into " + tableName + " (";
          int i = 0;
          for (i = 0; i < can.size(); i++) {
              ARVendorField af = can.get(i);
              // dont add the row number field in the create
              if (af.getFieldId() != 1) {
                  if (!sInsert.endsWith("(")) {
                      sInsert = sInsert + ",";
                  }
                  sInsert = sInsert + af.getName();
              }
          }
          sInsert = sInsert + ") Values (";
          List<ARVendorField> bound = new ArrayList<ARVendorField>();
          for (i = 0; i < can.size(); i++) {
              ARVendorField af = can.get(i);
              if (af.getFieldId() != 1) {
                  switch (af.getDataType()) {
                  case 14: // time of day
                  case 7: // date/time
                  case 13: // date
                  case 4: // character
                  case 3: // real
                  case 10: // decimal
                  case 2: // integer
                  case 11: // attachment
                      if (!bound.isEmpty()) {
                          sInsert = sInsert + ",";
                      }
                      sInsert = sInsert + " ? ";
                      bound.add(af);
                      break;
                  default:
                      // unsupported types are left out, without a separator
                      continue;
                  }
              }
          }
          sInsert = sInsert + ")";
          PreparedStatement stmt = con.prepareStatement(sInsert);
          try {
              for (int p = 0; p < bound.size(); p++) {
                  ARVendorField af = bound.get(p);
                  Value v = e.get(af.getFieldId());
                  int idx = p + 1;
                  switch (af.getDataType()) {
                  case 14: // time of day
                      Time ti = (Time) v.getValue();
                      stmt.setLong(idx, ti.getValue());
                      break;
                  case 7: // date/time
                      Timestamp ts = (Timestamp) v.getValue();
                      long iDate = ts.getValue();
                      stmt.setLong(idx, iDate);
                      break;
                  case 13: // date
                      DateInfo di = (DateInfo) v.getValue();
                      iDate = di.getValue();
                      stmt.setLong(idx, iDate);
                      break;
                  case 4: // character
                      String s = (String) v.getValue();
                      stmt.setString(idx, s);
                      break;
                  case 3: // real
                      double d = ((Double) v.getValue()).doubleValue();
                      stmt.setDouble(idx, d);
                      break;
                  case 10: // decimal
                      BigDecimal bd = (BigDecimal) v.getValue();
                      stmt.setDouble(idx, bd.doubleValue());
                      break;
                  case 2: // integer
                      int iValue = ((Integer) v.getValue()).intValue();
                      stmt.setInt(idx, iValue);
                      break;
                  case 11: // attachment
                      Object obj = v.getValue();
                      stmt.setString(idx, obj == null ? null : obj.toString());
                      break;
                  default:
                      break;
                  }
              }
              //now execute the create sql on vendor form
              int iret = stmt.executeUpdate();
              if (iret > 0) {
                  Statement count = con.createStatement();
                  ResultSet rows = count.executeQuery("Select count(*) from " + tableName);
                  if (rows.next()) {
                      entryId = Integer.toString(rows.getInt(1));
                  }
                  rows.close();
                  count.close();
              }
          } finally {
              // cleanup resources
              stmt.close();
          }
      }
      return entryId;
  }

  /**
   * Cancels specified request.
   * 
   * @param pluginCtxt
   *          Request context
   * 
   * @param requestID
   *          Unique request id
   */
  @Override
  public void cancel(ARPluginContext pluginCtxt, long requestID) throws ARException
  {
    pluginCtxt.logMessage(pluginInfo, 0, "cancel()");
    super.cancel(pluginCtxt, requestID);
  }

  /**
   * Logs the call and delegates to the default commit.
   * 
   * @param pluginCtxt
   *          Request context
   * 
   * @param requestID
   *          Unique request id
   */
  @Override
  public void commit(ARPluginContext pluginCtxt, long requestID) throws ARException
  {
    pluginCtxt.logMessage(pluginInfo, 0, "commit()");
    super.commit(pluginCtxt, requestID);
  }

  /**
   * Creates an entry on the vendor form with specified values for fields
   * passed in the request.
   * 
   * @param pluginCtxt
   *          - RequestContext
   * @param tableName
   *          - Vendor form name
   * @param tableFields
   *          - List of vendor fields of the vendor form
   * @param requestID
   *          - RequestId
   * @param input
   *          - input entry
   * @return - the row number of the new entry as entry id, or null if nothing was inserted
   */
  public String createEntry(ARPluginContext pluginCtxt, String tableName, List<ARVendorField> tableFields, long requestID,
      Entry input) throws ARException
  {
     pluginCtxt.logMessage(pluginInfo, 0, "createEntry()");

     String entry = null;
     try
     {
       entry = createRecord(pluginCtxt, tableName, tableFields, input);
     }
     catch(SQLException ex)
     {
       //add a status info and throw an exception
       StatusInfo stat = new StatusInfo(2, 
           1007, "Error creating entry for table " + tableName, ex.getMessage());
       throw new ARException(Arrays.asList(new StatusInfo[] { stat }));
     }
     return entry;
  }

  /**
   * Deletes an entry from the vendor form.
   * 
   * @param pluginCtxt
   *          - RequestContext
   * @param tableName
   *          - Vendor form name
   * @param tableFields
   *          - List of vendor fields of the vendor form
   * @param requestID
   *          - RequestId
   * @param input
   *          - entryId that has to be deleted from the vendor form
   */
  public void deleteEntry(ARPluginContext pluginCtxt, String tableName, List<ARVendorField> tableFields, long requestID,
      String input) throws ARException
  {
    /*
     * Not Implemented for this sample plugin.
     */
    pluginCtxt.logMessage(pluginInfo, 0, "deleteEntry()");

  }

  /**
   * Gets BLOB for specified record id
   * 
   * @param pluginCtxt
   *          - RequestContext
   * @param tableName
   *          - Vendor form name
   * @param columnNames
   *          - List of vendor fields of the vendor form
   * @param requestID
   *          - RequestId
   * @param entryID
   *          - entryId of the record
   * @param index
   *          - attachment index
   * @return - the attachment value
   */
  @Override
  public AttachmentValue getBLOB(ARPluginContext pluginCtxt, String tableName, List<ARVendorField> columnNames,
      long requestID, String entryID, int index) throws ARException
  {
    pluginCtxt.logMessage(pluginInfo, 0, "getBlob()");
    return super.getBLOB(pluginCtxt, tableName, columnNames, requestID, entryID, index);
  }

  /**
   * Gets an entry from the vendor form by its entry id.
   * 
   * @param pluginCtxt
   *          - RequestContext
   * @param tableName
   *          - Vendor form name
   * @param tableFields
   *          - List of vendor fields of the vendor form
   * @param requestID
   *          - RequestId
   * @param input
   *          - entryId that must match an entry on the vendor form
   * @param fieldIds
   *          - field ids to be projected for that entry
   */
  public Entry getEntry(ARPluginContext pluginCtxt, String tableName, List<ARVendorField> tableFields,
      long requestID, String input, int[] fieldIds) throws ARException
  {
    pluginCtxt.logMessage(pluginInfo, 0, "getEntry()");
    Entry entries = null;
    try
    {
      entries = getRecord(tableName, tableFields, input);
    }
    catch(SQLException ex)
    {
      //add a status info and throw an exception
      ArrayList<StatusInfo> lStats = new ArrayList<StatusInfo>();
      StatusInfo stat = new StatusInfo(2, 
          1004, "Error fetching entry " + input + " from table " + tableName, ex.getMessage());
      lStats.add(stat);
      throw new ARException(lStats);
    }

    if (entries == null)
    {
      StatusInfo stat = new StatusInfo(2, 
          1006, "No such entry " + input + " for table " + tableName, "");
      throw new ARException(Arrays.asList(new StatusInfo[] { stat }));
    }
    return entries;
  }

  /**
   * Gets statistics for the entries of the vendor form.
   * 
   * @param pluginCtxt
   *          - RequestContext
   * @param tableName
   *          - Vendor form name
   * @param tableFields
   *          - List of vendor fields of the vendor form
   * @param requestID
   *          - RequestId
   * @param qualifier
   *          - decoded qualifier against which entries have to be checked
   * @param operation
   *          - operation to be performed on the entries
   * @param statsType
   * @param fieldIds
   *          - field ids to group by
   */
  @Override
  public List<StatisticsResultInfo> getEntryStatistics(ARPluginContext pluginCtxt, String tableName,
      List<ARVendorField> tableFields, long requestID, QualifierInfo qualifier, ArithmeticOrRelationalOperand operation, int statsType, int[] fieldIds) throws ARException
  {
    /*
     * Delegates to the default implementation.
     */
    pluginCtxt.logMessage(pluginInfo, 0, "getEntryStatistics()");
    return super.getEntryStatistics(pluginCtxt, tableName, tableFields, requestID, qualifier, operation, statsType, fieldIds);
  }

  /**
   * Gets all entries of the vendor form. Qualifier, sorting, field list and
   * paging arguments are not applied.
   * 
   * @param pluginCtxt
   *          - RequestContext
   * @param tableName
   *          - Vendor form name
   * @param tableFields
   *          - List of vendor fields of the vendor form
   * @param requestID
   *          - RequestId
   * @param qualifierInfo
   *          - decoded qualifier against which entries have to be checked
   * @param sortInfo
   *          - sort information in the order required to be presented
   * @param joinInfo
   *          - fields to be returned for the entries
   * @param firstRetrieve
   *          - first index to retrieve the entries
   * @param maxRetrieve
   *          - max entries to be retrieved
   * @param numMatches
   *          - total matches that the query has got after applying 'qualifier'
   *            constraint
   * @return - list of entries of the vendor form
   * 
   */
  public List<Entry> getListEntryWithFields(ARPluginContext pluginCtxt, String tableName, List<ARVendorField> tableFields,
      long requestID, QualifierInfo qualifierInfo, List<SortInfo> sortInfo, List<EntryListFieldInfo> joinInfo, int firstRetrieve, int maxRetrieve, OutputInteger numMatches)
      throws ARException
  {
    pluginCtxt.logMessage(pluginInfo, 0, "getListEntryWithFields()");
    List<Entry> entryList = new ArrayList<Entry>();
    try
    {
      entryList = getRecords(tableName, tableFields, qualifierInfo);
    }
    catch(SQLException ex)
    {
      StatusInfo stat = new StatusInfo(2, 
          1004, "Error fetching entries for given qualification from table " + tableName, ex.getMessage());
      throw new ARException(Arrays.asList(new StatusInfo[] { stat }));
    }

    if (entryList == null || entryList.size() == 0)
    {
      StatusInfo stat = new StatusInfo(2, 
          1005, "No entries for table " + tableName, "");
      new ARException(Arrays.asList(new StatusInfo[] { stat }));
    }
    return entryList;
  }

  /**
   * Gets the list of vendor forms: the datasource tables whose names start
   * with "ar".
   * 
   * @param pluginCtxt
   *          - RequestContext
   * 
   * @return - list of VendorForms
   */
  public List<VendorForm> getListForms(ARPluginContext pluginCtxt) throws ARException
  {
    pluginCtxt.logMessage(pluginInfo, 0, "getListForms()");
    //List all tables in it, who have ar as prefixes
    ArrayList<VendorForm> vFields = null;
    try
    {
      vFields = getTables();
    }
    catch(SQLException ex)
    {
      //add a status info and throw an exception
      StatusInfo stat = new StatusInfo(2, 
          1004, "Error fetching table names from the datasource", ex.getMessage());
      throw new ARException(Arrays.asList(new StatusInfo[] { stat }));
    }
    return vFields;
  }

  /**
   * Gets a list of VendorFields for the table of the vendor form.
   * 
   * @param pluginCtxt
   *          - RequestContext
   * @param pluginTable
   *          - vendor form
   * 
   * @return - list of VendorFields for the vendor form 'pluginTable'
   */
  public List<ARVendorField> getMultipleFields(ARPluginContext pluginCtxt, VendorForm pluginTable)
      throws ARException
  {
     pluginCtxt.logMessage(pluginInfo, 0, "getMultipleFields()");
     ArrayList<ARVendorField> arVendors = null;
     try
     {
       arVendors = getColumns(pluginTable.getTableName());
     }
     catch(SQLException ex)
     {
       //add a status info and throw an exception
       StatusInfo stat = new StatusInfo(2, 
           1003, "Error fetching Columnnames for the table " + pluginTable.getTableName(), ex.getMessage());
       throw new ARException(Arrays.asList(new StatusInfo[] { stat }));
     }
     return arVendors;
  }

  /**
   * Only logs the call; nothing is rolled back.
   * 
   * @param pluginCtxt
   *          - RequestContext
   * @param requestID
   *          - RequestID
   */
   public void rollback(ARPluginContext pluginCtxt, long requestID) throws ARException
   {
     pluginCtxt.logMessage(pluginInfo, 0, "rollBack()");
   }

   public void setBLOB(ARPluginContext pluginCtxt, String tableName, List<ARVendorField> ss, long requestID, String entryId, int index, AttachmentValue value)
       throws ARException
   {
     pluginCtxt.logMessage(pluginInfo, 0, "setBlob()");
   }

   /**
    * Only logs the call; entries are not modified.
    * 
    * @param pluginCtxt
    *          - RequestContext
    * @param tableName
    *          - Vendor form name
    * @param tableFields
    *          - List of vendor fields of the vendor form
    * @param requestID
    *          - RequestId
    * @param input
    *          - entryId that has to be modified in vendor form
    * @param updates
    *          - new field values
    * @param entryTime
    *          - entry timestamp
    */
   public void setEntry(ARPluginContext pluginCtxt, String tableName, List<ARVendorField> tableFields,
       long requestID, String input, Entry updates, Timestamp entryTime) throws ARException
   {
      pluginCtxt.logMessage(pluginInfo, 0, "setEntry()");
   }

   /**
    * Opens the JDBC connection using the dburl, driver, user and password
    * config items, falling back to defaults where they are not set.
    * 
    * @param pluginCtxt
    *          - RequestContext
    * 
    */
   public void initialize(ARPluginContext pluginCtxt) throws ARException
   {
     pluginCtxt.logMessage(pluginInfo, 0, "initialize()");
     String url = "jdbc:odbc:" + DBNAME;
     String user = "sa";
     String password = "";
     String driver = "sun.jdbc.odbc.JdbcOdbcDriver";

     //if the configuration items are set pick them
     String sconf = null;

     try
     {
       sconf = pluginCtxt.getConfigItem(pluginInfo, "dburl");
       if (sconf != null && !sconf.equals("")) {
         url = sconf;
       }
       sconf = pluginCtxt.getConfigItem(pluginInfo, "driver");
       if (sconf != null && !sconf.equals("")) {
         driver = sconf;
       }
       sconf = pluginCtxt.getConfigItem(pluginInfo, "user");
       if (sconf != null && !sconf.equals("")) {
         user = sconf;
       }
       sconf = pluginCtxt.getConfigItem(pluginInfo, "password");
       if (sconf != null) {
         password = sconf;
       }

       //load the driver and open the connection
       Class.forName(driver);
       con = DriverManager.getConnection(url, user, password);
     }
     catch (Exception sex)
     {
       //add a status info and throw an exception
       StatusInfo stat = new StatusInfo(2, 
           1000, "Error establishing jdbc connection to the datasource " + url, sex.getMessage());
       throw new ARException(Arrays.asList(new StatusInfo[] { stat }));
     }
   }

   @Override
   public void onEvent(ARPluginContext pluginCtxt, int event) throws ARException
   {
     pluginCtxt.logMessage(pluginInfo, 0, "onEvent()");
     super.onEvent(pluginCtxt, event);
   }

   /**
    * Closes the JDBC connection.
    * 
    * @param pluginCtxt
    *          - RequestContext
    * 
    */
   public void terminate(ARPluginContext pluginCtxt) throws ARException
   {
     try
     {
       pluginCtxt.logMessage(pluginInfo, 0, "terminate()");
       con.close();
     }
     catch (Exception sex)
     {
       StatusInfo stat = new StatusInfo(2, 
           1001, "Error closing jdbc connection to the datasource", DBNAME);
       new ARException(Arrays.asList(new StatusInfo[] { stat }));
     }
   }
}
