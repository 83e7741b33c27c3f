/*
 * Walks a QualifierInfo tree: format handles logical nodes and relational comparisons,
 * formatOperand handles each kind of operand, and both recurse into their children. Values go
 * through formatValue, and field IDs go through fieldName and nameOf. Those two read the context
 * only to map IDs to names, so an ID the context does not know is printed as the number itself.
 */
package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOperationInfo;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.StatusHistoryValueIndicator;
import com.zaldetra.arsys.api.Value;

import java.util.List;

/**
 * Formats a QualifierInfo as qualification text in the syntax the Query grammar reads: fields of
 * the form in single quotes (found by ID in the context; TR. and DB. prefixes for transaction and
 * database values), fields between dollar signs for the other form, character values in double
 * quotes, keywords as $KEYWORD$. Every AND, OR and arithmetic operation is put in parentheses.
 */
public class QualifierFormatter {

    /**
     * Indexed by the relational operation code, so code 7 prints LIKE; slot 0 is null, and format
     * rejects codes outside 1 to 8.
     */
    private static final String[] RELATIONAL = { null, "=", ">", ">=", "<", "<=", "!=", "LIKE", "IN" };
    /**
     * Indexed by the arithmetic operation code; formatOperand turns code 6 into a unary minus
     * before this table is read.
     */
    private static final String[] ARITHMETIC = { null, "+", "-", "*", "/", "%", "-" };
    /**
     * Indexed by a currency part tag from 1 to 3; tag 4 prints a currency code instead.
     */
    private static final String[] CURRENCY_PARTS = { "", "VALUE", "TYPE", "DATE" };

    private final QualifierContext context;

    public QualifierFormatter(QualifierContext context) {
        this.context = context;
    }

    public String format(QualifierInfo qualifier) throws ARException {
        if (qualifier == null) {
            return "";
        }
        // Only AND and OR add parentheses here. NOT is written in front of its operand, which
        // carries its own parentheses when it is an AND or an OR. Unknown operations give the
        // empty string.
        switch (qualifier.getOperation()) {
        case 1:
            return "(" + format(qualifier.getLeftOperand()) + " AND " + format(qualifier.getRightOperand()) + ")";
        case 2:
            return "(" + format(qualifier.getLeftOperand()) + " OR " + format(qualifier.getRightOperand()) + ")";
        case 3:
            return "NOT " + format(qualifier.getNotOperand());
        case 4: {
            RelationalOperationInfo rel = qualifier.getRelationalOperationInfo();
            int op = rel.getOperation();
            if (op < 1 || op >= RELATIONAL.length) {
                throw new ARException(2, 1583, " (" + op + ")");
            }
            // Operands are not parenthesized, so comparing field 7 named Cost by code 2 with value
            // 10 gives 'Cost' > 10.
            return formatOperand(rel.getLeftOperand()) + " " + RELATIONAL[op] + " " + formatOperand(rel.getRightOperand());
        }
        case 5:
            // A field-value node prints just the field, in single quotes.
            return fieldName(qualifier.getFromFieldInfo().getValue(), "'", "'");
        default:
            return "";
        }
    }

