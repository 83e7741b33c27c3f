/*
 * Maps channel id strings to channel constants in both directions for Jackson. getChannelId writes
 * a constant as its id, and forValue reads an id back, falling back to OTHERS for anything
 * unknown.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum MicrosoftChannel {
	
	SKYPE_FOR_BUSINESS("skypeforbusiness", "Skype for Business"),
	MSTEAM("msteams", "Microsoft Teams"),
	CORTANA("cortana", "Cortana"),
	OTHERS("other","Other");
	
	private String channelId;
	private String name;
	private static Map<String, MicrosoftChannel> channelByChatId;
	
	static {
		// Built once when the enum loads; toMap throws on duplicate keys, so each channelId must
		// stay unique.
		channelByChatId = Arrays.stream(values()).collect(Collectors.toMap(MicrosoftChannel::getChannelId,Function.identity()));
	}

	private MicrosoftChannel(String channelId,  String name) {
		this.channelId = channelId;
		this.name = name;
	}

	@JsonCreator
	public static MicrosoftChannel forValue(String value) {
		// Lookup is exact and case-sensitive: "msteams" gives MSTEAM, while "MSTeams" or any
		// unlisted id gives OTHERS.
		MicrosoftChannel microsoftChatChannel = channelByChatId.get(value);
		if(microsoftChatChannel == null ) {
			microsoftChatChannel = OTHERS;
		}
		return microsoftChatChannel;
	}

	@JsonValue
	public String getChannelId() {
		return channelId;
	}
	
	public String getName() {
		return name;
	}
	
}
