/*
 * A FieldOperand that reports itself as a field-transaction operand and otherwise inherits all
 * locator, naming and equality behaviour. Because FieldOperand.equals checks the runtime class, it
 * never equals a plain FieldOperand with the same id.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;

public class FieldTranOperand extends FieldOperand {
	private static final long serialVersionUID = -4636284489623002021L;
	
	@Override
	public ArithmeticOrRelationalOperand.OperandType getOperandType() {
		return ArithmeticOrRelationalOperand.OperandType.FieldTransaction;
	}

    public FieldTranOperand(int fieldid){
        super(fieldid);
    }
    
    public FieldTranOperand(QueryFieldLocator fieldLocator){
        super(fieldLocator);
    }
    
    @Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
