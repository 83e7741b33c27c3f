/*
 * Adds to the Escalation-typed workflow contract one form rename that takes old and new names and
 * returns a List<String>.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Escalation;

import java.util.List;

public abstract interface EscalationDAOManager
  extends WorkflowDAOManager<Escalation>
{
  public abstract List<String> renameFormEscalationActions(String oldFormName, String newFormName)
    throws ARException;
}
