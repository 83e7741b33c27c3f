package com.zaldetra.arsys.artools.arccsrecon;

/**  
  * This class contains entry and field detail which are synchronized for local and global configuration setting when reconcile tool comare both setting values.
  */
public class SettingInfo
{

    /**
     * Joins the three parts of getUniqueValue; toString uses a single colon instead.
     */
    private final String SEPARATOR = "::";
    // This is unique id for SettingInfo record.
    private final String  settingGuid;
    // This is entry id of configuration setting. 
    private final String entryId;
    // This is value for setting.
    private final String value ;
    // This is name of setting.
    private final String settingName;
    // This is value for component name.
    private final String componentName;
    // This is string id for configuration setting. 
    private final String secondaryKey;
    //This flag is to verify that value shall be updated at global configuration setting.
    private boolean needToupdateGlobalValue;
    // This is status of setting info.
    private SettingStatus status;
    
    /**  
     * This is constructor of class SettingInfo.
     * @param entryId entry id for a configuration setting.
     * @param globalInstanceGuid instance guid of global configuration.
     * @param value value of global configuration setting.
     * @param settingName name of configuration setting.
     * @param componentName component name of configuration setting.
     * @param secondaryKey this variable can have string id or entry id. 
     * @param status status of this SettingInfo.
     */
    public SettingInfo(String entryId, String globalInstanceGuid, String settingName,
            String value, String componentName, String secondaryKey, SettingStatus status)
    {
        this.entryId = entryId;
        this.settingGuid = globalInstanceGuid;
        this.settingName = settingName;
        this.componentName = componentName;
        this.status = status;
        this.secondaryKey = secondaryKey;
        this.value = value;
    }
    /**
     * Getter for SecondaryKey of configuration setting.
     * @return Returns the secondaryKey.
     */
    public String getSecondaryKey()
    {
        return secondaryKey;
    }
    
    /**
     * Getter for entry Id of configuration setting.
     * @return Returns the entryId of setting.
     */
    public String getEntryId()
    {
        return entryId;
    }
    /**
     * Getter for value of configuration setting.
     * @return Returns the value.
     */
    public String getValue()
    {
        return value;
    }
    /**
     * Getter for name of configuration setting.
     * @return Returns the settingName.
     */
    public String getSettingName()
    {
        return settingName;
    }
    /**
     * Getter for component name of configuration setting.
     * @return Returns the componentName.
     */
    public String getComponentName()
    {
        return componentName;
    }
     /**
     * Getter for guid of configuration setting.
     * @return Returns the settingGuid.
     */
    public String getSettingGuid()
    {
        return settingGuid;
    }

    /**
     * Getter for status of SettingInfo.
     * @return Returns the status.
     */
    public SettingStatus getStatus()
    {
        return status;
    }

    /**
     * Setter for status of SettingInfo.
     * @param status status of this SettingInfo.
     */
    public void setStatus(SettingStatus status)
    {
        this.status =status;
    }
    
    /**
     * Returns true if value at global configuration for setting is to be updated.
     * @return Returns the configuration update flag.
     */
    public boolean isNeedToUpdateGlobalValue()
    {
        return needToupdateGlobalValue;
    }

    /**
     * Set true if value at global configuration is to be updated otherwise set false.
     * @param needToupdateGlobalValue need to update global value or not.
     */
    public void setNeedToUpdateGlobalValue(boolean needToupdateGlobalValue)
    {
        // This is the only place the flag is written; the constructor leaves it false.
        this.needToupdateGlobalValue = needToupdateGlobalValue;
    }
    
    /**
     * Builds settingName, value and secondaryKey joined by "::". For example, name "Max", value
     * "5" and key "abc" give "Max::5::abc"; a null part appears as "null".
     */
    public String getUniqueValue()
    {
        return getSettingName() + SEPARATOR + getValue()+SEPARATOR + getSecondaryKey();
    }

    /**
     * Hashing uses settingGuid alone, matching equals, so records with the same guid collapse into
     * one entry in hash sets and maps. settingGuid must not be null.
     */
    public int hashCode()
    {
        return getSettingGuid().hashCode();
    }
    
    /**
     * Equality ignores value, name, component, status and the update flag; only settingGuid is
     * compared.
     */
    public boolean equals(Object object)
    {
        if (object == null)
        {
            return false;
        }
        SettingInfo that = (SettingInfo) object;
        return this.getSettingGuid().equals(that.getSettingGuid());
    }

    public String toString()
    {
        return getComponentName() + ":" + getSettingName();
    }
    
    /**
     * This is enum type for status of SettingInfo object.
     */
    public enum SettingStatus
    {
        CAN_BE_MOVED_TO_GLOBAL("Setting can be moved to global."),

        /**
         * The message text ends with a trailing space, which is part of what getStatus returns.
         */
        CAN_BE_DELETED_FROM_LOCAL("Setting have same value as that of global configuration. It can be deleted from local configuration. ");
        
        private String status;//status of SettingInfo object.
        
        
        SettingStatus(String status)
        {
            this.status =status;
        }
        
        /**
         * Getter for status of SettingInfo object.
         * @return status of SettingInfo object.
         */
        public String getStatus()
        {
            return status;
        }
    }
}
