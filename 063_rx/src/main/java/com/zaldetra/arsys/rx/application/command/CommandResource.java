package com.zaldetra.arsys.rx.application.command;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.net.URI;

import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

/**
 * Endpoint for all post calls to the platform.
 *
*/
@Path("rx/application/command")
@Api(value = "CommandResource for executing various commands")
public final class CommandResource implements RestfulResource {

    public static final String TOKEN = "AR-JWT";
    public static final String ROOT_URI = "/api";

    /*
     * Constant for key for form data of command instance.
     */
    public static final String COMMAND_INSTANCE = "commandInstance";

    private static JoinPoint.StaticPart postStaticPart;
    private static JoinPoint.StaticPart postMultipartStaticPart;

    static {
        // This must run before any request, since both post methods build join points from these
        // static parts.
        initStaticParts();
    }

    /**
     * Command post call. Builds a command response provided command Json.
     *
     * @param uriInfo The {@link UriInfo} for the command
     * @param httpHeaders The {@link HttpHeaders} for the command
     * @param commandJson The command json
     * @return response The {@link Response}
     */
    @POST
    @Consumes("application/json")
    @ApiOperation(value = "Command post call", notes = "Builds a command response provided command Json")
    public Response post(@Context UriInfo uriInfo, @Context HttpHeaders httpHeaders,
            @ApiParam(value = "The command json", required = true) @NotNull String commandJson) {

        // These arguments form the join point's argument list, in the same order as the signature
        // declared in initStaticParts.
        Object[] args = new Object[3];
        args[0] = uriInfo;
        args[1] = httpHeaders;
        args[2] = commandJson;
        JoinPoint joinPoint = Factory.makeJP(postStaticPart, this, this, args);
        try {
            // The request is traced by the API tracer aspect before the command runs.
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            // AjcClosure1.run reads these slots back by index: this, uriInfo, httpHeaders,
            // commandJson, then the join point.
            Object[] state = new Object[5];
            state[0] = this;
            state[1] = uriInfo;
            state[2] = httpHeaders;
            state[3] = commandJson;
            state[4] = joinPoint;
            return (Response) aspect.monitor(new CommandResource$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // Failures from the tracer or from the command reach the error advice first and are
            // then rethrown unchecked.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
            throw rethrow(e);
        }
    }

    /**
     * Command post call for multipart. Builds a command response provided formDataMultiPart.
     *
     * @param uriInfo The {@link UriInfo} for the command
     * @param httpHeaders The {@link HttpHeaders} for the command
     * @param formDataMultiPart The form data multi part
     * @return response The {@link Response}
     */
    @POST
    @Consumes("multipart/form-data")
    @ApiOperation(value = "Command post call for multipart", notes = "Builds a command response provided formDataMultiPart")
    public Response post(@Context UriInfo uriInfo, @Context HttpHeaders httpHeaders,
            @ApiParam(value = "The form data multi part", required = true) @NotNull FormDataMultiPart formDataMultiPart) {

        Object[] args = new Object[3];
        args[0] = uriInfo;
        args[1] = httpHeaders;
        args[2] = formDataMultiPart;
        JoinPoint joinPoint = Factory.makeJP(postMultipartStaticPart, this, this, args);
        try {
            ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
            // The slot layout is the same as in the JSON post, with the multipart body in slot 3.
            // AjcClosure3 casts it back by index.
            Object[] state = new Object[5];
            state[0] = this;
            state[1] = uriInfo;
            state[2] = httpHeaders;
            state[3] = formDataMultiPart;
            state[4] = joinPoint;
            return (Response) aspect.monitor(new CommandResource$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, e);
            throw rethrow(e);
        }
    }

    /**
     * Get the command instance from the from data multi part.
     * 
     * @param formDataMultiPart The form data multi part
     * @return The extracted command instance
     */
    private String getCommandInstanceFromFormData(FormDataMultiPart formDataMultiPart) {
        // Returns null when the field is absent, so the caller can reject the request.
        FormDataBodyPart commandInstanceJSON = formDataMultiPart.getField(COMMAND_INSTANCE);
        if (commandInstanceJSON == null) {
            return null;
        }
        return commandInstanceJSON.getValue();
    }

    /**
     * The JSON must name a Command class in resourceType. The command executes first, and the URI
     * it returns is then used to build the response.
     */
    static final Response postBody0(CommandResource ajc$this, UriInfo uriInfo, HttpHeaders httpHeaders,
            String commandJson, JoinPoint thisJoinPoint) {

        Command command = CommandFactory.createInstance(commandJson);
        URI uri = command.execute(uriInfo);
        Response response = command.buildResponse(uri, httpHeaders);
        return response;
    }

    /**
     * A missing or empty commandInstance field ends the request with a 404 before any class
     * lookup. The whole multipart body is passed to execute, so the command can read the other
     * parts.
     */
    static final Response postBody2(CommandResource ajc$this, UriInfo uriInfo, HttpHeaders httpHeaders,
            FormDataMultiPart formDataMultiPart, JoinPoint thisJoinPoint) {

        String commandJson = ajc$this.getCommandInstanceFromFormData(formDataMultiPart);
        if (commandJson == null || commandJson.isEmpty()) {
            throw new NotFoundException();
        }
        Command command = CommandFactory.createInstance(commandJson);
        URI uri = command.execute(uriInfo, formDataMultiPart);
        Response response = command.buildResponse(uri, httpHeaders);
        return response;
    }

    /**
     * Both overloads are named post. Only the parameter type lists tell the two static parts
     * apart.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("CommandResource.java", CommandResource.class);
        postStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.application.command.CommandResource",
                "javax.ws.rs.core.UriInfo:javax.ws.rs.core.HttpHeaders:java.lang.String",
                "uriInfo:httpHeaders:commandJson", "", "javax.ws.rs.core.Response"), 58);
        postMultipartStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "post", "com.zaldetra.arsys.rx.application.command.CommandResource",
                "javax.ws.rs.core.UriInfo:javax.ws.rs.core.HttpHeaders:org.glassfish.jersey.media.multipart.FormDataMultiPart",
                "uriInfo:httpHeaders:formDataMultiPart", "", "javax.ws.rs.core.Response"), 80);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so any Throwable propagates as is.
        throw (T) thrown;
    }
}
