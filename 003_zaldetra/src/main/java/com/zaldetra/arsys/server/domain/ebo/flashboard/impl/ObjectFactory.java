/*
 * Acts as the JAXB registry for this package's flashboard, variable and alarm XML types. Each
 * no-argument create method returns a new, empty instance of a bound class or nested section, and
 * the definition classes use these methods while building their default trees. The three
 * @XmlElementDecl methods wrap an object in a JAXBElement named alarm, flashboard or variable in
 * no namespace. The flashboard and variable names match the root element names that the definition
 * classes report.
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{

   /**
    * An empty namespace URI matches the namespace = "" given in the declarations below.
    */
   private static final QName ALARMQNAME = new QName("", "alarm");
   private static final QName FLASHBOARDQNAME = new QName("", "flashboard");
   private static final QName VARIABLEQNAME = new QName("", "variable");

   /**
    * The factory holds no state, so any number of instances behave the same.
    */
   public ObjectFactory()
   {
   }

   public FlashboardObject.AdvancedChartProps createFlashboardAdvancedChartProps()
   {
      return new FlashboardObject.AdvancedChartProps();
   }

   public FlashboardObject.Legend createFlashboardLegend()
   {
      return new FlashboardObject.Legend();
   }

   public AlarmObject.Variable createAlarmVariable()
   {
      return new AlarmObject.Variable();
   }

   public FlashboardObject.Y createFlashboardY()
   {
      return new FlashboardObject.Y();
   }

   public FlashboardObject.X createFlashboardX()
   {
      return new FlashboardObject.X();
   }

   public ScheduleExpiry createScheduleExpiry()
   {
      return new ScheduleExpiry();
   }

   public FlashboardObject.Text createFlashboardText()
   {
      return new FlashboardObject.Text();
   }

   /**
    * This no-argument overload gives an empty object; the overload taking a value, further down,
    * wraps an existing object as an element.
    */
   public FlashboardObject createFlashboard()
   {
      return new FlashboardObject();
   }

   public FlashboardObject.Meter createFlashboardMeter()
   {
      return new FlashboardObject.Meter();
   }

   public AlarmObject.Trigger createAlarmTrigger()
   {
      return new AlarmObject.Trigger();
   }

   public FlashboardObject.Variable createFlashboardVariable()
   {
      return new FlashboardObject.Variable();
   }

   public FlashboardObject.Axis createFlashboardAxis()
   {
      return new FlashboardObject.Axis();
   }

   public FlashboardObject.AdvancedMeterProps createFlashboardAdvancedMeterProps()
   {
      return new FlashboardObject.AdvancedMeterProps();
   }

   public VariableObject.Summary createVariableSummary()
   {
      return new VariableObject.Summary();
   }

   public VariableObject createVariable()
   {
      return new VariableObject();
   }

   public FlashboardObject.AdvancedLegendProps createFlashboardAdvancedLegendProps()
   {
      return new FlashboardObject.AdvancedLegendProps();
   }

   public VariableObject.Operation createVariableOperation()
   {
      return new VariableObject.Operation();
   }

   public FlashboardObject.Timeframe createFlashboardTimeframe()
   {
      return new FlashboardObject.Timeframe();
   }

   public AlarmObject.Notify createAlarmNotify()
   {
      return new AlarmObject.Notify();
   }

   public ScheduleParams createScheduleParams()
   {
      return new ScheduleParams();
   }

   public FlashboardObject.AdvancedAxisProps createFlashboardAdvancedAxisProps()
   {
      return new FlashboardObject.AdvancedAxisProps();
   }

   public AlarmObject createAlarm()
   {
      return new AlarmObject();
   }

   public FlashboardObject.Options createFlashboardOptions()
   {
      return new FlashboardObject.Options();
   }

   public VariableObject.History createVariableHistory()
   {
      return new VariableObject.History();
   }

   /**
    * A null scope makes each declaration global, so the element can appear as a document root. The
    * class argument gives JAXB the declared type of the content.
    */
   @XmlElementDecl(namespace = "", name = "alarm")
   public JAXBElement<AlarmObject> createAlarm(AlarmObject value)
   {
      return new JAXBElement<AlarmObject>(ALARMQNAME, com.zaldetra.arsys.server.domain.ebo.flashboard.impl.AlarmObject.class, null, value);
   }

   @XmlElementDecl(namespace = "", name = "flashboard")
   public JAXBElement<FlashboardObject> createFlashboard(FlashboardObject value)
   {
      return new JAXBElement<FlashboardObject>(FLASHBOARDQNAME, FlashboardObject.class, null, value);
   }

   @XmlElementDecl(namespace = "", name = "variable")
   public JAXBElement<VariableObject> createVariable(VariableObject value)
   {
      return new JAXBElement<VariableObject>(VARIABLEQNAME, com.zaldetra.arsys.server.domain.ebo.flashboard.impl.VariableObject.class, null, value);
   }
}
