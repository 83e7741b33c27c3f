package com.zaldetra.arsys.rx.services.search.domain;

/**
 * The key of a document in a cognitive search: the data set (collection) that holds it and its id
 * there, and the record instance it comes from.
 */
public class CognitiveSearchDocumentKeyData {
    private String dataSetName;
    private String documentId;
    private String recordDefinitionName;
    private String recordInstanceId;

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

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
