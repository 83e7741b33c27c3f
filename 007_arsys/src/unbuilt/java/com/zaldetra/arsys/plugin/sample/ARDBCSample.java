/*
 * Exposes the tables of a JDBC data source as vendor forms to an AR System server by implementing
 * the ARDBCPlugin callbacks. initialize opens one connection from configuration items, and every
 * later callback reads or writes through that shared connection, so initialize must succeed before
 * any other call and terminate closes it. Table listing and column-to-field mapping feed the form
 * and field definitions. Reads scan whole tables and number rows from 1, with field id 1 carrying
 * that row number as the entry id, while creates build a parameterized insert. SQL failures are
 * wrapped into ARException status lists, and several callbacks only log or defer to the base
 * class.
 */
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
import com.zaldetra.arsys.api.TimeOnlyFieldLimit;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each public callback logs its own name through the plugin context first and then delegates to
 * one of the package-level helpers, the base class, or nothing.
 */
public class ARDBCSample extends ARDBCPlugin
{

  /**
   * Set only by initialize and closed by terminate; it is null until initialize succeeds, so any
   * helper called earlier fails on it.
   */
  private Connection con;
  /**
   * Identifies this plugin to logMessage and getConfigItem; it is built with the same text as
   * NAME.
   */
  private ARPluginInfo pluginInfo = new ARPluginInfo("SAMPLE_JDBC_PLUGIN", this);
  /**
   * Becomes the data source name of every VendorForm that getTables returns.
   */
  private static final String NAME = "SAMPLE_JDBC_PLUGIN";

  /**
   * Used only as the detail text of the status that terminate builds when closing fails.
   */
  private static final String DBNAME = "SamplePlugin";

  /*
   * private helper function to fetch the tables at
   * initialization time for this data source
   */
  synchronized ArrayList<VendorForm>getTables()
    throws SQLException
  {

    Statement stmt =  con.createStatement();

    ArrayList<VendorForm> list = new ArrayList<VendorForm>();

    ResultSet rsTables = null;

    DatabaseMetaData dbmd = con.getMetaData();

    // With every argument null, the lookup is not narrowed by catalog, schema or table type, so
    // the loop below does all of the filtering.
    rsTables = dbmd.getTables( null, null, null, null);
    while (rsTables.next())
    {
      String tableName = rsTables.getString("TABLE_NAME");
      // The prefix test is case-sensitive: a table named arTasks becomes a form, but AR_Tasks or
      // Tasks does not.
      if (tableName.startsWith("ar"))
      {
        VendorForm form = new VendorForm(NAME, tableName);
        list.add(form);
      }
    }

    rsTables.close();
    stmt.close();
    return list;
  }

  /*
   * private helper function to fetch the Columnnames
   * when a tablename is given
   */
  synchronized ArrayList<ARVendorField> getColumns(String tableName)
    throws SQLException
  {

    // Only the column metadata of the result is read and no row is fetched, so limiting the select
    // to one row keeps the call cheap; the table name goes through quoteIdentifier before it is
    // placed in the SQL.
    String query = "Select TOP 1 * from " + quoteIdentifier(tableName);
    PreparedStatement pstmt = con.prepareStatement(query);

    ArrayList<ARVendorField> list = new ArrayList<ARVendorField>();
    ResultSet set = pstmt.executeQuery();
    ResultSetMetaData metadata = set.getMetaData();

    int numCols = metadata.getColumnCount();
    int dataType;
    FieldLimit limit;

    // JDBC column indexes start at 1, so the loop runs from 1 up to and including the column
    // count.
    for(int i=1;i<=numCols;i++)
    {
      String name = metadata.getColumnName(i);
      int type = metadata.getColumnType(i);
      // The limit is reset for every column so that a value from the previous column can never
      // carry over.
      limit = null;

      // map the JDBC column type to the AR System data type code
      switch(type)
      {
      case Types.DECIMAL:
        dataType = 10; // decimal
        limit = new DecimalFieldLimit("-99999999999999999999999999.99",
         "99999999999999999999999999.99", 3);
        break;
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
        dataType = 3; // real
        limit = new RealFieldLimit(-1.845E19,
                                    1.845E19,
                                     6);
        break;
      case Types.INTEGER:
        dataType = 2; // integer
        limit = new IntegerFieldLimit(-2147483647,
                                      2147483647);
        break;
      case Types.CHAR:
        dataType = 4; // character
        limit = new CharacterFieldLimit(1,
                                        0,0, null,null,
                                        0);
        break;
      case Types.VARCHAR:
        dataType = 4; // character
        limit = new CharacterFieldLimit(255,
                                        0,0, null,null,
                                        0);
        break;
      case Types.LONGVARCHAR:
        dataType = 4; // character
        limit = new CharacterFieldLimit(0,
                                          0,0, null,null,
                                          0);
        break;
      case Types.DATE:
        dataType = 13; // date
        limit = new DateOnlyFieldLimit();
        break;
      case Types.TIME:
        dataType = 14; // time of day
        limit = new TimeOnlyFieldLimit();
        break;
      case Types.TIMESTAMP:
        dataType = 7; // date/time
        limit = new DateTimeFieldLimit();
        break;
      case Types.BLOB:
        dataType = 11; // attachment
        limit = new AttachmentFieldLimit(200000,0,0);
        break;
      default:
        // Columns of any JDBC type not listed above, such as BIGINT or BOOLEAN, get no field at
        // all, so the returned list can be shorter than the column count.
        continue;
      }

      ARVendorField field =
         new ARVendorField(name, 0, dataType, limit);
      list.add(field);
    }
    set.close();
    pstmt.close();
    return list;
  }


