/*
 * Writes entries to the ARX text format through the inherited writeString. writeHeader emits the
 * CHAR-SET, SCHEMA, FIELDS, FLD-ID and DTYPES lines, writeData emits one DATA line per entry, and
 * writeFooter writes nothing. Each value goes through getFormattedValue, which picks a method of
 * an ARXDataFormatterImpl, built from the caller's locale, by the value's data type. That
 * formatter's addDelimiters then quotes the text-like types. Items within a line are separated by
 * a single space.
 */
package com.zaldetra.arsys.server.domain.export.data.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.export.data.DataFormatter;
import com.zaldetra.arsys.server.domain.export.data.EntryExportContext;
import com.zaldetra.arsys.server.domain.service.EntryService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ARX Data Writer
 */
public class ARXDataExporter extends DataExporterImpl {

	/**
	 * Keywords that start each ARX line; PSEP separates the items within a line.
	 */
	static final String KCHARSET = "CHAR-SET";
	static final String KSCHEMA = "SCHEMA";
	static final String KFLDS = "FIELDS";
	static final String KFLDIDS = "FLD-ID";
	static final String KDATATYPES = "DTYPES";
	static final String KDATA = "DATA";
	static final String PSEP = " ";
	
	/**
	 * Always an ARXDataFormatterImpl, since the constructor is the only place it is set;
	 * writeHeader and writeData cast it to reach expandSpecials, formatStatusHistory and
	 * addDelimiters.
	 */
	private final DataFormatter dataFormatter;

	public ARXDataExporter(DataExportType exportTypeEnum, EntryExportContext context, EntryService entryService) {
		super(exportTypeEnum, context, entryService);
		// The locale comes from the call context's localization info, and the formatter uses it
		// for dates.
		dataFormatter = new ARXDataFormatterImpl(context.getCallContext().getLocalizationInfo().getLocale());
	}

	/**
	 * Puts a backslash before each double quote and backslash, copying the unchanged runs between
	 * them in bulk; for example a"b\c becomes a\"b\\c.
	 */
	private String escapeValues(String inValue) {

		assert inValue != null;

		StringBuilder sb = new StringBuilder(inValue.length());
		char[] chars = inValue.toCharArray();
		int pos = 0;

		for (int i = 0; i < chars.length; ++i) {
			switch (chars[i]) {
				case '"':
					sb.append(chars, pos, i - pos);
					sb.append("\\\"");
					pos = i + 1;
					break;
				case '\\':
					sb.append(chars, pos, i - pos);
					sb.append("\\\\");
					pos = i + 1;
					break;
			}
		}
		// Copies the tail after the last escaped character, or the whole string if nothing needed
		// escaping.
		sb.append(chars, pos, chars.length - pos);
		return sb.toString();
	}

	@Override
	void writeHeader() throws ARException {

		StringBuilder sb = new StringBuilder();
		sb.append(KCHARSET).append(PSEP).append(getEntryExportContext().getCharSet()).append('\n');
		writeString(sb.toString());

		sb.setLength(0);
	    // The form name goes through expandSpecials, not escapeValues, before it is quoted.
	    sb.append(KSCHEMA).append(PSEP).append('"').append(((DataFormatterImpl) dataFormatter).expandSpecials(getEntryExportContext().getForm().getName())).append('"').append('\n');
	    writeString(sb.toString());

	    sb.setLength(0);

	    StringBuilder sbIds = new StringBuilder();
	    StringBuilder sbTypes = new StringBuilder();

	    sb.append(KFLDS).append(PSEP);
	    sbIds.append(KFLDIDS).append(PSEP);
	    sbTypes.append(KDATATYPES).append(PSEP);

	    // Header columns follow the iteration order of this map, one column per field with an ARX
	    // data type, so the FIELDS, FLD-ID and DTYPES lines name the same fields.
	    Map<Integer, Field> fields = getEntryExportContext().getForm().getUnmodifiableFields();
	    Set<Integer> keyset = fields.keySet();
	    Iterator<Integer> iterator = keyset.iterator();
	    while(iterator.hasNext()){
	    	int fieldId = iterator.next();
	    	// A field whose type has no ARX name gets no column at all, because getDataType
	    	// returns an empty string for it.
	    	String dataType = getDataType(fields.get(fieldId).getDataType().toInt());
	    	if (dataType.isEmpty()) {
	    		continue;
	    	}
	    	String label = fields.get(fieldId).getName();
    	    // Labels are escaped and quoted, so a name with spaces stays one item on this
    	    // space-separated line.
    	    sb.append('"').append(escapeValues(label)).append('"');
    	    sb.append(PSEP);
    	    sbIds.append(fieldId).append(PSEP);
    	    sbTypes.append(dataType.trim()).append(PSEP);
	    }

	    sb.append('\n');
	    sbIds.append('\n');
	    sbTypes.append('\n');

	    // The three lines are built side by side and written in this order, after the CHAR-SET and
	    // SCHEMA lines.
	    writeString(sb.toString());
	    writeString(sbIds.toString());
	    writeString(sbTypes.toString());
	
	}

