/*
 * Holds one item queued for import: its name, the metadata object when there is one, owner
 * settings, an optional supporting object and a ranking. Constructors that take an object take the
 * name from it, while the name-only constructor leaves the object null.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;

public class ImportItemInfo {
    final private String        importItemName;
    final private MetadataDef   objectToImport;
    private boolean             replaceApplicationOwner;
    private String              ownerName;
    private Object              supportingObject;
    private int                 importRanking = -1; // by default they are not ranked

    /**
     * Owner name and supporting object stay null with this constructor.
     */
    public ImportItemInfo(MetadataDef objectToImport, boolean replaceApplicationOwner) {
        this(objectToImport);
        this.replaceApplicationOwner = replaceApplicationOwner;
    }

    /**
     * replaceApplicationOwner stays false with this constructor.
     */
    public ImportItemInfo(MetadataDef objectToImport, String ownerName, Object supportingObject) {
        this(objectToImport);
        this.ownerName = ownerName;
        this.supportingObject = supportingObject;
    }

    public ImportItemInfo(MetadataDef objectToImport) {
        this.objectToImport = objectToImport;
        this.importItemName = objectToImport.getName();
    }

    public ImportItemInfo(String importItemName) {
        this.objectToImport = null;
        this.importItemName = importItemName;
    }

    public boolean isReplaceApplicationOwner() {
        return replaceApplicationOwner;
    }

    public String getImportItemName() {
        return importItemName;
    }

    public MetadataDef getObjectToImport() {
        return objectToImport;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String owner) {
        this.ownerName = owner;
    }

    public Object getSupportingObject() {
        return supportingObject;
    }

    /**
     * Needs a metadata object, so for an item built from a name alone this throws a
     * NullPointerException.
     */
    public MetadataType getObjectType() {
        return objectToImport.getType();
    }

    public int getImportRanking() {
        return importRanking;
    }

    public void setImportRanking(int importRanking) {
        this.importRanking = importRanking;
    }
}
