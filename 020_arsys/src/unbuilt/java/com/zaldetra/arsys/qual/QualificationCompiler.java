package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.DDEAction;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.qual.grammar.parser.AssignLexer;
import com.zaldetra.arsys.qual.grammar.parser.AssignParser;
import com.zaldetra.arsys.qual.grammar.parser.QualifierLexer;
import com.zaldetra.arsys.qual.grammar.parser.QualifierParser;
import com.zaldetra.arsys.qual.grammar.tree.AssignTreeWalker;
import com.zaldetra.arsys.qual.grammar.tree.QualifierTreeWalker;
import com.zaldetra.thirdparty.org.antlr.runtime.ANTLRStringStream;
import com.zaldetra.thirdparty.org.antlr.runtime.CommonTokenStream;
import com.zaldetra.thirdparty.org.antlr.runtime.RecognitionException;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.CommonTree;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Utility class for parsing qualification and assignment queries.
 * 
 */
public class QualificationCompiler {
	private static final Logger LOG = Logger
			.getLogger(QualificationCompiler.class);

	private static final String PROCESS_PREFIX = "$PROCESS$";
	private static final String DDE_PREFIX = "$DDE$";
	private static final String DDE_SEPARATOR = ";";

	/**
	 * Translates a string query into a tree of tokens which can later be
	 * compiled into a QualifierInfo.
	 * 
	 * @param queryString
	 *            query string to compile
	 * @return CommonTree tree of query string tokens
	 * @throws ARException
	 */
	private static CommonTree compileQualification(String queryString)
			throws ARException {
		LOG.debug("> Compile Qualification Query String : " + queryString);
		QualifierLexer lex = new QualifierLexer(new ANTLRStringStream(queryString));
		CommonTokenStream tokens = new CommonTokenStream(lex);
		QualifierParser parser = new QualifierParser(tokens);
		CommonTree t = null;
		try {
			// The ParserException branch assumes the cause is a RecognitionException; the cast
			// fails otherwise. If translateParseError returns normally, null is returned.
			t = (CommonTree) parser.qualification().getTree();
		} catch (ParserException e) {
			LOG.error(e.getCause());
			ParserException.translateParseError((RecognitionException) e
					.getCause());
		} catch (Exception e) {
			LOG.error(e);
			ParserException.translateParseError(e);
		}
		LOG.debug("< Compile Qualification Query String : " + queryString);
		return t;
	}

	/**
	 * Compile a qualification query string to a QualifierInfo object. The given
	 * fields collection is used to map the fields in the query string with the
	 * actual fields in the database.
	 * 
	 * @param queryString
	 *            ARS style qualification query
	 * @param fields
	 *            fields available in the schema
	 * @return compiled QualifierInfo
	 * @throws ARException
	 */
	public static QualifierInfo parseQualification(String queryString,
			List<Field> fields) throws ARException {

		LOG.debug("> Qualification Parsing for query Sting : \"" + queryString
				+ "\"");
		CommonTree stmt = null;
		QualifierTreeWalker literal = null;
		QualifierInfo qualifier = null;

		// Runs outside the try block, so a parse failure propagates as is. Only tree-walking
		// failures are rewrapped with code 2 and the exception message.
		stmt = compileQualification(queryString);

		try {
			FieldLookup context = new FieldLookup(fields,
					0, "", null);
			literal = new QualifierTreeWalker(stmt, context);
			qualifier = literal.qualifier(stmt);
		} catch (Exception e) {
			LOG.error("Qualification Failed for query String : " + queryString
					+ ". with the following error");
			LOG.error(e);
			throw new ARException(2, 0, e.getMessage());
		}
		LOG.debug("Qualification Parser for \"" + queryString + "\"returned : ");
		LOG.debug(qualifier);

		LOG.debug("< Qualification Parsing for query Sting : \"" + queryString
				+ "\"");
		return qualifier;
	}

	/**
	 * Compile the string query to a QualifierInfo object. The given context is
	 * used to map the fields in the query string with the actual fields in the
	 * database.
	 * 
	 * @param queryString
	 *            ARS style qualification query
	 * @param context
	 *            qualification context
	 * @return compiled QualifierInfo, or null for an empty query
	 * @throws ARException
	 */
	public static QualifierInfo parseQualificationWith(String queryString,
			QualifierContext context) throws ARException {
		QualifierInfo qualifier = null;
		// Null, empty or whitespace-only input returns null without invoking the lexer.
		if (queryString != null && !queryString.trim().equals("")) {
			QualifierTreeWalker literal;
			literal = new QualifierTreeWalker(context);
			CommonTree queryTree = compileQualification(queryString);
			qualifier = literal.qualifier(queryTree);
		}
		return qualifier;

	}

