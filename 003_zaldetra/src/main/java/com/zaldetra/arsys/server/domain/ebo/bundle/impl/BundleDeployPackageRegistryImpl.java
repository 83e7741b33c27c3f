/*
 * Presents a deploy-package registry record as typed properties over the field-id-to-Value map
 * inherited from EntryBackedObjectImpl. Every accessor reads or writes one entry through super.get
 * or super.put, keyed by an id in Fields. Setters wrap the argument in a ValueImpl, or in an
 * argument-less ValueImpl for null. Getters cast the stored value back. Status and type enums are
 * stored as numeric codes and resolved by scanning the enum's values, while boolean flags are
 * stored as 1 or 0. EBOInfo hands the class, its key field and the Fields id lists to
 * EBOProperties.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.domain.DeployStatusEnum;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;

import java.util.Arrays;
import java.util.Date;

/**
 * Keeps no state of its own; every value lives in the inherited entry. Accessors that share a
 * field id therefore read and write the same value; for example, getPackageId and getRecordId both
 * use RECORD_ID.
 */
public class BundleDeployPackageRegistryImpl extends EntryBackedObjectImpl implements BundleDeployPackageRegistry
{
  private static final long serialVersionUID = 2878836637678038827L;

  @Override
  public String getDisplayId()
  {
    // A missing entry gives null, and a present entry is cast directly, so a value of another type
    // stored under PACKAGE_ID raises ClassCastException here. Every String, Date, Long and
    // attachment getter below has this same get-then-cast shape.
    Value propVal = super.get( Fields.PACKAGE_ID );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setDisplayId( String data )
  {
    Value propVal = null;
    // Null is stored as an argument-less ValueImpl rather than leaving the old entry in place, so
    // setting null overwrites any earlier value; the other setters follow this pattern.
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.PACKAGE_ID, propVal );
  }

  @Override
  public String getSubmitter()
  {
    Value propVal = super.get( Fields.SUBMITTER );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setSubmitter( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.SUBMITTER, propVal );
  }

  @Override
  public Date getSubmitDate()
  {
    Value propVal = super.get( Fields.SUBMIT_DATE );
    if( null != propVal )
      return (Date)propVal.getValue();
    return null;
  }

