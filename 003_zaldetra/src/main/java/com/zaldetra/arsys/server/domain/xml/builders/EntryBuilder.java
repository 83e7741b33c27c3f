package com.zaldetra.arsys.server.domain.xml.builders;
import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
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
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.validation.PasswordValidator;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FieldMapping;
import com.zaldetra.arsys.server.domain.xml.data.mapping.FormMapping;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;
import org.slf4j.Logger;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.utils.XMLDateUtil;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import org.apache.commons.codec.binary.Base64;
import com.zaldetra.arsys.server.domain.xml.data.EntryTree;
import com.zaldetra.arsys.server.domain.xml.data.doc.InputDoc;
import com.zaldetra.arsys.server.domain.xml.data.mapping.ChoiceMapping;
import java.util.ArrayList;

/**
 * Builds form entries from flattened XML element and attribute values. It uses the form's field
 * definitions to convert each value to the field's type.
 */
public class EntryBuilder {

    /** The Constant LOGGER. */
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(EntryBuilder.class);

	private static final String CURRENCY_VALUE = "currencyValue";
	private static final String CURRENCY_CODE = "currencyCode";
	private static final String CURRENCY_CONVERSION_DATE = "currencyConversionDate";
	private static final String ATTACHMENT_NAME = "attachmentName";
	private static final String ATTACHMENT_DATA = "attachmentData";
	private static final String ATTACHMENT_ORIG_SIZE = "attachmentOrigSize";

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/**
	 * The keys are XML Schema date and time type names, and the values are the matching date
	 * format patterns.
	 */
    /** The Constant dateFormatPatternMap maps the XML date formats to the Java format patterns. */
	private static Map<String, String> dateFormatPatternMap = new HashMap<>();

	static {
		dateFormatPatternMap.put("dateTime", "yyyy-MM-dd'T'HH:mm:ss");
		dateFormatPatternMap.put("date", DATE_PATTERN);
		dateFormatPatternMap.put("gYearMonth", "yyyy-MM");
		dateFormatPatternMap.put("gYear", "yyyy");
		dateFormatPatternMap.put("gMonthDay", "--MM-dd");
		dateFormatPatternMap.put("gDay", "---dd");
		dateFormatPatternMap.put("gMonth", "--MM");
		dateFormatPatternMap.put("time", "HH:mm:ss");
	}

	private final FormRepository formRepository;
    /** The call context. */
	private final CallContext context;
    /** The configurator. */
	private final Configurator configurator;

    /** Ordinal map used to switch on DataType values. */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType;

    /** Ordinal map used to switch on XMLTags values. */
    private static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$export$def$XMLTags;

	/**
	 * Constructor of EntryBuilder.
	 *
	 * @param context        CallContext
	 * @param formRepository FormRepository
	 * @param configurator   Configurator
	 */
	public EntryBuilder(CallContext context, FormRepository formRepository,
	                    Configurator configurator) {
		this.formRepository = formRepository;
		this.context = context;
		this.configurator = configurator;
	}

	/**
	 * Build entry based on XML Schema.
	 *
	 * @param fieldsValueMap Map of input field names and values
	 * @param formMapping    FormMapping object
	 * @param element        The XML Element which represent the entry.
	 * @param curEntry       The current entry in the processing.
	 * @param parentEntry    The parent entry of curEntry
	 * @return The entry builded from the inputEntry based on the XML Schema.
	 */
	public Entry buildEntry(Map<String, String> fieldsValueMap, FormMapping formMapping,
	                        ElementTag element, Entry curEntry, Entry parentEntry)
			throws ARException {

		// since this is not a create operation, do not allow default values to be set
		return buildEntry(fieldsValueMap, formMapping, element, curEntry, parentEntry, false);
	}

