/*
 * Describes where one import target value comes from: a field id, a field name, a keyword, a
 * constant or a compound expression, chosen by type. Each kind has its own field, and the
 * renderers read only the field that matches the type. toARMString, getDisplayString and
 * fallBackToArmString render the mapping for different consumers. The last two use the static
 * keywords list to convert keyword text and keyword fake field ids, and fallBackToArmString writes
 * the "$-n$" form that KeywordExpander.expandAllKeywords expands. An Integer keyword stands for
 * $NULL$ in this class.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import com.zaldetra.arsys.domain.constants.Keyword;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Wrapper for translate Map. This is the class that translate entries are added to Can be of type field, keyword or constant
 */
public class Mapping {
  private static final String DELIMETER = "$";

  public enum Type {
    NONE, FIELDID, KEYWORD, CONSTANT, COMPOUND, FIELDNAME
  }

  private Type type = Type.NONE;
  /**
   * -1 means unset. getDisplayID returns it for a FIELDNAME mapping built without an id.
   */
  private int fieldId = -1;
  /**
   * Holds either a Keyword or an Integer. An Integer renders as $NULL$ in getDisplayString and as
   * $--1$ in fallBackToArmString.
   */
  private Object keyword;
  private String constant;
  private String compound;
  private String fieldName;
  /**
   * Position of the mapping's token. It is stored here and printed by toString only.
   */
  private int tokenIndex = -1;
  /**
   * Fixed subset of keywords that are converted inside compound and constant text. Any other
   * keyword is left untouched by those conversions.
   */
  private static List<Keyword> keywords;
  static {
    List<Keyword> buildKeywords = new ArrayList<Keyword>();
    buildKeywords.add(Keyword.DATABASE);
    buildKeywords.add(Keyword.DATE_ONLY);
    buildKeywords.add(Keyword.DEFAULT);
    buildKeywords.add(Keyword.GROUPS);
    buildKeywords.add(Keyword.HARDWARE);
    buildKeywords.add(Keyword.LASTID);
    buildKeywords.add(Keyword.OPERATION);
    buildKeywords.add(Keyword.OS);
    buildKeywords.add(Keyword.SCHEMA);
    buildKeywords.add(Keyword.SERVER);
    buildKeywords.add(Keyword.TIME_ONLY);
    buildKeywords.add(Keyword.TIMESTAMP);
    buildKeywords.add(Keyword.USER);
    buildKeywords.add(Keyword.VERSION);
    buildKeywords.add(Keyword.WEEKDAY);
    keywords = Collections.unmodifiableList(buildKeywords);
  }

  /**
   * The list is unmodifiable, so callers cannot add to it.
   */
  public static List<Keyword> getKeywords() {
    return keywords;
  }

  public Mapping() {
  }

  /**
   * Stores every value as given, without checking that it matches type.
   */
  public Mapping(Type type,
      int fieldId,
      String fieldName,
      Object keyword,
      String constant,
      String compound) {
    this.type = type;
    this.fieldId = fieldId;
    this.fieldName = fieldName;
    this.keyword = keyword;
    this.constant = constant;
    this.compound = compound;
  }

  public Mapping(int fieldId) {
    this.type = Type.FIELDID;
    this.fieldId = fieldId;
  }

  /**
   * Only COMPOUND, CONSTANT and FIELDNAME store the value. For any other type the value is dropped
   * and all value fields stay unset.
   */
  public Mapping(Type type, String value) {
    this.type = type;
    if (type == Type.COMPOUND) {
      this.compound = value;
    } else if (type == Type.CONSTANT) {
      this.constant = value;
    } else if (type == Type.FIELDNAME) {
      this.fieldName = value;
    }
  }

  public String getFieldName() {
    return fieldName;
  }

  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  public String getConstant() {
    return constant;
  }

  public void setConstant(String constant) {
    this.constant = constant;
  }