  /* This Private method fetches Entries */
  /* NOTE: Demo purpose only. - Does not support keywords, sort lists etc. */

  Entry getRecord(String tableName, List<ARVendorField> fields, String entryId)
    throws SQLException
  {

    // There is no WHERE clause: the whole table is read, and the wanted row is found by counting
    // rows in result order.
    String query = "Select * from " + quoteIdentifier(tableName) ;
    PreparedStatement pstmt = con.prepareStatement(query);

    Entry entry = null;
    ResultSet set = pstmt.executeQuery();

    HashMap<Integer,Value> values = null;
    String value = "";

    Value val = null;
    ARVendorField field;

    // Row numbers start at 1, so the first row returned gets id "1" and the third row gets id "3".
    int rowNum = 1;
    boolean found = false;

    // When fields is null, no row is scanned and the method returns null, which getEntry then
    // reports as a missing entry.
    if(set != null && fields != null)
    {
      while(set.next())
      {
        String id = "";
        // A fresh map is built for every row, so the map that survives the break holds only the
        // values of the matching row.
        values = new HashMap<Integer, Value>();
        for (int i=0;i<fields.size();i++)
        {
          field = (ARVendorField)fields.get(i);

          // field 1 holds the generated row number used as entry id
          if (field.getFieldId() == 1)
          {
            // The id is the position of the row in the result and not a stored column, so it stays
            // stable only while the database returns rows in the same order.
            value = Integer.toString(rowNum++);
            id = value;
            val = new Value(value, DataType.toDataType(field.getDataType()));
            values.put(new Integer(field.getFieldId()), val);
          }
          else
          {
            // Each non-id field is read by its name, so the name must match a column label, and
            // every value is fetched as a string whatever its declared type.
            value = set.getString(field.getName());
            val = new Value(value, DataType.toDataType(field.getDataType()));
            values.put(new Integer(field.getFieldId()), val);
          }
        }
        // The scan stops at the row whose number equals entryId. If no row matches, no entry is
        // returned.
        if (id.equals(entryId))
        {
          found = true;
          break;
        }
      }
      if (found)
        entry = new Entry(values);
      set.close();
    }
    pstmt.close();
    return entry;
  }


  /* This Private method performs multiple gets */
  /* NOTE: Demo purpose only. - Does not support keywords, sort lists etc.*/

