/*
 * Groups five nullable Integer label field ids and one dynamic label string as columns embedded in
 * the row of whichever entity uses it. Each has an accessor pair, and toString prints all six.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The label fields of a query menu, up to five levels, and the dynamic label; embedded in the owner's row.
 */
@Embeddable
public class LabelFieldEntity {
	/**
	 * Level one has no number suffix, while levels two to five use labelField2 to labelField5, so
	 * code that builds column names from a level must treat level one apart.
	 */
	@Column(name = "labelField")
	protected Integer labelField;

	@Column(name = "labelField2")
	protected Integer labelField2;

	@Column(name = "labelField3")
	protected Integer labelField3;

	@Column(name = "labelField4")
	protected Integer labelField4;

	@Column(name = "labelField5")
	protected Integer labelField5;

	/**
	 * The only String column here; the five level fields are Integer and read back null when their
	 * column is NULL.
	 */
	@Column(name = "labelDynamic")
	protected String labelDynamic;

	public Integer getLabelField() {
		return labelField;
	}

	public void setLabelField(Integer labelField) {
		this.labelField = labelField;
	}

	public Integer getLabelField2() {
		return labelField2;
	}

	public void setLabelField2(Integer labelField2) {
		this.labelField2 = labelField2;
	}

	public Integer getLabelField3() {
		return labelField3;
	}

	public void setLabelField3(Integer labelField3) {
		this.labelField3 = labelField3;
	}

	public Integer getLabelField4() {
		return labelField4;
	}

	public void setLabelField4(Integer labelField4) {
		this.labelField4 = labelField4;
	}

	public Integer getLabelField5() {
		return labelField5;
	}

	public void setLabelField5(Integer labelField5) {
		this.labelField5 = labelField5;
	}

	public String getLabelDynamic() {
		return labelDynamic;
	}

	public void setLabelDynamic(String labelDynamic) {
		this.labelDynamic = labelDynamic;
	}

	@Override
	public String toString() {
		// Prints null for any unset level.
		StringBuilder sb = new StringBuilder("LabelFieldEntity [");
		sb.append("labelField=").append(labelField);
		sb.append(", labelField2=").append(labelField2);
		sb.append(", labelField3=").append(labelField3);
		sb.append(", labelField4=").append(labelField4);
		sb.append(", labelField5=").append(labelField5);
		sb.append(", labelDynamic=").append(labelDynamic);
		sb.append("]");
		return sb.toString();
	}
}
