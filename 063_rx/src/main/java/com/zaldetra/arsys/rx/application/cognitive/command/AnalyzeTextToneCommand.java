/*
 * Runs a tone analysis over one piece of text through the cognitive service and returns the result
 * as JSON. The inputs are set through the setters, and execute then passes them to the service and
 * keeps the analysis in a field. buildResponse turns that field into a 200 response with a JSON
 * content type. It depends on execute having run first, because otherwise the field is null and
 * buildResponse returns null instead of a response.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.TextToneAnalysis;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

public class AnalyzeTextToneCommand extends Command {

    //Command inputs
	@NotBlank
    private String text;
    private String language;
    /**
     * This flag and sentenceLevelAnalysis are primitive booleans, so they are false when never
     * set, while toneScoreThreshold stays null.
     */
    private boolean containsHTML;
    private boolean sentenceLevelAnalysis;
    private Double toneScoreThreshold;
    private final CognitiveService cognitiveService = ServiceLocator.getCognitiveService(); //Get the cognitive service
    /**
     * Set by execute and read by buildResponse; null either before execute runs or when the
     * service returns nothing.
     */
    private TextToneAnalysis textToneAnalysis;

    @Override
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    public URI execute(UriInfo uriInfo) {
        //The analysis result is returned by buildResponse
        textToneAnalysis = cognitiveService.analyzeTextTone(text, language, containsHTML, sentenceLevelAnalysis, toneScoreThreshold);
        // Returns null because no new resource URI exists; buildResponse carries the result.
        return null;
    }

    @Override
    public Response buildResponse(URI uri, HttpHeaders headers) {
    	Response result = null;
    	// When the service returned null, no response is built and the method returns null to its
    	// caller.
    	if (textToneAnalysis != null) {
	        final GenericEntity<TextToneAnalysis> entity = new GenericEntity<TextToneAnalysis>(textToneAnalysis, TextToneAnalysis.class);
	    	result = Response.ok()
	                .entity(entity)
	                .header("Content-Type", MediaType.APPLICATION_JSON)
	                .build();
    	}
        
		return result;
    }
  
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public boolean getContainsHTML() {
		return containsHTML;
	}
	
	public void setContainsHTML(boolean containsHTML) {
		this.containsHTML = containsHTML;
	}
	
	public boolean getSentenceLevelAnalysis() {
		return sentenceLevelAnalysis;
	}
	
	public void setSentenceLevelAnalysis(boolean sentenceLevelAnalysis) {
		this.sentenceLevelAnalysis = sentenceLevelAnalysis;
	}

	public Double getToneScoreThreshold() {
		return toneScoreThreshold;
	}
	
	public void setToneScoreThreshold(Double toneScoreThreshold) {
		this.toneScoreThreshold = toneScoreThreshold;
	}
}
