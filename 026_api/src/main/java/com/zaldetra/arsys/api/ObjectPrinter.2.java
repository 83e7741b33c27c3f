package com.zaldetra.arsys.api;

import java.util.List;

/**
 * Each print method writes its msg header at the given indent. On a null argument it writes one
 * marker line and returns. Otherwise it writes the fields one tab deeper. Most methods then end
 * with printNewLine, which separates sibling blocks.
 */
public abstract class ObjectPrinter 
{
	/**
	 * Shared by all instances and not final. Four spaces is the step added for each nesting level,
	 * so changing it shifts every nested line.
	 */
	static String tab = "    ";
	
	public void printArchiveInfo (String indent, String msg,
									ArchiveInfo info) {
		printHeader (indent, msg, "\n");
		
		if (info == null) {
			printHeader (indent + "     "," Null ArchiveInfo....", "\n");
			return;
		}
		
		printBoolean (indent+tab, "Enable: ", info.isEnable(),"\n");
		printInt (indent +tab, "ArchiveType: ", info.getArchiveType(), "\n");
		// The destination is printed only for archive types 1 and 3. For every other type the line
		// is left out entirely, not printed as empty.
		if ( (info.getArchiveType() == 1) ||
			 (info.getArchiveType() == 3) ){			
			printString (indent +tab, " Archive Dest: ", info.getArchiveDest(),"\n");
		}
		printQualifierInfo (indent+tab, "Qualifier Info: ", info.getQualifier());
		printEscalationTime (indent+tab, "Archive Date: ", info.getArchiveTmInfo());
		// A null source gets its own literal "null" line, so printString is only ever given a
		// non-null value here.
		if (info.getArchiveFrom() != null) {
			printString (indent +tab, " Archive From: ", info.getArchiveFrom(),"\n");
		} else {
			printHeader (indent +tab, " Archive From: null","\n");
		}
	}
	
	public void printEntryListFieldInfo (String indent, String msg ,EntryListFieldInfo info) {
		printHeader(indent, msg,"\n");
		if(info == null){
			printHeader(indent + "     ", " Null EntryListFieldInfo....","\n");
			return;
		}
		printInt(indent + tab, "Field Id : ",info.getFieldId(),"\n");
		printInt(indent + tab, "Column Width: ",info.getColumnWidth(),"\n");
		printString(indent + tab, "Separator: ",info.getSeparator(),"\n");
		// Each entry ends with its own printNewLine. The list printer adds one more after the last
		// entry.
		printNewLine();
	}
	
	public void printEntryListFieldInfoList (String indent, String msg ,List<EntryListFieldInfo> efInfoList){
		printHeader(indent, msg,"\n");
		if(efInfoList == null){
			printHeader(indent + tab, " Null EntryListFieldInfo list","\n");
			return;
		}
		printInt(indent + tab, "Number of values: ",efInfoList.size(),"\n");
		for(int i = 0; i < efInfoList.size(); i++){
			EntryListFieldInfo info = (EntryListFieldInfo)efInfoList.get(i);
			// Entries print at the caller's indent, not one tab deeper, and carry no index. A null
			// element prints the null marker and the loop goes on.
			printEntryListFieldInfo(indent , "EntryListFieldInfo: ",info);
		}
		printNewLine();
	}
	
	public void printSortInfo (String indent, String msg, SortInfo info) {
		printHeader(indent, msg, "\n");
		if(info == null){
			printHeader(indent + "     ", " Null SortInfo....", "\n");
			return;
		}
		
		printInt(indent + tab, "Field Id :",info.getFieldID(), "\n");
		// Only 1 and 2 have names. Any other order is printed with its raw value so it stays
		// visible.
		switch(info.getSortOrder()){
			case 1:  
				printHeader(indent+tab, "Sort Order: ASCENDING", "\n");
				break;
			case 2: 
				printHeader(indent+tab, "Sort Order: DESCENDING", "\n");
				break;
			default:
				printInt(indent+tab, "Sort Order: undefined  value = ", info.getSortOrder(), "\n");
				break;
		}
		printNewLine();
	}

	public void printEntryListInfo (String indent, String msg, EntryListInfo info) {
		printHeader(indent, msg, "\n");
		if (info == null) {
			printHeader(indent + "     "," Null EntryListInfo....", "\n");
			return;
		}
		printString (indent+tab, "Entry Id : ", info.getEntryID(), "\n");
		printString (indent+tab, "Short Description :", info.getDescription(), "\n");
		printNewLine();
	}
	
