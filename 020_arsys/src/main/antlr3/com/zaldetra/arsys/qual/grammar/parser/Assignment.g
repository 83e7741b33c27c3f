/*
 * Assignment grammar: turns the value side of a set-fields or push-fields assignment, such as
 *   $Short Description$ + " (" + LEFT($Submitter$, 5) + ")"
 * into the tree that qual.tree.AssignInfoTreeBuilder reads. The $PROCESS$ and $DDE$ forms never
 * reach it; QualificationParser handles them by hand.
 *
 * Tree shapes:
 *   PLUS ... MOD      two children, the arithmetic operands
 *   NEGATE            one child, the negated operand (unary minus)
 *   FUNCTION          text is the function name, children are its parameters in order
 *   FIELD             $name$ or $KEYWORD$, kept with its dollar signs ($$ still doubled)
 *   QUOTED_FIELD      'name' with the outer quotes removed ('' still doubled)
 *   STRING            "text" with the outer quotes removed ("" still doubled)
 *   INTEGER, DECIMAL  a number as written; the decimal separator may be a point or a comma
 *   NULL_VALUE        the keyword NULL in any letter case
 *
 * The builder uses the token names, so the numbering is left to ANTLR.
 * Errors are not recovered from: the first one ends the parse with an exception.
 */
grammar Assignment;

options {
  output = AST;
  ASTLabelType = CommonTree;
}

tokens {
  NEGATE;
  FUNCTION;
}

@header {
package com.zaldetra.arsys.qual.grammar.parser;
}

@lexer::header {
package com.zaldetra.arsys.qual.grammar.parser;

import com.zaldetra.arsys.qual.ParserException;
}

@members {
  // Fails at once instead of trying single-token recovery.
  protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow)
    throws RecognitionException
  {
    throw new MismatchedTokenException(ttype, input);
  }

  public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow)
    throws RecognitionException
  {
    throw e;
  }
}

@lexer::members {
  // A character that starts no token ends the parse; QualificationParser reads the cause.
  public void reportError(RecognitionException e)
  {
    throw new ParserException(e);
  }

  // Drops the first and last character (the surrounding quotes).
  private String unquote(String text)
  {
    return text.substring(1, text.length() - 1);
  }
}

@rulecatch {
  catch (RecognitionException re) {
    throw re;
  }
}

/* The whole input is one expression; an empty input gives no tree. */
assignment
  : expression? EOF -> expression?
  ;

expression
  : multiplicativeExpression ( ( PLUS^ | MINUS^ ) multiplicativeExpression )*
  ;

multiplicativeExpression
  : unaryExpression ( ( MULT^ | DIV^ | MOD^ ) unaryExpression )*
  ;

unaryExpression
  : MINUS unaryExpression -> ^(NEGATE[$MINUS, "NEGATE"] unaryExpression)
  | PLUS! unaryExpression
  | primary
  ;

primary
  : IDENTIFIER LPAREN ( expression ( COMMA expression )* )? RPAREN
      -> ^(FUNCTION[$IDENTIFIER] expression*)
  | FIELD
  | QUOTED_FIELD
  | STRING
  | INTEGER
  | DECIMAL
  | NULL_VALUE
  | LPAREN! expression RPAREN!
  ;

/* Lexer. */

PLUS   : '+' ;
MINUS  : '-' ;
MULT   : '*' ;
DIV    : '/' ;
MOD    : '%' ;
LPAREN : '(' ;
RPAREN : ')' ;
COMMA  : ',' ;

FIELD
  : '$' ( ~'$' | '$$' )* '$'
  ;

QUOTED_FIELD
  : '\'' ( ~'\'' | '\'\'' )* '\'' { setText(unquote(getText())); }
  ;

STRING
  : '"' ( ~'"' | '""' )* '"' { setText(unquote(getText())); }
  ;

/* A comma is only a decimal separator when a digit follows it directly, so "f(1,2)" still has
   two parameters only if written with a space: "f(1, 2)". */
DECIMAL
  : ( DIGIT+ ( '.' | ',' ) DIGIT ) => DIGIT+ ( '.' | ',' ) DIGIT+
  | DIGIT+ { $type = INTEGER; }
  ;

fragment INTEGER : DIGIT+ ;

NULL_VALUE
  : ('N'|'n') ('U'|'u') ('L'|'l') ('L'|'l')
  ;

/* A function name. */
IDENTIFIER
  : ( 'A'..'Z' | 'a'..'z' | '_' ) ( 'A'..'Z' | 'a'..'z' | '_' | '0'..'9' )*
  ;

fragment DIGIT : '0'..'9' ;

WS : ( ' ' | '\t' | '\r' | '\n' )+ { $channel = HIDDEN; } ;
