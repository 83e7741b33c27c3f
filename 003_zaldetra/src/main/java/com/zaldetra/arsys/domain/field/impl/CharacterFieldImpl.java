/*
 * Represents a character (text) data field: its length limit, menu style, query-by-example match
 * mode, menu name, input pattern, full text options, length units and CLOB storage option. Most
 * setters also set the inherited limitExist flag, and the two enum settings fall back to defaults
 * when unset or unknown. Values are checked by matching the pattern, either as a keyword or as a
 * regular expression. Limits can be compared with another field, copied from a source field, or
 * merged with another field's limits by widening the length and OR-ing the full text options.
 * Equality and hashing both go through the limit comparison, with padded strings treated alike.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.constants.PatternKey;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldCLOBStorageOptions;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.utils.EqualsUtil;
import com.zaldetra.arsys.domain.utils.PatternValidator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Date;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class CharacterFieldImpl extends DataFieldImpl implements CharacterField, Cloneable, Serializable {

    /**
     * Property key looked up before ObjectPropertyName.FT_STRIP_TAGS when stripTags is derived in
     * setProperties.
     */
    private static final MiscPropertyName stripTagPropertyName = new MiscPropertyName(60063, DataType.INTEGER);
    private static final long serialVersionUID = -3793363788950677723L;

    private int maxLength;
    private CharacterField.MenuStyle menuStyle;
    private CharacterField.QBEMatch qbeMatchOperation;
    /**
     * Because this is transient, the menu name comes back null after Java deserialization.
     */
    private transient String charMenuName;
    private String pattern;
    /**
     * Held as a BitSet. getFullTextOptionAsMask and setFullTextOption(int) convert to and from an
     * int mask through the superclass.
     */
    private BitSet fullTextOptions;
    private FieldLengthUnits lengthUnits;
    private FieldCLOBStorageOptions storageOptionForCLOB;
    /**
     * Marks the field as an Oracle LONG field.
     */
    private boolean isLong;

    private boolean stripTags;

    public CharacterFieldImpl() {
    }

    /**
     * The setters here do not call the superclass constructor with field metadata, so only the
     * character limits are filled in.
     */
    public CharacterFieldImpl(int max, MenuStyle style, QBEMatch qbe, String menu, String pattern,
                              int ftsOption, int lengthUnits, int storageOptionForCLOB) {
        setMaxLength(max);
        setMenuStyle(style);
        setQBEMatch(qbe);
        setCharMenuName(menu);
        setPattern(pattern);
        setFullTextOption(ftsOption);
        setLengthUnits(lengthUnits);
        setStorageOptionForCLOB(storageOptionForCLOB);
    }

    /**
     * Besides the given length, this sets fixed defaults: no menu style, no QBE match, an empty
     * full text mask, byte length units and the default CLOB storage.
     */
    public CharacterFieldImpl(int fieldId, String fieldName, FieldOption fOption, CreateMode createMode,
                              Value defaultValue, FieldDisplayPropertyMap dispProp, int maxSize,
                              String owner, String changedBy, Date updateTime) {
        super(fieldId, fieldName, fOption, createMode, defaultValue,
                dispProp, owner, changedBy, updateTime);
        setMenuStyle(MenuStyle.NONE);
        setQBEMatch(QBEMatch.NONE);
        setFullTextOption(0);
        setMaxLength(maxSize);
        setLengthUnits(FieldLengthUnits.AR_LENGTH_UNIT_BYTE);
        setStorageOptionForCLOB(FieldCLOBStorageOptions.AR_STORE_OPT_DEFAULT);
    }


    public DataType getDataType() {
        return DataType.CHAR;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Setting the length also sets the inherited limitExist flag, as the menu style, QBE and
     * BitSet full text setters do.
     */
    public void setMaxLength(int max) {
        this.maxLength = max;
        limitExist = true;
    }

    public MenuStyle getMenuStyle() {
        return menuStyle;
    }

    public void setMenuStyle(final MenuStyle style) {
        this.menuStyle = style;
        limitExist = true;
    }

    public QBEMatch getQBEMatch() {
        return qbeMatchOperation;
    }

    public void setQBEMatch(final QBEMatch qbe) {
        this.qbeMatchOperation = qbe;
        limitExist = true;
    }

    public String getCharMenuName() {
        return charMenuName;
    }

    public void setCharMenuName(final String name) {
        this.charMenuName = name;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    public BitSet getFullTextOption() {
        return fullTextOptions;
    }

    public void setFullTextOption(final BitSet option) {
        this.fullTextOptions = option;
        limitExist = true;
    }

    public int getFullTextOptionAsMask() {
        return super.getFullTextOptionAsMask(fullTextOptions);
    }

    public void setFullTextOption(int fullTextMask) {
        fullTextOptions = super.convertFullTextOptionFromMask(fullTextMask);
    }

    /**
     * A null unit, for example after setLengthUnits(null), is replaced lazily with byte units and
     * stored on first read.
     */
    public FieldLengthUnits getLengthUnits() {
        if (lengthUnits == null) {
            lengthUnits = FieldLengthUnits.AR_LENGTH_UNIT_BYTE;
        }
        return lengthUnits;
    }


    public void setLengthUnits(FieldLengthUnits unitType) {
        lengthUnits = unitType;
    }

    /**
     * An int that FieldLengthUnits.getEnum does not recognise falls back to byte units instead of
     * leaving the field null.
     */
    public void setLengthUnits(int units) {
        FieldLengthUnits lengthEnum = FieldLengthUnits.getEnum(units);
        if (lengthEnum != null) {
            lengthUnits = lengthEnum;
        } else {
            lengthUnits = FieldLengthUnits.AR_LENGTH_UNIT_BYTE;
        }
    }

    /**
     * Like getLengthUnits, this lazily replaces null with the default storage option and stores
     * it.
     */
    public FieldCLOBStorageOptions getStorageOptionForCLOB() {
        if (storageOptionForCLOB == null) {
            storageOptionForCLOB = FieldCLOBStorageOptions.AR_STORE_OPT_DEFAULT;
        }
        return storageOptionForCLOB;
    }


    public void setStorageOptionForCLOB(FieldCLOBStorageOptions optionEnum) {
        storageOptionForCLOB = optionEnum;
    }

    public void setStorageOptionForCLOB(int option) {
        FieldCLOBStorageOptions optionEnum = FieldCLOBStorageOptions.getEnum(option);
        if (optionEnum != null) {
            storageOptionForCLOB = optionEnum;
        } else {
            storageOptionForCLOB = FieldCLOBStorageOptions.AR_STORE_OPT_DEFAULT;
        }
    }

    public boolean isOracleLong() {
        return isLong;
    }

    public void setOracleLong(boolean isOracleLong) {
        this.isLong = isOracleLong;
    }

    public boolean isStripTags() {
        return stripTags;
    }

    public void setStripTags(boolean stripTags) {
        this.stripTags = stripTags;
    }

    /**
     * The whole map is kept, and stripTags is recomputed from it each time, so a null map turns
     * stripTags off.
     */
    public void setProperties(ObjectPropertyMap props) {
        objPropMap = props;
        boolean stripTagsOn = isStripTagsOn(props);
        setStripTags(stripTagsOn);
    }

    /**
     * The first key is read first, and FT_STRIP_TAGS only when the first is absent. Only an
     * integer value of exactly 1 counts as on, so 0, 2 or a missing property all give false.
     */
    private boolean isStripTagsOn(ObjectPropertyMap objPropMap) {
        Value stripOption = null;
        if (objPropMap != null) {
            stripOption = objPropMap.getProperty(stripTagPropertyName);
            if (stripOption == null) {
                stripOption = objPropMap.getProperty(ObjectPropertyName.FT_STRIP_TAGS);
            }
            if (stripOption != null) {
                final int intValue = stripOption.getIntValue();
                if (intValue == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isClob() {
        return false;
    }

    /**
     * Under the field-limit criterion, the length, menu style, QBE match, menu name, pattern and
     * length units are copied. Full text options are copied only under the FTS criterion. The CLOB
     * storage option, Oracle LONG flag and strip-tags flag are not copied.
     */
    public void modifyDef(Field sourceField, FieldSetCriteria criteria) {
        super.modifyDef(sourceField, criteria);
        if (sourceField instanceof CharacterField) {
            CharacterField source = (CharacterField) sourceField;
            if (criteria.shouldSetFieldLimit()) {
                setMaxLength(source.getMaxLength());
                setMenuStyle(source.getMenuStyle());
                setQBEMatch(source.getQBEMatch());
                setCharMenuName(source.getCharMenuName());
                setPattern(source.getPattern());
                setLengthUnits(source.getLengthUnits());
            }
            if (criteria.shouldSetFTSProps()) {
                setFullTextOption(source.getFullTextOption());
            }
        }
    }

    public Field buildShadowField(ShadowForm.Type type, String changedBy, Date changeTime) throws ARException {
        Field shadowField = super.buildShadowField(type, changedBy, changeTime);

        // Shadow fields other than archive ones get an explicit full text option of 0
        if (!ShadowForm.Type.ARCHIVE.equals(type)) {
            ((CharacterField) shadowField).setFullTextOption(0);
        }
        return shadowField;
    }

    @Override
    public CharacterField clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        return (CharacterField) super.clone(extendMask, inheritMask);
    }

    /**
     * Only the pattern is checked here. maxLength is not enforced by this method. Values of
     * another data type, and null values, pass silently.
     */
    public void checkValueAgainstFieldLimit(Value v) throws ARException {
        // return if the value is null or of another data type
        if ((v == null) || (v.getValue() == null) || !(v.getDataType() == getDataType())) {
            return;
        }
        // get the string value to check against limits.
        String strVal = v.getStringValue();
        // verify for pattern, except on field 1.
        if ((getId() != 1) && (pattern != null) && (pattern.length() > 0)) {
            evaluatePattern(pattern, strVal);
        }
    }

    public boolean equalFieldLimit(DataField f) {
        return equalFieldLimit(f, false);
    }

    /**
     * Menu names and patterns are compared after trimToNull, so null, "" and "  " all match each
     * other, and " abc " matches "abc". The superclass check must pass before the cast to
     * CharacterField.
     */
    public boolean equalFieldLimit(DataField f, final boolean ignoreFullTextOption) {
        if (!super.equalFieldLimit(f)) {
            return false;
        }
        CharacterField charField = (CharacterField) f;
        BitSet fullTextOpt2 = charField.getFullTextOption();
        String charMenuName2 = charField.getCharMenuName();
        String pattern2 = charField.getPattern();

        if ((charField.getMaxLength() != maxLength) ||
            (charField.getMenuStyle() != menuStyle) ||
            (charField.getQBEMatch() != qbeMatchOperation) ||
            !ObjectUtils.equals(StringUtils.trimToNull(charMenuName), StringUtils.trimToNull(charMenuName2)) ||
            !ObjectUtils.equals(StringUtils.trimToNull(pattern), StringUtils.trimToNull(pattern2)) ||
            charField.getLengthUnits() != lengthUnits) {
            return false;
        }
        // Callers that ignore full text options get true once every other limit matches.
        if(ignoreFullTextOption){
            return true;
        }

        return EqualsUtil.isBitSetEqual(fullTextOptions, fullTextOpt2);
    }

    /**
     * A pattern that PatternKey recognises as a keyword is checked by evaluateKeywordPattern. Any
     * other pattern is treated as a regular expression. A malformed regex raises ARException(2,
     * 179). A value that does not match raises ARException(2, 306).
     */
    public void evaluatePattern(String pattern, String strVal) throws ARException {
        PatternKey patternKey = PatternKey.toKeyword(pattern);
        boolean result;
        if (patternKey != null) {
            int keyInt = patternKey.toInt();
            result = evaluateKeywordPattern(keyInt, strVal);
        } else  // check for regex
        {
            try {
                result = PatternValidator.validateRegexPattern(pattern, strVal);
            } catch (PatternSyntaxException e) {
                throw new ARException(2, 179);

            }
        }

        if (result == false) {
            // The message names the form and field, and the keyword's name or the raw pattern. An
            // example is "(<form/field>, Pattern - <pattern>)".
            final String appMsg = "(" + getFormattedFormAndFieldId() +
                ", Pattern - " + (patternKey != null ? patternKey.toString() : pattern) +")";

            throw new ARException(2, 306, appMsg);
        }

    }


    /**
     * Each of keys 101 to 106 delegates to one PatternValidator check and returns false when that
     * check fails. Any other key falls through the switch and is accepted.
     */
    private boolean evaluateKeywordPattern(int keyInt, String strVal) {
        switch (keyInt) {
            case 101:
                if (!PatternValidator.isAllNum(strVal)) {
                    return false;
                }
                break;
            case 102:
                if (!PatternValidator.isAllAlpha(strVal)) {
                    return false;
                }
                break;
            case 103:
                if (!PatternValidator.isAllAlphaNum(strVal)) {
                    return false;
                }
                break;
            case 104:
                if (!PatternValidator.isAllPrint(strVal)) {
                    return false;
                }
                break;
            case 105:
                if (!PatternValidator.isAllUpper(strVal)) {
                    return false;
                }
                break;
            case 106:
                if (!PatternValidator.isAllLower(strVal)) {
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * The pattern is hashed in its trimToNull form to match equalFieldLimit, so " abc " and "abc"
     * hash alike. charMenuName is left out, which keeps equal fields with differently padded menu
     * names consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((fullTextOptions == null) ? 0 : fullTextOptions.hashCode());
        result = prime * result + ((lengthUnits == null) ? 0 : lengthUnits.hashCode());
        result = prime * result + maxLength;
        result = prime * result + ((menuStyle == null) ? 0 : menuStyle.hashCode());
        result = prime * result + ((StringUtils.trimToNull(pattern) == null) ? 0 : StringUtils.trimToNull(pattern).hashCode());
        result = prime * result + ((qbeMatchOperation == null) ? 0 : qbeMatchOperation.hashCode());
        return result;
    }

    /**
     * Equality is the superclass equality plus equalFieldLimit with full text options included.
     * stripTags, the Oracle LONG flag and the CLOB storage option play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        CharacterFieldImpl other = (CharacterFieldImpl) obj;
        if (!equalFieldLimit(other))
            return false;
        return true;
    }

    /**
     *
     * @param otherField
     *            field with values that will merge into this one
     */
    @Override
    public void mergeFieldLimit(DataField otherField) {
        // Merging with itself is skipped, and a non-character field leaves this field unchanged.
        if (this != otherField) {
            if (otherField instanceof CharacterField) {
                CharacterField otherChar = (CharacterField) otherField;


                // A length of 0 counts as unlimited, and && binds tighter than ||. With this field
                // at 255, another field of 1024 gives 1024, one of 100 keeps 255, and one of 0
                // gives 0. When this field is already 0 it stays 0.
                int otherMaxLength = otherChar.getMaxLength();
                // if other's max length is 0 -> the other field doesn't have a max length, so we can buck it and go with 0 (unlimited length allowed)
                if (maxLength > 0 && otherMaxLength > maxLength || otherMaxLength == 0) {
                    setMaxLength(otherMaxLength);
                }

                /*
                menu style (MenuStyle enum), QBEMatch (QBEMatch enum)
                char menuName (string), pattern (string)
                -> We will stick with this field's existing values rather than take other's values
                 */


                BitSet otherFullTextOptions = otherChar.getFullTextOption();
                // When this field has no options, the other set is cloned so the two fields do not
                // share one BitSet. Otherwise the other set is OR-ed into this field's BitSet in
                // place. For example, bits {0} and {2} become {0,2}.
                if(otherFullTextOptions != null && fullTextOptions == null){
                    setFullTextOption((BitSet) otherFullTextOptions.clone());
                } else if(otherFullTextOptions != null){
                    fullTextOptions.or(otherFullTextOptions); // combine options if both exist (result should be a merge of both where either is true)
                }

                /*
                lengthUnits and storageOptionForCLOB
                -> will stick with this field's existing values
                 */
            }

        }
    }
}
