/*
 * Immutable pair of a document type and a type; the constructor takes documentType first, then
 * type.
 */
package com.zaldetra.arsys.server.domain.xml.data;

public class OptionDocSet {

    private final String type;
    private final String documentType;

    public OptionDocSet(String documentType, String type) {
        this.documentType = documentType;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getDocumentType() {
        return documentType;
    }

}
