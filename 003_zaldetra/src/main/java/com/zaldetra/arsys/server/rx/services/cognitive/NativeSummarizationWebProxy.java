/*
 * Calls a remote summarization service over HTTP using one shared JAX-RS client. A GET to /ping
 * checks that the endpoint answers with a 2xx status, and a POST to /summarize sends the texts
 * Base64-encoded inside a JSON request and reads the summaries back from a JSON response. The
 * constructor builds the client once, and both calls reuse it until close() is called. Each call
 * builds its own Basic Authorization header from the user name and password it is given. Transport
 * and unexpected failures become RxFrameworkException with a numeric code, and non-success
 * responses are logged and then thrown as RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.services.cognitive;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.slf4j.Logger;

/**
 * Web proxy for the Summarization service
 */
public class NativeSummarizationWebProxy {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(NativeSummarizationWebProxy.class);

    private static final String PING_API_PATH = "/ping";
    private static final String SUMMARIZE_API_PATH = "/summarize";
    /**
     * 30 * 1000 gives 30000 ms. Only the connect timeout is set here; no read timeout property is
     * configured.
     */
    private static final int CONNECTION_TIME_OUT_MILLS = 30 * 1000;

    /**
     * Built once per proxy instance and used by every request; after close() the JAX-RS client
     * rejects further requests.
     */
    private Client client;
    
    public NativeSummarizationWebProxy() {
        this.client = buildWebClient();
    }
    
    Client getClient() {
        return this.client;
    }
    
    private Client buildWebClient() {
        // MultiPartFeature and JacksonFeature are registered so that request and response entities
        // can be serialized as JSON.
        return ClientBuilder.newClient()
                    .register(MultiPartFeature.class)
                    .register(JacksonFeature.class)
                    .property("jersey.config.client.connectTimeout", CONNECTION_TIME_OUT_MILLS);
    }
    
    public void close() {
        getClient().close();
    }

    private WebTarget buildWebTarget(String target) {
        return getClient().target(target);
    }
    
    /**
     * Builds "user:password" and Base64-encodes it. For example, "bob" and "pw" become "bob:pw"
     * and then "Basic Ym9iOnB3". A null user name or password is written as the text "null".
     */
    private String getBase64EncodedAuthString(String userName, String password) {

        String authDetails = new StringBuilder(String.valueOf(userName)).append(":").append(password).toString();
        return new StringBuilder("Basic ").append(getBase64EncodedString(authDetails)).toString();
    }
    
    private String getBase64EncodedString(String stringToEncode) {
        // getBytes() uses the JVM default charset, so the encoded bytes for non-ASCII text depend
        // on that setting.
        return Base64.getEncoder().encodeToString(stringToEncode.getBytes());
    }

    /**
     * An RxFrameworkException is returned unchanged. Any other exception is logged, with the full
     * stack trace at debug level or only its message at error level. ProcessingException, which
     * the JAX-RS client raises for failures such as connection errors, maps to 12167, and anything
     * else maps to 12165. appendedMsg ("ping" or "summarize") becomes the exception argument.
     */
    private RxFrameworkException convertException(Exception e, String appendedMsg) {
        
        if (e instanceof RxFrameworkException) {
            return (RxFrameworkException) e;
        }
        
        String message = e.getMessage();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Internal error in call to Summarization service. ", e);
        } else {
            LOGGER.error(new StringBuilder("Internal error in call to Summarization service. ").append(message).toString());
        }
        
        int errorCode;
        if (e instanceof ProcessingException) {
            
            errorCode = 12167;
        } else {

            errorCode = 12165;
        }
        
