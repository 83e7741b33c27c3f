package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.Arrays;
import java.util.SortedSet;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.slf4j.Logger;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Deploy-time helpers for a bundle: checking that its container exists, listing definitions page
 * by page, and deleting its definitions, roles and configuration. Each operation runs inside a
 * transaction wrapper, and most swallow a fixed set of error codes so that one missing object does
 * not stop the rest.
 */
public class BundleDeployDefinitionHandler {

    private static Logger log;
    private ContainerService arContainerService;
    private AdminSettingsService adminSettingsService;
    private EntryService entryService;
    /**
     * Join-point descriptor handed to the Spring transaction aspect for verifyContainerExists.
     * Each wrapped operation below has its own descriptor, and they must not be swapped.
     */
    private static JoinPoint.StaticPart ajc$tjp_19;

    /**
     * Looks up the container in the overlay group given by deployedOverlayId, or in group 0 when
     * it is null. Returns false only when the lookup returns null. An ARException is logged and
     * thrown again, never turned into false.
     */
    static final boolean verifyContainerExists_aroundBody98(BundleDeployDefinitionHandler handler,
            String appContainerName, Integer deployedOverlayId, JoinPoint point) {
        try {
            // Saved before any change so the caller's thread-local overlay group can be put back
            // whatever happens below.
            Integer originalOverlayGroup = handler.bundleServiceUtil.getTLSOverlayGroup();
            try {
                if (null != deployedOverlayId) {
                    // set the next operation to occur in the right overlay group
                    handler.bundleServiceUtil.setTLSOverlayGroup(deployedOverlayId);
                } else {
                    // set the next operation to occur in the base overlay group
                    handler.bundleServiceUtil.setTLSOverlayGroup(0);
                }
                // now check to see if the container exists
                Container deployableAppContainer = handler.arContainerService
                        .getContainer(ContextUtils.getContext(), appContainerName, null);
                // A null container is a normal "not deployed" answer. The finally block still
                // restores the overlay group before the method returns.
                if (null == deployableAppContainer) {
                    return false;
                }
                log.info("container exists for {}.", appContainerName);
            } catch (ARException arE) {
                // Logged at info because a missing container is an expected result during deploy.
                // The exception still goes to the caller.
                log.info("container {} does not exist.", appContainerName, arE);
                throw arE;
            } finally {
                // set the next operation to occur in the original overlay group
                handler.bundleServiceUtil.setTLSOverlayGroup(originalOverlayGroup);
            }

            return true;
        } catch (final Throwable e) {
            // Every throwable, checked or not, goes through rethrow$. Writing it as a throw tells
            // the compiler this branch never falls through to a return.
            throw rethrow$(e);
        }
    }

