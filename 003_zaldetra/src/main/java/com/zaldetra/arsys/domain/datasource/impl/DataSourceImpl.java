package com.zaldetra.arsys.domain.datasource.impl;

import com.zaldetra.arsys.domain.datasource.DataSource;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;

/**
 * The Class DataSourceImpl.
 * Entry backed domain class for a data source.
 */
public class DataSourceImpl extends EntryBackedObjectImpl implements DataSource {

	/**
	 * Keep this value fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = -2422763755115494607L;

	/** The Constant REQUEST_ID. */
	public static final int REQUEST_ID = ReservedFieldId.CORE_ENTRY_ID.id();

	/** The Constant SUBMITTER. */
	public static final int SUBMITTER = ReservedFieldId.CORE_SUBMITTER.id();

	/** The Constant CREATE_DATE. */
	public static final int CREATE_DATE = ReservedFieldId.CORE_CREATE_DATE.id();

	/** The Constant ASSIGNED_TO. */
	public static final int ASSIGNED_TO = ReservedFieldId.CORE_ASSIGNED_TO.id();

	/** The Constant LAST_MODIFIED_BY. */
	public static final int LAST_MODIFIED_BY = ReservedFieldId.CORE_LAST_MODIFIED_BY.id();

	/** The Constant MODIFIED_DATE. */
	public static final int MODIFIED_DATE = ReservedFieldId.CORE_MODIFIED_DATE.id();

	/** The Constant STATUS. */
	public static final int STATUS = ReservedFieldId.CORE_STATUS.id();

	/** The Constant STATUS_HISTORY. */
	public static final int STATUS_HISTORY = ReservedFieldId.CORE_STATUS_HISTORY.id();

	/** The Constant ID. */
	public static final int ID = ReservedFieldId.RECORD_ID.id();

	/** The Constant DATA_SOURCE_NAME. */
	public static final int DATA_SOURCE_NAME = ReservedFieldId.DATA_SOURCE_NAME.id();

	/** The Constant DATA_SOURCE_TYPE. */
	public static final int DATA_SOURCE_TYPE = ReservedFieldId.DATA_SOURCE_TYPE.id();

	/** The Constant DATA_SOURCE_CONFIGURATION. */
	public static final int DATA_SOURCE_CONFIGURATION = ReservedFieldId.DATA_SOURCE_CONFIGURATION.id();

	/** The Constant dataFields. */
	private static final Integer[] dataFields = { REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE, STATUS, STATUS_HISTORY, ID, DATA_SOURCE_NAME, DATA_SOURCE_TYPE,
			DATA_SOURCE_CONFIGURATION };

	/**
	 * The Class EBOInfo.
	 */
	public static class EBOInfo implements EBOPropertiesProvider {

		/* (non-Javadoc)
		 * @see com.zaldetra.arsys.domain.entry.EBOPropertiesProvider#getEBOProperties()
		 */
		@Override
		public EBOProperties getEBOProperties() {
			// DATA_SOURCE_NAME is passed as the name field and dataFields as the field list. Add
			// any new field constant to dataFields as well, so that it is passed here.
			EBOProperties prop = new EBOProperties(DataSourceImpl.class, DATA_SOURCE_NAME, null, Arrays.asList(dataFields));

			// Registers ID as the GUID field with the string "DSD". getGUID reads this same field.
			prop.setGUIDField(ID, "DSD");

			return prop;
		}
	}

	/**
	 * Instantiates a new data source impl.
	 */
	public DataSourceImpl(String dataSourceType, String dataSourceName, String dataSourceConfiguration) {
		super();
		// Each setter stores a value even for a null argument, so all three fields end up present,
		// possibly as empty values.
		this.setDataSourceType(dataSourceType);
		this.setName(dataSourceName);
		this.setDataSourceConfiguration(dataSourceConfiguration);
	}

	public DataSourceImpl(String dataSourceType) {
		// Name and configuration are stored as empty values rather than left unset.
		this(dataSourceType, null, null);
	}

	/**
	 * Calls none of the setters, so the name, type and configuration fields stay unset.
	 */
	public DataSourceImpl() {
	}

	@Override
	public String getGUID() {
		// Reads the ID field that EBOInfo registers as the GUID field.
		return getStringValue(ID);
	}

	@Override
	public String getName() {
		return getStringValue(DATA_SOURCE_NAME);
	}

	@Override
	public void setName(String name) {
		// Writes DATA_SOURCE_NAME, the field that EBOInfo passes as the name field.
		setStringValue(DATA_SOURCE_NAME, name);

	}

	@Override
	public String getDataSourceType() {
		return getStringValue(DATA_SOURCE_TYPE);
	}

	@Override
	public void setDataSourceType(String type) {
		setStringValue(DATA_SOURCE_TYPE, type);
	}

	@Override
	public String getDataSourceConfiguration() {
		return getStringValue(DATA_SOURCE_CONFIGURATION);
	}

	@Override
	public void setDataSourceConfiguration(String definition) {
		setStringValue(DATA_SOURCE_CONFIGURATION, definition);
	}

	// Stores the value in the backing entry; a null value is stored as an empty value
	private void setStringValue(int fieldId, String fieldValue) {
		Value propVal = null;
		if (fieldValue == null) {
			propVal = new ValueImpl();
		} else {
			propVal = new ValueImpl(fieldValue);
		}

		put(fieldId, propVal);
	}

}
