/*
 * Builds the driver's ResultSet from the rows the AR API returns for a query. buildResultSet walks
 * each row's per-form map of field functions and values, pairs them with the query's from-fields
 * through FormRegistry column maps, and passes matching values to addColumnValue. That method
 * applies CASE mappings, converts the value with ValueConverter and stores it in currentRow under
 * a "form.column" key. addRow then appends the finished row, dropping repeats when the node
 * reports isNew. currentRow and seenRows are instance state: currentRow must be replaced before
 * each row, and seenRows is kept for the builder's lifetime, so rows seen in an earlier call are
 * also skipped later.
 */
package com.zaldetra.arsys.jdbc.result;

import com.zaldetra.arsys.sql.parser.model.select.Condition;
import com.zaldetra.arsys.sql.parser.model.select.SelectColumn;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldFunc;
import com.zaldetra.arsys.api.IQuerySource;
import com.zaldetra.arsys.api.QueryFormField;
import com.zaldetra.arsys.api.QuerySourceForm;
import com.zaldetra.arsys.api.QuerySourceValues;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.jdbc.core.ResultSet;
import com.zaldetra.arsys.jdbc.core.ResultSetMetaData;
import com.zaldetra.arsys.jdbc.e.query.QueryFilter;
import com.zaldetra.arsys.jdbc.e.query.QueryJoin;
import com.zaldetra.arsys.jdbc.e.query.QueryNode;
import com.zaldetra.arsys.jdbc.e.query.QueryOrder;
import com.zaldetra.arsys.jdbc.query.metadata.ResultMetadata;
import com.zaldetra.arsys.jdbc.query.result.QueryState;
import com.zaldetra.arsys.jdbc.statement.results.rows.FilterRowSet;
import com.zaldetra.arsys.jdbc.statement.results.rows.JoinRowSet;
import com.zaldetra.arsys.jdbc.statement.results.rows.OrderRowSet;
import com.zaldetra.arsys.jdbc.e.results.rows.RowList;
import com.zaldetra.arsys.jdbc.fields.FieldUtils;
import com.zaldetra.arsys.jdbc.form.FormRegistry;
import com.zaldetra.arsys.jdbc.logging.DriverLog;
import com.zaldetra.arsys.jdbc.query.ArApiClient;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class QueryResultSetBuilder {
   
    /**
     * Shared by every addColumnValue call to turn AR values into typed Java objects.
     */
    ValueConverter valueConverter = new ValueConverter();
    
    // Concatenated values of the rows already added, used to skip duplicate rows
    private final LinkedHashMap seenRows = new LinkedHashMap();
    // Row currently being filled
    private LinkedHashMap currentRow;
    private static final DriverLog log = DriverLog.getInstance( QueryResultSetBuilder.class ); 
    
    // Creates a ResultSet from the received row list values
    public ResultSet buildResultSet( QueryNode querynode, RowList rowlist, ArApiClient api ) throws SQLException {
        
        List rows = new ArrayList();
        Map dataRow = null;
        
        int columnCount = 0;
        String sqlColumnName = null;
        
        List resultRows = rowlist.getRows();
        // The same node is also cast to ResultMetadata for the metadata step, so the node passed
        // in must implement both types or a ClassCastException follows.
        QueryState team = (QueryState) querynode;
        List fromFields = team.getQuery().getFromFields();
        
        List tableColumns = null;
        for ( int i = 0; i < resultRows.size(); i++ ) {
            // A new map is made for each row, not cleared, because addRow stores this map object
            // itself in the result list.
            currentRow = new LinkedHashMap();
            // Per the casts below, this map is keyed by QuerySourceForm and each value is a
            // HashMap from FieldFunc to Value.
            dataRow = ((QuerySourceValues)resultRows.get( i )).getFuncMap();
            
            // columnCount pairs the nth from-field with the nth select column; it is reset for
            // each row and advanced after each from-field.
            columnCount = 0;
            for ( Iterator it = fromFields.iterator(); it.hasNext(); ) {
                QueryFormField tempFromField = ( QueryFormField ) it.next();
                for ( Iterator anotherIt = dataRow.keySet().iterator(); anotherIt.hasNext(); ) {
                    QuerySourceForm formKey = (QuerySourceForm) anotherIt.next();
                    String formName = formKey.getName();
                    String currentFormName = ( ( QuerySourceForm ) tempFromField.getSource() ).getName();
                    HashMap internalMap = ( HashMap ) dataRow.get( formKey );
                    for ( Iterator yetAnotherIt = internalMap.entrySet().iterator(); yetAnotherIt.hasNext(); ) {
                        Map.Entry entry = ( Map.Entry ) yetAnotherIt.next();
                        FieldFunc func = ( FieldFunc ) entry.getKey();
                        Value value = ( Value ) entry.getValue();
                        String funcFieldName = null;
                        // Looked up by field id as a string, this map gives the name of the field
                        // the value belongs to and the name of the current from-field, both within
                        // the row's form.
                        Map columnMap = FormRegistry.getInstance().getColumnMap( "fieldID", FieldUtils.toArsysName(formName) );
                        if ( columnMap.get( Integer.toString( func.getFieldId() ) ) != null ) {
                            funcFieldName = ( ( Field ) columnMap.get( Integer.toString( func.getFieldId() ) ) ).getName();                        
                        }
                        
                        String fieldName = null;
                        if ( columnMap.get( Integer.toString( tempFromField.getFieldId() ) ) != null ) {
                            fieldName = ( ( Field ) columnMap.get( Integer.toString( tempFromField.getFieldId() ) ) ).getName(); 
                        }
                        try {
                            // When either name resolves, addColumnValue only writes if both names
                            // are set, equal ignoring case and the forms match, so values of other
                            // fields are dropped here.
                            if ( funcFieldName != null || fieldName != null ) {
                                addColumnValue( querynode, api, formName, currentFormName, funcFieldName, fieldName, entry, func, value );
                            }
                            else {
                                // check if it's asterisk, means manipulate all the fields of the form
                                if ( !(( SelectColumn ) querynode.getChildren().get( 0 )).getColumnName().equals( "*" ) ) {
                                    // The column is chosen by position, so more from-fields than
                                    // select columns raises IndexOutOfBoundsException, which the
                                    // catch below turns into SQLException.
                                    sqlColumnName = (( SelectColumn ) querynode.getChildren().get( columnCount )).getColumnName();
                                    addColumnValue(querynode,api,formName,currentFormName,sqlColumnName,sqlColumnName,entry,func,value);
                                }
                                else if ( (( SelectColumn ) querynode.getChildren().get( 0 )).getColumnName().equals( "*" ) ) {
                                    tableColumns = null;
                                    // For SELECT *, each name resolved for the from-field is
                                    // passed as both field names, so only the form-name check in
                                    // addColumnValue decides whether the value is written.
                                    Map map = FormRegistry.getInstance().getColumnMap("fieldName",FieldUtils.toArsysName(currentFormName));                                   
                                    tableColumns = FieldUtils.resolveFieldNames( tempFromField.getFieldId(), currentFormName, map, api );
                                    for ( Iterator it2 = tableColumns.iterator(); it2.hasNext(); ) {
                                        sqlColumnName = ( String ) it2.next();
                                        addColumnValue(querynode, api, formName, currentFormName, sqlColumnName, sqlColumnName, entry, func, value);
                                    }
                                }                                                                
                            }
                        }
                        catch ( Exception e ) {
                        	e.printStackTrace();
                            log.logMisc( "ERROR: Got exception In ARResult2SQLResultSet:createResultSetForSelect : " + e.getMessage() );
                            throw new SQLException( e.toString() );
                        }
                    }
                }
                columnCount++;
            }
            // The row is offered to addRow only after every from-field has been processed.
            addRow( querynode, rows );
        }
        List emptyRowlist = null;
        // With no rows, a template row of column names mapped to empty strings is built so the
        // metadata still has columns.
        if ( rows.size() == 0 ) {
            emptyRowlist = new ArrayList();
            emptyRowlist.add( (LinkedHashMap)emptyRowTemplate( (QueryState) querynode , rows ) );
        }
        
        // Only the metadata sees the template; the ResultSet itself still receives the empty rows
        // list.
        ResultSetMetaData rsMetaData = buildMetaData( (ResultMetadata) querynode, rows.size() == 0 ? emptyRowlist : rows );
        ResultSet resultset = new ResultSet( querynode, rows, rsMetaData );
        return resultset;
    }
    
    /**
     * Without aliases, the columns are every field name of the first from-source's form; with
     * aliases, one key per select column is built by mapColumnAliases.
     */
    private Map emptyRowTemplate( QueryNode querynode , List rows ) throws SQLException {
        String formName = "";
        Map queryColumns = new LinkedHashMap();
        Map aliasMap = querynode.getAliasMap();
        if ( aliasMap.size() == 0 ) {
            // get all fields of form
            for ( Iterator iterator = ((QueryState) querynode).getQuery().getFromSources().iterator(); iterator.hasNext(); ) {
                IQuerySource querySource = (IQuerySource) iterator.next();
                // A source joined with another is not parsed, and since the loop stops after the
                // first source, the form name then stays unset.
                if ( querySource.getJoinedWith() == null ) {
                    String sourceTokenString = querySource.toString();
                    StringTokenizer st = new StringTokenizer( sourceTokenString, "," );
                    while ( st.hasMoreElements() ) {
                        String token = (String) st.nextElement();
                        // The source text is split on commas; a token such as "Form Name=Orders"
                        // is split on "=" and its second part, "Orders", is taken.
                        if ( token.contains( "Form Name" ) ) {
                            StringTokenizer st2 = new StringTokenizer( token, "=" );
                            st2.nextElement();
                            formName = (String) st2.nextElement();
                            break;
                        }
                    }
                }
                // only the first source is examined
                break;
            }
            Set set = FormRegistry.getInstance().getColumnMap( "fieldName", formName ).keySet();
            for ( Iterator it = set.iterator(); it.hasNext(); ) {
                String column = (String)it.next();
                // Values are empty strings because the template only carries column names.
                queryColumns.put( ( FieldUtils.toArsysName(column) ) , "" );
            }
        }
        else {
            queryColumns = mapColumnAliases(querynode, aliasMap);
        }
        
        return queryColumns ;
    }
    
    /**
     * Each select column gives a key of the form name, a dot and the alias-resolved column name,
     * the same shape as the keys addColumnValue writes.
     */
    private Map mapColumnAliases(QueryNode querynode,Map aliasMap) throws SQLException{
        List columns = querynode.getChildren();
        Map queryColumns = new LinkedHashMap();
        String sqlColumnName = null;
        for ( Iterator it = columns.iterator(); it.hasNext(); ) {
            SelectColumn rowdata = (SelectColumn) it.next();
            sqlColumnName = 
                   resolveColumnName( querynode, rowdata.getColumnName(), rowdata.getFormName(), rowdata.getFuncId() );
            queryColumns.put( ( (FieldUtils.toArsysName(rowdata.getFormName())) + "." + sqlColumnName ) , "" );
        }
        return queryColumns;
    }
    
  /**
   * The caller passes the row's form as currentFormName and the from-field's form as
   * expectedFromName; writing a key that already exists replaces its value but keeps its original
   * position in the row.
   */
  private void addColumnValue( QueryNode querynode, ArApiClient api, String currentFormName, String expectedFromName, String funcFieldName, String fieldName, Map.Entry entry, FieldFunc func, Value value ) throws SQLException, ARException {   
        if ( funcFieldName != null ) {
            if ( funcFieldName.equalsIgnoreCase( fieldName ) && currentFormName.equalsIgnoreCase( expectedFromName.toString() ) ) {
                // The CASE mapping is applied to the text before conversion, so the converter
                // parses the mapped text, not the raw value.
                String textValue = resolveDisplayValue( funcFieldName , value, querynode );
                Object objValue = valueConverter.convert( entry, funcFieldName, textValue, api, FieldUtils.toArsysName(currentFormName) );
                String sqlColumnName = resolveColumnName( querynode, FieldUtils.toArsysName(funcFieldName), FieldUtils.toArsysName(currentFormName), func.getFuncId() );
                currentRow.put( (FieldUtils.toArsysName(currentFormName)) + "." + sqlColumnName , objValue );
            }
        }
    }
    
    /**
     * Copies each non-hidden select column's own value into the row under its column name, passing
     * string values through FieldUtils.toTextValue.
     */
    private void populateRow( QueryNode queryNode, LinkedHashMap row ) {
        for ( Iterator it = queryNode.getChildren().iterator(); it.hasNext(); ) {
            SelectColumn rowdata = (SelectColumn) it.next();
            if ( !rowdata.isHidden() ) {
                Object value = rowdata.getValue();
                if ( value instanceof String ) {
                    row.put( ( toLabel( queryNode, rowdata.getColumnName() ) ), FieldUtils.toTextValue( value.toString() ) );
                }
                else {
                    row.put( toLabel( queryNode, rowdata.getColumnName() ), value );
                }
            }
        }
    }
    
    
    private String toLabel( QueryNode queryNode, Object object) {
    	return object.toString();
    }
    
    public int visitCondition( QueryJoin querycondition, JoinRowSet rowinfo ) {
        return 0;
    }
    
    public int visitSource( QueryOrder querysource, OrderRowSet rowcondition ) {
        return 0;
    }
    
    public int visitOrder( QueryFilter queryorder, FilterRowSet rowsource ) {
        return 0;
    }
    
   
    /**
     * Starts from the raw value text; for a select column of that name with CASE conditions, the
     * first condition whose value matches ignoring case gives the result value, and each
     * non-matching condition sets the default first.
     */
    private String resolveDisplayValue( String columnName, Value value, QueryNode querynode ) {
        List columns = querynode.getChildren();
        String textValue = value.toString();
        for ( Iterator it = columns.iterator(); it.hasNext(); ) {
            SelectColumn rowData = (SelectColumn) it.next();
            if ( rowData.getColumnName().equalsIgnoreCase( columnName ) && rowData.hasCaseConditions() ) {
                for ( Iterator conditionIt = rowData.getConditions().iterator(); conditionIt.hasNext(); ) {
                    Condition conditionalCol = ( Condition ) conditionIt.next();
                    SelectColumn resultColumn = conditionalCol.getColumn();
                    // Example: conditions 'A' then 'Open' and 'B' then 'Closed' with default
                    // 'Other'; value 'B' first sets 'Other', then matches and returns 'Closed',
                    // while value 'C' ends as 'Other'.
                    if ( resultColumn.getValue().toString().equalsIgnoreCase( value.toString() ) ) {
                        textValue = ( ( SelectColumn ) resultColumn ).getResultValue();
                        // This break leaves only the condition loop, so a later select column with
                        // the same name can still replace the text.
                        break;
                    }
                    else {
                        textValue = ( ( SelectColumn ) resultColumn ).getDefaultValue();
                    }
                }
            }
        }
        return textValue;
    }
    
    private ResultSetMetaData buildMetaData( ResultMetadata resultmetadata, List rows ) {        
            return new ResultSetMetaData( rows );        
    }   
    
    /**
     * The duplicate key is every value written as its length, ":" and its text, in insertion
     * order, so ("ab","c") and ("a","bc") give different keys. A null is written as "-".
     * Filtering applies only when isNew() is true; otherwise every row is kept.
     */
    private List addRow( QueryNode querynode,List rows ) {
        // Entries are read in insertion order, so the key depends on the order columns were added
        // to the row.
        Iterator it = currentRow.entrySet().iterator();
        StringBuffer totalString = new StringBuffer();
        while(it.hasNext()){
            Map.Entry me = (Map.Entry) it.next();
            Object temp = me.getValue();
            if(temp!=null) {
                String text = temp.toString();
                totalString.append(text.length()).append(':').append(text);
            }
            else
                totalString.append('-');
           
        }
        if(querynode.isNew()){
            if(seenRows.get(totalString.toString())==null){
                // Only the key's presence matters; the same text is stored as the value.
                seenRows.put(totalString.toString(),totalString.toString());
                rows.add(currentRow);
                
            }
        }
        else{
            rows.add(currentRow);
            
        }
       return rows;
       
    }

    /**
     * Builds the expression the alias map would hold, "sum(Amount)" for funcId 2 and column
     * "Amount", or the form name and column joined with no separator, then returns the alias whose
     * expression matches, or the column name unchanged if none does.
     */
    private String resolveColumnName( QueryNode querynode, String columnName, String fromName, int funcId ) throws SQLException {
        String resolvedName = columnName;
        String columnNameEntry = null;
        String arName = null;
        if ( funcId != 0 ) {
            arName = aggregateName( funcId ) + "(" + columnName + ")";
        }
        else {
            arName = fromName + columnName;
        }
        for ( Iterator it = querynode.getAliasMap().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = ( Map.Entry ) it.next();
            String tempString = ((String)entry.getValue());
            if( tempString.equalsIgnoreCase(arName)){
                // This holds in the plain-column case, where the alias key is returned as is.
                if ( arName.equalsIgnoreCase( fromName + columnName ) ) {
                    resolvedName = ( String ) entry.getKey();                    
                }
                else {
                    columnNameEntry = ( String ) entry.getKey();
                    // Aggregate aliases are stored with a "fun:" prefix, which is cut off, so key
                    // "fun:total" gives "total".
                    resolvedName = columnNameEntry.substring( "fun:".length(), ( ( String ) entry.getKey() ).length() );
                }
                break;
            }
            // A CASE expression over the same name sets the alias but keeps scanning, so a later
            // exact match still replaces it and stops the loop.
            if(tempString.equalsIgnoreCase(("CASE:("+arName+")"))){
                resolvedName = ( String ) entry.getKey();                
            }
        }
        return resolvedName;
    }
    
    /**
     * Ids 1 to 5 map to count, sum, avg, min and max; any other id is logged and thrown as
     * SQLException, which resolveColumnName passes on.
     */
    private String aggregateName( int funcId ) throws SQLException {
        switch ( funcId ) {
        
        case 1:
          return "count";
        case 2:
          return "sum";     
        case 3:
          return "avg";
        case 4:
          return "min";
        case 5:
          return "max";
            
        default:
            log.logMisc( "ERROR: ARResult2SQLResultSet getFieldFunction Unsupported aggregate function: " + funcId
                    + ". Supported functions are: COUNT, AVG, MIN, MAX, SUM" );
            throw new SQLException( "Unsupported aggregate function: " + funcId
                    + ". Supported functions are: COUNT, AVG, MIN, MAX, SUM" );
            
        }
        
    }
    
}
