package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.DocumentService;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.event.EventService;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.namedlist.NamedListService;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import org.aspectj.lang.JoinPoint;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class ImportHandlerImpl implements ImportHandler {
    protected final FilterService filterService;
    protected ProcessService processDefinitionService;
    protected RecordService recordService;
    protected RuleService ruleService;
    protected ViewService viewDefinitionService;
    protected WebApiService webApiService;
    protected com.zaldetra.arsys.rx.services.association.AssociationService associationDefinitionService;
    protected NamedListService namedListService;
    protected DocumentService documentService;
    protected EventService eventService;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;

    /**
     * Applies the error-handler settings from the import file to a filter that already exists.
     * Nothing happens when errh is null, the name is null or empty, or no filter is found under
     * that name.
     */
    static final void createErrorHandler_aroundBody18(ImportHandlerImpl ajc$this, CallContext context,
            ImportContext importContext, String filterName, ErrorHandlerInfo errh, JoinPoint point) {
        try {
            try {
                // Saved before anything else so the finally block can put back the caller's
                // overlay group, whichever path is taken.
                int originalOVG = context.getOverlayGroup();
                try {
                    if (errh != null && filterName != null && filterName.length() > 0) {
                        // Strip the overlay suffix from the filter name
                        int endIndex = filterName.indexOf("__o");
                        // indexOf finds the first occurrence, so "MyFilter__o12" becomes
                        // "MyFilter", and "A__oB__oC" becomes "A".
                        if (endIndex > -1) {
                            filterName = filterName.substring(0, endIndex);
                        }
                        int defaultOG = errh.getFilterOverlayGroup();
                        // The mapping may have no entry for the overlay group recorded in the
                        // import file. In that case the recorded value is used unchanged.
                        Integer tempOG = ajc$this.getOverlayGroupIdFromMapping(context, defaultOG);
                        if (tempOG == null) {
                            tempOG = defaultOG;
                        }
                        // This must be set before getFilter, so the lookup and the later setFilter
                        // both run against the mapped overlay group.
                        context.setOverlayGroup(tempOG);
                        Filter filter = ajc$this.filterService.getFilter(context, filterName, null);
                        // Compare the values in the import file with the value in the DB
                        // and only update the filter when they differ.
                        if (filter != null && ajc$this.isChangeInErrorHandler(filter, errh)) {
                            // Both fields are copied from errh onto the loaded filter. The set
                            // mask below limits setFilter to the error-handler parameters.
                            filter.setErrorHandlingFilter(errh.getErrorHandlerName());
                            filter.setErrorHandlingFilterEnabled(errh.isEnabled());
                            FilterSetCriteria setMask = new FilterSetCriteria();
                            setMask.setParameter(FilterSetCriteria.ParameterIndex.ERROR_FILTE_ROPTIONS, true);
                            setMask.setParameter(FilterSetCriteria.ParameterIndex.ERROR_FILTE_RNAME, true);
                            setMask.setParameter(FilterSetCriteria.ParameterIndex.ERROR_FILTE_RNAME, true);
                            // The flag is raised only around this setFilter call. The finally
                            // block clears it again, even if setFilter throws.
                            context.setErrorHandlerImport(true);
                            ajc$this.filterService.setFilter(context, filter, setMask);
                        }
                    }
                } finally {
                    // Restoring here means the shared context never stays in the import's overlay
                    // group or import mode. This runs after success, after an exception, and when
                    // nothing changed.
                    context.setOverlayGroup(originalOVG);
                    context.setErrorHandlerImport(false);
                }
            } finally {
                // ObjectReservationHandler.monitor is called with this join point after the body,
                // whether the body returned or threw.
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable undeclared$) {
            // Every Throwable is passed to rethrow$, and its result is thrown, so the method
            // declares no checked exceptions.
            throw rethrow$(undeclared$);
        }
    }

    static final void createErrorHandler_aroundBody20(ImportHandlerImpl impl, CallContext context,
            ImportContext importContext, String filterName, ErrorHandlerInfo errh, JoinPoint point) {
        // Runs the error-handler work inside Spring's AnnotationTransactionAspect around advice.
        // ajc$tjp_5 identifies this join point to the aspect.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot 0 holds the instance, and the remaining slots follow the parameter order. The
        // closure reads them back by position, so the order and size must stay in step with the
        // signature.
        Object[] args = new Object[6];
        args[0] = impl;
        args[1] = context;
        args[2] = importContext;
        args[3] = filterName;
        args[4] = errh;
        args[5] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure19(args), ajc$tjp_5);
    }

    static final void createErrorHandler_aroundBody22(ImportHandlerImpl impl, CallContext context,
            ImportContext importContext, String filterName, ErrorHandlerInfo errh, JoinPoint point) {
        try {
            // A second transactional layer, driven by ARTransactionalManager instead of Spring's
            // aspect. The arguments are packed in the same positional layout.
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[6];
            args[0] = impl;
            args[1] = context;
            args[2] = importContext;
            args[3] = filterName;
            args[4] = errh;
            args[5] = point;
            manager.manageTransaction(new ImportHandlerImpl$AjcClosure21(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Only context and item reach createField; impCtx is accepted but not passed on.
     */
    static final void createField_aroundBody24(ImportHandlerImpl ajc$this, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            try {
                ajc$this.createField(context, item);
            } finally {
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same wrapping as createErrorHandler_aroundBody20, with ajc$tjp_6 as the join point.
     */
    static final void createField_aroundBody26(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure25(args), ajc$tjp_6);
    }

    static final void createField_aroundBody28(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[5];
            args[0] = impl;
            args[1] = context;
            args[2] = impCtx;
            args[3] = item;
            args[4] = point;
            manager.manageTransaction(new ImportHandlerImpl$AjcClosure27(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Only context and item reach createVui; impCtx is not passed on.
     */
    static final void createVui_aroundBody30(ImportHandlerImpl ajc$this, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            try {
                ajc$this.createVui(context, item);
            } finally {
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void createVui_aroundBody32(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure31(args), ajc$tjp_7);
    }

    static final void createVui_aroundBody34(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[5];
            args[0] = impl;
            args[1] = context;
            args[2] = impCtx;
            args[3] = item;
            args[4] = point;
            manager.manageTransaction(new ImportHandlerImpl$AjcClosure33(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The Form test comes first. An ImportDefinitionInfo whose object to import is a Form
     * therefore goes to createFormObject, not createDefinition. Anything that is neither goes to
     * createMetadataObjectInDbTransaction.
     */
    static final void createObject_aroundBody36(ImportHandlerImpl ajc$this, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            try {
                if (item.getObjectToImport() instanceof Form) {
                    ajc$this.createFormObject(context, impCtx, item);
                } else if (item instanceof ImportDefinitionInfo) {
                    ajc$this.createDefinition(context, impCtx, item);
                } else {
                    ajc$this.createMetadataObjectInDbTransaction(context, impCtx, item);
                }
            } finally {
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void createObject_aroundBody38(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure37(args), ajc$tjp_8);
    }

    static final void createObject_aroundBody40(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[5];
            args[0] = impl;
            args[1] = context;
            args[2] = impCtx;
            args[3] = item;
            args[4] = point;
            manager.manageTransaction(new ImportHandlerImpl$AjcClosure39(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Unlike the other bodies, this one has no ObjectReservationHandler.monitor call. Only the
     * Spring transaction wrapper in aroundBody44 surrounds it.
     */
    static final void createMetadataObjectInDbTransaction_aroundBody42(ImportHandlerImpl ajc$this, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        try {
            ajc$this.createMetadataObject(context, impCtx, item);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void createMetadataObjectInDbTransaction_aroundBody44(ImportHandlerImpl impl, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure43(args), ajc$tjp_9);
    }

    /**
     * Dispatches on the concrete definition type. A type not listed is silently ignored, with no
     * error.
     */
    static final void createDefinitionInDbTransaction_aroundBody46(ImportHandlerImpl ajc$this, Definition def,
            ImportContext impCtx, JoinPoint point) {
        // Checks run in this order. A definition matching more than one type goes to the first
        // matching service.
        if (def instanceof ProcessDefinition) {
            ajc$this.processDefinitionService.createProcessDefinition((ProcessDefinition) def);
        } else if (def instanceof RecordDefinition) {
            ajc$this.recordService.createRecordDefinition((RecordDefinition) def);
        } else if (def instanceof ViewDefinition) {
            ajc$this.viewDefinitionService.createViewDefinition((ViewDefinition) def);
        } else if (def instanceof WebApiDefinition) {
            ajc$this.webApiService.createWebApiDefinition((WebApiDefinition) def);
        } else if (def instanceof AssociationDefinition) {
            ajc$this.associationDefinitionService.createAssociationDefinition((AssociationDefinition) def);
        } else if (def instanceof RuleDefinition) {
            RuleDefinition ruleDefinition = (RuleDefinition) def;
            ajc$this.ruleService.createRuleDefinition(ruleDefinition);
            // Record names are added only after createRuleDefinition returns. A rule whose
            // creation throws therefore never marks its records for filter-cache invalidation.
            // Rules with any other trigger event add nothing.
            if (ruleDefinition.getTriggerEvent() instanceof RecordTriggerEvent) {
                impCtx.addFormsToInvalidateFilterCache(ruleDefinition.getRecordDefinitionNames());
            }
        } else if (def instanceof NamedListDefinition) {
            ajc$this.namedListService.createNamedListDefinition((NamedListDefinition) def);
        } else if (def instanceof DocumentDefinition) {
            ajc$this.documentService.createDocumentDefinition((DocumentDefinition) def);
        } else if (def instanceof EventDefinition) {
            ajc$this.eventService.createEventDefinition((EventDefinition) def);
        } else if (def instanceof EventStatisticsDefinition) {
            ajc$this.eventService.createEventStatisticsDefinition((EventStatisticsDefinition) def);
        }
    }

    /**
     * Spring transaction wrapper for createDefinitionInDbTransaction, identified by ajc$tjp_10.
     * Its args array has four slots because there is no CallContext.
     */
    static final void createDefinitionInDbTransaction_aroundBody48(ImportHandlerImpl impl, Definition def,
            ImportContext impCtx, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[4];
        args[0] = impl;
        args[1] = def;
        args[2] = impCtx;
        args[3] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure47(args), ajc$tjp_10);
    }

    /**
     * Same call as createMetadataObjectInDbTransaction_aroundBody42, but under its own join point,
     * ajc$tjp_11. Form imports therefore get their own transaction boundary, again without
     * reservation monitoring.
     */
    static final void createFormObject_aroundBody50(ImportHandlerImpl ajc$this, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        try {
            ajc$this.createMetadataObject(context, impCtx, item);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void createFormObject_aroundBody52(ImportHandlerImpl impl, CallContext context, ImportContext impCtx,
            ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure51(args), ajc$tjp_11);
    }

    /**
     * Only the item reaches createEntryBackedObject; context and impCtx are not passed on.
     */
    static final void createEntryBackedObject_aroundBody54(ImportHandlerImpl ajc$this, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        try {
            try {
                ajc$this.createEntryBackedObject(item);
            } finally {
                ObjectReservationHandler.aspectOf().monitor(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void createEntryBackedObject_aroundBody56(ImportHandlerImpl impl, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] args = new Object[5];
        args[0] = impl;
        args[1] = context;
        args[2] = impCtx;
        args[3] = item;
        args[4] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
                new ImportHandlerImpl$AjcClosure55(args), ajc$tjp_12);
    }

    /**
     * Outer ARTransactionalManager layer for entry-backed objects, matching the layering used for
     * fields, VUIs, objects and error handlers.
     */
    static final void createEntryBackedObject_aroundBody58(ImportHandlerImpl impl, CallContext context,
            ImportContext impCtx, ImportItemInfo item, JoinPoint point) {
        try {
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] args = new Object[5];
            args[0] = impl;
            args[1] = context;
            args[2] = impCtx;
            args[3] = item;
            args[4] = point;
            manager.manageTransaction(new ImportHandlerImpl$AjcClosure57(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
