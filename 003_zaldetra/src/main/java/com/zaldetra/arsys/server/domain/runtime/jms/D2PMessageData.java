/*
 * Holds one D2P package operation sent through the server group: entry id, package name and
 * version, an operation status, and the set of target servers. Its type is fixed to
 * D2P_PACKAGE_SERVICE, and toMap flattens the fields into a key-to-value map using the literal
 * keys written there.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class D2PMessageData extends ServerGroupMessageData implements Serializable {

    private static final long serialVersionUID = -7590370432102967944L;

    /**
     * Entry identifier in the D2PPackage form
     */
    private String            entryId;
    /**
     * This is the package name that needs to perform operation on
     */
    private String            packageName;
    /**
     * Version of the package named by packageName; toMap copies it into the map alongside the
     * name.
     */
    private String            packageVersion;
    /**
     * Status of the operation
     */
    private int               status;

    /**
     * Set of servers on which the operation is to be performed. Empty by
     * default.
     */
    private Set<String>       servers = new HashSet<>();

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Clears the existing set and then copies every element in, so the field keeps its own HashSet
     * and later changes to the argument do not reach it. Duplicates collapse, and a null argument
     * makes addAll throw NullPointerException after the set has already been cleared.
     */
    public void setServers(Set<String> servers) {
        this.servers.clear();
        this.servers.addAll(servers);
    }

    public void addServer(String serverName) {
        servers.add(serverName);
    }

    /**
     * Returns the internal set itself, so adding to or removing from the result changes this
     * message.
     */
    public Set<String> getServers() {
        return servers;
    }

    @Override
    public ServerGroupMessageType getMessageType() {
        return ServerGroupMessageType.D2P_PACKAGE_SERVICE;
    }

    public void setMessageType(ServerGroupMessageType messageType) {
        // message type is fixed for this message
    }

    @Override
    public String toString() {
        StringBuilder objContent = new StringBuilder();

        objContent.append("D2PMessageData [");
        objContent.append("entryId=").append(entryId).append(", ");
        objContent.append("packageName=").append(packageName).append(", ");
        objContent.append("packageVersion=").append(packageVersion).append(", ");
        objContent.append("status=").append(status).append(", ");
        objContent.append("servers=");
        // Each name is followed by ", " and HashSet order is not defined, so for servers a and b
        // the text ends "servers=a, b, ]" or "servers=b, a, ]".
        for (String serverName : servers) {
            objContent.append(serverName).append(", ");
        }
        objContent.append("]");
        return objContent.toString();
    }
    
    public Map<String,Object> toMap() {
        Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("1", entryId);
        dataMap.put("304401321", packageName);
        dataMap.put("304401341", packageVersion);
        dataMap.put("7", status);
        dataMap.put("D2PPackage", "D2PPackage");
        
        // The live set is stored rather than a copy, so later changes to servers also show in the
        // returned map.
        dataMap.put("ARServers", servers);
        return dataMap;
    }

}
