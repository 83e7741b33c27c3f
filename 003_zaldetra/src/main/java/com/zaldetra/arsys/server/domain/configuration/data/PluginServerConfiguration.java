/*
 * Holds the plugin-server settings: connection values, a map from alias to plugin name and server,
 * per-server passwords, and the lists of local plugin names and plugin paths. Alias text comes in
 * through parsePluginAlias as "alias name host:port" entries, either joined with ';' in one string
 * or as separate list elements, and each parsed entry lands in pluginAliasMap through
 * addPluginAlias. The serialize methods turn the maps and lists back into ';'-separated strings.
 * The setListFromString helpers read such strings back into the lists. Every collection getter
 * hands out the live field, so callers that change it change this configuration.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.common.utils.ARHostAddressUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.plugin.PluginIdentification;
import com.zaldetra.arsys.server.domain.plugin.PluginServerIdentification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;

public class PluginServerConfiguration extends ARConfiguration {

	private static final long serialVersionUID = -762567945998556638L;
    /**
     * Plugin LOGGER.
     */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(PluginServerConfiguration.class);
    
	private int pluginPort;
    
    /**
     * Hostname of the server where the plugins are running.
    */
    private String pluginHost;
    
    /**
     * Password that the server uses to connect plugin servers
     */
    private String pluginPassword;

    /**
     * map of <alias, <plugin name, <host, port>>> parsed from plugin alias lines
     */
    private Map<String, PluginIdentification> pluginAliasMap = new HashMap<String, PluginIdentification>();

    /**
     * map of password defined for particular plugin targets.
     */
    private Map<PluginServerIdentification, String> pluginTargetPasswords = new HashMap<PluginServerIdentification, String>();

    /**
     * if set to non-zero value the plugins will use loopback optimization during processing requests.
     */
    private int pluginLooopbackRPC;
    private int pluginLoopbackRpc;

    /**
     * list of plugin names available for the local server
     */
    private List<String> pluginList = new ArrayList<String>();
    
    /**
     * list of plugin paths for custom plugins running on the local server
     */
    private List<String> pluginPathList = new ArrayList<String>();
    
    /*
     *  Type of interrupt signal used in plugin process communication
     */
    private int signalType;
    
    
    /**
     * Each list element is parsed as one whole alias line with no ';' splitting. A failing element
     * is logged at error level and skipped, so the remaining elements still load.
     */
    public void parsePluginAlias(List<String> pluginAliases)  {
        for (String pluginAlias : pluginAliases) {
        try {
            parsePluginAliasLine(pluginAlias);
        } catch (ARException are) {
            LOGGER.error(are.getMessage());
        }}
    }
    
    public void parsePluginAlias(String pluginAlias) throws ARException {
        

        // StringTokenizer drops empty tokens, so a trailing or doubled ';' is harmless. The first
        // bad token throws, and the aliases parsed before it stay in the map.
        final StringTokenizer lineTokenizer = new StringTokenizer(pluginAlias, ";");
        String line;
        while (lineTokenizer.hasMoreTokens()) {
            line = lineTokenizer.nextToken();
            parsePluginAliasLine(line);
        }
    }

    private void parsePluginAliasLine(String line) throws ARException {
        try {
            //extract plugin information
            final StringTokenizer aliasTokenizer = new StringTokenizer(line, " ");
            // Tokens are split on single spaces. A line with fewer than three tokens throws
            // NoSuchElementException, which the catch below turns into an ARException; any tokens
            // after the third are ignored.
            String alias = aliasTokenizer.nextToken();
            String pluginName = aliasTokenizer.nextToken();
            String hostPort = aliasTokenizer.nextToken();
            String[] parameters = new String[2];
            // parameters[0] receives the host and parameters[1] the port text, as filled by
            // ARHostAddressUtil.parseConfigLine.
            parameters = ARHostAddressUtil.parseConfigLine(hostPort, parameters);
            String host = parameters[0];
            // A null host is only logged at debug level; no exception is thrown and the line adds
            // nothing to the map.
            if (host == null) {
                LOGGER.debug("Wrong host format in plugin alias "+hostPort);
            }
            // The port stays 0 when the port text is missing or empty. Non-numeric text makes
            // parseInt throw NumberFormatException, which is reported as a parse error below.
            // Example: if the host is "h1" and the port text is "9999", alias a1 with name p1 maps
            // to p1 on h1 port 9999.
            int portNumber = 0;
            if (host != null && parameters[1] != null && parameters[1].length() > 0) {
                portNumber = Integer.parseInt(parameters[1]);
            }
            if (host != null) {
                PluginServerIdentification pluginServerId = new PluginServerIdentification(host, portNumber);
                this.addPluginAlias(alias, pluginName, pluginServerId);
            }
        }
        catch (Throwable ex) {
            // Every failure in the block above, whatever its type, reaches the caller as the same
            // ARException (2, 8960) with this expected-format hint.
            String pluginAliasListFormat =  "<<<alias> <plugin name> <host:port>>;<...>>";
            throw new ARException (
                    2, 8960,
                    "Error parsing Plugin Alias list\n Plugin Alias format should be like:" + pluginAliasListFormat);
        }
    }
    
    /**
     * A null alias falls back to the plugin name as the key. A null or empty name returns null and
     * stores nothing. An alias that is already present is overwritten by the new entry.
     */
    public PluginIdentification addPluginAlias(String alias, String name, PluginServerIdentification serverId) {
        if (alias == null)
            alias = name;
        if (name == null || name.length() == 0)
            return null;
        PluginIdentification id = new PluginIdentification(name, serverId);
        pluginAliasMap.put(alias, id);
        return id;
    }

	public int getPluginPort() {
		return pluginPort;
	}

	public String getPluginHost() {
		return pluginHost;
	}

	public String getPluginPassword() {
		return pluginPassword;
	}

	public int getPluginLooopbackRPC() {
		return pluginLooopbackRPC;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, PluginIdentification> getPluginAliasMap() {
		return pluginAliasMap;
	}

	public Map<PluginServerIdentification, String> getPluginTargetPasswords() {
		return pluginTargetPasswords;
	}

	public int getPluginLoopbackRpc() {
		return pluginLoopbackRpc;
	}

	public List<String> getPluginList() {
		return pluginList;
	}


    public List<String> getPluginPathList() {
        return pluginPathList;
    }

    public String serializePluginList() {
        return serializeList(pluginList);
    }

    public String serializePluginPathList() {
        return serializeList(pluginPathList);
    }

    /**
     * Joins the elements with ';' and adds no trailing separator; ["a","b"] gives "a;b". A null or
     * empty list gives "".
     */
    private String serializeList(List<String> list){
        final StringBuilder stringBuilder = new StringBuilder();
        if (list != null) {
            boolean first = true;
            for (String plugin : list) {
                if (first)
                    first = false;
                else
                    stringBuilder.append(";");
                stringBuilder.append(plugin);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Each entry is written as host and port, then ':', the stored password, and ';', so the
     * result ends with ';'. Entry order follows HashMap iteration and is unspecified. A null map
     * gives "".
     */
    public String serializePluginTargetPasswords() {
        if (pluginTargetPasswords == null)
            return "";
        // The 150 characters per entry only size the initial buffer; longer output still grows it.
        final StringBuilder builder = new StringBuilder(pluginTargetPasswords.size() * 150);
        for (Map.Entry<PluginServerIdentification, String> mapEntry : pluginTargetPasswords.entrySet()) {
            PluginServerIdentification pluginServerId = mapEntry.getKey();
            String encPwd = mapEntry.getValue();

            ARHostAddressUtil.combineHostPort(pluginServerId.getServerName(),
                    pluginServerId.getPort(), builder).append(':');
            builder.append(encPwd).append(';');
        }
        return builder.toString();
    }


    /**
     * Writes "alias name hostport;" per entry, the same token order that parsePluginAliasLine
     * reads. The result ends with ';'.
     */
    public String serializePluginAliases() {
        final int capacity = pluginAliasMap.size() * 50;
        final StringBuilder builder = new StringBuilder(capacity);
        for (Map.Entry<String, PluginIdentification> mapEntry : pluginAliasMap.entrySet()) {
            String alias = mapEntry.getKey();
            PluginIdentification pluginId = mapEntry.getValue();
            builder.append(alias).append(' ');
            builder.append(pluginId.getPluginName()).append(' ');
            ARHostAddressUtil.combineHostPort(pluginId.getServerId().getServerName(),
                    pluginId.getServerId().getPort(), builder).append(';');
        }

        return builder.toString();
    }

    public void setPluginPort(int pluginPort) {
        this.pluginPort = pluginPort;
    }

    public void setPluginHost(String pluginHost) {
        this.pluginHost = pluginHost;
    }

    public void setPluginPassword(String pluginPassword) {
        this.pluginPassword = pluginPassword;
    }

    public void setPluginLooopbackRPC(int pluginLooopbackRPC) {
        this.pluginLooopbackRPC = pluginLooopbackRPC;
    }

    /**
     * Replaces the reference, so later addPluginAlias and parse calls write into the map supplied
     * here.
     */
    public void setPluginAliasMap(Map<String, PluginIdentification> pluginAliasMap) {
        this.pluginAliasMap = pluginAliasMap;
    }

    public void setPluginTargetPasswords(
            Map<PluginServerIdentification, String> pluginTargetPasswords) {
        this.pluginTargetPasswords = pluginTargetPasswords;
    }

    public void setPluginLoopbackRpc(int pluginLoopbackRpc) {
        this.pluginLoopbackRpc = pluginLoopbackRpc;
    }
    
    /**
     * @param pluginList the pluginList to set
     */
    public void setPluginList(List<String> pluginList) {
        this.pluginList = pluginList;
    }
    /**
     * @param pluginPathList the pluginPathList to set
     */
    public void setPluginPathList(List<String> pluginPathList) {
        this.pluginPathList = pluginPathList;
    }

    public void setPluginListFromString(String pluginListStr) throws ARException {
        setListFromString(pluginList, pluginListStr);
    }

    public void setPluginPathListFromString(String pluginPathListStr) throws ARException {
        setListFromString(pluginPathList, pluginPathListStr);
    }

    /**
     * Appends to the existing list without clearing it, so calling it twice duplicates entries.
     * "a;;b" adds "a" and "b". A null list or null string does nothing.
     */
    private void setListFromString(List<String> list, String listString){

        if (list == null || listString == null)
            return;

        StringTokenizer stringTokenizer = new StringTokenizer(listString, ";");
        while(stringTokenizer.hasMoreTokens()){
            String nextToken = stringTokenizer.nextToken();
            list.add(nextToken);
        }
    }
 
    public void setSignalType(int signalType)
   {
	   this.signalType = signalType;
   }
   
   public int getSignalType()
   {
	   return signalType;
   }
   
	
}
