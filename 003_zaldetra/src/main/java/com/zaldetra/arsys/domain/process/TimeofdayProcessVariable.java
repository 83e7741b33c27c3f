/*
 * Process variable with time-only field behaviour; adds no members of its own.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.TimeOnlyField;

public interface TimeofdayProcessVariable extends ProcessVariable, TimeOnlyField {

}
