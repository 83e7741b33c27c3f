/*
 * Holds a locale and a character set and converts them to and from the combined form
 * locale.charset.
 */
package com.zaldetra.arsys.artools;

public class LocaleCharSet
{
  private String m_locale, m_charSet;

  public LocaleCharSet()
  {

  }

  public LocaleCharSet(String localeCharSet)
  {
    parseLocaleAndCharSet(localeCharSet);
  }

  public LocaleCharSet(String locale, String charSet)
  {
    m_locale = locale;
    m_charSet = charSet;
  }

  public String getCharSet()
  {
    return m_charSet;
  }

  public void setCharSet(String charSet)
  {
    m_charSet = charSet;
  }

  public String getLocale()
  {
    return m_locale;
  }

  public void setLocale(String locale)
  {
    m_locale = locale;
  }

  /**
   * Splits at the first dot: "en_US.UTF-8" gives en_US and UTF-8, "a.b.c" gives a and b.c, text
   * with no dot is all locale, and null or empty sets both fields to "" rather than null.
   */
  public void parseLocaleAndCharSet(String localeAndCharSet)
  {
    if (localeAndCharSet == null)
    {
      m_locale = "";
      m_charSet = "";
    }
    else
    {
      int indexOfDot = localeAndCharSet.indexOf(".");
      if (indexOfDot > -1)
      {
        m_locale = localeAndCharSet.substring(0, indexOfDot);
        m_charSet = localeAndCharSet.substring(indexOfDot + 1);
      }
      else
      {
        if (localeAndCharSet.length() > 0)
        {
          m_locale = localeAndCharSet;
          m_charSet = "";
        }
        else
        {
          m_locale = "";
          m_charSet = "";
        }
      }
    }

  }

  /**
   * Appends ".charset" only when the charset is non-empty; otherwise returns the locale as stored,
   * which is null after the no-argument constructor.
   */
  @Override
  public String toString()
  {
    String strRet = m_locale;

    if (m_charSet != null && m_charSet.length() > 0)
    {
      String _locale = "";
      if (m_locale != null)
      {
        _locale = m_locale;
      }
      strRet = _locale + "." + m_charSet;
    }

    return strRet;
  }

}
