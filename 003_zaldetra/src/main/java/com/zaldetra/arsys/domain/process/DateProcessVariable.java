/*
 * Process variable with date-only field behaviour; adds no members of its own.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.DateOnlyField;

public interface DateProcessVariable extends ProcessVariable, DateOnlyField {

}
