package com.zaldetra.arsys.domain.locators.impl;

import com.zaldetra.arsys.domain.locators.ServerLocator;

import java.util.Map;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Points to an AR server by name and TCP port. The default constructor points to the current
 * server, named "@" with port 0, as the API names the server it is connected to.
 */
public class ServerLocatorImpl extends AbstractLocator implements ServerLocator
{
    private static final long serialVersionUID = 1L;

    /** The name that stands for the current server. */
    public static final String CURRENT_SERVER = "@";

    private final String serverName;
    private final int tcpPortNumber;

    public ServerLocatorImpl()
    {
        this(CURRENT_SERVER, 0);
    }

    public ServerLocatorImpl(String serverName, int tcpPortNumber)
    {
        this.serverName = serverName;
        this.tcpPortNumber = tcpPortNumber;
    }

    @Override
    public String getServerName()
    {
        return serverName;
    }

    @Override
    public int getTcpPortNumber()
    {
        return tcpPortNumber;
    }

    /**
     * The protocol and the server name, then ":" and the port when one is set.
     */
    @Override
    public String value()
    {
        final StringBuilder sb = new StringBuilder(super.value()).append(serverName);
        if (tcpPortNumber != 0)
        {
            sb.append(':').append(tcpPortNumber);
        }
        return sb.toString();
    }

    @Override
    public Map<String, Object> multiPartValue()
    {
        Map<String, Object> map = super.multiPartValue();
        map.put("server", serverName);
        map.put("port", tcpPortNumber);
        return map;
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).append(serverName).append(tcpPortNumber).toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ServerLocatorImpl other = (ServerLocatorImpl) obj;
        if (tcpPortNumber != other.tcpPortNumber)
            return false;
        return serverName == null ? other.serverName == null : serverName.equals(other.serverName);
    }
}
