/*
 * Turns an assignment parse tree into a nested AssignInfo by recursive descent from
 * buildAssignInfo. Operator nodes build their operands first and wrap them as arithmetic, function
 * nodes collect each child as a parameter, and leaf nodes become values or field references. Field
 * names are resolved through the AssignmentContext, which also decides whether a field is read
 * from the source form or from the current transaction. Unknown node types and functions are
 * reported as 1581, unknown fields as 1587 and unreadable decimals as 1584.
 */
package com.zaldetra.arsys.qual.tree;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithOpAssignInfo;
import com.zaldetra.arsys.api.AssignFieldInfo;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FunctionAssignInfo;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.qual.AssignmentContext;
import com.zaldetra.arsys.qual.grammar.parser.AssignmentParser;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.CommonTree;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds an AssignInfo from the tree of the assignment grammar: values (assign type 1), fields
 * (2), arithmetic (4) and functions (5).
 */
public class AssignInfoTreeBuilder extends QualifierBase {

    /**
     * This is the same object handed to the superclass, kept here with its AssignmentContext type
     * for field lookup and source-form queries.
     */
    private final AssignmentContext assignmentContext;

    public AssignInfoTreeBuilder(final AssignmentContext c) {
        super(c);
        this.assignmentContext = c;
    }

    /**
     * Builds the assignment of a node and, recursively, of its children.
     *
     * @return the assignment, or null for no tree (an empty assignment)
     */
    public AssignInfo buildAssignInfo(CommonTree tree) throws ARException {
        if (tree == null) {
            return null;
        }
        this.node = tree;
        switch (tree.getType()) {
        case AssignmentParser.PLUS:
            // The arithmetic codes run from 1 to 5 for plus, minus, times, divide and modulo;
            // negation below uses 6.
            return arithmetic(1, tree);
        case AssignmentParser.MINUS:
            return arithmetic(2, tree);
        case AssignmentParser.MULT:
            return arithmetic(3, tree);
        case AssignmentParser.DIV:
            return arithmetic(4, tree);
        case AssignmentParser.MOD:
            return arithmetic(5, tree);
        case AssignmentParser.NEGATE: {
            // negation has no left operand
            AssignInfo a = new AssignInfo();
            a.setAssignType(4);
            // A negated operand becomes an arithmetic node with code 6, a null left side and the
            // built operand on the right.
            a.setArithOp(new ArithOpAssignInfo(6, null, buildAssignInfo((CommonTree) tree.getChild(0))));
            return a;
        }
        case AssignmentParser.FUNCTION:
            return function(tree);
        case AssignmentParser.FIELD:
            return dollarOperand(tree);
        case AssignmentParser.QUOTED_FIELD: {
            // Each doubled single quote in the node text becomes one, so It''s in the text is
            // looked up as It's.
            String name = tree.getText().replaceAll("''", "'");
            Field field = assignmentContext.findField(name);
            if (field == null) {
                reportError(1587, tree);
            }
            return fieldAssign(field);
        }
        case AssignmentParser.STRING:
            return valueAssign(new Value(tree.getText().replaceAll("\"\"", "\""), DataType.CHAR));
        case AssignmentParser.INTEGER:
            try {
                // A literal beyond the int range, such as 3000000000, makes parseInt throw and is
                // kept exactly as a BigDecimal.
                return valueAssign(new Value(Integer.parseInt(tree.getText())));
            } catch (NumberFormatException e) {
                // too large for an integer
                return valueAssign(new Value(new BigDecimal(tree.getText())));
            }
        case AssignmentParser.DECIMAL:
            return valueAssign(new Value(toDecimal(tree)));
        case AssignmentParser.NULL_VALUE:
            return valueAssign(new Value());
        default:
            reportError(1581, tree);
            return null;
        }
    }

    private AssignInfo arithmetic(int operation, CommonTree tree) throws ARException {
        // The left operand is built before the right, and each child may itself be a whole
        // subtree.
        AssignInfo left = buildAssignInfo((CommonTree) tree.getChild(0));
        AssignInfo right = buildAssignInfo((CommonTree) tree.getChild(1));
        AssignInfo a = new AssignInfo();
        a.setAssignType(4);
        a.setArithOp(new ArithOpAssignInfo(operation, left, right));
        return a;
    }

