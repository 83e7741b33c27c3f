package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.cache.impl.ehcache.HGComputeProgressCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupService;
import com.zaldetra.arsys.server.domain.ebo.group.hg.HierarchicalGroupWorkerTask;
import com.zaldetra.arsys.server.domain.hg.HGControl;
import com.zaldetra.arsys.server.domain.hg.HGPending;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.HierarchicalGroupRepository;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Schedules hierarchical group computation per form (schema): it turns control and pending records
 * into worker tasks on a shared pool, keeping at most one tracked task per schema id.
 */
public class HierarchicalGroupServiceImpl implements HierarchicalGroupService{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(HierarchicalGroupService.class);
	private final HGComputeProgressCacheImpl computeProgressCache;
	private final HierarchicalGroupRepository hgRepository;
	private final EntryRepository entryRepository;
	private final FormRepository formRepository;
	private final AccessControlUtil accessControlUtil;
	private boolean adminOperationOwner;
	private ThreadPoolExecutor hgWorkerPoolExecutor;
	/**
	 * Keyed by schema id; putting a newer task for a schema replaces the older entry.
	 */
	private final Map<Integer,HierarchicalGroupWorkerTask> hgWorkerTasks = new ConcurrentHashMap<Integer, HierarchicalGroupWorkerTask>();
	private int hgChunkSize;
	private Timer hgPendingTimer;
	private HGPendingProcessor hgPendingProcessingTask;
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;

	  /**
	   * The cache is reloaded before the configuration listener is registered.
	   */
	  static final /* synthetic */ void init_aroundBody0(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		  try{
				ajc$this.reloadCache(false);
				ajc$this.initializeConfigurationsAndRegisterListener();
		  }catch(Throwable ajc$ase$0){
			  throw rethrow$(ajc$ase$0);
		  }
	  }
	  
