package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.SubProcess;
import com.zaldetra.arsys.domain.process.impl.SubProcessImpl;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.domain.repository.impl.ProcessRepositoryImpl;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.ProcessDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ProcessDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores each sub-process as its own process row, named from the sub-process guid and the
 * top-level process id. get and set rebuild that name to find the row, so all three must use the
 * same inputs.
 */
public class ProcessDAOManagerImpl extends MetadataDAOManagerImpl<Process> implements ProcessDAOManager
{

    public ProcessDAOManagerImpl(MetadataDAO metadataDAO, MetadataDefConverter<Process, ObjectEntity> converter)
    {
        super(metadataDAO, converter);
    }

    @Override
    public void create(Process process) throws ARException
    {
        super.create(process);

        // create the sub process
        createSubProcess(process, process.getId());
    }

    /**
     * Recursion passes the top-level id unchanged, so sub-processes at any depth are named against
     * the outermost process, not their direct parent.
     */
    private void createSubProcess(Process process, int parentProcessId) throws ARException
    {
        for (ProcessFlowElement pfe : process.getFlowElements().values())
        {
            // if the flow element is sub process
            if (pfe.getFlowElementType() == FlowElementType.SUB_PROCESS)
            {
                // set sub process name
                SubProcessImpl subProcess = (SubProcessImpl)pfe;
                subProcess.setName(ProcessRepositoryImpl.buildSubProcessName(subProcess.getGuid(), parentProcessId));
                // if the sub process is an overlay
                if (SMObjectPropertyMap.isOverlayPropertySet(subProcess.getOverlayProperty(), 2))
                {
                    // This cast throws ClassCastException unless the constructor received a
                    // ProcessDAO.
                    ProcessDAO processDao = (ProcessDAO)this.metadataDAO;
                    // get the id of the corresponding fake subprocess object
                    int subProcessId = processDao.getIdByName(ProcessRepositoryImpl
                            .buildSubProcessName(subProcess.getGuid(), parentProcessId));
                    // set subprocess Id to the overlay object's id
                    subProcess.setId(subProcessId);
                }
                else
                // set subprocess with a new id
                    subProcess.setId(this.getNewId());

                // The sub-process is stored before its own nested sub-processes are created.
                super.create(subProcess);

                createSubProcess(subProcess, parentProcessId);
            }
        }
    }

    @Override
    public void set(Process process) throws ARException
    {
        super.set(process);

        // set the sub process
        setSubProcess(process, process.getId());
    }

    // the sub process is saved as a fake process.
    private void setSubProcess(Process process, int parentProcessId) throws ARException
    {
        ProcessDAO processDao = (ProcessDAO)this.metadataDAO;
        for (ProcessFlowElement pfe : process.getFlowElements().values())
        {
            // if the flow element is sub process
            if (pfe.getFlowElementType() == FlowElementType.SUB_PROCESS)
            {
                // and search the corresponding fake process metadata
                SubProcess subProcess = (SubProcess)pfe;
                // set sub process name
                subProcess.setName(ProcessRepositoryImpl.buildSubProcessName(subProcess.getGuid(), parentProcessId));
                // If the name lookup fails, the sub-process gets a fresh id and is created
                // together with its nested sub-processes.
                try
                {
                    // if the corresponding fake process metadata already exists
                    int subProcessId = processDao.getIdByName(ProcessRepositoryImpl
                            .buildSubProcessName(subProcess.getGuid(), parentProcessId), false);
                    subProcess.setId(subProcessId);
                    super.set(subProcess);

                    // set the sub of the sub process
                    setSubProcess(subProcess, parentProcessId);
                }
                catch (ARException e)
                { // otherwise, add as new object
                    subProcess.setId(this.getNewId());
                    super.create(subProcess);
                    createSubProcess(subProcess, parentProcessId);
                }
            }
        }
    }

    @Override
    public Process get(int id) throws ARException
    {
        Process process = super.get(id);

        // A null from the base get is returned as is, without sub-process expansion.
        if (process != null)
            // get the sub process
            getSubProcess(process, id);

        return process;
    }

    private void getSubProcess(Process process, int parentProcessId) throws ARException
    {
        ProcessDAO processDao = (ProcessDAO)this.metadataDAO;
        for (ProcessFlowElement pfe : process.getFlowElements().values())
        {
            // if the flow element is sub process
            if (pfe.getFlowElementType() == FlowElementType.SUB_PROCESS)
            {
                // and search the corresponding fake process metadata
                SubProcess subProcess = (SubProcess)pfe;

                Process fullSubProcess;
                try
                {
                    int subProcessId = processDao.getIdByName(ProcessRepositoryImpl.buildSubProcessName(subProcess
                            .getGuid(), parentProcessId));
                    fullSubProcess = super.get(subProcessId);
                }
                catch (ARException e)
                {
                    continue;
                }
                
                // When the lookup succeeds but no process is stored under that id, this element is
                // skipped and the loop continues.
                if (fullSubProcess == null)
                	continue;

                // get the sub of the sub process
                getSubProcess(fullSubProcess, parentProcessId);

                // set the fake process metadata data into the subprocess
                subProcess.setFlowElements(fullSubProcess.getFlowElements());
                subProcess.setLayout(fullSubProcess.getLayout());
            }
        }
    }

