/*
 * Deletes a process's instances, and then its stored context, on a background pool.
 * deleteAllProcecssInstances queues a ProcessInstanceCleanupTask, which gives its worker thread an
 * internal call context and calls deleteProcessInstances until that returns false. Each call
 * passes through manageTransaction, then manageCacheOnlyTransaction, then Spring's annotation
 * transaction advice, and only then reaches the body in aroundBody0. The body deletes the
 * process's deployment while historic instances are found. Once none are found, it deletes the
 * process context.
 */
package com.zaldetra.arsys.server.rx.services.process;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.ProcessContextUtils;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.process.ProcessEngineAdapter;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.server.domain.form.systemform.ActivitiEngineFormType;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.EntryServiceWrapper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class ProcessInstanceDeleteHelper {
	private final static Logger LOGGER = PlatformLogFactory.getCommonLogger(ProcessInstanceDeleteHelper.class);
	private ExecutorService executorService;
	private ProcessContextManager processContextManager;
	private TenantService tenantService;
	private ProcessEngineAdapter processEngineAdapter; 
	private EntryService arEntryService;
	/**
	 * Pool size used by init: up to this many processes are cleaned at once, and further tasks
	 * wait in the pool's queue.
	 */
	private static int MAX_WORKER_THREAD = 20;

	/**
	 * Must run before deleteAllProcecssInstances unless a pool was injected through
	 * setExecutorService; otherwise submit is called on a null field.
	 */
	public void init() {
		executorService = Executors.newFixedThreadPool(MAX_WORKER_THREAD);
	}

	/**
	 * Returns at once and the work runs later on a pool thread. The Future from submit is dropped,
	 * so failures in run never reach the caller.
	 */
	public void deleteAllProcecssInstances(com.zaldetra.arsys.domain.process.Process process) {
		executorService.submit(new ProcessInstanceCleanupTask(process));
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	public ProcessContextManager getProcessContextManager() {
		return processContextManager;
	}

	public void setProcessContextManager(ProcessContextManager processContextManager) {
		this.processContextManager = processContextManager;
	}

	public TenantService getTenantService() {
		return tenantService;
	}

	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	public ProcessEngineAdapter getProcessEngineAdapter() {
		return processEngineAdapter;
	}

	public void setProcessEngineAdapter(ProcessEngineAdapter processEngineAdapter) {
		this.processEngineAdapter = processEngineAdapter;
	}

	class ProcessInstanceCleanupTask implements Runnable {
		com.zaldetra.arsys.domain.process.Process proces;
		/**
		 * Join-point descriptor for deleteProcessInstances, built once per class load and shared
		 * by every call.
		 */
		private static JoinPoint.StaticPart deleteProcessInstancesStaticPart;

		static {
			initStaticParts();
		}

		public ProcessInstanceCleanupTask(com.zaldetra.arsys.domain.process.Process proces) {
			this.proces = proces;
		}

		/**
		 * Gives the pool thread an internal process-orchestration identity in both ContextUtils
		 * and ThreadLocalStorage, with bulk entry mode RELEASE.
		 */
		void setContext() {
			CallContext internalCallContext = new InternalUserCallContext(InternalUsers.PROCESS_ORCHESTRATION_USER,
					false, false);
			ContextUtils.setCallContext(internalCallContext);
			ThreadLocalStorage.initialize();
			ThreadLocalStorage.putCallContext(internalCallContext);
			ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
		}

		/**
		 * Pool threads are reused, so without this undo the internal context would stay on the
		 * thread for its next task.
		 */
		void resetContext() {
			ThreadLocalStorage.resetCallContext();
			ThreadLocalStorage.putBulkEntryMode(null);
			ThreadLocalStorage.cleanUp();
			ContextUtils.resetCallContext();
		}

		@Override
		public void run() {
			try {
				setContext();
				ThreadLocalContext.putValue("process_to_delete", proces);
				try {
					boolean more;
					// Each pass is a separate call into the transaction layers. Passes repeat
					// while each one deletes the deployment without error. For example, two passes
					// that find instances return true and true; a third that finds none deletes
					// the context and returns false, which ends the loop. A failing pass also
					// returns false.
					do {
						more = deleteProcessInstances(proces.getGuid());
					} while (more);
				} catch (Exception e) {
					LOGGER.error("Exception while deleting Procecss Instances for process " + proces.getName(), e);
				}
			} finally {
				ThreadLocalContext.removeValue("process_to_delete");
				resetContext();
			}
		}

		/**
		 * Returns true only when the historic process-instance form has an entry whose process
		 * definition id equals guid and the match count is above zero. An ARException is logged
		 * and gives false, which the caller treats as no instances left.
		 */
		private boolean isInstancePresent(final String guid) {
			FieldOperand leftOp = new FieldOperand(ReservedFieldId.PROCESS_OE_PROC_DEF_ID.id());
			ValueOperand rightOp = new ValueOperand(new ValueImpl(guid));
			Qualification procInstQualification = new RelationalQualificationImpl(leftOp,
					RelationalQualification.OPERATOR.Equal, rightOp);

			// Initialize the list of fields needed for an entry
			List<Integer> fieldIds = new ArrayList<Integer>();
			fieldIds.add(ReservedFieldId.PROCESS_OE_PROC_DEF_ID.id());

			// Look for at least one historic process instance of this process definition
			Value numMatches = new ValueImpl();
			try {
				// Fetches at most one entry, starting from index 0; numMatches is read afterwards
				// as the match count.
				List<Entry> entryList = arEntryService.getEntries(ContextUtils.getContext(),
						ActivitiEngineFormType.ACT_HI_PROCINST.getName(), procInstQualification, fieldIds, null, 0, 1,
						numMatches);
				if (entryList != null && entryList.size() > 0 && numMatches.getIntValue() > 0) {
					return true;
				}
			} catch (ARException e) {
				LOGGER.error("Exception while process entries. " + proces.getName(), e);

			}
			return false;
		}

		// Runs the body through the cache-only transaction advice, which in turn runs the database transaction advice
		@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
		@CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
		private boolean deleteProcessInstances(final String processGUID) {
			try {
				JoinPoint point = Factory.makeJP(deleteProcessInstancesStaticPart, this, this, processGUID);
				ARTransactionalManager manager = ARTransactionalManager.aspectOf();
				Object[] os = new Object[3];
				os[0] = this;
				os[1] = processGUID;
				os[2] = point;
				return Conversions.booleanValue(manager.manageTransaction(
						new ProcessInstanceDeleteHelper$ProcessInstanceCleanupTask$AjcClosure5(os)
								.linkClosureAndJoinPoint(69648)));
			} catch (Throwable thrown) {
				// rethrow passes on whatever the layers threw, unchanged and unwrapped, including
				// checked exceptions, even though this method declares none.
				throw rethrow(thrown);
			}
		}

		/**
		 * Returns false, with the process context deleted, when no historic instance remains.
		 * Otherwise it deletes the deployment and returns true, or logs and returns false if any
		 * step in the try throws.
		 */
		static final boolean deleteProcessInstances_aroundBody0(ProcessInstanceCleanupTask task, String processGUID,
				JoinPoint point) {
			if (!task.isInstancePresent(task.proces.getGuid())) {
				task.outer().processContextManager.deleteProcessContext(task.proces);
				return false;
			}
			boolean status = true;
			CallContext callContext = ContextUtils.getContext();
			// Saved so the finally puts the shared call context back as it was, whether or not the
			// deletion fails; a context that came in with false leaves with false.
			boolean originalIsWithinRxInstanceTransaction = callContext.isWithinRxInstanceTransaction();
			try {
				callContext.setWithinRxInstanceTransaction(true);
				ProcessContextUtils.initProcessExecutorContext();
				callContext.setCurrentProcess(ProcessDefinition.buildAbsoluteName(task.proces.getName()));
				task.outer().processEngineAdapter.deleteDeployment(task.proces.getGuid());
			} catch (Exception e) {
				status = false;
				LOGGER.error("Exception while deleting Procecss Instances for process " + task.proces.getName(), e);
			} finally {
				EntryServiceWrapper.resetProcessExecutorContext();
				callContext.setWithinRxInstanceTransaction(originalIsWithinRxInstanceTransaction);
			}
			return status;
		}

		static final boolean deleteProcessInstances_aroundBody2(ProcessInstanceCleanupTask task, String processGUID,
				JoinPoint point) {
			AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
			Object[] os = new Object[3];
			os[0] = task;
			os[1] = processGUID;
			os[2] = point;
			return Conversions.booleanValue(
					aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(task,
							new ProcessInstanceDeleteHelper$ProcessInstanceCleanupTask$AjcClosure1(os),
							deleteProcessInstancesStaticPart));
		}

		/**
		 * Cache-only layer, reached from AjcClosure5: runs AjcClosure3, and through it
		 * aroundBody2, under manageCacheOnlyTransaction.
		 */
		static final boolean deleteProcessInstances_aroundBody4(ProcessInstanceCleanupTask task, String processGUID,
				JoinPoint point) {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] os = new Object[3];
			os[0] = task;
			os[1] = processGUID;
			os[2] = point;
			try {
				return Conversions.booleanValue(manager.manageCacheOnlyTransaction(
						new ProcessInstanceDeleteHelper$ProcessInstanceCleanupTask$AjcClosure3(os)
								.linkClosureAndJoinPoint(69648)));
			} catch (Throwable thrown) {
				throw task.rethrow(thrown);
			}
		}

		/**
		 * Describes deleteProcessInstances as a method-execution join point on this class, taking
		 * String processGUID and returning boolean.
		 */
		private static void initStaticParts() {
			Factory factory = new Factory("ProcessInstanceDeleteHelper.java", ProcessInstanceCleanupTask.class);
			deleteProcessInstancesStaticPart = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "deleteProcessInstances",
							"com.zaldetra.arsys.server.rx.services.process.ProcessInstanceDeleteHelper$ProcessInstanceCleanupTask",
							"java.lang.String", "processGUID", "", "boolean"), 171);
		}

		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}

		/**
		 * The static around bodies have no enclosing instance, so they reach the helper's
		 * collaborators through this method.
		 */
		private ProcessInstanceDeleteHelper outer() {
			return ProcessInstanceDeleteHelper.this;
		}
	}

	public EntryService getArEntryService() {
		return arEntryService;
	}

	public void setArEntryService(EntryService arEntryService) {
		this.arEntryService = arEntryService;
	}
}
