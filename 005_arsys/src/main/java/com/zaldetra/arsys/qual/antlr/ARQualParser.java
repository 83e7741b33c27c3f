/*
 * Parses a token stream of qualification expressions into a CommonTree syntax tree, one method per
 * precedence level, from OR at the top down to a single value. expression() is the entry point: it
 * parses one logicalExpression and then requires end of input. Each rule method reads lookahead
 * with input.LA, builds its subtree through the shared treeAdaptor, and returns a result object
 * holding the start token, stop token and tree. Binary operator tokens become roots over the tree
 * built so far, so chains of the same level nest to the left. Mismatch handling is overridden to
 * rethrow, so the first syntax error ends the parse with a RecognitionException and no partial
 * tree.
 */
package com.zaldetra.arsys.qual.antlr;

import com.zaldetra.thirdparty.org.antlr.runtime.BitSet;
import com.zaldetra.thirdparty.org.antlr.runtime.IntStream;
import com.zaldetra.thirdparty.org.antlr.runtime.MismatchedSetException;
import com.zaldetra.thirdparty.org.antlr.runtime.MismatchedTokenException;
import com.zaldetra.thirdparty.org.antlr.runtime.NoViableAltException;
import com.zaldetra.thirdparty.org.antlr.runtime.Parser;
import com.zaldetra.thirdparty.org.antlr.runtime.ParserRuleReturnScope;
import com.zaldetra.thirdparty.org.antlr.runtime.RecognitionException;
import com.zaldetra.thirdparty.org.antlr.runtime.Token;
import com.zaldetra.thirdparty.org.antlr.runtime.TokenStream;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.CommonTree;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.CommonTreeAdaptor;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.RewriteRuleTokenStream;
import com.zaldetra.thirdparty.org.antlr.runtime.tree.TreeAdaptor;

public class ARQualParser extends Parser
{
  /**
   * Indexed by token type, so tokenNames[OR] is "OR" and getTokenNames() exposes it to the runtime
   * for messages. Entries 36 to 38 are the literal tokens "','", "'EXTERNAL'" and "'external'",
   * which have no named constant and are matched below by the bare numbers 36, 37 and 38.
   */
  public static final String[] tokenNames =
  {
    "<invalid>", "<EOR>", "<DOWN>", "<UP>", "NEGATE", "AR_FROM_FIELD", "OR", "AND", "NOT", "EQUALS", "NOTEQUALS",
    "LT", "LTEQ", "GT", "GTEQ", "LIKE", "IN", "LPAREN", "RPAREN", "PLUS", "MINUS", "MULT", "DIV", "MOD",
    "AR_FIELD", "AR_VALUE", "AR_CURRENT_FIELD", "AR_DATA_TYPE_INTEGER", "AR_DATA_TYPE_FLOAT", "AR_KEYWORD_NULL",
    "EXTERNAL", "SINGLE_QUOT", "DBL_QUOT", "DIGIT", "CHAR", "WS", "','", "'EXTERNAL'", "'external'"
  };
  /**
   * Each constant equals the position of its name in tokenNames, for example OR = 6 and IN = 16.
   * EOF = -1 is the end-of-input type that expression() matches literally as -1. The rule methods
   * test these values as numeric ranges, such as 9..10 for EQUALS and NOTEQUALS or 11..16 for LT
   * through IN. Renumbering a constant would therefore silently break those range checks.
   */
  public static final int DBL_QUOT = 32;
  public static final int AR_CURRENT_FIELD = 26;
  public static final int MINUS = 20;
  public static final int NOTEQUALS = 10;
  public static final int EXTERNAL = 30;
  public static final int WS = 35;
  public static final int CHAR = 34;
  public static final int AR_VALUE = 25;
  public static final int LT = 11;
  public static final int GT = 13;
  public static final int NEGATE = 4;
  public static final int MOD = 23;
  public static final int AR_FIELD = 24;
  public static final int GTEQ = 14;
  public static final int LIKE = 15;
  public static final int AR_KEYWORD_NULL = 29;
  public static final int OR = 6;
  public static final int IN = 16;
  public static final int EQUALS = 9;
  public static final int AND = 7;
  public static final int AR_DATA_TYPE_FLOAT = 28;
  public static final int AR_FROM_FIELD = 5;
  public static final int SINGLE_QUOT = 31;
  public static final int LTEQ = 12;
  public static final int EOF = -1;
  public static final int AR_DATA_TYPE_INTEGER = 27;
  public static final int RPAREN = 18;
  public static final int LPAREN = 17;
  public static final int DIV = 22;
  public static final int DIGIT = 33;
  public static final int PLUS = 19;
  public static final int NOT = 8;
  public static final int MULT = 21;

  /**
   * Every rule creates and joins nodes through this adaptor, so set it before calling
   * expression(). The rules cast the adaptor's results to CommonTree, so a replacement must still
   * produce CommonTree nodes or the parse fails with ClassCastException.
   */
  public void setTreeAdaptor(TreeAdaptor adaptor)
  {
    this.treeAdaptor = adaptor;
  }

  public TreeAdaptor getTreeAdaptor()
  {
    return this.treeAdaptor;
  }

  public String[] getTokenNames()
  {
    return tokenNames;
  }

  public String getGrammarFileName()
  {
    return "src/java/com/zaldetra/arsys/qual/antlr/ARQual.g";
  }

  // Drops the first and last character (the surrounding quotes).
  private String unquote(String text)
  {
    // Assumes at least two characters. A one-character text gives substring(1, 0) and throws
    // StringIndexOutOfBoundsException, and a two-character text gives an empty string.
    return text.substring(1, text.length() - 1);
  }

  // Fails immediately instead of attempting single-token recovery.
  protected void mismatch(IntStream input, int ttype, BitSet follow)
    throws RecognitionException
  {
    // The follow set is ignored. The exception records the expected type ttype and the current
    // position of input.
    throw new MismatchedTokenException(ttype, input);
  }

