/*
 * Defines the contract each config key enum implements: its key string, whether it may repeat, and
 * its value type. The nested ConfigType numbers the five types 0 to 4 and builds a number-to-type
 * table when it loads.
 */
package com.zaldetra.arsys.domain.constants;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public interface ConfigKey {
    String getKey();
    boolean isMultiple();
    ConfigType getConfigType();

    public enum ConfigType{
        STRING(0),
        BOOLEAN(1),
        INT(2),
        LONG(3),
        DOUBLE(4);

        private int value;
        private static final Map<Integer, ConfigType> configLookup = new HashMap<Integer, ConfigType>();

        static{
            for(ConfigType type: EnumSet.allOf(ConfigType.class)) configLookup.put(type.getValue(), type);
        }

        /**
         * Unknown numbers fall back to STRING instead of null; for example, get(7) returns STRING.
         */
        public static ConfigType get(int value){
            ConfigType status = configLookup.get(value);
            if(status == null) status = STRING;
            return status;
        }
        private ConfigType(int value){  this.value=value;   }
        public int getValue(){  return this.value;  }
    };

}