	/**
	 * Build entry based on XML Schema.
	 *
	 * @param fieldsValueMap Map of input field names and values
	 * @param formMapping    FormMapping object
	 * @param element        The XML Element which represent the entry.
	 * @param curEntry       The current entry in the processing.
	 * @param parentEntry    The parent entry of curEntry
	 * @param isCreateEntry  True if this entry is for create, and default values should be used if needed.
	 * @return The entry builded from the inputEntry based on the XML Schema.
	 */
	public Entry buildEntry(Map<String, String> fieldsValueMap, FormMapping formMapping,
	                        ElementTag element, Entry curEntry, Entry parentEntry,
	                        boolean isCreateEntry)
			throws ARException {

		Entry entry = null;

		String formName = formMapping.getFormName();
		Map<Integer, Field> unmodifiableFields = getUnmodifiableFields(formName);
		Set<Integer> currencyFields = new HashSet<>();

		// An unknown form gives null fields, and the method then returns null.
		if (unmodifiableFields != null) {

			Map<FieldLocator, Value> fieldValues = new HashMap<>();

			boolean hasValues = false;

			// if element is a fieldMapping, we can get the value directly
			// from the fieldsValueMap
			if (element instanceof FieldMapping && fieldsValueMap.containsKey(element.getName())) {
				hasValues = addFieldValue(formName, unmodifiableFields, fieldsValueMap,
						fieldValues, element, isCreateEntry, currencyFields);
			} else {
				for (ElementTag elementTag : element.getFieldMappingMap()) {
					if (elementTag != null) {
						String name = elementTag.getName();
						if (name != null && fieldsValueMap.containsKey(name)) {
							if (elementTag instanceof FieldMapping) {
								// Each FieldMapping sets hasValues to true. Tags that contribute
								// only attributes never set it, so such an element alone yields a
								// null entry.
								hasValues = addFieldValue(formName, unmodifiableFields,
										fieldsValueMap, fieldValues, elementTag, isCreateEntry,
										currencyFields);
								if (elementTag.getAttributes() != null
										&& !elementTag.getAttributes().isEmpty()) {
									List<ElementTag> attrElemTags = elementTag.getAttributes();
									addFieldValuesFromAttributes(formName, unmodifiableFields,
											fieldsValueMap, fieldValues, attrElemTags, isCreateEntry, currencyFields);
								}
							} else {
								if (elementTag.getAttributes() != null
										&& !elementTag.getAttributes().isEmpty()) {
									List<ElementTag> attrElemTags = elementTag.getAttributes();
									addFieldValuesFromAttributes(formName, unmodifiableFields,
											fieldsValueMap, fieldValues, attrElemTags, isCreateEntry, currencyFields);
								}
							}
						}
					}
				}
			}

			// copy the parent foreign key value, if applicable
			String parentPrimaryKeyId = formMapping.getParentPrimaryKeyId();
			if (parentPrimaryKeyId != null && parentEntry != null) {
				// Both key ids must be numeric strings, or Integer.parseInt throws
				// NumberFormatException.
				int primaryKeyId = Integer.parseInt(parentPrimaryKeyId);
				Value value = parentEntry.get(primaryKeyId);
				if (value != null) {
					String foreignKeyId = formMapping.getFormForeignKeyId();
					int fieldId = Integer.parseInt(foreignKeyId);
					// The foreign key is added after the mapped values, so it replaces any value
					// mapped to the same field from the XML.
					addForeignKeyValue(formName, fieldValues, fieldId, value.getStringValue());
				}
			}

			// Validate currency fields
			if (!currencyFields.isEmpty()) {
				FieldLocator fieldLocator = null;
				for (Integer currencyField : currencyFields) {
					fieldLocator = new FieldLocatorImpl(formName, currencyField.intValue());
					Value value = fieldValues.get(fieldLocator);

					if (value != null) {
						validateCurrency((CurrencyField) unmodifiableFields.get(currencyField), value);
					}
				}
			}

			// create new entry unless the curEntry is not null.
			if (hasValues) {
				if (curEntry == null) {
					entry = new EntryImpl(formName, fieldValues);
				} else {
					// putAll replaces existing values of curEntry that have the same locator.
					curEntry.getFieldValues().putAll(fieldValues);

					// update the entryId from field 1, if it holds a value
					Value value = curEntry.get(1);
					if (value != null && value.getDataType() != DataType.NULL
							&& !value.getStringValue().isEmpty()) {
						curEntry.setEntryId(value.toString());
					}
					entry = curEntry;
				}
			}
		}
		return entry;
	}

	/**
	 * Add field values to fieldValues, which represents <field> tags.
	 *
	 * @param formName       The form name of the entry.
	 * @param fieldValues    Map where the new fields values will be added to.
	 * @param elementTag     Field mapping tag.
	 * @param isCreateEntry  True if this entry is for create, and default values should be used if needed.
	 * @return true if added value, false if not.
	 */
	private boolean addFieldValue(String formName, Map<Integer, Field> unmodifiableFields,
	                              Map<String, String> fieldsValueMap, Map<FieldLocator, Value> fieldValues,
	                              ElementTag elementTag, boolean isCreateEntry, Set<Integer> currencyFields)
			throws ARException {

		boolean valueAdded = false;
		// Callers check instanceof before calling; any other tag type throws ClassCastException.
		FieldMapping fieldMapping = (FieldMapping) elementTag;
		String xmlValue = null;

		if (fieldMapping != null) {
			// Get value and replace with default value if xmlValue is empty
			// or null only if field isn't nillable by schema definition.
			xmlValue = fieldsValueMap.get(fieldMapping.getName());
			// An empty or missing value is replaced by the default only when the field is not
			// nillable and the default is non-empty. A nillable field keeps the empty value.
			if ((xmlValue == null || xmlValue.isEmpty()) && !fieldMapping.isNillable()
					&& fieldMapping.getDefaultValue() != null && !fieldMapping.getDefaultValue().isEmpty()) {
				xmlValue = fieldMapping.getDefaultValue();
			}

			int fieldId = fieldMapping.getFieldId();
			addValue(unmodifiableFields, formName, fieldValues, fieldMapping, fieldId, xmlValue, isCreateEntry, false);

			// Currency fields are validated after all values have been added.
			Field field = unmodifiableFields.get(fieldId);
			if (field != null && field.getDataType().equals(DataType.CURRENCY)) {
				currencyFields.add(fieldId);
			}
			// This reports true even when addValue stored nothing, for example when the field is
			// not on the form or the field id is 0.
			valueAdded = true;
		}

		// add attribute as fields values, if applicable
		if (elementTag.getAttributes() != null && !elementTag.getAttributes().isEmpty()) {
			List<ElementTag> attrElemTags = elementTag.getAttributes();
			addFieldValuesFromAttributes(formName, unmodifiableFields,
					fieldsValueMap, fieldValues, attrElemTags, isCreateEntry, currencyFields);
		}

		return valueAdded;
	}

