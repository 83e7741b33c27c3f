/*
 * Exposes export of form data, definitions and files, and import of definitions, as a facade that
 * wraps each service call in nested interception layers. Each public method builds a join point
 * and passes a closure to the API tracer. Each closure runs a static body method that adds the
 * next layer: tracing, then access control, then for exportData and exportDef two transaction
 * layers, and finally the service call. exportData runs its tracing step inline rather than
 * through the tracer's monitor method. Static join point descriptors are built once at class load,
 * and annotations found by reflection are cached in static fields after the first lookup.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ImportExportService;
import com.zaldetra.arsys.server.facade.ImportExportFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class ImportExportFacadeImpl implements ImportExportFacade {

	/**
	 * Does the actual export and import work; each innermost body method delegates here.
	 */
	private final ImportExportService importExportService;

	/**
	 * Receives the label and task name before each definition import.
	 */
	private final ObjectVersionService objectVersionService;

	/**
	 * Gets a CHG_IMPORT event with cause IMPORT queued before each definition import.
	 */
	private final EventHandlingService eventHandlingService;

	/**
	 * Per-method static join point descriptors and annotation caches, shared by all instances. The
	 * descriptors are set by initJoinPoints; each annotation field starts null and is filled on
	 * the first call that needs it.
	 */
	private static JoinPoint.StaticPart exportDataJoinPoint;
	private static Annotation exportDataAccessAnnotation;
	private static Annotation exportDataTraceAnnotation;
	private static JoinPoint.StaticPart exportDefJoinPoint;
	private static Annotation exportDefAccessAnnotation;
	private static Annotation exportDefTraceAnnotation;
	private static JoinPoint.StaticPart importDefJoinPoint;
	private static Annotation importDefAccessAnnotation;
	private static Annotation importDefTraceAnnotation;
	private static JoinPoint.StaticPart importDefOverlayJoinPoint;
	private static Annotation importDefOverlayAccessAnnotation;
	private static Annotation importDefOverlayTraceAnnotation;
	private static JoinPoint.StaticPart exportFileJoinPoint;
	private static Annotation exportFileAccessAnnotation;
	private static Annotation exportFileTraceAnnotation;

	static {
		// Must complete before any public method runs, because every join point the public methods
		// create reads these descriptors.
		initJoinPoints();
	}

	public ImportExportFacadeImpl(ImportExportService entriesDataExporterService, ObjectVersionService objectVersionService, EventHandlingService eventHandlingService) {
		this.importExportService = entriesDataExporterService;
		this.objectVersionService = objectVersionService;
		this.eventHandlingService = eventHandlingService;
	}

	/**
	 * Exports rows of a form. The tracing step runs inline in exportData_aroundBody7$advice, and
	 * the join point built here is cast to ProceedingJoinPoint instead of being wrapped in a
	 * closure, since that advice only reads its signature and arguments.
	 */
	@Override
	@NonTraceableApiMethod
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem)
	@Transactional(readOnly = true, rollbackFor = ARException.class)
	public void exportData(CallContext context, String formName, Qualification qual, List<Integer> fieldids, String charset, DataExportType format,
			String fileName, List<SortInfo> sortInfo) throws ARException {
		try {
			// The eight arguments go into the join point in declaration order, which is the order
			// ParameterLocator searches for the CallContext.
			JoinPoint joinPoint = Factory.makeJP(exportDataJoinPoint, this, this, new Object[] { context, formName, qual, fieldids, charset, format,
					fileName, sortInfo });
			ApiTracer tracer = ApiTracer.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
			Annotation annotation = exportDataTraceAnnotation;
			// Resolved once by reflection and cached. If the method carries no such annotation,
			// the cache stays null and the lookup repeats on every call.
			if (annotation == null) {
				annotation = ImportExportFacadeImpl.class.getDeclaredMethod("exportData", CallContext.class, String.class, Qualification.class, List.class,
						String.class, DataExportType.class, String.class, List.class).getAnnotation(NonTraceableApiMethod.class);
				exportDataTraceAnnotation = annotation;
			}
			exportData_aroundBody7$advice(this, context, formName, qual, fieldids, charset, format, fileName, sortInfo, joinPoint, tracer,
					proceedingJoinPoint, (NonTraceableApiMethod) annotation);
		} catch (Throwable thrown) {
			// Checked exceptions such as ARException pass through rethrow unchanged, so callers
			// see the original exception type rather than a wrapper.
			throw rethrow(thrown);
		}
	}

	/**
	 * Returns the serialized definitions. The call passes through the tracer, access control,
	 * ARTransactionalManager, the Spring transaction aspect and the read-only flag, in that order,
	 * before it reaches the service.
	 */
	@Override
	@TraceableApiMethod(logMessage = "schema %s as user %s, ((exportItems==null || exportItems.isEmpty()) ? \"\" : exportItems.get(0).getName()), context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true, licensing = AccessControlService.LicensingLevel.ARSystem)
	@Transactional(readOnly = true, rollbackFor = ARException.class)
	public byte[] exportDef(CallContext context, List<StructItemInfo> exportItems, String displayTag, int vuiType, List<ExportOption> exportOption) throws ARException {
		try {
			// vuiType is boxed because join point arguments are objects; the closures unbox it
			// with Conversions.intValue.
			JoinPoint joinPoint = Factory.makeJP(exportDefJoinPoint, this, this, new Object[] { context, exportItems, displayTag,
					Conversions.intObject(vuiType), exportOption });
			ApiTracer tracer = ApiTracer.aspectOf();
			// 0x11010: closure flags expected by the AspectJ runtime
			ProceedingJoinPoint proceedingJoinPoint = new ImportExportFacadeImpl$AjcClosure15(new Object[] { this, context, exportItems, displayTag,
					Conversions.intObject(vuiType), exportOption, joinPoint }).linkClosureAndJoinPoint(69648);
			Annotation annotation = exportDefTraceAnnotation;
			if (annotation == null) {
				annotation = ImportExportFacadeImpl.class.getDeclaredMethod("exportDef", CallContext.class, List.class, String.class, int.class, List.class)
						.getAnnotation(TraceableApiMethod.class);
				exportDefTraceAnnotation = annotation;
			}
			// The tracer's result is the byte array produced by the service, returned up through
			// every layer and cast back here.
			return (byte[]) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Imports definitions without an overlay mapping. There is no transaction layer: only tracing
	 * and access control (SubAdministrator, design call) wrap the body.
	 */
	@Override
	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true)
	public void importDef(CallContext context, List<StructItemInfo> info, byte[] bytes, int importOption, String omlLabel, String taskName)
			throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(importDefJoinPoint, this, this, new Object[] { context, info, bytes, Conversions.intObject(importOption),
					omlLabel, taskName });
			ApiTracer tracer = ApiTracer.aspectOf();
			// The closure's state array must keep this slot order, because exportDef's sibling
			// closures and importDef_aroundBody18 rely on the same eight-slot layout.
			ProceedingJoinPoint proceedingJoinPoint = new ImportExportFacadeImpl$AjcClosure19(new Object[] { this, context, info, bytes,
					Conversions.intObject(importOption), omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648);
			Annotation annotation = importDefTraceAnnotation;
			if (annotation == null) {
				annotation = ImportExportFacadeImpl.class.getDeclaredMethod("importDef", CallContext.class, List.class, byte[].class, int.class,
						String.class, String.class).getAnnotation(TraceableApiMethod.class);
				importDefTraceAnnotation = annotation;
			}
			tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Same flow as the plain import, but overlayGroupMapping is forwarded to the service. It keeps
	 * its own descriptor and annotation caches, because both overloads are named importDef and
	 * differ only in parameter types.
	 */
	@Override
	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true)
	public void importDef(CallContext context, List<StructItemInfo> info, byte[] bytes, int importOption, Map<String, String> overlayGroupMapping,
			String omlLabel, String taskName) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(importDefOverlayJoinPoint, this, this, new Object[] { context, info, bytes,
					Conversions.intObject(importOption), overlayGroupMapping, omlLabel, taskName });
			ApiTracer tracer = ApiTracer.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = new ImportExportFacadeImpl$AjcClosure23(new Object[] { this, context, info, bytes,
					Conversions.intObject(importOption), overlayGroupMapping, omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648);
			Annotation annotation = importDefOverlayTraceAnnotation;
			if (annotation == null) {
				// Map.class in the parameter list selects this overload rather than the
				// six-parameter importDef.
				annotation = ImportExportFacadeImpl.class.getDeclaredMethod("importDef", CallContext.class, List.class, byte[].class, int.class,
						Map.class, String.class, String.class).getAnnotation(TraceableApiMethod.class);
				importDefOverlayTraceAnnotation = annotation;
			}
			tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Returns an exported file as bytes. The chain is tracing, then access control, then the
	 * service, with no transaction layer.
	 */
	@Override
	@TraceableApiMethod(logMessage = "as user %s, context.getUser()")
	@AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, licensing = AccessControlService.LicensingLevel.ARSystem, promoteStructAdmin = true)
	public byte[] exportFile(CallContext context, String fileName) throws ARException {
		try {
			// The two-argument makeJP overload is enough here because the method has exactly two
			// parameters.
			JoinPoint joinPoint = Factory.makeJP(exportFileJoinPoint, this, this, context, fileName);
			ApiTracer tracer = ApiTracer.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = new ImportExportFacadeImpl$AjcClosure27(new Object[] { this, context, fileName, joinPoint })
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = exportFileTraceAnnotation;
			if (annotation == null) {
				annotation = ImportExportFacadeImpl.class.getDeclaredMethod("exportFile", CallContext.class, String.class)
						.getAnnotation(TraceableApiMethod.class);
				exportFileTraceAnnotation = annotation;
			}
			return (byte[]) tracer.monitor(proceedingJoinPoint, (TraceableApiMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The innermost exportData step, reached from the Spring transaction aspect through
	 * ImportExportFacadeImpl$AjcClosure1. It only delegates to the service with the original
	 * arguments.
	 */
	static final void exportData_aroundBody0(ImportExportFacadeImpl ajc$this, CallContext context, String formName, Qualification qual, List fieldids,
			String charset, DataExportType format, String fileName, List sortInfo, JoinPoint joinPoint) {
		try {
			ajc$this.importExportService.exportData(context, formName, qual, fieldids, charset, format, fileName, sortInfo);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void exportData_aroundBody2(ImportExportFacadeImpl ajc$this, CallContext context, String formName, Qualification qual, List fieldids,
			String charset, DataExportType format, String fileName, List sortInfo, JoinPoint joinPoint) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new ImportExportFacadeImpl$AjcClosure1(new Object[] { ajc$this, context, formName, qual, fieldids, charset, format, fileName, sortInfo,
						joinPoint }), exportDataJoinPoint);
	}

	/**
	 * Lets ARTransactionalManager manage the transaction; proceeding the closure enters
	 * exportData_aroundBody2, so this manager wraps the Spring transaction layer.
	 */
	static final void exportData_aroundBody4(ImportExportFacadeImpl ajc$this, CallContext context, String formName, Qualification qual, List fieldids,
			String charset, DataExportType format, String fileName, List sortInfo, JoinPoint joinPoint) {
		try {
			ARTransactionalManager.aspectOf().manageTransaction(new ImportExportFacadeImpl$AjcClosure3(new Object[] { ajc$this, context, formName, qual,
					fieldids, charset, format, fileName, sortInfo, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The access-control layer for exportData. It passes the cached AccessControlledMethod
	 * annotation (ValidUser, ARSystem licensing) to the interceptor, and the closure's proceed
	 * leads into exportData_aroundBody4.
	 */
	private static final void exportData_aroundBody6(ImportExportFacadeImpl ajc$this, CallContext context, String formName, Qualification qual,
			List fieldids, String charset, DataExportType format, String fileName, List sortInfo, JoinPoint joinPoint) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = new ImportExportFacadeImpl$AjcClosure5(new Object[] { ajc$this, context, formName, qual, fieldids,
					charset, format, fileName, sortInfo, joinPoint }).linkClosureAndJoinPoint(69648);
			Annotation annotation = exportDataAccessAnnotation;
			if (annotation == null) {
				annotation = ImportExportFacadeImpl.class.getDeclaredMethod("exportData", CallContext.class, String.class, Qualification.class, List.class,
						String.class, DataExportType.class, String.class, List.class).getAnnotation(AccessControlledMethod.class);
				exportDataAccessAnnotation = annotation;
			}
			interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The inline tracing step for exportData. It resolves the API short name and prepares the
	 * CallContext and thread-local storage. It then runs the access-control layer and finally
	 * restores the context's overlay group.
	 */
	private static final Object exportData_aroundBody7$advice(ImportExportFacadeImpl ajc$this, CallContext context, String formName, Qualification qual,
			List fieldids, String charset, DataExportType format, String fileName, List sortInfo, JoinPoint thisJoinPoint, ApiTracer tracer,
			ProceedingJoinPoint pjp, NonTraceableApiMethod trmAnnotation) {
		try {
			String javaMethodName = pjp.getSignature().getName();
			ApiDescriptorMap.ApiDescriptorData desc = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(tracer)
					.getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
			// Falls back to the Java method name when the descriptor map has no entry. For
			// example, an unmapped call keeps the name exportData.
			String apiShortName = desc != null ? desc.getApiShortName() : javaMethodName;
			// When no CallContext is found among the arguments, the else branch runs the body with
			// no thread-local setup and no overlay restore.
			CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
			Object retVal = null;
			if (callContext != null) {
				// Saved so that the outer finally restores it even if a deeper layer changes the
				// overlay group or throws.
				int origOverlayGroup = callContext.getOverlayGroup();
				try {
					ThreadContext threadContext = ThreadLocalContext.getThreadContext();
					if (threadContext != null) {
						// The thread's API sequence id is copied only when a thread context
						// exists; otherwise the context keeps its current id.
						callContext.setApiSeqId(threadContext.getApiSeqId());
					}
					callContext.setCacheId(callContext.getCacheId());
					try {
						// Initialized before the body runs and cleaned up in the inner finally, so
						// the storage spans exactly the access-control, transaction and service
						// layers.
						ThreadLocalStorage.initialize(callContext);
						// Only the RCU API gets its short name stored on the context.
						if ("RCU".equals(apiShortName)) {
							callContext.setApiShortName(apiShortName);
						}
						exportData_aroundBody6(ajc$this, context, formName, qual, fieldids, charset, format, fileName, sortInfo, pjp);
						retVal = null;
					} finally {
						// Whether cleanup happens depends on whether exportData found the
						// NonTraceableApiMethod annotation by reflection.
						if (trmAnnotation != null) {
							ThreadLocalStorage.cleanUp();
						}
					}
				} finally {
					callContext.setOverlayGroup(origOverlayGroup);
				}
			} else {
				exportData_aroundBody6(ajc$this, context, formName, qual, fieldids, charset, format, fileName, sortInfo, pjp);
				retVal = null;
			}
			return retVal;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The innermost exportDef step. It puts USE_READONLY_DB_OPS into the thread-local context for
	 * the duration of the service export and removes it in finally, so the flag does not stay on
	 * the thread after the export returns or throws.
	 */
	static final byte[] exportDef_aroundBody8(ImportExportFacadeImpl ajc$this, CallContext context, List exportItems, String displayTag, int vuiType,
			List exportOption, JoinPoint joinPoint) {
		try {
			try {
				ThreadLocalContext.putValue("USE_READONLY_DB_OPS", true);
				return ajc$this.importExportService.exportDef(context, exportItems, displayTag, vuiType, exportOption);
			} finally {
				ThreadLocalContext.removeValue("USE_READONLY_DB_OPS");
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final byte[] exportDef_aroundBody10(ImportExportFacadeImpl ajc$this, CallContext context, List exportItems, String displayTag, int vuiType,
			List exportOption, JoinPoint joinPoint) {
		// The Spring transaction layer for exportDef, proceeding through
		// ImportExportFacadeImpl$AjcClosure9 into exportDef_aroundBody8. The cast restores the
		// byte array type, since the aspect's advice returns Object.
		return (byte[]) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this,
				new ImportExportFacadeImpl$AjcClosure9(new Object[] { ajc$this, context, exportItems, displayTag, Conversions.intObject(vuiType),
						exportOption, joinPoint }), exportDefJoinPoint);
	}

	static final byte[] exportDef_aroundBody12(ImportExportFacadeImpl ajc$this, CallContext context, List exportItems, String displayTag, int vuiType,
			List exportOption, JoinPoint joinPoint) {
		try {
			// ARTransactionalManager wraps the Spring transaction layer; proceeding the closure
			// enters exportDef_aroundBody10.
			return (byte[]) ARTransactionalManager.aspectOf().manageTransaction(new ImportExportFacadeImpl$AjcClosure11(new Object[] { ajc$this, context,
					exportItems, displayTag, Conversions.intObject(vuiType), exportOption, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The access-control layer for exportDef: ValidUser, ARSystem licensing and promoteStructAdmin
	 * come from the cached annotation, and proceeding enters exportDef_aroundBody12.
	 */
	static final byte[] exportDef_aroundBody14(ImportExportFacadeImpl ajc$this, CallContext context, List exportItems, String displayTag, int vuiType,
			List exportOption, JoinPoint joinPoint) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = new ImportExportFacadeImpl$AjcClosure13(new Object[] { ajc$this, context, exportItems, displayTag,
					Conversions.intObject(vuiType), exportOption, joinPoint }).linkClosureAndJoinPoint(69648);
			Annotation annotation = exportDefAccessAnnotation;
			if (annotation == null) {
				annotation = ImportExportFacadeImpl.class.getDeclaredMethod("exportDef", CallContext.class, List.class, String.class, int.class, List.class)
						.getAnnotation(AccessControlledMethod.class);
				exportDefAccessAnnotation = annotation;
			}
			return (byte[]) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The innermost plain import. It stores the label and task name, queues a CHG_IMPORT event,
	 * then imports. The first two steps run before the service is called, so they have already
	 * taken effect if the import throws. The service receives null for both the overlay mapping
	 * and its last argument.
	 */
	static final void importDef_aroundBody16(ImportExportFacadeImpl ajc$this, CallContext context, List info, byte[] bytes, int importOption, String omlLabel,
			String taskName, JoinPoint joinPoint) {
		try {
			ajc$this.objectVersionService.setLabelAndTaskName(omlLabel, taskName);
			ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_IMPORT, ServerEventCause.IMPORT, null, null, null);
			ajc$this.importExportService.importDef(context, info, bytes, importOption, null, null);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The access-control layer for the plain importDef. The cached annotation requires
	 * SubAdministrator with promoteStructAdmin and designCall, and proceeding enters
	 * importDef_aroundBody16.
	 */
	static final void importDef_aroundBody18(ImportExportFacadeImpl ajc$this, CallContext context, List info, byte[] bytes, int importOption, String omlLabel,
			String taskName, JoinPoint joinPoint) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = new ImportExportFacadeImpl$AjcClosure17(new Object[] { ajc$this, context, info, bytes,
					Conversions.intObject(importOption), omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648);
			Annotation annotation = importDefAccessAnnotation;
			if (annotation == null) {
				annotation = ImportExportFacadeImpl.class.getDeclaredMethod("importDef", CallContext.class, List.class, byte[].class, int.class,
						String.class, String.class).getAnnotation(AccessControlledMethod.class);
				importDefAccessAnnotation = annotation;
			}
			interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Same three steps as importDef_aroundBody16, except the caller's overlay group mapping is
	 * forwarded to the service instead of null.
	 */
	static final void importDef_aroundBody20(ImportExportFacadeImpl ajc$this, CallContext context, List info, byte[] bytes, int importOption,
			Map overlayGroupMapping, String omlLabel, String taskName, JoinPoint joinPoint) {
		try {
			ajc$this.objectVersionService.setLabelAndTaskName(omlLabel, taskName);
			ajc$this.eventHandlingService.addEventToList(ServerEventType.CHG_IMPORT, ServerEventCause.IMPORT, null, null, null);
			ajc$this.importExportService.importDef(context, info, bytes, importOption, overlayGroupMapping, null);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The access-control layer for the overlay importDef, with its own annotation cache;
	 * proceeding enters importDef_aroundBody20.
	 */
	static final void importDef_aroundBody22(ImportExportFacadeImpl ajc$this, CallContext context, List info, byte[] bytes, int importOption,
			Map overlayGroupMapping, String omlLabel, String taskName, JoinPoint joinPoint) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = new ImportExportFacadeImpl$AjcClosure21(new Object[] { ajc$this, context, info, bytes,
					Conversions.intObject(importOption), overlayGroupMapping, omlLabel, taskName, joinPoint }).linkClosureAndJoinPoint(69648);
			Annotation annotation = importDefOverlayAccessAnnotation;
			if (annotation == null) {
				annotation = ImportExportFacadeImpl.class.getDeclaredMethod("importDef", CallContext.class, List.class, byte[].class, int.class,
						Map.class, String.class, String.class).getAnnotation(AccessControlledMethod.class);
				importDefOverlayAccessAnnotation = annotation;
			}
			interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The innermost exportFile step; the service's byte array is returned unchanged.
	 */
	static final byte[] exportFile_aroundBody24(ImportExportFacadeImpl ajc$this, CallContext context, String fileName, JoinPoint joinPoint) {
		try {
			return ajc$this.importExportService.exportFile(context, fileName);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * The access-control layer for exportFile (ValidUser, ARSystem licensing, promoteStructAdmin);
	 * proceeding enters exportFile_aroundBody24.
	 */
	static final byte[] exportFile_aroundBody26(ImportExportFacadeImpl ajc$this, CallContext context, String fileName, JoinPoint joinPoint) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			ProceedingJoinPoint proceedingJoinPoint = new ImportExportFacadeImpl$AjcClosure25(new Object[] { ajc$this, context, fileName, joinPoint })
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = exportFileAccessAnnotation;
			if (annotation == null) {
				annotation = ImportExportFacadeImpl.class.getDeclaredMethod("exportFile", CallContext.class, String.class)
						.getAnnotation(AccessControlledMethod.class);
				exportFileAccessAnnotation = annotation;
			}
			return (byte[]) interceptor.monitorFacadeMethod(proceedingJoinPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds one method-execution descriptor per public method from its modifier flags ("1" is the
	 * public flag), name, declaring type, parameter types and names, declared exception and return
	 * type. "[B" is the JVM descriptor for byte[], and the two importDef entries are told apart
	 * only by their parameter lists.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("ImportExportFacadeImpl.java", ImportExportFacadeImpl.class);
		exportDataJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "exportData", "com.zaldetra.arsys.server.facade.impl.ImportExportFacadeImpl",
						"com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:java.util.List:java.lang.String:com.zaldetra.arsys.domain.export.DataExportType:java.lang.String:java.util.List",
						"context:formName:qual:fieldids:charset:format:fileName:sortInfo", "com.zaldetra.arsys.domain.etc.ARException", "void"), 59);
		exportDefJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "exportDef", "com.zaldetra.arsys.server.facade.impl.ImportExportFacadeImpl",
						"com.zaldetra.arsys.domain.context.CallContext:java.util.List:java.lang.String:int:java.util.List",
						"context:exportItems:displayTag:vuiType:exportOption", "com.zaldetra.arsys.domain.etc.ARException", "[B"), 71);
		importDefJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "importDef", "com.zaldetra.arsys.server.facade.impl.ImportExportFacadeImpl",
						"com.zaldetra.arsys.domain.context.CallContext:java.util.List:[B:int:java.lang.String:java.lang.String",
						"context:info:bytes:importOption:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 100);
		importDefOverlayJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "importDef", "com.zaldetra.arsys.server.facade.impl.ImportExportFacadeImpl",
						"com.zaldetra.arsys.domain.context.CallContext:java.util.List:[B:int:java.util.Map:java.lang.String:java.lang.String",
						"context:info:bytes:importOption:overlayGroupMapping:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 116);
		exportFileJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "exportFile", "com.zaldetra.arsys.server.facade.impl.ImportExportFacadeImpl",
						"com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:fileName", "com.zaldetra.arsys.domain.etc.ARException", "[B"),
				134);
	}

	// Rethrows any throwable, checked or not, without wrapping it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
		// RuntimeException return type lets callers write throw rethrow(...) so that every path
		// ends in a throw.
		throw (T) thrown;
	}

}
