/*
 * Starts a new process instance from a named process definition and a map of input values, and
 * answers with the new instance's URI. Both execute variants end in startInstance. The multipart
 * variant first merges the uploaded attachments into the input-value map. startInstance asks the
 * process service for a new instance id and builds a URI from that id. buildResponse turns the URI
 * into a 201 Created response.
 */
package com.zaldetra.arsys.rx.application.process.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.process.ProcessService;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.hibernate.validator.constraints.NotBlank;
import org.springframework.transaction.annotation.Isolation;

/**
 * {@link Command} implementation responsible for starting new process instance.
 */
public class StartProcessInstanceCommand
        extends
        ProcessInstanceCommand {

    /**
     * Resolved lazily through getProcessService on first use, then reused by this command.
     */
    private ProcessService              processService;

    /**
     * Marked with the Hibernate Validator NotBlank constraint, so null, empty or whitespace-only
     * names fail validation.
     */
    @NotBlank
    private String                      processDefinitionName;

    private Map<String, Object>         processInputValues;

    private static final String         PROCESS_INSTANCE_PATH_BASE_URL = "../process/processinstance";

    @Override
    @RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = false)
    public URI execute(
            UriInfo uriInfo) {

            return startInstance(uriInfo);
    }

    @Override
    @RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = false)
    public URI execute(UriInfo uriInfo, FormDataMultiPart multiPart) {
        // Creates an empty map when the client sent no input values, so there is always a map to
        // pass on for the attachments.
        if (processInputValues == null) {
            processInputValues = new HashMap<String, Object>();
        }
        addAttachmentsInInputValues(multiPart, processInputValues);

        return startInstance(uriInfo);
    }

    /**
     * Starts the process instance and builds the URI of the new instance, or null if none was started.
     */
    private URI startInstance(UriInfo uriInfo) {

        // Reads the inputs through the getter, so it passes the map that execute may have just
        // filled.
        String instanceId = getProcessService().startProcessInstanceWithParameterNameValues(processDefinitionName,
                getProcessInputValues());
        URI uri = null;
        if (instanceId != null) {
            // The template {arg1} is filled with the definition name, and normalize folds the
            // "..". For example, /api/command plus ../process/processinstance/Leave/42 becomes
            // /api/process/processinstance/Leave/42.
            uri = uriInfo.getAbsolutePathBuilder().path(PROCESS_INSTANCE_PATH_BASE_URL).path("{arg1}").path(instanceId)
                    .build(processDefinitionName).normalize();
        }
        return uri;
    }

    public String getProcessDefinitionName() {

        return processDefinitionName;
    }

    public void setProcessDefinitionName(
            String processDefinitionName) {

        this.processDefinitionName = processDefinitionName;
    }

    public Map<String, Object> getProcessInputValues() {

        return processInputValues;
    }

    public void setProcessInputValues(
            Map<String, Object> processInputValues) {

        this.processInputValues = processInputValues;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Response buildResponse(
            URI uri,
            HttpHeaders httpHeaders) {

        // Puts the given URI in the Location header of a 201 response.
        Response response = Response.created(uri).build();
        return response;
    }

    ProcessService getProcessService() {

        // Looks the service up from ServiceLocator only when the field is still null, so a service
        // already set is used as it is.
        if (this.processService == null) {
            this.processService = ServiceLocator.getProcessService();
        }
        return this.processService;
    }

}
