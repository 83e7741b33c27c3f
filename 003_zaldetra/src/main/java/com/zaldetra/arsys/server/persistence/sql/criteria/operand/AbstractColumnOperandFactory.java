package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.ColumnFactory;

import java.util.Date;

/**
 * Default factory. Column methods return the column unchanged, and date and time values become
 * numeric operands; subclasses can override these per database.
 */
public class AbstractColumnOperandFactory implements OperandFactory, ColumnFactory
{
    private final SQLHelper sqlHelper;

    public AbstractColumnOperandFactory(SQLHelper sqlHelper)
    {
        this.sqlHelper = sqlHelper;
    }

	/**
	 * Tests if external field data type is an integer type
	 * @param extFieldDataType String external field data type
	 * @return boolean true if it is an integer column
	 */
	protected boolean isIntColumn(String extFieldDataType) {
		// Calls the helper with no null check, so this method needs a non-null sqlHelper, unlike
		// the operand methods below.
		return sqlHelper.isIntVariantColumnTypeinDB(extFieldDataType);
	}

	/**
	 * Gets the Operand for converting a Date into a number without time part
	 * @param cv Value
	 * @param extFieldDataType String external field data type
	 * @return Operand with number corresponding to the input datetime value
	 *
	 */
	@Override
	public Operand getDateOnlyOperand(Value cv, String extFieldDataType) {
		// A helper builds its own numeric operand; with no helper, a plain NumericalOperand is
		// made from the date value. extFieldDataType is not used here.
		if (sqlHelper != null) {
			return sqlHelper.getNumericalOperand(cv.getDateValue());
		} else {
			return new NumericalOperand(cv.getDateValue());
		}
	}

	@Override
	public Operand getDateOperand(Value cv, String extFieldDataType) {
		// Casts the raw value to java.util.Date, so any other value type throws
		// ClassCastException.
		return new DateOperand((Date) cv.getValue());
	}

	/**
	 * Get the operand for a RDBMS type time field 
	 * @param cv Time value
	 * @return operand
	 */
	@Override
	public Operand getTimeOnlyOperand(Value cv, String fieldType) {
		if (sqlHelper != null) {
			return sqlHelper.getNumericalOperand(cv.getTimeValue());
		}
		else {
			return new NumericalOperand(cv.getTimeValue());
		}
	}

	/**
	 * Gets the Operand for term vector search
	 * @param cv Value
	 * @return null, term vector search is not supported here
	 *
	 */
	@Override
	public Operand getTermVectorOperand(Value cv) {
		// Callers get null rather than an exception.
		return null;
	}

	/**
	 * Gets the date column. Vendor specific classes may convert the column.
	 * @param column
	 * @return the given column
	 *
	 */
	@Override
	public Column getDateColumn(Column column, String extDatatype) {
		return column;
	}

	@Override
	public Column getDateOnlyColumn(Column column, String extDatatype) {
		return column;
	}

	@Override
	public Column getTimeOnlyColumn(Column column, String extDatatype) {
		return column;
	}

	/** Returns a computed column for the specified date part of a source date value.
	 *
	 * If the vendor specific class does not override this method then the given column is returned.
	 * @param dateHelperFunction
	 * @param sourceDateColumn
	 * @return the given dateHelperFunction column
	 */
	@Override
	public Column getComputedColumn(Column dateHelperFunction, Column sourceDateColumn) {
		// The source column is ignored; only the helper-function column is returned.
		return dateHelperFunction;
	}

}
