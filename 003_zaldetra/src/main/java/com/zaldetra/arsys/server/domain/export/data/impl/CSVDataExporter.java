/*
 * Turns lists of entries into comma-separated text, one row per entry and one cell per field
 * value. Each value is first rendered to a string by the formatter for its data type, then escaped
 * by formatCSVValue and followed by a comma. There are two paths. writeHeader and writeData
 * override the inherited exporter hooks and follow the form's fields and each entry's own value
 * map. export writes the context's field ids as a header row and then data rows into an in-memory
 * buffer, and returns the result as a string. All output goes through the inherited writeString,
 * which relies on the inherited dataWriter being set first.
 */
package com.zaldetra.arsys.server.domain.export.data.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.export.data.DataFormatter;
import com.zaldetra.arsys.server.domain.export.data.EntryExportContext;
import com.zaldetra.arsys.server.domain.export.data.EntryExporter;
import com.zaldetra.arsys.server.domain.service.EntryService;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSVDataExporter extends DataExporterImpl 
    implements EntryExporter {

    private final String separatorString;
    private final DataFormatter dataFormatter;

    public CSVDataExporter(DataExportType exportTypeEnum, EntryExportContext context, EntryService entryService) {
    	super(exportTypeEnum, context, entryService);
        separatorString = ",";
        // The formatter gets the caller's locale and time zone, so dates and times in the output
        // follow the caller's settings.
        dataFormatter = new CSVDataFormatterImpl(context.getCallContext().getLocalizationInfo().getLocale(), context.getCallContext().getLocalizationInfo().getTimezone());
    }

    //This gets called when the string has some quotes which needs to be replaced
    private String doubleDoubleQuotes(String inStr) {
        // CSV escaping doubles each quote: a"b becomes a""b. The quote has no special meaning in
        // the regex, so replaceAll matches it literally.
        return inStr.replaceAll("\"", "\"\""); //$NON-NLS-1$  //$NON-NLS-2$
    }
    
    /**
     * An empty string comes back unchanged, which gives an empty cell. Every other value leaves
     * this method wrapped in double quotes: abc becomes "abc", a,b becomes "a,b", and a"b becomes
     * "a""b".
     */
    private String formatCSVValue( String valueStr) {
        String retStr = valueStr; //assume we do not have to format
        if( 0 == retStr.length()) return retStr;
        //Need to search thru the string for a quote, comma, a leading space
        //or trailing space.  If any of these, then need formatting
        int dblQuoteIndex = retStr.indexOf('"', 0);
        int commaIndex = retStr.indexOf(',', 0);
        int crIndex = retStr.indexOf('\r', 0);
        int lfIndex = retStr.indexOf('\n', 0);

        //	Line breaks are replaced by a single space
        if(crIndex != -1 || lfIndex != -1){
        	// CRLF is collapsed first so that a Windows line break turns into one space rather
        	// than two.
        	retStr = retStr.replaceAll("\r\n", "\n"); //$NON-NLS-1$ //$NON-NLS-2$
        	retStr = retStr.replaceAll("\n", " "); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // This check runs after the replacement, so a value that begins with a line break counts
        // as having a leading space. The string is non-empty here because the length check passed
        // and replacement keeps at least one character.
        boolean hasLeading = retStr.charAt(0) == ' ';
        boolean hasTrailing = retStr.charAt( retStr.length() - 1) == ' ';

        if( ( dblQuoteIndex != -1) || (commaIndex != -1)
        ||  (hasLeading) || (hasTrailing)) {
            //	If the data contains a quote, double it.
            if(dblQuoteIndex != -1){
                retStr=this.doubleDoubleQuotes(retStr);
            }
            //	Surround entire string in double quotes
            StringBuilder temp = new StringBuilder();
            temp.append('"');
            temp.append(retStr);
            temp.append('"');
            retStr = temp.toString();
        }
        //For now lets just ensure that we have a " at the start
        if(!retStr.startsWith("\"")){ //$NON-NLS-1$
            retStr = new StringBuilder("\"").append(retStr).append("\"").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return retStr;
    }
    
    /**
     * A null Value yields an empty string. Otherwise the data type selects the formatter call, and
     * a null result from a formatter is normalized to an empty string, so callers and
     * formatCSVValue always receive a string.
     */
    private String getFormattedValue(Value inVal, int fieldId) throws ARException {
        String result = ""; //$NON-NLS-1$
        if(inVal != null) {
            //Many supported data types which may need own formatting
            switch(inVal.getDataType()) {
                case NULL:
                    result = dataFormatter.formatNullData(inVal);
                    break;
                case INTEGER:
                    result = dataFormatter.formatIntegerData(inVal);
                    break;
                case REAL:
                    result = dataFormatter.formatRealData(inVal);
                    break;
                case CHAR:
                    // The reserved status-history field holds a CHAR value but is rendered from
                    // its status history list, using the form.
                    if (fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
                        result = formatHistoryText(super.getEntryExportContext().getForm(), inVal.getStatusHistoryValueList());
                    } else {
                        result = dataFormatter.formatCharData(inVal, fieldId);
                    }
                    break;
                case DIARY:
                    result = dataFormatter.formatDiaryData(super.getEntryExportContext().getCallContext(), inVal);
                    break;
                case ENUM:
                    // An enum value is stored as an integer, and its display name is looked up on
                    // the form's field. The cast expects this field id to belong to a
                    // SelectionField.
                    SelectionField field = (SelectionField) getEntryExportContext().getForm().getField(fieldId);
                    result = field.getEnumName(inVal.getIntValue());
                    break;
                case TIME:
                    // The TIME payload is a Date, and its epoch milliseconds are what the
                    // formatter takes.
                    result = dataFormatter.formatTimeData(((Date)inVal.getValue()).getTime());
                    break;
                case DECIMAL:
                    result = dataFormatter.formatDecimalData(inVal);
                    break;
                case ATTACHMENT:
                    // The attachment index is fetched from the context for each attachment value,
                    // and the formatter appends it to the file name.
                    result = dataFormatter.formatAttachementData(inVal, getEntryExportContext().getNextAttachmentIndex());
                    break;
                case CURRENCY:
                    result = dataFormatter.formatCurrencyData(inVal);
                    break;
                case DATE:
                    result = dataFormatter.formatDate(inVal);
                    break;
                case TIME_OF_DAY:
                    result = dataFormatter.formatTimeOfDayData(inVal);
                    break;
                default:
                	// Data types without a case here raise an ARException that carries the field
                	// id.
                	throw new ARException( 2, 110, Integer.toString(fieldId));
            }
            if( result == null ) {
                result = ""; //$NON-NLS-1$
            }
        }
	return result;
    }

    /**
     * Columns follow the iteration order of each entry's value map. The whole batch is built in
     * one buffer and written with a single writeString call.
     */
    @Override
    public void writeData( List<Entry> entries ) throws ARException {
        int numRecords = entries.size();
        StringBuilder strRecord = new StringBuilder();
        for( int i = 0; i < numRecords; ++ i ) {
            Entry entry = entries.get(i);
            Map<FieldLocator,Value> fieldValues = entry.getFieldValues();
            Set<FieldLocator> fields = fieldValues.keySet();
            for(FieldLocator loc : fields) {
                Value val = fieldValues.get(loc);
                int fid = loc.getFieldId();
                String fvs = getFormattedValue(val, fid);
                assert(fvs != null);
                // A non-empty attachment file name is replaced by what saveAttachment returns for
                // this entry and field.
                if(val.getDataType() == DataType.ATTACHMENT && !fvs.isEmpty()) {
                    fvs = saveAttachment(entry.getLocator(), fid, fvs);
                }
                strRecord.append(formatCSVValue( fvs));
                // The separator follows every cell, including the last, so each row ends with
                // ",\n".
                strRecord.append(separatorString);
            } //end for-fieldvalues
            strRecord.append('\n');
        }//end for each record
        writeString(strRecord.toString());
    }

    @Override
    void writeFooter() throws ARException {
    	// does nothing
    }

    /**
     * Emits one column name for each DataField, in the key order of the form's field map. Other
     * fields are skipped without leaving an empty column.
     */
    @Override
    void writeHeader() throws ARException {
        StringBuilder recordStr = new StringBuilder();
        Form form = getEntryExportContext().getForm();
        for(Integer fieldId : form.getUnmodifiableFields().keySet()) {
            Field field = form.getField(fieldId.intValue());
            if(field instanceof DataField) {
               recordStr.append(formatCSVValue(field.getName()));
               recordStr.append(separatorString);
            }
        }
        recordStr.append('\n');
        writeString(recordStr.toString());
    }
    
    /**
     * Writes one header cell per field id from the context. An id the form doesn't know still gets
     * a separator, so the column count matches the data rows. When the form is null, nothing is
     * written.
     */
    private void writeEntryHeader() throws ARException {
    	List<Integer> fields = super.getEntryExportContext().getFieldIds();
        Form form = super.getEntryExportContext().getForm();
        StringBuilder recordStr = new StringBuilder();
        if(form != null)
        {
        	for(Integer fieldId : fields) {
            	Field field = form.getField(fieldId.intValue());
            	if(field != null){
                    recordStr.append(formatCSVValue(field.getName()));
            	}
                recordStr.append(separatorString);
        	}
        	recordStr.append('\n');
        	writeString(recordStr.toString());
        }
    }

	/**
	 * The header and data are written into a byte buffer through a fresh writer, and the buffer's
	 * contents are returned as a string. If writing throws, the ARException propagates after
	 * cleanup.
	 */
	public String export(List<? extends Entry> entries) throws ARException {
		String ret = null;

    	ByteArrayOutputStream baos = null;
    	try {
    		baos = new ByteArrayOutputStream();
    		// dataWriter is the inherited writer that writeString uses, so it must be assigned
    		// before the header and data are written.
    		dataWriter = new BufferedWriter(new OutputStreamWriter(baos));
    		writeEntryHeader();
		    writeEntryData(entries);
		    if (dataWriter != null) {
		    	// The bytes are decoded with the platform default charset, which is the same
		    	// charset the OutputStreamWriter above encoded with.
		    	ret = baos.toString();
		    }
    	} finally {
    		// Close failures are ignored so they cannot replace the returned text or an exception
    		// already in flight.
    		try {
                if (baos != null)
                    baos.close();
    		} catch (IOException e) {
    		}
    		
            try {
                if(dataWriter != null)
                    dataWriter.close();
            } catch(Throwable t) {
            }
    	}
    	return ret;
	}
	
	/**
	 * Each entry produces one row with a cell for every field id from the context, in that list's
	 * order. A null list writes nothing.
	 */
	private void writeEntryData(List<? extends Entry> entries) throws ARException {
		if(entries!=null)
		{
			StringBuilder strRecord = new StringBuilder();
			List<Integer> fieldIds = super.getEntryExportContext().getFieldIds();
		    for (Entry entry : entries) {
		            for (Integer fieldId : fieldIds) {
		            	// A field the entry lacks yields a null value, which getFormattedValue
		            	// turns into "", so the row keeps an empty cell and its columns stay
		            	// aligned.
		            	Value val = entry.get(fieldId.intValue());
		                String fvs = getFormattedValue(val, fieldId);
		                assert(fvs != null);
		                strRecord.append(formatCSVValue( fvs));
		                strRecord.append(separatorString);
		            } //end for-fieldvalues
		            strRecord.append('\n');
		    }//end for each record
		    writeString(strRecord.toString());
		}
	}
}
