/*
 * Listens on the platform event bus for deleted forms and removes approval configuration tied to
 * them. When a form is deleted outside imports, opt-in metadata flows, overlay group "-2" and
 * bundle deployments, it checks whether the form is an overlay or can't be read. If so, it
 * deregisters approvals for the form itself, or for its parent when it is an approval join form.
 * For a registered form where neither deregistration ran, it instead deletes overlays of its "
 * Detail" and " Detail Signature" join forms. bind and unbind manage one shared subscription
 * through a static flag.
 */
package com.zaldetra.arsys.rx.approval.business.impl.configuration;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.ApprovalService;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.Logger;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionOverlayDescriptor;
import com.zaldetra.arsys.server.domain.util.MetadataVersionUtil;
import com.zaldetra.arsys.services.v1.platform.PlatformServiceEventBus;
import com.zaldetra.arsys.services.v1.platform.serviceevent.DeleteFormEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceSubscriber;

public class ApprovalDeRegistrationListener implements PlatformServiceSubscriber {

	// Guards against subscribing to the event bus more than once.
	private static volatile boolean		listnerFlag	= false;

	private Utils utils;

	private ApprovalService approvalService;

	public ApprovalService getApprovalService() {
		return approvalService;
	}

	public void setApprovalService(ApprovalService approvalService) {
		this.approvalService = approvalService;
	}

	public void bind(PlatformServiceEventBus serviceEventBus) {

		final PlatformServiceEvent.EventType[] eventTypes = { PlatformServiceEvent.EventType.DELETE_FORM };
		// The flag is static, so only the first bind across all instances subscribes. Unbind
		// clears the flag, so a later bind subscribes again.
		if (listnerFlag == false) {
			serviceEventBus.subscribe(this, eventTypes);
			listnerFlag = true;

		}
	}

	/**
	 * A null bus skips the unsubscribe call, yet the shared flag is still reset.
	 */
	public void unbind(PlatformServiceEventBus serviceEventBus) {
		final PlatformServiceEvent.EventType[] eventTypes = { PlatformServiceEvent.EventType.DELETE_FORM };

		if (serviceEventBus != null) {
			serviceEventBus.unsubscribe(this, eventTypes);
		}
		listnerFlag = false;

	}

	@Override
	public void notify(PlatformServiceEvent event) {
		try {

			CallContext callcontext = (CallContext) Utils.getInstance().getContext();
			// Each of these checks must pass, and the bundle-deployment check below too, before a
			// delete triggers any approval cleanup.
			if (!callcontext.isImport() && !(MetadataVersionUtil.isOptInFlow()) && !callcontext.getOverlayGroupStr().equalsIgnoreCase("-2")) {

				if (!callcontext.isBundleDeploymentCall() ) {

					// The cast below relies on this check; other event types are ignored.
					if (event.getEventType() == PlatformServiceEvent.EventType.DELETE_FORM) {
						DeleteFormEvent deleteFormEvent = (DeleteFormEvent) event;
						String formName = deleteFormEvent.getFormName();
						validateRecordDefinitionDelete(formName);
					}
				}
			}
			return;
		} catch (RxException e) {
			throw e;
		}

	}

