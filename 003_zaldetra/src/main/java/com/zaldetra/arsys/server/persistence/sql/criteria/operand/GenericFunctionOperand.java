/*
 * Renders a SQL function call from a function name and a list of argument operands, and offers
 * helpers that rewrite pad, substring and date-difference calls into CASE or arithmetic
 * expressions. generateSQL first lets getDbFunctionName map or blank the name, which can also
 * switch off the parentheses, then renders every argument and joins them with commas. The pad and
 * substring helpers build new GenericFunctionOperand and QualifiedCaseOperand trees from the
 * stored arguments, so the argument positions they read must match the call. Subclasses can
 * override the increment and pad-builder hooks.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;
import com.zaldetra.arsys.server.domain.util.parseformat.ParserException;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GenericFunctionOperand implements FunctionOperand {

    	/**
    	 * Name emitted in the SQL; compared case-insensitively against function codes and against
    	 * DBMAX and DBMIN.
    	 */
    	protected final String dbFunctionName; 
        /**
         * Stored as given; with the varargs constructor it is a fixed-size Arrays.asList view.
         */
        protected final List<Operand> arguments;

        static final String MINUS = " - "; 
        /**
         * False for DISTINCT, or after getDbFunctionName blanks UPPER or LOWER for certain column
         * types; then the name is followed by a space instead of parentheses.
         */
        protected boolean isAppendFunctionBraces;
        private String aliasName;
        protected DataType sourceDataType;   
        protected JDBCDataType jdbcDataType;

        public GenericFunctionOperand(String dbFunctionName, List<Operand> arguments) {
        	this.dbFunctionName=dbFunctionName;
            this.arguments = arguments;
            setAppendFunctionBraces(dbFunctionName);
        }
        public GenericFunctionOperand(String dbFuntionName,Operand... arguments ) {
            this(dbFuntionName,Arrays.asList(arguments));
        }

		/**
		 * The comparison ignores case, so "distinct" and "DISTINCT" both drop the braces.
		 */
		private void setAppendFunctionBraces(String dbFunctionName) {
			isAppendFunctionBraces = !FunctionCode.Distinct.getFunctionName().equalsIgnoreCase(dbFunctionName);
		}
		

        public String getAlias(){
        	return this.aliasName;
        }
        
        public void setAlias(String aliasName) {
              this.aliasName = aliasName;
              }
        
        public  Object getValue() {
                return null;               
        }

		public void setPreparedStatementParam(PreparedStatement preparedStatement, int preparedstatementIndex) throws SQLException{
			  
		}
		
		/**
		 * Example: UPPER with one column c gives "UPPER(c)"; DISTINCT with a and b gives "DISTINCT
		 * a, b".
		 */
		public String generateSQL(SqlBuilderContext context) {
			// CurrentDate is emitted directly as seconds since the epoch
			if (this.dbFunctionName.equalsIgnoreCase(FunctionCode.Currentdate.name())) {
				// Integer division drops the leftover milliseconds, and no function call is
				// emitted at all.
				long currentDate = context.getCurrentDate().getTime()/1000L;
				return Long.toString(currentDate);
			}
			
			List<String> argumentsList = new ArrayList<String>();
			// Must run before the brace check below, since it may clear isAppendFunctionBraces;
			// for UPPER on a column of type 3 the result is " c" (empty name, space, argument).
			String dbFunctionName = getDbFunctionName(this.arguments);
			// include space for name, opening brace, comma, and closing brace
			// (some spaces not used by non-function name tokens)
			int sqlLength = 2 + dbFunctionName.length(); 
			boolean firstOperand = true;
			for(Operand arg : this.arguments) {
				String operandSql = arg.generateSQL(context);
				argumentsList.add(operandSql);
				// Two extra characters per argument cover the ", " separator, so the capacity is
				// only an estimate.
				sqlLength += 2 + operandSql.length();
			}

			StringBuilder builder = new StringBuilder(sqlLength);
			builder.append(dbFunctionName);
			if( isAppendFunctionBraces ) {
				builder.append('(');
			}
			else {
				builder.append(' ');
			}
			// The flag is raised only while the already rendered argument strings are appended,
			// and it is reset before returning.
			context.setWithinFunction(true);
			 
			for(String arg : argumentsList) {
				if(firstOperand) {
					firstOperand = false;
				}
				else {
					builder.append(", ");
				}
				builder.append(arg);
			}
			context.setWithinFunction(false);
			if( isAppendFunctionBraces ) {
				builder.append(")");
			}
			return builder.toString();
		}
		
		
		/**
		    * Builds the date difference of the second and third arguments, in the unit given by the first
		    *
		    * @return Sql string
	     */
		protected String getDateDiffSQL(SqlBuilderContext context ) {
			String arg1 =this.arguments.get(1).generateSQL(context);
			String arg2 = this.arguments.get(2).generateSQL(context);
			// 21 covers the fixed text in the longest case: "((" is 2, " - " is 3, ")" is 1,
			// "/(86400.0 * 7)" is 14 and the closing ")" is 1.
			int sqlLength = 21 + arg1.length() + arg2.length();
			
			StringBuilder builder = new StringBuilder(sqlLength);
			// The first argument's value must be a String naming the unit; any other type fails
			// this cast with a ClassCastException.
			DatePart differenceIn = DatePart.toDatePart((String)this.arguments.get(0).getValue());
			builder.append("((");
			//Calculating the time difference in seconds
			builder.append(arg1);			
			builder.append( MINUS );
			builder.append(arg2);
			builder.append(')');
			//Converting the difference seconds to the unit passed to datediff
			switch (differenceIn) {
			case Day:
				builder.append("/(86400.0)");
				break;
			case Week:
				builder.append("/(86400.0 * 7)");
				break;
			default:
				//Nothing to do for month, quarter and other units
				break;
			}
			builder.append(')');
			return builder.toString();
		}
		
	    /**
	     * Builds CASE WHEN padLength > LEN(string) THEN the pad call, with the original string as
	     * the default branch; at least three arguments are required. Example: padding "abcde" to 3
	     * keeps "abcde", because 3 > 5 is false.
	     */
	    protected CaseOperand buildCaseOperandForPadFunction(String lengthFunctionName) {
			Operand stringOperand = this.arguments.get(0);
			Operand padLengthOperand = this.arguments.get(1);
			Operand padStringOperand = this.arguments.get(2);
			Operand lenthFunctionOperand = buildLengthFunctionOperand(lengthFunctionName, stringOperand);
	    	
			// Capacity 1 for the single WHEN clause; LinkedHashMap keeps the clause order.
			Map <Criteria, Operand> whenThenList = new LinkedHashMap<Criteria, Operand> (1);
			
			Criteria condition = new RelationalCriteria (RelationalCriteria.RelationalOperator.GREATER, padLengthOperand, lenthFunctionOperand);
			Operand padFunctionOperand = buildPadFunctionOperand(stringOperand, padLengthOperand, padStringOperand, lenthFunctionOperand);
			
			whenThenList.put(condition, padFunctionOperand);
			CaseOperand caseOperand = new QualifiedCaseOperand(whenThenList, stringOperand);
			return caseOperand;		 
	    }
	    
		private Operand buildLengthFunctionOperand(String lengthFunctionName, Operand stringOperand) {
			Operand lenthFunctionOperand = new GenericFunctionOperand(lengthFunctionName, stringOperand);
			return lenthFunctionOperand;
		}	    
	    
		/**
		 * Hook for subclasses; here it rebuilds the call with this operand's own name and argument
		 * list.
		 */
		protected Operand buildPadFunctionOperand(Operand stringOperand, Operand padLengthOperand, Operand padStringOperand, Operand lenthFunctionOperand) {
			return new GenericFunctionOperand(this.dbFunctionName,arguments);
		}
		
		/*
		 * Creates a case when then expression used for substring style functions,
		 * returning the whole string when the end position is before the start position
		 */
		protected CaseOperand buildCaseOperandForSubStrFunction(String lengthFunctionName) {
			Operand stringOperand = this.arguments.get(0);
			Operand startPosOperand = this.arguments.get(1);
			Operand endPosOperand;
			
			/*
			 * Without an end position argument the string length is used
			 */
			if(this.arguments.size() == 2){
				endPosOperand = buildLengthFunctionOperand(lengthFunctionName, stringOperand);
			}else{
				endPosOperand = this.arguments.get(2);
			}
			Map <Criteria, Operand> whenThenList = new LinkedHashMap<Criteria, Operand> (1);
	        
			Criteria condition = new RelationalCriteria (RelationalCriteria.RelationalOperator.SMALLER, endPosOperand, startPosOperand);
			whenThenList.put(condition, stringOperand);
			// The same increment instance feeds both the start shift and the length, so overriding
			// getIncrementOperand changes both.
			NumericalOperand incrementOperand = getIncrementOperand();
			Operand startPositionOperand = new BinaryArithmeticOperand(BinaryArithmeticOperand.BinaryArithmeticOpertor.ADD, startPosOperand, incrementOperand);
			Operand lenthOperand = buildLengthOperandForSubStrFunction(startPosOperand, endPosOperand, incrementOperand);
			Operand subStrFunctionOperand = new GenericFunctionOperand(this.dbFunctionName, stringOperand, startPositionOperand, lenthOperand);
			CaseOperand caseOperand = new QualifiedCaseOperand(whenThenList, subStrFunctionOperand);
			return caseOperand;		 
	    }

	    /**
	     * The default increment is 1; subclasses may return another value.
	     */
	    protected NumericalOperand getIncrementOperand() {
			return new NumericalOperand(1);
		}		
	    
		protected Operand buildLengthOperandForSubStrFunction(Operand startPosOperand, Operand endPosOperand, NumericalOperand incrementOperand) {
			Operand differenceOperand = new BinaryArithmeticOperand(BinaryArithmeticOperand.BinaryArithmeticOpertor.SUB, endPosOperand, startPosOperand);
			Operand lenthOperand = new BinaryArithmeticOperand(BinaryArithmeticOperand.BinaryArithmeticOpertor.ADD, differenceOperand, incrementOperand);
			return lenthOperand;
		}    	   

		/*
		 * Parses the given date/time string and returns it as seconds since the epoch
		 */
		public static StringLiteralOperand buildStrOperandForFirstDayOfFunction(String strLitOp) throws ParserException {
			/*
			 * First operand is always  a string literal representing a date/time
			 */
			StringLiteralOperand strLitOperand= new StringLiteralOperand(strLitOp);
			Date strDateTimeArgValue = new Date();
			try{
				// parse(String) reads from the start and need not consume the whole text, so
				// characters that follow a matching date are ignored.
				strDateTimeArgValue = new SimpleDateFormat("yyyy-MM-dd").parse(strLitOp);
			}catch(ParseException parseExceptionFormat1) {
				try{
					strDateTimeArgValue = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").parse(strLitOp);	   	        			   				
				}catch(ParseException parseExceptionFormat2) {
					try{
						strDateTimeArgValue = new SimpleDateFormat("yyyy/MM/dd").parse(strLitOp);						        			                      
					} catch (ParseException parseExceptionFormat3) {
						throw new ParserException("Invalid DateTimeFormat."+strLitOp+"Expected date/time format is: yyyy-MM-dd"+"OR yyyy/MM/dd"+"OR MM/dd/yyyy hh:mm:ss a ");
					} catch (Exception parseException) {
						throw new ParserException(parseException.toString());
					}
				}
				catch (Exception parseException) {
					throw new ParserException(parseException.toString());
				}
			}
			catch (Exception parseException) {
				throw new ParserException(parseException.toString());
			}
			// Integer division truncates to whole seconds since the epoch, the same unit that
			// generateSQL uses for the current date.
			long strArgValueInMilliSeconds = (strDateTimeArgValue.getTime()/1000);
			strLitOperand= new StringLiteralOperand(String.valueOf(strArgValueInMilliSeconds));		  
			return strLitOperand;
		}
		/*
		 * Maps DBMAX/DBMIN to MAX/MIN and drops UPPER/LOWER for non-string arguments
		 */
		public String getDbFunctionName(List<Operand> arguments) {
			if(this.dbFunctionName.equalsIgnoreCase("DBMAX")){
				return "MAX";
			}
			else if(this.dbFunctionName.equalsIgnoreCase("DBMIN")){
				return "MIN";				 
			}else if(arguments!=null && (this.dbFunctionName.equalsIgnoreCase(FunctionCode.Upper.name()) || this.dbFunctionName.equalsIgnoreCase(FunctionCode.Lower.name()))){
				for (Operand operand : arguments) {
					// Arguments are checked in order, and the first qualifying column or
					// non-string function decides; all other operands are skipped.
					if(operand instanceof ColumnOperand){
						ColumnOperand columnOperand =(ColumnOperand) operand;
						switch (columnOperand.getValue().getType()) {
						case   3:
						case   4:
						case   7:
							isAppendFunctionBraces=false;
							return "";
						default:
							continue;
						}						
					}
					else if(operand instanceof NonStringFunctionOperand){
						return "";
					}
				}
			}
			return dbFunctionName;
		}
		public List<Operand> getArguments() {
			return arguments;
		}
		/**
		 * Function operands keep no source alias; the getter always returns null.
		 */
		public void setSourceAlias(String sourceAlias) {
		}      
	   
		public String getSourceAlias() {
		  return null;
		}
	    /**
	     * The data types are only stored here for callers; nothing in this class reads them.
	     */
	    public DataType getSourceDataType() {
			return sourceDataType;
		}
		
	    public void setSourceDataType(DataType dataType) {
			this.sourceDataType = dataType;	
		}		
	     	    
	    public JDBCDataType getJDBCDataType() {
			return jdbcDataType;
		}
		
		public void setJDBCDataType(JDBCDataType jDBCDataType) {
			this.jdbcDataType = jDBCDataType;			
		}	
 }
