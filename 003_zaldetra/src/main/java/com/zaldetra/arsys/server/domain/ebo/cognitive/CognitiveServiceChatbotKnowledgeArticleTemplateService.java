/*
 * Adds one lookup to the generic EBOService for chatbot knowledge article templates: it returns a
 * template attachment chosen by template type and data set descriptor id.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive;

import com.zaldetra.arsys.domain.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplate;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface CognitiveServiceChatbotKnowledgeArticleTemplateService extends EBOService<CognitiveServiceChatbotKnowledgeArticleTemplate>
{
	/**
	 * Declares no ARException, so a failure here can only surface as an unchecked exception.
	 */
	AttachmentValue getTemplateByTemplateTypeAndCognitiveDataSetDescriptorId(CallContext context, Integer templateType, String cognitiveDataSetDescriptorId);
}
