/*
 * Declares three lookups that return component types as plain strings: every type, the type for
 * one setting name, and the types with configuration in ArCfg.
 */
package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.server.domain.configuration.*;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads configuration values through the configuration catalog.
 */
public interface ConfigCatalogHelper {

    List<String> getAllComponentTypes();

    String getComponentType(String settingName);

    List<String> getComponentTypesHavingConfigInArCfg();
}