	private void validateRecordDefinitionDelete(String formName) {
		Logger logger = ServiceLocator.getLogger();
		 
		// deregister is set when the form has an overlay descriptor or its definition lookup
		// fails; deregistered records whether either deregistration branch below ran, which
		// decides whether the detail-form cleanup at the end runs.
		boolean deregister = false;
		boolean deregistered = false;
		 
		try {
			//Checks whether the record is an overlay record definition or a custom record definition
			RecordDefinition recordDef = getUtils().getRecordService().getRecordDefinition(formName);
			//IF this is Overlay this will return a valid overLayDescriptor
			RecordDefinitionOverlayDescriptor overlayDescriptor = recordDef.getOverlayDescriptor();
			if(overlayDescriptor != null){
				deregister = true;
			}

		} catch (RxException e) {
			// A definition that can't be read is handled like an overlay, so deregistration still
			// goes ahead.
			deregister = true;
		}

		// A null or blank result means the form has no approval registration, which skips the
		// first branch.
		String registeredInstance = getUtils().checkRegistration(formName);

		if (registeredInstance != null && !registeredInstance.trim().isEmpty() && deregister) {
			// The primary form is being deleted, hence the argument is false.

			approvalService.deRegisterApprovals(formName, false);
			//Once deRegisterApprovals is called, mark as deregistered so that further validations will not be done.
			deregistered = true;
			logger.debug(formName + " has been deleted . All the configuration data will be deleted");

		}

		// This branch is independent of the one above, so one delete can deregister both the form
		// and a parent.
		if (getUtils().isApprovalJoinRecordDefinition(formName) && deregister) {

			String parentRecord = getParentForm(formName);

			if (parentRecord != null) {
				// An Approval join form is being deleted, hence the argument is true.

				approvalService.deRegisterApprovals(parentRecord, true);
				deregistered = true;

				logger.debug("The Approval Join form " + formName + " has been deleted." + "All the configuration data will be deleted");
			}

		} 
	

		// Example: "Order" is registered but not an overlay, so deregister is false; this looks up
		// "Order Detail" and "Order Detail Signature" and deletes each only if it has an overlay
		// descriptor.
		if (registeredInstance != null && !deregistered) {
			try {
				String detailJoinFormName = formName + " Detail";
				String detailSignatureJoinFormName = formName + " Detail Signature";

				RecordService recordService = ServiceLocator.getRecordService();
				RecordDefinition detailRecordDef = getUtils().getRecordService().getRecordDefinition(detailJoinFormName);
				//IF this is Overlay this will return a valid overLayDescriptor
				RecordDefinitionOverlayDescriptor overlayDescriptor = detailRecordDef.getOverlayDescriptor();
				if(overlayDescriptor != null){
					recordService.deleteRecordDefinition(detailJoinFormName);
				}
				RecordDefinition detailSignatureRecordDef = getUtils().getRecordService().getRecordDefinition(detailSignatureJoinFormName);
				RecordDefinitionOverlayDescriptor detailSignatureOverlayDescriptor = detailSignatureRecordDef.getOverlayDescriptor();
				if(detailSignatureOverlayDescriptor != null){
					recordService.deleteRecordDefinition(detailSignatureJoinFormName);
				}

			} catch (RxException e) {
				// The failure is logged and not rethrown; if the first lookup fails, the second
				// form is not checked.
				logger.debug("Revert Customization failed for Approval Join forms for application - " + formName);
			}
		}
	}

	/**
	 * Derives the primary form name from a join form name and confirms it exists. " Detail
	 * Signature" is tested first because it also contains " Detail": "Order Detail Signature"
	 * gives "Order", where the " Detail" rule alone would give "Order Signature". Returns the
	 * stored definition's name, null when the lookup fails with message 303, and wraps and
	 * rethrows any other failure.
	 */
	private String getParentForm(String formName) {

		RecordService recordService = ServiceLocator.getRecordService();
		String primaryRecord = "";
		if (formName.contains(" Detail Signature")) {
			primaryRecord = formName.replace(" Detail Signature", "");
		} else if (formName.contains(" Detail")) {
			primaryRecord = formName.replace(" Detail", "");
		}

		try {
			RecordDefinition primaryRecordDefinition = recordService.getRecordDefinition(primaryRecord);
			return primaryRecordDefinition.getName();

		} catch (RxException e) {
			if (e.getFirstMessageNum() != 303) {
				throw new RxException(e);
			}

		}
		return null;

	}

	/**
	 * Created on first use and reused afterwards.
	 */
	private Utils getUtils() {
		if (utils == null)
			utils = new Utils();
		return utils;

	}

}
