/*
 * Listens to form saves and, when a save changes confidential data settings, pushes those settings
 * to the forms that depend on the saved form. Each join form built on the saved form is reloaded,
 * and its primary and secondary settings are rebuilt from its two member forms. If the saved form
 * shares data and other forms inherit its fields, each inheriting form gets a copy of the saved
 * form's settings. Each affected form is written back with updateMetadataOnly. init must run after
 * the setters, because it registers the listener through the registrar.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.ConfidentialDataInfo;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.listener.AbstractFormServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.tenant.TenantService;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This is a listener to update join forms and inheriting forms if the confidential information changes on a form.
 */
public class ConfidentialDataInfoFormListener extends AbstractFormServiceListenerImpl {

	private FormServiceListenerRegistrar formServiceListenerRegistrar;
	private TenantService tenantService;
	private FormRepository formRepository;

	public void setFormServiceListenerRegistrar(FormServiceListenerRegistrar formServiceListenerRegistrar) {
		this.formServiceListenerRegistrar = formServiceListenerRegistrar;
	}

	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	public void setFormRepository(FormRepository formRepository) {
		this.formRepository = formRepository;
	}

	public void init() {
		// The "*" key registers this listener for every form rather than for one named form.
		formServiceListenerRegistrar.registerListener("*", this);
	}

	@Override
	public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {
		if (!criteria.shouldSetConfidentialDataInfo()) {
			return; // no confidential data change
		}
		
		// collect the join forms built on top of this form
		Set<FormLocator> joinUpFormLocatorSet = new HashSet<>();
		// Locators are collected into a HashSet, so a join form reachable by more than one link is
		// updated only once.
		formRepository.getJoinUpLinkAsLocator(form.getName(), joinUpFormLocatorSet, true,context.getOverlayGroup());

		if (!joinUpFormLocatorSet.isEmpty()) {
			try {
				for (FormLocator formLocator : joinUpFormLocatorSet) {
					String depFormName = formLocator.getFormName();
					// Each locator is assumed to name a join form, and the form is read at the
					// locator's own overlay group rather than the context's.
					JoinForm joinForm = (JoinForm) formRepository.get(depFormName, formLocator.getOverlayGroup());
					setConfidentialDataInfoFromParent(joinForm, formLocator.getOverlayGroup());
					formRepository.updateMetadataOnly(joinForm);
				}
			} catch (ARException ex) {
				throw ex;
			}
		}
		// Inheriting forms are updated only after every join form has been written, and this step
		// runs even when no join forms were found.
		this.propagateChangesToInheritedForms(context, (FormImpl) form);
	}

	/**
	 * Member A feeds the primary slot and member B feeds the secondary slot. Each slot gets a new
	 * ConfidentialDataInfo built from the member's confidential flag and role permissions, or null
	 * when the member has none. For example, if A has info and B has none, the primary slot
	 * becomes a copy and the secondary slot becomes null.
	 */
	private void setConfidentialDataInfoFromParent(JoinForm form, int overlayGroup) throws ARException {
		Form primary = formRepository.get(form.getMemberAName(), overlayGroup);
		Form secondary = formRepository.get(form.getMemberBName(), overlayGroup);
		ConfidentialDataInfo primaryConfidentialDataInfo = primary.getConfidentialDataInfo();
		ConfidentialDataInfo secondaryConfidentialDataInfo = secondary.getConfidentialDataInfo();
		if(primaryConfidentialDataInfo == null && secondaryConfidentialDataInfo == null) {
			form.setConfidentialDataInfo(null);
			form.setSecondaryConfidentialDataInfo(null);
			return;
		}
		if(primaryConfidentialDataInfo != null) {
			form.setConfidentialDataInfo(new ConfidentialDataInfo(primaryConfidentialDataInfo.isConfidential(),
					primaryConfidentialDataInfo.getFunctionalRoleIdPermissions()));
		}
		else {
			form.setConfidentialDataInfo(null);
		}
		if(secondaryConfidentialDataInfo != null) {
			form.setSecondaryConfidentialDataInfo(new ConfidentialDataInfo(secondaryConfidentialDataInfo.isConfidential(),
					secondaryConfidentialDataInfo.getFunctionalRoleIdPermissions()));
		}
		else {
			form.setSecondaryConfidentialDataInfo(null);
		}
	}

	// If confidential permissions need to be propagated to all inheriting forms
	private void propagateChangesToInheritedForms(CallContext context, FormImpl form) throws ARException {
		// Saved so the caller's overlay group is restored in the finally block whatever the
		// outcome.
		int originalOverlayGroup = context.getOverlayGroup();
		try {	
			// Inheritors are updated only when the form both shares data and has field inheritors;
			// otherwise nothing changes.
			if (form.isDataShared() && form.isFieldInheritedByOtherForms()) {
				//Find all inherited forms from this form
				for (Map.Entry<FormLocator, FieldInheritanceInfo> formLocator : form.getFieldInheritorForms().entrySet()) {
					String inheritedFormName = formLocator.getKey().getFormName();
					Form inheritedForm = formRepository.get(inheritedFormName, formLocator.getKey().getOverlayGroup());
					ConfidentialDataInfo baseConfidentialDataInfo = form.getConfidentialDataInfo();
					if(baseConfidentialDataInfo == null) {
						inheritedForm.setConfidentialDataInfo(null);
					}
					else {
						inheritedForm.setConfidentialDataInfo(new ConfidentialDataInfo(baseConfidentialDataInfo.isConfidential(),
								baseConfidentialDataInfo.getFunctionalRoleIdPermissions()));	
					}
					formRepository.updateMetadataOnly(inheritedForm);
				}
			}
		} catch (Exception e) {
			// Every failure, including an ARException from the repository, is reported as
			// ARException 8790 carrying only the text of the original exception.
			throw new ARException(2, 8790, e.toString());
		} finally {
			context.setOverlayGroup(originalOverlayGroup);
		}
	}
}
