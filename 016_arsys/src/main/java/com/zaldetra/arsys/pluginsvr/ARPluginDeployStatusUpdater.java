/*
 * Records, in the form named below, which configured plugins deployed and which failed, one entry
 * per plugin, for this plugin server. The public update first deletes the server's earlier rows
 * through Application-Query-Delete-Entry process commands. This runs outside any transaction. It
 * then opens a bulk entry transaction and creates one entry for each top-level plugin. Next it
 * walks the plugin groups and their nested groups depth-first, adding one entry for each plugin in
 * them. Last, it ends the transaction with 1.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Writes the deploy status of the configured plugins to the Plugin Deploy Status form.
 */
public class ARPluginDeployStatusUpdater
{
    /**
     * The same form name is quoted inside the delete command and passed to createEntry, so both
     * steps act on the same form.
     */
    private static final String PLUGIN_DEPLOY_STATUS_FORM_NAME   = "AR System Java Plugin Deploy Status";

    /**
     * These field IDs are shared by the delete qualifications and the created entries. A
     * qualification names a field by its ID in single quotes, so the unique id U1 gives '49142' =
     * "U1".
     */
    private static final int STATUS_FIELD_ID                           = 7;
    private static final int HOST_NAME_FIELD_ID                        = 49115;
    private static final int PLUGINSVR_NAME_FIELD_ID                   = 49138;
    private static final int PLUGINSVR_UNIQUE_ID_FIELD_ID              = 49142;
    private static final int PLUGIN_NAME_FIELD_ID                      = 49140;
    private static final int DEPLOY_STATUS_DETAILS_FIELD_ID            = 49141;

    /**
     * These are the values written to the status field: 0 when the plugin definition reports
     * active, 1 otherwise.
     */
    private static final int DEPLOY_STATUS_SUCCESSFUL                  = 0;
    private static final int DEPLOY_STATUS_FAILED                      = 1;


    /**
     * Cleanup the Plugin Deploy status entries belonging to earlier plugin data.
     *
     * @param context
     * @param pluginSvrUniqueId
     * @param pluginSvrName if null, cleanup is done only based on unique id
     * @param hostName
     * @throws ARException
     */
    private static void cleanupEarlierPluginDeployStatus(ARServerUser context,
                                                         String pluginSvrUniqueId,
                                                         String pluginSvrName,
                                                         String hostName) throws ARException
    {
        //cleanup based on server unique id
        StringBuilder qualBuild = new StringBuilder();
        // The first delete matches on the server unique id alone, so it runs even when no server
        // name is given.
        qualBuild.append("'");
        qualBuild.append(PLUGINSVR_UNIQUE_ID_FIELD_ID);
        qualBuild.append("' = \"" + pluginSvrUniqueId + "\"");
        String qualification = qualBuild.toString();
        String callECommand = "Application-Query-Delete-Entry " +
                "\"" + PLUGIN_DEPLOY_STATUS_FORM_NAME + "\"" + " " + qualification;
        context.executeProcess(callECommand, true);
        // This second delete runs only for a named server. It removes rows whose name and host
        // both match, so rows left under a different unique id by the same name on this host are
        // also cleared.
        if(pluginSvrName != null)
        {
        //cleanup based on server name and host name
            qualBuild = new StringBuilder();
            qualBuild.append("'");
            qualBuild.append(PLUGINSVR_NAME_FIELD_ID);
            qualBuild.append("' = \"" + pluginSvrName + "\"");
            qualBuild.append(" AND " + "'");
            qualBuild.append(HOST_NAME_FIELD_ID);
            qualBuild.append("' = \"" + hostName + "\"");
            qualification = qualBuild.toString();
            callECommand = "Application-Query-Delete-Entry " +
                    "\"" + PLUGIN_DEPLOY_STATUS_FORM_NAME + "\"" + " " + qualification;
            context.executeProcess(callECommand, true);
        }
    }

