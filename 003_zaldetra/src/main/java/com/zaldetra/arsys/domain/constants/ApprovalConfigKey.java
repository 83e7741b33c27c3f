/*
 * Lists the approval server's configuration keys, each pairing a config-file key string with a
 * default value, a value type and a flag for whether the key may appear more than once. The
 * constructor chosen sets the type: a string default gives STRING, a boolean gives BOOLEAN and an
 * int gives INT, and every constant declared here uses a string default. Callers find a constant
 * by key string through getByKey or by constant name through getByEnumString, then read its
 * default through the getter that matches getConfigType.
 */
package com.zaldetra.arsys.domain.constants;

public enum  ApprovalConfigKey implements ConfigKeyWithDefaults{
    /**
     * Log file name for the approval server
     */
    AppLogFile("Approval-Log-File", "arapprov.log"),
    /**
     * This determines what notifier is to be used
     */
    AppNotify("Approval-Notify",null,true),

    /**
     * This determines whether to configure Log4j
     */
    AppLog4j("Configure-Log4j","F"),

    /**
     * This determines the level of debugging
     */
    AppDebugType("Approval-Debug-Type","0"),

    /**
     * This determines the History chunk
     */
    AppRecentHistory("Approval-Recent-History",""),

    /**
     * This determines previous approval pending duration
     */
    AppDueSoon("Approval-Due-Soon",""),

    /**
     * This determines rejected By interval
     */
    AppRejectedByInterval("Rejected-By-Others-Interval",""),

    /**
     * This determines the debug mode
     */
    AppDebugMode("Approval-Debug-Mode","0");

    private String key;
    private ConfigType configType;
    /**
     * Held as Object so one field can carry string, boolean or int defaults; AppNotify leaves it
     * null.
     */
    private Object defaultValue;
    private boolean isMultiple;

    ApprovalConfigKey(String key, String defaultValue){
        this.key=key;
        this.defaultValue = defaultValue;
        this.configType=ConfigType.STRING;
        this.isMultiple= false;
    }
    ApprovalConfigKey(String key, String defaultValue, boolean isMultiple){
        this.key=key;
        this.defaultValue = defaultValue;
        this.configType=ConfigType.STRING;
        this.isMultiple= isMultiple;
    }
    ApprovalConfigKey(String key, boolean defaultValue){
        this.key=key;
        this.defaultValue = defaultValue;
        this.configType=ConfigType.BOOLEAN;
        this.isMultiple=false;
    }
    ApprovalConfigKey(String key, int defaultValue){
        this.key=key;
        this.defaultValue = defaultValue;
        this.configType=ConfigType.INT;
        this.isMultiple=false;
    }

    /**
     * Linear, case-sensitive scan over values(); a key with no exact match, such as
     * "approval-log-file", yields null.
     */
    public static ApprovalConfigKey getByKey(String key){
        for(ApprovalConfigKey config: ApprovalConfigKey.values()){
            if(config.key.equals(key)){
                return config;
            }
        }
        return null;
    }

    @Override
    public String getKey(){
        return this.key;
    }

    @Override
    public boolean isMultiple(){ return this.isMultiple;}

    @Override
    public ConfigType getConfigType(){return this.configType;}

    @Override
    public String getDefaultValue(){
        // toString turns a non-string default into text, and a null default returns null rather
        // than the text "null".
        return defaultValue == null ? null : defaultValue.toString();
    }

    @Override
    public int getIntDefaultValue(){
        // Casts to Number, so it works only for INT-typed keys; a string default throws
        // ClassCastException and a null default throws NullPointerException.
        return ((Number)defaultValue).intValue();
    }

    @Override
    public double getDoubleDefaultValue(){ return ((Number)defaultValue).doubleValue();}

    @Override
    public boolean getBoolDefaultValue(){
        // Needs a Boolean default; any other default type fails the cast.
        return ((Boolean)defaultValue).booleanValue();

    }

    @Override
    public long getLongDefaultValue(){ return ((Number)defaultValue).longValue(); }

    /**
     * valueOf throws for an unknown name and for null, and both cases become a null result here.
     */
    public static ApprovalConfigKey getByEnumString(String enumString){
        try{
        return valueOf(enumString);
        }
        catch(Exception exp){
            return null;
        }
    }

}
