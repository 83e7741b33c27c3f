/*
 * Extends FormEntity for rows with discriminator value 2. It keeps the two member names, an
 * options int and the join qualification in the secondary table schema_join, which is joined to
 * the form's primary row on schemaId and overlayGroup.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.PrimaryKeyJoinColumns;
import javax.persistence.SecondaryTable;

/**
 * A join form: its two member forms, the join options and the join qualification, kept in schema_join.
 */
@Entity
@SecondaryTable(name = "schema_join")
@PrimaryKeyJoinColumns({
		@PrimaryKeyJoinColumn(name = "schemaId", referencedColumnName = "schemaId"),
		@PrimaryKeyJoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
@DiscriminatorValue("2")
public class JoinFormEntity extends FormEntity {
	// Member forms are held by name, as strings, not as ids or entity references.
	@Column(table = "schema_join", name = "memberA")
	protected String memberA;

	@Column(table = "schema_join", name = "memberB")
	protected String memberB;

	@Column(table = "schema_join", name = "options")
	protected int options;

	// Without these overrides the embedded QualificationEntity would map queryShort and queryLong
	// to the primary table; the overrides send both to schema_join, so the qualification is stored
	// with the other join columns.
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name = "queryShort", column = @Column(table = "schema_join", name = "queryShort")),
		@AttributeOverride(name = "queryLong", column = @Column(table = "schema_join", name = "queryLong")) })
	protected QualificationEntity qualification;

	public String getMemberA() {
		return memberA;
	}

	public void setMemberA(String memberA) {
		this.memberA = memberA;
	}

	public String getMemberB() {
		return memberB;
	}

	public void setMemberB(String memberB) {
		this.memberB = memberB;
	}

	public int getOptions() {
		return options;
	}

	public void setOptions(int options) {
		this.options = options;
	}

	public QualificationEntity getQualification() {
		return qualification;
	}

	public void setQualification(QualificationEntity qualification) {
		this.qualification = qualification;
	}

}
