/*
 * Runs a tone analysis over a list of utterances through the cognitive service and returns the
 * result as JSON. The caller fills the inputs through the setters and then calls execute, which
 * stores the analysis in a field. The caller then calls buildResponse, which reads that field, so
 * execute must run before buildResponse.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtteranceData;
import com.zaldetra.arsys.rx.services.cognitive.domain.UtterancesToneAnalysis;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;
import java.util.List;

import javax.validation.Valid;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotEmpty;

public class AnalyzeCustomerEngagementToneCommand extends Command {

    //Command inputs
    @NotEmpty
    @Valid
    private List<UtteranceData> utterances;
    private String language;
    /**
     * This is a boxed Double, so it stays null when the caller sets nothing; it and language go to
     * the service as given.
     */
    private Double toneScoreThreshold;
    private final CognitiveService cognitiveService = ServiceLocator.getCognitiveService(); //Get the cognitive service
    /**
     * Holds the result of execute until buildResponse reads it, and stays null until execute has
     * run.
     */
    private UtterancesToneAnalysis utterancesToneAnalysis;

    @Override
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public URI execute(UriInfo uriInfo) {
        //The analysis result is returned by buildResponse
        utterancesToneAnalysis = cognitiveService.analyzeCustomerEngagementTone(utterances, language, toneScoreThreshold);
        // No resource is created, so no URI is returned; the result travels through the field
        // instead.
        return null;
    }

    @Override
    public Response buildResponse(URI uri, HttpHeaders headers) {
        // GenericEntity keeps the declared type UtterancesToneAnalysis with the value so the JSON
        // writer knows what to serialize.
        final GenericEntity<UtterancesToneAnalysis> entity = new GenericEntity<UtterancesToneAnalysis>(utterancesToneAnalysis, UtterancesToneAnalysis.class);
        return Response.ok()
                .entity(entity)
                .header("Content-Type", MediaType.APPLICATION_JSON)
                .build();
    }
  
	public List<UtteranceData> getUtterances() {
		return utterances;
	}
	
	public void setUtterances(List<UtteranceData> utterances) {
		this.utterances = utterances;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public Double getToneScoreThreshold() {
		return toneScoreThreshold;
	}
	
	public void setToneScoreThreshold(Double toneScoreThreshold) {
		this.toneScoreThreshold = toneScoreThreshold;
	}
}
