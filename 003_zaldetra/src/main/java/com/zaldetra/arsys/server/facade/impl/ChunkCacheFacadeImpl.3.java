package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.service.ChunkCacheService;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

// Advice wrappers and transactional helpers that run the chunk cache operations on the facade's service.
@Transactional(readOnly = true, rollbackFor = ARException.class)
public class ChunkCacheFacadeImpl implements ChunkCacheFacade {
    private final ChunkCacheService chunksCacheService;
    /**
     * Each static part identifies one operation's join point for the Spring transaction aspect. 23
     * is the multi-schema set, 24 remove list entries with fields, 25 remove entries from multiple
     * forms, 26 remove multiple entries, 27 remove list entries and 28 remove attachment. Passing
     * the wrong one makes Spring apply another method's transaction attributes.
     */
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;

    /**
     * Tracing advice around setListValuesFromEntriesChunks. It prepares the located CallContext
     * and thread-local storage, runs the body, then undoes its changes. The wrapped method is
     * void, so this always returns null.
     */
    private static final Object setListValuesFromEntriesChunks_aroundBody133$advice(
            ChunkCacheFacadeImpl impl, CallContext context, ChunkedItem chunkedData, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            // When the descriptor map has no entry for the method, the Java method name itself
            // becomes the short name.
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName;
            if (desc != null) {
                apiShortName = desc.getApiShortName();
            } else {
                apiShortName = javaMethodName;
            }

            // The context used for setup is the one found among the join point's arguments. It is
            // not necessarily the context parameter handed to the body.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // Captured before any setup so the outer finally can put the overlay group back
                // even if the body changes it or throws.
                int overlayGroupTmp = callContext.getOverlayGroup();

                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        // Without a thread context the call context keeps whatever sequence id it
                        // already had.
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }

                    callContext.setCacheId(callContext.getCacheId());

                    try {
                        ThreadLocalStorage.initialize(callContext);
                        // Only "RCU" is copied onto the call context. For every other API the
                        // context's short name stays as it was.
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }

