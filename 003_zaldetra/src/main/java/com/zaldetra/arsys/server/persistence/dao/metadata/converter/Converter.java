package com.zaldetra.arsys.server.persistence.dao.metadata.converter;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * An interface for classes which convert between domain and entity objects
 *
 * @param <D> The domain type for the object
 * @param <E> the entity type for the object
 * 
 */
public interface Converter<D, E> {
	
	/**
	 * Create a domain object of class D from the passed entity.
	 * 
	 * @param entity the entity to convert
	 * @throws ARException 
	 * @return a domain object, mapped to the entity
	 */
	public D entityToDomain(E entity) throws ARException;
	/**
	 * This method creates and fills a new entity using the fully populated passed domain object, return the entity.
	 * 
	 * @param domainObj the object to convert
	 * @return the entity object, created from the filled entity
	 * @throws ARException
	 */
	public E domainToEntity(D domainObj) throws ARException;
}
