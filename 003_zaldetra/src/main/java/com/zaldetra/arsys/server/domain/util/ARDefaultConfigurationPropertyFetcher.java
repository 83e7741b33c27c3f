/*
 * Loads a properties resource from the classpath once, decrypts every value, and serves the
 * results by key through a static lookup. The single instance is built during class
 * initialization, and its constructor fills the static map. The first call to
 * getDefaultConfigPropertyValue therefore already sees the loaded entries.
 */
package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ARDefaultConfigurationPropertyFetcher {
    private static final Logger LOGGER = LoggerFactory.getLogger(ARDefaultConfigurationPropertyFetcher.class);

    /**
     * Declared after LOGGER so the constructor can log load errors; keyVal has no initializer, so
     * the map the constructor assigns is not overwritten later in static initialization.
     */
    private static final ARDefaultConfigurationPropertyFetcher theInstance = new ARDefaultConfigurationPropertyFetcher();

    private static final String ardefaultconfigfile = "arsvrdefaultconfig.properties";

    private static Map<String, String> keyVal;

    public static ARDefaultConfigurationPropertyFetcher getInstance() {
        return theInstance;
    }

    public static String getDefaultConfigPropertyValue(String propertyName) {
        // Returns null for an absent key, when nothing was loaded, and for a key whose value
        // failed to decrypt, since that value is stored as null.
        if (!keyVal.isEmpty()) {
            String propertyValue = keyVal.get(propertyName);
            return propertyValue;
        }
        return null;
    }

    ARDefaultConfigurationPropertyFetcher() {
        keyVal = new LinkedHashMap<String, String>();
        InputStream is = null;
        try {
            is = ARDefaultConfigurationPropertyFetcher.class.getClassLoader().getResourceAsStream(ardefaultconfigfile);
            final Properties props = new Properties();
            // A missing resource leaves props empty, so the map stays empty and every lookup
            // returns null.
            if (is != null) {
                props.load(is);
            }
            for (final Map.Entry<Object, Object> entry : props.entrySet()) {
                String key = entry.getKey() == null ? null : entry.getKey().toString();
                String value = entry.getValue() == null ? null : entry.getValue().toString();
                if (key != null && value != null) {
                    keyVal.put(key, decryptVal(value));
                }
            }

        } catch (final Exception ex) {
            // Entries stored before a failure stay in the map; the remaining ones are not loaded.
            LOGGER.error(ex.getMessage(), ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

    }

    private static String decryptVal(String value) {
        String decryptedVal = null;
        try {
            // On a decryption error the error is logged and null is returned, which the
            // constructor then stores as that key's value.
            decryptedVal = EncryptionHelper.decrypt(value, StandardCharsets.UTF_8, 0, false);
        } catch (AREncryptionException ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
        return decryptedVal;
    }

}
