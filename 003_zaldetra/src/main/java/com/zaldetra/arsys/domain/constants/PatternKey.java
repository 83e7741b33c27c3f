/*
 * Names the character-class patterns DIGIT through MENU with codes 101 to 107 and their
 * dollar-delimited text. toKeyword(String) accepts either the "$-code$" form, which ConversionUtil
 * parses and passes to toKeyword(int), or the exact "$NAME$" text, matched case-sensitively; other
 * input gives null.
 */
package com.zaldetra.arsys.domain.constants;

import com.zaldetra.arsys.domain.utils.ConversionUtil;

import java.io.Serializable;

public enum PatternKey implements Serializable
{
  DIGIT(101, "$DIGIT$"), ALPHA(102, "$ALPHA$"), ALNUM(103, "$ALNUM$"), PRINT(104, "$PRINT$"), UPPER(105, "$UPPER$"), LOWER(106, "$LOWER$"), MENU(107, "$MENU$");

  private final int _code;
  private final String _key;

  private PatternKey(int code, String key)
  {
    _code = code;
    _key = key;
  }

  public int toInt()
  {
    return _code;
  }

  public String toString()
  {
    return _key;
  }

  public static PatternKey toKeyword(String str)
  {
    if (str != null && str.length() > 0)
    {
      int kw = -1;

      // check the desc key form first
      if (str.startsWith("$-") && str.endsWith("$"))
      {
        String kwPartStr = str.substring(2, str.length() - 1);
        kw = ConversionUtil.getIntValue(kwPartStr);
        return PatternKey.toKeyword(kw);
      }
      else if (str.startsWith("$") && str.endsWith("$"))
      {
        // These literals and the switch cases in toKeyword(int) repeat the constructor codes, so a
        // code change must be made in all three places.
        if (str.equals(DIGIT.toString()))
          kw = 101;
        else if (str.equals(ALPHA.toString()))
          kw = 102;
        else if (str.equals(ALNUM.toString()))
          kw = 103;
        else if (str.equals(PRINT.toString()))
          kw = 104;
        else if (str.equals(UPPER.toString()))
          kw = 105;
        else if (str.equals(LOWER.toString()))
          kw = 106;
        else if (str.equals(MENU.toString()))
          kw = 107;

        if (kw != -1)
          return PatternKey.toKeyword(kw);
      }

      return null;
    }

    return null;
  }

  public static PatternKey toKeyword(int n)
  {
    switch (n)
    {
    case 101:
      return DIGIT;
    case 102:
      return ALPHA;
    case 103:
      return ALNUM;
    case 104:
      return PRINT;
    case 105:
      return UPPER;
    case 106:
      return LOWER;
    case 107:
      return MENU;
    default:
      return null;
    }
  }
}
