/*
 * Catalogues the functions an expression may call, giving each a numeric code, the name it is
 * looked up by, a parameter signature with minimum and maximum argument counts, and a return data
 * type. A static block indexes every constant by code and by name once at class load, so
 * getFunctionCode can resolve input in either form. The private FunctionArgument holder records
 * each signature, and getParamType, the argument-count getters and isVarArgs read it back. Static
 * predicates group codes into column, custom, entry-API, database-aggregate and date families by
 * explicit comparison.
 */
package com.zaldetra.arsys.domain.constants;

import com.zaldetra.arsys.domain.value.DataType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Function codes with their argument and return data types.
 *
 * DBSubstr     := Substr for db version
 * DBMax        := Max for db version
 * DBMin        := Min for db version
 * DBCount      := Count for db version
 * DBSum        := Sum for db version
 * DBAvg        := Avg for db version
 */

public enum FunctionCode {

	/**
	 * Each constant passes its code, lookup name, parameter signature and return type. Codes run
	 * from 1 to 92 without gaps or repeats, so idLookup holds one constant per code.
	 */
	Date(1, "DATE", new FunctionArgument(DataType.TIME), DataType.TIME),
	Time(2, "TIME", new FunctionArgument(DataType.TIME), DataType.TIME_OF_DAY),
	Month(3, "MONTH", new FunctionArgument(DataType.TIME), DataType.INTEGER),
	Day(4, "DAY", new FunctionArgument(DataType.TIME), DataType.INTEGER),
	Year(5, "YEAR", new FunctionArgument(DataType.TIME), DataType.INTEGER),
	Weekday(6, "WEEKDAY", new FunctionArgument(DataType.TIME), DataType.INTEGER),
	Hour(7, "HOUR", new FunctionArgument(DataType.TIME), DataType.INTEGER),
	Minute(8, "MINUTE", new FunctionArgument(DataType.TIME), DataType.INTEGER),
	Second(9, "SECOND", new FunctionArgument(DataType.TIME), DataType.INTEGER),
	/**
	 * A parameter or return type given as DataType.NULL is stored as is. Because getParamType also
	 * answers DataType.NULL for indexes past the signature, callers cannot tell the two cases
	 * apart.
	 */
	Trunc(10, "TRUNC", new FunctionArgument(DataType.NULL), DataType.CHAR),
	Round(11, "ROUND", new FunctionArgument(DataType.NULL), DataType.NULL),
	Convert(12,  "CONVERT", new FunctionArgument(DataType.REAL, DataType.INTEGER), DataType.NULL),
	Length(13, "LENGTH", new FunctionArgument(DataType.CHAR), DataType.INTEGER),
	Upper(14, "UPPER", new FunctionArgument(DataType.CHAR), DataType.CHAR),
	Lower(15, "LOWER", new FunctionArgument(DataType.CHAR), DataType.CHAR),
	/**
	 * The leading 2 is the minimum count, while the three listed types set the maximum. So SUBSTR
	 * takes 2 or 3 arguments, the optional third being an INTEGER.
	 */
	Substr(16, "SUBSTR", new FunctionArgument(2, DataType.CHAR, DataType.INTEGER, DataType.INTEGER), DataType.CHAR),
	Left(17, "LEFT", new FunctionArgument(DataType.CHAR, DataType.INTEGER), DataType.CHAR),
	Right(18, "RIGHT", new FunctionArgument(DataType.CHAR, DataType.INTEGER), DataType.CHAR),
	Ltrim(19, "LTRIM", new FunctionArgument(DataType.CHAR), DataType.CHAR),
	Rtrim(20, "RTRIM", new FunctionArgument(DataType.CHAR), DataType.CHAR),
	Lpad(21,  "LPAD", new FunctionArgument(DataType.CHAR, DataType.INTEGER, DataType.CHAR), DataType.CHAR),
	Rpad(22,  "RPAD", new FunctionArgument(DataType.CHAR, DataType.INTEGER, DataType.CHAR), DataType.CHAR),
	Replace(23,  "REPLACE", new FunctionArgument(DataType.CHAR, DataType.CHAR, DataType.CHAR), DataType.CHAR),
	Strstr(24, "STRSTR", new FunctionArgument(DataType.CHAR, DataType.CHAR), DataType.CHAR),
	Min(25, "MIN", new FunctionArgument(2, DataType.REAL, DataType.REAL,  DataType.REAL), DataType.REAL),
	Max(26, "MAX", new FunctionArgument(2, DataType.REAL, DataType.REAL, DataType.REAL), DataType.REAL),
	Colsum(27, "COLSUM", new FunctionArgument(DataType.COLUMN), DataType.NULL),
	Colcount(28, "COLCOUNT", new FunctionArgument(DataType.COLUMN), DataType.NULL),
	Colavg(29, "COLAVG", new FunctionArgument(DataType.COLUMN), DataType.NULL),
	Colmin(30, "COLMIN", new FunctionArgument(DataType.COLUMN), DataType.NULL),
	Colmax(31, "COLMAX", new FunctionArgument(DataType.COLUMN), DataType.NULL),
	Dateadd(32, "DATEADD", new FunctionArgument(DataType.CHAR, DataType.INTEGER, DataType.DATE), DataType.TIME),
	Datediff(33, "DATEDIFF", new FunctionArgument(DataType.CHAR, DataType.DATE, DataType.DATE), DataType.INTEGER),
	Datename(34, "DATENAME", new FunctionArgument(DataType.CHAR, DataType.DATE), DataType.CHAR),
	Datenum(35, "DATENUM", new FunctionArgument(DataType.CHAR, DataType.DATE), DataType.INTEGER),
	Currconvert(36, "CURRCONVERT", new FunctionArgument(DataType.CURRENCY, DataType.NULL, DataType.TIME), DataType.NULL),
	Currsetdate(37, "CURRSETDATE", new FunctionArgument(DataType.CURRENCY, DataType.TIME), DataType.NULL),
	Currsettype(38, "CURRSETTYPE", new FunctionArgument(DataType.CURRENCY, DataType.NULL), DataType.NULL),
	Currsetvalue(39, "CURRSETVALUE", new FunctionArgument(DataType.CURRENCY, DataType.DECIMAL), DataType.NULL),
	Lengthc(40, "LENGTHC", new FunctionArgument(DataType.CHAR), DataType.INTEGER),
	Leftc(41, "LEFTC", new FunctionArgument(DataType.CHAR, DataType.INTEGER), DataType.CHAR),
	Rightc(42, "RIGHTC", new FunctionArgument(DataType.CHAR, DataType.INTEGER), DataType.CHAR),
	Lpadc(43, "LPADC", new FunctionArgument(DataType.CHAR, DataType.INTEGER, DataType.CHAR), DataType.CHAR),
	Rpadc(44, "RPADC", new FunctionArgument(DataType.CHAR, DataType.INTEGER, DataType.CHAR), DataType.CHAR),
	Strstrc(45, "STRSTRC", new FunctionArgument(DataType.CHAR, DataType.CHAR), DataType.NULL),
	Substrc(46, "SUBSTRC", new FunctionArgument(2, DataType.CHAR, DataType.INTEGER, DataType.INTEGER), DataType.NULL),
	Encrypt(47, "ENCRYPT", new FunctionArgument(DataType.CHAR, DataType.CHAR), DataType.NULL),
	Decrypt(48, "DECRYPT", new FunctionArgument(DataType.CHAR, DataType.CHAR), DataType.NULL),
	Hover(49,  "HOVER", new FunctionArgument(DataType.INTEGER), DataType.NULL),
	Template(50, "TEMPLATE", new FunctionArgument(1, DataType.CHAR, DataType.CHAR, DataType.CHAR), DataType.NULL),
	SelectedRowCount(51, "SELECTEDROWCOUNT", new FunctionArgument(1, DataType.INTEGER), DataType.NULL),
	DroppedRowIndex(52, "DROPPEDROWINDEX", new FunctionArgument(1, DataType.INTEGER), DataType.NULL),
	DroppedColumnIndex(53, "DROPPEDCOLUMNINDEX", new FunctionArgument(1, DataType.INTEGER), DataType.NULL),
	MapGet(54, "MAPGET", new FunctionArgument(2, DataType.INTEGER, DataType.CHAR), DataType.NULL),
	ListGet(55, "LISTGET", new FunctionArgument(2, DataType.INTEGER, DataType.INTEGER), DataType.NULL),
	ListSize(56, "LISTSIZE", new FunctionArgument(1, DataType.NULL), DataType.NULL),
	StripHtml(57,  "STRIPHTML", new FunctionArgument(1, DataType.CHAR), DataType.NULL),
	VisibleRows(58, "VISIBLEROWS", new FunctionArgument(1, DataType.NULL), DataType.NULL),
	/**
	 * The DB variants take one parameter of type NULL. Their lookup names for min and max (DBMIN,
	 * DBMAX) differ from the in-memory MIN and MAX.
	 */
	DBCount (59, "COUNT", new FunctionArgument(DataType.NULL), DataType.INTEGER),
	DBSum (60, "SUM", new FunctionArgument(DataType.NULL), DataType.REAL),
	DBAvg (61, "AVG", new FunctionArgument(DataType.NULL), DataType.REAL),
	DBMin (62, "DBMIN", new FunctionArgument(DataType.NULL), DataType.REAL),
	DBMax (63, "DBMAX", new FunctionArgument(DataType.NULL), DataType.REAL),
	Quarter(64, "QUARTER", new FunctionArgument(1, DataType.TIME), DataType.INTEGER),
	Week(65, "WEEK", new FunctionArgument(1, DataType.TIME, DataType.CHAR), DataType.INTEGER),
	/**
	 * Shares the name SUBSTR with Substr. Since the static block stores constants in declaration
	 * order, nameLookup maps SUBSTR to DBSubstr, and Substr is reachable only by code 16.
	 */
	DBSubstr (66, "SUBSTR", new FunctionArgument(2, DataType.CHAR, DataType.INTEGER, DataType.INTEGER), DataType.CHAR),
	Distinct (67, "DISTINCT", new FunctionArgument(DataType.NULL), DataType.NULL),
	/**
	 * The no-argument constructor gives an empty type array, so the minimum and maximum are both 0
	 * and getParamType returns DataType.NULL for every index.
	 */
	Currentdate(68, "CURRENTDATE", new FunctionArgument(), DataType.TIME),
	CharIndex(69,  "CHARINDEX", new FunctionArgument(2, DataType.CHAR, DataType.CHAR, DataType.INTEGER), DataType.INTEGER),
	FirstDayOf(70,   "FIRSTDAYOF", new FunctionArgument(2, DataType.CHAR, DataType.TIME), DataType.TIME),
	/**
	 * The only constant built with the varargs constructor: at least 2 arguments, a maximum of
	 * Integer.MAX_VALUE, and isVarArgs true. Only two types are listed, so getParamType returns
	 * NULL from index 2 on.
	 */
	ListAGG(71,  "LISTAGG", new FunctionArgument(2, true, DataType.CHAR, DataType.CHAR), DataType.CHAR),
	StrConvert(72, "STRCONVERT", new FunctionArgument(2, DataType.CHAR, DataType.CHAR, DataType.INTEGER), DataType.NULL),
	ARDIRECTDBFUNCTION(73, "DBFN", new FunctionArgument(DataType.CHAR), DataType.NULL),
	Users(74, "USERS", new FunctionArgument(DataType.CHAR), DataType.CHAR),
	Oldvalue(75, "OLDVALUE", new FunctionArgument(DataType.NULL), DataType.CHAR),
	Newvalue(76, "NEWVALUE", new FunctionArgument(DataType.NULL), DataType.CHAR),
	/**
	 * Minimum 0 with one listed type, so it accepts 0 or 1 argument.
	 */
	SecurityLabelChange(77, "SECURITYLABELCHNG", new FunctionArgument(0, DataType.NULL), DataType.NULL),
	Hashcode(78, "HASHCODE", new FunctionArgument(DataType.CHAR), DataType.CHAR),
	Substring(79, "SUBSTRING", new FunctionArgument(2, DataType.CHAR, DataType.INTEGER, DataType.INTEGER), DataType.CHAR),
	ReplaceAll(80,  "REPLACEALL", new FunctionArgument(2, DataType.CHAR, DataType.CHAR, DataType.CHAR), DataType.CHAR),
	Startswith(81,  "STARTSWITH", new FunctionArgument(DataType.CHAR, DataType.CHAR), DataType.BOOLEAN),
	Split(82,"SPLIT", new FunctionArgument(DataType.CHAR, DataType.CHAR), DataType.OBJECT),
	Indexof(83,  "INDEXOF", new FunctionArgument(DataType.CHAR, DataType.CHAR), DataType.INTEGER),
	GenerateGuid(84,  "GENERATEGUID", new FunctionArgument(), DataType.CHAR),
	OpenView(85,  "OPENVIEW", new FunctionArgument(3, DataType.CHAR, DataType.CHAR, DataType.CHAR, DataType.CHAR), DataType.CHAR),
	/**
	 * Shares LISTSIZE with ListSize and is declared later, so it replaces ListSize in nameLookup.
	 * A name lookup for LISTSIZE therefore returns this VALUELIST-to-INTEGER variant.
	 */
	ElementListSize(86, "LISTSIZE", new FunctionArgument(DataType.VALUELIST), DataType.INTEGER),
	DateTimeAdd(87,  "DATETIMEADD", new FunctionArgument(DataType.TIME, DataType.INTEGER, DataType.CHAR), DataType.TIME),
	DateTimeDiff(88,  "DATETIMEDIFF", new FunctionArgument(DataType.TIME, DataType.TIME), DataType.INTEGER),
	DateParse(89,  "DATEPARSE", new FunctionArgument(DataType.TIME, DataType.CHAR), DataType.INTEGER),
	GETSURVEYSTATUS(90,  "GETSURVEYSTATUS", new FunctionArgument(1, DataType.INTEGER), DataType.NULL),
	ISTABLESELECTALLCHECKED(91,  "ISTABLESELECTALLCHECKED", new FunctionArgument(1, DataType.INTEGER), DataType.NULL),
	JSONMAP(92, "JSONMAP", new FunctionArgument(1, DataType.INTEGER, DataType.CHAR), DataType.CHAR);

