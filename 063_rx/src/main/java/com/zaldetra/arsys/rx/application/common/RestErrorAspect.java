/*
 * Catches exceptions thrown by HTTP-annotated methods of RestfulResource subtypes and by any
 * method of DataPageQuery subtypes, excluding DataPageResource subtypes, and rethrows them as
 * RxRestException. The wrapper carries the method's RxRestError annotation and the declaring
 * class's bundle name. An RxException whose class is marked WithCustomHandler passes through
 * unchanged. The aspect is a single shared instance, returned by aspectOf.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.annotation.WithCustomHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclarePrecedence;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;

/**
 * AOP aspect used for producing rest errors messages of RxException subclasses
 */
@Aspect
@DeclarePrecedence("*..DesignCallAspect, RestErrorAspect, *")
public class RestErrorAspect
{
  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RestErrorAspect.class);

  private static final RestErrorAspect INSTANCE = new RestErrorAspect();

  /**
   * @return the one instance of this aspect, used by the woven resources and data page queries
   */
  public static RestErrorAspect aspectOf()
  {
    return INSTANCE;
  }

  public static boolean hasAspect()
  {
    return true;
  }

  /**
   * Matches only methods annotated with GET, PUT, POST or DELETE on RestfulResource or its
   * subtypes.
   */
  @Pointcut("execution(@(javax.ws.rs.GET || javax.ws.rs.PUT || javax.ws.rs.POST || javax.ws.rs.DELETE) * com.zaldetra.arsys.rx.services.common.RestfulResource+.*(..))")
  public void anyRestfulResource()
  {
    // method for defining pointcut
  }

  /**
   * This negated pointcut is joined with && in the advice, so it removes DataPageResource subtypes
   * from both other pointcuts.
   */
  @Pointcut("!execution(* com.zaldetra.arsys.rx.application.datapage.DataPageResource+.*(..))")
  public void anyResourceOtherThanDataPageResource()
  {
    // method for defining pointcut
  }

  /**
   * Matches every method of DataPageQuery subtypes, whether or not it carries an HTTP annotation.
   */
  @Pointcut("execution(* com.zaldetra.arsys.rx.services.common.DataPageQuery+.*(..))")
  public void anyClassWhichIsDataPageQuerySubclass()
  {
    // method for defining pointcut
  }

  /**
   * The advice rethrows in every branch, so callers see the exception it throws instead of th.
   */
  @AfterThrowing(value = "(anyRestfulResource() || anyClassWhichIsDataPageQuerySubclass()) && anyResourceOtherThanDataPageResource()", throwing="th")
  public void wrapRestExceptionsAdvice(JoinPoint joinPoint, Throwable th)
  {
    LOGGER.debug(String.format("RestErrorAspect caught %s exception in %s.%s", th.getClass().getName(),
        joinPoint.getSignature().getDeclaringType(), joinPoint.getSignature().getName()), th);
    // Both tests must pass: an annotated class that is not an RxException falls through and is
    // wrapped, which also makes the cast below succeed.
    if (th.getClass().getAnnotation(WithCustomHandler.class) != null && RxException.class.isInstance(th))
    {
      LOGGER.debug("Throwing original error, since it will be handled by its own handler", th);
      throw (RxException) th;
    }
    Method method = getCallingRestMethod(joinPoint);
    String bundleId = getBundleId(method);
    // This is null when the method has no RxRestError, and the null is passed on into the wrapper.
    RxRestError restError = getRestErrorAnnotation(method);
    RxRestException wrappedException;
    if (RxException.class.isInstance(th))
    {
      // Without request messages, the cause's own message becomes the wrapper's message; otherwise
      // the messages are copied from the cause.
      if (RxException.class.cast(th).getRequestMessages() == null)
      {
        wrappedException = new RxRestException(restError, bundleId, th, th.getMessage());
      } else
      {
        wrappedException = new RxRestException(restError, bundleId, RxException.class.cast(th));
      }
    } else
    {
      // Here request messages come only from an RxConstraintViolationException; any other
      // throwable gives an empty set.
      wrappedException = new RxRestException(restError, bundleId, th);
    }
    LOGGER.debug("Throwing wrapped exception.", wrappedException);
    throw wrappedException;
  }

  private Method getCallingRestMethod(final JoinPoint joinPoint)
  {
    final MethodSignature methodSignature = MethodSignature.class.cast(joinPoint.getSignature());
    final Method method = methodSignature.getMethod();
    return method;
  }

  private RxRestError getRestErrorAnnotation(final Method method)
  {
    final RxRestError restError = method.getAnnotation(com.zaldetra.arsys.rx.application.common.RxRestError.class);
    return restError;
  }

  private String getBundleId(final Method method)
  {
    // Stays empty when the class does not come from an OSGi bundle; it can still become null if
    // the bundle lacks a Bundle-Name header.
    String bundleId = "";
    final Class<?> restfulResourceClass = method.getDeclaringClass();
    Bundle bundle = FrameworkUtil.getBundle(restfulResourceClass);
    if (bundle != null)
    {
      bundleId = bundle.getHeaders().get("Bundle-Name");
    }
    return bundleId;
  }
}
