/*
 * Turns a client's qualification into SQL text with "?" markers and a params list, filled in
 * marker order. Single-form qualifications are first recast into the multi-form layout. Unlike the
 * AR System server, which also evaluates keywords such as $SERVER$ in a qualification, the keyword
 * step here accepts only $USER$, $TIMESTAMP$, $TIME$ and $DATE$, and refuses any other keyword
 * with error 9998.
 */
package com.zaldetra.arsys.stubs.arserver;

import com.zaldetra.arsys.arrpc.ArAndOrStruct8;
import com.zaldetra.arsys.arrpc.ArArithOpStruct8;
import com.zaldetra.arsys.arrpc.ArFieldValueOrArithStruct8;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArMultiSchemaAndOrStruct;
import com.zaldetra.arsys.arrpc.ArMultiSchemaArithOpStruct;
import com.zaldetra.arsys.arrpc.ArMultiSchemaFieldIdStruct;
import com.zaldetra.arsys.arrpc.ArMultiSchemaFieldValueOrArithStruct;
import com.zaldetra.arsys.arrpc.ArMultiSchemaQualifierStruct;
import com.zaldetra.arsys.arrpc.ArMultiSchemaRelOpStruct;
import com.zaldetra.arsys.arrpc.ArMultiSchemaStatHistoryValue;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArQualifierStruct8;
import com.zaldetra.arsys.arrpc.ArRelOpStruct8;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.stubs.arserver.Procedures.ServerError;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * A qualification the client sends (ArQualifierStruct8, or ArMultiSchemaQualifierStruct for a
 * multi-form query) turned into an SQL condition over the T&lt;schemaId&gt; tables, with its values
 * as parameters: AND, OR, NOT; the relational operators =, !=, &lt;, &lt;=, &gt;, &gt;=, LIKE (% and
 * _ wildcards), IN and NOT IN; field references, values, NULL, the keywords $USER$,
 * $TIMESTAMP$, $DATE$ and $TIME$, and arithmetic. A comparison with NULL asks whether the field
 * is empty; an empty character value counts as NULL, as on the server.
 */
final class Qualifier {

    /** Where the field references of a qualification point: a column and its data type. */
    interface Columns {
        /** The column of a field of the source with the given alias (empty: the only or first source that has it). */
        Column column(String alias, int fieldId) throws ServerError;
    }

    /** An SQL column expression and the AR data type of the field it holds. */
    static final class Column {
        final String sql;
        final int dataType;

        Column(String sql, int dataType) {
            this.sql = sql;
            this.dataType = dataType;
        }
    }

    /** One side of a comparison: an SQL expression, a value still to be bound, or a set of values. */
    private static final class Operand {
        String sql;
        final List<Object> params = new ArrayList<>();
        int dataType;
        boolean isValue;
        Object value;
        List<Object> set;
    }

    /** The error of a qualification part that this stand-in does not evaluate. */
    static final int NOT_SUPPORTED = 9998;

    private final Columns columns;
    private final String user;
    /** The parameters of the condition built, in the order of their markers. */
    final List<Object> params = new ArrayList<>();

    Qualifier(Columns columns, String user) {
        this.columns = columns;
        this.user = user;
    }

    /** The condition of a single-form qualification; "TRUE" when there is none. */
    String where(ArQualifierStruct8 qualifier) throws ServerError {
        return where(multi(qualifier));
    }

    /** The condition of a multi-form qualification; "TRUE" when there is none. */
    String where(ArMultiSchemaQualifierStruct q) throws ServerError {
        if (q == null) {
            return "TRUE";
        }
        switch (q.operation) {
        case 0:
            return "TRUE";
        case 1:
            return "(" + where(q.andQual.operandLeft) + " AND " + where(q.andQual.operandRight) + ")";
        case 2:
            return "(" + where(q.orQual.operandLeft) + " OR " + where(q.orQual.operandRight) + ")";
        case 3:
            return "(NOT " + where(q.notQual) + ")";
        case 4:
            return relation(q.relOp);
        default:
            throw new ServerError(NOT_SUPPORTED, "Qualification operation not supported by this server", String.valueOf(q.operation));
        }
    }

