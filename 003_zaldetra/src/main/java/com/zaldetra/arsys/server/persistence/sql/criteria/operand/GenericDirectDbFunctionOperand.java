/*
 * Emits SQL for a direct database function call whose first argument gives the function name and
 * whose remaining arguments become its parameters. A name containing ";" switches to a multi-part
 * layout, where numeric arguments pull in the next name part together with the arguments that
 * follow them. Each argument passes through type-based dispatch that can route enums, dates and
 * keywords to overridable hooks. The context's within-custom-function flag is set for the whole
 * generation and restored before each return.
 */
package com.zaldetra.arsys.server.persistence.sql.criteria.operand;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderContext;

import java.util.List;

public abstract class GenericDirectDbFunctionOperand extends GenericFunctionOperand {

	protected static final String AR_FUNC_SEPARATOR = ";";

	protected static final String AR_FUNC_KEYWORD_STARTER = "#KWD#";

	public GenericDirectDbFunctionOperand(List<Operand> arguments) {
		super("DIRECTDBFUNCTION", arguments);

	}

	@Override
	public String generateSQL(SqlBuilderContext context) {
		boolean flag = true;
		StringBuilder builder = new StringBuilder(256);

		final boolean origWithinCustomDbFunction = context.isWithinCustomDbFunction();
		context.setWithinCustomDbFunction(true);

		final String funcName = arguments.get(0).toString();
		// Drops the first and last character of the first argument's text; text shorter than two
		// characters makes substring throw.
		final String actualFuncName = funcName.substring(1, funcName.length() - 1);

		if (actualFuncName.contains(AR_FUNC_SEPARATOR)) {
			String sql = generateSQLForMultiPartDbFunctions(context, actualFuncName);
			context.setWithinCustomDbFunction(origWithinCustomDbFunction);
			return sql;
		}

		// Appending the name of the function

		builder.append(actualFuncName);

		// Adding the parenthesis.
		if (flag) {
			builder.append("(");
		} else {
			builder.append(" ");
		}

		List<Operand> genericDbFunctionArguments = null;
		boolean firstOperand = true;

		if (arguments.size() > 1) {
			genericDbFunctionArguments = arguments.subList(1, arguments.size());

			// The first parameter gets no separator; later ones get ", " unless their JDBC type
			// value matches JOINEDKEYWORD, which takes a space: parameters A, B give "F(A, B)",
			// but with B as a joined keyword they give "F(A B)".
			for (Operand arg : genericDbFunctionArguments) {
				// Joined keywords are separated by a space instead of a comma
				if (firstOperand) {
					firstOperand = false;
				} else {
					JDBCDataType jdbcDataType = arg.getJDBCDataType();
					if (jdbcDataType != null && (jdbcDataType.getValue().equals(JDBCDataType.JOINEDKEYWORD.getValue()))) {
						builder.append(" ");
					}

					else {
						builder.append(", ");
					}

				}

				builder.append(transformConvertAndGenerateSQL(arg, context));
			}
		}

		if (flag) {
			builder.append(")");
		}
                
		context.setWithinCustomDbFunction(origWithinCustomDbFunction);
		return builder.toString();
	}

	/**
	 * Builds the SQL for a function name made of several parts separated by ";", for example
	 * MAX(;#KWD# from;T3698;#KWD# select;MAX(T3700);
	 * 
	 * A numerical argument appends the next part of the function name and gives the number of following
	 * arguments that belong to that part. String arguments starting with "#KWD#" are appended as keywords
	 * without the prefix; all other arguments are appended as comma separated SQL.
	 */

