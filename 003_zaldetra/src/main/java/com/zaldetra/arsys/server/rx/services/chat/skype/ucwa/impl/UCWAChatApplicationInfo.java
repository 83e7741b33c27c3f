/*
 * Holds the state of one UCWA chat application as a mutable, cacheable bean. It stores the bot's
 * discovery URL, credentials, name and domain, whether the bot is registered, the access token and
 * its expiry, and the resource links the application uses. No field is checked or derived, and
 * every getter returns what its setter last stored. The cache identity comes from getId, which
 * returns applicationId, so an object with no applicationId set has a null id.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;

import java.util.Collection;

public class UCWAChatApplicationInfo implements Cacheable {

	private static final long serialVersionUID = 2073262056651779672L;

	private String discoverUrl;

	private String botUsername;

	private String botPassword;

	private String botName;
	
	private String botDomain;

	/**
	 * False until setBotRegistered(true) is called. The empty constructor leaves every boolean
	 * false, every long zero and every reference null.
	 */
	private boolean botRegistered;

	/**
	 * Expiry kept as a raw long; no method here compares it with the clock or clears accessToken.
	 */
	private long expiresOn;

	private String accessToken;

	private String applicationsLink;
	
	private String userLink;

	private String ucwaApiServer;

	private String makeMeAvailable;

	/**
	 * Spelled presense in the field and its accessors, so renaming it changes the bean property
	 * name.
	 */
	private String presenseLink;

	private String applicationLink;

	private String eventsLink;

	private String reportMyActivityLink;
	
	private String applicationId;

	private String locale;
	
	private String chatbotId;
	
	public UCWAChatApplicationInfo() {

	}

	public String getDiscoverUrl() {
		return discoverUrl;
	}

	public void setDiscoverUrl(String discoverUrl) {
		this.discoverUrl = discoverUrl;
	}

	public String getBotUsername() {
		return botUsername;
	}

	public void setBotUsername(String botUsername) {
		this.botUsername = botUsername;
	}

	public String getBotPassword() {
		return botPassword;
	}

	public void setBotPassword(String botPassword) {
		this.botPassword = botPassword;
	}

	public String getBotName() {
		return botName;
	}

	public void setBotName(String botName) {
		this.botName = botName;
	}

	public boolean isBotRegistered() {
		return botRegistered;
	}

	public void setBotRegistered(boolean botRegistered) {
		this.botRegistered = botRegistered;
	}

	public long getExpiresOn() {
		return expiresOn;
	}

	public void setExpiresOn(long expiresOn) {
		this.expiresOn = expiresOn;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getApplicationsLink() {
		return applicationsLink;
	}

	public void setApplicationsLink(String applicationsLink) {
		this.applicationsLink = applicationsLink;
	}

	public String getUserLink() {
		return userLink;
	}

	public void setUserLink(String userLink) {
		this.userLink = userLink;
	}

	public String getUcwaApiServer() {
		return ucwaApiServer;
	}

	public void setUcwaApiServer(String ucwaApiServer) {
		this.ucwaApiServer = ucwaApiServer;
	}

	public String getMakeMeAvailable() {
		return makeMeAvailable;
	}

	public void setMakeMeAvailable(String makeMeAvailable) {
		this.makeMeAvailable = makeMeAvailable;
	}

	public String getPresenseLink() {
		return presenseLink;
	}

	public void setPresenseLink(String presenseLink) {
		this.presenseLink = presenseLink;
	}

	public String getApplicationLink() {
		return applicationLink;
	}

	public void setApplicationLink(String applicationLink) {
		this.applicationLink = applicationLink;
	}

	public String getEventsLink() {
		return eventsLink;
	}

	public void setEventsLink(String eventsLink) {
		this.eventsLink = eventsLink;
	}

	public String getReportMyActivityLink() {
		return reportMyActivityLink;
	}

	public void setReportMyActivityLink(String reportMyActivityLink) {
		this.reportMyActivityLink = reportMyActivityLink;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Returns null rather than an empty collection, so callers must check for null before
	 * iterating.
	 */
	public Collection<PermissionItem> getPermissions() {
		return null;
	}

	/**
	 * Ties the cache identity to applicationId: two instances with the same applicationId share an
	 * id, and an unset one yields null.
	 */
	@Override
	public String getId() {
		return applicationId;
	}

	public String getBotDomain() {
		return botDomain;
	}

	public void setBotDomain(String botDomain) {
		this.botDomain = botDomain;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getChatbotId() {
		return chatbotId;
	}

	public void setChatbotId(String chatbotId) {
		this.chatbotId = chatbotId;
	}

}
