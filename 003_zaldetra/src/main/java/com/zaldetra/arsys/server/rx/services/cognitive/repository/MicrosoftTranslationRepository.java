/*
 * Translates lists of text through a Microsoft translation REST endpoint (API version 3.0) and
 * caches the bearer tokens that endpoint needs. The public translate and ping methods each get a
 * credential, from the cognitive service configuration or from JSON given to ping, and pass it to
 * the private translate. The private translate builds the request URL, obtains a token through
 * getServiceAccessToken and posts the texts. Tokens live in a cache service looked up lazily from
 * the OSGi bundle context; the cache is created on first use, and again when a lookup reports it
 * missing. Non-success HTTP replies become RxFrameworkException with a message taken from
 * getErrorMessage.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.cache.CacheConfiguration;
import com.zaldetra.arsys.rx.services.cache.CacheService;
import com.zaldetra.arsys.rx.services.cognitive.domain.ChatbotTranslationContext;
import com.zaldetra.arsys.rx.services.cognitive.domain.TranslationResult;
import com.zaldetra.arsys.server.domain.configuration.data.CognitiveServiceConfiguration;
import com.zaldetra.arsys.server.internal.annotation.ConsumptionMeasuredMethod;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.microsoft.MicrosoftServiceCredential;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;

public class MicrosoftTranslationRepository extends AbstractTranslationRepository{
      /**
       * Header that carries the credential's API key on the token request only; the translate
       * request sends a bearer token instead.
       */
      private static final String MICROSOFT_API_SUBSCRIPTION_KEY= "Ocp-Apim-Subscription-Key";
      private static final String MICROSOFT_TRANSLATION_TEXTTYPE_URL_PART = "&textType=%s";
      private static final String MICROSOFT_TRANSLATION_FROM_URL_PART = "&from=%s";
      /**
       * Filled with the service URL, the optional from part, the text type part and one target
       * language; e.g. service URL S, source "de", HTML input and target "fr" give
       * "S/translate?api-version=3.0&from=de&textType=html&to=fr".
       */
      private static final String MICROSOFT_TRANSLATION_V3_URL = "%s/translate?api-version=3.0%s%s&to=%s";
      private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(MicrosoftTranslationRepository.class);
      /**
       * Name of the cache holding MicrosoftServiceAccessToken entries keyed by
       * getAccessTokenCacheKey.
       */
      final static String MICROSOFT_SERVICE_ACCESS_TOKEN_CACHE = "BUNDLE:MICROSOFT_SERVICE_ACCESS_TOKEN_CACHE";
      private static final String DOMAIN = "com.zaldetra.dsm.innovationsuite.cognitive.microsoft";

      /**
       * Used by initCache to create the token cache when the cache service does not have it yet.
       */
      private CacheConfiguration cacheConfiguration = new CacheConfiguration(MICROSOFT_SERVICE_ACCESS_TOKEN_CACHE, 10, null);
      protected Client client;
      /**
       * Builds the JAX-RS client used for both token and translate requests, with a 30 second
       * connect and 50 second read timeout (values in milliseconds); the Jackson feature lets list
       * and map bodies be written and read as JSON.
       */
      private Client getClientWithTimeout() {
            ClientConfig configuration = new ClientConfig();
            configuration.property(ClientProperties.CONNECT_TIMEOUT, 30000);
            configuration.property(ClientProperties.READ_TIMEOUT, 50000);
            Client timeoutClient =   ClientBuilder.newClient(configuration).register(MultiPartFeature.class).register(JacksonFeature.class);
      		 return timeoutClient;
      }

      /**
       * One client per repository instance, created eagerly and reused for every request.
       */
      public MicrosoftTranslationRepository() {
    	  client = getClientWithTimeout();
        }


        /**
         * Stays null until getCacheService first runs; go through that getter rather than reading
         * the field directly.
         */
        CacheService cacheService;

        // Common tags used to detect html input
        String[] HTML_TAGS = {"<html>", "<HTML>", "<body>", "<BODY>", "<h1>", "<H1>", "<h2>", "<H2>", "<h3>", "<H3>",
                "<table>", "<TABLE>", "<div>", "<DIV>", "<ul>", "<UL>", "<ol>", "<OL>", "<p>", "<P>", "<span>", "</span>",
                "<SPAN>", "</a>", "</A>"};

        /**
         * The credential is read from configuration on every call, so a changed configuration
         * applies to the next translation.
         */
        @Override
        @ConsumptionMeasuredMethod(domain = DOMAIN, operation = "Translate")
        public LinkedList<TranslationResult> translate(List<String> text, String sourceLang, String[] targetLang) {
              return translate(text, sourceLang, targetLang, getMicrosoftServiceCredentialConfigValue());
        }

        /**
         * Validates input, builds the URL, fetches a token, posts one {"Text": t} object per input
         * in order, and maps the JSON array reply to TranslationResult objects. Only targetLang[0]
         * goes into the URL, so each call translates into one language.
         */
        private LinkedList<TranslationResult> translate(List<String>  texts, String sourceLang, String[] targetLang, MicrosoftServiceCredential microsoftServiceCredential){
              validateEmpty(texts, sourceLang, targetLang);

              // Validation results replace the arguments; a null sourceLang skips validation and
              // stays null.
              targetLang = validateLanguage(targetLang);
              // Source language is optional
              sourceLang = sourceLang != null ? validateLanguage(sourceLang)[0] : sourceLang;

              // Only whether a value is stored under "TRANSLATE-OBJECT" for this thread matters
              // below; its contents are not read.
              ChatbotTranslationContext chatbotTranslationContext = (ChatbotTranslationContext) ThreadLocalContext
                      .getContext("TRANSLATE-OBJECT");

              String sourceURLParam = "";
              // A from part is added only when that context exists and sourceLang is non-empty;
              // otherwise the URL carries no source language even if one was given.
              if (chatbotTranslationContext != null) {
                  if (sourceLang != null && StringUtils.isNotEmpty(sourceLang)) {
                      sourceURLParam = String.format(MICROSOFT_TRANSLATION_FROM_URL_PART, sourceLang);
                  }
              }

              // Currently there is no mechanism to determine if input is html/plain.
              // Just checking for most common tags with <> sample.
              String textTypeURLParam = String.format(MICROSOFT_TRANSLATION_TEXTTYPE_URL_PART, "plain");
              // The match is case-sensitive over the listed spellings, so "<Div>" would not count
              // as HTML; one matching text switches the whole batch to textType=html.
              if (texts.stream().anyMatch(t -> StringUtils.containsAny(t, HTML_TAGS))) {
                  // htmlEncode runs before the body is built below, so the request carries
                  // whatever it leaves in texts.
                  textTypeURLParam = String.format(MICROSOFT_TRANSLATION_TEXTTYPE_URL_PART, "html");

                  // for now let use default html encoder.
                  htmlEncode(texts);
              }
              WebTarget target = client.target(String.format(MICROSOFT_TRANSLATION_V3_URL, microsoftServiceCredential.getServiceURL(),sourceURLParam,textTypeURLParam,targetLang[0]));

              // May return a cached token, or first make a separate call to the credential's auth
              // URL.
              MicrosoftServiceAccessToken accessToken = getServiceAccessToken(microsoftServiceCredential);

              Invocation.Builder builder = target.request(MediaType.APPLICATION_JSON)
                      .header("Authorization", "Bearer " + accessToken.getAccessToken()).header("Content-Type", MediaType.APPLICATION_JSON);
              // Body shape is [{"Text":"a"},{"Text":"b"}]; results come back in this order.
              List<Map<String, String>> body = new ArrayList<>();
              texts.forEach(t -> {
                  Map<String, String> textToTranslate = new HashMap<>();
                  textToTranslate.put("Text", t);
                  body.add(textToTranslate);
              });

              Response response;

              // Transport failures such as timeouts or an unreachable host are wrapped as 12169
              // together with the target URI.
              try {
                  response = builder.post(Entity.entity(body, MediaType.APPLICATION_JSON_TYPE), Response.class);
              } catch (Exception e) {
                  throw new RxFrameworkException(12169, target.getUri(), e);
              }

              // Only 2xx replies are parsed; any other status is reported through getErrorMessage.
              if (response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL) {
                  ArrayList<TranslationResult> responseEntity;
                  // A 2xx reply that does not deserialize as a list of TranslationResult also ends
                  // as 12169, without the URI.
                  try {
                      // Normal Response
                      responseEntity = response.readEntity(new GenericType<ArrayList<TranslationResult>>() {
                      });
                  } catch (Exception e) {
                      throw new RxFrameworkException(12169, e);
                  }

                  if (responseEntity != null && responseEntity.size()>=0 && responseEntity.get(0).getTranslations().size()>=0) {
                      // Results are copied into a LinkedList in reply order and passed to
                      // htmlDecode; the cast needs htmlDecode to return a LinkedList.
                      LinkedList<TranslationResult> translationResults = (LinkedList<TranslationResult>)htmlDecode(
                              responseEntity.stream().collect(Collectors.<TranslationResult, LinkedList<TranslationResult>>toCollection(LinkedList::new)));
                      // Runs on the decoded list, just before it is returned.
                      stripSkipTranslationTags(translationResults);
                      return translationResults;
                  } else {
                      throw new RxFrameworkException(12172, "Input text:" + texts.toArray());
                  }
              } else {
                  // The message is the service's error.message, or "HTTP Response code N" when
                  // that is absent.
                  throw new RxFrameworkException(12169, getErrorMessage(response));
              }
          }

          /**
           * Tests connectivity by translating "hi" from en to fr; success returns nothing, and any
           * failure surfaces as the exception thrown while parsing the credential or translating.
           */
          @Override
          public void ping(String microsoftServiceCredentialJson) {

              MicrosoftServiceCredential microsoftServiceCredential = null;
              // Null or blank JSON falls back to the stored configuration, so ping can test either
              // a candidate credential or the saved one.
              if (StringUtils.isNotBlank(microsoftServiceCredentialJson)) {
            	  microsoftServiceCredential = createMicrosoftCredential(microsoftServiceCredentialJson);
              } else {
                  microsoftServiceCredential = getMicrosoftServiceCredentialConfigValue();
              }
        	  // Calls the private overload directly, not the annotated public translate.
        	  translate(Arrays.asList("hi"), "en", new String[]{"fr"}, microsoftServiceCredential);
          }

          /**
           * Reads the credential JSON from CognitiveServiceConfiguration through arConfigurator
           * and parses it; an ARException while reading becomes RxFrameworkException.
           */
          private MicrosoftServiceCredential getMicrosoftServiceCredentialConfigValue() {
              String microsoftServiceCredentialJson = null;

              try {
                  CognitiveServiceConfiguration cognitiveServiceConfiguration = arConfigurator.getConfiguration(CognitiveServiceConfiguration.class);
                  microsoftServiceCredentialJson = cognitiveServiceConfiguration.getMicrosoftServiceCredentialConfigurations();
                  return createMicrosoftCredential(microsoftServiceCredentialJson);
              } catch (ARException e) {
                  throw new RxFrameworkException(e);
              }
          }

          /**
           * Maps the JSON onto MicrosoftServiceCredential with Jackson; null or empty input throws
           * 6559, and JSON that fails to parse throws 12085 with the input attached.
           */
          private MicrosoftServiceCredential createMicrosoftCredential(String microsoftServiceCredentialJson) {

              if(microsoftServiceCredentialJson != null && !microsoftServiceCredentialJson.isEmpty()) {
                  ObjectMapper mapper = new ObjectMapper();
                  try {
                      MicrosoftServiceCredential microsoftServiceCredential = mapper.readValue(microsoftServiceCredentialJson, MicrosoftServiceCredential.class);
                      return microsoftServiceCredential;
                  } catch (IOException e) {
                      throw new RxFrameworkException(12085, e, microsoftServiceCredentialJson);
                  }
              }else {
                  //microsoft service credential is mandatory
                  throw  new RxFrameworkException(6559, "Invalid microsoft service credential");
              }
          }

          /**
           * Returns an unexpired cached token for this credential, or requests a new one and
           * caches it. A cache lookup failing with message 9919 is treated as a missing cache: the
           * cache is recreated and the flow continues as a miss. Any other cache error propagates.
           */
          protected MicrosoftServiceAccessToken getServiceAccessToken(MicrosoftServiceCredential credential) {

              LOGGER.info("Getting service access token for microsoft translation");

              // Check if accessToken available in Cache.
              MicrosoftServiceAccessToken token = null;
              // Check accessToken in cache.
              try {
                  token = (MicrosoftServiceAccessToken) this.getCacheService()
                          .get(MICROSOFT_SERVICE_ACCESS_TOKEN_CACHE, getAccessTokenCacheKey(credential));
              } catch (RxFrameworkException e) {
                  if (9919 != e.getRequestMessages().first().getMessageNumber())
                      throw e;
                  LOGGER.info("Cache {} not found , initializing it again.", MICROSOFT_SERVICE_ACCESS_TOKEN_CACHE);
                  //initCache if its not present
                  initCache();
              }

              // An expired entry is deleted, then control falls through to fetch a replacement.
              if (token != null) {
                  if (!token.isExpired()) {
                      LOGGER.info("Microsoft Service Token retrived from cache.");
                      return token;
                  } else {
                      // If token is expired, remove it from cache
                      this.getCacheService().delete(MICROSOFT_SERVICE_ACCESS_TOKEN_CACHE, getAccessTokenCacheKey(credential));
                  }
              }
              // Fetch it if its not avaiable in cache.
              WebTarget target = client.target(credential.getAuthURL());
              Response response;
              try {
                  // The token endpoint gets an empty JSON body plus the API key header, and the
                  // response body text is used as the token unchanged.
                  response = target.request().header(MICROSOFT_API_SUBSCRIPTION_KEY, credential.getApiKey()).post(Entity.json(""), Response.class);
              } catch (Exception e) {
                  LOGGER.error("Error while geting Microsoft service Access Token using endpoint :" + credential.getAuthURL(), e);
                  throw new RxFrameworkException(12169, credential.getAuthURL(), e);
              }
              if (response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL) {
                  // Normal Response
                  String accessToken = response.readEntity(String.class);
                  // Stored under the same key used for the lookup, so later calls with this
                  // credential find it.
                  token = new MicrosoftServiceAccessToken(getAccessTokenCacheKey(credential), accessToken);
                  // Placed the access token in cache.
                  this.getCacheService().create(MICROSOFT_SERVICE_ACCESS_TOKEN_CACHE, token);
                  LOGGER.info("Created Microsoft Access Token and add to cache.");
                  return token;
              } else {
                  // A non-2xx token reply becomes 12169 with the parsed error message.
                  throw new RxFrameworkException(12169, getErrorMessage(response));
              }

          }

          /**
           * Joins API key, auth URL and service URL with underscores, e.g. "k_A_S" for key k, auth
           * URL A and service URL S; credentials that differ in any of the three get separate
           * tokens.
           */
          private String getAccessTokenCacheKey(MicrosoftServiceCredential credential){
              return credential.getApiKey()+"_"+credential.getAuthURL()+"_"+credential.getServiceURL() ;
          }

          /**
           * Parses a body such as {"error":{"message":"..."}} and returns that message. If the
           * JSON does not parse (logged) or has no message, status 401 yields "HTTP Response code
           * 401". A 2xx response returns null without reading the body.
           */
          private String getErrorMessage(Response response) {
              String errormsg = null;
              if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                  ObjectMapper mapper = new ObjectMapper();
                  // Error Response
                  String responseJson = response.readEntity(String.class);
                  try {
                      Map<String, Object> responseMap = mapper.readValue(responseJson, new TypeReference<Map<String, Object>>() {});
                      Map<?,?> errorMap = MapUtils.getMap(responseMap, "error", new HashMap());
                      errormsg = MapUtils.getString(errorMap, "message");
                  } catch (IOException e) {
                      LOGGER.error("Error parsing Response Error JSON :" + responseJson, e);
                  }
                  if( errormsg == null)
                	  errormsg = "HTTP Response code "+ String.valueOf(response.getStatus());
              }
              return errormsg;
          }


          /**
           * Fetches the cache service once. The field is set before initCache because initCache
           * calls back into this getter, which would otherwise recurse without end.
           */
          private CacheService getCacheService() {
              if (this.cacheService == null) {
                  this.cacheService = getCacheServiceFromBundle();
                  initCache();
              }
              return this.cacheService;
          }

          /**
           * Finds CacheService in the OSGi service registry through this class's bundle; a
           * subclass may override it.
           */
          protected CacheService getCacheServiceFromBundle() {
              BundleContext bundleContext = FrameworkUtil.getBundle(MicrosoftTranslationRepository.class).getBundleContext();
              ServiceReference<CacheService> serviceReference = bundleContext.getServiceReference(CacheService.class);
              return bundleContext.getService(serviceReference);
          }

          /**
           * Creates the token cache only if the cache service does not already have it, so
           * repeated calls create it at most once.
           */
          protected void initCache() {
              LOGGER.info("Init microsoft translation accesss token Cache.");
              List<CacheConfiguration> cacheConfigList = Arrays.asList(cacheConfiguration);

              if (!cacheConfigList.isEmpty()) {
                  for (CacheConfiguration cacheConfiguration : cacheConfigList) {
                      // Changes the shared configuration object, setting the same replication type
                      // on each call.
                      cacheConfiguration.setReplicationType(CacheConfiguration.ReplicationType.REPLICATION);

                      if (!this.getCacheService().cacheExists(cacheConfiguration.getCacheName())) {
                          LOGGER.info("Create cache for Config: " + cacheConfiguration);
                          this.getCacheService().createCache(cacheConfiguration);
                      }
                  }
              }
          }
        }
