/*
 * Copies a named definition of one of nine kinds to a new name and answers with 201 Created,
 * pointing at the copy. The setters fill the three fields, and the validation annotations ask that
 * all three be present, before execute runs. execute picks a service from the type, calls its copy
 * method with srcName and destName, then builds the copy's URI from the request's base URI, a path
 * for that type and destName. buildResponse turns that URI into the reply.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.ObjectType;

import java.net.URI;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public class CopyDefinitionCommand extends Command {

    /**
     * This is the selector for the if-chain in execute. A null value reaches the final else branch
     * and raises an error.
     */
    @NotNull
    private ObjectType type;

    @NotBlank
    private String srcName;

    @NotBlank
    private String destName;

    public void setType(ObjectType type) {
        this.type = type;
    }

    public ObjectType getType() {
        return type;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getDestName() {
        return destName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getSrcName() {
        return srcName;
    }

    @Override
    @RxDefinitionTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, designCall = true, checkOverlayAccess = true, promoteStructAdmin = true)
    public URI execute(UriInfo uriInfo) {
        // The path stays null only on the throwing branch, so every path that reaches the build
        // step has a value.
        String path = null;

        // Comparing enum constants with == is reliable and does not fail when type is null.
        if (this.type == ObjectType.VIEW_DEFINITION) {
            ServiceLocator.getViewService().copyViewDefinition(this.srcName, this.destName);
            path = "rx/application/view/viewdefinition";
        } else if (this.type == ObjectType.RECORD_DEFINITION) {
            ServiceLocator.getRecordService().copyRecordDefinition(this.srcName, this.destName);
            path = "rx/application/record/recorddefinition";
        } else if (this.type == ObjectType.PROCESS_DEFINITION) {
            ServiceLocator.getProcessService().copyProcessDefinition(this.srcName, this.destName);
            path = "rx/application/process/processdefinition";
        } else if (this.type == ObjectType.DOCUMENT_DEFINITION) {
            ServiceLocator.getDocumentService().copyDocumentDefinition(this.srcName, this.destName);
            path = "rx/application/document/documentdefinition";
        } else if (this.type == ObjectType.WEBAPI_DEFINITION) {
            ServiceLocator.getWebApiService().copyWebApiDefinition(this.srcName, this.destName);
            path = "rx/application/webapi/webapidefinition";
        } else if (this.type == ObjectType.RULE_DEFINITION) {
            ServiceLocator.getRuleService().copyRuleDefinition(this.srcName, this.destName);
            path = "rx/application/rule/ruledefinition";
        }  else if (this.type == ObjectType.EVENT_DEFINITION) {
            ServiceLocator.getEventService().copyEventDefinition(this.srcName, this.destName);
            path = "rx/application/event/eventdefinition";
        } else if (this.type == ObjectType.EVENT_STATISTICS_DEFINITION) {
            // Event statistics definitions go through the event service as well, but through their
            // own copy method and URI segment.
            ServiceLocator.getEventService().copyEventStatisticsDefinition(this.srcName, this.destName);
            path = "rx/application/event/eventstatisticsdefinition";
        }else if (this.type == ObjectType.NAMED_LIST) {
            ServiceLocator.getNamedListService().copyNamedListDefinition(this.srcName, this.destName);
            path = "rx/application/namedlist/namedlistdefinition";
        }else {
            // Any type outside the nine handled ones ends here with error 14055. The message names
            // the type, or is left empty when the type is null, so the exception itself never
            // dereferences null.
            throw new RxApplicationException(14055, "Copy", "for type:" + ((this.type != null) ? this.type.name() : ""));
        }
        return uriInfo.getBaseUriBuilder().path(path).path(this.destName).build();
    }

    /**
     * Response.created returns status 201 and puts the URI in the Location header. The headers
     * argument is not used.
     */
    @Override
    public Response buildResponse(URI uri, HttpHeaders headers) {
        return Response.created(uri).build();
    }

}
