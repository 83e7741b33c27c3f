/*
 * Builds the SQL helper and its SqlBuilderFactory by reflection from configured class names,
 * choosing the helper class from the character-set and case-sensitivity settings. createSqlHelper
 * loads the chosen class and calls its (DataSource, Configuration) constructor.
 * createSqlBuilderFactory needs that helper, so it runs afterwards: it builds the factory around
 * the helper and registers the factory back on it.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.sql.DataSource;

public class SqlFactory {

   private String helperClassName;
   private String unicodeHelperClassName;
   private String builderFactoryClassName;
   private String characterSet;
   /**
    * Read as a flag: only the value F, ignoring case and surrounding spaces, selects the
    * case-sensitive helper.
    */
   private String caseInsensitive;
   private String caseSensitiveHelperClassName;

   public SQLHelper createSqlHelper(DataSource ds, Configuration configuration) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
      String className = this.helperClassName;
      // The Unicode helper is picked when the character set reads utf16 after lowercasing and
      // removing hyphens, so both UTF-16 and utf16 match. It is also picked only if its class name
      // is non-empty and not an unresolved ${...} placeholder.
      if(this.characterSet != null && this.characterSet.toLowerCase().replaceAll("\\-", "").equals("utf16") && this.unicodeHelperClassName != null && this.unicodeHelperClassName.length() > 0 && !this.unicodeHelperClassName.startsWith("${")) {
         className = this.unicodeHelperClassName;
      }

      if(className == null) {
         throw new NullPointerException();
      } else {
         // This check runs after the Unicode choice, so a case-sensitive helper overrides it. For
         // example, with characterSet UTF-16 and caseInsensitive " f ", the case-sensitive class
         // wins.
         if(this.caseSensitiveHelperClassName != null && this.caseSensitiveHelperClassName.length() > 0 && !this.caseSensitiveHelperClassName.startsWith("${") && this.caseInsensitive != null && this.caseInsensitive.trim().equalsIgnoreCase("F")) {
            className = this.caseSensitiveHelperClassName;
         }

         Class clazz = SqlFactory.class.getClassLoader().loadClass(className);
         Constructor constructor = clazz.getConstructor(new Class[]{DataSource.class, Configuration.class});
         return (SQLHelper)constructor.newInstance(new Object[]{ds, configuration});
      }
   }

   public SqlBuilderFactory createSqlBuilderFactory(SQLHelper sqlHelper) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
      if(this.builderFactoryClassName == null) {
         throw new NullPointerException();
      } else {
         Class clazz = SqlFactory.class.getClassLoader().loadClass(this.builderFactoryClassName);
         Constructor constructor = clazz.getConstructor(new Class[]{SQLHelper.class});
         SqlBuilderFactory ret = (SqlBuilderFactory)constructor.newInstance(new Object[]{sqlHelper});
         // The factory is also set on the helper, which ties the pair together before the factory
         // is returned.
         sqlHelper.setSqlBuilderFactory(ret);
         return ret;
      }
   }

   public void setBuilderFactoryClassName(String builderFactoryClassName) {
      this.builderFactoryClassName = builderFactoryClassName;
   }

   public void setHelperClassName(String helperClassName) {
      this.helperClassName = helperClassName;
   }

   public void setUnicodeHelperClassName(String unicodeHelperClassName) {
      this.unicodeHelperClassName = unicodeHelperClassName;
   }

   public void setCharacterSet(String characterSet) {
      this.characterSet = characterSet;
   }

   public void setCaseInsensitive(String caseInsensitive) {
      this.caseInsensitive = caseInsensitive;
   }

   public void setCaseSensitiveHelperClassName(String caseSensitiveHelperClassName) {
      this.caseSensitiveHelperClassName = caseSensitiveHelperClassName;
   }
}
