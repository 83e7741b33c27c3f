/*
 * Provides REST endpoints to upload, download and delete files attached to a record instance, each
 * keyed by a numeric attachment field id. POST checks the multipart form first, then reads every
 * part fully into memory, wraps each in an Attachment and passes them one at a time to the record
 * service. GET fetches one attachment and streams its bytes back with a media type guessed from
 * the file name, a readable size, a quoted download name and a nosniff header, or answers 404 when
 * the service returns null. DELETE hands the three path values straight to the service. Every call
 * that needs the record service looks it up again through ServiceLocator.
 */
package com.zaldetra.arsys.rx.application.record;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.tika.Tika;
import org.glassfish.jersey.media.multipart.ContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

/**
 * Exposes methods to manage Attachment for RecordInstance.
 *
 */
@Path("rx/application/record/attachment")
@Api(value = "AttachmentResource for managing attachemnts")
public class AttachmentResource implements RestfulResource {

    /**
     * The quoted file name from quoteFileName is appended to this prefix, so the browser downloads
     * the file instead of displaying it inline.
     */
    private static final String CONTENT_DISPOSITION_FORMAT = "attachment; filename=";
    /**
     * Custom response header that carries the human-readable size built by
     * FileUtils.byteCountToDisplaySize, not a byte count.
     */
    private static final String SIZE_HEADER_NAME = "Size";
    private static final String CONTENT_TYPE_OPTIONS_HEADER_NAME = "X-Content-Type-Options";

    /**
     * Overwritten on every getRecordService call, so it only holds the most recently located
     * service.
     */
    private RecordService recordService;

    /**
     * Asks ServiceLocator for the service on each call instead of reusing the field.
     */
    private RecordService getRecordService() {
        recordService = ServiceLocator.getRecordService();
        return recordService;
    }

    /**
     * Answers 201 Created with the request's own absolute URI as Location, even when the form held
     * no fields and nothing was stored.
     */
    @POST
    @Path(value = "/{recordDefinitionName}/{recordInstanceId}")
    @ApiOperation(value = "Updates attachment for record definition", notes = "Updates attachment for given record definition and record instance id")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @AccessControlledMethod(authorization = AuthorizationLevel.Guest, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxInstanceTransactional(readOnly = false)
    public Response post(
            @Context UriInfo uriInfo,
            @ApiParam(value = "The record definition name", required = true) @PathParam(value = "recordDefinitionName") String recordDefinitionName,
            @ApiParam(value = "The record instance id", required = true) @PathParam(value = "recordInstanceId") String recordInstanceId,
            @ApiParam(value = "The form data multi part", required = true) FormDataMultiPart formDataMultiPart) {
        // Validation runs before any part is read, so a bad field name or repeated field rejects
        // the whole request before anything is persisted.
        validateAttachments(formDataMultiPart);
        List<Attachment> attachments = buildContentFromRequest(recordDefinitionName, recordInstanceId, formDataMultiPart);
        for (Attachment attachment : attachments) {
            getRecordService().persistAttachment(attachment);
        }
        // The Location header is the absolute form of the path that was posted to, since no
        // segments are added to the builder.
        URI location = uriInfo.getAbsolutePathBuilder().build();
        return Response.created(location).build();
    }

    private void validateAttachments(FormDataMultiPart formDataMultiPart) {
        Map<String, List<FormDataBodyPart>> attachments = formDataMultiPart.getFields();
        // An empty form skips both checks; buildContentFromRequest then yields an empty list and
        // nothing is persisted.
        if (attachments.size() > 0) {
            validateAttachmentFieldIds(attachments);
            validateNumberOfAttachments(attachments);
        }
    }

    /**
     * Each form field name must be a number because buildContentFromRequest parses it as the
     * attachment field id.
     */
    private void validateAttachmentFieldIds(Map<String, List<FormDataBodyPart>> attachments) {
        Set<String> attachmentFieldIds = attachments.keySet();
        for (String fieldId : attachmentFieldIds) {
            // Throwing ConstraintViolationException with an empty violation set rejects the
            // request on the first bad name; later names are not checked.
            if (!(fieldId != null && !fieldId.isEmpty() && NumberUtils.isNumber(fieldId))) {
                throw new ConstraintViolationException("Attachment Field Ids can not be null or non numeric.", Collections.<ConstraintViolation<?>> emptySet());
            }
        }
    }

    /**
     * Builds one Attachment per form field, reading each file wholly into a byte array.
     */
    private List<Attachment> buildContentFromRequest(String recordDefinitionName, String recordInstanceId, FormDataMultiPart formDataMultiPart) {
        Map<String, List<FormDataBodyPart>> map = formDataMultiPart.getFields(); // HERE
                                                                                 // WE
                                                                                 // ARE
                                                                                 // GETTING
                                                                                 // FILE
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Map.Entry<String, List<FormDataBodyPart>> entry : map.entrySet()) {
            // Only the first part is read; validateNumberOfAttachments has already rejected fields
            // with more or fewer than one part.
            FormDataBodyPart fp = entry.getValue().get(0);
            // A field named "12" becomes attachment field id 12.
            int attachmentFieldId = Integer.parseInt(entry.getKey());
            ContentDisposition header = fp.getContentDisposition();
            InputStream fileInputStream = fp.getValueAs(java.io.InputStream.class);
            String fileName = header.getFileName();
            byte[] fileByteArray = null;
            try {
                // The whole upload is held in memory; a read failure is rethrown as
                // RxApplicationException with code 8790.
                fileByteArray = IOUtils.toByteArray(fileInputStream);
            } catch (IOException e) {
                throw new RxApplicationException(8790, e);
            } finally {
                // Closes the part's stream whether or not the read succeeded.
                IOUtils.closeQuietly(fileInputStream);
            }

            // The file name comes from the part's Content-Disposition header and may be null if
            // the client sent none.
            Attachment attachment = new Attachment(recordDefinitionName, recordInstanceId, fileName, attachmentFieldId, fileByteArray);
            attachments.add(attachment);
        }
        return attachments;
    }

