/*
 * Turns the text token of one imported field into a typed AR value, with convertToARValue choosing
 * the conversion by the field's id and then its data type. Most convertX methods return an empty
 * ValueImpl for null or empty input, otherwise build the typed value, and log the mapping at trace
 * level. All of them read the shared ImportOptions for file type, path, new-line tokens, strip
 * flags and date formats. Date and time text is parsed by walking the ordered dateFormats list
 * built in the constructor. Subclasses can override attachment naming, attachment value creation
 * and string conversion.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordPre12Encryption;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueListImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

public class Converter 
{
	private static Logger logger = PlatformLogFactory.getCommonLogger(Converter.class);
	/**
	 * Shared with subclasses through getOptions and read on every conversion, so changes made to
	 * it after construction affect later calls.
	 */
	private final ImportOptions options;
	/**
	 * Ordered candidate patterns for parseDate; the first pattern that consumes the whole input
	 * wins, so earlier entries take precedence.
	 */
	private final List<String> dateFormats = new ArrayList<String>();
	/**
	 * Separator between currency parts in ARX tokens; convertCurrency builds the same character
	 * inline.
	 */
	public static final String currencySepratorForARX = new String(new char[] {(char)04});
	/**
	 * Separator between status history entries; convertStatusHistory splits on the same character.
	 */
	public static final String statusHistorySeprator = new String(new char[] {(char)03});
	public static final String blank = "";
	
	public Converter(ImportOptions options)
	{
		// options must be non-null, because populateDateFormats dereferences it straight away.
		this.options = options;
		
		populateDateFormats(options);
	}
	
	// add these format to check for any date formats
	private void populateDateFormats(ImportOptions options)
	{
		// The default locale's date-time pattern is tried before every configured pattern.
		dateFormats.add(((SimpleDateFormat)DateFormat.getDateTimeInstance()).toPattern());
		
		String longDate = null;
		if (options.getDataOptions().getDateTimeFormat() != null && options.getDataOptions().getDateTimeFormat().length() > 0)
		{
			// use specified date/time format
			longDate = options.getDataOptions().getDateTimeFormat();
		}
		
		String shortDate = null;
		if (options.getDataOptions().getDateFormat() != null && options.getDataOptions().getDateFormat().length() > 0)
		{
			// use specified date format
			shortDate = options.getDataOptions().getDateFormat();
		}
		
		String time = null;
		if (options.getDataOptions().getTimeFormat() != null && options.getDataOptions().getTimeFormat().length() > 0)
		{
			// use specified time format
			time = options.getDataOptions().getTimeFormat();
		}
		
		// Configured date plus time combinations come before the fixed common patterns, so the
		// user's formats are tried first among those.
		if (longDate != null && time != null)
		{
			// add specified, Date/Time format
			dateFormats.add(longDate + " " + time);
		}
		if (shortDate != null && time != null)
		{
			// add specified, Date/Time format
			dateFormats.add(shortDate + " " + time);
		}
		
		// add common Date/Time formats
		dateFormats.add("MM/dd/yyyy HH:mm:ss");
		dateFormats.add("MM/dd/yyyy hh:mm:ss a");
		dateFormats.add("MM/dd/yyyy hh:mm");
		
		// add specific format
		if (longDate != null)
		{
			// Date-only patterns follow all date-time patterns, so input with a time part meets a
			// pattern that covers it first.
			dateFormats.add(longDate);
		}
		if (shortDate != null)
		{
			dateFormats.add(shortDate);
		}
		// add defaults
		dateFormats.add(((SimpleDateFormat)DateFormat.getDateInstance()).toPattern());
		if (time != null)
		{
			dateFormats.add(time);
		}
		// The default time-only pattern is last, so a bare time matches only after every
		// date-bearing pattern has failed.
		dateFormats.add(((SimpleDateFormat)DateFormat.getTimeInstance()).toPattern());
	}
	
	/**
	 * With inSeconds, a whole-number token such as 86400 becomes a DateInfo built from that int;
	 * any other token falls back to pattern parsing.
	 */
	public Value convertDate(FieldInformation fieldInfo, String token, boolean inSeconds) throws ParseException
	{
		Value result = new ValueImpl();
		
		if (token != null && token.length() > 0)
		{
			boolean tryString = false;
			
			if (inSeconds)
			{
				try
				{
					int intValue = Integer.parseInt(token.trim());
					result = new ValueImpl(new DateInfo(intValue));
				}
				catch(NumberFormatException nfe)
				{
					// Non-numeric input is not an error here; it switches to pattern parsing
					// below, which throws ParseException when no pattern matches.
					tryString = true;
				}
			}
			
			if (!inSeconds || tryString)
			{
				Date dateValue = parseDate(token);
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateValue);
	
				// Only year, zero-based Calendar month and day survive, read in the default time
				// zone; a January date arrives in DateInfo with month 0 and the time of day is
				// dropped.
				result = new ValueImpl(new DateInfo(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));
			}
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertDate : {0} to {1} for {2}", token, result, fieldInfo));
		}
		
		return result;
	}
	
	public Value convertTime(FieldInformation fieldInfo, String token, boolean inSeconds) throws ParseException
	{
		Value result = new ValueImpl();
		
		if (token != null && token.length() > 0)
		{
			boolean tryString = false;
			
			if (inSeconds)
			{
				try
				{
					// A numeric token is taken as seconds directly, e.g. 3600 becomes Time(3600).
					long longValue = Long.parseLong(token.trim());
					result = new ValueImpl(new Time(longValue));
				}
				catch(NumberFormatException nfe)
				{
					tryString = true;
				}
			}
			
			if (!inSeconds || tryString)
			{
				Date dateValue = parseDate(token);
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateValue);
	
				// The date part of the parsed value is discarded; only the calendar is handed on
				// to derive the Time.
				long seconds = Util.secondsSinceMidnight(cal);
						
				result = new ValueImpl(new Time(seconds));
			}
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertTime : {0} to {1} for {2}", token, result, fieldInfo));
		}
		
		return result;	
	}
	
	/**
	 * Serves TIME, DATE and TIME_OF_DAY fields for convertToARValue: a number is interpreted by
	 * the field's data type, while text always becomes a java.util.Date.
	 */
	public Value convertDateTime(FieldInformation fieldInfo, String token, boolean inSeconds) throws ParseException
	{
		Value result = new ValueImpl();
		
		if (token != null && token.length() > 0)
		{
			boolean tryString = false;
			
			if (inSeconds)
			{
				try
				{
					// NumberFormat uses the default locale and may stop at the first non-numeric
					// character, so a token like 12abc yields 12 instead of failing.
					NumberFormat nf = NumberFormat.getInstance();
					Number num = nf.parse(token.trim());
					if (fieldInfo.getDataType() == DataType.TIME)
					{
						// TIME fields read the number as seconds since the epoch; multiplying by
						// 1000L widens to long before the product, e.g. 3600 becomes 3,600,000 ms.
						result = new ValueImpl(new Date(num.intValue() * 1000L));
					}
					else if (fieldInfo.getDataType() == DataType.DATE)
					{
						result = new ValueImpl(new DateInfo(num.intValue()));
					}
					else
					{
						// Any other type lands here; from convertToARValue that is TIME_OF_DAY.
						result = new ValueImpl(new Time(num.intValue()));
					}
				}
				// handle both NumberFormatException and ParseException
				catch(Exception e)
				{
					tryString = true;
				}
			}
			
			if (!inSeconds || tryString)
			{
				Date dateValue = parseDate(token);
				
				// Text input yields a Date whatever the field's type.
				result = new ValueImpl(dateValue);
			}
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertDateTime : {0} to {1} for {2}", token, result, fieldInfo));
		}
		
		return result;
	}
	
	/**
	 * Character fields pass through newline replacement and stripping; password fields in ARX, XML
	 * or CSV files are first unescaped and decrypted.
	 */
	public Value convertString(FieldInformation fieldInfo, String token) throws ARImportException
	{
		Value result = new ValueImpl();
		// A token that is a single quote survives the quote stripping in convertToARValue and is
		// kept as a literal quote.
		if (token.equals("\"")) {
			result = new ValueImpl("\"");
			return result;
		}
		
		boolean isPassword = false;
		
		// in .ARX moving character fields that are passwords need the password using '\' as escapes
		if (
				(fieldInfo.getFieldId() == ReservedFieldId.ENCRYPTED_STRING.id() || ReservedFieldId.isReservedPasswordFieldId(fieldInfo.getFieldId())) &&
				(getOptions().getFileOptions().getType().equals("ARX") || getOptions().getFileOptions().getType().equals("XML") || getOptions().getFileOptions().getType().equals("CSV"))
				)
		{
			// The unescaping below reduces doubled backslashes before escaped quotes, so the raw
			// text a\\b\"c becomes a\b"c before decryption.
			isPassword = true;
			
			// passwords need to be un-escaped
			String password = token.replace("\\\\", "\\").replace("\\\"", "\"");
			
			// further the passwords need to be unconverted
			token = unconvertPasswordForARExport(password);
		}
		
		String substr = token;
		
		if (substr != null && substr.length() > 0)
		{
            // Newline tokens are replaced before stripping, so whitespace at the ends of the
            // replaced text can still be stripped.
            result = new ValueImpl(processNewLines(substr, getOptions().getDataOptions().getNewLineTokens()));
		}
		
		if (logger.isTraceEnabled()) {
			// never log decrypted passwords
			logger.trace(MessageFormat.format("convertString : {0} to {1} for {2}", isPassword ? "****" : token, isPassword ? "****" : result, fieldInfo));
		}
		
		return result; 
	}
	
	/**
	 * inSeconds is true only for ARX and XML files, so those formats read date and time tokens as
	 * numbers first and text second.
	 */
	public Value convertToARValue(FieldInformation fieldInfo, String token) throws ARImportException, ARException
	{
		boolean inSeconds = (getOptions().getFileOptions().getType().equals("ARX") || getOptions().getFileOptions().getType().equals("XML")) ? true : false;
		
		if (token == null) return new ValueImpl();
		
		// if the user chose to enclose fields in quotes it will be stripped here
		if (token.startsWith("\"") && token.endsWith("\""))
		{
			// Examples: "abc" becomes abc and "" becomes empty, while a lone " of length 1 is left
			// unchanged and later kept as a quote by convertString.
			if (token.length() == 2)
			{
				token = "";
			}
			else if (token.length() > 2)
			{
				token = token.substring(1, token.length() - 1);
			}
		}
		
		Value result;
		
		// The status history field is matched by id before any data type check, so it goes to
		// convertStatusHistory whatever its declared type.
		if (fieldInfo.getFieldId()==ReservedFieldId.CORE_STATUS_HISTORY.id()) {
			
				result = convertStatusHistory(fieldInfo, token);
		}
		else if (fieldInfo.getDataType().equals(DataType.CHAR)) 
		{
			result = convertString(fieldInfo, token);
		}
		else if (fieldInfo.getDataType().equals(DataType.INTEGER))
		{
			result = convertInteger(fieldInfo, token);
		}
		else if (fieldInfo.getDataType().equals(DataType.REAL)) 
		{
			result = convertReal(fieldInfo, token);
		}
		else if (fieldInfo.getDataType().equals(DataType.DIARY))
		{
			result = convertDiary(fieldInfo, token);
		}
		else if (fieldInfo.getDataType().equals(DataType.ATTACHMENT)) 
		{
			result = convertAttachment(fieldInfo, token);
		}
		else if(fieldInfo.getDataType().equals(DataType.LOCALIZED_CHAR)) 
		{
			result = convertLocalizedField(fieldInfo, token);
		}
		else if(fieldInfo.getDataType().equals(DataType.ENUM))
		{
			result = convertEnum(fieldInfo, token);
		}
		else if (
				fieldInfo.getDataType().equals(DataType.TIME) || 
				fieldInfo.getDataType().equals(DataType.DATE) ||
				fieldInfo.getDataType().equals(DataType.TIME_OF_DAY))
		{
			try
			{
				result = convertDateTime(fieldInfo, token, inSeconds);
			}
			catch (ParseException e)
			{
				// check the 2 formats use for the delimited types
				if (getOptions().getFileOptions().getType().equals("CSV"))
				{
					try
					{
						// For CSV, the first attempt used text patterns; this retry reads the
						// token as seconds, and since non-numeric input falls back to patterns
						// again, a second ParseException means both readings failed.
						result = convertDateTime(fieldInfo, token, true);
					}
					catch (ParseException e1)
					{
						throw new ARImportException(MessageFormat.format("Unable to parse value for field {0}: Invalid Date/Time format: {1}", Integer.valueOf(fieldInfo.getFieldId()), token));
					}
				}
				else
				{
					throw new ARImportException(MessageFormat.format("Unable to parse value for field {0}: Invalid Date/Time format: {1}", Integer.valueOf(fieldInfo.getFieldId()), token));
				}
			}
		}
		else if (fieldInfo.getDataType().equals(DataType.DECIMAL))
		{
			if (token.length() == 0)
			{
				result = new ValueImpl();
			}
			else
			{
				// The trimmed text and the DECIMAL type go to ValueImpl; this method does no
				// numeric parsing.
				result = new ValueImpl(token.trim(), DataType.DECIMAL);
			}
		}
		else if (fieldInfo.getDataType().equals(DataType.CURRENCY))
		{
			result = convertCurrency(fieldInfo, token);
		}
		else
		{
			// Data types not listed above produce an empty value rather than an error.
			result = new ValueImpl();
		}
		
		return result;
	}
	
	/**
	 * Expects value, currency code and conversion time in milliseconds, e.g. "12.50 USD 1000" from
	 * XML or CSV gives 12.50, USD and Date(1000); ARX separates the parts with
	 * currencySepratorForARX instead of spaces.
	 */
	public Value convertCurrency(FieldInformation fieldInfo, String token) throws ARImportException 
	{
		Value result = new ValueImpl();
		
		if (token != null && token.length() > 0)
		{
			String[] parts;
			if (getOptions().getFileOptions().getType().equals("ARX"))
			{
				parts = token.split(new String(new char[] {(char)04}));
			}
			else // presumably XML or CSV
			{
				parts = token.split(new String(new char[] {' '}));
			}

			// Fewer than three parts is an import error and parts after the third are ignored; a
			// non-numeric value or time throws NumberFormatException from BigDecimal or
			// Long.parseLong.
			if (parts == null || parts.length < 3) throw new ARImportException("Unable to parse currency value : " + token);
			
			CurrencyValue currency = new CurrencyValueImpl();
			currency.setValue(new BigDecimal(parts[0].trim()));
			// Unlike the two numeric parts, the code part is not trimmed.
			currency.setCurrencyCode(parts[1]);
			currency.setConversionDate(new Date(Long.parseLong(parts[2].trim())));
			
			result = new ValueImpl(currency);
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertCurrency : {0} to {1} for {2}", token, result, fieldInfo));
		}
		
		return result;
	}
	
	public Value convertLocalizedField(FieldInformation fieldInfo, String token) throws ARImportException 
	{
		// Localized character fields import as empty values; the token is not read.
		Value result = new ValueImpl();
		return result;
	}
	
	public Value convertAttachment(FieldInformation fieldInfo, String token) throws ARImportException
	{
		Value result = new ValueImpl();
		
		if (token != null && token.length() > 0)
		{
			// Example: the token .\\att\\file_12.txt with doubled backslashes becomes
			// ./att/file_12.txt, then att/file_12.txt once the first two characters are dropped,
			// and getAttachmentName then gives file.txt.
			token = token.replace("\\\\", "/");
            token = token.substring(2); //making token relative path
            String name = getAttachmentName(token);
			String path = getOptions().getFileOptions().getPath();
			// The check runs before createAttachmentValue, so a token that resolves outside the
			// import directory fails before any file is touched.
			checkAttachmentPath(token, path);
			result = createAttachmentValue(token, name, path);
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertAttachment : {0} to {1} for {2}", token, result, fieldInfo));
		}
		
		return result;
		
	}
	
	private void checkAttachmentPath(String token, String path) throws ARImportException
	{
		try
		{
			// Both paths are made absolute and normalized so that .. segments are resolved first;
			// a token ../x then lies beside the directory and fails, and because startsWith
			// compares whole path elements, a sibling /imp2 does not count as inside /imp.
			Path base = new File(path + "/").toPath().toAbsolutePath().normalize();
			Path target = new File(path + "/" + token).toPath().toAbsolutePath().normalize();
			if (!target.startsWith(base))
			{
				throw new ARImportException(MessageFormat.format("Unable to find attachment file : {0}", token));
			}
		}
		catch (InvalidPathException ipe)
		{
			// A path string the file system rejects becomes an import error.
			throw new ARImportException("Unable to convert attachment information", ipe);
		}
	}
	
	/**
	 * Removes the extension, then a trailing _digits suffix, then the directory part, and finally
	 * re-adds the extension: att/file_12.txt gives file.txt, while att/file_v2.txt keeps
	 * file_v2.txt.
	 */
	protected String getAttachmentName(String token)
	{
		String workingToken = token;

		int extensionDot = workingToken.lastIndexOf(".");
		String extension = null;
		// A dot at index 0, as in .txt, is not treated as an extension.
		if (extensionDot > 0) {
			extension = workingToken.substring(extensionDot);
			workingToken = workingToken.substring(0, extensionDot);
		}
		
		// strip a trailing numeric "_<id>" suffix
		int idIndex = workingToken.lastIndexOf("_");
		// An underscore at index 0 is ignored; a trailing underscore leaves an empty id, which
		// counts as all digits and is therefore removed.
		if (idIndex>0) {
			String idToken = workingToken.substring(idIndex + 1);
			boolean onlyDigits = true;
			for (int digitLoop=0;digitLoop<idToken.toCharArray().length;digitLoop++) {
				char currentChar = idToken.toCharArray()[digitLoop];
				if (!Character.isDigit(currentChar)) {
					onlyDigits = false;
					break;
				}
			}
			if (onlyDigits) {
				workingToken = workingToken.substring(0, idIndex);
			}
		}
		
		// lastIndexOf returns -1 when there is no slash, so the whole remaining token becomes the
		// name.
		String name = workingToken.substring( workingToken.lastIndexOf("/") + 1);

		if (extension != null) {
			name += extension;
		}
		
		return name;
		
	}
	
	/**
	 * The base version stores the file location through setValue, which may throw IOException;
	 * ArxDataConverter overrides this to read the bytes itself.
	 */
	protected Value createAttachmentValue(String token, String name, String path) throws ARImportException
	{
		AttachmentValue attach = new AttachmentValueImpl();
		attach.setName(name);
		try
		{
			attach.setValue(path + "/" + token);
		}
		catch (IOException ioe)
		{
			throw new ARImportException("Unable to convert attachment information", ioe);
		}
		
		Value result = new ValueImpl(attach);
		
		return result;
	}
	
	public Value convertDiary(FieldInformation fieldInfo, String token) throws ARException, ARImportException 
	{
		// Status history tokens that arrive here are handed on; all other tokens get real line
		// breaks in place of the configured newline tokens and are decoded as a diary list.
		if (fieldInfo.getFieldId()==ReservedFieldId.CORE_STATUS_HISTORY.id()){
			return convertStatusHistory(fieldInfo, token);
		}
		
		// from ARX, diary records with multiple lines needs those lines converted
		List<String> newLineTokens = options.getDataOptions().getNewLineTokens();
		if (newLineTokens != null && newLineTokens.size() > 0) {
			for (String newLine : newLineTokens) {
				token = token.replace(newLine, "\n");
			}
		}
		
		Value result = new ValueImpl();
		if (token != null && token.length() > 0) {
			DiaryListValue diary = DiaryListValueImpl.decode(token);
			// If decode returns null, an empty diary list is stored instead of an error being
			// raised.
			if (diary==null) {
				diary = new DiaryListValueImpl();
			}
			
			result.setValue(diary);	
			result.setDataType(DataType.DIARY);
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertDiary : {0} to {1} for {2}", token, result, fieldInfo));
		}
		
		return result;
	}
	
	//Status History is in following format within the field:
	//1.  Status 2.  User 3.  Date/Time
	public Value convertStatusHistory(FieldInformation fieldInfo, String token) throws ARImportException
	{
		Value result = new ValueImpl();
		NumberFormat nf = NumberFormat.getInstance();
		if (fieldInfo.getFieldId() == ReservedFieldId.CORE_STATUS_HISTORY.id())
		{
			StatusHistoryValueList statusHistoryValueList = new StatusHistoryValueListImpl();
			List<StatusHistoryValue> statusList = new ArrayList<StatusHistoryValue>();
			if (token != null && token.length() > 0)
			{
				String[] parts = token.split(new String(new char[] {(char)03}));
				int statusVal = 0;
				for(String part : parts) {
					// Empty entries still use up a status index, which keeps later entries aligned
					// with their status numbers.
					if (part.length()==0) {
						statusVal++;
						continue;
					}
					String[] subParts = part.split(new String(new char[] {(char)04}));
					if (subParts.length>=2) {
						String user = subParts[1];
						if (user==null || user.length()==0) {
							// A missing user falls back to the user of the import context.
							user = getOptions().getContext().getUser();
						}
						try {
							Number num = nf.parse(subParts[0].trim());
							statusList.add(new StatusHistoryValueImpl(new EnumItem("" , statusVal) ,user, new Date(num.longValue())));
						} catch(ParseException e) {
							throw new ARImportException(MessageFormat.format("Unable to convert Status History values from {0} for field {1}", token, Integer.valueOf(fieldInfo.getFieldId())), e);
						}
					}
					else if (subParts.length==1 && subParts[0].length()!=0){
						try {
							Number num = nf.parse(subParts[0].trim());
							statusList.add(new StatusHistoryValueImpl(new EnumItem("" , statusVal) ,getOptions().getContext().getUser(), new Date(num.longValue())));
						} catch(ParseException e) {
							throw new ARImportException(MessageFormat.format("Unable to convert Status History values from {0} for field {1}", token, Integer.valueOf(fieldInfo.getFieldId())), e);
						}
					}
					statusVal++;
				}
				// If no entry produced an item, the result is an empty value rather than an empty
				// list.
				if (statusList.size() > 0) {
					statusHistoryValueList.setStatusList(statusList);
					result = new ValueImpl(statusHistoryValueList,DataType.STATUS_HISTORY);
				} else {
					result = new ValueImpl();
				}
			}
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertStatusHistory : {0} to {1} for {2}", token, result, fieldInfo));
		}
		
		return result;
	}
	
	public Value convertReal(FieldInformation fieldInfo, String token)
	{
		Value result = new ValueImpl();
		if (token != null && token.length() > 0) {
			// An invalid number throws NumberFormatException, which is unchecked and is not
			// wrapped in ARImportException.
			result = new ValueImpl(Double.parseDouble(token.trim()));
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertReal : {0} to {1} for {2}", token, result, fieldInfo));
		}
		
		return result;
	}
	
	public Value convertInteger(FieldInformation fieldInfo, String token)
	{
		Value result = new ValueImpl();
		if (token != null && token.length() > 0) {
			// As in convertReal, a parse failure propagates as NumberFormatException, and so does
			// a value outside the int range.
			result = new ValueImpl(Integer.parseInt(token.trim()));
		}
		
		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertInteger : {0} to {1} for {2}", token, result, fieldInfo));
		}
		
		return result;
	}
	
	public Value convertEnum(FieldInformation fieldInfo, String token) throws IllegalArgumentException, ARImportException 
	{
		Value result = new ValueImpl();
	    	if (token != null && token.length() > 0) {
	    		// The enum is kept as trimmed text of type CHAR; it is not looked up as an enum
	    		// index here.
	    		result = new ValueImpl(token.trim(), DataType.CHAR);
	    	}

    	if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("convertEnum : {0} to {1} for {2}", token, result, fieldInfo));
		}
    	
    	return result;
	}
	
	protected String processNewLines(String token, List<String> newLineTokens)
	{
		// from ARX, character fields that have multiple lines need those lines converted
		if (newLineTokens != null && newLineTokens.size() > 0) {
			// Each configured token is replaced by a newline in list order; with the token <br>,
			// the text a<br>b becomes a, newline, b.
			for (String newLine : newLineTokens) {
                token = token.replace(newLine, "\n");
			}
		}

		// strip leading and trailing spaces
		if (getOptions().getDataOptions().isStripLeading() && getOptions().getDataOptions().isStripTrailing())
		{
            // trim removes every leading and trailing character up to the space character, which
            // covers more control characters than the \s regex used for one-sided stripping.
            token = token.trim();
		}
		else if (getOptions().getDataOptions().isStripLeading())
		{
            token = token.replaceAll("^\\s+","");
		}
		else if (getOptions().getDataOptions().isStripTrailing())
		{
            token = token.replaceAll("\\s+$","");
		}

		return token;
	}
	
	public Value getKeywordValue(FieldInformation fieldInfo, String string, Mapping mapping)
	{
		// Only a Keyword mapping produces a keyword value; an Integer keyword or any other keyword
		// object gives an empty value.
		if (mapping.getKeyword() instanceof Integer)
		{
			return new ValueImpl();
		}
		else if (mapping.getKeyword() instanceof Keyword)
		{
			return new ValueImpl((Keyword) mapping.getKeyword());
		}
		else
		{
			return new ValueImpl();
		}
	}
	
	// passwords need to be processed
	private String unconvertPasswordForARExport(String token) throws ARImportException
	{
		String result = token;
		
		// values without an encryption prefix are cut to 120 characters
		if (!EncryptionHelper.validateEncryptionPrefix(result))
		{
			if(result.length() > 120)
			{
				result = result.substring(0, 120);
			}
		}
		
		// Any decryption error becomes a generic ARImportException that carries no cause.
		if (EncryptionHelper.isEncrypted(result))
		{
			try {
				// encryption type level 3 is AES
				result = EncryptionHelper.decrypt(token, 3);
			} catch (AREncryptionException exx) {
				throw new ARImportException("Unknown error importing data");
			}
		}
		else
		{
			// lengths 28, 67 ("a$") and 169 ("b$") and values shorter than 30 characters are kept as they are
			if (!(result.length() == 28 || (result.length() == 67 && result.startsWith("a$")) || (result.length() == 169 && result.startsWith("b$")))
					&& result.length() >= 30)
			{
				// presumably the field is encrypted in the old way
				// a string padded to 30 chars followed by the seed
				int seed = Integer.parseInt(result.substring(30).trim());
				// Example: for a 35-character value ending in " 1234", the text after index 30
				// trims to the seed 1234; a non-numeric tail throws NumberFormatException.
				result = PasswordPre12Encryption.decryptPassword(seed, result);
			}
		}
		
		return result;
	}
	
	/**
	 * Tries the patterns in dateFormats in order and returns the first date whose parse consumes
	 * the entire string; a null string, or input no pattern fully matches, throws ParseException.
	 */
	private Date parseDate(String dateString) throws ParseException
	{
		if (dateString != null) {

			if (getOptions().getDataOptions().getDateTimeFormat() != null 
					&& getOptions().getDataOptions().getDateTimeFormat().length() > 0 && !dateFormats.contains(getOptions().getDataOptions().getDateTimeFormat())) {
				// The constructor already lists a non-empty configured date-time format, so this
				// insert happens only when that option has changed since then; it places the
				// format first and keeps it there for later calls.
				dateFormats.add(0, getOptions().getDataOptions().getDateTimeFormat());
			}
		
			SimpleDateFormat parser = null;
			ParsePosition pos = new ParsePosition(0);
		
			// check each dateFormat to see if it works
			for (String format : dateFormats)
			{
				// One SimpleDateFormat is created per call and given each pattern in turn, so
				// parseDate shares no parser between calls.
				if (parser == null)
				{
					parser = new SimpleDateFormat(format);
				}
				else
				{
					parser.applyPattern(format);
				}
			
				// The position is reset for each pattern because a partial parse leaves it
				// advanced.
				pos.setIndex(0);
			
				Date date = parser.parse(dateString, pos);
			
				// date parsed the entire string
				if (date != null && pos.getIndex()==dateString.length())
				{
					return date;
				}
            }
        }

        throw new ParseException("Unable to parse date", -1);
	}
	
	public ImportOptions getOptions()
	{
		// Returns the same options object the converter holds, so changes made through it affect
		// later conversions.
		return options;
	}
}
