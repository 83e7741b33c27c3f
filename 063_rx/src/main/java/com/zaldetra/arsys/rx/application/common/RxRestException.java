package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.application.internal.RxConstraintViolationException;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.RxException;

import java.util.Collection;
import java.util.Collections;

/**
 * Generic exception raised by the REST infrastructure.
 */
public class RxRestException extends RxException
{
  private static final long serialVersionUID = -4324493580944440764L;

  /**
   * May be null when the REST method lacks RxRestError.
   */
  private RxRestError restError;

  /**
   * Empty when the resource class is not in a bundle, or null when the header is missing.
   */
  private String bundleId;

  /**
   * Creates a new REST framework error encapsulating the cause of the application error.
   *
   * @param restError
   *          an instance of a reserved error
   *
   * @param bundleId
   *          the id of declaring bundle
   *
   * @param cause
   *          the cause of the error
   */
  public RxRestException(final RxRestError restError, final String bundleId, final RxException cause)
  {
    // Shares the cause's request messages, so the cause must be non-null.
    super(cause.getRequestMessages(), cause);
    this.restError = restError;
    this.bundleId = bundleId;
  }

  /**
   * Creates a new REST framework error encapsulating the cause of the application error.
   *
   * @param restError
   *          an instance of a reserved error
   *
   * @param bundleId
   *          the id of declaring bundle
   *
   * @param cause
   *          the cause of the error
   */
  public RxRestException(final RxRestError restError, final String bundleId, final Throwable cause)
  {
    // Never passes null messages: a non-constraint cause yields an empty set.
    super(retrieveRequestMessages(cause), cause);
    this.restError = restError;
    this.bundleId = bundleId;
  }

  public RxRestException(final RxRestError restError, final String bundleId, final Throwable cause, String message)
  {
    // Only the message is set here; request messages are left to RxException.
    super(message, cause);
    this.restError = restError;
    this.bundleId = bundleId;
  }
  
  /**
   * @return the restError
   */
  public RxRestError getRestError()
  {
    return this.restError;
  }

  /**
   * @param restError the restError to set
   */
  public void setRestError(final RxRestError restError)
  {
    this.restError = restError;
  }

  /**
   * @return the bundleId
   */
  public String getBundleId()
  {
    return this.bundleId;
  }

  /**
   * @param bundleId the bundleId to set
   */
  public void setBundleId(final String bundleId)
  {
    this.bundleId = bundleId;
  }

  private static Collection<RequestMessage> retrieveRequestMessages(final Throwable throwable)
  {
    // Matches subclasses too; a null throwable fails here.
    if (RxConstraintViolationException.class.isAssignableFrom(throwable.getClass()))
    {
      return RxConstraintViolationException.class.cast(throwable).getRequestMessages();
    }
    return Collections.<RequestMessage>emptySet();
  }
}
