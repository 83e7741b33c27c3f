/*
 * Describes one sort key for a query: an operand, a sort order, and a flag asking for the sorted
 * value to be added to the select list. The field id and field locator accessors are views onto
 * the operand and act only when it reports the Field operand type. Otherwise the getters return 0
 * or null and the setters do nothing. Equality and hashing use the operand and the order but
 * ignore the select-list flag.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;

import java.io.Serializable;

public class SortInfoImpl implements SortInfo, Cloneable, Serializable
{
    private static final long serialVersionUID = 9110653985854602364L;
    
    private ArithmeticOrRelationalOperand sortOperand;
    private SortOrder sortOrder;
    private boolean addToSelectList;
    
    public SortInfoImpl()
    {
        // Starts with a new FieldOperand; the sort order stays null until it is set.
        setSortOperand(new FieldOperand());
        addToSelectList = false ;
    }

    public SortInfoImpl(int id, SortOrder order)
    {
         setSortOperand(new FieldOperand(id));
         setSortOrder(order);
         addToSelectList = false ;
    }
    
    public SortInfoImpl(ArithmeticOrRelationalOperand sortOperand, SortOrder order)
    {
         setSortOperand(sortOperand);
         setSortOrder(order);
         addToSelectList = false ;
    }
	
	@Override
	public void setSortOperand(ArithmeticOrRelationalOperand sortOperand)
	{
		this.sortOperand = sortOperand;
	}

	public SortInfoImpl(QueryFieldLocator fieldLocator, SortOrder order)
	{
		setSortOperand(new FieldOperand(fieldLocator));
		setSortOrder(order);
		addToSelectList = false;
	}

	@Override
	public int getFieldId()
	{
		// The cast is guarded by the operand-type check, so any other operand, or a null one,
		// yields 0 rather than failing.
		if (sortOperand != null && sortOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field)
		{
			return ((FieldOperand) sortOperand).getFieldId();
		}
		return 0;
	}

	@Override
	public SortOrder getSortOrder()
	{
		return this.sortOrder;
	}

	@Override
	public QueryFieldLocator getFieldLocator()
	{
		if (sortOperand != null && sortOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field)
		{
			return ((FieldOperand) sortOperand).getFieldLocator();
		}
		return null;
	}

	@Override
	public void setFieldId(int id)
	{
		// When the operand is not a field operand the id is silently dropped, because no separate
		// field-id value is kept.
		if (sortOperand != null && sortOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field)
		{
			((FieldOperand) sortOperand).setFieldId(id);
		}
	}

	@Override
	public void setSortOrder(SortOrder order)
	{
		this.sortOrder = order;
	}

	@Override
	public void setFieldLocator(QueryFieldLocator fieldLocator)
	{
		if (sortOperand != null && sortOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field)
		{
			((FieldOperand) sortOperand).setFieldLocator(fieldLocator);
		}
	}

	@Override
	public void setAddToSelectList(boolean addToSelectList)
	{
	    this.addToSelectList = addToSelectList;
	}

	@Override
	public boolean isAddToSelectList()
	{
	    return this.addToSelectList;
	}

	@Override
	public SortInfo clone() throws CloneNotSupportedException
	{
		SortInfo info = null;
		// The operand is cloned too, so changing the field id or locator of the copy leaves this
		// one unchanged.
		info = (SortInfo)super.clone();
		info.setSortOrder(this.sortOrder);
		// super.clone already copies the order and the select-list flag by value; only the operand
		// reference needs replacing with its own copy.
		info.setSortOperand(sortOperand == null ? null : (ArithmeticOrRelationalOperand) sortOperand.clone());
		return info;
	}

	@Override
	public String toString()
	{
		// Requires a non-null operand; the output is the operand text, a space, then the order.
		return sortOperand.toString() + " " + this.sortOrder;
	}

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sortOperand == null) ? 0 : sortOperand.hashCode());
        result = prime * result + ((sortOrder == null) ? 0 : sortOrder.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // addToSelectList is not compared, matching hashCode, so two keys that differ only in that
        // flag are equal.
        SortInfoImpl other = (SortInfoImpl) obj;
        if (sortOperand == null)
        {
            if (other.sortOperand != null)
                return false;
        }
        else if (!sortOperand.equals(other.sortOperand))
            return false;
        if (sortOrder != other.sortOrder)
            return false;
        return true;
    }

	@Override
	public ArithmeticOrRelationalOperand getSortOperand() {
		return sortOperand;
	}

	
}
