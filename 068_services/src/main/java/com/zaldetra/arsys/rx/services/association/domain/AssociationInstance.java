/*
 * Holds one link between two record instances as the ids of the node A and node B instances, the
 * name of the association definition that allows the link, and optional node names. Three
 * constructors fill none, three or all five of the fields, and setters allow each field to be
 * changed later.
 */
package com.zaldetra.arsys.rx.services.association.domain;

/**
 * An association between two record instances through an association definition.
 */
public class AssociationInstance {
    private String nodeAId;
    private String nodeBId;
    private String associationDefinitionName;
    private String nodeAName;
    private String nodeBName;

    /**
     * Leaves every field null so that the fields can be filled later through the setters.
     */
    public AssociationInstance() {
    }

    /**
     * Leaves nodeAName and nodeBName null, so a caller that needs the node names must use the
     * five-argument constructor or the setters.
     */
    public AssociationInstance(String nodeAId, String nodeBId, String associationDefinitionName) {
        this.nodeAId = nodeAId;
        this.nodeBId = nodeBId;
        this.associationDefinitionName = associationDefinitionName;
    }

    /**
     * Fills every field; the first three arguments match the three-argument constructor.
     */
    public AssociationInstance(String nodeAId, String nodeBId, String associationDefinitionName, String nodeAName, String nodeBName) {
        this.nodeAId = nodeAId;
        this.nodeBId = nodeBId;
        this.associationDefinitionName = associationDefinitionName;
        this.nodeAName = nodeAName;
        this.nodeBName = nodeBName;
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

    public String getAssociationDefinitionName() {
        return associationDefinitionName;
    }

    public void setAssociationDefinitionName(String associationDefinitionName) {
        this.associationDefinitionName = associationDefinitionName;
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
}
