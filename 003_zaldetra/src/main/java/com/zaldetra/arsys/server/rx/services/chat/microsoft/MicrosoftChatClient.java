/*
 * Pairs a channel with a client platform; Jackson writes channel before platform and can build
 * instances from JSON through the no-argument constructor and setters.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"channel", "platform"})
public class MicrosoftChatClient {
	
	private MicrosoftChannel channel;
	private MicrosoftChannelPlatform platform;

	
	public MicrosoftChatClient() {
	}
	
	// Neither argument is checked, so either may be null.
	public MicrosoftChatClient(MicrosoftChannel channel, MicrosoftChannelPlatform platform) {
		this.channel = channel;
		this.platform = platform;
	}
	
	public void setChannel(MicrosoftChannel channel) {
		this.channel = channel;
	}
	
	public MicrosoftChannel getChannel() {
		return channel;
	}
	
	public void setPlatform(MicrosoftChannelPlatform platform) {
		this.platform = platform;
	}
	
	public MicrosoftChannelPlatform getPlatform() {
		return platform;
	}
}
