/*
 * Declares plugin event handling, with events passed as a map from Integer to String, and the
 * registration of plugin alias maps, with a separate method for remote FTS aliases.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.plugin.PluginIdentification;

import java.util.Map;

public interface PluginService {

    void onEvent(Map<Integer, String> events) throws ARException;
    
    void registerPluginAliases(Map<String, PluginIdentification> aliasesMap) throws ARException;
    
    void registerRemoteFTSPluginAliases(Map<String, PluginIdentification> aliasesMap) throws ARException;
    
}
