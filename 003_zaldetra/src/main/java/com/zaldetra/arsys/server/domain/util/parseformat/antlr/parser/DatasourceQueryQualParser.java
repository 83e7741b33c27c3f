/*
 * Parses a qualification expression from a token stream into an ANTLR CommonTree, using
 * recursive-descent rule methods that each build a subtree through the shared TreeAdaptor. Control
 * enters at expression, which calls logicalExpression and then requires end of input.
 * logicalExpression chains binaryExpression results with AND or OR. binaryExpression either
 * compares two operands or descends into a parenthesised logicalExpression, and operand picks a
 * field-reference form or a plain value by looking up to three tokens ahead. Each rule returns a
 * scope object with its start and stop tokens and its tree, and catches its own
 * RecognitionException, reporting it and resynchronising instead of passing it up through the
 * inherited follow stack and error-recovery flag.
 */
package com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.RewriteRuleTokenStream;
import org.antlr.runtime.tree.TreeAdaptor;

/**
 * Built on a token stream whose token types must agree with the numbers below. Calling
 * expression() parses a whole qualification, and getTree() on its result yields the root of the
 * tree.
 */
public class DatasourceQueryQualParser extends Parser {
    /**
     * Indexed by token type, so tokenNames[17] is "EQUALS". Entries 28 to 34 are the literal
     * tokens '.', 'N', 'n', 'U', 'u', 'L' and 'l'. They have no named constant here, so the field
     * operand rules, operand and keyword_null test them by bare number.
     */
    public static final String[] tokenNames = new String[]{"<invalid>", "<EOR>", "<DOWN>", "<UP>", "OPERAND", "VALUE_OPERAND", "BINARY_OPERATOR", "LOGICAL_OPERATOR", "LPAREN", "RPAREN", "IDENT", "STR_VALUE", "DATA_TYPE_INTEGER", "LT", "LTEQ", "GT", "GTEQ", "EQUALS", "NOTEQUALS", "LIKE", "AND", "OR", "DATA_TYPE_FLOAT", "LETTER", "DIGIT", "DBL_QUOT", "SINGLE_QUOT", "WS", "'.'", "'N'", "'n'", "'U'", "'u'", "'L'", "'l'"};
    /**
     * The rule methods compare lookahead against these numeric values, not against the names. If a
     * type is renumbered here, every matching literal in the rules below must change with it.
     */
    public static final int LETTER = 23;
    public static final int LT = 13;
    public static final int LOGICAL_OPERATOR = 7;
    public static final int NOTEQUALS = 18;
    public static final int VALUE_OPERAND = 5;
    public static final int DATA_TYPE_FLOAT = 22;
    public static final int DATA_TYPE_INTEGER = 12;
    public static final int LTEQ = 14;
    public static final int WS = 27;
    /**
     * -1 is the end-of-input type. It is the literal passed to match in expression and one of the
     * followers operand accepts after a bare IDENT.
     */
    public static final int EOF = -1;
    public static final int OR = 21;
    public static final int EQUALS = 17;
    public static final int DBL_QUOT = 25;
    public static final int LPAREN = 8;
    public static final int OPERAND = 4;
    public static final int RPAREN = 9;
    public static final int STR_VALUE = 11;
    public static final int GT = 15;
    public static final int DIGIT = 24;
    public static final int IDENT = 10;
    public static final int LIKE = 19;
    public static final int BINARY_OPERATOR = 6;
    public static final int AND = 20;
    public static final int GTEQ = 16;
    public static final int SINGLE_QUOT = 26;
    /**
     * Builds every node and subtree. Each rule casts the adaptor's results to CommonTree, so a
     * replacement set through setTreeAdaptor must produce CommonTree nodes or those casts throw
     * ClassCastException.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();

    public DatasourceQueryQualParser( TokenStream input ) {
        super(input);
    }

    /**
     * Replaces the adaptor for all later rule calls; see the field for the node type it must
     * produce.
     */
    public void setTreeAdaptor( TreeAdaptor adaptor ) {
        this.adaptor = adaptor;
    }

    public TreeAdaptor getTreeAdaptor() {
        return this.adaptor;
    }

    /**
     * Error reporting uses this array to turn token types into readable names, so its order must
     * match the numeric constants.
     */
    public String[] getTokenNames() {
        return tokenNames;
    }

    public String getGrammarFileName() {
        return "/data1/workspace/workspace/ars-serverj_release-213000-P/ars-serverj/server/src/main/java/com/zaldetra/arsys/server/domain/util/parseformat/antlr/DatasourceQueryQual.g";
    }

