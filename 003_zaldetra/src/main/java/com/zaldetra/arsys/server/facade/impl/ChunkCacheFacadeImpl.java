/*
 * Serves chunked cache data by handing each call to ChunkCacheService. Every getter and four
 * setters call the service directly, while the other setters and every remover first run through a
 * chain of static helpers. The full chain goes from an ApiTracer step that binds the located
 * CallContext to the thread, through ARTransactionalManager, then Spring's
 * AnnotationTransactionAspect, to the service call. Each step gives the next an AroundClosure over
 * one shared argument array. Static join point parts, built once at class load, tell each aspect
 * which method it wraps, and checked exceptions cross every step unchanged through rethrow$.
 */
package com.zaldetra.arsys.server.facade.impl;
import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.service.ChunkCacheService;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.transaction.annotation.Transactional;
import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.aspectj.runtime.reflect.Factory;

/**
 * Chunk cache facade. Tracing and transaction handling are woven around
 * these calls by aspects.
 */
@Transactional(rollbackFor = ARException.class, readOnly = true)
public class ChunkCacheFacadeImpl implements ChunkCacheFacade {
  /**
   * The only instance field. It is set once by the constructor, and every getter, setter and
   * remover ends in a call on it, either directly or from the innermost helper of its chain.
   */
  private final ChunkCacheService chunksCacheService;
  /**
   * Static join point parts for the chained methods. tjp_16 to tjp_35 each describe one setter or
   * remover and are passed both to makeJP and to the Spring transaction step, so each must stay
   * paired with the method whose signature it holds.
   */
  private static JoinPoint.StaticPart ajc$tjp_17;
  private static JoinPoint.StaticPart ajc$tjp_18;
  private static JoinPoint.StaticPart ajc$tjp_19;
  private static JoinPoint.StaticPart ajc$tjp_20;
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

	private static JoinPoint.StaticPart ajc$tjp_31;

	private static JoinPoint.StaticPart ajc$tjp_32;

	private static JoinPoint.StaticPart ajc$tjp_33;

	private static JoinPoint.StaticPart ajc$tjp_34;
	/**
	 * tjp_0 to tjp_15 hold the signatures of the getters and of the four setters that delegate
	 * directly. Like the rest, they are null until ajc$preClinit runs during class initialization.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_35;

    /**
     * A null service is stored without a check. It then fails as a NullPointerException on the
     * first delegated call rather than here.
     */
    public ChunkCacheFacadeImpl(final ChunkCacheService chunksCacheService) {
        this.chunksCacheService = chunksCacheService;
    }

    /**
     * formName appears only in the annotation's logMessage text. The service call receives the
     * context alone, and its ChunkedItem, null included, is returned unchanged.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s, formName")
    public ChunkedItem getListEntriesWithFieldsChunks(final CallContext context,
                                                      final String formName) throws ARException {

        return this.chunksCacheService.getListEntriesWithFieldsChunks(context);
    }

    /**
     * Marked NonTraceableApiMethod rather than TraceableApiMethod. The body is the same single
     * delegation as in the traced getters.
     */
    @Override
    @NonTraceableApiMethod
    public ChunkedItem getEntriesFromMultipleFormsChunks(final CallContext context) throws ARException {

        return this.chunksCacheService.getEntriesFromMultipleFormsChunks(context);
    }

    @Override
    @NonTraceableApiMethod
    public void setListEntriesWithFieldsChunks(final CallContext context,
                                               final ChunkedItem chunkedData) throws ARException {

        this.chunksCacheService.setListEntriesWithFieldsChunks(context, chunkedData);
    }

    /**
     * formName and entryIds are used only by the logMessage expression, which writes -1 for a null
     * entryIds list instead of reading its size. The service call takes the context alone.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s # of entries %d, formName, (entryIds != null ? entryIds.size() : -1)")
    public ChunkedItem getMultipleEntriesChunks(final CallContext context,
                                                final String formName,
                                                final List<String> entryIds) throws ARException {

        return this.chunksCacheService.getMultipleEntriesChunks(context);
    }

    /**
     * Same shape as getListEntriesWithFieldsChunks: formName feeds the logMessage text, and the
     * service is asked with the context only.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s, formName")
    public ChunkedItem getListEntriesChunks(final CallContext context,
                                            final String formName) throws ARException {

        return this.chunksCacheService.getListEntriesChunks(context);
    }

    /**
     * The logMessage expression substitutes the text NULL when entryId is null or has length zero,
     * and formats fieldId with %d. None of formName, entryId or fieldId is passed to the service.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s entryId %s fieldId %d, formName, ( (entryId!=null && entryId.length() > 0) ? entryId : \"NULL\"), fieldId")
    public ChunkedItem getAttachmentChunks(final CallContext context,
                                           final String formName,
                                           final String entryId,
                                           final int fieldId) throws ARException {

        return this.chunksCacheService.getAttachmentChunks(context);
    }

    /**
     * The logMessage lists its values as fileType, name, fieldId, filedId, so its format slots
     * follow that order rather than the parameter order. Only the context goes to the service.
     */
    @Override
    @TraceableApiMethod(logMessage = "type %d -- object name %s - %d -- file %d, fileType, name, fieldId, filedId")
    public ChunkedItem getSupportFileChunks(final CallContext context,
                                            final String name,
                                            final int fieldId,
                                            final int filedId,
                                            final int fileType) throws ARException {

        return this.chunksCacheService.getSupportFileChunks(context);
    }

    /**
     * Carries no tracing annotation of either kind, unlike the getters around it. It still returns
     * the service result directly.
     */
    @Override
    public ChunkedItem getExportFileChunks(final CallContext context) throws ARException {

        return this.chunksCacheService.getExportFileChunks(context);
    }

    /**
     * The logMessage expression reads the first export item's name only when exportItems is
     * non-null and non-empty, and it adds context.getUser(). The list itself is not passed to the
     * service.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s as user %s, ((exportItems==null || exportItems.isEmpty()) ? \"\" : exportItems.get(0).getName()), context.getUser()")
    public ChunkedItem getExportDefChunks(final CallContext context,
                                          final List<StructItemInfo> exportItems) throws ARException {

        return this.chunksCacheService.getExportDefChunks(context);
    }

    /**
     * Marked NonTraceableApiMethod, like getEntriesFromMultipleFormsChunks, and returns the
     * service result as is.
     */
    @Override
    @NonTraceableApiMethod
    public ChunkedItem getImportDefChunks(final CallContext context) throws ARException {

        return this.chunksCacheService.getImportDefChunks(context);
    }

    /**
     * TraceableApiMethod with no logMessage, so no format text is attached. The single argument
     * goes straight to the service.
     */
    @Override
    @TraceableApiMethod
    public ChunkedItem getImagesChunks(final CallContext context) throws ARException {

        return this.chunksCacheService.getImagesChunks(context);
    }

    @Override
    @NonTraceableApiMethod
    public void setEntriesFromMultipleFormsChunks(final CallContext context,
                                                  final ChunkedItem chunkedData) throws ARException {

        this.chunksCacheService.setEntriesFromMultipleFormsChunks(context, chunkedData);
    }

    /**
     * formName feeds only the logMessage text. The service call receives just the context.
     */
    @Override
    @TraceableApiMethod(logMessage = "schema %s, formName")
    public ChunkedItem getListValuesFromEntriesChunks(final CallContext context,
                                                      final String formName) throws ARException {

        return this.chunksCacheService.getListValuesFromEntriesChunks(context);
    }

    /**
     * Traced, but without a logMessage. Returns the service's multi-schema list values for the
     * context as they come.
     */
    @Override
    @TraceableApiMethod
    public ChunkedItem getListValuesFromMultiSchemaEntriesChunks(final CallContext context) throws ARException {

        return this.chunksCacheService.getListValuesFromMultiSchemaEntriesChunks(context);
    }


    /**
     * The setters of multiple entries and of list entries run straight through to the service,
     * like the two setters above.
     */
    @Override
    @NonTraceableApiMethod
    public void setMultipleEntriesChunks(final CallContext context,
                                         final ChunkedItem chunkedData) throws ARException {

        this.chunksCacheService.setMultipleEntriesChunks(context, chunkedData);
    }

    @Override
    @NonTraceableApiMethod
    public void setListEntriesChunks(final CallContext context,
                                     final ChunkedItem chunkedData) throws ARException {

        this.chunksCacheService.setListEntriesChunks(context, chunkedData);
    }

