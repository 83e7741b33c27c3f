/*
 * Stores values by operand in insertion order. get(int) looks up with a new FieldOperand for the
 * id, getFieldOperands picks keys of the Field operand type, and the positional get and set walk
 * the map in that insertion order.
 */
package com.zaldetra.arsys.domain.entry.impl;

import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class EntryValueListImpl implements EntryValueList
{
	private static final long serialVersionUID = -7832608389825410034L;

	private final Map<ArithmeticOrRelationalOperand, Value> values = new LinkedHashMap<ArithmeticOrRelationalOperand, Value>();

	@Override
	public Value get(final ArithmeticOrRelationalOperand operand)
	{
		return values.get(operand);
	}

	@Override
	public Value get(final int fieldId)
	{
		final FieldOperand operand = new FieldOperand(fieldId);
		return get(operand);
	}

	@Override
	public Set<FieldOperand> getFieldOperands()
	{
		// Builds a new unordered set that does not follow later changes to the map.
		final Set<FieldOperand> fieldOperands = new HashSet<FieldOperand>();
		final Set<ArithmeticOrRelationalOperand> keys = values.keySet();
		for (final ArithmeticOrRelationalOperand operand : keys)
		{
			if (operand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field)
			{
				fieldOperands.add((FieldOperand) operand);
			}
		}
		return fieldOperands;
	}

	@Override
	public void set(final ArithmeticOrRelationalOperand operand, final Value value)
	{
		// Replacing an operand's value keeps its position.
		values.put(operand, value);
	}

	@Override
	public String toString()
	{
		return values.toString();
	}

	@Override
	public Map<ArithmeticOrRelationalOperand, Value> getAllValues()
	{
		// Returns the live map, so set and positional calls are visible through it.
		return values;
	}

	// positions follow the insertion order of the values map
	@Override
	public Value getValueAtPosition(final int pos)
	{
		// Copies all values to an array on every call; with keys A, B, C, position 1 gives B's
		// value, and a position outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
		final Collection<Value> allValues = values.values();
		final Object[] arrValues = allValues.toArray();

		return (Value) arrValues[pos];
	}

	// positions follow the insertion order of the values map
	@Override
	public void setValueAtPosition(final int pos, final Value value)
	{
		// Stops at the key at pos and replaces its value in place, so with keys A, B, C position 2
		// sets C; a position past the end changes nothing.
		final Set<ArithmeticOrRelationalOperand> allKeys = values.keySet();
		int count = 0;

		for (final ArithmeticOrRelationalOperand aor : allKeys)
		{
			if (count == pos)
			{
				values.put(aor, value);
				break;
			}
			count++;
		}
	}

}
