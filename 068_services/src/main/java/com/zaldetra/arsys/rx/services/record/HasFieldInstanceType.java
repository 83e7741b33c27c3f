package com.zaldetra.arsys.rx.services.record;

import com.zaldetra.arsys.rx.services.common.Type;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

/**
 * Components implementing this interface define the field instance type they can create.
 */
public interface HasFieldInstanceType extends Type {

	/**
	 * Gets the field instance type.
	 * @return the field instance type
	 */
	Class<? extends FieldInstance> getFieldInstanceType();
}