  List<Entry> getRecords(String tableName, List<ARVendorField> fields,
                        QualifierInfo qual)
    throws SQLException
  {
    // Every row is returned in result order and numbered in the same way as getRecord, so the n-th
    // entry here has id "n" and can be fetched again with getEntry(n).
    ArrayList<Entry> entries = new ArrayList<Entry>();

    // The qualification is not applied to the SQL, so all rows of the table are read.
    String query = "Select * from " + quoteIdentifier(tableName) ;
    PreparedStatement pstmt = con.prepareStatement(query);

    ResultSet set = pstmt.executeQuery();
    HashMap<Integer, Value> values;

    String value = "";
    Value val;
    ARVendorField field;

    int rowNum = 1;

    if(set != null && fields != null)
    {
      while(set.next())
      {
        values = new HashMap<Integer, Value>();

        for (int i=0;i<fields.size();i++)
        {
          field = (ARVendorField)fields.get(i);
          if (field.getFieldId() == 1)
          {
            value = Integer.toString(rowNum++);
            val = new Value(value, DataType.toDataType(field.getDataType()));
            values.put(new Integer(field.getFieldId()), val);
          }
          else
          {
            value = set.getString(field.getName());
            val = new Value(value, DataType.toDataType(field.getDataType()));
            values.put(new Integer(field.getFieldId()), val);
          }
        }
        Entry entry = new Entry(values);
        entries.add(entry);
      }
      set.close();
    }
    pstmt.close();
    return entries;
  }



  /* This Private method performs single entry creates */
  String createRecord(ARPluginContext context, String tableName,
                      List<ARVendorField> fields, Entry entry)
    throws SQLException
  {
    String key = null; // the Key to return to the caller
    String query = null; // the SQL Query string
    String insertFieldsQuery = ""; // part of query string with the fields
    String insertValuesQuery = ""; // part of query string with the values
                                   // parameterized
    String strInsertClause = "Insert into "+ quoteIdentifier(tableName) + " (" ;
    String strValuesClause = ") Values (" ;
    String strQueryEnd = ")";
    int paramIndex = 1; // parameter Location Index
    PreparedStatement pstmt = null;
    int row;
    Value value;
    ARVendorField field1;


    // If the table name, the fields or the entry is null, no SQL runs, the statement stays null
    // and the caller receives a null key.
    if (tableName != null && fields != null && entry != null)
    {
      //Construct the dynamic query
      for (int j=0;j<fields.size();j++)
      {
        //Only non-id fields
        field1 = fields.get(j);
        // Field id 1 is skipped because its value is the generated row number and not a column of
        // the table.
        if (field1.getFieldId() != 1)
        {
          // The separator goes in only when another field precedes this one.
          if (insertFieldsQuery.length() > 0)
          {
            insertFieldsQuery += ",";
            insertValuesQuery += ",";
          }
          // Example: for fields with ids 1, 7 and 8 named Name and Age, and a double quote as the
          // quote string, the query becomes Insert into "t" ("Name","Age") Values ( ? , ? ).
          insertFieldsQuery += (quoteIdentifier(field1.getName()));
          insertValuesQuery += (" ? ");
        }
      }
      // construct the final query string
      query = strInsertClause + insertFieldsQuery + strValuesClause +
        insertValuesQuery + strQueryEnd;
      // Prepare statement
      pstmt = con.prepareStatement(query);

      // Set the argument values of the statement
      for (int i=0; i < fields.size();i++)
      {
        ARVendorField field = fields.get(i);
	      // The value is looked up by field id, so the entry must hold a value for every field in
	      // the list, including field 1, before the type switch reads it.
	      value = (Value) entry.get(field.getFieldId());
      
	      // Both loops walk the fields in the same order and skip the same id, so each bound value
	      // lands on the placeholder that belongs to its column name.
	      if (field.getFieldId() != 1)
        {
          // AR System data type codes
          switch(value.getDataType().toInt())
          {
            case 2: // integer
              pstmt.setInt(paramIndex,((Integer) value.getValue()).intValue());
              // paramIndex moves forward only after a value has been bound, which keeps it equal
              // to the position of the next placeholder.
              paramIndex++;
            break;
            case 3: // real
              pstmt.setDouble(paramIndex,((Double) value.getValue()).doubleValue());
              paramIndex++;
            break;
            case 4: // character
              pstmt.setString(paramIndex,(String)value.getValue());
              paramIndex++;
            break;
            case 10: // decimal
              pstmt.setBigDecimal(paramIndex, (BigDecimal)value.getValue());
              paramIndex++;
            break;
            case 11: // attachment
              pstmt.setBytes(paramIndex, ((AttachmentValue)value.getValue()).getValue());
              paramIndex++;
            break;
            case 13: // date
              pstmt.setDate(paramIndex,
                      new java.sql.Date (((DateInfo) value.getValue()).GetDate().getTimeInMillis()));
              paramIndex++;
            break;
            case 14: // time of day
              // The time-of-day value is read through its getValue and wrapped as a java.sql.Time.
              pstmt.setTime(paramIndex,new java.sql.Time(((com.zaldetra.arsys.api.Time) value.getValue()).getValue()));
              paramIndex++;
            break;
            case 7: // date/time
              // A date/time value is expected to hold a java.util.Date here, whose milliseconds
              // become the timestamp.
              pstmt.setTimestamp(paramIndex, new java.sql.Timestamp(
                ((Date)value.getValue()).getTime()));
              paramIndex++;
            break;
            default:
            break;
          }//switch
        }//if
      }//for
      
      // set the key to return
      row = pstmt.executeUpdate();
      // The returned key is the row number of the new entry, taken as the row count after the
      // insert. It stays null when no row was inserted or an argument was null.
      if (row > 0)
      {
        // The count runs on a separate plain statement because the prepared insert statement is
        // still open at this point.
        Statement cstmt = con.createStatement();
        ResultSet rs = cstmt.executeQuery("Select count(*) from " + quoteIdentifier(tableName));
        if (rs.next())
          key = Integer.toString(rs.getInt(1));
        rs.close();
        cstmt.close();
      }
    }
    if (pstmt != null)
      pstmt.close();
    return key;
  }

