/*
 * Builds the twelve ARM monitors this server uses, one for each kind of transaction definition,
 * and registers their component definitions with the configurator's monitor rules. Callers then
 * fetch the monitors through getters, or ask for a ready-made entry transaction for a form. All
 * monitor fields are written only in init, so init must run before any getter is used; until then
 * the getters return null. The initialized flag records whether init finished.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.monitor;

import com.zaldetra.arsys.ararm.data.ComponentDefinition;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.statistics.ararm.ARArmStatisticsConfigurator;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.CallSource;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.PluginUtils;

import java.util.Arrays;
import java.util.Collection;

import org.opengroup.arm40.transaction.ArmTransaction;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ArArmMonitorFactoryImpl implements ArArmMonitorFactory
{
    /**
     * Status of factory.
     */
    private boolean initialized;

    /**
     * Each monitor field holds a subclass of AbstractARMonitoredComponent whose transaction and
     * component definitions were built in its constructor. The field is null until init assigns
     * it.
     */
    private EntryArmMonitor createEntryMonitor;

    private EntryArmMonitor deleteEntryMonitor;

    private EntryArmMonitor updateEntryMonitor;

    private EntryArmMonitor getEntryMonitor;

    private EntryArmMonitor getListEntryMonitor;

    private EntryArmMonitor mergeEntryMonitor;

    private EntryArmMonitor virtualRootEntryMonitor;

    private SqlArmMonitor sqlArmMonitor;

    private AccessControlMonitor accessControlMonitor;

    private PluginArmMonitor pluginArmMonitor;

    private FilterArmMonitor filterArmMonitor;

    private ActionArmMonitor actionArmMonitor;

    /**
     * Field for ArmStatisticsConfigurator.
     */
    private final ARArmStatisticsConfigurator armStatisticsConfigurator;

    /**
     * form meta info cache component for forms info.
     */
    private final FormRepository formRepository;

    /**
     * Constructor for ArArmMonitorFactoryImpl.
     * @param armStatisticsConfigurator component which contains elements of ARM-API
     * @param formRepository repository of form info
     */
    public ArArmMonitorFactoryImpl(ARArmStatisticsConfigurator armStatisticsConfigurator,
                                   FormRepository formRepository) throws ARException
    {
        this.armStatisticsConfigurator = armStatisticsConfigurator;
        this.formRepository = formRepository;
        // The constructor only stores its collaborators; no ARM definitions exist until init runs.
        this.initialized = false;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory#init()
     */
    @Override
    public void init()
    {
        // Each monitor constructor asks the configurator's transaction or metric factory for a
        // definition under the given name. The configurator must therefore already supply its
        // factories and server ARM definition when init is called.
        createEntryMonitor = new EntryArmMonitor(armStatisticsConfigurator, "Create Entry");
        deleteEntryMonitor = new EntryArmMonitor(armStatisticsConfigurator, "Delete Entry");
        updateEntryMonitor = new EntryArmMonitor(armStatisticsConfigurator, "Update Entry");
        getEntryMonitor = new EntryArmMonitor(armStatisticsConfigurator, "Get Entry");
        getListEntryMonitor = new EntryArmMonitor(armStatisticsConfigurator, "Get List Entry");
        mergeEntryMonitor = new EntryArmMonitor(armStatisticsConfigurator, "Merge Entry");
        // The root entry monitor is built like the other entry monitors. It is left out of both
        // the registration list below and getEntryArmMonitors.
        virtualRootEntryMonitor = new EntryArmMonitor(armStatisticsConfigurator, "Root Entry");
        sqlArmMonitor = new SqlArmMonitor(armStatisticsConfigurator, "Server SQL");
        accessControlMonitor = new AccessControlMonitor(armStatisticsConfigurator, "Access Control");
        pluginArmMonitor = new PluginArmMonitor(armStatisticsConfigurator, "AR Plugin");
        filterArmMonitor = new FilterArmMonitor(armStatisticsConfigurator, "Filter");
        actionArmMonitor = new ActionArmMonitor(armStatisticsConfigurator, "Workflow Action");

        // Component definitions carry each monitor's transaction definition ID and context names,
        // so they can only be read after every constructor above has run. Eleven definitions are
        // passed here: every monitor except the root entry one.
        armStatisticsConfigurator.getMonitorRules().setComponentDefinitions(Arrays.asList(new ComponentDefinition[]{
                createEntryMonitor.getComponentDefinition(),
                deleteEntryMonitor.getComponentDefinition(),
                updateEntryMonitor.getComponentDefinition(),
                getEntryMonitor.getComponentDefinition(),
                getListEntryMonitor.getComponentDefinition(),
                mergeEntryMonitor.getComponentDefinition(),
                sqlArmMonitor.getComponentDefinition(),
                accessControlMonitor.getComponentDefinition(),
                pluginArmMonitor.getComponentDefinition(),
                filterArmMonitor.getComponentDefinition(),
                actionArmMonitor.getComponentDefinition()
        }));
        // The flag is set last, so an exception in any constructor or in the registration leaves
        // isInitialized returning false.
        this.initialized = true;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory#isInitialized()
     */
    @Override
    public boolean isInitialized()
    {
        return this.initialized;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory#getEntryArmMonitors()
     */
    @Override
    public Collection<EntryArmMonitor> getEntryArmMonitors()
    {
        // A new fixed-size list of the six operation entry monitors is built on each call, so
        // callers cannot add or remove elements. Before init, all six elements are null.
        return Arrays.asList(new EntryArmMonitor[]{
                createEntryMonitor,
                deleteEntryMonitor,
                updateEntryMonitor,
                getEntryMonitor,
                getListEntryMonitor,
                mergeEntryMonitor
        });
    }
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory#getCreateEntryMonitor()
     */
    @Override
    public EntryArmMonitor getCreateEntryMonitor()
    {
        return createEntryMonitor;
    }
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory#getDeleteEntryMonitor()
     */
    @Override
    public EntryArmMonitor getDeleteEntryMonitor()
    {
        return deleteEntryMonitor;
    }
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory#getUpdateEntryMonitor()
     */
    @Override
    public EntryArmMonitor getUpdateEntryMonitor()
    {
        return updateEntryMonitor;
    }
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory#getGetEntryMonitor()
     */
    @Override
    public EntryArmMonitor getGetEntryMonitor()
    {
        return getEntryMonitor;
    }
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory#getGetListEntryMonitor()
     */
    @Override
    public EntryArmMonitor getGetListEntryMonitor()
    {
        return getListEntryMonitor;
    }
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory#getMergeEntryMonitor()
     */
    @Override
    public EntryArmMonitor getMergeEntryMonitor()
    {
        return mergeEntryMonitor;
    }
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory#getArmStatisticsConfigurator()
     */
    @Override
    public ARArmStatisticsConfigurator getArmStatisticsConfigurator()
    {
        return this.armStatisticsConfigurator;
    }

    /**
     * This getter and the ones below it simply return the monitor that init assigned, or null if
     * init has not run.
     */
    @Override
    public EntryArmMonitor getVirtualRootEntryMonitor()
    {
        return virtualRootEntryMonitor;
    }

    @Override
    public SqlArmMonitor getSqlArmMonitor()
    {
        return sqlArmMonitor;
    }

    @Override
    public AccessControlMonitor getAccessControlMonitor()
    {
        return accessControlMonitor;
    }

    @Override
    public PluginArmMonitor getPluginArmMonitor()
    {
        return pluginArmMonitor;
    }

    @Override
    public FilterArmMonitor getFilterArmMonitor()
    {
        return filterArmMonitor;
    }

    @Override
    public ActionArmMonitor getActionArmMonitor()
    {
        return actionArmMonitor;
    }

    /**
     * Builds transaction for loaded form. The application name is resolved from the form's owner.
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public ArmTransaction getArmTransactionForForm(String formName, EntryArmMonitor entryArmMonitor,
                                                   CallSource callSource) throws ARException
    {
        // Under Spring's declarative transactions, REQUIRED joins a caller's transaction or starts
        // a read-only one, and an ARException rolls it back. This only applies when the method is
        // called through the Spring proxy. A lookup failure from the repository propagates to the
        // caller.
        FormInfo formInfo = this.formRepository.getInfo(formName);
        // The application name comes from the form's owner name, not from the form name.
        String appName = PluginUtils.getApplicationName(formInfo.getAppOwnerName());
        // The given monitor creates a new transaction from its own definition and fills its
        // contexts from the application name, the form name and the call source. Passing a
        // different EntryArmMonitor yields a transaction for that operation.
        ArmTransaction armTransaction = entryArmMonitor.getArmTransaction(appName, formName, callSource);
        return armTransaction;
    }
}
