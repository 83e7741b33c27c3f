package com.zaldetra.arsys.domain.qual;

/**
 * Relational qualification
 */
public interface RelationalQualification extends Qualification {
    /**
     * Enumeration for the operator
     */
    public enum OPERATOR {
            /** Less than */
            LessThan(4),
            
            /** Less than or equal */
            LessThanOrEqual(5),
            
            /** Equal */
            Equal(1),
            
            /** Not equal */
            NotEqual(6),
            
            /** Greater than or equal*/
            GreaterThanOrEqual(3),
            
            /** Greater than */
            GreaterThan(2),
            
            /** Like */
            Like(7),
            
            /** In */
            In(8),
            
            /** Not in*/
            NotIn(9),
            
            /** Exists */
            Exists(10),

            /** Not Like */
            NotLike(11),

            /** Is Not */
            IsNot(12),

            /** Is */
            Is(13);

        /**
         * @param relOperation Relational operator in int
         * @return Returns the corresponding operator as an OPERATOR value
         */
        static public OPERATOR getOperator(int relOperation) {
            // Linear scan over all constants. The int codes do not follow declaration order, for
            // example Equal is 1 and LessThan is 4.
            OPERATOR[] ops = values();
            for (int i = 0; i < ops.length; i++) {
                if (ops[i].intValue() == relOperation) {
                    return ops[i];
                }
            }
            // An unknown code such as 0 or 14 gives null, so callers must handle null.
            return null;
        }
        
        /** Value of the operator in int */
        private final int op;
        
        /**
         * @return Relational operator in Int
         */
        public int intValue() {
            // The external operator code, from 1 to 13. It is not the ordinal.
            return op;
        }
        

        /**
         * Enum constructor
         */
        private OPERATOR(int relOp) {
            op = relOp;
        }
    }

    /**
     * @return Returns the left operand of this qualification
     */
    ArithmeticOrRelationalOperand getLeftOperand();

    /**
     * Sets the left operand of this qualification
     * @param leftOperand Left operand to set (ArithmeticOrRelationalOperand)
     */
    void setLeftOperand(ArithmeticOrRelationalOperand leftOperand);

    /**
     * @return Returns operator of this qualification
     */
    OPERATOR getOperator();

    /**
     * Sets operator of this qualification
     * @param op Operator to set. (Value defined in RelationalQualification)
     */
    void setOperator(OPERATOR op);

    /**
     * @return Returns the right operand of this qualification
     */
    ArithmeticOrRelationalOperand getRightOperand();

    /**
     * Sets right operand of this qualification
     * @param rightOperand Right operand to set (ArithmeticOrRelationalOperand)
     */
    void setRightOperand(ArithmeticOrRelationalOperand rightOperand);

    /**
     * {@inheritDoc}
     */
    Object clone() throws CloneNotSupportedException;
}
