/*
 * Supplies the key functions that EBOCacheImpl needs for chatbot knowledge article templates: the
 * object's GUID, and a name built from its template type and data set descriptor id. The
 * entry-id-to-GUID mapping is switched on.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplate;
import com.zaldetra.arsys.domain.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplateType;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class CognitiveServiceChatbotKnowledgeArticleTemplateCacheImpl extends EBOCacheImpl<CognitiveServiceChatbotKnowledgeArticleTemplate> {

    public CognitiveServiceChatbotKnowledgeArticleTemplateCacheImpl(Ehcache guidToEboCache, Ehcache idToGuidCache, String nodeFQDNPath) {
        super(guidToEboCache, idToGuidCache, nodeFQDNPath);
    }

    @Override
    protected boolean hasEntryIdToGUIDMappingNode() {
        return true;
    }

    // Name = TemplateType_CognitiveDataSetDescriptorId
    @Override
    protected String getName(CognitiveServiceChatbotKnowledgeArticleTemplate in) {
        String separator = "_";
        return CognitiveServiceChatbotKnowledgeArticleTemplateType.fromId(in.getTemplateType()) + separator
                + in.getCognitiveDataSetDescriptorId();
    }

    @Override
    protected String getGUID(CognitiveServiceChatbotKnowledgeArticleTemplate in) {
        return in.getGUID();
    }
}
