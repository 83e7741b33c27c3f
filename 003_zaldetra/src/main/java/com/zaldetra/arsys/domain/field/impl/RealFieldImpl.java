/*
 * Represents a real-number data field that carries a low and high range and a precision, where
 * precision -1 means none and a 0 to 0 range means no limit. Each setter also sets the inherited
 * limitExist flag. modifyDef copies limits from another RealField when the criteria ask for them.
 * checkValueAgainstFieldLimit rejects out-of-range REAL values with an ARException, and
 * mergeFieldLimit widens this range to cover another field's range. equals and hashCode extend the
 * superclass versions with the three limit values.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;

/**
 * RealField implementation.
 * 
 */
public class RealFieldImpl extends DataFieldImpl implements RealField, Cloneable, Serializable {

	/**
	 * Sentinel precision value: hasPrecision compares against it, and new instances start with it.
	 */
	public static final int PRECISION_NONE = -1;

	private static final long serialVersionUID = 4754267813777832294L;

	private double lowRange;

	private double highRange;

	private int precision = PRECISION_NONE;

	public RealFieldImpl() {
		// empty constructor intentionally left
	}

	/**
	 * Constructs RealField instance.
	 * 
	 * @param low
	 *            Low range for Real field
	 * @param high
	 *            High range for Real field
	 * @param precision
	 *            Precision for Real field
	 */
	public RealFieldImpl(double low, double high, int precision) {
		// Going through the setters also marks the inherited limitExist flag, which plain field
		// assignments would not do.
		setLowRange(low);
		setHighRange(high);
		setPrecision(precision);
	}

	@Override
	public DataType getDataType() {
		return DataType.REAL;
	}

	@Override
	public double getHighRange() {
		return highRange;
	}

	@Override
	public double getLowRange() {
		return lowRange;
	}

	@Override
	public int getPrecision() {
		return precision;
	}

	@Override
	public void setHighRange(double high) {
		this.highRange = high;
		limitExist = true;
	}

	@Override
	public void setLowRange(double low) {
		this.lowRange = low;
		limitExist = true;
	}

	@Override
	public void setPrecision(int precision) {
		this.precision = precision;
		limitExist = true;
	}

	@Override
	public boolean hasPrecision() {
		return precision != PRECISION_NONE;
	}

	@Override
	public void modifyDef(Field sourceField, FieldSetCriteria criteria) {
		super.modifyDef(sourceField, criteria);

		// Limits are copied only when the criteria request them and the source is a RealField;
		// otherwise this field keeps its own limits after super.modifyDef runs.
		if (criteria.shouldSetFieldLimit() && sourceField instanceof RealField) {
			RealField source = (RealField) sourceField;
			setHighRange(source.getHighRange());
			setLowRange(source.getLowRange());
			setPrecision(source.getPrecision());
		}
	}

	@Override
	public RealField clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		return (RealField) super.clone(extendMask, inheritMask);
	}

	@Override
	public void checkValueAgainstFieldLimit(Value v) throws ARException {
		// A missing value, or one whose data type is not REAL, is not checked, so the cast below
		// only ever sees REAL values.
		if (v == null || v.getValue() == null || v.getDataType() != getDataType()) {
			return;
		}

		// a 0 - 0 range means no limit is set
		if (lowRange == 0 && highRange == 0) {
			return;
		}

		// Both bounds are inclusive: with a range of 1 to 10, the value 10.0 passes and 10.5
		// throws, and the message lists the form and field id and both bounds.
		Double dblVal = (Double) v.getValue();
		if (dblVal < lowRange || dblVal > highRange) {
			String appMsg = "(" + getFormattedFormAndFieldId() + ", {lowRange - highRange} - {" + lowRange + " - "
					+ highRange + "})";
			throw new ARException(2, 306, appMsg);
		}
	}

	@Override
	public boolean equalFieldLimit(final DataField f) {
		if (!super.equalFieldLimit(f)) {
			return false;
		}

		RealField realField = (RealField) f;
		// The doubles are compared with ==, so both bounds and the precision must match exactly.
		if (realField.getLowRange() == this.lowRange && realField.getHighRange() == this.highRange
				&& realField.getPrecision() == this.precision) {
			return true;
		}
		return false;
	}

	final private static int prime = 31;

	@Override
	public int hashCode() {
		int result = super.hashCode();
		long temp = Double.doubleToLongBits(this.highRange);
		// Folds the 64-bit pattern of the double into an int by XORing its high and low halves,
		// the same scheme Double.hashCode uses.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(this.lowRange);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + this.precision;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// An exact class match is required, so a subclass instance with equal limits is not equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		RealFieldImpl other = (RealFieldImpl) obj;
		if (!equalFieldLimit(other)) {
			return false;
		}

		return true;
	}

	@Override
	public void mergeFieldLimit(DataField otherField) {
		if (this == otherField) {
			return;
		} else if (otherField instanceof RealField) {
			RealField otherReal = (RealField) otherField;
			// a 0 - 0 range means no limit is set, so it stays or wins unlimited
			if (lowRange == 0 && highRange == 0) {
				return;
			}
			if (otherReal.getLowRange() == 0 && otherReal.getHighRange() == 0) {
				this.setLowRange(0);
				this.setHighRange(0);
				return;
			}
			// Otherwise the range widens to span both fields: merging this 1 to 5 with -2 to 3
			// gives -2 to 5.
			double otherLowRange = otherReal.getLowRange();
			if (otherLowRange < this.lowRange) {
				this.setLowRange(otherLowRange);
			}
			double otherHighRange = otherReal.getHighRange();
			if (otherHighRange > this.highRange) {
				this.setHighRange(otherHighRange);
			}
		}
	}
}
