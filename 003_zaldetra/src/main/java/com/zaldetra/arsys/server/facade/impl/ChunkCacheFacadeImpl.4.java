package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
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

/**
 * Every facade method runs in a read-only transaction. An ARException thrown inside also rolls it
 * back, on top of Spring's default rollback on unchecked exceptions.
 */
@Transactional(readOnly = true, rollbackFor = ARException.class)
public class ChunkCacheFacadeImpl implements ChunkCacheFacade
{
	/**
	 * Every removal ends in exactly one call on this service; the methods below only add tracing
	 * and transaction layers around it.
	 */
	private final ChunkCacheService chunksCacheService;

	/**
	 * Join-point static part handed to Spring's transaction aspect for removeSupportFileChunks.
	 * The following static parts serve, in order, export files, export definitions, import
	 * definitions, images and list values from entries.
	 */
	private static JoinPoint.StaticPart ajc$tjp_29;

	private static JoinPoint.StaticPart ajc$tjp_30;

	private static JoinPoint.StaticPart ajc$tjp_31;

	private static JoinPoint.StaticPart ajc$tjp_32;

	private static JoinPoint.StaticPart ajc$tjp_33;

	private static JoinPoint.StaticPart ajc$tjp_34;

	/**
	 * Hands removeAttachmentChunks to ARTransactionalManager.manageTransaction as a closure. The
	 * closure gets an array of instance, context and join point, in the same order used by every
	 * such method in this class.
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
			// Any Throwable, checked or not, is passed through rethrow$ and thrown here, so this
			// method declares no checked exceptions.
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
			// The Java method name is the key into the API descriptor map. When no descriptor is
			// found, the method name itself becomes the short name.
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(ajc$aspectInstance)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			// May be null when no argument is a CallContext; that case takes the else branch
			// below.
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			if (callContext != null)
			{
				// Saved before any setup, so the outer finally can restore it even if the setup or
				// the body throws.
				int origOverlayGroup = callContext.getOverlayGroup();
				try
				{
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					// The sequence id is copied only when this thread carries a ThreadContext.
					// Otherwise the context keeps the id it already had.
					if (threadContext != null)
					{
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					callContext.setCacheId(callContext.getCacheId());
					try
					{
						// Initialized before the body runs, so code beneath it can reach this call
						// context through thread-local storage.
						ThreadLocalStorage.initialize(callContext);
						// Only the "RCU" short name is written into the context; any other name
						// leaves it unchanged. Putting the constant first keeps a null short name
						// from throwing.
						if ("RCU".equals(apiShortName))
						{
							callContext.setApiShortName(apiShortName);
						}
						// The body receives the context parameter. Only the context located from
						// the arguments gets the setup above.
						removeAttachmentChunks_aroundBody168(ajc$this, context, pjp);
						// Every chunk removal is void, so this advice always returns null.
						retVal = null;
					}
					finally
					{
						// Thread-local storage is cleared only when a NonTraceableApiMethod
						// annotation is present. Without one, the initialized state stays on the
						// thread after return.
						if (trmAnnotation != null)
						{
							ThreadLocalStorage.cleanUp();
						}
					}
				}
				finally
				{
					// Runs on every exit path, so the caller always sees its original overlay
					// group.
					callContext.setOverlayGroup(origOverlayGroup);
				}
			}
			else
			{
				// Without a call context, the body runs with no thread-local setup and no
				// overlay-group restore.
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
	 * Innermost step for removeSupportFileChunks: delegates straight to the service.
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
	 * Runs removeSupportFileChunks under Spring's annotation transaction aspect, which applies the
	 * class-level read-only and rollback settings to this join point.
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
	 * Hands removeSupportFileChunks to ARTransactionalManager.manageTransaction, using the same
	 * argument array layout as the other methods.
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
			// Throwables leave through rethrow$, as in the other steps.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Same tracing advice as for removeAttachmentChunks: it saves and restores the overlay group,
	 * binds thread-local storage and then calls the ARTransactionalManager step.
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
						// The body gets the context parameter, while the setup above applies to
						// the located context.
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
	 * Innermost step for removeExportFileChunks: delegates straight to the service.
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
	 * Wraps removeExportFileChunks in Spring's transaction aspect, using the export-file static
	 * part.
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
	 * Innermost step for removeExportDefChunks: delegates straight to the service.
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
	 * Wraps removeExportDefChunks in Spring's transaction aspect, using the export-definition
	 * static part.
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
	 * Hands removeExportDefChunks to ARTransactionalManager.manageTransaction.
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
	 * Tracing advice for removeExportDefChunks, with the same overlay-group restore and "RCU" rule
	 * as above.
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
	 * Innermost step for removeImportDefChunks: delegates straight to the service.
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
	 * Wraps removeImportDefChunks in Spring's transaction aspect, using the import-definition
	 * static part.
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
	 * Hands removeImportDefChunks to ARTransactionalManager.manageTransaction.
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
	 * Tracing advice for removeImportDefChunks, with the same overlay-group restore and "RCU" rule
	 * as above.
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
	 * Innermost step for removeImagesChunks: delegates straight to the service.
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
	 * Wraps removeImagesChunks in Spring's transaction aspect, using the images static part.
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
	 * Hands removeImagesChunks to ARTransactionalManager.manageTransaction.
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
	 * Tracing advice for removeImagesChunks, with the same overlay-group restore and "RCU" rule as
	 * above.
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
	 * Innermost step for removeListValuesFromEntriesChunks: delegates straight to the service.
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
	 * Wraps removeListValuesFromEntriesChunks in Spring's transaction aspect, using the
	 * list-values static part.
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
	 * Hands removeListValuesFromEntriesChunks to ARTransactionalManager.manageTransaction.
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
	 * Tracing advice for removeListValuesFromEntriesChunks, with the same overlay-group restore
	 * and "RCU" rule as above.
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
	 * Innermost step for removeListValuesFromMultiSchemaEntriesChunks: delegates straight to the
	 * service.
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
}
