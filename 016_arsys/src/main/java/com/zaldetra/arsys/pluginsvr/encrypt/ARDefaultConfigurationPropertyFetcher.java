/*
 * Loads a classpath properties resource once, decrypts each value and keeps the results in a
 * static map that callers query by property name. The single instance is built during class
 * initialization, so the first call to either static method fills the map before it returns. A
 * missing resource leaves the map empty, and a failure while loading or decrypting is logged and
 * stops the filling, keeping the entries already added.
 */
package com.zaldetra.arsys.pluginsvr.encrypt;

import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.common.utils.ARUtilEgcp;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class ARDefaultConfigurationPropertyFetcher {

    private static final ARLogger LOGGER = ARLogger.getLogger(ARDefaultConfigurationPropertyFetcher.class);
    /**
     * Declared after LOGGER because this constructor runs during static initialization and may log
     * errors through it.
     */
    private static final ARDefaultConfigurationPropertyFetcher theInstance = new ARDefaultConfigurationPropertyFetcher();
    private static final String ardefaultconfigfile = "arsvrdefaultconfig.properties";
    private static final String TOKEN = "ARSYSTEM_PRV_K";
    //Map object holding the decrypted default configuration properties
    private static Map<String, String> keyVal;

    public static ARDefaultConfigurationPropertyFetcher getInstance() {
        return theInstance;
    }

    public static String getDefaultConfigPropertyValue(final String propertyName) {

        // Returns null for names absent from the resource, or for names not reached when loading
        // failed part way.
        return keyVal.get(propertyName);
    }

    ARDefaultConfigurationPropertyFetcher() {
        keyVal = new LinkedHashMap<String, String>();
        InputStream is = null;
        try {
            is = ARDefaultConfigurationPropertyFetcher.class.getClassLoader().getResourceAsStream(ardefaultconfigfile);
            Properties props = new Properties();
            if (is != null) {
                props.load(is);
            }
            for (Map.Entry<Object, Object> entry : props.entrySet()) {
                String key = entry.getKey() == null ? null : entry.getKey().toString();
                String value = entry.getValue() == null ? null : entry.getValue().toString();

                if (key != null && value != null) {
                    keyVal.put(key, decryptVal(value));
                }
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }finally{
        	if (is != null){
        		try {
					is.close();
				} catch (IOException e) {}
        	}
        }
    }

    private static String decryptVal(String value) {

        String decryptedVal = null;
        decryptedVal = new ARUtilEgcp().funcDUtil(value, "ARSYSTEM_PRV_K");
        return decryptedVal;
    }
}
