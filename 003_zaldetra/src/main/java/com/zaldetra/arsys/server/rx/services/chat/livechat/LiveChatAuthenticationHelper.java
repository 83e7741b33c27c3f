package com.zaldetra.arsys.server.rx.services.chat.livechat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatContext;
import com.zaldetra.arsys.rx.services.chat.domain.LiveAgentChatContext;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.livechat.domain.LiveChatAuthModel;
import com.zaldetra.arsys.server.rx.services.chat.livechat.domain.LiveChatCachedConfiguration;
import com.zaldetra.arsys.server.rx.services.chat.livechat.domain.LiveChatConfiguration;
import com.zaldetra.arsys.server.rx.services.webapi.RemedyAuthenticationType;
import com.zaldetra.arsys.server.rx.services.webapi.Utils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.slf4j.Logger;

/**
 * Reads how the Virtual Chat authenticates the chatbot's users, and its version and file
 * transfer settings, from the AR server the Virtual Chat uses (the ARServer-URL of the Virtual
 * Chat Configuration), through the server's REST API and as the configured user. The
 * authentication model is kept in the live chat cache until the Virtual Chat settings change. For
 * the single sign on model, it also pushes the token a chat user signs on to the Virtual Chat
 * with.
 */
public class LiveChatAuthenticationHelper {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LiveChatAuthenticationHelper.class);

    private static final String AR_LOGIN_PATH = RemedyAuthenticationType.DEFAULT_LOGIN_PATH;
    private static final String AR_LOGOUT_PATH = "/api/jwt/logout";
    private static final String AR_ENTRY_PATH = "/api/arsys/v1/entry/";

    /**
     * The settings form of the Virtual Chat on its AR server, and the fields read from it.
     */
    static final String VIRTUAL_CHAT_SETTINGS_FORM = "VC:Settings";
    static final String AUTHENTICATION_MODEL_FIELD = "Authentication Model";
    static final String UID_PARAMETER_FIELD = "UID Parameter";
    static final String VERSION_FIELD = "Version";
    static final String MAXIMUM_ATTACHMENT_SIZE_FIELD = "Maximum Attachment Size";

    /**
     * The form of the Virtual Chat's single sign on tokens: the token a user signs on with.
     */
    static final String VIRTUAL_CHAT_SSO_TOKEN_FORM = "VC:SSO Token";
    static final String SSO_TOKEN_LOGIN_NAME_FIELD = "Login Name";
    static final String SSO_TOKEN_FIELD = "Token";

    /**
     * The keys the version and the file transfer settings are answered under.
     */
    static final String VERSION_KEY = "version";
    static final String MAXIMUM_ATTACHMENT_SIZE_KEY = "maximumAttachmentSize";

    private static final int CONNECTION_TIMEOUT = 20000;

    private final AdminSettingsService adminSettingService;
    private final LiveChatConfigHelper liveChatConfigHelper;
    private final Client client;

    public LiveChatAuthenticationHelper(AdminSettingsService adminSettingService, LiveChatConfigHelper liveChatConfigHelper) {
        this.adminSettingService = adminSettingService;
        this.liveChatConfigHelper = liveChatConfigHelper;
        this.client = ClientBuilder.newClient().register(JacksonFeature.class)
                .property(ClientProperties.CONNECT_TIMEOUT, CONNECTION_TIMEOUT)
                .property(ClientProperties.READ_TIMEOUT, CONNECTION_TIMEOUT);
    }

    /**
     * The authentication model of the Virtual Chat, as cached.
     */
    public LiveChatAuthModel getLiveChatAuthenticationModel() {
        return getLiveChatAuthenticationModel(true);
    }

    /**
     * The authentication model of the Virtual Chat. With useCachedModel false, or when none is
     * cached, it is read again from the Virtual Chat's AR server and cached. An unknown or
     * unreadable model fails with 13506.
     */
    public LiveChatAuthModel getLiveChatAuthenticationModel(boolean useCachedModel) {
        LiveChatCachedConfiguration cachedConfiguration = liveChatConfigHelper.getLiveChatCachedConfiguration();
        if (useCachedModel && cachedConfiguration != null && cachedConfiguration.getLiveChatAuthModel() != null) {
            return cachedConfiguration.getLiveChatAuthModel();
        }
        Map<String, String> settings;
        try {
            settings = getVirtualChatSettings();
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
        String authModelValue = settings.get(AUTHENTICATION_MODEL_FIELD);
        LiveChatAuthModel liveChatAuthModel = LiveChatAuthModel.getAuthModel(authModelValue);
        if (liveChatAuthModel == null) {
            LOGGER.error("Unknown Virtual Chat authentication model: {}", authModelValue);
            throw new RxFrameworkException(13506, "Unknown Virtual Chat authentication model: " + authModelValue);
        }
        if (cachedConfiguration == null) {
            cachedConfiguration = new LiveChatCachedConfiguration();
        }
        cachedConfiguration.setLiveChatAuthModel(liveChatAuthModel);
        liveChatConfigHelper.setLiveChatCachedConfiguration(cachedConfiguration);
        return liveChatAuthModel;
    }

    /**
     * Reads the Virtual Chat settings from the given AR server as the given user, and returns the
     * server's answer; used to check that the Virtual Chat's AR server can be reached with the
     * configured user. Null when the server could not be reached at all.
     */
    public Response getLiveChatAuthenticationModelForPing(String arAdministratorUser, String arAdministratorPassword,
            String arSystemServerUrl) {
        String token = null;
        try {
            token = login(arSystemServerUrl, arAdministratorUser, arAdministratorPassword);
            if (token == null) {
                return null;
            }
            return getSettingsResponse(arSystemServerUrl, token);
        } catch (RuntimeException e) {
            LOGGER.error("The Virtual Chat AR server {} could not be reached.", arSystemServerUrl, e);
            return null;
        } finally {
            logout(arSystemServerUrl, token);
        }
    }

    /**
     * The value the "m" parameter carries for user id based authentication, as the Virtual Chat
     * settings give it; null when they give none.
     */
    public String getUidParamValueForUserIdBasedAuth() {
        try {
            return StringUtils.trimToNull(getVirtualChatSettings().get(UID_PARAMETER_FIELD));
        } catch (ARException e) {
            LOGGER.error("The uid parameter of the Virtual Chat could not be read.", e);
            return null;
        }
    }

    /**
     * The version of the Virtual Chat, under "version".
     */
    public Map<String, String> getLiveChatVersion() throws ARException {
        Map<String, String> version = new HashMap<>();
        version.put(VERSION_KEY, getVirtualChatSettings().get(VERSION_FIELD));
        return version;
    }

    /**
     * The file transfer settings of the Virtual Chat: the largest attachment, under
     * "maximumAttachmentSize", when the settings give one.
     */
    public Map<String, String> getLiveChatFileTransferConfiguration() throws ARException {
        Map<String, String> fileTransferConfiguration = new HashMap<>();
        String maximumAttachmentSize = getVirtualChatSettings().get(MAXIMUM_ATTACHMENT_SIZE_FIELD);
        if (StringUtils.isNotBlank(maximumAttachmentSize)) {
            fileTransferConfiguration.put(MAXIMUM_ATTACHMENT_SIZE_KEY, maximumAttachmentSize.trim());
        }
        return fileTransferConfiguration;
    }

    /**
     * The single sign on token of the chat's user: the one the chat's live agent context holds, or
     * a new one, pushed to the Virtual Chat's AR server for the chat's login and kept on the live
     * agent context. Null when the token could not be pushed.
     */
    public String pushSssoToken(ChatContext chatContext) {
        LiveAgentChatContext liveAgentContext = chatContext.getLiveAgentContext();
        if (liveAgentContext != null && StringUtils.isNotEmpty(liveAgentContext.getSsoToken())) {
            return liveAgentContext.getSsoToken();
        }
        LiveChatConfiguration configuration = liveChatConfigHelper.getVirtualChatConfiguration(adminSettingService);
        String arServerUrl = configuration.getArServerUrl();
        String ssoToken = UUID.randomUUID().toString();
        String token = null;
        try {
            token = login(arServerUrl, configuration.getUserName(), configuration.getPassword());
            if (token == null) {
                return null;
            }
            Map<String, Object> values = new LinkedHashMap<>();
            values.put(SSO_TOKEN_LOGIN_NAME_FIELD, chatContext.getLoginName());
            values.put(SSO_TOKEN_FIELD, ssoToken);
            Response response = client.target(arServerUrl + AR_ENTRY_PATH + encodePathSegment(VIRTUAL_CHAT_SSO_TOKEN_FORM))
                    .request(MediaType.APPLICATION_JSON).header(HttpHeaders.AUTHORIZATION, Utils.getArJwtTokenHeader(token))
                    .post(Entity.json(new ObjectMapper().writeValueAsString(java.util.Collections.singletonMap("values", values))));
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                LOGGER.error("The single sign on token of chat {} was refused: status {}", chatContext.getChatId(),
                        response.getStatus());
                return null;
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("The single sign on token of chat {} could not be pushed.", chatContext.getChatId(), e);
            return null;
        } finally {
            logout(arServerUrl, token);
        }
        if (liveAgentContext == null) {
            liveAgentContext = new LiveAgentChatContext();
            chatContext.setLiveChatContext(liveAgentContext);
        }
        liveAgentContext.setSsoToken(ssoToken);
        return ssoToken;
    }

    /**
     * Forgets the single sign on token of the chat, so the next live chat of the chat signs on
     * with a new one.
     */
    public void clearSsoToken(ChatContext chatContext) {
        if (chatContext.getLiveAgentContext() != null) {
            chatContext.getLiveAgentContext().setSsoToken(null);
        }
    }

    /**
     * The Virtual Chat settings as field name and value; fails with 6535 when they cannot be read.
     */
    private Map<String, String> getVirtualChatSettings() throws ARException {
        LiveChatConfiguration configuration = liveChatConfigHelper.getVirtualChatConfiguration(adminSettingService);
        Response response = getLiveChatAuthenticationModelForPing(configuration.getUserName(), configuration.getPassword(),
                configuration.getArServerUrl());
        if (response == null || response.getStatus() != Response.Status.OK.getStatusCode()) {
            LOGGER.error("The Virtual Chat settings could not be read: {}", response != null ? response.getStatus() : null);
            throw new ARException(2, 6535);
        }
        try {
            Map<String, Object> body = new ObjectMapper().readValue(response.readEntity(String.class),
                    new TypeReference<Map<String, Object>>() {
                    });
            List<?> entries = (List<?>) body.get("entries");
            Map<String, String> settings = new HashMap<>();
            if (CollectionUtils.isNotEmpty(entries) && entries.get(0) instanceof Map) {
                Map<?, ?> values = MapUtils.getMap((Map<?, ?>) entries.get(0), "values");
                if (values != null) {
                    values.forEach((name, value) -> settings.put(String.valueOf(name), value == null ? null : String.valueOf(value)));
                }
            }
            return settings;
        } catch (IOException | RuntimeException e) {
            throw new ARException(2, 6535, e);
        }
    }

    private Response getSettingsResponse(String arServerUrl, String token) {
        return client.target(arServerUrl + AR_ENTRY_PATH + encodePathSegment(VIRTUAL_CHAT_SETTINGS_FORM))
                .request(MediaType.APPLICATION_JSON).header(HttpHeaders.AUTHORIZATION, Utils.getArJwtTokenHeader(token)).get();
    }

    /**
     * Logs in to the AR server and returns the token of the session; null when the login is
     * refused.
     */
    private String login(String arServerUrl, String userName, String password) {
        Form form = new Form().param("username", userName).param("password", password);
        Response response = client.target(arServerUrl + AR_LOGIN_PATH).request(MediaType.TEXT_PLAIN)
                .post(Entity.form(form));
        if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
            LOGGER.error("Login to the Virtual Chat AR server {} refused: status {}", arServerUrl, response.getStatus());
            return null;
        }
        return response.readEntity(String.class);
    }

    private void logout(String arServerUrl, String token) {
        if (token == null) {
            return;
        }
        try {
            client.target(arServerUrl + AR_LOGOUT_PATH).request()
                    .header(HttpHeaders.AUTHORIZATION, Utils.getArJwtTokenHeader(token)).post(Entity.text(""));
        } catch (RuntimeException e) {
            LOGGER.debug("Logout from the Virtual Chat AR server {} failed.", arServerUrl, e);
        }
    }

    private static String encodePathSegment(String segment) {
        return segment.replace(" ", "%20");
    }
}
