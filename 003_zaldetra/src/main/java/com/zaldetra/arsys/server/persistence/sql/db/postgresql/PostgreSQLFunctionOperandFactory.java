/*
 * Picks the PostgreSQL form of a function call: getFunctionOperand maps each FunctionCode to a
 * FunctionOperand, either a PostgreSQL-specific subclass or a GenericFunctionOperand that holds a
 * function name and the argument list. For the date and time parts, the arguments are first
 * combined with a part name through an OperandUtil helper, and the result goes to the operand's
 * constructor. Codes without their own case fall back to a generic operand named after the code,
 * so each call returns a new, non-null operand unless a step throws.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractFunctionOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLCharIndexFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLConvertFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateAddFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateDiffFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateNameFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateNumFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateTimeFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLFirstDayofFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLListAggFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLTimeFunctionOperand;

import java.util.List;

/*
 * PostgreSQLFunctionOperandFactory is a factory class that creates the corresponding
 * FunctionOperand subclass for the function specified by the FunctionCode and its
 * arguments. 
 */
public class PostgreSQLFunctionOperandFactory extends AbstractFunctionOperandFactory {

	public PostgreSQLFunctionOperandFactory() {
	}
	
	/*
	 * The method parses the function code and arguments to create corresponding FunctionOperand subclass.
	 */
	@Override
	public FunctionOperand getFunctionOperand(FunctionCode code, 
			List<Operand> arguments) throws ARException {
		// Runs the inherited check on the code before the switch, so if it throws, no operand is
		// built.
		validateFunctionCode(code);
		
		// Every case below, default included, assigns this, so the null start value is never
		// returned.
		FunctionOperand functionOperand = null;
		switch (code) {
			// Date and Time pass their part name to OperandUtil's date-part helper, while most
			// numeric parts below use its extract helper.
			case Date:
				functionOperand = new PostgreSQLDateTimeFunctionOperand(OperandUtil.getArgumentWithDatePart("Date", arguments));
				break;
			case Time:
        functionOperand = new PostgreSQLTimeFunctionOperand(OperandUtil.getArgumentWithDatePart("Time", arguments));
        break;
			// Month, Day, Year, Hour, Minute, Second, Quarter and Week all build
			// PostgreSQLDateNumFunctionOperand and differ only in the part name given to the
			// extract helper.
			case Month:
				functionOperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Month", arguments));
				break;
			case Day:
				functionOperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Day", arguments));
				break;
			case Year:
				functionOperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Year", arguments));
				break;
			// Weekday is the one numeric part that goes through the date-part helper, and it
			// passes "DOW" rather than the code's own name.
			case Weekday:
				functionOperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("DOW", arguments));
				break;
			case Hour:
				functionOperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Hour", arguments));
				break;
			case Minute:
				functionOperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Minute", arguments));
				break;
			case Second:
				functionOperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Second", arguments));
				break;
			// Length uses the fixed name char_length instead of code.getFunctionName().
			case Length:
				functionOperand = new GenericFunctionOperand("char_length", arguments);
			  break;
			// Lpad and Rpad fall through to one branch and keep their own function names with the
			// arguments unchanged.
			case Lpad:
			case Rpad:
				functionOperand = new GenericFunctionOperand(code.getFunctionName(), arguments);
				break;
			// Dateadd passes its arguments through the extract helper with "EPOCH" before
			// PostgreSQLDateAddFunctionOperand gets them.
			case Dateadd:
				functionOperand = new PostgreSQLDateAddFunctionOperand(OperandUtil.getArgumentWithExtract("EPOCH", arguments));
				break;
			// Datediff, Datename and Datenum get the argument list as given, with no OperandUtil
			// step, even though Datenum shares its class with the single-part codes.
			case Datediff:
				functionOperand = new PostgreSQLDateDiffFunctionOperand(arguments);
				break;
			case Datename:
				functionOperand = new PostgreSQLDateNameFunctionOperand(arguments);
				break;
			case Datenum:
				functionOperand = new PostgreSQLDateNumFunctionOperand(arguments);
				break;
			case Quarter:
				functionOperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Quarter", arguments));
				break;
			case Week:
				functionOperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Week", arguments));
				break;
			// DBSubstr builds the same generic operand as the default branch.
			case DBSubstr:
				functionOperand = new GenericFunctionOperand(code.getFunctionName(), arguments);
				break;				
			// CharIndex, FirstDayOf, ListAGG and StrConvert each get their PostgreSQL operand with
			// the arguments untouched.
			case CharIndex:
				functionOperand = new PostgreSQLCharIndexFunctionOperand(arguments);				
				break;
			case FirstDayOf:				
				functionOperand = new PostgreSQLFirstDayofFunctionOperand(arguments);
				break;
			case ListAGG:				
				functionOperand = new PostgreSQLListAggFunctionOperand(arguments);
				break;
			case StrConvert:
				functionOperand = new PostgreSQLConvertFunctionOperand(arguments);
				break;
			// A code with no case here still yields an operand, named by code.getFunctionName().
			default:
				functionOperand = new GenericFunctionOperand(code.getFunctionName(), arguments);
				break;
		}
		
		return functionOperand;
	}
	
}
