/*
 * Translates abstract function codes into PostgreSQL SQL function operands, and maps operands back
 * to codes. getFunctionOperand switches on the code. Date and time parts become PostgreSQL operand
 * classes fed an argument list that OperandUtil builds from a part name and the caller's
 * arguments. Length becomes char_length, and anything unlisted becomes a generic call under the
 * code's own function name. getFunctionCode reverses this by operand class. Many codes share the
 * date-number class, so it recovers the specific code from that operand's first argument, and the
 * two methods must be changed together when a case is added.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractFunctionOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.FunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.GenericFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandUtil;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLCharIndexFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLConvertFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateAddFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateDiffFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateNameFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateNumFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateTimeFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDirectDbFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLFirstDayofFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLListAggFunctionOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLSubstrOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLTimeFunctionOperand;

import java.util.List;

public class PostgreFunctionOperandFactory extends AbstractFunctionOperandFactory {
    @Override
    public FunctionOperand getFunctionOperand(FunctionCode functionCode, List<Operand> argList)
            throws ARException {
        // The inherited check runs before any operand is built, so whatever it rejects never
        // reaches the switch.
        validateFunctionCode(functionCode);

        FunctionOperand foperand = null;
        switch (functionCode) {

            // Date and Time use the date-part form of the argument helper, while most numeric
            // parts below use the extract form.
            case Date:
                foperand = new PostgreSQLDateTimeFunctionOperand(OperandUtil.getArgumentWithDatePart("Date", argList));
                break;

            case Time:
                foperand = new PostgreSQLTimeFunctionOperand(OperandUtil.getArgumentWithDatePart("Time", argList));
                break;

            // Month, Day, Year, Hour, Minute, Second, Quarter and Week all share one operand
            // class, so the part name passed to the helper is the only thing getFunctionCode can
            // use to tell them apart.
            case Month:
                foperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Month", argList));
                break;

            case Day:
                foperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Day", argList));
                break;

            case Year:
                foperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Year", argList));
                break;

            // Weekday is built with the date-part helper and the name DOW rather than with extract
            // and Weekday, so mapping it back depends on what getDateNumFunctionCode returns for
            // DOW.
            case Weekday:
                foperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithDatePart("DOW", argList));
                break;

            case Hour:
                foperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Hour", argList));
                break;

            case Minute:
                foperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Minute", argList));
                break;

            case Second:
                foperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Second", argList));
                break;

            // PostgreSQL spells string length char_length, and getFunctionCode matches that exact
            // name to return Length.
            case Length:
                foperand = new GenericFunctionOperand("char_length", argList);
                break;

            // Lpad and Rpad are emitted as plain calls under their own names, which is the same
            // output the default branch would give.
            case Lpad:
            case Rpad:
                foperand = new GenericFunctionOperand(functionCode.getFunctionName(), argList);
                break;

            // Dateadd gets its arguments through the extract helper with the EPOCH part.
            case Dateadd:
                foperand = new PostgreSQLDateAddFunctionOperand(OperandUtil.getArgumentWithExtract(
                        "EPOCH", argList));
                break;
            case Datediff:
                foperand = new PostgreSQLDateDiffFunctionOperand(argList);
                break;
            case Datename:
                foperand = new PostgreSQLDateNameFunctionOperand(argList);
                break;
            // Datenum passes the caller's list unchanged, so its first argument is whatever part
            // the caller supplied, and that argument also drives the reverse lookup.
            case Datenum:
                foperand = new PostgreSQLDateNumFunctionOperand(argList);
                break;
            case Quarter:
                foperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Quarter", argList));
                break;

            case Week:
                foperand = new PostgreSQLDateNumFunctionOperand(OperandUtil.getArgumentWithExtract("Week", argList));
                break;

            case DBSubstr:
                foperand = new PostgreSQLSubstrOperand(argList);
                break;

            case CharIndex:
                foperand = new PostgreSQLCharIndexFunctionOperand(argList);
                break;

            case FirstDayOf:
                foperand = new PostgreSQLFirstDayofFunctionOperand(argList);
                break;
            case ListAGG:
                foperand = new PostgreSQLListAggFunctionOperand(argList);
                break;
            case StrConvert:
                foperand = new PostgreSQLConvertFunctionOperand(argList);
                break;
            case ARDIRECTDBFUNCTION:
                foperand = new PostgreSQLDirectDbFunctionOperand(argList);
                break;
            // Any code without its own case becomes a generic call named by getFunctionName(), so
            // foperand is never null on return.
            default:
                foperand = new GenericFunctionOperand(functionCode.getFunctionName(), argList);
        }

        return foperand;
    }

    @Override
    public FunctionCode getFunctionCode(FunctionOperand foperand) {
        // The reverse mapping goes by runtime class in this order, and GenericFunctionOperand is
        // tested only after all the dialect classes.
        if (foperand instanceof PostgreSQLDateNumFunctionOperand) {
            FunctionCode retCode = FunctionCode.Datenum;
            List<Operand> opList = ((PostgreSQLDateNumFunctionOperand) foperand).getArguments();
            // The first argument is read without a size check, so an operand with an empty
            // argument list makes get(0) throw. For example, an operand built for Month carries a
            // StringOperand naming Month first, and that name is passed to getDateNumFunctionCode.
            Operand datePartOperand = opList.get(0);
            if (null != datePartOperand && datePartOperand instanceof StringOperand) {
                String datePart = ((StringOperand) datePartOperand).getValue();
                retCode = getDateNumFunctionCode(datePart);
                // An unrecognised part name, or a first argument that is null or not a
                // StringOperand, leaves the general Datenum code.
                if (retCode == null) {
                    retCode = FunctionCode.Datenum;
                }
            }

            return retCode;
        } else if (foperand instanceof PostgreSQLDateNameFunctionOperand) {
            return FunctionCode.Datename;
        } else if (foperand instanceof PostgreSQLDateAddFunctionOperand) {
            return FunctionCode.Dateadd;
        } else if (foperand instanceof PostgreSQLDateDiffFunctionOperand) {
            return FunctionCode.Datediff;
        } else if (foperand instanceof PostgreSQLDateTimeFunctionOperand) {
            return FunctionCode.Date;
        } else if (foperand instanceof PostgreSQLSubstrOperand) {
            return FunctionCode.DBSubstr;
        } else if (foperand instanceof PostgreSQLTimeFunctionOperand) {
            return FunctionCode.Time;
        } else if (foperand instanceof PostgreSQLCharIndexFunctionOperand) {
            return FunctionCode.CharIndex;
        } else if (foperand instanceof PostgreSQLFirstDayofFunctionOperand) {
            return FunctionCode.FirstDayOf;
        } else if (foperand instanceof PostgreSQLListAggFunctionOperand) {
            return FunctionCode.ListAGG;
        } else if (foperand instanceof PostgreSQLConvertFunctionOperand) {
            return FunctionCode.StrConvert;
        } else if (foperand instanceof PostgreSQLDirectDbFunctionOperand) {
            return FunctionCode.ARDIRECTDBFUNCTION;
        } else if (foperand instanceof GenericFunctionOperand) {
            GenericFunctionOperand gfOperand = (GenericFunctionOperand) foperand;
            String dbFunctionName = gfOperand.getDbFunctionName(null);
            if ("char_length".equals(dbFunctionName)) {
                return FunctionCode.Length;
            } else {
                return FunctionCode.getFunctionCode(dbFunctionName);
            }
        }
        // An operand of any other class yields null, so callers must handle a missing code.
        return null;
    }
}