    private AssignInfo function(CommonTree tree) throws ARException {
        // Function names match regardless of case, because the text is upper-cased first; -1 marks
        // a name that has no function code.
        int code = FunctionAssignInfo.toFuncCode(tree.getText().toUpperCase());
        if (code == -1) {
            reportError(1581, tree);
        }
        List<AssignInfo> params = new ArrayList<AssignInfo>();
        // Each child becomes one parameter in tree order, and a call with no children gets an
        // empty list.
        for (int i = 0; i < tree.getChildCount(); i++) {
            params.add(buildAssignInfo((CommonTree) tree.getChild(i)));
        }
        AssignInfo a = new AssignInfo();
        a.setAssignType(5);
        a.setFunction(new FunctionAssignInfo(code, params));
        return a;
    }

    /**
     * $NULL$, a $KEYWORD$, or a $field$ named by name or ID.
     */
    private AssignInfo dollarOperand(CommonTree tree) throws ARException {
        String s = tree.getText();
        // The null check and the keyword check run before any field lookup, so text that either of
        // them accepts is never looked up as a field.
        if (isNullValue(s)) {
            return valueAssign(new Value());
        }
        Keyword keyword = Keyword.toKeyword(s);
        if (keyword != null) {
            return valueAssign(new Value(keyword));
        }
        // The first and last characters are dropped and each $$ becomes $, so $a$$b$ is looked up
        // as a$b.
        String name = s.substring(1, s.length() - 1).replaceAll("\\$\\$", "\\$");
        Field field = assignmentContext.findField(name);
        if (field == null) {
            reportError(1587, tree);
        }
        return fieldAssign(field);
    }

    /**
     * A field of the source form, read from the entry the context's qualification selects; any
     * other field is read from the current transaction.
     */
    private AssignInfo fieldAssign(Field field) {
        AssignFieldInfo info;
        String form = assignmentContext.getSourceForm();
        // Reading from the source server with the context's qualifier needs both a source form and
        // a field that belongs to it; otherwise the reference points at the current server and
        // form with no qualifier.
        if (form != null && assignmentContext.isSourceField(field)) {
            info = new AssignFieldInfo(assignmentContext.getSourceServer(), form, assignmentContext.getQualifierInfo(),
                    1, Integer.valueOf(field.getFieldID()), 0, 0);
        } else {
            info = new AssignFieldInfo(AssignmentContext.CURRENT_SERVER, AssignmentContext.CURRENT_FORM, null,
                    1, Integer.valueOf(field.getFieldID()), 0, 0);
        }
        AssignInfo a = new AssignInfo();
        a.setAssignType(2);
        a.setField(info);
        return a;
    }

    private AssignInfo valueAssign(Value value) {
        AssignInfo a = new AssignInfo();
        a.setAssignType(1);
        a.setValue(value);
        return a;
    }

    /** Reads a decimal literal in the context locale, keeping all its digits. */
    private BigDecimal toDecimal(CommonTree tree) throws ARException {
        String text = tree.getText();
        NumberFormat nf = NumberFormat.getInstance(context.getLocale());
        // Parsing to BigDecimal keeps digits that a double would lose. The result counts only if
        // the whole text was consumed; otherwise the plain fallback below runs.
        if (nf instanceof DecimalFormat) {
            ((DecimalFormat) nf).setParseBigDecimal(true);
            ParsePosition pos = new ParsePosition(0);
            Number n = nf.parse(text, pos);
            if (n != null && pos.getIndex() == text.length()) {
                return (BigDecimal) n;
            }
        }
        try {
            // The fallback turns commas into dots, so 2,5 reads as 2.5, while text such as 1,234.5
            // becomes 1.234.5 and is reported as 1584.
            return new BigDecimal(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            reportError(1584, tree);
            return null;
        }
    }
}