	public void printEntryListInfoList (String indent, String msg ,EntryListInfo[] elInfoList){
		printHeader(indent, msg,"\n");
		if(elInfoList == null){
			printHeader(indent + tab, " Null EntryListInfo list","\n");
			return;
		}
		printInt(indent + tab, "Number of values: ",elInfoList.length,"\n");
		for(int i = 0; i < elInfoList.length; i++){
			EntryListInfo info = (EntryListInfo)elInfoList[i];
			// The label carries the 0-based array position, so the first entry reads
			// "EntryListInfo 0 : ".
			printEntryListInfo(indent, "EntryListInfo " + i + " : ",info);
		}
		printNewLine();
	}
	
	public void printArithOpAssignInfo (String indent, String msg, ArithOpAssignInfo info) {
		printHeader(indent, msg,"\n");
		if(info == null){
			printHeader(indent + tab, " Null EntryListInfo list","\n");
			return;
		}
		// Operation codes 1 to 6 are decoded. Any other value is printed raw through printLong.
		// Both operands are printed whatever the code is, NEGATE included.
		switch(info.getOperation()){
			case 1:
				printHeader(indent+tab, "Operation: ADD","\n");
				break;
			case 2:
				printHeader(indent+tab, "Operation: SUBTRACT","\n");
				break;
			case 3:
				printHeader(indent+tab, "Operation: MULTIPLY","\n");
				break;
			case 4:
				printHeader(indent+tab, "Operation: DIVIDE","\n");
				break;
			case 5:
				printHeader(indent+tab, "Operation: MODULO","\n");
				break;
			case 6:
				printHeader(indent+tab, "Operation: NEGATE (unary minus)","\n");
				break;
			default:
				printLong(indent + tab, " Operation: Undefined -  ", info.getOperation(),"\n");
				break;
		}
		printAssignInfo(indent + tab, "LeftOperand :",info.getOperandLeft());
		printAssignInfo(indent + tab, "RightOperand :",info.getOperandRight());
		printNewLine();
	}
	
	public void printArithmeticOperationInfo(String indent, String msg, ArithmeticOperationInfo info) {
		printHeader (indent,msg, "\n");
		if (info == null) {
			printHeader (indent + tab, " Null ArithmeticOperationInfo....", "\n");
			return;
		}
		int operation = info.getOperation();
		
		// The operation is printed as its raw number, with no name lookup, unlike
		// printArithOpAssignInfo.
		printInt(indent +tab, "Operation: ", operation, "\n");
		
		printArithmeticOrRelationalOperand (indent+tab, "Left Operand: ",info.getLeftOperand());
		printArithmeticOrRelationalOperand (indent+tab, "Right Operand: ",info.getRightOperand());
		printNewLine();
	}
	
	public void printQueryInfo(String indent, String msg, QueryInfo info) {
		printHeader(indent,msg, "\n");
		if (info == null) {
			printHeader (indent +tab, " Null Query Info....", "\n");
			return;
		}
		
		printInt(indent +tab, "FieldID: ", info.getFieldID(),"\n");
		printLong(indent +tab, "Match Mode: ", info.getMatchMode(), "\n");
		printString (indent +tab, "Form ID: ", info.getFormID(), "\n");
		printString (indent+tab, "Server Name: ", info.getServerName(), "\n");
		// No printNewLine follows here, unlike most printers in this class.
		printQualifierInfo(indent+tab, "Qualifier Info: ", info.getQualifierInfo());
	}
	
