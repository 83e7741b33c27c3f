/*
 * Calls the Google Cloud Translation v2 REST endpoint for a tenant. Credentials come from a
 * service-account JSON, either held in CognitiveServiceConfiguration or passed to ping, and are
 * parsed into a scoped GoogleCredential that authorizes a JSON POST. translate validates its
 * inputs, builds the q/target/source body, posts it, and maps each translatedText in the reply to
 * a TranslationResult. Failures surface as RxFrameworkException codes: 442 for missing
 * configuration, 12085 for unreadable credentials, 12174 when no credential results, 12172 for a
 * reply without data, and 12169 for API or transport errors.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cognitive.domain.DetectedLanguage;
import com.zaldetra.arsys.rx.services.cognitive.domain.Translation;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.internal.annotation.ConsumptionMeasuredMethod;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class GoogleTranslationRepository extends AbstractTranslationRepository {

    protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AbstractTranslationRepository.class);

    private final static String GOOGLEAPIS_CLOUD_TRANSLATION_SCOPE = "https://www.googleapis.com/auth/cloud-translation";
    private final static String GOOGLEAPIS_TRANSLATION_V2_URL = "https://translation.googleapis.com/language/translate/v2";
    /**
     * Single-scope list that createScoped applies to every credential built here.
     */
    private final static List<String> scopes = Collections.singletonList(GOOGLEAPIS_CLOUD_TRANSLATION_SCOPE);

    private static final String DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive.google";

    @Override
    @ConsumptionMeasuredMethod(domain = DOMAIN, operation = "Translate")
    public LinkedList<TranslationResult> translate(List<String> texts, String sourceLang, String[] targetLang) {
        // Builds a fresh credential from tenant configuration on every call; ping reuses the
        // private overload with a credential of its own.
        return translate(texts, sourceLang, targetLang, getGoogleCredentialUsingTenantConfigurationValue());
    }

    private LinkedList<TranslationResult> translate(List<String> texts, String sourceLang, String[] targetLang, GoogleCredential googleCredential) {

        // Stays empty unless a credential is present and the call succeeds.
        LinkedList<TranslationResult> translationResults = new LinkedList<>();

        try {
            // Resolving the project id first makes a missing project id fail with 442 before any
            // request is built; with a null credential the id is looked up from tenant
            // configuration.
            String translateUrl = String.format(GOOGLEAPIS_TRANSLATION_V2_URL, getGcpProjectIdConfigValue(googleCredential));
            // With a null credential nothing is sent and the empty list is logged and returned.
            if(googleCredential != null) {
                validateEmpty(texts, sourceLang, targetLang);

                // Only the first target language is used, and its normalized code is written back
                // into the caller's array.
                targetLang[0] = validateLanguage(targetLang[0])[0];
                // A null source stays null and is then left out of the request body.
                sourceLang = sourceLang == null ? sourceLang : validateLanguage(sourceLang)[0];

                // Texts are encoded before sending, matching the htmlDecode applied to the results
                // below.
                htmlEncode(texts);

                HashMap<String, Object> translationBody = new HashMap<>();
                // q carries all texts as one array, so a single request translates the whole
                // batch.
                translationBody.put("q", texts.toArray());
                translationBody.put("target", targetLang[0]);

                // An empty source is omitted just like a null one.
                if(sourceLang != null && StringUtils.isNotEmpty(sourceLang)) {
                    translationBody.put("source", sourceLang);
                }

                JsonNode jsonNode = getNodePost(translateUrl, googleCredential, translationBody);

                // A reply without a data node is treated as a failed translation (12172).
                if (jsonNode == null || jsonNode.findValue("data") == null) {
                    throw new RxFrameworkException(12172, new StringBuilder("Translate Input text:").append(texts.toArray()).toString());
                }

                // findValues searches the whole tree; only the first detected language is kept,
                // and the same DetectedLanguage object is shared by every result.
                List<JsonNode> detectedSourceLanguage = jsonNode.findValues("detectedSourceLanguage");

                DetectedLanguage detectedLanguage = new DetectedLanguage();
                if (detectedSourceLanguage != null && detectedSourceLanguage.size() > 0 && detectedSourceLanguage.get(0) != null) {
                    detectedLanguage.setLanguage(detectedSourceLanguage.get(0).asText());
                }

                List<JsonNode> translatedText = jsonNode.findValues("translatedText");

                // Produces one TranslationResult per translatedText node, in reply order, each
                // holding a single Translation tagged with the target; for example, texts [a, b]
                // into fr give two results with one fr translation each.
                translationResults = translatedText.stream().map(textNode -> {
                    List<Translation> translationList = new LinkedList<>();
                    translationList.add(new Translation(textNode.asText(), targetLang[0]));
                    return new TranslationResult(detectedLanguage, translationList);
                }).collect(Collectors.toCollection(LinkedList::new));

                htmlDecode(translationResults);
                stripSkipTranslationTags(translationResults);
            }
        } catch (RxFrameworkException er) {
            throw er;
        }
        catch (HttpResponseException e) {
            // Raised by execute for an error status; the helper always throws, so control never
            // reaches the log below.
            throwHttpErrorMessage(e);
        } catch (Exception e) {
            throw new RxFrameworkException(12169, e, new Object[0]);
        }
        LOGGER.info("Translate input: {} into output: {} where sourceLang: {} and targetLang {}", texts.toArray(), translationResults, sourceLang, targetLang[0]);
        return translationResults;
    }

    /**
     * Verifies the google cloud credentials by translating a sample text.
     * @param gcpServiceCredentialsJson
     */
    @Override
    public void ping(String gcpServiceCredentialsJson){

        GoogleCredential gcpServiceCredential = null;

        // A blank argument falls back to the tenant's configured credentials.
        if(StringUtils.isNotBlank(gcpServiceCredentialsJson)) {
            gcpServiceCredential = createGoogleCredential(gcpServiceCredentialsJson);
        } else {
            gcpServiceCredential = getGoogleCredentialUsingTenantConfigurationValue();
        }

        // A one-word en-to-fr translation exercises credential parsing, project id lookup and the
        // API call; a failure inside translate surfaces as an RxFrameworkException.
        translate(Arrays.asList("hi"), "en", new String[]{"fr"}, gcpServiceCredential);
    }

    /**
     * This function creates the GoogleCredential instance using the service credentials that are set under configuration.
     * @return
     */
    protected GoogleCredential getGoogleCredentialUsingTenantConfigurationValue() {
        String gcpServiceCredentials = getGcpServiceCredentialsConfigValue();
        return createGoogleCredential(gcpServiceCredentials);
    }

    private GoogleCredential createGoogleCredential(String gcpServiceCredentials) {

        GoogleCredential googleCredential = createGoogleCredentialUsingServiceAccountCredentials(gcpServiceCredentials);

        if (googleCredential != null) {
            // Limits the credential to the Cloud Translation scope before it signs any request.
            googleCredential = googleCredential.createScoped(scopes);
        } else {
            throw new RxFrameworkException(12174, "Google cloud account service credentials are not set.");
        }
        return googleCredential;
    }

    /**
     * This function is used to get the service credentials as String that is set under configuration.
     * @return
     */
    protected String getGcpServiceCredentialsConfigValue() {
        String gcpServiceCredentials = null;
        try {
            // A configuration read failure is rewrapped so callers only see RxFrameworkException.
            CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
            gcpServiceCredentials = cognitiveServiceConfiguration.getGcpTranslationServiceCredential();
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }

        // Only null or empty is rejected; whitespace-only text passes on to parsing.
        if (gcpServiceCredentials == null || gcpServiceCredentials.isEmpty()) {
            throw new RxFrameworkException(442, "Google cloud account service credentials are not set or empty as tenant configuration parameter.");
        }

        return gcpServiceCredentials;
    }

    /**
     * This function creates the GoogleCredential instance using gcp service credentials json string.
     * @param gcpServiceCredentials
     * @return
     */
    protected GoogleCredential createGoogleCredentialUsingServiceAccountCredentials(String gcpServiceCredentials) {
        // Gson parsing runs outside the try, so malformed JSON raises Gson's own exception rather
        // than 12085.
        JsonObject gcpServiceCredentialsJson = new JsonParser().parse(gcpServiceCredentials).getAsJsonObject();

        GoogleCredential googleCredential;

        try {
            // The parsed object is re-serialized to bytes for GoogleCredential.fromStream; any
            // failure there becomes 12085 carrying the cause's message.
            googleCredential = GoogleCredential.fromStream(new ByteArrayInputStream(gcpServiceCredentialsJson.toString().getBytes()));
        } catch (Exception e) {
            throw new RxFrameworkException(12085, e.getMessage(), e);
        }
        return googleCredential;
    }

    /**
     * This function is used to get the project id.
     * @param googleCredential
     * @return
     */
    protected String getGcpProjectIdConfigValue(GoogleCredential googleCredential) {
        try {
            String gcpProjectId = null;

            // A null credential triggers a fresh load from tenant configuration just to read the
            // project id.
            if(googleCredential == null) {
                gcpProjectId = getGoogleCredentialUsingTenantConfigurationValue().getServiceAccountProjectId();
            } else {
                gcpProjectId = googleCredential.getServiceAccountProjectId();
            }

            if(gcpProjectId == null || gcpProjectId.isEmpty()) {
                throw new RxFrameworkException(442, "Google cloud project ID is not set or it is empty as tenant configuration parameter.");
            }

            return gcpProjectId;
        } catch (Exception e) {
            // This catch also receives the 442 thrown above, so every failure here reaches callers
            // as the "not found" 442 wrapping the cause.
            throw new RxFrameworkException(442, "Google cloud project ID is not found.", e.getMessage(), e);
        }
    }

    /**
     * HTTP Post method to get JsonNode
     *
     * @param googleAPIUrl
     * @param requestBodyMap
     * @return
     * @throws IOException
     * @throws GeneralSecurityException
     * @throws URISyntaxException
     */
    protected JsonNode getNodePost(String googleAPIUrl, GoogleCredential googleCredential,
                                   Map<String, Object> requestBodyMap) throws IOException, GeneralSecurityException, URISyntaxException {

        // A new trusted transport is built per call; the credential, as request initializer, adds
        // authorization, and the map is serialized as the JSON body through Jackson.
        HttpResponse response = GoogleNetHttpTransport.newTrustedTransport()
            .createRequestFactory(googleCredential)
            .buildPostRequest(new GenericUrl(new URI(googleAPIUrl)),
            new JsonHttpContent(new JacksonFactory(), requestBodyMap)).execute();

        return getJsonNodeFromResponse(response);

    }

    /**
     * Get JsonNode using Object Mapper and Http Response
     *
     * @param response
     * @return
     */
    protected JsonNode getJsonNodeFromResponse(HttpResponse response) {
        try {

            // Only status 200 is parsed; any other status that execute returns falls through to
            // the generic 12169 below.
            if (response.getStatusCode() == 200) {
                return new ObjectMapper().readTree(response.parseAsString());
            }
        } catch (Exception e) {
            // A parse failure is logged with the status and wrapped, keeping the cause's message.
            LOGGER.error("Translation API response code {} and message {}", response.getStatusCode(), response.getStatusMessage());
            throw new RxFrameworkException(12169, "Google Translation API call failed", e.getMessage(), e);
        }

        throw new RxFrameworkException(12169, "Google Translation API call failed");
    }

    private void throwHttpErrorMessage(HttpResponseException exception) {
        ObjectMapper mapper = new ObjectMapper();
        String errormsg;
        try {
            // Reads the error body as a JSON map and takes error.message; a missing error key
            // yields an empty map and so a null message.
            Map<String, Object> responseMap = mapper.readValue(exception.getContent(), new TypeReference<Map<String, Object>>() {
            });
            Map<?, ?> errorMap = MapUtils.getMap(responseMap, "error", new HashMap<>());
            errormsg = MapUtils.getString(errorMap, "message");
        }catch(IOException e2){
            // A body that is not JSON falls back to the HTTP status code and message.
            errormsg = MessageFormat.format("HTTP Response code {0} Response message {1}", exception.getStatusCode(), exception.getStatusMessage());
        }
        // Always throws, keeping the original HTTP exception as the cause.
        throw new RxFrameworkException(12169, errormsg, exception);

    }
}
