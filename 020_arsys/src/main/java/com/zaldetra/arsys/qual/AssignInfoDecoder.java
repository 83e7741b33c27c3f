/*
 * Decodes a backslash-separated text encoding of an assignment into an AssignInfo tree. decode
 * stores the input and user, starts a Scanner over the input and reads a leading version number;
 * readAssignInfo then reads a type code and hands off to readers for constant values, field
 * references, process text, arithmetic operations and functions. The arithmetic and function
 * readers call readAssignInfo again for their operands and parameters, so nesting follows the
 * text. Every reader pulls tokens from the one shared scanner field, which the length-prefixed
 * readers replace with a new Scanner over the remaining text, so tokens must arrive in exactly the
 * order the readers consume them.
 */
package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithOpAssignInfo;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.FunctionAssignInfo;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.StatusHistoryValueIndicator;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AssignInfoDecoder {
	
	/**
	 * As a regex this matches a single literal backslash, the token delimiter.
	 */
	static final String SEPARATOR = "\\\\";
	static final String SERVER_PREFIX = "@";
	/**
	 * Assignment type codes are stored offset by this base, so token 104 selects type 4.
	 */
	static final int ASSIGN_TYPE_BASE = 100;
	static final int NO_FIELD = -1;
	
	private Scanner scanner;
	private String input;
	private ARServerUser user;
	private int version;
	
	private void startDecoding() throws ARException {
		scanner = new Scanner(input).useDelimiter(SEPARATOR);
		// The first token is a version number; a non-integer here fails decoding before any
		// assignment is read.
		version = readInt();
	}
	
	public AssignInfo decode(final String input, final ARServerUser user) throws ARException {
		this.input = input;
		this.user = user;
		
		startDecoding();
		return readAssignInfo();
	}
	
	private AssignInfo readAssignInfo() throws ARException {
		AssignInfo assignInfo = new AssignInfo();
		int id = readInt();
		// Types 0, 6, 7 and 8 carry no payload, so only the type is set; any code outside 100 to
		// 108 raises ARException.
		switch (id - ASSIGN_TYPE_BASE) {
		case 1:
			assignInfo.setAssignType(1);
			assignInfo.setValue(readValue());
			break;
		case 2:
			assignInfo.setAssignType(2);
			assignInfo.setField(readAssignField());
			break;
		case 3:
			assignInfo.setAssignType(3);
			assignInfo.setProcess(readProcess());
			break;
		case 4:
			assignInfo.setAssignType(4);
			assignInfo.setArithOp(readArithOpAssign());
			break;
		case 5:
			assignInfo.setAssignType(5);
			assignInfo.setFunction(readFunctionAssign());
			break;
		case 0:
			assignInfo.setAssignType(0);
			break;
		case 6:
			assignInfo.setAssignType(6);
			break;
		case 7:
			assignInfo.setAssignType(7);
			break;
		case 8:
			assignInfo.setAssignType(8);
			break;
		default:
			fail();
			break;
		}
		
		return assignInfo;
	}
	
	private AssignFieldInfo readAssignField() throws ARException {
		AssignFieldInfo fie = new AssignFieldInfo();
		
		// Names are length-prefixed so they can hold backslashes. The rest of the text is read and
		// the character after the length token (the separator) is skipped. For example, length 3
		// and remainder "\srv\5\..." gives "srv", and scanning restarts on "\5\...".
		int length = readInt(); 
		String buf = null;
		
		// Switching to the end-of-input delimiter makes the next token all remaining text,
		// including the separator right after the length token.
		scanner.useDelimiter("\\z");
		buf = readString();
		fie.setServer(buf.substring(1, length+1));
		if (buf != null) {
			scanner = new Scanner(buf.substring(length+1)).useDelimiter(SEPARATOR);
		}
		
		if (fie.getServer().equals("@")) {
		}
		
		length = readInt();
		scanner.useDelimiter("\\z");
		buf = readString();
		fie.setForm(buf.substring(1, length+1));
		if (buf != null) {
			scanner = new Scanner(buf.substring(length+1)).useDelimiter(SEPARATOR);
		}
		
		// Tag 1 is followed by a field id, tag 4 by a status-history value and a flag where 1
		// means set, and tag 6 by nothing; other tags read nothing further.
		fie.setTag(readInt());
		
		if (fie.getTag() == 1) {
			fie.setFieldId(readInt());
		} else if (fie.getTag() == 6) {
			// nothing further to read for this tag
		} else if (fie.getTag() == 4) {
			int value = readInt();
			boolean set = readInt() == 1;
			fie.setStatHistory(new StatusHistoryValueIndicator(set, value));
		}
		
		scanner.next(); // ignore trailing
		
		return fie;
	}
	
	private ArithOpAssignInfo readArithOpAssign() throws ARException {
		ArithOpAssignInfo op = new ArithOpAssignInfo();
		op.setOperation(readInt());
		
		// operation 6 has only a right operand
		if (op.getOperation() != 6) {
			op.setOperandLeft(readAssignInfo());
		}
		
		// The left operand, when present, is read first because it precedes the right one in the
		// text.
		op.setOperandRight(readAssignInfo());
		
		return op;
	}
	
	private FunctionAssignInfo readFunctionAssign() throws ARException {
		FunctionAssignInfo fun = new FunctionAssignInfo();
		fun.setFunctionCode(readInt());
		// A count of zero or less leaves the parameter list empty.
		int nParams = readInt();
		List<AssignInfo> params = new ArrayList<AssignInfo>();
		
		for (int loop = 0; loop < nParams; loop++) {
			params.add(readAssignInfo());
		}
		
		fun.setParameterList(params);
		
		return fun;
	}
	
	/**
	 * Uses the same length-prefixed scheme as the names in readAssignField, then rescans the text
	 * after the prefixed string with the backslash delimiter.
	 */
	private String readProcess() throws ARException {
		String str = null;
		int length = readInt();
		
		scanner.useDelimiter("\\z");
		String content = readString();
		str = content.substring(1, length+1);
		scanner = new Scanner(content.substring(length+1)).useDelimiter(SEPARATOR);
		
		return str;
	}
	
	private Value readValue() throws ARException {
		Value value = null;
		
		// Data type codes not listed below leave the result null rather than failing.
		int dataType = readInt();
		switch (dataType){
			case 0:
				value = new Value();
				break;
			case 1:
				value = new Value(Keyword.toKeyword(readInt()));
				break;
			case 2:
				value = new Value(readInt());
				break;
			case 3:
				value = new Value(readDouble());
				break;
			case 4:
			case 5:
				// The length token is discarded, so the string runs only up to the next backslash.
				readInt(); // ignore length
				value = new Value(readString());
				break;
			case 6:
				String time = readString();
				value = new Value(time, DataType.toDataType(6));
				break;
			case 7:
				value = new Value(new Timestamp(readLong()));
				break;
			case 10:
				value = new Value(readDouble());
				break;
			case 12:
				String cstr = readString();
				String ccode = readString();
				CurrencyValue cval = new CurrencyValue();
				// BigDecimal rejects a non-numeric amount with NumberFormatException, not
				// ARException.
				cval.setValue(new BigDecimal(cstr));
				cval.setCurrencyCode(ccode);
				value = new Value(cval);
				break;
			case 13:
				int dint = Integer.parseInt(readString());
				DateInfo di = new DateInfo(dint);
				value = new Value(di);
				break;
			case 14:
				long lint = Long.parseLong(readString());
				value = new Value(new Time(lint));
				break;
		}
		
		return value;
	}
	
	
	private int readInt() throws ARException {
		// Checking first turns a missing or non-integer token into ARException instead of a
		// Scanner exception.
		if (!scanner.hasNextInt()) {
			fail();
		}
		
		return scanner.nextInt();
	}
	
	private String readString() throws ARException {
		if (!scanner.hasNext()) {
			fail();
		}
		
		return scanner.next();
	}
	
	private long readLong() throws ARException {
		if (!scanner.hasNextLong()) {
			fail();
		}
		
		return scanner.nextLong();
	}
	
	private double readDouble() throws ARException {
		if (!scanner.hasNextDouble()) {
			fail();
		}
		
		return scanner.nextDouble();
	}
	
	private void fail() throws ARException {
		throw new ARException(2, 0, "Error while decoding.");
	}
}
