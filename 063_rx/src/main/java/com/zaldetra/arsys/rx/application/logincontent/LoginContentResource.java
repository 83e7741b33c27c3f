/*
 * Serves and updates login-page content for each request host: a stylesheet, a favicon and
 * localized label strings, each read from LoginContentService using the name taken from the Host
 * header. Every public endpoint pairs a static join point, prepared in the static initializer,
 * with its live arguments. It wraps the real work in an AroundClosure and hands that closure to
 * advice objects, and the closure's run calls back into a static Body method here. GET endpoints
 * pass only through API tracing, with RestErrorAspect seeing any failure. PUT endpoints nest four
 * advice layers (design call, tracing, access control, transaction) before the body stores the
 * uploaded bytes.
 */
package com.zaldetra.arsys.rx.application.logincontent;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.application.util.CacheControlUtil;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.auth.AuthenticationService;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;
import com.zaldetra.arsys.rx.services.logincontent.LoginContentService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.EntityTag;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.io.IOUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.server.JSONP;
import org.slf4j.Logger;

/**
 * LoginContentResource for managing various login contents
 */
@Path("rx/application/logincontent")
@Api(value = "LoginContentResource for managing various login contents")
public class LoginContentResource implements RestfulResource {

  /**
   * Used only on the paths that turn a missing resource into a 404.
   */
  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LoginContentResource.class);
  /**
   * getHostName cuts a Host value such as "portal.local:8080" at this separator.
   */
  private static final String HOSTNAME_PORT_SEPARATOR = ":";
  /**
   * Redirect target used by the deprecated favicon endpoint when no favicon is stored for the
   * host.
   */
  private static final String DEFAULT_FAVICON_PATH = "/standardlib/resources/images/favicon.ico";

  /**
   * Static join point descriptions, one for each public endpoint, built once by initJoinPoints.
   * Each public method combines its own description with the live arguments through
   * Factory.makeJP, so all of them must be set before the first request.
   */
  private static JoinPoint.StaticPart getLoginCssStaticPart;
  private static JoinPoint.StaticPart getLoginFaviconStaticPart;
  private static JoinPoint.StaticPart getAppFaviconStaticPart;
  private static JoinPoint.StaticPart putLoginCssStaticPart;
  private static JoinPoint.StaticPart putLoginFaviconStaticPart;
  private static JoinPoint.StaticPart getJsonpResponseStaticPart;
  private static JoinPoint.StaticPart getJsonResponseStaticPart;

  /**
   * REST Call to get custom login css content
   */
  @GET
  @Path(value = "/login.css")
  @ApiOperation(
    value = "Gets the loginCss content",
    notes = "Retrieves the loginCss content"
  )
  @ApiResponses({
    @ApiResponse(code = 200, message = "OK: Successful retrieval of loginCss content")
  })
  public Response getLoginCss(
    @Context HttpHeaders httpHeaders) {
    // The join point is built before the try so that the catch block can hand it to the error
    // advice.
    JoinPoint joinPoint = Factory.makeJP(getLoginCssStaticPart, this, this, httpHeaders);
    try {
      ApiTracerAspect apiTracerAspect = ApiTracerAspect.aspectOf();
      // The closure captures this, the headers and the join point. When the tracing advice
      // proceeds, GetLoginCssClosure.run calls getLoginCssBody with them, and that Response comes
      // back through monitor as an Object.
      return (Response)apiTracerAspect.monitor((new GetLoginCssClosure(new Object[]{this, httpHeaders, joinPoint})).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      // Any throwable from tracing or the body reaches the error advice first. If that advice
      // returns normally, rethrow propagates the original throwable without wrapping it, even a
      // checked one.
      RestErrorAspect restErrorAspect = RestErrorAspect.aspectOf();
      restErrorAspect.wrapRestExceptionsAdvice(joinPoint, throwable);
      throw rethrow(throwable);
    }
  }

  /**
   * REST Call to get custom favicon content
   * @deprecated
   *   Use {@link #getAppFavicon(HttpHeaders)} instead to get the configured or default favicon.
   */
  @GET
  @Path("/favicon.ico")
  @ApiOperation(
    value = "Gets the loginFavicon content",
    notes = "Retrieves the loginFavicon content"
  )
  @ApiResponses({
    @ApiResponse(code = 200, message = "OK: Successful retrieval of loginFavicon content")
  })
  @Deprecated
  public Response getLoginFavicon(
    @Context HttpHeaders httpHeaders,
    @Context Request request) {
    // Same pattern as getLoginCss, but the JAX-RS Request is also captured so that the body can
    // check conditional request headers against the favicon's entity tag.
    JoinPoint joinPoint = Factory.makeJP(getLoginFaviconStaticPart, this, this, httpHeaders, request);
    try {
      ApiTracerAspect apiTracerAspect = ApiTracerAspect.aspectOf();
      return (Response)apiTracerAspect.monitor((new GetLoginFaviconClosure(new Object[]{this, httpHeaders, request, joinPoint})).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      RestErrorAspect restErrorAspect = RestErrorAspect.aspectOf();
      restErrorAspect.wrapRestExceptionsAdvice(joinPoint, throwable);
      throw rethrow(throwable);
    }
  }

  /**
   * REST Call to get configured or default favicon content
   */
  @GET
  @Path("/appicon.ico")
  @ApiOperation(
    value = "Gets the configured or default favicon content",
    notes = "Retrieves configured or default favicon content"
  )
  @ApiResponses({
    @ApiResponse(code = 200, message = "OK: Successful retrieval of application favicon content")
  })
  public Response getAppFavicon(
    @Context HttpHeaders httpHeaders) {
    JoinPoint joinPoint = Factory.makeJP(getAppFaviconStaticPart, this, this, httpHeaders);
    try {
      ApiTracerAspect apiTracerAspect = ApiTracerAspect.aspectOf();
      // Follows the same tracing and error path as getLoginCss. getAppFaviconBody decides whether
      // the response carries the stored icon or is an empty 200.
      return (Response)apiTracerAspect.monitor((new GetAppFaviconClosure(new Object[]{this, httpHeaders, joinPoint})).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      RestErrorAspect restErrorAspect = RestErrorAspect.aspectOf();
      restErrorAspect.wrapRestExceptionsAdvice(joinPoint, throwable);
      throw rethrow(throwable);
    }
  }

  /**
   * REST Call to update the loginCss content
   */
  @PUT
  @Path(value = "/login.css")
  @Consumes({MediaType.MULTIPART_FORM_DATA})
  @ApiOperation(
    value = "Updates the loginCss",
    notes = "Updates the loginCss provided form data multipart"
  )
  @ApiResponses({
    @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of loginCss ")
  })
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = false)
  public Response putLoginCss(
    @Context UriInfo uriInfo,
    @ApiParam(value = "The form data multipart", required = true) final FormDataMultiPart formDataMultiPart) {
    try {
      // Unlike the GET endpoints, the join point is built inside the try, and no error advice is
      // called here. Error handling happens one layer down, in putLoginCssApiTrace.
      JoinPoint joinPoint = Factory.makeJP(putLoginCssStaticPart, this, this, uriInfo, formDataMultiPart);
      DesignCallAspect designCallAspect = DesignCallAspect.aspectOf();
      // This is the outermost layer of the chain. Proceeding runs putLoginCssApiTrace, which wraps
      // access control, which wraps the transaction, which finally runs putLoginCssBody.
      ProceedingJoinPoint proceedingJoinPoint = (new PutLoginCssApiTraceClosure(new Object[]{this, uriInfo, formDataMultiPart, joinPoint})).linkClosureAndJoinPoint(69648);
      Annotation annotation = putLoginCssAnnotation;
      // The AccessControlledMethod annotation is looked up by reflection on first use and kept in
      // a static field shared with putLoginCssAccessControl. The parameter types must match this
      // method's signature; otherwise getDeclaredMethod throws NoSuchMethodException, which the
      // catch passes on through rethrow.
      if (annotation == null) {
        putLoginCssAnnotation = LoginContentResource.class.getDeclaredMethod("putLoginCss", new Class[]{UriInfo.class, FormDataMultiPart.class}).getAnnotation(AccessControlledMethod.class);
        annotation = putLoginCssAnnotation;
      }
      // Returns whatever Response the nested chain produces, cast from Object.
      return (Response)designCallAspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod)annotation);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * REST Call to update the LoginFavicon content
   */
  @PUT
  @Path(value = "/favicon.ico")
  @Consumes({MediaType.MULTIPART_FORM_DATA})
  @ApiOperation(
    value = "Updates the LoginFavicon",
    notes = "Updates the LoginFavicon provided form data multi part"
  )
  @ApiResponses({
    @ApiResponse(code = 204, message = "NO CONTENT: Successful updation of LoginFavicon")
  })
  @RxInstanceTransactional(readOnly = false, timeout = 120)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = false)
  public Response putLoginFavicon(
    @Context UriInfo uriInfo,
    @ApiParam(value = "The form data multipart", required = true) final FormDataMultiPart formDataMultiPart) {
    try {
      // Mirrors putLoginCss step for step, but uses the favicon closures and its own cached
      // annotation field.
      JoinPoint joinPoint = Factory.makeJP(putLoginFaviconStaticPart, this, this, uriInfo, formDataMultiPart);
      DesignCallAspect designCallAspect = DesignCallAspect.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = (new PutLoginFaviconApiTraceClosure(new Object[]{this, uriInfo, formDataMultiPart, joinPoint})).linkClosureAndJoinPoint(69648);
      Annotation annotation = putLoginFaviconAnnotation;
      if (annotation == null) {
        putLoginFaviconAnnotation = LoginContentResource.class.getDeclaredMethod("putLoginFavicon", new Class[]{UriInfo.class, FormDataMultiPart.class}).getAnnotation(AccessControlledMethod.class);
        annotation = putLoginFaviconAnnotation;
      }
      return (Response)designCallAspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod)annotation);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Reads the whole upload into memory. It takes whichever field name the getFields map's key
   * iterator yields first and, of that field's body parts, only the first. On a form with no
   * fields, iterator().next() throws NoSuchElementException.
   */
  private byte[] convertFormDataMultiPartToBinary(final FormDataMultiPart formDataMultiPart) {
    // @formatter:off
    final Map<String, List<FormDataBodyPart>> formDataBodyPartById = formDataMultiPart.getFields();
    final List<FormDataBodyPart> formDataBodyParts = formDataBodyPartById.get(formDataBodyPartById.keySet().iterator().next());
    final FormDataBodyPart formDataBodyPart = formDataBodyParts.get(0);
    final InputStream inputStream = formDataBodyPart.getValueAs(InputStream.class);
    byte[] binary = null;
    try {
      // The stream is closed in finally whether or not reading succeeds. An IOException is
      // rethrown as an RxApplicationException that keeps the cause.
      binary = IOUtils.toByteArray(inputStream);
    } catch (IOException e) {
      throw new RxApplicationException(12042, e, new Object[0]);
    } finally {
      IOUtils.closeQuietly(inputStream);
    }
    return binary;
    // @formatter:on
  }

  /**
   * Deprecated JSONP form of login.json. Jersey's JSONP support wraps the returned map in a call
   * to the rxInitLocalizations callback, so the method returns the map itself rather than a
   * Response.
   */
  @GET
  @Path("login.json/jsonp")
  @JSONP(callback = "rxInitLocalizations")
  @Produces({"application/javascript", "application/x-javascript"})
  @ApiOperation(
    value = "Gets the jsonp response",
    notes = "Retrieves the jsonp response",
    responseContainer = "Map"
  )
  @ApiResponses({
    @ApiResponse(code = 200, message = "OK: Successful retrieval of jsonp response")
  })
  @Deprecated
  public Map<String, Map<String, String>> getJsonpResponse(
    @Context HttpHeaders httpHeaders) {
    JoinPoint joinPoint = Factory.makeJP(getJsonpResponseStaticPart, this, this, httpHeaders);
    try {
      ApiTracerAspect apiTracerAspect = ApiTracerAspect.aspectOf();
      // The raw Map returned by getJsonpResponseBody comes back as Object and is cast without a
      // check.
      return (Map<String, Map<String, String>>)apiTracerAspect.monitor((new GetJsonpResponseClosure(new Object[]{this, httpHeaders, joinPoint})).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      RestErrorAspect restErrorAspect = RestErrorAspect.aspectOf();
      restErrorAspect.wrapRestExceptionsAdvice(joinPoint, throwable);
      throw rethrow(throwable);
    }
  }

  /**
   * Chooses the locale and fetches the strings for the request host. The user locale from the
   * authentication service wins. Only when it is null is the first comma-separated Accept-Language
   * entry used, so "fr-CA,fr,en" gives "fr-CA". If both are null, the service is called with a
   * null locale.
   */
  private Map<String, Map<String, String>> getStringsByMatchedLocale(
    final HttpHeaders httpHeaders) {
    final String userLocale = httpHeaders.getHeaderString("Accept-Language");
    String locale = getAuthenticationService().getUserLocale();
    if (locale == null && userLocale != null) {
      locale = userLocale.split(",")[0];
    }
    final Map<String, Map<String, String>> stringsByMatchedLocale = getLoginContentService().getLocalizedStrings(getHostName(httpHeaders), locale);
    return stringsByMatchedLocale;
  }

  /**
   * REST Call to get localized labels and message strings for use by UI
   * components on the login page.
   * <p>
   * The locale used is the user's last used locale
   * (AuthenticationService.getUserLocale) or, when there is none, the first
   * locale requested in the Accept-Language header.
   */
  @GET
  @Path("login.json")
  @Produces({MediaType.APPLICATION_JSON})
  @ApiOperation(
      value = "Gets the json response",
      notes = "Retrieves the json response",
      responseContainer = "Map"
    )
    @ApiResponses({
      @ApiResponse(code = 200, message = "OK: Successful retrieval of json response")
    })
  public Response getJsonResponse(
		  @Context HttpHeaders httpHeaders) {
    // Uses the same locale resolution as the JSONP endpoint, but returns the map as the entity of
    // a plain JSON 200 Response.
    JoinPoint joinPoint = Factory.makeJP(getJsonResponseStaticPart, this, this, httpHeaders);
    try {
      ApiTracerAspect apiTracerAspect = ApiTracerAspect.aspectOf();
      return (Response)apiTracerAspect.monitor((new GetJsonResponseClosure(new Object[]{this, httpHeaders, joinPoint})).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      RestErrorAspect restErrorAspect = RestErrorAspect.aspectOf();
      restErrorAspect.wrapRestExceptionsAdvice(joinPoint, throwable);
      throw rethrow(throwable);
    }
  }

  /**
   * Only the first Host header value is examined, and the name is the text before its first colon,
   * so "portal.local:8080" gives "portal.local". With no Host header at all, the empty string is
   * returned.
   */
  private String getHostName(final HttpHeaders httpHeaders) {
    String hostName = "";
    final List<String> hostHeaders = httpHeaders.getRequestHeader("Host");
    if (hostHeaders != null && !hostHeaders.isEmpty()) {
      final String hostPort = hostHeaders.get(0);
      final int hostNameLength = hostPort.indexOf(HOSTNAME_PORT_SEPARATOR); // get the length of host name, the string prior to colon (:)
      if (hostNameLength != -1) {
        hostName = hostPort.substring(0, hostNameLength);
      }
    }
    return hostName;
  }


  /**
   * Wraps already loaded bytes so that JAX-RS writes them to the response stream when the entity
   * is serialized. The array is captured by the anonymous class.
   */
  private StreamingOutput buildOutputStream(final byte[] content) {
    // @formatter:off
    return new StreamingOutput() {
      @Override
      public void write(final OutputStream output) throws IOException {
        output.write(content);
      }
    };
    // @formatter:on
  }

  /**
   * Both services are fetched from ServiceLocator on every call rather than held in fields.
   */
  private AuthenticationService getAuthenticationService() {
    return ServiceLocator.getAuthenticationService();
  }

  private LoginContentService getLoginContentService() {
    return ServiceLocator.getLoginContentService();
  }

  /**
   * Builds a 303 See Other to the given URI, with cache control from
   * CacheControlUtil.buildCacheControl(0, true), the same settings the deprecated favicon endpoint
   * puts on its icon responses.
   */
  private Response redirect(final URI uri) {
    final CacheControl cacheControl = CacheControlUtil.buildCacheControl(0, true);
    return Response.seeOther(uri).cacheControl(cacheControl).build();
  }

  // AccessControlledMethod annotations, looked up on first use
  private static Annotation putLoginCssAnnotation;
  private static Annotation putLoginFaviconAnnotation;

  /**
   * Reached through GetLoginCssClosure. Stored CSS bytes are streamed as text/css, and null
   * content gives an empty 200 rather than a 404.
   */
  static final Response getLoginCssBody(LoginContentResource resource, HttpHeaders httpHeaders, JoinPoint joinPoint)
  {
    try {
      final byte[] content = resource.getLoginContentService().getCss(resource.getHostName(httpHeaders));
      if (content != null) {
        final StreamingOutput streamingOutput = resource.buildOutputStream(content);
        return Response.ok(streamingOutput, MediaType.valueOf("text/css")).build();
      } else {
        return Response.ok().build();
      }
    } catch (RxException e) {
      // Only an RxException whose message starts with this prefix is logged and turned into a 404
      // with a plain-text message. Any other RxException propagates to the tracing and error
      // advice in getLoginCss.
      if (e.getMessage().startsWith("Unable to get resource :")) {
        LOGGER.error("Content not found for path: login.css");
        return Response.status(javax.ws.rs.core.Response.Status.NOT_FOUND).entity("Content not found for path: login.css").build();
      } else {
        throw e;
      }
    }
  }

  /**
   * Reached through GetLoginFaviconClosure. The entity tag is computed from the content bytes by
   * CacheControlUtil, and both the 304-style answer and the full answer carry that tag and the
   * same cache control.
   */
  static final Response getLoginFaviconBody(LoginContentResource resource, HttpHeaders httpHeaders, Request request, JoinPoint joinPoint)
  {
    try {
      final byte[] content = resource.getLoginContentService().getFavicon(resource.getHostName(httpHeaders));
      if (content != null) {
        final EntityTag entityTag = CacheControlUtil.createEntityTag(content);
        final CacheControl cacheControl = CacheControlUtil.buildCacheControl(0, true);
        // Under JAX-RS, a non-null builder means the request's preconditions, such as a matching
        // If-None-Match, already decide the answer. That status is then returned without the icon
        // body.
        final Response.ResponseBuilder builder = request.evaluatePreconditions(entityTag);
        if (builder != null) {
          return builder.cacheControl(cacheControl).tag(entityTag).build();
        }
        final StreamingOutput streamingOutput = resource.buildOutputStream(content);
        return Response.ok(streamingOutput, MediaType.valueOf("image/vnd.microsoft.icon")).cacheControl(cacheControl).tag(entityTag).build();
      } else {
        // With no stored favicon, the client is sent a 303 to the default icon rather than
        // receiving an empty body.
        final URI uri = UriBuilder.fromUri(DEFAULT_FAVICON_PATH).build();
        return resource.redirect(uri);
      }
    } catch (RxException e) {
      if (e.getMessage().startsWith("Unable to get resource :")) {
        LOGGER.error("Content not found for path: favicon.ico");
        return Response.status(javax.ws.rs.core.Response.Status.NOT_FOUND).entity("Content not found for path: favicon.ico").build();
      } else {
        throw e;
      }
    }
  }

  /**
   * Reached through GetAppFaviconClosure. It performs the same lookup as the deprecated endpoint,
   * but without an entity tag or cache control, and returns an empty 200 instead of a redirect
   * when nothing is stored. The not-found mapping is the same.
   */
  static final Response getAppFaviconBody(LoginContentResource resource, HttpHeaders httpHeaders, JoinPoint joinPoint)
  {
    try {
      final byte[] content = resource.getLoginContentService().getFavicon(resource.getHostName(httpHeaders));
      if (content != null) {
        final StreamingOutput streamingOutput = resource.buildOutputStream(content);
        return Response.ok(streamingOutput, MediaType.valueOf("image/vnd.microsoft.icon")).build();
      } else {
        return Response.ok().build();
      }
    } catch (RxException e) {
      if (e.getMessage().startsWith("Unable to get resource :")) {
        LOGGER.error("Content not found for path: favicon.ico");
        return Response.status(javax.ws.rs.core.Response.Status.NOT_FOUND).entity("Content not found for path: favicon.ico").build();
      } else {
        throw e;
      }
    }
  }

  /**
   * Innermost PUT step, run only after design call, tracing, access control and the transaction
   * advice have each proceeded. It persists the first uploaded part as the CSS and answers
   * Created, with a Location built from the request's absolute path.
   */
  static final Response putLoginCssBody(LoginContentResource resource, UriInfo uriInfo, FormDataMultiPart formDataMultiPart, JoinPoint joinPoint)
  {
    final byte[] content = resource.convertFormDataMultiPartToBinary(formDataMultiPart);
    resource.getLoginContentService().persistCss(content);
    final URI uri = uriInfo.getAbsolutePathBuilder().path("login.css").build();
    return Response.created(uri).build();
  }

  /**
   * Fourth layer. The transaction advice receives the body closure, so the transaction opens only
   * when the access control advice proceeds into this method.
   */
  static final Response putLoginCssTransaction(LoginContentResource resource, UriInfo uriInfo, FormDataMultiPart formDataMultiPart, JoinPoint joinPoint)
  {
    TransactionMangerAspect transactionMangerAspect = TransactionMangerAspect.aspectOf();
    return (Response)transactionMangerAspect.manageRxInstanceTransaction((new PutLoginCssBodyClosure(new Object[]{resource, uriInfo, formDataMultiPart, joinPoint})).linkClosureAndJoinPoint(69648));
  }

  /**
   * Third layer. The access control advice receives the transaction closure and the putLoginCss
   * annotation, read from the cache shared with the public method. Reflection failures leave
   * through rethrow.
   */
  static final Response putLoginCssAccessControl(LoginContentResource resource, UriInfo uriInfo, FormDataMultiPart formDataMultiPart, JoinPoint joinPoint)
  {
    try {
      AccessControlAspect accessControlAspect = AccessControlAspect.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = (new PutLoginCssTransactionClosure(new Object[]{resource, uriInfo, formDataMultiPart, joinPoint})).linkClosureAndJoinPoint(69648);
      Annotation annotation = putLoginCssAnnotation;
      AccessControlledMethod accessControlledMethod;
      if (annotation == null) {
        putLoginCssAnnotation = LoginContentResource.class.getDeclaredMethod("putLoginCss", new Class[]{UriInfo.class, FormDataMultiPart.class}).getAnnotation(AccessControlledMethod.class);
        annotation = putLoginCssAnnotation;
      }
      accessControlledMethod = (AccessControlledMethod)annotation;
      return (Response)accessControlAspect.monitorMethod(proceedingJoinPoint, accessControlledMethod);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Second layer. It traces the call and, as in the GET endpoints, hands any throwable from access
   * control, transaction or body to the error advice before rethrowing it.
   */
  static final Response putLoginCssApiTrace(LoginContentResource resource, UriInfo uriInfo, FormDataMultiPart formDataMultiPart, JoinPoint joinPoint)
  {
    try {
      ApiTracerAspect apiTracerAspect = ApiTracerAspect.aspectOf();
      return (Response)apiTracerAspect.monitor((new PutLoginCssAccessControlClosure(new Object[]{resource, uriInfo, formDataMultiPart, joinPoint})).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      RestErrorAspect restErrorAspect = RestErrorAspect.aspectOf();
      restErrorAspect.wrapRestExceptionsAdvice(joinPoint, throwable);
      throw rethrow(throwable);
    }
  }

  /**
   * Favicon counterpart of putLoginCssBody: it parses the form the same way and answers Created,
   * but passes the bytes to persistFavicon.
   */
  static final Response putLoginFaviconBody(LoginContentResource resource, UriInfo uriInfo, FormDataMultiPart formDataMultiPart, JoinPoint joinPoint)
  {
    final byte[] content = resource.convertFormDataMultiPartToBinary(formDataMultiPart);
    resource.getLoginContentService().persistFavicon(content);
    final URI uri = uriInfo.getAbsolutePathBuilder().path("login.css").build();
    return Response.created(uri).build();
  }

  /**
   * Runs putLoginFaviconBody inside the transaction advice, reached only when the favicon access
   * control advice proceeds.
   */
  static final Response putLoginFaviconTransaction(LoginContentResource resource, UriInfo uriInfo, FormDataMultiPart formDataMultiPart, JoinPoint joinPoint)
  {
    TransactionMangerAspect transactionMangerAspect = TransactionMangerAspect.aspectOf();
    return (Response)transactionMangerAspect.manageRxInstanceTransaction((new PutLoginFaviconBodyClosure(new Object[]{resource, uriInfo, formDataMultiPart, joinPoint})).linkClosureAndJoinPoint(69648));
  }

  /**
   * Passes the transaction closure and the putLoginFavicon annotation to the access control
   * advice, filling the shared annotation cache on first use if the public method has not already
   * done so.
   */
  static final Response putLoginFaviconAccessControl(LoginContentResource resource, UriInfo uriInfo, FormDataMultiPart formDataMultiPart, JoinPoint joinPoint)
  {
    try {
      AccessControlAspect accessControlAspect = AccessControlAspect.aspectOf();
      ProceedingJoinPoint proceedingJoinPoint = (new PutLoginFaviconTransactionClosure(new Object[]{resource, uriInfo, formDataMultiPart, joinPoint})).linkClosureAndJoinPoint(69648);
      Annotation annotation = putLoginFaviconAnnotation;
      AccessControlledMethod accessControlledMethod;
      if (annotation == null) {
        putLoginFaviconAnnotation = LoginContentResource.class.getDeclaredMethod("putLoginFavicon", new Class[]{UriInfo.class, FormDataMultiPart.class}).getAnnotation(AccessControlledMethod.class);
        annotation = putLoginFaviconAnnotation;
      }
      accessControlledMethod = (AccessControlledMethod)annotation;
      return (Response)accessControlAspect.monitorMethod(proceedingJoinPoint, accessControlledMethod);
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  /**
   * Traces the favicon upload, and sends any throwable from the inner layers to the error advice
   * before rethrowing it unchanged.
   */
  static final Response putLoginFaviconApiTrace(LoginContentResource resource, UriInfo uriInfo, FormDataMultiPart formDataMultiPart, JoinPoint joinPoint)
  {
    try {
      ApiTracerAspect apiTracerAspect = ApiTracerAspect.aspectOf();
      return (Response)apiTracerAspect.monitor((new PutLoginFaviconAccessControlClosure(new Object[]{resource, uriInfo, formDataMultiPart, joinPoint})).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      RestErrorAspect restErrorAspect = RestErrorAspect.aspectOf();
      restErrorAspect.wrapRestExceptionsAdvice(joinPoint, throwable);
      throw rethrow(throwable);
    }
  }

  /**
   * Reached through GetJsonpResponseClosure. It returns the raw map so that the JSONP wrapper, not
   * a Response, does the serialization.
   */
  static final Map getJsonpResponseBody(LoginContentResource resource, HttpHeaders httpHeaders, JoinPoint joinPoint)
  {
    return resource.getStringsByMatchedLocale(httpHeaders);
  }

  /**
   * Reached through GetJsonResponseClosure. It wraps the same locale-resolved map in a 200
   * Response.
   */
  static final Response getJsonResponseBody(LoginContentResource resource, HttpHeaders httpHeaders, JoinPoint joinPoint)
  {
    final Map<String, Map<String, String>> stringsByMatchedLocale = resource.getStringsByMatchedLocale(httpHeaders);
    return Response.ok(stringsByMatchedLocale).build();
  }

  static {
    // Runs once at class load, before any endpoint can pass a static part to Factory.makeJP.
    initJoinPoints();
  }

  private static void initJoinPoints() {
    // Each static part records the method-execution kind and the endpoint's name, declaring type,
    // colon-separated parameter types and names, and return type, so the advice can read the
    // endpoint's signature from the join point.
    Factory factory = new Factory("LoginContentResource.java", LoginContentResource.class);
    getLoginCssStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLoginCss", "com.zaldetra.arsys.rx.application.logincontent.LoginContentResource", "javax.ws.rs.core.HttpHeaders", "httpHeaders", "", "javax.ws.rs.core.Response"), 85);
    getLoginFaviconStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLoginFavicon", "com.zaldetra.arsys.rx.application.logincontent.LoginContentResource", "javax.ws.rs.core.HttpHeaders:javax.ws.rs.core.Request", "httpHeaders:request", "", "javax.ws.rs.core.Response"), 125);
    getAppFaviconStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAppFavicon", "com.zaldetra.arsys.rx.application.logincontent.LoginContentResource", "javax.ws.rs.core.HttpHeaders", "httpHeaders", "", "javax.ws.rs.core.Response"), 168);
    putLoginCssStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "putLoginCss", "com.zaldetra.arsys.rx.application.logincontent.LoginContentResource", "javax.ws.rs.core.UriInfo:org.glassfish.jersey.media.multipart.FormDataMultiPart", "uriInfo:formDataMultiPart", "", "javax.ws.rs.core.Response"), 208);
    putLoginFaviconStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "putLoginFavicon", "com.zaldetra.arsys.rx.application.logincontent.LoginContentResource", "javax.ws.rs.core.UriInfo:org.glassfish.jersey.media.multipart.FormDataMultiPart", "uriInfo:formDataMultiPart", "", "javax.ws.rs.core.Response"), 234);
    getJsonpResponseStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getJsonpResponse", "com.zaldetra.arsys.rx.application.logincontent.LoginContentResource", "javax.ws.rs.core.HttpHeaders", "httpHeaders", "", "java.util.Map"), 285);
    getJsonResponseStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getJsonResponse", "com.zaldetra.arsys.rx.application.logincontent.LoginContentResource", "javax.ws.rs.core.HttpHeaders", "httpHeaders", "", "javax.ws.rs.core.Response"), 323);
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased, so no check happens and the original throwable leaves as is. The
    // declared RuntimeException is never produced; it only lets callers write throw rethrow(t) so
    // that the compiler sees the catch block end.
    throw (T) thrown;
  }
}
