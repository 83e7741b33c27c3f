/*
 * Creates ARM transactions for entry operations, tagged with application name, form name and call
 * origin. The constructor registers those three context names in that order, so indexes 0, 1 and 2
 * in getArmTransaction and updateCallSource refer to them, and any reordering must be matched at
 * every index. getComponentID builds an ID for a given scope without starting a transaction. It
 * derives that ID either from the transaction definition plus the scope's contexts or, for SERVER
 * scope, from the server application.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.monitor;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.ararm.data.ComponentDefinition;
import com.zaldetra.arsys.ararm.data.KeyValuePair;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplication;
import com.zaldetra.arsys.server.domain.statistics.ararm.ARArmStatisticsConfigurator;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.CallSource;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.EntryScopeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmTransaction;

public class EntryArmMonitor extends AbstractARMonitoredComponent implements ARMonitoredComponent
{
    public EntryArmMonitor(ARArmStatisticsConfigurator armStatisticsConfigurator, String componentTypeName)
    {
        super(armStatisticsConfigurator, componentTypeName);
        // Runs after the superclass constructor because it uses state that constructor receives.
        initArmDefinitions();
    }

    private void initArmDefinitions()
    {
        initArmDefinitions(new String[]{
                ARArmReservedContexts.ContextNames.ENTRY_APP_NAME.getName(),
                ARArmReservedContexts.ContextNames.ENTRY_FORM_NAME.getName(),
                ARArmReservedContexts.ContextNames.ENTRY_CALL_ORIGIN.getName()}, null);
        initComponentDef(Arrays.asList(
                ARArmReservedContexts.ContextNames.ENTRY_APP_NAME.getName(),
                ARArmReservedContexts.ContextNames.ENTRY_FORM_NAME.getName(),
                ARArmReservedContexts.ContextNames.ENTRY_CALL_ORIGIN.getName()),
                Arrays.asList(
                        ARArmReservedContexts.ContextNames.ENTRY_APP_NAME.getName(),
                        ARArmReservedContexts.ContextNames.ENTRY_CALL_ORIGIN.getName()));
    }

    public ArmTransaction getArmTransaction(String applicationName, String formName, CallSource callSource)
    {
        // Each call returns a new transaction. callSource must be non-null because its name is
        // read.
        ArmTransaction transaction = getNewArmTransaction();
        transaction.setContextValue(0, applicationName);
        transaction.setContextValue(1, formName);
        transaction.setContextValue(2, callSource.getName());
        return transaction;
    }

    public void updateCallSource(ArmTransaction armTransaction, CallSource callSource)
    {
        // Overwrites only the call-origin slot, so an origin learned after creation can be
        // recorded while the application and form values stay as set.
        armTransaction.setContextValue(2, callSource.getName());
    }

    public ArmID getComponentID(CallSource callSource, EntryScopeType entryScopeType, String applicationName,
                                String formName)
    {
        ArmID ret = null;
        List<KeyValuePair> contexts = new ArrayList<KeyValuePair>(3);
        // The scope chooses which contexts narrow the ID: APPLICATION adds the app name, FORM adds
        // the form and then the app name, and any other value adds nothing here.
        switch ( entryScopeType )
        {
            case APPLICATION:
                contexts.add(new KeyValuePair(ARArmReservedContexts.ContextNames.ENTRY_APP_NAME.getName(), applicationName));
                break;
            case FORM:
                contexts.add(new KeyValuePair(ARArmReservedContexts.ContextNames.ENTRY_FORM_NAME.getName(), formName));
                contexts.add(new KeyValuePair(ARArmReservedContexts.ContextNames.ENTRY_APP_NAME.getName(), applicationName));
                break;
            default:
                break;
        }
        // For FORM scope with app A, form F and origin X, the list becomes form F, app A, origin
        // X, and the ID is generated from the definition ID and that list. SERVER scope ignores
        // every argument and returns the server application's ID.
        if ( entryScopeType != EntryScopeType.SERVER )
        {
            contexts.add(new KeyValuePair(ARArmReservedContexts.ContextNames.ENTRY_CALL_ORIGIN.getName(), callSource.getName()));
            ret = ComponentDefinition.generateComponentID(transactionDefinition.getID(), contexts);
        }
        else
        {
            ret = ((ETMArmApplication)armStatisticsConfigurator.getServerArmDefinition().getApplication()).getID();
        }
        return ret;
    }
}
