/*
 * Maps menus stored in char_menu as the root of a JOINED inheritance tree. The integer menuType
 * column selects the subclass, and the value 0 marks a plain MenuEntity. The inherited id is bound
 * to charMenuId. ObjectEntityListener runs before each update and may stamp the owner, lastChanged
 * and timestamp fields.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.IdClass;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * Menu entity
 *
 */
@Entity
@Table(name = "char_menu")
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn(name = "menuType", discriminatorType=DiscriminatorType.INTEGER)
@DiscriminatorValue("0")
@AttributeOverride(name="id", column=@Column(name="charMenuId"))
@IdClass(ObjectIdOverlayGroupPK.class)
@EntityListeners({ObjectEntityListener.class})
public class MenuEntity extends ManagedObjectEntity {

	public MenuEntity() {
	}
	
	@Column(name="refreshCode")
	protected int refreshCode;
	
	public int getRefreshCode() {
		return refreshCode;
	}
	
	public void setRefreshCode(int value) {
		this.refreshCode = value;
	}
}
