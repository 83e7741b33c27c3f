/*
 * Serves REST endpoints for reading, creating, updating, deleting, importing and exporting record
 * instances by handing each request to RecordService or DataImportExportService, which it fetches
 * from ServiceLocator. The JSON and multipart create and update endpoints first check that the
 * body agrees with the path or has an acceptable id, then delegate. The multipart variants use
 * FormDataMultiPartRecordUtils in a fixed order: extract the instance, read and validate the
 * association operations, validate the attachments, then build them. Export runs a data page query
 * built from the URI query parameters, turns the result into a UTF-8 string and streams it back as
 * a file attachment.
 */
package com.zaldetra.arsys.rx.application.record;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.datapage.DataPageQueryFactory;
import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.DataImportExportService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.MergeType;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.codec.binary.StringUtils;
import org.apache.commons.io.FileUtils;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Every endpoint path below is relative to this root; the create endpoints have no extra path, so
 * they are posted to the root itself.
 */
@Path("rx/application/record/recordinstance")
@Api(value = "RecordInstanceResource for managing record instances")
public class RecordInstanceResource implements RestfulResource {

    public static final String RECORD_INSTANCE = "recordInstance";

    /**
     * For the JSON PUT, the mere presence of this header switches the update to an import, and its
     * first value is passed through as the import option.
     */
    public static final String IMPORT_OPTIONS_HEADER = "Import-Options";

    /**
     * All values of this header, not just the first, are handed to importRecords as the matching
     * ids; the list is null when the header is absent.
     */
    public static final String IMPORT_MATCHING_IDS = "Import-Matching-Ids";

    /**
     * Only the header's presence is checked, so sending it with any value, even an empty one,
     * turns the override on.
     */
    public static final String OVERRIDE_OPTIMISTIC_LOCK = "Override-Optimistic-Lock";

    /**
     * The file name is appended directly after this prefix, giving for example "attachment;
     * filename=export_Sales.dat".
     */
    private static final String CONTENT_DISPOSITION_FORMAT = "attachment; filename=";

    /**
     * This custom response header carries the human-readable export size produced by
     * FileUtils.byteCountToDisplaySize, not the raw byte count.
     */
    private static final String SIZE_HEADER_NAME = "Size";

    /**
     * This header is parsed with Boolean.valueOf, so only "true" in any letter case enables it; a
     * missing or other value means false.
     */
    private static final String RETAIN_CORE_FIELDS = "Retain-Core-Fields";

    /**
     * In the retain-core-fields create path, this is the single field id used to match incoming
     * data against existing records.
     */
    private static final int AR_RESERVED_RECORD_GUID = 379;

    /**
     * isValidID rejects any instance id that contains this two-character sequence anywhere, for
     * example "abc/.def".
     */
    private final static String SPECIAL_CHAR_SEQUENCE = "/.";

    /**
     * The injected value is overwritten by getRecordService on its first use, so the
     * ServiceLocator result is what actually gets called.
     */
    @Autowired
    private RecordService recordService;

    private DataImportExportService dataImportExportService;

    /**
     * Looks up the service again on every call and stores it in the field; the endpoints always go
     * through this getter rather than reading the field.
     */
    private RecordService getRecordService() {
        recordService = ServiceLocator.getRecordService();
        return recordService;
    }

    /**
     * Same lookup-and-store pattern as getRecordService, but for the import/export service.
     */
    private DataImportExportService getDataImportExportService() {
        dataImportExportService = ServiceLocator.getDataImportExportService();
        return dataImportExportService;
    }

