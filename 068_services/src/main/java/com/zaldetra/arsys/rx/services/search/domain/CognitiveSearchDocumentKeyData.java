package com.zaldetra.arsys.rx.services.search.domain;

/**
 * The key of a document in a cognitive search: the record instance it comes from.
 */
public class CognitiveSearchDocumentKeyData {
    private String recordDefinitionName;
    private String recordInstanceId;

    public String getRecordDefinitionName() {
        return recordDefinitionName;
    }

    public void setRecordDefinitionName(String recordDefinitionName) {
        this.recordDefinitionName = recordDefinitionName;
    }

    public String getRecordInstanceId() {
        return recordInstanceId;
    }

    public void setRecordInstanceId(String recordInstanceId) {
        this.recordInstanceId = recordInstanceId;
    }
}
