/*
 * Declares typed get/set pairs over an EntryBackedObject for a deployment package registry record:
 * audit fields, a DeployStatusEnum status, package, record, overlay and tenant id strings, name
 * and version strings, three boolean flags, an error string, an AttachmentValue content and a
 * DeploymentPackageType. Unlike BundleDeployBundleRegistry it adds update-from-version and
 * migration-mode strings and boolean definition-loaded and data-loaded flags.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;

public interface BundleDeployPackageRegistry extends EntryBackedObject
{

    public String getDisplayId();

    public void setDisplayId(String data);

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

    public DeployStatusEnum getStatus();

    public void setStatus(DeployStatusEnum data);

    public String getDescription();

    public void setDescription(String data);

    public String getStatusHistory();

    public void setStatusHistory(String data);

    public Long getNotifierListening();

    public void setNotifierListening(Long data);

    public String getPackageId();

    public void setPackageId(String data);

    public String getRecordId();

    public void setRecordId(String data);

    public String getName();

    public void setName(String data);

    public String getVersion();

    public void setVersion(String data);

    public boolean isDefinitionLoaded();

    public void setDefinitionLoaded(boolean data);

    public boolean isDataLoaded();

    public void setDataLoaded(boolean data);

    public boolean isCurrentlyDeployed();

    public void setCurrentlyDeployed(boolean data);

    /**
     * Returns a String; the attachment object itself is read through getContent.
     */
    public String getDefinitionAttachment();

    public void setDefinitionAttachment(String data);

    public String getError();

    public void setError(String data);

    public String getOverlayID();

    public void setOverlayID(String data);

    public String getTenantID();

    public void setTenantID(String data);

    public AttachmentValue getContent();

    public void setContent(AttachmentValue data);

    public void setType(DeploymentPackageType type);

    public DeploymentPackageType getType();

    /**
     * The update-from version is a plain String next to version and displayVersion, and this
     * interface enforces no relation between the three.
     */
    public void setUpdateFromVersion(String updateFromVersion);

    public String getUpdateFromVersion();

    public String getDisplayVersion();
    
    public void setDisplayVersion(String displayVersion);
    
    /**
     * Migration mode is an untyped String, so the interface itself does not restrict its values.
     */
    public String getMigrationMode();

    public void setMigrationMode(String migrationMode);
}
