/*
 * Maps one flashboard variable to and from XML with JAXB. The operation, history and summary are
 * child elements written in that order, and name, guid, form, eventtype, vui and qual are
 * attributes. Operation, History and Summary are nested static types. History and Summary each
 * pair a ScheduleParams (when data is collected) with a ScheduleExpiry and an enable flag. Because
 * access is FIELD, JAXB reads and writes the fields directly and never calls these getters or
 * setters. Attribute getters turn null into 0 or "", while the three element getters return null
 * as it is.
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The VariableObject class is used by JAXB to map between the XML definition of a flashboard
 * variable and its binary representation as stored on the server: the form, event type, view and
 * qualification the variable reads, the operation computing its value, and when its history and
 * summary are collected and how long they are kept. Attributes read as 0 or "" when unset; use
 * isSet to tell an unset value from an empty one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "variable", propOrder = { "operation", "history", "summary" })
public class VariableObject
{
   // required=true goes into a schema derived from this class; unmarshalling without validation
   // still leaves the field null when the element is absent, so check isSetOperation before using
   // the result.
   @XmlElement(required = true)
   protected VariableObject.Operation operation;
   @XmlElement(required = true)
   protected VariableObject.History history;
   @XmlElement(required = true)
   protected VariableObject.Summary summary;
   @XmlAttribute
   protected String name;
   @XmlAttribute
   protected String guid;
   @XmlAttribute
   protected String form;
   @XmlAttribute
   protected String eventtype;
   // Boxed so that an absent attribute stays null and is left out again on marshalling; a
   // primitive int would always be written.
   @XmlAttribute
   protected Integer vui;
   @XmlAttribute
   protected String qual;

   // Unlike the attribute getters this returns null when the element is absent, so callers must
   // check it or use isSetOperation.
   public VariableObject.Operation getOperation()
   {
      return operation;
   }

   public void setOperation(VariableObject.Operation value)
   {
      operation = value;
   }

   public boolean isSetOperation()
   {
      return operation != null;
   }

   public VariableObject.History getHistory()
   {
      return history;
   }

   public void setHistory(VariableObject.History value)
   {
      history = value;
   }

   public boolean isSetHistory()
   {
      return history != null;
   }

   public VariableObject.Summary getSummary()
   {
      return summary;
   }

   public void setSummary(VariableObject.Summary value)
   {
      summary = value;
   }

   public boolean isSetSummary()
   {
      return summary != null;
   }

   // An absent attribute and name="" both read as "" here. Only isSetName tells them apart: false
   // for the first, true for the second.
   public String getName()
   {
      if (name == null)
         return "";
      else
         return name;
   }

   // Passing null removes the attribute again: isSetName turns false and the attribute is not
   // written on marshalling.
   public void setName(String value)
   {
      name = value;
   }

   public boolean isSetName()
   {
      return name != null;
   }

   public String getGuid()
   {
      if (guid == null)
         return "";
      else
         return guid;
   }

   public void setGuid(String value)
   {
      guid = value;
   }

   public boolean isSetGuid()
   {
      return guid != null;
   }

   public String getForm()
   {
      if (form == null)
         return "";
      else
         return form;
   }

   public void setForm(String value)
   {
      form = value;
   }

   public boolean isSetForm()
   {
      return form != null;
   }

   public String getEventtype()
   {
      if (eventtype == null)
         return "";
      else
         return eventtype;
   }

   public void setEventtype(String value)
   {
      eventtype = value;
   }

   public boolean isSetEventtype()
   {
      return eventtype != null;
   }

   // An absent vui and vui="0" both give 0; isSetVui returns false for the first and true for the
   // second.
   public int getVui()
   {
      if (vui == null)
         return 0;
      else
         return vui.intValue();
   }

   // Every call boxes the value, so after any call isSetVui is true. vui has no unset method,
   // unlike Operation.unsetType.
   public void setVui(int value)
   {
      vui = Integer.valueOf(value);
   }

   public boolean isSetVui()
   {
      return vui != null;
   }

   public String getQual()
   {
      if (qual == null)
         return "";
      else
         return qual;
   }

   public void setQual(String value)
   {
      qual = value;
   }

   public boolean isSetQual()
   {
      return qual != null;
   }

   /**
    * The operation computing the value of the variable: its type and expression.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "")
   public static class Operation
   {
      /**
       * type and expression are attributes of the operation element. type reads as 0 when absent,
       * and expression reads as "".
       */
      @XmlAttribute
      protected Integer type;
      @XmlAttribute
      protected String expression;

      public int getType()
      {
         if (type == null)
            return 0;
         else
            return type.intValue();
      }

      public void setType(int value)
      {
         type = Integer.valueOf(value);
      }

      public boolean isSetType()
      {
         return type != null;
      }

      /**
       * Returns type to null, so getType reads 0 again and the attribute is dropped on the next
       * marshal.
       */
      public void unsetType()
      {
         type = null;
      }

      public String getExpression()
      {
         if (expression == null)
            return "";
         else
            return expression;
      }

      public void setExpression(String value)
      {
         expression = value;
      }

      public boolean isSetExpression()
      {
         return expression != null;
      }
   }

   /**
    * Whether the history of the variable is kept, when it is collected and when it expires.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "", propOrder = { "historyparams", "historyexpiry" })
   public static class History
   {
      // historyparams and historyexpiry are written in this order, as the History propOrder sets;
      // either is null when its element is absent from the input.
      @XmlElement(required = true)
      protected ScheduleParams historyparams;
      @XmlElement(required = true)
      protected ScheduleExpiry historyexpiry;
      // Absent enable reads as 0 through getEnable, the same as enable="0"; isSetEnable is the
      // only way to tell them apart.
      @XmlAttribute
      protected Integer enable;

      public ScheduleParams getHistoryparams()
      {
         return historyparams;
      }

      public void setHistoryparams(ScheduleParams value)
      {
         historyparams = value;
      }

      public boolean isSetHistoryparams()
      {
         return historyparams != null;
      }

      public ScheduleExpiry getHistoryexpiry()
      {
         return historyexpiry;
      }

      public void setHistoryexpiry(ScheduleExpiry value)
      {
         historyexpiry = value;
      }

      public boolean isSetHistoryexpiry()
      {
         return historyexpiry != null;
      }

      public int getEnable()
      {
         if (enable == null)
            return 0;
         else
            return enable.intValue();
      }

      public void setEnable(int value)
      {
         enable = Integer.valueOf(value);
      }

      public boolean isSetEnable()
      {
         return enable != null;
      }

      public void unsetEnable()
      {
         enable = null;
      }
   }

   /**
    * Whether a summary of the variable is kept, when it is collected and when it expires.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "", propOrder = { "summaryparams", "summaryexpiry" })
   public static class Summary
   {
      @XmlElement(required = true)
      protected ScheduleParams summaryparams;
      @XmlElement(required = true)
      protected ScheduleExpiry summaryexpiry;
      // Same rule as History.enable: absent reads as 0, and unsetEnable returns it to absent.
      @XmlAttribute
      protected Integer enable;

      public ScheduleParams getSummaryparams()
      {
         return summaryparams;
      }

      public void setSummaryparams(ScheduleParams value)
      {
         summaryparams = value;
      }

      public boolean isSetSummaryparams()
      {
         return summaryparams != null;
      }

      public ScheduleExpiry getSummaryexpiry()
      {
         return summaryexpiry;
      }

      public void setSummaryexpiry(ScheduleExpiry value)
      {
         summaryexpiry = value;
      }

      public boolean isSetSummaryexpiry()
      {
         return summaryexpiry != null;
      }

      public int getEnable()
      {
         if (enable == null)
            return 0;
         else
            return enable.intValue();
      }

      public void setEnable(int value)
      {
         enable = Integer.valueOf(value);
      }

      public boolean isSetEnable()
      {
         return enable != null;
      }

      public void unsetEnable()
      {
         enable = null;
      }
   }
}
