/*
 * Links two records through a named association definition. The two record IDs and the definition
 * name are set through the setters, and each must be non-blank under the validation constraints.
 * execute runs in a writable instance transaction with a 120-second timeout, passes the three
 * values to the association service and returns no URI.
 */
package com.zaldetra.arsys.rx.application.association.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Associate command represets command for associating records using association
 * definition.
 *
 */
public class AssociateCommand extends Command {

    /**
     * Taken from ServiceLocator when each command object is created, not when execute runs.
     */
    private final AssociationService associationService = ServiceLocator.getAssociationService();

    @NotBlank
    private String nodeAId;

    @NotBlank
    private String nodeBId;

    @NotBlank
    private String associationDefinitionName;


    /**
     * Execute the command. Link the two record specified by nodeAId and nodeBId
     * using associationDefinitionName
     */
    @Override
    @RxInstanceTransactional(readOnly = false, timeout = 120)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public URI execute(UriInfo uriInfo) {

        // Passes the definition name first, then nodeAId and then nodeBId, so the record set as
        // node A is the first node the service receives.
        associationService.associate(associationDefinitionName, nodeAId, nodeBId);

        // Null because associating creates no new resource whose URI could be returned.
        return null;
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
}
