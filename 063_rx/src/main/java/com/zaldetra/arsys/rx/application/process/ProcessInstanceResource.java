package com.zaldetra.arsys.rx.application.process;

import com.zaldetra.arsys.rx.application.common.RequestResponseUtil;
import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceLog;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

import javax.ws.rs.GET;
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
import org.apache.tika.Tika;
import org.springframework.transaction.annotation.Isolation;

/**
 * REST resource for process instances. Every endpoint is a GET, runs in a read-only transaction
 * and requires only a valid user.
 */
@Path("rx/application/process/processinstance")
@Api(value = "ProcessInstanceResource for managing process instances")
public class ProcessInstanceResource implements RestfulResource {

	/**
	 * Shared by the attachment and log downloads, although the value format differs between them.
	 */
	private static final String SIZE_HEADER_NAME = "Size";
	private ProcessService processService;

	/**
	 * The service is looked up from ServiceLocator on each call instead of once at construction,
	 * and the field is overwritten every time.
	 */
	private ProcessService getProcessService() {
		processService = ServiceLocator.getProcessService();
		return processService;
	}

	/**
	 * Returns the process instance
	 * 
	 * @param processDefinitionName
	 *            The process definition name
	 * @param processInstanceId
	 *            The process instance id
	 * @return Process instance for successful request
	 */
	@GET
	@Path("/{processDefinitionName}/{processInstanceId}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the process instance", notes = "See the documentation for the service method ProcessService.getProcessInstance for additional details.")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of process instance", response = ProcessInstance.class) })
	@RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	@RxRestError(notFoundErrorCode = 909)
	public ProcessInstance get(
			@ApiParam(value = "The process definition name", required = true) @PathParam("processDefinitionName") String processDefinitionName,
			@ApiParam(value = "The process instance Id", required = true) @PathParam("processInstanceId") String processInstanceId) {
		return getProcessService().getProcessInstance(processDefinitionName, processInstanceId);
	}

