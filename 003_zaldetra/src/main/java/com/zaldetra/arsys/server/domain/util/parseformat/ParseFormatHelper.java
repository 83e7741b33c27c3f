package com.zaldetra.arsys.server.domain.util.parseformat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.context.Transport;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.impl.RunProcessResultImpl;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast.ASTAssignTreeWalker;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast.ASTComputedGroupQualificationGenerator;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast.ASTComputedGroupTreeWalker;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast.ASTQualTreeWalker;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser.ARAssignLexer;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser.ARAssignParser;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser.ARComputedGroupLexer;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser.ARComputedGroupParser;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser.ARQualLexer;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser.ARQualParser;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.slf4j.Logger;

/**
 * This class is a helper class for Qualifications, Assignments and Expressions that implements the conversion from a String to Domain objects and vice-versa.
 * 
 */

public final class ParseFormatHelper {

	/**
	 * Holds only static methods; the private constructor keeps the class from being instantiated.
	 */
	private ParseFormatHelper() {
	}

	private static final Logger LOGGER = PlatformLogFactory.getLogger(ParseFormatHelper.class);
	/**
	 * Marker that opens a process assignment string. parseProcess tests the trimmed string with
	 * startsWith, so case and spelling must match exactly.
	 */
	private static final String PROCESS_TOKEN = "$PROCESS$";

