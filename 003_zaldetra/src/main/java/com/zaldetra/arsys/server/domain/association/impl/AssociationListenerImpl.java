/*
 * Responds to association metadata being created, changed or deleted. Create and delete always
 * invalidate the cached form association info for the association, while set does so only when its
 * forms or enforcement change. All three then pass the association to
 * updateAssociationGuidInForeignKeyField, which writes or removes the association GUID property on
 * the foreign key field of the secondary form. That field is edited on a clone and written back
 * through the form service only when something actually differs. The constructor registers the
 * instance for the ASSOCIATION metadata type.
 */
package com.zaldetra.arsys.server.domain.association.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.AssociationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * This listener keeps the association cache and the association GUID on foreign key fields up to date when
 * Association metadata objects are created, changed or deleted.
 */

public class AssociationListenerImpl implements MetadataServiceListener {
	/**
	 * An instance of the association repository.
	 */
	private AssociationRepository associationRepository;
	/**
	 * Used both to read the secondary form and to save the changed foreign key field.
	 */
	private FormService formService;

	/**
	 * The listener is registered for association metadata as part of construction.
	 */
	public AssociationListenerImpl(AssociationRepository associationRepository,
			MetadataServiceListenerRegistrar metadataServiceListenerRegistrar, FormService formService) {
		this.associationRepository = associationRepository;
		this.formService = formService;
		metadataServiceListenerRegistrar.registerListener(MetadataType.ASSOCIATION, this);
	}

	@Override
	public void beforeCreate(CallContext context, MetadataDef object) throws ARException {

	}

	@Override
	public void afterCreate(CallContext context, MetadataDef object) throws ARException {
		// A new association clears cached association info and then gets its GUID written to its
		// foreign key field, with deleted set to false.
		associationRepository.invalidFormAssociationInfosInCache((Association) object);
		updateAssociationGuidInForeignKeyField(context, (Association) object, false);
	}

	@Override
	public void beforeSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
	}

	@Override
	public void afterSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {

		// Any other criteria or object type is ignored entirely.
		if (criteria instanceof AssociationSetCriteria && object instanceof Association) {
			AssociationSetCriteria assocCriteria = (AssociationSetCriteria) criteria;
			// The cache is invalidated only when the forms or enforcement change, but the GUID
			// check below runs on every association update.
			if (assocCriteria.shouldSetForms() || assocCriteria.shouldSetEnforcement()) {
				associationRepository.invalidFormAssociationInfosInCache((Association) object);
			}

			// Update association GUID on the foreign key field if required
			updateAssociationGuidInForeignKeyField(context, (Association) object, false);
		}

	}

	@Override
	public void beforeDelete(CallContext context, MetadataDef object) throws ARException {
	}

	@Override
	public void afterDelete(CallContext context, MetadataDef object, boolean convertingToOverlay) throws ARException {
		// Passing deleted as true below removes the GUID instead of writing it;
		// convertingToOverlay has no effect on this path.
		if (object instanceof Association) {
			associationRepository.invalidFormAssociationInfosInCache((Association) object);

			// Clean the association GUID in the foreign key field
			updateAssociationGuidInForeignKeyField(context, (Association) object, true);
		}
	}

	@Override
	public void afterDelete(CallContext context, MetadataDef object) throws ARException {
		// Delegates with convertingToOverlay set to false.
		afterDelete(context, object, false);
	}

	/**
	 * Returns without a change unless the association is a direct RX association with at least one
	 * foreign key, the key field exists on the secondary form, and it belongs to the same overlay
	 * group as the association.
	 */
	private void updateAssociationGuidInForeignKeyField(CallContext context, Association association, boolean deleted)
			throws ARException {
		// Don't update for non-Direct association, or non-RX association
		if ((association instanceof DirectAssociation) && (association.isRxDefinition())) {
			DirectAssociation directAssociation = (DirectAssociation) association;

			List<Integer> foreignKeys = directAssociation.getForeignKeys();
			String formName = directAssociation.getSecondaryForm();
			if ((foreignKeys != null) && !(foreignKeys.isEmpty())) {

				// Only the first FK (foreign key) field is used
				int foreignKeyFieldId = foreignKeys.get(0).intValue();

				// get the field object from the secondary form
				Form secondaryForm = formService.getForm(context, formName);
				// The field is looked up by the first foreign key id; a null result ends the
				// method without a change.
				Field field = secondaryForm.getField(foreignKeyFieldId);

				if (field != null) {
					// A field from a different overlay group than the association is left
					// untouched.
					if (field.getOverlayGroupId() != association.getOverlayGroupId()) {
						return;
					}

					try {
						// Edits go to the clone and reach the form only through
						// formService.setField below; a clone failure becomes an ARException with
						// code 8790.
						field = (Field) field.clone();
					} catch (CloneNotSupportedException e) {
						throw new ARException(2, 8790, e.toString());
					}

					// let's get properties map
					ObjectPropertyMap properties = field.getProperties();
					// A field without properties gets a new empty map so that a GUID can be put
					// into it.
					if (properties == null) {
						properties = new ObjectPropertyMap();
					}

					boolean saveRequired = false;

					// Check if it is an undeployment call
					boolean isUndeploymentCall = ContextUtils.getContext().isBundleUndeploymentCall();
					// ObjectUtils.notEqual also covers a missing old value: null compared with the
					// new GUID counts as different, so the GUID is added.
					Value oldValue = properties.get(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
					Value newValue = new ValueImpl(association.getGuid());
					// On delete the GUID is removed only if it is present and the call is not a
					// bundle undeployment; during undeployment it is kept.
					if (deleted) {
						// need remove for delete
						if ((oldValue != null) && !isUndeploymentCall) {
							properties.remove(ObjectPropertyName.FIELD_ASSOCIATION_GUID);
							saveRequired = true;
						}
					} else if (ObjectUtils.notEqual(oldValue, newValue)) {
						// Need add or update the association GUID
						properties.put(ObjectPropertyName.FIELD_ASSOCIATION_GUID, newValue);
						saveRequired = true;
					}

					// Length widening applies only to character fields on create or update; for
					// example, a max length of 40 becomes 128, while 255 is left alone.
					if (!deleted && field instanceof CharacterField) {
						// if the associated field length is less than 128, change the field length to 128
						CharacterField charField = (CharacterField) field;
						if (charField.getMaxLength() < 128) {
							charField.setMaxLength(128);
							saveRequired = true;
						}
					}

					// Saves only when the GUID or the length changed, so a repeated update with
					// the same GUID writes nothing; the criteria sets the associated field id
					// display parameter for the update.
					if (saveRequired) {
						field.setProperties(properties);
						FieldSetCriteria criteria = new FieldSetCriteria();
						criteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_DISPLAY_ASSOCIATED_FIELD_ID, true);
						formService.setField(context, formName, field, criteria);
					}
				}
			}
		}
	}

}
