/*
 * Process variable with list field behaviour; adds no members of its own.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.ListField;

public interface ListProcessVariable extends ListField, ProcessVariable {

}
