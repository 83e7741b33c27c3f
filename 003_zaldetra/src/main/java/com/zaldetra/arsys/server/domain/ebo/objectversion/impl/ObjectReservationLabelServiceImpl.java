/*
 * Keeps a group of reserved objects under one shared reservation label stored in the
 * version-control reservation label form. updateObjectReservationLabels looks up each item's
 * current label, gathers the distinct label ids already in use and builds unsaved labels for items
 * that have none. It then picks one id, reusing the only existing id or generating a GUID, creates
 * the new labels with it and rewrites every entry holding a different existing id to that value.
 * That public method is annotated to roll back on ARException with REQUIRED propagation.
 */
package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationLabel;
import com.zaldetra.arsys.server.domain.ebo.objectversion.ObjectReservationLabelService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.objectversion.DataItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ObjectReservedItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.process.ProcessEvaluator;
import com.zaldetra.arsys.server.domain.util.process.ProcessEvaluatorFactory;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;

public class ObjectReservationLabelServiceImpl extends EBOServiceImpl<ObjectReservationLabel> implements ObjectReservationLabelService {

    /**
     * Passes the cache and the VERSION_CONTROL_RESERVATION_LABEL form type to EBOServiceImpl,
     * whose getObjects, create and set this class relies on.
     */
    public ObjectReservationLabelServiceImpl(EBOCache<ObjectReservationLabel> cache) {
        super(cache, SystemFormType.VERSION_CONTROL_RESERVATION_LABEL);
    }

    @Override
    @EntryApiTransactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void updateObjectReservationLabels(Collection<ObjectReservedItem> objectReservationItems)
			throws ARException {

		List<ObjectReservationLabel> newLabelsObjects = new LinkedList<ObjectReservationLabel>();

		// Distinct label ids of items that already have a label; its size decides between reusing
		// one id and generating a new one.
		Set<String> existingLabels = new HashSet<String>();

		ObjectReservationLabel label;

		for (ObjectReservedItem reservedItem : objectReservationItems) {

			label = getCurrentObjectReservationLabel(reservedItem);

			// Labelled items are only recorded here and never added to newLabelsObjects; if their
			// id differs from the chosen one they are relabelled later through a query by label
			// id.
			if (label != null) {
				existingLabels.add(label.getLabelID());
			} else {

				// The new label is not saved in this loop and keeps a null label id, which later
				// makes setNewLabelOnObjects create it rather than update it.
				label = new ObjectReservationLabelImpl();

				label.setObjectName(reservedItem.getName());
				label.setObjectType(reservedItem.getType().value());
				label.setObjectSubType(reservedItem.getSubType());

				DataItemInfo dataInfo = reservedItem.getDataInfo();

				// Data tag and locale are set only when the item carries data info, just as the
				// lookup query adds those conditions only when data info is present.
				if (dataInfo != null) {

					label.setDataTag(dataInfo.getDataTag());
					label.setLocale(dataInfo.getLocale());
				}

				label.setEntryId(getEboFormName(), null);

				newLabelsObjects.add(label);
			}
		}

		// if the existing objects share exactly one label then
		// it will be used as the label for the new objects otherwise
		// a new label (GUID) needs to be generated

		String labelID = null;

		// Example: A and B labelled X and C unlabelled give {X}, so C is created with X and
		// nothing is rewritten; A labelled X and B labelled Y give {X, Y}, so a fresh id G is
		// generated, C is created with G and every entry labelled X or Y is set to G. An empty set
		// also generates a new id.
		if (existingLabels.size() == 1) {

			labelID = existingLabels.iterator().next();

		} else {

			WorkflowExecutorContext wfContext = createWorkflowExecutorContext(getContext());

			labelID = generateNewLabelID(wfContext);
		}

		setNewLabelOnObjects(newLabelsObjects, labelID);

		// this will update all objects which have previous labels
		// different from the one selected to be used as new objects
		updateExistingObjectsWithNewLabelID(existingLabels, labelID);

	}
    
    /**
     * Skips the id equal to the chosen one, so when the single existing id is reused no entries
     * are rewritten.
     */
    private void updateExistingObjectsWithNewLabelID(Set<String> existingLabels,
                                                     String newLabelID)
                                                                       throws ARException {

        for (String existingLabel : existingLabels) {
            if (!existingLabel.equals(newLabelID)) {
                updateMultipleObjectsLabelId(existingLabel, newLabelID);
            }
        }
    }

    private void setNewLabelOnObjects(List<ObjectReservationLabel> newLabelsObjects,
                                      String newLabelID)
                                                        throws ARException {

        boolean isCreate;

        for (ObjectReservationLabel label : newLabelsObjects) {

            // Must be read before setLabelID overwrites the id: labels built in
            // updateObjectReservationLabels have none and are created, while labels fetched by
            // label id already have one and are updated with set.
            isCreate = label.getLabelID() == null;

            label.setLabelID(newLabelID);

            if (isCreate) {
                create(label);
            } else {
                set(label);
            }
        }
    }