	/**
	 * Sets the value of a field that does not have an associated element.
	 */
	public void addFieldValue(String formName, FieldMapping fieldMapping, String xmlValue,
	                          Map<Integer, Field> unmodifiableFields, Entry currentEntry,
	                          boolean isNilValue, boolean isAttributeMapping) throws ARException {
		// Assign default value if needed only for xml attribute.
		if (isAttributeMapping && xmlValue == null && fieldMapping.getDefaultValue() != null
				&& !fieldMapping.getDefaultValue().isEmpty()) {
			xmlValue = fieldMapping.getDefaultValue();
		} else if (!isAttributeMapping && xmlValue != null && xmlValue.isEmpty()) {
			// Replace empty with default value only for non attributes
			if (!isNilValue && fieldMapping.getDefaultValue() != null
					&& !fieldMapping.getDefaultValue().isEmpty()) {
				xmlValue = fieldMapping.getDefaultValue();
			}
		}

		// if we could not get a value to put in field, do not put field in entry
		if (xmlValue == null && !isNilValue) {
			return;
		}

		int fieldId = fieldMapping.getFieldId();
		addValue(unmodifiableFields, formName, currentEntry.getFieldValues(),
				fieldMapping, fieldId, xmlValue);
	}

	/**
	 * add field values to fieldValues, which represent the field xml attributes.
	 * (Add the attribute value to fieldMapping and add it to fieldValues).
	 *
	 * @param fieldValues        - Map where the new fields values will be added to.
	 * @param attrElemTags       - attribute tag element list.
	 * @return true if added value, false if not.
	 */
	private boolean addFieldValuesFromAttributes(String formName,
	                                             Map<Integer, Field> unmodifiableFields, Map<String, String> fieldsValueMap, Map<FieldLocator, Value> fieldValues,
	                                             List<ElementTag> attrElemTags, boolean isCreateEntry, Set<Integer> currencyFields) throws ARException {
		boolean valueAdded = false;
		for (ElementTag attrElemTag : attrElemTags) {
			if (attrElemTag instanceof FieldMapping) {
				valueAdded = addFieldValue(formName, unmodifiableFields,
						fieldsValueMap, fieldValues, attrElemTag, isCreateEntry, currencyFields) || valueAdded;
			}
		}
		return valueAdded;
	}

	/**
	 * Utility method to get the unmodifiable fields of a form from the form repository.
	 *
	 * @param formName - String the name of the form.
	 * @return Map of fields for the given form, or null if the form is not found.
	 */
	private Map<Integer, Field> getUnmodifiableFields(String formName) throws ARException {
		Map<Integer, Field> unmodifiableFields = null;
		Form form = formRepository.get(formName);
		if (form != null) {
			unmodifiableFields = form.getUnmodifiableFields();
		}
		return unmodifiableFields;
	}

	/**
	 * Add a value to the given Map of fieldValues.
	 *
	 * @param formName    The form name of the entry.
	 * @param fieldValues Map where the new fields values will be added to.
	 */
	private void addForeignKeyValue(String formName, Map<FieldLocator, Value> fieldValues, int fieldId, String xmlValue) {
		// Field id 0 means there is no target field, so nothing is added.
		if (fieldId != 0) {

			FieldLocator fieldLocator = new FieldLocatorImpl(formName, fieldId);
			Value value = new ValueImpl();
			if (xmlValue == null) {
				value.setDataType(DataType.NULL);
				value.setValue(null);
			} else {
				value.setDataType(DataType.CHAR);
				value.setValue(xmlValue);
			}
			fieldValues.put(fieldLocator, value);
		}
	}

