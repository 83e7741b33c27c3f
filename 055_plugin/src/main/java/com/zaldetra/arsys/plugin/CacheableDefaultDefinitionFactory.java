package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.Definition;
import com.remedy.arsys.plugincontainer.DefinitionFactory;
import com.remedy.arsys.plugincontainer.DefinitionKey;
import com.remedy.arsys.plugincontainer.PluginContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Definition factory that produces cacheable definitions only. This class is rather
 * straight-forward. On any request to create a definition, a Definition is returned
 * that implements the CacheableDefinition interface.
 */
public class CacheableDefaultDefinitionFactory
  implements DefinitionFactory {

  public CacheableDefaultDefinitionFactory() {
    super();
  }

  /**
   * pluginContext and definitionKey are ignored, so every definition produced is cacheable
   * whatever its key.
   */
  public Definition createFromStream(PluginContext pluginContext, DefinitionKey definitionKey,
                                     InputStream inputStream)
    throws IOException {
    return new CacheableDefaultDefinition(inputStream);
  }

  public Definition createFromString(PluginContext pluginContext, DefinitionKey definitionKey,
                                     String string)
    throws IOException {
    // Strings get the same cacheable wrapper as streams.
    return new CacheableDefaultDefinition(string);
  }

}
