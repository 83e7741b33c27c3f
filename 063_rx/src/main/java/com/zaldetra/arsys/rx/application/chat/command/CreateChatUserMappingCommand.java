/*
 * Registers a chat user mapping by passing a provider string and an identifier string to the chat
 * service, with three layers of aspect advice around the call. execute builds a join point and
 * hands a closure to the design-call aspect. Proceeding from that closure calls
 * executeWithAccessControl, which hands the next closure to the access-control aspect. That
 * closure calls executeWithTransaction, which hands the last closure to the transaction aspect,
 * and only its run reaches executeCore. Every layer passes the same three-element state array, and
 * all calls share the static join-point part and the cached annotation.
 */
package com.zaldetra.arsys.rx.application.chat.command;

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
import org.hibernate.validator.constraints.NotBlank;
import org.springframework.transaction.annotation.Isolation;

public class CreateChatUserMappingCommand extends Command {

   /**
    * Passed unchanged to the chat service as the second argument of createChatUserMapping; this
    * class never decodes or inspects it.
    */
   @NotBlank
   private String encryptedChatUserAndChatId;

   /**
    * Keeps its preset default provider string unless setChatbotProvider replaces it, and goes to
    * the service as the provider argument.
    */
   @NotBlank
   private String chatbotProvider = "Slack";

   /**
    * Resolved from the service locator when the command is constructed; only executeCore uses it.
    */
   private ChatService chatService;

   /**
    * Describes execute(UriInfo) for join-point creation; the static block fills it, so it is set
    * before any execute call builds a join point.
    */
   private static JoinPoint.StaticPart executeStaticPart;

   // Cached @AccessControlledMethod annotation of execute(UriInfo)
   private static Annotation accessControlAnnotation;

   static {
      initStaticParts();
   }

   public CreateChatUserMappingCommand() {
      this.chatService = ServiceLocator.getChatService();
   }

   public String getEncryptedChatUserAndChatId() {
      return encryptedChatUserAndChatId;
   }

   public void setEncryptedChatUserAndChatId(String encryptedChatUserAndChatId) {
      this.encryptedChatUserAndChatId = encryptedChatUserAndChatId;
   }

   public String getChatbotProvider() {
      return chatbotProvider;
   }

   public void setChatbotProvider(String chatbotProvider) {
      this.chatbotProvider = chatbotProvider;
   }

   // Runs the design-call aspect around the access-controlled, transactional body
   @Override
   @RxInstanceTransactional(readOnly = false, timeout = 120, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
   @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
   public URI execute(UriInfo uriInfo) {
      try {
         // A fresh join point per call binds this command as both this and target, with uriInfo as
         // the single argument.
         JoinPoint joinPoint = Factory.makeJP(executeStaticPart, this, this, uriInfo);
         DesignCallAspect aspect = DesignCallAspect.aspectOf();
         // The order this, uriInfo, joinPoint is what each closure's run casts back from state[0],
         // state[1] and state[2]; reordering breaks all three closures.
         Object[] state = new Object[] {this, uriInfo, joinPoint};
         ProceedingJoinPoint proceedingJoinPoint = new CreateChatUserMappingCommandAccessControlClosure(state)
               .linkClosureAndJoinPoint(69648);
         // Reflection runs only while the cache is empty; the static field is shared with
         // executeWithAccessControl, and two first calls at once just read the same annotation
         // twice.
         Annotation annotation = accessControlAnnotation;
         if (annotation == null) {
            annotation = CreateChatUserMappingCommand.class.getDeclaredMethod("execute", UriInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
            accessControlAnnotation = annotation;
         }
         // The design-call aspect is the outermost layer, and proceeding from it runs
         // executeWithAccessControl. The cast result is null, because executeCore returns null.
         return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
         // Any throwable, including a NoSuchMethodException from getDeclaredMethod if execute's
         // signature changes, leaves with its original type.
         throw rethrow(thrown);
      }
   }

   /**
    * Reached only through the transaction closure, so the service call runs inside whatever
    * manageRxInstanceTransaction sets up; it returns null.
    */
   static final URI executeCore(CreateChatUserMappingCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      command.chatService.createChatUserMapping(command.chatbotProvider, command.encryptedChatUserAndChatId);
      return null;
   }

   /**
    * Second-innermost layer: the transaction aspect receives a closure whose run calls executeCore
    * with the same state.
    */
   static final URI executeWithTransaction(CreateChatUserMappingCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      TransactionMangerAspect aspect = TransactionMangerAspect.aspectOf();
      Object[] state = new Object[] {command, uriInfo, joinPoint};
      return (URI) aspect.manageRxInstanceTransaction(new CreateChatUserMappingCommandCoreClosure(state)
            .linkClosureAndJoinPoint(69648));
   }

   /**
    * Middle layer: the access-control aspect receives the annotation carrying the ValidUser level,
    * and proceeding reaches executeWithTransaction.
    */
   static final URI executeWithAccessControl(CreateChatUserMappingCommand command, UriInfo uriInfo, JoinPoint joinPoint) {
      try {
         AccessControlAspect aspect = AccessControlAspect.aspectOf();
         Object[] state = new Object[] {command, uriInfo, joinPoint};
         ProceedingJoinPoint proceedingJoinPoint = new CreateChatUserMappingCommandTransactionClosure(state)
               .linkClosureAndJoinPoint(69648);
         Annotation annotation = accessControlAnnotation;
         if (annotation == null) {
            annotation = CreateChatUserMappingCommand.class.getDeclaredMethod("execute", UriInfo.class)
                  .getAnnotation(AccessControlledMethod.class);
            accessControlAnnotation = annotation;
         }
         return (URI) aspect.monitorMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Runs once from the static block; the signature strings must keep matching a public execute
    * taking UriInfo and returning URI.
    */
   private static void initStaticParts() {
      Factory factory = new Factory("CreateChatUserMappingCommand.java", CreateChatUserMappingCommand.class);
      executeStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "execute",
            "com.zaldetra.arsys.rx.application.chat.command.CreateChatUserMappingCommand", "javax.ws.rs.core.UriInfo",
            "uriInfo", "", "java.net.URI"), 86);
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so checked exceptions pass through without
      // wrapping; the RuntimeException return type only lets callers write throw rethrow(...).
      throw (T) thrown;
   }
}
