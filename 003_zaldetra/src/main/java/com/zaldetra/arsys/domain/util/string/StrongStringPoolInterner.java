/*
 * Hands back one shared instance for each distinct string value. Equal strings passed to intern
 * return the same object. The code never removes entries, so every interned string stays reachable
 * for the life of the class.
 */
package com.zaldetra.arsys.domain.util.string;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class StrongStringPoolInterner {
	
    private ConcurrentMap<String, String> stronglyInterendStringMap = new ConcurrentHashMap<String, String>(
            262144);
    
    private static final StrongStringPoolInterner singletonInstance = new StrongStringPoolInterner();

    private StrongStringPoolInterner() {
    }

    public static StrongStringPoolInterner getInstance() {
        return singletonInstance;
    }

    public String intern(String stringToIntern) {
        if (stringToIntern != null) {
            // putIfAbsent returns null when this call stored the value, or else the instance an
            // earlier caller stored. Racing threads therefore all get the first one put.
            String canonical = stronglyInterendStringMap.putIfAbsent(stringToIntern, stringToIntern);
            return (canonical == null) ? stringToIntern : canonical;
        } else {
            return null;
        }
    }

}