	/**
	 * Returns the Map of process parameter name and its value for the given
	 * process definition name and process instance id
	 * 
	 * @param processDefinitionName
	 *            The process definition name
	 * @param processInstanceId
	 *            The process instance id
	 * @return Map of process parameter name and its value
	 */
	@GET
	@Path("/{processDefinitionName}/{processInstanceId}/processOutputVariables")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the process output", notes = "Retrieves the process output provided process name and process instance id", responseContainer = "Map")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of process output") })
	@RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	@RxRestError(notFoundErrorCode = 909)
	public Map<String, Object> getProcessOutput(
			@ApiParam(value = "The process definition name", required = true) @PathParam("processDefinitionName") String processDefinitionName,
			@ApiParam(value = "The process instance Id", required = true) @PathParam("processInstanceId") String processInstanceId) {
		return getProcessService().getProcessInstanceOutputByParamName(processDefinitionName, processInstanceId);

	}

	/**
	 * Returns the process instance parameter attachment
	 * 
	 * @param uriInfo
	 *            The uri info
	 * @param processDefinitionName
	 *            The process definition name
	 * @param processInstanceId
	 *            The process instance id
	 * @param paramterId
	 *            The process parameter id
	 * @return Process instance attachment for successful request
	 */
	@GET
	@Path("/attachment/{processDefinitionName}/{processInstanceId}/{paramterId}")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ApiOperation(value = "Gets the process instance parameter attachment", notes = "Retrieves the process instance parameter attachment provided process name, process instance id and parameter id")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of process instance parameter attachment") })
	@RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	@RxRestError(notFoundErrorCode = 909)
	public Response get(
			@Context UriInfo uriInfo,
			@ApiParam(value = "The process definition name", required = true) @PathParam("processDefinitionName") String processDefinitionName,
			@ApiParam(value = "The process instance Id", required = true) @PathParam("processInstanceId") String processInstanceId,
			@ApiParam(value = "The parameter Id", required = true) @PathParam("paramterId") String paramterId) {

		// The endpoint without an index always returns the attachment at index 0.
		return getAttachment(processDefinitionName, processInstanceId, paramterId, 0);
	}

	/**
	 * Returns the process instance parameter attachment via index
	 * 
	 * @param uriInfo
	 *            The uri info
	 * @param processDefinitionName
	 *            The process definition name
	 * @param processInstanceId
	 *            The process instance id
	 * @param paramterId
	 *            The process parameter id
	 * @param index
	 *            The index
	 * @return Process instance attachment for successful request
	 */
	@GET
	@Path("/attachment/{processDefinitionName}/{processInstanceId}/{paramterId}/{index}")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ApiOperation(value = "Gets the process instance parameter attachment via index", notes = "Retrieves the process instance parameter attachment provided process name, process instance id,parameter id and index. This is generally used to fetch attachment for list of attachment type of variable.")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of process instance parameter attachment") })
	@RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	@RxRestError(notFoundErrorCode = 909)
	public Response getAttachmentByIndex(
			@Context UriInfo uriInfo,
			@ApiParam(value = "The process definition name", required = true) @PathParam("processDefinitionName") String processDefinitionName,
			@ApiParam(value = "The process instance Id", required = true) @PathParam("processInstanceId") String processInstanceId,
			@ApiParam(value = "The parameter Id", required = true) @PathParam("paramterId") String paramterId,
			@ApiParam(value = "The index", required = true) @PathParam("index") Integer index) {

		// Index comes from the path as an Integer. A non-numeric segment fails JAX-RS parameter
		// conversion and results in 404 before this method runs.
		return getAttachment(processDefinitionName, processInstanceId, paramterId, index);
	}

	/**
	 * Returns process instance parameter attachment for given index
	 * 
	 * @param processDefinitionName
	 *            The process definition name
	 * @param processInstanceId
	 *            The process instance id
	 * @param paramterId
	 *            The process parameter id
	 * @param index
	 *            The attachment index
	 * @return The process instance parameter attachment
	 */
	private Response getAttachment(String processDefinitionName, String processInstanceId, String paramterId,
			Integer index) {

		// Both attachment endpoints funnel through here, so single-attachment and
		// list-of-attachment parameters differ only by the index passed.
		Attachment attachment = getProcessService().getProcessInstanceParameterAttachment(processDefinitionName,
				processInstanceId, paramterId, index);
		return getAttachmentResponse(attachment);
	}

	/**
	 * @param attachment
	 *            The attachment from the process instance.
	 * @return The response streaming the attachment, or null if there is no attachment
	 */
	private Response getAttachmentResponse(final Attachment attachment) {
		// A null Response from a JAX-RS resource method is sent as 204 No Content, not as 404.
		if (attachment == null) {
			return null;
		}
		StreamingOutput stream = new StreamingOutput() {
			@Override
			public void write(OutputStream os) throws IOException, WebApplicationException {
				// This runs after the resource method has returned, when the entity is written.
				// The final attachment is captured, and its whole binary content is written in one
				// call from memory.
				os.write(attachment.getBinaryData());
			}
		};

		// byteCountToDisplaySize rounds down to whole units, so 1536 bytes becomes "1 KB" and
		// 1048576 becomes "1 MB". Clients get a human-readable approximation, not an exact length.
		String fileSize = FileUtils.byteCountToDisplaySize(attachment.getSize());
		String fileName = attachment.getFileName();
		String mediaType = getMediaType(fileName);
		// Content-Disposition is built from the stored file name, so the client saves the download
		// under that name.
		Response response = Response.ok(stream, mediaType).header(SIZE_HEADER_NAME, fileSize)
				.header(HttpHeaders.CONTENT_DISPOSITION, RequestResponseUtil.generateContentDispositionHeader(fileName))
				.build();
		return response;
	}

	/**
	 * Picks the Content-Type from the file name alone, for example "report.pdf" gives
	 * "application/pdf". Tika reports application/octet-stream for names it cannot match, and the
	 * file content is never inspected.
	 */
	private String getMediaType(String fileName) {
		String mediaType = MediaType.APPLICATION_OCTET_STREAM;
		// A new Tika instance is created on every call.
		Tika tika = new Tika();
		mediaType = tika.detect(fileName);
		return mediaType;
	}

	/**
	 * Get the attachment for log file of process instance for given process
	 * 
	 * @param uriInfo
	 *            The uri info
	 * @param processDefinitionName
	 *            The process definition name
	 * @param processInstanceId
	 *            The process instance id
	 * @return Response The attachment response
	 */
	@GET
	@Path("/log/{processDefinitionName}/{processInstanceId}/download")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ApiOperation(value = "Gets the process instance log", notes = "Retrieves the process instance log provided process name, process instance id.")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of process instance log") })
	@RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	@RxRestError(notFoundErrorCode = 909)
	public Response getLogAttachment(
			@Context UriInfo uriInfo,
			@ApiParam(value = "The process definition name", required = true) @PathParam("processDefinitionName") String processDefinitionName,
			@ApiParam(value = "The process instance Id", required = true) @PathParam("processInstanceId") String processInstanceId) {

		Response response = null;
		// A null path means no log file is available for this instance. That case is answered
		// below with an explicit 404 instead of an exception.
		final java.nio.file.Path path = getProcessService().getProcessInstanceLogPath(processDefinitionName, processInstanceId);
		if (path != null) {
			// The log file is removed once it has been streamed to the client
			StreamingOutput stream = new StreamingOutput() {
				@Override
				public void write(OutputStream os) throws IOException, WebApplicationException {
					// The file is deleted only after the whole copy succeeds. If Files.copy throws
					// (for example when the client disconnects), the delete is skipped and the log
					// file stays on disk.
					Files.copy(path, os);
					path.toFile().delete();
				}
			};

			// The length is read here, while building the response, because write() only runs
			// later during serialization and deletes the file. Reading it afterwards would give 0.
			long fileSize = path.toFile().length();
			String fileName = path.toFile().getName();
			String mediaType = getMediaType(fileName);
			// This Size header carries the raw byte count, such as 1536. The attachment endpoints
			// send a display string, such as "1 KB", in the same header.
			response = Response.ok(stream, mediaType).header(SIZE_HEADER_NAME, fileSize)
					.header(HttpHeaders.CONTENT_DISPOSITION,
							RequestResponseUtil.generateContentDispositionHeader(fileName)).build();
		} else {
			// The 404 body is plain text, although the method is declared to produce an octet
			// stream.
			response = Response.status(Response.Status.NOT_FOUND).entity("Specified process instance log not available for download.").build();
		}
		return response;
	}

	/**
	 * Get the view log for process instances for given definition name and process instance id
	 * 
	 * @param uriInfo
	 *            The uri info
	 * @param processDefinitionName
	 *            The process definition name
	 * @param processInstanceId
	 *            The process instance id
	 * @return ProcessInstanceLog the process instance view log for given definition name and process instance id
	 */
	@GET
	@Path("/log/{processDefinitionName}/{processInstanceId}/view")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the process instance log to view", notes = "Retrieves the process instance log provided process name, process instance id.")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of process instance log") })
	@RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	@RxRestError(notFoundErrorCode = 909)
	public ProcessInstanceLog getLogView(
			@Context UriInfo uriInfo,
			@ApiParam(value = "The process definition name", required = true) @PathParam("processDefinitionName") String processDefinitionName,
			@ApiParam(value = "The process instance Id", required = true) @PathParam("processInstanceId") String processInstanceId) {

		// Unlike the download endpoint, this returns the log as a JSON object and does not delete
		// anything.
		return getProcessService().getProcessInstanceLogView(processDefinitionName, processInstanceId);
	}

}
