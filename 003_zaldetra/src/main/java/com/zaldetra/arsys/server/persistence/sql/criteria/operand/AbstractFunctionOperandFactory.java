package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

/**
 * Function operand factory. Vendor or product specific classes
 * will create function operands based on the following model:
 * 
 * Class -&gt; Functions-Supported -&gt; Implementation-Classes
 * 
 *
 */
public class AbstractFunctionOperandFactory implements FunctionOperandFactory
{
    /**
     * 
     * @param code business function
	 * @param operands arguments to the function
	 * @return FunctionOperand for the specified function Code
     */
	@Override
	public FunctionOperand getFunctionOperand(FunctionCode code, List<Operand> operands) throws ARException
	{
		// Rejects codes not allowed in the entry API before any operand is built.
		validateFunctionCode(code);

	    //no specialized implemementation, simply pass name and operands
	    //to a function operand
		return new GenericFunctionOperand(code.getFunctionName(), operands);
	}

	protected void validateFunctionCode(FunctionCode code)
	throws ARException
	{
		if ( !FunctionCode.isAllowedInEntryApi(code) )
		{
			// A null code gets an empty name in the error text.
			throw new ARException(2, 230, code != null ? code.getFunctionName() : "");
		}
	}
	
	/**
	 * returns the function code for a function operand implemented with this factory
	 */
	@Override
	public FunctionCode getFunctionCode(FunctionOperand fnOperand) {
		//return null since this function class does not specifically know about any of its own functions
		return null;
	}

	/*
	 * Map a string value to a function code
	 */
	public FunctionCode getDateNumFunctionCode(final String sDatePart)
	{
		FunctionCode code;

		// A String switch throws NullPointerException for a null sDatePart. Matching is exact and
		// case-sensitive, and any unmatched text, including an empty string, falls to Datenum.
		switch(sDatePart)
		{
			case "day":
				code = FunctionCode.Day;
				break;
			case "hh":
				code = FunctionCode.Hour;
				break;
			case "month":
				code = FunctionCode.Month;
				break;
			case "mi":
				code = FunctionCode.Minute;
				break;
			case "quarter":
				code = FunctionCode.Quarter;
				break;
			case "second":
			case "Second":
				code = FunctionCode.Second;
				break;
			case "week":
				code = FunctionCode.Week;
				break;
			case "weekday":
				code = FunctionCode.Weekday;
				break;
			case "year":
				code = FunctionCode.Year;
				break;
			default:
				code = FunctionCode.Datenum;
				break;
		}

		return code;
	}

}
