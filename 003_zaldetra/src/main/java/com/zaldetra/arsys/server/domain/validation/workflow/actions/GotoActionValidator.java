/*
 * For goto actions of type FIELD_XREF, looks up the primary form through the repository and checks
 * that the referenced field exists and holds integers. Goto actions of any other type pass without
 * checks.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.server.domain.repository.FormRepository;

/**
 * GotoAction Validator - validates the GotoAction to ensure that the action's values make sense.
 *
 */
public class GotoActionValidator implements ActionValidator {

	private FormRepository formRepository;

	public GotoActionValidator(FormRepository formRepository2) {
		formRepository = formRepository2;
	}

	@Override
	public void validate(ValidationContext validationContext, Action action,
			String primaryFormName) throws ARException {
		GotoAction gotoAction = (GotoAction) action;

		GotoAction.GotoType tag = gotoAction.getGotoType();

		if (tag == GotoAction.GotoType.FIELD_XREF) {
			// The form is fetched by the primary form name, not by a name on the action, and must
			// exist because getField is called on it directly.
			Form form = formRepository.get(primaryFormName);

			// For FIELD_XREF, the action's field-or-value slot holds a field id.
			int fieldId = gotoAction.getFieldIdOrValue();
			Field field = form.getField(fieldId);

			if (field == null) {
				// A missing field on a PLACEHOLDER form is not reported, while on any other form
				// type it adds 311 with text naming the form and field id.
				if (form.getFormType() != Form.FormType.PLACEHOLDER) {
					validationContext.addMessage(2,
							311,
							ARMessageFormatter.createFormAndFieldIdErrMsg(primaryFormName, fieldId));
				}
			}
			else if (field.getDataType() != DataType.INTEGER) {
				// An existing field of any data type other than INTEGER adds 110, for example a
				// character field referenced by its id.
				validationContext.addMessage(2,
						110,
						ARMessageFormatter.createFormAndFieldIdErrMsg(primaryFormName, fieldId));
			}
		}

	}

}
