/*
 * Persists one localized string in arlocalizable_string, reading the text through LobConverter.
 * The inherited id and guid are remapped to the localizableStringMetaDataId and name columns, and
 * name is read-only here. Owner records load eagerly through the localizableString back-reference
 * and cascade with the string. Orphan removal deletes an owner row dropped from the list.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Table(name = "arlocalizable_string")
@AttributeOverrides(value = { @AttributeOverride(name = "id", column = @Column(name = "localizableStringMetaDataId")), @AttributeOverride(name = "guid", column = @Column(name = "name", updatable = false, insertable = false)) })
public class LocalizableStringEntity extends ManagedObjectEntity
{
  @Column(name = "stringId")
  protected String stringId;
  @Column(name = "locale")
  protected String locale;
  @Column(name = "bundle")
  protected String bundle;
  // With lobConverter, a citext value arrives as a String rather than a PGobject.
  @Column(name = "stringText")
  @Converter(converterClass = LobConverter.class, name = "lobConverter")
  @Convert("lobConverter")
  protected String string;
  // The owner side's join columns are read-only, so a new owner is linked by giving it this
  // string's id and overlayGroup. Until set or loaded, the field is null, since it has no
  // initializer.
  @OneToMany(mappedBy = "localizableString", targetEntity = LocalizableStringOwnersEntity.class, fetch = FetchType.EAGER, cascade = { javax.persistence.CascadeType.ALL }, orphanRemoval = true)
  @JoinColumns(value = { @javax.persistence.JoinColumn(name = "localizableStringMetaDataId", referencedColumnName = "localizableStringMetaDataId"), @javax.persistence.JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
  protected List<LocalizableStringOwnersEntity> ownerObjects;

  public String getString()
  {
    return this.string;
  }

  public void setString(String string) {
    this.string = string;
  }

  public List<LocalizableStringOwnersEntity> getOwnerObjects() {
    return this.ownerObjects;
  }

  public void setOwnerObjects(List<LocalizableStringOwnersEntity> stringOwners) {
    this.ownerObjects = stringOwners;
  }

  public String getStringId() {
    return this.stringId;
  }

  public void setStringId(String stringId) {
    this.stringId = stringId;
  }

  public String getBundle() {
    return this.bundle;
  }

  public void setBundle(String bundle) {
    this.bundle = bundle;
  }

  public String getLocale() {
    return this.locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }
}
