/*
 * Serves the chatbot knowledge article templates of the
 * COGNITIVE_SERVICE_CHATBOT_KNOWLEDGE_ARTICLE_TEMPLATE system form from an EBO cache. init loads
 * every record into the cache, and afterSetEntry merges an updated entry into its cached object.
 * getTemplateByTemplateTypeAndCognitiveDataSetDescriptorId looks a template up by the alias name
 * from generateNameForAliasMapping together with a qualification on the same two fields. It
 * returns the template's attachment, or null. The private builders produce that qualification as
 * an AND of two field-equals-value tests.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplate;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplateService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CognitiveServiceChatbotKnowledgeArticleTemplateServiceImpl extends EBOServiceImpl<CognitiveServiceChatbotKnowledgeArticleTemplate>
        implements CognitiveServiceChatbotKnowledgeArticleTemplateService {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CognitiveServiceChatbotKnowledgeArticleTemplateServiceImpl.class);

    public CognitiveServiceChatbotKnowledgeArticleTemplateServiceImpl(
            EBOCache<CognitiveServiceChatbotKnowledgeArticleTemplate> cache) {
        super(cache, SystemFormType.COGNITIVE_SERVICE_CHATBOT_KNOWLEDGE_ARTICLE_TEMPLATE);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() throws ARException {
        super.init();

        List<CognitiveServiceChatbotKnowledgeArticleTemplate> cognitiveServiceChatbotKnowledgeArticleTemplates
        = super.getObjectsWithAttachmentData(null);

        for(CognitiveServiceChatbotKnowledgeArticleTemplate cognitiveServiceChatbotKnowledgeArticleTemplate : cognitiveServiceChatbotKnowledgeArticleTemplates) {
            super.addToCache(cognitiveServiceChatbotKnowledgeArticleTemplate);
        }
    }

    @Override
    public String afterCreateEntry(String entryId, WorkflowExecutorContext context, Entry entry) throws ARException {
        // Only delegates to the base class; the entry id it was given is returned unchanged.
        super.afterCreateEntry(entryId, context, entry);
        return entryId;
    }

    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date origValidStamp, Filter.ExecutionEvent origEvent) throws ARException {
        super.afterSetEntry(context, entry, origValidStamp, origEvent);

        CognitiveServiceChatbotKnowledgeArticleTemplate cognitiveServiceChatbotKnowledgeArticleTemplate
        = super.getNoCopyByEntryId(context.getCallContext(), entry.getEntryId());
        cognitiveServiceChatbotKnowledgeArticleTemplate.putAll(entry);
        super.addToCache(cognitiveServiceChatbotKnowledgeArticleTemplate);
    }

    @Override
    public AttachmentValue getTemplateByTemplateTypeAndCognitiveDataSetDescriptorId(CallContext callContext, Integer templateType, String cognitiveDataSetDescriptorId) {
        // Stays null unless a template is found, and it is the result whenever ARException is
        // thrown.
        AttachmentValue template = null;

        // The alias name, for example T_D1 for a type whose string form is T and descriptor id D1,
        // is passed to super.get together with a qualification on the same two fields.
        String searchString = CognitiveServiceChatbotKnowledgeArticleTemplateImpl.
                generateNameForAliasMapping(templateType, cognitiveDataSetDescriptorId);

        CognitiveServiceChatbotKnowledgeArticleTemplate cognitiveServiceChatbotKnowledgeArticleTemplate = null;
        try {
            cognitiveServiceChatbotKnowledgeArticleTemplate = super.get(searchString,
                    buildCompleteQualification(templateType, cognitiveDataSetDescriptorId));

            template = cognitiveServiceChatbotKnowledgeArticleTemplate.getTemplate();
        } catch (ARException e) {
            // ARException is logged at warn level and not rethrown, so callers receive null and
            // must handle it.
            LOGGER.warn("No template found for : " + "templateType=" + templateType + "cognitiveDataSetDescriptorId="
                    + cognitiveDataSetDescriptorId);
        }

        return template;
    }

    private Qualification buildCompleteQualification(Integer templateType, String cognitiveDataSetDescriptorId) {
        // templateType goes to the Integer overload and the descriptor id to the String overload;
        // the overload is chosen by the static argument types.
        Qualification templateTypeQual = this.buildQualificationForFormField(
                CognitiveServiceChatbotKnowledgeArticleTemplateImpl.Fields.TEMPLATE_TYPE, templateType);

        Qualification cognitiveDataSetDescriptorIdQual = this.buildQualificationForFormField(
                CognitiveServiceChatbotKnowledgeArticleTemplateImpl.Fields.COGNITIVE_DATASET_DESCRIPTOR_ID, cognitiveDataSetDescriptorId);

        // Both tests must hold, so a record matches only when its template type and its descriptor
        // id both equal the arguments.
        return new BinaryLogicalQualificationImpl(templateTypeQual, BinaryLogicalQualification.OPERATOR.And, cognitiveDataSetDescriptorIdQual);
    }

    /**
     * Builds a field-id equals value test, with the value wrapped as a string ValueImpl.
     */
    private Qualification buildQualificationForFormField(int fieldId, String fieldValue) {
        FieldOperand leftOperand = new FieldOperand(fieldId);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(fieldValue));

        Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

        return qualification;
    }

    private Qualification buildQualificationForFormField(int fieldId, Integer fieldValue) {
        FieldOperand leftOperand = new FieldOperand(fieldId);
        // Unboxes with intValue(), so a null templateType throws NullPointerException here, and
        // the ARException catch in the caller does not handle it.
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(fieldValue.intValue()));

        Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

        return qualification;
    }
}
