/*
 * Describes a lookup operand: a server, a schema, a nested qualification, a field id and a
 * multi-match option. All five parts are set only through the constructor, as the class has
 * getters but no setters; the valid flag, alias and data type come from the base class. Clone
 * deep-copies the nested qualification but shares the server, the schema and the option. Equality
 * and hash use the five parts and ignore the inherited state.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.constants.MultiMatchType;
import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A value read by a query: the value of one field of the entry of a form on a server that matches
 * a qualification, and what to do when several entries match.
 */
public class QueryInfoOperand extends AbstractArithmeticOrRelationalOperand implements Expression, Cloneable, Serializable {

	private static final long serialVersionUID = 7416024155270866284L;

	private String server;

	private String schema;

	private Qualification qualification;

	private int fieldId;

	private MultiMatchType multiMatchOption;

	/**
	 * Leaves the four reference parts null and fieldId 0; with no setters they keep these values.
	 */
	public QueryInfoOperand() {
	}

	public QueryInfoOperand(String server, String schema, Qualification qualification, int fieldId,
			MultiMatchType multiMatchOption) {
		this.server = server;
		this.schema = schema;
		this.qualification = qualification;
		this.fieldId = fieldId;
		this.multiMatchOption = multiMatchOption;
	}

	@Override
	public OperandType getOperandType() {
		return OperandType.QueryInfo;
	}

	public String getServer() {
		return server;
	}

	public String getSchema() {
		return schema;
	}

	public Qualification getQualification() {
		return qualification;
	}

	public int getFieldId() {
		return fieldId;
	}

	public MultiMatchType getMultiMatchOption() {
		return multiMatchOption;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// server and schema are immutable Strings, and the option is shared as is; only the
		// qualification subtree gets a copy of its own.
		QueryInfoOperand obj = (QueryInfoOperand) super.clone();
		if (qualification != null) {
			obj.qualification = (Qualification) qualification.clone();
		}
		return obj;
	}

	@Override
	public int hashCode() {
		// HashCodeBuilder with seeds 17 and 37 appends the same five parts that equals compares,
		// so equal operands hash alike.
		return new HashCodeBuilder(17, 37).append(server).append(schema).append(qualification)
				.append(fieldId).append(multiMatchOption).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		QueryInfoOperand rhs = (QueryInfoOperand) obj;
		// EqualsBuilder compares each pair null-safely with equals, and fieldId by value; once one
		// pair differs the result stays false.
		return new EqualsBuilder().append(server, rhs.server).append(schema, rhs.schema)
				.append(qualification, rhs.qualification).append(fieldId, rhs.fieldId)
				.append(multiMatchOption, rhs.multiMatchOption).isEquals();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).append("Server", server)
				.append("Schema", schema).append("Qualification", qualification).append("Field", fieldId)
				.append("Multi Match Option", multiMatchOption).toString();
	}
}