	/**
	 * The msg argument is never printed here. Output starts one tab in for the null marker, and
	 * two tabs in for the type line and the value.
	 */
	public void printArithmeticOrRelationalOperand(String indent, String msg, ArithmeticOrRelationalOperand operand) {
		if ( operand == null) {
			printHeader (indent +tab, " Null ArithmeticOrRelationalOperand....", "\n");
			return;
		}
		
		OperandType type = operand.getType();
		
		// The type must not be null, because toInt() is called before any branch; the number is
		// only printed by the final else when the type matches none of the known constants.
		int toInt = type.toInt();
		
		// Each branch below casts this value to the class tied to its operand type. A value of
		// another class throws ClassCastException rather than falling through to the else.
		Object value = operand.getValue();
		
		if (OperandType.FIELDID.equals(type) ){
				printHeader(indent+tab, "Type: FIELDID", "\n");
				Integer i = (Integer)value;
				printInt(indent+tab,"FieldId : ",i,"\n");
		} else if (OperandType.VALUE.equals(type) ) {
				printHeader(indent+tab, "Type: VALUE", "\n");
				Value v = (Value)value;
				printValue(indent+tab,"Value: ",v);
		} else if (OperandType.ARITHMETIC_OP.equals(type) ){
				printHeader(indent+tab, "Type: ARITHMETIC_OP", "\n");
				ArithmeticOperationInfo o = (ArithmeticOperationInfo)value;
				printArithmeticOperationInfo(indent+tab,"ArithmeticOperationInfo: ",o);
		} else if (OperandType.STATUS_HISTORY.equals(type) ){
				printHeader(indent+tab, "Type: STATUS_HISTORY", "\n");
				StatusHistoryValueIndicator i = (StatusHistoryValueIndicator)value;
				printStatusHistoryValue(indent+tab, "StatusHistoryValue ", i);
		} else if (OperandType.VALUE_SET.equals(type)) {
				printHeader(indent+tab, "Type: VALUE_SET", "\n");
				printValueList(indent+tab, "Value List: ",(Value[])operand.getValue());
		} else if (OperandType.FIELDID_TRANSACTION.equals(type)) {
				printHeader(indent+tab, "Type: FIELDID_TRANSACTION", "\n");
				Integer i =(Integer)value;
				// The Integer is unboxed and widened for printLong. FIELDID above uses printInt
				// for the same kind of value.
				printLong(indent+tab, "FieldId : ",i,"\n");
		} else if (OperandType.FIELDID_DB.equals(type)){
				printHeader(indent+tab, "Type: FIELDID_DB", "\n");
				Integer i =(Integer)value;
				printLong(indent+tab, "FieldId : ",i,"\n");
		} else if (OperandType.LOCAL_VARIABLE.equals(type)){
				printHeader(indent+tab, "Type: LOCAL_VARIABLE", "\n");
				Integer localNumber = (Integer)operand.getValue();
				printHeader(indent+tab,"Local Variable Number: "+localNumber, "\n");
		} else if (OperandType.QUERY_INFO.equals(type)){
				printHeader(indent+tab, "Type: QUERY_INFO", "\n");
				QueryInfo queryInfo = (QueryInfo) operand.getValue();
				printQueryInfo(indent+tab," QueryInfo: ", queryInfo);
		} else if (OperandType.FIELDID_CURRENT.equals(type)){
				printHeader(indent+tab, "Type: FIELDID_CURRENT", "\n");
				Integer i =(Integer)value;
				printLong(indent+tab, "FieldId : ",i,"\n");
		} else if (OperandType.CURRENCY_FLD.equals(type)){
				printHeader(indent+tab, "Type: CURRENCY_FLD", "\n");
				CurrencyPartInfo infoPart = (CurrencyPartInfo)value;
				// Currency operands are printed only through toString(), so the value must not be
				// null for any of the four currency types.
				printString(indent + tab, "Currency Part Info: ", infoPart.toString(),"\n");
		} else if (OperandType.CURRENCY_FLD_TRAN.equals(type)){
				printHeader(indent+tab, "Type: CURRENCY_FLD_TRAN", "\n");
				CurrencyPartInfo infoPart = (CurrencyPartInfo)value;
				printString(indent + tab, "Currency Part Info: ", infoPart.toString(),"\n");
		} else if (OperandType.CURRENCY_FLD_DB.equals(type)){
				printHeader(indent+tab, "Type: CURRENCY_FLD_DB", "\n");
				CurrencyPartInfo infoPart = (CurrencyPartInfo)value;
				printString(indent + tab, "Currency Part Info: ", infoPart.toString(),"\n");
		} else if (OperandType.CURRENCY_FLD_CURRENT.equals(type)){
				printHeader(indent+tab, "Type: CURRENCY_FLD_CURRENT", "\n");
				CurrencyPartInfo infoPart = (CurrencyPartInfo)value;
				printString(indent + tab, "Currency Part Info: ", infoPart.toString(),"\n");
		} else {
				printInt (indent+tab, "Type : Invalid Operation - ", toInt, "\n");
		}
	}

