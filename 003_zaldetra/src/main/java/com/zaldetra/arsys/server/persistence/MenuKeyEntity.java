/*
 * Maps char_menu a third time, reading only charMenuId, name and timestamp. Unlike MenuEntity, its
 * key is charMenuId alone, with no overlay group.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * simple entity, missing the usual @Basic annotations
 *
 */
@Entity
@Table(name = "char_menu")
public class MenuKeyEntity {

	/**
	 * Boxed Integer, so a new instance has a null key until setCharMenuId is called.
	 */
	@Id
	@Column(name="charMenuId")
	protected Integer charMenuId;

	@Column(name="name")
	protected String menuName;

	@Column(name="timestamp")
	protected Integer timestamp;


	public Integer getCharMenuId() {
		return charMenuId;
	}

	public void setCharMenuId(Integer value) {
		this.charMenuId = value;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String value) {
		this.menuName = value;
	}

	public Integer getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Integer value) {
		this.timestamp = value;
	}
}