    /**
     * Update the Plugin Deploy status for the plugins configured in this Plugin Server
     *
     * @param context
     * @throws ARException
     */
    public static void updatePluginDeployStatus(ARServerUser context,
                                                String pluginSvrName,
                                                String pluginSvrUniqueId,
                                                String hostName) throws ARException
    {
        // clean up earlier entries from this server
        cleanupEarlierPluginDeployStatus(context, pluginSvrUniqueId, pluginSvrName, hostName);

        // start transaction
        context.beginBulkEntryTransaction();

        // do the status update, here
        ArrayList<ARPluginDefinition> topLevelPlugins = ARPluginServerConfiguration.getInstance().getConfiguredPlugins();
        // Top-level plugins are written first, in the order the configuration list returns them.
        updateStatusForPlugins(context, pluginSvrName, pluginSvrUniqueId, hostName, topLevelPlugins);

        // get the child plugins
        Collection<PluginGroup> pluginsets = ARPluginServerConfiguration.getInstance().getConfiguredPluginGroups().values();
        // Group plugins are written after the top-level ones. Only the groups' values are used;
        // their map keys are not.
        updateStausForPluginSets(context, pluginSvrName, pluginSvrUniqueId, hostName, pluginsets);

        // commit transaction
        context.endBulkEntryTransaction(1);
    }

    /**
     * Recursion is depth-first: each group's own plugins come first, then its child groups in
     * turn. An empty collection ends that branch without writing anything.
     */
    private static void updateStausForPluginSets(ARServerUser context, String pluginSvrName, String pluginSvrUniqueId, String hostName, Collection<PluginGroup> pluginGroups) throws ARException {
        for(PluginGroup group : pluginGroups)
        {
            updateStatusForPlugins(context, pluginSvrName, pluginSvrUniqueId, hostName, group.getPlugins());
            updateStausForPluginSets(context, pluginSvrName, pluginSvrUniqueId, hostName, group.getGroups().values());
        }
    }

    /**
     * Each entry is created inside the bulk transaction the caller opened. An active plugin with
     * no errors gets status 0 and no details field. An inactive one with messages "A" and "B" gets
     * status 1 and details "A\nB\n".
     */
    private static void updateStatusForPlugins(ARServerUser context, String pluginSvrName, String pluginSvrUniqueId,
                                               String hostName, List<ARPluginDefinition> pluginDefs) throws ARException {
        for (ARPluginDefinition pluginDef : pluginDefs) {
            // get the status
            int status;
            if (pluginDef.isActive()) {
                status = DEPLOY_STATUS_SUCCESSFUL;
            } else {
                status = DEPLOY_STATUS_FAILED;
            }
            // get the error messages
            StringBuilder builder = new StringBuilder();
            for(String errorMsg : pluginDef.getErrorMessages())
            {
                builder.append(errorMsg);
                builder.append("\n");
            }
            // Stays null when there are no error messages, so the details field is left unset
            // instead of holding an empty string. The trailing newline after the last message is
            // kept.
            String errorMessage = null;
            if(builder.length() > 0)
            {
                errorMessage = builder.toString();
            }
            Entry entry = new Entry();
            // The name field is set only when the server has a name. This matches the cleanup,
            // which deletes by name only in that case.
            if(pluginSvrName != null)
            {
                entry.put(PLUGINSVR_NAME_FIELD_ID, new Value(pluginSvrName));
            }
            entry.put(PLUGINSVR_UNIQUE_ID_FIELD_ID, new Value(pluginSvrUniqueId));
            entry.put(HOST_NAME_FIELD_ID, new Value(hostName));
            entry.put(PLUGIN_NAME_FIELD_ID, new Value(pluginDef.getPluginName()));
            entry.put(STATUS_FIELD_ID, new Value(status));
            if(errorMessage != null)
            {
                entry.put(DEPLOY_STATUS_DETAILS_FIELD_ID, new Value(errorMessage));
            }
            context.createEntry(PLUGIN_DEPLOY_STATUS_FORM_NAME, entry);
        }
    }
}
