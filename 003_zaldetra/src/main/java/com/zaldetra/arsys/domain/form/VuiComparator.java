/*
 * Sorts VUIs so the most specific locale comes first. Each locale gets a score, and the higher
 * score sorts earlier. Ties return 1, never 0.
 */
package com.zaldetra.arsys.domain.form;

import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator implementation for VUI objects based on locale specificity.
 */
public class VuiComparator implements Comparator<Vui> {

  /**
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  @Override
  public int compare(Vui vui1, Vui vui2) {
    Locale lcl1 = vui1.getLocale();
    Locale lcl2 = vui2.getLocale();
    int m1 = 0;
    int m2 = 0;

    if (lcl1 == null)
      m1 = 0;
    else
      m1 = 1;
    if (lcl2 == null)
      m2 = 0;
    else
      m2 = 1;

    // A null locale scores 0 and sorts after any non-null one. Two nulls return 1.
    if (m1 == 0 || m2 == 0) {
      if (m1 != m2)
        return m2 - m1;
      return 1;
    }
    // A non-null locale scores 1, plus 2 with a language and 1 with a country. So en_US scores 4,
    // en scores 3, and compare(en_US, en) returns -1.
    String language = lcl1.getLanguage();
    String country = lcl1.getCountry();
    if (language.length() > 0) {
      m1 += 2;
    }
    if (country.length() > 0)
      m1++;

    language = lcl2.getLanguage();
    country = lcl2.getCountry();
    if (language.length() > 0) {
      m2 += 2;
    }
    if (country.length() > 0)
      m2++;
    if (m1 != m2)
      return m2 - m1;
    return 1;
  }
}
