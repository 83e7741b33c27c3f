/*
 * Converts the text tokens of an application data import into typed Value objects, overriding the
 * base Converter for attachments, localized text, currency, dates, times and status history.
 * convertToARValue sends DATE, TIME_OF_DAY and TIME fields to the date and time methods and turns
 * their ParseException into ARImportException; every other type goes to the base implementation.
 * The attachment, localized, currency and date/time methods return an empty ValueImpl for a null
 * or empty token. ISO-8601 text is read through stringToDate for both date-times and currency
 * conversion dates.
 */
package com.zaldetra.arsys.server.domain.imports.data.application;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueListImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.imports.data.Converter;
import com.zaldetra.arsys.server.domain.imports.data.FieldInformation;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class AppDataConverter extends Converter {

	private static Logger logger = PlatformLogFactory.getCommonLogger(AppDataConverter.class);
	/**
	 * Subtracting this from the private-use range U+F8E0 to U+F8F1 (63712 to 63729) gives
	 * character codes 1 to 18.
	 */
	protected static final int ARXML_UNICODE_PRIVATE_USE_OFFSET = 63711;

	public AppDataConverter(ImportOptions options) {
		super(options);
	}
	
	 @Override
    public Value convertAttachment(FieldInformation fieldInfo, String token) throws ARImportException {

        Value result = new ValueImpl();

        if (token != null && token.length() > 0) {
            int bIndex = 0;
            // The token starts with a decimal name length followed by a backslash, so the name can
            // hold backslashes and is cut by count rather than by delimiter.
            int eIndex = token.indexOf("\\");
            int nameLength = Integer.parseInt(token.substring(bIndex, eIndex));

            bIndex = eIndex + 1;
            eIndex = bIndex + nameLength;
            String name = token.substring(bIndex, eIndex);

            // The search starts one past the separator that follows the name, so the next segment
            // is skipped and the rest is taken as base64 content: "8\file.txt\12\<data>" gives
            // name "file.txt" and content "<data>".
            eIndex = token.indexOf("\\", eIndex + 1);
            String value = token.substring(eIndex + 1);

            // Only add attachment if it has either a name or content.
            if (nameLength != 0 || !(value.isEmpty())) {
                // The content is base64-decoded from its UTF-8 bytes before it is wrapped in the
                // attachment.
                AttachmentValue attach = new AttachmentValueImpl(name, StringByteUtil.base64Decode(value.getBytes(Charset.forName("UTF-8"))), true);
                result = new ValueImpl(attach);
            }

        }

        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("convertAttachment : {0} to {1} for {2}", token, result, fieldInfo));
        }

        return result;
    }

		@Override
		public Value convertLocalizedField(FieldInformation fieldInfo, String token) throws ARImportException
		{
			Value result = new ValueImpl();

			if (token != null && token.length() > 0)
			{
				// The pattern is a single backslash and the limit is 2, so only the first
				// backslash splits; "Hi\{"fr":"Salut"}" gives the default text "Hi" and a JSON map
				// from fr to Salut.
				String[] localizedValues = token.split("\\\\", 2);
				String value = null;
				// With no backslash the JSON stays "{ }", which parses to an empty locale map.
				String valueByLocale = "{ }";

				if (localizedValues.length == 1) {
					value = localizedValues[0];

					// An empty default text is stored as null rather than "".
					if (value.equals(""))
						value = null;
				}

				if (localizedValues.length == 2) {
					value = localizedValues[0];

					if (value.equals(""))
						value = null;

					valueByLocale = localizedValues[1];
				}

				Map valueByLocaleMap = new HashMap();
				ObjectMapper mapper = new ObjectMapper();

				TypeReference<HashMap<String, String>> typeRef = new TypeReference<HashMap<String, String>>() {};

				try {
					// On bad JSON the warning is logged and the empty HashMap created above is
					// kept, so the value is still built with no locale entries.
					valueByLocaleMap = mapper.readValue(valueByLocale, typeRef);
				}
				catch (Exception e) {
					logger.warn(MessageFormat.format("Error converting local by value map : {0} for {1}", valueByLocale, fieldInfo));
				}

				LocalizedFieldValue localizedValue = new LocalizedFieldValueImpl();
				localizedValue.setValue(value);
				localizedValue.setValueByLocale(valueByLocaleMap);

				result = new ValueImpl(localizedValue);
			}

			return result;
		}

    @Override
    public Value convertCurrency(FieldInformation fieldInfo, String token)
        throws ARImportException {

        Value result = new ValueImpl();

        if (token != null && token.length() > 0) {

            // Parts are separated by char 4
            String[] parts = token.split(new String(new char[]{(char) 4})); //$NON-NLS-1$

            CurrencyValue currency = new CurrencyValueImpl();

            // split drops trailing empty strings, so a token made only of separators gives an
            // empty array and an empty value is returned.
            if (parts.length == 0) {
                // Not a thing to do.
                return result;
            }
      if (parts.length >= 1) {
          // The amount is parsed straight from its decimal text, so "0.1" stays exactly 0.1.
          currency.setValue(new BigDecimal(parts[0].trim()));
      }
      // A missing currency code or conversion date just leaves that property unset.
      if (parts.length >= 2) {
          currency.setCurrencyCode(parts[1]);
      }

      if (parts.length >= 3) {
          // The functional currency list is set to an empty list only when a conversion date part
          // is present.
          currency.setFuncCurrencyList(new ArrayList<>());
          
            try {
                currency.setConversionDate(stringToDate(parts[2].trim()));
            } catch (ParseException e) {
                // A bad conversion date fails the whole currency value instead of leaving the date
                // unset.
                throw new ARImportException(
                    MessageFormat.format(
                        "Unable to convert currency : {0}", //$NON-NLS-1$
                        token), e);
            } 
      }

            result = new ValueImpl(currency);
        }

        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("convertCurrency : {0} to {1} for {2}", token, result, fieldInfo));
        }

        return result;
    }

    @Override 
    public Value convertDate(FieldInformation fieldInfo, String token, boolean inSeconds) throws ParseException {

        Value result = new ValueImpl();

        if (token != null && token.length() > 0) {
						// The date uses the default time zone, and dateToDateInfo reads it back
						// with a default Calendar, so the day stays as written in the token.
						SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");

			Date date = parser.parse(token);
            result = new ValueImpl(dateToDateInfo(date));
        }
				
        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("convertDate : {0} to {1} for {2}", token, result, fieldInfo));
        }

        return result;
    }

    @Override 
    public Value convertDateTime(FieldInformation fieldInfo, String token, boolean inSeconds) throws ParseException {

        Value result = new ValueImpl();

        if (token != null && token.length() > 0) {
            // The whole token must be ISO-8601 text; the result holds a Date rather than a
            // DateInfo.
            Date date = stringToDate(token);
            result = new ValueImpl(date);
        }

        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("convertDateTime : {0} to {1} for {2}", token, result, fieldInfo));
        }

        return result;
    }
		
		/**
		 * Wraps the ISO-8601 parse so that an ARException becomes a ParseException at offset 0,
		 * letting callers handle every date error as one checked type.
		 */
		private Date stringToDate(String token)  throws ParseException {
			try {
				Date date = DateTimeUtil.getDateFromISO8601(token);
				return date;
			} catch (ARException e) {
				throw new ParseException(e.getMessage(),0);
			}
		}

    @Override 
    public Value convertTime(FieldInformation fieldInfo, String token, boolean inSeconds) throws ParseException {

        Value result = new ValueImpl();

        if (token != null && token.length() > 0) {
            StringBuilder timeString = new StringBuilder(token);
            // Taking the larger index of the first '-' and '+' strips a trailing offset:
            // "13:45:10+05:30" becomes "13:45:10", which is 13*3600 + 45*60 + 10 = 49510 seconds
            // of day.
            int offsetPos = Math.max(timeString.indexOf("-"), timeString.indexOf("+"));

            if (offsetPos != -1) {
                timeString.replace(offsetPos, timeString.length(), "");
            }
						
						LocalTime localTime = LocalTime.parse(timeString.toString(), DateTimeFormatter.ofPattern("HH:mm:ss"));
            result = new ValueImpl(new Time(localTime.toSecondOfDay()));
        }

        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("convertTime : {0} to {1} for {2}", token, result, fieldInfo));
        }

        return result;
    }

    private DateInfo dateToDateInfo(Date date){

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // Calendar.MONTH counts from 0, so the 1 is added back; March is read as 2 and stored as
        // 3.
        return new DateInfo(year, month + 1, day);
    }

    @Override
    public Value convertToARValue(FieldInformation fieldInfo, String token)
        throws ARImportException, ARException {
        
        try {
            // Only these three date and time types are handled here, and the inSeconds flag is
            // always passed as false.
            if (fieldInfo.getDataType().equals(DataType.TIME_OF_DAY)) {
                return convertTime(fieldInfo, token, false);
            } else if (fieldInfo.getDataType().equals(DataType.DATE)) {
                return convertDate(fieldInfo, token, false);
            } else if (fieldInfo.getDataType().equals(DataType.TIME)) {
                return convertDateTime(fieldInfo, token, false);
            }
        } catch (ParseException e) {
            // The ParseException cause is not attached; the message names the field and the raw
            // token instead.
            throw new ARImportException(
                MessageFormat.format(
                    "Unable to parse value for field {0}: Invalid Date/Time format: {1}",
                    fieldInfo, token));
        }
        return super.convertToARValue(fieldInfo, token);
    }

    @Override
    public Value convertStatusHistory(FieldInformation fieldInfo,
        String token) throws ARImportException {
        Value result;
        // Private-use characters and XML entities are restored before decoding, so the decoder
        // sees the original separators.
        token = replaceSpecialChar(token);
        result = new ValueImpl();
        // Only the core status history field is decoded; any other field id returns an empty
        // value.
        if (fieldInfo.getFieldId() == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
            try {
                StatusHistoryValueList stat = StatusHistoryValueListImpl.decode(token);
                if (stat != null) {
                    result = new ValueImpl(stat, DataType.STATUS_HISTORY);
                } else {
                    result = new ValueImpl();
                }
            } catch (ARException e) {
                // A token that cannot be decoded is not an error here: it is traced and imported
                // as an empty value.
                if (logger.isTraceEnabled()) {
                    logger.trace("Could not decode status history field for import. Resetting to null");
                }
                result = new ValueImpl();
            }
        }

        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat
                .format("convertStatusHistory : {0} to {1} for {2}", token, result, fieldInfo));
        }
        return result;
    }

    /**
     * Works char by char into an array of the same length, so the result is always as long as the
     * input before entity replacement.
     */
    protected String replaceSpecialChar(String value) {
        char[] ch = value.toCharArray();
        char[] retVal = new char[value.length()];
        int i = 0;
        int index = 0;
        while (index < value.length()) {
            char character = ch[index];
            // Map private-use characters back to their original control characters
            if ((character <= '\uf8f1')
                && (character >= '\uf8e0')) {
                retVal[i] = (char) ((character) - ARXML_UNICODE_PRIVATE_USE_OFFSET);
            } else {
                retVal[i] = character;
            }
            index++;
            i++;
        }
        String retValue = new String(retVal);

        // Entities are replaced in this order, and because "&amp;" goes first, "&amp;lt;" ends up
        // as "<".
        retValue = retValue.replace("&amp;", "&")
                          .replace("&lt;", "<")
                          .replace("&gt;", ">")
                          .replace("&quot;", "\"");

        return retValue;
    }
	
}
