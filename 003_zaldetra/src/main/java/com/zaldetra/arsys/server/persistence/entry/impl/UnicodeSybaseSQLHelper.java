/*
 * Adapts the Sybase helper to Unicode. It switches the inherited type names to NCHAR and NVARCHAR
 * with TEXT for long values, maps character fields to VARCHAR or CLOB by their length in database
 * code units, and maps real fields to FLOAT.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.sql.Types;

import javax.sql.DataSource;

public class UnicodeSybaseSQLHelper extends SybaseSQLHelper {
    
    public UnicodeSybaseSQLHelper(final DataSource dataSource_, final Configuration configuration) {
        super(dataSource_, configuration);

        // Replaces the names set by the superclass constructor, so it must run after super.
        varcharTypeName = "NVARCHAR";
        charTypeName = "NCHAR";
        clobTypeName = "TEXT";
        longVarcharTypeName = "TEXT";

    }

    @Override
    public int getJDBCType(final Field field) {
        int fieldType = super.getJDBCType(field);

        if (field instanceof CharacterField) {

            int maxLength = CharacterCountUtil.getLengthInDBCodeUnits(((CharacterField) field).getLengthUnits(), ((CharacterField) field).getMaxLength(),field.isEncryptionAtRestEnabled());

            // Unlike the SQL Server variant, the length is not doubled for encryption here. A
            // length of 127 maps to VARCHAR, while 128 or 0 maps to CLOB.
            if (maxLength == 0 || maxLength > 127) {
                fieldType = Types.CLOB;

            } else {
                fieldType = Types.VARCHAR;
            }

        } else if (field instanceof RealField) {
            fieldType = Types.FLOAT;
        }

        return fieldType;
    }

    @Override
    public int getMaxSqlVarCharSize() {

        // Uses the same 127 limit, given in bytes and converted to code units with encryption off.
        int max_sql_varchar = CharacterCountUtil.getLengthInDBCodeUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE, 127,false);
        return max_sql_varchar;
    }

    @Override
    public String getUnicodeStringPrefix() {
        return "N";
    }
}
