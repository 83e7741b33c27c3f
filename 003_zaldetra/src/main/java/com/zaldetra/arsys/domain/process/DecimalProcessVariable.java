/*
 * Process variable with decimal field behaviour; adds no members of its own.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.DecimalField;

public interface DecimalProcessVariable extends ProcessVariable, DecimalField {

}
