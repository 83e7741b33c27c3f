/*
 * Maps one row of the char_menu_dd table to a list sub menu item that adds data-dictionary lookup
 * settings: a server, a form name held in arschema, three int codes and two nullable Integer
 * codes. JPA reads and writes each field through its @Column mapping, and the accessors only copy
 * values in and out.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A data-dictionary sub menu of a list menu.
 */
@Entity
@Table(name = "char_menu_dd")
public class ListDDSubMenuItemEntity extends ListSubMenuItemEntity {
	@Column(name = "server")
	protected String server;

	@Column(name = "arschema")
	protected String arschema;

	@Column(name = "structType")
	protected int structType;

	@Column(name = "nameType")
	protected int nameType;

	@Column(name = "valueFormat")
	protected int valueFormat;

	/**
	 * Integer rather than int, so a NULL column stays null here instead of becoming a number; the
	 * same holds for hiddenToo.
	 */
	@Column(name = "structSubtype")
	protected Integer structSubtype;

	@Column(name = "hiddenToo")
	protected Integer hiddenToo;

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getArschema() {
		return arschema;
	}

	public void setArschema(String arschema) {
		this.arschema = arschema;
	}

	public int getStructType() {
		return structType;
	}

	public void setStructType(int structType) {
		this.structType = structType;
	}

	public int getNameType() {
		return nameType;
	}

	public void setNameType(int nameType) {
		this.nameType = nameType;
	}

	public int getValueFormat() {
		return valueFormat;
	}

	public void setValueFormat(int valueFormat) {
		this.valueFormat = valueFormat;
	}

	public Integer getStructSubtype() {
		return structSubtype;
	}

	public void setStructSubtype(Integer structSubtype) {
		this.structSubtype = structSubtype;
	}

	public Integer getHiddenToo() {
		return hiddenToo;
	}

	public void setHiddenToo(Integer hiddenToo) {
		this.hiddenToo = hiddenToo;
	}

	@Override
	public String toString() {
		// Lists only the fields declared in this class; nothing inherited from
		// ListSubMenuItemEntity is printed.
		StringBuilder sb = new StringBuilder("ListDDSubMenuItemEntity [");
		sb.append("server=").append(server);
		sb.append(", arschema=").append(arschema);
		sb.append(", structType=").append(structType);
		sb.append(", nameType=").append(nameType);
		sb.append(", valueFormat=").append(valueFormat);
		sb.append(", structSubtype=").append(structSubtype);
		sb.append(", hiddenToo=").append(hiddenToo);
		sb.append("]");
		return sb.toString();
	}
}
