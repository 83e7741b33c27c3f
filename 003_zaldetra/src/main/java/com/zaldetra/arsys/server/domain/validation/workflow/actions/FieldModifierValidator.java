/*
 * Holds a shared check for field-assignment validators that rejects assignments to system fields
 * with ids below 99 outside active links.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;

/**
 * Field Modifier Validator - For those actions that have a FieldModifier path. (e.g., SetFieldsAction)
 *
 */
public class FieldModifierValidator {


	/**
	 * Returns true when the assignment was rejected, which lets the caller skip further checks on
	 * it. Active links, non-system fields and fields with id 99 or more return false and are left
	 * untouched.
	 */
	protected boolean verifySystemField(ValidationContext validationContext,
			FieldAssignmentPair fieldAssignment, int fieldId, Field formField, Action action) {
		if (formField.getFieldOption().equals(Field.FieldOption.SYSTEM) && fieldId < 99) {
			if (!(action.getWorkflowDef() instanceof ActiveLink)) {
				validationContext.addMessage(1, 52);
				// The field id is cleared to 0 and the message is added with 1 as the first
				// argument, so validation carries on.
				fieldAssignment.setFieldId(0);
				return true;
			}
		}
		return false;
	}

}
