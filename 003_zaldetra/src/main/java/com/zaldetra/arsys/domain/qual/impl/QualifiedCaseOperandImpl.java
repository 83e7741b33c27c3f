/*
 * Models a searched CASE: an ordered map from each WHEN qualification to its THEN operand, with
 * the ELSE operand handed to the parent class. The map is stored as given. Clone rebuilds it with
 * cloned keys and values, and equality compares the map in addition to whatever the parent
 * compares.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualifiedCaseOperand;

import java.util.LinkedHashMap;
import java.util.Map;

public class QualifiedCaseOperandImpl extends AbstractCaseOperandImpl implements QualifiedCaseOperand {

	private Map<Qualification, ArithmeticOrRelationalOperand> whenThenList;
	private String aliasName;

	public QualifiedCaseOperandImpl(
			Map<Qualification, ArithmeticOrRelationalOperand> whenThenList) {
		// Passes a null ELSE operand on to the two-argument constructor.
		this(whenThenList, null);
	}

	public QualifiedCaseOperandImpl(
			Map<Qualification, ArithmeticOrRelationalOperand> whenThenList,
			ArithmeticOrRelationalOperand elseOperand) {
		super(elseOperand);
		this.whenThenList = whenThenList;
	}

	@Override
	public Map<Qualification, ArithmeticOrRelationalOperand> getWhenThenList() {
		return whenThenList;
	}

	@Override
	public String getAlias() {
		return this.aliasName;
	}

	@Override
	public void setAlias(String alias) {
		this.aliasName = alias;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		QualifiedCaseOperandImpl caseOperand = (QualifiedCaseOperandImpl)super.clone();

		if(whenThenList != null) {
			// A LinkedHashMap keeps the branches in the source map's iteration order. Each key and
			// value is cloned, so none of them may be null.
			caseOperand.whenThenList = new LinkedHashMap<Qualification, ArithmeticOrRelationalOperand>();
			for(Map.Entry<Qualification, ArithmeticOrRelationalOperand> entry: whenThenList.entrySet()) {
				caseOperand.whenThenList.put((Qualification)entry.getKey().clone(), (ArithmeticOrRelationalOperand) entry.getValue().clone());
			}
		}

		return caseOperand;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((whenThenList == null) ? 0 : whenThenList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Parent equality runs first, so the class check below is reached only after it passes.
		// The alias takes no part in equality or hashing.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		QualifiedCaseOperandImpl other = (QualifiedCaseOperandImpl) obj;
		if (whenThenList == null) {
			if (other.whenThenList != null) {
				return false;
			}
		} else if (!whenThenList.equals(other.whenThenList)) {
			return false;
		}
		return true;
	}

}