    private String relation(ArMultiSchemaRelOpStruct relOp) throws ServerError {
        if (relOp == null) {
            return "TRUE";
        }
        Operand left = operand(relOp.operandLeft);
        Operand right = operand(relOp.operandRight);
        int op = relOp.operation;
        if (op == 8 || op == 9) {
            List<Object> values = right.set != null ? right.set : right.isValue ? split(right.value) : null;
            if (values == null) {
                throw new ServerError(NOT_SUPPORTED, "IN needs a list of values", null);
            }
            bind(left, right.dataType);
            StringBuilder in = new StringBuilder();
            List<Object> inParams = new ArrayList<>();
            for (Object v : values) {
                if (v != null) {
                    in.append(in.length() == 0 ? "?" : ", ?");
                    inParams.add(coerce(v, left.dataType));
                }
            }
            if (in.length() == 0) {
                return op == 8 ? "FALSE" : "TRUE";
            }
            params.addAll(left.params);
            params.addAll(inParams);
            return "(" + left.sql + (op == 8 ? " IN (" : " NOT IN (") + in + "))";
        }
        boolean leftNull = left.isValue && left.value == null;
        boolean rightNull = right.isValue && right.value == null;
        if (leftNull || rightNull) {
            if (leftNull && rightNull) {
                return op == 1 || op == 3 || op == 5 ? "TRUE" : "FALSE";
            }
            Operand other = leftNull ? right : left;
            bind(other, 0);
            if (op == 1 || op == 6) {
                params.addAll(other.params);
                return "(" + other.sql + (op == 1 ? " IS NULL)" : " IS NOT NULL)");
            }
            return "FALSE";
        }
        if (op == 7) {
            bind(left, 4);
            bind(right, 4);
            params.addAll(left.params);
            params.addAll(right.params);
            return "(" + text(left) + " LIKE " + text(right) + " ESCAPE '')";
        }
        String sqlOp;
        switch (op) {
        case 1: sqlOp = " = "; break;
        case 2: sqlOp = " > "; break;
        case 3: sqlOp = " >= "; break;
        case 4: sqlOp = " < "; break;
        case 5: sqlOp = " <= "; break;
        case 6: sqlOp = " <> "; break;
        default:
            throw new ServerError(NOT_SUPPORTED, "Relational operation not supported by this server", String.valueOf(op));
        }
        bind(left, right.dataType);
        bind(right, left.dataType);
        params.addAll(left.params);
        params.addAll(right.params);
        return "(" + left.sql + sqlOp + right.sql + ")";
    }

    /** The operand as text, for LIKE. */
    private static String text(Operand o) {
        return o.dataType == 4 || o.dataType == 5 || o.dataType == 11 || o.dataType == 12 ? o.sql
                : "CAST(" + o.sql + " AS VARCHAR)";
    }

    /** Turns a value operand into a parameter of the other side's data type. */
    private static void bind(Operand o, int dataType) {
        if (o.isValue && o.sql == null) {
            o.sql = "?";
            Object v = o.dataType == 13 && dataType == 7 && o.value != null
                    ? LocalDate.ofEpochDay(((Number) o.value).intValue() - 2440588L)
                            .atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
                    : coerce(o.value, dataType != 0 ? dataType : o.dataType);
            o.params.add(v);
            if (dataType != 0) {
                o.dataType = dataType;
            }
        }
    }

