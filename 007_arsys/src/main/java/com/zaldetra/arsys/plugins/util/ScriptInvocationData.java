/*
 * Parses the argument array of a script plugin call: args[0] holds the script source, args[1] the
 * language, and later entries the script's own arguments. The constructor throws ARException
 * unless the source is non-empty and the language is supported.
 */
package com.zaldetra.arsys.plugins.util;

import com.zaldetra.arsys.api.ARException;

public class ScriptInvocationData {

  private String sourceSnippet;

  private String language;

  private Object[] actualArgs;

  /**
   * args must have at least two entries, and the source is unquoted through MiscUtil only after
   * the empty check.
   */
  public ScriptInvocationData(Object[] args, String[] supportedLanguages) throws ARException {
    
    this.sourceSnippet = (args[0] != null ? args[0].toString() : null);
    if ((sourceSnippet == null) || (sourceSnippet.length() <= 0)) {
      throw new ARException(2, 5555,
          "SCRIPT_PLUGIN_ERR_NOSCRIPT: First argument must specify script sourceSnippet.");
    } else {
      sourceSnippet = MiscUtil.unquoteString(sourceSnippet);
    }

    if (!isSupportedLanguage(args, supportedLanguages)) {
      throw new ARException(2, 5556,
          "SCRIPT_PLUGIN_ERR_NOT_VALID: Language is not valid.");
    }

    this.actualArgs = extractActualArgs(args);
  }

  /**
   * Five args give a three-element array of args[2] to args[4]; two or fewer give null, not an
   * empty array.
   */
  private Object[] extractActualArgs(Object[] args) {

    Object[] argsWithoutFunc = null;
    if ((args != null) && (args.length > 2)) {

      argsWithoutFunc = new Object[args.length - 2];
      System.arraycopy(args, 2, argsWithoutFunc, 0, (args.length - 2));
    }
    return argsWithoutFunc;
  }

  private boolean isSupportedLanguage(Object[] args, String[] languageNames) throws ARException {

    boolean found = false;
    // A null or empty language selects the first supported name. Otherwise matching ignores case,
    // but the caller's spelling is what gets stored.
    String scriptLanguage = (args[1] != null ? args[1].toString() : null);
    if ((scriptLanguage == null) || (scriptLanguage.length() <= 0)) {
      assert (languageNames != null) && (languageNames.length > 0);
      scriptLanguage = languageNames[0]; // default language
      found = true;
    } else {
      int count = languageNames.length;
      for (int i = 0; i < count; i++) {

        if (scriptLanguage.compareToIgnoreCase(languageNames[i]) == 0) {
          found = true;
          break;
        }
      }
    }
    this.language = scriptLanguage;
    return found;
  }

  public Object[] getActualArgs() {
    return actualArgs;
  }

  public String getLanguage() {
    return language;
  }

  public String getSourceSnippet() {
    return sourceSnippet;
  }
}
