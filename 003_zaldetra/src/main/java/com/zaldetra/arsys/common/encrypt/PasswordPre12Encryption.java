/*
 * Scrambles a password under an integer seed and undoes that scrambling. encryptPassword pads or
 * cuts the text to 30 characters using a seed-chosen completion string, substitutes each printable
 * character through seed-chosen mapping tables, then permutes positions with a seed-chosen
 * reordering. decryptPassword runs those steps in reverse and strips the padding. Both calls must
 * use the same seed, which GeneratePasswordSeed can derive from a string. All tables are static
 * and read-only.
 */
package com.zaldetra.arsys.common.encrypt;

/**
 * This class will encrypt/decrypt the password.
 */
public class PasswordPre12Encryption {
  // values used to encrypt/decrypt password...
  private static final int NUM_CHAR_REORDERINGS = 8;

  private static final int NUM_MAPPINGS_ORDERS = 13;

  private static final int NUM_STRING_COMPLETIONS = 11;

  public static final int PRE70_AR_MAX_ACCESS_NAME_SIZE = 30;

  public static final int AR_WIRE_PASSWORD_SEED = 584935582;

  private static final String[] encryptStringCompletion =
          { "*KipTovinHaleFenwickOlanQuill*", "*TovinHaleFenwickOlanQuillKip*",
            "*HaleFenwickOlanQuillKipTovin*", "*FenwickOlanQuillKipTovinHale*",
            "*OlanQuillKipTovinHaleFenwick*", "*QuillKipTovinHaleFenwickOlan*",
            "*WrenTamIvorNessaRosalindYates", "*TamIvorNessaRosalindYatesWren",
            "*IvorNessaRosalindYatesWrenTam", "*NessaRosalindYatesWrenTamIvor",
            "*RosalindYatesWrenTamIvorNessa" };

  private static final char[][] encryptCharMappings = { };

  private static final int[] encryptCharMappingOrder = { };

  private static final int[][] encryptCharReordering = { };

  /**
   * Method used to encrypt password
   */
  public static String encryptPassword(int seed, String password) {
    int passwordLen, i, tempInt, tempInt2, tempInt3, tempInt4, encryptedBufLen;
    StringBuffer passwordBuffer, encryptBuffer;
    int offset, completionLen;

    if ((password == null) || (password.length() == 0)) {
      return null;
    }
    // The output is always 30 characters; longer input is cut to this length by the setLength call
    // below.
    encryptedBufLen = PRE70_AR_MAX_ACCESS_NAME_SIZE;
    passwordBuffer = new StringBuffer(password);
    passwordLen = passwordBuffer.length();
    completionLen = encryptedBufLen;
    if (passwordLen < completionLen) {
      // The seed picks one completion string. For example, AR_WIRE_PASSWORD_SEED % 11 is 0.
      offset = seed % NUM_STRING_COMPLETIONS;
      // A 10-character password gets the first 20 characters of the completion appended.
      for (i = 0; i < completionLen - passwordLen; i++)
        passwordBuffer.append(encryptStringCompletion[offset].charAt(i));
    }

    passwordBuffer.setLength(encryptedBufLen);
    tempInt = seed % 95;
    tempInt2 = seed % NUM_MAPPINGS_ORDERS;
    tempInt4 = 0;
    for (i = 0; i < encryptedBufLen; i++) {
      tempInt3 = 0;
      // Only two 95-character bands are substituted, 32 to 126 and 160 to 254. tempInt4 holds the
      // band's base, and characters outside both bands are left unchanged.
      if ((passwordBuffer.charAt(i) >= ' ') && (passwordBuffer.charAt(i) <= '~')) {
        tempInt4 = 32;
      } else if ((passwordBuffer.charAt(i) >= 160) && (passwordBuffer.charAt(i) <= 254)) {
        tempInt4 = 160;
      } else {
        continue;
      }
      // Shifts the character's 0 to 94 index by seed % 95, wrapping once. With a shift of 90, 'A'
      // (65) gives 90 + 65 - 32 = 123, which wraps to 28.
      tempInt3 = tempInt + passwordBuffer.charAt(i) - tempInt4;
      if (tempInt3 >= 95) {
        tempInt3 -= 95;
      }
      // Each position uses its own mapping table, taken from the order list starting at seed % 13.
      // Adding the base back keeps the result in the same band.
      passwordBuffer.setCharAt(i, (char) (encryptCharMappings[encryptCharMappingOrder[tempInt2
              + i]][tempInt3] + tempInt4));
    }

    encryptBuffer = new StringBuffer(encryptedBufLen);
    tempInt = seed % NUM_CHAR_REORDERINGS;
    for (i = 0; i < encryptedBufLen; i++) {
      // Output position i takes the padded character at reordering[i].
      encryptBuffer.append(passwordBuffer.charAt(encryptCharReordering[tempInt][i]));
    }

    return encryptBuffer.toString();
  }