  /*
   * Quotes a table or column name with the identifier quote string
   * of the data source
   */
  private String quoteIdentifier(String name)
    throws SQLException
  {
    // A null name is passed back unchanged rather than being quoted.
    if (name == null)
      return name;
    String quote = con.getMetaData().getIdentifierQuoteString();
    // JDBC drivers return a space when identifier quoting is not supported, so a blank quote
    // string leaves the name bare.
    if (quote == null || quote.trim().length() == 0)
      return name;
    quote = quote.trim();
    // Any quote character inside the name is doubled: with a double quote as the quote string, a"b
    // becomes "a""b".
    return quote + name.replace(quote, quote + quote) + quote;
  }

/*
    cancel function for DBC plugin
*/
  @Override
	public void cancel(ARPluginContext context, long transid)
    			throws ARException 
	{
	  // The cancel is logged and then left to the base class.
	  context.logMessage(pluginInfo,
	      0, "cancel()");
	  super.cancel(context, transid);
	}

/*
   commit function for DBC plugin
*/
  @Override
	public void commit(ARPluginContext context, long transid)
			throws ARException 
	 {
	  // The commit is logged and then left to the base class; no commit is issued on the
	  // connection here.
	  context.logMessage(pluginInfo,
	      0, "commit()");
	  super.commit(context, transid);
	}

/*
 * createEntry function for DBC plugin
 */
	public String createEntry(ARPluginContext context, String tableName,
			List<ARVendorField> fields, long transid, Entry newEntry)
			throws ARException 
	 {

	  context.logMessage(pluginInfo,
	      0, "createEntry()");
	  String entry = null;

	  try
	  {
	    // The key returned is the text form of the row count after the insert, or null when
	    // nothing was inserted.
	    entry = createRecord(context,tableName, fields, newEntry);
	  }
	  catch (SQLException e)
	  {
	    // The SQL message is kept as the status detail, while the main text names the table.
	    throw new ARException(Arrays.asList(
						new StatusInfo(
						    2,
						    1007,
						    "Error creating entry for table "
						    + tableName,
						    e.getMessage())));
	  }
	  return entry;
	}

	/**
	 * Deleting entries is not supported by this sample; the call is only logged.
	 */
	public void deleteEntry(ARPluginContext context, String tableName,
			List<ARVendorField> fields, long transid, String entryId)
			throws ARException 
	{
	  context.logMessage(pluginInfo,
	      0, "deleteEntry()");     
	}

