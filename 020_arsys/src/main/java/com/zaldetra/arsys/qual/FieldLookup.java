/*
 * Indexes a form's field definitions so that qualifier parsing and formatting can find a field by
 * name or by numeric ID, and answers the other settings queries of a QualifierContext. initialize
 * builds two string-keyed maps from the primary list and, when it gets a non-empty secondary list,
 * a second pair from that list. The lookup methods read these maps, and displayProperty together
 * with whether the secondary maps exist decides which pair a lookup searches. Column fields are
 * resolved by asking the server user for the referenced field on a table's form, so setServerUser
 * must be called before resolveField. The remaining setters and getters store flags and settings
 * that callers read back later.
 */
package com.zaldetra.arsys.qual;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ColumnField;
import com.zaldetra.arsys.api.ColumnFieldLimit;
import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.SelectionField;
import com.zaldetra.arsys.api.TableField;
import com.zaldetra.arsys.api.TableFieldLimit;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.utils.LocaleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FieldLookup implements QualifierContext {
    /**
     * Captured once when the class loads; setLocale falls back to it when the locale string does
     * not parse.
     */
    private static final Locale defaultLocale = Locale.getDefault();
    protected ARServerUser serverUser = null;
    /**
     * Keys are field names or, with a non-zero display property, each field's display text; when
     * two fields share a key, the one with the smaller ID is kept.
     */
    private HashMap<String, Field> fieldsByName;
    /**
     * Keys are field IDs in decimal string form, such as "7"; a later field with the same ID
     * replaces an earlier one.
     */
    private HashMap<String, Field> fieldsById;
    /**
     * Zero means keys come from field names. Any other value is the display property read for each
     * field, and it also steers which map pair the lookups search.
     */
    private int displayProperty;
    /**
     * Stays null unless initialize receives a non-empty secondary list, and the lookups test it to
     * pick a map pair.
     */
    private HashMap<String, Field> secondaryByName;
    private HashMap<String, Field> secondaryById;
    protected Locale locale = null;
    /**
     * Read back by getMode, getConfiguration and isCaseSensitive.
     */
    protected int formType = 0;
    protected boolean autoRefresh;
    /**
     * Read by isIndexed and written by setOverwrite and the widest constructor.
     */
    boolean enabled = true;
    /**
     * Read by isRequired and isStrictMode, and written by setStrict and setStrictMode.
     */
    boolean changed = false;
    Field currentField = null;
    /**
     * Backs isReadOnly and setLoaded, and starts true.
     */
    private boolean cacheable = true;
    /**
     * Backs isValid and setValid.
     */
    private boolean initialized = false;

    /**
     * Leaves every map null, so the null-guarded lookups return null until initialize runs;
     * resolveKeyword and formatValue read fieldsById without a guard and need initialize to have
     * run first.
     */
    public FieldLookup() {
        this.fieldsByName = null;
        this.fieldsById = null;
        this.displayProperty = 0;
        this.secondaryByName = null;
        this.secondaryById = null;
    }

    /**
     * The empty suffix makes the field 15 alias use the -History default.
     */
    public FieldLookup(List<Field> primary) {
        this(primary, 0, "", (List) null);
    }

    public FieldLookup(List<Field> primary, int display, String col2Suffix, List<Field> secondary) {
        initialize(primary, display, col2Suffix, secondary);
    }

    /**
     * Each call replaces the primary maps, which drops earlier entries. The secondary maps are
     * only replaced when the new secondary list is non-empty, so a later call with a null or empty
     * list keeps the earlier secondary maps.
     */
    public void initialize(List<Field> primary, int display, String col2Suffix, List<Field> secondary) {
        // hstr and hfld carry the field 7 alias and the field 15 entry out of the loop, because
        // either field may come first in the list.
        String hstr = null;
        Field hfld = null;
        this.fieldsByName = new HashMap();
        this.fieldsById = new HashMap();
        if (secondary != null && secondary.size() > 0) {
            this.secondaryByName = new HashMap();
            this.secondaryById = new HashMap();
        }

        this.displayProperty = display;
        if (primary != null) {
            for (int i = 0; i < primary.size(); ++i) {
                String nam = null;
                DisplayInstanceMap dim = primary.get(i).getDisplayInstance();
                if (display == 0) {
                    nam = primary.get(i).getName();
                } else {
                    // With a display property set, the field's display instance supplies the key
                    // text, and the field name is used when that property yields no value.
                    Value val = dim.getProperty(display, new Integer(20));
                    if (val != null) {
                        nam = val.toString();
                    } else {
                        nam = primary.get(i).getName();
                    }
                }

                // Field 7 is indexed like any other field and also sets the alias for field 15:
                // with col2Suffix empty and field 7 named Status, hstr becomes Status-History.
                if (primary.get(i).getFieldID() == 7 && nam != null) {
                    if (col2Suffix != null && col2Suffix.length() > 0) {
                        hstr = nam + col2Suffix;
                    } else {
                        hstr = nam + "-History";
                    }

                    this.fieldsById.put((new Integer(primary.get(i).getFieldID())).toString(), primary.get(i));
                    // The smaller ID wins a name clash: if fields 1000 and 8 both show as Notes,
                    // the entry points at field 8 whichever of the two comes first in the list.
                    if (this.fieldsByName.get(nam) == null || this.fieldsByName.get(nam) != null && primary.get(i).getFieldID() < this.fieldsByName.get(nam).getFieldID()) {
                        this.fieldsByName.put(nam, primary.get(i));
                    }
                } else if (primary.get(i).getFieldID() == 15 && nam != null) {
                    hfld = primary.get(i);
                    this.fieldsById.put((new Integer(primary.get(i).getFieldID())).toString(), primary.get(i));
                } else if (nam != null) {
                    this.fieldsById.put((new Integer(primary.get(i).getFieldID())).toString(), primary.get(i));
                    if (this.fieldsByName.get(nam) == null || this.fieldsByName.get(nam) != null && primary.get(i).getFieldID() < this.fieldsByName.get(nam).getFieldID()) {
                        this.fieldsByName.put(nam, primary.get(i));
                    }
                }
            }
        }

        // field 15 is registered under the name of field 7 plus the history suffix
        if (hstr != null && hfld != null) {
            // This replaces any field already using that name, and nothing is added unless fields
            // 7 and 15 are both present.
            this.fieldsByName.put(hstr, hfld);
        }

        // A null secondary list stops here; an empty one runs the loop zero times and adds no
        // alias.
        if (secondary == null) {
            return;
        }
        hstr = null;
        hfld = null;
        // Secondary keys always come from field names, and the alias always uses the fixed
        // -History suffix; on a duplicate name or ID the later field replaces the earlier one.
        for (int i = 0; i < secondary.size(); ++i) {
            String nam = null;
            DisplayInstanceMap dim = secondary.get(i).getDisplayInstance();

            nam = secondary.get(i).getName();

            if (secondary.get(i).getFieldID() == 7 && nam != null) {
                hstr = nam + "-History";
                this.secondaryById.put((new Integer(secondary.get(i).getFieldID())).toString(), secondary.get(i));
                this.secondaryByName.put(nam, secondary.get(i));
            } else if (secondary.get(i).getFieldID() == 15 && nam != null) {
                hfld = secondary.get(i);
                this.secondaryById.put((new Integer(secondary.get(i).getFieldID())).toString(), secondary.get(i));
            } else if (nam != null) {
                this.secondaryById.put((new Integer(secondary.get(i).getFieldID())).toString(), secondary.get(i));
                this.secondaryByName.put(nam, secondary.get(i));
            }
        }
        if (hstr != null && hfld != null) {
            this.secondaryByName.put(hstr, hfld);
        }
    }

    /**
     * setLocale runs after the maps are built, so an unparsable locale string becomes the JVM
     * default locale; constructors without a locale argument leave it null.
     */
    public FieldLookup(List<Field> primary, int display, String col2Suffix, List<Field> secondary, String locale) {
        this(primary, display, col2Suffix, secondary);
        setLocale(locale);
    }

    public FieldLookup(List<Field> primary, int display, String col2Suffix, List<Field> secondary, String locale, int formType) {
        this(primary, display, col2Suffix, secondary);
        setLocale(locale);
        setFormType(formType);
    }

    public FieldLookup(List<Field> primary, int display, String col2Suffix, List<Field> secondary, String locale, int formType, boolean autoRefresh) {
        this(primary, display, col2Suffix, secondary);
        setLocale(locale);
        setFormType(formType);
        this.autoRefresh = autoRefresh;
    }

    public FieldLookup(List<Field> primary, int display, String col2Suffix, List<Field> secondary, String locale, int formType, boolean autoRefresh, boolean enabled) {
        this(primary, display, col2Suffix, secondary);
        setLocale(locale);
        setFormType(formType);
        this.autoRefresh = autoRefresh;
        this.enabled = enabled;
    }

    /**
     * Returns the display property passed to initialize, or zero after the no-argument
     * constructor.
     */
    public int getOperandType() {
        return this.displayProperty;
    }

    /**
     * With display property zero and secondary maps present, the search runs in the secondary
     * maps: first the exact ID key, then the value from ConversionUtil.getIntValue rewritten in
     * decimal, then the name. Otherwise the primary maps are searched by exact ID key and then by
     * name. A zero integer value skips the numeric retry.
     */
    public Field getFieldByName(String fname) {
        Field result = null;
        if (this.displayProperty == 0 && this.secondaryByName != null) {
            if (result == null && this.secondaryById != null) {
                result = this.secondaryById.get(fname);
                if (result == null) {
                    int fid = ConversionUtil.getIntValue(fname);
                    if (fid != 0) {
                        result = this.secondaryById.get(String.valueOf(fid));
                    }
                }
            }

            if (result == null && this.secondaryByName != null) {
                result = this.secondaryByName.get(fname);
            }
        } else {
            if (result == null && this.fieldsById != null) {
                result = this.fieldsById.get(fname);
                if (result == null) {
                    int fid = ConversionUtil.getIntValue(fname);
                    if (fid != 0) {
                        result = this.fieldsById.get(new Integer(fid));
                    }
                }
            }

            if (result == null && this.fieldsByName != null) {
                result = this.fieldsByName.get(fname);
            }
        }

        return result;
    }

    /**
     * Mirrors getFieldByName with the branches swapped: when the primary maps are built and the
     * display property is zero, it searches fieldsById and then fieldsByName; otherwise it
     * searches the secondary ID map, then the decimal retry, then secondaryByName. Because the
     * last step matches names, a field name passed here can still find a field.
     */
    public Field getFieldById(String fidstr) {
        Field result = null;
        if (this.fieldsByName != null && this.displayProperty == 0) {
            if (result == null && this.fieldsById != null) {
                result = this.fieldsById.get(fidstr);
                if (result == null) {
                    int fid = ConversionUtil.getIntValue(fidstr);
                    if (fid != 0) {
                        result = this.fieldsById.get(new Integer(fid));
                    }
                }
            }

            if (result == null && this.fieldsByName != null) {
                result = this.fieldsByName.get(fidstr);
            }
        } else {
            if (result == null && this.secondaryById != null) {
                result = this.secondaryById.get(fidstr);
                if (result == null) {
                    int fid = ConversionUtil.getIntValue(fidstr);
                    if (fid != 0) {
                        result = this.secondaryById.get(String.valueOf(fid));
                    }
                }
            }

            if (result == null && this.secondaryByName != null) {
                result = this.secondaryByName.get(fidstr);
            }
        }

        return result;
    }

    /**
     * Maps a keyword alias to its enumeration value for the given field, using the current display
     * property to choose the alias set; non-selection fields and unknown IDs give null.
     */
    public String resolveKeyword(String fname, String kwalias) {
        // Field 15 is resolved through field 7, so both share field 7's keywords.
        if (fname.equals((new Integer(15)).toString())) {
            fname = (new Integer(7)).toString();
        }

        Field f = this.fieldsById.get(fname);
        // The secondary ID map is tried only after a miss in the primary map, keyed by the decimal
        // integer form of the name.
        if (f == null) {
            int fid = ConversionUtil.getIntValue(fname);
            if (fid != 0 && this.secondaryById != null) {
                f = this.secondaryById.get(String.valueOf(fid));
            }
        }

        return f instanceof SelectionField ? ((SelectionField) f).getEnumValueFromAlias(this.displayProperty, kwalias) : null;
    }

    /**
     * Works the opposite way to resolveKeyword, on primary fields only: it turns an enumeration
     * number into the alias text for the current display property, or returns null when the field
     * is missing or is not a selection field.
     */
    public String formatValue(String fname, int value) {
        Field f = this.fieldsById.get(fname);
        if (f == null) {
            int intfid = ConversionUtil.getIntValue(fname);
            if (intfid != 0) {
                f = this.fieldsById.get(new Integer(intfid));
            }
        }

        return f instanceof SelectionField ? ((SelectionField) f).getEnumAliasFromValue(this.displayProperty, value) : null;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public int getMode() {
        return this.formType;
    }

    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Only form types 3, 21 and 29 report case-sensitive comparison.
     */
    public boolean isCaseSensitive() {
        return this.formType == 3 || this.formType == 21 || this.formType == 29;
    }

    public boolean isIndexed() {
        return this.enabled;
    }

    public void setCurrentField(Field field) {
        this.currentField = field;
    }

    public Field getCurrentField() {
        return this.currentField;
    }

    public void setOverwrite(boolean overwrite) {
        this.enabled = overwrite;
    }

    /**
     * Falls back to the default locale captured at class load when LocaleUtil.parseLocale returns
     * null.
     */
    public void setLocale(String localeString) {
        this.locale = LocaleUtil.parseLocale(localeString);
        if (this.locale == null) {
            this.locale = defaultLocale;
        }

    }

    public ARServerUser getServerUser() {
        return this.serverUser;
    }

    public void setServerUser(ARServerUser serverUser) {
        this.serverUser = serverUser;
    }

    /**
     * Only data type 34 is treated as a column field. Its limit names a parent field, which is
     * looked up through getFieldByName and must be of data type 33 with data source 0. The
     * referenced field is then fetched from the server by the limit's data field ID, on the form
     * named in the parent's table limit.
     */
    public Field resolveField(Field variable) {
        if (variable.getDataType() != 34) {
            return null;
        } else {
            ColumnFieldLimit limit = (ColumnFieldLimit) ((ColumnField) variable).getFieldLimit();
            Field parent = this.getFieldByName(String.valueOf(limit.getParent()));
            if (limit != null && parent != null && parent.getDataType() == 33 && limit.getDataSource() == 0) {
                TableField parentTableField = (TableField) parent;
                int joinField = limit.getDataField();
                ARServerUser sUser = this.getServerUser();
                Field refField = null;
                if (sUser != null) {
                    TableFieldLimit parentLimit = (TableFieldLimit) parentTableField.getFieldLimit();
                    String formName = parentLimit.getForm();

                    // A server error gives a null result rather than an exception, and so does a
                    // missing server user.
                    try {
                        refField = this.getServerUser().getField(formName, limit.getDataField());
                    } catch (ARException e) {
                        ;
                    }
                }

                return refField;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the matching item's enumeration number, not its list position, or -1 when nothing
     * matches. An item matches by case-insensitive name or, when fmt parses as an integer, by an
     * equal number, and the last match in list order wins. With items 0 New and 1 Open, fmt open
     * and fmt 1 both give 1, and fmt 7 gives -1.
     */
    public int findEnumIndex(String fmt, List<EnumItem> enumList) {
        int enumIndex = -1;
        int enumItemValNum = -1;
        boolean isNumFormat = false;

        // A non-numeric fmt leaves isNumFormat false, so only names are compared.
        try {
            enumItemValNum = Integer.parseInt(fmt);
            isNumFormat = true;
        } catch (NumberFormatException e) {
            ;
        }

        for (EnumItem enumItem : enumList) {
            if (fmt.equalsIgnoreCase(enumItem.getEnumItemName()) || isNumFormat && enumItemValNum == enumItem.getEnumItemNumber()) {
                enumIndex = enumItem.getEnumItemNumber();
            }
        }

        return enumIndex;
    }

    /**
     * Counts the entries in the secondary ID map, or gives zero when no secondary list was loaded.
     */
    public int getFieldLimit2() {
        return this.secondaryById == null ? 0 : this.secondaryById.size();
    }

    /**
     * Counts the entries in the primary ID map, where field 15 counts once like any other field.
     */
    public int getMaxValueLength() {
        return this.fieldsById == null ? 0 : this.fieldsById.size();
    }

    public boolean isReadOnly() {
        return this.cacheable;
    }

    public void setLoaded(boolean loaded) {
        this.cacheable = loaded;
    }

    public void setValid(boolean valid) {
        this.initialized = valid;
    }

    public boolean isValid() {
        return this.initialized;
    }

    public boolean isRequired() {
        return this.changed;
    }

    public void setStrict(boolean strict) {
        this.changed = strict;
    }

    // Whether the context formats structures into text rather than parsing text.
    private boolean formatMode = false;

    /**
     * Returns the form type set by setFormType or by a constructor.
     */
    public int getConfiguration() {
        return getMode();
    }

    public boolean isStrictMode() {
        return isRequired();
    }

    public void setStrictMode(boolean strictMode) {
        setStrict(strictMode);
    }

    /**
     * A null-guarded call into getFieldByName.
     */
    public Field lookupField(String name) {
        return name == null ? null : getFieldByName(name);
    }

    /**
     * A null-guarded call into getFieldById; the overload that takes a Field resolves column
     * references instead.
     */
    public Field resolveField(String name) {
        return name == null ? null : getFieldById(name);
    }

    /**
     * setUser and setUserContext both store the user that resolveField(Field) relies on.
     */
    public void setUser(ARServerUser user) {
        setServerUser(user);
    }

    public void setUserContext(ARServerUser user) {
        setServerUser(user);
    }

    public boolean isFormatMode() {
        return this.formatMode;
    }

    public void setFormatMode(boolean formatMode) {
        this.formatMode = formatMode;
    }
}
