/*
 * Defines three setting scopes numbered 2, 1 and 0, and a number-to-scope table built from
 * values() when the class loads.
 */
package com.zaldetra.arsys.domain.constants;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public enum ConfigSettingType {

    GLOBAL_SETTING(2),
    LOCAL_SETTING(1),
    MERGE_SETTING(0);

    private int settingType;
    private static final Map<Integer, ConfigSettingType> lookup = new HashMap<Integer, ConfigSettingType>();
    static {
        for(ConfigSettingType conf : ConfigSettingType.values())
            lookup.put(conf.getSettingType(), conf);
    }
    private int getSettingType(){
        return settingType;
    }

    private ConfigSettingType(int settingType){
        this.settingType = settingType;
    }
    public static ConfigSettingType getBySettingType(int settingType){
        // Returns null for any number outside 0 to 2.
        return lookup.get(settingType);
    }

    public static Collection<ConfigSettingType> getTypeSet() {
        // Returns a view backed by the static map, so removing through it also removes the scope
        // from getBySettingType lookups.
        return lookup.values();
    }

}
