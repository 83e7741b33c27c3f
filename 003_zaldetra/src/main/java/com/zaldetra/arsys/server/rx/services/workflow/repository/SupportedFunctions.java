/*
 * Builds a fixed catalogue of eighteen function descriptors once, when the class loads, and hands
 * it to the workflow function service, which serves it as a data page. A static initializer
 * appends each entry in turn to one shared list, so insertion order is the order callers see:
 * eleven entries in the "String" group, then four in "Date", then three in "Rule Qualification".
 * Each descriptor pairs a FunctionCode constant with its parameters, a DataType return type name,
 * a group label and a user-facing description. getSupportedFunctions returns that same list
 * instance each time.
 */
package com.zaldetra.arsys.server.rx.services.workflow.repository;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.rx.services.workflow.domain.FunctionDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state. Everything lives in the static list filled by the static block, and the
 * JVM runs that block before getSupportedFunctions can first return.
 */
public class SupportedFunctions {
    /**
     * The field is package-visible and not final, so code in this package can reach the list
     * directly; the shown code only appends to it, and only inside the static block.
     */
    static List<FunctionDescriptor> supportedFunctionList = new ArrayList<>();
    
    static{
	    // A fresh ArrayList is assigned before each entry rather than clearing the old one. No
	    // entry's parameters are then disturbed by later entries, whether or not a descriptor
	    // keeps the list it was given. Data types are passed as DataType constant names, not as
	    // the enum values.
	    List<FunctionDescriptor.FunctionParameter> paramList = new ArrayList<>();
	    //Add INDEXOF
	    paramList.add(new FunctionDescriptor.FunctionParameter("value", DataType.CHAR.name(), "The input string."));
	    paramList.add(new FunctionDescriptor.FunctionParameter("searchString", DataType.CHAR.name(), "The string that you want to search."));
	    // The descriptor arguments come in this order: the enum constant's name as the code, that
	    // constant's getFunctionName() value, the parameter list, the return type as a DataType
	    // name, the group label, and the description. Every entry below follows the same order.
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Indexof.name(),
			     FunctionCode.Indexof.getFunctionName(), paramList, DataType.INTEGER.name(), "String","Returns the index of the first occurrence of the specified character or string."));
	    
	    //Add LENGTH
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("value", DataType.CHAR.name(), ""));
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Length.name(),
			     FunctionCode.Length.getFunctionName(), paramList, DataType.INTEGER.name(), "String","Returns the length of given string."));
	    
	    //Add REPLACE
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("value", DataType.CHAR.name(), "The input string."));
	    paramList.add(new FunctionDescriptor.FunctionParameter("target", DataType.CHAR.name(), "Sequence of characters to be replaced."));
	    paramList.add(new FunctionDescriptor.FunctionParameter("replacement", DataType.CHAR.name(), "Sequence of characters for replacement."));
	    // REPLACE returns CHAR, while INDEXOF and LENGTH above return INTEGER. These descriptors
	    // only declare types; nothing in this class evaluates a function.
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Replace.name(),
			     FunctionCode.Replace.getFunctionName(), paramList, DataType.CHAR.name(), "String","Replaces each character sequence that matches the target sequence with the specified replacement sequence."));
	    
	    //Add REPLACEALL
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("value", DataType.CHAR.name(), "The input string.")); 
	    // The second parameter is named regex here and target in REPLACE, and each description
	    // tells the user whether a pattern or a literal sequence is expected.
	    paramList.add(new FunctionDescriptor.FunctionParameter("regex", DataType.CHAR.name(), "Regular expression to locate target sequence of characters."));
	    paramList.add(new FunctionDescriptor.FunctionParameter("replacement", DataType.CHAR.name(), "Replacement sequence of characters."));
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.ReplaceAll.name(),
			     FunctionCode.ReplaceAll.getFunctionName(), paramList, DataType.CHAR.name(), "String","Replaces the sequence of characters in input string that matches the given regular expression with the replacement string."));
	    
	    //Add SUBSTRING
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("value", DataType.CHAR.name(), ""));
	    paramList.add(new FunctionDescriptor.FunctionParameter("beginIndex", DataType.INTEGER.name(), ""));
	    // endIndex is marked optional only in its description text. The list still declares three
	    // parameters, and nothing on the parameter itself flags it as optional.
	    paramList.add(new FunctionDescriptor.FunctionParameter("endIndex", DataType.INTEGER.name(), "(Optional)."));
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Substring.name(),
			     FunctionCode.Substring.getFunctionName(), paramList, DataType.CHAR.name(), "String","Returns a new string that is a sub string of the specified string."));
	    
	    //Add LOWER
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("value", DataType.CHAR.name(), ""));
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Lower.name(),
			     FunctionCode.Lower.getFunctionName(), paramList, DataType.CHAR.name(), "String","Converts the string to lowercase letters."));
	    
	    //Add UPPER
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("value", DataType.CHAR.name(), "")); 
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Upper.name(),
			     FunctionCode.Upper.getFunctionName(), paramList, DataType.CHAR.name(), "String","Converts the string to uppercase letters."));
	    
	    //Add HASHCODE
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("value", DataType.CHAR.name(), "")); 
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Hashcode.name(),
			     FunctionCode.Hashcode.getFunctionName(), paramList, DataType.INTEGER.name(), "String","Returns the integer hash code of the string."));
	    
	    //Add SPLIT
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("value", DataType.CHAR.name(), "")); 
	    paramList.add(new FunctionDescriptor.FunctionParameter("regex", DataType.CHAR.name(), ""));
	    // SPLIT is the only entry whose return type is OBJECT.
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Split.name(),
			     FunctionCode.Split.getFunctionName(), paramList, DataType.OBJECT.name(), "String","Splits the string against given regular expression."));
	    
	    //Add STARTSWITH
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("value", DataType.CHAR.name(), "")); 
	    paramList.add(new FunctionDescriptor.FunctionParameter("prefix", DataType.CHAR.name(), ""));
	    // STARTSWITH is the only entry whose return type is BOOLEAN.
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Startswith.name(),
			     FunctionCode.Startswith.getFunctionName(), paramList, DataType.BOOLEAN.name(), "String","Returns a boolean value true or false based on whether the string begins with the specified letter or word."));
	    
	    //Generate GUID
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.GenerateGuid.name(),
			     FunctionCode.GenerateGuid.getFunctionName(), null, DataType.CHAR.name(), "String","Generates a unique ID."));
	    
	    // The date entries start here. Unlike GENERATEGUID just above, which passes null instead
	    // of a parameter list, each of them gets a fresh list, so readers of descriptor parameters
	    // must allow for a null list. DATE takes one TIME value and returns DATE.
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("timestamp", DataType.TIME.name(), "")); 
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Date.name(),
			     FunctionCode.Date.getFunctionName(), paramList, DataType.DATE.name(), "Date","Returns the date from the time stamp. Supports only the ISO 8601, MM/DD/YYYY and EPOCH date formats."));
	    
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("date", DataType.DATE.name(), "The input date."));
	    paramList.add(new FunctionDescriptor.FunctionParameter("valueToAdd", DataType.INTEGER.name(), "The number of days, weeks, months, or years in integer format to add to the date."));
	    // The accepted unit words reach users only through this description string; the descriptor
	    // holds no list of allowed values.
	    paramList.add(new FunctionDescriptor.FunctionParameter("unit", DataType.CHAR.name(), "Defines unit of valueToAdd parameter. Use one of the following values: \"year\" or \"yy\", \"month\" or \"mm\", \"day\" or \"dd\""));
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.DateTimeAdd.name(),
			     FunctionCode.DateTimeAdd.getFunctionName(), paramList, DataType.DATE.name(), "Date","Adds an interval to a date and then returns the new date. Supports only the ISO 8601, MM/DD/YYYY and EPOCH date formats."));
	    
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("startDate", DataType.DATE.name(), ""));
	    paramList.add(new FunctionDescriptor.FunctionParameter("endDate", DataType.DATE.name(), ""));
	    // The result is declared as INTEGER because, per the description, it is a count of days
	    // between the two DATE parameters.
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.DateTimeDiff.name(),
			     FunctionCode.DateTimeDiff.getFunctionName(), paramList, DataType.INTEGER.name(), "Date","Returns the number of days between the start date and the end date. Supports only the ISO 8601, MM/DD/YYYY and EPOCH date formats."));
	    
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("date", DataType.DATE.name(), "The date value that you want to parse."));
	    paramList.add(new FunctionDescriptor.FunctionParameter("unit", DataType.CHAR.name(), "Defines specified part of a date. Use one of the following values: \"year\" or \"yy\", \"month\" or \"mm\", \"day\" or \"dd\""));
	    // DATEPARSE uses the same unit words as DATETIMEADD and returns the selected date part as
	    // an INTEGER.
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.DateParse.name(),
			     FunctionCode.DateParse.getFunctionName(), paramList, DataType.INTEGER.name(), "Date","Parses a date as per unit and returns a numeric value. Supports only the ISO 8601, MM/DD/YYYY and EPOCH date formats."));
	    
	    //Add NEWVALUE
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("fieldName", DataType.CHAR.name(), "")); 
	    // The last three entries form the "Rule Qualification" group. NEWVALUE and OLDVALUE each
	    // take one CHAR field name and return CHAR.
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Newvalue.name(),
			     FunctionCode.Newvalue.getFunctionName(), paramList, DataType.CHAR.name(), "Rule Qualification","Returns the transaction value for a field."));

	    //Add OLDVALUE
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("fieldName", DataType.CHAR.name(), "")); 
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.Oldvalue.name(),
			     FunctionCode.Oldvalue.getFunctionName(), paramList, DataType.CHAR.name(), "Rule Qualification","Returns the database value for a field."));
	    
	    //Add SecurityLabelChange function
	    paramList = new ArrayList<>();
	    paramList.add(new FunctionDescriptor.FunctionParameter("securityLabel", DataType.CHAR.name(), ""));
	    // This entry reports its yes or no answer as an INTEGER 1 or 0, not as BOOLEAN like
	    // STARTSWITH, so consumers must expect an integer result.
	    supportedFunctionList.add(new FunctionDescriptor(FunctionCode.SecurityLabelChange.name(),
			     FunctionCode.SecurityLabelChange.getFunctionName(), paramList, DataType.INTEGER.name(), "Rule Qualification","Returns 1 if the security label of the current record is updated. Returns 0 if the security label is not updated."));
    }
    
    /**
     * This returns the shared list itself, the same instance on every call. A caller that adds or
     * removes items changes the catalogue for all callers, which is why FunctionServiceImpl copies
     * it before building a page.
     */
    public static List<FunctionDescriptor> getSupportedFunctions() {
	return supportedFunctionList;
    }
    
}
