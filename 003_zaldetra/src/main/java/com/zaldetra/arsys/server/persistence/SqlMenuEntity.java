/*
 * Maps the MenuEntity subtype with discriminator value 4 to the char_menu_sql table. It adds
 * columns for path, server, an embedded set of label indexes, a value index and a command split
 * into short and long columns. It also adds keyword, parameter and extern lists. Every accessor
 * reads or writes its field directly, with no validation or conversion, and the class declares no
 * lifecycle callback.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "char_menu_sql")
@DiscriminatorValue("4")
public class SqlMenuEntity extends MenuEntity {
	@Column(name = "path")
	protected String path;

	@Column(name = "server")
	protected String server;

	/**
	 * Embedded, so the columns of LabelIndexEntity are stored in this entity's own row. A null
	 * value writes those columns as null.
	 */
	@Embedded
	protected LabelIndexEntity labelIndexes;

	@Column(name = "valueIndex")
	protected int valueIndex;

	/**
	 * The command is held in two columns that are set independently. Keeping sqlCmdShort and
	 * sqlCmdLong consistent is up to the caller.
	 */
	@Column(name = "sqlCmdShort")
	protected String sqlCmdShort;

	@Column(name = "sqlCmdLong")
	protected String sqlCmdLong;

	@Column(name = "keywordList")
	protected String keywordList;

	@Column(name = "parameterList")
	protected String parameterList;

	@Column(name = "externList")
	protected String externList;

	public String getPath() {
		return path;
	}

	public void setPath(String value) {
		this.path = value;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String value) {
		this.server = value;
	}

	public LabelIndexEntity getLabelIndexes() {
		return labelIndexes;
	}

	public void setLabelIndexes(LabelIndexEntity value) {
		this.labelIndexes = value;
	}

	public int getValueIndex() {
		return valueIndex;
	}

	public void setValueIndex(int value) {
		this.valueIndex = value;
	}

	public String getSqlCmdShort() {
		return sqlCmdShort;
	}

	public void setSqlCmdShort(String value) {
		this.sqlCmdShort = value;
	}

	public String getSqlCmdLong() {
		return sqlCmdLong;
	}

	public void setSqlCmdLong(String value) {
		this.sqlCmdLong = value;
	}

	public String getKeywordList() {
		return keywordList;
	}

	public void setKeywordList(String value) {
		this.keywordList = value;
	}

	public String getParameterList() {
		return parameterList;
	}

	public void setParameterList(String value) {
		this.parameterList = value;
	}

	public String getExternList() {
		return externList;
	}

	public void setExternList(String value) {
		this.externList = value;
	}

}
