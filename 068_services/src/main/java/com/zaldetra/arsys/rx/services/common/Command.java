package com.zaldetra.arsys.rx.services.common;

import com.zaldetra.arsys.rx.services.bundle.Registerable;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.net.URI;

import javax.ws.rs.NotSupportedException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;

/**
 * RxServices commands represent units of work. Executing a command returns a single URI that a client can use
 * to look up the results of the command.<br><br>
 *
 */

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property="resourceType")
public abstract class Command implements Registerable
{
	protected static final String CONTENT_TYPE = "Content-Type";
	protected static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";

	//////////  Public Abstract Methods \\\\\\\\\\

	/**
	 * Runs the logic for this Command. Returns a URI as the results of the Command, which the client can use
	 * to look up the resulting records.
	 */
    public abstract URI execute(UriInfo uriInfo);

    //////////  Public Non-Abstract Methods \\\\\\\\\\

    /**
     * method to be invoked for execution when FormDataMultiPart values are required by the command.
     * @param uriInfo the UriInfo of the job representing the command.
     * @param formDataMultiPart the FormDataMultiPart.
     * @return the URI.
     * @throws NotSupportedException when the command does not override the method.
     */
    public URI execute(UriInfo uriInfo, FormDataMultiPart formDataMultiPart) {
        throw new NotSupportedException();
    }

    public Response buildResponse(URI uri, HttpHeaders headers) {
        Response response = Response.noContent().build();
        return response;
    }
}
