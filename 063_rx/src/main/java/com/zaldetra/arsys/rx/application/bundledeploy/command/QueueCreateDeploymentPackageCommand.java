/*
 * Queues creation of a deployment package and answers the request with a link where its progress
 * can be polled. Execute runs through nested AspectJ layers before execute_aroundBody0 does the
 * work: design call monitoring, then access control, then the instance transaction. The body
 * flattens the descriptor's dependent bundles into a string, decides whether to force the export,
 * queues the package through the bundle deploy service and stores a status URI in the command.
 * buildResponse later sends that stored URI, so execute must first run on the same instance.
 */
package com.zaldetra.arsys.rx.application.bundledeploy.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.bundle.BundleDeployService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * This command returns a link to get the status of create package operation to UI.
 * 
 */
public class QueueCreateDeploymentPackageCommand extends Command {
   
   /**
    * Appended directly after the request's base URI text and before the package registry id, so it
    * carries no leading slash.
    */
   private static final String STATUS_URI = "rx/application/bundle/createpackagestatus/";
   
   /**
    * deploymentPackageDescriptor of the package that the user wants to create.
    */
   private DeploymentPackageDescriptor bundlePackageDescriptor;
   
   /**
    * Forces the export when true. The descriptor's own forceExport flag can also force it, so
    * false here does not prevent forcing.
    */
   private boolean                     shouldForce;
   
   /**
    * UI link to monitor the progress of package creation
    */
   private String                      statusURI;
   
   /**
    * Static description of the execute method's execution, set in ajc$preClinit and used on every
    * call to build the per-call join point.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   
   // Cached AccessControlledMethod annotation of execute(UriInfo).
   private static Annotation           ajc$anno$0;
   
   static {
      // Must run at class initialization, since execute passes ajc$tjp_0 to Factory.makeJP.
      ajc$preClinit();
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   @RxInstanceTransactional(readOnly = false)
   @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true, allowOperationInServerGroup = true)
   public URI execute(UriInfo uriInfo) {
      // Every Throwable, checked or not, is caught below and rethrown unchanged through rethrow$.
      try {
         // Design call monitoring wraps access control, which wraps the transaction, which wraps the body.
         JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, uriInfo);
         // Outermost layer. It receives the closure that leads into access control.
         DesignCallAspect aspect = DesignCallAspect.aspectOf();
         // Index 0 holds the command, 1 the URI info and 2 the join point, as the closure classes
         // expect.
         Object[] state = new Object[3];
         state[0] = this;
         state[1] = uriInfo;
         state[2] = joinPoint;
         ProceedingJoinPoint proceedingJoinPoint = new QueueCreateDeploymentPackageCommand$AjcClosure5(state)
               .linkClosureAndJoinPoint(69648);
         // Lazy cache of the access control annotation. Concurrent first calls may each do the
         // reflective lookup and each store the result.
         Annotation annotation = ajc$anno$0;
         if (annotation == null) {
            annotation = QueueCreateDeploymentPackageCommand.class.getDeclaredMethod("execute", UriInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
            ajc$anno$0 = annotation;
         }
         // Normally null because the body returns null; the client's answer comes from
         // buildResponse instead.
         return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }
   
   /**
    * This method builds a comma delimited list of bundles and version e:g
    * bundle1;1.0.0,bundle2;2.0.0 etc from user requested bundles of the
    * deploymentPackageDescriptor
    * 
    * @param userRequestedDeploymentPackageDescriptor
    * @return String comma delimited of string in the form of
    *         <bundleId;version>
    */
   private String buildUserRequestedDependentBundles(
         DeploymentPackageDescriptor userRequestedDeploymentPackageDescriptor) {
      // Returns null, not an empty string, when there is no descriptor or no dependent bundles.
      // The caller stores that null on the descriptor.
      if (userRequestedDeploymentPackageDescriptor == null
            || userRequestedDeploymentPackageDescriptor.getDependentBundles() == null
            || userRequestedDeploymentPackageDescriptor.getDependentBundles().size() == 0)
         return null;
      StringBuilder builder = new StringBuilder();
      
      // Each entry is followed by a comma, so bundles A at 1.0.0 and B at 2.0.0 give
      // A;1.0.0,B;2.0.0, before trimming.
      for (BundleDescriptor bundle : userRequestedDeploymentPackageDescriptor.getDependentBundles())
         builder.append(bundle.getId()).append(";").append(bundle.getVersion()).append(",");
      
      // Drops the trailing comma. The size check above ensures at least one entry, so the builder
      // holds at least two characters here.
      return builder.substring(0, builder.length() - 1).toString();
   }
   
