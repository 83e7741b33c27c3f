package com.zaldetra.arsys.server.platform.launcher;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.RxRestException;
import com.zaldetra.arsys.rx.services.RxException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Answers a request whose resource failed with the error the code raised: RestErrorAspect wraps
 * it in an RxRestException that carries the request messages and the RxRestError of the resource
 * method. The body is the request messages (when it has none, the text of the exception or of its
 * first cause that has one); the status is 404 when the error's number is the method's
 * notFoundErrorCode, 400 when it is its applicationErrorCode, else 500.
 */
@Provider
public class RxExceptionMapper implements ExceptionMapper<RxException> {

	@Override
	public Response toResponse(RxException exception) {
		Status status = Status.INTERNAL_SERVER_ERROR;
		RxRestError restError = exception instanceof RxRestException ? ((RxRestException) exception).getRestError() : null;
		int errorCode = exception.getErrorCode();
		if (restError != null && errorCode != 0) {
			if (errorCode == restError.notFoundErrorCode()) {
				status = Status.NOT_FOUND;
			} else if (errorCode == restError.applicationErrorCode()) {
				status = Status.BAD_REQUEST;
			}
		}
		if (exception.getRequestMessages().isEmpty()) {
			// RestErrorAspect's wrapper of an error without messages keeps the error as its cause
			Throwable text = exception;
			while (text.getMessage() == null && text.getCause() != null) {
				text = text.getCause();
			}
			return Response.status(status).type(MediaType.TEXT_PLAIN_TYPE).entity(String.valueOf(text.getMessage())).build();
		}
		return Response.status(status).type(MediaType.APPLICATION_JSON_TYPE).entity(exception.getRequestMessages()).build();
	}
}
