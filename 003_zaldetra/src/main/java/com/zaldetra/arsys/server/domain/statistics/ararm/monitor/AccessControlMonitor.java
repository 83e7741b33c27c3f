package com.zaldetra.arsys.server.domain.statistics.ararm.monitor;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.server.domain.statistics.ararm.ARArmStatisticsConfigurator;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.AccessControlUserType;

import java.util.Collections;

import org.opengroup.arm40.transaction.ArmTransaction;

/**
 * Monitor component for access control user type.
 */
public class AccessControlMonitor
        extends AbstractARMonitoredComponent
{
    /**
     * Constructor for component.
     * @param armStatisticsConfigurator component which contains elements of ARM-API
     * @param componentTypeName name of transaction definition in APP ARM part
     */
    public AccessControlMonitor(ARArmStatisticsConfigurator armStatisticsConfigurator, String componentTypeName)
    {
        super(armStatisticsConfigurator, componentTypeName);
        // Runs in the constructor so that both definitions exist before any transaction is
        // requested.
        initArmDefinitions();
    }

    /**
     * Initialize Arm definitions and component definition.
     */
    private void initArmDefinitions()
    {
        // There is only one context, so index 0 in getArmTransaction and updateUserType is always
        // the user type.
        String[] primaryContexts = {ARArmReservedContexts.ContextNames.ACCESS_CONTROL_USER_TYPE.getName()};
        initArmDefinitions(primaryContexts, null);
        initComponentDef(Collections.singletonList(ARArmReservedContexts.ContextNames.ACCESS_CONTROL_USER_TYPE.getName()),
                            null);
    }

    /**
     * Returns ARM transaction which fits user type.
     * @param accessControlUserType user type for which a transaction will be chosen
     * @return Arm transaction
     */
    public ArmTransaction getArmTransaction(AccessControlUserType accessControlUserType)
    {
        ArmTransaction armTransaction = getNewArmTransaction();
        // A null user type throws NullPointerException here.
        armTransaction.setContextValue(0, accessControlUserType.getName());

        return armTransaction;
    }

    /**
     * Update ARM transaction with new user type.
     * @param armTransaction original Arm transaction which will be updated
     * @param accessControlUserType new user type, which replaces original value
     */
    public static void updateUserType(ArmTransaction armTransaction, AccessControlUserType accessControlUserType)
    {
        // This only overwrites context 0 and does not check which definition the transaction came
        // from.
        armTransaction.setContextValue(0, accessControlUserType.getName());
    }
}
