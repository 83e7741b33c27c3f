/*
 * Defines a flashboard variable whose settings are a VariableObject tree, reported under the root
 * element name "variable". The constructor sets the VARIABLE subtype and metadata, makes sure a
 * GUID exists, and builds the tree with empty form, eventtype and qual strings plus fresh
 * operation, history and summary sections. History and summary each get their own ScheduleParams
 * and a ScheduleExpiry filled with stored defaults. bulletProofDefinitionProperties rebuilds
 * either section when it is missing, while cleanDefinitionProperties removes nothing. EBOInfo
 * registers the type with the same key fields as a flashboard except for the subtype value.
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.dvd.impl.DataVisualizationDefinitionImpl;
import com.zaldetra.arsys.server.domain.ebo.flashboard.FlashboardVariable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FlashboardVariableImpl extends BaseFlashboard<VariableObject>
                                    implements FlashboardVariable
{
   private static final long serialVersionUID = 1L;
   private static final String ROOT_ELEMENT_NAME = "variable";

   /**
    * Builds standalone schedule parameters holding the caller's type, with every other field
    * written back from its getter so its default is stored. The result is not attached to any
    * variable here.
    */
   public static ScheduleParams createSchedule(int type)
   {
      ScheduleParams schedule = new ScheduleParams();
      schedule.setType(type);
      schedule.setFrequency(schedule.getFrequency());
      schedule.setHours(schedule.getHours());
      schedule.setMonth(schedule.getMonth());
      schedule.setMonthday(schedule.getMonthday());
      schedule.setWeek(schedule.getWeek());
      schedule.setWeekdays(schedule.getWeekdays());
      return schedule;
   }

   public FlashboardVariableImpl()
   {
      setSubType("VARIABLE");
      setShortDescription("Flashboard Module Definition");
      setModuleName("Flashboard");
      setStatus(0L);
      setSubDefinition(0L);

      // Only a null or empty GUID is replaced, and this happens before the tree exists so that the
      // tree's guid can copy it.
      String guid = getGUID();
      if (guid == null || guid.length() == 0)
         setGUID(getNewGUID());

      com.zaldetra.arsys.server.domain.ebo.flashboard.impl.ObjectFactory ofactory = new com.zaldetra.arsys.server.domain.ebo.flashboard.impl.ObjectFactory();
      properties = ofactory.createVariable();
      properties.setGuid(getGUID());
      // Form, eventtype and qual are stored as empty strings, while vui keeps whatever its getter
      // reports.
      properties.setForm("");
      properties.setEventtype("");
      properties.setVui(properties.getVui());
      properties.setQual("");
      properties.setOperation(createOperation());
      properties.setHistory(createHistory());
      properties.setSummary(createSummary());
   }

   @Override
   protected Class<VariableObject> getPropertiesClass()
   {
      return VariableObject.class;
   }

   @Override
   protected String getPropertiesRootElementName()
   {
      return ROOT_ELEMENT_NAME;
   }

   /**
    * Recreates history or summary when absent, each with its default schedule type; operation is
    * not checked. A null tree is ignored.
    */
   @Override
   protected void bulletProofDefinitionProperties(VariableObject properties)
   {
      if(properties == null)
      {
         return;
      }

      if (properties.getHistory() == null)
      {
         properties.setHistory(createHistory());
      }

      if (properties.getSummary() == null)
      {
         properties.setSummary(createSummary());
      }
   }

   /**
    * Variables keep every section, so this hook leaves the tree unchanged.
    */
   @Override
   protected void cleanDefinitionProperties(VariableObject properties)
   {

   }

   @Override
   protected void setNameInProperties(String name)
   {
      // Skipped while properties is still null, which is the case in the constructor until the
      // tree is created.
      if(properties != null)
         properties.setName(name);
   }

   @Override
   protected void setGUIDInProperties(String guid)
   {
      if(properties != null)
         properties.setGuid(guid);
   }

   /**
    * Builds the operation section with its type and expression written back from their getters.
    */
   private VariableObject.Operation createOperation()
   {
      com.zaldetra.arsys.server.domain.ebo.flashboard.impl.ObjectFactory ofactory = new com.zaldetra.arsys.server.domain.ebo.flashboard.impl.ObjectFactory();
      VariableObject.Operation operation = ofactory.createVariableOperation();
      operation.setType(operation.getType());
      operation.setExpression(operation.getExpression());
      return operation;
   }

   /**
    * History schedules get type 0 and summary schedules get type 2; both get an expiry with stored
    * defaults.
    */
   private VariableObject.History createHistory()
   {
      com.zaldetra.arsys.server.domain.ebo.flashboard.impl.ObjectFactory ofactory = new com.zaldetra.arsys.server.domain.ebo.flashboard.impl.ObjectFactory();
      VariableObject.History history = ofactory.createVariableHistory();
      history.setEnable(history.getEnable());
      ScheduleParams historyParams = ofactory.createScheduleParams();
      historyParams.setType(0);

      ScheduleExpiry historyExpiry = ofactory.createScheduleExpiry();
      initExpiryToDefaults(historyExpiry);

      history.setHistoryparams(historyParams);
      history.setHistoryexpiry(historyExpiry);

      return history;
   }

   private VariableObject.Summary createSummary()
   {
      com.zaldetra.arsys.server.domain.ebo.flashboard.impl.ObjectFactory ofactory = new com.zaldetra.arsys.server.domain.ebo.flashboard.impl.ObjectFactory();
      VariableObject.Summary summary = ofactory.createVariableSummary();
      summary.setEnable(summary.getEnable());
      ScheduleParams summaryParams = ofactory.createScheduleParams();
      summaryParams.setType(2);

      ScheduleExpiry summaryExpiry = ofactory.createScheduleExpiry();
      initExpiryToDefaults(summaryExpiry);

      summary.setSummaryparams(summaryParams);
      summary.setSummaryexpiry(summaryExpiry);

      return summary;
   }

   /**
    * Going by ScheduleExpiry's getters, a fresh expiry ends up holding type 0, keepdata "" and
    * units 0, so isSetType, isSetKeepdata and isSetUnits all report true afterwards.
    */
   private void initExpiryToDefaults(ScheduleExpiry scheduleExpiry)
   {
      scheduleExpiry.setType(scheduleExpiry.getType());
      scheduleExpiry.setKeepdata(scheduleExpiry.getKeepdata());
      scheduleExpiry.setUnits(scheduleExpiry.getUnits());
   }

   /**
    * Uses the same number and DATAFIELDS list as the flashboard EBOInfo; only the class and the
    * 41052 key value differ.
    */
   public static class EBOInfo implements EBOPropertiesProvider
   {

      private static final String TYPE = "VARIABLE";

      @Override
      public EBOProperties getEBOProperties()
      {
         return new EBOProperties(FlashboardVariableImpl.class, 41050, getKeyFields(), Arrays.asList(DataVisualizationDefinitionImpl.Fields.DATAFIELDS));
      }

      private Map<Integer, Value> getKeyFields()
      {
         Map<Integer, Value> result = new HashMap<Integer, Value>();
         result.put(41000, new ValueImpl("Flashboard"));
         // The literal equals TYPE and the subtype set in the constructor.
         result.put(41052, new ValueImpl("VARIABLE"));
         return result;
      }

   }

}
