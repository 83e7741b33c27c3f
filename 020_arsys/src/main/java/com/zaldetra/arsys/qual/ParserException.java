package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.qual.grammar.parser.QueryParser;
import com.zaldetra.thirdparty.org.antlr.runtime.MismatchedTokenException;
import com.zaldetra.thirdparty.org.antlr.runtime.NoViableAltException;
import com.zaldetra.thirdparty.org.antlr.runtime.RecognitionException;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Helper exception class containing core exception translation logic.
 *
 */
public class ParserException extends RuntimeException
{
  //Serial version UID.
  private static final long serialVersionUID = -8479247337943360832L;

  //Logger.
  private static final Logger logger = Logger.getLogger( QualificationParser.class );

  /**
   * Creates a Parser Exception.
   */
  public ParserException()
  {

  }

  /**
   * Creates a Parser Exception.
   * 
   * @param message The Message containing the error.
   */
  public ParserException( String message )
  {
    super( message );
  }

  /**
   * Creates a Parser Exception wrapping the recognition error of the parser.
   * 
   * @param cause The underlying exception or cause that triggered the error.
   */
  public ParserException( RecognitionException cause )
  {
    super( cause );
  }

  /**
   * Marks that no specific error number was chosen for a mismatched token, so the generic number
   * is used instead.
   */
  private static final int NONE = -1;

  /**
   * Translates an error caused by the parser into the appropriate string.
   * 
   * @param exception The underlying exception that triggered the error.
   * 
   * @throws ARException A translated exception containing the root cause.
   */
  public static void translateParseError( Exception exception )
      throws ARException
  {
    // The subclass checks must come before the plain RecognitionException check, because
    // NoViableAltException and MismatchedTokenException are both RecognitionExceptions and would
    // otherwise be caught by the generic branch.
    if( exception instanceof NoViableAltException )
    {
      NoViableAltException nvae = ( NoViableAltException )exception;
      throw new ARException( 2,
          1581, " at position " + nvae.charPositionInLine + "." );
    }
    else if( exception instanceof MismatchedTokenException )
    {
      int errorMessage = NONE;
      MismatchedTokenException mte = ( MismatchedTokenException )exception;
      // The expected token type selects the error number.
      if( mte.expecting == 22 )
      {
        errorMessage = 1586;
      }
      else if( mte.expecting == 31 )
      {
        errorMessage = 1580;
      }
      // Only expected types 22 and 31 get their own error number; every other expected type falls
      // back to 1581.
      if( errorMessage != NONE )
      {
        throw new ARException( 2, errorMessage, " at position " + mte.charPositionInLine + "." );
      }
      else
      {
        throw new ARException( 2, 1581, " at position " + mte.charPositionInLine + "." );
      }
    }
    else if( exception instanceof ParserException )
    {
      // When the cause is the parser's RecognitionException, as set by the RecognitionException
      // constructor, the offending character and its column are reported from it; otherwise the
      // exception's own message is reported.
      if( !( exception.getCause() instanceof RecognitionException ) )
      {
        throw new ARException( 2, 1581,
            exception.getMessage() == null ? null : " " + exception.getMessage() );
      }
      RecognitionException re = ( RecognitionException )exception.getCause();
      throw new ARException( 2, 1581,
          "'" + ( char )re.c + "'" + " at position " + re.charPositionInLine + "." );
    }
    if( exception instanceof RecognitionException )
    {
      RecognitionException re = ( RecognitionException )exception;
      throw new ARException( 2, 1581,
          "'" + ( char )re.c + "'" + " at position " + re.charPositionInLine + "." );
    }
    else
    {
      // Any other exception is only logged, and the method returns without throwing.
      logger.error( exception );
    }
  }

  /**
   * Throws the parse error of the given exception as an ARException, in the default locale.
   *
   * @param exception The underlying exception that triggered the error.
   *
   * @throws ARException A translated exception containing the root cause.
   */
  public static void throwParseError( Exception exception )
      throws ARException
  {
    throwParseError( exception, null );
  }

  /**
   * Throws the parse error of the given exception as an ARException whose text is in the given
   * locale. Unlike translateParseError, every exception ends in an ARException: one that is no
   * recognition error is reported as a syntax error with its own message.
   *
   * @param exception The underlying exception that triggered the error.
   * @param locale The locale of the error text, or null for the default one.
   *
   * @throws ARException A translated exception containing the root cause.
   */
  public static void throwParseError( Exception exception, Locale locale )
      throws ARException
  {
    Exception cause = exception;
    if( exception instanceof ParserException && exception.getCause() instanceof RecognitionException )
    {
      cause = ( RecognitionException )exception.getCause();
    }
    if( cause instanceof NoViableAltException )
    {
      NoViableAltException nvae = ( NoViableAltException )cause;
      throw newError( 1581, " at position " + nvae.charPositionInLine + ".", locale );
    }
    else if( cause instanceof MismatchedTokenException )
    {
      MismatchedTokenException mte = ( MismatchedTokenException )cause;
      // A missing closing parenthesis has its own error number.
      int errorMessage = mte.expecting == QueryParser.RPAREN ? 1586 : 1581;
      throw newError( errorMessage, " at position " + mte.charPositionInLine + ".", locale );
    }
    else if( cause instanceof RecognitionException )
    {
      RecognitionException re = ( RecognitionException )cause;
      String offending = re.token != null ? re.token.getText() : String.valueOf( ( char )re.c );
      throw newError( 1581, "'" + offending + "'" + " at position " + re.charPositionInLine + ".", locale );
    }
    logger.error( exception );
    throw newError( 1581, exception == null ? null : " " + exception.getMessage(), locale );
  }

  private static ARException newError( int messageNum, String text, Locale locale )
  {
    return locale == null ? new ARException( 2, messageNum, text ) : new ARException( 2, messageNum, text, locale );
  }
}
