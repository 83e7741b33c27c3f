/*
 * Declares typed get/set pairs over an EntryBackedObject for a deployment registry record: audit
 * fields, a DeployStatusEnum server status with its description and message, status history, a
 * Long notifier value, and string bundle and deployment-server ids.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;

public interface BundleDeployDeploymentRegistry extends EntryBackedObject {

	/**
	 * Id accessors here use the ID spelling (getDisplayID, getRecordID, getBundleID), unlike the
	 * Id spelling in BundleDeployBundleRegistry, so method names differ between the two.
	 */
	public String getDisplayID();

	public void setDisplayID(String data);

	public String getSubmitter();

	public void setSubmitter(String data);

	public java.util.Date getSubmitDate();

	public void setSubmitDate(java.util.Date data);

	public String getAssignee();

	public void setAssignee(String data);

	public String getLastModifiedBy();

	public void setLastModifiedBy(String data);

	public java.util.Date getLastModifiedDate();

	public void setLastModifiedDate(java.util.Date data);

	public DeployStatusEnum getServerDeployStatus();

	public void setServerDeployStatus(DeployStatusEnum data);

	public String getServerDeployDescription();

	public void setServerDeployDescription(String data);

	public String getStatusHistory();

	public void setStatusHistory(String data);

	public Long getNotifierListening();

	public void setNotifierListening(Long data);

	public String getRecordID();

	public void setRecordID(String data);

	public String getBundleID();

	public void setBundleID(String data);

	public String getDeploymentServer();

	public void setDeploymentServer(String data);

	public String getDeployStatusMessage();

	public void setDeployStatusMessage(String data);
}
