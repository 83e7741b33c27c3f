/*
 * Persists one static entry of a list menu in char_menu_list. A row is keyed by its menu id, its
 * path and its overlay group. The entry points back to its ListMenuEntity through a read-only
 * many-to-one, so the key fields alone decide which menu owns the row. Each update of the row runs
 * a callback to MetadataServiceHelper before it is flushed.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

@Entity
@Table(name = "char_menu_list")
public class ListMenuItemEntity
{
  /**
   * Written on insert only; later updates leave the stored value untouched.
   */
  @Column(name = "recordId", updatable = false)
  protected int recordId;
  @Id
  @Column(name = "charMenuId")
  protected int charMenuId;
  @Id
  @Column(name = "path")
  protected String path;
  @Column(name = "label")
  protected String label;
  @Column(name = "childType")
  protected int childType;
  @Column(name = "value")
  protected String value;
  @Id
  @Column(name = "overlayGroup")
  protected String overlayGroup;
  @ManyToOne
  @JoinColumns(value = { @JoinColumn(name = "charMenuId", referencedColumnName = "charMenuId", updatable = false, insertable = false),
      @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
  protected ListMenuEntity listMenu;

  public int getRecordId()
  {
    return this.recordId;
  }

  public void setRecordId(int recordId)
  {
    this.recordId = recordId;
  }

  public int getCharMenuId()
  {
    return this.charMenuId;
  }

  public void setCharMenuId(int value)
  {
    this.charMenuId = value;
  }

  public String getPath()
  {
    return this.path;
  }

  public void setPath(String value)
  {
    this.path = value;
  }

  public String getLabel()
  {
    return this.label;
  }

  public void setLabel(String value)
  {
    this.label = value;
  }

  public int getChildType()
  {
    return this.childType;
  }

  public void setChildType(int value)
  {
    this.childType = value;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public String getOverlayGroup()
  {
    return this.overlayGroup;
  }

  public void setOverlayGroup(String overlayGroup)
  {
    this.overlayGroup = overlayGroup;
  }

  /**
   * Returns the parent menu entity, not a numeric id.
   */
  public ListMenuEntity getListMenuId()
  {
    return this.listMenu;
  }

  public void setListMenuId(ListMenuEntity menu)
  {
    this.listMenu = menu;
  }

  /**
   * JPA calls this only before flushing an update of an existing row. Inserts and deletes do not
   * trigger it.
   */
  @PreUpdate
  public void actionEntityUpdateListener()
  {
    MetadataServiceHelper.onUpdateListenerOfChild();
  }
}