	@Override
	public AttachmentValue getBLOB(ARPluginContext context, String tableName,
			List<ARVendorField> fields, long transid, String entryId,
			int fieldId) throws ARException 
	{
	    context.logMessage(pluginInfo,
	        0, "getBlob()");
	    // After logging, attachment reads are left entirely to the base class.
	    return super.getBLOB(context, tableName, fields, transid, entryId, fieldId);
	}

/*
 * getEntry function for the the DBC plugin
 */
	public Entry getEntry(ARPluginContext context, String tableName, 
			   List<ARVendorField> fields, long transid, 
			   String entryId, int[] fieldIds) 
		throws ARException 
	{
	    context.logMessage(pluginInfo,
	        0, "getEntry()");

	    Entry entry = null;
	    try
	    {
	      // SQL errors surface as status 1004, while a scan that finds no matching row returns
	      // null and is handled below.
	      entry = getRecord(tableName, fields, entryId);
	    }
	    catch (SQLException e)
	         {
	       StatusInfo info =  new StatusInfo(2,
	    		 	1004,
	              	"Error fetching entry "+ entryId + " from table " + 
	              	tableName,
	              	e.getMessage());
	       ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
	       status.add(info);
	       throw new ARException(status);
	         }
	    // A null result covers both a missing row number and a null field list, and both are
	    // reported as status 1006 with the entry id in the text.
	    if (entry == null) 
	    {
	      throw new ARException(Arrays.asList(
	          new StatusInfo(2,
	              1006,
	              "No such entry " + entryId + " for table " + tableName,
	              "")));
	    }

	    return entry;
	  }

	/**
	 * Performs SQL-like operations (SUM, COUNT, etc) for a vendor form. Callers
	 * can specify the type of statistics to get and a grouping field
	 */
	@Override
	public List<StatisticsResultInfo> getEntryStatistics(
			ARPluginContext context, String tableName,
			List<ARVendorField> fields, long transid, QualifierInfo qual,
			ArithmeticOrRelationalOperand arithOp, int statistic, int[] groupBy)
			throws ARException 
	{
		context.logMessage(pluginInfo, 0,
				"getEntryStatistics()");

		 // No statistics are computed here; after logging, the call goes to the base class
		 // unchanged.
		 return super.getEntryStatistics(context, tableName, fields,
				 transid, qual, arithOp, statistic, groupBy);
	}

	/**
	 * Implementation of a getListEntryWithFields function for this plugin.
	 */
	public List<Entry> getListEntryWithFields(ARPluginContext context,
			String tableName, List<ARVendorField> fields, long transid,
			QualifierInfo qual, List<SortInfo> sortList,
			List<EntryListFieldInfo> fieldList, int startAt, int maxReturn,
			OutputInteger numMatches) throws ARException
	{
		context.logMessage(pluginInfo, 0,
		 		"getListEntryWithFields()");
	    List<Entry> entries = new ArrayList<Entry>();
	    try
	    {
	      // Every row of the table is returned; startAt, maxReturn, sortList and fieldList are not
	      // applied in this method.
	      entries = getRecords(tableName, fields, qual);
	    }
	    catch (SQLException e)
	    {
	      throw new ARException(Arrays.asList(
	          new StatusInfo(2,
	                         1004,
	                         "Error fetching entries for given qualification from table " + tableName,
	                         e.getMessage())));
	     
	    }
	    if (entries == null || entries.size() == 0) 
	    {
	      new ARException(Arrays.asList(
	          new StatusInfo(2,
	              1005,
	              "No entries for table " + tableName, "")));
	    }

	    return entries;
	}

	/**
	 * Gets the list of virtual forms in the table.
	 */
	public List<VendorForm> getListForms(ARPluginContext context)
			throws ARException {
		context.logMessage(pluginInfo, 0,
				"getListForms()");
		ArrayList<VendorForm> list = null;

	    try 
	    {
	      // Only tables whose names pass the prefix test in getTables are listed as forms.
	      list = getTables();
	    } 
	    catch (SQLException e) 
	    {
	      throw new ARException(Arrays.asList(
	          new StatusInfo(2,
	                         1004,
	                         "Error fetching table names from the datasource",
	                         e.getMessage())));

	    }
	    return list;
	}

