/*
 * Checks a push-fields workflow action before it is stored. A server name that refers to the
 * current server is rewritten to "@", and an out-of-range no-match or any-match option throws
 * ARException. Then, only for a local push, each field assignment is checked against the target
 * form loaded from the FormRepository. Per assignment, a missing target field, a DSO core field
 * id, or an error from the validator that AssignmentValidatorFactory returns for the assignment's
 * class is recorded as a message in the ValidationContext rather than thrown. This lets all
 * assignments be examined in one pass, and the action and its pairs may be changed in place.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.server.domain.form.DsoFieldGroups;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments.AssignmentValidator;
import com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments.AssignmentValidatorFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Assignments whose target field exists on the target form go through verifySystemField, inherited
 * from FieldModifierValidator, before the other checks.
 */
public class PushFieldActionValidator extends FieldModifierValidator implements ActionValidator {

    /**
     * Supplies the push target form; a failed lookup is absorbed so validation continues without
     * field checks.
     */
    private final FormRepository formRepository;

    public PushFieldActionValidator(FormRepository formRepository) {
        this.formRepository = formRepository;
    }

    /**
     * Validate the fields associated with a PushFieldsAction.
	 * The fields are validated with the fields of the target form
	 * 
	 * @param validationContext current validation context
     * @param action            the PushFieldsAction instance to be validated
     * @param primaryFormName   the name of the primary form associated with the instance
     * @throws ARException invalid args
	 * 
     */
    @Override
    public void validate(ValidationContext validationContext, Action action, String primaryFormName) throws ARException {
        
        PushFieldsAction pushFieldsAction = (PushFieldsAction) action;
        AssignmentValidatorFactory avf = AssignmentValidatorFactory.getInstance();

        // Rewriting a name of the current server to "@" lets the test below treat the push as
        // local, and it is stored on the action in that form.
        if(ValidationUtils.isCurrentServerName(pushFieldsAction.getServerName(), null)) {
            pushFieldsAction.setServerName("@");
        }
        
        boolean localPush = false;

        if (pushFieldsAction.getServerName().equals("@")) {
            localPush = true;
        }

        // Valid no-match options are 1 through 4; a value such as 0 or 5 throws and ends
        // validation at once, unlike the messages added later, which accumulate.
        int noMatch = pushFieldsAction.getNoMatchOption();
        if ((noMatch < 1) || (noMatch > 4)) {
            throw new ARException(2, 259);
        }

        int anyMatch = pushFieldsAction.getAnyMatchOption();
        if ((anyMatch < 1) || ((anyMatch > 4) && (anyMatch > 7))) {
            throw new ARException(2, 260);
        }

        List<FieldAssignmentPair> fieldAssignments = pushFieldsAction.getFieldAssignments();

        Set<Integer> udfIdSet = new HashSet<>();

        // For a remote push the loop body does nothing, so its assignments are not checked against
        // any form.
        for (FieldAssignmentPair fieldAssignment : fieldAssignments) {
            int fieldId = fieldAssignment.getFieldId();

            if (localPush) {
                String pushToForm = pushFieldsAction.getFormName();
                Form pushToServerObject = null;
                try {                    
                    // The target form is looked up again for every assignment.
                    pushToServerObject = formRepository.get(pushToForm);
                } catch (ARException ex) {
                    // the target form stays null and its fields are not checked
                }
                // An assignment to AR_LIKE_ID, or any assignment when the target form could not be
                // loaded, skips every check below.
                if (pushToServerObject != null && fieldId != 
                    ReservedFieldId.AR_LIKE_ID.id()) {
                    
                    Field floatingField = pushToServerObject.getField(fieldId);
                    
                    if (floatingField == null) {
                        // A missing field is reported only for a non-placeholder form outside an
                        // import; otherwise checking goes on with floatingField null, and that
                        // null is what the assignment validator receives.
                        if (pushToServerObject.getFormType() != Form.FormType.PLACEHOLDER
                                && !validationContext.isImport()) {
                            validationContext.addMessage(1, 
                                311,
                                ARMessageFormatter.createFormAndFieldIdErrMsg(pushToForm, 
                                    fieldId));
                        }
                    } else {
                        // A true result from verifySystemField ends the checks for this
                        // assignment, so the DSO and assignment checks below are skipped.
                        if (verifySystemField(validationContext, fieldAssignment, 
                                fieldId, floatingField, action)) {
                            continue;
                        }
                    }

                    // Also reached when the target field is missing, so a DSO core id is caught
                    // even then.
                    if (DsoFieldGroups.isDsoCoreFieldId(fieldId)) {
                        validationContext.addMessage(1,
                            81,
                            ARMessageFormatter.createFormAndFieldIdErrMsg(
                                pushToForm, fieldId));

                        // Resetting the target id to 0 keeps the pair in the list but stops it
                        // from naming the DSO core field.
                        fieldAssignment.setFieldId(0);

                        continue;
                    }
                    
                    AssignmentValidator assignmentValidator = 
                        avf.getAssignmentValidator(
                            fieldAssignment.getAssignment().getClass());

                    // If the factory has no validator for the assignment's class, errorNumber
                    // stays 0 and the assignment passes.
                    int errorNumber = 0;
                    
                    if (assignmentValidator != null)
                    {
                        errorNumber = assignmentValidator.validate(fieldAssignment, floatingField, validationContext, true);
                    }
                    if (errorNumber != 0) {
                        String fieldRefStr = "";
                        // The message names the field by name when the target field exists and has
                        // a non-empty name, else by its numeric id; pushToServerObject is non-null
                        // here because of the check on entry to this branch.
                        String fieldName = floatingField != null ? floatingField.getName() : null;

                        if (fieldName != null && fieldName.length() > 0) { 
                            fieldRefStr = ARMessageFormatter.createFormAndFieldNameErrMsg(pushToServerObject.getName(), fieldName); 
                        } else { 
                            fieldRefStr = ARMessageFormatter.createFormAndFieldIdErrMsg(pushToServerObject.getName(), fieldId); 
                        }                         

                        validationContext.addMessage(2, errorNumber, fieldRefStr);
                    }
                }
            } 
        }
    }
   
}
