/*
 * Holds the API settings in one shared instance built on ApiConfig with the name "ARApiConfig" and
 * the file "arsys_base.xml". A refresh first resets each field to its text default from ConfigKey,
 * and then overlays values read from the inherited config object under each ConfigKey key. Getters
 * are public, the flag setters are package-private and setToStringStyle is protected, so other
 * packages can read settings but not change them, and any setter change lasts only until the next
 * refresh.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiConfig;
import com.zaldetra.thirdparty.org.apache.commons.configuration.Configuration;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringStyle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.log4j.Logger;

public class Config extends ApiConfig {

    private static Logger logger2 = Logger.getLogger(Config.class);

    /**
     * Created once when the class is initialized; the private constructor keeps this the only
     * instance.
     */
    private static final Config instance = new Config();

    public static Config getInstance() {
        return instance;
    }

    /**
     * Defaults must come before file settings, because each file lookup falls back to the current
     * field value. Any Throwable is logged and not rethrown, so a failure partway leaves some
     * fields refreshed and others not.
     */
    public synchronized void refresh() {
        try {
            applyDefaults();
            applyConfigFileSettings();
        } catch (Throwable e) {
            logger2.error("Can not refresh Config ", e);
        }
    }
    
    protected boolean stringizeFieldAssignments;
    protected boolean stringizeSetIfQualification;
    protected boolean useLegacyQualParser;
    protected boolean useLegacyAssignParser;
    protected boolean useLegacyQualFormatter;
    protected boolean useLegacyAssignFormatter;
    protected ToStringStyle toStringStyle;

    private Config() {
        super("ARApiConfig", "arsys_base.xml");
    }
    
    /**
     * Each getBoolean passes the current field as its fallback, so a key absent from the file
     * keeps the default set just before by applyDefaults. Settings are logged only after all
     * values are applied.
     */
    protected void applyConfigFileSettings() {
        super.applyConfigFileSettings();
        applyParserSettings(config);
        applyFormatterSettings(config);
        stringizeFieldAssignments = config.getBoolean(ConfigKey.StringizeFieldAssignments.getKey(), stringizeFieldAssignments);
        stringizeSetIfQualification = config.getBoolean(ConfigKey.StringizeSetIfQualification.getKey(), stringizeSetIfQualification);
        logSettings();
    }
    
    /**
     * A failure to resolve the ToStringStyle default is caught here, so the boolean defaults above
     * stay set and toStringStyle keeps whatever value it had before.
     */
    @Override
    protected void applyDefaults() {
        super.applyDefaults();
        useLegacyQualParser = Boolean.parseBoolean(ConfigKey.QualificationParserMode.getDefaultValue());
        useLegacyAssignParser = Boolean.parseBoolean(ConfigKey.AssignmentParserMode.getDefaultValue());
        useLegacyQualFormatter = Boolean.parseBoolean(ConfigKey.QualificationFormatterMode.getDefaultValue());
        useLegacyAssignFormatter = Boolean.parseBoolean(ConfigKey.AssignmentFormatterMode.getDefaultValue());
        stringizeFieldAssignments = Boolean.parseBoolean(ConfigKey.StringizeFieldAssignments.getDefaultValue());
        stringizeSetIfQualification = Boolean.parseBoolean(ConfigKey.StringizeSetIfQualification.getDefaultValue());
        try {
            applyToStringStyleByName(ConfigKey.ToStringStyle.getDefaultValue());
        } catch (Exception e) {
            logger2.error("Can not initialize Config item 'ToStringSyle'", e);
        }
    }
    
    /**
     * The name is split at the last dot into a class and a static field. For example,
     * "com.zaldetra.arsys.api.NoPrefixToStringStyle.NO_PREFIX_STYLE" gives class
     * "com.zaldetra.arsys.api.NoPrefixToStringStyle" and field "NO_PREFIX_STYLE". A null or empty name
     * changes nothing.
     */
    private void applyToStringStyleByName(String toStringStyleConstantName) 
    throws ClassNotFoundException, SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
    	if (toStringStyleConstantName == null || toStringStyleConstantName.length() == 0) return;
        // A name without a dot gives -1 here, and substring(0, -1) then throws
        // StringIndexOutOfBoundsException, which applyDefaults catches and logs.
        int constantIndex = toStringStyleConstantName.lastIndexOf(".");
        String className = toStringStyleConstantName.substring(0, constantIndex);
        String fieldName = toStringStyleConstantName.substring(constantIndex + 1);
        Class<?> clazz = Class.forName(className);
        Field constant = clazz.getDeclaredField(fieldName);
        // A non-static field is skipped with no change, while asSubclass throws ClassCastException
        // when the field type is not a ToStringStyle subtype. get(null) reads the static value and
        // needs the field to be accessible.
        if (Modifier.isStatic(constant.getModifiers()) && constant.getType().asSubclass(ToStringStyle.class) != null) {
            setToStringStyle((ToStringStyle)constant.get(null));
        }
    }

    public boolean isStringizeFieldAssignments() {
        return stringizeFieldAssignments;
    }

    /**
     * Setters are package-private, so only code in com.zaldetra.arsys.api can change settings after a
     * refresh. A later refresh overwrites them.
     */
    void setStringizeFieldAssignments(boolean stringizeFieldAssignments) {
        this.stringizeFieldAssignments = stringizeFieldAssignments;
    }

    public boolean isStringizeSetIfQualification() {
        return stringizeSetIfQualification;
    }

    void setStringizeSetIfQualification(boolean stringizeSetIfQualification) {
        this.stringizeSetIfQualification = stringizeSetIfQualification;
    }

    /**
     * The two parser flags are read with their current values as fallbacks, so a missing key keeps
     * the default.
     */
    private void applyParserSettings(Configuration config) {
        useLegacyQualParser = config.getBoolean(ConfigKey.QualificationParserMode.getKey(), useLegacyQualParser);
        useLegacyAssignParser = config.getBoolean(ConfigKey.AssignmentParserMode.getKey(), useLegacyAssignParser);

    }

    /**
     * Same fallback rule as applyParserSettings, for the two formatter flags.
     */
    private void applyFormatterSettings(Configuration config) {
        useLegacyQualFormatter = config.getBoolean(ConfigKey.QualificationFormatterMode.getKey(), useLegacyQualFormatter);
        useLegacyAssignFormatter = config.getBoolean(ConfigKey.AssignmentFormatterMode.getKey(), useLegacyAssignFormatter);

    }

    /**
     * Logs the new value before storing it, and a later refresh replaces it with the file or
     * default value.
     */
    void setUseLegacyQualParser(boolean useLegacyQual) {
        logger2.info("setUseLegacyQualParser: " + useLegacyQual);
        useLegacyQualParser = useLegacyQual;
    }

    public boolean getUseLegacyQualParser() {
        return useLegacyQualParser;
    }
    
    void setUseLegacyAssignParser(boolean useLegacyAssign) {
        logger2.info("setUseLegacyAssignParser: " + useLegacyAssign);
        useLegacyAssignParser = useLegacyAssign;
    }

    public boolean getUseLegacyAssignParser() {
        return useLegacyAssignParser;
    }

    void setUseLegacyQualFormatter(boolean useLegacy) {
        logger2.info("setUseLegacyQualFormatter: " + useLegacy);
        useLegacyQualFormatter = useLegacy;
    }
    
    public boolean getUseLegacyQualFormatter() {
        return useLegacyQualFormatter;
    }

    void setUseLegacyAssignFormatter(boolean useLegacy) {
        logger2.info("setUseLegacyAssignFormatter: " + useLegacy);
        useLegacyAssignFormatter = useLegacy;
    }
    
    public boolean getUseLegacyAssignFormatter() {
        return useLegacyAssignFormatter;
    }

    /**
     * Null until a ToStringStyle constant has been resolved successfully.
     */
    public ToStringStyle getToStringStyle() {
        return toStringStyle;
    }

    /**
     * Used by applyToStringStyleByName after the reflected constant passes its checks.
     */
    protected void setToStringStyle(ToStringStyle toStringStyle) {
        this.toStringStyle = toStringStyle;
    }

    /**
     * The first six values are fields inherited from ApiConfig; toStringStyle is not logged.
     */
    private void logSettings() {
        logger2.info("jniLoadMode: " + jniLoadMode);
        logger2.info("apiRecordingMode: " + apiRecordingMode);
        logger2.info("maxProxiesPerServer: " + maxProxiesPerServer);
        logger2.info("minimumSupportedServerRpcVersion: " + minimumSupportedServerRpcVersion);
        logger2.info("connectionMaxRetries: " + connectionMaxRetries);
        logger2.info("timeLagBetweenRetriesMillSec: " + timeLagBetweenRetriesMillSec);
        logger2.info("stringizeFieldAssignments: " + stringizeFieldAssignments);
        logger2.info("stringizeSetIfQualification: " + stringizeSetIfQualification);
        logger2.info("useLegacyQualParser: " + useLegacyQualParser);
        logger2.info("useLegacyAssignParser: " + useLegacyAssignParser);
        logger2.info("useLegacyQualFormatter: " + useLegacyQualFormatter);
        logger2.info("useLegacyAssignFormatter: " + useLegacyAssignFormatter);
    }

}
