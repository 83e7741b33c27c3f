package com.zaldetra.arsys.rx.application.template;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.template.TextTemplateService;
import com.zaldetra.arsys.rx.services.template.domain.TextTemplate;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.URI;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * Collection path: POST creates under it, GET and DELETE address one template by name below it.
 * Reads allow Guest, while create and delete require a ValidUser.
 */
@Path("rx/application/texttemplate")
@Api(value = "TextTemplateResource for managing text templates")
public class TextTemplateResource implements RestfulResource {

	/**
	 * Returns the text template service instance.
	 * 
	 * @return {@link TextTemplateService} instance
	 */
	private TextTemplateService getTextTemplateService() {
		// The field is overwritten from the ServiceLocator on every call, so each request uses
		// whatever service the locator returns at that moment and the field never acts as a cache.
		textTemplateService = ServiceLocator.getTextTemplateService();
		return this.textTemplateService;
	}

	/**
	 * This POST method is used to create rx text template definition.
	 * 
	 * @param uriInfo
	 *            URI information associated to the content
	 * @param textTemplate
	 *            payload of the rx text template data.
	 * @return the created response pointing at the new text template
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Creates the text template", notes = "Creates the text template provided text template data")
	@ApiResponses(value = { @ApiResponse(code = 201, message = "CREATED: Successful  creation of text template") })
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, promoteStructAdmin = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Response post(@Context UriInfo uriInfo, @ApiParam(value = "The text template data", required = true) TextTemplate textTemplate) {

		this.getTextTemplateService().createTextTemplate(textTemplate);
		// The Location is built only after the create call returns, so a failed create yields no
		// URI. The name becomes the last segment under this collection path, matching the GET and
		// DELETE paths; a slash in the name would add extra segments.
		URI uri = uriInfo.getAbsolutePathBuilder().path(textTemplate.getTemplateName()).build();

		// Answers 201 Created with only the Location header and no body.
		return Response.created(uri).build();
	}

	/**
	 * This GET method is used to retrieve rx text template definition.
	 * 
	 * @param uriInfo
	 *            URI information associated to the content
	 * @param templateName
	 *            name of the rx text template data.
	 * @return the matched text template object
	 */
	@GET
	@Path("/{templateName}")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Gets the Text template", notes = "Retrieves the Text template provided template name")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful retrieval of Text template", response = TextTemplate.class) })
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AuthorizationLevel.Guest, promoteStructAdmin = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 13503)
	public TextTemplate get(@Context UriInfo uriInfo,
			@ApiParam(value = "The name of text template", required = true) @PathParam("templateName") String templateName) {

		// A missing template is reported through the not-found error code declared on this method.
		return this.getTextTemplateService().getTextTemplate(templateName);
	}

	/**
	 * This DELETE method is used to delete rx text template definition.
	 * 
	 * @param uriInfo
	 *            URI information associated to the content
	 * @param templateName
	 *            name of the rx text template data.
	 */
	@DELETE
	@Path("/{templateName}")
	@ApiOperation(value = "Deletes the text template", notes = "Deletes the text template provided text template name")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "OK: Successful deletion of text template") })
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, promoteStructAdmin = true, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	@RxRestError(notFoundErrorCode = 13503)
	public void delete(@Context UriInfo uriInfo,
			@ApiParam(value = "The text template name", required = true) @PathParam("templateName") String templateName) {

		// Because the method is void, the JAX-RS runtime answers with an empty body.
		this.getTextTemplateService().deleteTextTemplate(templateName);
	}

	/** private members. */
	private TextTemplateService textTemplateService;
}
