/*
 * Serves as the base class for configuration helpers. Subclasses implement initialization,
 * conversion of a ServerInfo value into a ConfigurationInfo, and store preparation, and this class
 * supplies the shared plumbing. Typed getters read settings from the Configuration bundle service:
 * ServerConfigKey lookups use ConfigSettingType.MERGE_SETTING unless a setting type is passed, and
 * generic ConfigKeyWithDefaults keys are dispatched by their runtime class. The getServerInfo*
 * methods turn incoming Value objects into Java values, using the key's default for null input and
 * throwing on a type mismatch, while the validate* methods check ranges, port numbers, emptiness
 * and relative paths. Stored map values go through the ConfigurationRepository, and
 * EncryptionHelper encrypts or decrypts a password string depending on its length.
 */
package com.zaldetra.arsys.server.domain.configuration;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ArdbConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.runtime.init.InitializerUtils;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public abstract class ConfigurationHelper
{

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ConfigurationHelper.class);

    /**
     * Taken from the InitializerUtils singleton when the helper is constructed; it is protected
     * and not final, so a subclass may replace it.
     */
    protected InitializerUtils serverInitialization = InitializerUtils.getInstance();

    /**
     * Backing store for the configuration map that getConfigurationMapItem reads and
     * updateConfigurationMapItem writes.
     */
    protected final ConfigurationRepository configRepository;

    /**
     * Source for every typed getConfiguration*Value lookup in this class.
     */
    protected final Configuration configBundleService;

    protected final ARConfigDelegator configDelegator;

    /**
     * The constructor does not set this field, so it stays null until setTenantService is called;
     * subclass code that reads it must run after that injection.
     */
    protected TenantService tenantService;

    public ConfigurationHelper(ConfigurationRepository configRepo, Configuration confBundleService,
                               ARConfigDelegator configDelegator)
    {
        this.configRepository = configRepo;
        this.configBundleService = confBundleService;
        this.configDelegator = configDelegator;
    }

    public abstract ServerInfoMap initConfiguration(ARConfiguration conf) throws ARException;

    /**
     * Sets the tenant service
     * @param ts the tenant service
     */
    public void setTenantService(TenantService ts)
    {
        tenantService = ts;
    }

    public abstract ConfigurationInfo convert(CallContext context, ServerInfo key, Value newValue) throws ARException;

    public abstract boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration config)
            throws ARException;

    /**
     * Default hook that returns null, so a subclass without special set-server-info handling
     * reports no ConfigurationInfo; an override may return one.
     */
    public ConfigurationInfo handleSpecialSSI(CallContext callContext, ServerInfoMap serverInfoMap)
    {
        return null;
    }

    /**
     * Default hook that accepts every map; a subclass overrides it to reject a set-server-info
     * request by throwing ARException.
     */
    public void validateSetServerInfo(CallContext callContext, ServerInfoMap serverInfoMap) throws ARException
    {
        return;
    }

    /**
     * Returns null when nothing changed, so callers must check for null; otherwise it wraps the
     * config and the changes as an UPDATE kept IN_MEMORY and passes the restart flag through. For
     * example, an empty map with needServerRestart true still yields null.
     */
    protected ConfigurationInfo createConfigurationInfo(ARConfiguration config, ServerInfoMap changedConfiguration, boolean needServerRestart)
    {
        ConfigurationInfo configInfo = null;
        if (!changedConfiguration.isEmpty()) {
            configInfo =
                    new ConfigurationInfo(config, changedConfiguration, ConfigurationInfo.ConfigurationAction.UPDATE,
                            ConfigurationInfo.ConfigurationSavingType.IN_MEMORY, needServerRestart);
        }
        return configInfo;
    }

    /**
     * No-op default; a subclass overrides it to check the whole configuration and throw
     * ARException when it is invalid.
     */
    public void validate() throws ARException
    {

    }

    /**
     * Perform additional validation of a configuration item. Does nothing by default.
     * @param callContext Call context
     * @param serverInfo key for the configuration item
     * @param newValue new Value to be assigned to configuration entry
     * @throws ARException if the value is not acceptable
     */
    public void validateConfigurationValue(CallContext callContext, ServerInfo serverInfo, Value newValue)
            throws ARException
    {
        return;
    }

    /**
     * Reads a server key with the MERGE_SETTING type; every single-argument ServerConfigKey scalar
     * getter below applies the same default.
     */
    protected String getConfigurationStringValue(ServerConfigKey key)
    {
        String value = getConfigurationStringValue(key, ConfigSettingType.MERGE_SETTING);
        return value;
    }

    protected String getConfigurationStringValue(ServerConfigKey key, ConfigSettingType configSettingType)
    {
        String value = configBundleService.getString(key, configSettingType);
        return value;
    }

    /**
     * Dispatches on the key's runtime class. A ServerConfigKey goes through the MERGE_SETTING
     * path, a SharedServerConfigKey goes to the bundle with no setting type, and any other
     * implementation yields null.
     */
    protected String getConfigurationStringValue(ConfigKeyWithDefaults key)
    {
        String value = null;

        if (key instanceof ServerConfigKey) {
            value = getConfigurationStringValue((ServerConfigKey)key);
        } else if (key instanceof SharedServerConfigKey) {
            value = configBundleService.getString((SharedServerConfigKey)key);
        }

        return value;
    }

    /**
     * Uses the same dispatch as the string variant; a key of neither class returns false rather
     * than the key's own boolean default.
     */
    protected boolean getConfigurationBooleanValue(ConfigKeyWithDefaults key)
    {
        boolean value = false;
        if (key instanceof ServerConfigKey) {
            value = getConfigurationBooleanValue((ServerConfigKey)key);
        } else if (key instanceof SharedServerConfigKey) {
            value = configBundleService.getBoolean((SharedServerConfigKey)key);
        }

        return value;
    }

    protected boolean getConfigurationBooleanValue(ServerConfigKey key)
    {
        boolean value = getConfigurationBooleanValue(key, ConfigSettingType.MERGE_SETTING);
        return value;
    }

    protected boolean getConfigurationBooleanValue(ServerConfigKey key, ConfigSettingType configSettingType)
    {
        boolean value = configBundleService.getBoolean(key, configSettingType);
        return value;
    }

    protected int getConfigurationIntValue(ServerConfigKey key)
    {
        int value = getConfigurationIntValue(key, ConfigSettingType.MERGE_SETTING);
        return value;
    }

    /**
     * A key of any other class returns 0, not the key's integer default.
     */
    protected int getConfigurationIntValue(ConfigKeyWithDefaults key)
    {
        int value = 0;

        if (key instanceof ServerConfigKey) {
            value = getConfigurationIntValue((ServerConfigKey)key);
        } else if (key instanceof SharedServerConfigKey) {
            value= configBundleService.getInt((SharedServerConfigKey)key);
        }
        return value;
    }

    /**
     * Calls the two-argument ServerConfigKey overload directly with MERGE_SETTING; a key of any
     * other class gives 0.0.
     */
    protected double getConfigurationDoubleValue(ConfigKeyWithDefaults key)
    {
        double value = 0;

        if (key instanceof ServerConfigKey) {
            value = getConfigurationDoubleValue((ServerConfigKey)key, ConfigSettingType.MERGE_SETTING);
        } else if (key instanceof SharedServerConfigKey) {
            value = configBundleService.getDouble((SharedServerConfigKey)key);
        }
        return value;
    }

    protected int getConfigurationIntValue(ServerConfigKey key, ConfigSettingType configSettingType)
    {
        int value = configBundleService.getInt(key, configSettingType);
        return value;
    }

    /**
     * A key of any other class gives 0L.
     */
    protected long getConfigurationLongValue(ConfigKeyWithDefaults key)
    {
        long value = 0;

        if (key instanceof ServerConfigKey) {
            value = getConfigurationLongValue((ServerConfigKey)key);
        } else if (key instanceof SharedServerConfigKey) {
            value = configBundleService.getLong((SharedServerConfigKey)key);
        }

        return value;
    }

    /**
     * Unlike the string getter, an unrecognized key class yields an immutable empty list instead
     * of null, so callers can iterate the result without a null check.
     */
    protected List<String> getConfigurationListValue(ConfigKeyWithDefaults key)
    {
        List<String> value = null;
        if (key instanceof ServerConfigKey) {
            value = getConfigurationListValue((ServerConfigKey)key);
        } else if (key instanceof SharedServerConfigKey) {
            value = configBundleService.getList((SharedServerConfigKey)key);
        } else {
            value = Collections.<String>emptyList();
        }
        return value;
    }

    protected double getConfigurationDoubleValue(ServerConfigKey key,
                                                 ConfigSettingType configSettingType)
    {
        double value = configBundleService.getDouble(key, configSettingType);
        return value;
    }

    protected long getConfigurationLongValue(ServerConfigKey key)
    {
        long value = getConfigurationLongValue(key, ConfigSettingType.MERGE_SETTING);
        return value;
    }

    protected long getConfigurationLongValue(ServerConfigKey key, ConfigSettingType configSettingType)
    {
        long value = configBundleService.getLong(key, configSettingType);
        return value;
    }

    /**
     * Lists for a ServerConfigKey are fetched without a ConfigSettingType, unlike the scalar
     * ServerConfigKey getters.
     */
    protected List<String> getConfigurationListValue(ServerConfigKey key)
    {
        return configBundleService.getList(key);
    }

    protected String getConfigurationStringValue(SharedServerConfigKey key)
    {
        String value = configBundleService.getString(key);
        return value;
    }

    protected boolean getConfigurationBooleanValue(SharedServerConfigKey key)
    {
        boolean value = configBundleService.getBoolean(key);
        return value;
    }

    protected int getConfigurationIntValue(SharedServerConfigKey key)
    {
        int value = configBundleService.getInt(key);
        return value;
    }

    protected double getConfigurationDoubleValue(SharedServerConfigKey key)
    {
        double value = configBundleService.getDouble(key);
        return value;
    }

    protected long getConfigurationLongValue(SharedServerConfigKey key)
    {
        long value = configBundleService.getLong(key);
        return value;
    }

    protected List<String> getConfigurationListValue(SharedServerConfigKey key)
    {
        return configBundleService.getList(key);
    }

    /**
     * ArdbConfigKey values are read with MERGE_SETTING through the same bundle service.
     */
    protected String getConfigurationStringValue(ArdbConfigKey key)
    {
        String value = configBundleService.getString(key, ConfigSettingType.MERGE_SETTING);
        return value;
    }

    // Helper methods related to the stored configuration map
    public Value getConfigurationMapItem(ServerInfo serverInfo)
    {
        return configRepository.getConfigurationMapItem(serverInfo);
    }

    public void updateConfigurationMapItem(ServerInfo serverInfo, Value value)
    {
        configRepository.updateConfigurationMapItem(serverInfo, value);
    }


    /**
     * A null string becomes the no-argument ValueImpl; any other string, including an empty one,
     * becomes a ValueImpl holding that text.
     */
    protected Value createValueCheckNull(String value)
    {
        if (value == null) {
            return new ValueImpl();
        } else {
            return new ValueImpl(value);
        }
    }

    /**
     * Zero becomes the no-argument ValueImpl rather than an integer Value. For example, 0 gives
     * new ValueImpl() while 5 gives new ValueImpl(5).
     */
    protected Value createValueCheckZero(int value)
    {
        if (value == 0) {
            return new ValueImpl();
        } else {
            return new ValueImpl(value);
        }
    }


    /**
     * Null or empty input is returned unchanged without calling the decryptor. Other input is
     * decrypted as UTF-8. On AREncryptionException the key is logged and an ARException with code
     * 9004 carrying the key name is thrown, so a failed decryption never returns a value.
     */
    protected String decryptPassword(ServerInfo serverInfo, String charValue) throws ARException
    {
        if (StringUtils.isEmpty(charValue)) {
            return charValue;
        }
        String decPasswd = null;

        try {
            decPasswd = EncryptionHelper.decryptThrowException(charValue, StandardCharsets.UTF_8);

        } catch (AREncryptionException e) {
            LOGGER.error(new StringBuilder().append("Failed to decrypt string for server configuration ")
                    .append(serverInfo.getConfigKeyWithDefaults()).toString());
            throw new ARException(2, 9004, serverInfo.getConfigKeyWithDefaults().toString());
        }

        return decPasswd;
    }

    protected String encryptPassword(ServerInfo serverInfoTag, String charValue)
    {
        String encPasswd = null;

        // Null passes through without encryption.
        if (charValue == null) {
            return null;
        }

        try {
            // The seed is 4 only for the DbPassword key and 0 for every other key, including a tag
            // whose getKey() is null.
            int encryptSeed = 0;
            if (serverInfoTag.getKey() != null && serverInfoTag.getKey().equals(ServerConfigKey.DbPassword)) {
                encryptSeed = 4;
            }

            encPasswd = EncryptionHelper.encryptLegacy(charValue, encryptSeed, false);

        } catch (AREncryptionException e) {
            // Failure is not rethrown and the method returns null. When debug is enabled the
            // message is logged with its stack trace at debug level; otherwise it is logged as an
            // error without the exception.
            String message = new StringBuilder().append("Failed to encrypt string for server configuration ")
                    .append(serverInfoTag.getConfigKeyWithDefaults()).toString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(message, e);
            } else {
                LOGGER.error(message);
            }
        }

        return encPasswd;
    }


    /**
     * Falls back to the key's boolean default when the Value is null or NULL-typed.
     */
    protected boolean getServerInfoBoolean(ServerInfo serverInfoTag, Value value) throws ARException
    {
        boolean defaultVal = serverInfoTag.getConfigKeyWithDefaults().getBoolDefaultValue();
        return getServerInfoBoolean(serverInfoTag, value, defaultVal);
    }

    /**
     * Accepts three forms: INTEGER, where any non-zero value is true; CHAR, where only the exact
     * string "T" is true, so "t" or "TRUE" give false; and null or NULL, which take defaultVal.
     * Any other data type throws ARException 219 with the tag's integer value as text.
     */
    protected boolean getServerInfoBoolean(ServerInfo serverInfoTag, Value value, boolean defaultVal) throws ARException
    {
        boolean result;
        if (value == null || value.getDataType() == DataType.NULL) {
            result = defaultVal;
        } else if (value.getDataType() == DataType.INTEGER) {
            int intValue = value.getIntValue();
            result = (intValue != 0);
        } else if (value.getDataType() == DataType.CHAR) {
            String charValue = value.getStringValue();

            result = (charValue.equals("T"));
        } else {
            throw new ARException(2, 219,
                    String.valueOf(serverInfoTag.intValue()));	/* Warn: type mismatch */
        }

        return result;
    }

    protected long getServerInfoLong(ServerInfo serverInfoTag, Value value) throws ARException
    {
        long defaultVal = serverInfoTag.getConfigKeyWithDefaults().getLongDefaultValue();
        return getServerInfoLong(serverInfoTag, value, defaultVal);
    }

    /**
     * Accepts only ULONG values, so an INTEGER Value for a long setting throws code 219 rather
     * than being widened.
     */
    protected long getServerInfoLong(ServerInfo serverInfoTag, Value value, long defaultVal) throws ARException
    {
        long result;
        if (value == null || value.getDataType() == DataType.NULL) {
            result = defaultVal;
        } else {
            if (value.getDataType() == DataType.ULONG) {
                result = value.getLongValue();
            } else {
                throw new ARException(2, 219,
                        String.valueOf(serverInfoTag.intValue()));	/* Warn: type mismatch */
            }
        }
        return result;
    }


    protected int getServerInfoInt(ServerInfo serverInfoTag, Value value) throws ARException
    {
        int defaultVal = serverInfoTag.getConfigKeyWithDefaults().getIntDefaultValue();
        return getServerInfoInt(serverInfoTag, value, defaultVal);
    }

    /**
     * Accepts only INTEGER values; a null or NULL-typed Value gives defaultVal.
     */
    protected int getServerInfoInt(ServerInfo serverInfoTag, Value value, int defaultVal) throws ARException
    {
        int result;
        if (value == null || value.getDataType() == DataType.NULL) {
            result = defaultVal;
        } else {
            if (value.getDataType() == DataType.INTEGER) {
                result = value.getIntValue();
            } else {
                throw new ARException(2, 219,
                        String.valueOf(serverInfoTag.intValue()));	/* Warn: type mismatch */
            }
        }

        return result;
    }

    protected double getServerInfoDouble(ServerInfo serverInfoTag, Value value) throws ARException
    {
        double defaultVal = serverInfoTag.getConfigKeyWithDefaults().getDoubleDefaultValue();
        return getServerInfoDouble(serverInfoTag, value, defaultVal);
    }

    /**
     * Accepts only REAL values, so an INTEGER 3 throws rather than becoming 3.0.
     */
    protected double getServerInfoDouble(ServerInfo serverInfoTag, Value value, double defaultVal) throws ARException
    {
        double result;
        if (value == null || value.getDataType() == DataType.NULL) {
            result = defaultVal;
        } else {
            if (value.getDataType() == DataType.REAL) {
                result = value.getDoubleValue();
            } else {
                throw new ARException(2, 219,
                        String.valueOf(serverInfoTag.intValue()));	// Warn: type mismatch
            }
        }

        return result;
    }


    protected String getServerInfoChar(ServerInfo serverInfoTag, Value value) throws ARException
    {
        String defaultVal = serverInfoTag.getConfigKeyWithDefaults().getDefaultValue();
        return getServerInfoChar(serverInfoTag, value, defaultVal, 0); // no truncation
    }

    /**
     * Passes the key's string default and the caller's maxLen to the four-argument overload, where
     * a maxLen of 0 or less disables truncation.
     */
    protected String getServerInfoChar(ServerInfo serverInfoTag, Value value, int maxLen) throws ARException
    {
        String defaultVal = serverInfoTag.getConfigKeyWithDefaults().getDefaultValue();
        return getServerInfoChar(serverInfoTag, value, defaultVal, maxLen);
    }

    protected String getServerInfoChar(ServerInfo serverInfoTag, Value value, String defaultVal) throws ARException
    {
        return getServerInfoChar(serverInfoTag, value, defaultVal, 0);  // no truncation
    }

    /**
     * A string longer than 30 characters is treated as already encrypted and is decrypted; null
     * and strings of 30 or fewer characters are returned unchanged. For example, a 12-character
     * plain password passes through, while a 40-character stored string goes to decryptPassword
     * and may throw ARException 9004.
     */
    protected String getServerInfoPasswordDecrypted(ServerInfo serverInfoTag, String value) throws ARException
    {
        if (value != null && value.length() > 30) {
            // decrypt the string
            value = decryptPassword(serverInfoTag, value);
        }
        return value;
    }

    /**
     * Mirrors the decrypt helper. Strings of at most 30 characters, including empty ones, are
     * encrypted, and longer ones are taken as already encrypted and left alone. Applying it twice
     * therefore encrypts once, provided the encrypted form exceeds 30 characters; an encryption
     * failure returns null.
     */
    protected String getServerInfoPasswordEncrypted(ServerInfo serverInfoTag, String value)
    {
        if (value != null && value.length() <= 30) {
            // encrypt the password
            value = encryptPassword(serverInfoTag, value);
        }
        return value;
    }

    /**
     * Truncation applies only to CHAR values and only when maxLen is positive; for example,
     * "abcdef" with maxLen 4 becomes "abcd". A default substituted for null input is returned
     * untruncated, even when it is longer than maxLen.
     */
    protected String getServerInfoChar(ServerInfo serverInfoTag, Value value, String defaultVal, int maxLen) throws ARException
    {
        String result;
        if (value == null || value.getDataType() == DataType.NULL) {
            result = defaultVal;
        } else {
            if (value.getDataType() == DataType.CHAR) {
                result = value.getStringValue();

                if (maxLen > 0 && result.length() > maxLen) {
                    result = result.substring(0, maxLen);
                }
            } else {
                throw new ARException(2, 219,
                            String.valueOf(serverInfoTag.intValue()));	/* Warn: type mismatch */
            }
        }

        return result;
    }

    protected void updateServerInfoInt(ServerInfoMap serverInfoMap, ServerInfo serverInfo, int intValue)
    {
        // Goes through createValueCheckZero, so 0 is written as the no-argument ValueImpl.
        Value value = createValueCheckZero(intValue);
        serverInfoMap.put(serverInfo, value);
    }

    protected void updateServerInfoChar(ServerInfoMap serverInfoMap, ServerInfo serverInfo, String charValue)
    {
        // Null text is stored as the no-argument ValueImpl.
        Value value = createValueCheckNull(charValue);
        serverInfoMap.put(serverInfo, value);
    }


    /**
     * Check that integer configuration value is within specified range. If outside range and
     * rangeError is 0 then skip error (return adjusted value), otherwise throw ARException.
     *
     * @param serverInfoTag The tag for the integer value
     * @param intValue      The integer value being checked
     * @param minVal        The minimum acceptable value
     * @param maxVal        The maximum acceptable value
     * @param rangeError    The error to throw for a value out of range
     *
     * @return The intValue unless out of range, in which case the min or max value.
     *
     * @throws ARException
     */
    protected int validateServerInfoInt(ServerInfo serverInfoTag, int intValue, Integer minVal, Integer maxVal, int rangeError)
            throws ARException
    {
        // The minimum check runs first, so a value raised to minVal is then also compared with
        // maxVal. For example, with min 1, max 10 and value 15, a rangeError of 0 returns 10,
        // while a non-zero rangeError throws "valid range for <tag> is 1-10". A null bound is
        // skipped, and the message shows it as "empty".
        if (minVal != null && intValue < minVal) {
            if (rangeError != 0) {
                String min = minVal.toString();
                String max = (maxVal == null) ? "empty" : maxVal.toString();
                String error = new StringBuilder().append("valid range for ").append(serverInfoTag)
                        .append(" is ").append(min).append("-").append(max).toString();
                throw new ARException(2, rangeError, error);
            } else {
                intValue = minVal;
            }
        }

        // If minVal exceeds maxVal and rangeError is 0, a value below minVal is first raised to
        // minVal and then lowered to maxVal.
        if (maxVal != null && intValue > maxVal) {
            if (rangeError != 0) {
                String min = (minVal == null) ? "empty" : minVal.toString();
                String max = maxVal.toString();
                String error = new StringBuilder().append("valid range for ").append(serverInfoTag)
                        .append(" is ").append(min).append("-").append(max).toString();
                throw new ARException(2, rangeError, error);
            } else {
                intValue = maxVal;
            }
        }

        return intValue;
    }

    /**
     * Check that double configuration value is within specified range. If outside range and
     * rangeError is 0 then skip error (return adjusted value), otherwise throw ARException.
     *
     * @param serverInfoTag The tag for the double value
     * @param doubleVal      The Double value being checked
     * @param minVal        The minimum acceptable value
     * @param maxVal        The maximum acceptable value
     * @param rangeError    The error to throw for a value out of range
     *
     * @return The doubleValue unless out of range, in which case the min or max value.
     *
     * @throws ARException
     */
    protected Double validateServerInfoDouble(ServerInfo serverInfoTag, Double doubleVal, Double minVal, Double maxVal, int rangeError)
            throws ARException
    {
        // A null doubleVal skips both checks and is returned as null. The comparisons unbox the
        // Doubles; with min 0.5, max 2.0 and rangeError 0, an input of 0.1 returns 0.5.
        if (doubleVal != null) {
            if (minVal != null && doubleVal < minVal) {
                if (rangeError != 0) {
                    String min = minVal.toString();
                    String max = (maxVal == null) ? "empty" : maxVal.toString();
                    String error = new StringBuilder().append("valid range for ").append(serverInfoTag).append(" is ")
                            .append(min).append("-").append(max).toString();
                    throw new ARException(2, rangeError, error);
                } else {
                    doubleVal = minVal;
                }
            }

            if (maxVal != null && doubleVal > maxVal) {
                if (rangeError != 0) {
                    String min = (minVal == null) ? "empty" : minVal.toString();
                    String max = maxVal.toString();
                    String error = new StringBuilder().append("valid range for ").append(serverInfoTag).append(" is ").append(min)
                            .append("-").append(max).toString();
                    throw new ARException(2, rangeError, error);
                } else {
                    doubleVal = maxVal;
                }
            }
        }

        return doubleVal;
    }

    protected void validateServerInfoRpcPort(ServerInfo serverInfo, int rpcPort, int errorCode) throws ARException
    {
        // Accepts 390600 alone and the inclusive ranges 390621-390634, 390636-390669 and
        // 390680-390694, because && binds tighter than || and each pair forms one range. For
        // example, 390625 passes, while 390635 and 390670 throw errorCode with the tag's integer
        // value as text.
        boolean isValid =
                rpcPort == 390600 || 390621 <= rpcPort && rpcPort <= 390634
                        || 390636 <= rpcPort && rpcPort <= 390669
                        || 390680 <= rpcPort && rpcPort <= 390694;


        if (!isValid) {
            throw new ARException(2, errorCode, String.valueOf(serverInfo.intValue()));
        }
    }

    protected void validateForNullOrEmptyValue(Value value, String configName) throws ARException
    {
        // Rejects a missing Value, a NULL-typed one, and one whose string form is null or empty,
        // throwing code 447 with configName in the message. A whitespace-only string such as " "
        // passes.
        if (value == null || value.getDataType() == DataType.NULL || value.getStringValue() == null || value.getStringValue().isEmpty()) {

            throw new ARException(2, 447,
                    new StringBuilder().append("Empty or Null value not allowed for ") .append(configName).toString());
        }
    }


    /**
     * Validate a relative path. An absolute path is made relative to the
     * server directory; a path leading outside the server directory is rejected.
     *
     * @param serverInfo The key for the configuration
     * @param relativePath relative Path string
     *
     * @return the validated relative path
     *
     * @throws ARException if the path leads outside the server directory
     */
    protected String validateServerInfoRelativePath(ServerInfo serverInfo, String relativePath) throws ARException
    {
        String validatedPath;

        FileSystem fileSystem = FileSystems.getDefault();
        validatedPath = null;

        Path pathToValidate = fileSystem.getPath(relativePath);
        // An absolute path is made relative to the ServerDirectory setting. For example, with
        // server directory /srv/ar, /srv/ar/logs/a.log becomes logs/a.log, while /var/x becomes
        // ../../var/x and is rejected below.
        if (pathToValidate.isAbsolute()) {
            String serverDir = getServerLogFileAbsolutePath(null);
            Path serverDirPath = fileSystem.getPath(serverDir);
            Path relativizedPath = serverDirPath.relativize(pathToValidate);
            validatedPath = relativizedPath.toString();
        } else {
            validatedPath = relativePath;
        }

        // path going outside server directory not allowed
        if (validatedPath != null && (fileSystem.getPath(validatedPath).normalize().toString().startsWith(".."))) {
            validatedPath = null;
        }

        // see if we return error for invalid relative path
        if (validatedPath == null) {
            throw new ARException(2, 8624, Integer.toString(serverInfo.intValue()));
        }
        return validatedPath;
    }


    /**
     * Accessor to get a server directory file path.
     *
     * @param callContext the call context data
     * @param relPath     the file path relative to the server directory
     *
     * @return full path to the file
     * @throws ARException
     */
    protected String getTenantDirectoryAbsolutePath(CallContext callContext, String relPath) throws ARException
    {
        // Joins the ServerDirectory setting and relPath with the platform separator; a null or
        // empty relPath returns the directory alone.
        String tenantDirectory = getConfigurationStringValue(ServerConfigKey.ServerDirectory);
        if (StringUtils.isNotEmpty(relPath)) {
            tenantDirectory += File.separator + relPath;
        }
        return tenantDirectory;
    }

    /**
     * Performs the same join as getTenantDirectoryAbsolutePath without a call context;
     * validateServerInfoRelativePath passes null to get the bare server directory.
     */
    protected String getServerLogFileAbsolutePath(String relPath)
    {
        String tenantDirectory = getConfigurationStringValue(ServerConfigKey.ServerDirectory);
        if (StringUtils.isNotEmpty(relPath)) {
            tenantDirectory += File.separator + relPath;
        }
        return tenantDirectory;
    }

    /**
     * Holds the string keys of 13 ServerConfigKey constants in a fixed-size Arrays.asList list, so
     * add or remove throws UnsupportedOperationException.
     */
    public static final List<String> containerStartupConfigurations =
            Arrays.asList(ServerConfigKey.ServerName.getKey(), ServerConfigKey.ServerConnectName.getKey(), ServerConfigKey.ConfigurationName.getKey(),
                    ServerConfigKey.DBName.getKey(), ServerConfigKey.DbHostName.getKey(), ServerConfigKey.DBUser.getKey(),
                    ServerConfigKey.DbServerPort.getKey(), ServerConfigKey.DbPassword.getKey(), ServerConfigKey.AppServicePassword.getKey(),
                    ServerConfigKey.FTSMode.getKey(), ServerConfigKey.SqlServerAlwaysOn.getKey(),
                    ServerConfigKey.MidTierPassword.getKey(), ServerConfigKey.DsoUserPasswd.getKey());

}
