/*
 * Renders single values as ARX text for ARXDataExporter. Most types return the value's string form
 * unchanged, nulls become empty, dates use the locale given at construction, and times become
 * numbers. addDelimiters then quotes the text-like results after expanding special characters.
 */
package com.zaldetra.arsys.server.domain.export.data.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Locale;

/**
 * ARX specific formatter
 */
public class ARXDataFormatterImpl extends DataFormatterImpl {

	private Locale locale;
	private static final char VDELIM = '"';
	/**
	 * Appended after each currency value; this is not the space separator the exporter uses.
	 */
	private static final char PSEP = 0x04;
	
	public ARXDataFormatterImpl(Locale locale) {
		this.locale = locale;
	}

	@Override
	public String formatAttachementData(Value val, int attachmentIndex) {
		AttachmentValue attachmentValue = val.getAttachmentValue();
		// Puts a 1 and a space before the file name, so report.pdf is written as 1 report.pdf.
		return new StringBuilder("1 ").append(attachmentValue.getValueFileName()).toString();
	}

	@Override
	public String formatCharData(Value val, int fieldId) {
		return val.getStringValue();
	}

	@Override
	public String formatCurrencyData(Value val) {
		String fieldValueStr = "";
		CurrencyValue currencyValue = val.getCurrencyValue();
		
		if (currencyValue != null) {
			// The amount gets exactly ten decimals with no exponent, and the code follows with no
			// space, so 12.5 in USD gives 12.5000000000USD. BigDecimal.setScale without a rounding
			// mode throws if digits beyond ten decimals would be lost. A null currency value
			// leaves only PSEP.
			fieldValueStr = new StringBuilder(String.valueOf(currencyValue.getValue().setScale(10).toPlainString())).append(currencyValue.getCurrencyCode()).toString();
		}
		
		StringBuilder sb = new StringBuilder(fieldValueStr);
		sb.append(PSEP);
		
		return sb.toString();
	}

	@Override
	public String formatDate(Value val) {
		return DateTimeUtil.formatDateOnly(val, locale);
	}

	@Override
	public String formatDecimalData(Value val) {
		return val.getStringValue();
	}

	@Override
	public String formatDiaryData(CallContext context, Value val) throws ARException {
		return val.getStringValue();
	}

	@Override
	public String formatEnumData(Value val) {
		return val.getStringValue();
	}

	@Override
	public String formatIntegerData(Value val) {
		return val.getStringValue();
	}

	@Override
	public String formatNullData(Value val) {
		return "";
	}

	@Override
	public String formatRealData(Value val) {
		return val.getStringValue();
	}

	@Override
	public String formatTimeData(Long val) {
		// Seconds from DateTimeUtil times 1000, so 5 seconds is written as 5000; time of day below
		// stays in plain seconds.
		return Long.toString(DateTimeUtil.getNumericSeconds(val) * 1000L); 
	}

	@Override
	public String formatTimeOfDayData(Value val) {
		return Long.toString(DateTimeUtil.getNumericSeconds(val)); 
	}

	@Override
	public String formatEncryptedPassword(Value val, int fieldId) {
		return null;
	}

	
	public String addDelimiters(String inStr) {

		// Empty input yields just the two quotes and skips expandSpecials; any other input is
		// expanded and wrapped, so abc becomes "abc".
		if (inStr.length() == 0) {
			return "\"\"";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(VDELIM).append(expandSpecials(inStr)).append(VDELIM);
			return sb.toString();
		}
	}

}
