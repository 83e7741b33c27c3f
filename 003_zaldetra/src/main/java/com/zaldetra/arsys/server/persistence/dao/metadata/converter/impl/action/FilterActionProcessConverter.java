/*
 * Maps a Run Process action between its domain object and its entity for filters and escalations,
 * storing the command line in a short or a long column by its length. Reading back uses whichever
 * column is set. It returns a DSO action instead of a plain run-process action when the command
 * begins with the name of the Delete, Return or Transfer DSO type. The three-argument
 * domainToEntity converts, stamps the parent keys and adds the entity to the parent's process
 * collection.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.DSOAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.impl.DSOActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.RunProcessActionImpl;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.FilterActionProcessEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

/**
 * This is the converter class for the Filter Run Process action.
 * 
 */
public class FilterActionProcessConverter implements
		ActionConverter<RunProcessAction, FilterActionProcessEntity, WorkflowObjectEntity> {


	@Override
	public FilterActionProcessEntity domainToEntity(RunProcessAction domain)
			throws ARException {
		FilterActionProcessEntity entity = new FilterActionProcessEntity();

		String command = domain.getCommandLine();
		if (command != null) {
			// The limit counts characters, not bytes. A 254-character command stays in the short
			// column, while a 255-character one goes to the long column, and the unused column is
			// set to null.
			if (command.length() <= 254) {
				entity.setCommand(domain.getCommandLine());
				entity.setCommandLong(null);
			} else {
				entity.setCommand(null);
				entity.setCommandLong(domain.getCommandLine());
			}
		} else {
			entity.setCommand(null);
			entity.setCommandLong(null);
		}
		entity.setRecordId(0);

		return entity;
	}

	@Override
	public RunProcessAction entityToDomain(FilterActionProcessEntity entity)
			throws ARException {
		String commandLine = null;
		// The short column wins whenever it is non-null, even if it is empty; otherwise the long
		// column is used, and it may also be null.
		if (entity.getCommand() != null) {
			commandLine = entity.getCommand();
		} else {
			commandLine = entity.getCommandLong();
		}
		// The test uses indexOf(...) == 0, so the type name must open the command and the match is
		// case-sensitive; a null command always becomes a RunProcessActionImpl.
		if (commandLine != null
				&& (commandLine.indexOf(DSOAction.DsoType.Delete.toString()) == 0
				|| commandLine.indexOf(DSOAction.DsoType.Return.toString()) == 0
				|| commandLine
						.indexOf(DSOAction.DsoType.Transfer.toString()) == 0)) {
			return new DSOActionImpl(commandLine);
		} else {
			return new RunProcessActionImpl(commandLine);
		}
	}

	@Override
	public void domainToEntity(RunProcessAction domain,
			WorkflowObjectEntity parentEntity, int actionIndex) throws ARException {
		FilterActionProcessEntity actionEntity =  domainToEntity(domain);
		actionEntity.setRecordId(0);
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		if(parentEntity instanceof FilterEntity){
			((FilterEntity)parentEntity).getProcessEntities().add(actionEntity);
		}else{
			((EscalationEntity)parentEntity).getProcessEntities().add(actionEntity);
		}
	}

}