        return new RxFrameworkException(errorCode, new Object[] {appendedMsg});

    }
    
    /**
     * Ping the summarization service
     * @param summarizationEndpoint
     * @param summarizationUsername
     * @param summarizationPassword
     */
    public void pingSummarizationService(String summarizationEndpoint, String summarizationUsername, String summarizationPassword) {

        Response response = null;
        try {
            response = buildWebTarget(summarizationEndpoint)
                            .path(PING_API_PATH)
                            .request()
                            .header(HttpHeaders.AUTHORIZATION, getBase64EncodedAuthString(summarizationUsername, summarizationPassword))
                            .get();
        } catch (Exception e) {

            // Request building and connection failures are converted here; status codes are
            // checked below the try block.
            throw convertException(e, "ping");
        }
        
        // Any 2xx status counts as success, so both 200 and 204 pass; any other status fails with
        // code 12167.
        if (response.getStatusInfo().getFamily() != Status.Family.SUCCESSFUL) {
            
            LOGGER.error(new StringBuilder("Ping to Summarization service failed. ")
                            .append("Response code = ").append(response.getStatus())
                            .append(" Response = ").append(response.toString()).toString());
            
            throw new RxFrameworkException(12167, new Object[]{"ping"});

        }
    }
    
    /**
     * Call summarize API to get the summaries
     * @param summarizationEndpoint
     * @param summarizationUsername
     * @param summarizationPassword
     * @param texts
     * @param source
     * @param summarizationPercentage
     * @return
     */
    public List<String> summarizeText(String summarizationEndpoint,
                                      String summarizationUsername,
                                      String summarizationPassword,
                                      List<String> texts,
                                      String source,
                                      int summarizationPercentage) {

        Response response = null;
        List<String> summaries = null;
        
        // This runs outside the try block, so a null texts list throws NullPointerException
        // directly instead of being converted.
        List<String> encodedTexts = getBase64EncodedTexts(texts);
        
        SummarizeTextRequest summarizeTextRequest = new SummarizeTextRequest();
        summarizeTextRequest.setTexts(encodedTexts);
        summarizeTextRequest.setSource(source);
        summarizeTextRequest.setSummarizationPercentage(summarizationPercentage);

        try {
            response = buildWebTarget(summarizationEndpoint)
                            .path(SUMMARIZE_API_PATH)
                            .request()
                            .header(HttpHeaders.AUTHORIZATION, getBase64EncodedAuthString(summarizationUsername, summarizationPassword))
                            .post(Entity.entity(summarizeTextRequest, MediaType.APPLICATION_JSON));

            // Only exactly 200 is accepted here; other 2xx codes such as 201 or 204 are treated as
            // failures.
            if (response.getStatus() != Status.OK.getStatusCode()) {

                LOGGER.error(new StringBuilder("Summarize Text call to Summarizattion service failed. ")
                                .append("Response code = ").append(response.getStatus())
                                .append(" Response = ").append(response.toString()).toString());

                String errormsg = getSummarizationErrorMsg(response);
                throw new RxFrameworkException(12164, new Object[]{errormsg});
            }

            SummarizeTextResponse summarizeTextResponse = response.readEntity(SummarizeTextResponse.class);
            summaries = summarizeTextResponse.getSummaries();

        } catch (RxFrameworkException rfe) {
            throw rfe;
        } catch (Exception e) {
            throw convertException (e, "summarize");
        }

        return summaries;
    }

    /**
     * Keeps the size and order of the input list, and null entries stay null so positions still
     * match the source texts.
     */
    private List<String> getBase64EncodedTexts(List<String> texts) {
        
        List<String> encodedTexts = new ArrayList<>();
        for (String text : texts) {
            String encodedText = text;
            if (text != null) {
                encodedText = getBase64EncodedString(text);
            }
            encodedTexts.add(encodedText);
        }
        
        return encodedTexts;
    }

    /**
     * The error body is parsed only for 400 and 401 responses, and a body that cannot be read is
     * ignored. Other statuses fall back to the status text; for example, 503 gives "HTTP Response
     * code 503".
     */
    private String getSummarizationErrorMsg(Response response) {

        String errormsg = null;

        if (response.getStatus() == Status.BAD_REQUEST.getStatusCode() || response.getStatus() == Status.UNAUTHORIZED.getStatusCode()) {

            try {
                SummarizationError summarizationError = response.readEntity(SummarizationError.class);
                errormsg = summarizationError.getErrormsg();
            } catch (Exception e) {
                // ignore, fall back to the HTTP response code message below
            }
        }

        if (errormsg == null) {
            errormsg = new StringBuilder("HTTP Response code ").append(String.valueOf(response.getStatus())).toString();
        }

        return errormsg;

    }

}
