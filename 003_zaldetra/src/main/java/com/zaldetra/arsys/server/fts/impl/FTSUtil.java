package com.zaldetra.arsys.server.fts.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FullTextOptionBitIndex;
import com.zaldetra.arsys.domain.field.FullTextSearchAware;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * This class contains FTS utility methods.
 */
public final class FTSUtil
{
	/**
	 * A regex pattern String used to ensure the search is done on words outside of
	 * quotes.
	 */
	private static final String evenDoubleQuoteLookaheadPatternStr = "(?=([^\"]*\"[^\"]*\")*[^\"]*$)";

	/**
	 * A pattern matching punctuation characters outside of quotes
	 */
	private static Pattern _specialCharacterPattern = Pattern.compile("\\p{Punct}" + evenDoubleQuoteLookaheadPatternStr, Pattern.UNICODE_CHARACTER_CLASS);

	// Private
	private static final MiscPropertyName CATEGORY_PROPERTY_NAME = new MiscPropertyName(
			60055, DataType.CHAR);

	private static final MiscPropertyName STRIP_TAG_PROPERTY_NAME = new MiscPropertyName(
			60063, DataType.INTEGER);

	private static final MiscPropertyName TABLE_MFS_PROPERTY_NAME = new MiscPropertyName(
			60056, DataType.CHAR);

	private FTSUtil()
	{
		// do nothing
	}

	public static boolean isTableIndexForMFS(Field field)
	{
		boolean indexForMFS = false;
		Value tableMFSProperty = getTableMFSProperty(field);
		if (tableMFSProperty != null)
		{
			int intValue = tableMFSProperty.getIntValue();
			// Only a converted value of exactly 1 counts. A missing property or a failed
			// conversion gives false.
			if (intValue == 1)
			{
				indexForMFS = true;
			}
		}
		return indexForMFS;
	}

	public static boolean isMultiFormSearchAllowed(Form form)
	{
		boolean isMFSAllowed = true;

		ObjectPropertyMap properties = form.getServerManagedProperties();
		if (properties != null)
		{
			Value value = properties.getProperty(ObjectPropertyName.MFS_OPTION_MASK);
			// Only an INTEGER value of exactly 1 disables multi-form search. A missing property, a
			// null value, another data type or any other number such as 3 leaves it allowed.
			if ((value != null) && (value.getValue() != null)
					&& DataType.INTEGER.equals(value.getDataType()))
			{
				int mfsAllowSearch = value.getIntValue();
				if (mfsAllowSearch == 0x1)
				{
					// Return false
					isMFSAllowed = false;
				}
			}
		}

		return isMFSAllowed;

	}

	/**
	 * Checks whether a qualificaiton uses the @FTS (field id = 178). Return
	 * {@code true} if qualification uses, otherwise return {@code false}.
	 * 
	 * @param qual
	 *            a qualification to parse for FTS
	 * @return a boolean value
	 */
	public static boolean isFormBasedFTS(Qualification qual)
	{
		List<QueryFieldLocator> queryFields = FieldOperandEvaluator.getFieldOperands(qual);
		Iterator<QueryFieldLocator> iterator = queryFields.iterator();
		while (iterator.hasNext())
		{
			QueryFieldLocator queryField = iterator.next();
			if (queryField.getFieldId() == 178)
			{
				return true;
			}
		}
		return false;
	}

	public static Value getTableMFSProperty(Field field)
	{
		Value tableMFSProperty = null;
		ObjectPropertyMap properties = field.getProperties();
		if (properties != null)
		{
			// The MiscPropertyName id is looked up first, and the named property is the fallback.
			tableMFSProperty = properties.getProperty(TABLE_MFS_PROPERTY_NAME);

			if (tableMFSProperty == null)
			{
				tableMFSProperty = properties
						.getProperty(ObjectPropertyName.INDEX_TABLE_FIELD_MULTI_FORM_SEARCH);
			}

			if (tableMFSProperty != null)
			{
				try
				{
					// The value is converted to an integer so that callers can read getIntValue. A
					// value that cannot be converted is reported as null, not returned raw.
					tableMFSProperty = DatatypeConversionUtil.convertValueToInteger(tableMFSProperty);
				}
				catch (ARException e)
				{
					return null;
				}
			}
		}

		return tableMFSProperty;
	}

	public static Value getCategoryProperty(Field field)
	{
		Value categoryProperty = null;
		ObjectPropertyMap properties = field.getProperties();
		if (properties != null)
		{
			// Same lookup order as the MFS property: the MiscPropertyName id first, then the named
			// property.
			categoryProperty = properties.getProperty(CATEGORY_PROPERTY_NAME);

			if (categoryProperty == null)
			{
				categoryProperty = properties
						.getProperty(ObjectPropertyName.CATEGORY_NAME_MULTI_FORM_SEARCH);
			}
		}

		return categoryProperty;
	}

	/**
	 * Utility method to get category name from the category property
	 * 
	 * @param field
	 *            - the field from which the category value is to be extracted
	 * @return - the category value as a sting, or null if it does not exist
	 */
	public static String getCategoryString(Field field)
	{
		String category = null;
		Value categoryProperty = getCategoryProperty(field);

		if (categoryProperty != null)
		{
			category = categoryProperty.getStringValue();
		}
		return category;
	}

