/*
 * Persists a list-type character menu in the char_menu table, with discriminator value "1". Its
 * items and its four kinds of sub-menu (SQL, DD, file and query) are five eagerly loaded child
 * collections. Each collection joins on the composite pair charMenuId and overlayGroup and is
 * sorted by path when loaded. Saving or removing the menu cascades to every child. Dropping an
 * element from a loaded list deletes that child's row at commit.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Table(name = "char_menu")
@DiscriminatorValue("1")
public class ListMenuEntity extends MenuEntity {
	/**
	 * Static list entries. The child's own join columns are read-only, so a new entry is linked
	 * only by giving it this menu's charMenuId and overlayGroup. Adding it to the list alone does
	 * not link it.
	 */
	@OneToMany(mappedBy = "listMenu", fetch = FetchType.EAGER, targetEntity = ListMenuItemEntity.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns(value = { @JoinColumn(name = "charMenuId", referencedColumnName = "charMenuId"), @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	@OrderBy(value = "path")
	protected List<ListMenuItemEntity> listMenuItem = new ArrayList<ListMenuItemEntity>();
	/**
	 * SQL-driven sub-menus, kept in char_menu_sql. They follow the same linking rule as
	 * listMenuItem.
	 */
	@OneToMany(mappedBy = "listMenu", fetch = FetchType.EAGER, targetEntity = ListSqlSubMenuItemEntity.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns(value = { @JoinColumn(name = "charMenuId", referencedColumnName = "charMenuId"), @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	@OrderBy(value = "path")
	protected List<ListSqlSubMenuItemEntity> sqlSubMenus = new ArrayList<ListSqlSubMenuItemEntity>();
	/**
	 * DD sub-menus. The element type's fields are not shown here, but the collection uses the same
	 * join pair and the same path ordering as the others.
	 */
	@OneToMany(mappedBy = "listMenu", fetch = FetchType.EAGER, targetEntity = ListDDSubMenuItemEntity.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns(value = { @JoinColumn(name = "charMenuId", referencedColumnName = "charMenuId"), @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	@OrderBy(value = "path")
	protected List<ListDDSubMenuItemEntity> ddSubMenus = new ArrayList<ListDDSubMenuItemEntity>();
	/**
	 * File sub-menus, with the same cascade, orphan-removal and path ordering as the other
	 * collections.
	 */
	@OneToMany(mappedBy = "listMenu", fetch = FetchType.EAGER, targetEntity = ListFileSubMenuItemEntity.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns(value = { @JoinColumn(name = "charMenuId", referencedColumnName = "charMenuId"), @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	@OrderBy(value = "path")
	protected List<ListFileSubMenuItemEntity> fileSubMenus = new ArrayList<ListFileSubMenuItemEntity>();
	/**
	 * Query sub-menus, kept in char_menu_query. The query's schema, server and qualification live
	 * on each element.
	 */
	@OneToMany(mappedBy = "listMenu", fetch = FetchType.EAGER, targetEntity = ListQuerySubMenuItemEntity.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns(value = { @JoinColumn(name = "charMenuId", referencedColumnName = "charMenuId"), @JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	@OrderBy(value = "path")
	protected List<ListQuerySubMenuItemEntity> querySubMenus = new ArrayList<ListQuerySubMenuItemEntity>();

	/**
	 * Returns the managed list itself, not a copy. Changes made through it are picked up at flush,
	 * removals included.
	 */
	public List<ListMenuItemEntity> getListMenuItem() {
		return listMenuItem;
	}

	public void setListMenuItem(List<ListMenuItemEntity> listMenuItem) {
		this.listMenuItem = listMenuItem;
	}

	public List<ListSqlSubMenuItemEntity> getSqlSubMenus() {
		return sqlSubMenus;
	}

	public void setSqlSubMenus(List<ListSqlSubMenuItemEntity> sqlSubMenus) {
		this.sqlSubMenus = sqlSubMenus;
	}

	public List<ListDDSubMenuItemEntity> getDdSubMenus() {
		return ddSubMenus;
	}

	public void setDdSubMenus(List<ListDDSubMenuItemEntity> ddSubMenus) {
		this.ddSubMenus = ddSubMenus;
	}

	public List<ListFileSubMenuItemEntity> getFileSubMenus() {
		return fileSubMenus;
	}

	public void setFileSubMenus(List<ListFileSubMenuItemEntity> fileSubMenus) {
		this.fileSubMenus = fileSubMenus;
	}

	public List<ListQuerySubMenuItemEntity> getQuerySubMenus() {
		return querySubMenus;
	}

	public void setQuerySubMenus(List<ListQuerySubMenuItemEntity> querySubMenus) {
		this.querySubMenus = querySubMenus;
	}
}
