/*
 * Holds one shared instance and a static, insertion-ordered map from key to GUID string, where
 * setGuid stores the same fixed string for any key and getGuid returns null for keys never set.
 */
package com.zaldetra.arsys.domain.utils;

import java.util.LinkedHashMap;

public class GuidGenerator {

    private static GuidGenerator instance = new GuidGenerator();
    private static LinkedHashMap<String, String> guidRepository = new LinkedHashMap<String, String>();
    
    private GuidGenerator() {
    }
    
    public static GuidGenerator getGuidGenerator() {
    	return instance;
    }
    
    public static String getGuid(String key) {
    	return guidRepository.get(key);
    }
    
    public static void setGuid(String key) {
    	guidRepository.put(key, "1234");
    }
}
