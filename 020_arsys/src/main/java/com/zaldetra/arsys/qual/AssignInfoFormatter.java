/*
 * Turns an AssignInfo tree into text by recursing through format, which picks a form by the
 * assignment type code and passes values to formatValue and field IDs to fieldName. The only state
 * is the context, which is read just to map field IDs to names, so one formatter can format many
 * assignments in turn.
 */
package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithOpAssignInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.DDEAction;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FunctionAssignInfo;
import com.zaldetra.arsys.api.Value;

import java.util.List;

/**
 * Formats an AssignInfo as assignment text in the syntax the Assignment grammar reads (and the
 * $PROCESS$ and $DDE$ forms QualificationParser reads by hand): fields between dollar signs,
 * character values in double quotes, functions as NAME(parameters).
 */
public class AssignInfoFormatter {

    /**
     * Indexed by the arithmetic operation code, so code 4 prints "/"; slot 0 is null, and code 6
     * is handled before any lookup.
     */
    private static final String[] ARITHMETIC = { null, "+", "-", "*", "/", "%" };

    private final ServerAssignmentContext context;

    public AssignInfoFormatter(ServerAssignmentContext context) {
        this.context = context;
    }

    public String format(AssignInfo assign) throws ARException {
        if (assign == null) {
            return "";
        }
        switch (assign.getAssignType()) {
        case 1:
            return formatValue(assign.getValue());
        case 2:
            return fieldName(assign.getField().getFieldId());
        case 3:
            return "$PROCESS$ " + assign.getProcess();
        case 4: {
            ArithOpAssignInfo arith = assign.getArithOp();
            int op = arith.getOperation();
            // Operation 6 prints only the right operand behind a minus sign, so a right operand of
            // value 5 gives "-5".
            if (op == 6) {
                return "-" + format(arith.getOperandRight());
            }
            // Codes below 1 or past the table, such as 0 or 7, raise an ARException instead of
            // indexing out of range.
            if (op < 1 || op >= ARITHMETIC.length) {
                throw new ARException(2, 1582, " (" + op + ")");
            }
            // Every binary result is parenthesized, so nesting keeps its grouping: adding value 2
            // to field 7 named Cost gives "(2 + $Cost$)".
            return "(" + format(arith.getOperandLeft()) + " " + ARITHMETIC[op] + " " + format(arith.getOperandRight()) + ")";
        }
        case 5: {
            FunctionAssignInfo function = assign.getFunction();
            StringBuilder sb = new StringBuilder(FunctionAssignInfo.toFuncName(function.getFunctionCode())).append("(");
            List<AssignInfo> params = function.getParameterList();
            // A null parameter list gives empty parentheses, as in "NAME()"; parameters are
            // formatted recursively and joined with ", ".
            for (int i = 0; params != null && i < params.size(); i++) {
                sb.append(i == 0 ? "" : ", ").append(format(params.get(i)));
            }
            return sb.append(")").toString();
        }
        case 6: {
            DDEAction dde = assign.getDde();
            // The four DDE parts follow $DDE$ and are separated by semicolons; string
            // concatenation writes a null part as the text null.
            return "$DDE$" + dde.getServiceName() + ";" + dde.getTopic() + ";" + dde.getPathToProgram() + ";" + dde.getItem();
        }
        // Unknown assignment types give the empty string, as a null assignment does.
        default:
            return "";
        }
    }

    private String formatValue(Value value) {
        // A missing value, a null payload or data type 0 all print $NULL$.
        if (value == null || value.getValue() == null || value.getDataType().toInt() == 0) {
            return "$NULL$";
        }
        // Types 1, 2, 3, 6, 10 and 40 print their text bare. Every other type is put in double
        // quotes with inner quotes doubled, so He said "hi" becomes "He said ""hi""".
        switch (value.getDataType().toInt()) {
        case 1:
        case 2:
        case 3:
        case 6:
        case 10:
        case 40:
            return value.getValue().toString();
        default:
            return "\"" + value.getValue().toString().replace("\"", "\"\"") + "\"";
        }
    }

    /** A field by name, or by ID when the context keeps IDs or does not know the field. */
    private String fieldName(int fieldId) {
        // With noMap set, the lookup is skipped and the ID is printed. Inner dollar signs are
        // doubled, so a field named A$B prints as $A$$B$.
        Field field = context.isNoMap() ? null : context.getFieldById(String.valueOf(fieldId));
        String name = field != null && field.getName() != null ? field.getName() : String.valueOf(fieldId);
        return "$" + name.replace("$", "$$") + "$";
    }
}
