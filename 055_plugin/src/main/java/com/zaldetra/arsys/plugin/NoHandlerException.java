/*
 * Checked exception raised when no request handler matches an action.
 */
package com.zaldetra.arsys.plugin;

public class NoHandlerException extends Exception {
	private static final long serialVersionUID = 1L;

  public NoHandlerException(String msg) {
    super(msg);
  }
}