	/**
	 * Adds a value to the given Map of fieldValues.
	 *
	 * @param formName           The form name of the entry.
	 * @param fieldValues        Map where the new fields values will be added to.
	 * @param isCreateEntry      boolean - Value whether or not this entry should have default values added.
	 */
	private void addValue(Map<Integer, Field> unmodifiableFields, String formName, Map<FieldLocator, Value> fieldValues, FieldMapping fieldMapping,
	                      int fieldId, String xmlValue, boolean isCreateEntry, boolean isNilValue)
			throws ARException {

		if (fieldId != 0) {

			Field field = unmodifiableFields.get(fieldId);

			// Field ids that are not on the form are skipped without error.
			if (field != null) {

				if (xmlValue != null && xmlValue.length() != 0) {
					FieldLocator fieldLocator = new FieldLocatorImpl(formName, fieldId);
					// An existing Value for the same field is reused, so several mappings to one
					// field (such as a currency amount and its code attribute) fill the same Value
					// instead of replacing each other.
					Value value = fieldValues.get(fieldLocator);

					if (value == null) {
						value = new ValueImpl();
						fieldValues.put(fieldLocator, value);
					}

					// Checked parse, format and encoding errors are logged and rethrown as
					// ARException, keeping the original message.
					try {
						setValue(field, fieldMapping, value, xmlValue);
					} catch (ParseException e) {
						LOGGER.error(e.getMessage());
						throw new ARException(2, 8957, e.getMessage());
					} catch (DataFormatException e) {
						LOGGER.error(e.getMessage());
						throw new ARException(2, 160, e.getMessage());
					} catch (UnsupportedEncodingException e) {
						LOGGER.error(e.getMessage());
						throw new ARException(2, 8959, e.getMessage());
					}
				} else {
					// Hash-enabled fields must satisfy the password policy even when blank.
					if (field.isFieldHashEnabled()) {
						PasswordValidator.validatePasswordAgainstPolicy(xmlValue);
					}

					// For blank input, a create with a form default and no explicit nil takes the
					// form's default. Otherwise a required field gets a warning message and no
					// value. Any other field gets an empty value.
					if (isCreateEntry && field.getDefaultValue() != null && !isNilValue) {
						FieldLocator fieldLocator = new FieldLocatorImpl(formName, fieldId);
						fieldValues.put(fieldLocator, field.getDefaultValue());
					} else if (field.getFieldOption().equals(Field.FieldOption.REQUIRED)) {
						// The problem is recorded on the call context rather than thrown, so
						// building continues.
						context.addMessage(1, 326,
								ARMessageFormatter.createFormAndFieldNameErrMsg(formName, field.getName()));
					} else {
						// No default applies: store an empty value
						FieldLocator fieldLocator = new FieldLocatorImpl(formName, fieldId);
						Value value = new ValueImpl();

						// keep an already present currency value
						if (field.getDataType().equals(DataType.CURRENCY) && fieldValues.get(fieldLocator) != null) {
							value = fieldValues.get(fieldLocator);
						}
						fieldValues.put(fieldLocator, value);
					}
				}
			}
		}
	}

