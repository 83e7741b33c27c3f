package com.zaldetra.arsys.server.rx.services.chat.twilio;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Chat id of a Twilio conversation, written as JSON: the chat application, the phone number of
 * the user and the Twilio number the user wrote to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwilioChatId {

	@JsonProperty("applicationId")
	private String applicationId;

	@JsonProperty("phoneNumber")
	private String phoneNumber;

	@JsonProperty("twilioNumber")
	private String twilioNumber;

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getTwilioNumber() {
		return twilioNumber;
	}

	public void setTwilioNumber(String twilioNumber) {
		this.twilioNumber = twilioNumber;
	}
}
