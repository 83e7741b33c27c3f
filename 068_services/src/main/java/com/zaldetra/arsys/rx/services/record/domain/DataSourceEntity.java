/*
 * Holds two guid strings, one for a web API definition and one for a document definition, as a
 * plain mutable bean whose values start null.
 */
package com.zaldetra.arsys.rx.services.record.domain;

public class DataSourceEntity {
    private String webApiDefinitionGuid;
    private String documentDefinitionGuid;

    public String getWebApiDefinitionGuid() {
        return webApiDefinitionGuid;
    }

    public void setWebApiDefinitionGuid(String webApiDefinitionGuid) {
        this.webApiDefinitionGuid = webApiDefinitionGuid;
    }

    public String getDocumentDefinitionGuid() {
        return documentDefinitionGuid;
    }

    public void setDocumentDefinitionGuid(String documentDefinitionGuid) {
        this.documentDefinitionGuid = documentDefinitionGuid;
    }
}