	private final int value;
	private final String name;
	private final FunctionArgument arguments;
	private final DataType functionReturnDataType;

	/**
	 * Both maps are filled only by the static block below and are only read afterwards.
	 */
	private final static Map<Integer, FunctionCode> idLookup = new HashMap<Integer, FunctionCode>();
	private final static Map<String, FunctionCode> nameLookup = new HashMap<String, FunctionCode>();

	static {
		// EnumSet.allOf iterates in declaration order, so when two constants share a name the
		// later put overwrites the earlier one in nameLookup. All codes are distinct, so idLookup
		// loses nothing.
		for (FunctionCode funcCode : EnumSet.allOf(FunctionCode.class)) {
			idLookup.put(funcCode.intValue(), funcCode);
			nameLookup.put(funcCode.getFunctionName(), funcCode);
		}
	}

	public int intValue() {
		return value;
	}

	public String getFunctionName(){
		return name;
	}

	private FunctionCode(int intValue, String name, FunctionArgument arguments, DataType functionReturnDataType) {
		this.value = intValue;
		this.name = name;
		this.arguments = arguments;
		this.functionReturnDataType = functionReturnDataType;
	}

	/**
	 * Returns FunctionCode from int value
	 *
	 * @param code
	 *            int value of the function code
	 */
	public static FunctionCode getFunctionCode(int code) {
		// Returns null for any code without a constant, such as 0 or 93; the int is autoboxed to
		// an Integer key.
		return idLookup.get(code);
	}

