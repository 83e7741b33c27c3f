/*
 * Exposes two POST endpoints that start and end upgrade tracking through the bundle deploy
 * service, each passed through a fixed chain of aspects. A call to begin or commit goes to the
 * design-call aspect, then API tracing, then access control, then the transaction manager, with
 * beginTracking or commitTracking as the innermost step. Each layer is a static method that packs
 * the resource, request body and join point into a closure and gives it to the next aspect, so the
 * order is set by which closure each method builds. Join-point static parts are built once at
 * class load, and annotations are cached lazily in static fields.
 */
package com.zaldetra.arsys.rx.application.bundle;

import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.domain.AppUpgradeIdentifierInfo;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.ApiTracerAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import io.swagger.annotations.Api;

import java.lang.annotation.Annotation;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * This resource is used to start/end rollback of bundle during upgrade.
 */

@Path("rx/application/bundle/deploymenttracker")
@Api("DeploymentTrackerResource to start/end of rollback of bundle during upgrade")
public class DeploymentTrackerResource implements RestfulResource {

  /**
   * Join-point descriptions for begin and commit, filled by initStaticParts at class load and
   * reused to build every request's join point.
   */
  private static JoinPoint.StaticPart beginStaticPart;
  /**
   * Cached AccessControlledMethod annotations, null until the first request reflects them; the
   * public method and its access-control layer both read and fill the same field.
   */
  private static Annotation beginAnnotation;
  private static JoinPoint.StaticPart commitStaticPart;
  private static Annotation commitAnnotation;

  static {
      // Must run before any request, because begin and commit pass these static parts to
      // Factory.makeJP.
      initStaticParts();
  }