    /**
     * Return scope for keyword_null. start and stop come from ParserRuleReturnScope, and tree
     * holds the list the rule built; it stays null if the rule fails before its final assignment.
     */
    public static class keyword_null_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    /**
     * The other return scopes have the same shape. tree is package-private, so rule methods such
     * as binaryExpression read it directly as a.tree and b.tree when building a rewrite.
     */
    public static class valueOperand_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    public static class logicalOperator_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    public static class binaryOperator_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    public static class fieldIdOperand_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    public static class fieldNameOperand_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    public static class fieldStringNameOperand_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    /**
     * Its tree is either a field OPERAND subtree or a VALUE_OPERAND subtree, depending on which
     * alternative operand chose.
     */
    public static class operand_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    /**
     * Its tree root is a BINARY_OPERATOR node for a comparison, or the root of a parenthesised
     * logical expression.
     */
    public static class binaryExpression_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    public static class primaryExpression_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    public static class logicalExpression_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    public static class expression_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    /**
     * Parses one logical expression and then demands end of input, so tokens left over after a
     * complete qualification are reported as an error, not silently ignored. The EOF token is
     * matched but not added to the tree.
     */
    public final DatasourceQueryQualParser.expression_return expression() throws RecognitionException {
        DatasourceQueryQualParser.expression_return retval = new DatasourceQueryQualParser.expression_return();
        // start is taken before anything is consumed, so for empty input it is the end-of-input
        // token itself.
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        DatasourceQueryQualParser.logicalExpression_return logicalExpression1 = null;

        try {
            root_0 = (CommonTree) this.adaptor.nil();
            // Every pushFollow is paired with the decrement of state._fsp after the call; dropping
            // either side leaves the follow stack out of step and corrupts error recovery.
            this.pushFollow(FOLLOW_logicalExpression_in_expression77);
            logicalExpression1 = this.logicalExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, logicalExpression1.getTree());
            this.input.LT(1);
            // -1 is EOF; a stray token here, such as an unmatched RPAREN, fails this match.
            this.match(this.input, -1, FOLLOW_EOF_in_expression79);
            retval.stop = this.input.LT(-1);
            // rulePostProcessing turns a nil list with one child into that child, so the caller
            // gets the logical expression's root directly. setTokenBoundaries records the first
            // and last token this rule covered.
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            // The error is reported and tokens are skipped to resynchronise, then retval is still
            // returned. Its tree stays null when the failure was raised in this method, because
            // the assignment above was not reached.
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Parses one binaryExpression followed by any number of AND-or-OR plus binaryExpression pairs.
     * Both operators have equal precedence and group from left to right.
     */
    public final DatasourceQueryQualParser.logicalExpression_return logicalExpression() throws RecognitionException {
        DatasourceQueryQualParser.logicalExpression_return retval = new DatasourceQueryQualParser.logicalExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        DatasourceQueryQualParser.binaryExpression_return binaryExpression3 = null;
        DatasourceQueryQualParser.logicalOperator_return logicalOperator4 = null;
        DatasourceQueryQualParser.binaryExpression_return binaryExpression5 = null;

        try {
            root_0 = (CommonTree) this.adaptor.nil();
            this.pushFollow(FOLLOW_binaryExpression_in_logicalExpression91);
            binaryExpression3 = this.binaryExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, binaryExpression3.getTree());

            // Each pass decides on one token of lookahead. alt1 becomes 1 only for types 20 and
            // 21, AND and OR; any other type ends the loop without consuming that token.
            while (true) {
                int alt1 = 2;
                int LA1_0 = this.input.LA(1);
                if (LA1_0 >= 20 && LA1_0 <= 21) {
                    alt1 = 1;
                }

                switch (alt1) {
                    case 1:
                        this.pushFollow(FOLLOW_logicalOperator_in_logicalExpression94);
                        logicalOperator4 = this.logicalOperator();
                        --this.state._fsp;
                        // becomeRoot puts the operator over everything built so far. For a AND b
                        // OR c, the first pass yields (AND a b) and the second yields (OR (AND a
                        // b) c).
                        root_0 = (CommonTree) this.adaptor.becomeRoot(logicalOperator4.getTree(), root_0);
                        this.pushFollow(FOLLOW_binaryExpression_in_logicalExpression97);
                        binaryExpression5 = this.binaryExpression();
                        --this.state._fsp;
                        // The right operand is appended after the left, so source order is kept
                        // among the children.
                        this.adaptor.addChild(root_0, binaryExpression5.getTree());
                        break;
                    // The token that ends the list, typically RPAREN or EOF, is left for
                    // primaryExpression or expression to match. With no AND or OR, the nil list
                    // holds only the first comparison, and post-processing returns that comparison
                    // itself.
                    default:
                        retval.stop = this.input.LT(-1);
                        retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
                        this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                        return retval;
                }
            }
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Matches a logical expression between LPAREN and RPAREN. The parentheses are matched but
     * never added to the tree, so grouping survives only in how the returned subtree is nested.
     */
    public final DatasourceQueryQualParser.primaryExpression_return primaryExpression() throws RecognitionException {
        DatasourceQueryQualParser.primaryExpression_return retval = new DatasourceQueryQualParser.primaryExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        DatasourceQueryQualParser.logicalExpression_return logicalExpression7 = null;

        try {
            root_0 = (CommonTree) this.adaptor.nil();
            this.input.LT(1);
            // 8 is LPAREN and the later 9 is RPAREN. A missing closing parenthesis fails at the
            // second match, after the inner expression has already been parsed.
            this.match(this.input, 8, FOLLOW_LPAREN_in_primaryExpression112);
            this.pushFollow(FOLLOW_logicalExpression_in_primaryExpression115);
            logicalExpression7 = this.logicalExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, logicalExpression7.getTree());
            this.input.LT(1);
            this.match(this.input, 9, FOLLOW_RPAREN_in_primaryExpression117);
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Chooses between a comparison of two operands and a parenthesised group using one lookahead
     * token. A lone operand with no comparison operator after it is not accepted.
     */
    public final DatasourceQueryQualParser.binaryExpression_return binaryExpression() throws RecognitionException {
        DatasourceQueryQualParser.binaryExpression_return retval = new DatasourceQueryQualParser.binaryExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        DatasourceQueryQualParser.operand_return a = null;
        DatasourceQueryQualParser.operand_return b = null;
        DatasourceQueryQualParser.binaryOperator_return binaryOperator9 = null;
        DatasourceQueryQualParser.primaryExpression_return primaryExpression10 = null;
        RewriteRuleSubtreeStream stream_binaryOperator = new RewriteRuleSubtreeStream(this.adaptor, "rule binaryOperator");
        RewriteRuleSubtreeStream stream_operand = new RewriteRuleSubtreeStream(this.adaptor, "rule operand");

        try {
            int alt2 = 2;
            int LA2_0 = this.input.LA(1);
            // Types 10 to 12 and 22 are IDENT, STR_VALUE, DATA_TYPE_INTEGER and DATA_TYPE_FLOAT,
            // the tokens that can begin an operand. valueOperand checks the same set.
            if (LA2_0 >= 10 && LA2_0 <= 12 || LA2_0 == 22) {
                alt2 = 1;
            } else {
                // A token that is neither an operand start nor LPAREN has no viable alternative.
                // The exception is caught below and reported, and the rule returns with a null
                // tree.
                if (LA2_0 != 8) {
                    NoViableAltException nvae = new NoViableAltException("39:1: binaryExpression : (a= operand binaryOperator b= operand -> ^( BINARY_OPERATOR binaryOperator $a $b) | primaryExpression );", 2, 0, this.input);
                    throw nvae;
                }

                alt2 = 2;
            }

            switch (alt2) {
                case 1:
                    this.pushFollow(FOLLOW_operand_in_binaryExpression132);
                    a = this.operand();
                    --this.state._fsp;
                    // The two operand trees and the operator tree are collected first, then pulled
                    // out again in a new order to form the output tree.
                    stream_operand.add(a.getTree());
                    this.pushFollow(FOLLOW_binaryOperator_in_binaryExpression134);
                    binaryOperator9 = this.binaryOperator();
                    --this.state._fsp;
                    stream_binaryOperator.add(binaryOperator9.getTree());
                    this.pushFollow(FOLLOW_operand_in_binaryExpression138);
                    b = this.operand();
                    --this.state._fsp;
                    stream_operand.add(b.getTree());
                    retval.tree = root_0;
                    RewriteRuleSubtreeStream stream_a = new RewriteRuleSubtreeStream(this.adaptor, "token a", a != null ? a.tree : null);
                    RewriteRuleSubtreeStream stream_b = new RewriteRuleSubtreeStream(this.adaptor, "token b", b != null ? b.tree : null);
                    RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(this.adaptor, "token retval", retval != null ? retval.tree : null);
                    root_0 = (CommonTree) this.adaptor.nil();
                    CommonTree root_1 = (CommonTree) this.adaptor.nil();
                    // Builds ^(BINARY_OPERATOR op a b), with the operator as the first child. For
                    // tokens a = 1 the result is (BINARY_OPERATOR = (VALUE_OPERAND a)
                    // (VALUE_OPERAND 1)).
                    root_1 = (CommonTree) this.adaptor.becomeRoot(this.adaptor.create(6, "BINARY_OPERATOR"), root_1);
                    this.adaptor.addChild(root_1, stream_binaryOperator.nextTree());
                    // The operands come from stream_a and stream_b, which hold the labelled
                    // results a and b, so the left operand is the second child and the right
                    // operand the third.
                    this.adaptor.addChild(root_1, stream_a.nextTree());
                    this.adaptor.addChild(root_1, stream_b.nextTree());
                    this.adaptor.addChild(root_0, root_1);
                    break;
                case 2:
                    // The parenthesised alternative adds nothing of its own; it returns the inner
                    // logical expression's tree unchanged.
                    root_0 = (CommonTree) this.adaptor.nil();
                    this.pushFollow(FOLLOW_primaryExpression_in_binaryExpression156);
                    primaryExpression10 = this.primaryExpression();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, primaryExpression10.getTree());
            }

            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Tells a dotted field reference from a plain value by looking up to three tokens ahead. Every
     * field form and a bare identifier value begin with the same IDENT token, so one token of
     * lookahead cannot decide.
     */
    public final DatasourceQueryQualParser.operand_return operand() throws RecognitionException {
        DatasourceQueryQualParser.operand_return retval = new DatasourceQueryQualParser.operand_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        DatasourceQueryQualParser.fieldNameOperand_return fieldNameOperand11 = null;
        DatasourceQueryQualParser.fieldIdOperand_return fieldIdOperand12 = null;
        DatasourceQueryQualParser.fieldStringNameOperand_return fieldStringNameOperand13 = null;
        DatasourceQueryQualParser.valueOperand_return valueOperand14 = null;
        RewriteRuleSubtreeStream stream_valueOperand = new RewriteRuleSubtreeStream(this.adaptor, "rule valueOperand");

        try {
            int alt3 = 4;
            int LA3_0 = this.input.LA(1);
            int LA3_1;
            NoViableAltException nvae;
            switch (LA3_0) {
                case 10:
                    LA3_1 = this.input.LA(2);
                    // 28 is the '.' literal. After IDENT '.', the third token picks the field
                    // form: IDENT gives fieldNameOperand, STR_VALUE gives fieldStringNameOperand,
                    // and DATA_TYPE_INTEGER gives fieldIdOperand. Any other third token is a
                    // no-viable-alternative error, so IDENT '.' followed by a float is rejected.
                    if (LA3_1 == 28) {
                        switch (this.input.LA(3)) {
                            case 10:
                                alt3 = 1;
                                break;
                            case 11:
                                alt3 = 3;
                                break;
                            case 12:
                                alt3 = 2;
                                break;
                            default:
                                NoViableAltException nvae1 = new NoViableAltException("44:1: operand : ( fieldNameOperand | fieldIdOperand | fieldStringNameOperand | valueOperand -> ^( VALUE_OPERAND valueOperand ) );", 3, 3, this.input);
                                throw nvae1;
                        }
                    } else {
                        // An IDENT with no dot after it is taken as a value only when followed by
                        // end of input, RPAREN, or a type from 13 to 21 (a comparison operator,
                        // AND or OR). IDENT followed directly by another IDENT fails here.
                        if (LA3_1 != -1 && LA3_1 != 9 && (LA3_1 < 13 || LA3_1 > 21)) {
                            nvae = new NoViableAltException("44:1: operand : ( fieldNameOperand | fieldIdOperand | fieldStringNameOperand | valueOperand -> ^( VALUE_OPERAND valueOperand ) );", 3, 1, this.input);
                            throw nvae;
                        }

                        alt3 = 4;
                    }
                    break;
                // String, integer and float tokens always go to the plain value alternative.
                case 11:
                case 12:
                case 22:
                    alt3 = 4;
                    break;
                default:
                    // Any other first token, including LPAREN or an operator, cannot start an
                    // operand and fails here.
                    nvae = new NoViableAltException("44:1: operand : ( fieldNameOperand | fieldIdOperand | fieldStringNameOperand | valueOperand -> ^( VALUE_OPERAND valueOperand ) );", 3, 0, this.input);
                    throw nvae;
            }

            switch (alt3) {
                case 1:
                    root_0 = (CommonTree) this.adaptor.nil();
                    this.pushFollow(FOLLOW_fieldNameOperand_in_operand168);
                    fieldNameOperand11 = this.fieldNameOperand();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, fieldNameOperand11.getTree());
                    break;
                case 2:
                    root_0 = (CommonTree) this.adaptor.nil();
                    this.pushFollow(FOLLOW_fieldIdOperand_in_operand173);
                    fieldIdOperand12 = this.fieldIdOperand();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, fieldIdOperand12.getTree());
                    break;
                case 3:
                    root_0 = (CommonTree) this.adaptor.nil();
                    this.pushFollow(FOLLOW_fieldStringNameOperand_in_operand178);
                    fieldStringNameOperand13 = this.fieldStringNameOperand();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, fieldStringNameOperand13.getTree());
                    break;
                // A value is wrapped in a VALUE_OPERAND node, so the tree for 5 is (VALUE_OPERAND
                // 5). The field forms return their OPERAND subtree without a wrapper.
                case 4:
                    this.pushFollow(FOLLOW_valueOperand_in_operand183);
                    valueOperand14 = this.valueOperand();
                    --this.state._fsp;
                    stream_valueOperand.add(valueOperand14.getTree());
                    retval.tree = root_0;
                    RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(this.adaptor, "token retval", retval != null ? retval.tree : null);
                    root_0 = (CommonTree) this.adaptor.nil();
                    CommonTree root_1 = (CommonTree) this.adaptor.nil();
                    root_1 = (CommonTree) this.adaptor.becomeRoot(this.adaptor.create(5, "VALUE_OPERAND"), root_1);
                    // stream_valueOperand holds exactly the one tree added above, and nextTree
                    // hands it back as the only child of VALUE_OPERAND.
                    this.adaptor.addChild(root_1, stream_valueOperand.nextTree());
                    this.adaptor.addChild(root_0, root_1);
            }

            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Matches IDENT '.' STR_VALUE and rewrites it to (OPERAND IDENT STR_VALUE). The dot is matched
     * and collected but never placed in the tree.
     */
    public final DatasourceQueryQualParser.fieldStringNameOperand_return fieldStringNameOperand() throws RecognitionException {
        DatasourceQueryQualParser.fieldStringNameOperand_return retval = new DatasourceQueryQualParser.fieldStringNameOperand_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token IDENT15 = null;
        Token char_literal16 = null;
        Token STR_VALUE17 = null;
        RewriteRuleTokenStream stream_IDENT = new RewriteRuleTokenStream(this.adaptor, "token IDENT");
        RewriteRuleTokenStream stream_28 = new RewriteRuleTokenStream(this.adaptor, "token 28");
        RewriteRuleTokenStream stream_STR_VALUE = new RewriteRuleTokenStream(this.adaptor, "token STR_VALUE");

        try {
            IDENT15 = this.input.LT(1);
            this.match(this.input, 10, FOLLOW_IDENT_in_fieldStringNameOperand202);
            stream_IDENT.add(IDENT15);
            char_literal16 = this.input.LT(1);
            this.match(this.input, 28, FOLLOW_28_in_fieldStringNameOperand204);
            stream_28.add(char_literal16);
            STR_VALUE17 = this.input.LT(1);
            this.match(this.input, 11, FOLLOW_STR_VALUE_in_fieldStringNameOperand206);
            stream_STR_VALUE.add(STR_VALUE17);
            retval.tree = root_0;
            RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(this.adaptor, "token retval", retval != null ? retval.tree : null);
            root_0 = (CommonTree) this.adaptor.nil();
            CommonTree root_1 = (CommonTree) this.adaptor.nil();
            root_1 = (CommonTree) this.adaptor.becomeRoot(this.adaptor.create(4, "OPERAND"), root_1);
            this.adaptor.addChild(root_1, stream_IDENT.nextNode());
            this.adaptor.addChild(root_1, stream_STR_VALUE.nextNode());
            this.adaptor.addChild(root_0, root_1);
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Matches IDENT '.' IDENT and returns (OPERAND first second), dropping the dot.
     */
    public final DatasourceQueryQualParser.fieldNameOperand_return fieldNameOperand() throws RecognitionException {
        DatasourceQueryQualParser.fieldNameOperand_return retval = new DatasourceQueryQualParser.fieldNameOperand_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token IDENT18 = null;
        Token char_literal19 = null;
        Token IDENT20 = null;
        RewriteRuleTokenStream stream_IDENT = new RewriteRuleTokenStream(this.adaptor, "token IDENT");
        RewriteRuleTokenStream stream_28 = new RewriteRuleTokenStream(this.adaptor, "token 28");

        try {
            IDENT18 = this.input.LT(1);
            this.match(this.input, 10, FOLLOW_IDENT_in_fieldNameOperand227);
            stream_IDENT.add(IDENT18);
            char_literal19 = this.input.LT(1);
            this.match(this.input, 28, FOLLOW_28_in_fieldNameOperand229);
            stream_28.add(char_literal19);
            IDENT20 = this.input.LT(1);
            this.match(this.input, 10, FOLLOW_IDENT_in_fieldNameOperand231);
            stream_IDENT.add(IDENT20);
            retval.tree = root_0;
            RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(this.adaptor, "token retval", retval != null ? retval.tree : null);
            root_0 = (CommonTree) this.adaptor.nil();
            CommonTree root_1 = (CommonTree) this.adaptor.nil();
            root_1 = (CommonTree) this.adaptor.becomeRoot(this.adaptor.create(4, "OPERAND"), root_1);
            // Both identifiers went into the same stream, and nextNode returns them in the order
            // they were added, so the identifier before the dot is the first child and the one
            // after it the second.
            this.adaptor.addChild(root_1, stream_IDENT.nextNode());
            this.adaptor.addChild(root_1, stream_IDENT.nextNode());
            this.adaptor.addChild(root_0, root_1);
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Matches IDENT '.' DATA_TYPE_INTEGER and returns (OPERAND IDENT integer), dropping the dot.
     * operand sends input here when the token after the dot is an integer.
     */
    public final DatasourceQueryQualParser.fieldIdOperand_return fieldIdOperand() throws RecognitionException {
        DatasourceQueryQualParser.fieldIdOperand_return retval = new DatasourceQueryQualParser.fieldIdOperand_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token IDENT21 = null;
        Token char_literal22 = null;
        Token DATA_TYPE_INTEGER23 = null;
        RewriteRuleTokenStream stream_IDENT = new RewriteRuleTokenStream(this.adaptor, "token IDENT");
        RewriteRuleTokenStream stream_28 = new RewriteRuleTokenStream(this.adaptor, "token 28");
        RewriteRuleTokenStream stream_DATA_TYPE_INTEGER = new RewriteRuleTokenStream(this.adaptor, "token DATA_TYPE_INTEGER");

        try {
            IDENT21 = this.input.LT(1);
            this.match(this.input, 10, FOLLOW_IDENT_in_fieldIdOperand251);
            stream_IDENT.add(IDENT21);
            char_literal22 = this.input.LT(1);
            this.match(this.input, 28, FOLLOW_28_in_fieldIdOperand253);
            stream_28.add(char_literal22);
            DATA_TYPE_INTEGER23 = this.input.LT(1);
            this.match(this.input, 12, FOLLOW_DATA_TYPE_INTEGER_in_fieldIdOperand255);
            stream_DATA_TYPE_INTEGER.add(DATA_TYPE_INTEGER23);
            retval.tree = root_0;
            RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(this.adaptor, "token retval", retval != null ? retval.tree : null);
            root_0 = (CommonTree) this.adaptor.nil();
            CommonTree root_1 = (CommonTree) this.adaptor.nil();
            root_1 = (CommonTree) this.adaptor.becomeRoot(this.adaptor.create(4, "OPERAND"), root_1);
            this.adaptor.addChild(root_1, stream_IDENT.nextNode());
            this.adaptor.addChild(root_1, stream_DATA_TYPE_INTEGER.nextNode());
            this.adaptor.addChild(root_0, root_1);
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Accepts one comparison token and returns it as a single leaf. binaryExpression then places
     * that leaf as the first child of BINARY_OPERATOR.
     */
    public final DatasourceQueryQualParser.binaryOperator_return binaryOperator() throws RecognitionException {
        DatasourceQueryQualParser.binaryOperator_return retval = new DatasourceQueryQualParser.binaryOperator_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token binaryOperatorToken = null;

        try {
            root_0 = (CommonTree) this.adaptor.nil();
            binaryOperatorToken = this.input.LT(1);
            // 13 to 19 covers LT, LTEQ, GT, GTEQ, EQUALS, NOTEQUALS and LIKE. Because the test is
            // a range, a new comparison type must be numbered inside it, or the bounds here and in
            // operand's follower check must be changed.
            if (this.input.LA(1) < 13 || this.input.LA(1) > 19) {
                MismatchedSetException mse = new MismatchedSetException(null, this.input);
                this.recoverFromMismatchedSet(this.input, mse, FOLLOW_set_in_binaryOperator0);
                throw mse;
            }

            // The token was captured from LT(1) before consume, so the node is built from the
            // operator itself, not from the token after it.
            this.input.consume();
            this.adaptor.addChild(root_0, this.adaptor.create(binaryOperatorToken));
            // Clearing state.errorRecovery after a good match lets later errors be reported again
            // instead of being suppressed as part of the earlier recovery.
            this.state.errorRecovery = false;
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Same shape as binaryOperator, but for types 20 and 21, AND and OR. logicalExpression makes
     * the resulting leaf the root over its left operand.
     */
    public final DatasourceQueryQualParser.logicalOperator_return logicalOperator() throws RecognitionException {
        DatasourceQueryQualParser.logicalOperator_return retval = new DatasourceQueryQualParser.logicalOperator_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token logicalOperatorToken = null;

        try {
            root_0 = (CommonTree) this.adaptor.nil();
            logicalOperatorToken = this.input.LT(1);
            if (this.input.LA(1) < 20 || this.input.LA(1) > 21) {
                MismatchedSetException mse = new MismatchedSetException(null, this.input);
                this.recoverFromMismatchedSet(this.input, mse, FOLLOW_set_in_logicalOperator0);
                throw mse;
            }

            this.input.consume();
            this.adaptor.addChild(root_0, this.adaptor.create(logicalOperatorToken));
            this.state.errorRecovery = false;
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Accepts a single IDENT, STR_VALUE, DATA_TYPE_INTEGER or DATA_TYPE_FLOAT token as a leaf,
     * which operand then wraps in VALUE_OPERAND.
     */
    public final DatasourceQueryQualParser.valueOperand_return valueOperand() throws RecognitionException {
        DatasourceQueryQualParser.valueOperand_return retval = new DatasourceQueryQualParser.valueOperand_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token valueOperandToken = null;

        try {
            root_0 = (CommonTree) this.adaptor.nil();
            valueOperandToken = this.input.LT(1);
            // The accepted types, 10 to 12 plus 22, mirror binaryExpression's operand-start test,
            // so the two checks must change together.
            if ((this.input.LA(1) < 10 || this.input.LA(1) > 12) && this.input.LA(1) != 22) {
                MismatchedSetException mse = new MismatchedSetException(null, this.input);
                this.recoverFromMismatchedSet(this.input, mse, FOLLOW_set_in_valueOperand0);
                throw mse;
            }

            this.input.consume();
            this.adaptor.addChild(root_0, this.adaptor.create(valueOperandToken));
            this.state.errorRecovery = false;
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * Matches four single-letter literal tokens in a row, each in either case: N or n, then U or
     * u, then L or l twice. "nUlL" is accepted just like "NULL". There is no rewrite, so the four
     * letters stay as separate sibling leaves under one list node, not a single token.
     */
    public final DatasourceQueryQualParser.keyword_null_return keyword_null() throws RecognitionException {
        DatasourceQueryQualParser.keyword_null_return retval = new DatasourceQueryQualParser.keyword_null_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;

        try {
            root_0 = (CommonTree) this.adaptor.nil();
            Token keywordToken1 = this.input.LT(1);
            // Each check is a two-type range because each upper and lower case pair has adjacent
            // types: 29 and 30 for N, 31 and 32 for U, 33 and 34 for L.
            if (this.input.LA(1) < 29 || this.input.LA(1) > 30) {
                MismatchedSetException mse = new MismatchedSetException(null, this.input);
                this.recoverFromMismatchedSet(this.input, mse, FOLLOW_set_in_keyword_null361);
                throw mse;
            }

            this.input.consume();
            this.adaptor.addChild(root_0, this.adaptor.create(keywordToken1));
            this.state.errorRecovery = false;
            Token keywordToken2 = this.input.LT(1);
            if (this.input.LA(1) < 31 || this.input.LA(1) > 32) {
                MismatchedSetException mse = new MismatchedSetException(null, this.input);
                this.recoverFromMismatchedSet(this.input, mse, FOLLOW_set_in_keyword_null366);
                throw mse;
            }

            this.input.consume();
            this.adaptor.addChild(root_0, this.adaptor.create(keywordToken2));
            this.state.errorRecovery = false;
            Token keywordToken3 = this.input.LT(1);
            if (this.input.LA(1) < 33 || this.input.LA(1) > 34) {
                MismatchedSetException mse = new MismatchedSetException(null, this.input);
                this.recoverFromMismatchedSet(this.input, mse, FOLLOW_set_in_keyword_null371);
                throw mse;
            }

            this.input.consume();
            this.adaptor.addChild(root_0, this.adaptor.create(keywordToken3));
            this.state.errorRecovery = false;
            Token keywordToken4 = this.input.LT(1);
            // The last two checks test the same L pair but pass different follow sets. What may
            // come after the third letter differs from what may come after the fourth.
            if (this.input.LA(1) < 33 || this.input.LA(1) > 34) {
                MismatchedSetException mse = new MismatchedSetException(null, this.input);
                this.recoverFromMismatchedSet(this.input, mse, FOLLOW_set_in_keyword_null376);
                throw mse;
            }

            this.input.consume();
            this.adaptor.addChild(root_0, this.adaptor.create(keywordToken4));
            this.state.errorRecovery = false;
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }

        return retval;
    }

    /**
     * One follow set per call or match site, named after the rule and position it belongs to.
     * pushFollow and match use them when a token does not match, to choose where to resynchronise,
     * so each must stay paired with the site that names it.
     */
    public static final BitSet FOLLOW_logicalExpression_in_expression77 = new BitSet(new long[]{0L});
    public static final BitSet FOLLOW_EOF_in_expression79 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_binaryExpression_in_logicalExpression91 = new BitSet(new long[]{3145730L});
    public static final BitSet FOLLOW_logicalOperator_in_logicalExpression94 = new BitSet(new long[]{4201728L});
    public static final BitSet FOLLOW_binaryExpression_in_logicalExpression97 = new BitSet(new long[]{3145730L});
    public static final BitSet FOLLOW_LPAREN_in_primaryExpression112 = new BitSet(new long[]{4201728L});
    public static final BitSet FOLLOW_logicalExpression_in_primaryExpression115 = new BitSet(new long[]{512L});
    public static final BitSet FOLLOW_RPAREN_in_primaryExpression117 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_operand_in_binaryExpression132 = new BitSet(new long[]{1040384L});
    public static final BitSet FOLLOW_binaryOperator_in_binaryExpression134 = new BitSet(new long[]{4201472L});
    public static final BitSet FOLLOW_operand_in_binaryExpression138 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_primaryExpression_in_binaryExpression156 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fieldNameOperand_in_operand168 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fieldIdOperand_in_operand173 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fieldStringNameOperand_in_operand178 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_valueOperand_in_operand183 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_IDENT_in_fieldStringNameOperand202 = new BitSet(new long[]{268435456L});
    public static final BitSet FOLLOW_28_in_fieldStringNameOperand204 = new BitSet(new long[]{2048L});
    public static final BitSet FOLLOW_STR_VALUE_in_fieldStringNameOperand206 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_IDENT_in_fieldNameOperand227 = new BitSet(new long[]{268435456L});
    public static final BitSet FOLLOW_28_in_fieldNameOperand229 = new BitSet(new long[]{1024L});
    public static final BitSet FOLLOW_IDENT_in_fieldNameOperand231 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_IDENT_in_fieldIdOperand251 = new BitSet(new long[]{268435456L});
    public static final BitSet FOLLOW_28_in_fieldIdOperand253 = new BitSet(new long[]{4096L});
    public static final BitSet FOLLOW_DATA_TYPE_INTEGER_in_fieldIdOperand255 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_set_in_binaryOperator0 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_set_in_logicalOperator0 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_set_in_valueOperand0 = new BitSet(new long[]{2L});
    /**
     * These four sets are used only by the recoverFromMismatchedSet calls in keyword_null, one per
     * letter position.
     */
    public static final BitSet FOLLOW_set_in_keyword_null361 = new BitSet(new long[]{6442450944L});
    public static final BitSet FOLLOW_set_in_keyword_null366 = new BitSet(new long[]{25769803776L});
    public static final BitSet FOLLOW_set_in_keyword_null371 = new BitSet(new long[]{25769803776L});
    public static final BitSet FOLLOW_set_in_keyword_null376 = new BitSet(new long[]{2L});
}
