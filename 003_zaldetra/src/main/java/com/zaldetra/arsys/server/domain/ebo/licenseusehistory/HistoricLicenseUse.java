/*
 * Declares the accessors of a license use history record, an EntryBackedObject whose getter and
 * setter pairs cover general entry data (request ID, submitter, assignee, create and modify dates,
 * status, descriptions) and license data (user name, application, license type, pool, connect and
 * release times, elapsed time). Dates use Date, status is a Long and elapsed time an Integer,
 * while the rest are strings.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusehistory;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface HistoricLicenseUse extends EntryBackedObject {
  public String getRequestID();

  public void setRequestID(String data);

  public String getSubmitter();

  public void setSubmitter(String data);

  public Date getCreateDate();

  public void setCreateDate(Date data);

  public String getAssignedTo();

  public void setAssignedTo(String data);

  public String getLastModifiedBy();

  public void setLastModifiedBy(String data);

  public Date getModifiedDate();

  public void setModifiedDate(Date data);

  public Long getStatus();

  public void setStatus(Long data);

  public String getShortDescription();

  public void setShortDescription(String data);

  public String getStatusHistory();

  public void setStatusHistory(String data);

  public String getUserName();

  public void setUserName(String data);

  public Date getReleaseTime();

  public void setReleaseTime(Date data);

  public String getApplication();

  public void setApplication(String data);

  public String getTypeOfLicense();

  public void setTypeOfLicense(String data);

  public Integer getElapsedTime();

  public void setElapsedTime(Integer data);

  public Date getConnectTime();

  public void setConnectTime(Date data);

  public String getLicensePool();

  public void setLicensePool(String data);
}
