package com.zaldetra.arsys.server.persistence.dao.metadata.converter;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.server.persistence.ActionEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;

/**
 * An interface for converters which handle converting to/from action objects.
 *
 * This class provides an extended interface to the Converter interface to 
 * allow for automatic handling of action order when converting to/from entity.
 *
 *
 * @param <D> the domain class.
 * @param <E> the entity class for the object.
 * @param <F> the entity class for the parent object of this converter's object
 */
public interface ActionConverter <D extends Action, E extends ActionEntity, F extends WorkflowObjectEntity> extends Converter<D, E> {

	/**
	 * This overload also receives the parent workflow entity and the action's position, so the
	 * order is set during conversion rather than afterwards.
	 */
	public void domainToEntity(D domain, F parent, int order) throws ARException;

}
