package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.statistics.FormStatistic;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.data.LoggingConfiguration;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.EscalationExecutor;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.statistics.FormStatisticsInfo;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.ThreadLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class EscalationExecutorImpl extends WorkflowExecutorImpl<Escalation> implements EscalationExecutor, ConfigurationChangeListener {
	
	protected static final ARLogger LOGGER;
	protected static final ThreadLogger THREAD_LOGGER;

	private final ServerStatisticRepositoryImpl serverStatisticRepository;
	private boolean disableEscalations;
	private final AtomicInteger escCounter = new AtomicInteger();

	private volatile boolean currentServerOwnsEscalationOps = true;
	private volatile AtomicInteger escRunningCounter = new AtomicInteger(0);
	private  BlockingQueue<Runnable> blockingQueue = null;

	
	void performEscalationOperation(Escalation escalation, CallContext callContext, boolean onDemandExecuteEscalation, int poolNumber)
	{
		if (escalation == null) {
			LOGGER.error(new StringBuilder("Escalation is null. Pool number: ").append(poolNumber)
				.append(" for tenant ").append(callContext.getTenantId()).toString());
			return;
		}

		final boolean isRxEscalation = escalation.isRxDefinition(); 

		// On-demand runs bypass both the disable check and the ownership check. Scheduled runs
		// need both to pass.
		if (onDemandExecuteEscalation || (!areEscalationsDisabled() && currentServerOwnsEscalationOps)) {

			ServerStatisticsManager statisticsManager = this.serverStatisticRepository.getServerStatisticsManager();

			boolean runEscImmediate = false;

			// Saved before the thread-local storage is reset, so the finally block can put it
			// back.
			CallContext existingCallCtx = ThreadLocalStorage.getCallContext();

			if (existingCallCtx != null) {
				// A caller whose API short name is "RESC" makes this an immediate run. The enable
				// flag is ignored, the long running check is skipped and the per-form counter is
				// not advanced.
				if (existingCallCtx.getApiShortName() != null && existingCallCtx.getApiShortName().equals("RESC")) {
					runEscImmediate = true;

				} else {
					// Mark the existing context with the escalation RPC socket number
					existingCallCtx.setRpcSocketNum(390603);
				}
			}
			String nameWithOverlayGroup = null;
			if (LOGGER.isDebugEnabled() || THREAD_LOGGER.isInfoEnabled()) {
				String escalationName = escalation.getNewName() == null ?
										escalation.getName()
										: escalation.getNewName();
				// Always report the Overlay Group of the workflow in the logs
				nameWithOverlayGroup = String.format("%s (Overlay Group %d)", escalationName, escalation.getOverlayGroupId());
			}

			// A disabled escalation only updates statistics: one DisabledEscalationCount, plus one
			// skipped count per directly listed form but not per inheritor form. Thread-local
			// state is not touched, so nothing needs restoring.
			if( !escalation.isEnable() && !runEscImmediate ) {

				CallContext escUser = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ESCALATION_USER, 390603 );

				statisticsManager.incrementStatisticValue(escUser.getRpcSocketNum(), ServerStatistic.DisabledEscalationCount, false);

				List<String> formList = escalation.getFullFormList();

				for ( String formName : formList) {

					if (LOGGER.isDebugEnabled()) {
						LOGGER.info(escUser, new StringBuilder("Checking \"").append(nameWithOverlayGroup)
							.append("\" (disabled) : on \"").append(formName).append("\"").toString());
					}

					FormStatisticsInfo formStatisticsInfo = getFormStatisticsInfo(formName);
					
					if(formStatisticsInfo != null) {
						formStatisticsInfo.incrementStatisticValue(FormStatistic.EscalationSkippedDisabledCount);
					}
				}

				return;
			}
			
			long escalationStartTimeExecute = System.currentTimeMillis();

			CallContext escUser = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ESCALATION_USER, 390603);
			escUser.setRunByEscalation(true);
			escUser.setRxCall(isRxEscalation);
			try {

				// Each run gets a distinct sequence id from the shared counter.
				escUser.setApiSeqId(this.escCounter.incrementAndGet());

				this.escRunningCounter.incrementAndGet();

				ThreadLocalStorage.initialize();

				// Every escalation run gets its own operation id
				ThreadLocalContext.setOperationId(CommonUuid32Generator.generate32ByteGuiD("OP"));

				// Run under the escalation user's context
				ThreadLocalStorage.putCallContext(escUser);
				ContextUtils.setCallContext(escUser);

				// Keeps the caller's socket number on the escalation user, so the statistics below
				// are booked under it.
				if (existingCallCtx != null && existingCallCtx.getRpcSocketNum() != 0) {
					escUser.setRpcSocketNum(existingCallCtx.getRpcSocketNum());
				}

				List<String> formList = escalation.getFullFormList();

				// Forms to run on, including the forms that inherit the workflow
				Set<String> formListIncludingInheritorForms = new HashSet<String>();

				// Gather inherited escalations
				for (String formName : formList) {
					try {

						// Adds inheritor forms into the set. A failure for one form is logged and
						// the remaining forms still run. The set drops duplicates, and its
						// iteration order is not defined.
						this.formRepository.getFieldInheritanceAllInheritorFormsInheritingWorkflow(formName, formListIncludingInheritorForms);

					} catch (ARException e) {

						LOGGER.warn(escUser, new StringBuilder("Error while executing escalation: ")
								.append(nameWithOverlayGroup).toString(), e);
					}
				}

				formListIncludingInheritorForms.addAll(formList);

				for (String formName : formListIncludingInheritorForms) {

					long formEscalationStartTimeExecute = System.currentTimeMillis();
					long escalationStartTime = System.nanoTime();

					FormStatisticsInfo formStatisticsInfo = getFormStatisticsInfo(formName);

					if (LOGGER.isInfoEnabled()) {

						escUser.setActualPoolNumber(poolNumber);

						String inheritedEscalation = formList.contains(formName) ? ""
								: " -- Inherited Escalation";

						if (runEscImmediate) {

							LOGGER.info(escUser, new StringBuilder("Checking escalation \"")
								.append(nameWithOverlayGroup).append("\" : running on demand on \"")
								.append(formName).append("\"").append(inheritedEscalation).toString());

						} else {

							LOGGER.info(escUser, new StringBuilder("Checking \"").append(nameWithOverlayGroup)
								.append("\" (enabled) : ready to fire now on \"").append(formName)
								.append("\"").append(inheritedEscalation).toString());
						}
					}

					try {

						int startAtFirstEntry = 0;
						Value numMatches = new ValueImpl();

						// Fetches at most 2000 entry ids per query. numMatches receives the match
						// count used for the paging decision below.
						List<Value> entryIds = executeEscalationQualificationOnForm(escUser, // callContext
								formName, // schemaId
								escalation.getQualification(), // qual
								startAtFirstEntry, // startAtFirstEntry
								2000, // numEntries
								numMatches, isRxEscalation);

						if ((entryIds != null) && !entryIds.isEmpty()) {
							
							do {
							
								// Counted once per page of up to 2000 entries, not once per entry.
								statisticsManager.incrementStatisticValue(escUser.getRpcSocketNum(), ServerStatistic.PassedEscalationCount, false);

								// Count the escalation actions for this form
								if(formStatisticsInfo != null) {
									formStatisticsInfo.incrementStatisticValue(FormStatistic.TotalEscalationActionsCount);
								}


								if (!currentServerOwnsEscalationOps && !onDemandExecuteEscalation) {
									
									LOGGER.info(escUser, "Escalation operations taken over by another server. Stopping escalations on this server.");
									break;
								}
								
								executeEscalationForEntries(escUser, entryIds, formName, escalation, runEscImmediate, blockingQueue);
								
								// Pages by key rather than offset. The next query keeps offset 0
								// and adds "Entry ID greater than the last id of this page" to the
								// original qualification, and numMatches is passed again to be
								// refilled. With 4500 matches the pages hold 2000, 2000 and 500,
								// and the loop ends when a page's size reaches its match count.
								if (entryIds.size() < numMatches.getIntValue()) {
									
									Value lastEntryId = entryIds.get(entryIds.size() - 1);
									RelationalQualification requestIdQualifier = new RelationalQualificationImpl(new FieldOperand(ReservedFieldId.CORE_ENTRY_ID.id()),
											RelationalQualification.OPERATOR.GreaterThan, new ValueOperand(lastEntryId));
									Qualification appendedQualification = BinaryLogicalQualificationImpl.merge(escalation.getQualification(),
											requestIdQualifier, BinaryLogicalQualification.OPERATOR.And);
									entryIds = executeEscalationQualificationOnForm(escUser, formName, appendedQualification, startAtFirstEntry,
											2000, numMatches, isRxEscalation);
								}
								else {
									break;
								}
							} while (entryIds != null && !entryIds.isEmpty());
							
						} else {

							statisticsManager.incrementStatisticValue(escUser.getRpcSocketNum(), ServerStatistic.FailedEscalationCount, false);

							if(formStatisticsInfo != null) {
								formStatisticsInfo.incrementStatisticValue(FormStatistic.EscalationSkippedQualCount);
							}

							// If this escalation did not match any entries, it
							// is posisble that
							// it was defined with an Else action.
							// Execute "Else" actions here

							Entry mockEntry = new EntryImpl(new EntryLocatorImpl(formName, "0"));

							// With no matching entries, the actions run once against a placeholder
							// entry with id "0" so that any Else actions fire.
							try {
								if (areEscalationsDisabled() && !runEscImmediate) {
									LOGGER.info(escUser, "Escalations are disabled, not executing else action");
									// Returning here skips the remaining forms and the
									// EscalationProcessTime total. The finally block still
									// restores the thread state and copies messages.
									return;
								}

								if (!currentServerOwnsEscalationOps && !onDemandExecuteEscalation) {

									LOGGER.info(escUser, "Escalation operations taken over by another server. Stopping escalations on this server.");

									return;
								}

								executeEscalationPerEntry(escUser, mockEntry, escalation, false, runEscImmediate);
								
							} catch (RuntimeException e) {
								// Wrapping runtime failures as an ARException lets the catch below
								// log them and move on to the next form instead of ending the run.
								throw new ARException(2, 8790, e);
							}
						}
					} catch (ARException e) {
						LOGGER.warn(escUser, new StringBuilder("Error while executing escalation: ").append(nameWithOverlayGroup).toString(), e);
						// Only the first status of the error reaches the caller's context.
						if (callContext != null) {
							if (e.getLastStatus() != null && e.getLastStatus().first() != null) {
								callContext.addMessage(e.getLastStatus().first());
							}
						}
					}

					if (!currentServerOwnsEscalationOps && !onDemandExecuteEscalation) {

						LOGGER.info(escUser, "Escalation operations taken over by another server. Stopping escalations on this server.");

						return;
					}

					// Waits for queued entry work to drain before the form's time is recorded, so
					// the form totals include that work. The queue is polled every 100 ms, and
					// interrupts are ignored.
					if (this.blockingQueue != null) {
						while (!this.blockingQueue.isEmpty()) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException ex) {}
						}
					}

					if (formStatisticsInfo != null) {
						long escalationDuration = System.currentTimeMillis() - formEscalationStartTimeExecute;
						formStatisticsInfo.addTimeToStatisticValue(FormStatistic.TotalEscalationProcessTime, escalationDuration);
					}

					if (LOGGER.isDebugEnabled()) {
						long escalationDurationForThisForm = System.nanoTime() - escalationStartTime;
						// Converts nanoseconds to seconds, e.g. 1,234,000,000 ns prints as 1.234.
						double timeInSeconds = escalationDurationForThisForm / 1000000000.0d;
						LOGGER.info(escUser, new StringBuilder("\"").append(nameWithOverlayGroup)
							.append("\" completed : on \"").append(formName).append("\"")
							.append(" (Elapsed time: ").append(String.format("%.3f", (Double) timeInSeconds))
							.append(" seconds)").toString());
					}

					if (THREAD_LOGGER.isInfoEnabled() && !runEscImmediate) {
						// Long running escalation threshold from the logging configuration
						try {
							LoggingConfiguration loggingConfig = this.configurator.getConfiguration(LoggingConfiguration.class);
							long threshold = loggingConfig.getLongRunningEscalationThreshold();
							long defaultThreshold =	ServerConfigKey.LongRunningEscalationThreshold.getLongDefaultValue();

							// a value equal to the default means that logging is disabled, so don't check or log anything
							if (threshold != defaultThreshold) {
								long escalationDuration = System.nanoTime() - escalationStartTime;
								double durationInSeconds = escalationDuration / 1000000000.0d;
								if (durationInSeconds >= threshold) {
									int rpcId = 0;
									if (existingCallCtx != null) {
										rpcId = existingCallCtx.getRpcId();
									}
									THREAD_LOGGER.info(escUser, new StringBuilder("Thread Id ")
										.append(Thread.currentThread().getId())
										.append(" long running escalation - /RPC ID: ").append(rpcId)
										.append("/Escalation: ").append(nameWithOverlayGroup)
										.append("/Form: ").append(formName)
										.append("/Elapsed time ").append(String.format("%.3f", (Double) durationInSeconds))
										.append(" seconds").toString());

								}
							}
						} catch (ARException e) {
							THREAD_LOGGER.error(escUser, new StringBuilder("Error while logging long running escalation: ")
									.append(nameWithOverlayGroup).toString(), e);
						}
					}

					// Counts forms processed by scheduled runs only.
					if (!runEscImmediate) {
						escUser.setCounter(escUser.getCounter() + 1);
					}

				} // END For Each matching form

				long escalationEndTimeExecute = System.currentTimeMillis();
				long escalationDuration = escalationEndTimeExecute - escalationStartTimeExecute;
				statisticsManager.addTimeToStatisticValue(escUser.getRpcSocketNum(), ServerStatistic.EscalationProcessTime, escalationDuration, false);

			} 
			catch (Throwable e) {
				// Any failure propagates unchanged after the finally block below has cleaned up.
				throw e;
			} 
			finally {
				// Always undone here, so the running count falls back even when the run returns
				// early or throws.
				this.escRunningCounter.decrementAndGet();
				if (this.blockingQueue != null) {
					while (!this.blockingQueue.isEmpty()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException ex) {}
					}
					// Once drained, the queue is dropped and its worker threads are shut down, so
					// a run that had a queue leaves none behind.
					this.blockingQueue = null;
					shutdownEscWorkerThreads();
				}
				
				ThreadLocalStorage.cleanUp();
				ContextUtils.resetCallContext();
				
				if (existingCallCtx != null) {
					ThreadLocalStorage.putCallContext(existingCallCtx);
				}

				// Copy log message
				StatusInfo newLogMsg = escUser.getLogMessage();
				// Only on-demand runs hand back the log text, appended to any text the caller
				// already has.
				if (onDemandExecuteEscalation && callContext != null && newLogMsg != null) {
					StatusInfo origLogMsg = callContext.getLogMessage();
					if (origLogMsg == null) {
						callContext.setLogMessage(newLogMsg);
					} else {
						origLogMsg.setMessageText(new StringBuilder(String.valueOf(origLogMsg.getMessageText()))
								.append(newLogMsg.getMessageText()).toString());
						// No need for a call to setLogMessage here, we just
						// updated the object
					}
				}
				
				// Copy status messages to the original call context
				if (callContext != null
					 && escUser.getMessages() != null
					 && !escUser.getMessages().isEmpty()
					 && callContext.getMessages() != escUser.getMessages()) {

					// The identity check keeps a list from being appended to itself when both
					// contexts share one.
					callContext.addMessages(escUser.getMessages());
				}
			}
		} else if (!disableEscalations) {
			LOGGER.error(null, "Server is in UPGRADE mode. Escalations are implicitly disabled.");

		} else {
			LOGGER.error(null, "Escalations are globally disabled.");
		}


	}
	

}
