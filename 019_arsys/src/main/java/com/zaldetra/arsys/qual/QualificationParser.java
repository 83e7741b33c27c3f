/*
 * Turns qualification and assignment strings into QualifierInfo and AssignInfo objects, and
 * formats those objects back into strings. Qualification text and plain assignment text are lexed
 * and parsed with ANTLR grammars, and the resulting tree goes to a tree builder together with a
 * field context. Assignment strings starting with $PROCESS$ or $DDE$ are handled by hand before
 * the grammar is tried, with $name$ references rewritten into keyword or field-id form. Formatting
 * runs the other way, through QualifierFormatter and AssignInfoFormatter.
 */
package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.DDEAction;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.qual.grammar.parser.AssignmentLexer;
import com.zaldetra.arsys.qual.grammar.parser.AssignmentParser;
import com.zaldetra.arsys.qual.grammar.parser.QueryLexer;
import com.zaldetra.arsys.qual.grammar.parser.QueryParser;
import com.zaldetra.arsys.qual.tree.AssignInfoTreeBuilder;
import com.zaldetra.arsys.qual.tree.TreeQualifierBuilder;
import com.zaldetra.thirdparty.org.antlr.runtime.ANTLRStringStream;
import com.zaldetra.thirdparty.org.antlr.runtime.CommonTokenStream;
import com.zaldetra.thirdparty.org.antlr.runtime.RecognitionException;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.CommonTree;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class QualificationParser {
    private static final Logger LOG = Logger.getLogger(QualificationParser.class);
    /**
     * Prefixes marking the two assignment forms that are parsed without the grammar; SEPARATOR
     * splits the DDE form into its parts.
     */
    private static final String PROCESS_KEY = "$PROCESS$";
    private static final String DDE_KEY = "$DDE$";
    private static final String SEPARATOR = ";";

    private static CommonTree compileQualification(String queryString) throws ARException {
        return compileQualification(queryString, null);
    }

    /**
     * Runs the string through the query lexer and parser and returns the tree of the query rule. A
     * ParserException is unwrapped to its RecognitionException cause; either kind of error is
     * logged and passed with the locale to ParserException.throwParseError.
     */
    private static CommonTree compileQualification(String queryString, Locale locale) throws ARException {
        LOG.debug("> Compile Qualification Query String : " + queryString);
        ANTLRStringStream ais = new ANTLRStringStream(queryString);
        QueryLexer ql = new QueryLexer(ais);
        CommonTokenStream tokens = new CommonTokenStream(ql);
        QueryParser qp = new QueryParser(tokens);
        CommonTree tree = null;
        try {
            QueryParser.query_return query = qp.query();
            tree = query.getTree();
        } catch (ParserException e) {
            LOG.error(e.getCause());
            ParserException.throwParseError((RecognitionException)e.getCause(), locale);
        } catch (Exception e) {
            LOG.error(e);
            ParserException.throwParseError(e, locale);
        }
        LOG.debug("< Compile Qualification Query String : " + queryString);
        return tree;
    }

    public static QualifierInfo parseQualifier(String qualifierStr, List<Field> fields) throws ARException {
        LOG.debug("> Qualification Parsing for query Sting : \"" + qualifierStr + "\"");
        QualifierInfo qual = null;
        QualifierFieldContext context = null;
        TreeQualifierBuilder builder = null;
        // Compile errors arise before the try block and pass through unchanged. Only failures
        // while building the qualifier are logged and rewrapped as ARException code 2 carrying the
        // original message.
        CommonTree ast = compileQualification(qualifierStr);
        try {
            context = new QualifierFieldContext(fields, 0, "", null);
            builder = new TreeQualifierBuilder(ast, context);
            qual = builder.buildQualifier(ast);
        } catch (Exception e) {
            LOG.error("Qualification Failed for query String : " + qualifierStr + ". with the following error");
            LOG.error(e);
            throw new ARException(2, 0, e.getMessage());
        }
        LOG.debug("Qualification Parser for \"" + qualifierStr + "\"returned : ");
        LOG.debug(qual);
        LOG.debug("< Qualification Parsing for query Sting : \"" + qualifierStr + "\"");
        return qual;
    }

    public static QualifierInfo parseQualifier(String qualifierStr, QualifierContext context) throws ARException {
        // Null or blank text yields null without any parsing; otherwise the context's locale is
        // used when reporting parse errors.
        if (qualifierStr != null && !qualifierStr.trim().equals("")) {
            CommonTree queryTree = compileQualification(qualifierStr, context.getLocale());
            return new TreeQualifierBuilder(context).buildQualifier(queryTree);
        } else
            return null;
    }

    /**
     * Same lexer-to-parser sequence as compileQualification but with the assignment grammar, and
     * parse errors are reported without a locale.
     */
    private static CommonTree compileAssignment(String assignmentStr) throws ARException {
        LOG.debug("> Compile Assignment String : " + assignmentStr);
        AssignmentLexer al = new AssignmentLexer(new ANTLRStringStream(assignmentStr));
        CommonTokenStream tokens = new CommonTokenStream(al);
        AssignmentParser tqp = new AssignmentParser(tokens);

        CommonTree tree = null;
        try {
            final AssignmentParser.assignment_return assignment = tqp.assignment();
            tree = assignment.getTree();
        } catch (ParserException e) {
            LOG.error(e.getCause());
            ParserException.throwParseError((RecognitionException)e.getCause());
        } catch (Exception e) {
            LOG.error(e);
            ParserException.throwParseError(e);
        }
        LOG.debug("< Compile Assignment String : " + assignmentStr);
        return tree;
    }

    public static AssignInfo parseAssignment(String assignmentStr, AssignmentContext context) throws ARException {
        AssignInfo assignInfo = parseAssignInfo(assignmentStr, context);
        // Only text that is neither a $PROCESS$ form nor a $DDE$ form is parsed with the
        // assignment grammar.
        if (assignInfo == null) {
            assignInfo = new AssignInfoTreeBuilder(context).buildAssignInfo(compileAssignment(assignmentStr));
        }
        return assignInfo;
    }

    public static String formatQualifierInfo(ARServerUser user, QualifierInfo qualifier, List<Field> fieldList, List<Field> schemaFieldList, String schemaName, int schemaNumFields,
            boolean isQuery, boolean isPrepare) throws ARException {
        LOG.debug("> Formatting QualifierInfo");
        QualifierContext context = new QualifierFieldContext(fieldList, 0, "", schemaFieldList, schemaName, schemaNumFields, isQuery, isPrepare);
        context.setUser(user);
        context.setFormatMode(true);
        QualifierFormatter formatter = new QualifierFormatter(context);
        StringBuffer returnVal = new StringBuffer(formatter.format(qualifier));
        // One pair of outer parentheses is dropped when the result is longer than two characters
        // and starts with '(' and ends with ')'. For example, "(1 = 2)" becomes "1 = 2", while
        // "()" is returned unchanged.
        if (returnVal.length() > 2 && returnVal.charAt(0) == '(' && returnVal.charAt(returnVal.length() - 1) == ')') {
            returnVal.replace(0, 1, ""); // the first character
            returnVal.replace(returnVal.length() - 1, returnVal.length(), ""); // the last character
        }
        LOG.debug("< formatQualifierInfo returning \"" + returnVal + "\"");
        return returnVal.toString();
    }

    public static String formatAssignInfo(AssignInfo assignInfo, List<Field> fieldList, String sendTo, Field schemaField, boolean isDefault) throws ARException {
        LOG.debug("> Formatting AssignInfo");
        boolean isNoMap = false;
        String returnVal = null;
        // Non-default assignments are formatted with the no-map flag set.
        if (!isDefault) {
            isNoMap = true;
        }
        ServerAssignmentContext context = new ServerAssignmentContext(fieldList, sendTo, schemaField, isNoMap);
        returnVal = new AssignInfoFormatter(context).format(assignInfo);
        LOG.debug("< formatAssignInfo returning \"" + returnVal + "\"");
        return returnVal;
    }

    public static AssignInfo parseAssignInfo(String assignmentStr, AssignmentContext context) throws ARException {
        // The process form is tried first and the DDE form only if that returns null; null comes
        // back when neither prefix matches.
        AssignInfo assignInfo = parseProcessAssignment(assignmentStr, context);
        if (assignInfo == null) {
            assignInfo = parseDdeAssignment(assignmentStr, context);
        }
        return assignInfo;
    }

    private static AssignInfo parseDdeAssignment(String assignmentStr, AssignmentContext context) throws ARException {
        if (assignmentStr == null || assignmentStr.length() <= 0)
            return null;
        String trimmedStr = assignmentStr.trim();
        if (!trimmedStr.startsWith(DDE_KEY))
            return null;
        // Text after the prefix, e.g. " svc;topic;path;item" from "$DDE$ svc;topic;path;item".
        String ddeStr = trimmedStr.substring(DDE_KEY.length());

        // The parts are, in order, service name, topic, program path and item. String.split drops
        // trailing empty parts, so "a;b;c;" gives three parts and fails the check, and any parts
        // beyond the fourth are ignored.
        String[] existParts = ddeStr.split(SEPARATOR);
        if (existParts.length < 4)
            throw new ARException(2, 237, ddeStr);

        // Only the item fails, with code 237, on an unknown $name$ reference; in the other three
        // parts unknown references are kept as written.
        String itemStr = replaceFieldReferences(existParts[3], context, 237);
        String serviceName = replaceFieldReferences(existParts[0], context, 0);
        String topic = replaceFieldReferences(existParts[1], context, 0);
        String pathToProgram = replaceFieldReferences(existParts[2], context, 0);

        DDEAction dde = new DDEAction();
        dde.setAction(3);
        // Each part is trimmed after its references have been replaced.
        dde.setServiceName(serviceName.trim());
        dde.setTopic(topic.trim());
        dde.setPathToProgram(pathToProgram.trim());
        dde.setItem(itemStr.trim());
        return new AssignInfo(dde);
    }

    private static AssignInfo parseProcessAssignment(String assignmentStr, AssignmentContext context) throws ARException {
        if (assignmentStr == null || assignmentStr.length() <= 0)
            return null;
        AssignInfo assignInfo = null;
        String trimmedStr = assignmentStr.trim();
        if (trimmedStr.startsWith(PROCESS_KEY)) {
            // The bare prefix with nothing after it is rejected with an ARException.
            if (PROCESS_KEY.length() == trimmedStr.length()) {
                throw new ARException(193, 117);
            } else {
                // Skips the prefix and the one character after it, so "$PROCESS$ run $Status$"
                // leaves "run $Status$".
                String processStr = trimmedStr.substring(PROCESS_KEY.length() + 1);
                assignInfo = new AssignInfo();
                assignInfo.setAssignType(3);

                // Matches $...$ tokens whose inner text holds word characters, commas, whitespace
                // or punctuation. A known keyword becomes $-n$ with the keyword's number, and a
                // field name found in the context becomes $id$.
                Matcher matcher = Pattern.compile("(\\$[\\w,\\s\\p{P}]*\\$)").matcher(processStr);
                StringBuffer sb = new StringBuffer();
                while (matcher.find()) {
                    String temp = matcher.group();
                    Keyword kwd = Keyword.toKeyword(temp);
                    if (kwd != null) {
                        // The backslashes make the dollar signs literal in the replacement string.
                        matcher.appendReplacement(sb, "\\$-" + kwd.toInt() + "\\$");
                    } else {
                        Field fld = context.findField(temp.substring(1, temp.length() - 1));
                        // When neither lookup succeeds, no replacement is appended, so the next
                        // appendReplacement or appendTail copies the token through unchanged.
                        if (fld != null) {
                            matcher.appendReplacement(sb, "\\$" + fld.getFieldID() + "\\$");
                        }
                    }
                }
                matcher.appendTail(sb);
                assignInfo.setProcess(sb.toString());
            }
        }
        return assignInfo;
    }

    /**
     * Rewrites $name$ references in one DDE part: keywords become $-n$, and fields found in the
     * context become $id$. With a field "Status" of id 7, "x $Status$" becomes "x $7$". When
     * ARERRcode is nonzero, an unknown name throws ARException code 2 with ARERRcode and the whole
     * part; otherwise it is copied literally via quoteReplacement.
     */
    private static String replaceFieldReferences(String str, AssignmentContext context, int ARERRcode) throws ARException {
        String returnVal = str;

        // Unlike the process pattern, this one excludes punctuation, so a name such as $a.b$ is
        // not treated as a reference.
        Matcher matcher = Pattern.compile("\\$[\\w,\\s]*\\$").matcher(returnVal);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String temp = matcher.group();
            Keyword kwd = Keyword.toKeyword(temp);
            if (kwd != null) {
                matcher.appendReplacement(sb, "\\$-" + kwd.toInt() + "\\$");
            } else {
                Field fld = context.findField(temp.substring(1, temp.length() - 1));
                if (fld != null) {
                    temp = "\\$" + Integer.toString(fld.getFieldID()) + "\\$";
                    matcher.appendReplacement(sb, temp);
                } else if (ARERRcode != 0)
                    throw new ARException(2, ARERRcode, str);
                else
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(temp));
            }
        }
        // Copies the text after the last match.
        matcher.appendTail(sb);
        return sb.toString();
    }

}
