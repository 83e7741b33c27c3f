package com.zaldetra.arsys.rx.services.association.domain;

/**
 * A change to the associations of a record instance: associate or dissociate it with another
 * record instance through an association definition.
 */
public class AssociationOperation {
    private String associationDefinitionName;
    private NodeSide nodeSide;
    private String associatedRecordInstanceId;
    private Boolean useDefaultRoles;
    private String nodeARole;
    private String nodeBRole;

    /** Whether the association's default node roles apply; null when not said. */
    public Boolean getUseDefaultRoles() {
        return useDefaultRoles;
    }

    public void setUseDefaultRoles(Boolean useDefaultRoles) {
        this.useDefaultRoles = useDefaultRoles;
    }

    /** The role that node A's instance plays in the association. */
    public String getNodeARole() {
        return nodeARole;
    }

    public void setNodeARole(String nodeARole) {
        this.nodeARole = nodeARole;
    }

    /** The role that node B's instance plays in the association. */
    public String getNodeBRole() {
        return nodeBRole;
    }

    public void setNodeBRole(String nodeBRole) {
        this.nodeBRole = nodeBRole;
    }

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
