package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;

import java.util.Scanner;

/***
 * Helper class for extracting information from a condition.
 * 
 */
public abstract class QualifierDecoder
{
  //The decoding error message.
  static String formatErrorMessage = "UnExpected Error while formatting";

  //Server user required by this decoder.
  protected ARServerUser serverUser;

  //The scanner used to parse through the encoded string.
  protected Scanner scanner;

  //The text used to initialize the scanner.
  protected String text;

  //Final string indicating an escaped delimiter token.
  final static String ESCAPED_DELIMITER = "\\\\";

  //Final int indicating no value.
  final static int NO_VALUE = -1;

  /**
   * Creates a decoder that will be used to parse the encoded string and
   * initializes the scanner on it.
   * 
   * @param serverUser The server user.
   * @param text THe encoded string.
   */
  public QualifierDecoder( ARServerUser serverUser, String text )
  {
    this.serverUser = serverUser;
    this.text = text;
    initScanner();
  }

  /**
   * Initializes the scanner to null if the string is empty or correct value.
   */
  private void initScanner()
  {
    if( text != null && text.length() != 0 )
    {
      // The delimiter is a regex matching one backslash, so tokens are the pieces between
      // backslashes, matching the encoder's separator. For example, "104\7\" yields 104, then 7.
      scanner = new Scanner( text ).useDelimiter( ESCAPED_DELIMITER );
    }
    else
    {
      // Callers must not read from a decoder built on null or empty text, because every next*
      // method uses the scanner directly.
      scanner = null;
    }
  }

  /**
   * Gets the nextToken from the scanner and converts it to an integer.
   * 
   * @return The next integer value.
   * 
   * @throws ARException
   */
  protected int nextInt()
      throws ARException
  {
    // Checking first turns a missing or malformed token into the decode ARException instead of a
    // Scanner InputMismatchException or NoSuchElementException. The other next* methods follow the
    // same rule.
    if( !scanner.hasNextInt() )
      throwDecodeError();
    return scanner.nextInt();
  }

  /**
   * Gets the nextToken from the scanner.
   * 
   * @return The next string value.
   * 
   * @throws ARException
   */
  protected String nextString()
      throws ARException
  {
    if( !scanner.hasNext() )
      throwDecodeError();
    return scanner.next();
  }

  /**
   * Gets the nextToken from the scanner and converts it to a long.
   * 
   * @return The next long value.
   * 
   * @throws ARException
   */
  protected long nextLong()
      throws ARException
  {
    if( !scanner.hasNextLong() )
      throwDecodeError();
    return scanner.nextLong();
  }

  /**
   * Gets the nextToken from the scanner and converts it to a double.
   * 
   * @return The next double value.
   * 
   * @throws ARException
   */
  protected double nextDouble()
      throws ARException
  {
    if( !scanner.hasNextDouble() )
      throwDecodeError();
    return scanner.nextDouble();
  }

  /**
   * Gets the next line from the scanner.
   * 
   * @return The next line.
   * 
   * @throws ARException
   */
  protected String nextLine()
      throws ARException
  {
    if( !scanner.hasNextLine() )
      throwDecodeError();
    return scanner.nextLine();
  }

  /**
   * Throws a new AR Exception with an error code. This error is thrown if
   * unexpected errors occur when decoding an encoded string.
   * 
   * @throws ARException
   */
  protected void throwDecodeError()
      throws ARException
  {
    throw new ARException( 2, 0, "Error while decoding." );
  }

  /**
   * Reads the rest of the input, returns the substring of the specified length
   * after the leading delimiter and continues scanning after it.
   * 
   * @param length The Length of the substring
   * 
   * @return THe Found substring of the specified length.
   * 
   * @throws ARException
   */
  protected String readSubstring( int length )
      throws ARException
  {
    String priorText = null;
    String newText = null;
    // With \z as delimiter, next returns the rest of the input, so a length-prefixed string
    // is read whole even if it contains backslashes or line breaks. For example, remaining "\abc\7\" with
    // length 3 returns "abc" and continues on "\7\".
    scanner.useDelimiter( "\\z" );
    String buffer = nextString();
    // A length greater than the remaining text minus one throws StringIndexOutOfBoundsException
    // here rather than an ARException.
    String found = buffer.substring( 1, length + 1 );
    if( buffer != null )
    {
      // A new scanner on the leftover text replaces the old one, which restores backslash
      // tokenizing for the reads that follow.
      scanner = new Scanner( buffer.substring( length + 1 ) ).useDelimiter( ESCAPED_DELIMITER );
    }
    return found;
  }
}
