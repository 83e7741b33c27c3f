/*
 * Maps abstract function codes to SQL Server function operand objects and maps those objects back
 * to codes. getFunctionOperand validates the code, then chooses an operand class for each code.
 * Date-part codes such as Month or Hour all become a date-number operand whose arguments are first
 * combined with a date-part keyword by OperandUtil. Codes without their own case fall to a generic
 * operand named by the code's function name. getFunctionCode reverses this with instanceof tests,
 * so a case added to one method needs a matching branch in the other, or the reverse lookup ends
 * in the generic branch or null.
 */
package com.zaldetra.arsys.server.persistence.sql.db.mssql;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractFunctionOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlCharIndexFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlConvertFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateAddFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateDiffFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateNameFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDateNumFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlDirectDbFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlFirstDayofFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlListAggFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlPadFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlSubStrFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.mssql.MsSqlTimeFunctionOperand;

import java.util.List;

public class MsSqlFunctionOperandFactory extends AbstractFunctionOperandFactory {

    @Override
    public FunctionOperand getFunctionOperand(FunctionCode code, List<Operand> arguments) throws ARException {
        validateFunctionCode(code);
        FunctionOperand functionOperand = null;
        switch (code) {
        case Date :
            functionOperand = new MsSqlDateFunctionOperand(arguments); break;
        case Time :
            functionOperand = new MsSqlTimeFunctionOperand(arguments); break;
        case Month :
            // Month through Second, Quarter and Week share one operand class and differ only in
            // this keyword. When the keyword lands as a StringOperand in the first argument,
            // getFunctionCode passes its text to getDateNumFunctionCode to tell the codes apart,
            // so changing a keyword here affects that lookup.
            functionOperand = new MsSqlDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("month", arguments)); break;
        case Day :
            functionOperand = new MsSqlDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("day", arguments)); break;
        case Year :
            functionOperand = new MsSqlDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("year", arguments)); break;
        case Weekday :
            functionOperand = new MsSqlDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("weekday", arguments)); break;
        case Hour :
            // Hour and Minute use the short SQL Server datepart names hh and mi, while the other
            // cases spell the part out in full.
            functionOperand = new MsSqlDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("hh", arguments)); break;
        case Minute :
            functionOperand = new MsSqlDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("mi", arguments)); break;
        case Second :
            functionOperand = new MsSqlDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("Second", arguments)); break;
        case Length :
            // Only the first three characters of the code's function name become the emitted name.
            // getFunctionCode compares against the same three-character prefix to map such an
            // operand back to Length.
            functionOperand = new GenericFunctionOperand(code.getFunctionName().substring(0, 3), arguments);;
            //len() ignores trailing spaces but length() does not.
            break;
        case Lpad :
        case Rpad :
            // Lpad and Rpad share one class but keep the code's own function name, which
            // getFunctionCode reads back to tell them apart.
            functionOperand = new MsSqlPadFunctionOperand(code.getFunctionName(), arguments);break;
        case Dateadd :
            functionOperand = new MsSqlDateAddFunctionOperand(arguments); break;
        case Datediff :
            functionOperand = new MsSqlDateDiffFunctionOperand(arguments); break;
        case Datename :
            functionOperand = new MsSqlDateNameFunctionOperand(arguments); break;
        // Unlike the fixed date-part cases, Datenum passes the caller's arguments through
        // unchanged, so the caller supplies the date part.
        case Datenum :
            functionOperand = new MsSqlDateNumFunctionOperand(arguments); break;
        case Quarter :
            functionOperand = new MsSqlDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart(
                    "quarter", arguments)); break;
        case Week :
            functionOperand = new MsSqlDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart(
                    "week", arguments)); break;
        case DBSubstr :
            functionOperand = new MsSqlSubStrFunctionOperand(code.getFunctionName(), arguments);break;
        case CharIndex :
            functionOperand = new MsSqlCharIndexFunctionOperand(arguments);break;
        case FirstDayOf :
            functionOperand = new MsSqlFirstDayofFunctionOperand(arguments);break;
        case ListAGG:
            functionOperand = new MsSqlListAggFunctionOperand(arguments);break;
        case StrConvert :
        	functionOperand =  new MsSqlConvertFunctionOperand(arguments);break;
        case ARDIRECTDBFUNCTION:
        	functionOperand = new MsSqlDirectDbFunctionOperand(arguments);break;
        // Any other code becomes a plain call named by the code's function name, which the final
        // generic branch of getFunctionCode looks up again.
        default :
            functionOperand = new GenericFunctionOperand(code.getFunctionName(), arguments);
        }
        // Every branch assigns an operand, so the result is non-null unless validation or a
        // constructor throws.
        return functionOperand;
    }

    @Override
    public FunctionCode getFunctionCode(FunctionOperand functionOperand) {
        // The result defaults to Datenum and is refined only when the first argument is a string
        // naming a date part that getDateNumFunctionCode recognises.
        if (functionOperand instanceof MsSqlDateNumFunctionOperand) {
            FunctionCode dateNum = FunctionCode.Datenum;
            Operand firstOperand = ((MsSqlDateNumFunctionOperand) functionOperand).getArguments().get(0);
            if (firstOperand != null && (firstOperand instanceof StringOperand)) {
                String dateNamePart = ((StringOperand)firstOperand).getValue();
                dateNum = getDateNumFunctionCode(dateNamePart);
                // An unrecognised date-part string, or a null from the lookup, keeps the generic
                // Datenum code rather than returning null.
                if (dateNum == null) dateNum = FunctionCode.Datenum;
            }
            return dateNum;
        }
        if (functionOperand instanceof MsSqlDateNameFunctionOperand) return FunctionCode.Datename;
        if (functionOperand instanceof MsSqlDateAddFunctionOperand) return FunctionCode.Dateadd;
        if (functionOperand instanceof MsSqlDateDiffFunctionOperand) return FunctionCode.Datediff;
        if (functionOperand instanceof MsSqlDateFunctionOperand) return FunctionCode.Date;
        // Pad operands resolve through their stored database function name, so Lpad and Rpad come
        // back as separate codes.
        if (functionOperand instanceof MsSqlPadFunctionOperand) return FunctionCode.getFunctionCode(((GenericFunctionOperand)functionOperand).getDbFunctionName(null));
        if (functionOperand instanceof MsSqlSubStrFunctionOperand) return FunctionCode.DBSubstr;
        if (functionOperand instanceof MsSqlTimeFunctionOperand) return FunctionCode.Time;
        if (functionOperand instanceof MsSqlCharIndexFunctionOperand) return FunctionCode.CharIndex;
        // This test has to come before the last generic branch, which would look up the truncated
        // three-letter name instead of returning Length.
        if ((functionOperand instanceof GenericFunctionOperand) &&
                (((GenericFunctionOperand)functionOperand).getDbFunctionName(null).equals(FunctionCode.Length.getFunctionName().substring(0, 3)))) 
            return FunctionCode.Length;
        if (functionOperand instanceof MsSqlFirstDayofFunctionOperand) return FunctionCode.FirstDayOf;
        if (functionOperand instanceof MsSqlListAggFunctionOperand) return FunctionCode.ListAGG;
        if (functionOperand instanceof MsSqlConvertFunctionOperand) return FunctionCode.StrConvert;
        if (functionOperand instanceof MsSqlDirectDbFunctionOperand) return FunctionCode.ARDIRECTDBFUNCTION;
        // Any other generic operand maps back through its database function name. This is the
        // counterpart of the default case in getFunctionOperand.
        if (functionOperand instanceof GenericFunctionOperand) return FunctionCode.getFunctionCode(((GenericFunctionOperand)functionOperand).getDbFunctionName(null));
        // An operand matched by no branch yields null, so callers must handle a missing code.
        return null;
    }

}