    /*
     Woven entry points of the remaining setters and removers: each builds its join point from its
     static part and enters the chain below (tracer advice, AR transaction, Spring transaction,
     service call); the export-file pair enters at the Spring transaction.
    */
    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void setAttachmentChunks(final CallContext context, final ChunkedItem chunkedData) throws ARException {
        // makeJP pairs tjp_16, the static part naming setAttachmentChunks, with this as both
        // executing object and target, and with context and chunkedData as arguments in
        // declaration order. ParameterLocator later searches exactly these arguments for the call
        // context.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, context, chunkedData);
        // Arguments are evaluated left to right, so nonTraceable$ runs before the advice. A failed
        // annotation lookup therefore ends the call before any thread binding or transaction
        // starts. The same join point object is passed twice, once as JoinPoint and once cast to
        // ProceedingJoinPoint. The advice's Object result is null for this void method and is
        // dropped.
        setAttachmentChunks_aroundBody99$advice(this, context, chunkedData, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("setAttachmentChunks", CallContext.class, ChunkedItem.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void setSupportFileChunks(final CallContext context, final ChunkedItem chunkedData) throws ARException {
        // Built from tjp_17. The tracer takes the method name for its descriptor lookup from this
        // join point's signature, so another static part here would make it look up another
        // method.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, context, chunkedData);
        // The name string and parameter classes given to nonTraceable$ must match this method's
        // declaration exactly. A mismatch makes getDeclaredMethod fail, and the call ends in
        // IllegalStateException before the advice runs.
        setSupportFileChunks_aroundBody105$advice(this, context, chunkedData, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("setSupportFileChunks", CallContext.class, ChunkedItem.class));
    }

    @Override
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void setExportFileChunks(final CallContext context, final ChunkedItem chunkedData) throws ARException {
        // This setter skips the tracer and ARTransactionalManager steps: the join point is built
        // inline and handed straight to the Spring transaction step. No CallContext is bound to
        // the thread, and no overlay group is saved or restored for it. Its method-level
        // @Transactional still declares readOnly = false.
        setExportFileChunks_aroundBody108(this, context, chunkedData, Factory.makeJP(ajc$tjp_18, this, this, context, chunkedData));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void setExportDefChunks(final CallContext context, final ChunkedItem chunkedData) throws ARException {
        // tjp_19 carries the setExportDefChunks signature, from which the tracer reads the method
        // name for its descriptor lookup.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, context, chunkedData);
        // Runs the full chain: tracer advice, AR transaction step, Spring step, then the service.
        // The annotation argument decides whether the advice cleans ThreadLocalStorage afterwards.
        setExportDefChunks_aroundBody115$advice(this, context, chunkedData, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("setExportDefChunks", CallContext.class, ChunkedItem.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void setImportDefChunks(final CallContext context, final ChunkedItem chunkedData) throws ARException {
        // The arguments are recorded in the order context, chunkedData, which is the list
        // ParameterLocator scans inside the advice.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, context, chunkedData);
        // The same ApiTracer instance from aspectOf() serves every chained entry point. Only the
        // join point and the annotation differ per method.
        setImportDefChunks_aroundBody121$advice(this, context, chunkedData, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("setImportDefChunks", CallContext.class, ChunkedItem.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void setImagesChunks(final CallContext context, final ChunkedItem chunkedData) throws ARException {
        // Join point over tjp_21 with this as both this and target, as for the other chained
        // setters.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, context, chunkedData);
        // The Class list CallContext.class, ChunkedItem.class mirrors the two-parameter
        // declaration. getDeclaredMethod would not find the method with a shorter or reordered
        // list.
        setImagesChunks_aroundBody127$advice(this, context, chunkedData, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("setImagesChunks", CallContext.class, ChunkedItem.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void setListValuesFromEntriesChunks(final CallContext context, final ChunkedItem chunkedData) throws ARException {
        // tjp_22 names setListValuesFromEntriesChunks. The Spring step for this method uses the
        // same static part to pick the readOnly = false settings.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, context, chunkedData);
        // The advice returns null here, as it does for every void method in this class, and the
        // value is discarded.
        setListValuesFromEntriesChunks_aroundBody133$advice(this, context, chunkedData, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("setListValuesFromEntriesChunks", CallContext.class, ChunkedItem.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void setListValuesFromMultiSchemaEntriesChunks(final CallContext context, final ChunkedItem chunkedData) throws ARException {
        // Join point for the multi-schema list values setter, over tjp_23.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this, context, chunkedData);
        // The cast to ProceedingJoinPoint is applied to the object makeJP returned. The advice
        // reads signature and arguments from it rather than from the static part.
        setListValuesFromMultiSchemaEntriesChunks_aroundBody139$advice(this, context, chunkedData, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("setListValuesFromMultiSchemaEntriesChunks", CallContext.class, ChunkedItem.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeListEntriesWithFieldsChunks(final CallContext context) throws ARException {
        // Removers take only the context, so the join point carries a single argument and
        // ParameterLocator has only that one to search.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this, context);
        // The parameter list given to nonTraceable$ is just CallContext.class, matching the
        // one-argument declaration. Adding ChunkedItem.class would make the lookup fail.
        removeListEntriesWithFieldsChunks_aroundBody145$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeListEntriesWithFieldsChunks", CallContext.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeEntriesFromMultipleFormsChunks(final CallContext context) throws ARException {
        // tjp_25 names removeEntriesFromMultipleFormsChunks with its single context parameter.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_25, this, this, context);
        // Same chain as the setters: tracer, AR transaction, Spring transaction, service remove
        // call.
        removeEntriesFromMultipleFormsChunks_aroundBody151$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeEntriesFromMultipleFormsChunks", CallContext.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeMultipleEntriesChunks(final CallContext context) throws ARException {
        // Join point built from tjp_26 over the one context argument.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_26, this, this, context);
        // The annotation is fetched from the cache on every call. Only the first successful lookup
        // for this name uses reflection.
        removeMultipleEntriesChunks_aroundBody157$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeMultipleEntriesChunks", CallContext.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeListEntriesChunks(final CallContext context) throws ARException {
        // tjp_27 identifies removeListEntriesChunks to both the tracer and the Spring step.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_27, this, this, context);
        // The advice's return value is ignored, because this remover is void.
        removeListEntriesChunks_aroundBody163$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeListEntriesChunks", CallContext.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeAttachmentChunks(final CallContext context) throws ARException {
        // Single-argument join point for the attachment remover.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this, context);
        // Enters the attachment remover's tracer advice, whose inner steps build three-element
        // argument arrays because there is no data argument.
        removeAttachmentChunks_aroundBody169$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeAttachmentChunks", CallContext.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeSupportFileChunks(final CallContext context) throws ARException {
        // tjp_29 is the support-file remover's static part.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, this, this, context);
        // The name string must stay equal to the method name; it is both the cache key and the
        // reflective lookup name.
        removeSupportFileChunks_aroundBody175$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeSupportFileChunks", CallContext.class));
    }

    @Override
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeExportFileChunks(final CallContext context) throws ARException {
        // Like setExportFileChunks, this remover enters at the Spring transaction step with a
        // freshly built join point over tjp_30. No tracer advice or AR transaction manager wraps
        // it.
        removeExportFileChunks_aroundBody178(this, context, Factory.makeJP(ajc$tjp_30, this, this, context));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeExportDefChunks(final CallContext context) throws ARException {
        // Join point over tjp_31 for the export definition remover.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_31, this, this, context);
        // Full chain with the NonTraceableApiMethod annotation of removeExportDefChunks, looked up
        // by name and CallContext.class.
        removeExportDefChunks_aroundBody185$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeExportDefChunks", CallContext.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeImportDefChunks(final CallContext context) throws ARException {
        // tjp_32 names removeImportDefChunks with one CallContext parameter.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_32, this, this, context);
        // The tracer, the AR step and the Spring step all see this one join point or its static
        // part.
        removeImportDefChunks_aroundBody191$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeImportDefChunks", CallContext.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeImagesChunks(final CallContext context) throws ARException {
        // Join point over tjp_33 with the context as its only argument.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_33, this, this, context);
        // Passes the cached annotation of removeImagesChunks to the tracer advice.
        removeImagesChunks_aroundBody197$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeImagesChunks", CallContext.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeListValuesFromEntriesChunks(final CallContext context) throws ARException {
        // tjp_34 belongs to removeListValuesFromEntriesChunks.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_34, this, this, context);
        // Same entry shape as the other chained removers; only the static part, helper and name
        // differ.
        removeListValuesFromEntriesChunks_aroundBody203$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeListValuesFromEntriesChunks", CallContext.class));
    }

    @Override
    @NonTraceableApiMethod
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void removeListValuesFromMultiSchemaEntriesChunks(final CallContext context) throws ARException {
        // tjp_35, the last static part built, names this remover.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_35, this, this, context);
        // Enters the tracer advice for the multi-schema list values remover.
        removeListValuesFromMultiSchemaEntriesChunks_aroundBody209$advice(this, context, joinPoint, ApiTracer.aspectOf(), (ProceedingJoinPoint) joinPoint, nonTraceable$("removeListValuesFromMultiSchemaEntriesChunks", CallContext.class));
    }

    /** Static parts of the join points, set once when the class loads. */
    static {
        // Runs during class initialization, before any entry point can call makeJP, so the static
        // parts are in place for the first call. ajc$anno$ is declared after this block and is
        // therefore initialized after it, so ajc$preClinit must not use nonTraceable$.
        ajc$preClinit();
    }

    /** The NonTraceableApiMethod annotation of each woven entry point, read once. */
    private static final Map<String, NonTraceableApiMethod> ajc$anno$ = new ConcurrentHashMap<>();

    /**
     * Returns the NonTraceableApiMethod annotation of a method declared in this class and caches
     * it by name. The cache key is the name alone, so two overloads sharing a name would share an
     * entry. Each name in this class is requested with a single parameter list.
     */
    private static NonTraceableApiMethod nonTraceable$(final String name, final Class<?>... parameterTypes) {
        // computeIfAbsent applies the reflective lookup atomically, at most once per name while
        // its result is non-null. If getAnnotation returns null, ConcurrentHashMap stores nothing,
        // and the lookup repeats on the next call for that name.
        return ajc$anno$.computeIfAbsent(name, n -> {
            try {
                // getDeclaredMethod finds methods declared here whatever their access, and the
                // parameter classes must match in number and order. Example:
                // ("removeImagesChunks", CallContext.class) resolves the one-argument remover,
                // while also passing ChunkedItem.class would throw NoSuchMethodException.
                return ChunkCacheFacadeImpl.class.getDeclaredMethod(n, parameterTypes).getAnnotation(NonTraceableApiMethod.class);
            } catch (NoSuchMethodException e) {
                // NoSuchMethodException is checked and cannot leave the lambda as is. Wrapping it
                // in the unchecked IllegalStateException lets it propagate out of computeIfAbsent
                // and out of the entry point.
                throw new IllegalStateException(e);
            }
        });
    }

    /** Innermost step for attachments: a direct service call. */
    static final void setAttachmentChunks_aroundBody94(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
      // The catch of Throwable hands any exception, checked ones such as ARException included, to
      // rethrow$. That lets it leave this method, which declares no throws, with its type intact.
      try
      {
        // The helper is static, so it reaches the service through the facade instance passed in as
        // its first argument.
        chunkCacheFacadeImpl.chunksCacheService.setAttachmentChunks(callContext, chunkedItem);
      }
      catch (final Throwable ajc$tmpThrowable)
      {
        // Writing throw before rethrow$ only satisfies the compiler through the RuntimeException
        // return type. rethrow$ itself throws the original object, so no new exception is created.
        throw rethrow$(ajc$tmpThrowable);
      }
    }

    /** Spring transaction wrapping for attachments, using ajc$tjp_16. */
    static final void setAttachmentChunks_aroundBody96(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
    {
      // Obtains the singleton Spring transaction aspect. It applies the @Transactional settings of
      // the method named by ajc$tjp_16, here readOnly = false with rollbackFor ARException.
      final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
      // The values go in the order instance, context, data, join point, which is the same order
      // the other helpers of this chain take them in.
      final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
      // AjcClosure95 wraps the array, so the aspect can proceed into the innermost step without
      // knowing its arguments.
      final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure95(args);
      // The around advice receives the facade instance, the closure and the static part. It begins
      // the transaction before proceeding and commits or rolls back afterwards, so the service
      // call runs inside it.
      transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_16);
    }

  /*
   Transactional facade over the chunk cache service. The woven wrappers route each
   chunk setter through the API tracer, the AR transaction manager and the Spring
   transaction aspect before reaching the service.
  */

  private static final void setAttachmentChunks_aroundBody98(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      // ARTransactionalManager is a singleton aspect, reached through aspectOf(). Its handling
      // surrounds the Spring step that the closure leads to.
      ARTransactionalManager aspectOf = ARTransactionalManager.aspectOf();
      // These are the same four values the Spring step takes, so the closure can pass them on
      // unchanged.
      Object[] closureArgs = new Object[] { chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint };
      // linkClosureAndJoinPoint ties the closure to a join point that manageTransaction can
      // proceed on. The integer argument is the same in every AR step of this class.
      aspectOf.manageTransaction(((org.aspectj.runtime.internal.AroundClosure)(new ChunkCacheFacadeImpl$AjcClosure97(closureArgs))).linkClosureAndJoinPoint(69648));
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      // Any failure of the managed call, checked or not, leaves through rethrow$ with its type
      // unchanged, so the tracer advice above sees the same exception.
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Tracer advice for setAttachmentChunks. It resolves an API short name, binds the located
   * CallContext to the thread around the AR transaction step, and puts the context's overlay group
   * back afterwards. thisJoinPoint and joinPoint are the same object handed in by the entry point.
   */
  private static final Object setAttachmentChunks_aroundBody99$advice(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint joinPoint, NonTraceableApiMethod nonTraceableApiMethod)
  {
    try
    {
      // The descriptor lookup is keyed by the bare Java method name taken from the join point
      // signature, here setAttachmentChunks.
      String methodName = joinPoint.getSignature().getName();
      // Reaches the tracer's configurator field through ApiTracer's static accessor, then asks its
      // ApiDescriptorMap for the entry under that method name. A null result is handled on the
      // next line.
      ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(methodName);
      // Falls back to the Java method name when there is no descriptor. With no entry for
      // setAttachmentChunks the short name is setAttachmentChunks itself, which does not equal
      // RCU.
      String apiShortName = apiDescriptorData != null ? apiDescriptorData.getApiShortName() : methodName;
      // Searches the join point arguments, context and chunkedData, for a CallContext. When none
      // is found, the else branch runs the chain without any thread binding.
      CallContext locatedContext = ParameterLocator.locateCallContext(joinPoint.getArgs());
      // Stays null on every path, because the wrapped method is void.
      Object retVal = null;
      if (locatedContext != null)
      {
        // Read before anything else touches the context, so the outer finally can put it back even
        // if the chain throws. Without the restore, overlay group changes made during the call
        // would remain on the caller's context object.
        int origOverlayGroup = locatedContext.getOverlayGroup();
        try
        {
          // The sequence id is copied from the thread-wide context only when one exists. Otherwise
          // the located context keeps the id it already had.
          com.zaldetra.arsys.common.threadlocal.ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if ((threadContext) != null)
          {
            locatedContext.setApiSeqId(threadContext.getApiSeqId());
          }
          locatedContext.setCacheId(locatedContext.getCacheId());
          try
          {
            // Binds the located context to the current thread before the transaction steps run, so
            // code further down the chain can reach it through ThreadLocalStorage.
            ThreadLocalStorage.initialize(locatedContext);
            // Only the short name RCU is written into the context. Any other resolved name leaves
            // the context's own short name as it was.
            if ("RCU".equals(apiShortName))
            {
              locatedContext.setApiShortName(apiShortName);
            }
            // Passes the facade's own context argument and the join point to the AR transaction
            // step, not the located context.
            setAttachmentChunks_aroundBody98(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
            retVal = null;
          }

          finally
          {
            // cleanUp runs only when a NonTraceableApiMethod annotation was passed in. With null,
            // what initialize stored stays on the thread after this call.
            if (nonTraceableApiMethod != null)
            {
              ThreadLocalStorage.cleanUp();
            }
          }

        }

        finally
        {
          // Runs after the inner finally, so the overlay group is restored after thread storage is
          // handled, whether the call succeeded or failed.
          locatedContext.setOverlayGroup(origOverlayGroup);
        }

      }
      else
      {
        // No context was located: the sequence id, thread storage and overlay handling are
        // skipped, and the AR transaction step runs directly.
        setAttachmentChunks_aroundBody98(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
        retVal = null;
      }


      return retVal;
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      // Rethrows through rethrow$, so an ARException from the service still reaches the entry
      // point and its caller as an ARException.
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Innermost step of the support-file setter chain: one service call with the original context
   * and data, with any throwable passed on unchanged.
   */
  static final void setSupportFileChunks_aroundBody100(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      chunkCacheFacadeImpl.chunksCacheService.setSupportFileChunks(callContext, chunkedItem);
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Spring transaction step for setSupportFileChunks. tjp_17 makes AnnotationTransactionAspect
   * apply this method's readOnly = false, rollbackFor ARException settings around AjcClosure101.
   */
  static final void setSupportFileChunks_aroundBody102(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure101(args);
    // Unlike the other steps, this one has no catch. Whatever the transaction aspect throws goes
    // straight up to the AR step, which passes it on through rethrow$.
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_17);
  }


  /**
   * AR transaction step for support files. It wraps AjcClosure103 over the same four values and
   * hands it to manageTransaction, around the Spring step.
   */
  private static final void setSupportFileChunks_aroundBody104(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      ARTransactionalManager aspectOf = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[] { chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint };
      aspectOf.manageTransaction(((org.aspectj.runtime.internal.AroundClosure)(new ChunkCacheFacadeImpl$AjcClosure103(closureArgs))).linkClosureAndJoinPoint(69648));
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Tracer advice for setSupportFileChunks. It follows the same sequence as the attachment advice
   * and differs only in the AR step it calls.
   */
  private static final Object setSupportFileChunks_aroundBody105$advice(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint joinPoint, NonTraceableApiMethod nonTraceableApiMethod)
  {
    try
    {
      String methodName = joinPoint.getSignature().getName();
      ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(methodName);
      // Example: with a descriptor registered for setSupportFileChunks its short name is used;
      // without one the short name is setSupportFileChunks.
      String apiShortName = apiDescriptorData != null ? apiDescriptorData.getApiShortName() : methodName;
      CallContext locatedContext = ParameterLocator.locateCallContext(joinPoint.getArgs());
      Object retVal = null;
      if (locatedContext != null)
      {
        // The overlay group read here is written back in the outer finally, whatever the chain
        // does to it.
        int origOverlayGroup = locatedContext.getOverlayGroup();
        try
        {
          com.zaldetra.arsys.common.threadlocal.ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if ((threadContext) != null)
          {
            locatedContext.setApiSeqId(threadContext.getApiSeqId());
          }
          locatedContext.setCacheId(locatedContext.getCacheId());
          try
          {
            // Thread storage is initialized with the located context before the RCU check and
            // before the AR step starts.
            ThreadLocalStorage.initialize(locatedContext);
            if ("RCU".equals(apiShortName))
            {
              locatedContext.setApiShortName(apiShortName);
            }
            // Support-file data goes on to the AR step together with the facade's own context
            // argument.
            setSupportFileChunks_aroundBody104(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
            retVal = null;
          }

          finally
          {
            if (nonTraceableApiMethod != null)
            {
              ThreadLocalStorage.cleanUp();
            }
          }

        }

        finally
        {
          locatedContext.setOverlayGroup(origOverlayGroup);
        }

      }
      else
      {
        // Without a located context the chain still runs, only without thread binding or overlay
        // restore.
        setSupportFileChunks_aroundBody104(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
        retVal = null;
      }


      return retVal;
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Innermost step of the export-file setter. It is reached from the Spring step only, since this
   * method has no tracer or AR step.
   */
  static final void setExportFileChunks_aroundBody106(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      chunkCacheFacadeImpl.chunksCacheService.setExportFileChunks(callContext, chunkedItem);
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Called directly by setExportFileChunks, which makes the Spring transaction the outermost step
   * for this setter. tjp_18 selects its readOnly = false settings.
   */
  static final void setExportFileChunks_aroundBody108(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure107(args);
    // The static part ajc$tjp_18, not the runtime join point built in the entry point, names the
    // method to the aspect. The runtime join point travels only inside the argument array.
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_18);
  }


  /**
   * Innermost step of the export definition setter: stores the chunked data through the service
   * under the given context.
   */
  static final void setExportDefChunks_aroundBody110(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      chunkCacheFacadeImpl.chunksCacheService.setExportDefChunks(callContext, chunkedItem);
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Spring step for setExportDefChunks. tjp_19 must name that method, or another method's
   * transaction settings would apply.
   */
  static final void setExportDefChunks_aroundBody112(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure111(args);
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_19);
  }


  /**
   * AR transaction step for export definitions, proceeding through AjcClosure113.
   */
  private static final void setExportDefChunks_aroundBody114(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      ARTransactionalManager aspectOf = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[] { chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint };
      aspectOf.manageTransaction(((org.aspectj.runtime.internal.AroundClosure)(new ChunkCacheFacadeImpl$AjcClosure113(closureArgs))).linkClosureAndJoinPoint(69648));
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Tracer advice for setExportDefChunks, driving the AR step of its own chain.
   */
  private static final Object setExportDefChunks_aroundBody115$advice(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint joinPoint, NonTraceableApiMethod nonTraceableApiMethod)
  {
    try
    {
      String methodName = joinPoint.getSignature().getName();
      ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(methodName);
      String apiShortName = apiDescriptorData != null ? apiDescriptorData.getApiShortName() : methodName;
      // The located context comes from the join point arguments; the context parameter of this
      // advice is forwarded unchanged to the next step.
      CallContext locatedContext = ParameterLocator.locateCallContext(joinPoint.getArgs());
      Object retVal = null;
      if (locatedContext != null)
      {
        int origOverlayGroup = locatedContext.getOverlayGroup();
        try
        {
          com.zaldetra.arsys.common.threadlocal.ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if ((threadContext) != null)
          {
            locatedContext.setApiSeqId(threadContext.getApiSeqId());
          }
          // Runs before ThreadLocalStorage.initialize, so the storage is set up with the context
          // after this call.
          locatedContext.setCacheId(locatedContext.getCacheId());
          try
          {
            ThreadLocalStorage.initialize(locatedContext);
            if ("RCU".equals(apiShortName))
            {
              locatedContext.setApiShortName(apiShortName);
            }
            setExportDefChunks_aroundBody114(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
            retVal = null;
          }

          finally
          {
            // With a non-null annotation the storage is cleaned even when the AR step throws,
            // because this runs in finally.
            if (nonTraceableApiMethod != null)
            {
              ThreadLocalStorage.cleanUp();
            }
          }

        }

        finally
        {
          locatedContext.setOverlayGroup(origOverlayGroup);
        }

      }
      else
      {
        // Unbound path: no CallContext was found among the arguments, so only the transaction
        // steps and the service call run.
        setExportDefChunks_aroundBody114(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
        retVal = null;
      }


      return retVal;
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Innermost step of the import definition setter: a single service call.
   */
  static final void setImportDefChunks_aroundBody116(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      chunkCacheFacadeImpl.chunksCacheService.setImportDefChunks(callContext, chunkedItem);
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Spring step for setImportDefChunks, using tjp_20 and AjcClosure117.
   */
  static final void setImportDefChunks_aroundBody118(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure117(args);
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_20);
  }


  /**
   * AR transaction step for import definitions. A failure inside manageTransaction reaches the
   * advice unchanged through rethrow$.
   */
  private static final void setImportDefChunks_aroundBody120(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      ARTransactionalManager aspectOf = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[] { chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint };
      aspectOf.manageTransaction(((org.aspectj.runtime.internal.AroundClosure)(new ChunkCacheFacadeImpl$AjcClosure119(closureArgs))).linkClosureAndJoinPoint(69648));
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Tracer advice for setImportDefChunks.
   */
  private static final Object setImportDefChunks_aroundBody121$advice(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint joinPoint, NonTraceableApiMethod nonTraceableApiMethod)
  {
    try
    {
      String methodName = joinPoint.getSignature().getName();
      ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(methodName);
      String apiShortName = apiDescriptorData != null ? apiDescriptorData.getApiShortName() : methodName;
      CallContext locatedContext = ParameterLocator.locateCallContext(joinPoint.getArgs());
      Object retVal = null;
      if (locatedContext != null)
      {
        // Saved so that the caller sees the overlay group it had before the call, even after an
        // ARException.
        int origOverlayGroup = locatedContext.getOverlayGroup();
        try
        {
          com.zaldetra.arsys.common.threadlocal.ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if ((threadContext) != null)
          {
            locatedContext.setApiSeqId(threadContext.getApiSeqId());
          }
          locatedContext.setCacheId(locatedContext.getCacheId());
          try
          {
            // Binding happens inside its own try, so the finally below covers initialize, the RCU
            // check and the AR step alike.
            ThreadLocalStorage.initialize(locatedContext);
            if ("RCU".equals(apiShortName))
            {
              locatedContext.setApiShortName(apiShortName);
            }
            setImportDefChunks_aroundBody120(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
            retVal = null;
          }

          finally
          {
            if (nonTraceableApiMethod != null)
            {
              ThreadLocalStorage.cleanUp();
            }
          }

        }

        finally
        {
          // Outer finally: the overlay restore does not depend on whether cleanup ran.
          locatedContext.setOverlayGroup(origOverlayGroup);
        }

      }
      else
      {
        setImportDefChunks_aroundBody120(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
        retVal = null;
      }


      return retVal;
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Innermost step of the images setter.
   */
  static final void setImagesChunks_aroundBody122(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      chunkCacheFacadeImpl.chunksCacheService.setImagesChunks(callContext, chunkedItem);
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Spring step for setImagesChunks, using tjp_21.
   */
  static final void setImagesChunks_aroundBody124(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure123(args);
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_21);
  }


  /**
   * AR transaction step for images, over AjcClosure125.
   */
  private static final void setImagesChunks_aroundBody126(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      ARTransactionalManager aspectOf = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[] { chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint };
      aspectOf.manageTransaction(((org.aspectj.runtime.internal.AroundClosure)(new ChunkCacheFacadeImpl$AjcClosure125(closureArgs))).linkClosureAndJoinPoint(69648));
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Tracer advice for setImagesChunks.
   */
  private static final Object setImagesChunks_aroundBody127$advice(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint joinPoint, NonTraceableApiMethod nonTraceableApiMethod)
  {
    try
    {
      String methodName = joinPoint.getSignature().getName();
      ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(methodName);
      // Example: a descriptor whose short name is RCU leads to setApiShortName below. Any other
      // name, or the fallback setImagesChunks, skips it.
      String apiShortName = apiDescriptorData != null ? apiDescriptorData.getApiShortName() : methodName;
      CallContext locatedContext = ParameterLocator.locateCallContext(joinPoint.getArgs());
      Object retVal = null;
      if (locatedContext != null)
      {
        int origOverlayGroup = locatedContext.getOverlayGroup();
        try
        {
          com.zaldetra.arsys.common.threadlocal.ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if ((threadContext) != null)
          {
            locatedContext.setApiSeqId(threadContext.getApiSeqId());
          }
          locatedContext.setCacheId(locatedContext.getCacheId());
          try
          {
            ThreadLocalStorage.initialize(locatedContext);
            if ("RCU".equals(apiShortName))
            {
              locatedContext.setApiShortName(apiShortName);
            }
            // The AR step receives the same join point the advice was given, so later steps see
            // the same runtime join point.
            setImagesChunks_aroundBody126(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
            retVal = null;
          }

          finally
          {
            if (nonTraceableApiMethod != null)
            {
              ThreadLocalStorage.cleanUp();
            }
          }

        }

        finally
        {
          locatedContext.setOverlayGroup(origOverlayGroup);
        }

      }
      else
      {
        setImagesChunks_aroundBody126(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
        retVal = null;
      }


      return retVal;
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * The list-values setter stores through setListValuesFromEntriesChunks on the service. This is
   * the only call made.
   */
  static final void setListValuesFromEntriesChunks_aroundBody128(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      chunkCacheFacadeImpl.chunksCacheService.setListValuesFromEntriesChunks(callContext, chunkedItem);
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      // An ARException from the service keeps its type, so the Spring step's rollbackFor
      // ARException rule can match it.
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Spring step for setListValuesFromEntriesChunks, using tjp_22.
   */
  static final void setListValuesFromEntriesChunks_aroundBody130(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure129(args);
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_22);
  }


  /**
   * AR transaction step for list values, proceeding through AjcClosure131 toward the Spring step.
   */
  private static final void setListValuesFromEntriesChunks_aroundBody132(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      ARTransactionalManager aspectOf = ARTransactionalManager.aspectOf();
      Object[] closureArgs = new Object[] { chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint };
      aspectOf.manageTransaction(((org.aspectj.runtime.internal.AroundClosure)(new ChunkCacheFacadeImpl$AjcClosure131(closureArgs))).linkClosureAndJoinPoint(69648));
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }

    // Advice wrappers and transactional helpers that run the chunk cache operations on the facade's service.

    private static final Object setListValuesFromEntriesChunks_aroundBody133$advice(
            ChunkCacheFacadeImpl impl, CallContext context, ChunkedItem chunkedData, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
        // Same tracer sequence as the other setters, written with an explicit if/else for the
        // short name instead of a conditional expression.
        try {
            String javaMethodName = pjp.getSignature().getName();
            ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
            String apiShortName;
            if (desc != null) {
                apiShortName = desc.getApiShortName();
            } else {
                apiShortName = javaMethodName;
            }

            // ParameterLocator sees the runtime arguments context and chunkedData, as recorded by
            // makeJP in the entry point.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                // The original overlay group is kept in a local, because the context object itself
                // may change during the chain.
                int overlayGroupTmp = callContext.getOverlayGroup();

                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }

                    callContext.setCacheId(callContext.getCacheId());

                    try {
                        // From here until the inner finally, the located context is bound to this
                        // thread.
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }

                        setListValuesFromEntriesChunks_aroundBody132(impl, context, chunkedData, pjp);
                        retVal = null;
                    } finally {
                        // The name trmAnnotation refers to the NonTraceableApiMethod annotation
                        // passed in by the entry point. A null value skips cleanup.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(overlayGroupTmp);
                }
            } else {
                // No bound context: goes straight to the AR transaction step.
                setListValuesFromEntriesChunks_aroundBody132(impl, context, chunkedData, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of the multi-schema list values setter. The join point parameter is not used
     * by the service call.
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
     * Spring step for setListValuesFromMultiSchemaEntriesChunks. It builds the four-value array
     * inline and passes tjp_23.
     */
    static final void setListValuesFromMultiSchemaEntriesChunks_aroundBody136(
            ChunkCacheFacadeImpl impl,
            CallContext context,
            ChunkedItem chunkedData,
            JoinPoint thisJoinPoint) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                impl,
                new ChunkCacheFacadeImpl$AjcClosure135(
                        new Object[]{impl, context, chunkedData, thisJoinPoint}),
                ajc$tjp_23);
    }

    /**
     * AR transaction step for the multi-schema setter, with its closure built over the same four
     * values.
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
     * Tracer advice for setListValuesFromMultiSchemaEntriesChunks.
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

            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
                int overlayGroupTmp = callContext.getOverlayGroup();

                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }

                    // Runs only when a context was located, after any sequence id copy and before
                    // thread storage is initialized.
                    callContext.setCacheId(callContext.getCacheId());

                    try {
                        ThreadLocalStorage.initialize(callContext);
                        if ("RCU".equals(apiShortName)) {
                            callContext.setApiShortName(apiShortName);
                        }

                        // The AR step is called with pjp, the same object the entry point passed
                        // as thisJoinPoint.
                        setListValuesFromMultiSchemaEntriesChunks_aroundBody138(impl, context, chunkedData, pjp);
                        retVal = null;
                    } finally {
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    // Restores the overlay group last, after cleanup, whatever the outcome.
                    callContext.setOverlayGroup(overlayGroupTmp);
                }
            } else {
                setListValuesFromMultiSchemaEntriesChunks_aroundBody138(impl, context, chunkedData, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of removeListEntriesWithFieldsChunks: a single service remove call with the
     * context.
     */
    static final void removeListEntriesWithFieldsChunks_aroundBody140(ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            impl.chunksCacheService.removeListEntriesWithFieldsChunks(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring step for this remover. The array holds three values (instance, context, join point)
     * because removers carry no data.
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
     * AR transaction step for removeListEntriesWithFieldsChunks, proceeding through AjcClosure143.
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
     * Tracer advice for removeListEntriesWithFieldsChunks. It follows the setter advice step for
     * step, with the context as the only argument.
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

            // The context is the only argument, so whether a CallContext is located depends on
            // that one value.
            CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
            Object retVal = null;
            if (callContext != null) {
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

                        // Unlike the setter advice, the AR step is handed only the context and the
                        // join point.
                        removeListEntriesWithFieldsChunks_aroundBody144(impl, context, pjp);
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
                removeListEntriesWithFieldsChunks_aroundBody144(impl, context, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of removeEntriesFromMultipleFormsChunks.
     */
    static final void removeEntriesFromMultipleFormsChunks_aroundBody146(ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            impl.chunksCacheService.removeEntriesFromMultipleFormsChunks(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring step for removeEntriesFromMultipleFormsChunks, using tjp_25.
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
     * AR transaction step for this remover, over AjcClosure149.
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
     * Tracer advice for removeEntriesFromMultipleFormsChunks.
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
                int overlayGroupTmp = callContext.getOverlayGroup();

                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    // The thread-wide sequence id is taken over only if a thread context is
                    // present at this point.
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
                        // Cleanup is tied to the annotation argument, not to whether a context was
                        // located; the unbound branch never initializes storage.
                        if (trmAnnotation != null) {
                            ThreadLocalStorage.cleanUp();
                        }
                    }
                } finally {
                    callContext.setOverlayGroup(overlayGroupTmp);
                }
            } else {
                removeEntriesFromMultipleFormsChunks_aroundBody150(impl, context, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of removeMultipleEntriesChunks.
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
     * Spring step for removeMultipleEntriesChunks, using tjp_26.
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
     * AR transaction step for this remover, over AjcClosure155.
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
     * Tracer advice for removeMultipleEntriesChunks.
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

                        // A failure here first runs the inner finally (cleanup) and then the outer
                        // one (overlay restore) before reaching the catch.
                        removeMultipleEntriesChunks_aroundBody156(impl, context, pjp);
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
                removeMultipleEntriesChunks_aroundBody156(impl, context, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of removeListEntriesChunks.
     */
    static final void removeListEntriesChunks_aroundBody158(ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            impl.chunksCacheService.removeListEntriesChunks(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring step for removeListEntriesChunks, using tjp_27.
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
     * AR transaction step for this remover, over AjcClosure161.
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
     * Tracer advice for removeListEntriesChunks.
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
                int overlayGroupTmp = callContext.getOverlayGroup();

                try {
                    ThreadContext threadContext = ThreadLocalContext.getThreadContext();
                    if (threadContext != null) {
                        callContext.setApiSeqId(threadContext.getApiSeqId());
                    }

                    callContext.setCacheId(callContext.getCacheId());

                    try {
                        // Storage is initialized before the short name check, so the RCU name is
                        // set on an already bound context.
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
                removeListEntriesChunks_aroundBody162(impl, context, pjp);
                retVal = null;
            }

            return retVal;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Innermost step of removeAttachmentChunks.
     */
    static final void removeAttachmentChunks_aroundBody164(ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        try {
            impl.chunksCacheService.removeAttachmentChunks(context);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Spring step for removeAttachmentChunks, using tjp_28.
     */
    static final void removeAttachmentChunks_aroundBody166(ChunkCacheFacadeImpl impl, CallContext context, final JoinPoint p) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
                impl,
                new ChunkCacheFacadeImpl$AjcClosure165(
                        new Object[]{impl, context, p}), ajc$tjp_28);
    }


	/**
	 * AR transaction step for the attachment remover. The array is filled slot by slot in the same
	 * order as elsewhere: instance, context, join point.
	 */
	private static final void removeAttachmentChunks_aroundBody168(ChunkCacheFacadeImpl impl, CallContext context,
			JoinPoint point)
	{
		try
		{
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = impl;
			os[1] = context;
			os[2] = point;
			manager.manageTransaction(((AroundClosure) new ChunkCacheFacadeImpl$AjcClosure167(os))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Tracing advice: resolves the API short name, binds the call context to the thread
	 * and restores the caller's overlay group once the call returns.
	 */
	private static final Object removeAttachmentChunks_aroundBody169$advice(ChunkCacheFacadeImpl ajc$this,
			CallContext context, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp,
			NonTraceableApiMethod trmAnnotation)
	{
		try
		{
			// The method name, not the descriptor, is the lookup key; renaming the method changes
			// which descriptor applies.
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			if (callContext != null)
			{
				int origOverlayGroup = callContext.getOverlayGroup();
				try
				{
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null)
					{
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					// Happens only on the bound path, just after any sequence id copy.
					callContext.setCacheId(callContext.getCacheId());
					try
					{
						ThreadLocalStorage.initialize(callContext);
						if ("RCU".equals(apiShortName))
						{
							callContext.setApiShortName(apiShortName);
						}
						// Calls the AR step with the facade's own context argument, even when the
						// located context is a different object.
						removeAttachmentChunks_aroundBody168(ajc$this, context, pjp);
						retVal = null;
					}
					finally
					{
						if (trmAnnotation != null)
						{
							ThreadLocalStorage.cleanUp();
						}
					}
				}
				finally
				{
					callContext.setOverlayGroup(origOverlayGroup);
				}
			}
			else
			{
				// Unbound path for the attachment remover.
				removeAttachmentChunks_aroundBody168(ajc$this, context, pjp);
				retVal = null;
			}
			return retVal;
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost step of removeSupportFileChunks.
	 */
	static final void removeSupportFileChunks_aroundBody170(ChunkCacheFacadeImpl ajc$this, CallContext context,
			JoinPoint point)
	{
		try
		{
			ajc$this.chunksCacheService.removeSupportFileChunks(context);
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Spring step for removeSupportFileChunks, using tjp_29.
	 */
	static final void removeSupportFileChunks_aroundBody172(ChunkCacheFacadeImpl impl, CallContext context,
			JoinPoint point)
	{
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = context;
		os[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new ChunkCacheFacadeImpl$AjcClosure171(os), ajc$tjp_29);
	}

	/**
	 * AR transaction step for the support-file remover, over AjcClosure173.
	 */
	private static final void removeSupportFileChunks_aroundBody174(ChunkCacheFacadeImpl impl, CallContext context,
			JoinPoint point)
	{
		try
		{
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = impl;
			os[1] = context;
			os[2] = point;
			manager.manageTransaction(((AroundClosure) new ChunkCacheFacadeImpl$AjcClosure173(os))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Tracer advice for removeSupportFileChunks.
	 */
	private static final Object removeSupportFileChunks_aroundBody175$advice(ChunkCacheFacadeImpl ajc$this,
			CallContext context, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp,
			NonTraceableApiMethod trmAnnotation)
	{
		try
		{
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			if (callContext != null)
			{
				// Saved first, so that every exit below goes through the restoring finally.
				int origOverlayGroup = callContext.getOverlayGroup();
				try
				{
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null)
					{
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					callContext.setCacheId(callContext.getCacheId());
					try
					{
						ThreadLocalStorage.initialize(callContext);
						if ("RCU".equals(apiShortName))
						{
							callContext.setApiShortName(apiShortName);
						}
						removeSupportFileChunks_aroundBody174(ajc$this, context, pjp);
						retVal = null;
					}
					finally
					{
						if (trmAnnotation != null)
						{
							ThreadLocalStorage.cleanUp();
						}
					}
				}
				finally
				{
					callContext.setOverlayGroup(origOverlayGroup);
				}
			}
			else
			{
				removeSupportFileChunks_aroundBody174(ajc$this, context, pjp);
				retVal = null;
			}
			return retVal;
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost step of removeExportFileChunks, reached only from its Spring step.
	 */
	static final void removeExportFileChunks_aroundBody176(ChunkCacheFacadeImpl ajc$this, CallContext context,
			JoinPoint point)
	{
		try
		{
			ajc$this.chunksCacheService.removeExportFileChunks(context);
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Outermost step for removeExportFileChunks, called straight from the entry point. tjp_30
	 * selects its readOnly = false settings, and there is no thread binding on this path.
	 */
	static final void removeExportFileChunks_aroundBody178(ChunkCacheFacadeImpl impl, CallContext context,
			JoinPoint point)
	{
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = context;
		os[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new ChunkCacheFacadeImpl$AjcClosure177(os), ajc$tjp_30);
	}

	/**
	 * Innermost step of removeExportDefChunks.
	 */
	static final void removeExportDefChunks_aroundBody180(ChunkCacheFacadeImpl ajc$this, CallContext context,
			JoinPoint point)
	{
		try
		{
			ajc$this.chunksCacheService.removeExportDefChunks(context);
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Spring step for removeExportDefChunks, using tjp_31.
	 */
	static final void removeExportDefChunks_aroundBody182(ChunkCacheFacadeImpl impl, CallContext context,
			JoinPoint point)
	{
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = context;
		os[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new ChunkCacheFacadeImpl$AjcClosure181(os), ajc$tjp_31);
	}

	/**
	 * AR transaction step for the export definition remover, over AjcClosure183.
	 */
	private static final void removeExportDefChunks_aroundBody184(ChunkCacheFacadeImpl impl, CallContext context,
			JoinPoint point)
	{
		try
		{
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = impl;
			os[1] = context;
			os[2] = point;
			manager.manageTransaction(((AroundClosure) new ChunkCacheFacadeImpl$AjcClosure183(os))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Tracer advice for removeExportDefChunks.
	 */
	private static final Object removeExportDefChunks_aroundBody185$advice(ChunkCacheFacadeImpl ajc$this,
			CallContext context, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp,
			NonTraceableApiMethod trmAnnotation)
	{
		try
		{
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			if (callContext != null)
			{
				int origOverlayGroup = callContext.getOverlayGroup();
				try
				{
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null)
					{
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					callContext.setCacheId(callContext.getCacheId());
					try
					{
						// Binding precedes the transaction steps, so both of them run with the
						// context already on the thread.
						ThreadLocalStorage.initialize(callContext);
						if ("RCU".equals(apiShortName))
						{
							callContext.setApiShortName(apiShortName);
						}
						removeExportDefChunks_aroundBody184(ajc$this, context, pjp);
						retVal = null;
					}
					finally
					{
						if (trmAnnotation != null)
						{
							ThreadLocalStorage.cleanUp();
						}
					}
				}
				finally
				{
					callContext.setOverlayGroup(origOverlayGroup);
				}
			}
			else
			{
				removeExportDefChunks_aroundBody184(ajc$this, context, pjp);
				retVal = null;
			}
			return retVal;
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost step of removeImportDefChunks.
	 */
	static final void removeImportDefChunks_aroundBody186(ChunkCacheFacadeImpl ajc$this, CallContext context,
			JoinPoint point)
	{
		try
		{
			ajc$this.chunksCacheService.removeImportDefChunks(context);
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Spring step for removeImportDefChunks, using tjp_32.
	 */
	static final void removeImportDefChunks_aroundBody188(ChunkCacheFacadeImpl impl, CallContext context,
			JoinPoint point)
	{
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = context;
		os[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new ChunkCacheFacadeImpl$AjcClosure187(os), ajc$tjp_32);
	}

	/**
	 * AR transaction step for the import definition remover, over AjcClosure189.
	 */
	private static final void removeImportDefChunks_aroundBody190(ChunkCacheFacadeImpl impl, CallContext context,
			JoinPoint point)
	{
		try
		{
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = impl;
			os[1] = context;
			os[2] = point;
			manager.manageTransaction(((AroundClosure) new ChunkCacheFacadeImpl$AjcClosure189(os))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Tracer advice for removeImportDefChunks.
	 */
	private static final Object removeImportDefChunks_aroundBody191$advice(ChunkCacheFacadeImpl ajc$this,
			CallContext context, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp,
			NonTraceableApiMethod trmAnnotation)
	{
		try
		{
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			if (callContext != null)
			{
				int origOverlayGroup = callContext.getOverlayGroup();
				try
				{
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null)
					{
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					callContext.setCacheId(callContext.getCacheId());
					try
					{
						ThreadLocalStorage.initialize(callContext);
						if ("RCU".equals(apiShortName))
						{
							callContext.setApiShortName(apiShortName);
						}
						removeImportDefChunks_aroundBody190(ajc$this, context, pjp);
						retVal = null;
					}
					finally
					{
						if (trmAnnotation != null)
						{
							ThreadLocalStorage.cleanUp();
						}
					}
				}
				finally
				{
					// Restores the saved overlay group on both normal and exceptional exit.
					callContext.setOverlayGroup(origOverlayGroup);
				}
			}
			else
			{
				removeImportDefChunks_aroundBody190(ajc$this, context, pjp);
				retVal = null;
			}
			return retVal;
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost step of removeImagesChunks.
	 */
	static final void removeImagesChunks_aroundBody192(ChunkCacheFacadeImpl ajc$this, CallContext context,
			JoinPoint point)
	{
		try
		{
			ajc$this.chunksCacheService.removeImagesChunks(context);
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Spring step for removeImagesChunks, using tjp_33.
	 */
	static final void removeImagesChunks_aroundBody194(ChunkCacheFacadeImpl impl, CallContext context, JoinPoint point)
	{
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = context;
		os[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new ChunkCacheFacadeImpl$AjcClosure193(os), ajc$tjp_33);
	}

	/**
	 * AR transaction step for the images remover, over AjcClosure195.
	 */
	private static final void removeImagesChunks_aroundBody196(ChunkCacheFacadeImpl impl, CallContext context,
			JoinPoint point)
	{
		try
		{
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = impl;
			os[1] = context;
			os[2] = point;
			manager.manageTransaction(((AroundClosure) new ChunkCacheFacadeImpl$AjcClosure195(os))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Tracer advice for removeImagesChunks.
	 */
	private static final Object removeImagesChunks_aroundBody197$advice(ChunkCacheFacadeImpl ajc$this,
			CallContext context, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp,
			NonTraceableApiMethod trmAnnotation)
	{
		try
		{
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			// Example: with no descriptor entry the short name is removeImagesChunks, so the RCU
			// branch below is not taken.
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			if (callContext != null)
			{
				int origOverlayGroup = callContext.getOverlayGroup();
				try
				{
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null)
					{
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					callContext.setCacheId(callContext.getCacheId());
					try
					{
						ThreadLocalStorage.initialize(callContext);
						if ("RCU".equals(apiShortName))
						{
							callContext.setApiShortName(apiShortName);
						}
						removeImagesChunks_aroundBody196(ajc$this, context, pjp);
						retVal = null;
					}
					finally
					{
						if (trmAnnotation != null)
						{
							ThreadLocalStorage.cleanUp();
						}
					}
				}
				finally
				{
					callContext.setOverlayGroup(origOverlayGroup);
				}
			}
			else
			{
				removeImagesChunks_aroundBody196(ajc$this, context, pjp);
				retVal = null;
			}
			return retVal;
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost step of removeListValuesFromEntriesChunks.
	 */
	static final void removeListValuesFromEntriesChunks_aroundBody198(ChunkCacheFacadeImpl ajc$this,
			CallContext context, JoinPoint point)
	{
		try
		{
			ajc$this.chunksCacheService.removeListValuesFromEntriesChunks(context);
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Spring step for removeListValuesFromEntriesChunks, using tjp_34.
	 */
	static final void removeListValuesFromEntriesChunks_aroundBody200(ChunkCacheFacadeImpl impl, CallContext context,
			JoinPoint point)
	{
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = context;
		os[2] = point;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new ChunkCacheFacadeImpl$AjcClosure199(os), ajc$tjp_34);
	}

	/**
	 * AR transaction step for this remover, over AjcClosure201.
	 */
	private static final void removeListValuesFromEntriesChunks_aroundBody202(ChunkCacheFacadeImpl impl,
			CallContext context, JoinPoint point)
	{
		try
		{
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = impl;
			os[1] = context;
			os[2] = point;
			manager.manageTransaction(((AroundClosure) new ChunkCacheFacadeImpl$AjcClosure201(os))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Tracer advice for removeListValuesFromEntriesChunks.
	 */
	private static final Object removeListValuesFromEntriesChunks_aroundBody203$advice(ChunkCacheFacadeImpl ajc$this,
			CallContext context, JoinPoint thisJoinPoint, ApiTracer ajc$aspectInstance, ProceedingJoinPoint pjp,
			NonTraceableApiMethod trmAnnotation)
	{
		try
		{
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			if (callContext != null)
			{
				int origOverlayGroup = callContext.getOverlayGroup();
				try
				{
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null)
					{
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					callContext.setCacheId(callContext.getCacheId());
					try
					{
						ThreadLocalStorage.initialize(callContext);
						if ("RCU".equals(apiShortName))
						{
							callContext.setApiShortName(apiShortName);
						}
						// The AR step runs inside both finally blocks, so its failures still
						// trigger cleanup and the overlay restore.
						removeListValuesFromEntriesChunks_aroundBody202(ajc$this, context, pjp);
						retVal = null;
					}
					finally
					{
						if (trmAnnotation != null)
						{
							ThreadLocalStorage.cleanUp();
						}
					}
				}
				finally
				{
					callContext.setOverlayGroup(origOverlayGroup);
				}
			}
			else
			{
				removeListValuesFromEntriesChunks_aroundBody202(ajc$this, context, pjp);
				retVal = null;
			}
			return retVal;
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Innermost step of removeListValuesFromMultiSchemaEntriesChunks: the last service call a
	 * chain reaches.
	 */
	static final void removeListValuesFromMultiSchemaEntriesChunks_aroundBody204(ChunkCacheFacadeImpl ajc$this,
			CallContext context, JoinPoint point)
	{
		try
		{
			ajc$this.chunksCacheService.removeListValuesFromMultiSchemaEntriesChunks(context);
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}


	/** Runs the remove operation inside the Spring transaction advice. */
	static final void removeListValuesFromMultiSchemaEntriesChunks_aroundBody206(ChunkCacheFacadeImpl impl, CallContext context, JoinPoint jpStatic)
	{
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = context;
		// The join point stored here is the runtime one; the static part tjp_35 goes to the aspect
		// separately.
		os[2] = jpStatic;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new ChunkCacheFacadeImpl$AjcClosure205(os), ajc$tjp_35);
	}

	/** Runs the remove operation inside the AR transaction manager. */
	private static final void removeListValuesFromMultiSchemaEntriesChunks_aroundBody208(ChunkCacheFacadeImpl impl, CallContext context, JoinPoint jpStatic)
	{
		try
		{
			ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = impl;
			os[1] = context;
			os[2] = jpStatic;
			// The closure is linked before being handed over, so manageTransaction can proceed
			// into the Spring step.
			transactionalManager.manageTransaction(((AroundClosure) new ChunkCacheFacadeImpl$AjcClosure207(os))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/** API tracing advice: prepares the call context and thread storage around the remove operation. */
	private static final Object removeListValuesFromMultiSchemaEntriesChunks_aroundBody209$advice(ChunkCacheFacadeImpl impl, CallContext context, JoinPoint jpStatic, ApiTracer arApiTracerObject, ProceedingJoinPoint jpDynamic, NonTraceableApiMethod naAnnotation)
	{
		try
		{
			String apiShortName;
			String javaMethodName = jpDynamic.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData data = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(arApiTracerObject)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			// Null-first comparison with the same outcome as in the other advice methods: the
			// descriptor's short name, else the Java method name.
			if( null != data ) {
				apiShortName = data.getApiShortName();
			}
			else {
				apiShortName = javaMethodName;
			}
			CallContext localcallContext = ParameterLocator.locateCallContext(jpDynamic.getArgs());
			Object retVal = null;
			if( null != localcallContext ) {
				int originalOLG = localcallContext.getOverlayGroup();
				try {
					ThreadContext tuuidctx = ThreadLocalContext.getThreadContext();
					if( null != tuuidctx ) {
						localcallContext.setApiSeqId(tuuidctx.getApiSeqId());
					}
					localcallContext.setCacheId(localcallContext.getCacheId());
					try {
						ThreadLocalStorage.initialize(localcallContext);
						if( "RCU".equals(apiShortName) ) {
							localcallContext.setApiShortName(apiShortName);
						}
						// Forwards the original context parameter and the dynamic join point to
						// the AR step.
						removeListValuesFromMultiSchemaEntriesChunks_aroundBody208(impl, context, jpDynamic);
						retVal = null;
					}
					finally {
						if( null != naAnnotation ) {
							ThreadLocalStorage.cleanUp();
						}
					}
				}
				finally {
					// Restores the overlay group of the located context, which is the object that
					// was bound to the thread.
					localcallContext.setOverlayGroup(originalOLG);
				}
			}
			else {
				removeListValuesFromMultiSchemaEntriesChunks_aroundBody208(impl, context, jpDynamic);
				retVal = null;
			}
			return retVal;
		}
		catch (Throwable undeclared$)
		{
			throw rethrow$(undeclared$);
		}
	}

	/** Setup all static join points */
	private static void ajc$preClinit()
	{
		// One Factory, created with this file's name and the class, builds every static part, so
		// all of them report the same source and declaring type.
		Factory factory = new Factory("ChunkCacheFacadeImpl.java", ChunkCacheFacadeImpl.class);
		// Each static part pairs the kind method-execution with a signature built from strings.
		// These are the modifier set "1" (public in java.lang.reflect.Modifier), the method name,
		// the declaring class, colon-separated parameter types and names, the declared exception
		// and the return type.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getListEntriesWithFieldsChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:formName",
				"com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 46);
		// Assignments run in the order tjp_0, tjp_1, tjp_10, tjp_11 rather than numeric order.
		// That is harmless, because all of them finish inside class initialization before any use.
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getEntriesFromMultipleFormsChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 56);
		ajc$tjp_10 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getListValuesFromEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:formName",
				"com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 141);
		ajc$tjp_11 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getListValuesFromMultiSchemaEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 151);
		ajc$tjp_12 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setListEntriesWithFieldsChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 161);
		ajc$tjp_13 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setEntriesFromMultipleFormsChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 171);
		ajc$tjp_14 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setMultipleEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 181);
		ajc$tjp_15 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setListEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 191);
		// tjp_16 describes setAttachmentChunks with two parameters and a void return. Both its
		// entry point and its Spring step use it, so this text must keep matching that method.
		ajc$tjp_16 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setAttachmentChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 201);
		ajc$tjp_17 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setSupportFileChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 211);
		ajc$tjp_18 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setExportFileChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 220);
		ajc$tjp_19 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setExportDefChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 230);
		// Parameter types are written erased, java.util.List without its element type, and they
		// match getMultipleEntriesChunks' three parameters in order.
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getMultipleEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.util.List", "context:formName:entryIds",
				"com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 65);
		ajc$tjp_20 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setImportDefChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 239);
		ajc$tjp_21 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setImagesChunks", "com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 248);
		ajc$tjp_22 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setListValuesFromEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 254);
		ajc$tjp_23 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setListValuesFromMultiSchemaEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.chunk.ChunkedItem",
				"context:chunkedData", "com.zaldetra.arsys.domain.etc.ARException", "void"), 261);
		// From tjp_24 on, the removers' signatures list only the context parameter and a void
		// return.
		ajc$tjp_24 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeListEntriesWithFieldsChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 269);
		ajc$tjp_25 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeEntriesFromMultipleFormsChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 275);
		ajc$tjp_26 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeMultipleEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 281);
		ajc$tjp_27 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeListEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 287);
		ajc$tjp_28 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeAttachmentChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 293);
		ajc$tjp_29 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeSupportFileChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 299);
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getListEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:formName",
				"com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 75);
		// tjp_30 serves removeExportFileChunks, whose Spring step is its outermost one.
		ajc$tjp_30 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeExportFileChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 304);
		ajc$tjp_31 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeExportDefChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 310);
		ajc$tjp_32 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeImportDefChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 316);
		ajc$tjp_33 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeImagesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 322);
		ajc$tjp_34 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeListValuesFromEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 328);
		ajc$tjp_35 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeListValuesFromMultiSchemaEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 334);
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getAttachmentChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:int",
				"context:formName:entryId:fieldId", "com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.domain.chunk.ChunkedItem"), 85);
		// Parameter names are recorded as declared, filedId included, so the signature mirrors
		// getSupportFileChunks as written.
		ajc$tjp_5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getSupportFileChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:int:int:int",
				"context:name:fieldId:filedId:fileType", "com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.domain.chunk.ChunkedItem"), 95);
		ajc$tjp_6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getExportFileChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 104);
		ajc$tjp_7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getExportDefChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.util.List", "context:exportItems",
				"com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 113);
		ajc$tjp_8 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getImportDefChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 123);
		ajc$tjp_9 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getImagesChunks", "com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext", "context", "com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.domain.chunk.ChunkedItem"), 132);
	}

	/** Rethrows any throwable unchanged without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		// Because of erasure, the cast to T is unchecked and does nothing at run time, so the
		// original throwable, checked or not, is thrown as is. Example: an ARException from the
		// service leaves a helper that declares no exceptions and still arrives as an ARException.
		// The RuntimeException return type is never produced; it only lets callers write throw
		// rethrow$(...).
		throw (T) thrown;
	}
}
