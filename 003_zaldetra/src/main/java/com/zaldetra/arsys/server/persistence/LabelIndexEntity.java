/*
 * Groups five nullable Integer label index columns, embedded in the row of the entity that uses
 * it. There is an accessor pair per column and a toString that prints them in level order.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The label column indexes of an SQL menu, up to five levels; embedded in the owner's row.
 */
@Embeddable
public class LabelIndexEntity {
	/**
	 * Level one is labelIndex with no suffix, and levels two to five are labelIndex2 to
	 * labelIndex5; Integer lets an unused level stay NULL instead of reading as 0.
	 */
	@Column(name = "labelIndex")
	protected Integer labelIndex;

	@Column(name = "labelIndex2")
	protected Integer labelIndex2;

	@Column(name = "labelIndex3")
	protected Integer labelIndex3;

	@Column(name = "labelIndex4")
	protected Integer labelIndex4;

	@Column(name = "labelIndex5")
	protected Integer labelIndex5;

	public Integer getLabelIndex() {
		return labelIndex;
	}

	public void setLabelIndex(Integer labelIndex) {
		this.labelIndex = labelIndex;
	}

	public Integer getLabelIndex2() {
		return labelIndex2;
	}

	public void setLabelIndex2(Integer labelIndex2) {
		this.labelIndex2 = labelIndex2;
	}

	public Integer getLabelIndex3() {
		return labelIndex3;
	}

	public void setLabelIndex3(Integer labelIndex3) {
		this.labelIndex3 = labelIndex3;
	}

	public Integer getLabelIndex4() {
		return labelIndex4;
	}

	public void setLabelIndex4(Integer labelIndex4) {
		this.labelIndex4 = labelIndex4;
	}

	public Integer getLabelIndex5() {
		return labelIndex5;
	}

	public void setLabelIndex5(Integer labelIndex5) {
		this.labelIndex5 = labelIndex5;
	}

	@Override
	public String toString() {
		// Unset levels print as null: with only the first level set to 3, the output is
		// LabelIndexEntity [labelIndex=3, labelIndex2=null, labelIndex3=null, labelIndex4=null,
		// labelIndex5=null].
		StringBuilder sb = new StringBuilder("LabelIndexEntity [");
		sb.append("labelIndex=").append(labelIndex);
		sb.append(", labelIndex2=").append(labelIndex2);
		sb.append(", labelIndex3=").append(labelIndex3);
		sb.append(", labelIndex4=").append(labelIndex4);
		sb.append(", labelIndex5=").append(labelIndex5);
		sb.append("]");
		return sb.toString();
	}
}
