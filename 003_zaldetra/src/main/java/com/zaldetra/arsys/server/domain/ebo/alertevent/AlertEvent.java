/*
 * Declares typed get and set pairs for each property of an alert event on top of
 * EntryBackedObject, so callers read and write Java values such as String and Date rather than
 * handling the record's stored values directly.
 */
package com.zaldetra.arsys.server.domain.ebo.alertevent;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface AlertEvent extends EntryBackedObject {

  public String getRequestID();
  public void setRequestID(String data);

  public String getUser();
  public void setUser(String data);

  public Date getCreateDate();
  public void setCreateDate(Date data);

  public String getSource();
  public void setSource(String data);

  public String getLastModifiedBy();
  public void setLastModifiedBy(String data);

  public Date getModifiedDate();
  public void setModifiedDate(Date data);

  /**
   * Read is typed as Long and Priority as Integer; the other properties are String or Date.
   */
  public Long getRead();
  public void setRead(Long data);

  public String getUNUSED();
  public void setUNUSED(String data);

  public String getStatusHistory();
  public void setStatusHistory(String data);

  public String getForm();
  public void setForm(String data);

  public String getRequest();
  public void setRequest(String data);

  public String getServer();
  public void setServer(String data);

  public String getAlertText();
  public void setAlertText(String data);

  public Integer getPriority();
  public void setPriority(Integer data);
}
