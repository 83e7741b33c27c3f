package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.Field;

import java.util.List;
import java.util.Locale;

/**
 * The qualifier context of a parse or format: the fields of the form (primary list) and of the
 * other form of a join or push (secondary list), looked up by name and by ID, with the locale and
 * the configuration of the qualification.
 */
public class QualifierFieldContext extends FieldLookup {

    public QualifierFieldContext(List<Field> primary, int display, String col2Suffix, List<Field> secondary) {
        super(primary, display, col2Suffix, secondary);
    }

    public QualifierFieldContext(List<Field> primary, int display, String col2Suffix, List<Field> secondary,
            String locale, int configuration) {
        super(primary, display, col2Suffix, secondary, locale, configuration);
    }

    public QualifierFieldContext(List<Field> primary, int display, String col2Suffix, List<Field> secondary,
            String locale, int configuration, boolean autoRefresh, boolean enabled) {
        super(primary, display, col2Suffix, secondary, locale, configuration, autoRefresh, enabled);
    }

    /**
     * The locale of the context; without one given, the default locale, so that numbers, dates
     * and error texts always have a locale to be read in.
     */
    public Locale getLocale() {
        Locale locale = super.getLocale();
        return locale != null ? locale : Locale.getDefault();
    }
}