    /**
     * The cast of a type-5 operand to a list of values is unchecked. Every other type casts its
     * value to the class that its type code carries.
     */
    @SuppressWarnings("unchecked")
    private String formatOperand(ArithmeticOrRelationalOperand operand) throws ARException {
        if (operand == null) {
            return "";
        }
        Object value = operand.getValue();
        int type = operand.getType().toInt();
        // Types 1, 50, 51 and 99 hold a field ID as a Number. Types 50 and 51 add TR. and DB.
        // inside the quotes, and 99 uses dollar signs, so field 7 named Cost as type 51 gives
        // 'DB.Cost'.
        switch (type) {
        case 1:
            return fieldName(((Number) value).intValue(), "'", "'");
        case 50:
            return fieldName(((Number) value).intValue(), "'TR.", "'");
        case 51:
            return fieldName(((Number) value).intValue(), "'DB.", "'");
        case 99:
            return fieldName(((Number) value).intValue(), "$", "$");
        case 2:
            return formatValue((Value) value);
        case 3: {
            ArithmeticOperationInfo arith = (ArithmeticOperationInfo) value;
            int op = arith.getOperation();
            // Code 6 prints only the right operand behind a minus sign. Other codes outside the
            // table raise an ARException, and valid binary codes are parenthesized, e.g. ('Cost' *
            // 2).
            if (op == 6) {
                return "-" + formatOperand(arith.getRightOperand());
            }
            if (op < 1 || op >= ARITHMETIC.length) {
                throw new ARException(2, 1582, " (" + op + ")");
            }
            return "(" + formatOperand(arith.getLeftOperand()) + " " + ARITHMETIC[op] + " "
                    + formatOperand(arith.getRightOperand()) + ")";
        }
        case 4: {
            StatusHistoryValueIndicator sh = (StatusHistoryValueIndicator) value;
            // The field with ID 15 supplies the name, falling back to 15, and any type other than
            // 1 prints TIME: enum 2 with type 1 and no such field gives '15.2.USER'.
            Field status = context.getFieldById("15");
            String name = status != null ? status.getName() : "15";
            return "'" + name + "." + sh.getEnumValue() + "." + (sh.getType() == 1 ? "USER" : "TIME") + "'";
        }
        case 5: {
            // A value list is printed in parentheses, each item through formatValue, e.g. (1,
            // "a").
            StringBuilder sb = new StringBuilder("(");
            List<Value> values = (List<Value>) value;
            for (int i = 0; i < values.size(); i++) {
                sb.append(i == 0 ? "" : ", ").append(formatValue(values.get(i)));
            }
            return sb.append(")").toString();
        }
        case 6:
        case 54:
        case 55:
        case 56: {
            CurrencyPartInfo part = (CurrencyPartInfo) value;
            // Types 54 and 55 add TR. and DB., type 56 uses dollar signs instead of single quotes,
            // and type 6 has neither.
            String prefix = type == 54 ? "TR." : type == 55 ? "DB." : "";
            String open = type == 56 ? "$" : "'";
            // Tag 4 appends the currency code, tags 1 to 3 append their part name, and any other
            // tag appends nothing. Field 8 named Cost as type 55 with tag 2 gives 'DB.Cost.TYPE'.
            String partName = part.getPartTag() == 4 ? "." + part.getCurrencyCode()
                    : part.getPartTag() > 0 && part.getPartTag() < CURRENCY_PARTS.length ? "." + CURRENCY_PARTS[part.getPartTag()] : "";
            return open + prefix + nameOf(part.getFieldId()) + partName + open;
        }
        default:
            // Any other operand type prints its value through String.valueOf, so a null value
            // prints null.
            return String.valueOf(value);
        }
    }

    private String formatValue(Value value) {
        // A missing value, a null payload or data type 0 print $NULL$.
        if (value == null || value.getValue() == null || value.getDataType().toInt() == 0) {
            return "$NULL$";
        }
        // Types 1, 2, 3, 6, 10 and 40 print bare; other types go in double quotes with inner
        // double quotes doubled.
        switch (value.getDataType().toInt()) {
        case 1:
            return value.getValue().toString();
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

    private String fieldName(int fieldId, String open, String close) {
        String name = nameOf(fieldId);
        // Inside dollar signs a $ in the name is doubled; otherwise a single quote is doubled,
        // including under the TR. and DB. openers. A field named O'Neil prints 'O''Neil'.
        return open + (open.equals("$") ? name.replace("$", "$$") : name.replace("'", "''")) + close;
    }

    private String nameOf(int fieldId) {
        // IDs are looked up as strings; a field that is unknown or has no name falls back to the
        // ID digits.
        Field field = context.getFieldById(String.valueOf(fieldId));
        return field != null && field.getName() != null ? field.getName() : String.valueOf(fieldId);
    }
}
