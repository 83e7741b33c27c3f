/*
 * Imports a chat workspace from a resource for the bundle taken from the calling thread's context,
 * optionally overwriting customizations, with three aspect layers around the service call. execute
 * hands a closure to the design-call aspect. That closure runs executeWithAccessControl, whose
 * closure goes to the access-control aspect and runs executeWithTransaction. That in turn gives
 * the transaction aspect a closure that finally calls executeCore. All layers share one
 * three-element state array per call, plus the static join-point part and the cached annotation.
 */
package com.zaldetra.arsys.rx.application.chat.command;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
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
import org.springframework.transaction.annotation.Isolation;

public class InstallChatWorkspaceCommand extends Command {

   /**
    * Defaults to false, so unless the setter is called the import is asked not to overwrite
    * customizations.
    */
   private boolean overwriteCustomizations;

   /**
    * Set from the service locator in the constructor and used only by executeCore.
    */
   private ChatService chatService;

   /**
    * Filled by the static block before any instance exists; execute needs it to build each join
    * point.
    */
   private static JoinPoint.StaticPart executeStaticPart;

   // Cached @AccessControlledMethod annotation of execute(UriInfo)
   private static Annotation accessControlAnnotation;

   static {
      initStaticParts();
   }

   public InstallChatWorkspaceCommand() {
      chatService = ServiceLocator.getChatService();
   }

   public void setOverwriteCustomizations(boolean overwriteCustomizations) {
      this.overwriteCustomizations = overwriteCustomizations;
   }

   public boolean isOverwriteCustomizations() {
      return overwriteCustomizations;
   }

   // Runs the design-call aspect around the access-controlled, transactional body
   @Override
   @RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
   @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
   public URI execute(final UriInfo uriInfo) {
      try {
         // Each call gets its own join point with this command as this and target and uriInfo as
         // the argument.
         JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
         DesignCallAspect aspect = DesignCallAspect.aspectOf();
         // Element order must stay command, uriInfo, joinPoint, because every closure's run casts
         // state[0..2] in that order.
         Object[] state = new Object[] {this, uriInfo, joinPoint};
         ProceedingJoinPoint proceedingJoinPoint = new InstallChatWorkspaceCommandAccessControlClosure(state)
               .linkClosureAndJoinPoint(69648);
         // Reflection happens only while the shared static cache is empty; later calls, here and
         // in executeWithAccessControl, reuse the stored annotation.
         Annotation annotation = accessControlAnnotation;
         if (annotation == null) {
            annotation = InstallChatWorkspaceCommand.class.getDeclaredMethod("execute", UriInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
            accessControlAnnotation = annotation;
         }
         // Outermost layer; the design-call aspect proceeds into executeWithAccessControl, and the
         // returned URI is null because executeCore returns null.
         return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
         // Checked and unchecked throwables, including a NoSuchMethodException from
         // getDeclaredMethod, propagate with their original type.
         throw rethrow(thrown);
      }
   }

   /**
    * Reached only via the transaction closure, so the import runs within the transaction handling
    * around it.
    */
   static final URI executeCore(InstallChatWorkspaceCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      // The bundle id must already be on the current thread's context under this key; if it is
      // missing, null is passed on to the service.
      final String bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
      command.chatService.importChatWorkspaceFromResource(bundleId, command.overwriteCustomizations);
      return null;
   }

   /**
    * The transaction aspect receives a closure whose run calls executeCore with the same command,
    * uriInfo and join point.
    */
   static final URI executeWithTransaction(InstallChatWorkspaceCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
      Object[] state = new Object[] {command, uriInfo, joinPoint};
      return (URI) aspect.manageRxInstanceTransaction(new InstallChatWorkspaceCommandCoreClosure(state)
            .linkClosureAndJoinPoint(69648));
   }

   /**
    * The access-control aspect gets the annotation with the Administrator level, and proceeding
    * reaches executeWithTransaction.
    */
   static final URI executeWithAccessControl(InstallChatWorkspaceCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      try {
         AccessControlAspect aspect = AccessControlAspect.aspectOf();
         Object[] state = new Object[] {command, uriInfo, joinPoint};
         ProceedingJoinPoint proceedingJoinPoint = new InstallChatWorkspaceCommandTransactionClosure(state)
               .linkClosureAndJoinPoint(69648);
         Annotation annotation = accessControlAnnotation;
         if (annotation == null) {
            annotation = InstallChatWorkspaceCommand.class.getDeclaredMethod("execute", UriInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
            accessControlAnnotation = annotation;
         }
         return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The method signature strings here must match execute(UriInfo) returning URI, or the join
    * points describe the wrong method.
    */
   private static void initStaticParts() {
      Factory factory = new Factory("InstallChatWorkspaceCommand.java", InstallChatWorkspaceCommand.class);
      executeStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "execute",
            "com.zaldetra.arsys.rx.application.chat.command.InstallChatWorkspaceCommand", "javax.ws.rs.core.UriInfo",
            "uriInfo", "", "java.net.URI"), 62);
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked, erased cast lets a checked exception escape unwrapped; the RuntimeException
      // return type exists only so callers can write throw rethrow(...).
      throw (T) thrown;
   }
}
