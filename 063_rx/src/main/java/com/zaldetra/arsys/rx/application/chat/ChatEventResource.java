/*
 * Receives chat events over HTTP POST, forwards each event to the chat service and turns the
 * service's text reply into an HTTP response. Two paths are exposed, one with a bot id and one
 * without. Each path builds a join point, wraps its arguments in a closure and hands that closure
 * to the tracing aspect. The closure's run method calls a static body method, and every body
 * method delegates to handleChatEvent. The join point static parts are set once in the static
 * initializer, and any failure goes to the REST error aspect before it is rethrown.
 */
package com.zaldetra.arsys.rx.application.chat;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatEventRequest;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@Path("rx/application/chat/event")
@Api(value = "ChatEventResource for managing chatbot events")
public class ChatEventResource implements RestfulResource {

  /**
   * Compared without regard to case against the channel segment to decide whether an empty reply
   * becomes an empty TwiML document.
   */
  private static final String TWILIO_CHAT_PROVIDER_NAME = "Twilio";
  // Chatbot id used when the request path carries none
  private static final String DEFAULT_CHATBOT_GUID = "AGGADGG8ECDC0AP0PA6EPJSIGS75QX";
  /**
   * Each static part describes one post overload. Both are built by ajc$preClinit and shared by
   * every request, so they exist before the first call can arrive.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;

  static {
    ajc$preClinit();
  }

  @POST
  @Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_FORM_URLENCODED})
  @Path("{chatProvider}/{tenantId}")
  @ApiOperation(value = "Handles chat event", notes = "Handles chat event provided request body, chat provider and tenant Id")
  public Response post(
      @ApiParam(value = "The request body", required = true)
      String requestBody,
      @ApiParam(value = "The chat provider", required = true)
      @PathParam("chatProvider")
      String chatProvider,
      @ApiParam(value = "The tenant id", required = true)
      @PathParam("tenantId")
      String tenantId,
      @Context
      HttpHeaders headers,
      @Context
      UriInfo uriInfo) {
    // The argument array follows the parameter order registered for ajc$tjp_0, so the aspects see
    // the values in signature order.
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                                         new Object[] {requestBody, chatProvider, tenantId, headers, uriInfo});
    try {
      // The call is traced and runs through the closure
      return (Response) ApiTracerAspect.aspectOf().monitor(
          ((AroundClosure) new ChatEventResource$AjcClosure1(
              new Object[] {this, requestBody, chatProvider, tenantId, headers, uriInfo, joinPoint}))
              .linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      // Hands the failure and its join point to the error aspect. If that advice returns normally,
      // the original throwable is rethrown unchanged.
      RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
      throw e;
    }
  }

  /**
   * This three-segment path takes the bot id from the URL. Unlike the two-segment form, none of
   * its ApiParam entries is marked required.
   */
  @POST
  @Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_FORM_URLENCODED})
  @Path("{chatbotchannel}/{tenantId}/{botId}")
  @ApiOperation(value = "Handles chat event", notes = "Handles chat event provided request body, chatbot channel, chatbot Id and tenant Id")
  public Response post(@ApiParam("The request body") String requestBody,
                       @ApiParam("The chatbot channel") @PathParam("chatbotchannel") String chatbotChannel,
                       @ApiParam("The tenant id") @PathParam("tenantId") String tenantId,
                       @ApiParam("The chatbot id") @PathParam("botId") String botId,
                       @Context HttpHeaders headers, @Context UriInfo uriInfo) {
    // Same pattern as the other overload, but it registers against ajc$tjp_1 and carries one more
    // argument.
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this,
                                         new Object[] {requestBody, chatbotChannel, tenantId, botId, headers, uriInfo});
    try {
      // The call is traced and runs through the closure
      return (Response) ApiTracerAspect.aspectOf().monitor(
          ((AroundClosure) new ChatEventResource$AjcClosure3(
              new Object[] {this, requestBody, chatbotChannel, tenantId, botId, headers, uriInfo, joinPoint}))
              .linkClosureAndJoinPoint(69648));
    } catch (Throwable e) {
      RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
      throw e;
    }
  }

  /**
   * Shared by both paths. It packs the body, request headers, query parameters and full request
   * URI into a ChatEventRequest, then sends it to the service with the channel, tenant and bot id.
   */
  private Response handleChatEvent(String requestBody, String chatbotChannel, String tenantId,
                                 String botId, HttpHeaders headers, UriInfo uriInfo) {
    ChatService chatService = ServiceLocator.getChatService();
    // Both headers and uriInfo are dereferenced here, so both must be non-null. JAX-RS injects
    // them through @Context.
    String output = chatService.handleChatEvent(chatbotChannel,
                                                new ChatEventRequest(requestBody, headers.getRequestHeaders(),
                                                                     uriInfo.getQueryParameters(),
                                                                     uriInfo.getRequestUri().toString()), tenantId, botId);
    // Null output and empty output take the same fallback path. For example, output "" with
    // channel "TWILIO" gives 200 text/html, while output "" with channel "abc" gives 204 with no
    // body.
    if (output != null && !output.isEmpty()) {
      return Response.ok(output).header("Content-Type", "text/plain").build();
    } else if (TWILIO_CHAT_PROVIDER_NAME.equalsIgnoreCase(chatbotChannel)) {
      // Twilio gets an empty TwiML response
        output = "<Response></Response>";
        return Response.ok(output).header("Content-Type", "text/html").build();
    } else {
      return Response.noContent().build();
    }
  }

  /**
   * Body for the two-segment path. It fills in DEFAULT_CHATBOT_GUID as the bot id and does not use
   * the join point.
   */
  static final Response post_aroundBody0(ChatEventResource resource, String requestBody, String chatProvider,
                                         String tenantId, HttpHeaders headers, UriInfo uriInfo, JoinPoint joinPoint) {
    return resource.handleChatEvent(requestBody, chatProvider, tenantId, DEFAULT_CHATBOT_GUID, headers, uriInfo);
  }

  /**
   * Body for the three-segment path. It passes the caller's bot id through unchanged and also does
   * not use the join point.
   */
  static final Response post_aroundBody2(ChatEventResource resource, String requestBody, String chatbotChannel,
                                         String tenantId, String botId, HttpHeaders headers, UriInfo uriInfo,
                                         JoinPoint joinPoint) {
    return resource.handleChatEvent(requestBody, chatbotChannel, tenantId, botId, headers, uriInfo);
  }

  /**
   * Runs once during class initialization. The colon-separated type and name lists must match each
   * overload's parameters exactly so that every static part describes its own method.
   */
  private static void ajc$preClinit() {
    Factory factory = new Factory("ChatEventResource.java", ChatEventResource.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.application.chat.ChatEventResource",
            "java.lang.String:java.lang.String:java.lang.String:javax.ws.rs.core.HttpHeaders:javax.ws.rs.core.UriInfo",
            "requestBody:chatProvider:tenantId:headers:uriInfo", "", "javax.ws.rs.core.Response"), 59);
    ajc$tjp_1 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.application.chat.ChatEventResource",
            "java.lang.String:java.lang.String:java.lang.String:java.lang.String:javax.ws.rs.core.HttpHeaders:javax.ws.rs.core.UriInfo",
            "requestBody:chatbotChannel:tenantId:botId:headers:uriInfo", "", "javax.ws.rs.core.Response"), 90);
  }
}
