package com.zaldetra.arsys.domain.configuration;

import com.zaldetra.arsys.domain.constants.ApprovalConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

/**
*
* This class helps to get the secondary key from the value of a given configuration key.
*/

public class ConfigurationValueHelper {

    /**
     * Null, so every path that finds no secondary key returns null.
     */
    private static final String DEFAULT_SECONDARY_REFERENCE_KEY = null;

    /**
     * Get a secondary key from the value of a given configuration key.
     * @param key a string
     * @param value a string
     * @return a string
     */
    public static String getSecondaryKeyFromValue(final String key, final String value) {
        String secondaryKey = DEFAULT_SECONDARY_REFERENCE_KEY;
        // A null or empty key, or a null, empty or blank value, gives null.
        if (key == null || key.isEmpty() ||
            value == null || value.isEmpty() || value.trim().isEmpty()) {
            return secondaryKey;
        }

        String trimmed_value = value.trim();
        // For these keys the secondary key is the first word of the value: "390635 10 20" gives
        // "390635". A trimmed value with no space gives null.
        if (key.equals(ServerConfigKey.RPCQueue.getKey()) || key.equals(ServerConfigKey.PluginAlias.getKey())
                || key.equals(ApprovalConfigKey.AppNotify.getKey())) {
            int firstSpaceIdx = trimmed_value.indexOf(" ");
            if (firstSpaceIdx != -1) {
                secondaryKey = trimmed_value.substring(0, firstSpaceIdx);
            }
        } else if ( key.equals(ServerConfigKey.PluginList.getKey()) || key.equals(ServerConfigKey.PluginPathList.getKey())
                || isKeyWithMultipleValues(key) ){
            // List keys and multi-valued keys use the whole trimmed value. AppNotify counts as
            // multi-valued too, but the branch above catches it first, so it always takes the
            // first-word rule.
            secondaryKey = trimmed_value;
        }
        return secondaryKey;
    }

    /**
     * True when either key table marks the key as multiple, or when the key is AppNotify; a null
     * key gives false.
     */
    public static boolean isKeyWithMultipleValues(final String key) {
        if (key != null) {
            ConfigKey configKey = ServerConfigKey.getByKey(key);
            if (configKey != null && configKey.isMultiple()) {
                return true;
            }
            configKey = SharedServerConfigKey.getByKey(key);
            if (configKey != null && configKey.isMultiple()) {
                return true;
            }
            if (key.equals(ApprovalConfigKey.AppNotify.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get a secondary key from a value for a given configuration key.
     * @param key a string
     * @param value an object
     * @return a string
     */
    public static String getSecondaryKeyFromValue(final String key, final Object value) {
        String secondaryKey = DEFAULT_SECONDARY_REFERENCE_KEY;
        if (key == null || key.isEmpty() ||
                value == null) {
            return secondaryKey;
        }
        // Goes through toString, so the string rules apply to the value's text.
        secondaryKey = getSecondaryKeyFromValue(key, value.toString());
        return secondaryKey;
    }

    public static boolean isPasswordRelatedConfiguration(final String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        // A case-sensitive check for "Password" or "password"; for example, "PASSWORD" does not
        // match.
        if (key.indexOf("Password") != -1 || key.indexOf("password") != -1) {
            return true;
        }
        return false;
    }

    public static String getValue(final String key, final String value) {
        if (isPasswordRelatedConfiguration(key)) {
            // Masks the value for any key that looks password related.
            return "****";
        }
        return value;
    }

    public static String getValue(final String key, final Value value) {
        if (isPasswordRelatedConfiguration(key)) {
            return "****";
        }
        // A null value, or one typed DataType.NULL, is shown as "NULL" rather than its text.
        return (value != null && value.getDataType() != DataType.NULL) ? value.toString() : "NULL";
    }

    /**
     * Get a constant from configuration keys.
     * @param configKey a string
     * @return a integer
     */
    public static int getEncryptionSeed(final String configKey) {
        // Returns 4 only for the DbPassword key, and 0 for every other key and for null.
        if (configKey != null &&
                ServerConfigKey.DbPassword.getKey().equals(configKey)) {
            return 4;
        }
        return 0;
    }
}
