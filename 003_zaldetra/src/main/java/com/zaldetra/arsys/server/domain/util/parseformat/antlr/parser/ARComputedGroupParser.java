/*
 * Parses a boolean expression over user and group names into an ANTLR 3 abstract syntax tree,
 * taking tokens from a TokenStream. Precedence comes from the call chain: expression requires a
 * whole input and calls logicalExpression for OR, which calls booleanAndExpression for AND, then
 * notExpression, unaryExpression and primaryExpression, which takes either a parenthesised
 * sub-expression or a single value. Each rule builds its subtree through the shared tree adaptor,
 * and each operator token becomes the root over its operands. The rules share the token stream,
 * the runtime's follow stack and the adaptor, and any syntax error is thrown at once with no
 * recovery.
 */
package com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.TreeAdaptor;

public class ARComputedGroupParser extends Parser {
    /**
     * The position of each name is its token type, so OR sits at index 4 to match the constant
     * below. Reordering either the array or the constants breaks the names the runtime shows in
     * error messages.
     */
    public static final String[] tokenNames = new String[]{"<invalid>", "<EOR>", "<DOWN>", "<UP>", "OR", "AND", "NOT", "LPAREN", "RPAREN", "AR_USER", "AR_GROUP", "AR_UNQUOTED_USER", "SINGLE_QUOT", "DBL_QUOT", "CHAR", "WS"};
    public static final int AR_UNQUOTED_USER = 11;
    public static final int OR = 4;
    public static final int DBL_QUOT = 13;
    public static final int AR_GROUP = 10;
    public static final int LPAREN = 7;
    public static final int CHAR = 14;
    public static final int RPAREN = 8;
    public static final int NOT = 6;
    public static final int AND = 5;
    public static final int AR_USER = 9;
    public static final int WS = 15;
    /**
     * The expression rule matches the literal -1 for end of input, so this value and that call
     * must agree.
     */
    public static final int EOF = -1;
    public static final int SINGLE_QUOT = 12;

    public ARComputedGroupParser(TokenStream input) {
        super(input);
    }

    /**
     * Each rule pushes one of these follow sets with pushFollow before calling a sub-rule and
     * passes one to match. The mismatch overrides below throw without reading them.
     */
    public static final BitSet FOLLOW_logicalExpression_in_expression96 = new BitSet(new long[]{0L});
    public static final BitSet FOLLOW_EOF_in_expression98 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_booleanAndExpression_in_logicalExpression112 = new BitSet(new long[]{18L});
    public static final BitSet FOLLOW_OR_in_logicalExpression115 = new BitSet(new long[]{3776L});
    public static final BitSet FOLLOW_booleanAndExpression_in_logicalExpression118 = new BitSet(new long[]{18L});
    public static final BitSet FOLLOW_notExpression_in_booleanAndExpression134 = new BitSet(new long[]{34L});
    public static final BitSet FOLLOW_AND_in_booleanAndExpression137 = new BitSet(new long[]{3776L});
    public static final BitSet FOLLOW_notExpression_in_booleanAndExpression140 = new BitSet(new long[]{34L});
    public static final BitSet FOLLOW_NOT_in_notExpression161 = new BitSet(new long[]{3712L});
    public static final BitSet FOLLOW_unaryExpression_in_notExpression165 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_primaryExpression_in_unaryExpression184 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LPAREN_in_primaryExpression217 = new BitSet(new long[]{3776L});
    public static final BitSet FOLLOW_logicalExpression_in_primaryExpression220 = new BitSet(new long[]{256L});
    public static final BitSet FOLLOW_RPAREN_in_primaryExpression222 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_value_in_primaryExpression228 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_set_in_conditionOperator0 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_AR_USER_in_value263 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_AR_GROUP_in_value292 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_AR_UNQUOTED_USER_in_value317 = new BitSet(new long[]{2L});
    /**
     * Every node in the result is built through this adaptor. Each rule casts the adaptor's output
     * to CommonTree, so a replacement set with setTreeAdaptor must produce CommonTree nodes or
     * parsing fails with a ClassCastException.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();

    public void setTreeAdaptor(TreeAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    public TreeAdaptor getTreeAdaptor() {
        return this.adaptor;
    }

    public String[] getTokenNames() {
        return tokenNames;
    }

    public String getGrammarFileName() {
        return "/data1/workspace/workspace/ars-serverj_release-213000-P/ars-serverj/server/src/main/java/com/zaldetra/arsys/server/domain/util/parseformat/antlr/ARComputedGroup.g";
    }

    // Strips the surrounding quote characters from a quoted user or group name.
    private String trimQuotes(String text) {
        // The first and last characters are dropped whatever they are, so text must be at least
        // two characters long or substring throws. For example, the six-character text "Demo" in
        // double quotes becomes the four-character Demo.
        return text.substring(1, text.length() - 1);
    }

    /**
     * The expected type becomes a MismatchedTokenException thrown straight to the caller. No token
     * is inserted or skipped to carry on.
     */
    protected void mismatch(IntStream input, int ttype, BitSet follow) throws RecognitionException {
        throw new MismatchedTokenException(ttype, input);
    }
    /** The runtime's match() reaches mismatch() through this method; it fails the same way. */
    protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException {
        mismatch(input, ttype, follow);
        return null;
    }

