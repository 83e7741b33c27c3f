package com.zaldetra.arsys.apitransport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the loaded API configurations by their config name (ApiConfig.register).
 */
public class ApiConfigManager {

    private static final ApiConfigManager INSTANCE = new ApiConfigManager();

    private final Map<String, ApiConfig> configs = new ConcurrentHashMap<String, ApiConfig>();

    private ApiConfigManager() {
    }

    public static ApiConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a configuration under its name, in place of an earlier one of that name.
     */
    public void register(String configName, ApiConfig config) {
        configs.put(configName, config);
    }

    /**
     * The configuration registered under the name, or null.
     */
    public ApiConfig get(String configName) {
        return configs.get(configName);
    }
}
