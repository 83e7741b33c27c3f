/*
 * Names the client platform, serializing each constant as its display string and parsing incoming
 * text by a case-insensitive substring match.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum MicrosoftChannelPlatform {	
	WEB("Web"),
	ANDROID("Android"),
	IOS("iOS"),
	MAC("Mac"),
	WINDOWS("Windows"),
	UNKNOWN("");
	
	private String platform;

	private MicrosoftChannelPlatform(String platformId) {
		this.platform = platformId;
	}
	
	@JsonValue
	public String getPlatform() {
		return platform;
	}
	
	@JsonCreator
	public static MicrosoftChannelPlatform forValue(String value) {
		// The first constant in declaration order whose string occurs in value wins, so "Teams on
		// Android" gives ANDROID. UNKNOWN's empty string matches any non-null text, and null
		// matches nothing, giving UNKNOWN through orElse.
		return Arrays.stream(values()).filter(e-> StringUtils.containsIgnoreCase(value, e.getPlatform())).findFirst().orElse(UNKNOWN); 
	}

}
