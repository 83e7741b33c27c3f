package com.zaldetra.arsys.plugin;

/**
 * A request parameter is present but does not hold a value of the type asked for. Unchecked, like
 * {@link RequestParameterNotFoundException}.
 */
public class InvalidParameterException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public InvalidParameterException(String message) {
    super(message);
  }

  public InvalidParameterException(String message, Throwable cause) {
    super(message, cause);
  }

}
