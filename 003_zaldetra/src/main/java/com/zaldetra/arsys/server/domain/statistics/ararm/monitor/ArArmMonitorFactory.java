package com.zaldetra.arsys.server.domain.statistics.ararm.monitor;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.statistics.ararm.ARArmStatisticsConfigurator;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.CallSource;

import java.util.Collection;

import org.opengroup.arm40.transaction.ArmTransaction;

/**
 * Basic interface for factory which creates monitors for ARM-API.
 */
public interface ArArmMonitorFactory extends Initializer
{
    /**
     * Checks if factory was successfully initialized.
     * @return true if factory was successfully initialized
     */
    boolean isInitialized();

    /**
     * Returns all used EntryArmMonitors.
     * @return all used EntryArmMonitors.
     */
    Collection<EntryArmMonitor> getEntryArmMonitors();

    /**
     * Returns create entry monitor.
     * @return create entry monitor
     */
    EntryArmMonitor getCreateEntryMonitor();

    /**
     * Returns delete entry monitor.
     * @return delete entry monitor
     */
    EntryArmMonitor getDeleteEntryMonitor();

    /**
     * Returns update entry monitor.
     * @return update entry monitor
     */
    EntryArmMonitor getUpdateEntryMonitor();

    /**
     * Returns get entry monitor.
     * @return get entry monitor
     */
    EntryArmMonitor getGetEntryMonitor();

    /**
     * Returns get list entry monitor.
     * @return get list entry monitor
     */
    EntryArmMonitor getGetListEntryMonitor();

    /**
     * Returns merge entry monitor.
     * @return merge entry monitor
     */
    EntryArmMonitor getMergeEntryMonitor();

    /**
     * Returns ArmStatisticsConfigurator which is used inside the factory.
     * @return configurator which is used
     */
    ARArmStatisticsConfigurator getArmStatisticsConfigurator();

    /**
     * Returns monitor for virtual forms.
     * @return monitor for virtual forms
     */
    EntryArmMonitor getVirtualRootEntryMonitor();

    /**
     * Returns monitor for SQL.
     * @return monitor for SQL
     */
    SqlArmMonitor getSqlArmMonitor();

    /**
     * Returns monitor for Access Control.
     * @return Access Control monitor
     */
    AccessControlMonitor getAccessControlMonitor();

    /**
     * Returns monitor for ARPlugin.
     * @return ARPlugin monitor
     */
    PluginArmMonitor getPluginArmMonitor();

    /**
     * Returns monitor for filter.
     * @return filter monitor
     */
    FilterArmMonitor getFilterArmMonitor();

    /**
     * Returns monitor for actions.
     * @return action monitor
     */
    ActionArmMonitor getActionArmMonitor();

    /**
     * Builds transaction for loaded form.
     * @param formName formName of monitoring form
     * @param entryArmMonitor type of allocating monitor
     * @param callSource of operation
     * @return built transaction
     * @throws ARException if the transaction cannot be built
     */
    ArmTransaction getArmTransactionForForm(String formName, EntryArmMonitor entryArmMonitor, CallSource callSource)
            throws ARException;
}
