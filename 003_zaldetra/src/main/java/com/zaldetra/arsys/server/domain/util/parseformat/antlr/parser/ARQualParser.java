/*
 * Turns a token stream of qualification expressions into a CommonTree by recursive descent, with
 * one method per rule. expression() is the entry point. It descends through OR, AND, NOT,
 * equality, relational, additive, multiplicative, unary and primary levels, so each level binds
 * tighter than the one above it, and each binary operator token becomes the root over a
 * left-nested chain of operands. Leaves come from value, function_call, unaryBeanValue and the
 * parenthesized values and numbers lists. Every rule shares the input stream, the follow stack in
 * state and the adaptor, and returns a small *_return holding its subtree and its start and stop
 * tokens. Mismatch handling is overridden to throw, so the first bad token ends the parse with a
 * RecognitionException.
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
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.RewriteRuleTokenStream;
import org.antlr.runtime.tree.TreeAdaptor;

/**
 * Each instance reads one TokenStream from its current position. expression() consumes tokens
 * through EOF, so a second parse needs a stream positioned back at its first token.
 */
public class ARQualParser extends Parser {
    /**
     * Indexed by token type: entry 7 is "OR" to match OR = 7 below, and the first four entries are
     * the runtime's reserved types. getTokenNames hands this array to the runtime, which uses it
     * to print token types in messages. A new token type needs its name at the index equal to its
     * number.
     */
    public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "NEGATE", "AR_FROM_FIELD", "FUNCTION", "OR", "AND", "NOT", "EQUALS", "NOTEQUALS", "LT", "LTEQ", "GT", "GTEQ", "LIKE", "IN", "NOTIN", "PLUS", "MINUS", "MULT", "DIV", "MOD", "EXTERNAL", "LPAREN", "RPAREN", "BEAN_PROPERTY", "BEAN_EVAL_START", "BEAN_EVAL_END", "AR_FIELD", "AR_VALUE", "AR_CURRENT_FIELD", "AR_DATA_TYPE_INTEGER", "AR_DATA_TYPE_FLOAT", "AR_KEYWORD_NULL", "COMMA", "NUMBERS", "WS", "CONTEXT", "BEAN", "LETTER", "ALPHA", "VARIABLE_NAME", "MAPKEY", "ALPHA_INDEX", "ASSOCIATION", "RECORD_INSTANCE", "ASSOC_TOKEN", "RECORD_INSTANCE_TOKEN", "SINGLE_QUOT", "DBL_QUOT", "DOT", "DIGIT", "NUMBER" };
    /**
     * Token type codes the input tokens are expected to carry. The rule methods compare against
     * the raw numbers rather than these names (for example 7 for OR, 25 for LPAREN, 36 for COMMA).
     * Renumbering a type therefore means updating those literals, the range checks built on them
     * and tokenNames together.
     */
    public static final int LETTER = 41;
    /**
     * NEGATE, AR_FROM_FIELD (5) and FUNCTION (6) are never matched from input by any rule here.
     * unaryExpression and function_call create nodes of these types to act as roots of rewritten
     * subtrees.
     */
    public static final int NEGATE = 4;
    public static final int RECORD_INSTANCE_TOKEN = 49;
    public static final int IN = 17;
    public static final int AR_DATA_TYPE_INTEGER = 33;
    public static final int AR_DATA_TYPE_FLOAT = 34;
    public static final int AR_KEYWORD_NULL = 35;
    public static final int COMMA = 36;
    public static final int NUMBERS = 37;
    public static final int DIV = 22;
    public static final int BEAN_PROPERTY = 27;
    public static final int LT = 12;
    public static final int LPAREN = 25;
    public static final int RPAREN = 26;
    public static final int BEAN_EVAL_END = 29;
    public static final int FUNCTION = 6;
    public static final int BEAN = 40;
    public static final int NOT = 9;
    public static final int AR_FROM_FIELD = 5;
    public static final int ALPHA = 42;
    public static final int LIKE = 16;
    public static final int SINGLE_QUOT = 50;
    public static final int CONTEXT = 39;
    public static final int EQUALS = 10;
    public static final int NUMBER = 54;
    public static final int BEAN_EVAL_START = 28;
    public static final int LTEQ = 13;
    public static final int NOTIN = 18;
    public static final int MULT = 21;
    public static final int MINUS = 20;
    public static final int AND = 8;
    public static final int AR_CURRENT_FIELD = 32;
    public static final int MAPKEY = 44;
    public static final int AR_VALUE = 31;
    public static final int OR = 7;
    public static final int ALPHA_INDEX = 45;
    public static final int MOD = 23;
    public static final int PLUS = 19;
    public static final int RECORD_INSTANCE = 47;
    public static final int WS = 38;
    /**
     * Matches the runtime's end-of-input type. expression() passes -1 straight to match to require
     * that no tokens remain.
     */
    public static final int EOF = -1;
    public static final int DIGIT = 53;
    public static final int EXTERNAL = 24;
    public static final int VARIABLE_NAME = 43;
    public static final int NOTEQUALS = 11;
    public static final int GT = 14;
    public static final int AR_FIELD = 30;
    public static final int ASSOCIATION = 46;
    public static final int GTEQ = 15;
    public static final int DBL_QUOT = 51;
    public static final int DOT = 52;
    public static final int ASSOC_TOKEN = 48;
    /**
     * Builds every node in every rule. The rules cast its results to CommonTree, so a replacement
     * adaptor must produce CommonTree nodes or the casts throw ClassCastException.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();
    
    /**
     * Every rule reads this field at each node operation. Replacing it while a parse is running
     * would mix nodes from two adaptors in one tree, so set it before calling expression().
     */
    public void setTreeAdaptor(TreeAdaptor adaptor) {
        this.adaptor = adaptor;
    }
    
    public TreeAdaptor getTreeAdaptor() {
        return this.adaptor;
    }
    
    /**
     * Returns the shared static array itself, not a copy. A caller that writes into it changes the
     * names seen by every instance.
     */
    public String[] getTokenNames() {
        return ARQualParser.tokenNames;
    }
    
    /**
     * Overrides the runtime accessor; no rule method in this class reads the value.
     */
    public String getGrammarFileName() {
        return "/data1/workspace/workspace/ars-serverj_release-213000-P/ars-serverj/server/src/main/java/com/zaldetra/arsys/server/domain/util/parseformat/antlr/ARQual.g";
    }
    
    /**
     * The runtime constructor also creates the shared state object, whose follow stack
     * (state._fsp) and errorRecovery flag the rule methods update.
     */
    public ARQualParser(final TokenStream input) {
        super(input);
    }
    
    /**
     * Drops the first and last characters when the first one is a single or double quote. For
     * example, 'Open' becomes Open and "x y" becomes x y, while text starting with any other
     * character comes back unchanged. Only the first character is tested; the last is removed
     * whatever it is, so 'ab yields a. The argument must be non-empty, since charAt(0) throws
     * StringIndexOutOfBoundsException on an empty string.
     */
    private String trimQuotes(final String value) {
        if (value.charAt(0) == '\'' || value.charAt(0) == '\"') {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
    
    /**
     * Always throws a plain MismatchedTokenException that carries the expected type and the
     * current input position. The follow set is not consulted, so no token is inserted or skipped
     * to continue.
     */
    protected void mismatch(final IntStream input, final int ttype, final BitSet follow) throws RecognitionException {
        throw new MismatchedTokenException(ttype, input);
    }
    /** The runtime's match() reaches mismatch() through this method; it fails the same way. */
    protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException {
        // mismatch always throws, so match() never receives a substitute token and nothing
        // invented is added to the tree.
        mismatch(input, ttype, follow);
        return null;
    }
    
    @Override
    public Object recoverFromMismatchedSet(final IntStream input, final RecognitionException e, final BitSet follow) throws RecognitionException {
        throw e;
    }
    
    /**
     * Parses one logicalExpression and then requires EOF. Input with trailing tokens, such as an
     * extra RPAREN after a complete condition, fails with MismatchedTokenException rather than
     * being ignored. The returned tree is the logicalExpression subtree itself, because
     * rulePostProcessing collapses a nil root that has exactly one child into that child.
     */
    public final expression_return expression() throws RecognitionException {
        final expression_return retval = new expression_return();
        // start is the first token the rule will read. stop is taken from LT(-1) after the last
        // match, which is the last token consumed. Both are then stamped onto the tree by
        // setTokenBoundaries, a pattern every rule below repeats.
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        logicalExpression_return logicalExpression1 = null;
        try {
            // nil() gives a root with no token that only collects children; nodes added to it stay
            // siblings until becomeRoot or rulePostProcessing reshapes them.
            root_0 = (CommonTree)this.adaptor.nil();
            // Every pushFollow is paired with --state._fsp once the called rule returns. When adding or
            // removing a rule call, keep both.
            this.pushFollow(ARQualParser.FOLLOW_logicalExpression_in_expression100);
            logicalExpression1 = this.logicalExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, logicalExpression1.getTree());
            this.input.LT(1);
            // An empty token stream never gets this far. With EOF as the first lookahead, the
            // descent reaches unaryExpression, whose switch has no case for -1 and throws
            // NoViableAltException.
            this.match(this.input, -1, ARQualParser.FOLLOW_EOF_in_expression102);
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        }
        catch (RecognitionException e) {
            // Rethrown unchanged. No rule here reports or recovers, so the first syntax error
            // reaches the caller of expression() with the offending token's position inside the
            // exception.
            throw e;
        }
        return retval;
    }
    
    /**
     * Parses one or more AND-level operands separated by OR and nests them to the left. For a OR b
     * OR c, the first OR becomes root over a and b is added, giving OR(a, b). The second OR then
     * becomes root over that, giving OR(OR(a, b), c). With no OR at all, the single operand's tree
     * is returned as is.
     */
    public final logicalExpression_return logicalExpression() throws RecognitionException {
        final logicalExpression_return retval = new logicalExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token OR4 = null;
        booleanAndExpression_return booleanAndExpression3 = null;
        booleanAndExpression_return booleanAndExpression5 = null;
        CommonTree OR4_tree = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            this.pushFollow(ARQualParser.FOLLOW_booleanAndExpression_in_logicalExpression116);
            booleanAndExpression3 = this.booleanAndExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, booleanAndExpression3.getTree());
            while (true) {
                // Looping goes on only while the next token type is 7 (OR). Any other token,
                // including EOF, RPAREN or COMMA, ends the rule and is left for the caller to
                // match.
                int alt1 = 2;
                final int LA1_0 = this.input.LA(1);
                if (LA1_0 == 7) {
                    alt1 = 1;
                }
                switch (alt1) {
                    case 1: {
                        OR4 = this.input.LT(1);
                        this.match(this.input, 7, ARQualParser.FOLLOW_OR_in_logicalExpression119);
                        OR4_tree = (CommonTree)this.adaptor.create(OR4);
                        // becomeRoot puts the tree built so far under the new OR node, so the
                        // right operand added next becomes OR's second child and the result stays
                        // left-nested.
                        root_0 = (CommonTree)this.adaptor.becomeRoot(OR4_tree, root_0);
                        this.pushFollow(ARQualParser.FOLLOW_booleanAndExpression_in_logicalExpression122);
                        booleanAndExpression5 = this.booleanAndExpression();
                        --this.state._fsp;
                        this.adaptor.addChild(root_0, booleanAndExpression5.getTree());
                        continue;
                    }
                    default: {
                        retval.stop = this.input.LT(-1);
                        retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                        this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                        return retval;
                    }
                }
            }
        }
        catch (RecognitionException e) {
            throw e;
        }
    }
    
    /**
     * Same shape as logicalExpression one level tighter: operands come from notExpression and
     * token 8 (AND) is the operator. So a OR b AND c parses as OR(a, AND(b, c)), and a AND b AND c
     * as AND(AND(a, b), c).
     */
    public final booleanAndExpression_return booleanAndExpression() throws RecognitionException {
        final booleanAndExpression_return retval = new booleanAndExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token AND7 = null;
        notExpression_return notExpression6 = null;
        notExpression_return notExpression8 = null;
        CommonTree AND7_tree = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            this.pushFollow(ARQualParser.FOLLOW_notExpression_in_booleanAndExpression138);
            notExpression6 = this.notExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, notExpression6.getTree());
            while (true) {
                int alt2 = 2;
                final int LA2_0 = this.input.LA(1);
                // Only AND continues the loop. An OR ends this rule so that logicalExpression, one
                // level up, can consume it and keep AND binding tighter.
                if (LA2_0 == 8) {
                    alt2 = 1;
                }
                switch (alt2) {
                    case 1: {
                        AND7 = this.input.LT(1);
                        this.match(this.input, 8, ARQualParser.FOLLOW_AND_in_booleanAndExpression141);
                        AND7_tree = (CommonTree)this.adaptor.create(AND7);
                        root_0 = (CommonTree)this.adaptor.becomeRoot(AND7_tree, root_0);
                        this.pushFollow(ARQualParser.FOLLOW_notExpression_in_booleanAndExpression144);
                        notExpression8 = this.notExpression();
                        --this.state._fsp;
                        this.adaptor.addChild(root_0, notExpression8.getTree());
                        continue;
                    }
                    default: {
                        retval.stop = this.input.LT(-1);
                        retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                        this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                        return retval;
                    }
                }
            }
        }
        catch (RecognitionException e) {
            throw e;
        }
    }
    
    /**
     * Accepts at most one leading NOT and makes it root over a single equalityExpression. NOT a =
     * b therefore yields NOT(EQUALS(a, b)), so NOT binds looser than comparison but tighter than
     * AND. A second NOT is not accepted: NOT NOT a reaches unaryExpression with NOT as lookahead
     * and throws NoViableAltException, while NOT (NOT a) parses because the inner NOT sits inside
     * a grouped primary.
     */
    public final notExpression_return notExpression() throws RecognitionException {
        final notExpression_return retval = new notExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token NOT9 = null;
        equalityExpression_return equalityExpression10 = null;
        CommonTree NOT9_tree = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            int alt3 = 2;
            final int LA3_0 = this.input.LA(1);
            if (LA3_0 == 9) {
                alt3 = 1;
            }
            switch (alt3) {
                case 1: {
                    NOT9 = this.input.LT(1);
                    this.match(this.input, 9, ARQualParser.FOLLOW_NOT_in_notExpression165);
                    NOT9_tree = (CommonTree)this.adaptor.create(NOT9);
                    // becomeRoot on the still-empty nil root simply makes NOT the root; the
                    // equality tree added below becomes its only child.
                    root_0 = (CommonTree)this.adaptor.becomeRoot(NOT9_tree, root_0);
                    break;
                }
            }
            this.pushFollow(ARQualParser.FOLLOW_equalityExpression_in_notExpression169);
            equalityExpression10 = this.equalityExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, equalityExpression10.getTree());
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        }
        catch (RecognitionException e) {
            throw e;
        }
        return retval;
    }
    
    /**
     * Left-nested chain of relationalExpression operands joined by token 10 (EQUALS) or 11
     * (NOTEQUALS). Whichever operator token was read becomes the root node, so a = b != c gives
     * NOTEQUALS(EQUALS(a, b), c).
     */
    public final equalityExpression_return equalityExpression() throws RecognitionException {
        final equalityExpression_return retval = new equalityExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token set12 = null;
        relationalExpression_return relationalExpression11 = null;
        relationalExpression_return relationalExpression13 = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            this.pushFollow(ARQualParser.FOLLOW_relationalExpression_in_equalityExpression189);
            relationalExpression11 = this.relationalExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, relationalExpression11.getTree());
            while (true) {
                int alt4 = 2;
                final int LA4_0 = this.input.LA(1);
                // EQUALS and NOTEQUALS are adjacent numbers, so one range test covers both. A
                // further equality operator would need a type inside this range, or this check and
                // the one below would need widening.
                if (LA4_0 >= 10 && LA4_0 <= 11) {
                    alt4 = 1;
                }
                switch (alt4) {
                    case 1: {
                        set12 = this.input.LT(1);
                        // The loop is entered only when LA(1) is already 10 or 11, so this guard
                        // cannot fail on that path. If it did fail, recoverFromMismatchedSet would
                        // rethrow mse before the throw that follows.
                        if (this.input.LA(1) < 10 || this.input.LA(1) > 11) {
                            final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                            this.recoverFromMismatchedSet(this.input, mse, ARQualParser.FOLLOW_set_in_equalityExpression192);
                            throw mse;
                        }
                        // consume() is used instead of match() because the accepted input is a
                        // range of types, not one type. set12 was read before consuming, so it
                        // holds the operator token that becomes the root.
                        this.input.consume();
                        root_0 = (CommonTree)this.adaptor.becomeRoot(this.adaptor.create(set12), root_0);
                        // Clears the runtime's error-recovery flag, as match() does after a
                        // successful match.
                        this.state.errorRecovery = false;
                        this.pushFollow(ARQualParser.FOLLOW_relationalExpression_in_equalityExpression199);
                        relationalExpression13 = this.relationalExpression();
                        --this.state._fsp;
                        this.adaptor.addChild(root_0, relationalExpression13.getTree());
                        continue;
                    }
                    default: {
                        retval.stop = this.input.LT(-1);
                        retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                        this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                        return retval;
                    }
                }
            }
        }
        catch (RecognitionException e) {
            throw e;
        }
    }
    
    /**
     * Same pattern for tokens 12 to 18: LT, LTEQ, GT, GTEQ, LIKE, IN and NOTIN share one
     * precedence level and chain left to right. So a < b LIKE c becomes LIKE(LT(a, b), c). The
     * right operand of IN or NOTIN is an additiveExpression, which reaches the parenthesized list
     * forms through unaryExpression and primaryExpression.
     */
    public final relationalExpression_return relationalExpression() throws RecognitionException {
        final relationalExpression_return retval = new relationalExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token set15 = null;
        additiveExpression_return additiveExpression14 = null;
        additiveExpression_return additiveExpression16 = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            this.pushFollow(ARQualParser.FOLLOW_additiveExpression_in_relationalExpression215);
            additiveExpression14 = this.additiveExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, additiveExpression14.getTree());
            while (true) {
                int alt5 = 2;
                final int LA5_0 = this.input.LA(1);
                // All seven relational types are consecutive numbers. A new type outside 12 to 18
                // would not start this loop even if the tokens named it.
                if (LA5_0 >= 12 && LA5_0 <= 18) {
                    alt5 = 1;
                }
                switch (alt5) {
                    case 1: {
                        set15 = this.input.LT(1);
                        if (this.input.LA(1) < 12 || this.input.LA(1) > 18) {
                            final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                            this.recoverFromMismatchedSet(this.input, mse, ARQualParser.FOLLOW_set_in_relationalExpression219);
                            throw mse;
                        }
                        this.input.consume();
                        root_0 = (CommonTree)this.adaptor.becomeRoot(this.adaptor.create(set15), root_0);
                        this.state.errorRecovery = false;
                        this.pushFollow(ARQualParser.FOLLOW_additiveExpression_in_relationalExpression236);
                        additiveExpression16 = this.additiveExpression();
                        --this.state._fsp;
                        this.adaptor.addChild(root_0, additiveExpression16.getTree());
                        continue;
                    }
                    default: {
                        retval.stop = this.input.LT(-1);
                        retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                        this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                        return retval;
                    }
                }
            }
        }
        catch (RecognitionException e) {
            throw e;
        }
    }
    
    /**
     * Chains multiplicativeExpression operands with 19 (PLUS) or 20 (MINUS), nested to the left: a
     * - b + c gives PLUS(MINUS(a, b), c). A MINUS right after a binary operator is read as a
     * prefix by unaryExpression, so a - -b gives MINUS(a, NEGATE(b)). function_call calls this
     * rule for each argument, so arguments cannot hold comparisons, AND or OR unless wrapped in
     * parentheses.
     */
    public final additiveExpression_return additiveExpression() throws RecognitionException {
        final additiveExpression_return retval = new additiveExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token set18 = null;
        multiplicativeExpression_return multiplicativeExpression17 = null;
        multiplicativeExpression_return multiplicativeExpression19 = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            this.pushFollow(ARQualParser.FOLLOW_multiplicativeExpression_in_additiveExpression252);
            multiplicativeExpression17 = this.multiplicativeExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, multiplicativeExpression17.getTree());
            while (true) {
                int alt6 = 2;
                final int LA6_0 = this.input.LA(1);
                if (LA6_0 >= 19 && LA6_0 <= 20) {
                    alt6 = 1;
                }
                switch (alt6) {
                    case 1: {
                        set18 = this.input.LT(1);
                        if (this.input.LA(1) < 19 || this.input.LA(1) > 20) {
                            final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                            this.recoverFromMismatchedSet(this.input, mse, ARQualParser.FOLLOW_set_in_additiveExpression256);
                            throw mse;
                        }
                        this.input.consume();
                        root_0 = (CommonTree)this.adaptor.becomeRoot(this.adaptor.create(set18), root_0);
                        this.state.errorRecovery = false;
                        this.pushFollow(ARQualParser.FOLLOW_multiplicativeExpression_in_additiveExpression263);
                        multiplicativeExpression19 = this.multiplicativeExpression();
                        --this.state._fsp;
                        this.adaptor.addChild(root_0, multiplicativeExpression19.getTree());
                        continue;
                    }
                    default: {
                        retval.stop = this.input.LT(-1);
                        retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                        this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                        return retval;
                    }
                }
            }
        }
        catch (RecognitionException e) {
            throw e;
        }
    }
    
    /**
     * Tightest binary level: tokens 21 to 23 (MULT, DIV, MOD) over unaryExpression operands. So a
     * + b * c gives PLUS(a, MULT(b, c)), and a * b % c gives MOD(MULT(a, b), c) because all three
     * share one level.
     */
    public final multiplicativeExpression_return multiplicativeExpression() throws RecognitionException {
        final multiplicativeExpression_return retval = new multiplicativeExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token set21 = null;
        unaryExpression_return unaryExpression20 = null;
        unaryExpression_return unaryExpression22 = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            this.pushFollow(ARQualParser.FOLLOW_unaryExpression_in_multiplicativeExpression281);
            unaryExpression20 = this.unaryExpression();
            --this.state._fsp;
            this.adaptor.addChild(root_0, unaryExpression20.getTree());
            while (true) {
                int alt7 = 2;
                final int LA7_0 = this.input.LA(1);
                if (LA7_0 >= 21 && LA7_0 <= 23) {
                    alt7 = 1;
                }
                switch (alt7) {
                    case 1: {
                        set21 = this.input.LT(1);
                        if (this.input.LA(1) < 21 || this.input.LA(1) > 23) {
                            final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                            this.recoverFromMismatchedSet(this.input, mse, ARQualParser.FOLLOW_set_in_multiplicativeExpression285);
                            throw mse;
                        }
                        this.input.consume();
                        root_0 = (CommonTree)this.adaptor.becomeRoot(this.adaptor.create(set21), root_0);
                        this.state.errorRecovery = false;
                        this.pushFollow(ARQualParser.FOLLOW_unaryExpression_in_multiplicativeExpression294);
                        unaryExpression22 = this.unaryExpression();
                        --this.state._fsp;
                        this.adaptor.addChild(root_0, unaryExpression22.getTree());
                        continue;
                    }
                    default: {
                        retval.stop = this.input.LT(-1);
                        retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                        this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                        return retval;
                    }
                }
            }
        }
        catch (RecognitionException e) {
            throw e;
        }
    }
    
    /**
     * Chooses by the first token alone. A token that starts a primary (LPAREN, BEAN_EVAL_START,
     * AR_FIELD through AR_KEYWORD_NULL) passes the primary through, MINUS builds NEGATE(primary)
     * and EXTERNAL builds AR_FROM_FIELD(primary). Each prefix takes exactly one primaryExpression,
     * so - -5 throws NoViableAltException inside primaryExpression while - (-5) parses, since the
     * parenthesized part is itself a primary.
     */
    public final unaryExpression_return unaryExpression() throws RecognitionException {
        final unaryExpression_return retval = new unaryExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token MINUS24 = null;
        Token EXTERNAL26 = null;
        primaryExpression_return primaryExpression23 = null;
        primaryExpression_return primaryExpression25 = null;
        primaryExpression_return primaryExpression27 = null;
        // These streams hold the matched prefix token and the operand subtree until the rewrite
        // below assembles the new node. Only the operand stream is read back, so the MINUS or
        // EXTERNAL token does not appear in the output tree.
        final RewriteRuleTokenStream stream_EXTERNAL = new RewriteRuleTokenStream(this.adaptor, "token EXTERNAL");
        final RewriteRuleTokenStream stream_MINUS = new RewriteRuleTokenStream(this.adaptor, "token MINUS");
        final RewriteRuleSubtreeStream stream_primaryExpression = new RewriteRuleSubtreeStream(this.adaptor, "rule primaryExpression");
        try {
            int alt8 = 3;
            switch (this.input.LA(1)) {
                case 25:
                case 28:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35: {
                    alt8 = 1;
                    break;
                }
                case 20: {
                    alt8 = 2;
                    break;
                }
                case 24: {
                    alt8 = 3;
                    break;
                }
                // Every other lookahead throws here, including EOF, NOT and any binary operator in
                // a place where an operand is needed (for example a = = b). The message text lists
                // the rule's three alternatives, with 8 as the decision number.
                default: {
                    final NoViableAltException nvae = new NoViableAltException("174:1: unaryExpression : ( primaryExpression | MINUS primaryExpression -> ^( NEGATE primaryExpression ) | EXTERNAL primaryExpression -> ^( AR_FROM_FIELD primaryExpression ) );", 8, 0, this.input);
                    throw nvae;
                }
            }
            switch (alt8) {
                case 1: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    this.pushFollow(ARQualParser.FOLLOW_primaryExpression_in_unaryExpression311);
                    primaryExpression23 = this.primaryExpression();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, primaryExpression23.getTree());
                    break;
                }
                case 2: {
                    MINUS24 = this.input.LT(1);
                    this.match(this.input, 20, ARQualParser.FOLLOW_MINUS_in_unaryExpression320);
                    stream_MINUS.add(MINUS24);
                    this.pushFollow(ARQualParser.FOLLOW_primaryExpression_in_unaryExpression322);
                    primaryExpression25 = this.primaryExpression();
                    --this.state._fsp;
                    stream_primaryExpression.add(primaryExpression25.getTree());
                    retval.tree = root_0;
                    new RewriteRuleSubtreeStream(this.adaptor, "token retval", (retval != null) ? retval.tree : null);
                    // Nothing was added to root_0 in this branch; the operand is held only in
                    // stream_primaryExpression, and a fresh nil root is started to receive the
                    // rewritten subtree.
                    root_0 = (CommonTree)this.adaptor.nil();
                    CommonTree root_2 = (CommonTree)this.adaptor.nil();
                    // create(4, "NEGATE") makes a node of type NEGATE with no source token.
                    // becomeRoot on the empty root_2 turns it into root_2, and the single operand
                    // taken from the stream becomes its only child. Example: -5 gives NEGATE(5).
                    root_2 = (CommonTree)this.adaptor.becomeRoot(this.adaptor.create(4, "NEGATE"), root_2);
                    this.adaptor.addChild(root_2, stream_primaryExpression.nextTree());
                    this.adaptor.addChild(root_0, root_2);
                    break;
                }
                case 3: {
                    EXTERNAL26 = this.input.LT(1);
                    this.match(this.input, 24, ARQualParser.FOLLOW_EXTERNAL_in_unaryExpression345);
                    stream_EXTERNAL.add(EXTERNAL26);
                    this.pushFollow(ARQualParser.FOLLOW_primaryExpression_in_unaryExpression347);
                    primaryExpression27 = this.primaryExpression();
                    --this.state._fsp;
                    stream_primaryExpression.add(primaryExpression27.getTree());
                    retval.tree = root_0;
                    new RewriteRuleSubtreeStream(this.adaptor, "token retval", (retval != null) ? retval.tree : null);
                    root_0 = (CommonTree)this.adaptor.nil();
                    CommonTree root_2 = (CommonTree)this.adaptor.nil();
                    // Same rewrite using type 5: EXTERNAL x gives AR_FROM_FIELD(x), with x as the
                    // only child.
                    root_2 = (CommonTree)this.adaptor.becomeRoot(this.adaptor.create(5, "AR_FROM_FIELD"), root_2);
                    this.adaptor.addChild(root_2, stream_primaryExpression.nextTree());
                    this.adaptor.addChild(root_0, root_2);
                    break;
                }
            }
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        }
        catch (RecognitionException e) {
            throw e;
        }
        return retval;
    }
    
    /**
     * Three alternatives: a parenthesized logicalExpression, a single value, or a parenthesized
     * list for IN and NOTIN. Parentheses are matched but never added to the tree, so (a OR b)
     * yields just OR(a, b). The list form returns a nil root holding the items and COMMA tokens
     * side by side. When the runtime adds a nil node as a child, it adds that node's children one
     * by one, so x IN ('a', 'b') ends as IN with children x, 'a', COMMA and 'b'.
     */
    public final primaryExpression_return primaryExpression() throws RecognitionException {
        final primaryExpression_return retval = new primaryExpression_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        logicalExpression_return logicalExpression29 = null;
        value_return value31 = null;
        values_return values33 = null;
        numbers_return numbers34 = null;
        try {
            int alt10 = 3;
            final int LA10_0 = this.input.LA(1);
            // LPAREN starts both the grouped form and the list form, so the choice looks at the
            // second token and, for some types, the third. Tokens that can only begin an
            // expression (LPAREN, MINUS, EXTERNAL, NOT, AR_FIELD, BEAN_EVAL_START,
            // AR_KEYWORD_NULL) pick the grouped form at once.
            if (LA10_0 == 25) {
                switch (this.input.LA(2)) {
                    case 25: {
                        alt10 = 1;
                        break;
                    }
                    case 20: {
                        alt10 = 1;
                        break;
                    }
                    case 24: {
                        alt10 = 1;
                        break;
                    }
                    case 9: {
                        alt10 = 1;
                        break;
                    }
                    case 30: {
                        alt10 = 1;
                        break;
                    }
                    case 28: {
                        alt10 = 1;
                        break;
                    }
                    case 35: {
                        alt10 = 1;
                        break;
                    }
                    // An AR_VALUE after LPAREN starts a list when a COMMA follows it and a grouped
                    // expression when an operator or RPAREN follows it. So ('a', 'b') is a list,
                    // while ('a') is a grouped single value whose tree is just 'a'. A one-item
                    // list written this way therefore reaches IN as a plain value, not through
                    // values().
                    case 31: {
                        final int LA10_3 = this.input.LA(3);
                        if (LA10_3 == 36) {
                            alt10 = 3;
                            break;
                        }
                        // 7 and 8 are OR and AND, 10 to 23 are every comparison and arithmetic
                        // operator, and 26 is RPAREN. Any other third token throws
                        // NoViableAltException with state 3.
                        if ((LA10_3 >= 7 && LA10_3 <= 8) || (LA10_3 >= 10 && LA10_3 <= 23) || LA10_3 == 26) {
                            alt10 = 1;
                            break;
                        }
                        final NoViableAltException nvae = new NoViableAltException("181:1: primaryExpression : ( LPAREN logicalExpression RPAREN | value | LPAREN ( values | numbers ) RPAREN );", 10, 3, this.input);
                        throw nvae;
                    }
                    // A NUMBERS token cannot begin an expression, so after LPAREN it always means
                    // the list form, whatever follows it.
                    case 37: {
                        alt10 = 3;
                        break;
                    }
                    // INTEGER, FLOAT and AR_CURRENT_FIELD get the same third-token test as
                    // AR_VALUE. For example, (1, 2) is a list while (1 + 2) and (1) are grouped
                    // expressions.
                    case 33: {
                        final int LA10_4 = this.input.LA(3);
                        if ((LA10_4 >= 7 && LA10_4 <= 8) || (LA10_4 >= 10 && LA10_4 <= 23) || LA10_4 == 26) {
                            alt10 = 1;
                            break;
                        }
                        if (LA10_4 == 36) {
                            alt10 = 3;
                            break;
                        }
                        final NoViableAltException nvae = new NoViableAltException("181:1: primaryExpression : ( LPAREN logicalExpression RPAREN | value | LPAREN ( values | numbers ) RPAREN );", 10, 4, this.input);
                        throw nvae;
                    }
                    case 34: {
                        final int LA10_5 = this.input.LA(3);
                        if ((LA10_5 >= 7 && LA10_5 <= 8) || (LA10_5 >= 10 && LA10_5 <= 23) || LA10_5 == 26) {
                            alt10 = 1;
                            break;
                        }
                        if (LA10_5 == 36) {
                            alt10 = 3;
                            break;
                        }
                        final NoViableAltException nvae = new NoViableAltException("181:1: primaryExpression : ( LPAREN logicalExpression RPAREN | value | LPAREN ( values | numbers ) RPAREN );", 10, 5, this.input);
                        throw nvae;
                    }
                    case 32: {
                        final int LA10_8 = this.input.LA(3);
                        if ((LA10_8 >= 7 && LA10_8 <= 8) || (LA10_8 >= 10 && LA10_8 <= 23) || LA10_8 == 26) {
                            alt10 = 1;
                            break;
                        }
                        if (LA10_8 == 36) {
                            alt10 = 3;
                            break;
                        }
                        final NoViableAltException nvae = new NoViableAltException("181:1: primaryExpression : ( LPAREN logicalExpression RPAREN | value | LPAREN ( values | numbers ) RPAREN );", 10, 8, this.input);
                        throw nvae;
                    }
                    // Any other second token throws. This includes RPAREN, so empty parentheses ()
                    // are rejected both as a group and as a list.
                    default: {
                        final NoViableAltException nvae = new NoViableAltException("181:1: primaryExpression : ( LPAREN logicalExpression RPAREN | value | LPAREN ( values | numbers ) RPAREN );", 10, 1, this.input);
                        throw nvae;
                    }
                }
            }
            else {
                // Without LPAREN, only BEAN_EVAL_START (28) or types 30 to 35 start a primary.
                // This is the same set that value() switches on, so value() is only entered with a
                // token it has a branch for.
                if (LA10_0 != 28 && (LA10_0 < 30 || LA10_0 > 35)) {
                    final NoViableAltException nvae = new NoViableAltException("181:1: primaryExpression : ( LPAREN logicalExpression RPAREN | value | LPAREN ( values | numbers ) RPAREN );", 10, 0, this.input);
                    throw nvae;
                }
                alt10 = 2;
            }
            switch (alt10) {
                case 1: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    this.input.LT(1);
                    // The parentheses are matched but never added to root_0, so grouping shows in
                    // the tree only through nesting.
                    this.match(this.input, 25, ARQualParser.FOLLOW_LPAREN_in_primaryExpression389);
                    this.pushFollow(ARQualParser.FOLLOW_logicalExpression_in_primaryExpression392);
                    logicalExpression29 = this.logicalExpression();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, logicalExpression29.getTree());
                    this.input.LT(1);
                    this.match(this.input, 26, ARQualParser.FOLLOW_RPAREN_in_primaryExpression394);
                    break;
                }
                case 2: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    this.pushFollow(ARQualParser.FOLLOW_value_in_primaryExpression400);
                    value31 = this.value();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, value31.getTree());
                    break;
                }
                case 3: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    this.input.LT(1);
                    this.match(this.input, 25, ARQualParser.FOLLOW_LPAREN_in_primaryExpression406);
                    int alt9 = 2;
                    final int LA9_0 = this.input.LA(1);
                    // Inside a list, AR_VALUE or AR_CURRENT_FIELD (31 and 32) selects values(),
                    // and INTEGER, FLOAT or NUMBERS selects numbers().
                    if (LA9_0 >= 31 && LA9_0 <= 32) {
                        alt9 = 1;
                    }
                    else {
                        if (LA9_0 < 33 || LA9_0 > 34) {
                            if (LA9_0 != 37) {
                                final NoViableAltException nvae = new NoViableAltException("184:12: ( values | numbers )", 9, 0, this.input);
                                throw nvae;
                            }
                        }
                        alt9 = 2;
                    }
                    switch (alt9) {
                        case 1: {
                            this.pushFollow(ARQualParser.FOLLOW_values_in_primaryExpression410);
                            values33 = this.values();
                            --this.state._fsp;
                            this.adaptor.addChild(root_0, values33.getTree());
                            break;
                        }
                        case 2: {
                            this.pushFollow(ARQualParser.FOLLOW_numbers_in_primaryExpression412);
                            numbers34 = this.numbers();
                            --this.state._fsp;
                            this.adaptor.addChild(root_0, numbers34.getTree());
                            break;
                        }
                    }
                    this.input.LT(1);
                    // The list must close right after its last item. A trailing COMMA is caught
                    // earlier by values() or numbers(); a stray operator fails here with
                    // MismatchedTokenException.
                    this.match(this.input, 26, ARQualParser.FOLLOW_RPAREN_in_primaryExpression415);
                    break;
                }
            }
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        }
        catch (RecognitionException e) {
            throw e;
        }
        return retval;
    }
    
    /**
     * Returns a one-node tree for a single OR or AND token. Any other token raises
     * MismatchedSetException through recoverFromMismatchedSet, and no following token is checked.
     */
    public final conditionOperator_return conditionOperator() throws RecognitionException {
        final conditionOperator_return retval = new conditionOperator_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token set36 = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            set36 = this.input.LT(1);
            if (this.input.LA(1) < 7 || this.input.LA(1) > 8) {
                final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                this.recoverFromMismatchedSet(this.input, mse, ARQualParser.FOLLOW_set_in_conditionOperator0);
                throw mse;
            }
            this.input.consume();
            this.adaptor.addChild(root_0, this.adaptor.create(set36));
            this.state.errorRecovery = false;
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        }
        catch (RecognitionException e) {
            throw e;
        }
        return retval;
    }
    
    /**
     * Matches exactly one BEAN_PROPERTY token and returns it as a one-node tree, so that
     * unaryBeanValue can lift it to the root.
     */
    public final unaryBeanProperty_return unaryBeanProperty() throws RecognitionException {
        final unaryBeanProperty_return retval = new unaryBeanProperty_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token BEAN_PROPERTY37 = null;
        CommonTree BEAN_PROPERTY37_tree = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            BEAN_PROPERTY37 = this.input.LT(1);
            this.match(this.input, 27, ARQualParser.FOLLOW_BEAN_PROPERTY_in_unaryBeanProperty447);
            BEAN_PROPERTY37_tree = (CommonTree)this.adaptor.create(BEAN_PROPERTY37);
            root_0 = (CommonTree)this.adaptor.becomeRoot(BEAN_PROPERTY37_tree, root_0);
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        }
        catch (RecognitionException e) {
            throw e;
        }
        return retval;
    }
    
    /**
     * Parses BEAN_EVAL_START, BEAN_PROPERTY and BEAN_EVAL_END in that order. The start token is
     * added first, then becomeRoot lifts the property node above it, and the end token is
     * appended. The result is BEAN_PROPERTY with two children, BEAN_EVAL_START and then
     * BEAN_EVAL_END, so the property text is at the root. Any other token between the delimiters
     * throws MismatchedTokenException.
     */
    public final unaryBeanValue_return unaryBeanValue() throws RecognitionException {
        final unaryBeanValue_return retval = new unaryBeanValue_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token BEAN_EVAL_START38 = null;
        Token BEAN_EVAL_END40 = null;
        unaryBeanProperty_return unaryBeanProperty39 = null;
        CommonTree BEAN_EVAL_START38_tree = null;
        CommonTree BEAN_EVAL_END40_tree = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            BEAN_EVAL_START38 = this.input.LT(1);
            this.match(this.input, 28, ARQualParser.FOLLOW_BEAN_EVAL_START_in_unaryBeanValue459);
            BEAN_EVAL_START38_tree = (CommonTree)this.adaptor.create(BEAN_EVAL_START38);
            this.adaptor.addChild(root_0, BEAN_EVAL_START38_tree);
            this.pushFollow(ARQualParser.FOLLOW_unaryBeanProperty_in_unaryBeanValue461);
            unaryBeanProperty39 = this.unaryBeanProperty();
            --this.state._fsp;
            // becomeRoot receives a subtree returned by another rule rather than a fresh token
            // node. It yields one root because unaryBeanProperty returns a single node with no
            // children.
            root_0 = (CommonTree)this.adaptor.becomeRoot(unaryBeanProperty39.getTree(), root_0);
            BEAN_EVAL_END40 = this.input.LT(1);
            this.match(this.input, 29, ARQualParser.FOLLOW_BEAN_EVAL_END_in_unaryBeanValue464);
            BEAN_EVAL_END40_tree = (CommonTree)this.adaptor.create(BEAN_EVAL_END40);
            this.adaptor.addChild(root_0, BEAN_EVAL_END40_tree);
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        }
        catch (RecognitionException e) {
            throw e;
        }
        return retval;
    }
    
    /**
     * Turns one leaf token into a one-node tree. Two cases differ: an AR_FIELD followed by LPAREN
     * becomes a function call, and a BEAN_EVAL_START goes to unaryBeanValue. AR_FIELD and AR_VALUE
     * have their quotes stripped in place on the token, while AR_CURRENT_FIELD, the numeric types
     * and NULL keep their text as read.
     */
    public final value_return value() throws RecognitionException {
        final value_return retval = new value_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token t = null;
        Token AR_DATA_TYPE_INTEGER41 = null;
        Token AR_DATA_TYPE_FLOAT42 = null;
        Token AR_KEYWORD_NULL43 = null;
        unaryBeanValue_return unaryBeanValue44 = null;
        function_call_return function_call45 = null;
        CommonTree t_tree = null;
        CommonTree AR_DATA_TYPE_INTEGER41_tree = null;
        CommonTree AR_DATA_TYPE_FLOAT42_tree = null;
        CommonTree AR_KEYWORD_NULL43_tree = null;
        try {
            int alt11 = 8;
            switch (this.input.LA(1)) {
                case 30: {
                    // An AR_FIELD is a plain field only when the next token can follow a value:
                    // EOF, OR, AND, any operator from 10 to 23, RPAREN or COMMA. Anything else,
                    // such as two AR_FIELD tokens in a row, throws NoViableAltException here
                    // rather than in a later rule.
                    final int LA11_1 = this.input.LA(2);
                    if (LA11_1 == 25) {
                        alt11 = 8;
                        break;
                    }
                    if (LA11_1 == -1 || (LA11_1 >= 7 && LA11_1 <= 8) || (LA11_1 >= 10 && LA11_1 <= 23) || LA11_1 == 26 || LA11_1 == 36) {
                        alt11 = 1;
                        break;
                    }
                    final NoViableAltException nvae = new NoViableAltException("201:1: value : (t= AR_FIELD | t= AR_VALUE | t= AR_CURRENT_FIELD | AR_DATA_TYPE_INTEGER | AR_DATA_TYPE_FLOAT | AR_KEYWORD_NULL | unaryBeanValue | function_call );", 11, 1, this.input);
                    throw nvae;
                }
                case 31: {
                    alt11 = 2;
                    break;
                }
                case 32: {
                    alt11 = 3;
                    break;
                }
                case 33: {
                    alt11 = 4;
                    break;
                }
                case 34: {
                    alt11 = 5;
                    break;
                }
                case 35: {
                    alt11 = 6;
                    break;
                }
                case 28: {
                    alt11 = 7;
                    break;
                }
                default: {
                    final NoViableAltException nvae2 = new NoViableAltException("201:1: value : (t= AR_FIELD | t= AR_VALUE | t= AR_CURRENT_FIELD | AR_DATA_TYPE_INTEGER | AR_DATA_TYPE_FLOAT | AR_KEYWORD_NULL | unaryBeanValue | function_call );", 11, 0, this.input);
                    throw nvae2;
                }
            }
            switch (alt11) {
                case 1: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    t = this.input.LT(1);
                    this.match(this.input, 30, ARQualParser.FOLLOW_AR_FIELD_in_value479);
                    t_tree = (CommonTree)this.adaptor.create(t);
                    this.adaptor.addChild(root_0, t_tree);
                    // Whitespace is trimmed first and quotes second, so a token text of  'Status'
                    // with surrounding spaces becomes Status. The node created above wraps this
                    // same token and takes its text from it, so the new text shows in the tree
                    // even though setText runs after create.
                    t.setText(this.trimQuotes(t.getText().trim()));
                    break;
                }
                case 2: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    t = this.input.LT(1);
                    this.match(this.input, 31, ARQualParser.FOLLOW_AR_VALUE_in_value508);
                    t_tree = (CommonTree)this.adaptor.create(t);
                    this.adaptor.addChild(root_0, t_tree);
                    // AR_VALUE text is not trimmed, so spaces inside the quotes survive: 'a b '
                    // becomes a b with its trailing space. Leading spaces before the quote would
                    // stop trimQuotes from stripping anything.
                    t.setText(this.trimQuotes(t.getText()));
                    break;
                }
                case 3: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    t = this.input.LT(1);
                    this.match(this.input, 32, ARQualParser.FOLLOW_AR_CURRENT_FIELD_in_value537);
                    t_tree = (CommonTree)this.adaptor.create(t);
                    this.adaptor.addChild(root_0, t_tree);
                    break;
                }
                case 4: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    AR_DATA_TYPE_INTEGER41 = this.input.LT(1);
                    this.match(this.input, 33, ARQualParser.FOLLOW_AR_DATA_TYPE_INTEGER_in_value542);
                    AR_DATA_TYPE_INTEGER41_tree = (CommonTree)this.adaptor.create(AR_DATA_TYPE_INTEGER41);
                    this.adaptor.addChild(root_0, AR_DATA_TYPE_INTEGER41_tree);
                    break;
                }
                case 5: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    AR_DATA_TYPE_FLOAT42 = this.input.LT(1);
                    this.match(this.input, 34, ARQualParser.FOLLOW_AR_DATA_TYPE_FLOAT_in_value547);
                    AR_DATA_TYPE_FLOAT42_tree = (CommonTree)this.adaptor.create(AR_DATA_TYPE_FLOAT42);
                    this.adaptor.addChild(root_0, AR_DATA_TYPE_FLOAT42_tree);
                    break;
                }
                case 6: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    AR_KEYWORD_NULL43 = this.input.LT(1);
                    this.match(this.input, 35, ARQualParser.FOLLOW_AR_KEYWORD_NULL_in_value552);
                    AR_KEYWORD_NULL43_tree = (CommonTree)this.adaptor.create(AR_KEYWORD_NULL43);
                    this.adaptor.addChild(root_0, AR_KEYWORD_NULL43_tree);
                    break;
                }
                case 7: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    this.pushFollow(ARQualParser.FOLLOW_unaryBeanValue_in_value557);
                    unaryBeanValue44 = this.unaryBeanValue();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, unaryBeanValue44.getTree());
                    break;
                }
                case 8: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    this.pushFollow(ARQualParser.FOLLOW_function_call_in_value562);
                    function_call45 = this.function_call();
                    --this.state._fsp;
                    this.adaptor.addChild(root_0, function_call45.getTree());
                    break;
                }
            }
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        }
        catch (RecognitionException e) {
            throw e;
        }
        return retval;
    }
    
    /**
     * Parses AR_FIELD '(' arguments ')' into FUNCTION(AR_FIELD, arg1, arg2, ...), dropping the
     * parentheses and commas. An empty call f() gives FUNCTION(AR_FIELD) with no argument
     * children. The name token keeps its text as read, because trimQuotes runs only in value's
     * plain-field branch. Each argument is an additiveExpression, so f(a, b + 1) parses but f(a =
     * b) does not: after a the loop sees EQUALS instead of COMMA, and the RPAREN match throws.
     */
    public final function_call_return function_call() throws RecognitionException {
        final function_call_return retval = new function_call_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token AR_FIELD46 = null;
        Token char_literal47 = null;
        Token char_literal49 = null;
        Token char_literal51 = null;
        Token AR_FIELD52 = null;
        Token char_literal53 = null;
        Token char_literal54 = null;
        additiveExpression_return additiveExpression48 = null;
        additiveExpression_return additiveExpression50 = null;
        final RewriteRuleTokenStream stream_COMMA = new RewriteRuleTokenStream(this.adaptor, "token COMMA");
        final RewriteRuleTokenStream stream_LPAREN = new RewriteRuleTokenStream(this.adaptor, "token LPAREN");
        final RewriteRuleTokenStream stream_AR_FIELD = new RewriteRuleTokenStream(this.adaptor, "token AR_FIELD");
        final RewriteRuleTokenStream stream_RPAREN = new RewriteRuleTokenStream(this.adaptor, "token RPAREN");
        final RewriteRuleSubtreeStream stream_additiveExpression = new RewriteRuleSubtreeStream(this.adaptor, "rule additiveExpression");
        try {
            int alt13 = 2;
            final int LA13_0 = this.input.LA(1);
            if (LA13_0 == 30) {
                final int LA13_2 = this.input.LA(2);
                // Third-token test: RPAREN means the empty call. A token that can start an
                // additiveExpression (MINUS, EXTERNAL, LPAREN, BEAN_EVAL_START or 30 to 35) means
                // the call with arguments. NOT and anything else throw, so f(NOT a) is rejected
                // while f((NOT a)) parses.
                if (LA13_2 == 25) {
                    final int LA13_3 = this.input.LA(3);
                    if (LA13_3 == 26) {
                        alt13 = 2;
                    }
                    else {
                        if (LA13_3 != 20 && (LA13_3 < 24 || LA13_3 > 25) && LA13_3 != 28 && (LA13_3 < 30 || LA13_3 > 35)) {
                            final NoViableAltException nvae = new NoViableAltException("211:1: function_call : ( AR_FIELD '(' additiveExpression ( ',' additiveExpression )* ')' -> ^( FUNCTION AR_FIELD ( additiveExpression )* ) | AR_FIELD '(' ')' -> ^( FUNCTION AR_FIELD ) );", 13, 2, this.input);
                            throw nvae;
                        }
                        alt13 = 1;
                    }
                }
                else {
                    final NoViableAltException nvae = new NoViableAltException("211:1: function_call : ( AR_FIELD '(' additiveExpression ( ',' additiveExpression )* ')' -> ^( FUNCTION AR_FIELD ( additiveExpression )* ) | AR_FIELD '(' ')' -> ^( FUNCTION AR_FIELD ) );", 13, 1, this.input);
                    throw nvae;
                }
            }
            else {
                final NoViableAltException nvae = new NoViableAltException("211:1: function_call : ( AR_FIELD '(' additiveExpression ( ',' additiveExpression )* ')' -> ^( FUNCTION AR_FIELD ( additiveExpression )* ) | AR_FIELD '(' ')' -> ^( FUNCTION AR_FIELD ) );", 13, 0, this.input);
                throw nvae;
            }
            switch (alt13) {
                case 1: {
                    AR_FIELD46 = this.input.LT(1);
                    this.match(this.input, 30, ARQualParser.FOLLOW_AR_FIELD_in_function_call581);
                    stream_AR_FIELD.add(AR_FIELD46);
                    char_literal47 = this.input.LT(1);
                    this.match(this.input, 25, ARQualParser.FOLLOW_LPAREN_in_function_call583);
                    stream_LPAREN.add(char_literal47);
                    this.pushFollow(ARQualParser.FOLLOW_additiveExpression_in_function_call585);
                    additiveExpression48 = this.additiveExpression();
                    --this.state._fsp;
                    stream_additiveExpression.add(additiveExpression48.getTree());
                    // Commas and further arguments are collected into the streams until a token
                    // other than COMMA appears; that token must be RPAREN, so a trailing comma as
                    // in f(a,) throws inside additiveExpression.
                    while (true) {
                        int alt12 = 2;
                        final int LA12_0 = this.input.LA(1);
                        if (LA12_0 == 36) {
                            alt12 = 1;
                        }
                        switch (alt12) {
                            case 1: {
                                char_literal49 = this.input.LT(1);
                                this.match(this.input, 36, ARQualParser.FOLLOW_COMMA_in_function_call588);
                                stream_COMMA.add(char_literal49);
                                this.pushFollow(ARQualParser.FOLLOW_additiveExpression_in_function_call590);
                                additiveExpression50 = this.additiveExpression();
                                --this.state._fsp;
                                stream_additiveExpression.add(additiveExpression50.getTree());
                                continue;
                            }
                            default: {
                                char_literal51 = this.input.LT(1);
                                this.match(this.input, 26, ARQualParser.FOLLOW_RPAREN_in_function_call595);
                                stream_RPAREN.add(char_literal51);
                                retval.tree = root_0;
                                new RewriteRuleSubtreeStream(this.adaptor, "token retval", (retval != null) ? retval.tree : null);
                                root_0 = (CommonTree)this.adaptor.nil();
                                CommonTree root_2 = (CommonTree)this.adaptor.nil();
                                // FUNCTION is a node of type 6 with no source token. The name
                                // token becomes its first child and the arguments follow in source
                                // order.
                                root_2 = (CommonTree)this.adaptor.becomeRoot(this.adaptor.create(6, "FUNCTION"), root_2);
                                this.adaptor.addChild(root_2, stream_AR_FIELD.nextNode());
                                // Drains every argument collected above, so the child count is one
                                // more than the number of arguments, for example 3 for f(a, b).
                                // reset() then rewinds the drained stream.
                                while (stream_additiveExpression.hasNext()) {
                                    this.adaptor.addChild(root_2, stream_additiveExpression.nextTree());
                                }
                                stream_additiveExpression.reset();
                                this.adaptor.addChild(root_0, root_2);
                                retval.stop = this.input.LT(-1);
                                retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                                this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                                return retval;
                            }
                        }
                    }
                }
                case 2: {
                    AR_FIELD52 = this.input.LT(1);
                    this.match(this.input, 30, ARQualParser.FOLLOW_AR_FIELD_in_function_call614);
                    stream_AR_FIELD.add(AR_FIELD52);
                    char_literal53 = this.input.LT(1);
                    this.match(this.input, 25, ARQualParser.FOLLOW_LPAREN_in_function_call616);
                    stream_LPAREN.add(char_literal53);
                    char_literal54 = this.input.LT(1);
                    this.match(this.input, 26, ARQualParser.FOLLOW_RPAREN_in_function_call617);
                    stream_RPAREN.add(char_literal54);
                    retval.tree = root_0;
                    new RewriteRuleSubtreeStream(this.adaptor, "token retval", (retval != null) ? retval.tree : null);
                    root_0 = (CommonTree)this.adaptor.nil();
                    CommonTree root_2 = (CommonTree)this.adaptor.nil();
                    // Same FUNCTION root as the branch above, but with only the name as a child.
                    root_2 = (CommonTree)this.adaptor.becomeRoot(this.adaptor.create(6, "FUNCTION"), root_2);
                    this.adaptor.addChild(root_2, stream_AR_FIELD.nextNode());
                    this.adaptor.addChild(root_0, root_2);
                    break;
                }
            }
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        }
        catch (RecognitionException e) {
            throw e;
        }
        return retval;
    }
    
    /**
     * Parses a comma-separated list of AR_VALUE or AR_CURRENT_FIELD tokens, which may be mixed,
     * and returns them flat under a nil root together with the COMMA tokens. For example, 'a', 'b'
     * gives the children 'a', COMMA, 'b'. Unlike value(), these items are not passed through
     * trimQuotes, so their text keeps any quotes. A single item collapses to that item's node in
     * rulePostProcessing.
     */
    public final values_return values() throws RecognitionException {
        final values_return retval = new values_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token set55 = null;
        Token COMMA56 = null;
        Token set57 = null;
        CommonTree COMMA56_tree = null;
        try {
            root_0 = (CommonTree)this.adaptor.nil();
            set55 = this.input.LT(1);
            // From primaryExpression this first check always passes, since the list form is chosen
            // only on types 31 and 32 here. After each COMMA the same check runs again, and any
            // other type, such as an INTEGER, raises MismatchedSetException.
            if (this.input.LA(1) < 31 || this.input.LA(1) > 32) {
                final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                this.recoverFromMismatchedSet(this.input, mse, ARQualParser.FOLLOW_set_in_values641);
                throw mse;
            }
            this.input.consume();
            this.adaptor.addChild(root_0, this.adaptor.create(set55));
            this.state.errorRecovery = false;
            while (true) {
                int alt14 = 2;
                final int LA14_0 = this.input.LA(1);
                // The loop continues only on COMMA, and the item after a COMMA must again be 31 or
                // 32. A trailing comma before RPAREN therefore throws MismatchedSetException.
                if (LA14_0 == 36) {
                    alt14 = 1;
                }
                switch (alt14) {
                    case 1: {
                        COMMA56 = this.input.LT(1);
                        this.match(this.input, 36, ARQualParser.FOLLOW_COMMA_in_values650);
                        COMMA56_tree = (CommonTree)this.adaptor.create(COMMA56);
                        this.adaptor.addChild(root_0, COMMA56_tree);
                        set57 = this.input.LT(1);
                        if (this.input.LA(1) < 31 || this.input.LA(1) > 32) {
                            final MismatchedSetException mse2 = new MismatchedSetException(null, this.input);
                            this.recoverFromMismatchedSet(this.input, mse2, ARQualParser.FOLLOW_set_in_values654);
                            throw mse2;
                        }
                        this.input.consume();
                        this.adaptor.addChild(root_0, this.adaptor.create(set57));
                        this.state.errorRecovery = false;
                        continue;
                    }
                    default: {
                        retval.stop = this.input.LT(-1);
                        retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                        this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                        return retval;
                    }
                }
            }
        }
        catch (RecognitionException e) {
            throw e;
        }
    }
    
    /**
     * Three forms: INTEGERs separated by commas, FLOATs separated by commas, or one NUMBERS token.
     * The first item fixes the type for the whole list, so (1, 2.5) fails with
     * MismatchedTokenException when the FLOAT appears where an INTEGER is required. Items and
     * commas are returned flat under a nil root, as in values().
     */
    public final numbers_return numbers() throws RecognitionException {
        final numbers_return retval = new numbers_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token AR_DATA_TYPE_INTEGER58 = null;
        Token COMMA59 = null;
        Token AR_DATA_TYPE_INTEGER60 = null;
        Token AR_DATA_TYPE_FLOAT61 = null;
        Token COMMA62 = null;
        Token AR_DATA_TYPE_FLOAT63 = null;
        Token NUMBERS64 = null;
        CommonTree AR_DATA_TYPE_INTEGER58_tree = null;
        CommonTree COMMA59_tree = null;
        CommonTree AR_DATA_TYPE_INTEGER60_tree = null;
        CommonTree AR_DATA_TYPE_FLOAT61_tree = null;
        CommonTree COMMA62_tree = null;
        CommonTree AR_DATA_TYPE_FLOAT63_tree = null;
        CommonTree NUMBERS64_tree = null;
        try {
            int alt17 = 3;
            switch (this.input.LA(1)) {
                case 33: {
                    alt17 = 1;
                    break;
                }
                case 34: {
                    alt17 = 2;
                    break;
                }
                case 37: {
                    alt17 = 3;
                    break;
                }
                default: {
                    final NoViableAltException nvae = new NoViableAltException("220:1: numbers : ( AR_DATA_TYPE_INTEGER ( ( COMMA ) AR_DATA_TYPE_INTEGER )* | AR_DATA_TYPE_FLOAT ( ( COMMA ) AR_DATA_TYPE_FLOAT )* | NUMBERS );", 17, 0, this.input);
                    throw nvae;
                }
            }
            switch (alt17) {
                case 1: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    AR_DATA_TYPE_INTEGER58 = this.input.LT(1);
                    this.match(this.input, 33, ARQualParser.FOLLOW_AR_DATA_TYPE_INTEGER_in_numbers672);
                    AR_DATA_TYPE_INTEGER58_tree = (CommonTree)this.adaptor.create(AR_DATA_TYPE_INTEGER58);
                    this.adaptor.addChild(root_0, AR_DATA_TYPE_INTEGER58_tree);
                    while (true) {
                        int alt15 = 2;
                        final int LA15_0 = this.input.LA(1);
                        if (LA15_0 == 36) {
                            alt15 = 1;
                        }
                        switch (alt15) {
                            case 1: {
                                COMMA59 = this.input.LT(1);
                                // Each COMMA is kept as a child next to the numbers, so a list of
                                // n integers yields 2n - 1 children, for example 5 for 1, 2, 3.
                                this.match(this.input, 36, ARQualParser.FOLLOW_COMMA_in_numbers677);
                                COMMA59_tree = (CommonTree)this.adaptor.create(COMMA59);
                                this.adaptor.addChild(root_0, COMMA59_tree);
                                AR_DATA_TYPE_INTEGER60 = this.input.LT(1);
                                this.match(this.input, 33, ARQualParser.FOLLOW_AR_DATA_TYPE_INTEGER_in_numbers681);
                                AR_DATA_TYPE_INTEGER60_tree = (CommonTree)this.adaptor.create(AR_DATA_TYPE_INTEGER60);
                                this.adaptor.addChild(root_0, AR_DATA_TYPE_INTEGER60_tree);
                                continue;
                            }
                            default: {
                                retval.stop = this.input.LT(-1);
                                retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                                this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                                return retval;
                            }
                        }
                    }
                }
                case 2: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    AR_DATA_TYPE_FLOAT61 = this.input.LT(1);
                    this.match(this.input, 34, ARQualParser.FOLLOW_AR_DATA_TYPE_FLOAT_in_numbers688);
                    AR_DATA_TYPE_FLOAT61_tree = (CommonTree)this.adaptor.create(AR_DATA_TYPE_FLOAT61);
                    this.adaptor.addChild(root_0, AR_DATA_TYPE_FLOAT61_tree);
                    while (true) {
                        int alt16 = 2;
                        final int LA16_0 = this.input.LA(1);
                        if (LA16_0 == 36) {
                            alt16 = 1;
                        }
                        switch (alt16) {
                            case 1: {
                                COMMA62 = this.input.LT(1);
                                this.match(this.input, 36, ARQualParser.FOLLOW_COMMA_in_numbers693);
                                COMMA62_tree = (CommonTree)this.adaptor.create(COMMA62);
                                this.adaptor.addChild(root_0, COMMA62_tree);
                                AR_DATA_TYPE_FLOAT63 = this.input.LT(1);
                                this.match(this.input, 34, ARQualParser.FOLLOW_AR_DATA_TYPE_FLOAT_in_numbers697);
                                AR_DATA_TYPE_FLOAT63_tree = (CommonTree)this.adaptor.create(AR_DATA_TYPE_FLOAT63);
                                this.adaptor.addChild(root_0, AR_DATA_TYPE_FLOAT63_tree);
                                continue;
                            }
                            default: {
                                retval.stop = this.input.LT(-1);
                                retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
                                this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                                return retval;
                            }
                        }
                    }
                }
                case 3: {
                    root_0 = (CommonTree)this.adaptor.nil();
                    NUMBERS64 = this.input.LT(1);
                    // NUMBERS stands alone. A COMMA after it is not consumed here, so
                    // primaryExpression's RPAREN match fails on that comma.
                    this.match(this.input, 37, ARQualParser.FOLLOW_NUMBERS_in_numbers704);
                    NUMBERS64_tree = (CommonTree)this.adaptor.create(NUMBERS64);
                    this.adaptor.addChild(root_0, NUMBERS64_tree);
                    break;
                }
            }
            retval.stop = this.input.LT(-1);
            retval.tree = (CommonTree)this.adaptor.rulePostProcessing(root_0);
            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
        }
        catch (RecognitionException e) {
            throw e;
        }
        return retval;
    }
    
    /**
     * Each BitSet lists the token types that may follow at one call site and is passed to
     * pushFollow or match; bit k of the long word marks token type k. The recovery overrides above
     * throw without reading them, so these sets do not affect which inputs parse.
     */
    public static final BitSet FOLLOW_logicalExpression_in_expression100 = new BitSet(new long[1]);
    public static final BitSet FOLLOW_EOF_in_expression102 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_booleanAndExpression_in_logicalExpression116 = new BitSet(new long[] { 130L });
    public static final BitSet FOLLOW_OR_in_logicalExpression119 = new BitSet(new long[] { 67965551104L });
    public static final BitSet FOLLOW_booleanAndExpression_in_logicalExpression122 = new BitSet(new long[] { 130L });
    public static final BitSet FOLLOW_notExpression_in_booleanAndExpression138 = new BitSet(new long[] { 258L });
    public static final BitSet FOLLOW_AND_in_booleanAndExpression141 = new BitSet(new long[] { 67965551104L });
    public static final BitSet FOLLOW_notExpression_in_booleanAndExpression144 = new BitSet(new long[] { 258L });
    public static final BitSet FOLLOW_NOT_in_notExpression165 = new BitSet(new long[] { 67965550592L });
    public static final BitSet FOLLOW_equalityExpression_in_notExpression169 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_relationalExpression_in_equalityExpression189 = new BitSet(new long[] { 3074L });
    public static final BitSet FOLLOW_set_in_equalityExpression192 = new BitSet(new long[] { 67965550592L });
    public static final BitSet FOLLOW_relationalExpression_in_equalityExpression199 = new BitSet(new long[] { 3074L });
    public static final BitSet FOLLOW_additiveExpression_in_relationalExpression215 = new BitSet(new long[] { 520194L });
    public static final BitSet FOLLOW_set_in_relationalExpression219 = new BitSet(new long[] { 67965550592L });
    public static final BitSet FOLLOW_additiveExpression_in_relationalExpression236 = new BitSet(new long[] { 520194L });
    public static final BitSet FOLLOW_multiplicativeExpression_in_additiveExpression252 = new BitSet(new long[] { 1572866L });
    public static final BitSet FOLLOW_set_in_additiveExpression256 = new BitSet(new long[] { 67965550592L });
    public static final BitSet FOLLOW_multiplicativeExpression_in_additiveExpression263 = new BitSet(new long[] { 1572866L });
    public static final BitSet FOLLOW_unaryExpression_in_multiplicativeExpression281 = new BitSet(new long[] { 14680066L });
    public static final BitSet FOLLOW_set_in_multiplicativeExpression285 = new BitSet(new long[] { 67965550592L });
    public static final BitSet FOLLOW_unaryExpression_in_multiplicativeExpression294 = new BitSet(new long[] { 14680066L });
    public static final BitSet FOLLOW_primaryExpression_in_unaryExpression311 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_MINUS_in_unaryExpression320 = new BitSet(new long[] { 67947724800L });
    public static final BitSet FOLLOW_primaryExpression_in_unaryExpression322 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_EXTERNAL_in_unaryExpression345 = new BitSet(new long[] { 67947724800L });
    public static final BitSet FOLLOW_primaryExpression_in_unaryExpression347 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_LPAREN_in_primaryExpression389 = new BitSet(new long[] { 67965551104L });
    public static final BitSet FOLLOW_logicalExpression_in_primaryExpression392 = new BitSet(new long[] { 67108864L });
    public static final BitSet FOLLOW_RPAREN_in_primaryExpression394 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_value_in_primaryExpression400 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_LPAREN_in_primaryExpression406 = new BitSet(new long[] { 169651208192L });
    public static final BitSet FOLLOW_values_in_primaryExpression410 = new BitSet(new long[] { 67108864L });
    public static final BitSet FOLLOW_numbers_in_primaryExpression412 = new BitSet(new long[] { 67108864L });
    public static final BitSet FOLLOW_RPAREN_in_primaryExpression415 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_set_in_conditionOperator0 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_BEAN_PROPERTY_in_unaryBeanProperty447 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_BEAN_EVAL_START_in_unaryBeanValue459 = new BitSet(new long[] { 134217728L });
    public static final BitSet FOLLOW_unaryBeanProperty_in_unaryBeanValue461 = new BitSet(new long[] { 536870912L });
    public static final BitSet FOLLOW_BEAN_EVAL_END_in_unaryBeanValue464 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_AR_FIELD_in_value479 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_AR_VALUE_in_value508 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_AR_CURRENT_FIELD_in_value537 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_AR_DATA_TYPE_INTEGER_in_value542 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_AR_DATA_TYPE_FLOAT_in_value547 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_AR_KEYWORD_NULL_in_value552 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_unaryBeanValue_in_value557 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_function_call_in_value562 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_AR_FIELD_in_function_call581 = new BitSet(new long[] { 33554432L });
    public static final BitSet FOLLOW_LPAREN_in_function_call583 = new BitSet(new long[] { 67965550592L });
    public static final BitSet FOLLOW_additiveExpression_in_function_call585 = new BitSet(new long[] { 68786585600L });
    public static final BitSet FOLLOW_COMMA_in_function_call588 = new BitSet(new long[] { 67965550592L });
    public static final BitSet FOLLOW_additiveExpression_in_function_call590 = new BitSet(new long[] { 68786585600L });
    public static final BitSet FOLLOW_RPAREN_in_function_call595 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_AR_FIELD_in_function_call614 = new BitSet(new long[] { 33554432L });
    public static final BitSet FOLLOW_LPAREN_in_function_call616 = new BitSet(new long[] { 67108864L });
    public static final BitSet FOLLOW_RPAREN_in_function_call617 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_set_in_values641 = new BitSet(new long[] { 68719476738L });
    public static final BitSet FOLLOW_COMMA_in_values650 = new BitSet(new long[] { 6442450944L });
    public static final BitSet FOLLOW_set_in_values654 = new BitSet(new long[] { 68719476738L });
    public static final BitSet FOLLOW_AR_DATA_TYPE_INTEGER_in_numbers672 = new BitSet(new long[] { 68719476738L });
    public static final BitSet FOLLOW_COMMA_in_numbers677 = new BitSet(new long[] { 8589934592L });
    public static final BitSet FOLLOW_AR_DATA_TYPE_INTEGER_in_numbers681 = new BitSet(new long[] { 68719476738L });
    public static final BitSet FOLLOW_AR_DATA_TYPE_FLOAT_in_numbers688 = new BitSet(new long[] { 68719476738L });
    public static final BitSet FOLLOW_COMMA_in_numbers693 = new BitSet(new long[] { 17179869184L });
    public static final BitSet FOLLOW_AR_DATA_TYPE_FLOAT_in_numbers697 = new BitSet(new long[] { 68719476738L });
    public static final BitSet FOLLOW_NUMBERS_in_numbers704 = new BitSet(new long[] { 2L });
    
    /**
     * Holds the tree built by expression(), next to the start and stop tokens inherited from
     * ParserRuleReturnScope. getTree() returns it typed as Object, and the calling rules pass it
     * straight to the adaptor. The field has default access and is set directly by the rule
     * methods.
     */
    public static class expression_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    /**
     * Holds the single operand's tree when no OR was read; otherwise the root is the last OR token
     * read.
     */
    public static class logicalExpression_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    public static class booleanAndExpression_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    /**
     * Either a NOT node with exactly one child or the equality tree unchanged.
     */
    public static class notExpression_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    public static class equalityExpression_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    public static class relationalExpression_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    public static class additiveExpression_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    public static class multiplicativeExpression_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    /**
     * For the prefix forms the root is a NEGATE or AR_FROM_FIELD node created without a source
     * token; its token range is set from this rule's start and stop tokens.
     */
    public static class unaryExpression_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    /**
     * For the list form, this is a nil node with several children rather than one node. A parent
     * that adds it as a child receives those items spliced in one by one.
     */
    public static class primaryExpression_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    public static class conditionOperator_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    public static class unaryBeanProperty_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    public static class unaryBeanValue_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    /**
     * A single leaf node, or a small subtree whose root is FUNCTION for calls and BEAN_PROPERTY
     * for bean values.
     */
    public static class value_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    /**
     * The root is always a FUNCTION node whose first child is the name token.
     */
    public static class function_call_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    /**
     * A nil root over items and COMMA tokens, or the lone item's node when the list has one entry.
     */
    public static class values_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
    
    /**
     * Same flat layout as values_return; a lone NUMBERS token or single number collapses to its
     * own node.
     */
    public static class numbers_return extends ParserRuleReturnScope
    {
        CommonTree tree;
        
        public Object getTree() {
            return this.tree;
        }
    }
}
