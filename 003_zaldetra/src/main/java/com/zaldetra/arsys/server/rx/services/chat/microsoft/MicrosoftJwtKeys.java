package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;

import java.util.Collection;
import java.util.Collections;

/**
 * The keys the bot service signs its tokens with, kept in the cache as the JSON key set read from
 * the well-known keys URL.
 */
public class MicrosoftJwtKeys implements Cacheable {

	private static final long serialVersionUID = 5360946217383590412L;

	private String id;

	private String responseJson;

	/** When the keys were read. */
	private final long createdTime = System.currentTimeMillis();

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the key set as JSON
	 */
	public String getResponseJson() {
		return responseJson;
	}

	public void setResponseJson(String responseJson) {
		this.responseJson = responseJson;
	}

	/**
	 * @param expiryInSeconds how long read keys are kept
	 * @return true once the keys are older than that
	 */
	public boolean isExpired(long expiryInSeconds) {
		return System.currentTimeMillis() - createdTime >= expiryInSeconds * 1000L;
	}

	@Override
	public Collection<PermissionItem> getPermissions() {
		return Collections.emptyList();
	}
}