	/**
	 * Returns FunctionCode from String name
	 *
	 * @param name
	 *            function name
	 */
	public static FunctionCode getFunctionCode(String name) {
		// The match is exact and case-sensitive, so "substr" gives null. For SUBSTR and LISTSIZE
		// it returns the later-declared constant.
		return nameLookup.get(name);
	}

	/**
	 * Get parameter type of the function at the given location
	 * @param paramIndx
	 * @return DataType of the parameter
	 */
	public DataType getParamType(int paramIndx) {
		// The index must be below both the maximum count and the number of listed types. Example:
		// Substr index 2 gives INTEGER and index 3 gives NULL. For ListAGG, whose maximum is
		// Integer.MAX_VALUE, the array length alone cuts off index 2 onward.
		if (arguments != null && paramIndx < arguments.getMaximumNumberOfArguments()
				&& paramIndx < arguments.getParamDatatypes().length) {
			return arguments.getParamDatatypes()[paramIndx];
		}
		return DataType.NULL;
	}

	/**
	 * Hands back the array held by the signature, which is shared by every caller of this
	 * constant.
	 */
	public DataType[] getParamDatatypes() {
		return arguments.getParamDatatypes();
	}

	public int getMinimumNumberOfArguments() {
		return arguments.getMinimumNumberOfArguments();
	}

