/*
 * Process variable with integer field behaviour; adds no members of its own.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.IntegerField;

public interface IntProcessVariable extends ProcessVariable, IntegerField {
}