    private Operand operand(ArMultiSchemaFieldValueOrArithStruct operand) throws ServerError {
        Operand o = new Operand();
        if (operand == null) {
            o.isValue = true;
            return o;
        }
        switch (operand.tag) {
        case 1:
        case 50:
        case 51: {
            ArMultiSchemaFieldIdStruct field = operand.tag == 1 ? operand.fieldId
                    : operand.tag == 50 ? operand.fieldIdTran : operand.fieldIdDB;
            Column column = columns.column(name(field.queryFromAlias), field.fieldId.value);
            o.sql = column.sql;
            o.dataType = column.dataType;
            return o;
        }
        case 2:
            value(o, operand.value);
            return o;
        case 3: {
            ArMultiSchemaArithOpStruct arith = operand.arithOp;
            if (arith == null) {
                o.isValue = true;
                return o;
            }
            if (arith.operation == 6) {
                Operand inner = operand(arith.operandRight != null && arith.operandRight.tag != 0
                        ? arith.operandRight : arith.operandLeft);
                bind(inner, 0);
                o.sql = "(-" + inner.sql + ")";
                o.params.addAll(inner.params);
                o.dataType = inner.dataType;
                return o;
            }
            Operand l = operand(arith.operandLeft);
            Operand r = operand(arith.operandRight);
            bind(l, r.dataType);
            bind(r, l.dataType);
            String op;
            switch (arith.operation) {
            case 1: op = " + "; break;
            case 2: op = " - "; break;
            case 3: op = " * "; break;
            case 4: op = " / "; break;
            case 5: op = " % "; break;
            default:
                throw new ServerError(NOT_SUPPORTED, "Arithmetic operation not supported by this server", String.valueOf(arith.operation));
            }
            o.sql = "(" + l.sql + op + r.sql + ")";
            o.params.addAll(l.params);
            o.params.addAll(r.params);
            o.dataType = l.dataType != 0 ? l.dataType : r.dataType;
            return o;
        }
        case 5: {
            o.set = new ArrayList<>();
            if (operand.valueSet != null && operand.valueSet.value != null) {
                for (ArValueStruct v : operand.valueSet.value) {
                    Operand element = new Operand();
                    value(element, v);
                    o.set.add(element.value);
                    o.dataType = element.dataType;
                }
            }
            return o;
        }
        default:
            throw new ServerError(NOT_SUPPORTED, "Qualification operand not supported by this server", String.valueOf(operand.tag));
        }
    }

    /** A value operand: its Java value and data type; keywords give their value now. */
    private void value(Operand o, ArValueStruct v) throws ServerError {
        o.isValue = true;
        if (v == null) {
            return;
        }
        o.dataType = v.dataType;
        switch (v.dataType) {
        case 0:
            o.value = null;
            break;
        case 1:
            keyword(o, v.keyNum);
            break;
        case 2:
            o.value = v.intVal;
            break;
        case 3:
            o.value = v.realVal;
            break;
        case 4:
        case 42:
        case 43:
            o.dataType = 4;
            o.value = v.charVal == null || v.charVal.isEmpty() ? null : v.charVal;
            break;
        case 5:
            o.value = v.diaryVal == null || v.diaryVal.isEmpty() ? null : v.diaryVal;
            break;
        case 6:
            o.value = v.enumVal;
            break;
        case 7:
            o.value = v.timeVal == null ? null : (long) v.timeVal.value;
            break;
        case 8:
            o.value = v.maskVal & 0xffffffffL;
            break;
        case 10:
            o.value = v.decimalVal == null || v.decimalVal.isEmpty() ? null : new BigDecimal(v.decimalVal.trim());
            break;
        case 12:
            o.value = v.currencyVal == null || v.currencyVal.value == null || v.currencyVal.value.isEmpty()
                    ? null : v.currencyVal.value;
            break;
        case 13:
            o.value = v.dateVal;
            break;
        case 14:
            o.value = v.timeOfDayVal;
            break;
        case 40:
            o.value = v.ulongVal & 0xffffffffL;
            break;
        default:
            throw new ServerError(NOT_SUPPORTED, "Value type not supported in a qualification by this server", String.valueOf(v.dataType));
        }
    }

    private void keyword(Operand o, int keyword) throws ServerError {
        switch (keyword) {
        case 1:
            o.dataType = 4;
            o.value = user;
            break;
        case 2:
            o.dataType = 7;
            o.value = (long) Store.now();
            break;
        case 3:
            o.dataType = 14;
            o.value = LocalTime.now().toSecondOfDay();
            break;
        case 4:
            o.dataType = 13;
            o.value = julianDay(LocalDate.now());
            break;
        default:
            throw new ServerError(NOT_SUPPORTED, "Keyword not supported in a qualification by this server", String.valueOf(keyword));
        }
    }

    /** The day number of a date value (type 13), as the date fields keep it. */
    static int julianDay(LocalDate date) {
        return (int) (date.toEpochDay() + 2440588);
    }

    /** A character value listing several values, separated by semicolons, for IN. */
    private static List<Object> split(Object value) {
        List<Object> values = new ArrayList<>();
        if (value instanceof String) {
            for (String part : ((String) value).split(";")) {
                values.add(part.trim());
            }
        } else {
            values.add(value);
        }
        return values;
    }

