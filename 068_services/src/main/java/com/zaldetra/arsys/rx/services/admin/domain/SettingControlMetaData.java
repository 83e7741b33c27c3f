/*
 * Describes one control of an admin setting as a mutable bean: identity and label, data type with
 * default and bounds, order, flags, options, permissions and labels per locale. Lists of it form
 * the settings of AdminComponentDefinition and the header of AdminComponentGridData. Defaults and
 * bounds are Strings, like values in AdminSettingData, whatever dataType names.
 */
package com.zaldetra.arsys.rx.services.admin.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The description of one control of an admin setting: its id, label, data type, default
 * value, range and options.
 */
public class SettingControlMetaData implements Cloneable, Serializable {
    private String id;
    private String label;
    private String componentName;
    private String parentComponentName;
    /**
     * A name of the type, held as a String rather than a Class, so nothing here checks
     * defaultValue, minValue or maxValue against it.
     */
    private String dataType;
    private String defaultValue;
    /**
     * Primitive int, so a control whose order was never set has order 0 and ties with others left
     * unset.
     */
    private int fieldOrder;
    /**
     * Boxed flags: null is kept apart from false, and unboxing null throws NullPointerException.
     */
    private Boolean required;
    private Boolean keySetting;
    /**
     * Bounds as text; comparing them needs parsing first, since as Strings "10" sorts before "9".
     */
    private String minValue;
    private String maxValue;
    private List<String> options;
    /**
     * Keyed by Integer option id; optionLabelsById has the same shape, and nothing in this class
     * keeps either in step with options.
     */
    private Map<Integer, String> optionNamesById;
    private String impactRowVisibility;
    private String readPermission;
    private String writePermission;
    private String assigneeGroupPermission;
    /**
     * Primitive here but a Boolean in AdminComponentDefinition, so this one is false, never null,
     * when unset.
     */
    private boolean supportsMultiple;
    private String recordID;
    private Boolean changePermission;
    private List<Permission> permissions;
    /**
     * One AdminComponentSettingLocale per locale, each giving the setting's label and field
     * grouping.
     */
    private List<AdminComponentSettingLocale> localeList;
    private Map<Integer, String> optionLabelsById;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getParentComponentName() {
        return parentComponentName;
    }

    public void setParentComponentName(String parentComponentName) {
        this.parentComponentName = parentComponentName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getFieldOrder() {
        return fieldOrder;
    }

    public void setFieldOrder(int fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    /**
     * Returns the boxed value, which may be null; test with Boolean.TRUE.equals rather than
     * unboxing.
     */
    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getKeySetting() {
        return keySetting;
    }

    public void setKeySetting(Boolean keySetting) {
        this.keySetting = keySetting;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Returns the list itself, not a copy, so changes through it change this metadata and any
     * clone sharing it.
     */
    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public Map<Integer, String> getOptionNamesById() {
        return optionNamesById;
    }

    public void setOptionNamesById(Map<Integer, String> optionNamesById) {
        this.optionNamesById = optionNamesById;
    }

    public String getImpactRowVisibility() {
        return impactRowVisibility;
    }

    public void setImpactRowVisibility(String impactRowVisibility) {
        this.impactRowVisibility = impactRowVisibility;
    }

    public String getReadPermission() {
        return readPermission;
    }

    public void setReadPermission(String readPermission) {
        this.readPermission = readPermission;
    }

    public String getWritePermission() {
        return writePermission;
    }

    public void setWritePermission(String writePermission) {
        this.writePermission = writePermission;
    }

    public String getAssigneeGroupPermission() {
        return assigneeGroupPermission;
    }

    public void setAssigneeGroupPermission(String assigneeGroupPermission) {
        this.assigneeGroupPermission = assigneeGroupPermission;
    }

    public boolean isSupportsMultiple() {
        return supportsMultiple;
    }

    public void setSupportsMultiple(boolean supportsMultiple) {
        this.supportsMultiple = supportsMultiple;
    }

    /**
     * Version id for Java serialization; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Shallow copy by Object.clone: the options list, both maps, permissions and localeList are
     * shared with the original, so adding an option to the copy's list also adds it to the
     * original's. Strings and the boxed flags are immutable, so they cannot change through either
     * copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /** The id of the record instance that stores this setting's data. */
    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    /** Whether the caller may change the setting's value. */
    public Boolean getChangePermission() {
        return changePermission;
    }

    public void setChangePermission(Boolean changePermission) {
        this.changePermission = changePermission;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public List<AdminComponentSettingLocale> getLocaleList() {
        return localeList;
    }

    public void setLocaleList(List<AdminComponentSettingLocale> localeList) {
        this.localeList = localeList;
    }

    /** The labels of a selection setting's options, by option id. */
    public Map<Integer, String> getOptionLabelsById() {
        return optionLabelsById;
    }

    public void setOptionLabelsById(Map<Integer, String> optionLabelsById) {
        this.optionLabelsById = optionLabelsById;
    }
}
