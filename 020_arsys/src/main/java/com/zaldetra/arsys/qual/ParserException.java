package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.thirdparty.org.antlr.runtime.MismatchedTokenException;
import com.zaldetra.thirdparty.org.antlr.runtime.NoViableAltException;
import com.zaldetra.thirdparty.org.antlr.runtime.RecognitionException;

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
  private static final Logger logger = Logger.getLogger( QualificationCompiler.class );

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
      // This relies on the cause being the parser's RecognitionException, as set by the
      // RecognitionException constructor; the offending character and its column are reported from
      // it.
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
}
