/*
 * Maps one row of the group_cache table, keyed by the string entryId, to a serializable object. It
 * holds a group's id, name, type, category, parent, overlay, license values, timestamp and two
 * qualification strings. Several accessors use names that differ from their fields, so JPQL must
 * use the field names while Java callers use the accessor names.
 */
package com.zaldetra.arsys.server.persistence;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

@Entity
@Table(name = "group_cache")
public class GroupCacheEntity implements Serializable {
  /**
   * Fixed version id for Java serialization; changing it makes instances serialized with the old
   * value fail to deserialize.
   */
  private static final long serialVersionUID = 1763651613093351076L;

  @Basic
  @Column(name = "serverId")
  private int serverId;

  /**
   * entryId alone is the identity, so two objects with the same entryId stand for the same row.
   */
  @Id
  @Column(name = "entryId")
  private String entryId;

  @Basic
  @Column(name = "groupId")
  private int groupId;

  @Basic
  @Column(name = "groupName")
  private String groupName;

  @Basic
  @Column(name = "groupType")
  private int groupType;

  @Basic
  @Column(name = "groupCategory")
  private int groupCategory;

  @Basic
  @Column(name = "floatLic")
  private int floatLic;

  @Basic
  @Column(name = "groupParent")
  private int groupParent;

  /**
   * Boxed so a NULL column stays null; exposed as getOverlayGroup and setOverlayGroup.
   */
  @Basic
  @Column(name = "groupOverlay")
  private Integer groupOverlay;

  @Basic
  @Column(name = "floatLicApp")
  private String floatLicApp;

  @Basic
  @Column(name = "floatLicFTS")
  private int floatLicFts;

  @Basic
  @Column(name = "timestamp")
  private int timeStamp;

  @Basic
  @Column(name = "shortCompQual")
  private String shortCompQual;

  /**
   * Declares an EclipseLink converter named lobConverter, backed by LobConverter, and applies it,
   * so this column goes through that converter on every read and write.
   */
  @Column(name = "longCompQual")
  @Converter(name="lobConverter", converterClass=LobConverter.class)
  @Convert("lobConverter")
  private String longCompQual;


  public int getServerId() {
    return serverId;
  }

  public void setServerId(int serverId) {
    this.serverId = serverId;
  }

  public String getEntryId() {
    return entryId;
  }

  public void setEntryId(String entryId) {
    this.entryId = entryId;
  }

  public int getGroupId() {
    return groupId;
  }

  public void setGroupId(int groupId) {
    this.groupId = groupId;
  }

  public String getGroupName() {
    return groupName;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public int getGroupType() {
    return groupType;
  }

  public void setGroupType(int groupType) {
    this.groupType = groupType;
  }

  public int getGroupCategory() {
    return groupCategory;
  }

  public void setGroupCategory(int groupCategory) {
    this.groupCategory = groupCategory;
  }

  /**
   * Reads the floatLic field under a longer accessor name; setFloatingWriteLicenses writes the
   * same field, and the floatLicFts pair below works the same way.
   */
  public int getFloatingWriteLicenses() {
    return floatLic;
  }

  public void setFloatingWriteLicenses(int floatLic) {
    this.floatLic = floatLic;
  }

  public int getFloatingFtsLicenses() {
    return floatLicFts;
  }

  public void setFloatingFtsLicenses(int floatLicFts) {
    this.floatLicFts = floatLicFts;
  }

  public int getGroupParent() {
    return groupParent;
  }

  public void setGroupParent(int groupParent) {
    this.groupParent = groupParent;
  }

  public Integer getOverlayGroup() {
    return groupOverlay;
  }

  public void setOverlayGroup(Integer groupOverlay) {
    this.groupOverlay = groupOverlay;
  }

  /**
   * Returns the floatLicApp column as a raw String, with no parsing.
   */
  public String getFloatingAppLicensesFieldValue() {
    return floatLicApp;
  }

  public void setFloatingAppLicensesFieldValue(String floatLicApp) {
    this.floatLicApp = floatLicApp;
  }

  /**
   * Maps the column named timestamp; the field name timeStamp is what JPQL uses.
   */
  public int getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(int timeStamp) {
    this.timeStamp = timeStamp;
  }

  public String getShortCompQual() {
    return shortCompQual;
  }

  public void setShortCompQual(String shortCompQual) {
    this.shortCompQual = shortCompQual;
  }

  public String getLongCompQual() {
    return longCompQual;
  }

  public void setLongCompQual(String longCompQual) {
    this.longCompQual = longCompQual;
  }

}
