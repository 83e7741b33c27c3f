/*
 * Stand-in for the integration-engine REST client class of the same name (com.zaldetra.panama),
 * which no Maven repository serves: only the members that 003_zaldetra calls.
 */
package com.zaldetra.panama;

/** An error answer (HTTP status and body) from the integration engine, or a failed call. */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int code;
    private final String responseBody;

    public ApiException(String message, Throwable cause) {
        super(message, cause);
        this.code = 0;
        this.responseBody = null;
    }

    public ApiException(int code, String message, String responseBody) {
        super(message);
        this.code = code;
        this.responseBody = responseBody;
    }

    /** The HTTP status code of the answer, 0 when no answer came. */
    public int getCode() {
        return code;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
