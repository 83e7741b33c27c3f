package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Adds flow element cleanup, process variable cleanup and caller lookup to the MetadataDAO
 * operations. Flow elements are passed keyed by String, and each of the three methods can throw
 * ARException.
 */
public interface ProcessDAO extends MetadataDAO {

    /**
     * This method is responsible for deleting process flow elements which are excess
     * 
     * @param mapProcessFlowElements
     * @throws ARException
     */
    public void deleteExcessFlowElements(Map<String, ProcessFlowElement> mapProcessFlowElements) throws ARException;

    /**
     * This method is responsible for deleting process variables which are excess
     * 
     * @param processVariables
     * @throws ARException
     */
    public void deleteExcessProcessVariables(Collection<ProcessVariable> processVariables) throws ARException;
    
    /**
     * Get process definitions having field value dynamically called
     * @param processName
     * @return
     * @throws ARException
     */
    public List<String> getCallerProcessDefinitionNames(String processName) throws ARException;

}
