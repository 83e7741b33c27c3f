/*
 * Asks the cognitive service to classify a piece of text against a chosen training data set and
 * returns the suggested classes as JSON. The command keeps state between its two calls: execute
 * stores the service's result in a field, and buildResponse serializes that stored list.
 * buildResponse should therefore run after execute on the same instance.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassifiedClass;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

public class AutomaticCategorySuggestionCommand extends Command {
	
	private final CognitiveService cognitiveService = ServiceLocator.getCognitiveService();
	private String trainingDataSetName;
	private String trainingDataSetGUID;
	@NotBlank
	private String textToClassify;
	/**
	 * Holds the suggestions from execute until buildResponse sends them, and stays null until
	 * execute has run.
	 */
	private List<ClassifiedClass> classesToReturn;
			
	public String getTrainingDataSetName() {
		return trainingDataSetName;
	}

	public void setTrainingDataSetName(String trainingDataSetName) {
		this.trainingDataSetName = trainingDataSetName;
	}

	public String getTrainingDataSetGUID() {
		return trainingDataSetGUID;
	}

	public void setTrainingDataSetGUID(String trainingDataSetGUID) {
		this.trainingDataSetGUID = trainingDataSetGUID;
	}
	
	public String getTextToClassify() {
		return textToClassify;
	}

	public void setTextToClassify(String textToClassify) {
		this.textToClassify = textToClassify;
	}

	@Override
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public URI execute(UriInfo uriInfo) {
		// Name and GUID are passed on unchanged, even when either is null.
		classesToReturn = cognitiveService.suggestCategories(trainingDataSetName, trainingDataSetGUID, textToClassify);
		// No resource URI is produced, and buildResponse never reads the uri argument.
		return null;
	}
	
	@Override
	public Response buildResponse(URI uri, HttpHeaders headers) {
		// The anonymous GenericEntity subclass keeps the List<ClassifiedClass> element type at
		// runtime, so JAX-RS can choose a writer for the list; the content type is fixed to JSON.
		return Response.ok().entity(new GenericEntity<List<ClassifiedClass>>(classesToReturn) {}).header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON).build();
	}

	
}
