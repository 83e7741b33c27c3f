/*
 * Applies one set of field values, attachments and association operations to many record instances
 * named in a multipart form, then answers with the errors each failed instance produced. The
 * two-argument execute reads the instance ids and the optimistic-lock override flag, calls
 * performValidationsOnInputParams to fill the shared fields, and then loops over the ids, passing
 * each one a fresh copy of the template instance for the record service's bulk edit. Any failures
 * are gathered in bulkUpdateResult, so buildResponse has content only after execute has run.
 */
package com.zaldetra.arsys.rx.application.record.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.record.FormDataMultiPartRecordUtils;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.association.domain.AssociationOperation;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.NotSupportedException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.springframework.transaction.annotation.Propagation;

public class UpdateRecordInstancesCommand extends RecordInstanceCommand {

    private RecordService recordService;
    private RecordInstance recordInstance;
    private Set<Attachment> attachments;
    private Set<AssociationOperation> associationOperations;
    private boolean shouldOverrideOptimisticLock;
    private Set<String> recordInstanceIdsToBeUpdated;
    /**
     * rxKeys of those records which have failed update {@link RequestMessage} describing the error. This will contain an entry for all those records
     * which failed to update
     */
    private Map<String, Set<RequestMessage>> bulkUpdateResult = new HashMap<>();

    @Override
    public URI execute(UriInfo uriInfo) {
        // Only the multipart variant can supply the ids and the template values, so the plain-URI
        // entry point always throws.
        throw new NotSupportedException();
    }

    @RxRestError(applicationErrorCode = -1)
    @Override
    public URI execute(UriInfo uriInfo, FormDataMultiPart formDataMultiPart) {
        FormDataMultiPartRecordUtils formDataMultiPartRecordUtils = new FormDataMultiPartRecordUtils(formDataMultiPart);
        recordInstanceIdsToBeUpdated = formDataMultiPartRecordUtils.getRecordInstanceIds();
        shouldOverrideOptimisticLock = formDataMultiPartRecordUtils.getOverrideOptimisticLock();

        // This must run before the loop, because it sets recordInstance, associationOperations and
        // attachments; without it recordInstance stays null and building the first copy throws.
        performValidationsOnInputParams(formDataMultiPartRecordUtils);

        for (String recordInstanceId : recordInstanceIdsToBeUpdated) {
            // Each id gets its own RecordInstance and field map, so entries added to or removed
            // from one map during an update don't carry over to the next id.
            RecordInstance recInstance = buildRecordInstanceToUpdate(recordInstance);
            updateRecordInstances(recInstance, recordInstanceId, attachments, associationOperations, shouldOverrideOptimisticLock);
        }

        // The result is the request's absolute path without its query string; buildResponse uses
        // bulkUpdateResult rather than this URI.
        URI uri = uriInfo.getAbsolutePathBuilder().build();
        return uri;
    }

    private RecordInstance buildRecordInstanceToUpdate(RecordInstance recordInstanceToApply) {
        RecordInstance recordInstanceOrig = new RecordInstance();
        recordInstanceOrig.setRecordDefinitionName(recordInstanceToApply.getRecordDefinitionName());
        // This is a shallow copy: the map is new, but its FieldInstance values are the same
        // objects that every id's copy shares.
        Map<Integer, FieldInstance> fieldInstancesCopy = new HashMap<Integer, FieldInstance>(recordInstanceToApply.getFieldInstances());
        recordInstanceOrig.setFieldInstances(fieldInstancesCopy);
        return recordInstanceOrig;
    }

    @RxInstanceTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.None)
    private void updateRecordInstances(RecordInstance recInstance, String recordInstanceId, Set<Attachment> attachmentSet, Set<AssociationOperation> assocOperations, boolean shouldOverrideOptimisticlock) {
        // An empty message set means the instance was updated, so only failing ids get an entry.
        // Because the ids come from a Set, each id is stored at most once.
        Set<RequestMessage> requestMessages = getRecordService().updateRecordInstanceForBulkEdit(recInstance, recordInstanceId, attachmentSet, assocOperations, shouldOverrideOptimisticlock);
        if (!requestMessages.isEmpty()) {
            bulkUpdateResult.put(recordInstanceId, requestMessages);
        }
    }

    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public void performValidationsOnInputParams(FormDataMultiPartRecordUtils formDataMultiPartRecordUtils) {
        this.recordInstance = formDataMultiPartRecordUtils.getRecordInstanceFromFormData();
        this.associationOperations = formDataMultiPartRecordUtils.getAssociationOperationFromFormData();
        formDataMultiPartRecordUtils.validateAssociationOperation(associationOperations);
        formDataMultiPartRecordUtils.validateAttachments();
        this.attachments = formDataMultiPartRecordUtils.buildAttachmentsFromRequest(recordInstance.getRecordDefinitionName());
    }

    @Override
    public Response buildResponse(URI uri, HttpHeaders headers) {
        // The body maps each failed id to its messages; if every update succeeded, the map is
        // empty.
        Response response = Response.ok(bulkUpdateResult, "application/json").build();
        return response;
    }

    private RecordService getRecordService() {
        // The service is looked up again on every call and overwrites the field, so the field
        // holds only the most recent lookup.
        recordService = ServiceLocator.getRecordService();
        return recordService;
    }

}
