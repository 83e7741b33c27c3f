/*
 * Command that passes two lists of record instance IDs, an association definition name and
 * optional roles for each side to the association service, inside a writable instance transaction.
 * Its fields are filled through the setters and checked by the validation annotations before
 * execute runs. execute only resolves the default-roles flag and delegates; it produces no URI.
 */
package com.zaldetra.arsys.rx.application.association.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

public class AssociateMultipleCommand extends Command {

    /**
     * Looked up once when the command object is built and reused by execute.
     */
    private final AssociationService associationService = ServiceLocator.getAssociationService();

    /**
     * NotEmpty rejects both a null list and an empty one, so each side needs at least one ID.
     */
    @NotEmpty
    private List<String> nodeARecordInstanceIds;
    @NotEmpty
    private List<String> nodeBRecordInstanceIds;
    /**
     * NotBlank rejects null, empty and whitespace-only names.
     */
    @NotBlank
    private String associationDefinitionName;
    /**
     * Neither role is constrained, so either may be null; both reach the service unchanged.
     */
    private String nodeARole;
    private String nodeBRole;
    private Boolean useDefaultRoles;

    @Override
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public URI execute(final UriInfo uriInfo) {

        // An unset flag counts as false: null gives false, Boolean.TRUE gives true and
        // Boolean.FALSE gives false, so the service always gets a primitive value.
        boolean defaultVal = useDefaultRoles != null ? useDefaultRoles.booleanValue() : false;

        associationService.associate(associationDefinitionName, nodeARecordInstanceIds, nodeBRecordInstanceIds,
                defaultVal, nodeARole, nodeBRole);
        // Returns null, since the association call yields no location to report.
        return null;
    }

    public List<String> getNodeARecordInstanceIds() {
        return nodeARecordInstanceIds;
    }

    public void setNodeARecordInstanceIds(List<String> nodeARecordInstanceIds) {
        this.nodeARecordInstanceIds = nodeARecordInstanceIds;
    }

    public List<String> getNodeBRecordInstanceIds() {
        return nodeBRecordInstanceIds;
    }

    public void setNodeBRecordInstanceIds(List<String> nodeBRecordInstanceIds) {
        this.nodeBRecordInstanceIds = nodeBRecordInstanceIds;
    }

    public String getAssociationDefinitionName() {
        return associationDefinitionName;
    }

    public void setAssociationDefinitionName(String associationDefinitionName) {
        this.associationDefinitionName = associationDefinitionName;
    }

    public String getNodeARole() {
        return nodeARole;
    }

    public void setNodeARole(String nodeARole) {
        this.nodeARole = nodeARole;
    }

    public String getNodeBRole() {
        return nodeBRole;
    }

    public void setNodeBRole(String nodeBRole) {
        this.nodeBRole = nodeBRole;
    }

    public Boolean getUseDefaultRoles() {
        return useDefaultRoles;
    }

    public void setUseDefaultRoles(Boolean useDefaultRoles) {
        this.useDefaultRoles = useDefaultRoles;
    }

}
