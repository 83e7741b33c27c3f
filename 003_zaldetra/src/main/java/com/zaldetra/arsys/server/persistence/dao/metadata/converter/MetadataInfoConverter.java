package com.zaldetra.arsys.server.persistence.dao.metadata.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;

/**
 * A converter which also provides a method to convert a filled managed object entity into a MetadataInfo
 * 
 * <D> a simple domain object for the inheriting class
 * <E> a simple entity object for the inheriting class
 * <E2> the managed entity class for objects this converter can convert
 */
public interface MetadataInfoConverter<D extends MetadataInfo, E extends MetadataInfoEntity, E2 extends ManagedObjectEntity> extends Converter<D,E> {
    
	/**
	 * Return a Domain object mapped to fields of the passed entity
	 * 
	 * @param managedEntity
	 * @return a new domain object
	 * @throws ARException
	 */
    public D entityToDomain(E2 managedEntity) throws ARException;
}