	public void printRelationalOperationInfo (String indent, String msg, RelationalOperationInfo info) {
		printHeader(indent, msg, "\n");
		if (info == null) {
			printHeader (indent + tab, " Null RelationalOperationInfo", "\n");
			return;
		}
		printInt(indent+tab, "Operation Code :",info.getOperation(),"\n");
		printArithmeticOrRelationalOperand (indent+tab, "Left Operand : ", info.getLeftOperand());
		printArithmeticOrRelationalOperand (indent+tab, "Right Operand : ",info.getRightOperand());
		printNewLine();
	}
	
	/**
	 * Codes 0 to 5 must stay in step with the switch in printQualifierInfo, which chooses which
	 * operands to print from the same numbers. Each case builds the whole line, indent included,
	 * into one string. The default line leaves out msg.
	 */
	public void printQualifierOperationCode(String indent, String msg, int operation){
		switch(operation){
			case 0:
				printString(indent + tab+ msg+ " : <Operation code none>");
				break;
			case 1:
				printString(indent + tab+ msg+ " : < AND Operation ("+ 1 + ") >");
				break;
			case 2:
				printString(indent + tab+ msg+ " : < OR Operation ("+ 2 + ") >");
				break;
			case 3:
				printString(indent + tab+ msg+ " : < NOT Operation ("+ 3 + ") >");
				break;
			case 4:
				printString(indent + tab+ msg+ " : < RELATIONAL Operation ("+ 4 + ") >");
				break;
			case 5:
				printString(indent + tab+ msg+ " : < FROMFIELD Operation ("+ 5 + ") >");
				break;
			default:
				printString(indent + tab + "Invalid Operation code..."+operation);
				break;	
		}
	}
	
	public void printQualifierInfo (String indent, String msg , QualifierInfo info) {
		printHeader(indent, msg, "\n");
		if(info == null){
			printHeader (indent + tab, " Null QualifierInfo", "\n");
			return;
		}
		
		// The code line lands two tabs in, 8 spaces past indent, because
		// printQualifierOperationCode adds its own tab.
		printQualifierOperationCode(indent + tab, "Operation Code : ", info.getOperation());
		
		// Operands recurse through this method, each level one tab deeper. A top-level qualifier
		// at "" prints its operands' headers at 4 spaces and their fields at 8. Recursion depth
		// equals the qualifier tree's depth.
		switch(info.getOperation()){
			case 0:
				printString(indent + tab +" No operation mentioned...");
				break;
			case 1:
			case 2:
				printQualifierInfo(indent + tab, "Left Operand: ", info.getLeftOperand());
				printQualifierInfo(indent + tab, "Right Operand: ", info.getRightOperand());
				break;
			case 3:
				// NOT has a single operand, taken from getNotOperand and labelled as a right
				// operand.
				printQualifierInfo(indent + tab, "Right Operand: ", info.getNotOperand());
				break;
			case 4:
				printRelationalOperationInfo(indent + tab, "Relational Operation Info: ", info.getRelationalOperationInfo());
				break;
			case 5:
				// For code 5 the from-field info must not be null, since toString() is called on
				// it directly.
				QualifierFromFieldInfo fromFieldInfo = info.getFromFieldInfo();
				printString(indent + tab , "From Field: " ,fromFieldInfo.toString(), "\n");
				break;
			default:
				printString(indent + tab +"Invalid Operation code...");
				break;	
		}	
		printNewLine();
	}
	
