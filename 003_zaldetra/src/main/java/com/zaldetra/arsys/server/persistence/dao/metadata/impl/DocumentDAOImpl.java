/*
 * Serves document metadata on top of MetadataDAOImpl: it allocates document ids, names the info
 * entity and builds document locators. An id comes either from a direct ControlDAO call or, when
 * shouldGetIdInNewTxn returns true, from a synchronized call that passes closure 3 to
 * ARTransactionalManager. That step hands closure 1 to Spring's AnnotationTransactionAspect before
 * ControlDAO.getDocumentNextID runs. The static join point set in the class initializer is shared
 * by all these calls.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.DocumentLocatorImpl;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.DocumentEntity;
import com.zaldetra.arsys.server.persistence.DocumentInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class DocumentDAOImpl extends MetadataDAOImpl {
     /**
      * Shared static description of the getDocumentNextIdInNewTxn execution, set once in the class
      * initializer.
      */
     private static JoinPoint.StaticPart nextIdJoinPoint;

     static {
          initJoinPoints();
     }

     /**
      * clazz points the base class's generic operations at DocumentEntity.
      */
     public DocumentDAOImpl(ControlDAO controlDAO, JPAQueryHintProvider hintProvider) {
          this.controlDAO = controlDAO;
          this.hintProvider = hintProvider;
          this.clazz = DocumentEntity.class;
     }

     /**
      * A true result from shouldGetIdInNewTxn means a separate REQUIRES_NEW transaction via the
      * synchronized path; otherwise the caller's transaction is used.
      */
     @Override
     public int getNewId() {
          if (shouldGetIdInNewTxn()) {
               return getDocumentNextId();
          }
          return controlDAO.getDocumentNextID();
     }

     /**
      * Locks this instance so that new-transaction allocations through it run one at a time.
      */
     private synchronized int getDocumentNextId() {
          return getDocumentNextIdInNewTxn();
     }

     // Runs the id allocation through the transaction manager and the Spring transaction aspect.
     @Transactional(propagation = Propagation.REQUIRES_NEW)
     private int getDocumentNextIdInNewTxn() {
          try {
               JoinPoint point = Factory.makeJP(nextIdJoinPoint, this, this);
               ARTransactionalManager manager = ARTransactionalManager.aspectOf();
               // State for closure 3: this DAO at index 0 and the join point at index 1.
               Object[] args = new Object[2];
               args[0] = this;
               args[1] = point;
               // The boxed id returned by the closure chain is unboxed here.
               return Conversions.intValue(manager.manageTransaction(((AroundClosure) new DocumentDAOImpl$AjcClosure3(args))
                         .linkClosureAndJoinPoint(69648)));
          } catch (Throwable undeclared) {
               // Rethrows anything unchanged, checked exceptions included.
               throw rethrow(undeclared);
          }
     }

     @Override
     protected int getObjectNotExistError() {
          return 1800;
     }

     @Override
     protected String getInfoEntityClassName() {
          return DocumentInfoEntity.class.getSimpleName();
     }

     /**
      * The locator constructor takes the name before the id.
      */
     @Override
     protected MetadataDefLocator createMetadataDefLocator(final int metadataId, final String metadataName, final int overlayGroup) {
          return new DocumentLocatorImpl(metadataName, metadataId, overlayGroup);
     }

     // Original body of getDocumentNextIdInNewTxn.
     static final int getDocumentNextIdBody(DocumentDAOImpl impl, JoinPoint point) {
          // Closure 1 calls this after Spring's transaction advice proceeds.
          return impl.controlDAO.getDocumentNextID();
     }

     // Applies the Spring transaction advice around the original body.
     static final int getDocumentNextIdAdvice(DocumentDAOImpl impl, JoinPoint point) {
          // Spring's around advice gets the DAO, closure 1 and the shared static join point.
          AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
          Object[] args = new Object[2];
          args[0] = impl;
          args[1] = point;
          return Conversions.intValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                    new DocumentDAOImpl$AjcClosure1(args), nextIdJoinPoint));
     }

     private static void initJoinPoints() {
          // Records the signature of getDocumentNextIdInNewTxn, declared in DocumentDAOImpl, with
          // no parameters and an int result.
          Factory factory = new Factory("DocumentDAOImpl.java", DocumentDAOImpl.class);
          nextIdJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "getDocumentNextIdInNewTxn",
                    "com.zaldetra.arsys.server.persistence.dao.metadata.impl.DocumentDAOImpl", "", "", "", "int"), 48);
     }

     // Rethrows a checked throwable without declaring it.
     private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
          // The unchecked cast lets the throwable leave as is; the return type lets callers write
          // throw rethrow(...).
          throw (T) thrown;
     }
}
