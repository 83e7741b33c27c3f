/*
 * Schedules and unschedules per-form full-text index scan jobs on the shared server scheduler,
 * plus one index recovery job. scheduleAll covers every eligible form at startup, the bundle
 * lifecycle callbacks cover the forms of starting or stopping service bundles, and onFormCreated
 * and onFormDeleted handle single form changes. Those two run under the lockObjectModification
 * monitor and record the form's locator as processed. The missed-change sweep in
 * ScheduleMissedFTSScan then skips those forms and clears the record. The FTS service arrives
 * through setFtsService after construction and must be set before any scheduling call.
 */
package com.zaldetra.arsys.server.domain.scheduler.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.bundle.BundleLifecycleListener;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.scheduler.FTSScheduler;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.FtsLogger;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FTSSchedulerImpl extends AbstractScheduler implements FTSScheduler, BundleLifecycleListener {

	/**
	 * Used for bundle start and stop messages; LOGGER below covers the other FTS scheduling
	 * messages.
	 */
	private static final Logger BUNDLE_LIFECYCLE_LOGGER = PlatformLogFactory.getLogger(FTSSchedulerImpl.class);

    private static final FtsLogger LOGGER = new FtsLogger(FTSSchedulerImpl.class);
    /**
     * Not final because it is injected by setter, so it is null until setFtsService runs.
     */
    private FTSService ftsService;
    private final FormRepository formRepository;
	private final Configurator configurator;
	private final MessagePublisher ftsPublisher;

    public FTSSchedulerImpl(
			ARServerScheduler scheduler,
			FormRepository formRepository,
			Configurator configurator,
			MessagePublisher publisher
    ) throws ARException {
        super(scheduler);
        this.formRepository = formRepository;
		this.configurator = configurator;
        ftsPublisher = publisher;
    }

    @Override
    public void setFtsService(FTSService ftsService) {
        this.ftsService = ftsService;
    }

    @Override
    public void scheduleFTSScanJob(String formName, String oldFormName, int overlayGroupId, int schemaId) {
        // Java monitors are reentrant, so the nested synchronized blocks in onFormDeleted and
        // onFormCreated do not deadlock when reached from here.
        synchronized (lockObjectModification) {
            if (formRepository.isExist(formName, overlayGroupId)) {
                // On a rename, the job registered under the old name is removed before the new
                // name is scheduled, so no job stays bound to the stale name.
                if (oldFormName != null) {
                    onFormDeleted(oldFormName, overlayGroupId);
                } else {
                    onFormDeleted(formName, overlayGroupId);
                }
                // A form that still exists is rescheduled as delete-then-create, which picks up
                // any change to its definition.
                onFormCreated(formName, overlayGroupId);
            } else {
                // When the form is gone, its stored scan time is dropped too. A failure there is
                // only logged at debug level so the job can still be unscheduled.
                try {
                    ftsService.deleteFtsScanTime(schemaId);
                } catch (ARException e) {
                    LOGGER.debug(null, "Unable to delete scan time from ft_schedule");
                }
                onFormDeleted(formName, overlayGroupId);
            }
        }

    }

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void scheduleAll() {
		try {
			CommonConfiguration commonConfig = this.configurator.getConfiguration(CommonConfiguration.class);
			int systemOverlayMode = commonConfig.getOverlayMode();
			// Only form names carrying one of the full-text scan object properties are returned,
			// using the system overlay mode from the common configuration.
			List<String> names = this.formRepository.getObjectNames(0, ObjectPropertyMap.FT_SCAN_OBJ_PROPS, false, 10, null, systemOverlayMode);

			for (final String name : names) {
				FormInfo f = formRepository.getInfo(name, systemOverlayMode);
				// only form types suitable for FTS scanning are indexed
				if (FTSUtil.isFormSuitableForFTSScan(f.getFormType())){
			        scheduler.scheduleFullTextIndexing(ftsService,
							f);
					if (LOGGER.isTraceEnabled()) {
						LOGGER.trace(null, "FTS Index Scan has been scheduled for form : "
								+ f.getName());
					}
				}
			}
            if (LOGGER.isInfoEnabled()) {
				LOGGER.info(null, "FTS index scan tasks has been scheduled for all eligible forms.");
			}
            // One recovery job is scheduled after the per-form loop, whatever the number of forms.
            scheduler.scheduleFullTextIndexRecovery(ftsService);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(null, "FTS index recovery task has been scheduled.");
            }

            STARTUP_LOGGER.info("FTS scan time scheduler running.");

		} catch (ARException e) {
			LOGGER.error(null, "Failed to initialized FTS (view & join form) schedulers", e);
		}
	}

    /**
     * Wraps doScheduleAll so that bundle lifecycle callers see failures only as a log entry.
     */
    public void schedule(List<ServiceBundle> serviceBundles, boolean scheduleFlag) {
        try {
			doScheduleAll(serviceBundles, scheduleFlag);
        } catch (ARException ex) {
			BUNDLE_LIFECYCLE_LOGGER.error(
					"Failed to initialized FTS (view & join form) schedulers for service bundles:" + serviceBundles,
					ex);
        }
	}

	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	protected void doScheduleAll(List<ServiceBundle> serviceBundles, boolean scheduleFlag) throws ARException {
		scheduleOrUnscheduleFTSScan(serviceBundles, scheduleFlag);
	}

	@Override
    public void unscheduleAll() {
        // Removes every full-text indexing job at once; restartScheduler relies on this before
        // calling scheduleAll.
        scheduler.unscheduleAllFullTextIndexing();
    }

	@Override
    public void restartScheduler() throws ARException {
		unscheduleAll();
		scheduleAll();
	}

    public void onFormCreated(String formName, int overlayGroupId) {
		try {
			synchronized (lockObjectModification) {
				FormInfo formInfo = formRepository.getInfo(formName, overlayGroupId);
                scheduler.scheduleFullTextIndexing(ftsService, formInfo);
                // The locator marks the form as handled so the next ScheduleMissedFTSScan run does
                // not schedule it again.
                addProcessedLocator(new FormLocatorImpl(formInfo.getName(), formInfo.getId(), formInfo.getOverlayGroupId()));
            }
		} catch (ARException e) {
			LOGGER.warn(null, "Error while scheduling FTSScanTime for form: " + formName, e);
		}
    }

    public void onFormDeleted(String formName, int overlayGroupId) {
        synchronized (lockObjectModification) {
            scheduler.unscheduleFullTextIndexing(formName);
            // Stays 0 if the id lookup fails, for example because the form is already gone; the
            // locator is still recorded with that id.
            int schemaId = 0;
            try {
                schemaId = formRepository.getIdByName(formName);
            } catch (ARException e) {
				LOGGER.debug(null, "Error while retrieving form id for " + formName, e);
            }
            addProcessedLocator(new FormLocatorImpl(formName, schemaId, overlayGroupId));
        }
    }

    @Override
    public void scheduleAllMissed() {
        long now = (new Date()).getTime();

        // Integer division in whole minutes: a gap of 3,700,000 ms gives 61 and triggers a sweep,
        // while 3,600,000 ms gives 60 and does not.
        long minutes = (now - lastRecoveryTime) / (1000 * 60);
        if ( minutes > 60 ) {
			ScheduleMissedFTSScan callable = new ScheduleMissedFTSScan(lastRecoveryTime);
			// The sweep runs asynchronously on the shared executor. lastRecoveryTime moves to now
			// at submission, so the next sweep looks back only from this point.
			AbstractScheduler.EXECUTOR.submit(callable);
			lastRecoveryTime = now;
        }
    }

    @Override
    public void afterStart(List<ServiceBundle> bundles) throws ARException {
		// Only the node that owns FTS operations schedules; the completion message is logged
		// either way.
		if (this.ftsService.isFtsOperationOwner()) {
			schedule(bundles, true);
        }

		BUNDLE_LIFECYCLE_LOGGER.info("Schedule FTS Scan for bundles " + bundles + " Completed ");
    }

    @Override
    public void beforeStart(List<ServiceBundle> bundles) throws ARException {
        //Not Implemented
    }

    @Override
    public void beforeStop(List<ServiceBundle> bundles) throws ARException {
        // Unlike afterStart, this also needs a license and calls doScheduleAll directly, so an
        // ARException reaches the caller.
        if (this.ftsService.isFtsOperationOwner() && this.ftsService.isFTSLicensed()) {
			doScheduleAll(bundles, false);
        }
    }

    @Override
    public void afterStop(List<ServiceBundle> bundles) throws ARException {
        //Not Implemented
    }

    /**
     * One-shot task that reschedules forms changed since a given time, skipping those already
     * handled by onFormCreated or onFormDeleted.
     */
    class ScheduleMissedFTSScan implements Callable<Boolean> {
		private final long timestamp;

        public ScheduleMissedFTSScan(long since) {
			this.timestamp = since;
        }

        @CacheOnlyTransactional(
				readOnly = true,
				rollbackFor = ARException.class,
				propagation = Propagation.REQUIRED)
        @Override
        public Boolean call() {
            try {
				CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
				int systemOverlayMode = commonConfig.getOverlayMode();
				// The millisecond timestamp is converted to seconds before the repository query.
				List<FormLocator> formLocators = formRepository.getObjectLocators(
						this.timestamp / 1000L,
						ObjectPropertyMap.FT_SCAN_OBJ_PROPS,
						false, 
						10, 
						null,
						systemOverlayMode);

                // Holding the lock keeps processedLocators stable while it is compared and
                // cleared.
                synchronized (lockObjectModification) {
                    for (FormLocator locator : formLocators) {
                        if (!processedLocators.contains(locator)) {
							// A null old name makes scheduleFTSScanJob remove and recreate the job
							// under the current name, or unschedule it if the form no longer
							// exists.
							scheduleFTSScanJob(
									locator.getFormName(),
									null,
									locator.getOverlayGroup(),
									locator.getMetadataDefId());
                        } else {
							processedLocators.remove(locator);
                        }
                    }
                    // Cleared after the loop, including entries just added by scheduleFTSScanJob,
                    // so each sweep starts with an empty record.
                    processedLocators.clear();
                }


            } catch (Exception te) {
				LOGGER.error(null, "error scheduling escalation " + te);
            }

			return Boolean.TRUE;
        }
    }

    /**
     * For each form in the given bundles, acts once if the form has any full-text scan property
     * among its server-managed properties and a form type suitable for scanning. The flag selects
     * schedule (true) or unschedule (false).
     */
    protected void scheduleOrUnscheduleFTSScan(List<ServiceBundle> serviceBundles, boolean scheduleOrUnschedule)
            throws ARException {
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        int systemOverlayMode = commonConfig.getOverlayMode();
        Set<Integer> objectsIds = formRepository.getObjectIds(serviceBundles);
        if (!CollectionUtils.isEmpty(objectsIds)) {
            for (Integer formId : objectsIds) {
                try {
                    FormInfo formInfo = formRepository.getInfo(formId, systemOverlayMode);
                    if (formInfo != null) {
                        SMObjectPropertyMap smObjectPropertyMap = formInfo.getServerManagedProperties();
                        if (smObjectPropertyMap != null && !smObjectPropertyMap.isEmpty()) {
                            Set<PropertyName> propertyNames = smObjectPropertyMap.keySet();
                            for (PropertyName propName : ObjectPropertyMap.FT_SCAN_OBJ_PROPS) {
                                if (propertyNames.contains(propName) && FTSUtil.isFormSuitableForFTSScan(formInfo.getFormType())) {
                                    if (scheduleOrUnschedule) {
                                        scheduler.scheduleFullTextIndexing(ftsService, formInfo);
                                        BUNDLE_LIFECYCLE_LOGGER.info("FTS Index Scan has been scheduled for form : "
                                                + formInfo.getName());
                                    } else {
                                        scheduler.unscheduleFullTextIndexing(formInfo.getName());
                                        BUNDLE_LIFECYCLE_LOGGER.info("FTS Index Scan has been unscheduled for form : "
                                                + formInfo.getName());
                                    }
                                    // Stops after the first matching property so a form is
                                    // scheduled or unscheduled at most once.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
					BUNDLE_LIFECYCLE_LOGGER.warn(e.getMessage());
                }
            }
        }
	}
}