	/**
	 * Translates assign query string into a tree which is used for compilation
	 * to an AssignInfo object.
	 * 
	 * @param assignString
	 *            assign string to compile
	 * @return CommonTree tree of query string tokens
	 * @throws ARException
	 */
	private static CommonTree compileAssignment(String assignString)
			throws ARException {
		LOG.debug("> Compile Assignment String : " + assignString);
		AssignLexer lex = new AssignLexer(new ANTLRStringStream(assignString));
		CommonTokenStream tokens = new CommonTokenStream(lex);
		AssignParser parser = new AssignParser(tokens);
		CommonTree t = null;
		try {
			t = (CommonTree) parser.assignment().getTree();
		} catch (ParserException e) {
			LOG.error(e.getCause());
			ParserException.translateParseError((RecognitionException) e
					.getCause());
		} catch (Exception e) {
			LOG.error(e);
			ParserException.translateParseError(e);
		}
		LOG.debug("< Compile Assignment String : " + assignString);
		return t;
	}

	/**
	 * Compile an assignment query statement to an AssignInfo object. Using
	 * the supplied string and compilation context.
	 * 
	 * @param assignment
	 *            query string
	 * @param context
	 *            assignment context
	 * @return compiled AssignInfo
	 * @throws ARException
	 */
	public static AssignInfo parseAssignment(String assignment,
			AssignContext context) throws ARException {

		// Process and DDE assignments are recognised before the grammar parser, so those prefixes
		// always take priority.
		AssignInfo assignInfo = parseAssignInfo(assignment, context);
		if (assignInfo == null) {
			// if not a process assign or a DDE assign call the ANTLR Parser
			AssignTreeWalker literal = new AssignTreeWalker(context);
			CommonTree assignStmt = compileAssignment(assignment);
			assignInfo = literal.assign(assignStmt);
		}

		return assignInfo;

	}

	/**
	 * Format a qualification to a string query statement using the data
	 * residing in the QualifierInfo object.
	 * 
	 * @param user
	 *            ARS server user
	 * @param qualifier
	 *            QualifierInfo to format string from.
	 * @param fields
	 *            Fields from which a query statement can be formatted.
	 * @param secondaryFields
	 *            Secondary fields which may be referred to
	 * @param server
	 *            passed to the formatting context
	 * @param schema
	 *            passed to the formatting context
	 * @param overwrite
	 *            passed to the formatting context
	 * @param utc
	 *            passed to the formatting context
	 * @return an formatted query as a String
	 * @throws ARException
	 */
	public static String formatQualifier(ARServerUser user,
			QualifierInfo qualifier, List<Field> fields,
			List<Field> secondaryFields, String server, int schema,
			boolean overwrite, boolean utc) throws ARException {
		LOG.debug("> Formatting QualifierInfo");
		QualifierContext context = new FieldLookup(fields, 0, "", secondaryFields, server, schema, overwrite, utc);
		context.setServerUser(user);
		context.setOverwrite(true);
		QualifierFormatter formatter = new QualifierFormatter(context);
		StringBuffer result = new StringBuffer(formatter.format(qualifier));

		// Remove the enclosing parentheses
		if (result.length() > 2 && result.charAt(0) == '('
				&& result.charAt(result.length() - 1) == ')') {
			result.replace(0, 1, "");
			result.replace(result.length() - 1, result.length(), "");
		}
		LOG.debug("< formatQualifierInfo returning \"" + result + "\"");
		return result.toString();
	}

	/**
	 * Format an assignment to a string query statement using the data residing
	 * in the AssignInfo object.
	 * 
	 * @param assignInfo
	 *            AssignInfo to format query string from
	 * @param fields
	 *            Fields from which a query statement can be formatted.
	 * @param server
	 *            passed to the formatting context
	 * @param schema
	 *            passed to the formatting context
	 * @param utc
	 *            the formatting context receives its negation
	 * @return an formatted query as a String
	 * @throws ARException
	 */
	public static String formatAssign(AssignInfo assignInfo,
			List<Field> fields, String server, Field schema, boolean utc)
			throws ARException {
		LOG.debug("> Formatting AssignInfo");
		QualifierCondition context = new QualifierCondition(fields, server,
				schema, !utc);
		AssignFormatter formatter = new AssignFormatter(context);
		String result = formatter.format(assignInfo);

		LOG.debug("< formatAssignInfo returning \"" + result + "\"");
		return result;
	}

	/**
	 * Parse the assignment string as a process or DDE assignment.
	 * 
	 * @param assignment
	 *            assignment as a string
	 * @param context
	 *            context in which to compile this assignment
	 * @return assignInfo, or null if it is neither a process nor a DDE
	 *         assignment
	 * @throws ARException
	 */
	public static AssignInfo parseAssignInfo(String assignment,
			AssignContext context) throws ARException {
		// try process assign
		AssignInfo assignInfo = parseProcessAssign(assignment, context);
		// DDE is tried only when the text is not a process assignment.
		if (assignInfo == null) {
			assignInfo = parseDdeAssign(assignment, context);
		}
		return assignInfo;
	}