	/**
	 * Returns Error Free Abstract Syntax Tree.
	 * 
	 * @param qualStr
	 *            query String.
	 * @return CommonTree, first node of the Error Free Abstract Syntax Tree.
	 * @throws ARException
	 *             if parsing fails.
	 */
	public static CommonTree parseQual(String qualStr) throws ARException {

		LOGGER.debug(new StringBuilder("> Compile Qualification Query String : ").append(qualStr).toString());

		// create a lexer that reads from the qualStr
		ARQualLexer lexer = new ARQualLexer(new ANTLRStringStream(qualStr));

		// create a buffer of tokens pulled from the lexer
		CommonTokenStream tokens = new CommonTokenStream(lexer);

		// create a parser that feeds off the token buffer
		ARQualParser parser = new ARQualParser(tokens);

		CommonTree tree = null;
		try {
			// Tree is returned from the parser
			tree = (CommonTree) (parser.expression().getTree());
		} catch (ParserException e) {
			LOGGER.info(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
			// The ParserException is expected to wrap the parser's RecognitionException, and that
			// cause is what reportError receives, together with the original query string.
			ParserException.reportError((RecognitionException) e.getCause(), 4558, qualStr);
		} catch (Exception e) {
			// Any other failure during lexing or parsing is reported under the same code as a
			// syntax error.
			LOGGER.info(new StringBuilder("Error parsing String->").append(qualStr).append(" Error thrown is: ").append(e.getMessage()).toString());
			ParserException.reportError(e, 4558, qualStr);

		}
		LOGGER.debug(new StringBuilder("< Compile Qualification Query String : ").append(qualStr).toString());
		return tree;
	}

	/**
	 * This method takes a QualificationQuery string and parses it and converts it into a Qualification object by using the provided fieldList for field information.
	 * 
	 * @param qualStr
	 *            QualificationQuery string to use to get the Qualification
	 * @param fieldList
	 *            List of fields in the current context.
	 * @return the Qualification object, or null for an empty query string.
	 * @throws ARException
	 *             if the Query String is not parsed correctly or if there is a semantic error, etc.
	 */
	public static Qualification parseQualification(String qualStr, List<Field> fieldList) throws ARException {
		LOGGER.debug(new StringBuilder("> Qualification Parsing for query Sting : \"").append(qualStr).append("\"").toString());

		// Only null and the empty string short-circuit. A blank string such as "  " still goes to
		// the parser, unlike the ParseFormatInfo overload, which trims first.
		if (qualStr == null || qualStr.length() == 0) {
			// just return null for no qualification.
			return null;
		}

		// Syntax errors surface here, before the call context or field list is consulted.
		CommonTree tree = parseQual(qualStr);

		boolean isRPCCall = false;
		// With no call context on the thread, the call is treated as non-RPC. The flag is passed
		// through to the tree walker.
		if (ThreadLocalStorage.getCallContext() != null && Transport.RPC.equals(ThreadLocalStorage.getCallContext().getTransport())) {
			isRPCCall = true;
		}
		try {
			// The same field list serves both local and remote field lookup.
			ParseFormatInfo info = new ParseFormatInfoImpl(fieldList, 0, "", fieldList, 0);
			ASTQualTreeWalker treeWalker = new ASTQualTreeWalker(tree, info);
			Qualification qualInfo = treeWalker.createQualification(tree, isRPCCall);
			return qualInfo;
		} catch (ARException e) {
			// Semantic failures are logged with the query string and rethrown unchanged, so the
			// caller sees the walker's own ARException.
			LOGGER.info(new StringBuilder("Qualification Failed for query String : ").append(qualStr).append(". with the following error").toString(), e);
			throw e;
		}
	}

	/**
	 * This method takes a QualificationQuery string and parses it and converts it into a Qualification object by using the provided parse format
	 * information.
	 * 
	 * @param qualStr
	 *            QualificationQuery string to use to get the Qualification
	 * @param formatInfo
	 *            Parse format information details.
	 * @return the Qualification object, or null for a blank query string.
	 * @throws ARException
	 *             if the Query String is not parsed correctly or if there is a semantic error, etc.
	 */
	public static Qualification parseQualification(String qualStr, ParseFormatInfo formatInfo) throws ARException {
		// A null, empty or whitespace-only string yields null here without any parsing.
		if (qualStr != null && qualStr.trim().length() > 0) {

			boolean isRPCCall = false;
			if (ThreadLocalStorage.getCallContext() != null && Transport.RPC.equals(ThreadLocalStorage.getCallContext().getTransport())) {
				isRPCCall = true;
			}
			// The caller's formatInfo is used as given; no field list is built here.
			return (new ASTQualTreeWalker(formatInfo)).createQualification(parseQual(qualStr), isRPCCall);
		} else {
			return null;
		}
	}

	/**
	 * Returns Error Free Abstract Syntax Tree.
	 * 
	 * @param assignStr
	 *            assignment String.
	 * @return CommonTree, first node of the Error Free Abstract Syntax Tree.
	 * @throws ARException
	 *             if parsing fails.
	 */
	private static CommonTree parseAssign(String assignStr) throws ARException {
		LOGGER.debug(new StringBuilder("> Compile Assignment String : ").append(assignStr).toString());

		// create a lexer that reads from the assignStr
		ARAssignLexer lexer = new ARAssignLexer(new ANTLRStringStream(assignStr));

		// create a buffer of tokens pulled from the lexer
		CommonTokenStream tokens = new CommonTokenStream(lexer);

		// create a parser that feeds off the token buffer
		ARAssignParser parser = new ARAssignParser(tokens);

		CommonTree tree = null;
		try {
			// Tree is returned from the parser
			tree = (CommonTree) (parser.expression().getTree());

		} catch (ParserException e) {
			LOGGER.info(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
			// Same reporting path as parseQual, but with code 4559 for assignment strings.
			ParserException.reportError((RecognitionException) e.getCause(), 4559, assignStr);
		} catch (Exception e) {
			LOGGER.info(e.getMessage());

			ParserException.reportError(e, 4559, assignStr);
		}
		LOGGER.debug(new StringBuilder("< Compile Assignment String : ").append(assignStr).toString());
		return tree;
	}

	/**
	 * This method takes an Assignment String expression and parses it and converts it into a Assignment object. A process string yields a process
	 * assignment; anything else is parsed as an assignment expression.
	 * 
	 * @param assignStr
	 *            Assignment String to parse into a Assignment Object.
	 * @param info
	 *            Parse format information details
	 * @return returns expression as an Assignment object.
	 * @throws ARException
	 *             thrown when the Query String is not parsed correctly or if there is a semantic error, etc.
	 */
	public static Assignment parseAssignment(String assignStr, AssignParseFormatInfo info) throws ARException {
		// A process string is tried first; null from parseProcess means "not a process", and the
		// string then goes to the assignment grammar. parseProcess trims only its own copy, so
		// parseAssign receives assignStr untrimmed.
		Assignment asgnInfo = parseProcess(assignStr, info);

		if (asgnInfo != null) {
			return asgnInfo;
		}
		asgnInfo = (new ASTAssignTreeWalker(info)).createAssignment(parseAssign(assignStr));
		return asgnInfo;
	}

	/**
	 * Returns Error Free Abstract Syntax Tree.
	 * 
	 * @param qualStr
	 *            query String.
	 * @return CommonTree, first node of the Error Free Abstract Syntax Tree.
	 * @throws ARException
	 *             if parsing fails.
	 */
	private static CommonTree parseComputedGroupQual(String qualStr) throws ARException {
		LOGGER.debug(new StringBuilder("> Compile Computed Group Query String : ").append(qualStr).toString());

		// create a lexer that reads from the qualStr
		ARComputedGroupLexer lexer = new ARComputedGroupLexer(new ANTLRStringStream(qualStr));

		// create a buffer of tokens pulled from the lexer
		CommonTokenStream tokens = new CommonTokenStream(lexer);

		// create a parser that feeds off the token buffer
		ARComputedGroupParser parser = new ARComputedGroupParser(tokens);

		CommonTree tree = null;
		try {
			// Tree is returned from the parser
			tree = (CommonTree) (parser.expression().getTree());
		} catch (ParserException e) {
			LOGGER.info(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
			// Both parser and other failures become the same ARException(2, 618), which does not
			// carry the query string. The underlying message is only logged at info level.
			throw new ARException(2, 618);
		} catch (Exception e) {
			LOGGER.info(e.getMessage());
			throw new ARException(2, 618);
		}
		LOGGER.debug(new StringBuilder("< Compile Computed Group Query String : ").append(qualStr).toString());
		return tree;
	}

	/**
	 * This method takes a computed group query string and parses it and converts it into a Qualification object using the given qualification
	 * generator.
	 * 
	 * @param qualStr
	 *            QualificationQuery string to use to get the Qualification.
	 * @param qualificationGenerator
	 *            Object.
	 * @return the Qualification object, or null for an empty query string.
	 * @throws ARException
	 *             if the Query String is not parsed correctly or if there is a semantic error, etc.
	 */
	public static Qualification parseComputedGroupQualification(String qualStr, ASTComputedGroupQualificationGenerator qualificationGenerator) throws ARException {
		LOGGER.debug(new StringBuilder("> Computed Group Parsing for query Sting : \"").append(qualStr).append("\"").toString());

		if (qualStr == null || qualStr.length() == 0) {
			// just return null for no qualification.
			return null;
		}

		CommonTree tree = parseComputedGroupQual(qualStr);
		try {
			// A fresh empty list serves as both the local and the remote field list.
			List<Field> fieldList = new ArrayList<Field>();
			ParseFormatInfo info = new ParseFormatInfoImpl(fieldList, 0, "", fieldList, 0);
			ASTComputedGroupTreeWalker treeWalker = new ASTComputedGroupTreeWalker(tree, info);
			// The generator is attached before createQualification is called.
			treeWalker.setQualificationGenerator(qualificationGenerator);
			return treeWalker.createQualification(tree);
		} catch (ARException e) {
			LOGGER.info(new StringBuilder("Computed Group Failed for query String : ").append(qualStr).append(". with the following error").toString(), e);
			throw e;
		}
	}

	/**
	 * This method accept a qualification and convert it to the qualification query string, using local field names.
	 * 
	 * @param qf
	 *            Qualification as an input be converted to the String.
	 * @param localFieldList
	 *            List of fields for fetching local field information.
	 * @param remoteFieldList
	 *            List of fields for fetching remote field information.
	 * @param locale
	 *            Locale.
	 * @param queryContext
	 *            Where the qualification comes from.
	 * @param isEscalation
	 *            Whether the Qualification for Escalation pool/qualifier.
	 * @param isRightChild
	 *            True if current node is right child of parent node.
	 * @return the qualification query string.
	 * @throws ARException
	 *             thrown when the Qualification is not formatted correctly.
	 */
	public static String formatQualification(Qualification qf, List<Field> localFieldList, List<Field> remoteFieldList, String locale,
			ParseFormatInfo.Type queryContext, boolean isEscalation, boolean isRightChild) throws ARException {

		LOGGER.debug("> Formatting Qualification");
		ParseFormatInfo info = new ParseFormatInfoImpl(localFieldList, 0, "", remoteFieldList, 0, locale, queryContext, isEscalation, isRightChild);

		return formatQualForGivenParseFormatInfo(info, qf);
	}

	/**
	 * This method accept a qualification and convert it to the qualification query string.
	 * 
	 * @param qualification
	 *            Qualification as an input be converted to the String.
	 * @param formatInfo
	 *            ParseFormatInfo object containing information about the qualification.
	 * @return the qualification query string.
	 * @throws ARException
	 *             thrown when the Qualification is not formatted correctly.
	 */
	public static String formatQualification(Qualification qualification, ParseFormatInfo formatInfo) throws ARException {
		LOGGER.debug("> Formatting Qualification");

		return formatQualForGivenParseFormatInfo(formatInfo, qualification);
	}

	/**
	 * This method accept a computed group qualification and convert it to the qualification query string.
	 * 
	 * @param qf
	 *            Qualification as an input be converted to the String.
	 * @param localFieldList
	 *            List of fields for fetching local field information.
	 * @param remoteFieldList
	 *            List of fields for fetching remote field information.
	 * @param locale
	 *            Locale.
	 * @param queryContext
	 *            Where the qualification comes from.
	 * @param isEscalation
	 *            Whether the Qualification for Escalation pool/qualifier.
	 * @param isRightChild
	 *            True if current node is right child of parent node.
	 * @return the qualification query string.
	 * @throws ARException
	 *             thrown when the Qualification is not formatted correctly.
	 */
	public static String formatComputedGroupQualification(Qualification qf, List<Field> localFieldList, List<Field> remoteFieldList, String locale,
			ParseFormatInfo.Type queryContext, boolean isEscalation, boolean isRightChild) throws ARException {

		LOGGER.debug("> Formatting Computed Group Qualification");
		ParseFormatInfo info = new ParseFormatInfoImpl(localFieldList, 0, "", remoteFieldList, 0, locale, queryContext, isEscalation, isRightChild);
		// Apart from turning parenthesis inclusion off after construction, this builds the same
		// info as formatQualification.
		info.setIncludeParenthesis(false);

		return formatQualForGivenParseFormatInfo(info, qf);
	}

	/**
	 * This method accept a qualification and convert it to the qualification query string using field ids only.
	 * 
	 * @param qf
	 *            Qualification as an input be converted to the String.
	 * @param localFieldList
	 *            List of fields for fetching local field information.
	 * @param remoteFieldList
	 *            List of fields for fetching remote field information.
	 * @param locale
	 *            Locale.
	 * @param queryContext
	 *            Where the qualification comes from.
	 * @param isEscalation
	 *            Whether the Qualification for Escalation pool/qualifier.
	 * @param isRightChild
	 *            True if current node is right child of parent node.
	 * @return the qualification query string.
	 * @throws ARException
	 *             thrown when the Qualification is not formatted correctly.
	 */
	public static String formatQualificationWithIDs(Qualification qf, List<Field> localFieldList, List<Field> remoteFieldList, String locale,
			ParseFormatInfo.Type queryContext, boolean isEscalation, boolean isRightChild) throws ARException {

		LOGGER.debug("> Formatting Qualification");
		// This constructor takes no vui or numeric arguments and ends with a flag. Per the method
		// contract, the output uses field ids only.
		ParseFormatInfo info = new ParseFormatInfoImpl(localFieldList, "", remoteFieldList, locale, queryContext, isEscalation, isRightChild, true);

		return formatQualForGivenParseFormatInfo(info, qf);
	}

	/**
	 * This method accept a qualification and convert it to the qualification query string.
	 * 
	 * @param qf
	 *            Qualification as an input be converted to the String.
	 * @param localFieldList
	 *            List of fields for fetching local field information.
	 * @param remoteFieldList
	 *            List of fields for fetching remote field information.
	 * @param locale
	 *            Locale.
	 * @param queryContext
	 *            Where the qualification comes from.
	 * @param isEscalation
	 *            Whether the Qualification for Escalation pool/qualifier.
	 * @param isRightChild
	 *            True if current node is right child of parent node.
	 * @param vuiId
	 *            The id of the vui to check for exclusive label.
	 * @param useLabels
	 *            Qualification string should use labels.
	 * @return the qualification query string.
	 * @throws ARException
	 *             thrown when the Qualification is not formatted correctly.
	 */
	public static String formatQualificationWithLabels(Qualification qf, List<Field> localFieldList, List<Field> remoteFieldList, String locale,
			ParseFormatInfo.Type queryContext, boolean isEscalation, boolean isRightChild, int vuiId, boolean useLabels) throws ARException {

		LOGGER.debug("> Formatting Qualification");
		// vuiId and useLabels are passed through unchanged; everything else matches
		// formatQualification.
		ParseFormatInfo info = new ParseFormatInfoImpl(localFieldList, vuiId, useLabels, "", remoteFieldList, 0, locale, queryContext, isEscalation, isRightChild);

		return formatQualForGivenParseFormatInfo(info, qf);
	}

	/**
	 * This method accept a qualification and convert it to the qualification query string for the given ParseFormatInfo object.
	 * 
	 * @param info
	 *            ParseFormatInfo object containing information about the qualification.
	 * @param qf
	 *            Qualification as an input be converted to the String.
	 * @return the qualification query string.
	 * @throws ARException
	 *             thrown when the Qualification is not formatted correctly.
	 */
	private static String formatQualForGivenParseFormatInfo(ParseFormatInfo info, Qualification qf) throws ARException {

		QualifierFormatter formatter = new QualifierFormatter(info);

		StringBuilder sbf = new StringBuilder(formatter.formatQualification(qf));
		// Outer parentheses are dropped only when the whole string is wrapped and no other "("
		// appears after the first character. For example, "(a = 1)" becomes "a = 1". "(a = 1) AND
		// (b = 2)" is kept, since stripping it would leave "a = 1) AND (b = 2". A "(" inside a
		// quoted value also blocks stripping. Length above 2 leaves "()" untouched.
		if (sbf.length() > 2 && sbf.charAt(0) == '(' && sbf.charAt(sbf.length() - 1) == ')' && sbf.substring(1).indexOf("(") < 0) {
			// remove the single pair of outer parentheses
			sbf.replace(0, 1, "");
			// After the first character is removed, the closing ')' is still the last one, so
			// length() - 1 addresses it.
			sbf.replace(sbf.length() - 1, sbf.length(), "");
		}

		LOGGER.debug(new StringBuilder("< formatQualification returning \"").append(sbf).append("\"").toString());
		return sbf.toString();

	}

	/**
	 * This method accepts Assignment and List of fields as input and convert Assignment to String.
	 * 
	 * @param assign
	 *            Assignment object as an input be converted to the String.
	 * @param fieldList
	 *            List of fields for fetching local field information.
	 * @param locale
	 *            Locale.
	 * @param assignField
	 *            target field.
	 * @param topLevel
	 *            Is top level or Not.
	 * @return the Assignment query string.
	 * @throws ARException
	 *             thrown when the Assignment is not formatted correctly.
	 */
	public static String formatAssignment(Assignment assign, List<Field> fieldList, String locale, Field assignField, boolean topLevel) throws ARException {
		LOGGER.debug("> Formatting Assignment");

		// Nested, non top-level assignments are formatted with parentheses; top-level ones
		// without.
		boolean includeParanthesis = false;
		if (!topLevel) {
			includeParanthesis = true;
		}

		AssignParseFormatInfo info = new AssignParseFormatInfoImpl(fieldList, locale, assignField, includeParanthesis);
		AssignFormatter formater = new AssignFormatter(info);
		String formattedString = formater.formatAssignment(assign);
		LOGGER.debug(new StringBuilder("< formatAssignment returning \"").append(formattedString).append("\"").toString());

		return formattedString;
	}

	/**
	 * Method accepts Assignment and format information details as input and convert assignment object to String.
	 * 
	 * @param assign
	 *            Assignment.
	 * @param info
	 *            Parse Format Information details.
	 * @return the Assignment query string.
	 * @throws ARException
	 *             thrown when the Assignment is not formatted correctly.
	 */
	public static String formatAssignment(Assignment assign, AssignParseFormatInfo info) throws ARException {
		LOGGER.debug("> Formatting Assignment");

		AssignFormatter formater = new AssignFormatter(info);
		String formattedString = formater.formatAssignment(assign);
		LOGGER.debug(new StringBuilder("< formatAssignment returning \"").append(formattedString).append("\"").toString());

		return formattedString;
	}

	/**
	 * Accepts Expression as an input and convert it to string.
	 * 
	 * @param expression
	 *            Expression.
	 * @return expression string.
	 * @throws ARException
	 *             thrown when the Expression is not formatted correctly.
	 */
	public static String formatExpression(Expression expression) throws ARException {
		LOGGER.debug("> Formatting Expression");
		// The formatter is built without format info, so no field list, locale or target field
		// takes part.
		AssignFormatter formater = new AssignFormatter();
		String formattedString = formater.formatExpression(expression);
		LOGGER.debug(new StringBuilder("< formatExpression returning \"").append(formattedString).append("\"").toString());

		return formattedString;
	}

	/**
	 * This method accepts Assignment and List of fields as input and convert Assignment to String.
	 * 
	 * @param assign
	 *            Assignment object as an input be converted to the String.
	 * @param fieldList
	 *            List of fields for fetching local field information.
	 * @param locale
	 *            Locale.
	 * @param topLevel
	 *            top level or Not.
	 * @return the Assignment query string.
	 * @throws ARException
	 *             thrown when the Assignment is not formatted correctly.
	 */
	public static String formatAssignment(Assignment assign, List<Field> fieldList, String locale, boolean topLevel) throws ARException {
		/* Default target field is a character field */
		Field targetField = new CharacterFieldImpl();
		// A new character field stands in as the target when the caller supplies none.
		return formatAssignment(assign, fieldList, locale, targetField, topLevel);
	}

	/**
	 * private method accepts Assignment string or process string and create Process Assignment.
	 * 
	 * @param assignString
	 *            Assignment String.
	 * @param info
	 *            Parse String Format.
	 * @return If assignment string is process string it will return Process Object otherwise will return Null.
	 * @throws ARException
	 *             thrown when the process string has no command.
	 */
	private static Assignment parseProcess(String assignString, AssignParseFormatInfo info) throws ARException {

		// Null and "" return null. A whitespace-only string passes this check, but trimming turns
		// it into "", so it also returns null.
		if (assignString != null && assignString.length() > 0) {
			Assignment object = null;
			assignString = assignString.trim();

			if (assignString.startsWith(PROCESS_TOKEN)) {
				// A bare token with nothing after it is rejected with ARException(2, 117) instead
				// of producing an empty process.
				if (PROCESS_TOKEN.length() == assignString.length()) {
					throw new ARException(2, 117);
				}
				// The one character after the token is skipped as a separator. For example,
				// "$PROCESS$ run x" (token of 9 characters) becomes "run x" via substring(10).
				assignString = assignString.substring(PROCESS_TOKEN.length() + 1);

				/* replace field names or labels with $id$ references */
				Matcher matcher = ARRegexPattern.arFieldNameOrLabelPattern.matcher(assignString);
				// Matcher.appendReplacement and appendTail take a StringBuffer; the StringBuilder
				// overloads only exist from Java 9 on.
				StringBuffer result = new StringBuffer();

				while (matcher.find()) {
					/* get matched string */
					String matchedString = matcher.group();

					if (matchedString != null) {
						Field field;
						int id = 0;
						// The first and last characters of the match are dropped before lookup, so
						// the key is the name or label without its enclosing delimiters.
						field = info.getLocalField(matchedString.substring(1, matchedString.length() - 1));

						if (field != null) {
							id = field.getId();
						}

						// A name that resolves to no field, or to id 0, is not replaced. The next
						// appendReplacement or appendTail still copies that text, so it stays
						// verbatim.
						if (id != 0) {
							// "\\$" escapes the dollar sign, which appendReplacement would
							// otherwise read as a group reference. A field with id 8 is written as
							// "$8$".
							matcher.appendReplacement(result, new StringBuilder("\\$").append(id).append("\\$").toString());
						}
					}

				}

				// Copies the text after the last match; without it, the rest of the command would
				// be lost.
				matcher.appendTail(result);

				object = new RunProcessResultImpl(result.toString());
				return object;
			}
			// A trimmed string that does not start with the token gives null, so parseAssignment
			// falls back to the assignment grammar.
			return object;
		}
		return null;
	}
}
