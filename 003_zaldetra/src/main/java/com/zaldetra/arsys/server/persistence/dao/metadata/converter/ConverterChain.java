package com.zaldetra.arsys.server.persistence.dao.metadata.converter;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * An interface which provides populating methods to push data through a chained converter to populate objects
 * 
 *
 * @param <D> the domain object class to move to entity
 * @param <E> the entity class to move to domain
 * 
 */
public interface ConverterChain<D,E> {
	/**
 	* Populates the fields of the passed entity by pulling data from the passed domain
	* 
 	* @param domainObj the domain object containing data to fill the entity with
 	* @param populatedEntity an entity to populate with the domain object's data
 	* @throws ARException
 	*/

	public void domainToEntity(D domainObj, E populatedEntity) throws ARException;
	/**
	 * Populates the fields of the passed domain by pulling data from the passed entity
	 * 
	 * @param populatedEntity the entity that, when converted, causes the passed domain to populate its data
	 * @param domainObj a domain object to populate with entity data
	 * @throws ARException
	 */
	public void entityToDomain(E populatedEntity, D domainObj) throws ARException;

}
