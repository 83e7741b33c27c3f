/*
 * Keeps one workspace's Watson Assistant system settings in memory as a JSON string and moves them
 * between the service and that copy. getSystemSettings fills the cached string with a GET on the
 * workspace. mergeSystemSettings overlays the disambiguation fields of a WorkspaceSystemSettings
 * onto that string and then calls setSystemSettings, which POSTs only the system_settings subtree
 * back. getSystemSettings therefore has to run first: until a GET succeeds the cache is null, and
 * both merge and set log an error and send nothing. Network, status and parse failures are logged,
 * not thrown, so callers get no signal beyond the log.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ibm.watson.assistant.v1.model.WorkspaceSystemSettings;
import com.ibm.watson.assistant.v1.model.WorkspaceSystemSettingsDisambiguation;

import java.util.Map;
import java.util.Properties;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;

/**
 * This class will have the responsibility to get/set and merge system setting on system_setting object.
 */
public class WatsonWorkspaceSystemSettings {

    private static final Logger LOGGER = PlatformLogFactory
            .getCommonLogger(WatsonWorkspaceSystemSettings.class);

    public static String WORKSPACE_URL = "/v1/workspaces/";
    public static String VERSION_USED = "2021-06-14";
    /**
     * JSON member names used to walk and rebuild the payload: system_settings is the top-level
     * key, disambiguation the nested object, and the last three are the fields overwritten by a
     * merge.
     */
    public static String system_settings = "system_settings";
    public static String disambiguation = "disambiguation";
    public static String enabled = "enabled";
    public static String prompt = "prompt";
    public static String none_of_the_above_prompt = "none_of_the_above_prompt";

    /**
     * Provides the JAX-RS client used to build the target, and builds each request from the target
     * and properties.
     */
    private WatsonMachineLearningRepository watsonMachineLearningRepository;
    private String mainEndPointURL = null;
    private Properties properties = null;
    private String workspaceId = null;
    /**
     * Raw body of the last successful GET, replaced by the merged JSON after a merge. It is null
     * until then, and isSetNeeded treats null or unparseable text as nothing to send.
     */
    private String systemSettingAsJson = null;

    public WatsonWorkspaceSystemSettings(WatsonMachineLearningRepository watsonMachineLearningRepository, String mainEndPointURL, Properties properties, String workspaceId) {
        this.watsonMachineLearningRepository = watsonMachineLearningRepository;
        this.mainEndPointURL = mainEndPointURL;
        this.properties = properties;
        this.workspaceId = workspaceId;
    }

    /**
     * Get the system settings json from workspace.
     */
    public void getSystemSettings() {
        Response response;
        try {
            WebTarget webTarget = prepareWebTargetForSystemSettings();
            Invocation.Builder builder = watsonMachineLearningRepository.buildWebInvocationBuilder(webTarget, properties);
            response = builder.get(Response.class);
            // Only a 200 is accepted. Any other status leaves the cached JSON as it was, so a
            // failed refresh keeps an older value instead of clearing it.
            if (response.getStatus() == javax.ws.rs.core.Response.Status.OK.getStatusCode()) {
                systemSettingAsJson = response.readEntity(String.class);
            } else {
                LOGGER.error("Failed to get system setting for workspace {}, response code is {}", workspaceId, response.getStatus());
            }
        } catch (Exception e) {
            //ignore any exception which can happen because of network failure
            LOGGER.error("Failed to get system setting for workspace {}", workspaceId, e);
        }
        // Logs the cached value whether or not this call changed it.
        LOGGER.debug("Get system settings for workspace {} with response {}", workspaceId, systemSettingAsJson);
    }

    /**
     * Set the system settings json object to workspace.
     *
     */
    public void setSystemSettings() {
        Response response;
        try {
            // Skips the POST when the cache is null or not parseable, which is the case if
            // getSystemSettings was never called or failed.
            if (isSetNeeded()) {
                WebTarget webTarget = prepareWebTargetForSystemSettings();
                Invocation.Builder builder = watsonMachineLearningRepository.buildWebInvocationBuilder(webTarget, properties);
                // The body is rebuilt by parseSystemSettings, so only {"system_settings": ...} is
                // sent and every other member the GET returned is dropped.
                response = builder.post(Entity.json(parseSystemSettings(systemSettingAsJson).toString()));
                if (response.getStatus() != javax.ws.rs.core.Response.Status.OK.getStatusCode()) {
                    LOGGER.error("Failed to set system setting for workspace {} , response code is {}", workspaceId, response.getStatus());
                } else {
                    LOGGER.debug("System settings set successfully on workspace {} with setting {}", workspaceId, systemSettingAsJson);
                }
            } else {
                LOGGER.error("Failed to get the workspace system settings hence setting won't be updated for workspace id {}", workspaceId);
            }
        } catch (Exception e) {
            //ignore any exception which can happen because of network failure
            LOGGER.error("Failed to set system setting for workspace {}", workspaceId, e);
        }
    }

