/*
 * Contract for turning response texts into chat replies from a bot user to a recipient, plus a
 * hook that formats output text.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft;

import com.zaldetra.arsys.rx.services.chat.domain.ResponseText;

import java.util.List;

public interface MicrosoftChatReplyBuilder {
	
	/**
	 * Newline sequence of two spaces followed by two line feeds.
	 */
	public static final String SFB_NEWLINE = "  \n\n";
	
	public List<MicrosoftChatReply> buildChatReply(MicrosoftChatUser botUser, MicrosoftChatUser recipient, List<ResponseText> responseTexts);

	public String formatOutputText(String html);
}
