/*
 * Refers to a field by integer id, so it can serve as an Expression, an Assignment or a
 * SetFieldsFromForm source.
 */
package com.zaldetra.arsys.domain.value;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;

public interface FieldValueIndicator extends Expression, Assignment, SetFieldsFromForm
{
	public int getFieldId();

	public void setFieldId(int fieldId);
}