	/**
	 * Equals the number of listed types, except for ListAGG, where Integer.MAX_VALUE stands for no
	 * upper bound.
	 */
	public int getMaximumNumberOfArguments() {
		return arguments.getMaximumNumberOfArguments();
	}

	public DataType getFunctionReturnDataType() {
		return functionReturnDataType;
	}

	/**
	 * True only for ListAGG, the one constant built with the varargs flag set.
	 */
	public boolean isVarArgs() {
		return arguments.isVarArgs();
	}

	/**
	 * Identity test against the five COL functions; a null argument simply yields false.
	 */
	public static boolean isColumnFunction(FunctionCode functionCode) {
		return functionCode == FunctionCode.Colmax || functionCode == FunctionCode.Colmin ||
				functionCode == FunctionCode.Colsum || functionCode == FunctionCode.Colavg || functionCode == FunctionCode.Colcount;
	}

	public static boolean isCustomFunction(FunctionCode functionCode) {
		// Only the DBFN code counts as custom.
		return functionCode == FunctionCode.ARDIRECTDBFUNCTION;
	}

	public static boolean isAllowedInEntryApi(FunctionCode functionCode) {
		// Explicit allow-list. It includes DBSubstr but not Substr, and the DB aggregates but not
		// MIN, MAX or the COL functions. Any code not listed, and null, yields false.
		return functionCode == FunctionCode.DBMax || functionCode == FunctionCode.DBMin || functionCode == FunctionCode.DBAvg
				|| functionCode == FunctionCode.DBCount || functionCode == FunctionCode.DBSum || functionCode == FunctionCode.Date
				|| functionCode == FunctionCode.Currentdate || functionCode == FunctionCode.Datediff
				|| functionCode == FunctionCode.Datenum || functionCode == FunctionCode.Dateadd || functionCode == FunctionCode.Day
				|| functionCode == FunctionCode.Datename|| functionCode == FunctionCode.Week || functionCode == FunctionCode.Month
				|| functionCode == FunctionCode.Time|| functionCode == FunctionCode.Quarter || functionCode == FunctionCode.Year
				|| functionCode == FunctionCode.Upper || functionCode == FunctionCode.Lower || functionCode == FunctionCode.Ltrim
				|| functionCode == FunctionCode.Rtrim || functionCode == FunctionCode.Replace || functionCode == FunctionCode.Lpad
				|| functionCode == FunctionCode.Rpad || functionCode == FunctionCode.DBSubstr|| functionCode == FunctionCode.Weekday
				|| functionCode == FunctionCode.Hour|| functionCode == FunctionCode.Minute|| functionCode == FunctionCode.Second
				|| functionCode == FunctionCode.Distinct|| functionCode == FunctionCode.CharIndex|| functionCode == FunctionCode.Length
				|| functionCode == FunctionCode.FirstDayOf|| functionCode == FunctionCode.ListAGG || functionCode == FunctionCode.Convert
				|| functionCode == FunctionCode.StrConvert || functionCode == FunctionCode.ARDIRECTDBFUNCTION
				|| functionCode == FunctionCode.Oldvalue
				|| functionCode == FunctionCode.Newvalue || functionCode == FunctionCode.SecurityLabelChange;
					


	}

