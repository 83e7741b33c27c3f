/*
 * Builds a chatbot channel condition expression from the channel conditions that apply to one chat
 * definition. The constructor registers the handlers, and each handler decides from the shared
 * chat definition whether its condition is needed. getChannelCondition joins the conditions that
 * are needed with " or ", and returns "" when none apply.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.rx.services.chat.domain.ChatDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.EntityDefinition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ChannelConditionHandler {

	private interface ChannelCondition {
		public String getCondition();

		public boolean isRequired();
	
	}

	/**
	 * An inner, non-static class, so isRequired can read the enclosing handler's chatDefinition.
	 */
	private class SkypeChannelConditionHandler implements ChannelCondition {
		private static final String SKYPE_BUSINESS_ONLINE_OFFICE365 = "Office365:Skype for Business";

		@Override
		public String getCondition() {
			String condition = "$chatbot_channel == \"Skype\" or $chatbot_channel == \"" + SKYPE_BUSINESS_ONLINE_OFFICE365 + "\" or $chatbot_channel == \"Skype for Business On-premises\"";

			return condition;
		}

		@Override
		public boolean isRequired() {
			// The Skype condition is needed only when some entity definition has the type
			// "Attachment", compared without case. A definition with no entities never needs it.
			if (CollectionUtils.isNotEmpty(chatDefinition.getEntityDefinitions())) {
				for (EntityDefinition entityDefinition : chatDefinition.getEntityDefinitions()) {
					String questionType = entityDefinition.getType();
					if (ATTACHMENT_QUESTION_TYPE.equalsIgnoreCase(questionType)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	private static final String ATTACHMENT_QUESTION_TYPE = "Attachment";

	private ChatDefinition chatDefinition;
	private final List<ChannelCondition> channelConditionHandlers = new ArrayList<>();

	public ChannelConditionHandler(ChatDefinition chatDefinition) {
		this.chatDefinition = chatDefinition;
		this.init();
	}

	private void init() {
		this.channelConditionHandlers.add(new SkypeChannelConditionHandler());
	}

	public String getChannelCondition() {
		String channelConditionString = "";
		List<String> channelsConditions = new ArrayList<>();
		for (ChannelCondition channelCondition : this.channelConditionHandlers) {
			if (channelCondition.isRequired()) {
				channelsConditions.add(channelCondition.getCondition());
			}
		}
		// With several required conditions, the result reads "A or B". With none, the empty string
		// is returned.
		if (CollectionUtils.isNotEmpty(channelsConditions)) {
			channelConditionString = String.join(" or ", channelsConditions);
		}
		return channelConditionString;
	}

}
