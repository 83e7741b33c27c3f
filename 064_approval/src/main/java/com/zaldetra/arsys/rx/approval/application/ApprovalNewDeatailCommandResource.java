/*
 * Runs a command that passes three string values, formName, requestId and approvalProcessName, to
 * the approval service registered in the approval bundle. Each call to execute goes through nested
 * static methods and closures before it reaches execute_aroundBody0. At each step the resource,
 * UriInfo and join point are saved in an Object array and given to the next closure. A static join
 * point description and a cached AccessControlledMethod annotation are shared by all calls.
 */
package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.business.ApprovalService;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalServiceImpl;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.common.aspect.AccessControlAspect;
import com.zaldetra.arsys.rx.services.common.aspect.DesignCallAspect;
import com.zaldetra.arsys.rx.services.common.aspect.TransactionMangerAspect;

import java.lang.annotation.Annotation;
import java.net.URI;

import javax.ws.rs.Path;
import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Isolation;

@Path("rx/application/approval/command/newdetail")
public class ApprovalNewDeatailCommandResource extends Command {
   /**
    * These values are set only through the setters below and are passed to the service unchanged,
    * nulls included.
    */
   private String requestId;
   private String formName;
   private String approvalProcessName;

   // Runs the body through the design-call, access-control and transaction aspects in turn.
   @Override
   @RxInstanceTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
   @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
   public URI execute(UriInfo uriInfo) {
      try {
         // Uses the static part built at class load, so ajc$preClinit must have run before this
         // line.
         JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, uriInfo);
         DesignCallAspect aspect = DesignCallAspect.aspectOf();
         Object[] closureState = new Object[]{this, uriInfo, joinPoint};
         ProceedingJoinPoint proceedingJoinPoint = (new ApprovalNewDeatailCommandResource$AjcClosure5(closureState)).linkClosureAndJoinPoint(69648);
         Annotation annotation = ajc$anno$0;
         // Reflection runs only while the static cache is null; later calls, and
         // execute_aroundBody4, reuse the stored annotation.
         if (annotation == null) {
            annotation = ApprovalNewDeatailCommandResource.class.getDeclaredMethod("execute", UriInfo.class).getAnnotation(AccessControlledMethod.class);
            ajc$anno$0 = annotation;
         }
         // The chain's result, null from the body, comes back as an Object and is cast to URI.
         return (URI)aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod)annotation);
      } catch (Throwable thrown) {
         // Any Throwable from any layer, checked ones included, is rethrown unwrapped.
         throw sneakyThrow(thrown);
      }
   }

   public String getRequestId() {
      return requestId;
   }

   public void setRequestId(String requestId) {
      this.requestId = requestId;
   }

   public String getFormName() {
      return formName;
   }

   public void setFormName(String formName) {
      this.formName = formName;
   }

   public String getApprovalProcessName() {
      return approvalProcessName;
   }

   public void setApprovalProcessName(String approvalProcessName) {
      this.approvalProcessName = approvalProcessName;
   }

   static final URI execute_aroundBody0(ApprovalNewDeatailCommandResource resource, UriInfo uriInfo, JoinPoint joinPoint) {
      // The service is looked up on each call by the implementation's class name and used through
      // the ApprovalService interface.
      ApprovalService approvalService = ((ApprovalService)RxBundle.getBundle("com.zaldetra.arsys.rx.approval").getRegisteredService(ApprovalServiceImpl.class.getName()));
      // The arguments go in as formName, requestId, approvalProcessName, which is not the order
      // the fields are declared in.
      approvalService.runApplicationCommand(resource.formName, resource.requestId, resource.approvalProcessName);
      // The command produces no URI, so execute returns null.
      return null;
   }

   static final URI execute_aroundBody2(ApprovalNewDeatailCommandResource resource, UriInfo uriInfo, JoinPoint joinPoint) {
      TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
      Object[] closureState = new Object[]{resource, uriInfo, joinPoint};
      // The transaction aspect receives a closure that, when run, calls execute_aroundBody0 with
      // the same resource and uriInfo.
      return (URI)aspect.manageRxInstanceTransaction((new ApprovalNewDeatailCommandResource$AjcClosure1(closureState)).linkClosureAndJoinPoint(69648));
   }

   static final URI execute_aroundBody4(ApprovalNewDeatailCommandResource resource, UriInfo uriInfo, JoinPoint joinPoint) {
      try {
         AccessControlAspect aspect = AccessControlAspect.aspectOf();
         Object[] closureState = new Object[]{resource, uriInfo, joinPoint};
         ProceedingJoinPoint proceedingJoinPoint = (new ApprovalNewDeatailCommandResource$AjcClosure3(closureState)).linkClosureAndJoinPoint(69648);
         Annotation annotation = ajc$anno$0;
         if (annotation == null) {
            annotation = ApprovalNewDeatailCommandResource.class.getDeclaredMethod("execute", UriInfo.class).getAnnotation(AccessControlledMethod.class);
            ajc$anno$0 = annotation;
         }
         // Gives the aspect the closure for execute_aroundBody2 together with the ValidUser
         // AccessControlledMethod annotation.
         return (URI)aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod)annotation);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("ApprovalNewDeatailCommandResource.java", ApprovalNewDeatailCommandResource.class);
      // The signature of execute is described once here and reused by the join point that every
      // call creates.
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "execute", "com.zaldetra.arsys.rx.approval.application.ApprovalNewDeatailCommandResource", "javax.ws.rs.core.UriInfo", "uriInfo", "", "java.net.URI"), 28);
   }

   /**
    * The unchecked cast lets a checked Throwable escape without a throws clause; the
    * RuntimeException return type lets callers write throw, though the method never returns.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      throw (T)t;
   }

   private static JoinPoint.StaticPart ajc$tjp_0;

   static {
      // Runs during class initialization, so ajc$tjp_0 is set before any call to execute.
      ajc$preClinit();
   }

   /**
    * Starts as null and is filled on the first call by the lookup in execute or in
    * execute_aroundBody4.
    */
   private static Annotation ajc$anno$0;
}
