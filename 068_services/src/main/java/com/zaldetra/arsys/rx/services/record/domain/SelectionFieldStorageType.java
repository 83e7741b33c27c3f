package com.zaldetra.arsys.rx.services.record.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Definition of restrictions for a selection field.
 *
 */
public class SelectionFieldStorageType extends StorageType
{
    /**
     * Map of option name per option id.
     */
    private Map<Integer, String> optionNamesById;

    /**
     * Display type.
     */
    private String displayType;

    /**
     * Default value of this field for new records.
     */
    private String defaultValue;

    /**
     * Map of option label per option id.
     */
    private Map<Integer, String> optionLabelsById;

	{
	    this.optionNamesById	= new HashMap<Integer, String>();
	    this.optionLabelsById	= new HashMap<Integer, String>();
	}

    /**
     * Get the option names.
     *
     * @return Option name list.
     */
    public Map<Integer, String> getOptionNamesById()
    {
        return optionNamesById;
    }

    /**
     * @param optionNamesById the option names by id to set
     */
    public void setOptionNamesById(final Map<Integer, String> optionNamesById)
    {
        this.optionNamesById = optionNamesById;
    }

    /**
     * @return the displayType
     */
    public String getDisplayType()
    {
        return displayType;
    }

    /**
     * @param displayType the displayType to set
     */
    public void setDisplayType(final String displayType)
    {
        this.displayType = displayType;
    }

    /**
     * @return defaultValue
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * @param defaultValue the default value to set
     */
    public void setDefaultValue(final String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /**
     * @return the option labels by id
     */
    public Map<Integer, String> getOptionLabelsById()
    {
        return optionLabelsById;
    }

    /**
     * @param optionLabelsById option labels by id
     */
    public void setOptionLabelsById(final Map<Integer, String> optionLabelsById)
    {
        this.optionLabelsById = optionLabelsById;
    }
}