  public Type getType() {
    return type;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public Object getKeyword() {
    return this.keyword;
  }

  public void setKeyword(Object keyword) {
    this.keyword = keyword;
  }

  public int getFieldId() {
    return fieldId;
  }

  public void setFieldId(int fileField) {
    this.fieldId = fileField;
  }

  public String getCompound() {
    return compound;
  }

  public void setCompound(String compound) {
    this.compound = compound;
  }

  /**
   * Wraps field ids and names in DELIMETER: id 536 gives "=$536$", while constant abc gives
   * "=abc". NONE yields an empty string.
   */
  public String toARMString() {
    if (type == Type.FIELDID) {
      return "=" + DELIMETER + fieldId + DELIMETER;
    }

    if (type == Type.CONSTANT) {
      return ('=' + constant);
    }

    // Uses the keyword's own toString, so an Integer keyword prints its digits.
    if (type == Type.KEYWORD) {
      return ('=' + keyword.toString());
    }

    if (type == Type.COMPOUND) {
      return ('=' + compound);
    }

    if (type == Type.FIELDNAME) {
      return "=" + DELIMETER + fieldName + DELIMETER;
    }

    return "";
  }

  public String getTypeString() {
    // FIELDID and FIELDNAME share the label Field Value.
    if (type == Type.FIELDID) {
      return "Field Value";
    }

    if (type == Type.CONSTANT) {
      return "Constant";
    }

    if (type == Type.KEYWORD) {
      return "Keyword";
    }

    if (type == Type.COMPOUND) {
      return "Compound";
    }

    if (type == Type.FIELDNAME) {
      return "Field Value";
    }

    return "";
  }

  /**
   * FIELDID prefers the stored name, then the name of the form's field with that id, then the bare
   * id; id 8 with no names gives "$8$". formInfo is read only for FIELDID without a stored name
   * and for COMPOUND.
   */
  public String getDisplayString(FormInformation formInfo) {
    if (type == Type.FIELDID) {
      if (fieldName != null && fieldName.length() > 0) {
        return "$" + fieldName + "$";
      }

      FieldInformation field = formInfo.getFields().get(fieldId);
      if (field != null && field.getName() != null && field.getName().length() > 0) {
        return "$" + field.getName() + "$";
      }

      return "$" + fieldId + "$";
    }

    if (type == Type.CONSTANT) {
      return constant;
    }

    if (type == Type.KEYWORD) {
      if (keyword instanceof Integer) {
        return "$NULL$";
      } else {
        return keyword.toString();
      }
    }

    if (type == Type.COMPOUND) {
      // Three rewrites run in order: field ids to names, keyword fake field ids to keyword text,
      // then $--1$ to $NULL$. For example, with field 8 named Status, "$8$" becomes "$Status$".
      // Fields with empty names keep their ids.
      String result = compound;
      // replace the field id with the field name
      Collection<FieldInformation> fields = formInfo.getFields().values();
      for (FieldInformation field : fields) {
        if (field.getName() != null && field.getName().length() > 0) {
          result =
              result.replace("$" + field.getFieldId() + "$","$" + field.getName() + "$");
        }
      }

      // replace the keyword fake field ids with the keywords
      for (Keyword localKeyword : keywords) {
        result =
            result.replace("$" + localKeyword.getAsFieldID() + "$",localKeyword.toString());
      }

      // Finally fixup the $NULL$ if it's there.
      result = result.replace("$--1$", "$NULL$");
      return result;
    }

    if (type == Type.FIELDNAME) {
      return "$" + fieldName + "$";
    }

    return "";
  }

  public String getDisplayID() {
    // Only field-based mappings have an id to show. A FIELDNAME mapping built from a name alone
    // shows -1.
    if ((type != Type.FIELDID) && (type != Type.FIELDNAME)) {
      return "";
    }

    return Integer.toString(fieldId);
  }

  /**
   * Compound fields and some keywords might return an arm string based on names. Translate those keywords to their
   * IDs and fall back to ARM format.
   */
  public String fallBackToArmString() {
    String result = "";

    // Keyword mappings become the numeric form that the second pass of expandAllKeywords reads: an
    // Integer gives $--1$, and a Keyword with toInt n gives $-n$.
    if (this.type == Type.KEYWORD) {
      if (this.keyword instanceof Integer) {
        // $NULL$
        result = "$--1$";
      } else {
        // Use the ID to create the ARM String here.
        result = "$-" + ((Keyword) this.keyword).toInt() + "$";
      }
    } else {
      // FIELDID, FIELDNAME and NONE keep the empty result.
      if (this.type == Type.COMPOUND) {
        result = this.compound;
      } else if (this.type == Type.CONSTANT) {
        result = this.constant;
      }

      // $NULL$ becomes $--1$
      result = result.replaceAll("\\$NULL\\$", "\\$--1\\$");
      // Each $ in the keyword's text is escaped for the regex. The replacement also escapes its $
      // so that it is inserted literally, giving "$-n$" for a keyword whose toInt is n.
      for (Keyword localKeyword : keywords) {
        // Replace the keyword with its $-<id>$ form for the fallback ARM format.
        String regex = localKeyword.toString().replaceAll("\\$", "\\\\\\$");
        String regExResult = result;
        result =
            regExResult.replaceAll(regex, "\\$-"
                + Integer.toString(localKeyword.toInt()) + '\\' + "$");
      }
    }

    return result;
  }

  @Override
  public String toString() {
    ToStringBuilder builder =
        new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("Type",
            type.toString());
    // Prints only the value field that matches type, then the token index for every type.
    if (type == Type.KEYWORD) {
      builder.append("Keyword", keyword);
    } else if (type == Type.CONSTANT) {
      builder.append("Constant", constant);
    } else if (type == Type.COMPOUND) {
      builder.append("Compound", compound);
    } else if (type == Type.FIELDID) {
      builder.append("Field ID", fieldId);
    } else if (type == Type.FIELDNAME) {
      builder.append("Field Name", fieldName).toString();
    }
    builder.append("Token Index", tokenIndex);
    return builder.toString();
  }

  public int getTokenIndex() {
    return tokenIndex;
  }

  public void setTokenIndex(int tokenIndex) {
    this.tokenIndex = tokenIndex;
  }
}