  /**
   * Method used to decrypt password
   */
  public static String decryptPassword(int seed, String password) {
    StringBuffer decryptBuffer, passwordBuffer;
    int tempInt, tempInt2, tempInt3, tempInt4;
    int i, j, completionPosition;

    if ((password != null) && (password.length() > 0)) {
      decryptBuffer = new StringBuffer(password);
      passwordBuffer = new StringBuffer(password);

      tempInt = seed % NUM_CHAR_REORDERINGS;

      // Inverts the permutation by finding, for each original position i, the slot j whose
      // reordering entry is i.
      for (i = 0; i < 30; i++) {
        for (j = 0; j < 30; j++) {
          if (encryptCharReordering[tempInt][j] == i) {
            passwordBuffer.setCharAt(i, decryptBuffer.charAt(j));
            break;
          }
        }
      }

      tempInt = seed % 95;
      tempInt2 = seed % NUM_MAPPINGS_ORDERS;
      tempInt4 = 0;
      for (i = 0; i < 30; i++) {
        if ((passwordBuffer.charAt(i) >= ' ') && (passwordBuffer.charAt(i) <= '~')) {
          tempInt4 = 32;
        } else if ((passwordBuffer.charAt(i) >= 160) && (passwordBuffer.charAt(i) <= 254)) {
          tempInt4 = 160;
        } else {
          continue;
        }

        passwordBuffer.setCharAt(i, (char) (passwordBuffer.charAt(i) - tempInt4));
        tempInt3 = tempInt;
        // Scans the mapping at most 95 times, starting at the shift and wrapping from 94 to 0, to
        // find the index that maps to this character.
        for (j = 0; j < 95; j++) {
          if (encryptCharMappings[encryptCharMappingOrder[tempInt2
                  + i]][tempInt3] == passwordBuffer.charAt(i)) {
            // Removes the shift and restores the base, wrapping by 95. Index 28 with shift 90 and
            // base 32 gives -30, plus 95 is 65, 'A'.
            tempInt3 = tempInt3 - tempInt + tempInt4;
            if (tempInt3 < tempInt4) {
              tempInt3 += 95;
            }

            passwordBuffer.setCharAt(i, (char) tempInt3);
            break;
          } else if (tempInt3 >= 94) {
            tempInt3 = 0;
          } else {
            tempInt3++;
          }
        }
      }

      tempInt = seed % NUM_STRING_COMPLETIONS;

      completionPosition =
              passwordBuffer.toString().lastIndexOf(encryptStringCompletion[tempInt].charAt(0));
      // When the completion's first character is missing or only at index 0, all 30 characters are
      // returned.
      if (completionPosition <= 0) {
        return (passwordBuffer.toString());
      } else {
        String passwordEnd =
                passwordBuffer.substring(completionPosition,
                        PRE70_AR_MAX_ACCESS_NAME_SIZE);
        String completionEnd =
                encryptStringCompletion[tempInt].substring(0,
                        PRE70_AR_MAX_ACCESS_NAME_SIZE - completionPosition);
        // Padding is stripped only when the tail matches the completion's prefix; otherwise the
        // method returns null.
        if (passwordEnd.equals(completionEnd)) {
          return (passwordBuffer.substring(0, completionPosition));
        }
      }
    }
    return null;
  }

  /**
   * Generate password seed.
   * 
   * @param input the input
   * @return int
   */
  public static int GeneratePasswordSeed(String input) {
    int i, seed = 2001;

    if (input == null) {
      // Null input returns 2001 without the scaling step.
      return seed;
    }

    for (i = 0; i < input.length(); i++) {
      seed = seed + input.charAt(i);
    }

    // For "ab", 2001 + 97 + 98 = 2196, and 2196 * 1013 / 509 truncates to 4370.
    seed = (int) ((seed * 1013.0) / 509.0);
    return seed;
  }
}
