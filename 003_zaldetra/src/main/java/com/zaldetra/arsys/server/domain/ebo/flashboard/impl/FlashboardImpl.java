/*
 * Defines a flashboard definition whose settings live in a FlashboardObject tree, reported to the
 * base class under the root element name "flashboard". The constructor fixes the type metadata,
 * makes sure a GUID exists, and fills the tree with one fresh section per area from the static
 * create helpers. Each helper writes every getter value back through its setter.
 * bulletProofDefinitionProperties and cleanDefinitionProperties work in opposite directions: the
 * first recreates missing sections, and the second removes the sections the current fbtype does
 * not keep. EBOInfo supplies the registration data for this entity type.
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.dvd.impl.DataVisualizationDefinitionImpl;
import com.zaldetra.arsys.server.domain.ebo.flashboard.Flashboard;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FlashboardImpl extends BaseFlashboard<FlashboardObject> implements Flashboard
{
   private static final long serialVersionUID = 1L;
   /**
    * Matches the element name that ObjectFactory declares for FlashboardObject, so both name the
    * same XML root.
    */
   private static final String ROOT_ELEMENT_NAME = "flashboard";

   /**
    * Builds a display entry for one variable: the name and GUID come from the caller, and every
    * other attribute is written back from its own getter, so whatever default that getter reports
    * becomes a stored value. The entry is not attached to any flashboard here; the caller must add
    * it to one.
    */
   public static FlashboardObject.Variable createFlashboardVariableDisplayAttrs(String variableName, String variableGUID)
   {

      FlashboardObject.Variable variable = new FlashboardObject.Variable();
      variable.setName(variableName);
      variable.setGuid(variableGUID);
      variable.setEnable(variable.getEnable());
      variable.setColor(variable.getColor());
      variable.setGbvalcols(variable.getGbvalcols());
      variable.setLabel(variable.getLabel());
      variable.setStyle(variable.getStyle());

      return variable;
   }

   public FlashboardImpl()
   {
      setSubType("FLASHBOARD");
      setShortDescription("Flashboard Module Definition");
      setModuleName("Flashboard");
      setStatus(0L);
      // Only a null or empty GUID is replaced. The GUID is settled before the tree is built so
      // that the tree's own guid can copy it below.
      String guid = getGUID();
      if (guid == null || guid.length() == 0)
         setGUID(getNewGUID());
      // createFlashboard() returns an empty FlashboardObject; each of its sections is filled in by
      // the lines that follow.
      com.zaldetra.arsys.server.domain.ebo.flashboard.impl.ObjectFactory ofactory = new com.zaldetra.arsys.server.domain.ebo.flashboard.impl.ObjectFactory();
      // Until this assignment properties is null, which is why setNameInProperties and
      // setGUIDInProperties check for null.
      properties = ofactory.createFlashboard();
      properties.setOptions(createOptions());
      properties.setLegend(createLegend());
      properties.setAxis(createAxis());
      properties.setTimeframe(createTimeframe());
      properties.setX(createXAxis());
      properties.setY(createYAxis());
      properties.setMeter(createMeter());
      properties.setText(createText());
      properties.setAdvancedAxisProps(createAdvancedAxisProps());
      properties.setAdvancedChartProps(createAdvancedChartProps());
      properties.setAdvancedLegendProps(createAdvancedLegendProps());
      properties.setAdvancedMeterProps(createAdvancedMeterProps());
      // Copies the definition's GUID into the tree so both carry the same identifier.
      properties.setGuid(getGUID());
      // These four top-level values have no create helper, so they are stored in place by writing
      // back what their getters return.
      properties.setTitle(properties.getTitle());
      properties.setFbtype(properties.getFbtype());
      properties.setCharttype(properties.getCharttype());
      properties.setColor(properties.getColor());
   }

   @Override
   protected Class<FlashboardObject> getPropertiesClass()
   {
      // Reports FlashboardObject as the properties type this definition works with.
      return FlashboardObject.class;
   }

   @Override
   protected String getPropertiesRootElementName()
   {
      return ROOT_ELEMENT_NAME;
   }

   /**
    * Repairs a properties tree by creating any missing meter, text or advanced section. Sections
    * that are present are kept, except the advanced meter props when the meter is missing. A null
    * tree is left alone. Options, legend, axis, timeframe, x and y are not checked, so a tree
    * missing one of them stays that way.
    */
   @Override
   protected void bulletProofDefinitionProperties(FlashboardObject properties)
   {
      if (properties == null)
      {
         return;
      }

      // A missing meter also replaces the advanced meter props, even if they were present, so both
      // meter sections start from defaults together.
      if (properties.getMeter() == null)
      {
         FlashboardObject.Meter meter = createMeter();
         properties.setMeter(meter);

         FlashboardObject.AdvancedMeterProps meterProps = createAdvancedMeterProps();
         properties.setAdvancedMeterProps(meterProps);
      }

      if (properties.getText() == null)
      {
         FlashboardObject.Text text = createText();
         properties.setText(text);
      }

      if (properties.getAdvancedAxisProps() == null)
      {
         properties.setAdvancedAxisProps(createAdvancedAxisProps());
      }

      if (properties.getAdvancedChartProps() == null)
      {
         properties.setAdvancedChartProps(createAdvancedChartProps());
      }

      if (properties.getAdvancedLegendProps() == null)
      {
         properties.setAdvancedLegendProps(createAdvancedLegendProps());
      }

      // Still needed when the meter exists but its advanced props are missing, a state the meter
      // branch above does not cover.
      if (properties.getAdvancedMeterProps() == null)
      {
         properties.setAdvancedMeterProps(createAdvancedMeterProps());
      }
   }

   /**
    * Unlike bulletProofDefinitionProperties, this reads fbtype without a null check, so the tree
    * must not be null.
    */
   @Override
   protected void cleanDefinitionProperties(FlashboardObject properties)
   {
      // Drop the sections that the flashboard type does not use
      final int type = properties.getFbtype();
      // Worked cases: fbtype 0 loses meter, advanced meter props and text; fbtype 1 keeps both
      // meter sections and loses only text; fbtype 2 keeps text and loses both meter sections. Any
      // other fbtype keeps every section.
      if (type == 0)
      {
         properties.setMeter(null);
         properties.setAdvancedMeterProps(null);
         properties.setText(null);
      }
      else if (type == 1)
      {
         properties.setText(null);
      }
      else if (type == 2)
      {
         properties.setMeter(null);
         properties.setAdvancedMeterProps(null);
      }
   }

   /**
    * Keeps the name inside the tree in step with the definition. The call is skipped while
    * properties is still null, as it is in the constructor before the tree is created.
    */
   @Override
   protected void setNameInProperties(String name)
   {
      if (properties != null)
         properties.setName(name);
   }

   /**
    * Same guard as for the name: before the tree exists, the GUID is copied into it by the
    * constructor instead.
    */
   @Override
   protected void setGUIDInProperties(String guid)
   {
      if (properties != null)
         properties.setGuid(guid);
   }

   /**
    * Like the other static create helpers below, builds a new section and writes each getter
    * result back through its setter, so defaults are held as stored values instead of being left
    * unset. Every call returns a fresh instance, so the sections of separate flashboards are never
    * shared.
    */
   public static FlashboardObject.Options createOptions()
   {
      FlashboardObject.Options options = new FlashboardObject.Options();
      options.setCustomize(options.getCustomize());
      options.setDisplaytype(options.getDisplaytype());
      options.setDrilldown(options.getDrilldown());
      return options;
   }

   public static FlashboardObject.Legend createLegend()
   {
      FlashboardObject.Legend legend = new FlashboardObject.Legend();
      legend.setPlacement(legend.getPlacement());
      legend.setShow(legend.getShow());
      legend.setTitle(legend.getTitle());
      return legend;
   }

   /**
    * Only the orientation is stored; the axis labels and grids live in the separate X and Y
    * sections.
    */
   public static FlashboardObject.Axis createAxis()
   {
      FlashboardObject.Axis axis = new FlashboardObject.Axis();
      axis.setOrientation(axis.getOrientation());
      return axis;
   }

   public static FlashboardObject.X createXAxis()
   {
      FlashboardObject.X x = new FlashboardObject.X();
      x.setLabel(x.getLabel());
      x.setShowgrid(x.getShowgrid());
      return x;
   }

   /**
    * auto, min and max are all stored from their getters, so the Y range starts from whatever
    * defaults those getters report.
    */
   public static FlashboardObject.Y createYAxis()
   {
      FlashboardObject.Y y = new FlashboardObject.Y();
      y.setAuto(y.getAuto());
      y.setLabel(y.getLabel());
      y.setMax(y.getMax());
      y.setMin(y.getMin());
      return y;
   }

   /**
    * startdate and enddate are copied like the other fields, so a new timeframe holds the getters'
    * values for them.
    */
   public static FlashboardObject.Timeframe createTimeframe()
   {
      FlashboardObject.Timeframe tf = new FlashboardObject.Timeframe();
      tf.setType(tf.getType());
      tf.setShow(tf.getShow());
      tf.setStartdate(tf.getStartdate());
      tf.setEnddate(tf.getEnddate());
      return tf;
   }

   /**
    * Used by both the constructor and bulletProofDefinitionProperties; cleanDefinitionProperties
    * may later drop it again for fbtype 0 or 2.
    */
   public static FlashboardObject.Meter createMeter()
   {
      FlashboardObject.Meter meter = new FlashboardObject.Meter();
      meter.setAlert(meter.getAlert());
      meter.setLabel(meter.getLabel());
      meter.setRangemin(meter.getRangemin());
      meter.setRangemax(meter.getRangemax());
      return meter;
   }

   /**
    * Restored when missing by bulletProofDefinitionProperties, and dropped by
    * cleanDefinitionProperties for fbtype 0 and 1.
    */
   public static FlashboardObject.Text createText()
   {
      FlashboardObject.Text text = new FlashboardObject.Text();
      text.setLabel(text.getLabel());
      return text;
   }

   public static FlashboardObject.AdvancedLegendProps createAdvancedLegendProps()
   {
      FlashboardObject.AdvancedLegendProps props = new FlashboardObject.AdvancedLegendProps();
      props.setLegendbackgroundcolor(props.getLegendbackgroundcolor());
      props.setLegenditemcolor(props.getLegenditemcolor());
      props.setLegenditemfont(props.getLegenditemfont());
      props.setLegendoutlinecolor(props.getLegendoutlinecolor());
      props.setLegendoutlinewidth(props.getLegendoutlinewidth());
      props.setLegendtitlealignment(props.getLegendtitlealignment());
      props.setLegendtitlecolor(props.getLegendtitlecolor());
      props.setLegendtitlefont(props.getLegendtitlefont());
      return props;
   }

   public static FlashboardObject.AdvancedAxisProps createAdvancedAxisProps()
   {
      FlashboardObject.AdvancedAxisProps props = new FlashboardObject.AdvancedAxisProps();
      props.setShowxaxis(props.getShowxaxis());
      props.setShowyaxis(props.getShowyaxis());
      props.setWallcolor3D(props.getWallcolor3D());
      props.setXaxisgridlinecolor(props.getXaxisgridlinecolor());
      props.setXaxislabelcolor(props.getXaxislabelcolor());
      props.setXaxislabelfont(props.getXaxislabelfont());
      props.setXaxisshowticks(props.getXaxisshowticks());
      props.setXaxistickscolor(props.getXaxistickscolor());
      props.setXaxistickslabelcolor(props.getXaxistickslabelcolor());
      props.setXaxistickslabelfont(props.getXaxistickslabelfont());
      props.setXaxisshowticks(props.getXaxisshowticks());
      props.setXaxistime(props.getXaxistime());
      props.setXoffset3D(props.getXoffset3D());
      props.setYaxisgridlinecolor(props.getYaxisgridlinecolor());
      props.setYaxislabelcolor(props.getYaxislabelcolor());
      props.setYaxislabelfont(props.getYaxislabelfont());
      props.setYaxisshowticks(props.getYaxisshowticks());
      props.setYaxisshowtickslabel(props.getYaxisshowtickslabel());
      props.setYaxistickscolor(props.getYaxistickscolor());
      props.setYaxistickslabelcolor(props.getYaxistickslabelcolor());
      props.setYaxistickslabelfont(props.getYaxistickslabelfont());
      props.setYoffset3D(props.getYoffset3D());

      return props;
   }

   public static FlashboardObject.AdvancedChartProps createAdvancedChartProps()
   {
      FlashboardObject.AdvancedChartProps props = new FlashboardObject.AdvancedChartProps();
      props.setAdvcolorpalette(props.getAdvcolorpalette());
      props.setChartborderwidth(props.getChartborderwidth());
      props.setChartoutlinecolor(props.getChartoutlinecolor());
      props.setChartoutlinewidth(props.getChartoutlinewidth());
      props.setCharttitlealignment(props.getCharttitlealignment());
      props.setCharttitlecolor(props.getCharttitlecolor());
      props.setCharttitlefont(props.getCharttitlefont());
      props.setCharttitleplacement(props.getCharttitleplacement());
      props.setCustomizableparams(props.getCustomizableparams());
      props.setCustomtimeformat(props.getCustomtimeformat());
      props.setDisplay3D(props.getDisplay3D());
      props.setDisplaytable(props.getDisplaytable());
      props.setFgtransparency(props.getFgtransparency());
      props.setForegroundcolor(props.getForegroundcolor());
      props.setGraphbackgroundcolor(props.getGraphbackgroundcolor());
      props.setGraphbackgroundtransparency(props.getGraphbackgroundtransparency());
      props.setLegendborderwidth(props.getLegendborderwidth());
      props.setMaxbarwidth(props.getMaxbarwidth());
      props.setOutlinelegendkeys(props.getOutlinelegendkeys());
      props.setShowcharttitle(props.getShowcharttitle());
      props.setShowvalues(props.getShowvalues());
      props.setTimeformat(props.getTimeformat());
      props.setTopgbnum(props.getTopgbnum());
      props.setTopgbotheralias(props.getTopgbotheralias());
      props.setTopgbothercolor(props.getTopgbothercolor());
      props.setValuelabelcolor(props.getValuelabelcolor());
      props.setValuelabelfont(props.getValuelabelfont());

      return props;
   }

   /**
    * bulletProofDefinitionProperties calls this both alongside createMeter and on its own, and it
    * is dropped together with the meter.
    */
   public static FlashboardObject.AdvancedMeterProps createAdvancedMeterProps()
   {
      FlashboardObject.AdvancedMeterProps props = new FlashboardObject.AdvancedMeterProps();
      props.setAlertcolor(props.getAlertcolor());
      props.setMetertype(props.getMetertype());
      props.setNeedlecolor(props.getNeedlecolor());
      props.setNormalcolor(props.getNormalcolor());
      props.setWarningcolor(props.getWarningcolor());
      return props;
   }

   /**
    * Provides registration data for flashboard entries: this class, the number 41050, a key-field
    * map and the DATAFIELDS list of the base definition type.
    */
   public static class EBOInfo implements EBOPropertiesProvider
   {
      private static final String TYPE = "FLASHBOARD";

      @Override
      public EBOProperties getEBOProperties()
      {
         // Arrays.asList wraps the DATAFIELDS array as a fixed-size list backed by that array.
         return new EBOProperties(FlashboardImpl.class, 41050, getKeyFields(), Arrays.asList(DataVisualizationDefinitionImpl.Fields.DATAFIELDS));
      }

      private Map<Integer, Value> getKeyFields()
      {
         final Map<Integer, Value> result = new HashMap<Integer, Value>();
         result.put(41000, new ValueImpl("Flashboard"));
         result.put(41052, new ValueImpl(TYPE));
         return result;
      }

   }

}
