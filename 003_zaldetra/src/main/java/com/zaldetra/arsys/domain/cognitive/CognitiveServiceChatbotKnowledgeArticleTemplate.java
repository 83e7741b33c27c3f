/*
 * Read-only view of an entry-backed template: an Integer type code, the template content as an
 * attachment value, and the id of a data-set descriptor.
 */
package com.zaldetra.arsys.domain.cognitive;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface CognitiveServiceChatbotKnowledgeArticleTemplate extends EntryBackedObject {

    public java.lang.Integer getTemplateType();
    public com.zaldetra.arsys.domain.value.AttachmentValue getTemplate();
    public java.lang.String getCognitiveDataSetDescriptorId();



}