	/**
	 * Set field's value in the given value with xmlValue as its value.
	 */
	private void setValue(Field field, FieldMapping fieldMapping, Value value, String xmlValue)
			throws ParseException, ARException,
			UnsupportedEncodingException, DataFormatException {
		DataType dataType = field.getDataType();
		String xmlDataType = fieldMapping.getDataType();

		// The form field's type decides the conversion, not the XML type. ENUM later switches this
		// to CHAR.
		value.setDataType(dataType);

		if (xmlValue == null || xmlValue.length() == 0) {

			if (dataType.equals(DataType.CHAR)) {
				// Empty values are only kept for character fields
				value.setValue("");
			}

			if (dataType.equals(DataType.CURRENCY)) {
				validateCurrency(fieldMapping, xmlValue);
			}
		} else {
			switch (dataType) {

				case CHAR: {
					String encryptedPassword = xmlValue;
					if (field.isFieldHashEnabled()) {
						encryptedPassword = encryptPassword(field, xmlValue);
					}
					if (encryptedPassword != null) {
						value.setValue(encryptedPassword);
					} else {
						value.setValue(xmlValue);
					}
					break;
				}

				case DIARY: {
					DiaryListValueImpl diary = new DiaryListValueImpl();
					diary.setAppendedText(xmlValue);

					// The appended diary text is stamped with the calling user, or an empty name
					// if there is none, and the current time.
					String user = (context.getUser() != null) ? context.getUser() : "";
					diary.expandDiaryListValue(user, new Date());
					value.setValue(diary);
					break;
				}

				case INTEGER:
					// Only the exact, case-sensitive strings "true" and "false" map to 1 and 0.
					// Other text is trimmed and parsed, and a non-number throws
					// NumberFormatException, which addValue does not wrap.
					if (xmlValue.equals("false")) {
						value.setValue(new Integer(0));
					} else {
						if (xmlValue.equals("true")) {
							value.setValue(new Integer(1));
						} else {
							value.setValue(new Integer(xmlValue.trim()));
						}
					}
					break;
				case DECIMAL:
					if (xmlValue.length() == 0) {
						value.setDataType(DataType.NULL);
						value.setValue(null);
					} else {
						// a lone "." is treated as zero
						if (".".equals(xmlValue)) {
							// Unlike INTEGER and REAL, the text is not trimmed, so surrounding
							// spaces make BigDecimal throw NumberFormatException.
							xmlValue = "0";
						}
						value.setValue(new BigDecimal(xmlValue));
					}
					break;
				case REAL:
					value.setValue(new Double(xmlValue.trim()));
					break;
				case ULONG:
					// A REALTIME value is parsed as a whole number of type long.
					value.setValue(new Long(xmlValue.trim()));
					break;

				case TIME: {
					Date dateTime = parseDateTimeValue(xmlValue);
					value.setValue(new Date(dateTime.getTime()));
					break;
				}

				case TIME_OF_DAY: {
					Date time = parseTimeValue(xmlValue);

					Calendar timeCal = Calendar.getInstance();
					timeCal.setTime(time);

					// Seconds since midnight from the parsed time's hour, minute and second in the
					// default time zone; the date part is ignored. For example, 13:45:30 gives
					// 13*3600 + 45*60 + 30 = 49530.
					long seconds = ((timeCal.get(Calendar.HOUR_OF_DAY)) * 60 * 60);
					seconds += (long) (timeCal.get(Calendar.MINUTE) * 60);
					seconds += (long) timeCal.get(Calendar.SECOND);
					value.setValue(new Time(seconds));
					break;
				}

				case DATE: {
					// The XML schema type of the mapping picks the date pattern, so partial forms
					// such as a year-month still become a full calendar date.
					Calendar cal = parseDateValue(xmlValue, xmlDataType);
					// Calendar.MONTH is zero-based, so it is shifted by one: March comes back as 2
					// and is stored as 3.
					DateInfo days = new DateInfo(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
							cal.get(Calendar.DAY_OF_MONTH));
					value.setValue(days);
					break;
				}

				case ENUM:
					// The text is checked against the selection field's allowed values and then
					// stored as character text.
					validateEnumValue(fieldMapping, (SelectionField) field, xmlValue);
					value.setDataType(DataType.CHAR);
					value.setValue(xmlValue);
					break;
				case ATTACHMENT: {

					// The existing attachment value is reused so that name, data and size mapped
					// from separate tags accumulate in one object.
					AttachmentValue attachmentValue = value.getAttachmentValue();

					if (attachmentValue == null) {
						attachmentValue = new AttachmentValueImpl();
					}
					setAttachValue(attachmentValue, fieldMapping, xmlValue);
					value.setValue(attachmentValue);
					break;
				}

				case CURRENCY: {
					// The existing currency value is reused so that amount, code and conversion
					// date mapped from separate tags accumulate in one object.
					CurrencyValue currencyValue = value.getCurrencyValue();
					if (currencyValue == null) {
						currencyValue = new CurrencyValueImpl();
					}

					setCurrencyValue(currencyValue, fieldMapping, xmlValue);
					value.setValue(currencyValue);

					break;
				}
				default:
					break;
			}
		}
	}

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
                    isValidValue = field.getEnumNumber(xmlValue) != -1;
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