	/**
	 * Utility method to check if the field represents a weight field
	 * 
	 * @param form
	 *            - the form which contains the field
	 * @param fieldId
	 *            - the field ID
	 * @return - true if the fieldId belongs to a weight field
	 */
	public static boolean isWeightRelevancyField(Form form, int fieldId)
	{
		// Each of these lookups re-reads and re-parses the form property. A caller needing several
		// roles can call getWeightRelevancyFieldMap once and read the map.
		Map<WeightedFieldType, Integer> weightRelevancyFieldMap = getWeightRelevancyFieldMap(form);
		if ((weightRelevancyFieldMap != null) && (weightRelevancyFieldMap.containsValue(fieldId)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks if the given field is the TITLE field of the given form.
	 * 
	 * @param form
	 * @param field
	 * @return
	 */
	public static boolean isTitleField(Form form, Field field)
	{
		Integer titleField = getTitleField(form);
		if ((titleField != null) && (titleField.intValue() == field.getId()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks if the given field is the ENVIRONMENT field of the given form.
	 * 
	 * @param form
	 * @param field
	 * @return
	 */
	public static boolean isEnvironmentField(Form form, Field field)
	{
		Integer envField = getEnvironmentField(form);
		if ((envField != null) && (envField.intValue() == field.getId()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks if the given field is the KEYWORD field of the given form.
	 * 
	 * @param form
	 * @param field
	 * @return
	 */
	public static boolean isKeywordField(Form form, Field field)
	{
		Integer keyField = getKeywordField(form);
		if ((keyField != null) && (keyField.intValue() == field.getId()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the ENVIRONMENT field, if any. Otherwise null.
	 * 
	 * @param form
	 * @return
	 */
	public static Integer getEnvironmentField(Form form)
	{
		Map<WeightedFieldType, Integer> weightRelevancyFieldMap = getWeightRelevancyFieldMap(form);
		if (weightRelevancyFieldMap != null)
		{
			return weightRelevancyFieldMap.get(WeightedFieldType.ENVIRONMENT);
		}
		return null;
	}

	/**
	 * Returns the KEYWORD field, if any. Otherwise null.
	 * 
	 * @param form
	 * @return
	 */
	public static Integer getKeywordField(Form form)
	{
		Map<WeightedFieldType, Integer> weightRelevancyFieldMap = getWeightRelevancyFieldMap(form);
		if (weightRelevancyFieldMap != null)
		{
			return weightRelevancyFieldMap.get(WeightedFieldType.KEYWORD);
		}
		return null;
	}

	/**
	 * Returns the TITLE field, if any. Otherwise null.
	 * 
	 * @param form
	 * @return
	 */
	public static Integer getTitleField(Form form)
	{
		Map<WeightedFieldType, Integer> weightRelevancyFieldMap = getWeightRelevancyFieldMap(form);
		if (weightRelevancyFieldMap != null)
		{
			return weightRelevancyFieldMap.get(WeightedFieldType.TITLE);
		}
		return null;
	}

	private static Value fetchWeightedRelevancyFieldsProp(Form form)
	{
		Value weightedRelevancyFieldsValue = null;

		// check the prop in the overlay form
		if ((form.getOverlayObjects() != null) && (form.getOverlayObjects().get(1) != null))
		{
			// Entry 1 of the overlay objects is read as the overlay form, and its value takes
			// precedence over the form's own.
			Form overlayForm = (Form) form.getOverlayObjects().get(1);
			ObjectPropertyMap properties = overlayForm.getProperties();
			if (properties != null)
			{
				weightedRelevancyFieldsValue = properties
						.getProperty(ObjectPropertyName.MFS_WEIGHTED_RELEVANCY_FIELDS);
			}
		}

		// not available in the overlay form: check the form's own properties
		if ((weightedRelevancyFieldsValue == null)
				|| (StringUtils.isEmpty(weightedRelevancyFieldsValue.getStringValue())))
		{
			// The form's own value is used when the overlay value is missing or empty, so an empty
			// overlay value never hides the base value.
			ObjectPropertyMap properties = form.getProperties();
			if (properties != null)
			{
				weightedRelevancyFieldsValue = properties
						.getProperty(ObjectPropertyName.MFS_WEIGHTED_RELEVANCY_FIELDS);
			}
		}

		return weightedRelevancyFieldsValue;
	}

	public static EnumMap<WeightedFieldType, Integer> getWeightRelevancyFieldMap(Form form)
	{
		/**
		 * The property value is a ';' separated list: a count followed by pairs of weight type and
		 * field id.
		 */

		String delimiter = ";";
		Value weightedRelevancyFieldsValue = fetchWeightedRelevancyFieldsProp(form);
		if ((weightedRelevancyFieldsValue != null)
				&& StringUtils.isNotEmpty(weightedRelevancyFieldsValue.getStringValue()))
		{
			String weightedRelevancyFields = weightedRelevancyFieldsValue.getStringValue();
			StringTokenizer stringTokenizer = new StringTokenizer(weightedRelevancyFields, delimiter);
			// The first token is a count, and it only decides whether a map is built. Pairs are
			// then read until the tokens run out, not up to the count. For "2;1;100;2;200", the
			// type with code 1 maps to field 100 and code 2 maps to 200. A pair whose code has no
			// WeightedFieldType, or whose field id is not a number, is skipped. A later pair for
			// the same type replaces an earlier one. A count of 0 or less gives null.
			String nextToken = stringTokenizer.nextToken();
			int count = Integer.parseInt(nextToken);

			if (count > 0)
			{
				EnumMap<WeightedFieldType, Integer> weightRelevancyFieldMap = new EnumMap<>(
						WeightedFieldType.class);
				while (stringTokenizer.hasMoreTokens())
				{
					String key = stringTokenizer.nextToken();
					String fieldIdStr = stringTokenizer.nextToken();

					WeightedFieldType weightedFieldType = WeightedFieldType.get(Integer.parseInt(key));

					if (weightedFieldType != null)
					{
						try
						{
							int fieldId = Integer.parseInt(fieldIdStr);
							weightRelevancyFieldMap.put(weightedFieldType, fieldId);
						}
						catch (NumberFormatException e)
						{
							// invalid field id: simply ignore and do not set the value in the map

						}
					}

				}
				return weightRelevancyFieldMap;
			}
		}
		return null;

	}

	/**
	 * Set boost fields from boost field type to fieldId map
	 * 
	 * @param weightFields
	 * @return
	 */
	public static Set<FTSService.BoostedField> getBoostedFields(Map<WeightedFieldType, Integer> weightFields)
	{
		Set<FTSService.BoostedField> boostedFields = new HashSet<FTSService.BoostedField>();
		if (weightFields != null)
		{
			Set<Map.Entry<WeightedFieldType, Integer>> entrySet = weightFields.entrySet();
			for (Map.Entry<WeightedFieldType, Integer> entry : entrySet)
			{
				FTSService.BoostedField field = new FTSService.BoostedField();
				// The boosted type is found through the weight type's numeric code, and the field
				// id is stored as a string.
				field.boostedFieldType = FTSConfiguration.BoostedFieldType.get(entry.getKey()
						.getValue());
				field.fieldId = String.valueOf(entry.getValue());
				boostedFields.add(field);
			}
		}
		return boostedFields;
	}

	/**
	 * Convert Float array into float array with default values 0.0f.
	 * 
	 * @param fieldBoosts
	 *            an array of Float (may contain null value)
	 * @return an array of float (does not contain null value)
	 */
	public static float[] getFieldBoostsWithDefault(Float[] fieldBoosts)
	{
		float[] fieldBoostsArray = new float[fieldBoosts.length];
		for (int i = 0; i < fieldBoosts.length; i++)
		{
			Float f = fieldBoosts[i];
			// Null entries become 0.0f, and the array length is preserved.
			fieldBoostsArray[i] = (f != null) ? f.floatValue() : 0.0f;
		}
		return fieldBoostsArray;
	}

	/**
	 * Get the boosted field (weighted field type and field id) for the given field id.
	 * 
	 * @param weightTypeToIdMap
	 *            map between boosted field type and field id for a given form
	 * @param fieldId
	 *            the field id to look up
	 * @return a BoostedField object, or null if the field is not a weighted field
	 */
	public static FTSService.BoostedField getBoostedField(Map<WeightedFieldType, Integer> weightTypeToIdMap,
			int fieldId)
	{
		if (weightTypeToIdMap == null)
		{
			return null;
		}

		Map.Entry<WeightedFieldType, Integer> mapEntry = weightTypeToIdMap.entrySet().stream()
				.filter(e -> fieldId == e.getValue()).findFirst().orElse(null);
		if (mapEntry == null)
		{
			return null;
		}
		FTSService.BoostedField bf = new FTSService.BoostedField();
		bf.boostedFieldType = FTSConfiguration.BoostedFieldType.get(mapEntry.getKey().getValue());
		bf.fieldId = String.valueOf(mapEntry.getValue());
		return bf;
	}

	/**
	 * Returns true if field is marked by DB to strip tags
	 * 
	 * @param field
	 * @return
	 */
	public static boolean isStripTagsOn(Field field)
	{
		Value stripOption = null;

		ObjectPropertyMap properties = field.getProperties();
		if (properties != null)
		{
			// Same lookup order as the MFS property, but the value is not converted here. Only an
			// integer value of exactly 1 turns stripping on.
			stripOption = properties.getProperty(STRIP_TAG_PROPERTY_NAME);
			if (stripOption == null)
			{
				stripOption = properties.getProperty(ObjectPropertyName.FT_STRIP_TAGS);
			}
		}

		if (stripOption != null)
		{
			int intValue = stripOption.getIntValue();
			return (intValue == 0x1);
		}

		return false;
	}

	/**
	 * Return FullText Option BitSet as a mask,
	 * 
	 * @return an integer mask
	 */
	public static int getFullTextOptionAsMask(Field field)
	{
		int fullTextMask = 0x0;

		if (field instanceof FullTextSearchAware)
		{
			fullTextMask = ((FullTextSearchAware) field).getFullTextOptionAsMask();
		}
		else if (field instanceof TableField)
		{
			// For a table field, the MFS property value itself serves as the mask. Fields that are
			// neither kind give 0.
			Value val = FTSUtil.getTableMFSProperty(field);
			if (val != null)
			{
				fullTextMask = val.getIntValue();
			}
		}

		return fullTextMask;
	}

	/**
	 * Convert BitSet from raw mask value
	 * 
	 * @param fullTextMask
	 *            an integer mask value
	 * @return a BitSet
	 */
	public static BitSet convertFullTextOptionFromMask(int fullTextMask)
	{
		BitSet fullTextOptions = new BitSet();

		for (FullTextOptionBitIndex index : FullTextOptionBitIndex.values())
		{
			// If bit is set in bitmask then set it to true
			int indexVal = index.value();
			// Bit i of the mask sets BitSet index i, but only for indices defined in
			// FullTextOptionBitIndex. Mask 6 sets indices 1 and 2; mask bits with no matching
			// index are dropped.
			fullTextOptions.set(indexVal, (((1 << indexVal) & fullTextMask) != 0x0));
		}
		return fullTextOptions;
	}

	/**
	 * Restore FTS properties of the new form from the old form
	 * 
	 * @param oldForm
	 * @param newForm
	 */
	public static void restoreFTSProperties(Form oldForm, Form newForm)
	{
		// Restore MFS_WEIGHTED_RELEVANCY_FIELDS property of new form
		ObjectPropertyName propertyName = ObjectPropertyName.MFS_WEIGHTED_RELEVANCY_FIELDS;
		ObjectPropertyMap properties = newForm.getProperties();
		ObjectPropertyMap oldProperties = oldForm.getProperties();
		if (properties != null && oldProperties != null)
		{
			// The old form's value is written without any check, replacing whatever the new form
			// held.
			properties.setProperty(propertyName, oldForm.getProperties().get(propertyName));
		}

		SMObjectPropertyMap smProperties = newForm.getServerManagedProperties();
		SMObjectPropertyMap oldSMProperties = oldForm.getServerManagedProperties();
		if (smProperties != null && oldSMProperties != null)
		{
			// Restore FT_SCAN_* field from old form
			smProperties.setProperty(ObjectPropertyName.FT_SCAN_MONTH_MASK,
					oldSMProperties.get(ObjectPropertyName.FT_SCAN_MONTH_MASK));
			smProperties.setProperty(ObjectPropertyName.FT_SCAN_WEEKDAY_MASK,
					oldSMProperties.get(ObjectPropertyName.FT_SCAN_WEEKDAY_MASK));
			smProperties.setProperty(ObjectPropertyName.FT_SCAN_HOUR_MASK,
					oldSMProperties.get(ObjectPropertyName.FT_SCAN_HOUR_MASK));
			smProperties.setProperty(ObjectPropertyName.FT_SCAN_MINUTE,
					oldSMProperties.get(ObjectPropertyName.FT_SCAN_MINUTE));
			smProperties.setProperty(ObjectPropertyName.FT_SCAN_INTERVAL,
					oldSMProperties.get(ObjectPropertyName.FT_SCAN_INTERVAL));
		}
	}

	/**
	 * validation of table qualification for fts enabled when in MFS join or the table column on
	 * which MFS is enabled is a part of field qualification
	 * 
	 * @param formRepository
	 *            : FormRepository
	 * @param form
	 *            : form object
	 * @param field
	 *            : Field object
	 * @throws ARException
	 */
	public static void validateTableQualifierForFTS(FormRepository formRepository, Form form,
			Field field) throws ARException
	{

		// table field
		if (field instanceof TableField)
		{

			// Only table fields are checked. For any other field the method returns without error.
			TableField tField = (TableField) field;
			Qualification tQual = tField.getQualifier();
			String sourceForm = tField.getFormName();

			// An external qualification is refused outright with error 687.
			if (tQual instanceof ExternalQualification)
			{
				throw new ARException(2, 687,
						ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
			}
			else
			{

				// Field operands are resolved against the form being validated first, then the
				// table's source form.
				List<String> forms = new ArrayList<String>();
				forms.add(form.getName());
				forms.add(sourceForm); // source form of the table field
				List<String> keywordsInQual = new ArrayList<String>();
				List<QueryFieldLocator> queryFields = FieldOperandEvaluator.getFieldOperands(tQual,
						keywordsInQual, forms, false);

				if (!keywordsInQual.isEmpty()) // check for any keyword, if there throw error
				{
					throw new ARException(2, 687,
							ARMessageFormatter.createFormAndFieldNameErrMsg(form.getName(),
									keywordsInQual.toString()));
				}
				else
				{ // check that no field in the qualification has field option 4, if so throw error
					Iterator<QueryFieldLocator> listIter = queryFields.iterator();

					while (listIter.hasNext())
					{
						QueryFieldLocator qfl = listIter.next();
						int fieldId = qfl.getFieldId();
						Form queryForm = null;

						// get the right form object
						if (qfl.getQuerySourceLocator().getName().equals("@")) // means current form
						{
							// "@" names the form being validated. Any other name is loaded from
							// the repository.
							queryForm = form;
						}
						else
						{
							queryForm = formRepository.get(qfl.getQuerySourceLocator().getName());
						}

						Field queryField = queryForm.getField(fieldId);

						if (queryField.getFieldOption().value() == 4)
						{
							throw new ARException(2, 687, ARMessageFormatter
									.createFormAndFieldIdErrMsg(form.getName(), field.getId()));
						}
					}
				}
			}
		}
	}

	/**
	 * Check if table column field is suitable for fts indexing
	 * 
	 * @param sourceForm
	 * @param columnField
	 * @param tableField
	 * @return boolean value
	 */
	public static boolean isTableColumnSuitableForFTSIndexing(Form sourceForm,
			ColumnField columnField, TableField tableField)
	{
		if ((columnField.getTableFieldId() == tableField.getId()) && // column belongs to the table
				(columnField
						.getDataSource() == com.zaldetra.arsys.domain.field.ColumnField.DataSource.DATA_FIELD))
		{
			// The column must belong to this table and show a data field. That field is looked up
			// in the source form, and a missing field gives false. Only character types pass.
			Field supportingField = sourceForm.getField(columnField.getDataField());
			if (supportingField == null)
			{
				return false;
			}
			DataType dataType = supportingField.getDataType();
			if (DataType.isCharacterDataType(dataType))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if the form type is suitable to be operated by FTS
	 * 
	 * @param form
	 * @return
	 */
	public static boolean isFormSuitableForFTSOperation(Form form)
	{
		int schemaType = form.getType().getValue();
		// form type values accepted for FTS operations
		switch (schemaType)
		{
		// Only type codes 1, 2, 3 and 5 pass; any other returns false.
		case 1:
		case 2:
		case 3:
		case 5:
			return true;
		}
		return false;
	}

	/**
	 * Check if the form type is suitable to be scanned by FTS
	 * 
	 * @param formType
	 * @return
	 */
	public static boolean isFormSuitableForFTSScan(Form.FormType formType)
	{
		switch (formType)
		{
		// Only JOIN, VIEW and VENDOR pass; all other types return false.
		case JOIN:
		case VIEW:
		case VENDOR:
			return true;
		}
		return false;
	}

	/**
	 * Checks if deletion of index is required for the field or not
	 * 
	 * @param field
	 * @return true if deletion of the index is required,otherwise false
	 */
	public static boolean isFieldIndexDeletionRequired(Field field)
	{
		boolean fieldIndexDeletionRequired = false;
		if (field instanceof TableField)
		{
			TableField tableField = (TableField) field;
			// A table field's index is deleted unless its MFS value is exactly 1. Any other
			// field's index is deleted when its mask is 0.
			if (!(FTSUtil.isTableIndexForMFS(tableField)))
				fieldIndexDeletionRequired = true;
		}
		else
		{
			int fullTextOption = FTSUtil.getFullTextOptionAsMask(field);
			if (fullTextOption == 0)
				fieldIndexDeletionRequired = true;
		}
		return fieldIndexDeletionRequired;
	}

	/**
	 * Checks whether passed field is supported by FTS.
	 * 
	 * @return
	 */
	public static boolean isFTSSupportedField(Field field)
	{
		if ((field instanceof FullTextSearchAware) || (field instanceof TableField)
				|| (field instanceof ColumnField))
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns all indexed fields of the form that do not have the MFS extension option
	 * 
	 * @param ftsFormInfo
	 *            global information about FTS enabled form
	 * @return all eligible fields used in form based query
	 * @throws ARException
	 *             any error
	 */
	public static Set<Integer> getAllEligibleFieldsForFormBasedFTSearch(FTSFormInfo ftsFormInfo)
			throws ARException
	{

		Set<Integer> ftsSearchFields = new HashSet<Integer>();

		Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
		for (int fieldId : ftsFieldInfoMap.keySet())
		{
			FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);
			int fullTextOption = ftsFieldInfo.getFullTextOption();

			// Value 4 is printed as MFS_ONLY and value 2 as LITERAL in getFTSFormInfoAsString.
			// Options 2 and 3 are kept. Options 4 and 6 are excluded, and so is 0.
			if ((fullTextOption & 4) == 0 && fullTextOption != 0) // Remove field having MFS extension Prop
			{
				ftsSearchFields.add(fieldId);
			}
		}

		return ftsSearchFields;
	}

	/**
	 * Returns true if literal is indexed with weight to this field, otherwise false
	 * 
	 * @param ftsFormInfo
	 * @param fieldId
	 * @return
	 */
	public static boolean isLiteralIndexed(FTSFormInfo ftsFormInfo, int fieldId)
	{
		if (ftsFormInfo != null)
		{
			Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
			if (ftsFieldInfoMap != null)
			{
				FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);
				if (ftsFieldInfo != null)
				{
					// Value 2 is the LITERAL bit, the same one getFTSFormInfoAsString prints as
					// LITERAL.
					if ((ftsFieldInfo.getFullTextOption() & 2) != 0)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Get a count of how many fields are modified for the given entry
	 * 
	 * @param formInfo
	 * @param entry
	 * @return
	 */
	public static int getFTSIndexedFieldsModifiedForTheEntry(FTSFormInfo formInfo, Entry entry)
	{
		int modifiedField = 0;
		Map<Integer, FTSFieldInfo> ftsFieldInfoMap = formInfo.getFtsFieldInfoMap();

		if (ftsFieldInfoMap != null)
		{
			if (ftsFieldInfoMap.isEmpty())
			{
				return modifiedField;
			}
			Set<Integer> fieldIds = ftsFieldInfoMap.keySet();
			// Counts the indexed field ids that are present in the entry. The result is 0 when the
			// map is null or empty.
			Set<Integer> modifiedFields = entry.getFieldIds();
			for (Integer fieldId : fieldIds)
			{
				if (modifiedFields.contains(fieldId))
				{
					modifiedField++;
				}
			}
			return modifiedField;
		}
		else
		{
			return modifiedField;
		}
	}

	/**
	 * Check if the specified field is FTS Indexed field or not
	 * 
	 * @param field
	 * @return
	 */
	public static boolean isFieldFTSIndexed(Field field)
	{
		int ftsOption = FTSUtil.getFullTextOptionAsMask(field);
		if (ftsOption != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Check if the specified form contains any FTS field i.e. indexed field (includes Table field
	 * MFS enabled also) or category field
	 * 
	 * @param form
	 * @return
	 */
	public static boolean containsAnyFTSField(Form form)
	{
		// For a form type that fails isFormSuitableForFTSOperation, the result is false without
		// looking at any field.
		if (!isFormSuitableForFTSOperation(form))
		{
			return false;
		}

		Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
		Set<Integer> keySet = unmodifiableFields.keySet();

		for (Integer fieldId : keySet)
		{
			Field field = unmodifiableFields.get(fieldId);
			BitSet fullTextOption = null;
			String category = null;

			if (field instanceof FullTextSearchAware)
			{
				fullTextOption = ((FullTextSearchAware) field).getFullTextOption();
				// A character field with no full-text options still counts when it has a category.
				if ((fullTextOption == null || fullTextOption.isEmpty())
						&& (field instanceof CharacterField))
				{
					category = FTSUtil.getCategoryString(field);
				}
			}
			else if (field instanceof TableField)
			{
				// A table field counts only when its MFS value is exactly 1.
				if (FTSUtil.isTableIndexForMFS(field))
				{
					return true;
				}
			}
			if ((fullTextOption != null && !fullTextOption.isEmpty()) || (category != null))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Check whether FT_SCAN_* properties are set or not
	 * 
	 * @param form
	 * @return
	 * @throws ARException
	 */
	public static boolean isFTScanPropSetOnForm(Form form) throws ARException
	{

		SMObjectPropertyMap smProps = form.getServerManagedProperties();
		int intval = 0;
		int intval2 = 0;

		if (smProps != null)
		{
			Value val = smProps.get(ObjectPropertyName.FT_SCAN_INTERVAL);
			if (val != null && val.getValue() != null)
			{
				// convert to Long from Char if required
				if (val.getDataType() == DataType.CHAR)
				{
					val = DatatypeConversionUtil.convertCharToLong(val);
					// The converted long is written back into the form's server-managed
					// properties. As a result, this check changes the form, and later reads see a
					// long instead of the character value.
					smProps.setProperty(ObjectPropertyName.FT_SCAN_INTERVAL, val);
				}

				// A nonzero interval alone makes the result true.
				if (val != null && val.getLongValue() != 0)
				{
					return true;
				}
			}

			// The month and hour masks are converted only locally and are not written back, unlike
			// the interval.
			val = smProps.get(ObjectPropertyName.FT_SCAN_MONTH_MASK);
			Value val2 = smProps.get(ObjectPropertyName.FT_SCAN_HOUR_MASK);

			if (val != null && val.getValue() != null)
			{

				// convert to Integer from Char if required
				if (val.getDataType() == DataType.CHAR)
				{
					val = DatatypeConversionUtil.convertCharToInteger(val);
					if (val != null && val.getValue() != null)
					{
						intval = val.getIntValue();
					}
				}
				else
				{
					intval = val.getIntValue();
				}
			}
			if (val2 != null && val2.getValue() != null)
			{

				// convert to Integer from Char if required
				if (val2.getDataType() == DataType.CHAR)
				{
					val2 = DatatypeConversionUtil.convertCharToInteger(val2);
					if (val2 != null && val2.getValue() != null)
					{
						intval2 = val2.getIntValue();
					}
				}
				else
				{
					intval2 = val2.getIntValue();
				}
			}

			// Without an interval, the month mask and hour mask must both be nonzero. The weekday
			// mask and minute are never consulted.
			if (intval != 0 && intval2 != 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Get FTSFormInfo details as String for the given FTSFormInfo object
	 * 
	 * @param ftsFormInfo
	 *            FTSFormInfo object
	 * @return FTSFormInfo details as String for the given FTSFormInfo object
	 */
	public static String getFTSFormInfoAsString(FTSFormInfo ftsFormInfo)
	{
		String ftsFormAsStr = null;
		Map<Integer, FTSFieldInfo> allFields = null;
		if (ftsFormInfo != null)
		{
			allFields = ftsFormInfo.getFtsFieldInfoMap();
		}
		else
		{
			// Returns null for a null ftsFormInfo, but an empty string when it has no field map.
			return ftsFormAsStr;
		}

		// If fields are indexed then append their details to string builder
		StringBuilder sb = new StringBuilder();
		if (allFields != null)
		{

			sb.append("Form : ").append(ftsFormInfo.getFormName()) //$NON-NLS-1$
					.append("(").append(ftsFormInfo.getFormId()).append(")\n"); //$NON-NLS-1$ //$NON-NLS-2$

			/**
			 * MFS Weighted Relevancy Fields : [2(TITLE),4(ENVIRONMENT)]
			 */
			StringBuilder tmpStr = new StringBuilder("MFS Weighted Relevancy Fields : ["); //$NON-NLS-1$

			boolean foundValidWeightedField = false;
			Map<WeightedFieldType, Integer> weightedTypeFields = ftsFormInfo
					.getWeightedTypeFieldMap();

			if (weightedTypeFields != null)
			{
				Set<WeightedFieldType> weightFieldTypes = weightedTypeFields.keySet();
				Iterator<WeightedFieldType> iterator = weightFieldTypes.iterator();

				while (iterator.hasNext())
				{

					WeightedFieldType weightFieldType = iterator.next();
					// DEFAULT is left out of the weighted list.
					if (weightFieldType != WeightedFieldType.DEFAULT)
					{
						tmpStr.append(weightedTypeFields.get(weightFieldType)).append("(") //$NON-NLS-1$
								.append(weightFieldType.name()).append("),"); //$NON-NLS-1$
						foundValidWeightedField = true;
					}
				}
				if (foundValidWeightedField)
				{
					// Removes the trailing comma after the last entry. With no entry, the list
					// prints as "[]".
					tmpStr.setLength(tmpStr.length() - 1);
					foundValidWeightedField = false;
				}
			}
			tmpStr.append("]\n"); //$NON-NLS-1$
			sb.append(tmpStr);

			/**
			 * Indexed Fields : [8(LITERAL),5(MFS_ONLY)].
			 * 
			 * MFS Category Fields : [148(category)].
			 */
			boolean foundIndexField = false;
			tmpStr = new StringBuilder("Indexed Fields : ["); //$NON-NLS-1$

			StringBuilder categoryStr = new StringBuilder("MFS Category Fields : ["); //$NON-NLS-1$
			boolean foundCategoryField = false;

			for (FTSFieldInfo ftsFieldInfo : allFields.values())
			{

				if (ftsFieldInfo != null)
				{
					// For FTSFieldInfo create a string representation
					int fullTextOption = ftsFieldInfo.getFullTextOption();
					if (fullTextOption != 0)
					{

						tmpStr.append(ftsFieldInfo.getFieldId());

						if ((fullTextOption & 2) != 0)
						{
							tmpStr.append("(") //$NON-NLS-1$
									.append(FullTextOptionBitIndex.LITERAL.name())
									.append(")"); //$NON-NLS-1$
						}
						// A field with both bits prints as 8(LITERAL)(MFS_ONLY).
						if ((fullTextOption & 4) != 0)
						{
							tmpStr.append("(") //$NON-NLS-1$
									.append(FullTextOptionBitIndex.MFS_ONLY.name())
									.append(")"); //$NON-NLS-1$
						}
						tmpStr.append(","); //$NON-NLS-1$
						foundIndexField = true;
					}
					// End creating string

					String category = ftsFieldInfo.getCategory();
					// The category list does not depend on the option, so a field with option 0
					// can still appear among the category fields.
					if (category != null)
					{
						categoryStr.append(ftsFieldInfo.getFieldId()) // field ID
								.append("(") // (
								.append(category) // Category
								.append("),"); // ),
						foundCategoryField = true;
					}
				}
			}
			if (foundIndexField)
			{
				tmpStr.setLength(tmpStr.length() - 1);
				foundIndexField = false;
			}
			if (foundCategoryField)
			{
				categoryStr.setLength(categoryStr.length() - 1);
				foundCategoryField = false;
			}
			tmpStr.append("]\n"); //$NON-NLS-1$
			categoryStr.append("]\n"); //$NON-NLS-1$
			sb.append(tmpStr);
			sb.append(categoryStr);
		}

		ftsFormAsStr = sb.toString();
		return ftsFormAsStr;
	}

	/**
	 * Setup call context for FTS used in configuration, indexing and searching
	 * 
	 * @return
	 */
	public static CallContext createAdminUserForFTS()
	{
		// The cast requires createInternalAdminUser to return an InternalUserCallContext; any
		// other type throws ClassCastException.
		InternalUserCallContext context = (InternalUserCallContext) AccessControlServiceImpl
				.createInternalAdminUser(InternalUsers.FTS_INDEXER, 390602);
		return context;
	}

	/**
	 * Initialize thread local storage for the calling thread
	 */
	public static boolean InitializeThreadLocalStorage()
	{
		return InitializeThreadLocalStorage(null, 0);
	}

	/**
	 * Initialize thread local storage for the calling thread with given coreId and counter.
	 */
	public static boolean InitializeThreadLocalStorage(String coreId, int counter)
	{
		boolean inited = false;
		// Nothing is replaced when the thread already has a call context. The result is true only
		// when this call installed one, which tells the caller whether there is a context of its
		// own to clean up.
		if (ThreadLocalStorage.getCallContext() == null)
		{
			InternalUserCallContext context = (InternalUserCallContext) createAdminUserForFTS();
			// The core id and counter are applied only with a non-null core id. The no-argument
			// overload passes null, so its counter of 0 is never set.
			if (coreId != null)
			{
				context.setCoreId(coreId);
				context.setCounter(counter);
			}
			ThreadLocalStorage.initialize(context);
			// Each context installed here gets a fresh operation id.
			ThreadLocalContext.setOperationId(CommonUuid32Generator.generate32ByteGuiD("OP"));
			inited = true;
		}

		return inited;
	}

	/**
	 * Initialize thread local storage for the calling thread
	 */
	public static boolean initializeThreadLocalStorage() throws ARException
	{
		boolean inited = false;

		if (ThreadLocalStorage.getCallContext() == null)
		{
			InternalUserCallContext context = (InternalUserCallContext) createAdminUserForFTS();
			ThreadLocalStorage.initialize(context);
			ThreadLocalContext.setOperationId(CommonUuid32Generator.generate32ByteGuiD("OP"));
			inited = true;
		}

		return inited;
	}

	public static void cleanupThreadLocalStorage()
	{
		ThreadLocalStorage.cleanUp();
	}

	/**
	 * Purpose is to limit words to specified number Also removes stop words from searched item.
	 * 
	 * @param input
	 * @param limit
	 * @param stopWords
	 * @return
	 */
	private static String limitWords(String input, int limit, Set<String> stopWords)
	{
		// Splitting on whitespace only where an even number of double quotes follows keeps a
		// quoted phrase as one word. For a "b c" d the words are a, "b c" and d. Runs of spaces
		// collapse, and the kept words are rejoined with single spaces.
		String[] search_words = input.trim().split("\\s+"
				+ FTSUtil.evenDoubleQuoteLookaheadPatternStr);
		StringBuilder result = new StringBuilder();
		int count = 0;
		for (int i = 0; i < search_words.length; i++)
		{
			String searchWord = search_words[i];

			// Stop words are matched against whole tokens exactly as written, so a quoted phrase
			// or a word in different case is never dropped. Only kept words count toward the
			// limit.
			if (!stopWords.contains(searchWord))
			{
				result.append(searchWord).append(" ");
				count++;
			}

			if (count == limit)
			{
				break;
			}
		}
		return result.toString().trim();
	}

	/**
	 * Purpose is to limit special characters occurrence to specified number. If the input String is
	 * truncated and the original had balanced parentheses, the missing ')' are appended to the
	 * truncated String.
	 * 
	 * @param input
	 * @param limit
	 * @return
	 */
	private static String limitSpecialCharacters(String input, int limit)
	{
		Matcher m = _specialCharacterPattern.matcher(input);
		int count = 0;

		while (m.find())
		{
			count++;
			// The text is cut just before the (limit + 1)th punctuation mark outside quotes. With
			// limit 10 and the eleventh mark at index 40, the first 40 characters remain.
			// Parentheses count as punctuation, so they use up the limit too.
			if (count == limit + 1)
			{
				int end = m.start();
				String truncatdInput = input.substring(0, end);
				input = handleParentheses(truncatdInput, input);
				break;
			}
		}
		return input;
	}

	private static String handleParentheses(String truncatedString, String orgString)
	{
		long numOpenParen = truncatedString.chars().filter(ch -> ch == '(').count();
		long numCloseParen = truncatedString.chars().filter(ch -> ch == ')').count();

		// Only if the original term has the same number of opening and closing brackets
		// are the missing closing brackets appended.
		if (numOpenParen != numCloseParen && !isParenthesesMismatch(orgString))
		{
			if (numOpenParen > numCloseParen)
			{
				truncatedString = new StringBuilder(truncatedString)
						.append(StringUtils.repeat(')', (int) (numOpenParen - numCloseParen))).toString();
			}
		}
		return truncatedString;

	}

	private static boolean isParenthesesMismatch(String input)
	{
		long numOpenParen = input.chars().filter(ch -> ch == '(').count();
		long numCloseParen = input.chars().filter(ch -> ch == ')').count();

		if (numOpenParen != numCloseParen)
		{
			return true;
		}
		return false;
	}

	/**
	 * This function will truncate full search string to specified words and special characters.
	 * 
	 * @param input
	 * @param stopWords
	 * @return
	 */
	public static String validateAndModifyFTSInputSearchItem(String input, Set<String> stopWords)
	{
		if (input != null)
		{
			// Words are limited first, so punctuation inside dropped stop words and inside words
			// past the 32nd is never counted against the limit of 10. A null input is returned
			// unchanged.
			input = limitWords(input, 32, stopWords);
			input = limitSpecialCharacters(input, 10);
		}

		return input;
	}

}