	  static final /* synthetic */ void init_aroundBody2(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		    // Runs the init body inside Spring's annotation-driven transaction advice.
		    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new HierarchicalGroupServiceImpl$AjcClosure1(new Object[] { ajc$this, ajc$thisJoinPoint }), HierarchicalGroupServiceImpl.ajc$tjp_0);
	  }

   static final /* synthetic */ void processHGControlEntries_aroundBody4(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
       try {
    	   final CallContext clientNameForLogging = ajc$this.getCallContext();
           try {
               ThreadLocalStorage.initialize(clientNameForLogging);
               // Does nothing on a standalone server unless this instance owns admin operations.
               if (!ajc$this.adminOperationOwner && ajc$this.isStandalone())
           		{
           		   return;
           		}
               if (ajc$this.isDisabled(true) == true) {
                   return;
               }
               final List<HGControl> schemasInQueue = ajc$this.hgRepository.getAllControlRecords();
               HierarchicalGroupWorkerTask hgl;
               for (final HGControl schemaInQueue : schemasInQueue) {
                   hgl = new HierarchicalGroupWorkerTask(schemaInQueue, ajc$this.entryRepository, ajc$this.formRepository, ajc$this.hgRepository,ajc$this.accessControlUtil,ajc$this,ajc$this.hgChunkSize);
                   ajc$this.hgWorkerPoolExecutor.submit(hgl); // raises rejection exception to submitter if all pool threads busy and queue full
                   ajc$this.hgWorkerTasks.put(schemaInQueue.getSchemaId(), hgl);
                   ajc$this.markSchemaInProgress(schemaInQueue.getSchemaId());
               }
           }
           catch (ARException arEx) {
               HierarchicalGroupServiceImpl.LOGGER.error("Error while scheduling HG tasks: ", (Throwable)arEx);
           }
           finally {
               ThreadLocalStorage.cleanUp();
           }
       }
       catch (Throwable ajc$ase$0) {
           throw rethrow$(ajc$ase$0);
       }
   }

	  static final /* synthetic */ void processHGControlEntries_aroundBody6(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		  // Runs the control-entry scheduling inside Spring's annotation-driven transaction
		  // advice.
		  AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new HierarchicalGroupServiceImpl$AjcClosure5(new Object[] { ajc$this, ajc$thisJoinPoint }), HierarchicalGroupServiceImpl.ajc$tjp_1);
	    }

	  static final /* synthetic */ void processHGPendingEntries_aroundBody8(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		  try{
			  
	  		final CallContext clientNameForLogging = ajc$this.getCallContext();
	      	try {
	          ThreadLocalStorage.initialize(clientNameForLogging);
	        if (!ajc$this.adminOperationOwner && ajc$this.isStandalone())
	    		{
	    		   return;
	    		}
	        if (ajc$this.isDisabled(true) == true) {
		            // separate log statement to inform admin if the flag is disabled for pending processor to quit execution
	          LOGGER.info("HG compute operations are disabled , set 'Disable-Hierarchical-Groups' to false and retry your operation");
	          return;
	        }
	        List<HGControl> hgSchemasToProcess = new ArrayList<HGControl>();
	        final List<HGControl> hgSchemasToRemove = new ArrayList<HGControl>();
	        boolean schemaProcessCommand = false;
	        int lastSequenceNum = 0;
	        Set<Integer> schemasDefiningDynamicGroup = null;
	        try {
	          final List<HGPending> pendingTasks;
	          // While an upgrade runs, only GROUP pending records are read, so SCHEMA records stay
	          // queued until later.
	          if(ajc$this.isUpgradeRunning()){
	        	  pendingTasks = ajc$this.hgRepository.getAllPendingRecords(HGPending.HGPendingType.GROUP);
	          }else{
	        	  pendingTasks= ajc$this.hgRepository.getAllPendingRecords();
	          }
	          // An empty queue stops the pending timer, so no further runs are triggered until it
	          // is started again.
	          if ((pendingTasks == null || pendingTasks.size() < 1) && ajc$this.hgPendingTimer != null) {
	            ajc$this.hgPendingTimer.cancel();
	            if (ajc$this.hgPendingProcessingTask != null) {
	            	ajc$this.hgPendingProcessingTask = null;
	            }
	          }
	        	  // Group entries are handled before schema entries so that the schema pass can
	        	  // override them. An id-0 entry discards them, and a COMPUTE clears their group
	        	  // lists.
	        	  for (final HGPending pendingTask : pendingTasks) {
		            //groups
		        	if(pendingTask.getType().equals(HGPending.HGPendingType.SCHEMA))
		        	  continue;
		            HGControl schemaTask = null;
		            Set<Integer> groupIds = null;
		            // Tracks the highest sequence number seen across both passes. With seqs 3, 7
		            // and 5 it ends at 7, and everything up to 7 is deleted later.
		            if (pendingTask.getSeqNum() > lastSequenceNum) {
		                lastSequenceNum = pendingTask.getSeqNum();
		            }
		            // The set of schemas defining dynamic groups is loaded at most once per run
		            // and shared by both passes.
		            if (schemasDefiningDynamicGroup == null) {
		                schemasDefiningDynamicGroup = ajc$this.getSchemasDynamicGroupDefined();
		            }
		            if (schemasDefiningDynamicGroup != null) {
		                for (final int schemaId : schemasDefiningDynamicGroup) {
		                    schemaTask = ajc$this.getPreppedTaskIfExists(schemaId, hgSchemasToProcess);
		                    // The flag is true only for CHANGE commands. Each affected group is
		                    // added to the task of every schema that defines a dynamic group.
		                    groupIds = ajc$this.getChildOrParentGroups(pendingTask.getId(), pendingTask.getCommand() == HGPending.HGPendingCommand.CHANGE);
		                    if (schemaTask == null) {
		                        schemaTask = new HGControl();
		                        schemaTask.setSchemaId(schemaId);
		                        hgSchemasToProcess.add(schemaTask);
		                    }
		                    if (groupIds != null) {
		                        for (final int groupId : groupIds) {
		                            schemaTask.addGroupToGroupList(String.valueOf(groupId));
		                        }
		                    }
		                }
		            }
	        	}
	        	  
		        for (final HGPending pendingTask : pendingTasks) {
		            //schemas
		        	if(pendingTask.getType().equals(HGPending.HGPendingType.GROUP))
		        	  continue;
		            HGControl schemaTask = null;
		            if (pendingTask.getSeqNum() > lastSequenceNum) {
		                lastSequenceNum = pendingTask.getSeqNum();
		            }
		            // a schema entry with id 0 replaces all tasks with a compute of every schema defining a dynamic group
		            if (pendingTask.getId() == 0) {
		                // Starts over, dropping every task collected so far, including the
		                // group-derived ones. Removals gathered earlier are kept.
		                hgSchemasToProcess = new ArrayList<HGControl>();
		                if (schemasDefiningDynamicGroup == null) {
		                    schemasDefiningDynamicGroup = ajc$this.getSchemasDynamicGroupDefined();
		                }
		                if (schemasDefiningDynamicGroup != null) {
		                    for (final int allSchemaId : schemasDefiningDynamicGroup) {
		                        schemaTask = new HGControl();
		                        schemaTask.setSchemaId(allSchemaId);
		                        hgSchemasToProcess.add(schemaTask);
		                    }
		                }
		                // This flag switches deletion to the bulk path below.
		                schemaProcessCommand = true;
		                // Later pending entries are not scanned, so lastSequenceNum may not cover
		                // them.
		                break;
		            }

		            final int schemaId = pendingTask.getId();
		              if (pendingTask.getCommand().equals(HGPending.HGPendingCommand.COMPUTE)) {
		                schemaTask = ajc$this.getPreppedTaskIfExists(schemaId, hgSchemasToProcess);
		                if (schemaTask == null) {
		                    // A COMPUTE that follows a REMOVE for the same schema revives it as a
		                    // compute task.
		                    schemaTask = ajc$this.getPreppedTaskIfExists(schemaId, hgSchemasToRemove);
		                    if (schemaTask == null) {
		                        schemaTask = new HGControl();
		                        schemaTask.setSchemaId(schemaId);
		                        hgSchemasToProcess.add(schemaTask);
		                    }
		                    else {
		                        hgSchemasToRemove.remove(schemaTask);
		                        hgSchemasToProcess.add(schemaTask);
		                    }
		                }
		                else {
		                	// a full compute supersedes the groups collected so far
		                    schemaTask.setGroupList(null);
		                }
		            }
		            else if (pendingTask.getCommand().equals(HGPending.HGPendingCommand.REMOVE)) {
		                // A REMOVE cancels any compute collected for the schema and queues it for
		                // removal instead. A later COMPUTE in the same run can move it back.
		                schemaTask = ajc$this.getPreppedTaskIfExists(schemaId, hgSchemasToProcess);
		                if (schemaTask == null) {
		                    schemaTask = new HGControl();
		                    schemaTask.setSchemaId(schemaId);
		                }
		                else {
		                    hgSchemasToProcess.remove(schemaTask);
		                }
		                hgSchemasToRemove.add(schemaTask);
		            }
		        }
	          // Range deletion runs only when some entry had a positive sequence number. During an
	          // upgrade it deletes only GROUP records, matching what was read.
	          if (!schemaProcessCommand) {
	              if (lastSequenceNum != 0) {
	            	  //if upgrade is running  
	            	  if(ajc$this.isUpgradeRunning()){
	            		 ajc$this.hgRepository.deleteHGPendingUptoSeq(lastSequenceNum, HGPending.HGPendingType.GROUP);
	            	  }else{
	            		  ajc$this.hgRepository.deleteHGPendingUptoSeq(lastSequenceNum);
	            	  }
	              }
	          }
	          else {
	              // After an id-0 entry the scan stopped early, so exactly the fetched records are
	              // deleted rather than a sequence range.
	              ajc$this.hgRepository.deleteHGPendingInBulk(pendingTasks);
	          }
	        }
	        catch (ARException arEx) {
	            HierarchicalGroupServiceImpl.LOGGER.error("Error while processing HG pending tasks. ", (Throwable)arEx);
	        }
	        HierarchicalGroupWorkerTask task;
	        HierarchicalGroupWorkerTask.HGTaskStatusType status;
	        // Only tasks still NEW or INPROCESS are affected by a removal; finished tasks are left
	        // alone.
	        for (final HGControl schemaToRemove : hgSchemasToRemove) {
	            task = ajc$this.hgWorkerTasks.get(schemaToRemove.getSchemaId());
	            if (task != null)
	            {
	                status = task.getStatus();
	                if (status == HierarchicalGroupWorkerTask.HGTaskStatusType.NEW || status == HierarchicalGroupWorkerTask.HGTaskStatusType.INPROCESS) {
	                	// quit the task when the form has no dynamic groups left, else let it recompute them
	                	try {
	                		final Form frm= ajc$this.formRepository.get(schemaToRemove.getSchemaId(),1);
	                		final List<Integer> ancestorGroups = ajc$this.accessControlUtil.getFormDynamicGroupsToAncestor(frm);
	                		final List<Integer> decendantGroups = ajc$this.accessControlUtil.getFormDynamicGroupsToDescendant(frm);
	                		// The task quits only when the form has no dynamic groups in either
	                		// direction.
	                		if(ancestorGroups.isEmpty() && decendantGroups.isEmpty()){
		                		task.setStatus(HierarchicalGroupWorkerTask.HGTaskStatusType.QUIT);
		                        ajc$this.hgWorkerTasks.remove(task);
	                		}else{
	                			task.recomputeDynamicGroups();
	                		}
	                	}catch(ARException ex){
	                		// A lookup failure for one schema is logged and the remaining removals
	                		// still run.
	                		LOGGER.error(new StringBuilder("Error determining dynamicGroups for schema :").append(schemaToRemove.getSchemaId()).append(" :").toString(),ex);
	            		}
	                }
	            }
	        }
	        try {
	            for (final HGControl schemaTask2 : hgSchemasToProcess) {
	                // Any existing task for the schema is asked to QUIT if it is still running. In
	                // every case its end-processing runs before the replacement starts.
	                boolean waitForTaskTermination = false; // updating existing task or creating a new task
	                task = ajc$this.hgWorkerTasks.get(schemaTask2.getSchemaId());
	                if (task != null) {
	                    status = task.getStatus();
	                    switch (status) {
	                        case NEW:
	                        case INPROCESS: {
	                        	// shut down current instance if in the middle of processing since we are scheduling another task.
	                            task.setStatus(HierarchicalGroupWorkerTask.HGTaskStatusType.QUIT);
	                            break;
	                        }
	                        default:
	                            break;
	                    }
	                    waitForTaskTermination = true;
	                }
	                // The control record is written and the schema marked in progress before the
	                // new worker is submitted.
	                ajc$this.updateHgControlInNewTransaction(schemaTask2, task, waitForTaskTermination);
	                final HierarchicalGroupWorkerTask hgl2 = new HierarchicalGroupWorkerTask(schemaTask2, ajc$this.entryRepository, ajc$this.formRepository, ajc$this.hgRepository,ajc$this.accessControlUtil,ajc$this,ajc$this.hgChunkSize);
	                // The new task replaces the old one in the map, so a lookup by schema id
	                // always finds the latest.
	                ajc$this.hgWorkerTasks.put(schemaTask2.getSchemaId(), hgl2);
	                ajc$this.hgWorkerPoolExecutor.submit(hgl2);
	            }
	        }
	        catch (ARException arEx) {
	            HierarchicalGroupServiceImpl.LOGGER.error("Error while processing HG pending tasks", (Throwable)arEx);
	        }
	      }
	      finally {
	          ThreadLocalStorage.cleanUp();
	      }
		  }catch(Throwable ajc$ase$0){
			  throw rethrow$(ajc$ase$0);
		  }
	  }

	  static final /* synthetic */ void processHGPendingEntries_aroundBody10(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		    // Runs the pending-entry body inside Spring's annotation-driven transaction advice.
		    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new HierarchicalGroupServiceImpl$AjcClosure9(new Object[] { ajc$this, ajc$thisJoinPoint }), HierarchicalGroupServiceImpl.ajc$tjp_2);
	  }

	  static final /* synthetic */ void processHGPendingEntries_aroundBody12(final HierarchicalGroupServiceImpl ajc$this, final JoinPoint ajc$thisJoinPoint) {
		  try{
		    // The transactional pending-entry processing is wrapped again by the cache-only
		    // transaction manager.
		    ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(((AroundClosure) new HierarchicalGroupServiceImpl$AjcClosure11(new Object[] { ajc$this, ajc$thisJoinPoint })).linkClosureAndJoinPoint(69648));
		  }catch(Throwable ajc$ase$0){
			  throw rethrow$(ajc$ase$0);
		  }
	  }
	  
	  static final /* synthetic */ void updateHgControlInNewTransaction_aroundBody14(final HierarchicalGroupServiceImpl ajc$this, final HGControl hgControl, final HierarchicalGroupWorkerTask task, final boolean cleanupFlag, JoinPoint jptPoint) {
		    try 
		    {
	      // True only when an earlier task existed for this schema. Its end-processing runs before
	      // the new control record is created.
	      if (cleanupFlag) {
	          task.performEndProcessingActions();
	          ajc$this.hgWorkerTasks.remove(task);
	      }
		// update the control record irrespective of any other conditions
	      ajc$this.hgRepository.create(hgControl);
	      ajc$this.markSchemaInProgress(hgControl.getSchemaId());
	      
		    }
		    catch (Throwable t) {
		        throw rethrow$(t);
		    }
	  }

	  static final /* synthetic */ void updateHgControlInNewTransaction_aroundBody16(final HierarchicalGroupServiceImpl ajc$this, final HGControl controlEntry, final HierarchicalGroupWorkerTask workerTask, final boolean waitForCleanup, final JoinPoint jptPoint) {
		    // Runs the control update in its own transaction through Spring's transaction advice.
		    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new HierarchicalGroupServiceImpl$AjcClosure15(new Object[] { ajc$this, controlEntry, workerTask, Conversions.booleanObject(waitForCleanup), jptPoint }), HierarchicalGroupServiceImpl.ajc$tjp_3);
	  }
	
	 static final /* synthetic */ void markSchemaInProgress_aroundBody18(final HierarchicalGroupServiceImpl ajc$this, final int schemaId,final JoinPoint jptPoint) {
       // A cache failure only logs a warning, without the exception, and never stops scheduling.
       try{ 
            	 ajc$this.computeProgressCache.set(schemaId);
		    }
       catch(Exception ee){
    	   HierarchicalGroupServiceImpl.LOGGER.warn(new StringBuilder("Error Marking HG progress in cache for schemaId : ").append(schemaId).toString());
    		}
	  }
}
