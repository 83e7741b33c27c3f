/*
 * Wraps a generic entry as a cognitive-service data set descriptor. Field IDs are plain integers,
 * mostly taken from ReservedFieldId, and each getter reads one field through the inherited get and
 * casts the stored value. The constructor seeds the descriptor fields with empty ValueImpl
 * objects. The nested EBOInfo tells the entry layer which class to build, which field is passed as
 * the name field, which field is the GUID field and which fields form the data set. The three
 * getters that read enum values fall back to fixed numbers, and useSeedData falls back to false;
 * the rest return null when get finds no Value.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.cognitive.CognitiveDataSetDescriptor;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

public class CognitiveDataSetDescriptorImpl extends EntryBackedObjectImpl implements CognitiveDataSetDescriptor {

	/**
	 * Numeric IDs of the entry's core fields; of these, only ID, DESCRIPTION and STATUS appear in
	 * DATA_FIELDS, and the rest are not read anywhere in this class.
	 */
	public static abstract class Fields {
	    public static final int DISPLAY_ID = 1;
	    public static final int CREATED_BY = 2;
	    public static final int CREATED_DATE = 3;
	    public static final int ASSIGNEE = 4;
	    public static final int MODIFIED_BY = 5;
	    public static final int MODIFIED_DATE = 6;
	    public static final int STATUS = 7;
	    public static final int DESCRIPTION = 8;
	    public static final int STATUS_HISTORY = 15;
	    public static final int NOTIFIER_LISTENING = 16;
	    public static final int ID = 379;

	    /**
	     * Field IDs handed as a list to EBOProperties in EBOInfo: the three core fields followed
	     * by the reserved cognitive-service fields, CORE_STATUS, DEVELOPER_ID and
	     * APPLICATION_NAME.
	     */
	    public static final Integer[] DATA_FIELDS = {
	    		ID,
	    		DESCRIPTION,
	    		STATUS,
	    		ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_CSV_FILE.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_SUBMITTED.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_TRAINED.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id(),
	    		ReservedFieldId.DEVELOPER_ID.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_NEW_DATA_SET_ID.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_USE_SEED_TRAINING_DATA.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(),
	    		ReservedFieldId.CORE_STATUS.id(),
	    		ReservedFieldId.APPLICATION_NAME.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_GUID.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_NEW_INSTANCE_GUID.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_TRAIN_DATA_PERCENT.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_BOT_ID.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_EXTERNAL_DATA_SET_SOURCE.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_SEARCH_DATA_SET_TYPE.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_CONFIDENCE_SCORE_THRESHOLD.id(),
	    		ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_LOCALE.id()
	    };
	}
	private static final long serialVersionUID = -2384144009044253050L;

	/**
	 * Supplies the mapping metadata for this class: the class to instantiate,
	 * COGNITIVE_SERVICE_DATA_SET_NAME as the second constructor argument (the same field getName
	 * reads), null as the third, and DATA_FIELDS as the field list; RECORD_ID is then registered
	 * as the GUID field.
	 */
	public static class EBOInfo implements EBOPropertiesProvider {
		public EBOProperties getEBOProperties() {
	          // Arrays.asList returns a fixed-size list backed by DATA_FIELDS, so the list and the
	          // static array share the same elements.
	          EBOProperties prop = new EBOProperties(CognitiveDataSetDescriptorImpl.class, ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id(), null, Arrays.asList(Fields.DATA_FIELDS));
	          prop.setGUIDField(ReservedFieldId.RECORD_ID.id(), "");
	          return prop;
		}
	}

	/**
	 * Seeding here means a newly built descriptor already holds a Value under each descriptor
	 * field before any data is loaded or any getter runs.
	 */
	public CognitiveDataSetDescriptorImpl() {
		populateProperties();
	}

	/**
	 * Stores an empty ValueImpl under each descriptor field and also under RECORD_ID, the GUID
	 * field named in EBOInfo.
	 */
	private void populateProperties() {
		super.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_CSV_FILE.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_SUBMITTED.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_TRAINED.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id(), new ValueImpl());
		super.put(ReservedFieldId.DEVELOPER_ID.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_NEW_DATA_SET_ID.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_USE_SEED_TRAINING_DATA.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id(), new ValueImpl());
		super.put(ReservedFieldId.CORE_STATUS.id(), new ValueImpl());
		super.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl());
		super.put(ReservedFieldId.APPLICATION_NAME.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_GUID.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_NEW_INSTANCE_GUID.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_TRAIN_DATA_PERCENT.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_BOT_ID.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_SEARCH_DATA_SET_TYPE.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_EXTERNAL_DATA_SET_SOURCE.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_CONFIDENCE_SCORE_THRESHOLD.id(), new ValueImpl());
		super.put(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_LOCALE.id(), new ValueImpl());
	}

	/**
	 * APPLICATION_NAME serves as the bundle ID; like the other String getters, this returns null
	 * only when get finds no Value, and it throws ClassCastException if the stored value is not a
	 * String.
	 */
	public String getBundleId() {
		Value propVal = get(ReservedFieldId.APPLICATION_NAME.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	/**
	 * The name comes from the data set name field, the same field EBOInfo passes to EBOProperties.
	 */
	public String getName() {
		return getDataSetDescriptorName();
	}

	public String getDataSetDescriptorId() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_ID.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	/**
	 * Returns the COGNITIVE_SERVICE_DATA_SET_ID value, so getGUID and getDataSetDescriptorId
	 * always return the same string.
	 */
	public String getGUID() {
		return getDataSetDescriptorId();
	}

	public String getDataSetDescriptorName() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SET_NAME.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	/**
	 * Casts to Integer rather than String, so a stored value of any other type raises
	 * ClassCastException.
	 */
	public Integer getDataSetDescriptorType() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_TYPE.id());
		return propVal != null ? (Integer)propVal.getValue() : null;
	}

	public String getDataSetDescriptorError() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_ERROR.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	/**
	 * Both date getters cast to java.util.Date; a stored value of any other type raises
	 * ClassCastException.
	 */
	public Date getDataSetDescriptorDateLastSubmitted() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_SUBMITTED.id());
		return propVal != null ? (Date)propVal.getValue() : null;
	}

	public Date getDataSetDescriptorDateLastTrained() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_DATE_LAST_TRAINED.id());
		return propVal != null ? (Date)propVal.getValue() : null;
	}

	public String getDataSetDescriptorDataSource() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	/**
	 * Treats the field as an integer flag: only a stored 1 gives true, while 0, 2, an empty Value
	 * or no Value all give false; a non-Integer value raises ClassCastException.
	 */
	public boolean useSeedData() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_USE_SEED_TRAINING_DATA.id());
		if (propVal != null && propVal.getValue() != null) {
			int value = (Integer) propVal.getValue();
			return (value == 1) ? true : false;
		} else {
			return false;
		}
	}

	public String getDataSetDescriptorNewDataSetId() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_NEW_DATA_SET_ID.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	/**
	 * Returns null when the field is missing or empty; otherwise the value must be an Integer.
	 */
	public Integer getDataSetDescriptorStatus() {
		// The stored Integer is unboxed with intValue and reboxed by the conditional, so the
		// result equals the stored number; the getValue null check keeps the unboxing from
		// throwing NullPointerException.
		Value propVal = get(ReservedFieldId.CORE_STATUS.id());
		return propVal != null && propVal.getValue() != null ? ((Integer)propVal.getValue()).intValue() : null;
	}

	public String getDeveloperId() {
		Value propVal = get(ReservedFieldId.DEVELOPER_ID.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	public String getLocale() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_LOCALE.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	/**
	 * Reads the chat data set locale field, which is separate from the COGNITIVE_SERVICE_LOCALE
	 * field that getLocale reads.
	 */
	public String getDataSetLocale() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_LOCALE.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	@Override
	public String getServiceInstanceId() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_INSTANCE_GUID.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	@Override
	public String getNewServiceInstanceId() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_NEW_INSTANCE_GUID.id());
		return propVal != null ? (String)propVal.getValue() : null;
	}

	@Override
	public Integer getTrainDataPercent() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_TRAIN_DATA_PERCENT.id());
		// Uses the same null-guarded unboxing as getDataSetDescriptorStatus; nothing here checks
		// the range of the percentage or its sum with the test percentage.
		return propVal != null && propVal.getValue() != null ? ((Integer)propVal.getValue()).intValue() : null;
	}

	@Override
	public Integer getTestDataPercent() {
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_TEST_DATA_PERCENT.id());
		return propVal != null && propVal.getValue() != null ? ((Integer)propVal.getValue()).intValue() : null;
	}

	@Override
	public String getBotId() {
		// Starting from null makes a missing Value return null; a present Value's content is cast
		// to String.
		String botId = null;
		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_CHAT_DATA_SET_BOT_ID.id());
		if (propVal != null) {
			botId = (String)propVal.getValue();
		}
		return botId;
	}

	@Override
	public Integer getSearchDataSetType() {
		// Falls back to 0 only when get returns no Value at all; a present Value, including the
		// empty one the constructor stores, is read through getEnumValue and boxed to Integer.
		int searchDataSetTypeVal = 0;

		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_SEARCH_DATA_SET_TYPE.id());
		if (propVal != null) {
			searchDataSetTypeVal = propVal.getEnumValue();
		}
		return searchDataSetTypeVal;
	}

	@Override
	public Integer getExternalDataSetSource() {
		// Follows the same pattern as getSearchDataSetType, but the fallback when no Value is
		// found is 10 rather than 0.
		int externalDataSetSourceTypeVal = 10;

		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_EXTERNAL_DATA_SET_SOURCE.id());
		if (propVal != null) {
			externalDataSetSourceTypeVal = propVal.getEnumValue();
		}
		return externalDataSetSourceTypeVal;
	}

	@Override
	public Integer getClassificationServiceProvider() {
		// Falls back to 0 when no Value is found; otherwise returns the stored enum value.
		int classificationServiceProvider = 0;

		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_CLASSIFICATION_SERVICE_PROVIDER.id());
		if (propVal != null) {
			classificationServiceProvider = propVal.getEnumValue();
		}
		return classificationServiceProvider;
	}

	@Override
	public Double getConfidenceScoreThreshold() {
		// Reads getValue and casts to Double rather than calling getEnumValue; returns null when
		// no Value is stored and raises ClassCastException for any other stored type.
		Double classificationScoreThreshold = null;

		Value propVal = get(ReservedFieldId.COGNITIVE_SERVICE_CONFIDENCE_SCORE_THRESHOLD.id());
		if (propVal != null) {
			classificationScoreThreshold = (Double)propVal.getValue();
		}
		return classificationScoreThreshold;
	}
}
