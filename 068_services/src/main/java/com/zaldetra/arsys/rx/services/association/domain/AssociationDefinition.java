/*
 * Describes an association between two record definitions, called node A and node B, as a plain
 * bean. Each node has an id, a name and a list of integer keys, and each side has its own
 * Modality. Cardinality, the cascade-delete, enabled, overlay and internal flags and an overlay
 * descriptor complete it. The name and description fields come from Definition, and the identity
 * required by Identifiable is the name itself, so renaming a definition also changes its id.
 */
package com.zaldetra.arsys.rx.services.association.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import java.util.List;

/**
 * A definition of an association between the instances of two record definitions.
 */
public class AssociationDefinition extends Definition implements Identifiable<String> {
    private String guid;
    private String nodeAId;
    private String nodeBId;
    private String nodeAName;
    private String nodeBName;
    private List<Integer> nodeAKeys;
    private List<Integer> nodeBKeys;
    private Cardinality cardinality;
    private boolean shouldCascadeDelete;
    private boolean isEnabled;
    private boolean allowOverlay;
    private boolean internal;
    private Modality nodeAModality;
    private Modality nodeBModality;
    private AssociationDefinitionOverlayDescriptor overlayDescriptor;

    /**
     * Leaves every field at its default, null or false, so that the object can be built empty and
     * filled through its setters.
     */
    public AssociationDefinition() {}

    /**
     * Sets the name and description inherited from Definition along with this class's own fields.
     * isEnabled, allowOverlay and internal stay false, and both modalities and the overlay
     * descriptor stay null. The key lists are stored as the same references the caller passed, so
     * later changes to those lists show here.
     */
    public AssociationDefinition(String guid, String name, String description, String nodeAId, String nodeBId,
                                 boolean shouldCascadeDelete, Cardinality cardinality, List<Integer> nodeAKeys,
                                 List<Integer> nodeBKeys, String nodeAName, String nodeBName) {
        this.guid = guid;
        this.name = name;
        this.description = description;
        this.nodeAId = nodeAId;
        this.nodeBId = nodeBId;
        this.shouldCascadeDelete = shouldCascadeDelete;
        this.cardinality = cardinality;
        this.nodeAKeys = nodeAKeys;
        this.nodeBKeys = nodeBKeys;
        this.nodeAName = nodeAName;
        this.nodeBName = nodeBName;
    }

    /** Whether an instance of node A's record definition must take part in the association. */
    public Modality getNodeAModality() {
        return nodeAModality;
    }

    public void setNodeAModality(Modality nodeAModality) {
        this.nodeAModality = nodeAModality;
    }

    /**
     * Null unless set, since the full constructor does not take either modality.
     */
    public Modality getNodeBModality() {
        return nodeBModality;
    }

    public void setNodeBModality(Modality nodeBModality) {
        this.nodeBModality = nodeBModality;
    }

    public AssociationDefinitionOverlayDescriptor getOverlayDescriptor() {
        return overlayDescriptor;
    }

    public void setOverlayDescriptor(AssociationDefinitionOverlayDescriptor overlayDescriptor) {
        this.overlayDescriptor = overlayDescriptor;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getNodeAId() {
        return nodeAId;
    }

    public void setNodeAId(String nodeAId) {
        this.nodeAId = nodeAId;
    }

    public String getNodeBId() {
        return nodeBId;
    }

    public void setNodeBId(String nodeBId) {
        this.nodeBId = nodeBId;
    }

    public String getNodeAName() {
        return nodeAName;
    }

    public void setNodeAName(String nodeAName) {
        this.nodeAName = nodeAName;
    }

    public String getNodeBName() {
        return nodeBName;
    }

    public void setNodeBName(String nodeBName) {
        this.nodeBName = nodeBName;
    }

    public List<Integer> getNodeAKeys() {
        return nodeAKeys;
    }

    public void setNodeAKeys(List<Integer> nodeAKeys) {
        this.nodeAKeys = nodeAKeys;
    }

    public List<Integer> getNodeBKeys() {
        return nodeBKeys;
    }

    public void setNodeBKeys(List<Integer> nodeBKeys) {
        this.nodeBKeys = nodeBKeys;
    }

    public Cardinality getCardinality() {
        return cardinality;
    }

    public void setCardinality(Cardinality cardinality) {
        this.cardinality = cardinality;
    }

    /**
     * The get prefix on a boolean makes the bean property name shouldCascadeDelete, the same name
     * the setter uses.
     */
    public boolean getShouldCascadeDelete() {
        return shouldCascadeDelete;
    }

    public void setShouldCascadeDelete(boolean shouldCascadeDelete) {
        this.shouldCascadeDelete = shouldCascadeDelete;
    }

    /**
     * The bean property name is isEnabled because of the get prefix, and it matches setIsEnabled;
     * an is-prefixed getter would have produced the name enabled instead.
     */
    public boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean getAllowOverlay() {
        return allowOverlay;
    }

    public void setAllowOverlay(boolean allowOverlay) {
        this.allowOverlay = allowOverlay;
    }

    /**
     * Unlike the other flags, this one uses the is prefix, so its property name is internal.
     */
    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    /**
     * Returns the name as the identifier, so two definitions with the same name have the same id.
     * JsonIgnore keeps id out of the JSON, so no separate id field is written beside name.
     */
    @Override
    @JsonIgnore
    public String getId() {
        return getName();
    }
}