   public DeploymentPackageDescriptor getBundlePackageDescriptor() {
      return bundlePackageDescriptor;
   }
   
   public boolean isShouldForce() {
      return shouldForce;
   }
   
   public void setBundlePackageDescriptor(DeploymentPackageDescriptor deploymentPackageDescriptor) {
      this.bundlePackageDescriptor = deploymentPackageDescriptor;
   }
   
   public void setShouldForce(boolean shouldForce) {
      this.shouldForce = shouldForce;
   }
   
   @Override
   public Response buildResponse(URI location, HttpHeaders headers) {
      // Answers 200 OK with the status URI as the entity and ignores location and headers.
      // statusURI is still null if execute has not run on this instance.
      return Response.ok(statusURI).build();
   }
   
   /**
    * Innermost body, reached only through QueueCreateDeploymentPackageCommand$AjcClosure1 inside
    * the transaction layer.
    */
   static final URI execute_aroundBody0(QueueCreateDeploymentPackageCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      BundleDeployService bundleDeployService = ServiceLocator.getBundleDeployService();
      DeploymentPackageDescriptor userRequestedDeploymentPackageDescriptor = command.getBundlePackageDescriptor();
      // Mutates the descriptor held by the command: its user requested dependent bundles value is
      // set from its own dependent bundle list.
      userRequestedDeploymentPackageDescriptor.setUserRequestedDependentBundles(command.buildUserRequestedDependentBundles(userRequestedDeploymentPackageDescriptor));
      
      // Either flag forces the export. shouldForce false with forceExport true still passes true
      // to the service.
      boolean force = command.shouldForce || userRequestedDeploymentPackageDescriptor.isForceExport();
      String packageRegistryId = bundleDeployService.queueCreateDeploymentPackage(userRequestedDeploymentPackageDescriptor, force);
      // With registry id 42, the link is the base URI text, then
      // rx/application/bundle/createpackagestatus/, then 42. The body returns null because the
      // link reaches the client through buildResponse.
      command.statusURI = uriInfo.getBaseUri() + STATUS_URI + packageRegistryId;
      return null;
   }
   
   /**
    * Transaction layer. It hands the body closure to manageRxInstanceTransaction and casts the
    * result to URI.
    */
   static final URI execute_aroundBody2(QueueCreateDeploymentPackageCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
      Object[] state = new Object[3];
      state[0] = command;
      state[1] = uriInfo;
      state[2] = joinPoint;
      return (URI) aspect.manageRxInstanceTransaction(new QueueCreateDeploymentPackageCommand$AjcClosure1(state)
            .linkClosureAndJoinPoint(69648));
   }
   
   /**
    * Access control layer, entered from QueueCreateDeploymentPackageCommand$AjcClosure5. It gives
    * AccessControlAspect.monitorMethod the transaction layer's closure and the cached annotation.
    */
   static final URI execute_aroundBody4(QueueCreateDeploymentPackageCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      try {
         AccessControlAspect aspect = AccessControlAspect.aspectOf();
         Object[] state = new Object[3];
         state[0] = command;
         state[1] = uriInfo;
         state[2] = joinPoint;
         ProceedingJoinPoint proceedingJoinPoint = new QueueCreateDeploymentPackageCommand$AjcClosure3(state)
               .linkClosureAndJoinPoint(69648);
         // Uses the same static cache as execute, so the reflective lookup happens at most once
         // per thread race.
         Annotation annotation = ajc$anno$0;
         if (annotation == null) {
            annotation = QueueCreateDeploymentPackageCommand.class.getDeclaredMethod("execute", UriInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
            ajc$anno$0 = annotation;
         }
         return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }
   
   /**
    * Describes execute by declaring type, its UriInfo parameter named uriInfo and its URI return
    * type.
    */
   private static void ajc$preClinit() {
      Factory factory = new Factory("QueueCreateDeploymentPackageCommand.java",
            QueueCreateDeploymentPackageCommand.class);
      ajc$tjp_0 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "execute",
                  "com.zaldetra.arsys.rx.application.bundledeploy.command.QueueCreateDeploymentPackageCommand",
                  "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 47);
   }
   
   // Rethrows any throwable without having to declare it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      // Throws the original throwable unchanged, because the cast to T is not checked at runtime.
      // The declared return type exists only so callers can write throw.
      throw (T) thrown;
   }
}
