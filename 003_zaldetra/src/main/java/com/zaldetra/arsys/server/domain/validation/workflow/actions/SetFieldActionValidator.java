/*
 * Checks a set-fields workflow action against the primary form. A server name naming the current
 * server is rewritten to "@". For the from-form and from-SQL variants, an out-of-range no-match or
 * multi-match option throws ARException. Every field assignment of any set-fields variant is then
 * walked: a duplicate target id, a DSO core field or an error from the validator chosen by
 * AssignmentValidatorFactory is recorded in the ValidationContext, and the walk moves on.
 * Assignments to a field present on the primary form first pass through verifySystemField from
 * FieldModifierValidator, and a DSO core assignment has its field id reset to 0 in place.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromSQL;
import com.zaldetra.arsys.server.domain.form.DsoFieldGroups;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments.AssignmentValidator;
import com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments.AssignmentValidatorFactory;

import java.util.List;

public class SetFieldActionValidator extends FieldModifierValidator implements ActionValidator {

    /**
     * Loads the primary form for each assignment and, for from-form actions, the source form.
     */
    private final FormRepository formRepository;

    public SetFieldActionValidator(FormRepository formRepository) {
        this.formRepository = formRepository;
    }

    /**
     * Validate the fields associated with a SetFieldsAction. The fields are validated against the fields of the primary form
     * 
     * @param action
     *            the SetFieldsAction instance to be validated
     * @param primaryFormName
     *            the name of the primary form associated with the instance
	 * @param validationContext current validation context
     * @throws ARException
     *             invalid args
     */
    @Override
    public void validate(ValidationContext validationContext, Action action, String primaryFormName) throws ARException {

        SetFieldsAction setFieldsAction = (SetFieldsAction) action;

        if (ValidationUtils.isCurrentServerName(setFieldsAction.getServerName(), null)) {

            setFieldsAction.setServerName("@");
        }

        // Only these two variants carry match options; other set-fields actions go straight to the
        // assignment loop.
        if ((setFieldsAction instanceof SetFieldsFromForm) || (setFieldsAction instanceof SetFieldsFromSQL)) {

            int noMatchOption = 0;
            int fromFormMatchOption = 0;

            if (setFieldsAction instanceof SetFieldsFromForm) {

                // For either variant the multi-match value is held in fromFormMatchOption so one
                // range check covers both.
                noMatchOption    = ((SetFieldsFromForm) setFieldsAction).getNoMatchOption();
                fromFormMatchOption = ((SetFieldsFromForm) setFieldsAction).getMultiMatchOption();
                String formFromName = ((SetFieldsFromForm) setFieldsAction).getFormName();

                if (formFromName != null) {
                    try {
                        formRepository.get(formFromName);
                    } catch (ARException e) {
                        // a missing source form is not reported here
                    }
                }
            } else if (setFieldsAction instanceof SetFieldsFromSQL) {

                noMatchOption = ((SetFieldsFromSQL)setFieldsAction).getNoMatchOption();
                fromFormMatchOption = ((SetFieldsFromSQL)setFieldsAction).getMultiMatchOption();
            }

            // Options 1 through 4 are allowed; anything else stops validation with a thrown error
            // rather than a recorded message.
            if (noMatchOption < 1 || noMatchOption > 4) {
                throw new ARException(2, 259);
            }

            if (fromFormMatchOption < 1 || (fromFormMatchOption > 4 && fromFormMatchOption > 7)) {
                throw new ARException(2, 260);
            }
            }

            // This runs for every set-fields variant, since the block holding the option checks
            // closes just above.
            AssignmentValidatorFactory avf = AssignmentValidatorFactory.getInstance();

            List<FieldAssignmentPair> fieldAssignments = setFieldsAction.getFieldAssignments();

            for (int i = 0; i < fieldAssignments.size(); i++) {

                FieldAssignmentPair fieldAssignment = fieldAssignments.get(i);
                int fieldId = fieldAssignment.getFieldId();

                // Id 0, which also marks assignments cleared by the DSO step below, and AR_LIKE_ID
                // are skipped entirely.
                if (fieldId != 0 && fieldId != ReservedFieldId.AR_LIKE_ID.id()) {

                    boolean errorFound = false;

                    // Only later entries are compared, so with ids [7, 9, 7] the first 7 gets
                    // error 308 and is skipped, while the last 7 finds no later match and is
                    // validated normally; each extra duplicate adds one more message.
                    for (int j = i + 1; j < fieldAssignments.size(); j++) {

                        if (fieldId == fieldAssignments.get(j).getFieldId()) { 
                            validationContext.addMessage(2, 308, ARMessageFormatter.createFormAndFieldIdErrMsg(primaryFormName, fieldId)); 
                            errorFound = true; 
                            break; 
                        }
                    }

                    if (errorFound) {
                        continue;
                    }

                    // The primary form is fetched for each assignment, and unlike the source form
                    // lookup, an ARException here is not caught and leaves validate.
                    Form primaryForm = formRepository.get(primaryFormName);
                    Field field = primaryForm.getField(fieldId);
                    
                    // When the primary form lacks the field, no message is added for that;
                    // checking goes on with field null.
                    if (field != null) {
                        if(verifySystemField(validationContext, fieldAssignment, fieldId, field, action)) {
                            continue;
                        }
                    }
                    
                    // Reached also when field is null or verifySystemField returns false.
                    if (DsoFieldGroups.isDsoCoreFieldId(fieldId)) {
                        validationContext.addMessage(1, 81, ARMessageFormatter.createFormAndFieldIdErrMsg(primaryFormName, fieldId)); 
                        fieldAssignment.setFieldId(0);
                        continue;
                    }
                    
                    Assignment assignment = fieldAssignment.getAssignment();
                    AssignmentValidator assignmentValidator = null;
                    
                    // A null assignment leaves the validator null, so errorNumber stays 0 and the
                    // pair is accepted.
                    if(fieldAssignment.getAssignment() != null) {                                        
                        assignmentValidator = avf.getAssignmentValidator(assignment.getClass());
                    }

                    int errorNumber = 0;
                    
                    if (assignmentValidator != null) {
                        errorNumber = assignmentValidator.validate( fieldAssignment, field, validationContext, true );
                    }

                    if (errorNumber != 0) {
                        
                        String fieldRefStr = "";
                        // The reference uses the field name when the field exists with a non-empty
                        // name, else the numeric id.
                        String fieldName = (field != null) ? field.getName() : null;
                        String fName = primaryForm.getName();
                        
                        if (fieldName != null && fieldName.length() > 0) { 
                            fieldRefStr = ARMessageFormatter.createFormAndFieldNameErrMsg(fName, fieldName); 
                        } else { 
                            fieldRefStr = ARMessageFormatter.createFormAndFieldIdErrMsg(fName, fieldId); 
                        }   
                        
                        // For error 306 on a character field the reference is prefixed with form,
                        // id, name and maximum length, e.g. form F, id 1000, name Summary, max 128
                        // gives "Field ID and Name - F <1000 : Summary>, Maximum length - 128 : "
                        // followed by the usual reference.
                        if (errorNumber == 306
                                && (field instanceof CharacterField)) {  
                            fieldRefStr = new StringBuilder("Field ID and Name - ").append(fName).append(" <").append(fieldId).append(" : ").append(fieldName).append(">, Maximum length - ").append(((CharacterField)field).getMaxLength()).append(" : ").append(fieldRefStr).toString();
                        }

                        // Each assignment error is recorded with the number the validator
                        // returned, and the loop continues with the next pair.
                        validationContext.addMessage(2, errorNumber, fieldRefStr);

                    }
                }

            }

    }

}
