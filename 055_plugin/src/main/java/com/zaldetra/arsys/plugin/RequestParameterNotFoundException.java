/*
 * Unchecked exception built from a message, a cause, or both, so callers need not declare it.
 */
package com.zaldetra.arsys.plugin;

public class RequestParameterNotFoundException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public RequestParameterNotFoundException(String message) {
    super(message);
  }

  public RequestParameterNotFoundException(Throwable cause) {
    super(cause);
  }


  public RequestParameterNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }

}
