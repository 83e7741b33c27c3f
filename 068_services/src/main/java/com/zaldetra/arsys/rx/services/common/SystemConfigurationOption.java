/*
 * Describes one configurable option of the system as a plain mutable bean, which
 * SystemConfigurationService lists and looks up by component name and type. The two filling
 * constructors set different subsets of the fields: one takes a numeric code with no type data,
 * the other takes the data type, configuration type and both flags but no code.
 */
package com.zaldetra.arsys.rx.services.common;

/**
 * An option of the system configuration: its code, type, name and data type.
 */
public class SystemConfigurationOption {
    /**
     * Stays 0 when built with the no-argument or seven-argument constructor, so a code of 0 can't
     * be told apart from an unset one.
     */
    private int code;
    private String enumString;
    private String name;
    /**
     * Typed as Object, so this class does not fix what kind of value an option holds.
     */
    private Object defaultValue;
    private String configDataType;
    private String configType;
    /**
     * Both flags stay false when built with the no-argument or four-argument constructor.
     */
    private boolean isMultiple;
    private boolean isPresent;

    public SystemConfigurationOption() {
    }

    /**
     * Leaves configDataType and configType null and both flags false.
     */
    public SystemConfigurationOption(int code, String enumString, String name, Object defaultValue) {
        this.code = code;
        this.enumString = enumString;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /**
     * Leaves code at 0; every other field comes from the arguments.
     */
    public SystemConfigurationOption(String enumString, String name, Object defaultValue, String configDataType, String configType, boolean isMultiple, boolean isPresent) {
        this.enumString = enumString;
        this.name = name;
        this.defaultValue = defaultValue;
        this.configDataType = configDataType;
        this.configType = configType;
        this.isMultiple = isMultiple;
        this.isPresent = isPresent;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getEnumString() {
        return enumString;
    }

    public void setEnumString(String enumString) {
        this.enumString = enumString;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getConfigDataType() {
        return configDataType;
    }

    public void setConfigDataType(String configDataType) {
        this.configDataType = configDataType;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    /**
     * Named getIsMultiple rather than isMultiple, so JavaBeans introspection sees a property
     * called isMultiple, not multiple; the same holds for getIsPresent.
     */
    public boolean getIsMultiple() {
        return isMultiple;
    }

    public void setIsMultiple(boolean isMultiple) {
        this.isMultiple = isMultiple;
    }

    public boolean getIsPresent() {
        return isPresent;
    }

    public void setIsPresent(boolean isPresent) {
        this.isPresent = isPresent;
    }
}
