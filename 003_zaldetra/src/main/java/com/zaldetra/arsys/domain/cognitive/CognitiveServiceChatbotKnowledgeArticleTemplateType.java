/*
 * Lists two template kinds, each with a numeric id and a display label, and maps back to a
 * constant from either one. Both lookups scan every constant and keep the last match, returning
 * null when nothing matches.
 */
package com.zaldetra.arsys.domain.cognitive;

public enum CognitiveServiceChatbotKnowledgeArticleTemplateType {
    Web_Channel(10, "Web Channel"),
    Nonweb_Channel(20, "Nonweb Channel");

    private int id;
    private String value;

    private CognitiveServiceChatbotKnowledgeArticleTemplateType(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return this.id;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Ids 10 and 20 are distinct, so at most one constant matches; any other id returns null.
     */
    public static CognitiveServiceChatbotKnowledgeArticleTemplateType fromId(int id) {
        CognitiveServiceChatbotKnowledgeArticleTemplateType matchedTemplateServer = null;

        for(CognitiveServiceChatbotKnowledgeArticleTemplateType dpStatus : CognitiveServiceChatbotKnowledgeArticleTemplateType.values()) {
            if (dpStatus.getId() == id) {
                matchedTemplateServer = dpStatus;
            }
        }
        return matchedTemplateServer;
    }

    public static CognitiveServiceChatbotKnowledgeArticleTemplateType fromValue(String val) {
        CognitiveServiceChatbotKnowledgeArticleTemplateType matchedTemplateServer = null;

        for(CognitiveServiceChatbotKnowledgeArticleTemplateType dpStatus : CognitiveServiceChatbotKnowledgeArticleTemplateType.values()) {
            // Only the first three characters are compared, ignoring case, against "Web" and
            // "Non". For example "WEBSITE" gives Web_Channel and "none" gives Nonweb_Channel. A
            // val shorter than three characters throws StringIndexOutOfBoundsException, and a null
            // val throws NullPointerException.
            if (dpStatus.getValue().substring(0, 3).equalsIgnoreCase(val.substring(0, 3))) {
                matchedTemplateServer = dpStatus;
            }
        }
        return matchedTemplateServer;
    }
}