                        // The proceeding join point, not thisJoinPoint, is passed down to the
                        // body.
                        setListValuesFromEntriesChunks_aroundBody132(impl, context, chunkedData, pjp);
                        retVal = null;
                    } finally {
                        // Storage is cleaned only when the method carries NonTraceableApiMethod.
                        // Otherwise the storage initialized above stays on the thread after
                        // return. The cleanup runs before the overlay group is restored in the
                        // outer finally.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(overlayGroupTmp);
                }
            } else {
                // With no CallContext in the arguments, the body runs with no thread-local
                // initialization and no overlay group restore.
                setListValuesFromEntriesChunks_aroundBody132(impl, context, chunkedData, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            // Every Throwable, checked or not, leaves through rethrow$, so the declared signature
            // needs no throws clause.
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of the multi-schema set. It only delegates to the service. The join point is
     * not used.
     */
    static final void setListValuesFromMultiSchemaEntriesChunks_aroundBody134(
            ChunkCacheFacadeImpl impl,
            CallContext context,
            ChunkedItem chunkedData,
            final JoinPoint p) {
        try {
            impl.chunksCacheService.setListValuesFromMultiSchemaEntriesChunks(context, chunkedData);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Runs the multi-schema closure under Spring's annotation transaction aspect. ajc$tjp_23 tells
     * the aspect which method's transaction attributes apply.
     */
    static final void setListValuesFromMultiSchemaEntriesChunks_aroundBody136(
            ChunkCacheFacadeImpl impl,
            CallContext context,
            ChunkedItem chunkedData,
            JoinPoint thisJoinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // The array holds the arguments in the same order as this method's parameters.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                impl,
                new ChunkCacheFacadeImpl$AjcClosure135(
                        new Object[]{impl, context, chunkedData, thisJoinPoint}),
                ajc$tjp_23);
    }

    /**
     * Runs the multi-schema closure under ARTransactionalManager. The tracing advice calls this
     * inside its thread-local setup, so transaction management sees the initialized storage.
     */
    private static final void setListValuesFromMultiSchemaEntriesChunks_aroundBody138(
            final ChunkCacheFacadeImpl impl,
            CallContext context,
            ChunkedItem chunkedData,
            JoinPoint point) {
        try {
            ARTransactionalManager
                    .aspectOf()
                    .manageTransaction(
                            ((AroundClosure)(
                                    new ChunkCacheFacadeImpl$AjcClosure137(
                                            new Object[]{
                                                    impl, context, chunkedData, point}))
                            ).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Same tracing advice as for setListValuesFromEntriesChunks, wrapped around the multi-schema
     * set.
     */
    private static final Object setListValuesFromMultiSchemaEntriesChunks_aroundBody139$advice(
            ChunkCacheFacadeImpl impl, CallContext context, ChunkedItem chunkedData, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName;
            if (desc != null) {
                apiShortName = desc.getApiShortName();
            } else {
                apiShortName = javaMethodName;
            }

            // The context set up here comes from the join point's arguments, not from the context
            // parameter.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // Saved first so the overlay group is restored however the call ends.
                int overlayGroupTmp = callContext.getOverlayGroup();

                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }

                    callContext.setCacheId(callContext.getCacheId());

                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }

                        setListValuesFromMultiSchemaEntriesChunks_aroundBody138(impl, context, chunkedData, pjp);
                        retVal = null;
                    } finally {
                        // Cleanup only happens for methods carrying NonTraceableApiMethod.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(overlayGroupTmp);
                }
            } else {
                // No CallContext in the arguments means no thread-local setup and nothing to
                // restore.
                setListValuesFromMultiSchemaEntriesChunks_aroundBody138(impl, context, chunkedData, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of removing list entries with fields. It delegates straight to the service.
     */
    static final void removeListEntriesWithFieldsChunks_aroundBody140(ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            impl.chunksCacheService.removeListEntriesWithFieldsChunks(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction wrapper for the list-entries-with-fields removal, keyed by ajc$tjp_24.
     */
    static final void removeListEntriesWithFieldsChunks_aroundBody142(
            ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                impl,
                new ChunkCacheFacadeImpl$AjcClosure141(
                        new Object[]{impl, context, p}), ajc$tjp_24);
    }

    /**
     * ARTransactionalManager wrapper that the removal advice calls after thread-local
     * initialization.
     */
    private static final void removeListEntriesWithFieldsChunks_aroundBody144(final ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            ARTransactionalManager
                    .aspectOf()
                    .manageTransaction(
                            ((AroundClosure)(
                                    new ChunkCacheFacadeImpl$AjcClosure143(
                                            new Object[]{impl, context, p})))
                                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing advice for removeListEntriesWithFieldsChunks. It follows the same steps and the same
     * null return as the other advice methods.
     */
    private static final Object removeListEntriesWithFieldsChunks_aroundBody145$advice(ChunkCacheFacadeImpl impl, CallContext context, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName;
            if (desc != null) {
                apiShortName = desc.getApiShortName();
            } else {
                apiShortName = javaMethodName;
            }

            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // Restored in the outer finally, after any thread-local cleanup.
                int overlayGroupTmp = callContext.getOverlayGroup();

                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }

                    callContext.setCacheId(callContext.getCacheId());

                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }

                        removeListEntriesWithFieldsChunks_aroundBody144(impl, context, pjp);
                        retVal = null;
                    } finally {
                        // Without NonTraceableApiMethod the initialized thread-local storage is
                        // left in place.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(overlayGroupTmp);
                }
            } else {
                removeListEntriesWithFieldsChunks_aroundBody144(impl, context, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of removing entries from multiple forms. It delegates straight to the
     * service.
     */
    static final void removeEntriesFromMultipleFormsChunks_aroundBody146(ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            impl.chunksCacheService.removeEntriesFromMultipleFormsChunks(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction wrapper for the multiple-forms removal, keyed by ajc$tjp_25.
     */
    static final void removeEntriesFromMultipleFormsChunks_aroundBody148(
            ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                impl,
                new ChunkCacheFacadeImpl$AjcClosure147(
                        new Object[]{impl, context, p}), ajc$tjp_25);
    }

    /**
     * ARTransactionalManager wrapper that the multiple-forms advice calls.
     */
    private static final void removeEntriesFromMultipleFormsChunks_aroundBody150(final ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            ARTransactionalManager
                    .aspectOf()
                    .manageTransaction(
                            ((AroundClosure)(new ChunkCacheFacadeImpl$AjcClosure149(
                                    new Object[]{impl, context, p})))
                                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing advice for removeEntriesFromMultipleFormsChunks. The short name falls back to the
     * Java method name, and only "RCU" is recorded on the context.
     */
    private static final Object removeEntriesFromMultipleFormsChunks_aroundBody151$advice(ChunkCacheFacadeImpl impl, CallContext context, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName;
            if (desc != null) {
                apiShortName = desc.getApiShortName();
            } else {
                apiShortName = javaMethodName;
            }

            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // Saved so the overlay group survives whatever the removal does to it.
                int overlayGroupTmp = callContext.getOverlayGroup();

                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }

                    callContext.setCacheId(callContext.getCacheId());

                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }

                        removeEntriesFromMultipleFormsChunks_aroundBody150(impl, context, pjp);
                        retVal = null;
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(overlayGroupTmp);
                }
            } else {
                // No CallContext found, so the removal runs without thread-local setup.
                removeEntriesFromMultipleFormsChunks_aroundBody150(impl, context, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of removing multiple entries. It delegates straight to the service.
     */
    static final void removeMultipleEntriesChunks_aroundBody152(
            ChunkCacheFacadeImpl impl,
            CallContext context,
            JoinPoint point) {
        try {
            impl.chunksCacheService.removeMultipleEntriesChunks(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction wrapper for the multiple-entries removal, keyed by ajc$tjp_26.
     */
    static final void removeMultipleEntriesChunks_aroundBody154(
            ChunkCacheFacadeImpl impl,
            CallContext context,
            JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                impl,
                new ChunkCacheFacadeImpl$AjcClosure153(
                        new Object[]{impl, context, point}),
                ajc$tjp_26);
    }

    /**
     * ARTransactionalManager wrapper that the multiple-entries advice calls.
     */
    private static final void removeMultipleEntriesChunks_aroundBody156(
            final ChunkCacheFacadeImpl impl,
            CallContext context,
            JoinPoint point) {
        try {
            ARTransactionalManager
                    .aspectOf()
                    .manageTransaction(
                            ((AroundClosure)(
                                    new ChunkCacheFacadeImpl$AjcClosure155(
                                            new Object[]{impl, context, point}))
                            ).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing advice for removeMultipleEntriesChunks, with the same setup and restore order as the
     * other advice methods.
     */
    private static final Object removeMultipleEntriesChunks_aroundBody157$advice(
            ChunkCacheFacadeImpl impl, CallContext context, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName;
            if (desc != null) {
                apiShortName = desc.getApiShortName();
            } else {
                apiShortName = javaMethodName;
            }

            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // Captured before setup so the outer finally can restore it even when the body
                // throws.
                int overlayGroupTmp = callContext.getOverlayGroup();

                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }

                    callContext.setCacheId(callContext.getCacheId());

                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }

                        removeMultipleEntriesChunks_aroundBody156(impl, context, pjp);
                        retVal = null;
                    } finally {
                        // Storage is cleaned only for methods carrying NonTraceableApiMethod.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(overlayGroupTmp);
                }
            } else {
                removeMultipleEntriesChunks_aroundBody156(impl, context, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of removing list entries. It delegates straight to the service.
     */
    static final void removeListEntriesChunks_aroundBody158(ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            impl.chunksCacheService.removeListEntriesChunks(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction wrapper for the list-entries removal, keyed by ajc$tjp_27.
     */
    static final void removeListEntriesChunks_aroundBody160(
            ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                impl,
                new ChunkCacheFacadeImpl$AjcClosure159(
                        new Object[]{impl, context, p}), ajc$tjp_27);
    }

    /**
     * ARTransactionalManager wrapper that the list-entries advice calls.
     */
    private static final void removeListEntriesChunks_aroundBody162(final ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            ARTransactionalManager
                    .aspectOf()
                    .manageTransaction(
                            ((AroundClosure)(
                                    new ChunkCacheFacadeImpl$AjcClosure161(
                                            new Object[]{impl, context, p})))
                                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Tracing advice for removeListEntriesChunks, with the same setup and restore order as the
     * other advice methods.
     */
    private static final Object removeListEntriesChunks_aroundBody163$advice(ChunkCacheFacadeImpl impl, CallContext context, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName;
            if (desc != null) {
                apiShortName = desc.getApiShortName();
            } else {
                apiShortName = javaMethodName;
            }

            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // Restored after the inner cleanup, whether or not the body throws.
                int overlayGroupTmp = callContext.getOverlayGroup();

                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }

                    callContext.setCacheId(callContext.getCacheId());

                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }

                        removeListEntriesChunks_aroundBody162(impl, context, pjp);
                        retVal = null;
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(overlayGroupTmp);
                }
            } else {
                // No CallContext found, so the removal runs without thread-local setup.
                removeListEntriesChunks_aroundBody162(impl, context, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of removing attachments. It delegates straight to the service.
     */
    static final void removeAttachmentChunks_aroundBody164(ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            impl.chunksCacheService.removeAttachmentChunks(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring transaction wrapper for the attachment removal, keyed by ajc$tjp_28.
     */
    static final void removeAttachmentChunks_aroundBody166(ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                impl,
                new ChunkCacheFacadeImpl$AjcClosure165(
                        new Object[]{impl, context, p}), ajc$tjp_28);
    }
}