    /**
     * Sub-processes are stored as processes, so they come back in the base list. Here they are
     * merged into their containing processes and removed from the returned list.
     */
    @Override
    public List<Process> getObjects(long changedSince) throws ARException
    {
        List<Process> processList = super.getObjects(changedSince);

        // build a map that has the process guid to process metadata map structure for process retrieving
        Map<String, Process> processGuidToProcessMap = new HashMap<String, Process>();
        for (Process p : processList)
        {
            // Sub-process rows share the guid of their SubProcess element, which is how
            // expandSubProcessInProcess finds them. If two processes have the same guid, the later
            // one replaces the earlier.
            processGuidToProcessMap.put(p.getGuid(), p);
        }

        // the list of subprocess.
        List<Process> subProcessList = new ArrayList<Process>();
        // expand the sub process in the process.
        for (Process p : processList)
        {
            // Only processes in this list can be merged. A sub-process not changed since
            // changedSince is not in the map, so its element is left as stored.
            expandSubProcessInProcess(p, processGuidToProcessMap, subProcessList);
        }

        if (subProcessList.size() > 0)
            // remove the subprocess from the process list.
            processList.removeAll(subProcessList);

        return processList;
    }

    private void expandSubProcessInProcess(Process process, Map<String, Process> processGuidToProcessMap,
            List<Process> allSubProcess)
    {
        for (ProcessFlowElement pfe : process.getFlowElements().values())
        {
            // if it is a sub process
            if (pfe.getFlowElementType() == FlowElementType.SUB_PROCESS)
            {
                // expand the sub process.
                SubProcess sp = (SubProcess)pfe;
                Process ep = processGuidToProcessMap.get(sp.getGuid());
                // No matching process in the list means the element keeps its own flow elements
                // and layout.
                if (ep == null)
                    continue;

                sp.setFlowElements(ep.getFlowElements());
                sp.setLayout(ep.getLayout());

                expandOverlaySubProcessInOverlayProcess(process, ep);

                // the expanded process is taken apart and will not be returned to client.
                allSubProcess.add(ep);

                // expand the sub process in the expanded sub process.
                expandSubProcessInProcess(sp, processGuidToProcessMap, allSubProcess);
            }
        }
    }

    /**
     * For each overlay of the containing process, fills its sub-process elements from the
     * sub-process overlay whose key matches the element's overlay group id.
     */
    private void expandOverlaySubProcessInOverlayProcess(Process originalProcess, Process overlaySubProcess)
    {
        // Nothing to merge unless both the sub-process and the containing process have overlays.
        if (overlaySubProcess.getOverlayObjects() == null || overlaySubProcess.getOverlayObjects().isEmpty())
            return;

        if (originalProcess.getOverlayObjects() == null || originalProcess.getOverlayObjects().isEmpty())
            return;

        for (Map.Entry<Integer, MetadataInfo> overlayProcessEntry : originalProcess.getOverlayObjects().entrySet())
        {
            // Overlay values are cast to Process, so every overlay object of a process must be a
            // Process.
            Process overlayProcess = (Process)overlayProcessEntry.getValue();

            if (overlayProcess.getFlowElements() == null || overlayProcess.getFlowElements().isEmpty())
                continue;

            for (ProcessFlowElement pfe : overlayProcess.getFlowElements().values())
            {
                if (pfe.getFlowElementType() == FlowElementType.SUB_PROCESS)
                {
                    SubProcess subProcessToExpand = (SubProcess)pfe;
                    Process rms = (Process)overlaySubProcess.getOverlayObjects().get(
                            subProcessToExpand.getOverlayGroupId());
                    // Sub-process elements with no overlay for their group id keep their current
                    // flow elements and layout.
                    if (rms != null)
                    {
                        subProcessToExpand.setFlowElements(rms.getFlowElements());
                        subProcessToExpand.setLayout(rms.getLayout());
                    }
                }
            }
        }
    }

    @Override
    public void deleteExcessFlowElements(Map<String, ProcessFlowElement> pfeMap) throws ARException
    {
        ((ProcessDAO)this.metadataDAO).deleteExcessFlowElements(pfeMap);
    }

    @Override
    public void deleteExcessProcessVariables(Collection<ProcessVariable> pvList) throws ARException
    {
        ((ProcessDAO)this.metadataDAO).deleteExcessProcessVariables(pvList);
    }

    @Override
    public List<String> getCallerProcessDefinitionNames(String calledProcessDefinitionId) throws ARException
    {
        return ((ProcessDAO)this.metadataDAO).getCallerProcessDefinitionNames(calledProcessDefinitionId);
    }
}
