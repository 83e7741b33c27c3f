/*
 * Turns a parsed SELECT tree into a RegularQuery for the AR API, wrapped in a QueryState with its
 * offset and row limit. translate copies the tree's lists into fields and then runs the builders
 * in a fixed order. buildFromSources must run first because it fills formsById, and every later
 * step reads that map to attach a source form to its fields. WHERE, HAVING and join conditions
 * arrive in postfix order and are folded with a stack into a QualifierInfo tree. Field IDs come
 * from FormRegistry by column and table name, and string literals are converted according to the
 * target field's data type. formsById, fromSources and selectFields are never cleared, so a second
 * translate call on the same instance adds to the first call's entries.
 */
package com.zaldetra.arsys.jdbc.query.translate;

import com.zaldetra.arsys.sql.parser.query.element.Condition;
import com.zaldetra.arsys.sql.parser.query.element.ExpressionItem;
import com.zaldetra.arsys.sql.parser.query.element.OrderItem;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.IQuerySource;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QueryFormField;
import com.zaldetra.arsys.api.QuerySourceForm;
import com.zaldetra.arsys.api.RegularQuery;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SelectionFieldLimit;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.jdbc.fields.FieldUtils;
import com.zaldetra.arsys.jdbc.form.FormRegistry;
import com.zaldetra.arsys.jdbc.logging.DriverLog;
import com.zaldetra.arsys.jdbc.query.ArApiClient;
import com.zaldetra.arsys.jdbc.query.result.QueryState;
import com.zaldetra.arsys.query.result.SelectQuery;
import com.zaldetra.arsys.sql.parser.query.element.FromItem;
import com.zaldetra.arsys.sql.parser.query.element.SelectColumn;
import com.zaldetra.arsys.jdbc.core.DatabaseMetaData;