    // Builds entries for the given mapping element; this is a recursive function. A null element is ignored.
    // A required element (minOccurs > 0, not a choice) that has no value in the input doc fails the validation:
    // a missing element throws, a missing attribute field throws, any other missing attribute is skipped.
    // After the validation it processes the element:
    // 1. Processes ParameterType if the complex type is 'ParameterType'
    // 2. Processes FormMapping
    // 3. Processes ChoiceMapping
    // 4. Processes FieldMapping
    // 5. Processes NormalElement
    public void buildEntryList(FormMapping formMapping, ElementTag element, InputDoc inputDocObj,
                               Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                               EntryTree parentTree, boolean isAttributeMapping) throws ARException {
        if (element == null) {
            return;
        }
        // A null doc counts as missing, which is how required children under an absent parent get
        // reported. Choices are exempt here because their own required check runs after the
        // alternatives are tried.
        if ((inputDocObj == null || !inputDocObj.isValueExistsForElement(element.getName()))
                && element.getMinOccurs() > 0 && !(element instanceof ChoiceMapping)) {
            // A missing required field attribute throws 8969. Other missing attributes are
            // skipped, and missing elements throw 8961.
            if (isAttributeMapping && element instanceof FieldMapping) {
                throw new ARException(2, 8969, element.getName());
            } else if (isAttributeMapping) {
                return;
            }
            throw new ARException(2, 8961, element.getName());
        }
        // Past the validation, a null doc means the element is optional and absent.
        if (inputDocObj == null) {
            return;
        }
        // Process parameters if they exist for the input doc.
        String complexType = element.getComplexType();
        if (complexType != null && complexType.equals("ParameterType")) {
            List<InputDoc> inputDocsForElement = inputDocObj.getValueForElement(element.getName());
            if ((inputDocsForElement == null) || (inputDocsForElement.isEmpty())) {
                return;
            } else {
                InputDoc parameterInputDoc = findInputDoc(element, inputDocsForElement);
                if (parameterInputDoc == null) {
                    return;
                } else {
                    List<ElementTag> elements = element.getElements();
                    for (ElementTag innerElement : elements) {
                        // Parameter children write into the same form and entry tree as the
                        // parameter element itself.
                        buildEntryList(formMapping, innerElement, parameterInputDoc, formToInputEntries,
                                unmodifiableFields, parentTree, isAttributeMapping);
                    }
                }
            }
        } else if (element instanceof FormMapping) {
            FormMapping innerFormMapping = (FormMapping) element;
            // The inner form's own unmodifiable fields replace the caller's map for this whole
            // subtree.
            Map<Integer, Field> fields = getUnmodifiableFields(innerFormMapping.getFormName());
            processFormMapping(formMapping, innerFormMapping, inputDocObj, formToInputEntries, fields, parentTree,
                    isAttributeMapping);
        } else if (element instanceof ChoiceMapping) {
            ChoiceMapping choiceMapping = (ChoiceMapping) element;
            processChoiceElement(formMapping, choiceMapping, inputDocObj, formToInputEntries, unmodifiableFields,
                    parentTree, isAttributeMapping);
        } else if (element instanceof FieldMapping) {
            FieldMapping fieldMapping = (FieldMapping) element;
            processFieldMapping(formMapping, fieldMapping, inputDocObj, formToInputEntries, unmodifiableFields,
                    parentTree, isAttributeMapping);
        } else {
            processNormalElement(formMapping, element, inputDocObj, formToInputEntries, unmodifiableFields, parentTree,
                    isAttributeMapping);
        }
    }

    // Processes a choice element: it uses the first alternative present in the input, drops the other
    // alternatives and records the chosen element name in the choice field.
    private void processChoiceElement(FormMapping formMapping, ChoiceMapping choiceMapping, InputDoc inputDocObj,
                                      Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                                      EntryTree parentTree, boolean isAttributeMapping) throws ARException {
        ElementTag choiceTag = null;
        // Choice Elements independent of minOccurs it processes only the first encountered element. It don't process
        // multiple choice elements
        for (ElementTag element : choiceMapping.getElements()) {
            // The winner is the first alternative in mapping order that has a value, not the first
            // one in input order.
            if (choiceTag == null) {
                if (inputDocObj.isValueExistsForElement(element.getName())) {
                    choiceTag = element;
                }
            } else {
                // Removing the remaining alternatives changes the caller's input doc, so later
                // lookups on it no longer see them even when they were present.
                inputDocObj.removeValueForElement(element.getName());
            }
        }
        if (choiceTag != null) {
            FieldMapping choiceField = choiceMapping.getChoiceField();
            String defaultValue = choiceMapping.getDefaultValue();
            // The chosen element name is recorded only when the choice has no default value. With
            // a default, the choice field is left untouched.
            if ((defaultValue == null || defaultValue.isEmpty()) && (choiceField != null)) {
                parentTree.getParentEntry().put(choiceField.getFieldId(), new ValueImpl(choiceTag.getName()));
            }
            buildEntryList(formMapping, choiceTag, inputDocObj, formToInputEntries, unmodifiableFields, parentTree,
                    isAttributeMapping);
        } else {
            // No alternative was present. A required choice throws with the literal tag name,
            // because it has no element name of its own.
            if (choiceMapping.getMinOccurs() > 0) {
                throw new ARException(2, 8961, "<choice>");
            }
        }
    }

