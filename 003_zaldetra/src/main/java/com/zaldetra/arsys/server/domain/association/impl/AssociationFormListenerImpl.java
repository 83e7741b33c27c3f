/*
 * Reacts to form changes on behalf of associations. When a form is deleted, its association
 * information is removed from the repository. When a form's archive settings or
 * associations-to-follow change, the associations that will be followed are recalculated, and each
 * many-to-many one is reported back to the caller as a message. The constructor registers the
 * instance for all forms right away, so no separate init call is needed, and all other before and
 * after hooks have empty bodies.
 */
package com.zaldetra.arsys.server.domain.association.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssociationFormListenerImpl implements FormServiceListener {

	/**
	 * Shared by both active callbacks: one deletes per-form association info, the other computes
	 * the associations to follow.
	 */
	private final AssociationRepository associationRepository;

	/**
	 * Registering from inside the constructor makes the listener live as soon as it is built.
	 */
	public AssociationFormListenerImpl(AssociationRepository associationRepository,
			FormServiceListenerRegistrar formServiceListenerRegistrar) {
		this.associationRepository = associationRepository;
		formServiceListenerRegistrar.registerListener("*", this);
	}

	@Override
	public void beforeCreateForm(CallContext context, Form form) throws ARException {
	}

	@Override
	public void beforeSetForm(CallContext context, Form form, FormSetCriteria criteria, Set<Integer> newFieldIds,
			Set<Integer> deletedFieldIds, Map<Integer, FieldSetCriteria> modifiedFieldCriteria) throws ARException {
	}

	@Override
	public void beforeDeleteForm(CallContext context, String formName, int deleteOption) throws ARException {
	}

	@Override
	public void beforeCreateFields(CallContext context, String formName, List<Field> fields,
			List<FieldMapping> mappings, boolean[] isReservedRangeIdOK) throws ARException {
	}

	@Override
	public void beforeSetField(CallContext context, String formName, Field field, FieldSetCriteria criteria)
			throws ARException {
	}

	@Override
	public void beforeSetFields(CallContext context, String formName, Map<Integer, Field> newFields,
			Map<Integer, FieldSetCriteria> criterias) throws ARException {
	}

	@Override
	public void beforeDeleteFields(CallContext context, Form form, Set<Integer> ids, int deleteOption)
			throws ARException {
	}

	@Override
	public void afterCreateForm(CallContext context, Form form) throws ARException {
	}

	@Override
	public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {

		// Either flag triggers the check; any other form change, such as a rename on its own,
		// skips it.
		if (criteria.shouldSetArchiveInfo() || criteria.shouldsetAssociationsToFollow()) {
			verifyAssociationsToFolowForArchive(context, form);
		}

	}

	@Override
	public void afterDeleteForm(CallContext context, Form form) throws ARException {
		// Removal is keyed by the id of the deleted form.
		associationRepository.deleteFormAssociationInfo(form.getId());
	}

	@Override
	public void afterCreateFields(CallContext context, Form form, List<Integer> fieldIds) throws ARException {
	}

	@Override
	public void afterSetField(CallContext context, Form form, Field field, FieldSetCriteria criteria)
			throws ARException {
	}

	@Override
	public void afterSetFields(CallContext context, Form form, Map<Integer, Field> newFields,
			Map<Integer, FieldSetCriteria> criterias) throws ARException {
	}

	@Override
	public void afterDeleteFields(CallContext context, String formName, Set<Field> fields) throws ARException {
	}

	@Override
	public void afterCreateVui(CallContext context, Form form, Vui vui) throws ARException {
	}

	@Override
	public void afterSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria criteria) throws ARException {
	}

	@Override
	public void afterDeleteVui(CallContext context, Form form, Vui deletedVui) throws ARException {
	}

	/**
	 * Changes no data; its only effect is to add messages to the call context for the caller.
	 */
	private void verifyAssociationsToFolowForArchive(CallContext context, Form form) throws ARException {
		// Archive shadow forms are skipped, and so are forms with no archive source definition
		// below; in both cases no message is added.
		if (form.isArchiveShadowForm()) {
			return;
		}

		ArchiveSourceDef archive = form.getArchiveSourceDef();
		if (null == archive) {
			return;
		}

		// The repository combines the form id with the full associations-to-follow list to produce
		// the associations actually followed; an empty result adds no messages.
		List<Association> calculatedAssociations = associationRepository.calculateAssociationsToFollow(form.getId(),
				form.getFullAssociationsToFollowForArchive());

		// many-to-many associations are reported as not followed during archiving
		for (Association assoc : calculatedAssociations) {
			// Each many-to-many association yields its own message with code 9023; associations of
			// any other cardinality are passed over.
			if (assoc.getCardinality() == AssociationCardinality.MANY_TO_MANY) {
				String message = new StringBuilder("Association '").append(assoc.getName())
						.append("'  will not be followed while archiving form '").append(form.getName()).append("'")
						.toString();
				context.addMessage(9023, message);
			}
		}
	}

	@Override
	public void beforeFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {
	}

	@Override
	public void afterFieldIdChange(CallContext context, Form form, int fieldId, int newId) throws ARException {
	}

	@Override
	public void beforeVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
	}

	@Override
	public void afterVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException {
	}

}
