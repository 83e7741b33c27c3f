/*
 * Entry-backed whiteboard record of one server and service: its port, a numeric status and the
 * time of its last heartbeat. FailoverInterfaceServiceImpl reads it and writes status and
 * heartbeat changes to it.
 */
package com.zaldetra.arsys.server.domain.ebo.failover;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface FailoverWhiteboard extends EntryBackedObject {
    public String getServerName();

    public void setServerName(String serverName);

    public String getServiceName();

    public void setServiceName(String serviceName);

    public Long getStatus();

    public void setStatus(Long status);

    public void setLastHeartbeat(Date lastHeartbeat);

    public Date getLastHeartbeat();

    public void setServerPort(Integer serverPort);

    public Integer getServerPort();
}