	/**
	 * Retrieves meta data of the defined VendorForm
	 */
	public List<ARVendorField> getMultipleFields(ARPluginContext context,
			VendorForm form) throws ARException {
		context.logMessage(pluginInfo, 0,
				"getMultipleFields()");
	    ArrayList<ARVendorField> list = null;

	    try 
	    {
	      // The field list is derived from the result metadata of the form's table, so unsupported
	      // column types are left out.
	      list = getColumns(form.getTableName());
	    } 
	    catch (SQLException e)
	    {
	      throw new ARException(Arrays.asList(
	          new StatusInfo(2,
	                         1003,
	                         "Error fetching Columnnames for the table " + form.getTableName(),
	                         e.getMessage())));
	    }
	    return list;
	}

	/*
	rollback function for DBC plugin
*/
	public void rollback(ARPluginContext context, long transid)
			throws ARException 
	{
		// Only logged; no rollback is issued on the connection.
		context.logMessage(pluginInfo,
	            0, "rollBack()");
	}

	@Override
	public void setBLOB(ARPluginContext context, String tableName,
			List<ARVendorField> fields, long transid, String entryId,
			int fieldId, AttachmentValue blob) throws ARException
	{
		// Only logged; the attachment value is not written anywhere.
		context.logMessage(pluginInfo,
		            0, "setBlob()");
	}

	@Override
	public void setEntry(ARPluginContext context, String tableName,
			List<ARVendorField> fields, long transid, String entryId,
			Entry entry, com.zaldetra.arsys.api.Timestamp lastModified)
			throws ARException 
	{
		// Only logged; the entry values and lastModified are not written to the table.
		context.logMessage(pluginInfo,
		            0, "setEntry()");
	}

	/*
   Initialize function for DBC plugin
	 */
	public void initialize(com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext context) 
    throws com.zaldetra.arsys.api.ARException 
  {
    // The built-in values are used unless the configuration supplies replacements through the
    // items dburl, driver, user and password.
    context.logMessage(pluginInfo,
        0, "initialize()");

    String url = "jdbc:odbc:SamplePlugin";
		String driver="sun.jdbc.odbc.JdbcOdbcDriver";
		String user = "sa";
		String password = "";

		try	
		{
			String item = context.getConfigItem(pluginInfo, "dburl");
			if (item!=null && !item.equals(""))
				url = item;

			item = context.getConfigItem(pluginInfo, "driver");
			if (item!=null && !item.equals(""))
				driver = item;

			item = context.getConfigItem(pluginInfo, "user");
			if (item!=null && !item.equals(""))
				user = item;

			item = context.getConfigItem(pluginInfo, "password");
			// Unlike the other three items, password is taken whenever it exists, so a configured
			// blank value replaces the default.
			if (item!=null)
				password = item;
			
			// Loading the driver class by name lets it register itself with DriverManager before
			// getConnection looks for a driver that accepts the URL.
			Class.forName(driver);
			con = DriverManager.getConnection(url, user, password);
		} 
		catch (Exception e)
		{
			// Any failure, whether a missing driver class, a bad URL or a rejected login, becomes
			// status 1000, with the URL in the text and the cause in the detail.
			throw new ARException(Arrays.asList(
			          new StatusInfo(2,
			                         1000,
			                         "Error establishing jdbc connection to the datasource "+url,
			                         e.getMessage())));
		}
	}


	@Override
	public void onEvent(ARPluginContext contexxt, int eventId)
			throws ARException 
	{
		// The event is logged and then left to the base class.
		contexxt.logMessage(pluginInfo,
	            0, "onEvent()");
		super.onEvent(contexxt, eventId);
	}

	/*
		  terminate function for DBC plugin
		 */

	public void terminate(ARPluginContext context)
			throws ARException
	{
		try	
		{
			context.logMessage(pluginInfo,
		            0, "terminate()");
			// After this close the shared connection cannot be used, so every helper fails until
			// initialize opens a new one.
			con.close();
		}
		catch (Exception e)
		{
			new ARException(Arrays.asList(
			          new StatusInfo(2,
			                         1001,
			                         "Error closing jdbc connection to the datasource",
			                         DBNAME)));
		}
	}
}
