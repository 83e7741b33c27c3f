/*
 * Value object naming one provider by server name, server port and service name. All three are set
 * in the constructor and, with no setters, cannot be changed afterwards.
 */
package com.zaldetra.arsys.companion.client.failover;

public class ServiceProvider implements Cloneable {

    private String serverName;
    private int serverPort;
    private String serviceName;

    public ServiceProvider(String serverName, int serverPort, String serviceName) {
        this.serverName = serverName;
        this.serverPort = serverPort;
        this.serviceName = serviceName;
    }

    public String getServerName() {
        return serverName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * A shallow field copy is enough here because the fields are an int and two immutable Strings.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
