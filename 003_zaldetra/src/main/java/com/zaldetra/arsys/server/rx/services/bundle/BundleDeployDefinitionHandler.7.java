package com.zaldetra.arsys.server.rx.services.bundle;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Deletes deployed bundle definitions one kind at a time. Each public-facing helper prepares
 * thread-local state and delegates to a transactional twin that owns the actual delete.
 */
public class BundleDeployDefinitionHandler {

    private static Logger log = LoggerFactory.getLogger(BundleDeployDefinitionHandler.class);

    protected RecordService recordService;

    protected BundleDeployServiceUtil bundleServiceUtil;

    private FormService formService;

    private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

    /**
     * Each of these static join point descriptions belongs to exactly one advised method below,
     * numbered 21 to 30 in the order the methods appear. Each is passed to Factory.makeJP when
     * that method is entered.
     */
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;

    // The transactional methods below run their bodies through the around advice of the
    // transaction and post-transaction aspects, handing them a closure over the arguments.

    @CacheOnlyTransactional(readOnly = false)
    @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly = true, rollbackFor = ARException.class)
    private DataPage getDataPageResultsInTxn(DataPageQueryParameters dataPageQueryParameters, int rxObjectType) {
        // The Spring annotation marks this read-only while the cache-only annotation does not.
        // Both are applied around the same body, which ARTransactionalManager runs with a closure
        // over the query parameters and the boxed object type.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, dataPageQueryParameters,
                    Conversions.intObject(rxObjectType));
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[] { this, dataPageQueryParameters, Conversions.intObject(rxObjectType),
                    joinPoint };
            return (DataPage) manager.manageTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure113(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Saves the caller's within-instance-transaction flag, forces it on for the deletion, and
     * restores the saved value in finally. A nested caller therefore gets its own state back even
     * when the delete fails. Thread-local storage is always cleaned up on the way out.
     */
    private void deleteConfigObjects(CallContext context, String bundleName) {
        boolean isWithinRxInstanceTransaction = false;
        try {
            // Storage is initialized from the current context before the flag changes, so the flag
            // is the only state the finally block has to undo.
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            isWithinRxInstanceTransaction = ContextUtils.getContext().isWithinRxInstanceTransaction();
            ContextUtils.getContext().setWithinRxInstanceTransaction(true);
            deleteConfigObjectsInTransaction(context, bundleName);
        } finally {
            ContextUtils.getContext().setWithinRxInstanceTransaction(isWithinRxInstanceTransaction);
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Runs in its own transaction so the config-object delete commits or rolls back apart from the
     * caller. The wrapper in deleteConfigObjects sets up the thread state first.
     */
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteConfigObjectsInTransaction(CallContext context, String bundleName) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, context, bundleName);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] closureArgs = new Object[] { this, context, bundleName, joinPoint };
            manager.manageTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure119(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Decodes the package's stored Base64 definition attachment and unpacks it under a "def"
     * folder inside the deploy temp directory. For example, a DEPLOY_TEMP of /tmp/deploy/p1 gives
     * /tmp/deploy/p1/def. DEPLOY_TEMP must already be set in ThreadLocalContext, because its value
     * is dereferenced without a check.
     */
    private void extractDefFiles(String packageId, List<String> defFiles, List<String> deleteDef , List<String> importOptionsList) throws ARException {
        byte[] definitionInBytes;
        String tempdirPath = null;
        BundleDeployPackageRegistry registry = bundleDeployPackageRegistryService.getByGUIDWithAttachments(ContextUtils.getContext(),packageId);
        String definitionAttachment = registry.getDefinitionAttachment();
        definitionInBytes = Base64.decodeBase64(definitionAttachment);
        tempdirPath = Paths.get(ThreadLocalContext.getValue("DEPLOY_TEMP").toString(),"def").toString();
        try {
            // The three lists are passed through together with the bytes and the target path. An
            // IOException is not rethrown; it is logged and recorded against the package as an
            // EXTRACT_DEF_FILE deployment error, with the text "message:cause".
            bundleServiceUtil.unzipDefinitionPackage(definitionInBytes,tempdirPath ,defFiles,deleteDef,importOptionsList);
        } catch (IOException e) {
            log.error("Exception in writing def to temp directory path {}", tempdirPath, e);
            bundleServiceUtil.updateDeploymentErrorAndLog(ContextUtils.getContext(), packageId, Arrays.asList("EXTRACT_DEF_FILE",e.getMessage()+":"+e.getCause()), null);
        }
    }

    /**
     * Deletes a record definition after first deleting its inheritor forms. The definition itself
     * is only deleted when it belongs to the given bundle; otherwise it is logged as orphaned.
     *
     * @param defName name of the record definition
     * @param bundleName name of the bundle being undeployed
     * @param targetOverlayGroup target overlay 
     * @throws ARException if there is error encountered during delete operation
     */
    private void deleteRecordDefinition(String defName, String bundleName, int targetOverlayGroup) throws ARException {
        Form formImpl = formService.getForm(ContextUtils.getContext(), defName, FormGetCriteria.CRITERIA_GET_FIELDS,null);
        FormImpl masterForm = formService.getInheritorForm(ThreadLocalStorage.getCallContext(),
                formImpl.getMetadataDefLocator(), false);
        // Assumes getForm returned a FormImpl. A null or empty inheritor set skips the loop.
        Set<FormLocator> inheritorLocators = ((FormImpl)formImpl).getInheritorForms();

        if(inheritorLocators != null && inheritorLocators.size() > 0) {
            for (FormLocator loc : inheritorLocators) {
                try {
                    this.deleteRecordDefinition(loc.getFormName(), bundleName, targetOverlayGroup);
                } catch (ARException ex) {
                    if (!ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                        throw ex;
                    }
                }
            }
        }
        // Ownership is read from the form returned by getInheritorForm, not from the form fetched
        // above. The definition is deleted when the bundle name equals either its app owner or its
        // bundle scope. Otherwise it is left in place and only a warning is logged.
        String formAppOwner = masterForm.getAppOwnerName();
        String bundleScope = masterForm.getBundleScope();
        if (!(bundleName.equals(formAppOwner) || bundleName.equals(bundleScope))) {
           log.warn("Form [{}] is orphan now. Form Bundle Scope[{}] or App Owner Name[{}] and  Bundle Name[{}] of App being undeployed did not match ", defName, bundleScope, formAppOwner, bundleName);
        } else {
            recordService.deleteRecordDefinition(defName);
        }

    }

    /**
     * The overlay group is set on the context before thread-local storage is initialized, so the
     * context handed to initialize already carries the target overlay group. Cleanup runs in
     * finally. The overlay group set on the context is not reset there.
     */
    private void deleteRecordDef(CallContext context, String bundleName, String recdDefName, int targetOverlayGroup) {
        log.info("deleting record Definition {}", recdDefName);
        try {

            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteRecordDefInTransaction(context, bundleName, recdDefName, targetOverlayGroup);
            log.info("completed deleting record Definition {}", recdDefName);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * REQUIRES_NEW gives each definition delete its own transaction, committed or rolled back
     * independently of the caller's. Rollback is requested for ARException. The body runs through
     * the post-transactional-ops handler's monitor instead of calling the transaction manager
     * directly.
     */
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteRecordDefInTransaction(CallContext context, String bundleName, String recdDefName, int targetOverlayGroup) {
        try {
            // The argument array builds the join point. The closure array holds this, then the
            // same arguments, then the join point, in the order the closure expects them.
            Object[] args = new Object[] { context, bundleName, recdDefName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, bundleName, recdDefName,
                    Conversions.intObject(targetOverlayGroup), joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure127(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // The leading throw lets the compiler treat this path as ending the method. Every
            // Throwable from the advice, checked or not, goes through rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Unlike the other delete helpers, this one also publishes the context as the thread's call
     * context and under the InternalCallContext class name in ThreadLocalContext. The finally
     * block therefore resets the call context as well as the storage.
     */
    private void deleteProcessDef(CallContext context, String processName, int targetOverlayGroup) {
        log.info("deleting process Definition {}", processName);
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            ThreadLocalStorage.setCallContext(ContextUtils.getContext());
            ThreadLocalContext.setContext(InternalCallContext.class.getName(), ContextUtils.getContext());
            deleteProcessDefInTransaction(context, processName,targetOverlayGroup);
            log.info("completed deleting process Definition {}", processName);
        } finally {
            ThreadLocalStorage.cleanUp();
            ContextUtils.resetCallContext();
        }
    }

    /**
     * Same pattern as the record delete: a new transaction per process definition, with rollback
     * on ARException, run through the post-transactional-ops handler.
     */
    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteProcessDefInTransaction(CallContext context, String processName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, processName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, processName, Conversions.intObject(targetOverlayGroup),
                    joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure135(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same setup as the other delete helpers: the overlay group is set before storage is
     * initialized, and storage is cleaned in finally whatever the outcome.
     */
    private void deleteViewDef(CallContext context, String viewName, int targetOverlayGroup) {
        log.info("deleting view {}", viewName);
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteViewDefInTransaction(context, viewName, targetOverlayGroup);
            log.info("completed deleting view {}", viewName);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteViewDefInTransaction(CallContext context, String viewName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, viewName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_25, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, viewName, Conversions.intObject(targetOverlayGroup),
                    joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure143(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void deleteAssociationDef(CallContext context, String associationName, int targetOverlayGroup) {
        log.info("deleting association {}", associationName);
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteAssociationDefInTransaction(context, associationName, targetOverlayGroup);
            log.info("completed deleting association {}", associationName);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteAssociationDefInTransaction(CallContext context, String associationName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, associationName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_26, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, associationName,
                    Conversions.intObject(targetOverlayGroup), joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure151(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void deleteRuleDef(CallContext context, String ruleDefinitionName, int targetOverlayGroup) {
        log.info("deleting rule {}", ruleDefinitionName);
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteRuleDefInTransaction(context, ruleDefinitionName, targetOverlayGroup);
            log.info("completed deleting rule {}", ruleDefinitionName);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteRuleDefInTransaction(CallContext context, String ruleDefinitionName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, ruleDefinitionName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_27, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, ruleDefinitionName,
                    Conversions.intObject(targetOverlayGroup), joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure159(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void deleteNamedListDef(CallContext context, String namedListDefinitionName, int targetOverlayGroup) {
        log.info("deleting named list {}", namedListDefinitionName);
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteNamedListDefInTransaction(context, namedListDefinitionName, targetOverlayGroup);
            log.info("completed deleting named list {}", namedListDefinitionName);
        } finally {
            ThreadLocalStorage.cleanUp();
        }
    }

    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteNamedListDefInTransaction(CallContext context, String namedListDefinitionName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, namedListDefinitionName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, namedListDefinitionName,
                    Conversions.intObject(targetOverlayGroup), joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure167(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Unlike the other helpers, this one does not log at the start or on completion.
     */
    private void deleteWebApiDef(CallContext context, String webApiDefinitionName, int targetOverlayGroup) {
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteWebApiDefInTransaction(context, webApiDefinitionName, targetOverlayGroup);
        } finally {
            ThreadLocalStorage.cleanUp();
        }


    }

    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteWebApiDefInTransaction(CallContext context, String webApiDefinitionName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, webApiDefinitionName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, webApiDefinitionName,
                    Conversions.intObject(targetOverlayGroup), joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure175(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Like the web API helper, this one does not log. Otherwise the setup and cleanup order is the
     * same as the other helpers.
     */
    private void deleteDocumentDef(CallContext context, String documentDefinitionName, int targetOverlayGroup) {
        try {
            ContextUtils.getContext().setOverlayGroup(targetOverlayGroup);
            ThreadLocalStorage.initialize(ContextUtils.getContext());
            deleteDocumentDefInTransaction(context, documentDefinitionName, targetOverlayGroup);
        } finally {
            ThreadLocalStorage.cleanUp();
        }


    }

    @PostTransactionalOps
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
    private void deleteDocumentDefInTransaction(CallContext context, String documentDefinitionName, int targetOverlayGroup) {
        try {
            Object[] args = new Object[] { context, documentDefinitionName, Conversions.intObject(targetOverlayGroup) };
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this, args);
            PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
            Object[] closureArgs = new Object[] { this, context, documentDefinitionName,
                    Conversions.intObject(targetOverlayGroup), joinPoint };
            handler.monitor(
                    new BundleDeployDefinitionHandler$AjcClosure183(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
