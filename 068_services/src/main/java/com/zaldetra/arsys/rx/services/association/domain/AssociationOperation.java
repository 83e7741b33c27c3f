package com.zaldetra.arsys.rx.services.association.domain;

/**
 * A change to the associations of a record instance: associate or dissociate it with another
 * record instance through an association definition.
 */
public class AssociationOperation {
    private String associationDefinitionName;
    private NodeSide nodeSide;
    private String associatedRecordInstanceId;

    public String getAssociationDefinitionName() {
        return associationDefinitionName;
    }

    public void setAssociationDefinitionName(String associationDefinitionName) {
        this.associationDefinitionName = associationDefinitionName;
    }

    public NodeSide getNodeSide() {
        return nodeSide;
    }

    public void setNodeSide(NodeSide nodeSide) {
        this.nodeSide = nodeSide;
    }

    public String getAssociatedRecordInstanceId() {
        return associatedRecordInstanceId;
    }

    public void setAssociatedRecordInstanceId(String associatedRecordInstanceId) {
        this.associatedRecordInstanceId = associatedRecordInstanceId;
    }
}