    public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow) throws RecognitionException {
        // The given exception is rethrown unchanged, so a set mismatch also ends the parse.
        throw e;
    }

    public final ARComputedGroupParser.expression_return expression() throws RecognitionException {
        // Entry point, to be called once per token stream; the returned scope's tree is the whole
        // parsed expression.
        ARComputedGroupParser.expression_return retval = new ARComputedGroupParser.expression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        ARComputedGroupParser.logicalExpression_return logicalExpression1 = null;

        try {
            root_0 = (CommonTree)this.adaptor.nil();
            this.pushFollow(FOLLOW_logicalExpression_in_expression96);
            logicalExpression1 = this.logicalExpression();
            // Each pushFollow is paired with this pop after the sub-rule returns. Dropping one
            // leaves the runtime's follow stack out of step for every later rule.
            --this.state._fsp;
            this.adaptor.addChild(root_0, logicalExpression1.getTree());


            this.input.LT(1);
            // Requiring end of input rejects trailing tokens. For two user names with no operator
            // between them, logicalExpression returns after the first, and this match throws.
            this.match(this.input, -1, FOLLOW_EOF_in_expression98);
            retval.stop = this.input.LT(-1);
            // The nil root holds only the logicalExpression subtree, so post-processing returns
            // that subtree itself as the result.
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException e) {
            throw e;
        }

        return retval;
    }

    /**
     * Builds a left-associative OR chain whose operands come from booleanAndExpression, so AND
     * binds tighter. Input A OR B AND C yields (OR A (AND B C)).
     */
    public final ARComputedGroupParser.logicalExpression_return logicalExpression() throws RecognitionException {
        ARComputedGroupParser.logicalExpression_return retval = new ARComputedGroupParser.logicalExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token OR4 = null;
        ARComputedGroupParser.booleanAndExpression_return booleanAndExpression3 = null;
        ARComputedGroupParser.booleanAndExpression_return booleanAndExpression5 = null;
        CommonTree OR4_tree = null;

        try {
            root_0 = (CommonTree)this.adaptor.nil();
            this.pushFollow(FOLLOW_booleanAndExpression_in_logicalExpression112);
            booleanAndExpression3 = this.booleanAndExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, booleanAndExpression3.getTree());


            // Loops once for each OR seen in lookahead and stops at any other token without
            // consuming it, leaving that token for the caller to match.
            while(true) {
                byte alt1 = 2;
                int LA1_0 = this.input.LA(1);
                if (LA1_0 == 4) {
                    alt1 = 1;
                }

                switch(alt1) {
                    case 1:
                        OR4 = this.input.LT(1);
                        this.match(this.input, 4, FOLLOW_OR_in_logicalExpression115);
                        OR4_tree = (CommonTree)this.adaptor.create(OR4);
                        // The new OR node becomes root over everything built so far. For A OR B OR
                        // C, the first pass gives (OR A B) and the second wraps it as (OR (OR A B)
                        // C).
                        root_0 = (CommonTree)this.adaptor.becomeRoot(OR4_tree, root_0);
                        this.pushFollow(FOLLOW_booleanAndExpression_in_logicalExpression118);
                        booleanAndExpression5 = this.booleanAndExpression();
                        --this.state._fsp;
                        this.adaptor.addChild(root_0, booleanAndExpression5.getTree());
                        break;
                    default:
                        retval.stop = this.input.LT(-1);
                        retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                        this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                        return retval;
                }
            }
        } catch (RecognitionException e) {
            throw e;
        }
    }

    /**
     * Mirrors logicalExpression one level down, chaining notExpression operands with AND. Input A
     * AND B AND C becomes (AND (AND A B) C).
     */
    public final ARComputedGroupParser.booleanAndExpression_return booleanAndExpression() throws RecognitionException {
        ARComputedGroupParser.booleanAndExpression_return retval = new ARComputedGroupParser.booleanAndExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token AND7 = null;
        ARComputedGroupParser.notExpression_return notExpression6 = null;
        ARComputedGroupParser.notExpression_return notExpression8 = null;
        CommonTree AND7_tree = null;

        try {
            root_0 = (CommonTree)this.adaptor.nil();
            this.pushFollow(FOLLOW_notExpression_in_booleanAndExpression134);
            notExpression6 = this.notExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, notExpression6.getTree());


            while(true) {
                byte alt2 = 2;
                int LA2_0 = this.input.LA(1);
                // Only an AND token continues the loop; an OR, RPAREN or end of input returns to
                // the caller, which decides what may follow.
                if (LA2_0 == 5) {
                    alt2 = 1;
                }

                switch(alt2) {
                    case 1:
                        AND7 = this.input.LT(1);
                        this.match(this.input, 5, FOLLOW_AND_in_booleanAndExpression137);
                        AND7_tree = (CommonTree)this.adaptor.create(AND7);
                        root_0 = (CommonTree)this.adaptor.becomeRoot(AND7_tree, root_0);
                        this.pushFollow(FOLLOW_notExpression_in_booleanAndExpression140);
                        notExpression8 = this.notExpression();
                        --this.state._fsp;
                        this.adaptor.addChild(root_0, notExpression8.getTree());
                        break;
                    default:
                        retval.stop = this.input.LT(-1);
                        retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                        this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                        return retval;
                }
            }
        } catch (RecognitionException e) {
            throw e;
        }
    }

    /**
     * Accepts at most one leading NOT. For NOT NOT A, the second NOT reaches primaryExpression,
     * which has no alternative for it and throws NoViableAltException.
     */
    public final ARComputedGroupParser.notExpression_return notExpression() throws RecognitionException {
        ARComputedGroupParser.notExpression_return retval = new ARComputedGroupParser.notExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token NOT9 = null;
        ARComputedGroupParser.unaryExpression_return unaryExpression10 = null;
        CommonTree NOT9_tree = null;

        try {
            root_0 = (CommonTree)this.adaptor.nil();
            byte alt3 = 2;
            int LA3_0 = this.input.LA(1);
            if (LA3_0 == 6) {
                alt3 = 1;
            }

            switch (alt3){
                case 1:
                    NOT9 = this.input.LT(1);
                    this.match(this.input, 6, FOLLOW_NOT_in_notExpression161);
                    NOT9_tree = (CommonTree)this.adaptor.create(NOT9);
                    // There is no break, so control falls into the default branch. The operand is
                    // then added as the only child of NOT, giving (NOT A); without a NOT, the
                    // operand is returned alone.
                    root_0 = (CommonTree)this.adaptor.becomeRoot(NOT9_tree, root_0);
                default:
                    this.pushFollow(FOLLOW_unaryExpression_in_notExpression165);
                    unaryExpression10 = this.unaryExpression();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, unaryExpression10.getTree());
                    retval.stop = this.input.LT(-1);
                    retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                    this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                    return retval;
            }
        } catch (RecognitionException e) {
            throw e;
        }
    }

    /**
     * Passes primaryExpression straight through. The nil root with a single child collapses to
     * that child, so this level adds no node to the tree.
     */
    public final ARComputedGroupParser.unaryExpression_return unaryExpression() throws RecognitionException {
        ARComputedGroupParser.unaryExpression_return retval = new ARComputedGroupParser.unaryExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        ARComputedGroupParser.primaryExpression_return primaryExpression11 = null;

        try {
            root_0 = (CommonTree)this.adaptor.nil();
            this.pushFollow(FOLLOW_primaryExpression_in_unaryExpression184);
            primaryExpression11 = this.primaryExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, primaryExpression11.getTree());
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException e) {
            throw e;
        }

        return retval;
    }

    public final ARComputedGroupParser.primaryExpression_return primaryExpression() throws RecognitionException {
        ARComputedGroupParser.primaryExpression_return retval = new ARComputedGroupParser.primaryExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        ARComputedGroupParser.logicalExpression_return logicalExpression13 = null;
        ARComputedGroupParser.value_return value15 = null;

        try {
            // Chooses the branch from one token of lookahead: LPAREN selects the parenthesised
            // form, token types 9 to 11 select value, and any other type throws
            // NoViableAltException.
            byte alt4 = 2;
            int LA4_0 = this.input.LA(1);
            if (LA4_0 == 7) {
                alt4 = 1;
            }
            else {
                if (LA4_0 < 9 || LA4_0 > 11) {
                    NoViableAltException nvae = new NoViableAltException("160:1: primaryExpression : ( LPAREN logicalExpression RPAREN | value );", 4, 0, this.input);
                    throw nvae;
                }

                alt4 = 2;
            }

            switch (alt4) {
                case 1:
                    // Neither parenthesis gets a node. Grouping shows only in the shape of the
                    // inner logicalExpression tree, so (A OR B) AND C yields (AND (OR A B) C).
                    root_0 = (CommonTree)this.adaptor.nil();
                    this.input.LT(1);
                    this.match(this.input, 7, FOLLOW_LPAREN_in_primaryExpression217);
                    this.pushFollow(FOLLOW_logicalExpression_in_primaryExpression220);
                    logicalExpression13 = this.logicalExpression();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, logicalExpression13.getTree());


                    this.input.LT(1);
                    // A missing closing parenthesis fails here through mismatch with a
                    // MismatchedTokenException.
                    this.match(this.input, 8, FOLLOW_RPAREN_in_primaryExpression222);
                    break;
                case 2:
                    root_0 = (CommonTree)this.adaptor.nil();
                    this.pushFollow(FOLLOW_value_in_primaryExpression228);
                    value15 = this.value();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, value15.getTree());
            }

            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException e) {
            throw e;
        }

        return retval;
    }

    /**
     * Consumes one OR or AND token and returns it as a single leaf node. Any other type throws
     * MismatchedSetException, which recoverFromMismatchedSet rethrows from its own call.
     */
    public final ARComputedGroupParser.conditionOperator_return conditionOperator() throws RecognitionException {
        ARComputedGroupParser.conditionOperator_return retval = new ARComputedGroupParser.conditionOperator_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token set16 = null;

        try {
            root_0 = (CommonTree)this.adaptor.nil();
            set16 = this.input.LT(1);
            if (this.input.LA(1) < 4 || this.input.LA(1) > 5) {
                MismatchedSetException mse = new MismatchedSetException((BitSet)null, this.input);
                this.recoverFromMismatchedSet(this.input, mse, FOLLOW_set_in_conditionOperator0);
                throw mse;
            }

            this.input.consume();
            this.adaptor.addChild(root_0, this.adaptor.create(set16));
            // Clears the runtime's error-recovery flag after the token is consumed.
            this.state.errorRecovery = false;
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException e) {
            throw e;
        }

        return retval;
    }

    /**
     * Turns one name token into a leaf node, with nothing else under it. Quoted user and group
     * tokens have their text trimmed, and unquoted users are kept exactly as the lexer produced
     * them.
     */
    public final ARComputedGroupParser.value_return value() throws RecognitionException {
        ARComputedGroupParser.value_return retval = new ARComputedGroupParser.value_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token t = null;
        Token AR_UNQUOTED_USER17 = null;
        CommonTree t_tree = null;
        CommonTree AR_UNQUOTED_USER17_tree = null;

        try {
            byte alt5 = 3;
            // The three name token types each map to their own branch. Any other lookahead, such
            // as NOT or RPAREN in a place that needs a name, throws NoViableAltException.
            switch(this.input.LA(1)) {
                case 9:
                    alt5 = 1;
                    break;
                case 10:
                    alt5 = 2;
                    break;
                case 11:
                    alt5 = 3;
                    break;
                default:
                    NoViableAltException nvae = new NoViableAltException("171:1: value : (t= AR_USER | t= AR_GROUP | AR_UNQUOTED_USER );", 5, 0, this.input);
                    throw nvae;
            }

            switch (alt5) {
                case 1:
                    root_0 = (CommonTree)this.adaptor.nil();
                    t = this.input.LT(1);
                    this.match(this.input, 9, FOLLOW_AR_USER_in_value263);
                    t_tree = (CommonTree)this.adaptor.create(t);
                    this.adaptor.addChild(root_0, t_tree);
                    // The node is created before the text changes. A CommonTree node reads its
                    // text from its token, so the trimmed name is still what the tree reports.
                    t.setText(this.trimQuotes(t.getText()));
                    break;
                case 2:
                    root_0 = (CommonTree)this.adaptor.nil();
                    t = this.input.LT(1);
                    this.match(this.input, 10, FOLLOW_AR_GROUP_in_value292);
                    t_tree = (CommonTree)this.adaptor.create(t);
                    this.adaptor.addChild(root_0, t_tree);
                    t.setText(this.trimQuotes(t.getText()));
                    break;
                case 3:
                    root_0 = (CommonTree)this.adaptor.nil();
                    AR_UNQUOTED_USER17 = this.input.LT(1);
                    this.match(this.input, 11, FOLLOW_AR_UNQUOTED_USER_in_value317);
                    AR_UNQUOTED_USER17_tree = (CommonTree)this.adaptor.create(AR_UNQUOTED_USER17);
                    // Quotes are not stripped here, so this token's text goes into the tree as
                    // written.
                    this.adaptor.addChild(root_0, AR_UNQUOTED_USER17_tree);
            }

            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        } catch (RecognitionException e) {
            throw e;
        }

        return retval;
    }

    /**
     * Each rule returns one of these scopes. The start and stop tokens come from
     * ParserRuleReturnScope, and tree holds the subtree the rule built, already post-processed.
     */
    public static class value_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    /**
     * Filled only by conditionOperator, with the single operator leaf it consumed.
     */
    public static class conditionOperator_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    /**
     * Holds either the inner logicalExpression tree of a parenthesised group or a single value
     * leaf.
     */
    public static class primaryExpression_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    public static class unaryExpression_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    /**
     * Holds a NOT node with one child, or the operand tree alone when there was no NOT.
     */
    public static class notExpression_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }

    public static class booleanAndExpression_return extends ParserRuleReturnScope {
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

    /**
     * The tree here is the complete parse result handed to callers of expression().
     */
    public static class expression_return extends ParserRuleReturnScope {
        CommonTree tree;

        public Object getTree() {
            return this.tree;
        }
    }
}
