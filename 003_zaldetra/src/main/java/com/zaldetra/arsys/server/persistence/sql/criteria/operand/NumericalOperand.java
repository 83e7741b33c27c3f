/*
 * Represents a numeric literal that is either inlined into the SQL or sent as a bind parameter,
 * depending on the context. In prepared mode generateSQL emits a placeholder and registers this
 * operand with the context, and setPreparedStatementParam later binds the value by its Java type.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class NumericalOperand extends AbstractOperand<Number> {
        
  /**
   * This flag is used to determine whether datatype conversion is done explicitly
   * or default conversion can be done by DB.
   */
  private boolean explicitDataTypeConversion;
  
	public NumericalOperand(Number number) {
		super(number);		
	}
	
	@Override
	public String toString() {
		return this.value.toString();
	}

		
	public String generateSQL(SqlBuilderContext context) {
		String ret = null;
		// The context must be non-null here; in prepared mode the operand registers itself so its
		// value can be bound later.
		if (context.isPreparedStatment() ) {
			ret = "?";
			context.addPreparedStatementOperand(this);
		} else {
			ret =this.value.toString();
		}
		// The suffix is appended to either form, for example "?" followed by the helper's suffix.
		if (context.isDataTypeSufixRequired()) {
			ret = new StringBuilder(String.valueOf(ret)).append(context.getSqlHelper().getStringDataTypeSuffix()).toString(); 
		}
		return ret;
	}

     public void setPreparedStatementParam(PreparedStatement preparedStatement, int preparedstatementIndex) throws SQLException {
       Number v = getValue();
       // Integer and Long use the typed setters; any other Number, such as Double or BigDecimal,
       // goes through setObject.
       if(v instanceof Integer)
          preparedStatement.setInt(preparedstatementIndex, (Integer)v);
       else if(v instanceof Long)
          preparedStatement.setLong(preparedstatementIndex, (Long)v);
       else
          preparedStatement.setObject(preparedstatementIndex, v);
    }
     
    public boolean isExplicitDataTypeConversion() {
      return explicitDataTypeConversion;
    }

   public void setExplicitDataTypeConversion(boolean explicitDataTypeConversion) {
      this.explicitDataTypeConversion = explicitDataTypeConversion;
   }

	public void setSourceAlias(String sourceAlias) {
	}
   
	public String getSourceAlias() {
	  return null;
	}

}