	public void printPropertyTag (String indent, String msg, int tag) {
		// Unlike the other headers, this one has no "\n" terminator. The tag name chosen by the
		// switch is printed right after it.
		printHeader (indent, msg + "< "+tag + " >","");
		
		// Tags come in separate ranges (1-13, 20-31, 40-45, 60-66 and so on, up to 60001-60015).
		// Any tag without its own case, including those in the gaps, prints the undefined marker.
		// A new tag needs a case here.
		switch (tag) {
			case 1:
				printString("TRIM TYPE");
				break;
			case 2:
				printString("CNTL TYPE");
				break;
			case 3:
				printString ("BBOX");
				break;
			case 4:
				printString ("VISIBLE");
				break;
			case 5:
				printString("ENABLE");
				break;
			case 6:
				printString ("HELP");
				break;
			case 7:
				printString ("Z ORDER");
				break;
			case 8:
				printString ("COLOR FILL");
				break;
			case 9:
				printString ("DEPTH EFFECT");
				break;
			case 10:
				printString ("DEPTH AMOUNT");
				break;
			case 11:
				printString ("COLOR LINE");
				break;
			case 12:
				printString ("COLOR TEXT");
				break;
			case 13:
				printString ("PROMPT");
				break;
			case 20:
				printString ("LABEL");
				break;
			case 21:
				printString ("LABEL BBOX");
				break;
			case 22:
				printString ("LABEL FONT STYLE");
				break;
			case 23:
				printString ("LABEL FONT SIZE");
				break;
			case 24:
				printString ("LABEL COLOR TEXT");
				break;
			case 25:
				printString ("LABEL JUSTIFY");
				break;
			case 26:
				printString ("LABEL ALIGN");
				break;
			case 27:
				printString ("LABEL POS SECTOR");
				break;
			case 28:
				printString ("LABEL POS JUSTIFY");
				break;
			case 29:
				printString ("LABEL POS ALIGN");
				break;
			case 30:
				printString ("LABEL COLOR FILL");
				break;
			case 31:
				printString ("LABEL COLOR LINE");
				break;
			case 40:
				printString ("COORDS");
				break;
			case 41:
				printString ("LINE WIDTH");
				break;
			case 42:
				printString ("LINE PATTERN");
				break;
			case 43:
				printString ("JOINT STYLE");
				break;
			case 44:
				printString ("ENDCAP START");
				break;
			case 45:
				printString ("ENDCAP END");
				break;
			case 60:
				printString ("DATA ROWS");
				break;
			case 61:
				printString ("DATA COLS");
				break;
			case 62:
				printString ("DATA SPIN");
				break;
			case 63:
				printString ("DATA MENU");
				break;
			case 64:
				printString ("DATA RADIO");
				break;
			case 65:
				printString ("MENU BBOX");
				break;
			case 66:
				printString ("EXPAND BBOX");
				break;
			case 80:
				printString ("TEXT");
				break;
			case 81:
				printString ("TEXT FONT STYLE");
				break;
			case 82:
				printString ("TEXT FONT SIZE");
				break;
			case 90:
				printString ("JUSTIFY");
				break;
			case 91:
				printString ("ALIGN");
				break;
			case 100:
				printString ("IMAGE");
				break;
			case 101:
				printString ("PUSH BUTTON IMAGE");
				break;
			case 110:
				printString ("BUTTON TEXT");
				break;
			case 111:
				printString ("BUTTON 2D");
				break;
			case 112:
				printString ("BUTTON IMAGE POSITION");
				break;
			case 113:
				printString ("BUTTON SCALE IMAGE");
				break;
			case 114:
				printString ("BUTTON MAINTAIN RATIO");
				break;
			case 120:
				printString ("MENU TEXT");
				break;
			case 121:
				printString ("MENU POS");
				break;
			case 122:
				printString ("MENU MODE");
				break;
			case 123:
				printString ("MENU PARENT");
				break;
			case 124:
				printString ("MENU HELP");
				break;
			case 130:
				printString ("TOOLTIP");
				break;
			case 131:
				printString ("TOOLBAR POS");
				break;
			case 132:
				printString ("TOOLBAR MODE");
				break;
			case 133:
				printString ("TOOLBAR TEXT");
				break;
			case 140:
				printString ("TAB MODE");
				break;
			case 141:
				printString ("TAB COORD");
				break;
			case 142:
				printString ("TAB TEXT");
				break;
			case 143:
				printString ("TAB ORDER");
				break;
			case 144:
				printString ("DATETIME POPUP");
				break;
			case 145:
				printString ("BACKGROUND MODE");
				break;
			case 150:
				printString ("TAB NEXT");
				break;
			case 151:
				printString ("DATA BBOX");
				break;
			case 160:
				printString ("VIEW GRID BBOX");
				break;
			case 161:
				printString ("VUI DEFAULT");
				break;
			case 162:
				printString ("PANE LAYOUT");
				break;
			case 163:
				printString ("DETAIL PANE VISIBILITY");
				break;
			case 164:
				printString ("PROMPT PANE VISIBILITY");
				break;
			case 165:
				printString ("RESULT PANE VISIBILITY");
				break;
			case 166:
				printString ("DETAIL PANE COLOR");
				break;
			case 167:
				printString ("DETAIL PANE IMAGE");
				break;
			case 168:
				printString ("IMAGE ALIGN");
				break;
			case 169:
				printString ("IMAGE JUSTIFY");
				break;
			case 170:
				printString ("DISPLAY PARENT");
				break;
			case 180:
				printString ("PAGE ORDER");
				break;
			case 190:
				printString ("PAGE LABEL DISPLAY");
				break;
			case 191:
				printString ("PAGE ARRANGEMENT");
				break;
			case 192:
				printString ("DEFAULT PAGE");
				break;
			case 200:
				printString ("TITLE BAR ICON IMAGE");
				break;
			case 201:
				printString ("DETAIL PANE WIDTH");
				break;
			case 202:
				printString ("DETAIL PANE HEIGHT");
				break;
			case 203:
				printString ("DETAIL BANNER VISIBILITY");
				break;
			case 204:
				printString ("PROMPT BANNER VISIBILITY");
				break;
			case 205:
				printString ("RESULT BANNER VISIBILITY");
				break;
			case 206:
				printString ("ALIAS SINGULAR ");
				break;
			case 207:
				printString ("ALIAS PLURAL");
				break;
			case 208:
				printString ("ALIAS SHORT SINGULAR ");
				break;
			case 209:
				printString ("ALIAS SHORT PLURAL");
				break;
			case 210:
				printString ("ALIAS ABBREV SINGULAR ");
				break;
			case 211:
				printString ("ALIAS ABBREV PLURAL");
				break;
			case 212:
				printString ("NAMED SEARCHES");
				break;
			case 213:
				printString ("MENU ACCESS");
				break;
			case 214:
				printString ("PANE VISIBILITY OPTION");
				break;
			case 215:
				printString ("REQUEST IDENTIFIER");
				break;
			case 216:
				printString ("QUERY LIST COLOR");
				break;
			case 220:
				printString ("COLUMN WIDTH");
				break;
			case 221:
				printString ("COLUMN ORDER");
				break;
			case 222:
				printString ("COLUMN SORT SEQUENCE");
				break;
			case 223:
				printString ("COLUMN SORT DIRECTION");
				break;
			case 224:
				printString ("DRILL DOWN");
				break;
			case 225:
				printString ("REFRESH");
				break;
			case 226:
				printString ("AUTO REFRESH");
				break;
			case 227:
				printString ("AUTOFIT COLUMNS");
				break;
			case 228:
				printString ("APPLY DIRTY");
				break;
			case 229:
				printString ("IMAGE CACHE");
				break;
			case 230:
				printString ("DISPLAY LABELS");
				break;
			case 60001:
				printString ("VENDOR NAME");
				break;
			case 60002:
				printString ("VENDOR PRODUCT");
				break;
			case 60003:
				printString ("VENDOR VERSION");
				break;
			case 60004:
				printString ("GUID");
				break;
			case 60005:
				printString ("COPYRIGHT");
				break;
			case 60006:
				printString ("SCC LOCKED BY");
				break;
			case 60007:
				printString ("SCC VERSION");
				break;
			case 60008:
				printString ("SCC TIMESTAMP");
				break;
			case 60009:
				printString ("SCC USER");
				break;
			case 60010:
				printString ("SCC LOCATION");
				break;
			case 60011:
				printString ("SCC DATA LOCKED BY");
				break;
			case 60012:
				printString ("SCC DATA VERSION");
				break;
			case 60013:
				printString ("SCC DATA TIMESTAMP");
				break;
			case 60014:
				printString ("SCC DATA USER");
				break;
			case 60015:
				printString ("SCC DATA LOCATION");
				break;
			default:
				printString ("   <undefined property >");
				break;
		}
	}

	public void printPropInfo(String indent, String msg, PropInfo info) {
		printHeader(indent, msg, "\n");
		if(info == null){
			printHeader (indent + tab, " Null PropInfo", "\n");
			return;
		}
		// The tag line is written by printPropertyTag, which decodes the number to a name. The
		// value goes to printValue at the same depth.
		printPropertyTag (indent +tab, "Property Tag : ", info.getPropertyTag());
		printValue (indent+tab, "Property Value : ", info.getPropertyValue());
		printNewLine();

	}
}
