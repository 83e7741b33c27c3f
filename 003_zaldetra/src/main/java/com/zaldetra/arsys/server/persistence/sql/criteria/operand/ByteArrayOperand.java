/*
 * Carries raw bytes into SQL, either as a bound prepared-statement parameter or as an inline
 * hexadecimal literal. generateSQL picks the form from the builder context. In the prepared case
 * it registers the operand, so that setPreparedStatementParam can later bind the same array with
 * setBytes.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.codec.binary.Hex;

public class ByteArrayOperand implements Operand
{
    private final byte[] byteArray;

	protected DataType sourceDataType;
	protected JDBCDataType JDBCDataType;

    public ByteArrayOperand(byte[] byteArray)
    {
        this.byteArray = byteArray;
    }

    public byte[] getByteArray()
    {
        return byteArray;
    }

    @Override
    public Object getValue()
    {
		//we return an array of bytes
		return byteArray;
    }
    
    @Override
    public String toString()
    {
    	return "Blob Value";
    }

    /**
     * Generates a parameter placeholder for prepared statements and for logging,
     * otherwise a hex literal of the byte array.
     */
	@Override
	public String generateSQL(SqlBuilderContext sqlBuilderContext) {
		
		String ret = null;
		
		// The placeholder and the registration go together, so the context holds this operand for
		// the ? it emits.
		if(sqlBuilderContext.isPreparedStatment()) {
			ret = "?";
			sqlBuilderContext.addPreparedStatementOperand(this);
		}
		else
		{
			char[] hexChars=null;
			if(sqlBuilderContext.isGenerateSQLForLogging())
			{
				// For logging the bytes are shown as ?, and the operand is not registered with the
				// context.
				ret = "?";
			}
			else
			{
				//create a hex version of the byte array
				if(null != byteArray)
					hexChars = Hex.encodeHex(byteArray);
				else
					hexChars = Hex.encodeHex(new byte[0]);

				// The two extra slots are for the 0x prefix: bytes 0A FF give 0x0aff, and a null
				// array gives just 0x.
				StringBuilder builder = new StringBuilder(hexChars.length + 2);
				builder.append("0x");
				builder.append(hexChars);
				ret = builder.toString();
			}
		}
		return ret;
	}

	@Override
	public void setPreparedStatementParam(PreparedStatement preparedStatement,
			int paramPreparedStatementIndex) throws SQLException {

		// Binds the array held by this operand, which is the one generateSQL rendered or
		// registered.
		preparedStatement.setBytes(paramPreparedStatementIndex, byteArray);
	}
    
	@Override
	public String getAlias()
	{
		return null;
	}

	@Override
	public void setAlias(String alias)
	{
	}

	@Override
	public void setSourceAlias(String sourceAlias)
	{
	}

	@Override
	public String getSourceAlias()
	{
		return null;
	}

	@Override
	public DataType getSourceDataType()
	{
		return sourceDataType;
	}

	@Override
	public void setSourceDataType(DataType dataType)
	{
		this.sourceDataType = dataType;
	}

	@Override
	public JDBCDataType getJDBCDataType()
	{
		return JDBCDataType;
	}

	@Override
	public void setJDBCDataType(JDBCDataType jDBCDataType)
	{
		JDBCDataType = jDBCDataType;
	}

}
