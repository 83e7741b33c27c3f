/*
 * Defines arithmetic assignments as an operator, with numeric operator codes that map to and from
 * the OPERATOR constants.
 */
package com.zaldetra.arsys.domain.assignment;

public interface ArithmeticExpression extends Assignment {

	enum OPERATOR {
		Add(1), Subtract(2), Multiply(3), Divide(4), Modulo(5), Negate(6);

		private int op = 0;

		private OPERATOR(int op) {
			this.op = op;
		}

		public int intValue() {
			return op;
		}

		
		/**
		 * Scans every constant for a matching code; 3 gives Multiply, while 0 or 7 gives null.
		 */
		public static OPERATOR getOperator(int op) {
			OPERATOR operators[] = OPERATOR.values();
			int ops = operators.length;
			for (int i=0; i<ops;i++)
			{
				if (operators[i].intValue()  ==  op)
					return operators[i];
			}
			
			return null;
		}
	}

	OPERATOR getOperator();

	void setOperator(OPERATOR op);
	
}
