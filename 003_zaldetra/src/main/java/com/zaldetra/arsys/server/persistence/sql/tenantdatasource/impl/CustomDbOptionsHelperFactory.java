/*
 * Picks a CustomDBOptionsHelper class name from injected settings and builds it by reflection with
 * the given Configuration. The setters must run first. The base class name is the default, a
 * UTF-16 character set switches to the Unicode class, and a case-insensitive flag of F switches to
 * the case-sensitive class, which wins if both apply.
 */
package com.zaldetra.arsys.server.persistence.sql.tenantdatasource.impl;

import com.zaldetra.arsys.server.persistence.sql.tenantdatasource.CustomDBOptionsHelper;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

public class CustomDbOptionsHelperFactory {
    private String dbOptsHelperClassName;
    private String dbOptsUnicodeHelperClassName;
    private String dbOptsCaseSensitiveHelperClassName;
    private String characterSet;
    private String caseInsensitive;

    public CustomDBOptionsHelper createCustomDbOptionsHelper(Configuration configuration
                                                            ) throws ClassNotFoundException, SecurityException, NoSuchMethodException,
                                                                     IllegalArgumentException, InstantiationException,
                                                                     IllegalAccessException, InvocationTargetException {
        String className = dbOptsHelperClassName;
        // The character set is lower-cased and stripped of hyphens, so UTF-16, utf-16 and Utf16
        // all become utf16 and match.
        if (characterSet != null && characterSet.toLowerCase().replaceAll("\\-", "").equals("utf16") && dbOptsUnicodeHelperClassName != null && dbOptsUnicodeHelperClassName.length() > 0 && // ignore an unresolved ${...} placeholder value
            !dbOptsUnicodeHelperClassName.startsWith("${")) {
            className = dbOptsUnicodeHelperClassName;
        }
        // This check runs before the case-sensitive override, so a null base name with no Unicode
        // match throws here even when a case-sensitive class is set.
        Objects.requireNonNull(className);

        // Only the value F selects this class, ignoring case and surrounding spaces; T, null or
        // any other value keeps the earlier choice.
        if (dbOptsCaseSensitiveHelperClassName != null &&
            dbOptsCaseSensitiveHelperClassName.length() > 0 &&
            // ignore an unresolved ${...} placeholder value
            !dbOptsCaseSensitiveHelperClassName.startsWith("${") && caseInsensitive != null && caseInsensitive.trim().equalsIgnoreCase("F")) {
            className = dbOptsCaseSensitiveHelperClassName;
        }

        // The class is loaded through this factory's class loader and needs a public constructor
        // that takes a Configuration. Loading or construction errors propagate as the declared
        // exceptions.
        Class clazz = CustomDbOptionsHelperFactory.class.getClassLoader()
                .loadClass(className);
        Constructor<CustomDBOptionsHelper> constructor = clazz.getConstructor(Configuration.class);
        return constructor.newInstance(configuration);
    }

    public void setDbOptsHelperClassName(String dbOptsHelperClassName) {
        this.dbOptsHelperClassName = dbOptsHelperClassName;
    }

    public void setDbOptsUnicodeHelperClassName(String dbOptsUnicodeHelperClassName) {
        this.dbOptsUnicodeHelperClassName = dbOptsUnicodeHelperClassName;
    }

    public void setDbOptsCaseSensitiveHelperClassName(String dbOptsCaseSensitiveHelperClassName) {
        this.dbOptsCaseSensitiveHelperClassName = dbOptsCaseSensitiveHelperClassName;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public void setCaseInsensitive(String caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }
}