	@Override
	void writeFooter() {
		// ARX writes no footer.
	}

	/**
	 * Returns the ARX text for one value and never returns null. A null value, or a null result
	 * from the formatter, becomes the empty string. A data type not listed here throws an
	 * ARException carrying the field id.
	 */
	private String getFormattedValue(Value inVal, int fieldId) throws ARException {

		String result = ""; // returns "" rather than null for no value

		Value inValue = inVal;
		if (inValue != null) {
			switch (inVal.getDataType()) {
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
					// The core status history field is rendered from the form's history text and
					// the value's status history list, not as plain characters.
					if (fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
						String historyText = formatHistoryText(getEntryExportContext().getForm(), inVal.getStatusHistoryValueList());
						result = ((DataFormatterImpl)dataFormatter).formatStatusHistory(historyText, fieldId, 0L, 0, 0);
					} else {
						result = dataFormatter.formatCharData(inVal, fieldId);
					}
					break;
				case DIARY:
					result = dataFormatter.formatDiaryData(getEntryExportContext().getCallContext(), inVal);
				    break;
				case ENUM:
					result = dataFormatter.formatEnumData(inVal);
					break;
				case TIME:
					result = dataFormatter.formatTimeData(inValue.getTimestampValue());
					break;
				case DECIMAL:
					result = dataFormatter.formatDecimalData(inVal);
					break;
				case ATTACHMENT:
					result = dataFormatter.formatAttachementData(inVal, fieldId);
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
					throw new ARException(2, 110, Integer.toString(fieldId));

			}
		}

		// Empty string for missing values.
		if (result == null) {
			result = "";
		}

		return result;
	}

	@Override
	public void writeData(List<Entry> entries) throws ARException {
		
		int numRecords = entries.size();
		StringBuilder strRecord = new StringBuilder();
		
		for(int i=0; i < numRecords; i++) {
			
			Entry entry =  entries.get(i);
			strRecord.append(KDATA).append(PSEP);
			
			// Stored in the inherited field before this entry's values are formatted.
			mEntryIdAttach = entry.getEntryId();
			// Values follow this map's iteration order. Each val has its type read before
			// formatting, so a null value here throws.
			Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
			Set<FieldLocator> fields = fieldValues.keySet();
			
			Iterator<FieldLocator> iterator = fields.iterator();
			while (iterator.hasNext()) {
				  FieldLocator loc = iterator.next();
				  Value val = fieldValues.get(loc);
				  int fieldId=loc.getFieldId();
				  // Diary values are left off the line when the export context asks for
				  // attachments.
				  if ((getEntryExportContext().isAttachmentNeeded() && val.getDataType().equals(DataType.DIARY)) || (getEntryExportContext().isAttachmentNeeded() && val.getDataType().equals(DataType.DIARY))) {
					  continue;
				  }else{
					  String strValue = getFormattedValue(val, fieldId);
					  // These results are quoted by addDelimiters; an empty result becomes a pair
					  // of quotes, so a missing value still takes up one item.
					  if(val.getDataType().equals(DataType.ATTACHMENT) || val.getDataType().equals(DataType.CHAR) || val.getDataType().equals(DataType.CURRENCY)
							  || val.getDataType().equals(DataType.DECIMAL) || val.getDataType().equals(DataType.DIARY) || val.getDataType().equals(DataType.VIEW)) {
						  
						  strValue = ((ARXDataFormatterImpl) dataFormatter).addDelimiters(strValue.toString());
		    			}
					  strRecord.append(strValue);
					  strRecord.append(PSEP);
				  }
				}
			strRecord.append('\n');
		}
		
		// All entries are collected in one buffer and written with a single call.
		if(strRecord != null) {
			writeString(strRecord.toString());
		}
	}
}
