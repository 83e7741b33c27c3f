package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Every public method runs in a read-only transaction, and an ARException rolls it back.
 */
@Transactional(readOnly = true, rollbackFor = ARException.class)
public class ChunkCacheFacadeImpl implements ChunkCacheFacade
{
	/**
	 * These static parts are filled once by ajc$preClinit and then only read. ajc$tjp_35 is the
	 * one handed to the transaction advice for the remove operation.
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
	private static JoinPoint.StaticPart ajc$tjp_35;

	/** Runs the remove operation inside the Spring transaction advice. */
	static final void removeListValuesFromMultiSchemaEntriesChunks_aroundBody206(ChunkCacheFacadeImpl impl, CallContext context, JoinPoint jpStatic)
	{
		// The array carries the target, the call context and the join point into the closure, in
		// that order.
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] os = new Object[3];
		os[0] = impl;
		os[1] = context;
		os[2] = jpStatic;
		// The transaction advice gets ajc$tjp_35, so it must already be set before this method
		// first runs.
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(impl,
				new ChunkCacheFacadeImpl$AjcClosure205(os), ajc$tjp_35);
	}

	/** Runs the remove operation inside the AR transaction manager. */
	private static final void removeListValuesFromMultiSchemaEntriesChunks_aroundBody208(ChunkCacheFacadeImpl impl, CallContext context, JoinPoint jpStatic)
	{
		try
		{
			// The AR transaction manager wraps the closure, so the remove operation runs inside
			// its transaction handling.
			ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = impl;
			os[1] = context;
			os[2] = jpStatic;
			transactionalManager.manageTransaction(((AroundClosure) new ChunkCacheFacadeImpl$AjcClosure207(os))
					.linkClosureAndJoinPoint(69648));
		}
		catch (Throwable undeclared$)
		{
			// This passes checked throwables such as ARException on unchanged, with no wrapping,
			// even though the method declares none.
			throw rethrow$(undeclared$);
		}
	}

	/** API tracing advice: prepares the call context and thread storage around the remove operation. */
	private static final Object removeListValuesFromMultiSchemaEntriesChunks_aroundBody209$advice(ChunkCacheFacadeImpl impl, CallContext context, JoinPoint jpStatic, ApiTracer arApiTracerObject, ProceedingJoinPoint jpDynamic, NonTraceableApiMethod naAnnotation)
	{
		try
		{
			String apiShortName;
			// The name of the method being executed is the key for the API descriptor lookup.
			String javaMethodName = jpDynamic.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData data = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(arApiTracerObject)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			// If the method has no descriptor, its Java name is used as the short name.
			if( null != data ) {
				apiShortName = data.getApiShortName();
			}
			else {
				apiShortName = javaMethodName;
			}
			// The call context is taken from the join point arguments. If there is none, the call
			// goes ahead without any thread storage setup (see the else branch).
			CallContext localcallContext = ParameterLocator.locateCallContext(jpDynamic.getArgs());
			Object retVal = null;
			if( null != localcallContext ) {
				// The overlay group is saved here and restored in the outer finally. Changes made
				// during the call then never reach the caller's context, even when the call
				// throws.
				int originalOLG = localcallContext.getOverlayGroup();
				try {
					ThreadContext tuuidctx = ThreadLocalContext.getThreadContext();
					if( null != tuuidctx ) {
						// The API sequence id is copied only when a thread context exists.
						// Otherwise the context keeps its current value.
						localcallContext.setApiSeqId(tuuidctx.getApiSeqId());
					}
					localcallContext.setCacheId(localcallContext.getCacheId());
					try {
						// Thread storage must be initialized before the operation runs, because
						// the operation executes inside it.
						ThreadLocalStorage.initialize(localcallContext);
						// Only the "RCU" API records its short name on the call context. For every
						// other name the context field is left as it is. Comparing from the
						// literal also handles a null name.
						if( "RCU".equals(apiShortName) ) {
							localcallContext.setApiShortName(apiShortName);
						}
						// The dynamic join point is passed on, so the inner advice sees the join
						// point of this execution.
						removeListValuesFromMultiSchemaEntriesChunks_aroundBody208(impl, context, jpDynamic);
						// The operation returns void, so the advice result is always null.
						retVal = null;
					}
					finally {
						// Thread storage is cleared only when a NonTraceableApiMethod annotation
						// is supplied. Otherwise it stays initialized after this call returns.
						if( null != naAnnotation ) {
							ThreadLocalStorage.cleanUp();
						}
					}
				}
				finally {
					// This runs even if initialization or the operation throws.
					localcallContext.setOverlayGroup(originalOLG);
				}
			}
			else {
				// Without a call context, the operation runs with no API sequence id, thread
				// storage or overlay group handling.
				removeListValuesFromMultiSchemaEntriesChunks_aroundBody208(impl, context, jpDynamic);
				retVal = null;
			}
			// The value is null on both paths.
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
		// The factory takes the source file name and the declaring class. Every static part built
		// below refers back to them.
		Factory factory = new Factory("ChunkCacheFacadeImpl.java", ChunkCacheFacadeImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getListEntriesWithFieldsChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:formName",
				"com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 46);
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getEntriesFromMultipleFormsChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.chunk.ChunkedItem"), 56);
		// The assignments follow string order of the field names (0, 1, 10, 11 ... 2, 20 ...). No
		// assignment reads another, so their order does not matter.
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
		// With three parameters the lists hold three colon-separated entries, such as
		// "CallContext:String:List" with "context:formName:entryIds". The two lists must have the
		// same number of entries.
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
		// The remove operations take only the call context and return void.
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
		// This is the static part that removeListValuesFromMultiSchemaEntriesChunks_aroundBody206
		// passes to the transaction advice. Its signature must match that method, which takes one
		// CallContext parameter and returns void.
		ajc$tjp_35 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "removeListValuesFromMultiSchemaEntriesChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext",
				"context", "com.zaldetra.arsys.domain.etc.ARException", "void"), 334);
		// Primitive parameters are written by their keyword, as "int" here, not by a class name.
		ajc$tjp_4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getAttachmentChunks",
				"com.zaldetra.arsys.server.facade.impl.ChunkCacheFacadeImpl",
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:java.lang.String:int",
				"context:formName:entryId:fieldId", "com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.domain.chunk.ChunkedItem"), 85);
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
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
		// declared RuntimeException return type lets callers write "throw rethrow$(...)", which
		// satisfies the compiler.
		throw (T) thrown;
	}
}
