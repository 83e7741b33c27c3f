/*
 * Entry-backed ranking record for one server name, port and service name with an integer rank;
 * FailoverRankingImpl keeps each property in its own field.
 */
package com.zaldetra.arsys.server.domain.ebo.failover;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface FailoverRanking extends EntryBackedObject {
    public String getServerName();

    public void setServerName(String serverName);

    public String getServiceName();

    public void setServiceName(String serviceName);

    public void setServerPort(Integer serverPort);

    public Integer getServerPort();

    public void setRank(Integer rank);

    public Integer getRank();

}
