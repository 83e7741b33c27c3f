/*
 * A RelationalQualificationImpl that adds no state or behaviour. Code can tell it apart from its
 * parent only by its runtime type.
 */
package com.zaldetra.arsys.domain.qual.impl;

import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;

public class MassagedRelationalQualificationImpl extends RelationalQualificationImpl {

	private static final long serialVersionUID = -8913262313193584160L;

	public MassagedRelationalQualificationImpl(
			ArithmeticOrRelationalOperand leftOperand,
			RelationalQualification.OPERATOR operator,
			ArithmeticOrRelationalOperand rightOperand) {
		super(leftOperand, operator, rightOperand);
	}
}
