/*
 * Builds PostgreSQL-specific criteria operands for date, date-only, time-only and term vector
 * values. For the three temporal kinds, an external field whose data type passes isIntColumn keeps
 * the inherited handling. Otherwise the value's payload is cast to Date, DateInfo or Time and
 * wrapped in the matching PostgreSQL operand, so a payload of another type throws
 * ClassCastException. Term vector values are always cast to String and wrapped without the
 * integer-column check, because that method takes no external data type.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.AbstractColumnOperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateOnlyOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLDateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.postgresql.PostgreSQLTimeOnlyOperand;

import java.util.Date;

public class PostgreSQLOperandFactory extends AbstractColumnOperandFactory
{
  public PostgreSQLOperandFactory(SQLHelper _sqlHelper)
  {
    super(_sqlHelper);
  }

  @Override
  public Operand getDateOperand(Value value, String extFieldDataType)
  {
    if (isIntColumn(extFieldDataType))
    {
      return super.getDateOperand(value, extFieldDataType);
    }
    return new PostgreSQLDateOperand((Date) value.getValue());
  }

  @Override
  public Operand getDateOnlyOperand(Value value, String extFieldDataType)
  {
    if (isIntColumn(extFieldDataType))
    {
      return super.getDateOnlyOperand(value, extFieldDataType);
    }
    return new PostgreSQLDateOnlyOperand((DateInfo) value.getValue());
  }

  @Override
  public Operand getTimeOnlyOperand(Value value, String extFieldDataType)
  {
    if (isIntColumn(extFieldDataType))
    {
      return super.getTimeOnlyOperand(value, extFieldDataType);
    }
    return new PostgreSQLTimeOnlyOperand((Time) value.getValue());
  }

  @Override
  public Operand getTermVectorOperand(Value value)
  {
    return new PostgreSQLTermVectorOperand((String) value.getValue());
  }

}
