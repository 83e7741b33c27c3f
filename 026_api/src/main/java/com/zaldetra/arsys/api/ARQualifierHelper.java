package com.zaldetra.arsys.api;

import java.util.List;

import com.zaldetra.arsys.qual.FieldLookup;
import com.zaldetra.arsys.qual.QualificationParser;

/**
 * Parses a qualification string on the client, against the fields of a form: generateFieldMaps
 * names the fields (by their labels in a view, or by their names), then parseQualification
 * turns a string that uses those names into a QualifierInfo.
 */
public class ARQualifierHelper
{
   private final FieldLookup m_fieldLookup = new FieldLookup();

   /**
    * Builds the maps from field name and field id to field.
    *
    * @param fields the fields of the form the qualification is on
    * @param vuiId the view whose field labels name the fields; 0, or a view the fields have no
    *          label in, names them by their field names
    * @param statusHistorySuffix the suffix that names the status history field after the status
    *          field; null or empty gives "-History"
    * @param secondaryFields the fields of a second form (named by their field names), or null
    */
   public void generateFieldMaps(List<Field> fields, int vuiId, String statusHistorySuffix, List<Field> secondaryFields)
   {
      m_fieldLookup.initialize(fields, vuiId, statusHistorySuffix, secondaryFields);
   }

   /**
    * Parses a qualification over the fields given to generateFieldMaps.
    *
    * @param locale the locale of the qualification's values (dates, numbers, keywords); null or
    *          empty keeps the default
    * @param qualification the qualification string
    * @return the qualifier, or null for a blank string
    * @throws ARException if the string does not parse
    */
   public QualifierInfo parseQualification(String locale, String qualification) throws ARException
   {
      if (locale != null && locale.length() > 0)
         m_fieldLookup.setLocale(locale);
      return QualificationParser.parseQualifier(qualification, m_fieldLookup);
   }
}
