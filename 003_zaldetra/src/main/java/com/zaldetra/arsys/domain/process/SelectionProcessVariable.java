/*
 * Process variable with selection field behaviour; adds no members of its own.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.SelectionField;

public interface SelectionProcessVariable extends ProcessVariable, SelectionField {

}
