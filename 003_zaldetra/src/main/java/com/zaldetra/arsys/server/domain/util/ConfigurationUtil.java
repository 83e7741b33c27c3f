/*
 * Parses semicolon-separated server configuration strings into typed values: plugin alias entries
 * go into a map the caller supplies, record-server-event ids into an enum set, and private RPC
 * queue definitions into a sorted set. The methods share no state, and each handles bad input in
 * its own way. A malformed plugin alias segment aborts with one ARException, and a non-numeric
 * server event id aborts with another. A malformed RPC queue entry is logged and skipped, so the
 * remaining entries still load.
 */
package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.rpc.RPCQueueInfo;
import com.zaldetra.arsys.domain.rpc.impl.RPCQueueInfoImpl;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.plugin.PluginIdentification;
import com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.slf4j.Logger;

public final class ConfigurationUtil {
    private static final String DEBUG_CONSTANT = "Debug";

    private ConfigurationUtil() {

    }

    /**
     * Each segment needs three space-separated tokens: alias, plugin name and host:port. For
     * example, "a1 myplugin h1:9999" maps "a1" to plugin "myplugin" on host h1, port 9999. Entries
     * are put into the map as they parse, so a repeated alias replaces the earlier one, and
     * segments parsed before a failure stay in the map.
     */
    public static void parsePluginAlias(
            String pluginAlias, Map<String, PluginIdentification> pluginAliasMap)
            throws ARException {
        try {
            StringTokenizer lineTokenizer = new StringTokenizer(pluginAlias, ";");
            while (lineTokenizer.hasMoreTokens()) {
                String line = lineTokenizer.nextToken();
                StringTokenizer aliasTokenizer = new StringTokenizer(line, " ");
                String alias = aliasTokenizer.nextToken();
                String pluginName = aliasTokenizer.nextToken();
                String hostPort = aliasTokenizer.nextToken();
                String[] parameters = new String[2];
                parameters = ARHostAddressUtil.parseConfigLine(hostPort, parameters);
                String host = parameters[0];
                // The port stays 0 when the port part is absent or empty, and a null host skips
                // the whole segment without error.
                int portNumber = 0;
                if (host != null) {
                    if (parameters[1] != null && parameters[1].length() > 0) {
                        portNumber = Integer.parseInt(parameters[1]);
                    }
                }
                if (host != null) {
                    PluginServerIdentification pluginServerId = new PluginServerIdentification(host, portNumber);
                    if (alias == null) {
                        alias = pluginName;
                    }
                    if (pluginName != null && pluginName.length() != 0) {
                        PluginIdentification id = new PluginIdentification(pluginName, pluginServerId);
                        pluginAliasMap.put(alias, id);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing token or a non-numeric port, becomes this one
            // ARException with a format hint in place of the original exception.
            String pluginAliasListFormat = "<<<alias> <plugin name> <host:port>>;<...>>";
            throw new ARException(
                    2,
                    8960,
                    new StringBuilder("Error parsing Plugin Alias list\n Plugin Alias format should be like:")
                            .append(pluginAliasListFormat).toString());
        }
    }

    public static Set<ServerEventType> parseServerInfoValueOfRecordServerEvent(String val) throws ARException {
        Set<ServerEventType> serverEvents = EnumSet.noneOf(ServerEventType.class);
        // Null or blank input gives an empty set instead of an error.
        if (val == null || val.trim().length() <= 0)
            return serverEvents;

        String[] serverEventsStrArray = val.split(";");
        for (String serverEventStr : serverEventsStrArray) {
            try {
                // removing leading and trailing spaces from the log option string
                serverEventStr = serverEventStr.trim();
                // Segments are trimmed, so " 3 ; 7" gives ids 3 and 7. An empty segment, as in
                // "3;;7", fails to parse and raises ARException 436 with the server event list
                // setting's id as its text.
                int serverEventId = Integer.parseInt(serverEventStr);
                ServerEventType serverEventType = ServerEventType.getServerEventType(serverEventId);

                serverEvents.add(serverEventType);
            } catch (NumberFormatException e) {
                int serverEventId = ServerInfo.SVR_EVENT_LIST.intValue();
                throw new ARException(2, 436,
                        String.valueOf(serverEventId));
            }
        }
        return serverEvents;
    }

    public static Set<RPCQueueInfo> parsePrivateRPCQueues(String val, Logger logger) {
        List<String> listValue;

        // Null means no queues and yields an empty set.
        if (val == null)
            listValue = Collections.emptyList();
        else {
            String[] pvtSocketStrArray = val.split(";");
            listValue = Arrays.asList(pvtSocketStrArray);
        }
        return parsePrivateRPCQueues(listValue, logger);
    }

    public static Set<RPCQueueInfo> parsePrivateRPCQueues(List<String> listValue, Logger logger) {
        // The TreeSet orders entries by RPCQueueInfo's natural ordering, so entries that compare
        // equal collapse into one.
        SortedSet<RPCQueueInfo> queueList = new TreeSet<RPCQueueInfo>();
        for (String pvtSocket : listValue) {
            try {
                // removing leading and trailing spaces from the private socket string
                pvtSocket = pvtSocket.trim();
                // Tokens are split on runs of spaces, for example "390620 2 6 Debug" gives program
                // 390620 with 2 to 6 threads and debug on. Fewer than three tokens or a
                // non-numeric value throws, and the catch skips that entry.
                String[] pvtSocketDetails = pvtSocket.split(" +");
                if (pvtSocketDetails != null && pvtSocketDetails.length > 0) {
                    String rpcProgramStr = pvtSocketDetails[0];
                    Integer rpcProgramNum = new Integer(rpcProgramStr);
                    Integer minThreads = new Integer(pvtSocketDetails[1].trim());
                    Integer maxThreads = new Integer(pvtSocketDetails[2].trim());
                    boolean debugEnabled = false;
                    String debugString = null;
                    if (pvtSocketDetails.length > 3) {
                        debugString = pvtSocketDetails[3];
                        // The flag match is case-sensitive, and any other fourth token, or
                        // anything after it, is ignored.
                        if (debugString.equals(DEBUG_CONSTANT))
                            debugEnabled = true;
                    }
                    RPCQueueInfoImpl info = new RPCQueueInfoImpl(rpcProgramNum, minThreads, maxThreads, debugEnabled);

                    queueList.add(info);
                }
            } catch (Exception e) {
                // With a null logger, bad entries are dropped silently.
                if (logger != null)
                    logger.warn("Error encountered while parsing the rpc queue server info value", e);
            }
        }
        return queueList;
    }

}
