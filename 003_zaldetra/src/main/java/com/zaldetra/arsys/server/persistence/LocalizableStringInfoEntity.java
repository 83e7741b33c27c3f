/*
 * Maps the same arlocalizable_string table as LocalizableStringEntity, but extends
 * MetadataInfoEntity, so one row can be loaded as either type. The same column remapping applies.
 * stringText has no converter here, so LobConverter does not unwrap citext values on this path.
 * Owner records are mapped unidirectionally through join columns on the owners table, and are
 * eagerly loaded and cascaded.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "arlocalizable_string")
@AttributeOverrides(value = { @AttributeOverride(name = "id", column = @Column(name = "localizableStringMetaDataId")), @AttributeOverride(name = "guid", column = @Column(name = "name", updatable = false, insertable = false)) })
public class LocalizableStringInfoEntity extends MetadataInfoEntity
{
  @Column(name = "stringId")
  protected String stringId;
  @Column(name = "locale")
  protected String locale;
  @Column(name = "bundle")
  protected String bundle;
  @Column(name = "stringText")
  protected String string;
  // There is no mappedBy, so this side names the owners-table join columns itself. The owners'
  // back-reference to LocalizableStringEntity is not involved.
  @OneToMany(targetEntity = LocalizableStringOwnersEntity.class, fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
  @JoinColumns(value = { @JoinColumn(name = "localizableStringMetaDataId", referencedColumnName = "localizableStringMetaDataId"),
      @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
  protected List<LocalizableStringOwnersEntity> ownerObjects;

  // No-argument constructor, as JPA requires, for loading rows.
  public LocalizableStringInfoEntity()
  {
  }

  // Passes all eight values unchanged to the MetadataInfoEntity constructor. The fields declared
  // here start out null.
  public LocalizableStringInfoEntity(int id, String name, int lastUpdateTime, String version, String smObjProp, String objProp, int overlayProp, String overlayGroup)
  {
    super(id, name, lastUpdateTime, version, smObjProp, objProp, overlayProp, overlayGroup);
  }

  public String getString()
  {
    return this.string;
  }

  public void setString(String string)
  {
    this.string = string;
  }

  public List<LocalizableStringOwnersEntity> getOwnerObjects()
  {
    return this.ownerObjects;
  }

  public void setOwnerObjects(List<LocalizableStringOwnersEntity> stringOwners)
  {
    this.ownerObjects = stringOwners;
  }

  public String getStringId()
  {
    return this.stringId;
  }

  public void setStringId(String stringId)
  {
    this.stringId = stringId;
  }

  public String getBundle()
  {
    return this.bundle;
  }

  public void setBundle(String bundle)
  {
    this.bundle = bundle;
  }

  public String getLocale()
  {
    return this.locale;
  }

  public void setLocale(String locale)
  {
    this.locale = locale;
  }
}
