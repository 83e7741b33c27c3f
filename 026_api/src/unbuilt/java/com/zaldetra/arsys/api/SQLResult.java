package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class contains the information reported to the Java API
 * about the result of a SQL command on an ARServer database.
 * This includes the SQL command result rows and the return code of the SQL command.
 * For example: from a SQL SELECT statement.
 */
public class SQLResult implements Cloneable, Serializable
{
	private static final long serialVersionUID = 2784098153376982080L;
	/**
	 * Stays 0 for results built with a capacity until setTotalNumberOfMatches is called.
	 */
	private int m_numMatches = 0;
	private List<List<Value>> m_resultList;
	private String returnCommand;

	/**
	 * The capacity only presizes the list, which starts empty. setContents cannot be used until
	 * rows have been added, because List.set needs an existing index.
	 */
	protected SQLResult(int capacity)
	{
		m_resultList = new ArrayList<List<Value>>(capacity);
	}

	/**
	 * The match count starts as the row count, and the list is kept by reference. A null list
	 * throws NullPointerException here.
	 */
	protected SQLResult(List<List<Value>> resultList)
	{
		m_numMatches = resultList.size();
		m_resultList = resultList;
	}

	/**
	 * Replaces an existing row. The index must be below the current row count.
	 */
	protected void setContents(int index, List<Value> item)
	{
		m_resultList.set(index, item);
	}

	protected void setTotalNumberOfMatches(int numMatches)
	{
		m_numMatches = numMatches;
	}

	/**
	 * Returns the total number of matches returned by the SQL command.
	 *
	 * @return The number of matches returned by the SQL command.
	 */
	public int getTotalNumberOfMatches()
	{
		// Can differ from getContents().size(). buildGLSQLResponse stores affectedRows here, so 3
		// rows with affectedRows 10 reports 10.
		return m_numMatches;
	}

	/**
	 * Returns the contents of the SQL statement returned as a List of Lists.
	 *
	 * @return A List of Lists of Value objects of the SQL Result content.
	 */
	public List<List<Value>> getContents()
	{
		return m_resultList;
	}

	/**
	 * Returns the SQL Result as a String
	 *
	 * @return String representation of the SQL Result
	 */
	@Override
    public String toString()
    {
        final ToStringBuilder toStringBuilder = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
        toStringBuilder.append("Num Matches", m_numMatches)
        .append("Result List", m_resultList);
        return toStringBuilder.toString();
    }

	/**
	 * Returns hash code of the SQLResult object
	 *
	 * @return Hash code of the SQLResult object
	 */
	@Override
    public int hashCode()
    {
        final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
        // The return command takes no part in hashing or equality, so results differing only in it
        // compare equal.
        hashCodeBuilder.append(m_numMatches).append(m_resultList);
        return hashCodeBuilder.toHashCode();
    }

    /**
     * Compares the SQLResult object with the input object and returns true if they are equal.
     */
	@Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof SQLResult)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        SQLResult rhs = (SQLResult) obj;
        final EqualsBuilder equalsBuilder = new EqualsBuilder();
        equalsBuilder.append(m_numMatches, rhs.m_numMatches)
        .append(m_resultList, rhs.m_resultList);
        return equalsBuilder.isEquals();
    }

	/**
	 * Creates a deep copy of the SQLResult object
	 */
	@Override
    public Object clone() throws CloneNotSupportedException
	{
		SQLResult sqlResult = (SQLResult) super.clone();

		if (m_resultList != null)
		{
			sqlResult.m_resultList = new ArrayList<List<Value>>(m_resultList.size());
			// Each row and each Value in it is copied. A null row or null Value throws
			// NullPointerException here.
			for (List<Value> row : m_resultList)
			{
				List<Value> newRow = new ArrayList<Value>(row.size());
				for (int i = 0; i < row.size(); ++i)
				{
					newRow.add(i, (Value) row.get(i).clone());
				}
				sqlResult.m_resultList.add(newRow);
			}
		}

		return sqlResult;
	}

	@SuppressWarnings("unchecked")
	static SQLResult buildGLSQLResponse(Object[] rows, int affectedRows, String returnCommand,
			ARServerUser ardataSource)
	{
		// With null rows the method returns null, and affectedRows and returnCommand are dropped.
		SQLResult sqlResult = null;
		if (rows != null)
		{
			sqlResult = new SQLResult(rows.length);
			List<Value> vo;
			for (int i = 0; i < rows.length; i++)
			{

				// ObjectListFromVariant returns an untyped object, so this cast is unchecked; each
				// row is assumed to convert to a List of Value.
				vo = (List<Value>) ARTypeMgr.getInstance().ObjectListFromVariant(Value.class,
						rows[i], ardataSource);
				sqlResult.m_resultList.add(vo);
			}
		}
		if (sqlResult != null)
		{
			sqlResult.setTotalNumberOfMatches(affectedRows);
			sqlResult.setReturnCommand(returnCommand);
		}

		return sqlResult;
	}

	public String getReturnCommand() {
		return returnCommand;
	}


	/**
	 * Set the name of the SQL command executed on the ARServer.
	 * @param returnCommand The name of the SQL command executed on the ARServer.
	 */
	protected void setReturnCommand(String returnCommand)
	{
		this.returnCommand = returnCommand;
	}

}
