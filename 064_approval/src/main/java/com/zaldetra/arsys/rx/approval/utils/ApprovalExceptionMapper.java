package com.zaldetra.arsys.rx.approval.utils;

import com.zaldetra.arsys.rx.services.RequestMessage;

import java.util.ArrayList;
import java.util.Collection;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Turns an {@link ApprovalException} into a REST response whose body is the exception's request
 * messages. A missing item answers 404 Not Found; any other approval error is the caller's
 * mistake (a missing or wrong parameter) and answers 400 Bad Request.
 */
@Provider
public class ApprovalExceptionMapper implements ExceptionMapper<ApprovalException> {

    /**
     * Message numbers that report an item which does not exist.
     */
    private static final int NOTIFICATION_NOT_FOUND = 12116;

    @Override
    public Response toResponse(ApprovalException exception) {
        Status status = exception.getMessageNumber() == NOTIFICATION_NOT_FOUND ? Status.NOT_FOUND : Status.BAD_REQUEST;
        Collection<RequestMessage> messages = new ArrayList<RequestMessage>(exception.getRequestMessages());
        return Response.status(status).type(MediaType.APPLICATION_JSON_TYPE).entity(messages).build();
    }
}
