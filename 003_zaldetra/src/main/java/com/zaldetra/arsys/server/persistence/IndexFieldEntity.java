/*
 * Holds the field ids of one index as sixteen nullable Integer columns, f1 to f16, embedded in the
 * index row of its owner. There is a getter and setter per column and a toString that lists all
 * sixteen in order. Boxed types let an unused slot read and write as SQL NULL rather than 0.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The up to 16 field ids of a form index, embedded in the index row.
 */
@Embeddable
public class IndexFieldEntity {
	/**
	 * Integer, not int: a NULL column loads as null, so callers must check before unboxing or a
	 * NullPointerException follows.
	 */
	@Column(name = "f1")
	protected Integer f1;

	@Column(name = "f2")
	protected Integer f2;

	@Column(name = "f3")
	protected Integer f3;

	@Column(name = "f4")
	protected Integer f4;

	@Column(name = "f5")
	protected Integer f5;

	@Column(name = "f6")
	protected Integer f6;

	@Column(name = "f7")
	protected Integer f7;

	@Column(name = "f8")
	protected Integer f8;

	@Column(name = "f9")
	protected Integer f9;

	@Column(name = "f10")
	protected Integer f10;

	@Column(name = "f11")
	protected Integer f11;

	@Column(name = "f12")
	protected Integer f12;

	@Column(name = "f13")
	protected Integer f13;

	@Column(name = "f14")
	protected Integer f14;

	@Column(name = "f15")
	protected Integer f15;

	/**
	 * Last of the sixteen slots; there is no column for a seventeenth field id.
	 */
	@Column(name = "f16")
	protected Integer f16;

	/**
	 * Each getter returns the boxed value as stored, null when the column is NULL.
	 */
	public Integer getF1() {
		return f1;
	}

	public void setF1(Integer f1) {
		this.f1 = f1;
	}

	public Integer getF2() {
		return f2;
	}

	public void setF2(Integer f2) {
		this.f2 = f2;
	}

	public Integer getF3() {
		return f3;
	}

	public void setF3(Integer f3) {
		this.f3 = f3;
	}

	public Integer getF4() {
		return f4;
	}

	public void setF4(Integer f4) {
		this.f4 = f4;
	}

	public Integer getF5() {
		return f5;
	}

	public void setF5(Integer f5) {
		this.f5 = f5;
	}

	public Integer getF6() {
		return f6;
	}

	public void setF6(Integer f6) {
		this.f6 = f6;
	}

	public Integer getF7() {
		return f7;
	}

	public void setF7(Integer f7) {
		this.f7 = f7;
	}

	public Integer getF8() {
		return f8;
	}

	public void setF8(Integer f8) {
		this.f8 = f8;
	}

	public Integer getF9() {
		return f9;
	}

	public void setF9(Integer f9) {
		this.f9 = f9;
	}

	public Integer getF10() {
		return f10;
	}

	public void setF10(Integer f10) {
		this.f10 = f10;
	}

	public Integer getF11() {
		return f11;
	}

	public void setF11(Integer f11) {
		this.f11 = f11;
	}

	public Integer getF12() {
		return f12;
	}

	public void setF12(Integer f12) {
		this.f12 = f12;
	}

	public Integer getF13() {
		return f13;
	}

	public void setF13(Integer f13) {
		this.f13 = f13;
	}

	public Integer getF14() {
		return f14;
	}

	public void setF14(Integer f14) {
		this.f14 = f14;
	}

	public Integer getF15() {
		return f15;
	}

	public void setF15(Integer f15) {
		this.f15 = f15;
	}

	public Integer getF16() {
		return f16;
	}

	public void setF16(Integer f16) {
		this.f16 = f16;
	}

	@Override
	public String toString() {
		// Appends the slots in order f1 to f16 and prints null for empty ones. For example, with
		// only f1=1 and f2=8 set, the output begins IndexFieldEntity [f1=1, f2=8, f3=null.
		StringBuilder sb = new StringBuilder("IndexFieldEntity [");
		sb.append("f1=").append(f1);
		sb.append(", f2=").append(f2);
		sb.append(", f3=").append(f3);
		sb.append(", f4=").append(f4);
		sb.append(", f5=").append(f5);
		sb.append(", f6=").append(f6);
		sb.append(", f7=").append(f7);
		sb.append(", f8=").append(f8);
		sb.append(", f9=").append(f9);
		sb.append(", f10=").append(f10);
		sb.append(", f11=").append(f11);
		sb.append(", f12=").append(f12);
		sb.append(", f13=").append(f13);
		sb.append(", f14=").append(f14);
		sb.append(", f15=").append(f15);
		sb.append(", f16=").append(f16);
		sb.append("]");
		return sb.toString();
	}
}
