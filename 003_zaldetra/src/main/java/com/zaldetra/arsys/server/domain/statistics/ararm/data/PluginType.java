/*
 * Lists plugin kinds by their reserved context value and resolves a value string back to its
 * constant through a map built once when the class loads.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PluginType {

    ODBC(ARArmReservedContexts.ContextValues.PLUGIN_TYPE_ODBC.getValue()),
    AREA(ARArmReservedContexts.ContextValues.PLUGIN_TYPE_AREA.getValue()),
    ARFilter(ARArmReservedContexts.ContextValues.PLUGIN_TYPE_ARFILTER.getValue());

    private String name;

    private static final Map<String, PluginType> LOOKUP = new HashMap<String, PluginType>();

    static {
        for (PluginType pluginType : EnumSet.allOf(PluginType.class)) {
            LOOKUP.put(pluginType.getName(), pluginType);
        }
    }

    PluginType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static PluginType getPluginTypeByName(String name) {
        // Unlike the lookups that fall back to a default, this returns null for an unmatched or
        // null name, so callers must check the result.
        return LOOKUP.get(name);
    }
}
