package com.zaldetra.arsys.server.domain.xml.builders;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.XMLDateUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FieldMapping;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;

/**
 * Builds entries from XML data: converts XML text values into platform values,
 * including attachments, currency, dates, enums and passwords.
 */
public class EntryBuilder {

    /** The Constant LOGGER. */
    private static final Logger LOGGER         = PlatformLogFactory.getCommonLogger(EntryBuilder.class);

    /** The Constant dateFormatPatternMap maps the XML date formats to the Java format patterns. */
    private static Map<String, String>         dateFormatPatternMap = new HashMap<String, String>();
    /** The call context. */
    private final CallContext context;

    /** The configurator. */
    private final Configurator configurator;

    /** Ordinal map used to switch on DataType values. */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType;

    /** Ordinal map used to switch on XMLTags values. */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$export$def$XMLTags;

    /**
     * Adds the value.
     *
     * @param unmodifiableFields the fields, keyed by field id
     * @param formName the form name
     * @param fieldValues the field values
     * @param fieldMapping the field mapping
     * @param fieldId the field id
     * @param xmlValue the xml value
     * @throws ARException the AR exception
     */
    private void addValue(Map<Integer, Field> unmodifiableFields, String formName,
            Map<FieldLocator, Value> fieldValues, FieldMapping fieldMapping, int fieldId, String xmlValue)
            throws ARException {
        // A mapping with field id 0 is skipped entirely: no entry is created in fieldValues.
        if (fieldMapping.getFieldId() != 0) {

            Field field = unmodifiableFields.get(fieldMapping.getFieldId());
            // A mapped field the form does not define is ignored silently rather than rejected.
            if (field == null) { return; }
            // The map key uses the fieldId argument, while the field definition above is looked up
            // by the mapping's id.
            FieldLocator fieldLocator = new FieldLocatorImpl(formName, fieldId);
            Value value = fieldValues.get(fieldLocator);
            // One Value per locator is reused across calls, so several XML parts of one field
            // (attachment name and data, currency code and amount) accumulate into the same
            // object.
            if (value == null) {
                value = new ValueImpl();
                fieldValues.put(fieldLocator, value);
            }
            try {
                // A null or empty XML value still leaves an empty Value registered for the
                // locator.
                if (xmlValue != null && !xmlValue.isEmpty()) {
                    convertToARValue(field, fieldMapping, xmlValue, value);
                }
            } catch (ParseException e) {
                // Each checked conversion failure is logged and rethrown as an ARException with
                // its own error code.
                LOGGER.error(e.getMessage());
                throw new ARException(2, 8957,
                        e.getMessage());
            } catch (DataFormatException e) {
                LOGGER.error(e.getMessage());
                throw new ARException(2, 160, e.getMessage());
            } catch (UnsupportedEncodingException e) {
                LOGGER.error(e.getMessage());
                throw new ARException(2, 8959,
                        e.getMessage());
            }
        }
    }