    /**
     * Fetches every entry whose label id equals currentLabelId and runs them through
     * setNewLabelOnObjects, where their non-null ids make each an update.
     */
    private void updateMultipleObjectsLabelId(String currentLabelId,
                                              String newLabelID)
                                                                throws ARException {

        List<ObjectReservationLabel> labels = getObjectsByLabelId(currentLabelId);
        
        setNewLabelOnObjects(labels, newLabelID);
    }

    private List<ObjectReservationLabel> getObjectsByLabelId(String currentLabelId)
                                                                                   throws ARException {

        Qualification qualification = buildObjectsByLabelIdQualification(currentLabelId);

        List<SortInfo> sortInfo = new ArrayList<SortInfo>(1);
        sortInfo.add(new SortInfoImpl(ObjectReservationLabelImpl.Fields.REQUEST_ID, SortInfo.SortOrder.DESCENDING));

        return getObjects(qualification, sortInfo);
    }

    private Qualification buildObjectsByLabelIdQualification(String currentLabelId) {

        FieldOperand leftOperand = new FieldOperand(ObjectReservationLabelImpl.Fields.LABEL_ID);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(currentLabelId));

        return new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    }

    /**
     * Being protected, it can be overridden. It runs the GenGuid process evaluator with the single
     * argument "RL" and returns the result's string value.
     */
    protected String generateNewLabelID(WorkflowExecutorContext wfContext)
                                                                          throws ARException {

        ProcessEvaluatorFactory executor = ProcessEvaluatorFactory.getInstance();

        ProcessEvaluator evaluator = executor.getEvaluator(ProcessCode.GenGuid);

        List<String> args = new ArrayList<String>(1);
        args.add("RL");

        Value value = evaluator.execute(wfContext, args);

        return value.getStringValue();
    }

    /**
     * When several entries match the item, returns the first under descending request id order;
     * returns null when none match.
     */
    @Override
    public ObjectReservationLabel getCurrentObjectReservationLabel(ObjectReservedItem reservedItem)
                                                                                                   throws ARException {

        Qualification qualification = buildCurrentReservationLabelQualification(reservedItem);

        ObjectReservationLabel results = null;

        List<SortInfo> sortInfo = new ArrayList<SortInfo>(1);
        sortInfo.add(new SortInfoImpl(ObjectReservationLabelImpl.Fields.REQUEST_ID, SortInfo.SortOrder.DESCENDING));

        List<ObjectReservationLabel> labels = getObjects(qualification, sortInfo);

        if (labels.size() > 0) {
            results = labels.get(0);
        }

        return results;
    }

    /**
     * Builds ((name AND type) AND subtype), then ANDs a data tag test whenever data info is
     * present, even if the tag is null, and a locale test only for a non-null locale. Without data
     * info no data tag or locale test is added, so entries with any tag match.
     */
    private Qualification buildCurrentReservationLabelQualification(ObjectReservedItem reservedItem) {

        // combine name, type and subtype (plus data tag and locale when present) in one query

        FieldOperand leftOperand = new FieldOperand(ObjectReservationLabelImpl.Fields.OBJECT_NAME);
        ValueOperand rightOperand = new ValueOperand(new ValueImpl(reservedItem.getName()));

        Qualification qual1 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

        leftOperand = new FieldOperand(ObjectReservationLabelImpl.Fields.OBJECT_TYPE);
        rightOperand = new ValueOperand(new ValueImpl(reservedItem.getType().value()));

        Qualification qual2 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

        leftOperand = new FieldOperand(ObjectReservationLabelImpl.Fields.OBJECT_SUBTYPE);
        rightOperand = new ValueOperand(new ValueImpl(reservedItem.getSubType()));

        Qualification qual3 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

        Qualification qual4 = new BinaryLogicalQualificationImpl(qual1, BinaryLogicalQualification.OPERATOR.And, qual2);

        Qualification qual = new BinaryLogicalQualificationImpl(qual4, BinaryLogicalQualification.OPERATOR.And, qual3);

        DataItemInfo dataItemInfo = reservedItem.getDataInfo();

        if (dataItemInfo != null) {

            leftOperand = new FieldOperand(ObjectReservationLabelImpl.Fields.DATA_TAG);
            rightOperand = new ValueOperand(new ValueImpl(dataItemInfo.getDataTag()));

            Qualification qual5 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);

            qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, qual5);

            String locale = dataItemInfo.getLocale();

            if (locale != null) {
                
                leftOperand = new FieldOperand(ObjectReservationLabelImpl.Fields.LOCALE);
                rightOperand = new ValueOperand(new ValueImpl(dataItemInfo.getLocale()));
    
                Qualification qual6 = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
    
                qual = new BinaryLogicalQualificationImpl(qual, BinaryLogicalQualification.OPERATOR.And, qual6);
            }
        }
        return qual;

    }

}