	public static boolean isDbAggregateFunction(FunctionCode functionCode) {
		// Besides the five DB aggregates, ListAGG is also counted here.
		return functionCode == FunctionCode.DBMax || functionCode == FunctionCode.DBMin || functionCode == FunctionCode.DBAvg
				|| functionCode == FunctionCode.DBCount || functionCode == FunctionCode.DBSum || functionCode == FunctionCode.ListAGG; 
	}

	public static boolean isDateRelatedFunction(FunctionCode functionCode) {
		// Covers the sixteen date and time functions listed. DateTimeAdd, DateTimeDiff, DateParse
		// and FirstDayOf are not included and return false.
		return functionCode == FunctionCode.Date || functionCode == FunctionCode.Currentdate
				|| functionCode == FunctionCode.Datediff || functionCode == FunctionCode.Datenum || functionCode == FunctionCode.Datename
				|| functionCode == FunctionCode.Dateadd || functionCode == FunctionCode.Day || functionCode == FunctionCode.Week
				|| functionCode == FunctionCode.Month || functionCode == FunctionCode.Quarter || functionCode == FunctionCode.Year
				|| functionCode == FunctionCode.Weekday || functionCode == FunctionCode.Hour || functionCode == FunctionCode.Minute
				|| functionCode == FunctionCode.Second || functionCode == FunctionCode.Time;
	}

