/*
 * Registers and runs one chat application against a UCWA REST server through a JAX-RS client, and
 * keeps every discovered link and the OAuth token in the shared UCWAChatApplicationInfo. register
 * finds the user link, gets a token with the bot's password grant, follows the user resource to
 * the applications link and creates the application. start then makes the application available
 * and online and launches two workers: a thread that polls the events link, accepts messaging
 * invitations and passes incoming messages to the event listener, and a timer task that refreshes
 * the token near expiry and reports activity every minute. The Lock serializes start, stop and the
 * activity report; stop disposes both workers before start creates new ones.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotChannelConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplication;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplicationEventListener;
import com.zaldetra.arsys.server.rx.services.chat.skype.ucwa.UCWAChatApplicationService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation.Builder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;
import org.slf4j.Logger;

public class                                UCWAChatApplicationImpl 		implements	UCWAChatApplication {
    /**
     * These two values serve both as the messageType passed between processEvents, the listener
     * and sendMessage, and as the supportedMessageFormats entries posted by
     * makeChatApplicationAvailable.
     */
    private static final String        TEXT_PLAIN                       = "Plain";
    private static final String        TEXT_HTML                        = "Html";

    @Override
    public UCWAChatApplicationInfo getUcwaChatApplicationInfo() {
        return ucwaChatApplicationInfo;
    }

    @Override
    public void setUcwaChatApplicationInfo(
            UCWAChatApplicationInfo ucwaChatApplicationInfo) {
        this.ucwaChatApplicationInfo = ucwaChatApplicationInfo;
    }

	private  static final long 			serialVersionUID = 2350856196412964642L;
	private static final Logger 		LOGGER = PlatformLogFactory.getCommonLogger(UCWAChatApplicationImpl.class);
	private static final List<String> 	ERROR_MESSAGE_FIELDS = Arrays.asList("error", "message", "errorMessage", "description", "code", "errorCode");
	private UCWAChatApplicationInfo 	ucwaChatApplicationInfo;
	/**
	 * Both workers are created by start and nulled by stop; they are transient, so a deserialized
	 * instance has no workers until start runs.
	 */
	protected transient UCWAChatApplicationEventsPollThread 	ucwaChatApplicationEventsPollThread;
	protected transient TimerTask		keepAliveTimerTask;
	/**
	 * A null client means getClient builds a new one from the current CommonConfiguration on the
	 * next request; register clears it on purpose for that reason.
	 */
	private transient Client 			client = null;
	private transient UCWAChatApplicationEventListener	ucwaChatApplicationEventListener;
	private transient UCWAChatApplicationService	 	ucwaChatApplicationService;
	protected transient Thread pollThread;
	private transient Configurator 		configurator;
	/**
	 * Guards start, stop and reportActivity. It is reentrant, so start can call stop while already
	 * holding it.
	 */
	private Lock 						lock = new ReentrantLock();
	
	
	/**
	 * The configuration is read at construction so the HTTP client exists before any call; an
	 * ARException here is rethrown unchecked as RxFrameworkException, and construction fails.
	 */
	public UCWAChatApplicationImpl (UCWAChatApplicationInfo ucwaChatApplicationInfo, UCWAChatApplicationEventListener ucwaChatApplicationEventListener,
			UCWAChatApplicationService ucwaChatApplicationService, Configurator configurator) {
		this.ucwaChatApplicationInfo = ucwaChatApplicationInfo;
		this.ucwaChatApplicationEventListener = ucwaChatApplicationEventListener;
		this.ucwaChatApplicationService = ucwaChatApplicationService;
		this.configurator = configurator;
		CommonConfiguration trustInsecureConnectionConfigValue = null;
		try {
			trustInsecureConnectionConfigValue = configurator.getConfiguration(CommonConfiguration.class);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		createClient(trustInsecureConnectionConfigValue);
		
	}
	
	private void createClient(CommonConfiguration trustInsecureConnectionConfigValue) {
		client = null;
		// A null configuration, or one that does not trust insecure connections, takes the default
		// builder. Otherwise the client uses SSLUtil's context and a host name verifier that
		// returns true for every host.
		if(trustInsecureConnectionConfigValue != null && trustInsecureConnectionConfigValue.isInsecureConnectionTrusted() ){
			SSLContext sslContext;
			try {
				sslContext = new SSLUtil().getSSLContext();
				client = ClientBuilder.newBuilder().register(MultiPartFeature.class).register(JacksonFeature.class)
				.sslContext(sslContext).hostnameVerifier((s1, s2) -> true)
				.build().register(JacksonFeature.class);
			} catch (NoSuchAlgorithmException | KeyManagementException e) {
				// Errors setting up the SSL context become IllegalStateException, so both the
				// constructor and getClient fail with it.
				throw new IllegalStateException(e);
			}			
		}else {
			client = ClientBuilder.newBuilder().register(MultiPartFeature.class)
					.register(JacksonFeature.class)
					.build();
		
		}
	}

	@Override
	public boolean 			register () throws ARException {
		LOGGER.debug("Register UCWA application : " + ucwaChatApplicationInfo.toString());
		try {
			// Clearing the client makes getClient rebuild it, so discovery and every later request
			// use the current insecure-connection setting.
			client = null;
			// Discovery runs only while no user link is stored; reRegister clears the link so that
			// it runs again.
			if (ucwaChatApplicationInfo.getUserLink() == null) {
				ucwaChatApplicationInfo.setUserLink(getUserUrl());
			}
		}catch(Exception e){
			LOGGER.error("Error in register process for discovery url : chatbotConfig {} , error : {}", ucwaChatApplicationInfo.getApplicationId(), e.getMessage());
			// Discovery failures become ARException 6541, or 6564 when the cause is an SSL
			// handshake failure, reported against the discovery URL.
			throwARException(e, 6541, ucwaChatApplicationInfo.getDiscoverUrl());			
		}
		// Does nothing when a token is already stored. Otherwise getOAuthToken stores the new
		// token in the info object, which getUserLinkResponseBody then sends as a bearer header.
		authenticateUserLink();
		JsonNode jsonNode = getUserLinkResponseBody (ucwaChatApplicationInfo.getUserLink());
		ucwaChatApplicationInfo.setApplicationsLink(getNodeValueFromPath(jsonNode,  "Error getting application link", "_links", "applications", "href"));
		String userLink =  getNodeValueFromPath(jsonNode, "Error getting user link", "_links", "self", "href");
		// A self href that differs from the link just used means the user is served by another
		// pool. The token is cleared so that authenticateUserLink fetches a new one against the
		// new link. The applications link read above is the one createApplication uses.
		boolean userHostedOnAnotherPool = !StringUtils.equals(userLink, ucwaChatApplicationInfo.getUserLink());
		if (userHostedOnAnotherPool ) {
			LOGGER.info ("Authenticating using new user link as User is hosted on another skype pool " + userLink);
			ucwaChatApplicationInfo.setUserLink(userLink);
			ucwaChatApplicationInfo.setAccessToken(null);
			LOGGER.info ("Authenticating to user link on user skype pool completed " +  userLink);
			authenticateUserLink();
		}
		LOGGER.info("get Applications Link" + ucwaChatApplicationInfo.getApplicationsLink());
		createApplication();
		// The flag is set only after createApplication returns. Its RuntimeExceptions (a non-2xx
		// status, or a required link missing) propagate to the caller with the flag unchanged.
		ucwaChatApplicationInfo.setBotRegistered(true);
		return true;
	}

	private void throwARException(Exception e, int errorCode, String url)
			throws ARException {
		// This method always throws: 6564 for a wrapped SSLHandshakeException, otherwise the code
		// the caller passes. For example, register passes 6541 and authenticateUserLink passes
		// 6542.
		if(e.getCause() instanceof SSLHandshakeException) {
			throw new ARException(2, 6564, url);
		}else{
			throw new ARException(2, errorCode, url);
		}
	}

	private void authenticateUserLink() throws ARException {
		try{
			// Resolves the token endpoint from the user link's WWW-Authenticate header, then posts
			// the password grant there.
			if(ucwaChatApplicationInfo.getAccessToken() ==null) {
				LOGGER.info("get User Link" + ucwaChatApplicationInfo.getUserLink());
				String oauthUrl = getOAuthTokenUrl(ucwaChatApplicationInfo.getUserLink());
				LOGGER.info("getAuth Url" + oauthUrl);
				
				String oauthToken = getOAuthToken(oauthUrl);
				LOGGER.info("oauthToken" + oauthToken == null ? oauthToken : "oauthToken Found");
			}
		}catch(Exception e){
			LOGGER.error("Error in register process auth : chatbotConfig {} , error : {}", ucwaChatApplicationInfo.getApplicationId(), e.getMessage());
			// Any failure while resolving the endpoint or getting the token is reported as 6542
			// against the user link.
			throwARException(e, 6542, ucwaChatApplicationInfo.getUserLink());					
		}
	}

	@Override
	public boolean unregister() {
		// Deletes the application resource at its stored relative link; only 204 counts as
		// success, and any other status is logged and returned as false.
		Response response = getWebTarget(ucwaChatApplicationInfo.getUcwaApiServer() + ucwaChatApplicationInfo.getApplicationLink()).delete();
		if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode()) { 
			LOGGER.error("Unable to unregister ucwa application : Application Id : " + ucwaChatApplicationInfo.getApplicationId());
			return false;
		}
		return true;
	}

	@Override
	public CallContext getContext() {
		// Gives the ARSERVER internal admin context; refreshOAuthToken installs it on the current
		// thread while it updates the cache.
		return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
	}

	@Override
	public void refreshOAuthToken() throws Exception {
		LOGGER.info("refreshOAuthToken" + ucwaChatApplicationInfo.getUserLink());
		// Unlike authenticateUserLink, this always gets a new token, even when one is stored.
		// getOAuthToken also updates expiresOn, which the keep-alive task checks.
		String oauthUrl = getOAuthTokenUrl(ucwaChatApplicationInfo.getUserLink());
		LOGGER.info("refreshOAuthToken" + oauthUrl);
		 getOAuthToken(oauthUrl);
		 		try {
	            // The timer thread carries no call context, so the admin context is installed for
	            // the cache update. The finally block clears it so it does not stay on the pooled
	            // timer thread.
	            CallContext tenantCallContext = getContext();
	            ThreadLocalStorage.initialize(tenantCallContext);
	            ContextUtils.setCallContext(tenantCallContext);
				ChatbotChannelConfiguration chatbotChannelConfiguration = ucwaChatApplicationService.getChatbotChannelConfiguration(ucwaChatApplicationInfo.getChatbotId());
				// Puts this instance back into the service cache along with the chatbot's channel
				// configuration, so the cache holds the instance with the refreshed token.
				ucwaChatApplicationService.setInCache(chatbotChannelConfiguration, this);
	        } catch(Exception e) {
	        	LOGGER.error("refreshOAuthToken Set EBO Failed");
	            throw new Exception (e);
	        } finally {
	            ThreadLocalStorage.cleanUp();
	            ContextUtils.resetCallContext();
	        }
		
	}
	
	@Override
	public boolean 			reRegister() throws ARException {
		// Clearing these fields makes register rediscover the user, get a new token and create a
		// new application. The makeMeAvailable link is set again only if createApplication finds
		// it.
		ucwaChatApplicationInfo.setMakeMeAvailable(null);
		ucwaChatApplicationInfo.setUserLink(null);
		ucwaChatApplicationInfo.setAccessToken(null);
		ucwaChatApplicationInfo.setBotRegistered(false);
		// Deletes the old application through its stored link before register replaces that link;
		// a failed delete is not treated as an error.
		if(this.unregister()) {
			LOGGER.info("ReRegister: UnRegister successful");
		}
		// register either returns true or throws, so any registration failure reaches the caller
		// as an exception, and start is skipped.
		if( this.register()) {
			this.start();
			return true;
		} else {
			LOGGER.info("ReRegister: Registration Failed. Contact your administrator");
		}
		return false;
	}
	
	@Override
	public boolean isAlive(){
		// Liveness is not checked; always reports not alive
		return false;
	}
	
	@Override
	public void 			setEventListener (UCWAChatApplicationEventListener ucwaEventListener) {
		this.ucwaChatApplicationEventListener = ucwaEventListener;
	}
	
	/**
	 * @return the ucwaChatApplicationService
	 */
	public UCWAChatApplicationService getUcwaChatApplicationService() {
		return ucwaChatApplicationService;
	}

	/**
	 * @param ucwaChatApplicationService the ucwaChatApplicationService to set
	 */
	public void setUcwaChatApplicationService(
			UCWAChatApplicationService ucwaChatApplicationService) {
		this.ucwaChatApplicationService = ucwaChatApplicationService;
	}

	@Override
	public boolean isRegistered () {
		// Reflects the flag that register sets and that reRegister and a failed activity report
		// clear.
		return ucwaChatApplicationInfo.isBotRegistered();
	}
	
	@Override
	public boolean isAvailable(){
		// getPresenseLink may first fetch the application resource to fill in the links.
		// getNodeValueFromPath throws unless the status is 200/201 and availability is non-blank.
		Response response = getWebTarget(ucwaChatApplicationInfo.getUcwaApiServer() + getPresenseLink()).get();
		String availability = getNodeValueFromPath(response, "bot availability", "availability");
		// Only the exact value "Online" counts as available; any other state returns false.
		return "Online".equals (availability);
	}

	@Override
	public String getChatApplicationJson() {
		// Returns the raw application resource as JSON text; null only when no info object is set.
		if (ucwaChatApplicationInfo != null) {
			Response response = getWebTarget(ucwaChatApplicationInfo.getUcwaApiServer() + ucwaChatApplicationInfo.getApplicationLink()).get();
			JsonNode responseNode = getResponseBody(response, "application link");
			return responseNode.toString();
		}
		return null;
	}
	
	public String getPresenseLink() {
		// The links are fetched again when either one is missing, so this call also fills the
		// reportMyActivity link that the keep-alive task posts to. Both are required, and a
		// missing one throws RuntimeException.
		if (ucwaChatApplicationInfo.getPresenseLink() == null || ucwaChatApplicationInfo.getReportMyActivityLink() == null) {
			Response response = getWebTarget(ucwaChatApplicationInfo.getUcwaApiServer() + ucwaChatApplicationInfo.getApplicationLink()).get();
			JsonNode responseNode = getResponseBody(response, "application link");
			ucwaChatApplicationInfo.setPresenseLink(getNodeValueFromPath(responseNode, "Presense Link","_embedded", "me", "_links", "presence", "href"));
			ucwaChatApplicationInfo.setReportMyActivityLink(getNodeValueFromPath(responseNode,"reportMyActivity link", "_embedded", "me", "_links", "reportMyActivity", "href"));
		}
		return ucwaChatApplicationInfo.getPresenseLink();
	}
	
	@Override
	public boolean setApplicationOnline () {
		ObjectNode jsonNode = JsonNodeFactory.instance.objectNode();
		jsonNode.set("availability", TextNode.valueOf("Online"));
		Response response = getWebTarget(ucwaChatApplicationInfo.getUcwaApiServer() + getPresenseLink()).post (Entity.entity (jsonNode, MediaType.APPLICATION_JSON));
		// Only 204 counts as accepted. After that, the state is confirmed by reading presence back
		// through isAvailable.
		if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode()) { //204
			return false;
		}
		return isAvailable();
	}
	
	@Override
	public void sendMessage (final String messagingLink, String message, String messageType) {
		String messageLink = messagingLink;
		// Links ending in "/messages" are relative (processEvents builds them from the messaging
		// href), so the API server is prefixed. Any other value is used as given and must already
		// be absolute.
		if (messagingLink.endsWith("/messages")) {
			messageLink = ucwaChatApplicationInfo.getUcwaApiServer() + messagingLink;
			LOGGER.info ("messagelink is not present. Send to default link : " + messageLink);
		}
		// A message that is only whitespace and line breaks is dropped silently: "\r\n  " reduces
		// to "" and nothing is posted.
		if (StringUtils.isNotEmpty(message.replaceAll("(\\r|\\n|\\s)+", ""))) {
			// HTML is tried first. If the server does not answer 201, the same message is sent
			// again as plain text, and only a second failure throws the RxFrameworkException built
			// from the response body.
			if (TEXT_HTML.equals(messageType)) {
				Response response = getWebTarget(messageLink).post(Entity.entity(cleanHtml(message), MediaType.TEXT_HTML));
				if (response.getStatus() != Response.Status.CREATED.getStatusCode()) { //201
					response = getWebTarget(messageLink).post(Entity.entity(cleanHtmlToPlain(message), MediaType.TEXT_PLAIN));
					if (response.getStatus() != Response.Status.CREATED.getStatusCode()) { //201
						RuntimeException exception = buildExceptionFromResponse(response);
						LOGGER.error("could not send html and plain message" + response, exception);
						throw exception;
					}
				}
			} else {
				// Any messageType other than Html, including null, is sent as plain text.
				Response response = getWebTarget(messageLink).post(Entity.entity(cleanHtmlToPlain(message), MediaType.TEXT_PLAIN));
				if (response.getStatus() != Response.Status.CREATED.getStatusCode()) { //201
					RuntimeException exception = buildExceptionFromResponse(response);
					LOGGER.error("could not send plain message" + response, exception);
					throw exception;
				}
			}
		}
	}

	/**
	 * Cleaning html content
	 */

	protected String cleanHtml(String message) {
		// Trims leading and trailing whitespace, then turns each inner newline into <br> so line
		// breaks survive as HTML. For example, " a\nb " becomes "a<br>b". Jsoup's html() returns
		// the whole parsed document, including the html, head and body wrappers.
		message = message.replaceAll("^(\\n|\\s)+|(\\n|\\s)+$", "");
		message = message.replaceAll("\\n", "<br>");
		return Jsoup.parse(message).html();
	}

	protected String cleanHtmlToPlain(String message) {
		Document document = Jsoup.parse(message);
		// Pretty printing is off, so serialization adds no indentation or line breaks of its own.
		document.outputSettings(new Document.OutputSettings()
				.prettyPrint(false));
		( document.select("br")).append("\\n");
		( document.select("li")).append("\\n");
		// A two-character backslash-n marker was added after each br and li above. Each link's
		// href is then added as text after the link, so an anchor "x" with href "u" reads "x u".
		Elements elms = document.select("a[href]");
		for (Element e : elms) {
			e.after(" " + e.attr("href"));
		}
		// The markers become real newlines after serialization. Jsoup.clean with Whitelist.none
		// then removes every tag, leaving the text and those newlines.
		String output = document.html().replaceAll("\\\\n", "\n");
		return Jsoup.clean(output, "", Whitelist.none(),
				new Document.OutputSettings().prettyPrint(false));
	}

	protected class 					UCWAChatApplicationEventsPollThread	implements		Runnable {
		/**
		 * Set by stop from another thread. The loop checks it before each poll, and processEvents
		 * checks it again after each GET returns.
		 */
		private boolean 			dispose = false;
		
		@Override
		public void             run() {
			while(!(dispose)) {
				try {
					// Polls about once a second. An interrupt from stop during the sleep ends the
					// thread at once, without the dispose log line.
					processEvents();
					Thread.sleep (1000);
				} catch (InterruptedException e) {
					return;
				}
			}
			LOGGER.info("Disposing events thread : " + Thread.currentThread().getName());	
		}
	
		
		public void processEvents() {
			try {
				LOGGER.info("processEvents : " + ucwaChatApplicationInfo.getEventsLink());
				// Fetches the current events link. The next link taken from this response replaces
				// it, so each poll continues where the previous one ended.
				Response response = getWebTarget(ucwaChatApplicationInfo.getUcwaApiServer() + ucwaChatApplicationInfo.getEventsLink()).get();
				// The response is discarded if the worker was disposed during the GET, or if the
				// service no longer manages this chatbot, so a stopped application handles no more
				// events.
				if(dispose  || !ucwaChatApplicationService.isManagingChatApplications(ucwaChatApplicationInfo.getChatbotId())) {
					LOGGER.info("Event thread getting disposed : Thread name {}, dispose : {}, applicationId : {} ",  Thread.currentThread().getName(), dispose, ucwaChatApplicationInfo.getApplicationId());
					return;
				}
				// A non-200 answer is only logged; the next poll retries the same link.
				if (response.getStatus() == Response.Status.OK.getStatusCode()) { //200
					JsonNode responseNode = getResponseBody(response, "Error Reading Response");
					LOGGER.info("processEventsResponse : " + responseNode);
					try {
						// Tries next, then resume, then resync. If all three are missing, the last
						// lookup throws, the whole poll is logged by the outer catch, and the
						// events link stays unchanged.
						ucwaChatApplicationInfo.setEventsLink(getNodeValueFromPath(responseNode, "next events link", "_links", "next", "href"));
					} catch (Exception e) {
						try {
							ucwaChatApplicationInfo.setEventsLink(getNodeValueFromPath(responseNode, "resume events link", "_links", "resume", "href"));
						} catch (Exception e1) {
							ucwaChatApplicationInfo.setEventsLink(getNodeValueFromPath(responseNode, "sync events link", "_links", "resync", "href"));
						}
					}
					LOGGER.info("Next events link : " + ucwaChatApplicationInfo.getEventsLink());
					// findValues collects every "message" field at any depth of the response, so
					// one poll can deliver several messages.
					List<JsonNode> messageModes = responseNode.findValues("message");
					for(JsonNode jsonNode : messageModes) {
						LOGGER.info("Message Node found : " + jsonNode);
						// A null message argument makes the lookup optional, so missing fields
						// give null instead of an exception.
						String selfLink = getNodeValueFromPath(jsonNode, null, "_links", "self", "href");
						String message = getNodeValueFromPath(jsonNode, null, "_links", "plainMessage", "href");
						String messageType = TEXT_PLAIN;
						String htmlMessage = getNodeValueFromPath(jsonNode, null, "_links", "htmlMessage", "href");
						// The plain-text link wins when both are present; HTML is used only when
						// plain is absent.
						if (message == null &&  htmlMessage != null) {
							message = htmlMessage;
							messageType = TEXT_HTML;
						}
						LOGGER.info("Self Link : " + selfLink);
						LOGGER.debug("Message Text : " + message);
						if (selfLink != null && message != null) {
							String messageSender = getNodeValueFromPath(jsonNode, null, "_links", "participant", "title");
							// The href carries the text after a comma: the part after the first
							// comma is URL-decoded, then reduced to text by Jsoup. For example,
							// "p,Hello%20there" yields "Hello there", and "p,a,b" yields only "a".
							// A value with no comma throws, and the outer catch ends the whole
							// poll.
							message = message.split(",")[1];
							message = URLDecoder.decode(message, "utf-8");
							message = Jsoup.parse(message).text();
							// Each dispatched message gets a new operation id in
							// ThreadLocalContext before the listener runs.
							ThreadLocalContext.setOperationId(CommonUuid32Generator.generate32ByteGuiD("OP"));
							// With no listener set, the message is posted back to its
							// conversation. The "/messages" suffix makes sendMessage prefix the
							// API server.
							if (ucwaChatApplicationEventListener != null) {
								ucwaChatApplicationEventListener.onEventMessage(
										ucwaChatApplicationInfo.getChatbotId(),
										messageSender,
										message,
										messageType, 
										getConversationId (selfLink),
										ucwaChatApplicationInfo.getUcwaApiServer()  + selfLink);
							} else {
								String messagingLink = getNodeValueFromPath(jsonNode, null, "_links", "messaging", "href");
								sendMessage(messagingLink + "/messages", message, messageType);
							}
						}
					}
					List<JsonNode> messageInvitiations = responseNode.findValues("messagingInvitation");
					for(JsonNode jsonNode : messageInvitiations) {
						// Missing nodes are skipped. Each invitation with an accept link is
						// accepted at once.
						if (jsonNode != null && !jsonNode.isMissingNode()) {
							LOGGER.info("Messsage invitation node found : " + jsonNode);
							String messageAcceptLink = getNodeValueFromPath(jsonNode, null, "_links", "accept", "href");
							if (messageAcceptLink != null) {
								acceptInvitation(messageAcceptLink);
							}
						} else {
							LOGGER.info("message invitiation not found");
						}
					}
				} else {
					LOGGER.info("process Events response not ok");
				}

			} catch(Exception e) {
				LOGGER.info("Error in processEvents",  e);
			}
		}

		private String getConversationId(String selfLink) {
			String conversationId = selfLink;
			// Cuts the link just before the slash that follows "/messages". For example,
			// "/c/1/messages/5" gives "/c/1/messages"; a link without "/messages/" is returned
			// unchanged.
			int endIndex = selfLink.indexOf("/messages/");
			if (endIndex != -1) {
				conversationId = conversationId.substring(0, endIndex + "/messages/".length()-1);
			}
			LOGGER.info( "Conversation id : " + conversationId);
			return conversationId;
		}

		private void acceptInvitation(final String messageAcceptedLink) {
			LOGGER.info("Accept invitation : " + messageAcceptedLink);
			// Accepts by posting an empty text body. Any status other than 204 is logged, and the
			// loop goes on to the next invitation.
			Response response = getWebTarget(ucwaChatApplicationInfo.getUcwaApiServer()  + messageAcceptedLink).post(Entity.text(""));
			if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode()) { 
				LOGGER.error("Could not accept invitation : " + response);
				buildExceptionFromResponse(response);
			}
		}
		
		public boolean 			isDispose() {
			return dispose;
		}

		public void 			setDispose(boolean dispose) {
			this.dispose = dispose;
		}
	}
	
	protected class 			UCWAChatApplicationKeepAliveTask		extends			TimerTask {
		private boolean 			dispose = false;
		
		@Override
		public void 			run() {
			LOGGER.info("Keep Alive timer task started at:"+ new Date()); 
			try {
				// Refreshes when an expiry is known (greater than 0) and less than one minute
				// remains. For example, expiresOn = now + 50 s gives now - 10 s < now, so the
				// token is refreshed. A failed refresh is only logged, and the report still runs
				// with the current token.
				if (ucwaChatApplicationInfo.getExpiresOn() > 0 && ucwaChatApplicationInfo.getExpiresOn() - (1 * 60 * 1000) < new Date().getTime()) {
					try {
						refreshOAuthToken();
					} catch (Exception e) {
						LOGGER.error("refreshOAuthToken Failed");
					}
				}
				reportActivity();
			}catch(Exception e) {
				LOGGER.error("Error to report activity : " , e);
			}
			LOGGER.info("Keep Alive timer task finished at:"+ new Date()); 
		}
		
		public void reportActivity() throws ARException {
			// Shares the lock with start and stop. stop sets dispose under this lock, so once stop
			// returns, no later report is sent.
			lock.lock();
			try {
				LOGGER.info("reportMyActivityLink link : " + ucwaChatApplicationInfo.getReportMyActivityLink());
				if (dispose) {
					return; // No reporting when disposing
				}
				Response response = null;
				try {
					// Any exception from the post is treated as a null response, so it takes the
					// same failure path as a non-204 status.
					response = getWebTarget(ucwaChatApplicationInfo.getUcwaApiServer() + ucwaChatApplicationInfo.getReportMyActivityLink()).post(Entity.entity("{}", MediaType.APPLICATION_JSON));
				} catch (Exception e) {
					response = null;
					LOGGER.error("Error in report activity : " + ucwaChatApplicationInfo.getApplicationId(), e);
				}
				if (response == null || response.getStatus() != Response.Status.NO_CONTENT.getStatusCode()) { //204
					LOGGER.error("Could not reportMyActivityLink " + response);
					// Only the first failure while registered starts a re-registration. Clearing
					// the flag first makes later ticks skip it until register sets the flag again.
					if (ucwaChatApplicationInfo.isBotRegistered()) {
						try {
							ucwaChatApplicationInfo.setBotRegistered(false);
							// The timer thread has no call context, so the admin context is
							// installed for the service call and cleared in the finally block.
							CallContext tenantCallContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
				            ThreadLocalStorage.initialize(tenantCallContext);
				            ContextUtils.setCallContext(tenantCallContext);
							ucwaChatApplicationService.reRegisterChatApplication(ucwaChatApplicationInfo.getChatbotId());
						} catch (Exception e) {
							LOGGER.error("reRegisterChatApplication Failed");
						}
						finally {
				            ThreadLocalStorage.cleanUp();
				            ContextUtils.resetCallContext();
						}
					}
				}
			} finally {
				lock.unlock();
			}
		}
		
		public boolean 			isDispose() {
			return dispose;
		}

		public void 			setDispose(boolean dispose) {
			this.dispose = dispose;
		}
	}
	
	public String 			getUserUrl(){
		//Get user url for given skype user from UCWA discovery 
		LOGGER.info("Get user url for given Skype user from UCWA discovery : " + ucwaChatApplicationInfo.getBotUsername());
		// Fetches the discovery document without an Authorization header. A non-200/201 status, or
		// a blank _links.user.href, throws, and register reports it as 6541.
		Response response = getClient().target(ucwaChatApplicationInfo.getDiscoverUrl())
				.request().get();
		LOGGER.debug("Response for discovery url : "  + response.getEntity());
		return getNodeValueFromPath(response, "user links","_links","user","href");
	}
	
	private Client getClient() {
		// Builds the client lazily after register has cleared it, reading the configuration again.
		// Failures are rethrown unchecked as RxFrameworkException.
		if (client == null) {
			try {
				CommonConfiguration trustInsecureConnectionConfigValue = configurator.getConfiguration(CommonConfiguration.class);
				createClient(trustInsecureConnectionConfigValue);
			} catch (ARException e) {
				throw new RxFrameworkException(e);
			}
		}
		return client;
	}

	public String 			getOAuthTokenUrl (String oauthTokenUrl) {
		//Get user oauthTokenUrl
		LOGGER.info("Get user oauthTokenUrl : {}", oauthTokenUrl);
		// Requests the user link without a token; the token endpoint is read from the
		// WWW-Authenticate header of that response.
		Response response = getClient().target(oauthTokenUrl)
				.request().get();		
		LOGGER.debug("Response for oauth url : "  + response.getEntity());
		List<Object> list = response.getHeaders().get("WWW-Authenticate");
		String propertyString = (String)response.getHeaders().getFirst("WWW-Authenticate");
		//Get the authentication url from response
		LOGGER.debug("Authenticate properties : "  + propertyString);
		// Rewrites the header into properties format. The key "MsRtcOAuth href" is joined with an
		// underscore so the space does not end the key, quotes are removed, and commas become line
		// breaks. For example, MsRtcOAuth href="U", x="V" gives the lines MsRtcOAuth_href=U and
		// x=V.
		propertyString = propertyString.replaceAll ("MsRtcOAuth href", "MsRtcOAuth_href");
		propertyString = propertyString.replaceAll ("\"","");
		propertyString = propertyString.replaceAll (",", "\n");
		Properties properties = new Properties();
		try {
			properties.load (new StringReader(propertyString));
		} catch (IOException e) {
			LOGGER.error("Error to load oauth properties", e);
		}
		LOGGER.info("oauth url headers : " + list);
		// Returns null when the header has no such entry.
		return properties.getProperty("MsRtcOAuth_href");
	}
	
	protected String 		getNodeValueFromPath (Response response, String appendedMessage, String... paths) {
		// The body is parsed and the response closed before the path lookup; the status must be
		// 200 or 201.
		JsonNode jsonNode = getResponseBody(response, appendedMessage);
		return getNodeValueFromPath(jsonNode, appendedMessage, paths);
	}
	
	private JsonNode 		getResponseBody(Response response, String appendedMessage) {
		try {
			// The error exception is built before the finally block runs, so its readEntity call
			// still sees an open response. The response is closed on every path.
			if (response.getStatus() != Response.Status.OK.getStatusCode() && response.getStatus() != Response.Status.CREATED.getStatusCode()) { //200 or 201
				throw buildExceptionFromResponse(response);
			}
			try {
				return response.readEntity(JsonNode.class);
			} catch (Exception e) {
				// A body that is not valid JSON becomes error 12085, carrying the caller's
				// message.
				throw new RxFrameworkException(12085, appendedMessage, e);
			}
		} finally {
			closeResponse(response);
		}
		
	}

	private String 			getNodeValueFromPath (JsonNode node, String appendedMessage, String... paths) {
		// A non-null appendedMessage makes the value required: a missing or blank value throws
		// "node value blank " plus that message. With null, the value is optional and null is
		// returned.
		node = getJsonNodeFromPath (node, paths);
		return getNodeValue(appendedMessage, node);
	}

	private String 			getNodeValue(String appendedMessage, JsonNode node) {
		String nodeValue = null;
		if (node != null && ! node.isMissingNode()) {
			// asText gives "" for object or array nodes, so a path that stops at a container
			// counts as blank.
			nodeValue = node.asText();
		}
		if (appendedMessage != null && StringUtils.isBlank(nodeValue))
			throw new RuntimeException("node value blank " + appendedMessage);
		return nodeValue;
	}

	/**
	 * Walks the fields with path(), which gives MissingNode instead of null, so later steps are
	 * skipped once a step misses. When a step meets an array, its first element is used:
	 * {"a":[{"b":"x"}]} with paths a, b gives "x". Null is returned only when nothing moved, that
	 * is, when there are no paths or the start node is missing.
	 */
	private JsonNode getJsonNodeFromPath(JsonNode node, String... paths  ) {
		JsonNode currentNode = node;
		for(String path: paths) {
			if (! currentNode.isMissingNode()) {
				if (currentNode.isArray() && currentNode.has(0)) {
					currentNode = currentNode.get(0);
				}
				currentNode = currentNode.path(path);
			}
		}
		return  currentNode == node ? null : currentNode;
	}

	private RuntimeException buildExceptionFromResponse(Response response) {
		// Reads the error body as JSON, so a body that cannot be parsed throws from readEntity
		// instead of producing this exception.
		JsonNode jsonNode = response.readEntity(JsonNode.class);
		return  buildExceptionFromResponse(response, jsonNode);
	}
	
	private String getNodeValue(JsonNode credentialJsonNode, String nodeName) {
		// Returns null when the field is absent.
		String value = null;
		if(credentialJsonNode.has(nodeName))
			value = credentialJsonNode.get(nodeName).asText();
		return value;
	}
	
	protected RuntimeException buildExceptionFromResponse(Response response, JsonNode jsonNode) {
		final List<String> errorNodeNames = ERROR_MESSAGE_FIELDS;
		// Joins the known error fields that are present, in list order, with " : ". For example,
		// {"code":"X","message":"Bad"} gives "Bad : X". When none are present, the whole JSON is
		// used. The exception is returned, and each caller decides whether to throw it.
		String errorMessage = errorNodeNames.stream().filter(j->jsonNode.has(j))
				.map(j->getNodeValue(jsonNode, j)).collect(Collectors.joining(" : "));
		if (StringUtils.isBlank(errorMessage)) {
			errorMessage = jsonNode.toString();
		}
		LOGGER.info("BuildExceptionFromResponse()" + jsonNode);
		return new RxFrameworkException(12085,errorMessage);
	}
	
	private void closeResponse(Response response) {
		// Tolerates null, so the finally blocks can call it unconditionally.
		if(response != null)
			response.close();
	}

	protected JsonNode      getUserLinkResponseBody (String userLink) {
		//Get the user link response body
		 Response response = getClient().target(userLink).request()
				.header("Authorization",  "Bearer " + ucwaChatApplicationInfo.getAccessToken()).get();
		 return getResponseBody(response, "User Link response");
	}
	
	protected String getOAuthToken (String oauthUrl) {
		
		//Generate OAuthToken
		final Form form = new Form();
		// Password grant with the bot's credentials, sent as a URL-encoded form.
		form.param("grant_type", "password");
		form.param("username", ucwaChatApplicationInfo.getBotUsername());
		form.param("password", ucwaChatApplicationInfo.getBotPassword());
		WebTarget target = getClient().target(oauthUrl);

		Response response = target.request(MediaType.APPLICATION_FORM_URLENCODED).post(Entity.form(form), Response.class);
		try {
			// Only 200 is accepted, and any other status throws an exception built from the body.
			if (response.getStatus() != Response.Status.OK.getStatusCode()) { //200
				throw buildExceptionFromResponse(response);
			}
			JsonNode jsonNode = response.readEntity(JsonNode.class);
			JsonNode tokenNode = jsonNode.get("access_token");
			// The token and expiry are updated only when present in the reply. Otherwise the
			// stored values stay, and the previous token is returned.
			if(null!=tokenNode){
				ucwaChatApplicationInfo.setAccessToken(tokenNode.asText());
			}
			JsonNode expiresNode = jsonNode.get("expires_in");
			if(null!=expiresNode && expiresNode.canConvertToLong()){
				long expiresAfter = expiresNode.asLong();
				// expires_in is in seconds and is converted to epoch milliseconds. For example,
				// 3600 at time T gives T + 3,600,000, which the keep-alive task compares against
				// the current time.
				ucwaChatApplicationInfo.setExpiresOn(new Date().getTime()+(expiresAfter*1000));
			}
		}finally {
			closeResponse(response);
		}
		LOGGER.debug("access token received:"+ (ucwaChatApplicationInfo.getAccessToken() != null));
		LOGGER.debug("getOAuthToken() expires on "+new Date(ucwaChatApplicationInfo.getExpiresOn()));
		return ucwaChatApplicationInfo.getAccessToken();
	}
	
	public void             createApplication(){
		// EndpointId is the configured application id and Culture is its locale; the response must
		// be 200 or 201.
		ObjectNode userNameNode = JsonNodeFactory.instance.objectNode();
		userNameNode.set("UserAgent", TextNode.valueOf("BMCChatbotApp"));
		userNameNode.set("EndpointId", TextNode.valueOf(ucwaChatApplicationInfo.getApplicationId()));
		userNameNode.set("Culture", TextNode.valueOf(ucwaChatApplicationInfo.getLocale()));
		LOGGER.info("ApplicationsLink : "  + ucwaChatApplicationInfo.getApplicationsLink());
		Builder webTarget = getWebTarget(ucwaChatApplicationInfo.getApplicationsLink());
		Response response = webTarget.post(Entity.entity(userNameNode, MediaType.APPLICATION_JSON));
		JsonNode responseNode = getResponseBody(response, "Error Reading Response");
		try {
			URI uri = new URI (ucwaChatApplicationInfo.getApplicationsLink());
			ucwaChatApplicationInfo.setUcwaApiServer(ucwaChatApplicationInfo.getApplicationsLink().replace(uri.getPath(),"" ));
		} catch (URISyntaxException e) {
			LOGGER.error("Error getting UCWA server name from applications link", e);
		}
		JsonNode  makeMeAvailableNode = getJsonNodeFromPath(responseNode, "_embedded", "me", "_links", "makeMeAvailable", "href" );
		// Without a makeMeAvailable link, the presence link is required instead, and start skips
		// the makeMeAvailable post because that field stays null.
		if (makeMeAvailableNode == null || makeMeAvailableNode.isMissingNode()) {
			//No make me available node found use presense link to make availability
			ucwaChatApplicationInfo.setPresenseLink(getNodeValueFromPath(responseNode, "presense link", "_embedded", "me", "_links", "presence", "href"));
		} else {
			ucwaChatApplicationInfo.setMakeMeAvailable(makeMeAvailableNode.asText());
		}
		// The self and events links are both required; both are relative to the API server.
		ucwaChatApplicationInfo.setApplicationLink(getNodeValueFromPath(responseNode, "application link","_links","self","href"));
		ucwaChatApplicationInfo.setEventsLink(getNodeValueFromPath(responseNode, "event link","_links", "events", "href"));
	}

	public void             makeChatApplicationAvailable (String makeMeAvailableLink) {
		Builder webTarget = getWebTarget(ucwaChatApplicationInfo.getUcwaApiServer() + makeMeAvailableLink);
		ObjectNode jsonNode = JsonNodeFactory.instance.objectNode();
		ArrayNode arrayNode = JsonNodeFactory.instance.arrayNode();
		arrayNode.add("Messaging");
		jsonNode.set("SupportedModalities",arrayNode);
		// arrayNode now holds the formats array, so the retry below clears and refills that same
		// array.
		arrayNode = JsonNodeFactory.instance.arrayNode();
		arrayNode.add(TEXT_HTML);
		jsonNode.set("supportedMessageFormats",arrayNode);
		Response response = webTarget.post(Entity.entity(jsonNode, MediaType.APPLICATION_JSON));
		// 204 and 409 Conflict are both treated as success. Any other status retries with Plain
		// formats, and a second failure throws.
		if(response.getStatus() != Response.Status.NO_CONTENT.getStatusCode() && response.getStatus() != Response.Status.CONFLICT.getStatusCode()) {
			arrayNode.removeAll();
			arrayNode.add(TEXT_PLAIN);
			jsonNode.set("supportedMessageFormats",arrayNode);
			response = webTarget.post(Entity.entity(jsonNode, MediaType.APPLICATION_JSON));
			if(response.getStatus() != Response.Status.NO_CONTENT.getStatusCode() && response.getStatus() != Response.Status.CONFLICT.getStatusCode()) { //204 or //409
				throw buildExceptionFromResponse(response);
			}
		}
	}

	public Builder getWebTarget(String targetUri) {
		// The current token is read each time a request is built, so a refreshed token applies to
		// the next request.
		return getClient().target(targetUri)
				.request(MediaType.APPLICATION_JSON_TYPE)
				.header("Authorization", "Bearer " + ucwaChatApplicationInfo.getAccessToken());
	}

	@Override
	public void 			start() throws ARException {
		lock.lock();
		try {
			LOGGER.info("Start managing the application");
			// Stopping first ensures that repeated starts never leave two poll threads or two
			// timer tasks running.
			this.stop();
			if (ucwaChatApplicationInfo.getMakeMeAvailable() != null) {
				makeChatApplicationAvailable (ucwaChatApplicationInfo.getMakeMeAvailable());
			}
			// Called for its side effect: it fills the presence and reportMyActivity links before
			// the keep-alive task first posts.
			getPresenseLink ();
			LOGGER.info("UCWA Application Info : " , ucwaChatApplicationInfo.toString());
			LOGGER.info("UCWA Application makeMeAvailable link :" + ucwaChatApplicationInfo.getMakeMeAvailable());
			LOGGER.info("UCWA Application presence link :" + ucwaChatApplicationInfo.getPresenseLink());
			LOGGER.info("Application made available");
			setApplicationOnline ();
			LOGGER.info("Application made online");
			startEventPollThread ();
			startKeepAliveTimer ();
		}catch(Exception e) {
			LOGGER.error("Error in start of chat application :" + ucwaChatApplicationInfo.getApplicationId(), e);
			LOGGER.info("Try to register again");
			// On any failure, the application is registered again, but no workers are started by
			// this path. register's ARException propagates after the lock is released.
			register();
		} finally {
			lock.unlock();
		}
	}
	
	protected void 					startKeepAliveTimer() {
		keepAliveTimerTask = new UCWAChatApplicationKeepAliveTask ();
		// Each start creates a new daemon timer, so it never keeps the JVM alive. The task runs
		// immediately and then every 60 seconds.
		Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(keepAliveTimerTask, 0, 60*1000);
        LOGGER.info("Keep alive thread started");
	}
	
	protected void 					startEventPollThread() {
		ucwaChatApplicationEventsPollThread = new UCWAChatApplicationEventsPollThread ();
		// The thread name carries the application id, which the dispose log lines print.
		pollThread = new Thread(ucwaChatApplicationEventsPollThread, "UCWAChatApplicationEventsPollThread-"+ucwaChatApplicationInfo.getApplicationId());
        pollThread.start();
        LOGGER.info("Event polling thread started");
	}
	
	@Override
	public void stop() {
		lock.lock();
		try {
			if (ucwaChatApplicationEventsPollThread != null && pollThread != null) {
				// The dispose flag is set before the interrupt. A thread blocked in its GET may
				// not wake on the interrupt, so processEvents checks the flag after the GET and
				// discards that result.
				ucwaChatApplicationEventsPollThread.setDispose(true);
				pollThread.interrupt();
				// Clearing the references makes a second stop do nothing and lets start create new
				// workers.
				pollThread = null;
				ucwaChatApplicationEventsPollThread = null;
			}
			if(keepAliveTimerTask != null) {
				((UCWAChatApplicationKeepAliveTask)keepAliveTimerTask).setDispose(true);
				keepAliveTimerTask.cancel();
				keepAliveTimerTask = null;
			}
		}  finally {
			lock.unlock();
		}
	}

	@Override
	public String getId() {
		// The identifier is the chatbot id, not the application id.
		return ucwaChatApplicationInfo.getChatbotId();
	}

	public Collection<PermissionItem> getPermissions() {
		// Returns null rather than an empty collection.
		return null;
	}
}
