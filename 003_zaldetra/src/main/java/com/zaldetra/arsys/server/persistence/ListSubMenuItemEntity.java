/*
 * Holds the key and parent link shared by the query and SQL sub-menu entities. As a mapped
 * superclass it has no table of its own; its columns appear in each subclass's table. Identity is
 * charMenuId plus overlayGroup only, while path is an ordinary column.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.server.domain.service.impl.MetadataServiceHelper;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.PreUpdate;

@MappedSuperclass
public class ListSubMenuItemEntity
{
  @Id
  @Column(name = "charMenuId")
  private int charMenuId;
  @Column(name = "path")
  private String path;
  @Id
  @Column(name = "overlayGroup")
  private String overlayGroup;
  @ManyToOne
  @JoinColumns(value = { @JoinColumn(name = "charMenuId", referencedColumnName = "charMenuId", insertable = false, updatable = false),
      @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", insertable = false, updatable = false) })
  private ListMenuEntity listMenu;

  public int getCharMenuId()
  {
    return this.charMenuId;
  }

  public void setCharMenuId(int charMenuId)
  {
    this.charMenuId = charMenuId;
  }

  public String getPath()
  {
    return this.path;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public String getOverlayGroup()
  {
    return this.overlayGroup;
  }

  public void setOverlayGroup(String overlayGroup)
  {
    this.overlayGroup = overlayGroup;
  }

  public ListMenuEntity getListMenu()
  {
    return this.listMenu;
  }

  public void setListMenu(ListMenuEntity listMenu)
  {
    this.listMenu = listMenu;
  }

  /**
   * Inherited by each subclass, so an update of any sub-menu row calls the helper before the
   * flush.
   */
  @PreUpdate
  public void actionEntityUpdateListener()
  {
    MetadataServiceHelper.onUpdateListenerOfChild();
  }
}
