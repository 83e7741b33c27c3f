/*
 * Converts a run-process active-link action to and from its stored row: the command line goes into
 * a short or a long column by length, and the keyword and parameter strings are copied unchanged.
 * On reading, a command line that begins with the name of the Delete, Return or Transfer DSO type
 * becomes a DSO action instead of a plain run-process action. The three-argument domainToEntity
 * attaches the built row to its parent active link.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.DSOAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.impl.DSOActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.RunProcessActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionProcessEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionProcessConverter implements ActionConverter<RunProcessAction, ActiveLinkActionProcessEntity, ActiveLinkEntity> {
    @Override
    public ActiveLinkActionProcessEntity domainToEntity(RunProcessAction domain) throws ARException {
        ActiveLinkActionProcessEntity entity = new ActiveLinkActionProcessEntity();

        entity.setRecordId(0);

        String command = domain.getCommandLine();
        // A null command leaves both columns null; a command of up to 254 chars goes to command
        // and a longer one to commandLong, so at most one column is set.
        if (command != null) {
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
        entity.setKeywordlist(domain.getKeywordString());
        entity.setParameterlist(domain.getParameterString());
        return entity;
    }

    @Override
    public RunProcessAction entityToDomain(ActiveLinkActionProcessEntity entity) throws ARException {
        // The short column is used when non-null, otherwise the long one, which may itself be
        // null.
        String commandLine = (entity.getCommand() != null) ?
                                entity.getCommand() : entity.getCommandLong();

        // indexOf(...) == 0 tests that the command line begins with the type's name; for example,
        // a line that starts with the Transfer name becomes a DSOActionImpl, and on that path the
        // stored keyword and parameter strings are not applied.
        if (commandLine != null &&
            (commandLine.indexOf(DSOAction.DsoType.Delete.toString()) == 0 ||
             commandLine.indexOf(DSOAction.DsoType.Return.toString()) == 0 ||
             commandLine.indexOf(DSOAction.DsoType.Transfer.toString()) == 0)) {
            return new DSOActionImpl(commandLine);

        } else {
            // Every other command line, including null, becomes a plain run-process action
            // carrying the stored keyword and parameter strings.
            RunProcessAction object = new RunProcessActionImpl(commandLine);

            String keyWordList = entity.getKeywordlist();
            object.setKeywordString(keyWordList);

            String parameterList = entity.getParameterlist();
            object.setParameterString(parameterList);

            return object;
        }
    }

    @Override
    public void domainToEntity(RunProcessAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
        // The row is linked to the parent's id, numbered with actionIndex, given the parent's
        // overlay group and appended to the parent's process collection.
        ActiveLinkActionProcessEntity actionEntity = domainToEntity(domain);
        actionEntity.setWorkflowObjectId(parentEntity.getId());
        actionEntity.setActionIndex(actionIndex);
        actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
        parentEntity.getProcessEntities().add(actionEntity);
    }
}
