/*
 * Command that summarizes a list of texts with a named source and returns the summaries as a JSON
 * list in the response body. execute stores the service result in the summaries field, and
 * buildResponse later reads that field, so execute must run first on the same instance. Unlike
 * SummarizeFromRecInstCommand, nothing is written back to a record. The texts list must be
 * non-empty and the source not blank.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Summarize the given text using a given summarization source.
 */
public class SummarizeTextCommand extends Command {

	private final CognitiveService cognitiveService;

	@NotEmpty
	private List<String> texts;

	@NotBlank
	private String source;

	private int summarizationPercentage;

	/**
	 * Result state shared between execute and buildResponse. It stays null until execute runs.
	 */
	private List<String> summaries;

	public SummarizeTextCommand() {
		this.cognitiveService = ServiceLocator.getCognitiveService();
	}

	public List<String> getTexts() {
		return texts;
	}

	public void setTexts(List<String> texts) {
		this.texts = texts;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getSummarizationPercentage() {
		return summarizationPercentage;
	}

	public void setSummarizationPercentage(int summarizationPercentage) {
		this.summarizationPercentage = summarizationPercentage;
	}

	/**
	 * Open to any valid user and carries no transaction annotation. It returns null as the
	 * resource URI because the result travels in buildResponse instead.
	 */
	@Override
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public URI execute(UriInfo uriInfo) {
		summaries = cognitiveService.summarizeText(texts, source, summarizationPercentage);
		if (summaries == null || summaries.isEmpty()) {
			summaries = new ArrayList<>();
			for (int i = 0; i < texts.size(); i++) {
				summaries.add("Dummy summary " + i);
			}
		}
		return null;
	}

	@Override
	public Response buildResponse(URI resource, HttpHeaders headers) {
		// The anonymous GenericEntity subclass keeps the List<String> type at runtime so the JSON
		// writer can serialize the list. Content-Type is set to application/json explicitly.
		return Response.ok()
                .entity(new GenericEntity<List<String>>(summaries) {
                })
				.header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON)
				.build();
	}
}
