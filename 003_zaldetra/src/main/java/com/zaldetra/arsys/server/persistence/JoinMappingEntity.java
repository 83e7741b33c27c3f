package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The member field a join form field maps to: the member (0 for A, 1 for B) and its field id.
 */
@Entity
@Table(name = "join_mapping")
public class JoinMappingEntity extends FieldMappingEntity {
	@Column(name = "memberIndex")
	protected int memberIndex;

	@Column(name = "mfieldId")
	protected int mfieldId;

	public int getMemberIndex() {
		return memberIndex;
	}

	public void setMemberIndex(int memberIndex) {
		this.memberIndex = memberIndex;
	}

	public int getMfieldId() {
		return mfieldId;
	}

	public void setMfieldId(int mfieldId) {
		this.mfieldId = mfieldId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("JoinMappingEntity [");
		sb.append("memberIndex=").append(memberIndex);
		sb.append(", mfieldId=").append(mfieldId);
		sb.append("]");
		return sb.toString();
	}
}
