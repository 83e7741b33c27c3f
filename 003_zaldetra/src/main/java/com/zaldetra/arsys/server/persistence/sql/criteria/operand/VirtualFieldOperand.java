/*
 * Emits the stored field text as SQL, prefixed by the source alias and a dot when one is set:
 * value col with source alias t gives t.col.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

/**
 * This operand represents virtual field
 *
 */
public class VirtualFieldOperand extends AbstractOperand<String> {
	
	/**
	 * Kept only for getAlias; generateSQL does not use it.
	 */
	private String aliasName;
	private String sourceAliasName;

	public VirtualFieldOperand(String value) {
		super(value);
	}
	
	public String getAlias() {
		return aliasName;
	}

	public void setAlias(String aliasName) {
		this.aliasName = aliasName;
	}
	
	public void setSourceAlias(String sourceAlias) {
		this.sourceAliasName = sourceAlias;
	}

	public String getSourceAlias() {
		return sourceAliasName;
	}
	
	/**
	 * The context is ignored, so this operand never becomes a placeholder.
	 */
	public String generateSQL(SqlBuilderContext ctx) {
		String ret = value;
		if (sourceAliasName != null) {
			ret = sourceAliasName + "." + ret;
		}
		return ret;
	}
}
