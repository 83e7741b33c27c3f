/*
 * Imports a chat workspace from an uploaded multipart form. The template file is read fully into a
 * string, the user name and credential fields become a Properties object, and both go to the chat
 * service with the bundle id from the thread-local context. The multipart execute records success
 * in an instance flag that buildResponse reads afterwards, so both must be called on the same
 * instance in that order: 201 Created after a finished import, a server error otherwise.
 */
package com.zaldetra.arsys.rx.application.chat.command;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.media.multipart.ContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Isolation;

/**
 * Command class for installing a chat workspace from a template
 */
public class InstallChatWorkspaceTemplateCommand extends Command {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(InstallChatWorkspaceTemplateCommand.class);
	
	/**
	 * Field name in the WebRequest that holds the file
	 */
	public static final String FILE_PARAM_NAME = "file";

	/**
	 * Looked up once per command instance, when the instance is constructed.
	 */
	private ChatService chatService = ServiceLocator.getChatService();
	/**
	 * Set only after the import returns without an exception, so it stays false if execute threw
	 * or if the single-argument execute ran.
	 */
	private boolean requestSuccessful;

	/**
	 * Values stored under "credentialType": "1" when a user name is supplied, "0" otherwise.
	 */
	public static final String CREDENTIAL_TYPE_USR_PWD = "1";
	public static final String CREDENTIAL_TYPE_API_KEY = "0";
	
	public InstallChatWorkspaceTemplateCommand() {
		super();
	}

	@Override
	public URI execute(final UriInfo uriInfo) {
		return null;
	}

	/**
	 * Runs in a write transaction that is rolled back on any Exception, including the
	 * RxApplicationException thrown when reading the file fails, and only for administrator-level
	 * callers.
	 */
	@RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization=AccessControlledMethod.AuthorizationLevel.Administrator)
	@Override
	public URI execute(final UriInfo uriInfo, final FormDataMultiPart formDataMultiPart) {
		
		final FormDataBodyPart filePart = formDataMultiPart.getField(FILE_PARAM_NAME);
		final FormDataBodyPart userName = (formDataMultiPart.getField("userName"));
		
		final FormDataBodyPart credentials = (formDataMultiPart.getField("credentials"));
		final FormDataBodyPart chatbotName = (formDataMultiPart.getField("chatbotName"));
		// The default is used only when the form has no chatbotName field at all; a present but
		// empty field yields its empty value instead.
		String chatbotNameValue = "BMC Chatbot";
		if(chatbotName != null){
			chatbotNameValue = chatbotName.getValue();
		}
		final ContentDisposition headerOfFilePart = filePart.getContentDisposition();
		final String filename = headerOfFilePart.getFileName();
		
		InputStream fileInputStream = null;
		try {
			fileInputStream = filePart.getValueAs(InputStream.class);
		} catch (IllegalStateException ex) {
			// The multipart request was not parsed; fall back to the raw entity
			LOGGER.warn("Install Chat Workspace Command: MultiPart request is not parsed");
			fileInputStream = (InputStream) filePart.getEntity();
		}
		
		String workspaceJson = null;
		try {
			// Reads the whole file into memory, decoding it with the platform default charset.
			workspaceJson = IOUtils.toString(fileInputStream);
		} catch (IOException ioe) {
			LOGGER.error(ioe.getMessage(), ioe);
			// Read failures are logged and rethrown as application error 8790 with the original
			// cause, so the service is never called.
			throw new RxApplicationException(8790, ioe);
		} finally {
			// Closes the stream whether or not reading succeeded, and ignores any error raised
			// while closing.
			IOUtils.closeQuietly(fileInputStream);
		}
		
		final String bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");

		final Properties props = new Properties();
		String credentialType = CREDENTIAL_TYPE_USR_PWD;
		// A missing or blank userName selects API-key mode: "   " is blank, so credentialType
		// becomes "0" and no userName property is written, while "admin" gives "1" plus
		// userName=admin.
		if(userName == null || StringUtils.isBlank(userName.getValue())) {
			credentialType = CREDENTIAL_TYPE_API_KEY;
		} else {
			props.setProperty("userName", userName.getValue());
		}
		props.setProperty("credentialType", credentialType);
		// The credentials value is stored as "secret" in both modes.
		props.setProperty("secret", credentials.getValue());

		chatService.importChatWorkspaceFromTemplate(bundleId, filename, workspaceJson, props, chatbotNameValue);
		
		requestSuccessful = true;
		
		return null;
	}

	@Override
	public Response buildResponse(final URI location, final HttpHeaders requestHeaders) {
		Response response = null;
		if (requestSuccessful) {
			// Send back just the HTTP 201 Created Status response
			response = Response.status(Response.Status.CREATED).build();
		} else {
			response = Response.serverError().entity("There was an error processing the InstallChatWorkspaceTemplateCommand").build();
		}
		
		return response;
	}
}
