/*
 * Process variable with date-time field behaviour; adds no members of its own.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.DateTimeField;

public interface TimeProcessVariable extends ProcessVariable, DateTimeField {
}
