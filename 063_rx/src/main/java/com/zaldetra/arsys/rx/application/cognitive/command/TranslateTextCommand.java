/*
 * Sends a list of texts to the cognitive service for translation and returns the results as a JSON
 * response. `execute` stores the service's results in a field and returns no URI. `buildResponse`
 * then reads that field, so it must run after `execute`. The `includeTranslationDetails` flag
 * chooses between returning the full result objects and returning only the translated strings.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

public class TranslateTextCommand extends Command {
	@Getter @Setter private String sourceLanguage;
	@NotBlank @Getter @Setter private String targetLanguage;
	@NotEmpty @Getter @Setter private List<String> texts;
	@Getter @Setter private boolean includeTranslationDetails;
	
	/**
	 * Filled by `execute` and read by `buildResponse`; it stays null until `execute` has run.
	 */
	private List<TranslationResult> translationResults;
	
	@Override
	@AccessControlledMethod(authorization=AuthorizationLevel.ValidUser)
	public URI execute(final UriInfo uriInfo) {
		// `targetLanguage` and `texts` carry validation constraints, but `sourceLanguage` has none
		// and is passed on as it is.
		this.translationResults = ServiceLocator.getCognitiveService().translate(texts, sourceLanguage, targetLanguage);
		// Null signals that no resource was created, so there is no location to report.
		return null;
	}

	@Override
	public Response buildResponse(final URI createdResourceUri, final HttpHeaders headers) {
		Object responseEntity = null;
		if (includeTranslationDetails) {
			// The anonymous subclass keeps the generic list type available at runtime, so JAX-RS
			// can choose a serializer for it.
			responseEntity = new GenericEntity<List<TranslationResult>>(this.translationResults){};
		} else {
			// Flattens every translation of every result in order: two results with one and two
			// translations give three strings.
			final List<String> translatedText = this.translationResults.stream().flatMap(tr -> tr.getTranslations().stream())
					.map(t -> t.getTranslatedText())
					.collect(Collectors.toList());
			
			responseEntity = new GenericEntity<List<String>>(translatedText){};
		}
		
		return Response.ok()
			.entity(responseEntity)
			.header(HttpHeaders.CONTENT_TYPE, APPLICATION_JSON)
			.build();
	}
}