    /**
     * Ensures each field name maps to exactly one body part, for example two files both sent under
     * field "5" are refused.
     */
    private void validateNumberOfAttachments(Map<String, List<FormDataBodyPart>> attachments) {
        Set<String> attachmentFieldIds = attachments.keySet();
        for (String fieldId : attachmentFieldIds) {
            List<FormDataBodyPart> attachmentBodyParts = attachments.get(fieldId);
            if (attachmentBodyParts.size() != 1) {
                throw new ConstraintViolationException("Only one attachment can be associate with one attachment field Id.", Collections.<ConstraintViolation<?>> emptySet());
            }
        }
    }

    /**
     * Returns the bytes as the entity with headers for download, or 404 with a plain message.
     */
    @GET
    @Path(value = "/{recordDefinitionName}/{recordInstanceId}/{attachmentFieldId}")
    @ApiOperation(value = "Gets the attachment", notes = "Retrieves the attachment provided attachmentFieldId and Record details")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval"),
            @ApiResponse(code = 404, message = "NOT FOUND: No attachment available for specified details.") })
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AuthorizationLevel.Guest, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public Response get(@Context UriInfo uriInfo,
                        @ApiParam(value = "The record definition name", required = true) @PathParam(value = "recordDefinitionName") String recordDefinitionName,
                        @ApiParam(value = "The record instance id", required = true) @PathParam(value = "recordInstanceId") String recordInstanceId,
                        @ApiParam(value = "The attachment field id", required = true) @PathParam(value = "attachmentFieldId") String attachmentFieldId) {

        // The attachment field id stays a string here and is passed to the service as is.
        final Attachment attachment = getRecordService().getAttachment(recordDefinitionName, recordInstanceId, attachmentFieldId);
        Response response = null;
        if (attachment != null) {
            // The bytes are written later, when the JAX-RS runtime serialises the entity; the
            // attachment is captured as final for that.
            StreamingOutput stream = new StreamingOutput() {

                @Override
                public void write(OutputStream outputStream) throws IOException, WebApplicationException {
                    // Writes the full stored byte array in one call.
                    outputStream.write(attachment.getBinaryData());
                }
            };
            // The display size rounds down to whole units, for example 1536 bytes becomes "1 KB".
            String fileSize = FileUtils.byteCountToDisplaySize(attachment.getSize());
            String fileName = attachment.getFileName();
            String mediaType = getMediaType(fileName);
            // nosniff tells browsers to keep the declared media type rather than guess one from
            // the content.
            response = Response.ok(stream, mediaType).header(SIZE_HEADER_NAME, fileSize)
                    .header(HttpHeaders.CONTENT_DISPOSITION, CONTENT_DISPOSITION_FORMAT + quoteFileName(fileName))
                    .header(CONTENT_TYPE_OPTIONS_HEADER_NAME, "nosniff").build();
        } else {
            response = Response.status(Response.Status.NOT_FOUND).entity("No attachment available for specified details.").build();
        }
        return response;
    }

    /**
     * Produces a quoted-string file name for Content-Disposition so quotes, backslashes and line
     * breaks in a stored name cannot break the header.
     */
    private String quoteFileName(String fileName) {
        // String.valueOf turns a null name into the text "null" rather than failing.
        String name = String.valueOf(fileName);
        StringBuilder quoted = new StringBuilder(name.length() + 2).append('"');
        for (char c : name.toCharArray()) {
            // Control characters and DEL are dropped, so a name containing CR or LF cannot start a
            // new header line.
            if (c < 0x20 || c == 0x7f) {
                continue;
            }
            // A quote or backslash is escaped with a backslash, so a"b\ becomes "a\"b\\".
            if (c == '"' || c == '\\') {
                quoted.append('\\');
            }
            quoted.append(c);
        }
        return quoted.append('"').toString();
    }

    /**
     * The media type is chosen from the file name alone; the stored bytes are not inspected.
     */
    private String getMediaType(String fileName) {
        String mediaType = MediaType.APPLICATION_OCTET_STREAM;
        Tika tika = new Tika();
        // Tika guesses from the extension, for example report.pdf gives application/pdf, and
        // unknown names fall back to application/octet-stream.
        mediaType = tika.detect(fileName);
        return mediaType;
    }

    /**
     * Unlike GET and POST this requires a ValidUser rather than a Guest, and returns no body.
     */
    @DELETE
    @Path(value = "/{recordDefinitionName}/{recordInstanceId}/{attachmentFieldId}")
    @ApiOperation(value = "Deletes an attachment", notes = "Delete an attachment provided attachmentFieldId and Record details")
    @ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful deletion") })
    @AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxInstanceTransactional(readOnly = false)
    public void delete(@Context UriInfo uriInfo,
                       @ApiParam(value = "The record definition name", required = true) @PathParam(value = "recordDefinitionName") String recordDefinitionName,
                       @ApiParam(value = "The record instance id", required = true) @PathParam(value = "recordInstanceId") String recordInstanceId,
                       @ApiParam(value = "The attachment field id", required = true) @PathParam(value = "attachmentFieldId") String attachmentFieldId) {
        // No 404 is produced here; whatever the service does for a missing attachment decides the
        // response.
        getRecordService().deleteAttachment(recordDefinitionName, recordInstanceId, attachmentFieldId);
    }

}
