package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;
import com.zaldetra.arsys.server.persistence.sql.ContextualSqlBuilder;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A SQL expression part that renders itself against a context. When rendered as a ? placeholder,
 * it binds its own value through setPreparedStatementParam.
 */
public interface Operand extends ContextualSqlBuilder {

	Object getValue();
	String getAlias();
	void setAlias(String aliasName);
	void setSourceAlias(String sourceAlias);
	String getSourceAlias();
	/**
	 * The index is the JDBC parameter position, counted from 1.
	 */
	void setPreparedStatementParam(PreparedStatement preparedStatement, int preparedstatementIndex) throws SQLException;
	/**
	* API to send DataType of Entity
	*
	* @return dataType
	*/
     DataType getSourceDataType();
     
     /**
	* API to set/update DataType of Entity
	*
	*/
     void setSourceDataType(DataType dataType);
     
     /**
	* API to send JDBCDataType of Operand
	*
	* @return JDBCDataType 
	*/
     JDBCDataType getJDBCDataType(); 
     
     /**
	* API to set/update JDBCDataType of Operand
	*
	*/
     void setJDBCDataType(JDBCDataType jDBCDataType);

}