	/**
	 * Immutable signature: minArgs and maxArgs bound the argument count, argDataTypes gives the
	 * expected type by position, and varArgs marks open-ended lists. Being private, it is created
	 * only in the constant declarations above.
	 */
	private static class FunctionArgument {
		private final int minArgs;
		private final int maxArgs;
		private final DataType[] argDataTypes;
		private final boolean varArgs;

		/**
		 * Fixed arity: Lpad's CHAR, INTEGER, CHAR means exactly 3 arguments, and with no types
		 * both bounds are 0.
		 */
		public FunctionArgument(DataType... argumentDataTypes) {
			this.minArgs = argumentDataTypes.length;
			this.maxArgs = argumentDataTypes.length;
			this.argDataTypes = argumentDataTypes;
			this.varArgs = false;
		}

		/**
		 * Optional trailing arguments: the minimum is given and the maximum is the number of
		 * types, so Template(1, CHAR, CHAR, CHAR) accepts 1 to 3 arguments.
		 */
		public FunctionArgument(int minArgumentsCount, DataType... argumentDataTypes) {
			this.minArgs = minArgumentsCount;
			this.maxArgs = argumentDataTypes.length;
			this.argDataTypes = argumentDataTypes;
			this.varArgs = false;
		}
		
		/**
		 * Open-ended count: the maximum is fixed at Integer.MAX_VALUE whatever the flag says,
		 * while the listed types cover only the leading positions.
		 */
		public FunctionArgument(int minArgumentsCount, boolean varArgs, DataType... argumentDataTypes) {
			this.minArgs = minArgumentsCount;
			this.maxArgs = Integer.MAX_VALUE;
			this.argDataTypes = argumentDataTypes;
			this.varArgs = varArgs;
		}

		public int getMinimumNumberOfArguments() {
			return minArgs;
		}

		public int getMaximumNumberOfArguments() {
			return maxArgs;
		}

		public DataType[] getParamDatatypes() {
			return argDataTypes;
		}

		public boolean isVarArgs(){
			return varArgs;
		}
	}
}
