/*
 * Parses a token stream of arithmetic assignment expressions into an ANTLR CommonTree, with one
 * recursive-descent method per grammar rule. expression() is the entry point and descends through
 * additiveExpression, multiplicativeExpression, unaryExpression, primaryExpression and value, so
 * deeper methods bind more tightly. Parentheses and function arguments re-enter
 * additiveExpression. Each rule method builds its subtree through the shared adaptor and returns
 * it in its own *_return scope, together with the first and last tokens it consumed; the caller
 * then attaches that subtree. Syntax errors are never recovered from: the mismatch override and
 * the recovery hooks throw, so the first wrong token ends the parse with a RecognitionException.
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
 * Apart from the tree adaptor, the class keeps no parse state of its own. The cursor lives in the
 * input stream and the follow stack lives in the inherited state, so each call to expression()
 * reads from wherever the stream currently stands.
 */
public class ARAssignParser extends Parser {
 /**
  * Indexed by token type: entry i names type i. So entries 36, 37 and 38 are '(' ')' ',', which
  * the rules below match by number. The first four entries fill the runtime's reserved types 0 to
  * 3, and the runtime uses this array through getTokenNames to print a type in error messages.
  */
 public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "NEGATE", "AR_DATA_TYPE_FROM_FIELD", "FUNCTION", "BEAN_PROPERTY", "BEAN_EVAL_START", "BEAN_EVAL_END", "PLUS", "MINUS", "MULT", "DIV", "MOD", "NOT", "AR_FIELD", "AR_VALUE", "AR_CURRENT_FIELD", "AR_DATA_TYPE_INTEGER", "AR_DATA_TYPE_FLOAT", "IDENT", "DDE", "PROCESS", "CONTEXT", "BEAN", "LETTER", "ALPHA", "VARIABLE_NAME", "MAPKEY", "ALPHA_INDEX", "RECORD_INSTANCE", "ASSOCIATION", "ASSOC_TOKEN", "RECORD_INSTANCE_TOKEN", "WS", "'('", "')'", "','" };
 /**
  * The lexer must number its tokens exactly like this. Several checks below test ranges instead of
  * listing types, so the order matters: PLUS..MINUS is 10..11, MULT..MOD is 12..14, NOT..PROCESS
  * is 15..23, AR_FIELD..PROCESS is 16..23 and DDE..PROCESS is 22..23. Renumbering any of these
  * changes which tokens those tests accept.
  */
 public static final int LETTER=26;
 public static final int DDE=22;
 public static final int NEGATE=4;
 public static final int BEAN_EVAL_END=9;
 public static final int AR_FIELD=16;
 public static final int ALPHA=27;
 public static final int CONTEXT=24;
 public static final int BEAN_EVAL_START=8;
 public static final int MINUS=11;
 public static final int AR_DATA_TYPE_FROM_FIELD=5;
 public static final int AR_DATA_TYPE_FLOAT=20;
 public static final int RECORD_INSTANCE=31;
 public static final int MULT=12;
 public static final int PROCESS=23;
 public static final int VARIABLE_NAME=28;
 public static final int WS=35;
 /**
  * Matches the runtime's end-of-input type, so expression() can demand it after the last operand.
  */
 public static final int EOF=-1;
 public static final int MAPKEY=29;
 public static final int AR_VALUE=17;
 public static final int ALPHA_INDEX=30;
 public static final int MOD=14;
 public static final int RECORD_INSTANCE_TOKEN=34;
 public static final int AR_DATA_TYPE_INTEGER=19;
 public static final int FUNCTION=6;
 public static final int BEAN=25;
 public static final int BEAN_PROPERTY=7;
 public static final int DIV=13;
 public static final int NOT=15;
 public static final int IDENT=21;
 public static final int AR_CURRENT_FIELD=18;
 public static final int ASSOCIATION=32;
 public static final int PLUS=10;
 public static final int ASSOC_TOKEN=33;

 
 /**
  * The stream must be positioned at the first token of the expression; no parsing happens until
  * expression() is called.
  */
 public ARAssignParser(TokenStream input) {
     super(input);
     
 }
 

 /**
  * Creates and links every tree node in every rule. Each rule casts the adaptor's results to
  * CommonTree, so a replacement installed through setTreeAdaptor must produce CommonTree nodes, or
  * the first cast throws ClassCastException.
  */
 protected TreeAdaptor adaptor = new CommonTreeAdaptor();;

 /**
  * Affects only rules run after the call; set it before expression() so one adaptor builds the
  * whole tree.
  */
 public void setTreeAdaptor(TreeAdaptor adaptor) {
     this.adaptor = adaptor;
 }
 public TreeAdaptor getTreeAdaptor() {
     return adaptor;
 }

 public String[] getTokenNames() { return tokenNames; }
 public String getGrammarFileName() { return "/data1/workspace/workspace/ars-serverj_release-213000-P/ars-serverj/server/src/main/java/com/zaldetra/arsys/server/domain/util/parseformat/antlr/ARAssign.g"; }

     
     /**
      * Drops the first and last characters without checking what they are. A text of n characters
      * keeps characters 1 through n-2, so a seven-character text yields its middle five. Text
      * shorter than two characters makes substring throw StringIndexOutOfBoundsException. Only
      * value() calls it, on AR_FIELD and AR_VALUE tokens.
      */
     private String trimQuotes(String text)
     {
         return text.substring(1, text.length() - 1);
     }

 /**
  * Throws at once instead of the runtime's single-token insertion or deletion, so a wrong token is
  * never skipped or invented and the follow set is never read.
  */
 protected void mismatch(IntStream input, int ttype, BitSet follow)
     throws RecognitionException
 {
     throw new MismatchedTokenException(ttype, input);
 }
 /** The runtime's match() reaches mismatch() through this method; it fails the same way. */
 protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException {
     mismatch(input, ttype, follow);
     // Never reached, because mismatch always throws; the line only satisfies the return type.
     return null;
 }
 /**
  * Rethrows the given exception instead of resynchronising, so the set matches in
  * additiveExpression, multiplicativeExpression and command_line fail at the first wrong token.
  */
 public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow)
     throws RecognitionException
 {
     throw e;
 }

 public static class expression_return extends ParserRuleReturnScope {
  /**
   * Set at the end of expression(), after rulePostProcessing; the inherited start and stop fields
   * give the token range this tree covers.
   */
  CommonTree tree;
  public Object getTree() { return tree; }
 };

 // $ANTLR start "expression"
 public final expression_return expression() throws RecognitionException {
     // Parses one whole expression and requires end of input after it. A BEAN_PROPERTY is accepted
     // on its own only here. Everywhere else a bean property must sit between BEAN_EVAL_START and
     // BEAN_EVAL_END, through unaryBeanValue.
     expression_return retval = new expression_return();
     // The first token is recorded before anything is consumed, so setTokenBoundaries can later
     // mark the range the tree covers.
     retval.start = input.LT(1);

     CommonTree root_0 = null;

     additiveExpression_return additiveExpression1 = null;

     unaryBeanProperty_return unaryBeanProperty3 = null;

     try {
         // One token of lookahead picks the form. The first test lists every token that can begin
         // an additiveExpression: BEAN_EVAL_START, MINUS, the range NOT..PROCESS, and type 36,
         // '('. Any other token, including EOF on empty input, throws NoViableAltException naming
         // decision 1, state 0.
         int alt1=2;
         int LA1_0 = input.LA(1);

         if ( (LA1_0==BEAN_EVAL_START||LA1_0==MINUS||(LA1_0>=NOT && LA1_0<=PROCESS)||LA1_0==36) ) {
             alt1=1;
         }
         else if ( (LA1_0==BEAN_PROPERTY) ) {
             alt1=2;
         }
         else {
             NoViableAltException nvae =
                 new NoViableAltException("120:1: expression : ( additiveExpression EOF | unaryBeanProperty EOF );", 1, 0, input);

             throw nvae;
         }
         switch (alt1) {
             case 1 :
                 {
                 // The nil root is an empty list that collects the child subtree until
                 // rulePostProcessing below.
                 root_0 = (CommonTree)adaptor.nil();

                 pushFollow(FOLLOW_additiveExpression_in_expression106);
                 additiveExpression1=additiveExpression();

                 // Pops the follow entry pushed before the call. Each pushFollow in this class is
                 // paired with one decrement after the call returns normally.
                 state._fsp--;

                 adaptor.addChild(root_0, additiveExpression1.getTree());

                 // EOF is matched but left out of the tree
                 input.LT(1);
                 // Demanding EOF makes the parse cover all input. For the tokens 1 2,
                 // additiveExpression returns after 1 because 2 is neither PLUS nor MINUS, and
                 // this match then throws MismatchedTokenException instead of ignoring the 2.
                 match(input,EOF,FOLLOW_EOF_in_expression108); 
                 }
                 break;
             case 2 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 pushFollow(FOLLOW_unaryBeanProperty_in_expression117);
                 unaryBeanProperty3=unaryBeanProperty();

                 state._fsp--;

                 // The bean property tree is a single BEAN_PROPERTY node, so the finished result
                 // of this form is that node alone.
                 adaptor.addChild(root_0, unaryBeanProperty3.getTree());

                 input.LT(1);
                 match(input,EOF,FOLLOW_EOF_in_expression119); 
                 }
                 break;

         }
         // LT(-1) is the last token consumed, which closes the range started above.
         retval.stop = input.LT(-1);

         // rulePostProcessing replaces a nil list root that has exactly one child with that child,
         // so callers receive a real node rather than a wrapper.
         retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
         // Records the start and stop tokens on the root node, so a caller can map the tree back
         // to its source tokens.
         adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

     }

         catch (RecognitionException e) {
             // Rethrown unchanged. No rule in this class reports or recovers, so the caller of
             // expression() handles every syntax error.
             throw e;
     }
     finally {
     }
     return retval;
 }
 // $ANTLR end "expression"

 public static class unaryBeanProperty_return extends ParserRuleReturnScope {
  CommonTree tree;
  public Object getTree() { return tree; }
 };

 // $ANTLR start "unaryBeanProperty"
 public final unaryBeanProperty_return unaryBeanProperty() throws RecognitionException {
     // Matches exactly one BEAN_PROPERTY token and returns it as a childless node; becomeRoot over
     // the empty nil root yields just that node.
     unaryBeanProperty_return retval = new unaryBeanProperty_return();
     retval.start = input.LT(1);

     CommonTree root_0 = null;

     Token BEAN_PROPERTY5=null;

     CommonTree BEAN_PROPERTY5_tree=null;

     try {
         {
         root_0 = (CommonTree)adaptor.nil();

         BEAN_PROPERTY5=input.LT(1);
         match(input,BEAN_PROPERTY,FOLLOW_BEAN_PROPERTY_in_unaryBeanProperty139); 
         BEAN_PROPERTY5_tree = (CommonTree)adaptor.create(BEAN_PROPERTY5);
         root_0 = (CommonTree)adaptor.becomeRoot(BEAN_PROPERTY5_tree, root_0);


         }

         retval.stop = input.LT(-1);

         retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
         adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

     }

         catch (RecognitionException e) {
             throw e;
     }
     finally {
     }
     return retval;
 }
 // $ANTLR end "unaryBeanProperty"

 public static class unaryBeanValue_return extends ParserRuleReturnScope {
  CommonTree tree;
  public Object getTree() { return tree; }
 };

 // $ANTLR start "unaryBeanValue"
 public final unaryBeanValue_return unaryBeanValue() throws RecognitionException {
     // Parses BEAN_EVAL_START, then a BEAN_PROPERTY, then BEAN_EVAL_END. Unlike the parentheses in
     // primaryExpression, both delimiters stay in the tree.
     unaryBeanValue_return retval = new unaryBeanValue_return();
     retval.start = input.LT(1);

     CommonTree root_0 = null;

     Token BEAN_EVAL_START6=null;
     Token BEAN_EVAL_END8=null;
     unaryBeanProperty_return unaryBeanProperty7 = null;


     CommonTree BEAN_EVAL_START6_tree=null;
     CommonTree BEAN_EVAL_END8_tree=null;

     try {
         {
         root_0 = (CommonTree)adaptor.nil();

         BEAN_EVAL_START6=input.LT(1);
         match(input,BEAN_EVAL_START,FOLLOW_BEAN_EVAL_START_in_unaryBeanValue157); 
         BEAN_EVAL_START6_tree = (CommonTree)adaptor.create(BEAN_EVAL_START6);
         adaptor.addChild(root_0, BEAN_EVAL_START6_tree);

         pushFollow(FOLLOW_unaryBeanProperty_in_unaryBeanValue159);
         unaryBeanProperty7=unaryBeanProperty();

         state._fsp--;

         // the bean property becomes the root of this subtree
         root_0 = (CommonTree)adaptor.becomeRoot(unaryBeanProperty7.getTree(), root_0);
         // By this point the BEAN_PROPERTY node owns the start delimiter as its first child.
         // Adding the end delimiter next gives (BEAN_PROPERTY BEAN_EVAL_START BEAN_EVAL_END), with
         // the children in source order.
         BEAN_EVAL_END8=input.LT(1);
         match(input,BEAN_EVAL_END,FOLLOW_BEAN_EVAL_END_in_unaryBeanValue162); 
         BEAN_EVAL_END8_tree = (CommonTree)adaptor.create(BEAN_EVAL_END8);
         adaptor.addChild(root_0, BEAN_EVAL_END8_tree);


         }

         retval.stop = input.LT(-1);

         retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
         adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

     }

         catch (RecognitionException e) {
             throw e;
     }
     finally {
     }
     return retval;
 }
 // $ANTLR end "unaryBeanValue"

 public static class additiveExpression_return extends ParserRuleReturnScope {
  CommonTree tree;
  public Object getTree() { return tree; }
 };

 // $ANTLR start "additiveExpression"
 public final additiveExpression_return additiveExpression() throws RecognitionException {
     // Parses one or more multiplicativeExpressions joined by PLUS or MINUS and builds a
     // left-associative tree. Operands come from multiplicativeExpression, so MULT, DIV and MOD
     // group first: 1+2*3 gives (+ 1 (* 2 3)).
     additiveExpression_return retval = new additiveExpression_return();
     retval.start = input.LT(1);

     CommonTree root_0 = null;

     Token set10=null;
     multiplicativeExpression_return multiplicativeExpression9 = null;

     multiplicativeExpression_return multiplicativeExpression11 = null;


     try {
         {
         root_0 = (CommonTree)adaptor.nil();

         pushFollow(FOLLOW_multiplicativeExpression_in_additiveExpression181);
         multiplicativeExpression9=multiplicativeExpression();

         state._fsp--;

         // The first operand goes under the nil root; if no operator follows, rulePostProcessing
         // returns it as the whole result.
         adaptor.addChild(root_0, multiplicativeExpression9.getTree());

         // ( ( PLUS | MINUS ) ^ multiplicativeExpression )*
         loop2:
         do {
             // The loop runs while the next token is PLUS or MINUS, tested as the range 10..11.
             // Any other token ends the loop without being consumed and is left for the caller,
             // such as EOF, ')' or ','.
             int alt2=2;
             int LA2_0 = input.LA(1);

             if ( ((LA2_0>=PLUS && LA2_0<=MINUS)) ) {
                 alt2=1;
             }


             switch (alt2) {
         	case 1 :
         	    {
         	    set10=input.LT(1);
         	    if ( (input.LA(1)>=PLUS && input.LA(1)<=MINUS) ) {
         	        input.consume();
         	        // becomeRoot makes the operator the parent of everything built so far, which
         	        // is what gives left associativity. For 1 - 2 - 3, the first MINUS takes 1 and
         	        // gets 2 added; the second MINUS then takes that whole subtree, giving (- (- 1
         	        // 2) 3).
         	        root_0 = (CommonTree)adaptor.becomeRoot(adaptor.create(set10), root_0);
         	        state.errorRecovery=false;
         	    }
         	    else {
         	        MismatchedSetException mse = new MismatchedSetException(null,input);
         	        recoverFromMismatchedSet(input,mse,FOLLOW_set_in_additiveExpression185);
         	        throw mse;
         	    }


         	    pushFollow(FOLLOW_multiplicativeExpression_in_additiveExpression192);
         	    multiplicativeExpression11=multiplicativeExpression();

         	    state._fsp--;

         	    // The right operand becomes the operator's second child, after the left subtree.
         	    adaptor.addChild(root_0, multiplicativeExpression11.getTree());

         	    }
         	    break;

         	default :
         	    break loop2;
             }
         } while (true);


         }

         retval.stop = input.LT(-1);

         retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
         adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

     }

         catch (RecognitionException e) {
             throw e;
     }
     finally {
     }
     return retval;
 }
 // $ANTLR end "additiveExpression"

 public static class multiplicativeExpression_return extends ParserRuleReturnScope {
  CommonTree tree;
  public Object getTree() { return tree; }
 };

 // $ANTLR start "multiplicativeExpression"
 public final multiplicativeExpression_return multiplicativeExpression() throws RecognitionException {
     // Follows the same scheme as additiveExpression one level down: unaryExpressions joined by
     // MULT, DIV or MOD (types 12..14), left-associative, so 8/4/2 gives (/ (/ 8 4) 2). The
     // operator token itself becomes the root of each step.
     multiplicativeExpression_return retval = new multiplicativeExpression_return();
     retval.start = input.LT(1);

     CommonTree root_0 = null;

     Token set13=null;
     unaryExpression_return unaryExpression12 = null;

     unaryExpression_return unaryExpression14 = null;


     try {
         {
         root_0 = (CommonTree)adaptor.nil();

         pushFollow(FOLLOW_unaryExpression_in_multiplicativeExpression209);
         unaryExpression12=unaryExpression();

         state._fsp--;

         adaptor.addChild(root_0, unaryExpression12.getTree());
         // ( ( MULT | DIV | MOD ) ^ unaryExpression )*
         loop3:
         do {
             int alt3=2;
             // Any token outside 12..14, for example PLUS, ends the loop and hands control back to
             // additiveExpression.
             int LA3_0 = input.LA(1);

             if ( ((LA3_0>=MULT && LA3_0<=MOD)) ) {
                 alt3=1;
             }


             switch (alt3) {
         	case 1 :
         	    {
         	    set13=input.LT(1);
         	    if ( (input.LA(1)>=MULT && input.LA(1)<=MOD) ) {
         	        input.consume();
         	        root_0 = (CommonTree)adaptor.becomeRoot(adaptor.create(set13), root_0);
         	        state.errorRecovery=false;
         	    }
         	    else {
         	        MismatchedSetException mse = new MismatchedSetException(null,input);
         	        recoverFromMismatchedSet(input,mse,FOLLOW_set_in_multiplicativeExpression213);
         	        throw mse;
         	    }


         	    pushFollow(FOLLOW_unaryExpression_in_multiplicativeExpression222);
         	    unaryExpression14=unaryExpression();

         	    state._fsp--;

         	    adaptor.addChild(root_0, unaryExpression14.getTree());

         	    }
         	    break;

         	default :
         	    break loop3;
             }
         } while (true);


         }

         retval.stop = input.LT(-1);

         retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
         adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

     }

         catch (RecognitionException e) {
             throw e;
     }
     finally {
     }
     return retval;
 }
 // $ANTLR end "multiplicativeExpression"

 public static class unaryExpression_return extends ParserRuleReturnScope {
  CommonTree tree;
  public Object getTree() { return tree; }
 };

 // $ANTLR start "unaryExpression"
 public final unaryExpression_return unaryExpression() throws RecognitionException {
     // Parses a primaryExpression with at most one prefix operator. The operand is a
     // primaryExpression, not another unaryExpression, so two prefixes in a row such as - - 5
     // throw NoViableAltException in primaryExpression. By contrast, -(-5) is accepted because the
     // parentheses re-enter additiveExpression.
     unaryExpression_return retval = new unaryExpression_return();
     retval.start = input.LT(1);

     CommonTree root_0 = null;

     Token NOT16=null;
     Token MINUS18=null;
     primaryExpression_return primaryExpression15 = null;

     primaryExpression_return primaryExpression17 = null;

     primaryExpression_return primaryExpression19 = null;


     CommonTree NOT16_tree=null;
     // These streams collect the operand for the NEGATE rewrite in the third alternative; the
     // first two alternatives build their trees directly and leave the streams empty.
     RewriteRuleTokenStream stream_MINUS=new RewriteRuleTokenStream(adaptor,"token MINUS");
     RewriteRuleSubtreeStream stream_primaryExpression=new RewriteRuleSubtreeStream(adaptor,"rule primaryExpression");
     try {
         // One token picks the alternative: a token that can begin a primaryExpression, NOT, or
         // MINUS. Anything else, such as PLUS or ')', throws NoViableAltException naming decision
         // 4.
         int alt4=3;
         switch ( input.LA(1) ) {
         case BEAN_EVAL_START:
         case AR_FIELD:
         case AR_VALUE:
         case AR_CURRENT_FIELD:
         case AR_DATA_TYPE_INTEGER:
         case AR_DATA_TYPE_FLOAT:
         case IDENT:
         case DDE:
         case PROCESS:
         case 36:
             {
             alt4=1;
             }
             break;
         case NOT:
             {
             alt4=2;
             }
             break;
         case MINUS:
             {
             alt4=3;
             }
             break;
         default:
             NoViableAltException nvae =
                 new NoViableAltException("152:1: unaryExpression : ( primaryExpression | NOT primaryExpression | MINUS primaryExpression -> ^( NEGATE primaryExpression ) );", 4, 0, input);

             throw nvae;
         }

         switch (alt4) {
             case 1 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 pushFollow(FOLLOW_primaryExpression_in_unaryExpression238);
                 primaryExpression15=primaryExpression();

                 state._fsp--;

                 adaptor.addChild(root_0, primaryExpression15.getTree());

                 }
                 break;
             case 2 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 NOT16=input.LT(1);
                 match(input,NOT,FOLLOW_NOT_in_unaryExpression247); 
                 NOT16_tree = (CommonTree)adaptor.create(NOT16);
                 // NOT keeps its own token as the root, giving (NOT x) with the operand as its
                 // only child.
                 root_0 = (CommonTree)adaptor.becomeRoot(NOT16_tree, root_0);

                 pushFollow(FOLLOW_primaryExpression_in_unaryExpression250);
                 primaryExpression17=primaryExpression();

                 state._fsp--;

                 adaptor.addChild(root_0, primaryExpression17.getTree());

                 }
                 break;
             case 3 :
                 {
                 MINUS18=input.LT(1);
                 match(input,MINUS,FOLLOW_MINUS_in_unaryExpression264);  
                 stream_MINUS.add(MINUS18);

                 pushFollow(FOLLOW_primaryExpression_in_unaryExpression266);
                 primaryExpression19=primaryExpression();

                 state._fsp--;

                 stream_primaryExpression.add(primaryExpression19.getTree());


                 // AST REWRITE
                 // elements: primaryExpression
                 // rule labels: retval
                 retval.tree = root_0;
                 RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"token retval",retval!=null?retval.tree:null);

                 // The rewrite starts a fresh nil root, and the tree for this alternative is built
                 // only from the collected operand.
                 root_0 = (CommonTree)adaptor.nil();
                 // -> ^( NEGATE primaryExpression )
                 {
                     {
                     CommonTree root_1 = (CommonTree)adaptor.nil();
                     // An imaginary NEGATE node takes the place of the MINUS token, which keeps
                     // unary minus apart from binary minus: -5 gives (NEGATE 5), while 0-5 gives
                     // (- 0 5).
                     root_1 = (CommonTree)adaptor.becomeRoot((CommonTree)adaptor.create(NEGATE, "NEGATE"), root_1);

                     // nextTree takes the single operand collected above.
                     adaptor.addChild(root_1, stream_primaryExpression.nextTree());

                     adaptor.addChild(root_0, root_1);
                     }

                 }

                 }
                 break;

         }
         retval.stop = input.LT(-1);

         retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
         adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

     }

         catch (RecognitionException e) {
             throw e;
     }
     finally {
     }
     return retval;
 }
 // $ANTLR end "unaryExpression"

 public static class primaryExpression_return extends ParserRuleReturnScope {
  CommonTree tree;
  public Object getTree() { return tree; }
 };

 // $ANTLR start "primaryExpression"
 public final primaryExpression_return primaryExpression() throws RecognitionException {
     // Either a parenthesised additiveExpression or a single value. Type 36, '(', selects the
     // first form; BEAN_EVAL_START or any type in AR_FIELD..PROCESS selects value. NOT, MINUS and
     // every other token throw NoViableAltException naming decision 5.
     primaryExpression_return retval = new primaryExpression_return();
     retval.start = input.LT(1);

     CommonTree root_0 = null;

     additiveExpression_return additiveExpression21 = null;

     value_return value23 = null;


     try {
         int alt5=2;
         int LA5_0 = input.LA(1);

         if ( (LA5_0==36) ) {
             alt5=1;
         }
         else if ( (LA5_0==BEAN_EVAL_START||(LA5_0>=AR_FIELD && LA5_0<=PROCESS)) ) {
             alt5=2;
         }
         else {
             NoViableAltException nvae =
                 new NoViableAltException("159:1: primaryExpression : ( '(' additiveExpression ')' | value );", 5, 0, input);

             throw nvae;
         }
         switch (alt5) {
             case 1 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 // the parentheses are matched but left out of the tree
                 input.LT(1);
                 match(input,36,FOLLOW_36_in_primaryExpression294); 

                 pushFollow(FOLLOW_additiveExpression_in_primaryExpression297);
                 additiveExpression21=additiveExpression();

                 state._fsp--;

                 // Only the inner tree is kept, so grouping shows in the shape of the tree alone:
                 // (1+2)*3 gives (* (+ 1 2) 3).
                 adaptor.addChild(root_0, additiveExpression21.getTree());
                 input.LT(1);
                 // Type 37 is ')'. If it is missing, match throws MismatchedTokenException through
                 // the mismatch override.
                 match(input,37,FOLLOW_37_in_primaryExpression299); 


                 }
                 break;
             case 2 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 pushFollow(FOLLOW_value_in_primaryExpression307);
                 value23=value();

                 state._fsp--;

                 adaptor.addChild(root_0, value23.getTree());

                 }
                 break;

         }
         retval.stop = input.LT(-1);

         retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
         adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

     }

         catch (RecognitionException e) {
             throw e;
     }
     finally {
     }
     return retval;
 }
 // $ANTLR end "primaryExpression"

 public static class value_return extends ParserRuleReturnScope {
  CommonTree tree;
  public Object getTree() { return tree; }
 };

 // $ANTLR start "value"
 public final value_return value() throws RecognitionException {
     // Parses one operand, picking the alternative from the first token alone. Field, value,
     // current-field, integer and float tokens become single leaf nodes. DDE and PROCESS go
     // through command_line, IDENT through function_call, and BEAN_EVAL_START through
     // unaryBeanValue.
     value_return retval = new value_return();
     retval.start = input.LT(1);

     CommonTree root_0 = null;

     Token t=null;
     Token AR_DATA_TYPE_INTEGER24=null;
     Token AR_DATA_TYPE_FLOAT25=null;
     command_line_return command_line26 = null;

     function_call_return function_call27 = null;

     unaryBeanValue_return unaryBeanValue28 = null;


     CommonTree t_tree=null;
     CommonTree AR_DATA_TYPE_INTEGER24_tree=null;
     CommonTree AR_DATA_TYPE_FLOAT25_tree=null;

     try {
         int alt6=8;
         switch ( input.LA(1) ) {
         case AR_FIELD:
             {
             alt6=1;
             }
             break;
         case AR_VALUE:
             {
             alt6=2;
             }
             break;
         case AR_CURRENT_FIELD:
             {
             alt6=3;
             }
             break;
         case AR_DATA_TYPE_INTEGER:
             {
             alt6=4;
             }
             break;
         case AR_DATA_TYPE_FLOAT:
             {
             alt6=5;
             }
             break;
         case DDE:
         case PROCESS:
             {
             alt6=6;
             }
             break;
         // A bare IDENT is always treated as a function call, so an identifier without a following
         // '(' fails inside function_call.
         case IDENT:
             {
             alt6=7;
             }
             break;
         case BEAN_EVAL_START:
             {
             alt6=8;
             }
             break;
         default:
             NoViableAltException nvae =
                 new NoViableAltException("164:1: value : (t= AR_FIELD | t= AR_VALUE | t= AR_CURRENT_FIELD | AR_DATA_TYPE_INTEGER | AR_DATA_TYPE_FLOAT | command_line | function_call | unaryBeanValue );", 6, 0, input);

             throw nvae;
         }

         switch (alt6) {
             case 1 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 t=input.LT(1);
                 match(input,AR_FIELD,FOLLOW_AR_FIELD_in_value325); 
                 t_tree = (CommonTree)adaptor.create(t);
                 adaptor.addChild(root_0, t_tree);

                 // The text is trimmed after the node is created. The default CommonTreeAdaptor
                 // wraps this same token in the node and reads the text from it, so the tree then
                 // shows the trimmed text.
                 t.setText(trimQuotes(t.getText()));

                 }
                 break;
             case 2 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 t=input.LT(1);
                 match(input,AR_VALUE,FOLLOW_AR_VALUE_in_value350); 
                 t_tree = (CommonTree)adaptor.create(t);
                 adaptor.addChild(root_0, t_tree);

                 t.setText(trimQuotes(t.getText()));

                 }
                 break;
             case 3 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 t=input.LT(1);
                 // AR_CURRENT_FIELD keeps its text unchanged; only the AR_FIELD and AR_VALUE
                 // alternatives call trimQuotes.
                 match(input,AR_CURRENT_FIELD,FOLLOW_AR_CURRENT_FIELD_in_value371); 
                 t_tree = (CommonTree)adaptor.create(t);
                 adaptor.addChild(root_0, t_tree);


                 }
                 break;
             case 4 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 AR_DATA_TYPE_INTEGER24=input.LT(1);
                 match(input,AR_DATA_TYPE_INTEGER,FOLLOW_AR_DATA_TYPE_INTEGER_in_value379); 
                 AR_DATA_TYPE_INTEGER24_tree = (CommonTree)adaptor.create(AR_DATA_TYPE_INTEGER24);
                 adaptor.addChild(root_0, AR_DATA_TYPE_INTEGER24_tree);


                 }
                 break;
             case 5 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 AR_DATA_TYPE_FLOAT25=input.LT(1);
                 match(input,AR_DATA_TYPE_FLOAT,FOLLOW_AR_DATA_TYPE_FLOAT_in_value387); 
                 AR_DATA_TYPE_FLOAT25_tree = (CommonTree)adaptor.create(AR_DATA_TYPE_FLOAT25);
                 adaptor.addChild(root_0, AR_DATA_TYPE_FLOAT25_tree);


                 }
                 break;
             case 6 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 pushFollow(FOLLOW_command_line_in_value395);
                 command_line26=command_line();

                 state._fsp--;

                 adaptor.addChild(root_0, command_line26.getTree());

                 }
                 break;
             case 7 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 pushFollow(FOLLOW_function_call_in_value403);
                 function_call27=function_call();

                 state._fsp--;

                 adaptor.addChild(root_0, function_call27.getTree());

                 }
                 break;
             case 8 :
                 {
                 root_0 = (CommonTree)adaptor.nil();

                 pushFollow(FOLLOW_unaryBeanValue_in_value411);
                 unaryBeanValue28=unaryBeanValue();

                 state._fsp--;

                 adaptor.addChild(root_0, unaryBeanValue28.getTree());

                 }
                 break;

         }
         retval.stop = input.LT(-1);

         retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
         adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

     }

         catch (RecognitionException e) {
             throw e;
     }
     finally {
     }
     return retval;
 }
 // $ANTLR end "value"

 public static class function_call_return extends ParserRuleReturnScope {
  CommonTree tree;
  public Object getTree() { return tree; }
 };

 // $ANTLR start "function_call"
 public final function_call_return function_call() throws RecognitionException {
     // Parses IDENT, '(', optional comma-separated arguments and ')', and rewrites the result to a
     // FUNCTION node. Its first child is the name and its remaining children are the arguments in
     // order; parentheses and commas are dropped. f() gives (FUNCTION f), and f(1, 2+3) gives
     // (FUNCTION f 1 (+ 2 3)).
     function_call_return retval = new function_call_return();
     retval.start = input.LT(1);

     CommonTree root_0 = null;

     Token IDENT29=null;
     Token char_literal30=null;
     Token char_literal32=null;
     Token char_literal34=null;
     Token IDENT35=null;
     Token char_literal36=null;
     Token char_literal37=null;
     additiveExpression_return additiveExpression31 = null;

     additiveExpression_return additiveExpression33 = null;


     RewriteRuleTokenStream stream_37=new RewriteRuleTokenStream(adaptor,"token 37");
     RewriteRuleTokenStream stream_IDENT=new RewriteRuleTokenStream(adaptor,"token IDENT");
     RewriteRuleTokenStream stream_38=new RewriteRuleTokenStream(adaptor,"token 38");
     RewriteRuleTokenStream stream_36=new RewriteRuleTokenStream(adaptor,"token 36");
     RewriteRuleSubtreeStream stream_additiveExpression=new RewriteRuleSubtreeStream(adaptor,"rule additiveExpression");
     try {
         // look ahead up to three tokens to tell "IDENT ( )" from "IDENT ( args )"
         int alt8=2;
         int LA8_0 = input.LA(1);

         if ( (LA8_0==IDENT) ) {
             // The second token must be '('. Anything else throws NoViableAltException at state 1
             // of decision 8, so a lone IDENT is rejected here.
             int LA8_1 = input.LA(2);

             if ( (LA8_1==36) ) {
                 int LA8_2 = input.LA(3);

                 // The third token decides. ')' selects the empty-argument form, and a token that
                 // can begin an additiveExpression selects the argument form. Anything else, such
                 // as the ',' in f(,1), throws at state 2.
                 if ( (LA8_2==37) ) {
                     alt8=2;
                 }
                 else if ( (LA8_2==BEAN_EVAL_START||LA8_2==MINUS||(LA8_2>=NOT && LA8_2<=PROCESS)||LA8_2==36) ) {
                     alt8=1;
                 }
                 else {
                     NoViableAltException nvae =
                         new NoViableAltException("176:1: function_call : ( IDENT '(' additiveExpression ( ',' additiveExpression )* ')' -> ^( FUNCTION IDENT ( additiveExpression )* ) | IDENT '(' ')' -> ^( FUNCTION IDENT ) );", 8, 2, input);

                     throw nvae;
                 }
             }
             else {
                 NoViableAltException nvae =
                     new NoViableAltException("176:1: function_call : ( IDENT '(' additiveExpression ( ',' additiveExpression )* ')' -> ^( FUNCTION IDENT ( additiveExpression )* ) | IDENT '(' ')' -> ^( FUNCTION IDENT ) );", 8, 1, input);

                 throw nvae;
             }
         }
         else {
             NoViableAltException nvae =
                 new NoViableAltException("176:1: function_call : ( IDENT '(' additiveExpression ( ',' additiveExpression )* ')' -> ^( FUNCTION IDENT ( additiveExpression )* ) | IDENT '(' ')' -> ^( FUNCTION IDENT ) );", 8, 0, input);

             throw nvae;
         }
         switch (alt8) {
             case 1 :
                 {
                 IDENT29=input.LT(1);
                 match(input,IDENT,FOLLOW_IDENT_in_function_call436);  
                 stream_IDENT.add(IDENT29);

                 char_literal30=input.LT(1);
                 match(input,36,FOLLOW_36_in_function_call438);  
                 stream_36.add(char_literal30);

                 pushFollow(FOLLOW_additiveExpression_in_function_call440);
                 additiveExpression31=additiveExpression();

                 state._fsp--;

                 stream_additiveExpression.add(additiveExpression31.getTree());
                 // ( ',' additiveExpression )*
                 loop7:
                 do {
                     int alt7=2;
                     int LA7_0 = input.LA(1);

                     // Each ',' (type 38) brings one more argument. The loop stops at any other
                     // token, which must then be ')'.
                     if ( (LA7_0==38) ) {
                         alt7=1;
                     }


                     switch (alt7) {
                 	case 1 :
                 	    {
                 	    char_literal32=input.LT(1);
                 	    match(input,38,FOLLOW_38_in_function_call443);  
                 	    stream_38.add(char_literal32);

                 	    pushFollow(FOLLOW_additiveExpression_in_function_call445);
                 	    additiveExpression33=additiveExpression();

                 	    state._fsp--;

                 	    stream_additiveExpression.add(additiveExpression33.getTree());

                 	    }
                 	    break;

                 	default :
                 	    break loop7;
                     }
                 } while (true);

                 char_literal34=input.LT(1);
                 // Any token other than ')' here throws MismatchedTokenException. For example, in
                 // f(1 2) the argument parse stops after 1, no comma follows, and the 2 fails this
                 // match.
                 match(input,37,FOLLOW_37_in_function_call450);  
                 stream_37.add(char_literal34);


                 // AST REWRITE
                 // elements: additiveExpression, IDENT
                 // rule labels: retval
                 retval.tree = root_0;
                 RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"token retval",retval!=null?retval.tree:null);

                 root_0 = (CommonTree)adaptor.nil();
                 // -> ^( FUNCTION IDENT ( additiveExpression )* )
                 {
                     {
                     CommonTree root_1 = (CommonTree)adaptor.nil();
                     root_1 = (CommonTree)adaptor.becomeRoot((CommonTree)adaptor.create(FUNCTION, "FUNCTION"), root_1);

                     // nextNode makes a new node for the single IDENT token collected above.
                     adaptor.addChild(root_1, stream_IDENT.nextNode());
                     // Emits every collected argument in the order it was parsed, so the number of
                     // arguments can vary from one upward.
                     while ( stream_additiveExpression.hasNext() ) {
                         adaptor.addChild(root_1, stream_additiveExpression.nextTree());

                     }
                     stream_additiveExpression.reset();

                     adaptor.addChild(root_0, root_1);
                     }

                 }

                 }
                 break;
             case 2 :
                 {
                 IDENT35=input.LT(1);
                 match(input,IDENT,FOLLOW_IDENT_in_function_call469);  
                 stream_IDENT.add(IDENT35);

                 char_literal36=input.LT(1);
                 match(input,36,FOLLOW_36_in_function_call471);  
                 stream_36.add(char_literal36);

                 char_literal37=input.LT(1);
                 match(input,37,FOLLOW_37_in_function_call472);  
                 stream_37.add(char_literal37);


                 // AST REWRITE
                 // elements: IDENT
                 // rule labels: retval
                 retval.tree = root_0;
                 RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"token retval",retval!=null?retval.tree:null);

                 root_0 = (CommonTree)adaptor.nil();
                 // -> ^( FUNCTION IDENT )
                 {
                     {
                     CommonTree root_1 = (CommonTree)adaptor.nil();
                     // The empty-argument form yields a FUNCTION node whose only child is the
                     // name. In both forms the argument count is therefore the child count minus
                     // one.
                     root_1 = (CommonTree)adaptor.becomeRoot((CommonTree)adaptor.create(FUNCTION, "FUNCTION"), root_1);

                     adaptor.addChild(root_1, stream_IDENT.nextNode());

                     adaptor.addChild(root_0, root_1);
                     }

                 }

                 }
                 break;

         }
         retval.stop = input.LT(-1);

         retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
         adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

     }

         catch (RecognitionException e) {
             throw e;
     }
     finally {
     }
     return retval;
 }
 // $ANTLR end "function_call"

 public static class command_line_return extends ParserRuleReturnScope {
  CommonTree tree;
  public Object getTree() { return tree; }
 };

 // $ANTLR start "command_line"
 public final command_line_return command_line() throws RecognitionException {
     // Accepts one DDE or PROCESS token (types 22..23) and returns it as a childless node; value()
     // calls this only when one of those two is next.
     command_line_return retval = new command_line_return();
     retval.start = input.LT(1);

     CommonTree root_0 = null;

     Token set38=null;

     try {
         // ( DDE | PROCESS )
         {
         root_0 = (CommonTree)adaptor.nil();

         set38=input.LT(1);
         if ( (input.LA(1)>=DDE && input.LA(1)<=PROCESS) ) {
             input.consume();
             // becomeRoot over the empty nil root leaves just the DDE or PROCESS node.
             root_0 = (CommonTree)adaptor.becomeRoot(adaptor.create(set38), root_0);
             state.errorRecovery=false;
         }
         else {
             MismatchedSetException mse = new MismatchedSetException(null,input);
             recoverFromMismatchedSet(input,mse,FOLLOW_set_in_command_line497);
             throw mse;
         }


         }

         retval.stop = input.LT(-1);

         retval.tree = (CommonTree)adaptor.rulePostProcessing(root_0);
         adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

     }

         catch (RecognitionException e) {
             throw e;
     }
     finally {
     }
     return retval;
 }
 // $ANTLR end "command_line"


 public static final BitSet FOLLOW_additiveExpression_in_expression106 = new BitSet(new long[]{0x0000000000000000L});
 /**
  * Follow sets, one per call site, handed to pushFollow or match in the rules above. The mismatch
  * and recovery overrides in this class throw without reading them.
  */
 public static final BitSet FOLLOW_EOF_in_expression108 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_unaryBeanProperty_in_expression117 = new BitSet(new long[]{0x0000000000000000L});
 public static final BitSet FOLLOW_EOF_in_expression119 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_BEAN_PROPERTY_in_unaryBeanProperty139 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_BEAN_EVAL_START_in_unaryBeanValue157 = new BitSet(new long[]{0x0000000000000080L});
 public static final BitSet FOLLOW_unaryBeanProperty_in_unaryBeanValue159 = new BitSet(new long[]{0x0000000000000200L});
 public static final BitSet FOLLOW_BEAN_EVAL_END_in_unaryBeanValue162 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_multiplicativeExpression_in_additiveExpression181 = new BitSet(new long[]{0x0000000000000C02L});
 public static final BitSet FOLLOW_set_in_additiveExpression185 = new BitSet(new long[]{0x0000001000FF8900L});
 public static final BitSet FOLLOW_multiplicativeExpression_in_additiveExpression192 = new BitSet(new long[]{0x0000000000000C02L});
 public static final BitSet FOLLOW_unaryExpression_in_multiplicativeExpression209 = new BitSet(new long[]{0x0000000000007002L});
 public static final BitSet FOLLOW_set_in_multiplicativeExpression213 = new BitSet(new long[]{0x0000001000FF8900L});
 public static final BitSet FOLLOW_unaryExpression_in_multiplicativeExpression222 = new BitSet(new long[]{0x0000000000007002L});
 public static final BitSet FOLLOW_primaryExpression_in_unaryExpression238 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_NOT_in_unaryExpression247 = new BitSet(new long[]{0x0000001000FF0100L});
 public static final BitSet FOLLOW_primaryExpression_in_unaryExpression250 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_MINUS_in_unaryExpression264 = new BitSet(new long[]{0x0000001000FF0100L});
 public static final BitSet FOLLOW_primaryExpression_in_unaryExpression266 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_36_in_primaryExpression294 = new BitSet(new long[]{0x0000001000FF8900L});
 public static final BitSet FOLLOW_additiveExpression_in_primaryExpression297 = new BitSet(new long[]{0x0000002000000000L});
 public static final BitSet FOLLOW_37_in_primaryExpression299 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_value_in_primaryExpression307 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_AR_FIELD_in_value325 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_AR_VALUE_in_value350 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_AR_CURRENT_FIELD_in_value371 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_AR_DATA_TYPE_INTEGER_in_value379 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_AR_DATA_TYPE_FLOAT_in_value387 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_command_line_in_value395 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_function_call_in_value403 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_unaryBeanValue_in_value411 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_IDENT_in_function_call436 = new BitSet(new long[]{0x0000001000000000L});
 public static final BitSet FOLLOW_36_in_function_call438 = new BitSet(new long[]{0x0000001000FF8900L});
 public static final BitSet FOLLOW_additiveExpression_in_function_call440 = new BitSet(new long[]{0x0000006000000000L});
 public static final BitSet FOLLOW_38_in_function_call443 = new BitSet(new long[]{0x0000001000FF8900L});
 public static final BitSet FOLLOW_additiveExpression_in_function_call445 = new BitSet(new long[]{0x0000006000000000L});
 public static final BitSet FOLLOW_37_in_function_call450 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_IDENT_in_function_call469 = new BitSet(new long[]{0x0000001000000000L});
 public static final BitSet FOLLOW_36_in_function_call471 = new BitSet(new long[]{0x0000002000000000L});
 public static final BitSet FOLLOW_37_in_function_call472 = new BitSet(new long[]{0x0000000000000002L});
 public static final BitSet FOLLOW_set_in_command_line497 = new BitSet(new long[]{0x0000000000000002L});

}
