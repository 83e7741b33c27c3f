/*
 * Carries the license settings for one bundle and applies them through the bundle deploy service
 * when execute runs. Setters fill the fields first. Execute then builds a chain of AspectJ
 * closures: the call passes design call monitoring, then access control, then the instance
 * transaction, and only then reaches execute_aroundBody0, which reads the fields and calls
 * licenseApplication. Each layer packs the same three values into a state array for its closure
 * class. All instances share the static join point and a lazily cached access control annotation.
 */
package com.zaldetra.arsys.rx.application.bundledeploy.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.AppAuthorType;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * This class represent the operation that will update the license attributes
 * (like developmentModeEnabled) on an specific bundle.
 */
public class BundleLicenseCommand extends Command {
   
   /**
    * Third argument of licenseApplication. Nothing here checks it, so an unset value reaches the
    * service as null.
    */
   private String  bundleDeveloperId;
   
   /**
    * First argument of licenseApplication, naming the bundle whose license attributes change.
    */
   private String  bundleId;
   
   /**
    * Primitive field, so it is false unless setDevelopmentMode set it.
    */
   private boolean developmentMode;
   
   // The author type of the application.
   private AppAuthorType appAuthorType;
   
   // A flag indicating whether the required end-user licenses of the
   // application are enforced.
   private boolean enforceEndUserLicenses = true;
   
   /**
    * Static description of the execute method's execution, built once in ajc$preClinit. Every call
    * uses it to create its own join point.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   
   // Cached AccessControlledMethod annotation of execute(UriInfo).
   private static Annotation ajc$anno$0;
   
   static {
      // Must run during class initialization so ajc$tjp_0 is set before any execute call passes it
      // to Factory.makeJP.
      ajc$preClinit();
   }
   
   public String getBundleDeveloperId() {
      return bundleDeveloperId;
   }
   
   public void setBundleDeveloperId(String bundleDeveloperId) {
      this.bundleDeveloperId = bundleDeveloperId;
   }
   
   public String getBundleId() {
      return bundleId;
   }
   
   public void setBundleId(String bundleId) {
      this.bundleId = bundleId;
   }
   
   public boolean isDevelopmentMode() {
      return developmentMode;
   }
   
   public void setDevelopmentMode(boolean developmentMode) {
      this.developmentMode = developmentMode;
   }
   
   public AppAuthorType getAppAuthorType() {
      return appAuthorType;
   }
   
   public void setAppAuthorType(AppAuthorType appAuthorType) {
      this.appAuthorType = appAuthorType;
   }
   
   public boolean getEnforceEndUserLicenses() {
      return enforceEndUserLicenses;
   }
   
   public void setEnforceEndUserLicenses(boolean enforceEndUserLicenses) {
      this.enforceEndUserLicenses = enforceEndUserLicenses;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   @RxInstanceTransactional(readOnly = false, timeout = 120)
   @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true, allowOperationInServerGroup = true)
   @RxRestError(internalServerErrorCode = 1)
   public URI execute(UriInfo uriInfo) {
      // Any Throwable from the layers, the body or the reflective lookup is caught below and
      // rethrown unchanged, including checked ones that execute cannot declare.
      try {
         // Design call monitoring wraps access control, which wraps the transaction, which wraps the body.
         JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, uriInfo);
         // Outermost layer. Its monitorMethod receives the closure that enters the access control
         // layer.
         DesignCallAspect aspect = DesignCallAspect.aspectOf();
         // Fixed layout read back by the closure classes: index 0 is the command, 1 the URI info,
         // 2 the join point.
         Object[] state = new Object[3];
         state[0] = this;
         state[1] = uriInfo;
         state[2] = joinPoint;
         ProceedingJoinPoint proceedingJoinPoint = new BundleLicenseCommand$AjcClosure5(state)
               .linkClosureAndJoinPoint(69648);
         // Reads the cache first. On the first call it is null and is filled by reflection; two
         // threads racing here may both do the lookup and both store the result.
         Annotation annotation = ajc$anno$0;
         if (annotation == null) {
            // getDeclaredMethod throws NoSuchMethodException if no execute(UriInfo) is declared
            // here, and the catch rethrows it unchecked.
            annotation = BundleLicenseCommand.class.getDeclaredMethod("execute", UriInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
            ajc$anno$0 = annotation;
         }
         // The body returns null, so when every layer passes the result through, execute returns
         // null.
         return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }
   
   /**
    * Innermost body, reached only through BundleLicenseCommand$AjcClosure1 from inside the
    * transaction layer. It ignores uriInfo and the join point and forwards all five license
    * fields. enforceEndUserLicenses is true unless a setter changed it.
    */
   static final URI execute_aroundBody0(BundleLicenseCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
      
      bundleDeployService.licenseApplication(command.bundleId, command.developmentMode, command.bundleDeveloperId,
            command.appAuthorType, command.enforceEndUserLicenses);
      
      // No location URI is produced for a license update.
      return null;
   }
   
   /**
    * Transaction layer. It wraps the body closure, hands it to manageRxInstanceTransaction and
    * casts whatever comes back to URI.
    */
   static final URI execute_aroundBody2(BundleLicenseCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
      Object[] state = new Object[3];
      state[0] = command;
      state[1] = uriInfo;
      state[2] = joinPoint;
      return (URI) aspect.manageRxInstanceTransaction(new BundleLicenseCommand$AjcClosure1(state)
            .linkClosureAndJoinPoint(69648));
   }
   
   /**
    * Access control layer, entered from BundleLicenseCommand$AjcClosure5. It passes the
    * transaction layer's closure and the cached annotation to AccessControlAspect.monitorMethod.
    */
   static final URI execute_aroundBody4(BundleLicenseCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      try {
         AccessControlAspect aspect = AccessControlAspect.aspectOf();
         Object[] state = new Object[3];
         state[0] = command;
         state[1] = uriInfo;
         state[2] = joinPoint;
         ProceedingJoinPoint proceedingJoinPoint = new BundleLicenseCommand$AjcClosure3(state)
               .linkClosureAndJoinPoint(69648);
         // Shares the static cache with execute, so whichever runs first does the lookup.
         Annotation annotation = ajc$anno$0;
         if (annotation == null) {
            annotation = BundleLicenseCommand.class.getDeclaredMethod("execute", UriInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
            ajc$anno$0 = annotation;
         }
         return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }
   
   /**
    * Builds the static join point for execute from its declaring type, its UriInfo parameter named
    * uriInfo and its URI return type.
    */
   private static void ajc$preClinit() {
      Factory factory = new Factory("BundleLicenseCommand.java", BundleLicenseCommand.class);
      ajc$tjp_0 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "execute",
                  "com.zaldetra.arsys.rx.application.bundledeploy.command.BundleLicenseCommand", "javax.ws.rs.core.UriInfo",
                  "uriInfo", "", "java.net.URI"), 134);
   }
   
   // Rethrows any throwable without having to declare it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      // The cast to T is not checked at runtime, so the original throwable propagates as is. The
      // RuntimeException return type only lets callers write throw rethrow$(...).
      throw (T) thrown;
   }
   
}
