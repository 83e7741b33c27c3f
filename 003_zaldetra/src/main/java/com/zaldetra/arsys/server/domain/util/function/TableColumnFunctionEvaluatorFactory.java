/*
 * Implements the column aggregate functions (average, count, maximum, minimum and sum) as
 * evaluators registered in one lazily created factory instance. Each evaluator takes its first
 * parameter and flattens it with getColumnValueList into a list of values: a value list, the child
 * rows of a table entry, or the value alone. Average and sum first turn CHAR items into doubles
 * and give up on date or time items, then add through getSum. Count, maximum and minimum skip null
 * items instead. Results from average, maximum, minimum and sum pass through applyDefaultPrecision
 * before being returned.
 */
package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.CompositeEntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.runtime.Evaluator;
import com.zaldetra.arsys.server.domain.util.runtime.QualificationEvaluator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Final and with a private constructor, so the only instance is the one getInstance hands out.
 */
public final class TableColumnFunctionEvaluatorFactory
        extends AbstractFunctEvaluatorFactory {

    /**
     * The instance.
     */
    private static TableColumnFunctionEvaluatorFactory theInstance;

    /**
     * Gets the instance.
     * 
     * @return the theInstance
     */
    public static TableColumnFunctionEvaluatorFactory getInstance() {
        // Created on the first call; every later call returns that same instance.
        if (TableColumnFunctionEvaluatorFactory.theInstance == null) {
            TableColumnFunctionEvaluatorFactory.theInstance = new TableColumnFunctionEvaluatorFactory();
        }
        return TableColumnFunctionEvaluatorFactory.theInstance;
    }

    /**
     * Hide the default constructor.
     */
    private TableColumnFunctionEvaluatorFactory() {
        // The evaluator classes are non-static inner classes, so they are instantiated here where
        // an enclosing instance exists, and each is handed to registerEvaluator.
        registerEvaluator(new ColavgFunctionEvaluatorImpl());
        registerEvaluator(new ColcountFunctionEvaluatorImpl());
        registerEvaluator(new ColmaxFunctionEvaluatorImpl());
        registerEvaluator(new ColminFunctionEvaluatorImpl());
        registerEvaluator(new ColsumFunctionEvaluatorImpl());

    }

    /**
     * Remove entries from parameterList if value of entry is null.
     * 
     * @param parameterList
     * @return List
     * @throws ARException 
     */
    private static List<Value> removeNullEntries(List<Value> parameterList)
            throws ARException {
        // A null list comes back as null; otherwise the same list is edited in place, so its
        // iterator must support remove and the caller's list loses its null-valued items.
        if (parameterList != null) {

            // iterate over the entries and remove any entry with null value
            for (Iterator<Value> itr = parameterList.iterator(); itr.hasNext();) {
                Value v = itr.next();
                if (v.getValue() == null) {
                    itr.remove();
                }
            }
            return parameterList;
        }
        return parameterList;
    }

    /**
     * Gets the sum.
     * 
     * @param parameterList
     *            the parameter list
     * 
     * @return the sum
     * @throws ARException 
     */
    static private Value getSum(List<Value> parameterList)
            throws ARException {
        Value sum = null;
        // Returns null for a null list, and also for an empty one, since the loop never assigns
        // sum.
        if (parameterList == null) {
            return null;
        }

        for (Iterator<Value> itr = parameterList.iterator(); itr.hasNext();) {
            Value p = itr.next();

            // The first item seeds the total as it is, so a one-item list returns that very value;
            // each later item is added with the Add operator, e.g. 1, 2, 3 gives 1, then 3, then
            // 6.
            if (sum == null) {
                sum = p;
            } else {
                sum = Evaluator.performArithOp(
                        ArithmeticExpression.OPERATOR.Add, sum, p, null);
            }
        }

        return sum;
    }

    static private List<Value> getColumnValueList(Value value) {
        List<Value> list = null;
        // For a value list, the list returned by getValueListValue is used directly, so callers
        // that remove or replace items work on that list.
        if (value.getDataType() == DataType.VALUELIST) {
            return value.getValueListValue();
        }

        // Is it a table value?
        else if (value.getDataType() == DataType.ENTRY) {
            // A table entry becomes one ENTRY-typed value per child row; a null entry or a null
            // child list yields an empty list.
            list = new ArrayList<Value>();
            // The cast requires the entry value to be a CompositeEntryImpl; any other Entry
            // implementation fails with ClassCastException.
            CompositeEntryImpl entry = (CompositeEntryImpl) value.getValue();
            if (entry != null) {
                List<Entry> childEntries = entry.getChildEntries();
                if (childEntries != null) {
                    Iterator<Entry> it = childEntries.iterator();
                    while (it.hasNext()) {
                        Entry childentry = it.next();
                        ValueImpl listValue = new ValueImpl(childentry,
                                DataType.ENTRY);

                        list.add(listValue);
                    }
                    return list;
                }
            }

            return list;
        }

        // treat this as a single-element list to simplify iteration
        list = new ArrayList<Value>(1);
        list.add(value);
        return list;
    }

    /**
     * @param value
     * @return list
     */
    private static List<Value> getColumnValueListIgnoreEntryValue(Value value) {
        if (value != null && value.getDataType() != DataType.ENTRY) {
            return TableColumnFunctionEvaluatorFactory.getColumnValueList(value);
        } else {
            return new ArrayList<Value>(1);
        }
    }

    /**
     * If the value is of data type REAL then round it to default precision,
     * else return the value as is. Strip trailing zeros.
     * 
     * @param value
     * @return Value value
     */
    private static Value applyDefaultPrecision(Value value) {
        // Null and non-REAL values pass through unchanged, so integer, decimal and currency
        // results keep their own scale.
        if (value == null || value.getDataType() != DataType.REAL) {
            return value;
        }
        BigDecimal bigDec = BigDecimal.valueOf(value.getDoubleValue());
        // Rounds half up to 10 decimal places and then drops trailing zeros, e.g.
        // 3.3333333333333335 becomes 3.3333333333 and 2.5 stays 2.5 instead of 2.5000000000.
        bigDec = bigDec.setScale(10, 
                    RoundingMode.HALF_UP);
        return new ValueImpl(bigDec.stripTrailingZeros());
    }

    private class ColavgFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
        private ColavgFunctionEvaluatorImpl() {
            super();
        }

        public Value evaluate(List<Value> parameterList) throws ARException {
            // When hasNullParam reports a null parameter, the result is an empty ValueImpl and no
            // column is read.
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }

            List<Value> colVals = TableColumnFunctionEvaluatorFactory
                    .getColumnValueList(parameterList.get(0));
            // Null items are dropped before the loop, so they count in neither the sum nor the
            // divisor: a column of 4, null and 8 averages to 12 / 2 = 6.
            colVals = removeNullEntries(colVals);
            if ((colVals == null) || colVals.size() == 0) {
                return new ValueImpl();
            }

            // iterate over the child entries
            ListIterator<Value> litr = colVals.listIterator();
            while (litr.hasNext()) {
                Value colVal = litr.next();

                // Convert the data type if necessary
                DataType colType = colVal.getDataType();
                // A single date or time item anywhere in the column makes the whole average empty,
                // even if every other item is numeric.
                if (colType == DataType.DATE || colType == DataType.TIME
                        || colType == DataType.TIME_OF_DAY) {
                    return new ValueImpl(); // return null
                } else if (colType == DataType.CHAR) {
                    try {
                        // CHAR items are replaced in the list by their parsed double, and
                        // unparsable text counts as 0, so 2, 4 and "x" average to 6 / 3 = 2.
                        double valValue = Double.parseDouble(colVal
                                .getStringValue());
                        litr.set(new ValueImpl(valValue));
                    } catch (NumberFormatException e) {
                        // If there was an exception set the value to 0
                        litr.set(new ValueImpl(0));
                    }
                }
            }

            // Decimal division
            Value sum = TableColumnFunctionEvaluatorFactory.getSum(colVals);
            Value avg;
            if (sum != null) {
                Value size = null;
                // For currency the divisor is built as a currency value carrying the first item's
                // currency code and conversion date, so both operands of the division are currency
                // values.
                if (colVals.get(0).getDataType() == DataType.CURRENCY) {
                    CurrencyValue currVal = colVals.get(0).getCurrencyValue();
                    size = new ValueImpl(new CurrencyValueImpl(new BigDecimal(
                            colVals.size()), currVal.getCurrencyCode(),
                            currVal.getConversionDate()));
                } else {
                    size = new ValueImpl(colVals.size());
                }

                // Only a REAL quotient is rounded by applyDefaultPrecision; other result types
                // come back as performArithOp produced them.
                avg = Evaluator.performArithOp(
                        ArithmeticExpression.OPERATOR.Divide, sum, size, null);
                avg = TableColumnFunctionEvaluatorFactory
                        .applyDefaultPrecision(avg);
            } else {
                avg = new ValueImpl();
            }
            return avg;
        }

        public FunctionCode getFunctionCode() {
            return FunctionCode.Colavg;
        }
    }

    private class ColcountFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
        private ColcountFunctionEvaluatorImpl() {
            super();
        }

        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }

            List<Value> colVals = TableColumnFunctionEvaluatorFactory
                    .getColumnValueList(parameterList.get(0));
            int count = 0;
            // Counts items whose type is not NULL and whose payload is non-null; for a table each
            // child row is one ENTRY item, so the result is the number of non-null rows, and an
            // empty column gives 0.
            for (Value v : colVals) {
                if (v.getDataType() != DataType.NULL && v.getValue() != null) {
                    count++;
                }
            }

            return new ValueImpl(Integer.valueOf(count), DataType.INTEGER);
        }

        public FunctionCode getFunctionCode() {
            return FunctionCode.Colcount;
        }

    }

    private class ColmaxFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
        private ColmaxFunctionEvaluatorImpl() {
            super();
        }

        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }

            List<Value> colVals = TableColumnFunctionEvaluatorFactory
                    .getColumnValueList(parameterList.get(0));

            Value max = null;
            for (Value v : colVals) {
                if (v.getDataType() != DataType.NULL && v.getValue() != null) {
                    // The first non-null item seeds max; later items replace it only when strictly
                    // greater under performRelationalOp, so among equal maxima the earliest is
                    // kept.
                    if (max == null) {
                        max = v;
                    } else if (QualificationEvaluator.performRelationalOp(
                            RelationalQualification.OPERATOR.GreaterThan, v,
                            max)) {
                        max = v;
                    }
                }
            }

            // A column with no non-null items yields an empty ValueImpl rather than null.
            if (max == null) {
                max = new ValueImpl();
            }

            // A REAL maximum is rounded and stripped, e.g. 7.12345678912 becomes 7.1234567891.
            return TableColumnFunctionEvaluatorFactory
                    .applyDefaultPrecision(max);
        }

        public FunctionCode getFunctionCode() {
            return FunctionCode.Colmax;
        }
    }

    private class ColminFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
        private ColminFunctionEvaluatorImpl() {
            super();
        }

        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }

            List<Value> colVals = TableColumnFunctionEvaluatorFactory
                    .getColumnValueList(parameterList.get(0));

            Value min = null;
            for (Value v : colVals) {
                if (v.getDataType() != DataType.NULL && v.getValue() != null) {
                    // Mirrors COLMAX with LessThan: ties keep the earliest minimum, and an
                    // all-null or empty column gives an empty ValueImpl.
                    if (min == null) {
                        min = v;
                    } else if (QualificationEvaluator.performRelationalOp(
                            RelationalQualification.OPERATOR.LessThan, v, min)) {
                        min = v;
                    }
                }
            }

            if (min == null) {
                min = new ValueImpl();
            }

            return TableColumnFunctionEvaluatorFactory
                    .applyDefaultPrecision(min);
        }

        public FunctionCode getFunctionCode() {
            return FunctionCode.Colmin;
        }
    }

    private class ColsumFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
        private ColsumFunctionEvaluatorImpl() {
            super();
        }

        public Value evaluate(List<Value> parameterList) throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }

            List<Value> colVals = TableColumnFunctionEvaluatorFactory
                    .getColumnValueList(parameterList.get(0));
            // Only a null list returns early; an empty list falls through to getSum, which yields
            // null, and applyDefaultPrecision returns that null as is.
            if (colVals == null) {
                return new ValueImpl();
            }

            // iterate over the child entries
            ListIterator<Value> litr = colVals.listIterator();
            while (litr.hasNext()) {
                Value colVal = litr.next();
                // Convert the data type if necessary
                DataType colType = colVal.getDataType();
                // As in COLAVG, any date or time item empties the result, and CHAR items become
                // doubles with unparsable text counted as 0, e.g. 1.5, "2" and "n/a" sum to 3.5.
                if (colType == DataType.DATE || colType == DataType.TIME
                        || colType == DataType.TIME_OF_DAY) {
                    return new ValueImpl();
                } else if (colType == DataType.CHAR) {
                    try {
                        double valValue = Double.parseDouble(colVal
                                .getStringValue());
                        litr.set(new ValueImpl(valValue));
                    } catch (NumberFormatException e) {
                        // If there was an exception set the value to 0
                        litr.set(new ValueImpl(0));
                    }
                }
            }

            // sum
            Value sum = TableColumnFunctionEvaluatorFactory.getSum(colVals);

            // A REAL sum is rounded to 10 decimal places, so a sum of 0.30000000000000004 comes
            // back as 0.3.
            return TableColumnFunctionEvaluatorFactory
                    .applyDefaultPrecision(sum);
        }

        public FunctionCode getFunctionCode() {
            return FunctionCode.Colsum;
        }

    }

}
