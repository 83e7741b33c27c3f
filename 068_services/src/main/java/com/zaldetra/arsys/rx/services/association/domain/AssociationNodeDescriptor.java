package com.zaldetra.arsys.rx.services.association.domain;

/**
 * One node of the association tree of a record definition: the association that leads to it, the
 * record definition on its far side, the side that record definition takes in the association and
 * the role name it plays there.
 */
public class AssociationNodeDescriptor {
    private String associationDefinitionName;
    private String associationDefinitionGuid;
    private String recordDefinitionName;
    private String nodeSide;
    private String roleName;

    public AssociationNodeDescriptor() {
    }

    public AssociationNodeDescriptor(String associationDefinitionName, String associationDefinitionGuid,
            String recordDefinitionName, String nodeSide, String roleName) {
        this.associationDefinitionName = associationDefinitionName;
        this.associationDefinitionGuid = associationDefinitionGuid;
        this.recordDefinitionName = recordDefinitionName;
        this.nodeSide = nodeSide;
        this.roleName = roleName;
    }

    public String getAssociationDefinitionName() {
        return associationDefinitionName;
    }

    public void setAssociationDefinitionName(String associationDefinitionName) {
        this.associationDefinitionName = associationDefinitionName;
    }

    public String getAssociationDefinitionGuid() {
        return associationDefinitionGuid;
    }

    public void setAssociationDefinitionGuid(String associationDefinitionGuid) {
        this.associationDefinitionGuid = associationDefinitionGuid;
    }

    public String getRecordDefinitionName() {
        return recordDefinitionName;
    }

    public void setRecordDefinitionName(String recordDefinitionName) {
        this.recordDefinitionName = recordDefinitionName;
    }

    /**
     * @return the name of a {@link NodeSide}: nodeA or nodeB
     */
    public String getNodeSide() {
        return nodeSide;
    }

    public void setNodeSide(String nodeSide) {
        this.nodeSide = nodeSide;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
