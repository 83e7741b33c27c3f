package com.zaldetra.arsys.domain.qual;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.value.DataType;

import java.util.List;

/**
 * An arithmetic or relational operand constructed of a function and its <b>parameter list</b>
 */

public interface FunctionOperand extends ArithmeticOrRelationalOperand {
    /**
     * @return Returns function code
     */
    FunctionCode getFunctionCode();

    /**
     * Sets the function code
     * @param functionCode Function code to set (as FunctionCode)
     */
    void setFunctionCode(FunctionCode functionCode);

    /**
     * @return Returns parameter list as ArithmeticOrRelationalOperand
     */
    List<ArithmeticOrRelationalOperand> getParameterList();

    /**
     * Sets the function parameter list from user
     * @param functionCode Function parameter list to set
     */
    void setParameterList(List<ArithmeticOrRelationalOperand> functionCode);

    /**
     * Returns alias
     * @return the corresponding value in parent
     */
    String getAlias();

    /**
     * Sets the function alias
     * @param select_elm Alias to set
     */
    void setAlias(String select_elm);

    /**
     * @return Returns return data type of the function (this is different from setDataType)
     */
    DataType getFunctionReturnDataType();
}
