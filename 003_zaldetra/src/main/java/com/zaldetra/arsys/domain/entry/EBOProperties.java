package com.zaldetra.arsys.domain.entry;

import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class contains methods, which support entity backed objects
 *
 */
public class EBOProperties {
    /**
     * Map of key fields.
     */
    private final Map<Integer, Value> keyFields;

    /**
     * Data fields for EntryBackedObject class
     */
    private final List<Integer> dataFields;

    /**
     * Info fields for EntryBackedObject class
     */
    private final List<Integer> infoFields;

    /**
     * Object class for EBO.
     */
    private Class<? extends EntryBackedObject> eboClass;

    /**
     * Name field that has to be part of EBO. This field is field id not field ordinal.
     */
    private int nameField = 0;

    /**
     * Id field that has to be part of EBO. This field is field id not field ordinal.
     */
    private int idField = CoreField.REQUEST_ID.id();

    /**
     * GUID field that has to be part of EBO. This field is field id not field ordinal.
     */
    private int guidField = CoreField.REQUEST_ID.id();

    /**
     * Prefix of the guid.
     */
    private String guidPrefix;

    /**
     * Data Type of the Id field
     */
    private DataType idFieldDataType = DataType.CHAR;


	/**
	 * Null when the four-argument constructor was used. Returned by reference, unlike
	 * getDataFields.
	 */
	public List<Integer> getInfoFields() {
		return infoFields;
	}

	/**
     * Creates a EBOProperties object.
     *
     * @param eboClass   the class for EBO object
     * @param nameField  name field that has to be part of EBO. This field is field id
     *                   not field ordinal.
     * @param keyFields  map of key fields
     * @param dataFields data fields for entity backed objects
     */
    public EBOProperties(Class<?extends EntryBackedObject> eboClass,int nameField,
    		Map<Integer, Value> keyFields,List<Integer> dataFields) {
        // infoFields is final and must be assigned in every constructor; here it is always null.
        super();
        this.keyFields = keyFields;
        this.nameField = nameField;
        this.eboClass = eboClass;
        this.dataFields = dataFields;
        this.infoFields = null;
    }

	/**
     * Creates a EBOProperties object.
     *
     * @param eboClass   the class for EBO object
     * @param nameField  name field that has to be part of EBO. This field is field id
     *                   not field ordinal.
     * @param keyFields  map of key fields
     * @param dataFields data fields for entity backed objects
     * @param infoFields info fields for entity backed objects
     */
    public EBOProperties(Class<?extends EntryBackedObject> eboClass,int nameField,
    		Map<Integer, Value> keyFields,List<Integer> dataFields,List<Integer> infoFields) {
        super();
        this.keyFields = keyFields;
        this.nameField = nameField;
        this.eboClass = eboClass;
        this.dataFields = dataFields;
        this.infoFields = infoFields;
    }

    /**
     * @return map of key fields
     */
    public Map<Integer, Value> getKeyFields() {
        // The map passed to the constructor is not copied, so changes made through it are visible
        // here.
        return keyFields;
    }

    /**
     * @return the class of EBO object.
     */
    public Class<? extends EntryBackedObject> getEboClass() {
        return eboClass;
    }

    /**
     * @param eboClass the class of EBO object
     */
    public void setEboClass(Class<? extends EntryBackedObject> eboClass) {
        this.eboClass = eboClass;
    }

    /**
     * @return the field id of the name column.
     */
    public int getNameField() {
        return nameField;
    }

    /**
     * @return the field id of the id column.
     */
    public int getIdField() {
        return idField;
    }

    /**
     * @return the field id of the guid column.
     */
    public int getGUIDField() {
        return this.guidField;
    }

    /**
     * Sets GUID field and prefix of the guid.
     *
     * @param guidField  GUID field.
     * @param guidPrefix Prefix of the guid.
     */
    public void setGUIDField(int guidField, String guidPrefix) {
        // Until this is called, the GUID field is the request-id core field and the prefix is
        // null. Field and prefix are always replaced together.
        this.guidField = guidField;
        this.guidPrefix = guidPrefix;
    }

    /**
     * @return Prefix of the guid.
     */
    public String getGuidPrefix() {
        return this.guidPrefix;
    }

    /**
     * @return the field id of the entry id value.
     */
    public int getEntryIdField() {
        // Always the request-id core field, independent of setIdField.
        return CoreField.REQUEST_ID.id();
    }

    /**
     * @param idField   the field id of the id column.
     * @param fieldType the data type of the id column.
     */
    public void setIdField(int idField, DataType fieldType) {
        // Until this is called, the id field is the request-id core field typed CHAR. The type is
        // replaced together with the id.
        this.idField = idField;
        this.idFieldDataType = fieldType;
    }

    /**
     * @return the data type of the id column.
     */
    public DataType getIdFieldDataType() {
        return this.idFieldDataType;
    }

    /**
     * @return A list of the IDs of the fields to return when retrieving the
     *         entry-backed object.
     */
    public List<Integer> getDataFields() {
        // A new list is built on each call, so callers may change it freely. A null dataFields
        // makes the ArrayList constructor throw NullPointerException.
        final ArrayList<Integer> copy = new ArrayList<>(dataFields);
        return copy;
    }
}
