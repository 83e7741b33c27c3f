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

/**
 Transactional facade over the chunk cache service. The woven wrappers route each
 chunk setter through the API tracer, the AR transaction manager and the Spring
 transaction aspect before reaching the service.
*/
@Transactional(readOnly = true, rollbackFor = ARException.class)
public class ChunkCacheFacadeImpl implements ChunkCacheFacade
{
  /**
   * Every setter ends in a single call on this service; the facade keeps no chunk state of its
   * own.
   */
  private final ChunkCacheService chunksCacheService;
  /**
   * Static join point parts passed to the Spring transaction aspect, one per setter: 17 support
   * file, 18 export file, 19 export def, 20 import def, 21 images, 22 list values. The aspect
   * reads the method signature from the part it receives, so each wrapper must keep its own.
   */
  private static JoinPoint.StaticPart ajc$tjp_17;
  private static JoinPoint.StaticPart ajc$tjp_18;
  private static JoinPoint.StaticPart ajc$tjp_19;
  private static JoinPoint.StaticPart ajc$tjp_20;
  private static JoinPoint.StaticPart ajc$tjp_21;
  private static JoinPoint.StaticPart ajc$tjp_22;

  /**
   * Runs the attachment setter under ARTransactionalManager by wrapping the arguments in a closure
   * and handing it to manageTransaction. The method declares no checked exceptions, so every
   * Throwable leaves through rethrow$.
   */
  private static final void setAttachmentChunks_aroundBody98(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      ARTransactionalManager aspectOf = ARTransactionalManager.aspectOf();
      // Array order follows this method's parameter order: facade, call context, chunked item,
      // join point. Every wrapper builds its closure in the same order.
      Object[] closureArgs = new Object[] { chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint };
      aspectOf.manageTransaction(((org.aspectj.runtime.internal.AroundClosure)(new ChunkCacheFacadeImpl$AjcClosure97(closureArgs))).linkClosureAndJoinPoint(69648));
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Tracing advice around the attachment setter. It prepares the CallContext found among the join
   * point arguments, runs the AR transaction layer and then restores the context. The result is
   * always null because the setter is void.
   */
  private static final Object setAttachmentChunks_aroundBody99$advice(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint joinPoint, NonTraceableApiMethod nonTraceableApiMethod)
  {
    try
    {
      String methodName = joinPoint.getSignature().getName();
      // The lookup returns null for a method with no descriptor entry; the raw method name is then
      // used as the short name.
      ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(apiTracer).getApiDescriptorMap().getApiNameFromMethodName(methodName);
      String apiShortName = apiDescriptorData != null ? apiDescriptorData.getApiShortName() : methodName;
      // When no argument is a CallContext, the else branch runs the setter with no thread-local
      // setup and no overlay restore.
      CallContext locatedContext = ParameterLocator.locateCallContext(joinPoint.getArgs());
      Object retVal = null;
      if (locatedContext != null)
      {
        // Saved first so the outer finally can undo any overlay group change made during the call,
        // however the call ends.
        int origOverlayGroup = locatedContext.getOverlayGroup();
        try
        {
          com.zaldetra.arsys.common.threadlocal.ThreadContext threadContext = ThreadLocalContext.getThreadContext();
          if ((threadContext) != null)
          {
            // Copies the current thread's sequence id into the context; with no thread context the
            // id already in the context is kept.
            locatedContext.setApiSeqId(threadContext.getApiSeqId());
          }
          locatedContext.setCacheId(locatedContext.getCacheId());
          try
          {
            // Storage is filled from the context before the short-name check and the call, so code
            // running inside the transaction sees it.
            ThreadLocalStorage.initialize(locatedContext);
            // Only the short name "RCU" is written to the context; any other name, including the
            // method-name fallback, leaves it unchanged.
            if ("RCU".equals(apiShortName))
            {
              locatedContext.setApiShortName(apiShortName);
            }
            setAttachmentChunks_aroundBody98(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
            retVal = null;
          }

          finally
          {
            // Storage is cleared only when the NonTraceableApiMethod argument is non-null.
            // Otherwise it stays set after this method returns, even when the call threw.
            if (nonTraceableApiMethod != null)
            {
              ThreadLocalStorage.cleanUp();
            }
          }

        }

        finally
        {
          // Runs after the inner finally, so the overlay group is restored whether or not storage
          // was cleared and whether or not the call threw.
          locatedContext.setOverlayGroup(origOverlayGroup);
        }

      }
      else
      {
        setAttachmentChunks_aroundBody98(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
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
   * Innermost step for support files. It calls the service directly with the caller's context and
   * item, with no aspect in between.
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


  static final void setSupportFileChunks_aroundBody102(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure101(args);
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_17);
  }


  /**
   * Same AR transaction wrapping as for attachments, using the support-file closure.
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
   * Same steps as the attachment advice: the short-name lookup, context setup, overlay restore and
   * conditional cleanup. It ends in the support-file AR transaction layer.
   */
  private static final Object setSupportFileChunks_aroundBody105$advice(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint joinPoint, NonTraceableApiMethod nonTraceableApiMethod)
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
   * Innermost step for export files: a direct service call.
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
   * Spring transaction wrapping for export files. It uses ajc$tjp_18; swapping in another part
   * would apply that method's transaction attributes instead.
   */
  static final void setExportFileChunks_aroundBody108(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure107(args);
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_18);
  }


  /**
   * Innermost step for export definitions: a direct service call.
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
   * Spring transaction wrapping for export definitions, using ajc$tjp_19.
   */
  static final void setExportDefChunks_aroundBody112(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure111(args);
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_19);
  }


  /**
   * AR transaction wrapping for export definitions. It follows the same pattern and argument order
   * as the attachment wrapper.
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
   * Same tracing advice as for attachments, ending in the export-definition AR transaction layer.
   * The overlay group is restored on every path that found a CallContext.
   */
  private static final Object setExportDefChunks_aroundBody115$advice(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint joinPoint, NonTraceableApiMethod nonTraceableApiMethod)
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
            setExportDefChunks_aroundBody114(chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint);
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
   * Innermost step for import definitions: a direct service call.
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
   * Spring transaction wrapping for import definitions, using ajc$tjp_20.
   */
  static final void setImportDefChunks_aroundBody118(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure117(args);
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_20);
  }


  /**
   * AR transaction wrapping for import definitions. It follows the same pattern and argument order
   * as the attachment wrapper.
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
   * Same tracing advice as for attachments, ending in the import-definition AR transaction layer.
   * Storage cleanup again depends only on the NonTraceableApiMethod argument being non-null.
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
   * Innermost step for images: a direct service call.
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
   * Spring transaction wrapping for images, using ajc$tjp_21.
   */
  static final void setImagesChunks_aroundBody124(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure123(args);
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_21);
  }


  /**
   * AR transaction wrapping for images. It follows the same pattern and argument order as the
   * attachment wrapper.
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
   * Same tracing advice as for attachments, ending in the images AR transaction layer. When no
   * CallContext is among the arguments, the setter still runs, but without thread-local setup.
   */
  private static final Object setImagesChunks_aroundBody127$advice(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint thisJoinPoint, ApiTracer apiTracer, ProceedingJoinPoint joinPoint, NonTraceableApiMethod nonTraceableApiMethod)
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
   * The list-values setter stores through setListEntriesChunks on the service. The names differ,
   * but this is the only call made.
   */
  static final void setListValuesFromEntriesChunks_aroundBody128(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    try
    {
      chunkCacheFacadeImpl.chunksCacheService.setListEntriesChunks(callContext, chunkedItem);
    }

    catch (final Throwable ajc$tmpThrowable)
    {
      throw rethrow$(ajc$tmpThrowable);
    }
  }


  /**
   * Spring transaction wrapping for list values, using ajc$tjp_22.
   */
  static final void setListValuesFromEntriesChunks_aroundBody130(ChunkCacheFacadeImpl chunkCacheFacadeImpl, CallContext callContext, ChunkedItem chunkedItem, JoinPoint joinPoint)
  {
    final AbstractTransactionAspect transactionAspect = AnnotationTransactionAspect.aspectOf();
    final Object[] args = new Object[]{chunkCacheFacadeImpl, callContext, chunkedItem, joinPoint};
    final AroundClosure ar = new ChunkCacheFacadeImpl$AjcClosure129(args);
    transactionAspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(chunkCacheFacadeImpl, ar, ajc$tjp_22);
  }


  /**
   * AR transaction wrapping for list values. It follows the same pattern and argument order as the
   * attachment wrapper.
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


}