  /**
   * Resource Method to start rollback of bundles in server. Rollback is done in transaction.
   *
   * @param identifierInfo - {@link AppUpgradeIdentifierInfo}
   * @return identifier - string to identify the rollback entry in server
   */
  @POST
  @Path("begin")
  @RxInstanceTransactional(readOnly = false)
  @AccessControlledMethod(
      authorization = AccessControlledMethod.AuthorizationLevel.Administrator,
      licensing = AccessControlledMethod.LicensingLevel.Application,
      checkSchemaForSpecialAccess = true,
      allowOperationInServerGroup = true)
  public Response begin(AppUpgradeIdentifierInfo identifierInfo) {
      try {
          // Builds this request's join point from the shared static part, with this as both this
          // and target and the request body as the single argument.
          JoinPoint point = Factory.makeJP(beginStaticPart, this, this, identifierInfo);
          DesignCallAspect aspect = DesignCallAspect.aspectOf();
          // Slot order resource, body, join point matches the casts in every closure's run method.
          Object[] args = new Object[] {this, identifierInfo, point};
          // 69648 are the AspectJ closure flags used for every advice link in this class
          ProceedingJoinPoint proceedingPoint = ((AroundClosure) new BeginWithApiTracingClosure(args))
              .linkClosureAndJoinPoint(69648);
          // The first call reflects the annotation from begin's declaration and stores it; later
          // calls skip the reflection.
          Annotation annotation = beginAnnotation;
          if (annotation == null) {
              annotation = DeploymentTrackerResource.class.getDeclaredMethod("begin", AppUpgradeIdentifierInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
              beginAnnotation = annotation;
          }
          // The design-call aspect receives the closure whose run calls beginWithApiTracing, so
          // this starts the whole chain; its result is the HTTP response.
          return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
          // Any throwable, checked or not, leaves with its original type through sneakyThrow.
          throw sneakyThrow(thrown);
      }
  }

  /**
   * Resource method to end the rollback operation in server.
   *
   * @param identifierInfo - {@link AppUpgradeIdentifierInfo}
   * @return Ok status
   */
  @POST
  @Path("end")
  @RxInstanceTransactional(readOnly = false)
  @AccessControlledMethod(
      authorization = AccessControlledMethod.AuthorizationLevel.Administrator,
      licensing = AccessControlledMethod.LicensingLevel.Application,
      checkSchemaForSpecialAccess = true,
      allowOperationInServerGroup = true)
  public Response commit(AppUpgradeIdentifierInfo identifierInfo) {
      try {
          // Same steps as begin, but with the commit static part, the commit annotation cache and
          // the commit chain of closures.
          JoinPoint point = Factory.makeJP(commitStaticPart, this, this, identifierInfo);
          DesignCallAspect aspect = DesignCallAspect.aspectOf();
          Object[] args = new Object[] {this, identifierInfo, point};
          ProceedingJoinPoint proceedingPoint = ((AroundClosure) new CommitWithApiTracingClosure(args))
              .linkClosureAndJoinPoint(69648);
          Annotation annotation = commitAnnotation;
          if (annotation == null) {
              annotation = DeploymentTrackerResource.class.getDeclaredMethod("commit", AppUpgradeIdentifierInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
              commitAnnotation = annotation;
          }
          return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
      }
  }

  /**
   * Innermost step of begin: a null body gives a null identifier with cleanup of previous entries
   * on; otherwise both come from the body, so identifier "u1" with cleanup false is passed as
   * ("u1", false). The identifier the service returns becomes the body of a 200 response.
   */
  static final Response beginTracking(DeploymentTrackerResource resource, AppUpgradeIdentifierInfo identifierInfo,
      JoinPoint point) {
      String identifier = (identifierInfo == null) ? null : identifierInfo.getUpgradeIdentifier();
      boolean cleanupPreviousEntries = (identifierInfo == null) ? true : identifierInfo.isCleanUpPreviousState();
      String smartAppUpgradeIdentifier =
          ServiceLocator.getBundleDeployService()
              .beginSmartAppUpgradeTracking(identifier, cleanupPreviousEntries);
      return Response.ok(smartAppUpgradeIdentifier).build();
  }

  /**
   * Transaction layer of begin: the transaction aspect receives the closure that calls
   * beginTracking, so tracking runs inside whatever that aspect's manageRxInstanceTransaction sets
   * up.
   */
  static final Response beginWithTransaction(DeploymentTrackerResource resource, AppUpgradeIdentifierInfo info,
      JoinPoint point) {
      TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
      Object[] args = new Object[] {resource, info, point};
      return (Response) aspect.manageRxInstanceTransaction(((AroundClosure) new BeginTrackingClosure(args))
          .linkClosureAndJoinPoint(69648));
  }

  /**
   * Access-control layer of begin: gives the aspect the closure for beginWithTransaction together
   * with begin's own AccessControlledMethod annotation, sharing the beginAnnotation cache with
   * begin.
   */
  static final Response beginWithAccessControl(DeploymentTrackerResource resource, AppUpgradeIdentifierInfo info,
      JoinPoint point) {
      try {
          AccessControlAspect aspect = AccessControlAspect.aspectOf();
          Object[] args = new Object[] {resource, info, point};
          ProceedingJoinPoint proceedingPoint = ((AroundClosure) new BeginWithTransactionClosure(args))
              .linkClosureAndJoinPoint(69648);
          Annotation annotation = beginAnnotation;
          if (annotation == null) {
              annotation = DeploymentTrackerResource.class.getDeclaredMethod("begin", AppUpgradeIdentifierInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
              beginAnnotation = annotation;
          }
          return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
      }
  }

  /**
   * Tracing layer of begin, reached from BeginWithApiTracingClosure; the tracer aspect wraps the
   * access-control step.
   */
  static final Response beginWithApiTracing(DeploymentTrackerResource resource, AppUpgradeIdentifierInfo info,
      JoinPoint point) {
      try {
          ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
          Object[] args = new Object[] {resource, info, point};
          return (Response) aspect.monitor(((AroundClosure) new BeginWithAccessControlClosure(args))
              .linkClosureAndJoinPoint(69648));
      } catch (Throwable e) {
          // On failure the REST error advice runs with the original join point before the same
          // throwable is rethrown; if that advice throws, its exception replaces the original.
          RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
          throw sneakyThrow(e);
      }
  }

  /**
   * Innermost step of commit: a null body ends tracking for a null identifier, and the reply is a
   * 200 response with no body.
   */
  static final Response commitTracking(DeploymentTrackerResource resource, AppUpgradeIdentifierInfo identifierInfo,
      JoinPoint point) {
      String identifier = (identifierInfo == null) ? null : identifierInfo.getUpgradeIdentifier();
      ServiceLocator.getBundleDeployService().endSmartAppUpgradeTracking(identifier);
    return Response.ok().build();
  }

  /**
   * Transaction layer of commit, mirroring beginWithTransaction with commitTracking as the
   * innermost call.
   */
  static final Response commitWithTransaction(DeploymentTrackerResource resource, AppUpgradeIdentifierInfo info,
      JoinPoint point) {
      TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
      Object[] args = new Object[] {resource, info, point};
      return (Response) aspect.manageRxInstanceTransaction(((AroundClosure) new CommitTrackingClosure(args))
          .linkClosureAndJoinPoint(69648));
  }

  /**
   * Access-control layer of commit; shares the commitAnnotation cache with commit and passes
   * commit's declared settings to the aspect.
   */
  static final Response commitWithAccessControl(DeploymentTrackerResource resource, AppUpgradeIdentifierInfo info,
      JoinPoint point) {
      try {
          AccessControlAspect aspect = AccessControlAspect.aspectOf();
          Object[] args = new Object[] {resource, info, point};
          ProceedingJoinPoint proceedingPoint = ((AroundClosure) new CommitWithTransactionClosure(args))
              .linkClosureAndJoinPoint(69648);
          Annotation annotation = commitAnnotation;
          if (annotation == null) {
              annotation = DeploymentTrackerResource.class.getDeclaredMethod("commit", AppUpgradeIdentifierInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
              commitAnnotation = annotation;
          }
          return (Response) aspect.monitorMethod(proceedingPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
      }
  }

  /**
   * Tracing layer of commit; as in beginWithApiTracing, failures go through the REST error advice
   * before being rethrown.
   */
  static final Response commitWithApiTracing(DeploymentTrackerResource resource, AppUpgradeIdentifierInfo info,
      JoinPoint point) {
      try {
          ApiTracerAspect aspect = ApiTracerAspect.aspectOf();
          Object[] args = new Object[] {resource, info, point};
          return (Response) aspect.monitor(((AroundClosure) new CommitWithAccessControlClosure(args))
              .linkClosureAndJoinPoint(69648));
      } catch (Throwable e) {
          RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(point, e);
          throw sneakyThrow(e);
      }
  }

  /**
   * Builds one static part per endpoint, naming the method, its declaring class, its single
   * AppUpgradeIdentifierInfo parameter and its Response return type; renaming begin or commit or
   * changing their parameters means updating these strings and the getDeclaredMethod lookups.
   */
  private static void initStaticParts() {
      Factory factory = new Factory("DeploymentTrackerResource.java", DeploymentTrackerResource.class);
      beginStaticPart = factory.makeSJP("method-execution",
          factory.makeMethodSig("1", "begin", "com.zaldetra.arsys.rx.application.bundle.DeploymentTrackerResource",
              "com.zaldetra.arsys.rx.services.bundle.domain.AppUpgradeIdentifierInfo", "identifierInfo", "",
              "javax.ws.rs.core.Response"), 36);
      commitStaticPart = factory.makeSJP("method-execution",
          factory.makeMethodSig("1", "commit", "com.zaldetra.arsys.rx.application.bundle.DeploymentTrackerResource",
              "com.zaldetra.arsys.rx.services.bundle.domain.AppUpgradeIdentifierInfo", "identifierInfo", "",
              "javax.ws.rs.core.Response"), 56);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The declared return type lets callers write throw sneakyThrow(...) so the compiler treats
      // the catch block as ending; the cast to T is unchecked and erased, so the method never
      // returns normally.
      throw (T) thrown;
  }
}
