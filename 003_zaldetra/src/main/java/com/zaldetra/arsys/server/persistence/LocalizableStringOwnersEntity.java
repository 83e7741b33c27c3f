/*
 * Persists one owner link of a localized string in arlocalizable_string_owners. A row is keyed by
 * string id, overlay group, owner type and owner id through LocalizableStringOwnerObjectPK. The
 * lazily loaded back-reference to LocalizableStringEntity reuses the key's two join columns
 * read-only. The owning string is therefore set only through id and overlayGroup.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "arlocalizable_string_owners")
@IdClass(LocalizableStringOwnerObjectPK.class)
public class LocalizableStringOwnersEntity
{
  /**
   * Key part holding the parent string's localizableStringMetaDataId. It also serves as one of the
   * join columns to that string.
   */
  @Id
  @Column(name = "localizableStringMetaDataId")
  protected int id;
  @Column(name = "stringId")
  protected String stringId;
  @Column(name = "bundle")
  protected String bundle;
  @Id
  @Column(name = "overlayGroup")
  protected String overlayGroup;
  @Id
  @Column(name = "ownerObjectType")
  protected int ownerObjectType;
  @Id
  @Column(name = "ownerObjectId")
  protected String ownerObjectId;
  /**
   * Boxed Integer, so a NULL column loads as null instead of 0.
   */
  @Basic
  @Column(name = "scope")
  protected Integer scope;
  /**
   * Lazy, unlike the eager owners lists on the string side. Both join columns are read-only copies
   * of the id and overlayGroup key fields.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumns(value = { @JoinColumn(name = "localizableStringMetaDataId", referencedColumnName = "localizableStringMetaDataId", updatable = false, insertable = false),
      @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
  private LocalizableStringEntity localizableString;

  public int getId()
  {
    return this.id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public LocalizableStringEntity getLocalizableString()
  {
    return this.localizableString;
  }

  public void setLocalizableString(LocalizableStringEntity localizableString)
  {
    this.localizableString = localizableString;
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

  public String getOverlayGroup()
  {
    return this.overlayGroup;
  }

  public void setOverlayGroup(String overlayGroup)
  {
    this.overlayGroup = overlayGroup;
  }

  public int getOwnerObjectType()
  {
    return this.ownerObjectType;
  }

  public void setOwnerObjectType(int ownerObjectType)
  {
    this.ownerObjectType = ownerObjectType;
  }

  public String getOwnerObjectId()
  {
    return this.ownerObjectId;
  }

  public void setOwnerObjectId(String ownerObjectId)
  {
    this.ownerObjectId = ownerObjectId;
  }

  public Integer getScope()
  {
    return this.scope;
  }

  public void setScope(Integer scope)
  {
    this.scope = scope;
  }
}
