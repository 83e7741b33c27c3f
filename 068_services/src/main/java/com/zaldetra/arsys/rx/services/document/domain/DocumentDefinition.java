/*
 * Holds one document definition: a required schema string, a guid, an overlay flag and an overlay
 * descriptor, on top of the common fields inherited from Definition. Its Identifiable id is the
 * name, not the guid, and that derived id is left out of JSON.
 */
package com.zaldetra.arsys.rx.services.document.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import org.hibernate.validator.constraints.NotBlank;

public class DocumentDefinition extends Definition implements Identifiable<String> {
    private String guid;

    private boolean allowOverlay;

    private DocumentDefinitionOverlayDescriptor overlayDescriptor;

    /**
     * Bean validation rejects a null, empty or whitespace-only schema when the object is
     * validated.
     */
    @NotBlank
    private String documentSchema;

    public DocumentDefinition() {}

    /**
     * Writes the inherited name, description, lastChangedBy, lastUpdateTime, owner and version
     * fields directly, so those fields must stay visible to this subclass.
     */
    public DocumentDefinition(String guid, String name, String description, String documentSchema,
                              boolean allowOverlay, DocumentDefinitionOverlayDescriptor overlayDescriptor,
                              String lastChangedBy, Date lastUpdateTime, String owner, String version) {
        super();
        this.guid = guid;
        this.name = name;
        this.description = description;
        this.documentSchema = documentSchema;
        this.allowOverlay = allowOverlay;
        this.overlayDescriptor = overlayDescriptor;
        this.lastChangedBy = lastChangedBy;
        this.lastUpdateTime = lastUpdateTime;
        this.owner = owner;
        this.version = version;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public boolean isAllowOverlay() {
        return allowOverlay;
    }

    public void setAllowOverlay(boolean allowOverlay) {
        this.allowOverlay = allowOverlay;
    }

    public DocumentDefinitionOverlayDescriptor getOverlayDescriptor() {
        return overlayDescriptor;
    }

    public void setOverlayDescriptor(DocumentDefinitionOverlayDescriptor overlayDescriptor) {
        this.overlayDescriptor = overlayDescriptor;
    }

    public String getDocumentSchema() {
        return documentSchema;
    }

    public void setDocumentSchema(String documentSchema) {
        this.documentSchema = documentSchema;
    }

    /**
     * The id is always the current name, so renaming a definition changes its id, and ignoring it
     * in JSON keeps serialized output from repeating the name.
     */
    @JsonIgnore
    @Override
    public String getId() {
        return getName();
    }
}
