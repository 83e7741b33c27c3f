package com.zaldetra.arsys.rx.application.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used inside REST resources (implementing RestfulResource). It is used to specify the error
 * codes for different errors occurred in the REST calls. These error codes are then mapped to the error code defined
 * in the rest messages for each type of error. This approach makes specific errors easy with least effort in the REST
 * resource classes. Otherwise the REST resources have to catch the error, parse it and use approprite error code in the
 * error response.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface RxRestError
{
  /**
   * The error code to use in the error rest message for an internal server error. If it is not defined for a REST
   * call then the default value of 1 is used in the error response.
   *
   * @return an error code
   */
  @Deprecated
  int internalServerErrorCode() default 1;

  /**
   * The error code to use in the error rest message for an application error. If it is not defined for a REST call then
   * the default value of -1 is used in the error response.
   *
   * @return an error code
   */
  int applicationErrorCode() default -1;

  /**
   * The error code to use in the error rest message for a not found error or item not found error. If it is not defined
   * for a REST call then the default value of -1 is used in the error response.
   *
   * @return an error code
   */
  int notFoundErrorCode() default -1;
}
