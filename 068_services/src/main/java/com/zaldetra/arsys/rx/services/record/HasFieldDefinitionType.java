package com.zaldetra.arsys.rx.services.record;

import com.zaldetra.arsys.rx.services.common.Type;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;

/**
 * Components implementing this interface define the fieldDefinition type the component can create.
 */
public interface HasFieldDefinitionType extends Type {

	/**
	 * Gets the field definition type.
	 * @return the field definition type
	 */
	Class<? extends FieldDefinition> getFieldDefinitionType();
}
