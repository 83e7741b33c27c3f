/*
 * Extends the workflow repository for Escalation objects described by WorkflowInfo, adding a form
 * rename across escalation actions and a lookup of escalations by schema id, lookup keys and a
 * property map.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;

import java.util.List;

public interface EscalationRepository extends WorkflowRepository<Escalation, WorkflowInfo>
{
    List<String> renameFormInEscalationActions(String oldFormName, String newFormName) throws ARException;

    List<Escalation> getObjects(long schemaId, List<String> lookupKeys, Boolean allowDuplicates,
                                ObjectPropertyMap propVals2) throws ARException;

}
