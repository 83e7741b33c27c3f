package com.zaldetra.arsys.rx.services.record;

import com.zaldetra.arsys.rx.services.common.Type;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;

import java.util.List;

/**
 * Components implementing this interface declare the field definition types they can handle.
 * 
 */
public interface HasFieldDefinitionTypes extends Type {

	/**
	 * Gets the field definition types.
	 * @return the field definition type list
	 */
	List<Class<? extends FieldDefinition<? extends StorageType>>> getFieldDefinitionTypes();
	
}