    /** A value converted to the column type of an AR data type, as far as it converts. */
    static Object coerce(Object v, int dataType) {
        if (v == null) {
            return null;
        }
        try {
            switch (dataType) {
            case 2:
            case 6:
            case 8:
            case 13:
            case 14:
                if (v instanceof Number) {
                    return ((Number) v).intValue();
                }
                return Integer.valueOf(v.toString().trim());
            case 3:
                if (v instanceof Number) {
                    return ((Number) v).doubleValue();
                }
                return Double.valueOf(v.toString().trim());
            case 7:
                if (v instanceof Number) {
                    return ((Number) v).longValue();
                }
                return Long.valueOf(v.toString().trim());
            case 10:
                if (v instanceof BigDecimal) {
                    return v;
                }
                return new BigDecimal(v.toString().trim());
            case 4:
            case 5:
            case 11:
            case 12:
                if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
                    return String.valueOf(((Double) v).longValue());
                }
                return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
            default:
                return v;
            }
        } catch (NumberFormatException e) {
            return v;
        }
    }

    /** A fixed-size name as a string: its bytes up to the first zero. */
    static String name(ArNameType8 name) {
        if (name == null || name.value == null) {
            return "";
        }
        int end = 0;
        while (end < name.value.length && name.value[end] != 0) {
            end++;
        }
        return new String(name.value, 0, end, StandardCharsets.ISO_8859_1);
    }

    /** A single-form qualification in the multi-form layout, its field references without a source. */
    static ArMultiSchemaQualifierStruct multi(ArQualifierStruct8 q) {
        if (q == null) {
            return new ArMultiSchemaQualifierStruct(0, null);
        }
        switch (q.operation) {
        case 1:
        case 2: {
            ArAndOrStruct8 andOr = q.operation == 1 ? q.andQual : q.orQual;
            return new ArMultiSchemaQualifierStruct(q.operation,
                    new ArMultiSchemaAndOrStruct(multi(andOr.operandLeft), multi(andOr.operandRight)));
        }
        case 3:
            return new ArMultiSchemaQualifierStruct(3, multi(q.notQual));
        case 4: {
            ArRelOpStruct8 relOp = q.relOp;
            return new ArMultiSchemaQualifierStruct(4, relOp == null ? null
                    : new ArMultiSchemaRelOpStruct(relOp.operation, multi(relOp.operandLeft), multi(relOp.operandRight)));
        }
        case 5:
            return new ArMultiSchemaQualifierStruct(5, field(q.fieldId));
        default:
            return new ArMultiSchemaQualifierStruct(q.operation, null);
        }
    }

    private static ArMultiSchemaFieldIdStruct field(ArInternalId id) {
        return new ArMultiSchemaFieldIdStruct(new ArNameType8(new byte[255]), id);
    }

    private static ArMultiSchemaFieldValueOrArithStruct multi(ArFieldValueOrArithStruct8 o) {
        if (o == null) {
            return null;
        }
        switch (o.tag) {
        case 1:
            return new ArMultiSchemaFieldValueOrArithStruct(1, field(o.fieldId));
        case 50:
            return new ArMultiSchemaFieldValueOrArithStruct(50, field(o.fieldIdTran));
        case 51:
            return new ArMultiSchemaFieldValueOrArithStruct(51, field(o.fieldIdDB));
        case 2:
            return new ArMultiSchemaFieldValueOrArithStruct(2, o.value);
        case 3: {
            ArArithOpStruct8 arith = o.arithOp;
            return new ArMultiSchemaFieldValueOrArithStruct(3, arith == null ? null
                    : new ArMultiSchemaArithOpStruct(arith.operation, multi(arith.operandLeft), multi(arith.operandRight)));
        }
        case 4:
            return new ArMultiSchemaFieldValueOrArithStruct(4, new ArMultiSchemaStatHistoryValue(
                    new ArNameType8(new byte[255]), o.statHistory.enumVal, o.statHistory.userOrTime));
        case 5:
            return new ArMultiSchemaFieldValueOrArithStruct(5, o.valueSet);
        default: {
            ArMultiSchemaFieldValueOrArithStruct other = new ArMultiSchemaFieldValueOrArithStruct();
            other.tag = o.tag;
            return other;
        }
        }
    }
}