  @Override
  public void setSubmitDate( Date data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.SUBMIT_DATE, propVal );
  }

  @Override
  public String getAssignee()
  {
    Value propVal = super.get( Fields.ASSIGNEE );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setAssignee( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.ASSIGNEE, propVal );
  }

  @Override
  public String getLastModifiedBy()
  {
    Value propVal = super.get( Fields.LAST_MODIFIED_BY );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setLastModifiedBy( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.LAST_MODIFIED_BY, propVal );
  }

  @Override
  public Date getLastModifiedDate()
  {
    Value propVal = super.get( Fields.LAST_MODIFIED_DATE );
    if( null != propVal )
      return (Date)propVal.getValue();
    return null;
  }

  @Override
  public void setLastModifiedDate( Date data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.LAST_MODIFIED_DATE, propVal );
  }

  @Override
  public DeployStatusEnum getStatus()
  {
    Value propVal = super.get( Fields.PACKAGE_DEPLOY_STATUS );
    // A missing entry and an entry whose value is null both mean no status.
    if( ( null == propVal ) || ( null == propVal.getValue() ) )
      return null;
    // The stored number is narrowed with intValue because setStatus writes it as a long; for
    // example, a stored Long 3 becomes the int 3 before the comparison.
    int statusInt = ( (Number)propVal
        .getValue() ).intValue();
    // Linear scan of the enum: the first constant whose status value matches is returned, and a
    // code that matches none returns null rather than throwing.
    for( DeployStatusEnum type : DeployStatusEnum.values() )
    {
      if( statusInt == type.getStatusValue() )
      {
        return type;
      }
    }
    return null;
  }

  @Override
  public void setStatus( DeployStatusEnum deployStatus )
  {
    if( null == deployStatus )
    {
      super.put( Fields.PACKAGE_DEPLOY_STATUS, new ValueImpl() );
    }
    else
    {
      // Widened to long on write; getStatus accepts any Number, so reading it back does not depend
      // on this width.
      super.put( Fields.PACKAGE_DEPLOY_STATUS, new ValueImpl( (long)deployStatus
          .getStatusValue() ) );
    }
  }

  @Override
  public String getDescription()
  {
    Value propVal = super.get( Fields.PACKAGE_DESCRIPTION );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setDescription( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.PACKAGE_DESCRIPTION, propVal );

  }

  @Override
  public void setMigrationMode( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.MIGRATION_MODE, propVal );
  }

  @Override
  public String getStatusHistory()
  {
    Value propVal = super.get( Fields.STATUS_HISTORY );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setStatusHistory( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.STATUS_HISTORY, propVal );
  }

  @Override
  public Long getNotifierListening()
  {
    Value propVal = super.get( Fields.NOTIFIER_LISTENING );
    // Cast to Long, so this field has to hold a Long; unlike the enum and flag getters, which
    // accept any Number, another numeric type fails the cast.
    if( null != propVal )
      return (Long)propVal.getValue();
    return null;
  }

  @Override
  public void setNotifierListening( Long data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data.longValue() );
    super.put( Fields.NOTIFIER_LISTENING, propVal );

  }

  @Override
  public String getPackageId()
  {
    // Reads RECORD_ID, not PACKAGE_ID, so this returns the same value as getRecordId, while
    // getDisplayId reads PACKAGE_ID.
    Value propVal = super.get( Fields.RECORD_ID );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setPackageId( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    // Writing here also replaces the record id, because this setter and setRecordId share
    // RECORD_ID.
    super.put( Fields.RECORD_ID, propVal );

  }

  @Override
  public String getRecordId()
  {
    Value propVal = super.get( Fields.RECORD_ID );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setRecordId( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.RECORD_ID, propVal );
  }

  @Override
  public String getName()
  {
    Value propVal = super.get( Fields.NAME );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setName( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.NAME, propVal );
  }

  @Override
  public String getVersion()
  {
    Value propVal = super.get( Fields.VERSION );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setVersion( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.VERSION, propVal );
  }

  @Override
  public boolean isDefinitionLoaded()
  {
    Value propVal = super.get( Fields.DEFINITION_LOADED_FLAG );
    if( ( null == propVal ) || ( null == propVal.getValue() ) )
      return false;
    // Only exactly 1 counts as true; 0, any other number such as 2, a missing entry or a null
    // value all give false.
    if( ( (Number)propVal.getValue() ).intValue() == 1 )
      return true;
    else
      return false;
  }

  @Override
  public void setDefinitionLoaded( boolean definitionLoaded )
  {
    // Stored as the int 1 or 0 to match the == 1 test in isDefinitionLoaded.
    super.put( Fields.DEFINITION_LOADED_FLAG, new ValueImpl( definitionLoaded ? 1 : 0 ) );
  }

  @Override
  public boolean isDataLoaded()
  {
    Value propVal = super.get( Fields.DATA_LOADED_FLAG );
    if( ( null == propVal ) || ( null == propVal.getValue() ) )
      return false;
    // Same rule as isDefinitionLoaded: only a stored 1 is true.
    if( ( (Number)propVal.getValue() ).intValue() == 1 )
      return true;
    else
      return false;
  }

  @Override
  public void setDataLoaded( boolean dataLoaded )
  {
    super.put( Fields.DATA_LOADED_FLAG, new ValueImpl( dataLoaded ? 1 : 0 ) );
  }

  @Override
  public boolean isCurrentlyDeployed()
  {
    Value propVal = super.get( Fields.ISCURRENTLYDEPLOYED );
    if( ( null == propVal ) || ( null == propVal.getValue() ) )
      return false;
    // Same rule as the other flags: a missing, null or non-1 value reads as false.
    if( ( (Number)propVal.getValue() ).intValue() == 1 )
      return true;
    else
      return false;
  }

  @Override
  public void setCurrentlyDeployed( boolean currentlyDeployed )
  {
    super.put( Fields.ISCURRENTLYDEPLOYED, new ValueImpl( currentlyDeployed ? 1 : 0 ) );
  }

  @Override
  public String getDefinitionAttachment()
  {
    Value propVal = super.get( Fields.DEFINITION_ATTACHMENT );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setDefinitionAttachment( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.DEFINITION_ATTACHMENT, propVal );
  }

  @Override
  public String getError()
  {
    Value propVal = super.get( Fields.DEPLOY_ERROR );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setError( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.DEPLOY_ERROR, propVal );
  }

  @Override
  public String getOverlayID()
  {
    Value propVal = super.get( Fields.OVERLAY_ID );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setOverlayID( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.OVERLAY_ID, propVal );
  }

  @Override
  public String getTenantID()
  {
    Value propVal = super.get( Fields.TENANT_ID );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }

  @Override
  public void setTenantID( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.TENANT_ID, propVal );
  }

  @Override
  public AttachmentValue getContent()
  {
    Value propVal = super.get( Fields.CONTENT );
    if( null != propVal )
      return (AttachmentValue)propVal.getValue();
    return null;

  }

  @Override
  public void setContent( AttachmentValue data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.CONTENT, propVal );

  }

  @Override
  public void setType( DeploymentPackageType deploymentPacakageTpe )
  {
    if( null == deploymentPacakageTpe )
    {
      // Unlike setStatus, null does not clear the field: it stores INSTALL's type code, so a later
      // getType finds a constant with that code instead of returning null.
      super.put( Fields.TYPE, new ValueImpl( DeploymentPackageType.INSTALL
          .getPackageTypeValue() ) );
    }
    else
    {
      // A non-null type is widened to long, like the status code.
      super.put( Fields.TYPE, new ValueImpl( (long)deploymentPacakageTpe
          .getPackageTypeValue() ) );
    }
  }

  @Override
  public DeploymentPackageType getType()
  {
    Value propVal = super.get( Fields.TYPE );
    if( ( null == propVal ) || ( null == propVal.getValue() ) )
      return null;
    // Same narrowing and first-match scan as getStatus; a code that matches no
    // DeploymentPackageType yields null.
    int statusInt = ( (Number)propVal
        .getValue() ).intValue();
    for( DeploymentPackageType type : DeploymentPackageType.values() )
    {
      if( statusInt == type.getPackageTypeValue() )
      {
        return type;
      }
    }
    return null;
  }

  @Override
  public void setUpdateFromVersion( String updateFromVersion )
  {
    Value propVal;
    if( updateFromVersion == null )
    {
      propVal = new ValueImpl();
    }
    else
    {
      propVal = new ValueImpl( updateFromVersion );
    }
    super.put( Fields.UPDATE_FROM_VERSION, propVal );
  }

  @Override
  public String getUpdateFromVersion()
  {
    Value propVal = super.get( Fields.UPDATE_FROM_VERSION );
    if( propVal != null )
      return (String)propVal.getValue();
    return null;
  }
  
  @Override
  public String getDisplayVersion()
  {
    Value propVal = super.get( Fields.DISPLAY_VERSION );
    if( propVal != null )
      return (String)propVal.getValue();
    return null;
  }
  
  @Override
  public String getMigrationMode()
  {
    Value propVal = super.get( Fields.MIGRATION_MODE );
    if( null != propVal )
      return (String)propVal.getValue();
    return null;
  }
  
  @Override
  public void setDisplayVersion( String data )
  {
    Value propVal = null;
    if( null == data )
      propVal = new ValueImpl();
    else
      propVal = new ValueImpl( data );
    super.put( Fields.DISPLAY_VERSION, propVal );
  }

  /**
   * Holds the entry field ids used as keys by super.get and super.put; each getter and setter pair
   * shares one of them.
   */
  public static final class Fields
  {
    public static final int PACKAGE_ID = 1;
    public static final int SUBMITTER = 2;
    public static final int SUBMIT_DATE = 3;
    public static final int ASSIGNEE = 4;
    public static final int LAST_MODIFIED_BY = 5;
    public static final int LAST_MODIFIED_DATE = 6;
    public static final int PACKAGE_DEPLOY_STATUS = 7;
    public static final int PACKAGE_DESCRIPTION = 8;
    public static final int STATUS_HISTORY = 15;
    public static final int NOTIFIER_LISTENING = 16;
    public static final int RECORD_ID = 379;
    public static final int NAME = 3276;
    public static final int VERSION = 3277;
    public static final int DEFINITION_LOADED_FLAG = 3283;
    public static final int DATA_LOADED_FLAG = 3284;
    public static final int ISCURRENTLYDEPLOYED = 3290;
    public static final int DEFINITION_ATTACHMENT = 3291;
    public static final int DEPLOY_ERROR = 3292;
    public static final int OVERLAY_ID = 3300;
    public static final int TENANT_ID = 3301;
    public static final int CONTENT = 3302;
    public static final int TYPE = 3303;
    public static final int MIGRATION_MODE= 3310;
    /**
     * These two ids are taken from ReservedFieldId during class initialisation, so unlike the
     * literals above they are not compile-time constants and cannot be used as switch case labels.
     */
    public static final int UPDATE_FROM_VERSION = ReservedFieldId.BUNDLE_DEPLOY_UPDATE_FROM_VERSION.id();
    public static final int DISPLAY_VERSION = ReservedFieldId.BUNDLE_DEPLOY_DISPLAY_VERSION.id();

    /**
     * The data-field list given to EBOProperties holds 18 of the 25 ids. It leaves out SUBMITTER,
     * SUBMIT_DATE, ASSIGNEE, LAST_MODIFIED_BY, LAST_MODIFIED_DATE, STATUS_HISTORY and
     * NOTIFIER_LISTENING, although accessors exist for them.
     */
    protected static final Integer[] DATA_FIELDS = new Integer[] {PACKAGE_ID,
        PACKAGE_DEPLOY_STATUS, PACKAGE_DESCRIPTION, RECORD_ID, NAME, VERSION,
        DEFINITION_LOADED_FLAG, DATA_LOADED_FLAG, ISCURRENTLYDEPLOYED,
        DEFINITION_ATTACHMENT, DEPLOY_ERROR, OVERLAY_ID, TENANT_ID, CONTENT, TYPE,
        UPDATE_FROM_VERSION, DISPLAY_VERSION, MIGRATION_MODE};

    /**
     * The info list is the data list without DEFINITION_ATTACHMENT, CONTENT and DISPLAY_VERSION,
     * 15 ids in all. A newly added field has to be placed by hand in whichever of the two lists
     * should carry it.
     */
    protected static final Integer[] INFO_FIELDS = new Integer[] {PACKAGE_ID,
        PACKAGE_DEPLOY_STATUS, PACKAGE_DESCRIPTION, RECORD_ID, NAME, VERSION,
        DEFINITION_LOADED_FLAG, DATA_LOADED_FLAG, ISCURRENTLYDEPLOYED,
        DEPLOY_ERROR, OVERLAY_ID, TENANT_ID, TYPE, UPDATE_FROM_VERSION, MIGRATION_MODE};
  }

  /**
   * Builds the EBOProperties description of this class; as a static nested class it can be
   * instantiated without any record.
   */
  public static class EBOInfo implements EBOPropertiesProvider
  {
    @Override
    public EBOProperties getEBOProperties()
    {
      // RECORD_ID is passed as the key field and is also registered as the GUID field on the next
      // line. Arrays.asList gives fixed-size list views backed by the Fields arrays.
      EBOProperties eboProperties = new EBOProperties( BundleDeployPackageRegistryImpl.class,
          Fields.RECORD_ID, null, Arrays.asList( Fields.DATA_FIELDS ),
          Arrays.asList( Fields.INFO_FIELDS ) );
      eboProperties.setGUIDField( Fields.RECORD_ID, "" );
      return eboProperties;
    }
  }
}