	private static AssignInfo parseDdeAssign(String assignment,
			AssignContext context) throws ARException {
		AssignInfo assignInfo = null;
		if (assignment != null && assignment.length() > 0) {
			String strippedAssignment = assignment.trim();
			String processName = null;
			// Together with startsWith, this makes the prefix match case-insensitive, e.g.
			// "$dde$..." is accepted. The bare prefix yields an empty remainder, which then fails
			// the part count.
			if (DDE_PREFIX.length() < strippedAssignment.length()) {
				processName = strippedAssignment.substring(0,
						DDE_PREFIX.length());
			}

			if (strippedAssignment.startsWith(DDE_PREFIX)
					|| (processName != null && processName
							.equalsIgnoreCase(DDE_PREFIX))) {
				String trimmedDdeString = strippedAssignment
						.substring(DDE_PREFIX.length());
				// Parts are service;topic;path;item, and parts beyond the fourth are ignored.
				// String.split drops trailing empty strings, so "a;b;c;" has only 3 parts and is
				// rejected.
				String[] ddeStringParts = trimmedDdeString.split(DDE_SEPARATOR);
				//Must have at least 4 parts to be considered a valid DDE Assignment
				if(ddeStringParts.length < 4) {
					throw new ARException(2, 237, trimmedDdeString);
				}
				// Only the item rejects unknown field names, with code 237. The other parts keep
				// names that cannot be resolved.
				String item = resolveFieldIds(ddeStringParts[3], context,
						237);
				String service = resolveFieldIds(ddeStringParts[0], context, 0);
				String topic = resolveFieldIds(ddeStringParts[1], context, 0);
				String progPath = resolveFieldIds(ddeStringParts[2], context,
						0);

				DDEAction action = new DDEAction();
				action.setAction(3);
				action.setServiceName(service.trim());
				action.setTopic(topic.trim());
				action.setPathToProgram(progPath.trim());
				action.setItem(item.trim());

				assignInfo = new AssignInfo(action);
			}
		}
		return assignInfo;
	}

	private static AssignInfo parseProcessAssign(String assignment,
			AssignContext context) throws ARException {
		AssignInfo assignInfo = null;
		if (assignment != null && assignment.length() > 0) {
			String strippedAssignment = assignment.trim();
			String processName = null;
			if (PROCESS_PREFIX.length() < strippedAssignment.length()) {
				processName = strippedAssignment.substring(0,
						PROCESS_PREFIX.length());
			}

			if (strippedAssignment.startsWith(PROCESS_PREFIX)
					|| (processName != null && processName
							.equalsIgnoreCase(PROCESS_PREFIX))) {
				// The prefix with nothing after it is rejected with 193/117.
				if (PROCESS_PREFIX.length() == strippedAssignment.length()) {
					throw new ARException(193, 117);
				}
				String trimmedProcessString = strippedAssignment
						.substring(PROCESS_PREFIX.length() + 1); // +1 skips the character after the prefix
				assignInfo = new AssignInfo();
				assignInfo.setAssignType(3);
				// Matches $name$ groups, with punctuation allowed in the name. A known field
				// becomes its id, e.g. "$Status$" for field 7 becomes "$7$". An unknown name is
				// copied unchanged by appendTail or the next appendReplacement, because the append
				// position does not move.
				Pattern pattern = Pattern
						.compile("(\\$[\\w,\\s\\p{P}]*\\$)");
				Matcher matcher = pattern.matcher(trimmedProcessString);
				StringBuffer sb = new StringBuffer();
				while (matcher.find()) {
					String fieldGroup = matcher.group();
					Field field = context.findField(fieldGroup
							.substring(1, fieldGroup.length() - 1));
					if (field != null) {
						// The dollars are escaped because appendReplacement reads a bare $ as a
						// group reference.
						matcher.appendReplacement(sb, "\\$"
								+ field.getFieldID() + "\\$");
					}
				}
				matcher.appendTail(sb);
				assignInfo.setProcess(sb.toString());
			}
		}
		return assignInfo;
	}

	private static String resolveFieldIds(String assignment, AssignContext context,
			int failCode) throws ARException {
		// Unlike the process pattern, names here cannot contain punctuation.
		Pattern pattern = Pattern.compile("\\$[\\w,\\s]*\\$");
		Matcher matcher = pattern.matcher(assignment);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String fieldGroup = matcher.group();
			Keyword keyword = Keyword.toKeyword(fieldGroup);
			// A recognised keyword is written with a negative id, e.g. keyword code 5 becomes
			// "$-5$".
			if (keyword != null) {
				matcher.appendReplacement(sb, "\\$" + "-" + keyword.toInt()
						+ "\\$");
			} else {
				Field field = context.findField(fieldGroup.substring(1,
						fieldGroup.length() - 1));
				if (field != null) {
					matcher.appendReplacement(sb, "\\$" + field.getFieldID()
							+ "\\$");
				} else if (failCode != 0) {
					throw new ARException(2, failCode,
							assignment);
				} else {
					matcher
							.appendReplacement(sb, Matcher.quoteReplacement(fieldGroup));
				}

			}
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

}