	private String generateSQLForMultiPartDbFunctions(SqlBuilderContext context, String actualFuncName) {
		StringBuilder builder = new StringBuilder(256);

		int spiltFuncCount = 0;
		// String.split drops trailing empty strings, so a name ending in ";" yields no empty last
		// part; each numeric argument consumes the next part, and more numeric arguments than
		// parts throw ArrayIndexOutOfBoundsException.
		String[] subFunctions = actualFuncName.split(AR_FUNC_SEPARATOR);

		// isFirst only tracks arguments outside numeric groups; each group keeps its own comma
		// state.
		boolean isFirst = true;
		for (int i = 1; i < arguments.size();) {
			Operand operand = arguments.get(i);

			if (operand instanceof NumericalOperand) {
				NumericalOperand numericalOperand = (NumericalOperand) operand;

				int count = 0;
				builder.append(" ").append(subFunctions[spiltFuncCount++]);
				boolean isInnerFirst = true;
				boolean preceedingKeywordInSubpart = false;

				// Reads exactly the numeric value's count of arguments after the numeric one; a
				// keyword suppresses the comma before the next argument. Trace: parts {P} with
				// arguments name, 2, X, Y emit " P X  , Y ".
				for (int j = i + 1; count < numericalOperand.getValue().intValue(); j++, count++) {
					Operand innerOperand = arguments.get(j);
					builder.append(" ");

					if (innerOperand instanceof StringOperand) {
						String value = ((StringOperand) innerOperand).getValue();
						if (value.startsWith(AR_FUNC_KEYWORD_STARTER)) {
							builder.append(value.substring(AR_FUNC_KEYWORD_STARTER.length()));
							preceedingKeywordInSubpart = true;
						} else {
							if (!isInnerFirst && !preceedingKeywordInSubpart) {
								builder.append(" , ");
							}
							builder.append(transformConvertAndGenerateSQL(arguments.get(j), context));
							isInnerFirst = false;
							preceedingKeywordInSubpart = false;
						}
					} else {
						if (!isInnerFirst && !preceedingKeywordInSubpart) {
							builder.append(" , ");
						}
						builder.append(transformConvertAndGenerateSQL(arguments.get(j), context));
						isInnerFirst = false;
						preceedingKeywordInSubpart = false;
					}
				}

				builder.append(" ");

				// Skips the numeric argument and the count arguments it consumed.
				i = i + count + 1;

				continue;
			} else if (operand instanceof StringOperand) {
				builder.append(" ");
				String value = ((StringOperand) operand).getValue();
				if (value.startsWith(AR_FUNC_KEYWORD_STARTER)) {
					builder.append(value.substring(AR_FUNC_KEYWORD_STARTER.length()));
				} else {
					if (!isFirst) {
						builder.append(" , ");
					}
					builder.append(transformConvertAndGenerateSQL(arguments.get(i), context));
					isFirst = false;
				}

				i++;
				continue;
			} else {
				builder.append(" ");
				if (!isFirst) {
					builder.append(" , ");
				}
				builder.append(transformConvertAndGenerateSQL(arguments.get(i), context));
				isFirst = false;
				i++;
				continue;
			}
		}

		return builder.toString();
	}

	/**
	 * Picks how one argument becomes SQL: nested direct functions render themselves, and arguments
	 * without a source data type render plainly. With a JDBC type of ANY or none, the source type
	 * alone chooses the enum or timestamp hook. Otherwise the JDBC type must agree with the source
	 * type, e.g. CHAR with ENUM, and each break falls through to plain rendering.
	 */
	protected String transformConvertAndGenerateSQL(Operand arg, SqlBuilderContext context) {
		if (arg != null) {
			// If a Nested GenericDirectDbFunction Operand occurs,
			// simply re-generate it's SQL
			if (arg instanceof GenericDirectDbFunctionOperand) {
				return arg.generateSQL(context);
			}

			if (arg.getSourceDataType() != null) {
				DataType sourceDataType = arg.getSourceDataType();
				JDBCDataType jdbcDataType = arg.getJDBCDataType();

				if (jdbcDataType == JDBCDataType.ANY || jdbcDataType == null) {
					switch (sourceDataType) {
					case ENUM:
						return generateSQLForEnum(arg, context, sourceDataType);
					case TIME:
					case DATE:
						return generateSQLForTimestamp(arg, context, sourceDataType);

					default:
						return arg.generateSQL(context);
					}
				}

				switch (jdbcDataType) {
				case CHAR:
					if (sourceDataType == DataType.ENUM) {
						return generateSQLForEnum(arg, context, sourceDataType);
					}
					break;
				case DATETIME:
				case DATEONLY:
					if (sourceDataType == DataType.TIME || sourceDataType == DataType.DATE) {
						return generateSQLForTimestamp(arg, context, sourceDataType);
					}
					break;
				// Keyword types always go to keyword extraction, whatever the source type.
				case KEYWORD:
				case JOINEDKEYWORD:
					return generateSQLForKeyWord(arg, context, sourceDataType);
				default:
					return arg.generateSQL(context);
				}

			}
		}
		return arg.generateSQL(context);
	}

	/**
	 * Both hooks render the argument unchanged here; they are protected and can be overridden.
	 */
	protected String generateSQLForTimestamp(Operand arg, SqlBuilderContext context, DataType sourceDataType) {
		return arg.generateSQL(context);
	}

	protected String generateSQLForEnum(Operand arg, SqlBuilderContext context, DataType sourceDataType) {
		return arg.generateSQL(context);
	}

	protected String generateSQLForKeyWord(Operand arg, SqlBuilderContext context, DataType sourceDataType) {
		// Prepared mode is switched off so the argument renders as a literal instead of "?" and is
		// not registered as a statement parameter; it is restored right after.
		boolean isPreparedStatement = context.isPreparedStatment();
		context.setPreparedStatment(false);

		String temp = arg.generateSQL(context);
		context.setPreparedStatment(isPreparedStatement);

		// Strips the unicode prefix plus one opening character and the string suffix plus one
		// closing character; e.g. with prefix "N" and an empty suffix, "N'ASC'" gives start 2 and
		// end 5, hence ASC.
		int startPosition = context.getSqlHelper().getUnicodeStringPrefix().length() + 1;
		int endPosition = temp.length() - 1 - context.getSqlHelper().getStringDataTypeSuffix().length();

		String keyword = temp.substring(startPosition, endPosition);

		return keyword;
	}
}
