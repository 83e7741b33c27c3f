/*
 * Process variable with real-number field behaviour; adds no members of its own.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.RealField;

public interface RealProcessVariable  extends ProcessVariable, RealField {

}
