/*
 * Turns parser failures into ARException errors that report where parsing stopped. ParserException
 * wraps a RecognitionException so it can travel as an unchecked exception, and reportError picks
 * an error code by exception type and builds a message from the character position and the
 * expression text; any other exception is only logged.
 */
package com.zaldetra.arsys.server.domain.util.parseformat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;

import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.slf4j.Logger;

public class ParserException extends RuntimeException {

    private static final long serialVersionUID = -8479247337943360832L;

    private static final Logger LOGGER = PlatformLogFactory.getLogger(ParseFormatHelper.class) ;

    /**
     * Default constructor.
     */
    public ParserException(){
        super() ;
    }

    /**
     * Wraps passed message to {@link RuntimeException#RuntimeException(String)}, for runtime exceptions.
     * @param msg is message
     */
    public ParserException(String msg){ super(msg); }

    /**
     * Wraps recognition errors to runtime exceptions.
     * @param re to be wrapped
     */
    public ParserException(RecognitionException re){
        super(re) ;
    }

    /**
     * Uses the default error code and an empty expression, so the message reads like " [12,  ]"
     * for position 12.
     */
    public static void reportError(Exception e) throws ARException{
        reportError(e, 1581, "");
    }

    /**
     * Each recognized type throws, and each message ends with the position and expression:
     * position 7 with "a = b" gives " [7, a = b ]".
     */
    public static void reportError(Exception e, int defaultErrorCode, String errorExpression) throws ARException{
        // NoViableAltException and MismatchedTokenException extend RecognitionException in ANTLR,
        // so they must be tested before the general RecognitionException branch or they would
        // never be reached.
        if ( e instanceof NoViableAltException ) {
            NoViableAltException noViableAltEx = (NoViableAltException) e;
            throw new ARException(2, defaultErrorCode,
                    " [" + noViableAltEx.charPositionInLine + ", " + errorExpression + " ]");
        } else if ( e instanceof MismatchedTokenException ) {
            int errorId = -1;
            MismatchedTokenException mismatchTokenEx = (MismatchedTokenException) e;
            // map specific expected token types to their own error codes
            if(mismatchTokenEx.expecting == 26){
                errorId = 1586;
            }else if(mismatchTokenEx.expecting == 51){
                errorId = 1580;
            }
            if(errorId != -1){
                throw new ARException(2, errorId,
                        " [" + mismatchTokenEx.charPositionInLine + ", " + errorExpression + " ]");
            }
            throw new ARException(2, defaultErrorCode,
                    " [" + mismatchTokenEx.charPositionInLine + ", " + errorExpression + " ]");
        } else if( e instanceof ParserException){
            // Relies on the cause being the RecognitionException passed to the wrapping
            // constructor.
            RecognitionException recogEx = (RecognitionException) e.getCause();
            throw new ARException(2, defaultErrorCode,
                    "'" + (char)recogEx.c + " [" +
                            recogEx.charPositionInLine + ", " + errorExpression + " ]");
        } else if( e instanceof RecognitionException){
            RecognitionException recogEx = (RecognitionException) e;
            throw new ARException(2, defaultErrorCode,
                    "'" + (char)recogEx.c + "'" + " [" +
                            recogEx.charPositionInLine + ", " + errorExpression + " ]");
        }else {
            // Exceptions that are not parse errors are logged, not rethrown, so the caller carries
            // on.
            LOGGER.warn(e.getMessage());
        }
    }
}
