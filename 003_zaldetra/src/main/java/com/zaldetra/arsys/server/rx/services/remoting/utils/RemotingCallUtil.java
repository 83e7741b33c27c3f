/*
 * Wraps a Jersey WebTarget to send GET and POST calls to a remote server and turn the replies into
 * strings or typed objects. The main constructor builds a client with multipart, Jackson, optional
 * basic auth, 30-second connect and read timeouts and gzip encoding, and addQueryParameters then
 * narrows the target before a call. Each public call tries once and, on any exception, logs it and
 * tries one more time. The private simple methods send through getBuilder, which adds timeout and
 * Date headers, and turn status 400 or above into an RxException through generateRxException. JSON
 * work goes to RemotingJsonUtils, and two static helpers switch the thread context class loader to
 * a bundle's loader and back.
 */
package com.zaldetra.arsys.server.rx.services.remoting.utils;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.admin.domain.AdminHeader;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.remoting.domain.RemoteServer;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;
import org.glassfish.jersey.client.filter.EncodingFilter;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.message.GZipEncoder;
import org.slf4j.Logger;

public class RemotingCallUtil
{

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RemotingCallUtil.class);
    /**
     * Not final: addQueryParameters replaces it with a new target for each parameter, so every
     * later call on this instance carries those parameters.
     */
    private WebTarget target;
    private static final String TIME_OUT = "X-Request-Timeout";
    /**
     * Used both for the client connect and read timeouts and as the X-Request-Timeout header value
     * sent with every request.
     */
    private static final int DEFAULT_TIME_OUT = 30000; //Time out is in milliseconds.

    /**
     * Appends path to the server's base URL, and registers basic auth only when a username is
     * present, taking the password from the same server.
     */
    public RemotingCallUtil(RemoteServer remoteServer, String path)
    {
        Client client = ClientBuilder.newClient();

        client.register(MultiPartFeature.class).register(JacksonFeature.class);

        HttpAuthenticationFeature feature = null;
        if (remoteServer.getUsername() != null)
        {
            feature =
                    HttpAuthenticationFeature.basic(remoteServer.getUsername(), remoteServer.getPassword());
            client.register(feature);
        }

        // Both limits are 30000 ms, so a slow connect or a stalled read ends in a
        // ProcessingException, which the public methods then retry once.
        client.property(ClientProperties.CONNECT_TIMEOUT, DEFAULT_TIME_OUT);
        client.property(ClientProperties.READ_TIMEOUT, DEFAULT_TIME_OUT);

        client.register(GZipEncoder.class);
        client.register(EncodingFilter.class);

        target = client.target(remoteServer.getBaseUrl()).path(path);
    }

    /**
     * Uses the given target as it is, so none of the client setup in the other constructor (auth,
     * timeouts, gzip) is applied here.
     */
    public RemotingCallUtil(WebTarget target)
    {
        this.target = target;
    }

    public void addQueryParameters(Map<String, Object> queryParameters)
    {
        // A null or empty map leaves the target unchanged; each entry adds one query parameter,
        // and calling again with the same key appends another value instead of replacing the
        // first.
        if (target != null && queryParameters != null && !queryParameters.isEmpty())
        {
            for (String key : queryParameters.keySet())
            {
                target = target.queryParam(key, queryParameters.get(key));
            }
        }
    }

    /**
     * Any exception from the first attempt, including an RxException for an HTTP error status,
     * leads to exactly one retry; an exception from the retry goes straight to the caller.
     */
    public <T> T callGet(Class<T> responseType) throws RxException
    {
        T result = null;
        try
        {
            result = callGetSimple(responseType);
        }
        catch (Exception e)
        {
            LOGGER.error("Error connecting remote server. " + e.getMessage(), e);
            // try again
            result = callGetSimple(responseType);
        }
        return result;
    }

    private <T> T callGetSimple(Class<T> responseType) throws RxException
    {
        T result = null;
        Response response = getBuilder().get();
        // Any status of 400 or above is an error, so 404 and 500 throw, while 2xx and 3xx bodies
        // are read.
        if (response.getStatus() >= Response.Status.BAD_REQUEST.getStatusCode())
        {
            throw generateRxException(response);
        }

        String jsonOutput = response.readEntity(String.class);
        // String.class skips JSON parsing and returns the raw body; any other type is parsed by
        // RemotingJsonUtils, which throws RxFrameworkException 12053 on bad JSON.
        if (responseType != String.class)
        {
            result = RemotingCallUtil.convertJsonToObject(jsonOutput, responseType);
        }
        else
        {
            // The unchecked cast holds because responseType is String.class in this branch.
            result = (T) jsonOutput;
        }

        return result;
    }

    /**
     * Returns the raw Response whatever its status; only an exception thrown while sending leads
     * to the single retry.
     */
    public Response callGetResponse()
    {
        Response result = null;

        try
        {
            result = callGetResponseSimple();

        }
        catch (Exception e)
        {
            LOGGER.error("Error getting remote server response. " + e.getMessage(), e);
            // try again
            result = callGetResponseSimple();
        }

        return result;
    }

    private Response callGetResponseSimple()
    {
        return getBuilder().get();

    }

    public static <T> T convertJsonToObject(String json, Class<T> typeClass)
    {
        return RemotingJsonUtils.convertToObject(json, typeClass);
    }

    public static String convertObjectToString(Object obj)
    {
        return RemotingJsonUtils.convertToJson(obj);
    }

    /**
     * Unlike the GET methods, a failure on the retry is wrapped in RxFrameworkException 14003
     * carrying the retry's cause, so the first failure is only logged.
     */
    public String callPost(Object parameters) throws RxException
    {
        String result = null;

        try
        {
            result = callPostSimple(parameters);

        }
        catch (Exception e)
        {
            LOGGER.error("Error post to remote server. " + e.getMessage(), e);
            // try again
            try
            {
                result = callPostSimple(parameters);
            }
            catch (Exception ex)
            {
                throw new RxFrameworkException(14003, ex);
            }
        }

        return result;
    }

    private String callPostSimple(Object parameters) throws RxException
    {
        String input;
        {

            // A String is sent as the JSON body exactly as given; anything else is serialized
            // first, and a serialization failure throws before any request is made, which still
            // counts as a failed attempt.
            if (parameters instanceof String)
            {
                input = (String) parameters;
            }
            else
            {
                input = RemotingCallUtil.convertObjectToString(parameters);
            }
        }
        final Invocation.Builder builder = getBuilder(MediaType.APPLICATION_JSON_TYPE);

        Response response = null;
        // Kept so the finally block can tell a transport failure apart from a completed request
        // when it logs.
        ProcessingException recordedProcessingException = null;
        long start = System.currentTimeMillis();
        try
        {
            response = builder.post(Entity.entity(input, MediaType.APPLICATION_JSON_TYPE));
        }
        catch (ProcessingException e)
        {
            // Rethrown as RxFrameworkException 14002 with the target URI; the finally block still
            // logs before the exception leaves.
            recordedProcessingException = e;
            throw new RxFrameworkException(14002, "error on remote connector POST to "
                    + target.getUri(), e);
        }
        finally
        {
            // Times only the POST itself, for example a start of 1000 and an end of 1250 logs "in
            // 250ms"; the error line is inside the isInfoEnabled check, so it is skipped when INFO
            // logging is off.
            long duration = System.currentTimeMillis() - start;
            if (LOGGER.isInfoEnabled())
            {
                if (recordedProcessingException != null)
                {
                    LOGGER.error("POST {} (in {}ms) - {}", target.getUri(), duration,
                            recordedProcessingException.toString());
                }
                else
                {
                    String resultStatusText = "?";
                    if (response != null)
                    {
                        resultStatusText = response.getStatus() + " " + response.getStatusInfo().getReasonPhrase();
                    }
                    LOGGER.info("POST {} (in {}ms) - {}", target.getUri(), duration, resultStatusText);
                }

            }
        }
        // Reached only if post returned without throwing but gave no response.
        if (response == null)
        {
            throw new RxFrameworkException(14002, "response should not be null");
        }

        if (response.getStatus() >= Response.Status.BAD_REQUEST.getStatusCode())
        {
            throw generateRxException(response);
        }
        // Any status below 400, including 3xx, is read as the successful body text.
        String result = response.readEntity(String.class);
        return result;
    }

    /**
     * Reads the error body as a JSON object and builds the message from its messageText and
     * moreInfo entries, so missing entries show as "null". If reading or parsing fails, the
     * message falls back to the status code and reason phrase, with the parse error as the cause.
     * Every path uses code 14002, and the finally block is only a guard for a null result.
     */
    private RxException generateRxException(Response response)
    {
        RxFrameworkException rxException = null;
        try
        {
            String responseString = response.readEntity(String.class);
            // A body that is not a JSON object makes this conversion throw, which sends control to
            // the status-code fallback.
            Map<String, String> jsonOutput = RemotingCallUtil.convertJsonToObject(responseString, Map.class);
            String message =
                    "messageText = " + jsonOutput.get("messageText") + " info = " + jsonOutput.get("moreInfo");
            rxException = new RxFrameworkException(14002, message);
        }
        catch (Exception exception)
        {
            String message =
                    "HTTP status code = " + response.getStatus() + ", remote server info = "
                            + response.getStatusInfo().getReasonPhrase();
            rxException = new RxFrameworkException(14002, message, exception);

        }
        finally
        {
            if (rxException == null)
            {
                rxException =
                        new RxFrameworkException(14002, "Http status code = "
                                + response.getStatus());
            }
        }
        return rxException;
    }

    /**
     * Builds a new header on each call with the English locale and global space turned off; it
     * does not depend on any instance state.
     */
    public static AdminHeader getHeader()
    {
        AdminHeader header = new AdminHeader();
        header.setLocale(Locale.ENGLISH);
        header.setGlobalSpace(Boolean.FALSE);
        return header;
    }

    private Invocation.Builder getBuilder()
    {
        return getBuilder(null);
    }

    /**
     * A null media type leaves Accept unset. Every request gets X-Request-Timeout 30000 and a Date
     * header with the current time in GMT, in RFC 1123 format.
     */
    private Invocation.Builder getBuilder(MediaType mediaType)
    {
        Invocation.Builder builder = null;

        if (mediaType == null)
        {
            builder = target.request();
        }
        else
        {
            builder = target.request(mediaType);

        }

        builder.header(TIME_OUT, DEFAULT_TIME_OUT);
        builder.header(HttpHeaders.DATE,
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneId.of("GMT"))));

        return builder;
    }

    /**
     * Finds the bundle named by the thread-local "default-bundle-scope", takes the class loader of
     * its first registered class and installs it on the current thread. Returns the previous
     * loader so it can be restored with setClassLoader. If any step in the try fails, for example
     * no bundle or no registered classes, it returns null and leaves the thread's loader as it
     * was.
     */
    public static ClassLoader setBundleScopeClassLoader()
    {
        // Store the current classloader for later to set it back
        ClassLoader origClassLoader = Thread.currentThread().getContextClassLoader();

        // Set the request bundle classloader
        String bundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        LOGGER.info("setBundleScopeClassLoader(): BundleScope is {} ", bundleScope);
        ClassLoader bundleClassLoader = null;
        try
        {
            bundleClassLoader = ((Class) RxBundle.getBundle(bundleScope).getRegisteredClasses().values().iterator().next()).getClassLoader();
            Thread.currentThread().setContextClassLoader(bundleClassLoader);
        }
        catch (Exception e)
        {
            LOGGER.error("setBundleScopeClassLoader(): Error getting BundleScope Classloader ", e);
            return null;
        }
        return origClassLoader;
    }

    /**
     * Counterpart of setBundleScopeClassLoader: passing the loader that method returned puts the
     * thread's earlier context loader back.
     */
    public static void setClassLoader(ClassLoader classLoader)
    {
        // Set back the classloader
        Thread.currentThread().setContextClassLoader(classLoader);
    }
}
