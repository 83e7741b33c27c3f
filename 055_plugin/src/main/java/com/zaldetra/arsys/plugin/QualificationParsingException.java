/*
 * Unchecked wrapper for an ARException: the wrapped exception is both the cause and the value of
 * getSource, and getMessage returns its message.
 */
package com.zaldetra.arsys.plugin;

import com.zaldetra.arsys.api.ARException;

public class QualificationParsingException extends RuntimeException {

  private static final long serialVersionUID = 1L;
  private ARException source;

  public QualificationParsingException(ARException source) {
    super(source);
    this.source = source;
  }

  public ARException getSource() {
    return source;
  }

  @Override
  public String getMessage() {
    return source.getMessage();
  }
}