import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryBuilder
{

    /**
     * Shared logger that traces join setup and records stack traces of unexpected failures in
     * translate.
     */
    private static DriverLog LOG = DriverLog.getInstance(DatabaseMetaData.class);

    /**
     * The same QueryState instance is filled and returned by every translate call on this builder.
     */
    QueryState result = new QueryState();
    SelectQuery sourceQuery;
    /**
     * Collects the from sources, fields, qualifier, sort, group and having parts that the build
     * methods set.
     */
    RegularQuery query = new RegularQuery();
    /**
     * Raw lists from the parsed tree; translate replaces these empty defaults before any build
     * method reads them.
     */
    private List qualifierItems = new java.util.ArrayList();

    private List formItems  = new java.util.ArrayList();

    /**
     * Holds one QuerySourceForm per FROM item, in processing order (base form first, then the
     * others reversed).
     */
    private final List fromSources = new java.util.ArrayList();

    /**
     * Keys are form names exactly as written in the SQL, not resolved names. Insertion order
     * matters because the single-form SELECT * branch takes the first value.
     */
    private final java.util.LinkedHashMap formsById = new java.util.LinkedHashMap();

    private List selectItems = new java.util.ArrayList();

    /**
     * Select columns are appended here, and the list is passed to the query as its from-fields.
     */
    private final List selectFields = new java.util.ArrayList();

    private List sortItems = new java.util.ArrayList();

    private List groupItems = new java.util.ArrayList();

    private List havingItems = new java.util.ArrayList();

    /**
     * Receives the tree's start index and becomes the result offset.
     */
    private int fetchFlags  = 0;

    /**
     * Defaults to no limit; translate replaces it with the tree's max-retrieve value.
     */
    private int rowLimit  = Integer.MAX_VALUE;

    /**
     * Supplies the form-name map, field definitions and locale used during conversion.
     */
    private ArApiClient schema = null;

    public QueryBuilder(ArApiClient schema){
        this.schema = schema;
    }


	/**
	 * Orders the forms as the base form followed by the rest in reverse, so [A, B, C] is processed
	 * as [A, C, B]. Each form that carries a join is linked to the form just before it in that
	 * order. formItems must be non-empty, or get(0) throws.
	 */
	private void buildFromSources() throws java.sql.SQLException {
        QuerySourceForm formInfo = null;
        QuerySourceForm fromInfo = null;
        List forms = new java.util.ArrayList();
        FromItem baseForm = (FromItem)formItems.get(0);
        fromInfo = new QuerySourceForm(resolveFormName(baseForm.getFormName()));
        forms.add(baseForm);
        // This put is overwritten at i = 0 by a new object, but the key keeps its first position
        // in the LinkedHashMap. The map value therefore ends up being the same object that is
        // added to fromSources.
        formsById.put(baseForm.getFormName(), fromInfo);
        for(int k=formItems.size() -1; k >= 1; k--){
            forms.add(formItems.get(k));
        }
        for(int i=0; i < forms.size(); i++)
        {
            FromItem form =  (FromItem)forms.get(i);
            formInfo = new QuerySourceForm(resolveFormName(form.getFormName()));
            formsById.put(form.getFormName(), formInfo);
            if(form.getJoin() != null)
            {
                String joinType = null;
                List joinCond = form.getJoinConditions();
                // Join conditions go through the same postfix folding as the WHERE clause.
                formInfo.setJoinQualifier(buildQualifierTree(joinCond));

                formInfo.setJoinType(form.getJoinType());
                String joinedWith = resolveFormName(((FromItem)forms.get(i - 1)).getFormName());
                // joinedWith gets a fresh QuerySourceForm built from the resolved name, not the
                // object stored in formsById.
                formInfo.setJoinedWith(new QuerySourceForm(joinedWith));
                LOG.logQuery("Form join Info: Form "
                                        + resolveFormName(form.getFormName())
                                        + " joining with Form" + joinedWith);
            }
            // Every form is added, whether or not it has a join.
            fromSources.add(formInfo);
        }
        query.setFromSources(fromSources);
    }

    /**
     * When the client has a form map, the result is whatever the map holds for the name, which is
     * null for an unknown name. When there is no map, the name comes back unchanged.
     */
    private String resolveFormName(String formName){
        String resolvedFormName = formName;
        if(schema.getFormFieldMap() != null){
            resolvedFormName = (String)schema.getFormFieldMap().get(formName);
        }
        return resolvedFormName;
    }

    /**
     * Only the first select item is checked for "*". With several forms, every registry field ID
     * of every form is expanded. Otherwise only columns that report isFieldColumn become fields,
     * and each carries its function ID.
     */
    private void buildSelectFields()  throws java.sql.SQLException {

        // Handles SELECT *
        if(((SelectColumn)selectItems.get(0)).getName() != null
                && ((SelectColumn)selectItems.get(0)).getName().equals("*"))
        {
            // Check if there is any join
            if(formsById.size() > 1)
            {
                // Iterates formsById in insertion order, so expanded columns follow the
                // base-form-first order set by buildFromSources.
                for(String form : (Set<String>)formsById.keySet())
                {
                    Map m = FormRegistry.getInstance().getColumnMap("fieldID", form);
                    // A form with no registry column map contributes no columns, and no error is
                    // raised.
                    if(m != null)
                    {
                        for(String fieldId : (Set<String>)m.keySet())
                        {
                            QueryFormField column = new QueryFormField();
                            column.setSource((IQuerySource) formsById.get(form));
                            column.setFieldId(parseFieldId(fieldId));
                            selectFields.add(column);
                        }
                    }
                }
            }
            else
            {
                Map m = FormRegistry.getInstance().getColumnMap("fieldID", ((FromItem)formItems.get(0)).getFormName());
                if(m != null)
                {
                    for(String fieldId : (Set<String>)m.keySet())
                    {
                        QueryFormField column = new QueryFormField();
                        // With a single form, the first map value is the base form's
                        // QuerySourceForm.
                        column.setSource((QuerySourceForm) formsById.values().toArray()[0]);
                        column.setFieldId(parseFieldId(fieldId));
                        selectFields.add(column);
                    }
                }
            }
        }
        else
        {
            for(SelectColumn it: (List<SelectColumn>)selectItems)
            {
                if(it.isFieldColumn())
                {
                    QueryFormField field = new QueryFormField();
                    field.setSource((IQuerySource) formsById.get(it.getTableName()));
                    field.setFieldId(lookupFieldId(it.getName(), it.getTableName()));
                    field.setFuncId(it.getFunctionId());
                    selectFields.add(field);
                }
            }
        }
        query.setFromFields(selectFields);
    }

    private int parseFieldId(String fieldIdentifier){
        // Keeps only the digits before parsing, so "field_7" gives 7. A key with no digits makes
        // parseInt throw NumberFormatException.
        String formattedIdentifier = fieldIdentifier.replaceAll("[^0-9]", "");
        return Integer.parseInt(formattedIdentifier);
    }

    private void buildQualifier() throws java.sql.SQLException
    {
        // With no WHERE items, no qualifier is set on the query.
        if(qualifierItems == null || qualifierItems.size() == 0)
           return;
        QualifierInfo m = buildQualifierTree(qualifierItems);
        query.setQualifier(m);
    }

    private void buildHaving() throws SQLException
    {
        if(havingItems == null || havingItems.size() == 0)
        {
            return;
        }
        QualifierInfo m = buildQualifierTree(havingItems);
        List list = new java.util.ArrayList();
        // The HAVING tree is wrapped in a one-element list because setHaving takes a list.
        list.add(m);
        query.setHaving(list);
    }

    /**
     * Items arrive in postfix order. Type-0 items are conditions and are pushed. Type-1 items are
     * operators that pop two subtrees and push the combined node. For [c1, c2, op], q1 and q2 are
     * pushed, then popped as right q2 and left q1, and one node is pushed. An empty list throws
     * "Missing condition".
     */
    private QualifierInfo buildQualifierTree(List qualifierItems)
            throws java.sql.SQLException
    {

        if(qualifierItems.size() == 0)
        {
            throw new java.sql.SQLException("Missing condition");
        }
        QualifierInfo qualifierInfo = null;
        java.util.Stack qualifiers = new java.util.Stack();

        for(int i = 0; i < qualifierItems.size(); i++)
        {
            Condition c = (Condition)qualifierItems.get(i);
            if(c.getItemType() == 0)
            {
                // A type-0 item with operation 3 and no column is unary. It consumes the following
                // item and wraps that item as its single left operand.
                if(c.getOperation() == 3 && c.getColumn() == null)
                {
                    if(qualifierItems.size() > (i + 1))
                    {
                        i++;
                        QualifierInfo qu = buildCondition((Condition)qualifierItems.get(i));
                        qualifierInfo = new QualifierInfo(3, qu, null);
                        qualifiers.push(qualifierInfo);
                        continue;
                    }
                } else
                {
                    qualifiers.push(buildCondition((Condition)qualifierItems.get(i)));
                    continue;
                }
            } else
            if(c.getItemType() == 1)
            {
                // The right operand is popped first because it was pushed last. Fewer than two
                // entries throws EmptyStackException, which translate reports as its generic
                // error.
                QualifierInfo rightOp = (QualifierInfo)qualifiers.pop();
                QualifierInfo leftOp = (QualifierInfo)qualifiers.pop();
                qualifierInfo = new QualifierInfo();
                qualifierInfo.setLeftOperand(leftOp);
                qualifierInfo.setRightOperand(rightOp);
                qualifierInfo.setOperation(c.getOperation());
                qualifiers.push(qualifierInfo);
            }
        }

        // Only the top of the stack is returned.
        return (QualifierInfo)qualifiers.pop();
    }

    /**
     * The left operand is built from the condition's column using its field ID and data type. The
     * right operand depends on the value-type string. If the value type matches none of the
     * branches, the right operand stays null.
     */
    private QualifierInfo buildCondition(Condition l) throws java.sql.SQLException
    {
        int operation = l.getOperation();
        SelectColumn column = l.getColumn();
        if(column == null)
        {
            throw new java.sql.SQLException("Field name or value not detected in where condition");
        }
        int fieldId = 0;
        SelectColumn qualifierColumn = null;
        ArithmeticOrRelationalOperand leftOperand = null;
        ArithmeticOrRelationalOperand rightOperand = null;
        Field f = null;
        String columnValue = column.getValueType();
        f = null;
        rightOperand = null;
        fieldId = lookupFieldId(column.getName(), column.getTableName());
        f = null;
        // Falls back to CHAR when the form has no definition for the field, which makes
        // buildOperand treat the field as a plain form field.
        int dataType = DataType.CHAR.toInt();
        f = lookupField(column.getTableName(), fieldId);
        if(f != null)
            dataType = f.getDataType();
        leftOperand = buildOperand(dataType, column, fieldId);
        if(columnValue.equalsIgnoreCase("FIELD_LITERAL"))
        {
            // FIELD_LITERAL compares two columns, so the right side is resolved exactly like the
            // left.
            SelectColumn rightColumn = l.getRightColumn();
            int rFieldId = lookupFieldId(rightColumn.getName(), rightColumn.getTableName());
            int rDataType = DataType.CHAR.toInt();
            Field rf = lookupField(rightColumn.getTableName(), rFieldId);
            if(rf != null)
                rDataType = rf.getDataType();
            rightOperand = buildOperand(rDataType, rightColumn, rFieldId);
        } else
        if(columnValue.equalsIgnoreCase("INTEGER_LITERAL"))
        {
            String arithValue = column.getValue().toString();
            // parseInt throws for values outside int range. translate turns that into its generic
            // error.
            Value value = new Value(Integer.parseInt(arithValue));
            rightOperand = new ArithmeticOrRelationalOperand(value);
        } else
        if(columnValue.equalsIgnoreCase("STRING_LITERAL"))
        {
            String strValue = column.getValue().toString();
            try
            {
                // Decodes %xx escapes as UTF-16 bytes and turns '+' into a space. UTF-16 is a
                // charset every Java platform supports, so the empty catch only satisfies the
                // checked exception.
                strValue = URLDecoder.decode(strValue, "UTF-16");
            }
            catch(java.io.UnsupportedEncodingException unsupportedencodingexception) { }
            // Passes the left field so the literal is converted to that field's type.
            Value value = buildValue(f, column.getTableName(), strValue);
            rightOperand = new ArithmeticOrRelationalOperand(value);
        } else
        if(columnValue.equalsIgnoreCase("FLOAT_LITERAL"))
        {
            String arithValue = column.getValue().toString();
            Value value = new Value(Double.parseDouble(arithValue));
            rightOperand = new ArithmeticOrRelationalOperand(value);
        } else
        if(columnValue.equalsIgnoreCase("NULL"))
        {
            // A NULL literal becomes a keyword value typed NULL.
            Value value = new Value(Keyword.AR_KEYWORD_NO, DataType.NULL);
            rightOperand = new ArithmeticOrRelationalOperand(value);
        }
        // The condition's operation code is passed through unchanged.
        RelationalOperationInfo operationInfo = new RelationalOperationInfo(operation, leftOperand, rightOperand);
        return new QualifierInfo(operationInfo);
    }

    /**
     * Currency fields become a currency-part operand with operand type 6, and the part is taken
     * from the column-name suffix. For example, "Cost_USD" gives part 4 with code "USD". All other
     * types become a form-field operand that carries the function ID.
     */
    private ArithmeticOrRelationalOperand buildOperand(int dataType, SelectColumn column, int fieldId) throws java.sql.SQLException
    {
        ArithmeticOrRelationalOperand operand = null;
        OperandType optype = null;
        if(dataType == DataType.CURRENCY.toInt())
        {
            // The part type is read from the sanitized name, while the code at the next step comes
            // from the raw name after its last underscore.
            int partType = parseCurrencyPart(FieldUtils.sanitizeIdentifier(column.getName()));
            String code = null;
            if(partType == 4)
                code = column.getName().substring(column.getName().lastIndexOf("_") + 1, column.getName().length());
            CurrencyPartInfo cInfo = new CurrencyPartInfo(fieldId, partType, code);
            optype = OperandType.getOperandType(6);
            operand = new ArithmeticOrRelationalOperand(optype, cInfo);
        } else
        {
            int functionId = column.getFunctionId();
            QueryFormField st1Col = new QueryFormField();
            st1Col.setSource((IQuerySource) formsById.get(column.getTableName()));
            st1Col.setFieldId(fieldId);
            st1Col.setFuncId(functionId);
            operand = new ArithmeticOrRelationalOperand(st1Col);
        }
        return operand;
    }

    /**
     * Looks only at the segment after the last underscore. "Price_Date" gives 3, "_Type" gives 2,
     * "_Value" gives 1, and any other suffix gives 4. A name with no underscore, or one ending in
     * an underscore (split drops trailing empties), throws.
     */
    private int parseCurrencyPart(String fieldName)
            throws java.sql.SQLException
    {
        if(fieldName == null)
        {
            throw new java.sql.SQLException("fieldName cannot be null");
        }
        String params[] = fieldName.split("_");
        int pos = params.length - 1;
        int partType = 0;
        if(params.length <= 1 || params[pos] == null || params[pos].length() == 0)
            throw new java.sql.SQLException(fieldName + " is not a valid field for Currency ");
        if(params[pos].equals("Date"))
            partType = 3;
        else
        if(params[pos].equals("Type"))
            partType = 2;
        else
        if(params[pos].equals("Value"))
            partType = 1;
        else
            partType = 4;
        return partType;
    }

    /**
     * Starts from the string as a CHAR value and replaces it only for TIME, TIME_OF_DAY, DATE and
     * ENUM fields. When f is null the type stays CHAR.
     */
    private Value buildValue(Field f, String formName, String strValue)
            throws java.sql.SQLException
    {
        Value value = new Value(strValue, DataType.CHAR);
        int dataType = DataType.CHAR.toInt();
        if(f != null)
            dataType = f.getDataType();
        if(dataType == DataType.TIME.toInt())
            try
            {
                // Parses in the JVM's default time zone and keeps epoch seconds as an int. With
                // zone UTC, "01/01/1970 12:00:00 AM" gives 0.
                java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                java.util.Date date = simpleDateFormat.parse(strValue);
                long time = date.getTime();
                int timeStamp = (int)(time / 1000L);
                value = new Value(Integer.valueOf(timeStamp), DataType.INTEGER);
            }
            catch(java.text.ParseException pe)
            {
                throw new java.sql.SQLException("Invalid format '" + strValue + "'. Expected date/time format is: MM/dd/yyyy hh:mm:ss AM/PM");
            }
        else
        if(dataType == DataType.TIME_OF_DAY.toInt())
            try
            {
                java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("hh:mm:ss a");
                java.util.Date date = simpleDateFormat.parse(strValue);
                // Subtracting the parse of midnight, made with the same formatter, leaves seconds
                // since midnight and cancels the zone offset. For example, "01:30:00 PM" gives
                // 48600.
                java.util.Date date1 = simpleDateFormat.parse("12:00:00 AM");
                long time = date.getTime();
                long time1 = date1.getTime();
                long seconds = (time - time1) / 1000L;
                value = new Value(Integer.valueOf((int)seconds), DataType.INTEGER);
            }
            catch(java.text.ParseException pe)
            {
                throw new java.sql.SQLException("Invalid format for '" + strValue + "'. Expected time format is: hh:mm:ss AM/PM");
            }
        else
        if(dataType == DataType.DATE.toInt())
            try
            {
                // The date is converted to a Julian date with pattern MM/dd/yyyy, and a parse
                // failure arrives as ARException.
                DateInfo dateInfo = new DateInfo(DateInfo.dateToJulianDate("MM/dd/yyyy", strValue));
                value = new Value(dateInfo, DataType.DATE);
            }
            catch(ARException ae)
            {
                throw new java.sql.SQLException("Invalid format '" + strValue + "'. Expected date format is: MM/dd/yyyy");
            }
        else
        if(dataType == DataType.ENUM.toInt())
        {
            // Numeric text is kept as the string itself, typed ENUM.
            if(FieldUtils.isNumeric((Object) strValue))
            {
                value = new Value(strValue, DataType.ENUM);
            } else
            {
                boolean enumFound = false;
                // f is non-null here because the ENUM type can only come from f. Names are
                // compared exactly, and the loop does not stop, so the last matching item wins.
                SelectionFieldLimit limit = (SelectionFieldLimit)f.getFieldLimit();
                for(EnumItem item : (List<EnumItem>)limit.getValues())
                {
                    if(item.getEnumItemName().equals(strValue))
                    {
                        value = new Value(Integer.valueOf(item.getEnumItemNumber()), DataType.ENUM);
                        enumFound = true;
                    }
                }

                // When a locale is set, alias names are checked as well, and an alias match
                // overrides a name match.
                if(schema.getLocale2() != null)
                {
                    try
                    {
                        String resp = FieldUtils.getEnumAliasString(f, formName, schema, null, new Integer(230));
                        if(resp != null)
                        {
                            // Backslash-separated number/name pairs
                            String sresp[] = resp.split("\\\\");
                            // Pairs sit at indices (n-1, n) starting from n = 2, and index 0 is
                            // skipped. For "x\1\Open\2\Closed", "Closed" yields the value "2",
                            // kept as a string.
                            for(int n = 2; n < sresp.length; n += 2)
                            {
                                if(sresp[n].equals(strValue))
                                {
                                    value = new Value(sresp[n - 1], DataType.ENUM);
                                    enumFound = true;
                                    break;
                                }
                            }

                        }
                    }
                    catch(ARException e)
                    {
                        throw new java.sql.SQLException(e);
                    }
                }

                // A name with no match becomes -1, typed ENUM.
                if(!enumFound)
                    value = new Value(Integer.valueOf(-1), DataType.ENUM);
            }
        }
        return value;
    }

    /**
     * May return null, and callers then default the data type to CHAR.
     */
    private com.zaldetra.arsys.api.Field lookupField(String formName, int fieldId) throws java.sql.SQLException{
        return schema.getField(formName, fieldId);
    }
    /**
     * Builds one SortInfo per ORDER BY item, in the given order, from the field ID, the source
     * form and the sort order.
     */
    private void buildSortBy()  throws java.sql.SQLException
    {
        if(sortItems == null || sortItems.size() == 0)
        {
            return;
        }
        List orderBy = new java.util.ArrayList();
        int fieldId = 0;

        for(OrderItem ol : (List<OrderItem>)sortItems)
        {
            SelectColumn c = ol.getColumn();
            orderBy.add(new SortInfo(lookupFieldId(c.getName(), c.getTableName()), (IQuerySource) formsById
                    .get(c.getTableName()), ol.getSortOrder()));
        }
        query.setSortBy(orderBy);
    }
	
    private void buildGroupBy() throws java.sql.SQLException
    {
        if(groupItems == null || groupItems.size() == 0)
            return;
        List groupFields = new java.util.ArrayList();
        if(selectFields.size() > 1 && (groupItems == null || groupItems.size() == 0))
            throw new java.sql.SQLException("Query is invalid because a field in the select list is not contained in the GROUP BY clause");
        for(ExpressionItem item : (List<ExpressionItem>)groupItems)
        {
            // Numeric entries are skipped, so they add no group field.
            if(FieldUtils.isNumeric((Object) item.getColumnName()))
                continue;
            QueryFormField field = new QueryFormField();
            field.setFieldId(lookupFieldId(item.getColumnName(), item.getTableName()));
            field.setSource((IQuerySource) formsById.get(item.getTableName()));
            groupFields.add(field);
        }

        query.setGroupBy(groupFields);
    }
    /**
     * The registry returns the ID as a string. A null or non-numeric result makes parseInt throw,
     * which translate reports as its generic error.
     */
    private int lookupFieldId(String columnName, String tableName) throws java.sql.SQLException
    {
        String field = (String)FormRegistry.getInstance().getField(columnName, tableName);
        return Integer.parseInt(field);
    }

    public QueryState translate(SelectQuery ast) throws java.sql.SQLException {

        try
        {
            formItems = ast.getFormList();
            qualifierItems = ast.getWhereCondList();
            selectItems = ast.getFieldList();
            sortItems = ast.getOrderByList();
            groupItems = ast.getGroupByList();
            havingItems = ast.getHavingCondList();
            fetchFlags = ast.getStartIndex();
            rowLimit = ast.getMaxRetrieve();
            // From sources must be built first, because the later steps look up forms in
            // formsById.
            buildFromSources();
            buildSelectFields();
            buildQualifier();
            buildSortBy();
            buildGroupBy();
            buildHaving();
            result.setOffset(fetchFlags);
            result.setMaxRows(rowLimit);
            result.setQuery(query);
            result.setSource(ast);
            return result;

        }
        catch(Exception e)
        {
            // SQLExceptions from the builders pass through unchanged. Any other exception is
            // logged with its stack trace and replaced by a generic SQLException with no cause
            // attached.
            if(e instanceof java.sql.SQLException){
                throw (java.sql.SQLException) e;
            }
            java.io.StringWriter sw = new java.io.StringWriter();
            java.io.PrintWriter pw = new java.io.PrintWriter(sw);
            e.printStackTrace(pw);
            LOG.logQuery(sw.toString());

            throw new java.sql.SQLException("Error while executing query. Please enable logs to get more information");

        }
    }
}
