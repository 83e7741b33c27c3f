package com.zaldetra.arsys.server.domain.export.data.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.export.data.EntryExportContext;
import com.zaldetra.arsys.server.domain.service.EntryService;

import java.util.List;
import java.util.Map;

/**
 * XML Data Writer. The export is one element for the form that holds an element per entry, which
 * holds an element per field with the field's value as XMLDataFormatterImpl renders it:
 *
 * <pre>
 * &lt;form_data form="..."&gt;
 *     &lt;entry id="..."&gt;
 *         &lt;field id="..."&gt;
 *             &lt;value&gt;...&lt;/value&gt;
 *         &lt;/field&gt;
 *     &lt;/entry&gt;
 * &lt;/form_data&gt;
 * </pre>
 */
public class XMLDataExporter extends DataExporterImpl {

	static final String FORM_DATA_TAG = "form_data";
	static final String ENTRY_TAG = "entry";
	static final String FIELD_TAG = "field";
	static final String FORM_ATTRIBUTE = "form";
	static final String ID_ATTRIBUTE = "id";

	/** Spaces per indent level. */
	static final int TAB_SIZE = 4;

	/** Values are nested in the form, entry and field elements, so they are indented three levels. */
	static final int VALUE_INDENT = 3;

	private final XMLDataFormatterImpl dataFormatter;

	public XMLDataExporter(DataExportType exportTypeEnum, EntryExportContext context, EntryService entryService) {
		super(exportTypeEnum, context, entryService);
		dataFormatter = new XMLDataFormatterImpl(context.getCallContext().getLocalizationInfo().getLocale(),
				VALUE_INDENT, TAB_SIZE);
	}

	@Override
	void writeHeader() throws ARException {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"").append(getEntryExportContext().getCharSet()).append("\"?>")
				.append('\n');

		HTMLWriter hw = new HTMLWriter(sb);
		hw.setParams(false, false, TAB_SIZE);
		hw.openTag(FORM_DATA_TAG).attribute(FORM_ATTRIBUTE, getEntryExportContext().getForm().getName()).endTag();

		writeString(sb.toString());
	}

	@Override
	void writeFooter() throws ARException {
		HTMLWriter hw = new HTMLWriter(new StringBuilder());
		hw.setParams(false, false, TAB_SIZE);
		hw.closeTag(FORM_DATA_TAG);

		writeString(hw.toString());
	}

	/**
	 * Never returns null. A data type with no case here throws an ARException carrying the field
	 * id, as the other exporters do.
	 */
	private String getFormattedValue(Value inVal, int fieldId) throws ARException {
		if (inVal == null) {
			return dataFormatter.formatNullData(inVal);
		}

		String result;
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
				// Status history is stored as CHAR on its reserved field and is written as its
				// readable history text.
				if (fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
					result = dataFormatter.formatHistoryData(formatHistoryText(getEntryExportContext().getForm(),
							inVal.getStatusHistoryValueList()));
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
				result = dataFormatter.formatTimeData(inVal.getTimestampValue());
				break;
			case DECIMAL:
				result = dataFormatter.formatDecimalData(inVal);
				break;
			case ATTACHMENT:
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
				throw new ARException(2, 110, Integer.toString(fieldId));
		}

		if (result == null) {
			result = "";
		}
		return result;
	}

	@Override
	public void writeData(List<Entry> entries) throws ARException {
		// All entries are built into one buffer and written with a single writeString call.
		StringBuilder out = new StringBuilder();
		HTMLWriter hw = new HTMLWriter(out);
		hw.setParams(false, false, TAB_SIZE);
		// inside the form element
		hw.increaseIndent();

		for (Entry entry : entries) {
			hw.openTag(ENTRY_TAG).attribute(ID_ATTRIBUTE, entry.getEntryId()).endTag();

			Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
			for (Map.Entry<FieldLocator, Value> fieldValue : fieldValues.entrySet()) {
				int fieldId = fieldValue.getKey().getFieldId();
				hw.openTag(FIELD_TAG).attribute(ID_ATTRIBUTE, Integer.toString(fieldId)).endTag();
				// the value markup comes indented and ends its line
				out.append(getFormattedValue(fieldValue.getValue(), fieldId));
				hw.closeTag(FIELD_TAG);
			}

			hw.closeTag(ENTRY_TAG);
		}

		writeString(out.toString());
	}
}
