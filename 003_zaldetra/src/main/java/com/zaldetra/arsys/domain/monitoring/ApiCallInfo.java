/*
 * Declares getter and setter pairs for one API call's client type, client and end-client IP
 * addresses, bytes in and out, error flag and start time.
 */
package com.zaldetra.arsys.domain.monitoring;

public interface ApiCallInfo 
{

    public int getClientType();

    public void setClientType(int clientType);

    public String getClientIPAddress();

    public void setClientIPAddress(String clientIPAddress);

    public String getEndClientIPAddress();

    public void setEndClientIPAddress(String clientIPAddress);

    /**
     * Byte counts are long values, so sizes past the int range fit.
     */
    public long getBytesIn();

    public void setBytesIn(long size);

    public long getBytesOut();

    public void setBytesOut(long size);

    public boolean isErrorApiCall();

    public void setErrorApiCall(boolean isError);

    public long getStartTime();

    public void setStartTime(long startTime);

}
