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

/**
 * Builds form entries from flattened XML element and attribute values. It uses the form's field
 * definitions to convert each value to the field's type.
 */
public class EntryBuilder {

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
	private final CallContext context;
	private final Configurator configurator;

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
											fieldsValueMap, fieldValues, attrElemTags, isCreateEntry, null);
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
				valueAdded = valueAdded || addFieldValue(formName, unmodifiableFields,
						fieldsValueMap, fieldValues, attrElemTag, isCreateEntry, currencyFields);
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
				case BIGDECIMAL:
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
				case REALTIME:
					// A REALTIME value is parsed as a whole number of type long.
					value.setValue(new Long(xmlValue.trim()));
					break;

				case DATETIME: {
					Date dateTime = parseDateTimeValue(xmlValue);
					value.setValue(new Date(dateTime.getTime()));
					break;
				}

				case TIME: {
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
}
