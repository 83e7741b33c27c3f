/*
 * Renders individual field values into the strings placed in CSV cells, with dates and times
 * formatted using the locale and time zone given at construction. Text and most numeric types pass
 * through their string form, and real numbers get a dot as the decimal separator. Currency values
 * are spelled out with their conversion data, attachments become an indexed file name, and
 * password fields go through the inherited encrypted-password formatting. Quoting and escaping are
 * left to the caller.
 */
package com.zaldetra.arsys.server.domain.export.data.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.FilenameUtils;

public class CSVDataFormatterImpl extends DataFormatterImpl {
	private final Locale locale;
	private final TimeZone timeZone;

	public CSVDataFormatterImpl(Locale locale, TimeZone timeZone) {
		this.locale = locale;
		this.timeZone = timeZone;
	}

    /**
     * The attachment index goes before the extension: docs/report.pdf with index 3 becomes
     * report_3.pdf, and notes becomes notes_3. Without a file name the result is an empty string.
     */
    @Override
	public String formatAttachementData(Value val, int attachmentIndex){
        if ((val == null) || (null == val.getAttachmentValue())) return ""; //$NON-NLS-1$
        AttachmentValue attachVal = val.getAttachmentValue();
        if((attachVal.getValueFileName() != null) && !attachVal.getValueFileName().isEmpty() ) {
            // return just the file name, with the attachment index appended before the extension
            String attachmentFileName = FilenameUtils.getName(attachVal.getValueFileName());
            // Only the last dot counts as the extension, so a.tar.gz with index 2 becomes
            // a.tar_2.gz.
            int extIndex = attachmentFileName.lastIndexOf('.');
            if ( extIndex != -1)
            	attachmentFileName = new StringBuilder(attachmentFileName.substring(0, extIndex)).append("_").append(Integer.toString(attachmentIndex)).append(attachmentFileName.substring(extIndex)).toString();  //$NON-NLS-1$//$NON-NLS-2$
            else
            	attachmentFileName = new StringBuilder(attachmentFileName).append("_").append(Integer.toString(attachmentIndex)).toString();  //$NON-NLS-1$
            return attachmentFileName;
        }
        return ""; //$NON-NLS-1$
    }

    @Override
	public String formatCharData(Value val, int fieldId){
        String retStr = val.getStringValue();
        // For the reserved password field, the plain string is replaced by the encrypted-password
        // formatting.
        if (fieldId == ReservedFieldId.PASSWORD.id())
        	retStr= formatEncryptedPasswordValue(val);
        return retStr;
    }

    /**
     * The result is space-separated: the amount, the currency code, the conversion time, the
     * number of functional currencies, and then an amount and code for each, as in 12.50 USD
     * <time> 1 11.30 EUR. A missing currency value gives an empty string.
     */
    @Override
	public String formatCurrencyData(Value val) {
        StringBuilder fieldValueStr = new StringBuilder();
        CurrencyValue currencyValue = val.getCurrencyValue();
        if (currencyValue != null) {
            fieldValueStr.append( currencyValue.getValueString());
            fieldValueStr.append(' ');
            fieldValueStr.append(currencyValue.getCurrencyCode());
            fieldValueStr.append(' ');
            // The conversion date goes through formatTimeData, so it uses the same locale and time
            // zone as TIME fields.
            fieldValueStr.append(formatTimeData( Long.valueOf( currencyValue.getConversionDate().getTime())));
            fieldValueStr.append(' ');
            fieldValueStr.append(currencyValue.getFuncCurrencyList().size());
            for( FuncCurrencyInfo func : currencyValue.getFuncCurrencyList()) {
                fieldValueStr.append(' ');
                // Each functional amount is wrapped in a Value so that it goes through
                // formatDecimalData like a decimal field.
                fieldValueStr.append(formatDecimalData(new ValueImpl(func.getValue())));
                fieldValueStr.append(' ');
                fieldValueStr.append(func.getCurrencyCode());
            }
        }
        return fieldValueStr.toString();
	}

    @Override
	public String formatDecimalData(Value val){
        return val.getStringValue();
    }

    @Override
	public String formatDiaryData(CallContext context, Value val) throws ARException{
        DiaryListValue diaryListValue = val.getDiaryValue();
        return formatDiaryText(context, diaryListValue);
    }

    @Override
	public String formatEnumData(Value val){
        return val.getStringValue();
    }

    @Override
	public String formatIntegerData(Value val){
        return val.getStringValue();
    }

    /**
     * A NULL value becomes an empty cell.
     */
    @Override
	public String formatNullData(Value val){
        return ""; //$NON-NLS-1$
    }

    /**
     * The argument is epoch milliseconds.
     */
    @Override
	public String formatTimeData(Long val){
    	return DateTimeUtil.formatDateTime(val, locale, timeZone);
    }

    @Override
	public String formatTimeOfDayData(Value val){
        return DateTimeUtil.formatTimeOfDay(val.getValue(), locale, timeZone);
    }
    
	@Override
    public String formatEncryptedPassword(Value val, int fieldId) {
        return null;
    }

    /**
     * A locale that writes 3,14 has its comma turned into a dot, giving 3.14.
     */
    @Override
	public String formatRealData(Value val){
        String localizedReal = val.getStringValue();
        // Make sure locale specific separators aren't used
        return localizedReal.replace(',', '.');
    }

    @Override
	public String formatDate(Value val){
    	// Only the locale is passed, so a date-only value is not shifted by the time zone.
    	return DateTimeUtil.formatDateOnly(val.getValue(), locale);
    }

}
