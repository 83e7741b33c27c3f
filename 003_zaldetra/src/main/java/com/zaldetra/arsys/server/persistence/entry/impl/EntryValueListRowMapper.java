/*
 * Turns each row of a JDBC result set into an EntryValueList that holds one value per operand of
 * the selection list, where the operand at position i reads result column i + 1. Field operands
 * are read through the decipherer by column alias and then decrypted. Currency operands use the
 * currency decipher. Every other operand is read by position and then converted by its function
 * code or by the source type of its alias: epoch seconds become Dates, integers become DateInfo or
 * Time, and enum numbers become names. While mapping row 0, the mapper also reads a match-count
 * column into numMatches, which callers read through getNumMatches once mapping is done. Several
 * protected hooks return null or do nothing, so subclasses can supply alias resolution, case-value
 * replacement and a per-field query source and table.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryValueListImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldAliasOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.RowMapper;

/**
 * Spring RowMapper that keeps numMatches as state between rows, so an instance reports the count
 * from the last result set whose row 0 it mapped.
 */
public class EntryValueListRowMapper
        implements RowMapper<EntryValueList>
{
    /**
     * Only the public constructor sets this, so subclasses built through the protected constructor
     * must override both getField methods, because those methods dereference it.
     */
    private Form form;
    private SQLHelper sqlHelper;
    /**
     * Passed with table to the decipherer on every field read, and setCurrentQuerySourceAndTable
     * may reassign it before each read.
     */
    protected NamedQuerySource querySource;
    protected Table table;
    /**
     * Its order fixes the column mapping: the operand at index i is read from result column i + 1,
     * or from alias select$(i + 1) for fields.
     */
    private final List<ArithmeticOrRelationalOperand> selectionList;
    /**
     * Shared by all rows and all operands unless getDecipherer is overridden to pick one per
     * field.
     */
    protected final ValueDecipherer decipherer;
    // number of matches, read from the first row
    private Value numMatches;

    /**
     * For subclasses that supply their own column map: leaves form, querySource and table unset
     * for the subclass to handle.
     */
    protected EntryValueListRowMapper(SQLHelper sqlHelper, List<ArithmeticOrRelationalOperand> selectionList,
            Map<String, Column> columns)
    {
        this.selectionList = selectionList;
        this.decipherer = new ValueDecipherer(sqlHelper, columns);
        this.sqlHelper = sqlHelper;
    }

    /**
     * Derives the query source and main data table from the form and starts the decipherer with an
     * empty column map.
     */
    public EntryValueListRowMapper(SQLHelper sqlHelper, Form form, List<ArithmeticOrRelationalOperand> selectionList)
    {
        this.form = form;
        this.querySource = new FormQuerySource(form);
        this.table = MainDataTableSQLConvertor.convertToTable(form.getId());
        this.selectionList = selectionList;

        // View forms need a decipherer of their own type, and every other form gets the plain one.
        if (form instanceof ViewForm)
        {
            this.decipherer = new ViewFormValueDecipherer(sqlHelper, new HashMap<>(0));
        }
        else
        {
            this.decipherer = new ValueDecipherer(sqlHelper, new HashMap<>(0));
        }
        this.sqlHelper = sqlHelper;
    }

    /**
     * Stays null until row 0 has been mapped, and also when reading the count column failed.
     */
    public Value getNumMatches()
    {
        return numMatches;
    }

    @Override
    public EntryValueList mapRow(ResultSet rs, int rowNum)
            throws SQLException
    {

        // Spring numbers rows from 0, so the count column is read once per result set, with the
        // first row.
        if (rowNum == 0)
        {
            getNumMatches(rs);
        }

        EntryValueList entryValueList = new EntryValueListImpl();
        Value value;
        // Advances once per operand, including operands that yield an empty value, so later
        // operands stay aligned with their columns.
        int currentIndex = 0;
        ArithmeticOrRelationalOperand selectOperand;
        ResultSetMetaData metadata = rs.getMetaData();
        CallContext ctx = ThreadLocalStorage.getCallContext();

        // With no call context bound to the thread, no columns are read and an empty list is
        // returned.
        if (ctx != null)
        {
            ctx.getLocalizationInfo().getLocale();

            for (final Iterator iterator = selectionList.iterator(); iterator.hasNext();)
            {
                selectOperand = (ArithmeticOrRelationalOperand) iterator.next();

                // Reset on each pass so a value from the previous operand cannot carry over.
                value = null;
                if (selectOperand instanceof FieldOperand)
                {
                    value = getFieldValue(((FieldOperand) selectOperand).getFieldLocator(), rs, currentIndex);
                }
                else if (selectOperand instanceof CurrencyFieldOperand)
                {
                    value = getCurrencyValue((CurrencyFieldOperand) selectOperand, rs, currentIndex);
                }
                else
                {
                    // Read by position, and never null, because getValue substitutes an empty
                    // ValueImpl.
                    value = getValue(selectOperand, rs, metadata, currentIndex);

                    FunctionOperand operand = null;
                    if (selectOperand instanceof FunctionOperand)
                    {
                        operand = (FunctionOperand) selectOperand;
                    }
                    else if (selectOperand instanceof FieldAliasOperand)
                    {
                        // The base hook returns null, so aliases change nothing here unless a
                        // subclass maps them to a SQL operand.
                        Operand fieldAliasOperand = getFunctionOrCaseOperandForFieldAlias(selectOperand);
                        if (fieldAliasOperand != null)
                        {
                            // Maps the SQL function back to a FunctionCode and wraps it with an
                            // empty parameter list, so for an alias the Upper/Lower branch below
                            // finds no parameter and keeps the value as read.
                            if (fieldAliasOperand instanceof com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperand)
                            {
                                FunctionCode code = sqlHelper.getSqlBuilderFactory()
                                        .getFunctionOperandFactory().getFunctionCode(
                                                (com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperand) fieldAliasOperand);
                                if (code != null)
                                {
                                    operand = new FunctionOperandImpl(code, Collections.<ArithmeticOrRelationalOperand> emptyList());
                                }
                            }
                            // case operands selected as a field alias return time values as epoch seconds
                            else if (fieldAliasOperand instanceof com.zaldetra.arsys.server.persistence.sql.criteria.operand.CaseOperand)
                            {
                                // Only a non-null value whose alias source type is TIME is
                                // converted: the number read is treated as epoch seconds and
                                // becomes a Date.
                                if (value != null && value.getDataType() != DataType.NULL && fieldAliasOperand.getSourceDataType() != null
                                        && fieldAliasOperand.getSourceDataType() == DataType.TIME)
                                {
                                    Date dateTime = DateTimeUtil.unixEpochToDate(value.getLongValue());
                                    value = new ValueImpl(dateTime);
                                }
                            }
                            else if (fieldAliasOperand instanceof ColumnOperand)
                            {
                                // The checks run in a fixed order: encrypted-field decryption
                                // first, then data at rest, then the source-type conversions. At
                                // most one of them applies to any value.
                                if (((ColumnOperand) fieldAliasOperand).isDecryptDataForEncryptedFieldString())
                                {
                                    if (value != null && value.getValue() != null)
                                    {
                                        try
                                        {
                                            if (EncryptionUtil.shouldDecryptEncyptedFieldValue(value))
                                            {
                                                // The value object is passed in and then kept, with
                                                // no new value assigned from this call.
                                                EncryptionUtil.decryptDataForEncryptedFieldString(value);
                                            }
                                        }
                                        catch (ARException e)
                                        {
                                            // Wrapped so the checked ARException can leave mapRow,
                                            // whose signature allows only SQLException.
                                            throw new SQLException(e);
                                        }
                                    }
                                }
                                else if (((ColumnOperand) fieldAliasOperand).isEncryptDataAtRest())
                                {
                                    if (value != null && value.getValue() != null)
                                    {
                                        try
                                        {
                                            EncryptionUtil.decryptDataAtRest(value);
                                        }
                                        catch (ARException e)
                                        {
                                            throw new SQLException(e);
                                        }
                                    }
                                }
                                else if (value != null && value.getDataType() != DataType.NULL && fieldAliasOperand.getSourceDataType() != null
                                        && fieldAliasOperand.getSourceDataType() == DataType.TIME)
                                {
                                    Date dateTime = DateTimeUtil.unixEpochToDate(value.getLongValue());
                                    value = new ValueImpl(dateTime);
                                }
                                else if (value != null && value.getDataType() != DataType.NULL && fieldAliasOperand.getSourceDataType() != null
                                        && fieldAliasOperand.getSourceDataType() == DataType.DATE)
                                {
                                    // A DATE source turns the integer read into a DateInfo.
                                    DateInfo dateInfo = new DateInfo(value.getIntValue());
                                    value = new ValueImpl(dateInfo);
                                }
                                else if (value != null && value.getDataType() != DataType.NULL && fieldAliasOperand.getSourceDataType() != null
                                        && fieldAliasOperand.getSourceDataType() == DataType.TIME_OF_DAY)
                                {
                                    // A TIME_OF_DAY source wraps the long read in a Time.
                                    Time time = new Time(value.getLongValue());
                                    value = new ValueImpl(time);
                                }
                                else if (value != null && value.getDataType() != DataType.NULL && fieldAliasOperand.getSourceDataType() != null
                                        && fieldAliasOperand.getSourceDataType() == DataType.ENUM)
                                {
                                    // ENUM only relabels the type, and the numeric payload stays
                                    // as read.
                                    value.setDataType(DataType.ENUM);
                                }
                            }
                        }
                    }
                    else if (selectOperand instanceof com.zaldetra.arsys.domain.qual.CaseOperand)
                    {

                        // The base hook returns null, so the value read is kept. A subclass result
                        // replaces it only when that result is non-null and not of type NULL.
                        if (value != null && value.getDataType() != DataType.NULL)
                        {
                            Value massagedValue = getMassagedValueForCaseOperand(selectOperand, currentIndex, value);
                            if (massagedValue != null && massagedValue.getDataType() != DataType.NULL)
                            {
                                value = massagedValue;
                            }
                        }
                    }
                    // Set either by a direct function operand or by an alias that resolves to a
                    // known function code. The branches form one else-if chain, so only the first
                    // match applies, and Date is tested twice: first for TIME values, then for
                    // numeric ones.
                    if (operand != null)
                    {
                        if (operand.getFunctionCode() == FunctionCode.Time && value != null && value.getDataType() != DataType.NULL)
                        {

                            TimeZone timezone = DateTimeUtil.getNormalizedTimeZone();

                            // Numbers are taken as seconds and scaled to milliseconds before
                            // formatting, so 3600 becomes 3600000.
                            if (value.getDataType() == DataType.INTEGER || value.getDataType() == DataType.DECIMAL)
                            {
                                value = new ValueImpl(value.getIntValue() * 1000);
                            }

                            // Uses the JVM default locale and the normalized time zone, and the
                            // result is returned as CHAR text.
                            String output = DateTimeUtil.formatTimeOfDay(value, Locale.getDefault(), timezone);
                            value = new ValueImpl(output, DataType.CHAR);
                        }
                        else if (operand.getFunctionCode() == FunctionCode.Date && value != null && value.getDataType() != DataType.NULL
                                && value.getDataType() == DataType.TIME)
                        {
                            // Uses the JVM default zone. Calendar months start at 0, hence the +
                            // 1, so January (0) becomes month 1.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime((Date) value.getValue());
                            DateInfo di = new DateInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                                    calendar.get(Calendar.DAY_OF_MONTH));
                            value = new ValueImpl(di);
                        }
                        else if (operand.getFunctionCode() == FunctionCode.DBCount && value != null)
                        {
                            // The text is parsed as a double and truncated to int, so "42.0" gives
                            // 42 and "12.9" gives 12. A null string stays null, typed INTEGER.
                            String stringValue = value.toString();
                            if (stringValue == null)
                            {
                                value = new ValueImpl(stringValue, DataType.INTEGER);
                            }
                            else
                            {
                                // Non-numeric text makes parseDouble throw NumberFormatException,
                                // which is not caught here.
                                double doubleVal = Double.parseDouble(stringValue);
                                value = new ValueImpl(Integer.valueOf((int) doubleVal), DataType.INTEGER);
                            }
                        }
                        else if (operand.getFunctionCode() == FunctionCode.Date && value != null && value.getDataType() != DataType.NULL
                                && ((value.getDataType() == DataType.INTEGER) || (value.getDataType() == DataType.DECIMAL)))
                        {
                            value = new ValueImpl(new DateInfo(value.getIntValue()));
                        }
                        else if (operand.getFunctionCode() == FunctionCode.Currentdate && value != null && value.getValue() != null
                                && value.getDataType() != DataType.NULL)
                        {
                            // Epoch seconds times 1000L give milliseconds, so 86400 becomes
                            // 1970-01-02T00:00Z.
                            value = new ValueImpl(new Date(value.getLongValue() * 1000L));
                        }
                        else if (operand.getFunctionCode() == FunctionCode.Dateadd && value != null && value.getValue() != null
                                && value.getDataType() != DataType.NULL)
                        {
                            // Built in GMT from epoch seconds, then moved back by the user's
                            // offset through getDateForTZ.
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            calendar.setTime(new Date(value.getLongValue() * 1000L));
                            getDateForTZ(calendar);
                            value = new ValueImpl(calendar.getTime());
                        }
                        else if (operand.getFunctionCode() == FunctionCode.FirstDayOf && value != null && value.getDataType() != DataType.NULL)
                        {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            calendar.setTime(new Date(value.getLongValue() * 1000L));
                            // Truncates to midnight GMT before the zone shift. For a user at
                            // UTC+2, midnight GMT becomes 22:00 GMT of the day before, which is
                            // local midnight.
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            getDateForTZ(calendar);
                            value = new ValueImpl(calendar.getTime());
                        }
                        else if ((operand.getFunctionCode() == FunctionCode.Upper || operand.getFunctionCode() == FunctionCode.Lower)
                                && value != null && value.getDataType() != DataType.NULL && value.getDataType() == DataType.CHAR)
                        {
                            // Applies only to CHAR values whose first parameter is a selection
                            // field: the text is parsed as an enum number and replaced by that
                            // enum's name in upper or lower case.
                            List<ArithmeticOrRelationalOperand> aorOperands = operand.getParameterList();
                            if (CollectionUtils.isNotEmpty(aorOperands))
                            {
                                ArithmeticOrRelationalOperand aorOperand = aorOperands.get(0);
                                if (aorOperand != null && aorOperand instanceof FieldOperand)
                                {
                                    // Called before getField so that a subclass can point the
                                    // lookup at the form that owns this locator.
                                    setCurrentQuerySourceAndTable(((FieldOperand) aorOperand).getFieldLocator());
                                    Field field = getField(((FieldOperand) aorOperand).getFieldLocator());
                                    if (field != null && field instanceof SelectionField)
                                    {
                                        String selectFieldvalue = getSelectionFieldValue((SelectionField) field, value);
                                        // A null or empty enum name leaves the value as read.
                                        if (selectFieldvalue != null && StringUtils.isNotEmpty(selectFieldvalue))
                                        {
                                            switch (operand.getFunctionCode())
                                            {
                                            case Upper:
                                                value = new ValueImpl(selectFieldvalue.toUpperCase(), DataType.CHAR);
                                                break;
                                            case Lower:
                                                value = new ValueImpl(selectFieldvalue.toLowerCase(), DataType.CHAR);
                                                break;
                                            default:
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else if (operand.getFunctionCode() == FunctionCode.ARDIRECTDBFUNCTION && value != null)
                        {
                            // Shifts TIME and then DATE values from the user's zone to the JVM
                            // default zone through getDateForTZForCustomDBFunctions, and both
                            // results become Date values.
                            if (value.getDataType() == DataType.TIME)
                            {
                                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                calendar.setTime(new Date(value.getTimestampValue() * 1000L));
                                getDateForTZForCustomDBFunctions(calendar);
                                value = new ValueImpl(calendar.getTime());
                            }

                            if (value.getDataType() == DataType.DATE)
                            {
                                // The DateInfo's calendar supplies the instant, which is then
                                // copied into a GMT calendar so the shift works on a fresh object.
                                DateInfo di = (DateInfo) value.getValue();
                                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                calendar.setTime(di.getCalendar().getTime());
                                getDateForTZForCustomDBFunctions(calendar);
                                value = new ValueImpl(calendar.getTime());
                            }
                        }
                        else if ((operand.getFunctionCode() == FunctionCode.DBMax || operand.getFunctionCode() == FunctionCode.DBMin
                                || operand.getFunctionCode() == FunctionCode.Max || operand.getFunctionCode() == FunctionCode.Min) && value != null
                                && value.getDataType() != DataType.NULL)
                        {

                            // The choice depends on the operand's declared type, not on the type
                            // of the value read. TIME converts only numeric values, while DATE and
                            // TIME_OF_DAY convert whatever was read.
                            if (selectOperand.getDataType() == DataType.TIME)
                            {
                                if (value.getDataType() == DataType.INTEGER || value.getDataType() == DataType.DECIMAL)
                                {
                                    Date dateTime = DateTimeUtil.unixEpochToDate(value.getLongValue());
                                    value = new ValueImpl(dateTime);
                                }
                            }
                            else if (selectOperand.getDataType() == DataType.DATE)
                            {
                                DateInfo dateInfo = new DateInfo(value.getIntValue());
                                value = new ValueImpl(dateInfo);
                            }
                            else if (selectOperand.getDataType() == DataType.TIME_OF_DAY)
                            {
                                Time time = new Time(value.getLongValue());
                                value = new ValueImpl(time);
                            }
                        }

                    }

                }

                // Keyed by the operand itself, so callers look values up with the same operand
                // objects they selected.
                entryValueList.set(selectOperand, value);
                currentIndex++;
            }
        }

        return entryValueList;
    }

    /**
     * True only when the reference is non-null, the type is not NULL and the payload is non-null.
     */
    private static boolean isNotNull(Value value)
    {
        if ((value != null) && (value.getDataType() != DataType.NULL) && (value.getValue() != null))
        {
            return true;
        }
        return false;
    }

    /**
     * Hook for case operands. Returning null, as here, tells mapRow to keep the value it read.
     */
    protected Value getMassagedValueForCaseOperand(ArithmeticOrRelationalOperand selectOperand, int currentIndex, Value value)
    {
        return null;
    }

    /**
     * Non-numeric text falls back to 0, so "abc" asks the field for the name of enum 0.
     */
    protected String getSelectionFieldValue(SelectionField field, Value value)
    {

        int intvalue = 0;
        try
        {
            // The value's text form is parsed, so "3" selects enum 3, while "3.0" fails and falls
            // back to 0.
            intvalue = Integer.parseInt(value.toString());
        }
        catch (NumberFormatException e)
        { /* ignore it*/
        }

        return field.getEnumName(intvalue);
    }

    /**
     * Subtracts the user's offset, taken at the instant when DST handling is on and the raw offset
     * otherwise. A user at -05:00 (raw offset -18000000) gets 5 hours added, so midnight GMT
     * becomes 05:00 GMT, which is local midnight.
     */
    private void getDateForTZ(Calendar calendar)
    {

        CallContext context = ThreadLocalStorage.getCallContext();
        if (context != null)
        {
            TimeZone timeZone = context.getLocalizationInfo().getTimezone();

            if (timeZone != null)
            {
                int offset = 0;
                if (context.getHandleDST())
                {
                    offset = timeZone.getOffset(calendar.getTime().getTime());
                }
                else
                {
                    offset = timeZone.getRawOffset();
                }
                // A negated add moves the GMT wall-clock time onto the same wall-clock time in the
                // user's zone.
                calendar.add(Calendar.MILLISECOND, -offset);
            }
        }
    }

    /**
     * Moves the instant by the JVM default offset minus the user's offset, with both taken
     * DST-aware at that instant.
     */
    private void getDateForTZForCustomDBFunctions(Calendar calendar)
    {

        CallContext context = ThreadLocalStorage.getCallContext();
        if (context != null)
        {
            TimeZone timeZone = context.getLocalizationInfo().getTimezone();

            if (timeZone != null)
            {

                int offset = timeZone.getOffset(calendar.getTime().getTime());
                int offset2 = TimeZone.getDefault().getOffset(calendar.getTime().getTime());
                // For example, a JVM at UTC (0) and a user at UTC+1 (3600000) give -3600000, which
                // moves the time back one hour.
                int actualOffset = offset2 - offset;
                calendar.add(Calendar.MILLISECOND, actualOffset);
            }
        }
    }

    private Value getCurrencyValue(CurrencyFieldOperand selectOperand, ResultSet rs, int columnIndex)
            throws SQLException
    {
        // JDBC columns start at 1, so the zero-based index is shifted here.
        Value value = decipherer.decipherCurrencyValue(selectOperand, rs, columnIndex + 1);

        // Callers always get a Value: a missing result becomes an empty ValueImpl.
        if (value == null)
        {
            value = new ValueImpl();
        }

        return value;
    }

    private Value getValue(ArithmeticOrRelationalOperand selectOperand, ResultSet rs, ResultSetMetaData metadata,
            int columnIndex)
            throws SQLException
    {
        // Reads by position with the supplied metadata and the same 1-based shift as the currency
        // read.
        Value value = decipherer.decipherValue(rs, metadata, columnIndex + 1);

        if (value == null)
        {
            value = new ValueImpl();
        }

        return value;
    }

    private Value getFieldValue(QueryFieldLocator fieldLocator, ResultSet rs, int columnIndex)
            throws SQLException
    {

        setCurrentQuerySourceAndTable(fieldLocator);

        Field field = getField(fieldLocator);
        Value value;
        // Unknown fields and DISPLAY-only fields read no column and yield an empty value.
        if (field != null && field.getFieldOption() != Field.FieldOption.DISPLAY)
        {
            // Looked up by alias, not by position, using the current querySource and table.
            value = getDecipherer(field).decipherValue(field, rs, querySource, table, getColumnAlias(columnIndex));
            if (value == null)
            {
                value = new ValueImpl();
            }
            else
            {
                try
                {
                    // Data-at-rest decryption runs before encrypted-field decryption, and both
                    // receive the same value.
                    EncryptionUtil.decryptDataAtRest(field, value);
                    EncryptionUtil.decryptDataForEncryptedFieldString(field, value);
                }
                catch (ARException e)
                {
                    throw new SQLException(e);
                }
            }
        }
        else
        {
            value = new ValueImpl();
        }

        return value;
    }

    /**
     * Hook that resolves an alias to its SQL operand. Returning null disables every alias
     * conversion in mapRow.
     */
    protected Operand getFunctionOrCaseOperandForFieldAlias(ArithmeticOrRelationalOperand selectOperand)
    {
        return null;
    }

    protected String getColumnAlias(int columnIndex)
    {
        // Index 0 gives "select$1", so the field's column is found by this label rather than by
        // position.
        return "select$" + (columnIndex + 1);
    }

    /**
     * No-op here, so field reads use the query source and table set at construction.
     */
    protected void setCurrentQuerySourceAndTable(QueryFieldLocator fieldLocator)
    {
    }

    /**
     * Hook that lets subclasses choose a decipherer per field, and the base class returns the
     * shared one for every field.
     */
    protected ValueDecipherer getDecipherer(Field field)
    {
        return decipherer;
    }

    protected Field getField(QueryFieldLocator fieldLocator)
    {
        // Uses only the locator's field id, so the lookup always goes to the constructor's form.
        return form.getField(fieldLocator.getFieldId());
    }

    protected Field getField(int fieldId)
    {
        return form.getField(fieldId);
    }

    private void getNumMatches(ResultSet rs)
    {
        try
        {
            // A missing or unreadable count column is ignored, which leaves numMatches at its
            // previous value, or null on a fresh instance.
            numMatches = decipherer.decipherIntegerValue("AR_NUM_MATCHES_$", rs);
        }
        catch (SQLException e)
        {/*
         * Ignore
         */
        }
    }

}