    /**
     * Merge the system setting input with json object
     * @param systemSettings
     */
    public void mergeSystemSettings(WorkspaceSystemSettings systemSettings) {
        try {
            // Checked first so that a missing cache is reported as such, not as a merge exception.
            if (!isSetNeeded()) {
                LOGGER.error("Failed to get the workspace system settings hence setting won't be merged for workspace id {}", workspaceId);
                return;
            }
            // A null input, or one without disambiguation, leaves the JSON unchanged, yet control
            // still falls through to setSystemSettings, which re-sends the cached settings.
            if (systemSettings != null && systemSettings.disambiguation() != null) {
                WorkspaceSystemSettingsDisambiguation workspaceSystemSettingsDisambiguation = systemSettings.disambiguation();
                JsonObject sysSettingAsJsonObject = parseSystemSettings(systemSettingAsJson);
                // Expects system_settings.disambiguation to exist as an object. If either member
                // is absent, get returns null and the resulting NullPointerException is caught
                // below, so nothing is merged or sent.
                JsonObject sysSettingDisambiguation = sysSettingAsJsonObject.get(system_settings).getAsJsonObject().get(disambiguation).getAsJsonObject();
                // addProperty replaces any existing member of the same name, so these three fields
                // overwrite the workspace values while other disambiguation members are kept.
                sysSettingDisambiguation.addProperty(enabled, workspaceSystemSettingsDisambiguation.enabled());
                sysSettingDisambiguation.addProperty(prompt, workspaceSystemSettingsDisambiguation.prompt());
                sysSettingDisambiguation.addProperty(none_of_the_above_prompt, workspaceSystemSettingsDisambiguation.noneOfTheAbovePrompt());
                // Writes the merged tree back to the cache. setSystemSettings reads its body from
                // there, so this assignment must come before the call below.
                systemSettingAsJson = sysSettingAsJsonObject.toString();
            }
        } catch (Exception e) {
            LOGGER.error("Failed to merge system setting for workspace {}", workspaceId, e);
            // Returning here means a failed merge never triggers a POST.
            return;
        }
        LOGGER.debug("System settings mereged successfully on workspace {} with setting {}", workspaceId, systemSettingAsJson);
        // Reached only when the merge step threw nothing; setSystemSettings re-checks the cache
        // itself.
        setSystemSettings();
    }

    /**
     * Parse the system settings back to json which needs to be set to workspace.
     *
     * @param systemSettingAsJson
     * @return
     */
    private JsonObject parseSystemSettings(String systemSettingAsJson) {
        // Wraps only the system_settings member of the parsed text in a fresh object, e.g.
        // {"name":"x","system_settings":{"a":1}} becomes {"system_settings":{"a":1}}. Malformed
        // JSON makes Gson throw, which isSetNeeded relies on.
        JsonObject sysSettingObj = new JsonObject();
        sysSettingObj.add(system_settings, new Gson().fromJson(systemSettingAsJson, JsonObject.class).getAsJsonObject(system_settings));
        return sysSettingObj;
    }

    /**
     * Check whether set operation need to be done or not
     *
     * @return
     */
    private boolean isSetNeeded() {
        boolean isNeededToSet = false;
        if (systemSettingAsJson != null) {
            try {
                // Parses purely to validate. The result is discarded and the text is parsed again
                // when the body is built.
                parseSystemSettings(systemSettingAsJson);
                isNeededToSet = true;
            } catch (Exception e) {
                LOGGER.error("Failed to get system settings for workspace {} with systemSettingAsJson", workspaceId, systemSettingAsJson, e);
            }
        }
        LOGGER.debug("Checking whether need to push system settings, isNeededToSet={} ", isNeededToSet);
        return isNeededToSet;
    }

    /**
     * Converts a JSON string to a map; returns null if it cannot be parsed.
     */
    public static Map<String, Object> jsonToMap(String responseJson) {

        final ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> responseMap = null;

        try {
            // The anonymous TypeReference keeps the generic type, so Jackson builds a Map<String,
            // Object> with nested objects as maps and arrays as lists.
            responseMap = mapper.readValue(responseJson, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            LOGGER.error("Failed to map json to Map, responseJson {}", responseJson, e);
        }

        return responseMap;
    }

    /**
     * Gives the same address for GET and POST: base endpoint, then /v1/workspaces/, then
     * workspaceId, plus a version query parameter. For base B and id W this is
     * B/v1/workspaces/W?version=VERSION_USED.
     */
    private WebTarget prepareWebTargetForSystemSettings() {
        return watsonMachineLearningRepository.client.target(mainEndPointURL)
                .path(WORKSPACE_URL)
                .path(workspaceId)
                .queryParam("version", VERSION_USED);
    }
}
