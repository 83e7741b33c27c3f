/*
 * Stand-in for the integration-engine REST client class of the same name (com.zaldetra.panama),
 * which no Maven repository serves: only the members that 003_zaldetra calls.
 */
package com.zaldetra.panama.api;

import com.zaldetra.panama.ApiClient;
import com.zaldetra.panama.ApiException;
import com.zaldetra.panama.objects.ActionResult;
import com.zaldetra.panama.objects.QueryRequest;
import com.zaldetra.panama.objects.QueryResult;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/** Runs an app's action or query, addressed by app name and version. */
public class FlowEngineApi {
    private static final String OPERATION_ID_HEADER = "X-Operation-Id";

    private final ApiClient apiClient;

    public FlowEngineApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    private static String path(String appName, String version, UUID configId, String profileId, String kind,
            String operationName, Boolean flag, String flagName) throws ApiException {
        if (appName == null || version == null || configId == null || operationName == null) {
            throw new ApiException(400, "app name, version, configId and operation name are required", null);
        }
        Map<String, Object> q = ApiClient.params();
        q.put("configId", configId);
        q.put("profileId", profileId);
        q.put(flagName, flag);
        return ApiClient.withQuery("/flowengine/apps/" + appName + "/versions/" + version + "/" + kind + "/"
                + operationName, q);
    }

    public ActionResult executeActionByAppNameAndVersion(String appName, String version, UUID configId,
            String profileId, String actionName, Map<String, Object> inputs, Boolean synchronous, String operationId)
            throws ApiException {
        String p = path(appName, version, configId, profileId, "actions", actionName, synchronous, "synchronous");
        return apiClient.invoke("POST", p, inputs == null ? Collections.emptyMap() : inputs,
                Collections.singletonMap(OPERATION_ID_HEADER, operationId),
                apiClient.getObjectMapper().constructType(ActionResult.class));
    }

    public QueryResult executeQueryByAppNameAndVersion(String appName, String version, UUID configId,
            String profileId, String queryName, QueryRequest request, Boolean expandResult, String operationId)
            throws ApiException {
        String p = path(appName, version, configId, profileId, "queries", queryName, expandResult, "expandResult");
        return apiClient.invoke("POST", p, request == null ? new QueryRequest() : request,
                Collections.singletonMap(OPERATION_ID_HEADER, operationId),
                apiClient.getObjectMapper().constructType(QueryResult.class));
    }
}