    /**
     * Convert to ar value.
     *
     * @param field the field
     * @param fieldMapping the field mapping
     * @param xmlValue the xml value
     * @param value the value
     * @throws ARException the AR exception
     * @throws ParseException the parse exception
     * @throws UnsupportedEncodingException the unsupported encoding exception
     * @throws DataFormatException the data format exception
     */
    private void convertToARValue(Field field, FieldMapping fieldMapping, String xmlValue, Value value)
    		throws ARException, ParseException, UnsupportedEncodingException, DataFormatException {
	        XMLTags xmlDataType = XMLTags.toDataType(fieldMapping.getDataType());
	        XMLTags fieldPart = XMLTags.toDataType(fieldMapping.getFieldPart());
        // An unknown data type is rejected even when a field part would decide the conversion.
        if (xmlDataType == null) {
            throw new ARException(2, 8959,
                    fieldMapping.getDataType());
        }
        // A field part means the text fills one piece of a composite value; otherwise the whole
        // value is converted from the data type.
        if (fieldPart != null) {
            switch ($SWITCH_TABLE$com$bmc$arsys$server$domain$export$def$XMLTags()[fieldPart.ordinal()]) {
                case 89:
                case 91:
                case 92:
                {
                    AttachmentValue attachmentValue = value.getAttachmentValue();
                    // Created only for the first part; later parts complete the same attachment.
                    if (attachmentValue == null) {
                        attachmentValue = new AttachmentValueImpl();
                        value.setValue(attachmentValue);
                    }
                    setAttachValue(attachmentValue, fieldMapping, xmlValue);
                    value.setDataType(DataType.ATTACHMENT);

                }
                    break;
                case 165:
                case 166:
                case 175: {
                    CurrencyValue currencyValue = value.getCurrencyValue();
                    // The currency object is built once per Value, so the code, amount and
                    // conversion date parts may arrive in any order.
                    if (currencyValue == null) {
                        currencyValue = new CurrencyValueImpl();
                        value.setValue(currencyValue);
                        if (field instanceof CurrencyField) {
                            // For a currency field the blank object is replaced by the one built
                            // for that field, but only when that result actually carries a
                            // currency value.
                            Value newVal = DatatypeConversionUtil.buildCurrencyValue(null, (CurrencyField) field);

                            if (newVal != null && newVal.getValue() != null && newVal.getCurrencyValue() != null) {
                                currencyValue = newVal.getCurrencyValue();
                                value.setValue(currencyValue);
                            }
                        }
                    }
                    setCurrencyValue(currencyValue, fieldMapping, xmlValue);
                    value.setDataType(DataType.CURRENCY);
                }
                    break;
                default:
                    throw new ARException(2, 8959,
                            "arFieldPart=\"" + fieldPart.getName() + '"');
            }
        } else {
	            switch ($SWITCH_TABLE$com$bmc$arsys$server$domain$export$def$XMLTags()[xmlDataType.ordinal()]) {
                case 42:
                case 251:
                case 264:
                case 265:
                case 404:
                case 407:
                case 408:
                case 430:
                case 454:
                case 569:
                case 571:
                case 575:
                case 576:
                case 581:
                case 582:
                case 584:
                case 586:
                case 648:
                case 663:
                case 751:
                case 882:
		    // Reserved password fields are stored as a hash of the text, never as the text itself
		    // when hashing yields a result.
		    if (ReservedFieldId.isReservedPasswordFieldId(field.getId())) {
			String encryptedPassword = xmlValue;
			encryptedPassword = this.encryptPassword(field, xmlValue);
			if (null != encryptedPassword) {
			    value.setValue(encryptedPassword);
			} else {
			    value.setValue(xmlValue);
			}
		    } else {
			value.setValue(xmlValue);
		    }
		    value.setDataType(DataType.CHAR);
                    break;
                case 106:
                case 108:
                case 429:
                case 738:
                case 807:
                case 808:
                case 811:
			    // "true" and "false" map to 1 and 0 in any case. Other text is trimmed and parsed,
			    // and a NumberFormatException is not among the exceptions addValue maps.
			    if (xmlValue.equalsIgnoreCase("false")) {
                        value.setValue(new Integer(0));
			    } else if (xmlValue.equalsIgnoreCase("true")) {
                        value.setValue(new Integer(1));
                    } else {
                        value.setValue(new Integer(xmlValue.trim()));
                    }
                    value.setDataType(DataType.INTEGER);
                    break;
                case 191:
                case 369:
                case 370:
                case 371:
                case 372:
                case 373:
				{
                    Calendar cal = parseDateValue(xmlValue, xmlDataType.getName());
                    // Calendar months are zero-based, so 5 March 2020 gives DateInfo(2020, 3, 5).
                    DateInfo days = new DateInfo(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal
                            .get(Calendar.DAY_OF_MONTH));
                    value.setValue(days);
                    value.setDataType(DataType.DATE);
                }
                    break;
                case 196: {
                    Date dateTime = parseDateTimeValue(xmlValue);
                    value.setValue(new Date(dateTime.getTime()));
                    value.setDataType(DataType.TIME);
                }
                    break;
                case 202:
                case 484:
                case 809:
                    if (xmlValue.length() == 0) {
                        value.setValue(null);
                    } else {
                        // BigDecimal rejects a lone ".", so it is read as zero.
                        if (".".equals(xmlValue)) {
                            xmlValue = "0";
                        }
                        value.setValue(new BigDecimal(xmlValue));
                    }
                    value.setDataType(DataType.DECIMAL);
                    break;
                case 243:
                case 341:
                    value.setValue(new Double(xmlValue.trim()));
                    value.setDataType(DataType.REAL);
                    break;
                case 787: {
                    Date time = parseTimeValue(xmlValue);
                    Calendar timeCal = Calendar.getInstance();
                    timeCal.setTime(time);
                    // Seconds since midnight in the default time zone, e.g. 13:45:30 gives 13*3600
                    // + 45*60 + 30 = 49530.
                    long seconds = (timeCal.get(Calendar.HOUR_OF_DAY) * 60 * 60);
                    seconds += timeCal.get(Calendar.MINUTE) * 60;
                    seconds += timeCal.get(Calendar.SECOND);
                    value.setValue(new Time(seconds));
                    value.setDataType(DataType.TIME_OF_DAY);
                }
                    break;
			default:
                throw new ARException(2, 8959,
                        xmlDataType.getName());
            }
	        // The field's own data type can override the type set above: diary fields and
	        // selection fields are converted again.
	        switch ($SWITCH_TABLE$com$bmc$arsys$domain$value$DataType()[field.getDataType().ordinal()]) {
                case 8: {
                    // The XML text becomes the appended diary text, stamped with the caller's user
                    // name (empty when none) and the current time.
                    DiaryListValueImpl diary = new DiaryListValueImpl();
                    diary.setAppendedText(xmlValue);
                    String user = context.getUser() != null ? context.getUser() : "";
                    diary.expandDiaryListValue(user, new Date());
                    value.setValue(diary);
                    value.setDataType(DataType.DIARY);
                }
                    break;
                case 10:
                    // The result depends on what the first switch produced: one type is only
                    // relabelled ENUM, another is text that must be resolved to an enum number.
                    // The cast relies on fields of this data type being SelectionField.
                    switch ($SWITCH_TABLE$com$bmc$arsys$domain$value$DataType()[value.getDataType().ordinal()]) {
                        case 3:
                            value.setDataType(DataType.ENUM);
                            break;
                        case 6:
                            convertStringToEnum(value, (SelectionField) field);
                            value.setDataType(DataType.ENUM);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Tries the text as an enum name first, then as an enum number the field defines. Example: "2"
     * that is not a name but is a defined number stores 2; anything unresolved stores -1.
     */
    private void convertStringToEnum(Value value, SelectionField field) throws ARException {
        String enumName = value.getStringValue();

        int enumId = field.getEnumNumber(enumName);
        if (enumId == -1) {
            try {
                int enumNumber = Integer.parseInt(enumName);
                enumId = field.getEnumIndex(enumNumber);
                if (enumId != -1) {
                    enumId = enumNumber;
                }
            } catch (NumberFormatException ex) {
                // no action required
            }
        }
        value.setValue(enumId);

    }

    /**
     * @param fieldMapping
     * @param field
     * @param xmlValue
     * @throws ARException
     */
    private void validateEnumValue(FieldMapping fieldMapping, SelectionField field, String xmlValue)
            throws ARException {
        boolean isValidValue = true;

        // With no supported enum values mapped, nothing is checked.
        Map<String, Integer> supportedEnums = fieldMapping.getFieldEnumValues();

        if (supportedEnums == null || supportedEnums.isEmpty()) {
            return;
        }

        if (xmlValue != null && !xmlValue.isEmpty()) {
            if (!supportedEnums.keySet().contains(xmlValue)) {
                Integer enumId = null;
                try {
                    enumId = Integer.parseInt(xmlValue);
                } catch (NumberFormatException ex) {
                    // not a numeric enum value
                }

                if (enumId != null) {
                    if (isValidValue) {
										// A numeric value is rejected only when it is neither a
										// known enum number nor a known enum name.
										if (field.getEnumIndex(enumId.intValue()) == -1 && field.getEnumNumber(xmlValue) == -1) {
                            isValidValue = false;
                        }
                    }
                }
            }
        } else {
            // Null or empty input is always rejected with error 408.
            isValidValue = false;
        }

        if (!isValidValue) {
            throw new ARException(2, 408, xmlValue);
        }
    }

    /*
     * Hashes the password field value with PasswordFieldEncryption, using the
     * algorithm selected in the auth configuration.
     */
    private String encryptPassword(Field field, String xmlValue) throws ARException {
	PasswordFieldEncryption passwordFieldEncryptor = new PasswordFieldEncryption(false);
	AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
	byte[] passwdHashBytes;

	try {
	    // PBKDF2 takes precedence over SHA-256; with neither enabled the default hash is used.
	    // Byte input is UTF-8.
	    if (authConfig.isUsePBKDF2()) {
		passwdHashBytes = passwordFieldEncryptor.hashPasswordUsingPbkdf2(xmlValue);
	    } else if (authConfig.isUseSHA256()) {
		passwdHashBytes = passwordFieldEncryptor.hashPasswordUsingSha256(xmlValue
			.getBytes(Charset.forName("UTF-8")));
	    } else {
		passwdHashBytes = passwordFieldEncryptor
			.hashPassword(xmlValue.getBytes(Charset.forName("UTF-8")));
	    }
	} catch (AREncryptionException e) {
	    // The encryption cause is not passed on; callers only see error 9004 with an empty
	    // message.
	    throw new ARException(2, 9004, "");
	}

	String encStr = new String(passwdHashBytes);

	return encStr;
    }


        private void setAttachValue(AttachmentValue attachmentValue, FieldMapping fieldMapping, String xmlValue) throws UnsupportedEncodingException, DataFormatException, ARException{
            String fieldPart = fieldMapping.getFieldPart();
            // Part names are matched exactly and case-sensitively; an unknown part leaves the
            // attachment unchanged.
            if (fieldPart.equals("attachmentName")){
                attachmentValue.setName(xmlValue);
            } else if (fieldPart.equals("attachmentData")) {
		// Data arrives base64-encoded and is stored compressed, with both sizes recorded.
		byte[] decode = Base64.decodeBase64(xmlValue.getBytes(Charset.forName("UTF-8")));
                byte[] compressBytes = CompressionUtils.compressBytes(decode);
                long updateOrigSize = checkOrigSize(attachmentValue, decode.length);
                attachmentValue.setValue(compressBytes);
                attachmentValue.setOriginalSize(updateOrigSize);
                attachmentValue.setCompressedSize(compressBytes.length);
            } else if (fieldPart.equals("attachmentOrigSize")){
                Long.parseLong(xmlValue);
            }

        }

        private long checkOrigSize(AttachmentValue attachmentValue, long size) throws ARException {
            long originalSize = attachmentValue.getOriginalSize();
            // 0 means no size recorded yet; otherwise the larger size wins. Example: recorded 500
            // and decoded 300 keeps 500; recorded 0 takes 300.
            if (originalSize == 0 || originalSize <= size) {
                originalSize = size;
            }
            attachmentValue.setOriginalSize(originalSize);
            return originalSize;
        }

        private void setCurrencyValue(CurrencyValue currencyValue, FieldMapping fieldMapping, String xmlValue) throws ParseException, ARException {
            String fieldPart = fieldMapping.getFieldPart();
            if (fieldPart.equals("currencyCode")){
                currencyValue.setCurrencyCode(xmlValue);
            } else if (fieldPart.equals("currencyValue")) {
                try {
                    // A malformed amount is reported with error 8735 and the mapping's field id.
                    currencyValue.setValue(new BigDecimal(xmlValue));
                } catch (NumberFormatException e) {
                    throw new ARException(2, 8735, String.valueOf(fieldMapping.getFieldId()));
                }
            } else if (fieldPart.equals("currencyConversionDate")) {
                Date date = parseDateTimeValue(xmlValue);
                currencyValue.setConversionDate(date);
            }
	    }
    
        private void validateCurrency(CurrencyField field, Value value)
    			throws ARException {
    		// A value without a currency part passes unchecked.
    		CurrencyValue currencyValue = value.getCurrencyValue();
    		if (currencyValue != null) {
    			// Código de moneda válido
    			if (currencyValue.getCurrencyCode() == null
    					|| currencyValue.getCurrencyCode().isEmpty()) {
    				// The currency code is required (error 985).
    				throw new ARException(2,
    						985, String.valueOf(field
    								.getId()));
    			}
    			// Revisar la lista de código de monedas, si está poblado. 
    			List<CurrencyField.CurrencyDetail> allowableCurrencyCodes = field.getAllowableInfos();
    			// The code must appear in the allowed list only when that list is non-empty (error
    			// 986).
    			if (allowableCurrencyCodes != null
    					&& allowableCurrencyCodes.size() > 0) {
    				boolean found = false;
    				for (CurrencyField.CurrencyDetail currencyDetail : allowableCurrencyCodes) {
    					if (currencyDetail.getCurrencyCode().equals(
    							currencyValue.getCurrencyCode())) {
    						found = true;
    						break;
    					}
    				}
    				// si no lo encuentra, lanza error.
    				if (!found) {
    					throw new ARException(2,
    							986,
    							String.valueOf(field.getId()));
    				}
    			}
    			// revisar que no esté vacío.
    			if (currencyValue.getValue() == null) {
    				throw new ARException(2,
    						8735,
    						String.valueOf(field.getId()));
    			}
    		}
    	}
    

     private Calendar parseDateValue(String xmlValue, String xmlDataType) throws ParseException {
         String formatter = dateFormatPatternMap.get(xmlDataType);
         SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter);
         // Non-lenient parsing rejects out-of-range parts such as a 30 February instead of rolling
         // them over.
         simpleDateFormat.setLenient(false);
         Date date = simpleDateFormat.parse(xmlValue);
         Calendar cal = Calendar.getInstance();
         cal.setTime(date);
	 // Partial XML date types lack a year, month or day; missing parts are pinned to year 1000,
	 // January or day 1 so DateInfo always gets a full date.
	 if (xmlDataType.equals("gMonthDay")) {
	     cal.set(Calendar.YEAR, 1000);
	 }
	 if (xmlDataType.equals("gDay")) {
	     cal.set(Calendar.MONTH, 0);
	     cal.set(Calendar.YEAR, 1000);
	 }
	 if (xmlDataType.equals("gMonth")) {
	     cal.set(Calendar.DAY_OF_MONTH, 1);
	     cal.set(Calendar.YEAR, 1000);
	 }
	 return cal;
    }
    
    private Date parseDateTimeValue(String xmlValue) throws ParseException {
        boolean withDate = true;
        // Parses a full date-time.
        return XMLDateUtil.parseDate(xmlValue, withDate);
    }

    private Date parseTimeValue(String xmlValue) throws ParseException {
        boolean withDate = false;
        // Parses only a time of day; the date part is not used by callers.
        return XMLDateUtil.parseDate(xmlValue, withDate);
    }

}
