/*
 * Maps abstract function codes to Oracle-specific function operands and maps those operands back
 * to codes. getFunctionOperand validates the code, then picks an operand class for it. Many date
 * codes share OracleDateNumFunctionOperand, with a fixed date-part string folded into the
 * arguments through OperandUtil.getArgumentWithDatePart. getFunctionCode reverses this with
 * instanceof checks and recovers the specific date code from the first argument's string. The two
 * methods must stay in step: an operand class added to one with no branch in the other falls
 * through to a later branch or to null on the way back.
 */
package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractFunctionOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleCharIndexFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleConvertFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDateAddFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDateDiffFunction;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDateFunction;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDateNameFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDateNumFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleDirectDbFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleFirstDayofFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleListAggFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OraclePadFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleSubStrFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.oracle.OracleTimeFunctionOperand;

import java.util.List;

public class OracleFunctionOperandFactory extends AbstractFunctionOperandFactory
{
    @Override
    public FunctionOperand getFunctionOperand(FunctionCode code, List<Operand> arguments) throws ARException
    {
        // Runs before the switch, so the check happens ahead of any change to arguments, such as
        // the CharIndex swap below.
        validateFunctionCode(code);
        FunctionOperand functionOperand = null;
        switch (code)
        {
        case Date:
            functionOperand = new OracleDateFunction(arguments);
            break;
        case Time:
            functionOperand = new OracleTimeFunctionOperand(arguments);
            break;
        case Month:
            // Each single-part date code reuses one operand class and differs only by the part
            // string passed here; getFunctionCode later reads the first argument as a
            // StringOperand to tell these codes apart.
            functionOperand = new OracleDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("month", arguments));
            break;
        case Day:
            functionOperand = new OracleDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("day", arguments));
            break;
        case Year:
            functionOperand = new OracleDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("year", arguments));
            break;
        case Weekday:
            functionOperand = new OracleDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("weekday", arguments));
            break;
        case Hour:
            // Hour and Minute use "hh" and "mi", while Second uses "Second" with a capital;
            // getDateNumFunctionCode receives these exact strings on the reverse path, so editing
            // one can change which code is recovered.
            functionOperand = new OracleDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("hh", arguments));
            break;
        case Minute:
            functionOperand = new OracleDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("mi", arguments));
            break;
        case Second:
            functionOperand = new OracleDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("Second", arguments));
            break;
        case Length:
            // The name is upper-cased here, and getFunctionCode matches exactly that upper-cased
            // form to return Length.
            functionOperand = new GenericFunctionOperand(code.getFunctionName().toUpperCase(), arguments);
            break;
        case Lpad:
        case Rpad:
            // Lpad and Rpad share one class; the name passed here is what getFunctionCode reads
            // back through getDbFunctionName(null) to tell them apart.
            functionOperand = new OraclePadFunctionOperand(code.getFunctionName(), arguments);
            break;
        case Dateadd:
            functionOperand = new OracleDateAddFunctionOperand(arguments);
            break;
        case Datediff:
            functionOperand = new OracleDateDiffFunction(arguments);
            break;
        case Datename:
            functionOperand = new OracleDateNameFunctionOperand(arguments);
            break;
        case Datenum:
            // Datenum passes the arguments unchanged, so the caller supplies the date part itself.
            functionOperand = new OracleDateNumFunctionOperand(arguments);
            break;
        case Quarter:
            functionOperand = new OracleDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("quarter", arguments));
            break;
        case Week:
            functionOperand = new OracleDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("week", arguments));
            break;
        case DBSubstr:
            functionOperand = new OracleSubStrFunctionOperand(code.getFunctionName(), arguments);
            break;
        case CharIndex:
            // Oracle expects the first two arguments in reverse order
            if (arguments.size() >= 2)
            {
                // The swap edits the caller's list in place, so the caller sees the new order
                // afterwards; for example, [a, b, c] becomes [b, a, c], and a list with fewer than
                // two items is left as is.
                Operand tempOperand = arguments.get(0);
                arguments.set(0, arguments.get(1));
                arguments.set(1, tempOperand);
            }

            functionOperand = new OracleCharIndexFunctionOperand(arguments);
            break;
        case FirstDayOf:
            functionOperand = new OracleFirstDayofFunctionOperand(arguments);
            break;
        case ListAGG:
            functionOperand = new OracleListAggFunctionOperand(arguments);
            break;
        case StrConvert:
            functionOperand = new OracleConvertFunctionOperand(arguments);
            break;
        case ARDIRECTDBFUNCTION:
            functionOperand = new OracleDirectDbFunctionOperand(arguments);
            break;
        default:
            // Codes with no Oracle-specific class keep their function name unchanged, not
            // upper-cased; the last branch of getFunctionCode maps that name back through
            // FunctionCode.getFunctionCode.
            functionOperand = new GenericFunctionOperand(code.getFunctionName(), arguments);
            break;
        }
        return functionOperand;
    }

    /**
     * The order of the checks matters. The Length test and every Oracle subclass test come before
     * the catch-all GenericFunctionOperand branch, and anything unmatched yields null.
     */
    @Override
    public FunctionCode getFunctionCode(FunctionOperand functionOperand)
    {
        if (functionOperand instanceof OracleDateNumFunctionOperand)
        {
            FunctionCode dateNum = FunctionCode.Datenum;
            Operand firstOperand = ((OracleDateNumFunctionOperand)functionOperand).getArguments().get(0);

            // A first argument that is not a StringOperand keeps the generic Datenum code. So does
            // a part string that getDateNumFunctionCode resolves to null.
            if ((firstOperand != null) && (firstOperand instanceof StringOperand))
            {
                String dateNamePart = ((StringOperand)firstOperand).getValue();
                dateNum = getDateNumFunctionCode(dateNamePart);
                if (dateNum == null)
                {
                    dateNum = FunctionCode.Datenum;
                }
            }
            return dateNum;
        }
        if (functionOperand instanceof OracleDateDiffFunction)
        {
            return FunctionCode.Datediff;
        }
        if (functionOperand instanceof OracleDateNameFunctionOperand)
        {
            return FunctionCode.Datename;
        }
        if (functionOperand instanceof OracleDateAddFunctionOperand)
        {
            return FunctionCode.Dateadd;
        }
        if (functionOperand instanceof OracleDateFunction)
        {
            return FunctionCode.Date;
        }
        if (functionOperand instanceof OraclePadFunctionOperand)
        {
            return FunctionCode.getFunctionCode(((GenericFunctionOperand)functionOperand).getDbFunctionName(null));
        }
        if (functionOperand instanceof OracleSubStrFunctionOperand)
        {
            return FunctionCode.DBSubstr;
        }
        if (functionOperand instanceof OracleTimeFunctionOperand)
        {
            return FunctionCode.Time;
        }
        if (functionOperand instanceof OracleCharIndexFunctionOperand)
        {
            return FunctionCode.CharIndex;
        }
        // Both this test and the final branch accept a GenericFunctionOperand, so Length must be
        // tested first. It matches only the upper-cased name produced in getFunctionOperand.
        if ((functionOperand instanceof GenericFunctionOperand)
                && ((GenericFunctionOperand)functionOperand).getDbFunctionName(null).equals(FunctionCode.Length.getFunctionName().toUpperCase()))
        {
            return FunctionCode.Length;
        }
        if (functionOperand instanceof OracleFirstDayofFunctionOperand)
        {
            return FunctionCode.FirstDayOf;
        }
        if (functionOperand instanceof OracleListAggFunctionOperand)
        {
            return FunctionCode.ListAGG;
        }
        if (functionOperand instanceof OracleConvertFunctionOperand)
        {
            return FunctionCode.StrConvert;
        }
        if (functionOperand instanceof OracleDirectDbFunctionOperand)
        {
            return FunctionCode.ARDIRECTDBFUNCTION;
        }
        if (functionOperand instanceof GenericFunctionOperand)
        {
            return FunctionCode.getFunctionCode(((GenericFunctionOperand)functionOperand).getDbFunctionName(null));
        }
        return null;
    }
}
