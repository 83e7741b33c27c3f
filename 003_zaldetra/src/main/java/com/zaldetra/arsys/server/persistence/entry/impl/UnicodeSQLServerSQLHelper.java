/*
 * Adapts the SQL Server helper to Unicode column types. It switches the inherited type names to
 * NVARCHAR variants, maps character fields to VARCHAR or CLOB by their length in database code
 * units, and maps real fields to FLOAT. When the per-thread normalize flag is set, queries and
 * view statements are rewritten before the superclass runs them, so that each single-quoted
 * literal carries the N prefix.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.jdbc.support.rowset.SqlRowSet;

public class UnicodeSQLServerSQLHelper extends SQLServerSQLHelper {
    

    /**
     * The lazy match with DOTALL makes each literal end at its first closing quote, even across
     * line breaks. A doubled quote inside a literal therefore splits it into two matches, which
     * getUnicodeNormalizedSQL handles.
     */
    private static final String stringOperandRegex = "(')(.*?)(')";
    private static final Pattern stringOperandPattern = Pattern.compile(stringOperandRegex,Pattern.DOTALL);

    private static final char singleQuoteEscape = '\'';
    //Currently only integer value qualification is targeted
    private static final List<DataType> targetDataTypesForValueConversion = Collections.unmodifiableList(Arrays.asList(new DataType[]{DataType.INTEGER,DataType.ENUM,DataType.ULONG}));
    
    /**
     * Replaces the type names set by the superclass constructor, so it must run after super.
     */
    public UnicodeSQLServerSQLHelper(final DataSource dataSource_, final Configuration configuration) {
        super(dataSource_, configuration);

        varcharTypeName = "NVARCHAR";
        clobTypeName = "NVARCHAR(MAX)";
        longVarcharTypeName = "NVARCHAR(MAX)";

    }

    @Override
    public int getJDBCType(final Field field) {
       
        int fieldType = super.getJDBCType(field);

        if (field instanceof CharacterField) {

            int maxLength = CharacterCountUtil.getLengthInDBCodeUnits(((CharacterField) field).getLengthUnits(), ((CharacterField) field).getMaxLength(),field.isEncryptionAtRestEnabled());
            
            //Double if the field has encryption at rest enabled
            maxLength = field.isEncryptionAtRestEnabled() ? (2*maxLength) : maxLength;

            // The length is compared in code units after any doubling. For example, a 2500-unit
            // encrypted field becomes 5000 and maps to CLOB, and a length of 0 also maps to CLOB.
            if (maxLength > 0 && maxLength <= 4000) {
                fieldType = Types.VARCHAR;

            } else {
                fieldType = Types.CLOB;
            }

        } else if (field instanceof RealField) {
            fieldType = Types.FLOAT;
        }

        return fieldType;
    }

    @Override
    public int getMaxSqlVarCharSize() {
       
        // The 4000 limit is given in bytes and converted with the same utility used for field
        // lengths, with encryption off.
        int max_sql_varchar = CharacterCountUtil.getLengthInDBCodeUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE, 4000,false);
        return max_sql_varchar;
    }

    @Override
    public String getUnicodeStringPrefix() {
        return "N";
    }
    
    @Override
    public SqlRowSet queryForRowSet(String sql) {
        // The flag is a nullable Boolean, so null is checked before unboxing. Null or false leaves
        // the SQL unchanged.
        Boolean normalize = ThreadLocalStorage.getNormalizeSQL();
        if(normalize!=null && normalize) {
            sql =  getUnicodeNormalizedSQL(sql);  
        }
        
        return super.queryForRowSet(sql);
    }

    @Override
    public void executeSqlForgivingViewErrors(String sql) throws ARException {
        
        // Uses the same per-thread flag and rewrite as queryForRowSet before delegating.
        Boolean normalize = ThreadLocalStorage.getNormalizeSQL();
        if(normalize!=null && normalize) {
            sql =  getUnicodeNormalizedSQL(sql);  
        }
        
        super.executeSqlForgivingViewErrors(sql);
    }
    
    /**
     * Copies the text between matches unchanged and puts the prefix before each literal unless the
     * character before it is already the prefix or a quote. For example, name = 'it''s' becomes
     * name = N'it''s', because the second match 's' follows a quote and gets no prefix.
     */
    protected String getUnicodeNormalizedSQL(String sql) {
       
        Matcher matcher = stringOperandPattern.matcher(sql);
        StringBuilder finalSql = new StringBuilder();
        int srcIndex = 0,start=0,end=0;
        String prefix = getUnicodeStringPrefix();
        Character prefixChar =prefix.charAt(0);

        while (matcher.find()) {

            start = matcher.start();
            end = matcher.end();
            // A literal at position 0 has no preceding character to check, so the prefix is added
            // here.
            if (start == 0) {
                finalSql.append(prefix);
            }

            finalSql.append(sql.subSequence(srcIndex, start));


            if (start > 0 && sql.charAt(start - 1) != prefixChar && sql.charAt(start - 1) != singleQuoteEscape) {
                finalSql.append(prefix);
            }

            finalSql.append( matcher.group());
            srcIndex = end;
            start = end;

        }

        // start holds the end of the last match, or 0 when nothing matched. The remaining tail, or
        // the whole input, is appended.
        if (start < sql.length()) {
            finalSql.append(sql.substring(start));
        }

        return finalSql.toString();
    }

    @Override
    public List<DataType> getDataTypesForValueConversion() {
        // Returns the shared unmodifiable list, so callers cannot change it.
        return targetDataTypesForValueConversion;
    }
    
}
