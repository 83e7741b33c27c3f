/*
 * Turns one result-set column into a Value for a field of a view-backed form, with separate
 * handling for times, dates, times of day and attachments. decipherValue is the entry point: it
 * hands the work to the inherited decipherDataType, turns an ARException into a SQLException and
 * replaces a missing result with an empty ValueImpl. The three temporal methods follow one
 * pattern: if the field maps to an external integer-typed column, the text is read as a number;
 * otherwise it is parsed with the column's data format, and if that parse fails the inherited
 * two-argument decipherDateValue reads the column again. Time values are also checked against the
 * fixed bounds built in the constructor.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.ViewMainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.ColumnFactory;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

public class ViewFormValueDecipherer extends ValueDecipherer {
    // The Date that represents January 1 of 1970 00:00:00 UTC
    private final Date validStartDateTime;

    // The Date that represents January 19 of 2038 03:14:07 UTC
    private final Date validEndDateTime;

    /**
     * Maps a field to its column in the view's main data table; built once per instance from the
     * helper's column factory and read-only setting, and used only by getColumnForField.
     */
    private final ViewMainDataTableSQLConvertor mainDataTableSQLConvertor;

    /**
     * Zone ID used both for the range bounds and for the second, range-only parse in
     * decipherTimeValue.
     */
    private static final String UTC_TIMEZONE = "UTC";

    public ViewFormValueDecipherer(final SQLHelper sqlHelper, final Map<String, Column> columns) {
        super(sqlHelper, columns);

        final ColumnFactory columnFactory = sqlHelper.getSqlBuilderFactory().getColumnFactory();
        this.mainDataTableSQLConvertor = new ViewMainDataTableSQLConvertor(columnFactory, sqlHelper.getConfigurator().isReadOnlyDB());

        // Both bounds are computed once here and reused by every validateDateTimeRange call on
        // this instance.
        Calendar startCal = new GregorianCalendar(1970, 0, 1, 0, 0, 0);
        startCal.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
        this.validStartDateTime = startCal.getTime();

        Calendar endCal = new GregorianCalendar(2038, 0, 19, 3, 14, 7);
        endCal.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
        this.validEndDateTime = endCal.getTime();
    }

    @Override
    protected Column getColumnForField(final Field field, final Table table) {
        // Column lookup goes through the view converter rather than a base-table layout, using the
        // table and field as given.
        return this.mainDataTableSQLConvertor.convertToFieldColumn(table, field);
    }
  
    // Decipher value as per the field  type [EnumField etc]
    protected Value decipherValue(Field field, ResultSet rs, NamedQuerySource currentSource, Table currentTable, String columnAlias)
            throws SQLException {
        Value value = null;
        try {
            // Any exception from decipherDataType is logged at debug level only; an ARException is
            // rethrown wrapped in a SQLException, while any other exception is dropped and the
            // method goes on to return an empty ValueImpl.
            value = decipherDataType(field, rs, currentSource, currentTable, columnAlias);
        } catch (Exception e) {
            if (LOGGER.isDebugEnabled()) {
                Date date = new Date(System.currentTimeMillis());
                LOGGER.debug(new StringBuilder("[EntryRowMapper]: ").append(date.toString()).append(" -- ").append(e).toString());
            }
            if (e instanceof ARException) {
                SQLException wrappedARException = createWrappedARException((ARException) e);
                throw wrappedARException;
            }
        }
        // A null result, from a dropped exception or from a column that held a database NULL,
        // becomes an empty ValueImpl, so this method never returns null.
        if (value == null) {
            value = new ValueImpl();
        }
        return value;
    }

    // Decipher time value
    protected Value decipherTimeValue(Field field, Column column, String columnName, ResultSet rs) throws SQLException, ARException {
        Value value = null;
        String date = rs.getString(columnName);
        // rs.getString must come before wasDatabaseNullValue, which reports on the last column
        // read; a NULL column leaves the result null.
        if (date != null  && !wasDatabaseNullValue(rs)) {
            Date dateTime = null;
            FieldMapping fieldMapping = field.getFieldMap();
            // Integer-variant external column: the stored number is taken as seconds since the
            // epoch.
            if (fieldMapping instanceof ViewFieldMapping && sqlHelper.isIntVariantColumnTypeinDB(((ViewFieldMapping) fieldMapping).getExtFieldDataType())) {
                long l = ConversionUtil.getLongValue(date);
                // l is a long, so the multiply happens in long arithmetic; for example 86400
                // becomes 86,400,000 ms, the Date one day after the epoch.
                dateTime = new Date(l * 1000); // Convert seconds to mili seconds
                // Don't allow dates under 1970 or after 2038.
                validateDateTimeRange(dateTime);
                value = new ValueImpl(dateTime);
            } else {
                DateFormat formatter = new SimpleDateFormat(column.getDataFormat());
                try {
                    // This parse uses the JVM default time zone, and its Date is the one the
                    // method returns.
                    dateTime = formatter.parse(date);

                    // Don't allow dates under 1970 or after 2038.
                    // The range check uses the same text parsed as UTC, while the returned value
                    // keeps the date parsed in the default time zone.
                    DateFormat validateFormatter = new SimpleDateFormat(column.getDataFormat());
                    validateFormatter.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
                    // validateDateTimeRange throws ARException, which the catch below for
                    // ParseException does not intercept, so an out-of-range time leaves the method
                    // as an ARException.
                    validateDateTimeRange(validateFormatter.parse(date));
                    value = new ValueImpl(dateTime);
                } catch (ParseException e) {
                    // Fallback when the text does not match the column format: the inherited
                    // reader fetches the column again, this path skips the range check, and a
                    // SQLException from it becomes ARException 2/9143, the same code as an
                    // out-of-range time.
                    try {
                        dateTime = decipherDateValue(rs, columnName);
                        value = new ValueImpl(dateTime);
                    } catch (SQLException e1) {
                        throw new ARException(2, 9143);
                    }
                }
            }
        }
        return value;
    }

    /**
     * Both bounds are inclusive: only dates strictly before the start or strictly after the end
     * are rejected, so the two boundary instants themselves pass; a null date passes without a
     * check.
     */
    protected void validateDateTimeRange(final Date dateTime) throws ARException {
        if (dateTime != null) {
            if (validStartDateTime.compareTo(dateTime) > 0 || validEndDateTime.compareTo(dateTime) < 0) {
                // Invalid time, time can not be before 01/01/1970 or after 19/1/2038.
                throw new ARException(2, 9143);
            }
        }
    }
    
    // Decipher date  value
    protected Value decipherDateValue(Field field, Column column, String columnName, ResultSet rs) throws SQLException, ARException {
        Value value = null;
        String dateOnly = rs.getString(columnName);
        if (dateOnly != null && !wasDatabaseNullValue(rs)) {
            DateInfo dateInfo = null;
            FieldMapping fieldMapping = field.getFieldMap();
            if (fieldMapping instanceof ViewFieldMapping && sqlHelper.isIntVariantColumnTypeinDB(((ViewFieldMapping) fieldMapping).getExtFieldDataType())) {
                try {
                    // The whole text must parse as an int and goes to DateInfo unchanged; text
                    // such as "12.0" or a number beyond int range throws NumberFormatException,
                    // which is swallowed so the method returns null.
                    int time = Integer.parseInt(dateOnly);                  
                    dateInfo = new DateInfo(time);
                    value = new ValueImpl(dateInfo);
                }catch (NumberFormatException e) {
                }
            } else {
                DateFormat formatter = new SimpleDateFormat(column.getDataFormat());
                try {
                    // Parsed in the default time zone, then reduced to a date by
                    // DateTimeUtil.convertTimeToDate.
                    dateInfo = DateTimeUtil.convertTimeToDate(formatter.parse(dateOnly));
                    value = new ValueImpl(dateInfo);
                } catch (ParseException e) {
                    try {
                        // Same fallback as for time values, but a failed read maps to ARException
                        // 2/9141.
                        dateInfo = DateTimeUtil.convertTimeToDate(decipherDateValue(rs, columnName));
                        value = new ValueImpl(dateInfo);
                    } catch (SQLException e1) {
                        throw new ARException(2, 9141);
                    }
                }
            }
        }
        return value;
    }

    // Decipher time of date value
    protected Value decipherTimeOfDayValue(Field field, Column column, String columnName, ResultSet rs) throws SQLException, ARException {
        Value value = null;
        String timeStr = rs.getString(columnName);
        if (timeStr != null && !wasDatabaseNullValue(rs)) {
            Time timeOfDay = null;
            FieldMapping fieldMapping = field.getFieldMap();
            if (fieldMapping instanceof ViewFieldMapping && sqlHelper.isIntVariantColumnTypeinDB(((ViewFieldMapping) fieldMapping).getExtFieldDataType())) {
                try {
                    // Same integer path as for dates: the int goes to Time unchanged, and
                    // non-numeric text leaves the result null.
                    int time = Integer.parseInt(timeStr);                  
                    timeOfDay = new Time(time);
                    value = new ValueImpl(timeOfDay);
                }catch (NumberFormatException e) {
                }
            } else {
                DateFormat formatter = new SimpleDateFormat(column.getDataFormat());
                try {
                    // Only the text after the last space is parsed, so a value with a date part
                    // before the time, like "<date> 13:45:00", yields "13:45:00"; text with no
                    // space is parsed whole, and an empty string fails to parse and takes the
                    // fallback.
                    String[] timeOnly = timeStr.split(" ");
                    timeOfDay = DateTimeUtil.convertTimeToTimeOfDay(formatter.parse(timeOnly[timeOnly.length - 1]));
                    value = new ValueImpl(timeOfDay);
                } catch (ParseException e) {
                    try {
                        timeOfDay = DateTimeUtil.convertTimeToTimeOfDay(decipherDateValue(rs, columnName));
                        value = new ValueImpl(timeOfDay);
                    } catch (SQLException e1) {
                        // A failed fallback read maps to ARException 2/9142.
                        throw new ARException(2, 9142);
                    }
                }
            }
        }
        return value;
    }

    // Decipher  attachment value
    // Reads the attachment content and compresses it into the byte[] data array of the value object.
    protected Value decipherAttachmentValue(Field field, NamedQuerySource querySource, ResultSet rs) throws SQLException {
        Value value = null;
        int formId = querySource.getId();
        int fieldId = field.getId();
        // The content column is named from the query source's form ID and the field ID, then
        // resolved through getColumnNameOrAlias to the name used in this result set.
        String attachFileColumnName = getColumnNameOrAlias(AttachmentDetailSQLConvertor.convertToFilePathNameColumn(formId, fieldId));
        AttachmentValueImpl attValue  = new AttachmentValueImpl();
        attValue.setName(field.getName());
        // The value carries at least the field's name even when content is not loaded or the
        // column is NULL.
        value = new ValueImpl(attValue);
        // Don't load the blob unless it's been explicitly requested
        if (loadAttachmentContent) {
            Blob blob = null;
            byte[] bytes = null;
            
            if (sqlHelper.isLOBDataTypeSupported()) {
                // On LOB-capable databases the content is read as a Blob; Blob positions start at
                // 1, so getBytes(1, length) reads from the first byte.
                blob = rs.getBlob(attachFileColumnName);
                if (blob != null && !wasDatabaseNullValue(rs)) {
                    bytes = blob.getBytes(1,(int) blob.length());
                }
            } else {
                bytes = rs.getBytes(attachFileColumnName);
            }
            // wasDatabaseNullValue is checked again because the non-LOB branch reads bytes without
            // its own NULL check.
            if (bytes != null && !wasDatabaseNullValue(rs)) {
                // Compress the data in the Attachment blob and store in the Attachment Value.
                attValue.setOriginalSize(bytes.length);
                byte[] compressedBytes = CompressionUtils.compressBytes(bytes);
                attValue.setValue(compressedBytes);
                attValue.setCompressedSize(compressedBytes.length);              
            }
        }
        return value;
    }

    
    protected SQLException createWrappedARException(ARException arException) {
        // The ARException becomes the cause of the SQLException, so callers can recover it with
        // getCause; being protected, the method lets a subclass supply another wrapper.
        SQLException sqlException = new SQLException(arException);
        return sqlException;
    }
}