    public void processNormalElement(FormMapping formMapping, ElementTag element, InputDoc inputDocObj,
                                     Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                                     EntryTree parentTree, boolean isAttributeMapping) throws ARException {

        // With no child docs but a value for the element, the current doc stands in for it, so the
        // element's children are read from the same level.
        List<InputDoc> inputDocsForElement = inputDocObj.getValueForElement(element.getName());
        if (inputDocsForElement == null || inputDocsForElement.isEmpty()) {
            if (inputDocObj.isValueExistsForElement(element.getName())) {
                inputDocsForElement = new ArrayList<>();
                inputDocsForElement.add(inputDocObj);
            }
        }
        // The name exists only as a plain field value, with no child doc. Children are recursed
        // with a null doc, so required ones throw in the validation and optional ones return
        // without building anything.
        if (inputDocsForElement == null || inputDocsForElement.isEmpty()) {
            if (inputDocObj.getFieldsValueMap().containsKey(element.getName())) {
                for (ElementTag innerElement : element.getElements()) {
                    buildEntryList(formMapping, innerElement, null, formToInputEntries, unmodifiableFields, parentTree,
                            false);
                }
                for (ElementTag innerElement : element.getAttributes()) {
                    buildEntryList(formMapping, innerElement, null, formToInputEntries, unmodifiableFields, parentTree,
                            true);
                }
            }
        } else {
            // Only the first doc that is not nil is processed.
            for (InputDoc doc : inputDocsForElement) {
                // Nil docs are skipped. The return below stops after the first doc that is not
                // nil, so later occurrences are never read.
                if (doc.isNillableElement())
                    continue;
                for (ElementTag innerElement : element.getElements()) {
                    buildEntryList(formMapping, innerElement, doc, formToInputEntries, unmodifiableFields, parentTree,
                            false);
                }
                for (ElementTag innerElement : element.getAttributes()) {
                    buildEntryList(formMapping, innerElement, doc, formToInputEntries, unmodifiableFields, parentTree,
                            true);
                }
                return;
            }
        }
    }

    // It finds the input which has the specified elementTag (which have enumeration type) its each child is eligible
    // for choosing the correct input doc for the parameter type.
    private InputDoc findInputDoc(ElementTag elementTag, List<InputDoc> innerInputDocs) {
        InputDoc inputDocOfParameter = null;
        for (InputDoc inputDoc : innerInputDocs) {
            Map<String, String> localFieldsValueMap = inputDoc.getFieldsValueMap();
            Set<String> keySet = localFieldsValueMap.keySet();
            for (String name : keySet) {
                String val = localFieldsValueMap.get(name);
                // The field name is looked up among the children first and then falls back to the
                // element itself when the names are equal.
                ElementTag nameElement = elementTag.getElement(name);
                if (nameElement == null && elementTag.getName().equals(name))
                    nameElement = elementTag;
                String defaultValue = null;
                if (nameElement != null) {
                    defaultValue = nameElement.getDefaultValue();
                }
                // A later match overwrites an earlier one, so the last doc holding a matching
                // default value is chosen, and null is returned when none matches.
                if (defaultValue != null && val != null && val.equals(defaultValue)) {
                    inputDocOfParameter = inputDoc;
                }
            }
        }
        return inputDocOfParameter;
    }

    // Builds an entry for each input doc of the inner form mapping; a required form without input gets an empty entry.
    public void processFormMapping(FormMapping formMapping, FormMapping innerFormMapping, InputDoc inputDocObj,
                                   Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                                   EntryTree parentTree, boolean isAttributeMapping) throws ARException {
        List<InputDoc> inputDocsForForm = inputDocObj.getValueForElement(innerFormMapping.getName());
        if (inputDocsForForm == null || inputDocsForForm.isEmpty()) {
            // A required form with no input still gets one entry built from an empty doc, so the
            // required checks of its children still run.
            if (innerFormMapping.getMinOccurs() > 0) {
                buildEntry(formMapping, innerFormMapping, new InputDoc(), formToInputEntries, unmodifiableFields,
                        parentTree, isAttributeMapping);
            }
        } else {
            for (InputDoc doc : inputDocsForForm) {
                buildEntry(formMapping, innerFormMapping, doc, formToInputEntries, unmodifiableFields, parentTree,
                        isAttributeMapping);
            }
        }
    }

    // Creates an entry tree for the given inner form mapping, puts that entry tree in the map of form to
    // input entries, then it builds entries for the elements and attributes of that form mapping.
    private void buildEntry(FormMapping formMapping, FormMapping innerFormMapping, InputDoc inputDocObj,
                            Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                            EntryTree parentTree, boolean isAttributeMapping) throws ARException {
        // When the parent tree has no entry yet, this entry becomes its root and the parent tree
        // itself is reused, so nothing is nested. Otherwise the new tree is added as a sub entry.
        // Either way the tree that holds the entry is what gets registered in the map.
        EntryTree currentTree = new EntryTree();
        Entry entry = new EntryImpl(innerFormMapping.getFormName(), null);
        currentTree.setParentEntry(entry);
        currentTree.setForeignKeyId(innerFormMapping.getFormForeignKeyId());
        currentTree.setParentKeyId(innerFormMapping.getParentPrimaryKeyId());
        if (parentTree != null) {
            if (parentTree.getParentEntry() == null) {
                parentTree.setParentEntry(entry);
                currentTree = parentTree;
            } else {
                parentTree.addSubEntries(currentTree);
            }
        }
        addEntryToMap(formToInputEntries, innerFormMapping.getFormName(), currentTree);
        for (ElementTag innerElement : innerFormMapping.getElements()) {
            // The inner form becomes the owning form here, so field values below it go into its
            // own entry rather than the caller's entry.
            buildEntryList(innerFormMapping, innerElement, inputDocObj, formToInputEntries, unmodifiableFields,
                    currentTree, false);
        }
        for (ElementTag innerElement : innerFormMapping.getAttributes()) {
            buildEntryList(innerFormMapping, innerElement, inputDocObj, formToInputEntries, unmodifiableFields,
                    currentTree, true);
        }
    }

