/*
 * Top node of the mapping tree, which also records document-level settings: encoding, schema name
 * and source, document version and a generateXSIType flag. It starts from the default ElementTag
 * state, so its own name and form are empty, and children are added through the inherited methods.
 */
package com.zaldetra.arsys.server.domain.xml.data.mapping;

/**
 * This class holds a structure mapping over the enrire
 * import document. Holds also information about XML document
 * such as used charset.
 *
 */
public class RootElement extends ElementTag {

    private final String encoding;
    private final String schemaName;
    private final String docVersion;
    private final String schemaSource;
    private final boolean generateXSIType;

    public RootElement(String encoding,
                       String schemaName,
                       String docVersion,
                       String schemaSource,
                       boolean generateXSIType) {
        this.encoding = encoding;
        this.schemaName = schemaName;
        this.docVersion = docVersion;
        this.schemaSource = schemaSource;
        this.generateXSIType = generateXSIType;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getDocVersion() {
        return docVersion;
    }

    public String getSchemaSource() {
        return schemaSource;
    }

    public boolean isGenerateXSIType() {
        return generateXSIType;
    }

    @Override
    public String toString() {
        // Renders through the base ElementTag layout at level 0, so the header reads as an
        // ElementTag with an empty name and the document settings are not printed.
        return super.toString(0);
    }

}