  /**
   * Rethrows the exception it was given. Each set-matching block below calls this method and then
   * has its own throw of the same exception, and that later throw is not reached through this
   * path.
   */
  public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow)
    throws RecognitionException
  {
    throw e;
  }

  /**
   * The runtime's match() reaches mismatch() through this method; it fails the same way.
   */
  protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow)
    throws RecognitionException
  {
    mismatch(input, ttype, follow);
    // Not reached, because mismatch always throws.
    return null;
  }

  /**
   * Shared by every rule method for node creation, becomeRoot, addChild and rulePostProcessing. It
   * defaults to a CommonTreeAdaptor.
   */
  protected TreeAdaptor treeAdaptor = new CommonTreeAdaptor();
  /**
   * Follow sets for the runtime. Each one is either pushed by pushFollow before a sub-rule call or
   * passed to match or to a recovery call. mismatch and the two recovery overrides above throw
   * without reading them.
   */
  public static final BitSet expressionFirst = new BitSet(new long[] { 0L });
  public static final BitSet eofSet = new BitSet(new long[] { 2L });
  public static final BitSet logicalFollow = new BitSet(new long[] { 66L });
  public static final BitSet orOperatorSet = new BitSet(new long[] { 413375004928L });
  public static final BitSet orFollow = new BitSet(new long[] { 66L });
  public static final BitSet andFollow = new BitSet(new long[] { 130L });
  public static final BitSet andOperatorSet = new BitSet(new long[] { 413375004928L });
  public static final BitSet notFirst = new BitSet(new long[] { 130L });
  public static final BitSet notOperatorSet = new BitSet(new long[] { 413375004672L });
  public static final BitSet equalityFirst = new BitSet(new long[] { 2L });
  public static final BitSet equalityFollow = new BitSet(new long[] { 1538L });
  public static final BitSet equalityOperatorSet = new BitSet(new long[] { 413375004672L });
  public static final BitSet relationalFirst = new BitSet(new long[] { 1538L });
  public static final BitSet relationalFollow = new BitSet(new long[] { 129026L });
  public static final BitSet relationalOperatorSet = new BitSet(new long[] { 413375004672L });
  public static final BitSet comboFollow = new BitSet(new long[] { 129026L });
  public static final BitSet comboFirst = new BitSet(new long[] { 2L });
  public static final BitSet valueListFirst = new BitSet(new long[] { 2L });
  public static final BitSet valueListOpen = new BitSet(new long[] { 1056964608L });
  public static final BitSet valueListItemFollow = new BitSet(new long[] { 68719476736L });
  public static final BitSet valueListComma = new BitSet(new long[] { 1056964608L });
  public static final BitSet valueListEnd = new BitSet(new long[] { 262144L });
  public static final BitSet valueListClose = new BitSet(new long[] { 2L });
  public static final BitSet additiveFirst = new BitSet(new long[] { 1572866L });
  public static final BitSet additiveOperatorSet = new BitSet(new long[] { 413375004672L });
  public static final BitSet multiplicativeFirst = new BitSet(new long[] { 1572866L });
  public static final BitSet unaryFirst = new BitSet(new long[] { 14680066L });
  public static final BitSet multiplicativeOperatorSet = new BitSet(new long[] { 413375004672L });
  public static final BitSet multiplicativeFollow = new BitSet(new long[] { 14680066L });
  public static final BitSet unaryAltFirst = new BitSet(new long[] { 2L });
  public static final BitSet minusOperatorSet = new BitSet(new long[] { 1057095680L });
  public static final BitSet negatedOperandFollow = new BitSet(new long[] { 2L });
  public static final BitSet externalKeywordSet = new BitSet(new long[] { 1057095680L });
  public static final BitSet externalKeywordAltSet = new BitSet(new long[] { 1057095680L });
  public static final BitSet fieldOperandFollow = new BitSet(new long[] { 2L });
  public static final BitSet lparenSet = new BitSet(new long[] { 413375004928L });
  public static final BitSet logicalInParensFollow = new BitSet(new long[] { 262144L });
  public static final BitSet rparenSet = new BitSet(new long[] { 2L });
  public static final BitSet valueFirst = new BitSet(new long[] { 2L });
  public static final BitSet logicalOperatorSet = new BitSet(new long[] { 2L });
  public static final BitSet fieldTokenSet = new BitSet(new long[] { 2L });
  public static final BitSet valueTextSet = new BitSet(new long[] { 2L });
  public static final BitSet currentFieldSet = new BitSet(new long[] { 2L });
  public static final BitSet integerTypeSet = new BitSet(new long[] { 2L });
  public static final BitSet floatTypeSet = new BitSet(new long[] { 2L });
  public static final BitSet nullTypeSet = new BitSet(new long[] { 2L });

  /**
   * The stream becomes this.input. Each rule call consumes tokens from it, so one parser instance
   * parses its stream once, starting from expression().
   */
  public ARQualParser(TokenStream input)
  {
    super(input);
  }

  /**
   * Entry rule. It parses one logicalExpression and then requires the next token to be EOF. The
   * returned ExpressionResult carries the whole tree and the first and last tokens that were
   * consumed.
   */
  public final ExpressionResult expression()
    throws RecognitionException
  {
    ExpressionResult retval = new ExpressionResult();
    // LT(1) before consuming anything is the first token of this rule. It is paired with stop to
    // set the tree's token boundaries.
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    LogicalExpressionResult logicalExpression1 = null;
    try
    {
      // A nil root is only a holder for the child added below. rulePostProcessing later unwraps
      // it.
      CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

      // Every pushFollow before a sub-rule call is matched by the _fsp decrement after the call
      // returns. If the call throws, the exception propagates and the pair is left unbalanced.
      pushFollow(expressionFirst);
      logicalExpression1 = logicalExpression();

      this.state._fsp -= 1;

      this.treeAdaptor.addChild(root_1, logicalExpression1.getTree());

      CommonTree root_2 = root_1;
      this.input.LT(1);

      // Rejects trailing tokens. For input like "1 = 2 )", logicalExpression stops before RPAREN,
      // and this match throws MismatchedTokenException because RPAREN is not EOF.
      match(this.input, -1, eofSet);

      retval.stop = this.input.LT(-1);

      // A nil root with a single child is replaced by that child, so the result is the logical
      // expression's own tree and not a nil wrapper.
      retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_2));
      this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
    return retval;
  }

  /**
   * Handles OR, the loosest operator. It parses one andExpression and then, while the next token
   * is OR, takes another. The tree nests to the left: for a OR b OR c, the first OR becomes root
   * over a and gains b, and the second OR becomes root over that, giving (OR (OR a b) c).
   */
  public final LogicalExpressionResult logicalExpression()
    throws RecognitionException
  {
    LogicalExpressionResult retval = new LogicalExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token ar_name = null;

    AndExpressionResult andExpression2 = null;
    AndExpressionResult andExpression3 = null;

    CommonTree ar_name_tree = null;
    try
    {
      CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

      pushFollow(logicalFollow);
      andExpression2 = andExpression();

      this.state._fsp -= 1;

      this.treeAdaptor.addChild(root_1, andExpression2.getTree());
      // Exits on any token other than OR, including EOF, RPAREN or a stray token. Those are left
      // for the caller to match or reject.
      while (true)
      {
        int alt2 = 2;
        int LA2_0 = this.input.LA(1);

        if (LA2_0 == 6)
        {
          alt2 = 1;
        }
        switch (alt2)
        {
        case 1:
          ar_name = this.input.LT(1);

          // Cannot fail here, because LA(1) was just checked to be OR.
          match(this.input, 6, orOperatorSet);

          ar_name_tree = (CommonTree)this.treeAdaptor.create(ar_name);

          // On the first pass root_1 is still nil, so becomeRoot makes the OR node root and moves
          // the left operand under it. On later passes the previous OR tree becomes its first
          // child.
          root_1 = (CommonTree)this.treeAdaptor.becomeRoot(ar_name_tree, root_1);

          pushFollow(orFollow);
          andExpression3 = andExpression();

          this.state._fsp -= 1;

          this.treeAdaptor.addChild(root_1, andExpression3.getTree());

          break;
        default:
          CommonTree root_2 = root_1;

          retval.stop = this.input.LT(-1);

          retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_2));
          this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
          return retval;
        }
      }
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
  }

  /**
   * Same loop shape as logicalExpression, using AND (7) over notExpression operands. AND therefore
   * binds tighter than OR: a OR b AND c parses as (OR a (AND b c)).
   */
  public final AndExpressionResult andExpression()
    throws RecognitionException
  {
    AndExpressionResult retval = new AndExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token ar_name = null;

    NotExpressionResult notExpression4 = null;
    NotExpressionResult notExpression5 = null;

    CommonTree ar_name_tree = null;
    try
    {
      CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

      pushFollow(andFollow);
      notExpression4 = notExpression();

      this.state._fsp -= 1;

      this.treeAdaptor.addChild(root_1, notExpression4.getTree());
      while (true)
      {
        int alt3 = 2;
        int LA3_0 = this.input.LA(1);

        if (LA3_0 == 7)
        {
          alt3 = 1;
        }
        switch (alt3)
        {
        case 1:
          ar_name = this.input.LT(1);

          match(this.input, 7, andOperatorSet);

          ar_name_tree = (CommonTree)this.treeAdaptor.create(ar_name);

          root_1 = (CommonTree)this.treeAdaptor.becomeRoot(ar_name_tree, root_1);

          // The right operand of each AND is a notExpression, so a NOT may follow an AND directly,
          // as in a AND NOT b.
          pushFollow(notFirst);
          notExpression5 = notExpression();

          this.state._fsp -= 1;

          this.treeAdaptor.addChild(root_1, notExpression5.getTree());

          break;
        default:
          CommonTree root_2 = root_1;

          retval.stop = this.input.LT(-1);

          retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_2));
          this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
          return retval;
        }
      }
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
  }

  /**
   * Accepts at most one leading NOT; this is an optional step, not a loop. A second NOT directly
   * after the first reaches comboExpression, which throws NoViableAltException for token 8. NOT
   * (NOT x) still parses, because parentheses restart at logicalExpression.
   */
  public final NotExpressionResult notExpression()
    throws RecognitionException
  {
    NotExpressionResult retval = new NotExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token ar_name = null;

    EqualityExpressionResult equalityExpression6 = null;

    CommonTree ar_name_tree = null;
    try
    {
      CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

      int alt4 = 2;
      int LA4_0 = this.input.LA(1);

      // NOT covers a whole equalityExpression, so NOT a = b yields (NOT (= a b)) and not (= (NOT
      // a) b).
      if (LA4_0 == 8)
      {
        alt4 = 1;
      }
      switch (alt4)
      {
      case 1:
        ar_name = this.input.LT(1);

        match(this.input, 8, notOperatorSet);

        ar_name_tree = (CommonTree)this.treeAdaptor.create(ar_name);

        // root_1 is still nil here, so the NOT node simply becomes the root, and the equality tree
        // added below is its only child.
        root_1 = (CommonTree)this.treeAdaptor.becomeRoot(ar_name_tree, root_1);

      }

      pushFollow(equalityFirst);
      equalityExpression6 = equalityExpression();

      this.state._fsp -= 1;

      this.treeAdaptor.addChild(root_1, equalityExpression6.getTree());

      CommonTree root_2 = root_1;

      retval.stop = this.input.LT(-1);

      retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_2));
      this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
    return retval;
  }

  /**
   * Left-nested chain of EQUALS or NOTEQUALS (types 9..10) over relationalExpression operands. For
   * example, a = b != c gives (!= (= a b) c).
   */
  public final EqualityExpressionResult equalityExpression()
    throws RecognitionException
  {
    EqualityExpressionResult retval = new EqualityExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token ar_name = null;

    RelationalExpressionResult relationalExpression7 = null;
    RelationalExpressionResult relationalExpression8 = null;
    try
    {
      CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

      pushFollow(equalityFollow);
      relationalExpression7 = relationalExpression();

      this.state._fsp -= 1;

      this.treeAdaptor.addChild(root_1, relationalExpression7.getTree());
      while (true)
      {
        int alt5 = 2;
        int LA5_0 = this.input.LA(1);

        if ((LA5_0 >= 9) && (LA5_0 <= 10))
        {
          alt5 = 1;
        }
        switch (alt5)
        {
        case 1:
          ar_name = this.input.LT(1);
          // Repeats the range test the loop just made on the same lookahead, so the consume branch
          // is the one that runs. The else path throws MismatchedSetException after
          // recoverFromMismatchedSet has already rethrown it.
          if ((this.input.LA(1) >= 9) && (this.input.LA(1) <= 10))
          {
            this.input.consume();

            // The operator token itself becomes the node, so the tree keeps the token's type and
            // text, EQUALS or NOTEQUALS.
            root_1 = (CommonTree)this.treeAdaptor.becomeRoot(this.treeAdaptor.create(ar_name), root_1);

            // Clears the runtime's error-recovery flag after a successful set match, as the
            // runtime's own match does after a single-token match.
            this.state.errorRecovery = false;
          }
          else
          {
            MismatchedSetException mse = new MismatchedSetException(null, this.input);

            recoverFromMismatchedSet(this.input, mse, equalityOperatorSet);

            throw mse;
          }

          pushFollow(relationalFirst);
          relationalExpression8 = relationalExpression();

          this.state._fsp -= 1;

          this.treeAdaptor.addChild(root_1, relationalExpression8.getTree());

          break;
        default:
          CommonTree root_2 = root_1;

          retval.stop = this.input.LT(-1);

          retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_2));
          this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
          return retval;
        }
      }
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
  }

  /**
   * Left-nested chain of LT, LTEQ, GT, GTEQ, LIKE and IN (types 11..16) over comboExpression
   * operands. Because the right operand is a comboExpression, IN can be followed by a value list.
   * x IN ( 1 , 2 ) gives an IN node with children x, 1, ',' and 2: the list comes back as a nil
   * root, and adding a nil tree adds its children directly.
   */
  public final RelationalExpressionResult relationalExpression()
    throws RecognitionException
  {
    RelationalExpressionResult retval = new RelationalExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token ar_name = null;

    ComboExpressionResult comboExpression9 = null;
    ComboExpressionResult comboExpression10 = null;
    try
    {
      CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

      pushFollow(relationalFollow);
      comboExpression9 = comboExpression();

      this.state._fsp -= 1;

      this.treeAdaptor.addChild(root_1, comboExpression9.getTree());
      while (true)
      {
        int alt6 = 2;
        int LA6_0 = this.input.LA(1);

        if ((LA6_0 >= 11) && (LA6_0 <= 16))
        {
          alt6 = 1;
        }
        switch (alt6)
        {
        case 1:
          ar_name = this.input.LT(1);
          if ((this.input.LA(1) >= 11) && (this.input.LA(1) <= 16))
          {
            this.input.consume();

            root_1 = (CommonTree)this.treeAdaptor.becomeRoot(this.treeAdaptor.create(ar_name), root_1);

            this.state.errorRecovery = false;
          }
          else
          {
            MismatchedSetException mse = new MismatchedSetException(null, this.input);

            recoverFromMismatchedSet(this.input, mse, relationalOperatorSet);

            throw mse;
          }

          pushFollow(comboFollow);
          comboExpression10 = comboExpression();

          this.state._fsp -= 1;

          this.treeAdaptor.addChild(root_1, comboExpression10.getTree());

          break;
        default:
          CommonTree root_2 = root_1;

          retval.stop = this.input.LT(-1);

          retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_2));
          this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
          return retval;
        }
      }
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
  }

  /**
   * Chooses between an arithmetic operand and a parenthesized value list, using up to three tokens
   * of lookahead. A value list needs at least one comma, so "( 5 )" is read as a parenthesized
   * expression.
   */
  public final ComboExpressionResult comboExpression()
    throws RecognitionException
  {
    ComboExpressionResult retval = new ComboExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    AdditiveExpressionResult additiveExpression11 = null;
    ValueListExpressionResult valueListExpression12 = null;
    try
    {
      int alt7 = 2;
      int LA7_0 = this.input.LA(1);

      // A parenthesis opens either a nested expression or a comma-separated value list.
      if (LA7_0 == 17)
      {
        // When the second token is NOT, LPAREN, MINUS or either EXTERNAL keyword, no value list
        // can follow, so the parenthesis starts a nested expression.
        switch (this.input.LA(2))
        {
        case 8:
        case 17:
        case 20:
        case 37:
        case 38:
          alt7 = 1;

          break;
        // When the second token is a field, the third token decides. A comma (36) means a value
        // list, as in "( f , 2 )". An operator or RPAREN means a nested expression, as in "( f + 2
        // )" or "( f )". Anything else throws.
        case 24:
          switch (this.input.LA(3))
          {
          case 6:
          case 7:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 19:
          case 20:
          case 21:
          case 22:
          case 23:
            alt7 = 1;

            break;
          case 18:
            alt7 = 1;

            break;
          case 36:
            alt7 = 2;

            break;
          default:
            NoViableAltException nvae = new NoViableAltException("159:1: comboExpression : ( additiveExpression | valueListExpression );", 6, 3, this.input);

            throw nvae;
          }

          break;
        // The same three-way test for AR_VALUE, AR_CURRENT_FIELD, the two number types and NULL.
        // The accepted operator ranges 6..7, 9..16 and 18..23 are the tokens checked case by case
        // for AR_FIELD above: OR, AND, the comparisons, RPAREN and the arithmetic operators.
        case 25:
        {
          int LA7_4 = this.input.LA(3);

          if (((LA7_4 >= 6) && (LA7_4 <= 7)) || ((LA7_4 >= 9) && (LA7_4 <= 16)) || ((LA7_4 >= 18) && (LA7_4 <= 23)))
          {
            alt7 = 1;
          }
          else if (LA7_4 == 36)
          {
            alt7 = 2;
          }
          else
          {
            NoViableAltException nvae = new NoViableAltException("159:1: comboExpression : ( additiveExpression | valueListExpression );", 6, 4, this.input);

            throw nvae;
          }

          break;
        }
        case 26:
        {
          int LA7_5 = this.input.LA(3);

          if (LA7_5 == 36)
          {
            alt7 = 2;
          }
          else if (((LA7_5 >= 6) && (LA7_5 <= 7)) || ((LA7_5 >= 9) && (LA7_5 <= 16)) || ((LA7_5 >= 18) && (LA7_5 <= 23)))
          {
            alt7 = 1;
          }
          else
          {
            NoViableAltException nvae = new NoViableAltException("159:1: comboExpression : ( additiveExpression | valueListExpression );", 6, 5, this.input);

            throw nvae;
          }

          break;
        }
        case 27:
        {
          int LA7_6 = this.input.LA(3);

          if (((LA7_6 >= 6) && (LA7_6 <= 7)) || ((LA7_6 >= 9) && (LA7_6 <= 16)) || ((LA7_6 >= 18) && (LA7_6 <= 23)))
          {
            alt7 = 1;
          }
          else if (LA7_6 == 36)
          {
            alt7 = 2;
          }
          else
          {
            NoViableAltException nvae = new NoViableAltException("159:1: comboExpression : ( additiveExpression | valueListExpression );", 6, 6, this.input);

            throw nvae;
          }

          break;
        }
        case 28:
        {
          int LA7_7 = this.input.LA(3);

          if (LA7_7 == 36)
          {
            alt7 = 2;
          }
          else if (((LA7_7 >= 6) && (LA7_7 <= 7)) || ((LA7_7 >= 9) && (LA7_7 <= 16)) || ((LA7_7 >= 18) && (LA7_7 <= 23)))
          {
            alt7 = 1;
          }
          else
          {
            NoViableAltException nvae = new NoViableAltException("159:1: comboExpression : ( additiveExpression | valueListExpression );", 6, 7, this.input);

            throw nvae;
          }

          break;
        }
        case 29:
        {
          int LA7_8 = this.input.LA(3);

          if (LA7_8 == 36)
          {
            alt7 = 2;
          }
          else if (((LA7_8 >= 6) && (LA7_8 <= 7)) || ((LA7_8 >= 9) && (LA7_8 <= 16)) || ((LA7_8 >= 18) && (LA7_8 <= 23)))
          {
            alt7 = 1;
          }
          else
          {
            NoViableAltException nvae = new NoViableAltException("159:1: comboExpression : ( additiveExpression | valueListExpression );", 6, 8, this.input);

            throw nvae;
          }

          break;
        }
        // Any other second token, for example PLUS in "( + 1 )", matches neither alternative and
        // is rejected here.
        default:
          NoViableAltException nvae = new NoViableAltException("159:1: comboExpression : ( additiveExpression | valueListExpression );", 6, 1, this.input);

          throw nvae;
        }
      }
      else
      {
        // Without a leading parenthesis, only MINUS, a value token (24..29) or an EXTERNAL keyword
        // (37, 38) can start an operand. Everything else, including NOT and PLUS, throws
        // NoViableAltException.
        if ((LA7_0 != 20) && ((LA7_0 < 24) || (LA7_0 > 29)) && ((LA7_0 < 37) || (LA7_0 > 38)))
        {
          NoViableAltException nvae = new NoViableAltException("159:1: comboExpression : ( additiveExpression | valueListExpression );", 6, 0, this.input);

          throw nvae;
        }
        alt7 = 1;
      }

      switch (alt7)
      {
      case 1:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        pushFollow(comboFirst);
        additiveExpression11 = additiveExpression();

        this.state._fsp -= 1;

        this.treeAdaptor.addChild(root_0, additiveExpression11.getTree());

        break;
      case 2:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        pushFollow(valueListFirst);
        valueListExpression12 = valueListExpression();

        this.state._fsp -= 1;

        this.treeAdaptor.addChild(root_0, valueListExpression12.getTree());

        break;
      }

      retval.stop = this.input.LT(-1);

      // Passes through either the additive tree or the value list. A multi-item list stays a nil
      // root, so the caller receives its items as a flat sequence.
      retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_0));
      this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
    return retval;
  }

  /**
   * Parses "( v , v , ... v )" into a nil root holding each value and each comma token in order.
   * The parentheses are consumed but produce no nodes. For (1, 2, 3), the loop takes "1 ," and "2
   * ," and the final pass takes 3 and RPAREN, giving children 1 , 2 , 3.
   */
  public final ValueListExpressionResult valueListExpression()
    throws RecognitionException
  {
    ValueListExpressionResult retval = new ValueListExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token ar_name = null;

    Token char_literal15 = null;

    ValueResult value13 = null;
    ValueResult value14 = null;

    CommonTree char_literal15_tree = null;
    try
    {
      CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

      ar_name = this.input.LT(1);

      match(this.input, 17, valueListOpen);

      // Another value-plus-comma pair is taken only when a value token is directly followed by a
      // comma (36). Any other lookahead leaves alt8 at 2, so the final-item branch runs.
      while (true)
      {
        int alt8 = 2;
        switch (this.input.LA(1))
        {
        // There is no default case. A non-value token goes to the final-item branch, where value()
        // throws; a trailing comma, as in "(1, )", fails this way.
        case 24:
          int LA8_2 = this.input.LA(2);
          if (LA8_2 == 36) {
            alt8 = 1;
          }
          break;
        case 25:
          int LA8_3 = this.input.LA(2);
          if (LA8_3 == 36) {
            alt8 = 1;
          }
          break;
        case 26:
          int LA8_4 = this.input.LA(2);
          if (LA8_4 == 36) {
            alt8 = 1;
          }
          break;
        case 27:
          int LA8_5 = this.input.LA(2);
          if (LA8_5 == 36) {
            alt8 = 1;
          }
          break;
        case 28:
          int LA8_6 = this.input.LA(2);
          if (LA8_6 == 36) {
            alt8 = 1;
          }
          break;
        case 29:
          int LA8_7 = this.input.LA(2);
          if (LA8_7 == 36) {
            alt8 = 1;
          }
          break;
        }

        switch (alt8)
        {
        case 1:
          // Items are single value tokens, not expressions. "(1+2, 3)" is never routed here,
          // because comboExpression sees PLUS after 1 and parses a parenthesized expression that
          // then fails at the comma.
          pushFollow(valueListItemFollow);
          value13 = value();

          this.state._fsp -= 1;

          this.treeAdaptor.addChild(root_1, value13.getTree());

          char_literal15 = this.input.LT(1);

          match(this.input, 36, valueListComma);

          char_literal15_tree = (CommonTree)this.treeAdaptor.create(char_literal15);

          // The comma tokens are kept as children of the list alongside the values.
          this.treeAdaptor.addChild(root_1, char_literal15_tree);

          break;
        default:
          pushFollow(valueListEnd);
          value14 = value();

          this.state._fsp -= 1;

          this.treeAdaptor.addChild(root_1, value14.getTree());

          this.input.LT(1);

          // The closing parenthesis must follow the last value directly. Its token is matched but
          // not added to the tree.
          match(this.input, 18, valueListClose);

          CommonTree root_2 = root_1;

          retval.stop = this.input.LT(-1);

          retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_2));
          this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
          return retval;
        }
      }
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
  }

  /**
   * Left-nested chain of PLUS and MINUS (types 19..20) over multiplicativeExpression operands. For
   * example, a - b + c gives (+ (- a b) c). A MINUS that follows an operand is read here as
   * subtraction, not negation.
   */
  public final AdditiveExpressionResult additiveExpression()
    throws RecognitionException
  {
    AdditiveExpressionResult retval = new AdditiveExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token ar_name = null;

    MultiplicativeExpressionResult multiplicativeExpression17 = null;
    MultiplicativeExpressionResult multiplicativeExpression18 = null;
    try
    {
      CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

      pushFollow(additiveFirst);
      multiplicativeExpression17 = multiplicativeExpression();

      this.state._fsp -= 1;

      this.treeAdaptor.addChild(root_1, multiplicativeExpression17.getTree());
      while (true)
      {
        int alt9 = 2;
        int LA9_0 = this.input.LA(1);

        if ((LA9_0 >= 19) && (LA9_0 <= 20))
        {
          alt9 = 1;
        }
        switch (alt9)
        {
        case 1:
          ar_name = this.input.LT(1);
          // Repeats the loop's range test on unchanged lookahead before consuming the operator
          // token.
          if ((this.input.LA(1) >= 19) && (this.input.LA(1) <= 20))
          {
            this.input.consume();

            root_1 = (CommonTree)this.treeAdaptor.becomeRoot(this.treeAdaptor.create(ar_name), root_1);

            this.state.errorRecovery = false;
          }
          else
          {
            MismatchedSetException mse = new MismatchedSetException(null, this.input);

            recoverFromMismatchedSet(this.input, mse, additiveOperatorSet);

            throw mse;
          }

          pushFollow(multiplicativeFirst);
          multiplicativeExpression18 = multiplicativeExpression();

          this.state._fsp -= 1;

          this.treeAdaptor.addChild(root_1, multiplicativeExpression18.getTree());

          break;
        default:
          CommonTree root_2 = root_1;

          retval.stop = this.input.LT(-1);

          retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_2));
          this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
          return retval;
        }
      }
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
  }

  /**
   * Left-nested chain of MULT, DIV and MOD (types 21..23) over unaryExpression operands. These
   * bind tighter than PLUS and MINUS: a + b * c gives (+ a (* b c)).
   */
  public final MultiplicativeExpressionResult multiplicativeExpression()
    throws RecognitionException
  {
    MultiplicativeExpressionResult retval = new MultiplicativeExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token ar_name = null;

    UnaryExpressionResult unaryExpression19 = null;
    UnaryExpressionResult unaryExpression20 = null;
    try
    {
      CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

      pushFollow(unaryFirst);
      unaryExpression19 = unaryExpression();

      this.state._fsp -= 1;

      this.treeAdaptor.addChild(root_1, unaryExpression19.getTree());
      while (true)
      {
        int alt10 = 2;
        int LA10_0 = this.input.LA(1);

        if ((LA10_0 >= 21) && (LA10_0 <= 23))
        {
          alt10 = 1;
        }
        switch (alt10)
        {
        case 1:
          ar_name = this.input.LT(1);
          if ((this.input.LA(1) >= 21) && (this.input.LA(1) <= 23))
          {
            this.input.consume();

            root_1 = (CommonTree)this.treeAdaptor.becomeRoot(this.treeAdaptor.create(ar_name), root_1);

            this.state.errorRecovery = false;
          }
          else
          {
            MismatchedSetException mse = new MismatchedSetException(null, this.input);

            recoverFromMismatchedSet(this.input, mse, multiplicativeOperatorSet);

            throw mse;
          }

          pushFollow(multiplicativeFollow);
          unaryExpression20 = unaryExpression();

          this.state._fsp -= 1;

          this.treeAdaptor.addChild(root_1, unaryExpression20.getTree());

          break;
        default:
          CommonTree root_2 = root_1;

          retval.stop = this.input.LT(-1);

          retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_2));
          this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
          return retval;
        }
      }
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
  }

  /**
   * Three forms, chosen by the first token. A plain primaryExpression is passed through unchanged.
   * MINUS operand is rewritten to (NEGATE operand). EXTERNAL or external operand is rewritten to
   * (AR_FROM_FIELD operand). Each prefix takes a primaryExpression, so "- - 1" throws while
   * "-(-1)" parses.
   */
  public final UnaryExpressionResult unaryExpression()
    throws RecognitionException
  {
    UnaryExpressionResult retval = new UnaryExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token ar_name = null;
    Token set22 = null;

    PrimaryExpressionResult ext_name2 = null;
    PrimaryExpressionResult ext_name3 = null;
    PrimaryExpressionResult ext_name4 = null;

    RewriteRuleTokenStream stream_MINUS = new RewriteRuleTokenStream(this.treeAdaptor, "token MINUS");

    RewriteRuleTokenStream stream_37 = new RewriteRuleTokenStream(this.treeAdaptor, "token 37");

    RewriteRuleTokenStream stream_38 = new RewriteRuleTokenStream(this.treeAdaptor, "token 38");

    RewriteRuleSubtreeStream stream_primaryExpression = new RewriteRuleSubtreeStream(this.treeAdaptor, "rule primaryExpression");
    try
    {
      int alt13 = 3;
      // LPAREN and the value tokens 24..29 start a primary expression. MINUS selects negation and
      // tokens 37 and 38 select the EXTERNAL form. Any other token throws.
      switch (this.input.LA(1))
      {
      case 17:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
        alt13 = 1;

        break;
      case 20:
        alt13 = 2;

        break;
      case 37:
      case 38:
        alt13 = 3;

        break;
      default:
        NoViableAltException nvae = new NoViableAltException("180:1: unaryExpression : ( primaryExpression | MINUS primaryExpression -> ^( NEGATE primaryExpression ) | ( 'EXTERNAL' | 'external' ) primaryExpression -> ^( AR_FROM_FIELD primaryExpression ) );", 11, 0, this.input);

        throw nvae;
      }

      switch (alt13)
      {
      case 1:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        pushFollow(unaryAltFirst);
        ext_name2 = primaryExpression();

        this.state._fsp -= 1;

        this.treeAdaptor.addChild(root_0, ext_name2.getTree());

        break;
      case 2:
        ar_name = this.input.LT(1);

        // The MINUS token is consumed but not placed in the tree. The rewrite below builds a new
        // NEGATE node instead.
        match(this.input, 20, minusOperatorSet);

        stream_MINUS.add(ar_name);

        pushFollow(negatedOperandFollow);
        // The operand is a primaryExpression, so -a * b negates only a and gives (* (NEGATE a) b).
        ext_name3 = primaryExpression();

        this.state._fsp -= 1;

        stream_primaryExpression.add(ext_name3.getTree());
        retval.tree = root_0;

        new RewriteRuleSubtreeStream(this.treeAdaptor, "token retval", retval != null ? retval.tree : null);

        root_0 = (CommonTree)this.treeAdaptor.nil();

        CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

        // Creates a node of type NEGATE (4) with text "NEGATE" that is not tied to any input
        // token. The operand is then added as its only child.
        root_1 = (CommonTree)this.treeAdaptor.becomeRoot(this.treeAdaptor.create(4, "NEGATE"), root_1);

        // Returns the single subtree added to the stream above, which is the operand of the minus.
        this.treeAdaptor.addChild(root_1, stream_primaryExpression.nextTree());

        this.treeAdaptor.addChild(root_0, root_1);

        break;
      case 3:
        int alt12 = 2;
        int LA12_0 = this.input.LA(1);

        // The two spellings are separate token types (37 and 38) and are handled alike. Either one
        // leads to the same AR_FROM_FIELD rewrite.
        if (LA12_0 == 37)
        {
          alt12 = 1;
        }
        else if (LA12_0 == 38)
        {
          alt12 = 2;
        }
        else
        {
          NoViableAltException nvae = new NoViableAltException("183:8: ( 'EXTERNAL' | 'external' )", 10, 0, this.input);

          throw nvae;
        }
        switch (alt12)
        {
        case 1:
          set22 = this.input.LT(1);
          match(this.input, 37, externalKeywordSet);
          stream_37.add(set22);

          break;
        case 2:
          set22 = this.input.LT(1);
          match(this.input, 38, externalKeywordAltSet);
          stream_38.add(set22);
        }

        pushFollow(fieldOperandFollow);
        ext_name4 = primaryExpression();

        this.state._fsp -= 1;

        stream_primaryExpression.add(ext_name4.getTree());
        retval.tree = root_0;

        new RewriteRuleSubtreeStream(this.treeAdaptor, "token retval", retval != null ? retval.tree : null);

        root_0 = (CommonTree)this.treeAdaptor.nil();

        CommonTree root_2 = (CommonTree)this.treeAdaptor.nil();

        // Type 5 is AR_FROM_FIELD. As with NEGATE, the keyword token is dropped and this node
        // wraps the operand.
        root_2 = (CommonTree)this.treeAdaptor.becomeRoot(this.treeAdaptor.create(5, "AR_FROM_FIELD"), root_2);

        this.treeAdaptor.addChild(root_2, stream_primaryExpression.nextTree());

        this.treeAdaptor.addChild(root_0, root_2);
      }

      // stop is the last consumed token, the end of the operand. The token boundaries therefore
      // span the prefix through the operand.
      retval.stop = this.input.LT(-1);

      retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_0));
      this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
    return retval;
  }

  /**
   * Either a parenthesized full expression or a single value. Parentheses restart at
   * logicalExpression, so any operator, including NOT and OR, can appear inside. The parentheses
   * themselves produce no nodes: (a OR b) AND c gives (AND (OR a b) c), and the grouping shows
   * only in the tree's shape.
   */
  public final PrimaryExpressionResult primaryExpression()
    throws RecognitionException
  {
    PrimaryExpressionResult retval = new PrimaryExpressionResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token ar_name = null;

    LogicalExpressionResult logicalExpression23 = null;
    ValueResult value24 = null;
    try
    {
      int alt14 = 2;
      int LA14_0 = this.input.LA(1);

      // Value tokens are types 24..29, from AR_FIELD to AR_KEYWORD_NULL. Any other first token
      // throws NoViableAltException.
      if (LA14_0 == 17)
      {
        alt14 = 1;
      }
      else if ((LA14_0 >= 24) && (LA14_0 <= 29))
      {
        alt14 = 2;
      }
      else
      {
        NoViableAltException nvae = new NoViableAltException("187:1: primaryExpression : ( LPAREN logicalExpression RPAREN | value );", 12, 0, this.input);

        throw nvae;
      }
      switch (alt14)
      {
      case 1:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        ar_name = this.input.LT(1);

        match(this.input, 17, lparenSet);

        pushFollow(logicalInParensFollow);
        logicalExpression23 = logicalExpression();

        this.state._fsp -= 1;

        this.treeAdaptor.addChild(root_0, logicalExpression23.getTree());

        this.input.LT(1);

        // Without this matching RPAREN, the call throws MismatchedTokenException. This is also
        // what rejects a comma inside a parenthesized expression.
        match(this.input, 18, rparenSet);

        break;
      case 2:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        pushFollow(valueFirst);
        value24 = value();

        this.state._fsp -= 1;

        this.treeAdaptor.addChild(root_0, value24.getTree());
      }

      retval.stop = this.input.LT(-1);

      retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_0));
      this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
    return retval;
  }

  /**
   * Matches exactly one OR or AND token and returns a single node for it. Any other token raises
   * MismatchedSetException.
   */
  public final LogicalOperatorResult logicalOperator()
    throws RecognitionException
  {
    LogicalOperatorResult retval = new LogicalOperatorResult();
    retval.start = this.input.LT(1);

    Token set25 = null;
    try
    {
      CommonTree root_1 = (CommonTree)this.treeAdaptor.nil();

      set25 = this.input.LT(1);
      if ((this.input.LA(1) >= 6) && (this.input.LA(1) <= 7))
      {
        this.input.consume();

        this.treeAdaptor.addChild(root_1, this.treeAdaptor.create(set25));

        this.state.errorRecovery = false;
      }
      else
      {
        MismatchedSetException mse = new MismatchedSetException(null, this.input);

        recoverFromMismatchedSet(this.input, mse, logicalOperatorSet);

        throw mse;
      }

      retval.stop = this.input.LT(-1);

      retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_1));
      this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
    return retval;
  }

  /**
   * Consumes one value token, one of six types, and returns it as a single leaf node. Field and
   * value literals also have their text trimmed by unquote.
   */
  public final ValueResult value()
    throws RecognitionException
  {
    ValueResult retval = new ValueResult();
    retval.start = this.input.LT(1);

    CommonTree root_0 = null;

    Token t = null;

    CommonTree t_tree = null;
    try
    {
      int alt15 = 6;
      switch (this.input.LA(1))
      {
      case 24:
        alt15 = 1;

        break;
      case 25:
        alt15 = 2;

        break;
      case 26:
        alt15 = 3;

        break;
      case 27:
        alt15 = 4;

        break;
      case 28:
        alt15 = 5;

        break;
      case 29:
        alt15 = 6;

        break;
      default:
        NoViableAltException nvae = new NoViableAltException("198:1: value : (t= AR_FIELD | t= AR_VALUE | t= AR_CURRENT_FIELD | AR_DATA_TYPE_INTEGER | AR_DATA_TYPE_FLOAT | AR_KEYWORD_NULL );", 13, 0, this.input);

        throw nvae;
      }

      switch (alt15)
      {
      case 1:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        t = this.input.LT(1);

        match(this.input, 24, fieldTokenSet);

        t_tree = (CommonTree)this.treeAdaptor.create(t);

        this.treeAdaptor.addChild(root_0, t_tree);

        // Runs after the node is created, and changes the text of the matched token. For a token
        // text of five characters, only the middle three remain.
        t.setText(unquote(t.getText()));

        break;
      case 2:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        t = this.input.LT(1);

        match(this.input, 25, valueTextSet);

        t_tree = (CommonTree)this.treeAdaptor.create(t);

        this.treeAdaptor.addChild(root_0, t_tree);

        // Same trimming as for AR_FIELD. AR_CURRENT_FIELD, the two number types and NULL keep
        // their text unchanged.
        t.setText(unquote(t.getText()));

        break;
      case 3:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        t = this.input.LT(1);

        match(this.input, 26, currentFieldSet);

        t_tree = (CommonTree)this.treeAdaptor.create(t);

        this.treeAdaptor.addChild(root_0, t_tree);

        break;
      case 4:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        t = this.input.LT(1);

        match(this.input, 27, integerTypeSet);

        t_tree = (CommonTree)this.treeAdaptor.create(t);

        this.treeAdaptor.addChild(root_0, t_tree);

        break;
      case 5:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        t = this.input.LT(1);

        match(this.input, 28, floatTypeSet);

        t_tree = (CommonTree)this.treeAdaptor.create(t);

        this.treeAdaptor.addChild(root_0, t_tree);

        break;
      case 6:
        root_0 = (CommonTree)this.treeAdaptor.nil();

        t = this.input.LT(1);

        match(this.input, 29, nullTypeSet);

        t_tree = (CommonTree)this.treeAdaptor.create(t);

        this.treeAdaptor.addChild(root_0, t_tree);
      }

      retval.stop = this.input.LT(-1);

      retval.tree = ((CommonTree)this.treeAdaptor.rulePostProcessing(root_0));
      this.treeAdaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
    }
    catch (RecognitionException re)
    {
      throw re;
    }
    finally
    {
    }
    return retval;
  }

  /**
   * Each rule returns one of these result types. It carries the start and stop tokens from
   * ParserRuleReturnScope and the tree the rule built. tree is package-private and is set only by
   * the matching rule method.
   */
  public static class ValueResult extends ParserRuleReturnScope
  {
    /**
     * May hold a nil-rooted list rather than a single node; for example, ValueListExpressionResult
     * does when the list has more than one item.
     */
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class LogicalOperatorResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class PrimaryExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class UnaryExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class MultiplicativeExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class AdditiveExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class ValueListExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class ComboExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class RelationalExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class EqualityExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class NotExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class AndExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  public static class LogicalExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }

  /**
   * Returned by expression(). Its getTree() is the complete syntax tree for the input, with start
   * and stop spanning every consumed token before EOF.
   */
  public static class ExpressionResult extends ParserRuleReturnScope
  {
    CommonTree tree;

    public Object getTree()
    {
      return this.tree;
    }
  }
}
