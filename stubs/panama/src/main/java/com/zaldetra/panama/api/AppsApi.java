/*
 * Stand-in for the integration-engine REST client class of the same name (com.zaldetra.panama),
 * which no Maven repository serves: only the members that 003_zaldetra calls.
 */
package com.zaldetra.panama.api;

import com.fasterxml.jackson.databind.JavaType;
import com.zaldetra.panama.ApiClient;
import com.zaldetra.panama.ApiException;
import com.zaldetra.panama.objects.App;
import com.zaldetra.panama.objects.Operation;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The engine's apps (connectors) and their actions and queries. */
public class AppsApi {
    private final ApiClient apiClient;

    public AppsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    private JavaType listOf(Class<?> c) {
        return apiClient.getObjectMapper().getTypeFactory().constructCollectionType(List.class, c);
    }

    public List<App> getApps(Boolean activeOnly, String name, String version, Boolean entitlementsLimited,
            String classifier) throws ApiException {
        Map<String, Object> q = ApiClient.params();
        q.put("activeOnly", activeOnly);
        q.put("name", name);
        q.put("version", version);
        q.put("entitlementsLimited", entitlementsLimited);
        q.put("classifier", classifier);
        return apiClient.invoke("GET", ApiClient.withQuery("/apps", q), null, null, listOf(App.class));
    }

    public List<Operation> getAppActions(UUID appId, UUID configId, Boolean includeFields, Boolean includeOutput)
            throws ApiException {
        if (appId == null || configId == null) {
            throw new ApiException(400, "appId and configId are required", null);
        }
        Map<String, Object> q = ApiClient.params();
        q.put("configId", configId);
        q.put("includeFields", includeFields);
        q.put("includeOutput", includeOutput);
        return apiClient.invoke("GET", ApiClient.withQuery("/apps/" + appId + "/actions", q), null, null,
                listOf(Operation.class));
    }

    public List<Operation> getAppQueries(UUID appId, UUID configId, Boolean includeFields) throws ApiException {
        if (appId == null || configId == null) {
            throw new ApiException(400, "appId and configId are required", null);
        }
        Map<String, Object> q = ApiClient.params();
        q.put("configId", configId);
        q.put("includeFields", includeFields);
        return apiClient.invoke("GET", ApiClient.withQuery("/apps/" + appId + "/queries", q), null, null,
                listOf(Operation.class));
    }
}
