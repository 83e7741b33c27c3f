package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.Collections;

/**
 * Access token the bot replies with, as the token endpoint returns it (client credentials grant).
 * Cached by the id of the bot's application; it counts as expired a minute before the end of its
 * lifetime, so that it is never sent stale.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MicrosoftChatReplyOAuthToken implements Cacheable {

	private static final long serialVersionUID = -2739025541166420175L;

	/** Margin, in milliseconds, before the end of the token's lifetime. */
	private static final long EXPIRY_MARGIN_MILLIS = 60000L;

	@JsonProperty("token_type")
	private String tokenType;

	@JsonProperty("expires_in")
	private long expiresIn;

	@JsonProperty("ext_expires_in")
	private long extExpiresIn;

	@JsonProperty("access_token")
	private String accessToken;

	@JsonIgnore
	private String appId;

	/** When the token was received. */
	@JsonIgnore
	private final long createdTime = System.currentTimeMillis();

	public String getTokenType() {
		return tokenType;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public long getExtExpiresIn() {
		return extExpiresIn;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return true once the token's lifetime, less a minute, has passed
	 */
	@JsonIgnore
	public boolean isExpired() {
		return System.currentTimeMillis() >= createdTime + expiresIn * 1000L - EXPIRY_MARGIN_MILLIS;
	}

	/** The id of the bot's application, the key of the token in the cache. */
	@Override
	@JsonIgnore
	public String getId() {
		return appId;
	}

	@Override
	@JsonIgnore
	public Collection<PermissionItem> getPermissions() {
		return Collections.emptyList();
	}
}
