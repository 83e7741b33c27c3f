/*
 * Stand-in for the integration-engine REST client class of the same name (com.zaldetra.panama),
 * which no Maven repository serves: only the members that 003_zaldetra calls.
 */
package com.zaldetra.panama.api;

import com.zaldetra.panama.ApiClient;
import com.zaldetra.panama.ApiException;
import com.zaldetra.panama.objects.AppConfig;
import java.util.List;
import java.util.UUID;

/** The configurations (with their profiles) of one app. */
public class ConfigsApi {
    private final ApiClient apiClient;

    public ConfigsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public List<AppConfig> getAppConfigs(UUID appId) throws ApiException {
        if (appId == null) {
            throw new ApiException(400, "appId is required", null);
        }
        return apiClient.invoke("GET", "/apps/" + appId + "/configs", null, null,
                apiClient.getObjectMapper().getTypeFactory().constructCollectionType(List.class, AppConfig.class));
    }
}