    // runs the body inside the Spring transaction aspect
    static final boolean verifyContainerExists_aroundBody100(final BundleDeployDefinitionHandler handler,
            final String appContainerName, final Integer deployedOverlayId, final JoinPoint point) {
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure99(new Object[] {handler, appContainerName, deployedOverlayId, point }),
                ajc$tjp_19));
    }

    // runs the body inside a cache-only transaction
    static final boolean verifyContainerExists_aroundBody102(final BundleDeployDefinitionHandler handler,
            final String appContainerName, final Integer deployedOverlayId, final JoinPoint point) {
        try {
            // The closure carries the same four arguments in the same order as the body's
            // parameters. Reordering them would hand the wrong values to the body.
            return Conversions.booleanValue(ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure101(new Object[] {handler, appContainerName, deployedOverlayId, point })
                            .linkClosureAndJoinPoint(69648)));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    protected RecordService recordService;
    private ProcessService processService;
    private AssociationService associationService;
    private NamedListService namedListService;
    private WebApiService webApiService;
    private DocumentService documentService;
    private EventService eventService;
    private RuleService ruleService;
    private RoleService roleService;
    private ViewService viewService;
    protected BundleDeployServiceUtil bundleServiceUtil;

    private static JoinPoint.StaticPart ajc$tjp_20;

    /**
     * Deletes every functional-role entry whose application-name field equals bundleName. This is
     * best effort: failures are logged and never reach the caller.
     */
    static final void deleteFunctionalRoles_aroundBody104(BundleDeployDefinitionHandler handler, String bundleName,
            JoinPoint point) {
        // The qualification is an exact Equal match, so roles of bundles whose names only share a
        // prefix are left alone.
        final FieldOperand leftOperandAppName = new FieldOperand(
                ReservedFieldId.FUNCTIONAL_ROLE_APPLICATION_NAME.id());
        final ValueOperand rightOperandAppName = new ValueOperand(
                new ValueImpl(bundleName));
        final Qualification qualAppName = new RelationalQualificationImpl(leftOperandAppName,
                RelationalQualification.OPERATOR.Equal, rightOperandAppName);

        try {
            final WorkflowExecutorFactory workflowExecutorFactory = WorkflowExecutorFactory.getInstance();
            // With no workflow executor factory nothing is deleted and nothing is logged, so the
            // caller cannot tell this apart from a successful delete.
            if (null == workflowExecutorFactory) {
                return;
            }

            // The entries are deleted through a filter-executor context, so the delete goes
            // through the same workflow context that createFilterExecutorContext builds from the
            // current call.
            final WorkflowExecutorContext workflowExecutorContext = workflowExecutorFactory
                                                                                            .createFilterExecutorContext(ContextUtils
                                                                                                                                    .getContext());
            handler.entryService.deleteEntries(workflowExecutorContext,
                    SystemFormType.FUNCTIONAL_ROLES.getDefaultName(), qualAppName, 1);

        } catch (final ARException e) {
            // Swallowed so that the rest of the undeploy can carry on after a role delete fails.
            log.error("Exception while deleting functional role for bundle: {}", bundleName, e);
        }
    }

    static final void deleteFunctionalRoles_aroundBody106(final BundleDeployDefinitionHandler handler,
            final String bundleName, final JoinPoint point) {
        // Runs the body inside the Spring transaction aspect, under its own descriptor ajc$tjp_20.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler, new BundleDeployDefinitionHandler$AjcClosure105(new Object[] {handler, bundleName, point }),
                ajc$tjp_20);
    }

    private static JoinPoint.StaticPart ajc$tjp_21;

    /**
     * Generic API to take the specified query parameters and return back a data
     * page for the specified object type.
     */
    static final DataPage getDataPageResultsInTxn_aroundBody108(BundleDeployDefinitionHandler handler,
            DataPageQueryParameters dataPageQueryParameters, int rxObjectType, JoinPoint point) {
        DataPage dataPageResult = null;

        switch (rxObjectType) {
            case 21: {
                dataPageResult = handler.associationService.getAssociationDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 22: {
                dataPageResult = handler.namedListService.getNamedListDefinitionNamesDataPage(dataPageQueryParameters);
            }
            break;
            case 23: {
                dataPageResult = handler.processService.getProcessDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 24: {
                dataPageResult = handler.recordService.getRecordDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 25: {
                dataPageResult = handler.ruleService.getRuleDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 9999: {
                dataPageResult = handler.roleService.getRoleDataPage(dataPageQueryParameters);
            }
            break;
            case 26: {
                dataPageResult = handler.viewService.getViewDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 29: {
                dataPageResult = handler.webApiService.getWebApiDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 28: {
                dataPageResult = handler.documentService.getDocumentDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            // Both 32 and 33 go to the event service: 32 asks for event definitions and 33 for
            // event statistics definitions.
            case 32: {
                dataPageResult = handler.eventService.getEventDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            case 33: {
                dataPageResult = handler.eventService.getEventStatisticsDefinitionDataPage(dataPageQueryParameters);
            }
            break;
            default:
                break;
        }

        return dataPageResult;
    }

    static final DataPage getDataPageResultsInTxn_aroundBody110(final BundleDeployDefinitionHandler handler,
            final DataPageQueryParameters dataPageQueryParameters, final int rxObjectType, final JoinPoint point) {
        // The int type code is boxed with Conversions.intObject because the closure takes its
        // arguments as an Object array.
        return (DataPage) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure109(new Object[] {handler, dataPageQueryParameters, Conversions.intObject(rxObjectType), point }),
                ajc$tjp_21);
    }

    static final DataPage getDataPageResultsInTxn_aroundBody112(final BundleDeployDefinitionHandler handler,
            final DataPageQueryParameters dataPageQueryParameters, final int rxObjectType, final JoinPoint point) {
        try {
            return (DataPage) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure111(new Object[] {handler, dataPageQueryParameters, Conversions.intObject(rxObjectType), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    private static JoinPoint.StaticPart ajc$tjp_22;

    /**
     * Deletes the admin-setting components registered under bundleName. Only code 1700 is passed
     * as ignorable.
     */
    static final void deleteConfigObjectsInTransaction_aroundBody114(BundleDeployDefinitionHandler handler,
            CallContext context, String bundleName, JoinPoint point) {
        try {
            handler.adminSettingsService.deleteComponents(bundleName);
        } catch (final RxFrameworkException rfe) {
            Integer[] errorsToIgnore = {
                    1700
            };
            // The list of codes to ignore, the object kind and the name are all handed to
            // handleIgnorableRxFrameworkException, which decides what to do with the exception.
            handler.handleIgnorableRxFrameworkException(rfe, Arrays.asList(errorsToIgnore), "configurations",
                    bundleName);
        }
    }

    static final void deleteConfigObjectsInTransaction_aroundBody116(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String bundleName, final JoinPoint point) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler, new BundleDeployDefinitionHandler$AjcClosure115(new Object[] {handler, context, bundleName, point }),
                ajc$tjp_22);
    }

    static final void deleteConfigObjectsInTransaction_aroundBody118(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String bundleName, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure117(new Object[] {handler, context, bundleName, point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    private static JoinPoint.StaticPart ajc$tjp_23;

    /**
     * Deletes one record definition of the bundle in targetOverlayGroup. RxFrameworkException
     * codes 303 and 1722 are passed as ignorable. Any ARException is logged and never thrown
     * again.
     */
    static final void deleteRecordDefInTransaction_aroundBody120(BundleDeployDefinitionHandler handler,
            CallContext context, String bundleName, String recdDefName, int targetOverlayGroup, JoinPoint point) {
        try {
            handler.deleteRecordDefinition(recdDefName, bundleName, targetOverlayGroup);

        } catch (final RxFrameworkException rfe) {
            Integer[] errorsToIgnore = {
                    303, 1722
            };
            handler.handleIgnorableRxFrameworkException(rfe, Arrays.asList(errorsToIgnore), "record definition",
                    recdDefName);
        } catch (final ARException arE) {
            // Only the first status in the sorted set is examined, so a 303 that appears later in
            // the set is still reported as a warning.
            final SortedSet<StatusInfo> statusMsgs = arE.getLastStatus();
            // When the exception carries no status at all, it is swallowed without any log line.
            if ((null != statusMsgs) && (!statusMsgs.isEmpty())) {
                // A first status of 303 is logged at info as "already deleted". Any other status
                // is only a warning, and in neither case does the delete fail.
                if (statusMsgs.first().getMessageNum() == 303) {
                    log.info("record definition [{}] is already deleted.", recdDefName);
                } else {
                    log.warn("record definition [{}] is not deleted {}", recdDefName, arE.getMessage());
                }
            }
        }
    }

    static final void deleteRecordDefInTransaction_aroundBody122(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String bundleName, final String recdDefName,
            final int targetOverlayGroup, final JoinPoint point) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure121(new Object[] {handler, context, bundleName, recdDefName, Conversions.intObject(targetOverlayGroup), point }),
                ajc$tjp_23);
    }

    /**
     * Cache-only transaction layer around the Spring-transaction layer for the record delete.
     */
    static final void deleteRecordDefInTransaction_aroundBody124(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String bundleName, final String recdDefName,
            final int targetOverlayGroup, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure123(
                            new Object[] {handler, context, bundleName, recdDefName, Conversions.intObject(targetOverlayGroup), point }).linkClosureAndJoinPoint(
                                    69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    // runs the body inside a full managed transaction
    static final void deleteRecordDefInTransaction_aroundBody126(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String bundleName, final String recdDefName,
            final int targetOverlayGroup, final JoinPoint point) {
        try {
            // Unlike the cache-only layers, this uses manageTransaction, so the record delete runs
            // in a full managed transaction.
            ARTransactionalManager.aspectOf().manageTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure125(
                            new Object[] {handler, context, bundleName, recdDefName, Conversions.intObject(targetOverlayGroup), point }).linkClosureAndJoinPoint(
                                    69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    private static JoinPoint.StaticPart ajc$tjp_24;

    /**
     * Deletes the process definition by name. Only code 901 is passed as ignorable.
     */
    static final void deleteProcessDefInTransaction_aroundBody128(BundleDeployDefinitionHandler handler,
            CallContext context, String processName, int targetOverlayGroup, JoinPoint point) {
        try {
            handler.processService.deleteProcessDefinition(processName);
        } catch (final RxFrameworkException rfe) {
            Integer[] errorsToIgnore = {
                    901
            };
            handler.handleIgnorableRxFrameworkException(rfe, Arrays.asList(errorsToIgnore), "process", processName);
        }
    }

    static final void deleteProcessDefInTransaction_aroundBody130(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String processName, final int targetOverlayGroup, final JoinPoint point) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure129(new Object[] {handler, context, processName, Conversions.intObject(targetOverlayGroup), point }),
                ajc$tjp_24);
    }

    static final void deleteProcessDefInTransaction_aroundBody132(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String processName, final int targetOverlayGroup, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure131(new Object[] {handler, context, processName, Conversions.intObject(targetOverlayGroup), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    static final void deleteProcessDefInTransaction_aroundBody134(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String processName, final int targetOverlayGroup, final JoinPoint point) {
        try {
            // A full managed transaction, matching the one used for the record delete.
            ARTransactionalManager.aspectOf().manageTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure133(new Object[] {handler, context, processName, Conversions.intObject(targetOverlayGroup), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    private static JoinPoint.StaticPart ajc$tjp_25;

    /**
     * Deletes the view definition by name. Only code 1700 is passed as ignorable, the same code
     * used for configuration deletes.
     */
    static final void deleteViewDefInTransaction_aroundBody136(BundleDeployDefinitionHandler handler,
            CallContext context, String viewName, int targetOverlayGroup, JoinPoint point) {
        try {
            handler.viewService.deleteViewDefinition(viewName);
        } catch (final RxFrameworkException rfe) {
            Integer[] errorsToIgnore = {
                    1700
            };
            handler.handleIgnorableRxFrameworkException(rfe, Arrays.asList(errorsToIgnore), "view", viewName);
        }
    }

    static final void deleteViewDefInTransaction_aroundBody138(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String viewName, final int targetOverlayGroup, final JoinPoint point) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure137(new Object[] {handler, context, viewName, Conversions.intObject(targetOverlayGroup), point }),
                ajc$tjp_25);
    }

    static final void deleteViewDefInTransaction_aroundBody140(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String viewName, final int targetOverlayGroup, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure139(new Object[] {handler, context, viewName, Conversions.intObject(targetOverlayGroup), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    static final void deleteViewDefInTransaction_aroundBody142(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String viewName, final int targetOverlayGroup, final JoinPoint point) {
        try {
            ARTransactionalManager.aspectOf().manageTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure141(new Object[] {handler, context, viewName, Conversions.intObject(targetOverlayGroup), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }

    private static JoinPoint.StaticPart ajc$tjp_26;

    /**
     * Deletes the association definition by name. Only code 493 is passed as ignorable.
     */
    static final void deleteAssociationDefInTransaction_aroundBody144(BundleDeployDefinitionHandler handler,
            CallContext context, String associationName, int targetOverlayGroup, JoinPoint point) {
        try {
            handler.associationService.deleteAssociationDefinition(associationName);
        } catch (final RxFrameworkException rfe) {
            Integer[] errorsToIgnore = {
                    493
            };
            handler.handleIgnorableRxFrameworkException(rfe, Arrays.asList(errorsToIgnore), "association",
                    associationName);
        }
    }

    static final void deleteAssociationDefInTransaction_aroundBody146(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String associationName, final int targetOverlayGroup,
            final JoinPoint point) {
        // Runs the body inside the Spring transaction aspect, under descriptor ajc$tjp_26.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                handler,
                new BundleDeployDefinitionHandler$AjcClosure145(new Object[] {handler, context, associationName, Conversions.intObject(targetOverlayGroup), point }),
                ajc$tjp_26);
    }

    static final void deleteAssociationDefInTransaction_aroundBody148(final BundleDeployDefinitionHandler handler,
            final CallContext context, final String associationName, final int targetOverlayGroup,
            final JoinPoint point) {
        try {
            // Cache-only transaction layer for the association delete.
            ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
                    new BundleDeployDefinitionHandler$AjcClosure147(new Object[] {handler, context, associationName, Conversions.intObject(targetOverlayGroup), point })
                            .linkClosureAndJoinPoint(69648));
        } catch (final Throwable e) {
            throw rethrow$(e);
        }
    }
}
