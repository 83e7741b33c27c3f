/*
 * Builds, during a smart app upgrade, a list of what gets created, stored as one tracker record
 * per upgrade identifier and bundle through the EBO service. The constructor registers this
 * service as a metadata listener under "*", and afterCreate hands each new definition to
 * trackDefiniton. Config data tracking is opt-in: startTrackingConfigData attaches the inner entry
 * listener to the named forms, and stopTrackingConfigData detaches it. Both paths do nothing when
 * the configured upgrade identifier is blank. ARException and JSON errors raised while recording
 * are logged rather than rethrown, so they don't fail the create that triggered them.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteDefinitionInfo;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTracker;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTrackerEBOService;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.impl.SmartAppUpgradeTrackerImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.SmartAppUpgradeTrackerService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class SmartAppUpgradeTrackerServiceImpl
		implements SmartAppUpgradeTrackerService, MetadataServiceListener {

	private static Logger log = PlatformLogFactory.getCommonLogger(SmartAppUpgradeTrackerServiceImpl.class);

	private SmartAppUpgradeTrackerEBOService eboService;

	private Configurator configurator;

	private final EntryServiceListenerRegistrar entryServiceListenerRegistrar;

	/**
	 * A single instance is built per service and passed to both register and unregister, so
	 * stopping refers to the same listener object that starting added.
	 */
	private SmartAppUpgradeConfigDataTracker configDataListener;
	
	public SmartAppUpgradeTrackerServiceImpl(SmartAppUpgradeTrackerEBOService eboService,
			MetadataServiceListenerRegistrar metadataServiceListener,
			Configurator configurator,
			EntryServiceListenerRegistrar entryServiceListenerRegistrar) {
		this.eboService = eboService;
		if (metadataServiceListener != null) {
			// When no registrar is passed, this constructor does not wire afterCreate, and
			// definitions are not tracked through it.
			metadataServiceListener.registerListener("*", this);
		}
		this.configurator = configurator;
		this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
		this.configDataListener = new SmartAppUpgradeConfigDataTracker();
	}
	@Override
	public void trackDefiniton(CallContext callContext, MetadataDef definitionToBeAdded) {
		try {
			// Skips rollback deployments, localizable strings and definitions whose overlay
			// property is above 1. For example, overlay property 0 or 1 is tracked and 2 is
			// skipped.
			if(callContext.isBundleDeploymentRollback() || definitionToBeAdded.getOverlayProperty() > 1 
					|| definitionToBeAdded.getType() == MetadataType.LOCALIZABLE_STRING) {
				log.info(new StringBuilder("Dont trackDefiniton, Not base/rx object : ").append(definitionToBeAdded.getName()).toString());
				return;
			}
			String upgradeIdentifier = getSmartAppUpgradeIdentifier();
			if(StringUtils.isNotBlank(upgradeIdentifier)) {
				// The bundle comes from the thread-local scope; if it is blank, nothing is
				// recorded for this definition.
				String bundleName = (String) ThreadLocalContext.getValue("default-bundle-scope");
				if (StringUtils.isNotBlank(bundleName)) { 
					SmartAppRollbackDeleteDefinitionInfo delDefinition = new SmartAppRollbackDeleteDefinitionInfo();
					delDefinition.setDefinitionType(definitionToBeAdded.getType().name());
					delDefinition.setDefinitionName(definitionToBeAdded.getName());
					
					// One tracker per identifier and bundle pair: an existing one gets the
					// definition appended and is updated. Otherwise a new one is created with
					// status 0 and the current package id as previous GUID. Appending does no
					// de-duplication, so a definition created twice is listed twice.
					SmartAppUpgradeTracker entry = eboService.getUpgradeTrackerEntry(upgradeIdentifier, bundleName);
					if(entry != null) {
						List<SmartAppRollbackDeleteDefinitionInfo> definitionsList = entry.getDefinitionList();
						definitionsList.add(delDefinition);
						entry.setDefinitionList(definitionsList);
						this.eboService.set(entry);
					} else {
						entry = new SmartAppUpgradeTrackerImpl();
						entry.setIdentifier(upgradeIdentifier);
						entry.setBundleName(bundleName);
						entry.setShortDescription(bundleName);
						entry.setStatus(0);
						String previousGUID = (String) ThreadLocalContext.getValue("current-package-id");
						entry.setPreviousGUID(previousGUID);
						List<SmartAppRollbackDeleteDefinitionInfo> definitionsList = entry.getDefinitionList();
						definitionsList.add(delDefinition);
						entry.setDefinitionList(definitionsList);
						this.eboService.create(entry);
					}
				}
			}
		}catch (ARException | JsonProcessingException e) {
			log.error("Error while adding definition to the Smart App upgrade tracker ", e);
		}
	}

	@Override
	public void afterCreate(CallContext callContext, MetadataDef definitionToBeAdded) throws ARException {
		trackDefiniton(callContext, definitionToBeAdded);
	}

	/**
	 * Only creation is tracked; updates, deletes and the before-hooks leave the tracker unchanged.
	 */
	@Override
	public void afterSet(CallContext callContext, MetadataDef originalDefintion, MetadataSetCriteria metadataSetCriteria)
			throws ARException {
	}

	@Override
	public void afterDelete(CallContext callContext, MetadataDef definitionToBeDeleted) throws ARException {
	}

	@Override
	public void afterDelete(CallContext callContext, MetadataDef definitionToBeDeleted, boolean convertingToOverlay)
			throws ARException {
	}

	@Override
	public void beforeCreate(CallContext callContext, MetadataDef definitionToBeAdded) throws ARException {
	}

	@Override
	public void beforeSet(CallContext callContext, MetadataDef originalDefintion, MetadataSetCriteria metadataSetCriteria)
			throws ARException {
	}

	@Override
	public void beforeDelete(CallContext callContext, MetadataDef originalDefintion) throws ARException {
	}
	
	public void startTrackingConfigData(CallContext callContext, List<String> formNames)
			throws ARException {
		// With a null form list or no upgrade identifier, no listener is registered and entries in
		// those forms go untracked.
		if(formNames == null) {
			return;
		}
		if (StringUtils.isEmpty(getSmartAppUpgradeIdentifier())) {
			return;
		}
		for(String formName: formNames) {
			entryServiceListenerRegistrar.registerListener(formName, configDataListener);
		}
	}
	
	public void stopTrackingConfigData(CallContext callContext, List<String> formNames)
		throws ARException {
		if(formNames == null) {
			return;
		}
		if (StringUtils.isEmpty(getSmartAppUpgradeIdentifier())) {
			return;
		}
		for(String formName: formNames) {
			entryServiceListenerRegistrar.unregisterListener(formName, configDataListener);
		}
	}
	
	private String getSmartAppUpgradeIdentifier() throws ARException {
		return configurator.getConfiguration(CommonConfiguration.class).getSmartAppUpgradeIdentifier();
	}

	private class SmartAppUpgradeConfigDataTracker extends AbstractEntryServiceListenerImpl {
		
		public String afterCreateEntry(String resp, WorkflowExecutorContext workflowExecutorContext,
				Entry entry) throws ARException {
			// Every path returns resp unchanged; this listener only records and never alters the
			// create response.
			String upgradeIdentifier = getSmartAppUpgradeIdentifier();
			if(StringUtils.isEmpty(upgradeIdentifier)) {
				return resp;
			}
			try {
				String bundleName = (String) ThreadLocalContext.getValue("default-bundle-scope");
				String formName = entry.getLocator().getFormLocator().getFormName();
				// The bundle encoded in the form name wins over the thread-local scope when
				// present. For example, an entry in a form of bundle A created while bundle B is
				// in scope goes to A's tracker.
				String ownerBundleId = Definition.getBundleIdFromDefinitionName(formName);
				if(StringUtils.isNotEmpty(ownerBundleId) && !StringUtils.equals(ownerBundleId, bundleName)) {
					bundleName = ownerBundleId;
				}
				// Unlike the definition path, a missing tracker is not created here; trackEntry
				// rejects it and the error is only logged.
				SmartAppUpgradeTracker trackerEntry = eboService.getUpgradeTrackerEntry(upgradeIdentifier, bundleName);
				trackEntry(entry, upgradeIdentifier, bundleName, formName, trackerEntry);	
			} catch (ARException | JsonProcessingException e) {
				log.error("Error while adding config data entry to the Smart App upgrade tracker ", e);
			}
			return resp;
		}

		private void trackEntry(Entry entry, String upgradeIdentifier, String bundleName, String formName,
				SmartAppUpgradeTracker trackerEntry) throws JsonMappingException, JsonProcessingException, ARException {
			// With no tracker for this identifier and bundle, an ARException is thrown with status
			// 2 and message 5408, its {0} and {1} filled with the identifier and bundle name. The
			// catch in afterCreateEntry logs it, so the entry is not recorded.
			if(trackerEntry == null) {
				StatusInfo statusInfo = new StatusInfo(2, 5408, "");
				statusInfo.setMessageText(statusInfo.getMessageText().replace("{0}", upgradeIdentifier));
				statusInfo.setMessageText(statusInfo.getMessageText().replace("{1}", bundleName));
				throw new ARException(Arrays.asList(statusInfo));
			}
			String entryId = entry.getEntryId();
			// The form name, entry id and the reserved record id field together identify the
			// created entry in the config data list.
			String recordId = entry.getAsString(ReservedFieldId.RECORD_ID.id());
			List<SmartAppRollbackDeleteConfigDataInfo> configDataList = trackerEntry.getConfigDataList();
			configDataList.add(new SmartAppRollbackDeleteConfigDataInfo(formName, entryId, recordId));
			trackerEntry.setConfigDataList(configDataList);
			eboService.set(trackerEntry);
		}
	}
}
