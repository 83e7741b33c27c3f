package com.zaldetra.arsys.server.domain.statistics.ararm.monitor;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.server.domain.statistics.ararm.ARArmStatisticsConfigurator;

import java.util.Arrays;
import java.util.List;

import org.opengroup.arm40.transaction.ArmTransaction;

/**
 * This class represents arm monitor for actions.
 */
public class ActionArmMonitor
        extends AbstractARMonitoredComponent
{
    /**
     * Constructor for component.
     * @param armStatisticsConfigurator component which contains elements of ARM-API
     * @param componentTypeName name of transaction definition in APP ARM part
     */
    public ActionArmMonitor(ARArmStatisticsConfigurator armStatisticsConfigurator, String componentTypeName)
    {
        super(armStatisticsConfigurator, componentTypeName);
        initArmDefinitions();
    }

    /**
     * Initialize Arm definitions and component definition.
     */
    private void initArmDefinitions()
    {
        // This order fixes the context indices: 0 action type, 1 if-action flag, 2 index, 3 filter
        // name. getArmTransaction and isEqual both rely on it.
        List<String> primaryContexts = Arrays.asList(new String[] {
                ARArmReservedContexts.ContextNames.NAME.getName(),
                ARArmReservedContexts.ContextNames.WORKFLOW_IF_ACTION.getName(),
                ARArmReservedContexts.ContextNames.INDEX.getName(),
                ARArmReservedContexts.ContextNames.SOURCE_WORKFLOW.getName()
        });
        initArmDefinitions(primaryContexts.toArray(new String[primaryContexts.size()]), null);

        // The component definition lists only the first three contexts; the source workflow
        // context is left out.
        List<String> ruleDefinitionContexts = Arrays.asList(new String[] {
                ARArmReservedContexts.ContextNames.NAME.getName(),
                ARArmReservedContexts.ContextNames.WORKFLOW_IF_ACTION.getName(),
                ARArmReservedContexts.ContextNames.INDEX.getName()
        });
        initComponentDef(ruleDefinitionContexts, null);
    }

    /**
     * Returns ARM transaction which fits filter name, action type, index of action and if action.
     * @param filterName name of filter for which a transaction will be chosen (source workflow context)
     * @param actionType action type for which a transaction will be chosen
     * @param index index of action (primary context)
     * @param ifAction if action (primary context)
     * @return Arm transaction
     */
    public ArmTransaction getArmTransaction(String filterName, String actionType, int index, boolean ifAction)
    {
        ArmTransaction armTransaction = getNewArmTransaction();
        armTransaction.setContextValue(0, actionType);
        // Flags and indexes are stored as text, for example true as "true" and 2 as "2". isEqual
        // compares them in the same form.
        armTransaction.setContextValue(1, Boolean.toString(ifAction));
        armTransaction.setContextValue(2, Integer.toString(index));
        armTransaction.setContextValue(3, filterName);

        return armTransaction;
    }

    /**
     * Check if given parameters and target transaction fit the same object.
     * @param filterName name of filter for which a transaction will be chosen (source workflow context)
     * @param index index of action (primary context)
     * @param ifAction if action (primary context)
     * @param targetTransaction comparing transaction
     * @return true if given parameters and target transaction fit the same object
     */
    public boolean isEqual(String filterName, Integer index, Boolean ifAction, ArmTransaction targetTransaction)
    {
        // The action type in context 0 is not compared. A match needs the same definition ID plus
        // equal if-flag, index and filter name. A null index or ifAction, or a null context value,
        // throws NullPointerException.
        if (targetTransaction.getDefinition().getID().equals(transactionDefinition.getID())
                &&
                targetTransaction.getContextValue(1).equals(ifAction.toString())
                &&
                targetTransaction.getContextValue(2).equals(index.toString())
                &&
                targetTransaction.getContextValue(3).equals(filterName)
            )
        {
            return true;
        }

        return false;
    }
}
