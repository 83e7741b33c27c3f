/*
 * Implements a switch-style case operand: one operand is matched against the keys of a when-then
 * map, and the superclass holds the optional else operand. The map is stored and returned exactly
 * as the caller passed it, so its iteration order and any later changes to it carry through.
 * Cloning copies every operand deeply, while equality and hashing cover superclass state, the
 * switch operand and the map, but not the alias.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.SwitchCaseOperand;

import java.util.LinkedHashMap;
import java.util.Map;

public class SwitchCaseOperandImpl extends AbstractCaseOperandImpl implements SwitchCaseOperand {

	private ArithmeticOrRelationalOperand switchOperand;
	/**
	 * Keys are the when operands, and values are the then operands they map to.
	 */
	private Map<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThenList;
	private String aliasName;

	/**
	 * With no else operand, null is passed on to the superclass.
	 */
	public SwitchCaseOperandImpl(ArithmeticOrRelationalOperand switchOperand, Map<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThenList) {
		this(switchOperand, whenThenList, null);
	}

	public SwitchCaseOperandImpl(ArithmeticOrRelationalOperand switchOperand, 
			Map<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThenList, ArithmeticOrRelationalOperand elseOperand) {
		super(elseOperand);
		this.switchOperand = switchOperand;
		this.whenThenList = whenThenList;
	}

	@Override
	public ArithmeticOrRelationalOperand getSwitch() {
		return switchOperand;
	}

	@Override
	public Map<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> getWhenThenList() {
		return whenThenList;
	}

	@Override
	public String getAlias() {
		return aliasName;
	}

	@Override
	public void setAlias(String aliasName) {
		this.aliasName = aliasName;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		SwitchCaseOperandImpl caseOperand = (SwitchCaseOperandImpl) super.clone();
		
        if (switchOperand != null) {
        	caseOperand.switchOperand = (ArithmeticOrRelationalOperand) switchOperand.clone();
        }

        if (whenThenList != null) {
        	// A new LinkedHashMap keeps the source map's iteration order in the copy. Every key
        	// and value must be non-null, because each one is cloned and a null one throws
        	// NullPointerException.
        	caseOperand.whenThenList = new LinkedHashMap<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand>();
        	for(Map.Entry<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> entry : whenThenList.entrySet()){
        		caseOperand.whenThenList.put((ArithmeticOrRelationalOperand) entry.getKey().clone(), (ArithmeticOrRelationalOperand) entry.getValue().clone());
        	}
        }
        
        return caseOperand;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime
				* result
				+ ((switchOperand == null) ? 0 : switchOperand.hashCode());
		result = prime * result
				+ ((whenThenList == null) ? 0 : whenThenList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SwitchCaseOperandImpl other = (SwitchCaseOperandImpl) obj;
		if (switchOperand == null) {
			if (other.switchOperand != null)
				return false;
		} else if (!switchOperand.equals(other.switchOperand))
			return false;
		if (whenThenList == null) {
			if (other.whenThenList != null)
				return false;
		} else if (!whenThenList.equals(other.whenThenList))
			return false;
		return true;
	}

}