    /**
     * The ".+" pattern lets the instance id span several path segments, because the id itself may
     * contain slashes.
     */
    @GET
    @Path("/{recordDefinitionName}/{recordInstanceId:.+}")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Gets a RecordInstance", notes = "Retrieves a record instance provided record definition name and record instance Id", response = RecordInstance.class)
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful recordInstance retrieval") })
    @RxInstanceTransactional(readOnly = false, timeout = 600)
    @AccessControlledMethod(authorization = AuthorizationLevel.Guest, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public RecordInstance get(
            @ApiParam(value = "The RecordDefinition name the RecordInstance is based on", required = true) @PathParam("recordDefinitionName") String recordDefinitionName,
            @ApiParam(value = "The ID of the RecordInstance", required = true) @PathParam("recordInstanceId") String recordInstanceId) {
        // Retrieve the record instance from the record service.
        RecordInstance recordInstance = null;
        // If the id equals the string form of UNPERSISTED_ID, a fresh unsaved instance is built
        // for the definition instead of being loaded.
        if (recordInstanceId.equals(String.valueOf(Identifiable.UNPERSISTED_ID))) {
            recordInstance = getRecordService().buildRecordInstance(recordDefinitionName);
        } else {

            // The confidential-data check runs only when a stored instance is loaded; the
            // unsaved-template branch skips it.
            getRecordService().validateConfidentialDataAccess(recordDefinitionName);
            recordInstance = getRecordService().getRecordInstance(recordDefinitionName, recordInstanceId);
        }

        // Mask password fields before returning the record instance
        getRecordService().securePasswordFields(recordInstance);
        // Password fields have already been masked in place on the instance that is returned.
        return recordInstance;
    }

    /**
     * Creates an instance from JSON and answers 201 with a Location URI, or 204 when no id was
     * assigned.
     */
    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Creates a RecordInstance", notes = "See the documentation for the service method RecordService.createRecordInstance for additional details.", response = RecordInstance.class)
    @ApiResponses(value = { @ApiResponse(code = 201, message = "CREATED: Successful " + "creation of regular record instance"),@ApiResponse(code = 204, message = "NO CONTENT: Successful" + " creation of join record instance")})
    @RxInstanceTransactional(readOnly = false, timeout = 600)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response post(
            @Context UriInfo uriInfo,
            @ApiParam(value = "The RecordInstance", required = true) @Valid RecordInstance recordInstance,
            @Context HttpHeaders headers) {

        // Validate the record instance id
        isValidID(recordInstance);
        // Stays null until one of the two branches below picks a 201 or a 204 response.
        Response response = null;

        // RetainCoreFields
        boolean isRetainCoreFields = Boolean.valueOf(headers.getRequestHeaders()
                        .getFirst(RETAIN_CORE_FIELDS));

        // With Retain-Core-Fields true, the instance goes through an import that uses DupMerge
        // with the single reserved matching field, instead of through a plain create.
        if (isRetainCoreFields) {
            String importOption = MergeType.DupMerge.toString();
            List<Integer> matchingFieldIds = new ArrayList<Integer>();
            matchingFieldIds.add(AR_RESERVED_RECORD_GUID);
            getRecordService().importRecordInstanceWithImportOptions(
                    recordInstance, importOption, matchingFieldIds);
        } else {
            getRecordService().createRecordInstance(recordInstance);
        }
        // A null id after creation marks a join-form instance, which has no addressable URI, so
        // 204 is returned without a Location.
        if (null == recordInstance.getId()) { // join form scenario
            response = Response.noContent().build();
        } else {
            // The Location is the request's absolute path plus the definition name plus the id,
            // for example ".../recordinstance/Sales/ID1".
            URI uri = uriInfo.getAbsolutePathBuilder()
                    .path(recordInstance.getRecordDefinitionName())
                    .path(recordInstance.getId()).build();
            response = Response.created(uri).build();
        }
        return response;
    }

    /**
     * This method is used for creating RecordInstance with attachment
     */
    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(value = "Creates a recordInstance with formDataMultiPart", notes = "", response = RecordInstance.class)
    @ApiResponses(value = { @ApiResponse(code = 201, message = "Created: Creation is successful for regular record instance"),@ApiResponse(code = 204, message = "NO CONTENT: Successful" + " creation of join record instance")})
    @RxInstanceTransactional(readOnly = false, timeout = 600)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(internalServerErrorCode = 1)
    public Response post(
            @Context UriInfo uriInfo,
            @ApiParam(value = "the form data multi part", required = true) FormDataMultiPart formDataMultiPart) {

        // As in the JSON post, this is set to 201 or 204 depending on whether an id was assigned.
        Response response = null;
        // Wraps the multipart body; every read and validation step below goes through this one
        // helper in a fixed sequence.
        FormDataMultiPartRecordUtils formDataUtils = new FormDataMultiPartRecordUtils(
                formDataMultiPart);

        // Get the RecordInstance from the form data
        RecordInstance recordInstance = formDataUtils
                .getRecordInstanceFromFormData();
        // Validate the record instance id
        isValidID(recordInstance);

        // Raw Set of association operations taken from the form; all of them are validated before
        // anything is persisted.
        Set operationSet = formDataUtils
                .getAssociationOperationFromFormData();
        // validates all the operations
        formDataUtils.validateAssociationOperation(operationSet);

        // Attachments are validated before they are built, so an invalid upload fails before any
        // record is written.
        formDataUtils.validateAttachments();
        // The attachments are built against the definition name carried in the form's instance;
        // this endpoint has no path definition name to compare it with.
        Set attachments = formDataUtils
                .buildAttachmentsFromRequest(recordInstance
                        .getRecordDefinitionName());
        // The instance, its attachments and its association operations go to the service in one
        // call, inside the method's transaction.
        getRecordService().createRecordInstance(recordInstance, attachments, operationSet);
        if (null == recordInstance.getId()) { // join form scenario
            response = Response.noContent().build();
        } else {
            URI uri = uriInfo.getAbsolutePathBuilder()
                    .path(recordInstance.getRecordDefinitionName())
                    .path(recordInstance.getId()).build();
            response = Response.created(uri).build();
        }

        return response;
    }

    /**
     * Checks for the validity of recordInstanceId
     */
    private void isValidID(RecordInstance recordInstance) {
        // A null id is allowed through, since create requests may leave the id unset.
        String recordInstanceId = recordInstance.getId();
        if (recordInstanceId != null && recordInstanceId.contains(SPECIAL_CHAR_SEQUENCE)) {
            // Error code 12185 is raised with no constraint details and no message arguments.
            throw new RxConstraintViolationException(
                    12185,
                    Collections.emptySet(),
                    new Object[0]);
        }

    }

    /**
     * JSON update; by default it performs an update, but an Import-Options header turns it into an
     * import.
     */
    @PUT
    @Path("/{recordDefinitionName}/{recordInstanceId:.+}")
    @ApiOperation(value = "Updates a RecordInstance", notes = "See the documentation for the service method RecordService.updateRecordInstance for additional details")
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO CONTENT: " + "Successful updation of RecordInstance")})
    @Consumes(MediaType.APPLICATION_JSON)
    @RxInstanceTransactional(readOnly = false, timeout = 600)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public void put(
            @ApiParam(value = "The name of the RecordDefinition", required = true) @PathParam("recordDefinitionName") String recordDefinitionName,
            @ApiParam(value = "The ID of the RecordInstance", required = true) @PathParam("recordInstanceId") String recordInstanceId,
            @ApiParam(value = "The RecordInstance", required = true) @Valid RecordInstance recordInstance,
            @Context HttpHeaders headers) {

        // Verify that the RecordInstance represented by
        // the recordInstanceId belongs to the RecordDefinition
        // represented by the recordDefinitionName
        isValidRequest(recordInstanceId, recordInstance, recordDefinitionName);

        // This is null when the header is absent or has no values; presence is checked separately
        // below.
        String importOption = headers.getRequestHeaders().getFirst(
                IMPORT_OPTIONS_HEADER);
        boolean isImport = headers.getRequestHeaders().containsKey(
                IMPORT_OPTIONS_HEADER);
        boolean isOverrideOptimisticLock = headers.getRequestHeaders()
                .containsKey(OVERRIDE_OPTIMISTIC_LOCK);

        // The import branch skips both the confidential-data check and the optimistic-lock flag,
        // which only the update branch uses.
        if (isImport) {
            getRecordService()
                    .importRecordInstance(recordInstance, importOption);
        } else {

            // validate confidential data access
            getRecordService().validateConfidentialDataAccess(recordDefinitionName);

            getRecordService()
                    .updateRecordInstance(recordInstance, isOverrideOptimisticLock);
        }
    }

    @PUT
    @Path("/{recordDefinitionName}/{recordInstanceId:.+}")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(value = "Updates record instance with given details", notes = "Updates the given RecordDefinition for provided record instance id and multipart form data")
    @RxInstanceTransactional(readOnly = false, timeout = 600)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public void put(
            @ApiParam(value = "The RecordDefinition name", required = true) @PathParam("recordDefinitionName") String recordDefinitionName,
            @ApiParam(value = "The record instance id", required = true) @PathParam("recordInstanceId") String recordInstanceId,
            @ApiParam(value = "The form data multi part", required = true) FormDataMultiPart formDataMultiPart,
            @Context HttpHeaders headers) {
        // Multipart update; it mirrors the multipart create but also checks the path against the
        // form instance and honours the lock-override header.
        FormDataMultiPartRecordUtils formDataUtils = new FormDataMultiPartRecordUtils(
                formDataMultiPart);

        // Get the RecordInstance from the form data
        RecordInstance recordInstance = formDataUtils
                .getRecordInstanceFromFormData();

        Set operationSet = formDataUtils
                .getAssociationOperationFromFormData();
        // validates all the operations
        formDataUtils.validateAssociationOperation(operationSet);

        formDataUtils.validateAttachments();

        // The attachments are built from the form's definition name before isValidRequest compares
        // that name with the path.
        Set attachments = formDataUtils
                .buildAttachmentsFromRequest(recordInstance
                        .getRecordDefinitionName());

        // Verify that the RecordInstance represented by
        // the recordInstanceId belongs to the RecordDefinition
        // represented by the recordDefinitionName
        isValidRequest(recordInstanceId, recordInstance, recordDefinitionName);

        // As in the JSON put, only the header's presence matters.
        boolean isOverrideOptimisticLock = headers.getRequestHeaders()
                .containsKey(OVERRIDE_OPTIMISTIC_LOCK);

        // validate confidential data access
        getRecordService().validateConfidentialDataAccess(recordDefinitionName);

        // The update is sent along with the attachments and operations that were validated above.
        getRecordService().updateRecordInstance(recordInstance, attachments, operationSet,
                isOverrideOptimisticLock);
    }

    /**
     * Ensures the body describes the same record as the URL: the definition names must be
     * equivalent under Definition's rule, and the ids must match exactly.
     */
    private void isValidRequest(String recordInstanceId,
            RecordInstance recordInstance, String recordDefinitionName) {
        // The comparison is delegated to Definition.areDefinitionNamesEquivalent rather than done
        // with plain equals; a mismatch raises error 12082.
        boolean isRecordDefinitionNameValid = Definition
                .areDefinitionNamesEquivalent(recordDefinitionName,
                        recordInstance.getRecordDefinitionName());
        if (!isRecordDefinitionNameValid) {
            throw new RxConstraintViolationException(
                    12082,
                    Collections.emptySet(),
                    new Object[0]);

        }
        // This is an exact, case-sensitive string comparison, so a body with a null id fails
        // against any path id and raises 12083.
        boolean isRecordinstanceIdValid = (
                recordInstanceId.equals(recordInstance.getId()));

        if (!isRecordinstanceIdValid) {
            throw new RxConstraintViolationException(
                    12083,
                    Collections.emptySet(),
                    new Object[0]);
        }
    }

    /**
     * The instance is deleted by definition name and id, after the confidential-data check.
     */
    @DELETE
    @Path("/{recordDefinitionName}/{recordInstanceId:.+}")
    @ApiOperation(value = "Deletes a record instance", notes = "See the documentation for the service method RecordService.deleteRecordInstance for additional details.")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: The delete operation"
            + " is successful") })
    @RxInstanceTransactional(readOnly = false, timeout = 600)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 302)
    public void delete(
            @ApiParam(value = "The name of the RecordDefinition", required = true) @PathParam("recordDefinitionName") String recordDefinitionName,
            @ApiParam(value = "The ID of the RecordInstance", required = true) @PathParam("recordInstanceId") String recordInstanceId) {

        // The service is fetched once and reused for both calls below.
        RecordService service = getRecordService();

        // validate confidential data access
        service.validateConfidentialDataAccess(recordDefinitionName);

        // Delete the record instance belonging to the record definition.
        service.deleteRecordInstance(recordDefinitionName, recordInstanceId);
    }

    /**
     * Import of entries to this RecordInstance.
     *
     * @return response
     */
    @POST
    @Path("/import")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @ApiOperation(value = "Import of record instances with localized text contents.", notes = "")
    @ApiResponses(value = { @ApiResponse(code = 204, message = "NO CONTENT: Successful import") })
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response importFile(
            @ApiParam(value = "The form data multi part", required = true) FormDataMultiPart formDataMultiPart,
            @Context HttpHeaders headers) {

        // The "ImportFile" form field is read whole as a String and parsed by the import service.
        FormDataBodyPart importFile = formDataMultiPart.getField("ImportFile");
        String fileAsString = importFile.getValueAs(String.class);
        // Unlike the JSON put, this endpoint passes the option value directly and does not test
        // whether the header is present.
        String importOption = headers.getRequestHeaders().getFirst(IMPORT_OPTIONS_HEADER);
        List<String> matching = headers.getRequestHeaders().get(IMPORT_MATCHING_IDS);

        // The file content, the import option and the matching ids are all forwarded unchanged to
        // importRecords.
        getDataImportExportService().importRecords(fileAsString, importOption, matching);

        // A successful import answers 204 with no body.
        return Response.noContent().build();
    }

    /**
     * Data page query processing for exporting record entries
     *
     * @return response carrying the exported records as a file attachment
     */
    @GET
    @Path("/export")
    @ApiOperation(value = "DataPageQuery for exporting record instances.", notes = "Returns DataPage", response = DataPage.class)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.ARSystem, checkSchemaForSpecialAccess = false)
    public Response export(@Context UriInfo uriInfo) {

        // Prepare DataPageQueryParameters.
        Map<String, List<String>> queryParametersByName = uriInfo.getQueryParameters();
        // The query parameters are copied so that "filename" can be removed without touching the
        // original map, which is read later for "recorddefinition".
        Map<String, List<String>> newQueryParameters = new HashMap<String, List<String>>();
        newQueryParameters.putAll(queryParametersByName);
        List<String> inputfileObj = newQueryParameters
                .get("filename");
        String inputFileName = null;
        if (inputfileObj != null) {
            newQueryParameters
                    .remove("filename");
            // Only the first "filename" value is used; any others are ignored.
            inputFileName = inputfileObj.get(0);
        }

        // "filename" has already been removed from the parameters, so it is not part of the query
        // that the factory receives.
        DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(
                newQueryParameters);
        // The cast requires the factory to produce a RecordInstanceDataPageQuery for these
        // parameters; any other type throws a ClassCastException.
        RecordInstanceDataPageQuery dataPageQuery = (RecordInstanceDataPageQuery) DataPageQueryFactory
                .createInstance(dataPageQueryParameters);
        // Assigned right below by executing the query with the argument true.
        DataPage dataPage = null;

        // Execute the data page query
        dataPage = dataPageQuery.execute(true);

        // RecordInstanceName
        List<String> recorddefinitionObj = queryParametersByName
                .get("recorddefinition");

        // validate confidential data access
        getRecordService().validateConfidentialDataAccess(recorddefinitionObj.get(0).toString());

        // Only the first "recorddefinition" value is used, both for the access check and for the
        // export.
        String jsonString = getDataImportExportService().exportRecords(dataPage,
                recorddefinitionObj.get(0).toString());

        // The bytes are encoded as UTF-8 once, so the size header and the streamed body come from
        // the same array.
        byte[] exportedRecordsInJsonBytes = StringUtils.getBytesUtf8(jsonString);

        // The whole export is already held in memory; this only writes the prepared bytes to the
        // response stream.
        StreamingOutput streamOut = new StreamingOutput() {
            @Override
            public void write(OutputStream output) throws IOException {
                output.write(exportedRecordsInJsonBytes);
            }
        };

        // For example, 2048 bytes becomes "2 KB".
        String dataSize = FileUtils.byteCountToDisplaySize(exportedRecordsInJsonBytes.length);

        // The body is always sent as octet-stream, even though the exported content is a JSON
        // string.
        String contentType = MediaType.APPLICATION_OCTET_STREAM;
        // With no filename parameter, the name defaults to "export_" plus the definition name plus
        // ".dat", for example "export_Sales.dat".
        if (null == inputFileName) {
            inputFileName = "export_" + recorddefinitionObj.get(0).toString() + ".dat";
        }

        // The response combines the streamed body, the display-size header and the attachment
        // disposition.
        Response response = Response.ok(streamOut, contentType)
                .header(SIZE_HEADER_NAME, dataSize)
                .header(HttpHeaders.CONTENT_DISPOSITION, CONTENT_DISPOSITION_FORMAT + inputFileName)
                .build();

        // The response is returned with the body not yet written; its write method runs when the
        // response is sent.
        return response;
    }
}
