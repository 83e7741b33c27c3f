/*
 * Declares typed get/set pairs over an EntryBackedObject for a bundle registry record: audit
 * fields, a DeployStatusEnum status, descriptive, naming and version strings, two boolean flags
 * and an AttachmentValue holding the content. BundleDeployBundleRegistryImpl backs each pair with
 * a Value stored under an integer field id, and each getter reads back the value its setter
 * wrapped.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;

public interface BundleDeployBundleRegistry extends
        EntryBackedObject
{
    public String getDisplayId();

    public void setDisplayId( String data );

    public String getSubmitter();

    public void setSubmitter( String data );

    public java.util.Date getSubmitDate();

    public void setSubmitDate( java.util.Date data );

    public String getAssignee();

    public void setAssignee( String data );

    public String getLastModifiedBy();

    public void setLastModifiedBy( String data );

    public java.util.Date getLastModifiedDate();

    public void setLastModifiedDate( java.util.Date data );

    /**
     * In the implementation the status is kept as a number and mapped back to the matching
     * constant, or to null when no constant matches.
     */
    public DeployStatusEnum getStatus();

    public void setStatus( DeployStatusEnum data );

    public String getDescription();

    public void setDescription( String data );

    public String getStatusHistory();

    public void setStatusHistory( String data );

    public Long getNotifierListening();

    public void setNotifierListening( Long data );

    public String getRecordId();

    public void setRecordId( String data );

    public String getPackageGUID();

    public void setPackageGUID( String data );

    public String getName();

    public void setName( String data );

    public String getVersion();

    public void setVersion( String data );

    public String getBundleDeploystatusMessage();

    public void setBundleDeploystatusMessage( String data );

    /**
     * The implementation reports true only when the stored number is 1, and isCurrentlyDeployed
     * follows the same rule.
     */
    public boolean isEnabled();

    public void setEnabled( boolean data );

    /**
     * Returns a String; the attachment object itself is read through getContent.
     */
    public String getBundleAttachment();

    public void setBundleAttachment( String data );

    public String getOSGIName();

    public void setOSGIName( String data );

    public String getOSGIVersion();

    public void setOSGIVersion( String data );

    public String getBundleFriendlyName();

    public void setBundleFriendlyName( String data );

    public boolean isCurrentlyDeployed();

    public void setCurrentlyDeployed( boolean data );

    public String getDeveloperDescription();

    public void setDeveloperDescription( String data );

    public AttachmentValue getContent();

    public void setContent( AttachmentValue data );
    
    public String getDisplayVersion();
    
    public void setDisplayVersion(String version);
}