    // It processes simple types. It directly adds that value for the field and then build the entry for its attributes.

    public void processFieldMapping(FormMapping formMapping, FieldMapping fieldMapping, InputDoc inputDocObj,
                                    Map<String, List<EntryTree>> formToInputEntries, Map<Integer, Field> unmodifiableFields,
                                    EntryTree parentTree, boolean isAttributeMapping) throws ARException {
        String xmlValue = null;
        boolean isNilValue = false;
        InputDoc inputDocToBeUsed = inputDocObj;
        // A direct value takes precedence over a nested doc. Of the nested docs, only the first is
        // read and the rest are ignored.
        if (inputDocToBeUsed.getFieldsValueMap().containsKey(fieldMapping.getName())) {
            // Add the field to the entry
            xmlValue = inputDocToBeUsed.getFieldValue(fieldMapping.getName());
        } else if (inputDocToBeUsed.existsDocsForElement(fieldMapping.getName())) {
            List<InputDoc> innerDocs = inputDocToBeUsed.getValueForElement(fieldMapping.getName());
            if (innerDocs != null && !innerDocs.isEmpty()) {
                inputDocToBeUsed = innerDocs.get(0);
                xmlValue = inputDocToBeUsed.getFieldValue(fieldMapping.getName());
                isNilValue = inputDocToBeUsed.isNillableElement();
            }
        }
        // Nil is only detected on a nested doc, never on a direct field value.
        if (isNilValue && !fieldMapping.isNillable()) {
            throw new ARException(2, 8942, fieldMapping.getName()
                    + " : nil");
        }
        addFieldValue(formMapping.getFormName(), fieldMapping, xmlValue, unmodifiableFields,
                parentTree.getParentEntry(), isNilValue, isAttributeMapping);
        // A nil value that is allowed ends the processing, and its attributes are neither checked
        // nor built.
        if (isNilValue && fieldMapping.isNillable()) {
            // No attributes check required.
            return;
        }
        // Processing for attributes of the Fieldmapping
        if (fieldMapping.getAttributes() != null && !fieldMapping.getAttributes().isEmpty()) {
            for (ElementTag attributeElement : fieldMapping.getAttributes()) {
                // Attributes are looked up on the nested doc when the value came from one, so they
                // resolve against the field's own element.
                buildEntryList(formMapping, attributeElement, inputDocToBeUsed, formToInputEntries, unmodifiableFields,
                        parentTree, true);
            }
        }
    }

    // It adds entry to the map.
    private void addEntryToMap(Map<String, List<EntryTree>> formToInputEntries, String formName, EntryTree entryTree) {
        // Trees are grouped per form name in the order they are built.
        List<EntryTree> entries = formToInputEntries.get(formName);
        if (entries == null) {
            entries = new ArrayList<>();
            formToInputEntries.put(formName, entries);
        }
        entries.add(entryTree);
    }

    // It validates currency fields, if it doesn't contain the value it throws error (nullable attribute in the xsd)

    private void validateCurrency(FieldMapping fieldMapping, String xmlValue) throws ARException {
        if ((xmlValue == null || xmlValue.length() == 0))
            if (!fieldMapping.isNillable() && fieldMapping.getFieldPart().equals("currencyCode")) {
                throw new ARException(2, 985, xmlValue);
            }
    }

    /**
     * Case positions of the switches over DataType: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType;
        if (table == null) {
            com.zaldetra.arsys.domain.value.DataType[] values = com.zaldetra.arsys.domain.value.DataType.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$value$DataType = table;
        }
        return table;
    }

    /**
     * Case positions of the switches over XMLTags: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$export$def$XMLTags() {
        int[] table = $SWITCH_TABLE$com$bmc$arsys$server$domain$export$def$XMLTags;
        if (table == null) {
            com.zaldetra.arsys.server.domain.export.def.XMLTags[] values = com.zaldetra.arsys.server.domain.export.def.XMLTags.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$server$domain$export$def$XMLTags = table;
        }
        return table;
    }
}
