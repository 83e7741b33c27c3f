/*
 * Maps a chatbot knowledge article template onto the field values of its backing entry. Fields
 * fixes the numeric field ids. EBOInfo hands those ids to the EBO framework as the data fields,
 * with the request id as the CHAR id field and field 179 as the GUID field. The typed getters each
 * read a single field value, and getName derives an alias from two of them.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplate;
import com.zaldetra.arsys.domain.cognitive.CognitiveServiceChatbotKnowledgeArticleTemplateType;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Arrays;

public class CognitiveServiceChatbotKnowledgeArticleTemplateImpl extends EntryBackedObjectImpl implements CognitiveServiceChatbotKnowledgeArticleTemplate {

    private static final long serialVersionUID = -7575357379232419946L;

    public static final class Fields {
        public static final int REQUEST_ID = 1;
        public static final int SUBMITTER = 2;
        public static final int CREATE_DATE = 3;
        public static final int ASSIGNED_TO = 4;
        public static final int LAST_MODIFIED_BY = 5;
        public static final int MODIFIED_DATE = 6;
        public static final int STATUS = 7;
        public static final int DESCRIPTION = 8;
        public static final int GUID = 179;
        public static final int ID = 379;

        public static final int TEMPLATE_TYPE = 1818;
        public static final int TEMPLATE = 1819;
        public static final int COGNITIVE_DATASET_DESCRIPTOR_ID = 1730;

        /* Fields used to fill this object */
        protected static final Integer[] DATA_FIELDS = {REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE,
                STATUS, DESCRIPTION, GUID, ID, TEMPLATE_TYPE, TEMPLATE, COGNITIVE_DATASET_DESCRIPTOR_ID};

        private Fields() {
        }
    }

    public static class EBOInfo implements EBOPropertiesProvider {

        public EBOInfo() {
        }

        @Override
        public EBOProperties getEBOProperties() {
            // The GUID field is passed here and again to setGUIDField together with its tag
            // string. The request id, not the ID field 379, is registered as the id field.
            EBOProperties prop = new EBOProperties(CognitiveServiceChatbotKnowledgeArticleTemplateImpl.class,
                    Fields.GUID, null, Arrays.asList(Fields.DATA_FIELDS));
            prop.setIdField(Fields.REQUEST_ID, DataType.CHAR);
            prop.setGUIDField(Fields.GUID, "CSCKAT");
            return prop;
        }
    }

    @Override
    public String getGUID() {
        return getStringValue(Fields.GUID);
    }

    @Override
    public Integer getTemplateType() {
        // Returns null when the entry holds no value for the field. Otherwise the stored value is
        // cast directly, so a value of another type throws ClassCastException; the two getters
        // below follow the same pattern.
        Value propVal = super.get(Fields.TEMPLATE_TYPE);
        if (propVal != null) {
            return (Integer) propVal.getValue();
        }

        return null;
    }

    @Override
    public AttachmentValue getTemplate() {
        Value propVal = super.get(Fields.TEMPLATE);
        if (propVal != null) {
            return (AttachmentValue) propVal.getValue();
        }

        return null;
    }

    @Override
    public String getCognitiveDataSetDescriptorId() {
        Value propVal = super.get(Fields.COGNITIVE_DATASET_DESCRIPTOR_ID);
        if (propVal != null) {
            return (String) propVal.getValue();
        }

        return null;
    }

    @Override
    public String getName() {
        // Computed on demand from the current field values, so it changes whenever the template
        // type or the descriptor id changes.
        return generateNameForAliasMapping(getTemplateType(), getCognitiveDataSetDescriptorId());
    }

    /*
     * In this EBO, name is not a real field. It is an alias built from templateType and
     * cognitiveDataSetDescriptorId.
     */
    public static String generateNameForAliasMapping(Integer templateType, String cognitiveDataSetDescriptorId) {
        // Joins the string form of fromId(templateType), an underscore and the descriptor id. A
        // type whose string form is T with descriptor id D1 gives T_D1, and through string
        // concatenation a null descriptor id gives T_null.
        String separator = "_";
        return CognitiveServiceChatbotKnowledgeArticleTemplateType.fromId(templateType) + separator
                + cognitiveDataSetDescriptorId;
    }
}
