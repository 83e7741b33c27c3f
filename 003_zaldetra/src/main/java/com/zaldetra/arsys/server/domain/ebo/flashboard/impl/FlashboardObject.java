package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for flashboard complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;element ref="{}options"/>
 * &lt;element ref="{}legend"/>
 * &lt;element ref="{}meter" minOccurs="0"/>
 * &lt;element ref="{}text" minOccurs="0"/>
 * &lt;element ref="{}axis"/>
 * &lt;element ref="{}x"/>
 * &lt;element ref="{}y"/>
 * &lt;element ref="{}timeframe"/>
 * &lt;element ref="{}variable" maxOccurs="unbounded" minOccurs="0"/>
 * &lt;element ref="{}advancedlegendprops"/>
 * &lt;element ref="{}advancedaxisprops"/>
 * &lt;element ref="{}advancedchartprops"/>
 * &lt;element ref="{}advancedmeterprops" minOccurs="0"/>
 * </pre>
 * 
 * <p>
 * The following schema fragment specifies the expected attributes of this
 * class.
 * 
 * <pre>
 * &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;attribute name="title" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;attribute name="guid" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;attribute name="fbtype" type="{http://www.w3.org/2001/XMLSchema}int" />
 * &lt;attribute name="charttype" type="{http://www.w3.org/2001/XMLSchema}int" />
 * &lt;attribute name="color" type="{http://www.w3.org/2001/XMLSchema}string" />
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "flashboard", propOrder = { "options", "legend", "meter",
		"text", "axis", "x", "y", "timeframe", "variables",
		"advancedLegendProps", "advancedAxisProps", "advancedChartProps",
		"advancedMeterProps" })
public class FlashboardObject {

	@XmlElement(required = true)
	protected FlashboardObject.Options options;
	@XmlElement(required = true)
	protected FlashboardObject.Legend legend;
	protected FlashboardObject.Meter meter;
	protected FlashboardObject.Text text;
	@XmlElement(required = true)
	protected FlashboardObject.Axis axis;
	@XmlElement(required = true)
	protected FlashboardObject.X x;
	@XmlElement(required = true)
	protected FlashboardObject.Y y;
	@XmlElement(required = true)
	protected FlashboardObject.Timeframe timeframe;
	@XmlElement(name = "variable")
	protected List<FlashboardObject.Variable> variables;
	@XmlElement(name = "advancedlegendprops", required = true)
	protected FlashboardObject.AdvancedLegendProps advancedLegendProps;
	@XmlElement(name = "advancedaxisprops", required = true)
	protected FlashboardObject.AdvancedAxisProps advancedAxisProps;
	@XmlElement(name = "advancedchartprops", required = true)
	protected FlashboardObject.AdvancedChartProps advancedChartProps;
	@XmlElement(name = "advancedmeterprops")
	protected FlashboardObject.AdvancedMeterProps advancedMeterProps;
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String title;
	@XmlAttribute
	protected String guid;
	@XmlAttribute
	protected Integer fbtype;
	@XmlAttribute
	protected Integer charttype;
	@XmlAttribute
	protected String color;

	/**
	 * Gets the value of the options property.
	 * 
	 * @return possible object is {@link FlashboardObject.Options }
	 * 
	 */
	public FlashboardObject.Options getOptions() {
		return options;
	}

	/**
	 * Sets the value of the options property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.Options }
	 * 
	 */
	public void setOptions(FlashboardObject.Options value) {
		this.options = value;
	}

	/**
	 * Checks whether the options property is set.
	 * 
	 */
	public boolean isSetOptions() {
		if (options != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the legend property.
	 * 
	 * @return possible object is {@link FlashboardObject.Legend }
	 * 
	 */
	public FlashboardObject.Legend getLegend() {
		return legend;
	}

	/**
	 * Sets the value of the legend property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.Legend }
	 * 
	 */
	public void setLegend(FlashboardObject.Legend value) {
		this.legend = value;
	}

	/**
	 * Checks whether the legend property is set.
	 * 
	 */
	public boolean isSetLegend() {
		if (legend != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the meter property.
	 * 
	 * @return possible object is {@link FlashboardObject.Meter }
	 * 
	 */
	public FlashboardObject.Meter getMeter() {
		return meter;
	}

	/**
	 * Sets the value of the meter property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.Meter }
	 * 
	 */
	public void setMeter(FlashboardObject.Meter value) {
		this.meter = value;
	}

	/**
	 * Checks whether the meter property is set.
	 * 
	 */
	public boolean isSetMeter() {
		if (meter != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the text property.
	 * 
	 * @return possible object is {@link FlashboardObject.Text }
	 * 
	 */
	public FlashboardObject.Text getText() {
		return text;
	}

	/**
	 * Sets the value of the text property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.Text }
	 * 
	 */
	public void setText(FlashboardObject.Text value) {
		this.text = value;
	}

	/**
	 * Checks whether the text property is set.
	 * 
	 */
	public boolean isSetText() {
		if (text != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the axis property.
	 * 
	 * @return possible object is {@link FlashboardObject.Axis }
	 * 
	 */
	public FlashboardObject.Axis getAxis() {
		return axis;
	}

	/**
	 * Sets the value of the axis property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.Axis }
	 * 
	 */
	public void setAxis(FlashboardObject.Axis value) {
		this.axis = value;
	}

	/**
	 * Checks whether the axis property is set.
	 * 
	 */
	public boolean isSetAxis() {
		if (axis != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the x property.
	 * 
	 * @return possible object is {@link FlashboardObject.X }
	 * 
	 */
	public FlashboardObject.X getX() {
		return x;
	}

	/**
	 * Sets the value of the x property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.X }
	 * 
	 */
	public void setX(FlashboardObject.X value) {
		this.x = value;
	}

	/**
	 * Checks whether the x property is set.
	 * 
	 */
	public boolean isSetX() {
		if (x != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the y property.
	 * 
	 * @return possible object is {@link FlashboardObject.Y }
	 * 
	 */
	public FlashboardObject.Y getY() {
		return y;
	}

	/**
	 * Sets the value of the y property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.Y }
	 * 
	 */
	public void setY(FlashboardObject.Y value) {
		this.y = value;
	}

	/**
	 * Checks whether the y property is set.
	 * 
	 */
	public boolean isSetY() {
		if (y != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the timeframe property.
	 * 
	 * @return possible object is {@link FlashboardObject.Timeframe }
	 * 
	 */
	public FlashboardObject.Timeframe getTimeframe() {
		return timeframe;
	}

	/**
	 * Sets the value of the timeframe property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.Timeframe }
	 * 
	 */
	public void setTimeframe(FlashboardObject.Timeframe value) {
		this.timeframe = value;
	}

	/**
	 * Checks whether the timeframe property is set.
	 * 
	 */
	public boolean isSetTimeframe() {
		if (timeframe != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the variables property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the variables property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getVariables().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FlashboardObject.Variable }
	 * 
	 * 
	 */
	public List<FlashboardObject.Variable> getVariables() {
		if (variables == null) {
			variables = new ArrayList<FlashboardObject.Variable>();
		}
		return this.variables;
	}

	/**
	 * Checks whether the variables list is set and not empty.
	 * 
	 */
	public boolean isSetVariables() {
		if ((variables != null) && (!variables.isEmpty())) {
			return true;
		}
		return false;
	}

	/**
	 * Unsets the value of the variables property.
	 * 
	 */
	public void unsetVariables() {
		this.variables = null;
	}

	/**
	 * Gets the value of the advancedLegendProps property.
	 * 
	 * @return possible object is {@link FlashboardObject.AdvancedLegendProps }
	 * 
	 */
	public FlashboardObject.AdvancedLegendProps getAdvancedLegendProps() {
		return advancedLegendProps;
	}

	/**
	 * Sets the value of the advancedLegendProps property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.AdvancedLegendProps }
	 * 
	 */
	public void setAdvancedLegendProps(
			FlashboardObject.AdvancedLegendProps value) {
		this.advancedLegendProps = value;
	}

	/**
	 * Checks whether the advancedLegendProps property is set.
	 * 
	 */
	public boolean isSetAdvancedLegendProps() {
		if (advancedLegendProps != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the advancedAxisProps property.
	 * 
	 * @return possible object is {@link FlashboardObject.AdvancedAxisProps }
	 * 
	 */
	public FlashboardObject.AdvancedAxisProps getAdvancedAxisProps() {
		return advancedAxisProps;
	}

	/**
	 * Sets the value of the advancedAxisProps property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.AdvancedAxisProps }
	 * 
	 */
	public void setAdvancedAxisProps(FlashboardObject.AdvancedAxisProps value) {
		this.advancedAxisProps = value;
	}

	/**
	 * Checks whether the advancedAxisProps property is set.
	 * 
	 */
	public boolean isSetAdvancedAxisProps() {
		if (advancedAxisProps != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the advancedChartProps property.
	 * 
	 * @return possible object is {@link FlashboardObject.AdvancedChartProps }
	 * 
	 */
	public FlashboardObject.AdvancedChartProps getAdvancedChartProps() {
		return advancedChartProps;
	}

	/**
	 * Sets the value of the advancedChartProps property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.AdvancedChartProps }
	 * 
	 */
	public void setAdvancedChartProps(
			FlashboardObject.AdvancedChartProps value) {
		this.advancedChartProps = value;
	}

	/**
	 * Checks whether the advancedChartProps property is set.
	 * 
	 */
	public boolean isSetAdvancedChartProps() {
		if (advancedChartProps != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the advancedMeterProps property.
	 * 
	 * @return possible object is {@link FlashboardObject.AdvancedMeterProps }
	 * 
	 */
	public FlashboardObject.AdvancedMeterProps getAdvancedMeterProps() {
		return advancedMeterProps;
	}

	/**
	 * Sets the value of the advancedMeterProps property.
	 * 
	 * @param value
	 *            allowed object is {@link FlashboardObject.AdvancedMeterProps }
	 * 
	 */
	public void setAdvancedMeterProps(
			FlashboardObject.AdvancedMeterProps value) {
		this.advancedMeterProps = value;
	}

	/**
	 * Checks whether the advancedMeterProps property is set.
	 * 
	 */
	public boolean isSetAdvancedMeterProps() {
		if (advancedMeterProps != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		if (name == null) {
			return "";
		} else {
			return name;
		}
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Checks whether the name property is set.
	 * 
	 */
	public boolean isSetName() {
		if (name != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the title property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTitle() {
		if (title == null) {
			return "";
		} else {
			return title;
		}
	}

	/**
	 * Sets the value of the title property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * Checks whether the title property is set.
	 * 
	 */
	public boolean isSetTitle() {
		if (title != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the guid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGuid() {
		if (guid == null) {
			return "";
		} else {
			return guid;
		}
	}

	/**
	 * Sets the value of the guid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGuid(String value) {
		this.guid = value;
	}

	/**
	 * Checks whether the guid property is set.
	 * 
	 */
	public boolean isSetGuid() {
		if (guid != null) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the value of the fbtype property.
	 * 
	 */
	public int getFbtype() {
		if (fbtype == null) {
			return 0;
		} else {
			return fbtype;
		}
	}

	/**
	 * Sets the value of the fbtype property.
	 * 
	 */
	public void setFbtype(int value) {
		this.fbtype = value;
	}

	/**
	 * Checks whether the fbtype property is set.
	 * 
	 */
	public boolean isSetFbtype() {
		if (fbtype != null) {
			return true;
		}
		return false;
	}

	/**
	 * Unsets the value of the fbtype property.
	 * 
	 */
	public void unsetFbtype() {
		this.fbtype = null;
	}

	/**
	 * Gets the value of the charttype property.
	 * 
	 */
	public int getCharttype() {
		if (charttype == null) {
			return 1;
		} else {
			return charttype;
		}
	}

	/**
	 * Sets the value of the charttype property.
	 * 
	 */
	public void setCharttype(int value) {
		this.charttype = value;
	}

	/**
	 * Checks whether the charttype property is set.
	 * 
	 */
	public boolean isSetCharttype() {
		if (charttype != null) {
			return true;
		}
		return false;
	}

	/**
	 * Unsets the value of the charttype property.
	 * 
	 */
	public void unsetCharttype() {
		this.charttype = null;
	}

	/**
	 * Gets the value of the color property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getColor() {
		if (color == null) {
			return "";
		} else {
			return color;
		}
	}

	/**
	 * Sets the value of the color property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setColor(String value) {
		this.color = value;
	}

	/**
	 * Checks whether the color property is set.
	 * 
	 */
	public boolean isSetColor() {
		if (color != null) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="xaxistickscolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="yaxistickscolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="xaxisshowticks" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="yaxisshowticks" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="xaxisgridlinecolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="yaxisgridlinecolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="xaxislabelcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="yaxislabelcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="xaxislabelfont" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="yaxislabelfont" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="xaxistickslabelcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="yaxistickslabelcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="xaxistickslabelfont" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="yaxistickslabelfont" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="xaxisshowtickslabel" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="yaxisshowtickslabel" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="showxaxis" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="showyaxis" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="xaxistime" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="wallcolor3d" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="xoffset3d" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="yoffset3d" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class AdvancedAxisProps {

		@XmlAttribute
		protected String xaxistickscolor;
		@XmlAttribute
		protected String yaxistickscolor;
		@XmlAttribute
		protected String xaxisshowticks;
		@XmlAttribute
		protected String yaxisshowticks;
		@XmlAttribute
		protected String xaxisgridlinecolor;
		@XmlAttribute
		protected String yaxisgridlinecolor;
		@XmlAttribute
		protected String xaxislabelcolor;
		@XmlAttribute
		protected String yaxislabelcolor;
		@XmlAttribute
		protected String xaxislabelfont;
		@XmlAttribute
		protected String yaxislabelfont;
		@XmlAttribute
		protected String xaxistickslabelcolor;
		@XmlAttribute
		protected String yaxistickslabelcolor;
		@XmlAttribute
		protected String xaxistickslabelfont;
		@XmlAttribute
		protected String yaxistickslabelfont;
		@XmlAttribute
		protected String xaxisshowtickslabel;
		@XmlAttribute
		protected String yaxisshowtickslabel;
		@XmlAttribute
		protected String showxaxis;
		@XmlAttribute
		protected String showyaxis;
		@XmlAttribute
		protected String xaxistime;
		@XmlAttribute(name = "wallcolor3d")
		protected String wallcolor3D;
		@XmlAttribute(name = "xoffset3d")
		protected String xoffset3D;
		@XmlAttribute(name = "yoffset3d")
		protected String yoffset3D;

		/**
		 * Gets the value of the xaxistickscolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getXaxistickscolor() {
			if (xaxistickscolor == null) {
				return "000000";
			} else {
				return xaxistickscolor;
			}
		}

		/**
		 * Sets the value of the xaxistickscolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setXaxistickscolor(String value) {
			this.xaxistickscolor = value;
		}

		/**
		 * Checks whether the xaxistickscolor property is set.
		 * 
		 */
		public boolean isSetXaxistickscolor() {
			if (xaxistickscolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the yaxistickscolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getYaxistickscolor() {
			if (yaxistickscolor == null) {
				return "000000";
			} else {
				return yaxistickscolor;
			}
		}

		/**
		 * Sets the value of the yaxistickscolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setYaxistickscolor(String value) {
			this.yaxistickscolor = value;
		}

		/**
		 * Checks whether the yaxistickscolor property is set.
		 * 
		 */
		public boolean isSetYaxistickscolor() {
			if (yaxistickscolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the xaxisshowticks property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getXaxisshowticks() {
			if (xaxisshowticks == null) {
				return "1";
			} else {
				return xaxisshowticks;
			}
		}

		/**
		 * Sets the value of the xaxisshowticks property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setXaxisshowticks(String value) {
			this.xaxisshowticks = value;
		}

		/**
		 * Checks whether the xaxisshowticks property is set.
		 * 
		 */
		public boolean isSetXaxisshowticks() {
			if (xaxisshowticks != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the yaxisshowticks property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getYaxisshowticks() {
			if (yaxisshowticks == null) {
				return "1";
			} else {
				return yaxisshowticks;
			}
		}

		/**
		 * Sets the value of the yaxisshowticks property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setYaxisshowticks(String value) {
			this.yaxisshowticks = value;
		}

		/**
		 * Checks whether the yaxisshowticks property is set.
		 * 
		 */
		public boolean isSetYaxisshowticks() {
			if (yaxisshowticks != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the xaxisgridlinecolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getXaxisgridlinecolor() {
			if (xaxisgridlinecolor == null) {
				return "C0C0C0";
			} else {
				return xaxisgridlinecolor;
			}
		}

		/**
		 * Sets the value of the xaxisgridlinecolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setXaxisgridlinecolor(String value) {
			this.xaxisgridlinecolor = value;
		}

		/**
		 * Checks whether the xaxisgridlinecolor property is set.
		 * 
		 */
		public boolean isSetXaxisgridlinecolor() {
			if (xaxisgridlinecolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the yaxisgridlinecolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getYaxisgridlinecolor() {
			if (yaxisgridlinecolor == null) {
				return "C0C0C0";
			} else {
				return yaxisgridlinecolor;
			}
		}

		/**
		 * Sets the value of the yaxisgridlinecolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setYaxisgridlinecolor(String value) {
			this.yaxisgridlinecolor = value;
		}

		/**
		 * Checks whether the yaxisgridlinecolor property is set.
		 * 
		 */
		public boolean isSetYaxisgridlinecolor() {
			if (yaxisgridlinecolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the xaxislabelcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getXaxislabelcolor() {
			if (xaxislabelcolor == null) {
				return "000000";
			} else {
				return xaxislabelcolor;
			}
		}

		/**
		 * Sets the value of the xaxislabelcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setXaxislabelcolor(String value) {
			this.xaxislabelcolor = value;
		}

		/**
		 * Checks whether the xaxislabelcolor property is set.
		 * 
		 */
		public boolean isSetXaxislabelcolor() {
			if (xaxislabelcolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the yaxislabelcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getYaxislabelcolor() {
			if (yaxislabelcolor == null) {
				return "000000";
			} else {
				return yaxislabelcolor;
			}
		}

		/**
		 * Sets the value of the yaxislabelcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setYaxislabelcolor(String value) {
			this.yaxislabelcolor = value;
		}

		/**
		 * Checks whether the yaxislabelcolor property is set.
		 * 
		 */
		public boolean isSetYaxislabelcolor() {
			if (yaxislabelcolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the xaxislabelfont property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getXaxislabelfont() {
			if (xaxislabelfont == null) {
				return "0-10-SansSerif";
			} else {
				return xaxislabelfont;
			}
		}

		/**
		 * Sets the value of the xaxislabelfont property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setXaxislabelfont(String value) {
			this.xaxislabelfont = value;
		}

		/**
		 * Checks whether the xaxislabelfont property is set.
		 * 
		 */
		public boolean isSetXaxislabelfont() {
			if (xaxislabelfont != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the yaxislabelfont property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getYaxislabelfont() {
			if (yaxislabelfont == null) {
				return "0-10-SansSerif";
			} else {
				return yaxislabelfont;
			}
		}

		/**
		 * Sets the value of the yaxislabelfont property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setYaxislabelfont(String value) {
			this.yaxislabelfont = value;
		}

		/**
		 * Checks whether the yaxislabelfont property is set.
		 * 
		 */
		public boolean isSetYaxislabelfont() {
			if (yaxislabelfont != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the xaxistickslabelcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getXaxistickslabelcolor() {
			if (xaxistickslabelcolor == null) {
				return "000000";
			} else {
				return xaxistickslabelcolor;
			}
		}

		/**
		 * Sets the value of the xaxistickslabelcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setXaxistickslabelcolor(String value) {
			this.xaxistickslabelcolor = value;
		}

		/**
		 * Checks whether the xaxistickslabelcolor property is set.
		 * 
		 */
		public boolean isSetXaxistickslabelcolor() {
			if (xaxistickslabelcolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the yaxistickslabelcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getYaxistickslabelcolor() {
			if (yaxistickslabelcolor == null) {
				return "000000";
			} else {
				return yaxistickslabelcolor;
			}
		}

		/**
		 * Sets the value of the yaxistickslabelcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setYaxistickslabelcolor(String value) {
			this.yaxistickslabelcolor = value;
		}

		/**
		 * Checks whether the yaxistickslabelcolor property is set.
		 * 
		 */
		public boolean isSetYaxistickslabelcolor() {
			if (yaxistickslabelcolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the xaxistickslabelfont property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getXaxistickslabelfont() {
			if (xaxistickslabelfont == null) {
				return "0-10-SansSerif";
			} else {
				return xaxistickslabelfont;
			}
		}

		/**
		 * Sets the value of the xaxistickslabelfont property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setXaxistickslabelfont(String value) {
			this.xaxistickslabelfont = value;
		}

		/**
		 * Checks whether the xaxistickslabelfont property is set.
		 * 
		 */
		public boolean isSetXaxistickslabelfont() {
			if (xaxistickslabelfont != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the yaxistickslabelfont property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getYaxistickslabelfont() {
			if (yaxistickslabelfont == null) {
				return "0-10-SansSerif";
			} else {
				return yaxistickslabelfont;
			}
		}

		/**
		 * Sets the value of the yaxistickslabelfont property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setYaxistickslabelfont(String value) {
			this.yaxistickslabelfont = value;
		}

		/**
		 * Checks whether the yaxistickslabelfont property is set.
		 * 
		 */
		public boolean isSetYaxistickslabelfont() {
			if (yaxistickslabelfont != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the xaxisshowtickslabel property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getXaxisshowtickslabel() {
			if (xaxisshowtickslabel == null) {
				return "1";
			} else {
				return xaxisshowtickslabel;
			}
		}

		/**
		 * Sets the value of the xaxisshowtickslabel property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setXaxisshowtickslabel(String value) {
			this.xaxisshowtickslabel = value;
		}

		/**
		 * Checks whether the xaxisshowtickslabel property is set.
		 * 
		 */
		public boolean isSetXaxisshowtickslabel() {
			if (xaxisshowtickslabel != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the yaxisshowtickslabel property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getYaxisshowtickslabel() {
			if (yaxisshowtickslabel == null) {
				return "1";
			} else {
				return yaxisshowtickslabel;
			}
		}

		/**
		 * Sets the value of the yaxisshowtickslabel property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setYaxisshowtickslabel(String value) {
			this.yaxisshowtickslabel = value;
		}

		/**
		 * Checks whether the yaxisshowtickslabel property is set.
		 * 
		 */
		public boolean isSetYaxisshowtickslabel() {
			if (yaxisshowtickslabel != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the showxaxis property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getShowxaxis() {
			if (showxaxis == null) {
				return "1";
			} else {
				return showxaxis;
			}
		}

		/**
		 * Sets the value of the showxaxis property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setShowxaxis(String value) {
			this.showxaxis = value;
		}

		/**
		 * Checks whether the showxaxis property is set.
		 * 
		 */
		public boolean isSetShowxaxis() {
			if (showxaxis != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the showyaxis property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getShowyaxis() {
			if (showyaxis == null) {
				return "1";
			} else {
				return showyaxis;
			}
		}

		/**
		 * Sets the value of the showyaxis property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setShowyaxis(String value) {
			this.showyaxis = value;
		}

		/**
		 * Checks whether the showyaxis property is set.
		 * 
		 */
		public boolean isSetShowyaxis() {
			if (showyaxis != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the xaxistime property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getXaxistime() {
			if (xaxistime == null) {
				return "0";
			} else {
				return xaxistime;
			}
		}

		/**
		 * Sets the value of the xaxistime property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setXaxistime(String value) {
			this.xaxistime = value;
		}

		/**
		 * Checks whether the xaxistime property is set.
		 * 
		 */
		public boolean isSetXaxistime() {
			if (xaxistime != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the wallcolor3D property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getWallcolor3D() {
			if (wallcolor3D == null) {
				return "808080";
			} else {
				return wallcolor3D;
			}
		}

		/**
		 * Sets the value of the wallcolor3D property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setWallcolor3D(String value) {
			this.wallcolor3D = value;
		}

		/**
		 * Checks whether the wallcolor3D property is set.
		 * 
		 */
		public boolean isSetWallcolor3D() {
			if (wallcolor3D != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the xoffset3D property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getXoffset3D() {
			if (xoffset3D == null) {
				return "10";
			} else {
				return xoffset3D;
			}
		}

		/**
		 * Sets the value of the xoffset3D property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setXoffset3D(String value) {
			this.xoffset3D = value;
		}

		/**
		 * Checks whether the xoffset3D property is set.
		 * 
		 */
		public boolean isSetXoffset3D() {
			if (xoffset3D != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the yoffset3D property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getYoffset3D() {
			if (yoffset3D == null) {
				return "10";
			} else {
				return yoffset3D;
			}
		}

		/**
		 * Sets the value of the yoffset3D property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setYoffset3D(String value) {
			this.yoffset3D = value;
		}

		/**
		 * Checks whether the yoffset3D property is set.
		 * 
		 */
		public boolean isSetYoffset3D() {
			if (yoffset3D != null) {
				return true;
			}
			return false;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="display3d" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="maxbarwidth" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="charttitlefont" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="charttitlecolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="charttitlealignment" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="charttitleplacement" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="chartoutlinecolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="chartborderwidth" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="graphbackgroundcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="graphbackgroundtransparency" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="customtimeformat" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="customizableparams" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="foregroundcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="fgtransparency" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="advcolorpalette" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="valuelabelcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="valuelabelfont" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="showvalues" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="showcharttitle" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="timeformat" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="legendborderwidth" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="chartoutlinewidth" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="outlinelegendkeys" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="displaytable" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="topgbnum" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="topgbothercolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="topgbotheralias" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class AdvancedChartProps {

		@XmlAttribute(name = "display3d")
		protected String display3D;
		@XmlAttribute
		protected String maxbarwidth;
		@XmlAttribute
		protected String charttitlefont;
		@XmlAttribute
		protected String charttitlecolor;
		@XmlAttribute
		protected String charttitlealignment;
		@XmlAttribute
		protected String charttitleplacement;
		@XmlAttribute
		protected String chartoutlinecolor;
		@XmlAttribute
		protected String chartborderwidth;
		@XmlAttribute
		protected String graphbackgroundcolor;
		@XmlAttribute
		protected String graphbackgroundtransparency;
		@XmlAttribute
		protected String customtimeformat;
		@XmlAttribute
		protected String customizableparams;
		@XmlAttribute
		protected String foregroundcolor;
		@XmlAttribute
		protected String fgtransparency;
		@XmlAttribute
		protected String advcolorpalette;
		@XmlAttribute
		protected String valuelabelcolor;
		@XmlAttribute
		protected String valuelabelfont;
		@XmlAttribute
		protected String showvalues;
		@XmlAttribute
		protected String showcharttitle;
		@XmlAttribute
		protected String timeformat;
		@XmlAttribute
		protected String legendborderwidth;
		@XmlAttribute
		protected String chartoutlinewidth;
		@XmlAttribute
		protected String outlinelegendkeys;
		@XmlAttribute
		protected String displaytable;
		@XmlAttribute
		protected String topgbnum;
		@XmlAttribute
		protected String topgbothercolor;
		@XmlAttribute
		protected String topgbotheralias;

		/**
		 * Gets the value of the display3D property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDisplay3D() {
			if (display3D == null) {
				return "0";
			} else {
				return display3D;
			}
		}

		/**
		 * Sets the value of the display3D property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDisplay3D(String value) {
			this.display3D = value;
		}

		/**
		 * Checks whether the display3D property is set.
		 * 
		 */
		public boolean isSetDisplay3D() {
			if (display3D != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the maxbarwidth property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getMaxbarwidth() {
			if (maxbarwidth == null) {
				return "2147483647";
			} else {
				return maxbarwidth;
			}
		}

		/**
		 * Sets the value of the maxbarwidth property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setMaxbarwidth(String value) {
			this.maxbarwidth = value;
		}

		/**
		 * Checks whether the maxbarwidth property is set.
		 * 
		 */
		public boolean isSetMaxbarwidth() {
			if (maxbarwidth != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the charttitlefont property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCharttitlefont() {
			if (charttitlefont == null) {
				return "1-12-SansSerif";
			} else {
				return charttitlefont;
			}
		}

		/**
		 * Sets the value of the charttitlefont property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setCharttitlefont(String value) {
			this.charttitlefont = value;
		}

		/**
		 * Checks whether the charttitlefont property is set.
		 * 
		 */
		public boolean isSetCharttitlefont() {
			if (charttitlefont != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the charttitlecolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCharttitlecolor() {
			if (charttitlecolor == null) {
				return "000000";
			} else {
				return charttitlecolor;
			}
		}

		/**
		 * Sets the value of the charttitlecolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setCharttitlecolor(String value) {
			this.charttitlecolor = value;
		}

		/**
		 * Checks whether the charttitlecolor property is set.
		 * 
		 */
		public boolean isSetCharttitlecolor() {
			if (charttitlecolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the charttitlealignment property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCharttitlealignment() {
			if (charttitlealignment == null) {
				return "1";
			} else {
				return charttitlealignment;
			}
		}

		/**
		 * Sets the value of the charttitlealignment property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setCharttitlealignment(String value) {
			this.charttitlealignment = value;
		}

		/**
		 * Checks whether the charttitlealignment property is set.
		 * 
		 */
		public boolean isSetCharttitlealignment() {
			if (charttitlealignment != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the charttitleplacement property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCharttitleplacement() {
			if (charttitleplacement == null) {
				return "0";
			} else {
				return charttitleplacement;
			}
		}

		/**
		 * Sets the value of the charttitleplacement property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setCharttitleplacement(String value) {
			this.charttitleplacement = value;
		}

		/**
		 * Checks whether the charttitleplacement property is set.
		 * 
		 */
		public boolean isSetCharttitleplacement() {
			if (charttitleplacement != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the chartoutlinecolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getChartoutlinecolor() {
			if (chartoutlinecolor == null) {
				return "0";
			} else {
				return chartoutlinecolor;
			}
		}

		/**
		 * Sets the value of the chartoutlinecolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setChartoutlinecolor(String value) {
			this.chartoutlinecolor = value;
		}

		/**
		 * Checks whether the chartoutlinecolor property is set.
		 * 
		 */
		public boolean isSetChartoutlinecolor() {
			if (chartoutlinecolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the chartborderwidth property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getChartborderwidth() {
			if (chartborderwidth == null) {
				return "5";
			} else {
				return chartborderwidth;
			}
		}

		/**
		 * Sets the value of the chartborderwidth property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setChartborderwidth(String value) {
			this.chartborderwidth = value;
		}

		/**
		 * Checks whether the chartborderwidth property is set.
		 * 
		 */
		public boolean isSetChartborderwidth() {
			if (chartborderwidth != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the graphbackgroundcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getGraphbackgroundcolor() {
			if (graphbackgroundcolor == null) {
				return "FFFFFF";
			} else {
				return graphbackgroundcolor;
			}
		}

		/**
		 * Sets the value of the graphbackgroundcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setGraphbackgroundcolor(String value) {
			this.graphbackgroundcolor = value;
		}

		/**
		 * Checks whether the graphbackgroundcolor property is set.
		 * 
		 */
		public boolean isSetGraphbackgroundcolor() {
			if (graphbackgroundcolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the graphbackgroundtransparency property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getGraphbackgroundtransparency() {
			if (graphbackgroundtransparency == null) {
				return "1.0";
			} else {
				return graphbackgroundtransparency;
			}
		}

		/**
		 * Sets the value of the graphbackgroundtransparency property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setGraphbackgroundtransparency(String value) {
			this.graphbackgroundtransparency = value;
		}

		/**
		 * Checks whether the graphbackgroundtransparency property is set.
		 * 
		 */
		public boolean isSetGraphbackgroundtransparency() {
			if (graphbackgroundtransparency != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the customtimeformat property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCustomtimeformat() {
			if (customtimeformat == null) {
				return "";
			} else {
				return customtimeformat;
			}
		}

		/**
		 * Sets the value of the customtimeformat property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setCustomtimeformat(String value) {
			this.customtimeformat = value;
		}

		/**
		 * Checks whether the customtimeformat property is set.
		 * 
		 */
		public boolean isSetCustomtimeformat() {
			if (customtimeformat != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the customizableparams property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getCustomizableparams() {
			if (customizableparams == null) {
				return "";
			} else {
				return customizableparams;
			}
		}

		/**
		 * Sets the value of the customizableparams property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setCustomizableparams(String value) {
			this.customizableparams = value;
		}

		/**
		 * Checks whether the customizableparams property is set.
		 * 
		 */
		public boolean isSetCustomizableparams() {
			if (customizableparams != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the foregroundcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getForegroundcolor() {
			if (foregroundcolor == null) {
				return "000000";
			} else {
				return foregroundcolor;
			}
		}

		/**
		 * Sets the value of the foregroundcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setForegroundcolor(String value) {
			this.foregroundcolor = value;
		}

		/**
		 * Checks whether the foregroundcolor property is set.
		 * 
		 */
		public boolean isSetForegroundcolor() {
			if (foregroundcolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the fgtransparency property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getFgtransparency() {
			if (fgtransparency == null) {
				return "1.0";
			} else {
				return fgtransparency;
			}
		}

		/**
		 * Sets the value of the fgtransparency property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setFgtransparency(String value) {
			this.fgtransparency = value;
		}

		/**
		 * Checks whether the fgtransparency property is set.
		 * 
		 */
		public boolean isSetFgtransparency() {
			if (fgtransparency != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the advcolorpalette property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getAdvcolorpalette() {
			if (advcolorpalette == null) {
				return "1";
			} else {
				return advcolorpalette;
			}
		}

		/**
		 * Sets the value of the advcolorpalette property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setAdvcolorpalette(String value) {
			this.advcolorpalette = value;
		}

		/**
		 * Checks whether the advcolorpalette property is set.
		 * 
		 */
		public boolean isSetAdvcolorpalette() {
			if (advcolorpalette != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the valuelabelcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getValuelabelcolor() {
			if (valuelabelcolor == null) {
				return "000000";
			} else {
				return valuelabelcolor;
			}
		}

		/**
		 * Sets the value of the valuelabelcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setValuelabelcolor(String value) {
			this.valuelabelcolor = value;
		}

		/**
		 * Checks whether the valuelabelcolor property is set.
		 * 
		 */
		public boolean isSetValuelabelcolor() {
			if (valuelabelcolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the valuelabelfont property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getValuelabelfont() {
			if (valuelabelfont == null) {
				return "0-10-SansSerif";
			} else {
				return valuelabelfont;
			}
		}

		/**
		 * Sets the value of the valuelabelfont property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setValuelabelfont(String value) {
			this.valuelabelfont = value;
		}

		/**
		 * Checks whether the valuelabelfont property is set.
		 * 
		 */
		public boolean isSetValuelabelfont() {
			if (valuelabelfont != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the showvalues property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getShowvalues() {
			if (showvalues == null) {
				return "1";
			} else {
				return showvalues;
			}
		}

		/**
		 * Sets the value of the showvalues property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setShowvalues(String value) {
			this.showvalues = value;
		}

		/**
		 * Checks whether the showvalues property is set.
		 * 
		 */
		public boolean isSetShowvalues() {
			if (showvalues != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the showcharttitle property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getShowcharttitle() {
			if (showcharttitle == null) {
				return "1";
			} else {
				return showcharttitle;
			}
		}

		/**
		 * Sets the value of the showcharttitle property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setShowcharttitle(String value) {
			this.showcharttitle = value;
		}

		/**
		 * Checks whether the showcharttitle property is set.
		 * 
		 */
		public boolean isSetShowcharttitle() {
			if (showcharttitle != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the timeformat property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTimeformat() {
			if (timeformat == null) {
				return "1";
			} else {
				return timeformat;
			}
		}

		/**
		 * Sets the value of the timeformat property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTimeformat(String value) {
			this.timeformat = value;
		}

		/**
		 * Checks whether the timeformat property is set.
		 * 
		 */
		public boolean isSetTimeformat() {
			if (timeformat != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the legendborderwidth property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLegendborderwidth() {
			if (legendborderwidth == null) {
				return "10";
			} else {
				return legendborderwidth;
			}
		}

		/**
		 * Sets the value of the legendborderwidth property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLegendborderwidth(String value) {
			this.legendborderwidth = value;
		}

		/**
		 * Checks whether the legendborderwidth property is set.
		 * 
		 */
		public boolean isSetLegendborderwidth() {
			if (legendborderwidth != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the chartoutlinewidth property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getChartoutlinewidth() {
			if (chartoutlinewidth == null) {
				return "1";
			} else {
				return chartoutlinewidth;
			}
		}

		/**
		 * Sets the value of the chartoutlinewidth property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setChartoutlinewidth(String value) {
			this.chartoutlinewidth = value;
		}

		/**
		 * Checks whether the chartoutlinewidth property is set.
		 * 
		 */
		public boolean isSetChartoutlinewidth() {
			if (chartoutlinewidth != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the outlinelegendkeys property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getOutlinelegendkeys() {
			if (outlinelegendkeys == null) {
				return "1";
			} else {
				return outlinelegendkeys;
			}
		}

		/**
		 * Sets the value of the outlinelegendkeys property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setOutlinelegendkeys(String value) {
			this.outlinelegendkeys = value;
		}

		/**
		 * Checks whether the outlinelegendkeys property is set.
		 * 
		 */
		public boolean isSetOutlinelegendkeys() {
			if (outlinelegendkeys != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the displaytable property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDisplaytable() {
			if (displaytable == null) {
				return "0";
			} else {
				return displaytable;
			}
		}

		/**
		 * Sets the value of the displaytable property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDisplaytable(String value) {
			this.displaytable = value;
		}

		/**
		 * Checks whether the displaytable property is set.
		 * 
		 */
		public boolean isSetDisplaytable() {
			if (displaytable != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the topgbnum property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTopgbnum() {
			if (topgbnum == null) {
				return "0";
			} else {
				return topgbnum;
			}
		}

		/**
		 * Sets the value of the topgbnum property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTopgbnum(String value) {
			this.topgbnum = value;
		}

		/**
		 * Checks whether the topgbnum property is set.
		 * 
		 */
		public boolean isSetTopgbnum() {
			if (topgbnum != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the topgbothercolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTopgbothercolor() {
			if (topgbothercolor == null) {
				return "000000";
			} else {
				return topgbothercolor;
			}
		}

		/**
		 * Sets the value of the topgbothercolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTopgbothercolor(String value) {
			this.topgbothercolor = value;
		}

		/**
		 * Checks whether the topgbothercolor property is set.
		 * 
		 */
		public boolean isSetTopgbothercolor() {
			if (topgbothercolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the topgbotheralias property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTopgbotheralias() {
			if (topgbotheralias == null) {
				return "Other";
			} else {
				return topgbotheralias;
			}
		}

		/**
		 * Sets the value of the topgbotheralias property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTopgbotheralias(String value) {
			this.topgbotheralias = value;
		}

		/**
		 * Checks whether the topgbotheralias property is set.
		 * 
		 */
		public boolean isSetTopgbotheralias() {
			if (topgbotheralias != null) {
				return true;
			}
			return false;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="legendoutlinecolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="legendoutlinewidth" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="legenditemfont" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="legendtitlefont" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="legendtitlecolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="legenditemcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="legendtitlealignment" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="legendbackgroundcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class AdvancedLegendProps {

		@XmlAttribute
		protected String legendoutlinecolor;
		@XmlAttribute
		protected String legendoutlinewidth;
		@XmlAttribute
		protected String legenditemfont;
		@XmlAttribute
		protected String legendtitlefont;
		@XmlAttribute
		protected String legendtitlecolor;
		@XmlAttribute
		protected String legenditemcolor;
		@XmlAttribute
		protected String legendtitlealignment;
		@XmlAttribute
		protected String legendbackgroundcolor;

		/**
		 * Gets the value of the legendoutlinecolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLegendoutlinecolor() {
			if (legendoutlinecolor == null) {
				return "000000";
			} else {
				return legendoutlinecolor;
			}
		}

		/**
		 * Sets the value of the legendoutlinecolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLegendoutlinecolor(String value) {
			this.legendoutlinecolor = value;
		}

		/**
		 * Checks whether the legendoutlinecolor property is set.
		 * 
		 */
		public boolean isSetLegendoutlinecolor() {
			if (legendoutlinecolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the legendoutlinewidth property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLegendoutlinewidth() {
			if (legendoutlinewidth == null) {
				return "1";
			} else {
				return legendoutlinewidth;
			}
		}

		/**
		 * Sets the value of the legendoutlinewidth property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLegendoutlinewidth(String value) {
			this.legendoutlinewidth = value;
		}

		/**
		 * Checks whether the legendoutlinewidth property is set.
		 * 
		 */
		public boolean isSetLegendoutlinewidth() {
			if (legendoutlinewidth != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the legenditemfont property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLegenditemfont() {
			if (legenditemfont == null) {
				return "0-10-SansSerif";
			} else {
				return legenditemfont;
			}
		}

		/**
		 * Sets the value of the legenditemfont property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLegenditemfont(String value) {
			this.legenditemfont = value;
		}

		/**
		 * Checks whether the legenditemfont property is set.
		 * 
		 */
		public boolean isSetLegenditemfont() {
			if (legenditemfont != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the legendtitlefont property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLegendtitlefont() {
			if (legendtitlefont == null) {
				return "0-10-SansSerif";
			} else {
				return legendtitlefont;
			}
		}

		/**
		 * Sets the value of the legendtitlefont property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLegendtitlefont(String value) {
			this.legendtitlefont = value;
		}

		/**
		 * Checks whether the legendtitlefont property is set.
		 * 
		 */
		public boolean isSetLegendtitlefont() {
			if (legendtitlefont != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the legendtitlecolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLegendtitlecolor() {
			if (legendtitlecolor == null) {
				return "000000";
			} else {
				return legendtitlecolor;
			}
		}

		/**
		 * Sets the value of the legendtitlecolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLegendtitlecolor(String value) {
			this.legendtitlecolor = value;
		}

		/**
		 * Checks whether the legendtitlecolor property is set.
		 * 
		 */
		public boolean isSetLegendtitlecolor() {
			if (legendtitlecolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the legenditemcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLegenditemcolor() {
			if (legenditemcolor == null) {
				return "000000";
			} else {
				return legenditemcolor;
			}
		}

		/**
		 * Sets the value of the legenditemcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLegenditemcolor(String value) {
			this.legenditemcolor = value;
		}

		/**
		 * Checks whether the legenditemcolor property is set.
		 * 
		 */
		public boolean isSetLegenditemcolor() {
			if (legenditemcolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the legendtitlealignment property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLegendtitlealignment() {
			if (legendtitlealignment == null) {
				return "0";
			} else {
				return legendtitlealignment;
			}
		}

		/**
		 * Sets the value of the legendtitlealignment property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLegendtitlealignment(String value) {
			this.legendtitlealignment = value;
		}

		/**
		 * Checks whether the legendtitlealignment property is set.
		 * 
		 */
		public boolean isSetLegendtitlealignment() {
			if (legendtitlealignment != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the legendbackgroundcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLegendbackgroundcolor() {
			if (legendbackgroundcolor == null) {
				return "FFFFFF";
			} else {
				return legendbackgroundcolor;
			}
		}

		/**
		 * Sets the value of the legendbackgroundcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLegendbackgroundcolor(String value) {
			this.legendbackgroundcolor = value;
		}

		/**
		 * Checks whether the legendbackgroundcolor property is set.
		 * 
		 */
		public boolean isSetLegendbackgroundcolor() {
			if (legendbackgroundcolor != null) {
				return true;
			}
			return false;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="metertype" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="needlecolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="alertcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="normalcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="warningcolor" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class AdvancedMeterProps {

		@XmlAttribute
		protected String metertype;
		@XmlAttribute
		protected String needlecolor;
		@XmlAttribute
		protected String alertcolor;
		@XmlAttribute
		protected String normalcolor;
		@XmlAttribute
		protected String warningcolor;

		/**
		 * Gets the value of the metertype property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getMetertype() {
			if (metertype == null) {
				return "2";
			} else {
				return metertype;
			}
		}

		/**
		 * Sets the value of the metertype property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setMetertype(String value) {
			this.metertype = value;
		}

		/**
		 * Checks whether the metertype property is set.
		 * 
		 */
		public boolean isSetMetertype() {
			if (metertype != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the needlecolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getNeedlecolor() {
			if (needlecolor == null) {
				return "FFFF80";
			} else {
				return needlecolor;
			}
		}

		/**
		 * Sets the value of the needlecolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setNeedlecolor(String value) {
			this.needlecolor = value;
		}

		/**
		 * Checks whether the needlecolor property is set.
		 * 
		 */
		public boolean isSetNeedlecolor() {
			if (needlecolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the alertcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getAlertcolor() {
			if (alertcolor == null) {
				return "FF0000";
			} else {
				return alertcolor;
			}
		}

		/**
		 * Sets the value of the alertcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setAlertcolor(String value) {
			this.alertcolor = value;
		}

		/**
		 * Checks whether the alertcolor property is set.
		 * 
		 */
		public boolean isSetAlertcolor() {
			if (alertcolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the normalcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getNormalcolor() {
			if (normalcolor == null) {
				return "00FF00";
			} else {
				return normalcolor;
			}
		}

		/**
		 * Sets the value of the normalcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setNormalcolor(String value) {
			this.normalcolor = value;
		}

		/**
		 * Checks whether the normalcolor property is set.
		 * 
		 */
		public boolean isSetNormalcolor() {
			if (normalcolor != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the warningcolor property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getWarningcolor() {
			if (warningcolor == null) {
				return "FFFF80";
			} else {
				return warningcolor;
			}
		}

		/**
		 * Sets the value of the warningcolor property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setWarningcolor(String value) {
			this.warningcolor = value;
		}

		/**
		 * Checks whether the warningcolor property is set.
		 * 
		 */
		public boolean isSetWarningcolor() {
			if (warningcolor != null) {
				return true;
			}
			return false;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="orientation" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Axis {

		@XmlAttribute
		protected Integer orientation;

		/**
		 * Gets the value of the orientation property.
		 * 
		 */
		public int getOrientation() {
			if (orientation == null) {
				return 0;
			} else {
				return orientation;
			}
		}

		/**
		 * Sets the value of the orientation property.
		 * 
		 */
		public void setOrientation(int value) {
			this.orientation = value;
		}

		/**
		 * Checks whether the orientation property is set.
		 * 
		 */
		public boolean isSetOrientation() {
			if (orientation != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the orientation property.
		 * 
		 */
		public void unsetOrientation() {
			this.orientation = null;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="show" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="title" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="placement" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Legend {

		@XmlAttribute
		protected Integer show;
		@XmlAttribute
		protected String title;
		@XmlAttribute
		protected Integer placement;

		/**
		 * Gets the value of the show property.
		 * 
		 */
		public int getShow() {
			if (show == null) {
				return 0;
			} else {
				return show;
			}
		}

		/**
		 * Sets the value of the show property.
		 * 
		 */
		public void setShow(int value) {
			this.show = value;
		}

		/**
		 * Checks whether the show property is set.
		 * 
		 */
		public boolean isSetShow() {
			if (show != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the show property.
		 * 
		 */
		public void unsetShow() {
			this.show = null;
		}

		/**
		 * Gets the value of the title property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTitle() {
			if (title == null) {
				return "";
			} else {
				return title;
			}
		}

		/**
		 * Sets the value of the title property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTitle(String value) {
			this.title = value;
		}

		/**
		 * Checks whether the title property is set.
		 * 
		 */
		public boolean isSetTitle() {
			if (title != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the placement property.
		 * 
		 */
		public int getPlacement() {
			if (placement == null) {
				return 0;
			} else {
				return placement;
			}
		}

		/**
		 * Sets the value of the placement property.
		 * 
		 */
		public void setPlacement(int value) {
			this.placement = value;
		}

		/**
		 * Checks whether the placement property is set.
		 * 
		 */
		public boolean isSetPlacement() {
			if (placement != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the placement property.
		 * 
		 */
		public void unsetPlacement() {
			this.placement = null;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="alert" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="warning" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="rangemin" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="rangemax" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Meter {

		@XmlAttribute
		protected Integer alert;
		@XmlAttribute
		protected Integer warning;
		@XmlAttribute
		protected Integer rangemin;
		@XmlAttribute
		protected Integer rangemax;
		@XmlAttribute
		protected String label;

		/**
		 * Gets the value of the alert property.
		 * 
		 */
		public int getAlert() {
			if (alert == null) {
				return 90;
			} else {
				return alert;
			}
		}

		/**
		 * Sets the value of the alert property.
		 * 
		 */
		public void setAlert(int value) {
			this.alert = value;
		}

		/**
		 * Checks whether the alert property is set.
		 * 
		 */
		public boolean isSetAlert() {
			if (alert != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the alert property.
		 * 
		 */
		public void unsetAlert() {
			this.alert = null;
		}

		/**
		 * Gets the value of the warning property.
		 * 
		 */
		public int getWarning() {
			if (warning == null) {
				return 60;
			} else {
				return warning;
			}
		}

		/**
		 * Sets the value of the warning property.
		 * 
		 */
		public void setWarning(int value) {
			this.warning = value;
		}

		/**
		 * Checks whether the warning property is set.
		 * 
		 */
		public boolean isSetWarning() {
			if (warning != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the warning property.
		 * 
		 */
		public void unsetWarning() {
			this.warning = null;
		}

		/**
		 * Gets the value of the rangemin property.
		 * 
		 */
		public int getRangemin() {
			if (rangemin == null) {
				return 0;
			} else {
				return rangemin;
			}
		}

		/**
		 * Sets the value of the rangemin property.
		 * 
		 */
		public void setRangemin(int value) {
			this.rangemin = value;
		}

		/**
		 * Checks whether the rangemin property is set.
		 * 
		 */
		public boolean isSetRangemin() {
			if (rangemin != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the rangemin property.
		 * 
		 */
		public void unsetRangemin() {
			this.rangemin = null;
		}

		/**
		 * Gets the value of the rangemax property.
		 * 
		 */
		public int getRangemax() {
			if (rangemax == null) {
				return 10;
			} else {
				return rangemax;
			}
		}

		/**
		 * Sets the value of the rangemax property.
		 * 
		 */
		public void setRangemax(int value) {
			this.rangemax = value;
		}

		/**
		 * Checks whether the rangemax property is set.
		 * 
		 */
		public boolean isSetRangemax() {
			if (rangemax != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the rangemax property.
		 * 
		 */
		public void unsetRangemax() {
			this.rangemax = null;
		}

		/**
		 * Gets the value of the label property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLabel() {
			if (label == null) {
				return "";
			} else {
				return label;
			}
		}

		/**
		 * Sets the value of the label property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLabel(String value) {
			this.label = value;
		}

		/**
		 * Checks whether the label property is set.
		 * 
		 */
		public boolean isSetLabel() {
			if (label != null) {
				return true;
			}
			return false;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="drilldown" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="customize" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="displaytype" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Options {

		@XmlAttribute
		protected Integer drilldown;
		@XmlAttribute
		protected Integer customize;
		@XmlAttribute
		protected Integer displaytype;

		/**
		 * Gets the value of the drilldown property.
		 * 
		 */
		public int getDrilldown() {
			if (drilldown == null) {
				return 0;
			} else {
				return drilldown;
			}
		}

		/**
		 * Sets the value of the drilldown property.
		 * 
		 */
		public void setDrilldown(int value) {
			this.drilldown = value;
		}

		/**
		 * Checks whether the drilldown property is set.
		 * 
		 */
		public boolean isSetDrilldown() {
			if (drilldown != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the drilldown property.
		 * 
		 */
		public void unsetDrilldown() {
			this.drilldown = null;
		}

		/**
		 * Gets the value of the customize property.
		 * 
		 */
		public int getCustomize() {
			if (customize == null) {
				return 0;
			} else {
				return customize;
			}
		}

		/**
		 * Sets the value of the customize property.
		 * 
		 */
		public void setCustomize(int value) {
			this.customize = value;
		}

		/**
		 * Checks whether the customize property is set.
		 * 
		 */
		public boolean isSetCustomize() {
			if (customize != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the customize property.
		 * 
		 */
		public void unsetCustomize() {
			this.customize = null;
		}

		/**
		 * Gets the value of the displaytype property.
		 * 
		 */
		public int getDisplaytype() {
			if (displaytype == null) {
				return 0;
			} else {
				return displaytype;
			}
		}

		/**
		 * Sets the value of the displaytype property.
		 * 
		 */
		public void setDisplaytype(int value) {
			this.displaytype = value;
		}

		/**
		 * Checks whether the displaytype property is set.
		 * 
		 */
		public boolean isSetDisplaytype() {
			if (displaytype != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the displaytype property.
		 * 
		 */
		public void unsetDisplaytype() {
			this.displaytype = null;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Text {

		@XmlAttribute
		protected String label;

		/**
		 * Gets the value of the label property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLabel() {
			if (label == null) {
				return "";
			} else {
				return label;
			}
		}

		/**
		 * Sets the value of the label property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLabel(String value) {
			this.label = value;
		}

		/**
		 * Checks whether the label property is set.
		 * 
		 */
		public boolean isSetLabel() {
			if (label != null) {
				return true;
			}
			return false;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="show" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="startdate" type="{http://www.w3.org/2001/XMLSchema}long" />
	 * &lt;attribute name="enddate" type="{http://www.w3.org/2001/XMLSchema}long" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Timeframe {

		@XmlAttribute
		protected Integer show;
		@XmlAttribute
		protected Integer type;
		@XmlAttribute
		protected Long startdate;
		@XmlAttribute
		protected Long enddate;

		/**
		 * Gets the value of the show property.
		 * 
		 */
		public int getShow() {
			if (show == null) {
				return 0;
			} else {
				return show;
			}
		}

		/**
		 * Sets the value of the show property.
		 * 
		 */
		public void setShow(int value) {
			this.show = value;
		}

		/**
		 * Checks whether the show property is set.
		 * 
		 */
		public boolean isSetShow() {
			if (show != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the show property.
		 * 
		 */
		public void unsetShow() {
			this.show = null;
		}

		/**
		 * Gets the value of the type property.
		 * 
		 */
		public int getType() {
			if (type == null) {
				return 0;
			} else {
				return type;
			}
		}

		/**
		 * Sets the value of the type property.
		 * 
		 */
		public void setType(int value) {
			this.type = value;
		}

		/**
		 * Checks whether the type property is set.
		 * 
		 */
		public boolean isSetType() {
			if (type != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the type property.
		 * 
		 */
		public void unsetType() {
			this.type = null;
		}

		/**
		 * Gets the value of the startdate property.
		 * 
		 */
		public long getStartdate() {
			if (startdate == null) {
				return 0L;
			} else {
				return startdate;
			}
		}

		/**
		 * Sets the value of the startdate property.
		 * 
		 */
		public void setStartdate(long value) {
			this.startdate = value;
		}

		/**
		 * Checks whether the startdate property is set.
		 * 
		 */
		public boolean isSetStartdate() {
			if (startdate != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the startdate property.
		 * 
		 */
		public void unsetStartdate() {
			this.startdate = null;
		}

		/**
		 * Gets the value of the enddate property.
		 * 
		 */
		public long getEnddate() {
			if (enddate == null) {
				return 0L;
			} else {
				return enddate;
			}
		}

		/**
		 * Sets the value of the enddate property.
		 * 
		 */
		public void setEnddate(long value) {
			this.enddate = value;
		}

		/**
		 * Checks whether the enddate property is set.
		 * 
		 */
		public boolean isSetEnddate() {
			if (enddate != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the enddate property.
		 * 
		 */
		public void unsetEnddate() {
			this.enddate = null;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="guid" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="enable" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="color" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="style" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="gbvalcols" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Variable {

		@XmlAttribute
		protected String guid;
		@XmlAttribute
		protected String name;
		@XmlAttribute
		protected Integer enable;
		@XmlAttribute
		protected String label;
		@XmlAttribute
		protected String color;
		@XmlAttribute
		protected Integer style;
		@XmlAttribute
		protected String gbvalcols;

		/**
		 * Gets the value of the guid property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getGuid() {
			return guid;
		}

		/**
		 * Sets the value of the guid property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setGuid(String value) {
			this.guid = value;
		}

		/**
		 * Checks whether the guid property is set.
		 * 
		 */
		public boolean isSetGuid() {
			if (guid != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the name property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Checks whether the name property is set.
		 * 
		 */
		public boolean isSetName() {
			if (name != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the enable property.
		 * 
		 */
		public int getEnable() {
			if (enable == null) {
				return 1;
			} else {
				return enable;
			}
		}

		/**
		 * Sets the value of the enable property.
		 * 
		 */
		public void setEnable(int value) {
			this.enable = value;
		}

		/**
		 * Checks whether the enable property is set.
		 * 
		 */
		public boolean isSetEnable() {
			if (enable != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the enable property.
		 * 
		 */
		public void unsetEnable() {
			this.enable = null;
		}

		/**
		 * Gets the value of the label property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLabel() {
			if (label == null) {
				return "";
			} else {
				return label;
			}
		}

		/**
		 * Sets the value of the label property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLabel(String value) {
			this.label = value;
		}

		/**
		 * Checks whether the label property is set.
		 * 
		 */
		public boolean isSetLabel() {
			if (label != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the color property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getColor() {
			if (color == null) {
				return "";
			} else {
				return color;
			}
		}

		/**
		 * Sets the value of the color property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setColor(String value) {
			this.color = value;
		}

		/**
		 * Checks whether the color property is set.
		 * 
		 */
		public boolean isSetColor() {
			if (color != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the style property.
		 * 
		 */
		public int getStyle() {
			if (style == null) {
				return 0;
			} else {
				return style;
			}
		}

		/**
		 * Sets the value of the style property.
		 * 
		 */
		public void setStyle(int value) {
			this.style = value;
		}

		/**
		 * Checks whether the style property is set.
		 * 
		 */
		public boolean isSetStyle() {
			if (style != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the style property.
		 * 
		 */
		public void unsetStyle() {
			this.style = null;
		}

		/**
		 * Gets the value of the gbvalcols property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getGbvalcols() {
			if (gbvalcols == null) {
				return "";
			} else {
				return gbvalcols;
			}
		}

		/**
		 * Sets the value of the gbvalcols property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setGbvalcols(String value) {
			this.gbvalcols = value;
		}

		/**
		 * Checks whether the gbvalcols property is set.
		 * 
		 */
		public boolean isSetGbvalcols() {
			if (gbvalcols != null) {
				return true;
			}
			return false;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="showgrid" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class X {

		@XmlAttribute
		protected String label;
		@XmlAttribute
		protected Integer showgrid;

		/**
		 * Gets the value of the label property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLabel() {
			if (label == null) {
				return "";
			} else {
				return label;
			}
		}

		/**
		 * Sets the value of the label property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLabel(String value) {
			this.label = value;
		}

		/**
		 * Checks whether the label property is set.
		 * 
		 */
		public boolean isSetLabel() {
			if (label != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the showgrid property.
		 * 
		 */
		public int getShowgrid() {
			if (showgrid == null) {
				return 0;
			} else {
				return showgrid;
			}
		}

		/**
		 * Sets the value of the showgrid property.
		 * 
		 */
		public void setShowgrid(int value) {
			this.showgrid = value;
		}

		/**
		 * Checks whether the showgrid property is set.
		 * 
		 */
		public boolean isSetShowgrid() {
			if (showgrid != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the showgrid property.
		 * 
		 */
		public void unsetShowgrid() {
			this.showgrid = null;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
	 * &lt;attribute name="showgrid" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="auto" type="{http://www.w3.org/2001/XMLSchema}int" />
	 * &lt;attribute name="min" type="{http://www.w3.org/2001/XMLSchema}float" />
	 * &lt;attribute name="max" type="{http://www.w3.org/2001/XMLSchema}float" />
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Y {

		@XmlAttribute
		protected String label;
		@XmlAttribute
		protected Integer showgrid;
		@XmlAttribute
		protected Integer auto;
		@XmlAttribute
		protected Float min;
		@XmlAttribute
		protected Float max;

		/**
		 * Gets the value of the label property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLabel() {
			if (label == null) {
				return "";
			} else {
				return label;
			}
		}

		/**
		 * Sets the value of the label property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLabel(String value) {
			this.label = value;
		}

		/**
		 * Checks whether the label property is set.
		 * 
		 */
		public boolean isSetLabel() {
			if (label != null) {
				return true;
			}
			return false;
		}

		/**
		 * Gets the value of the showgrid property.
		 * 
		 */
		public int getShowgrid() {
			if (showgrid == null) {
				return 0;
			} else {
				return showgrid;
			}
		}

		/**
		 * Sets the value of the showgrid property.
		 * 
		 */
		public void setShowgrid(int value) {
			this.showgrid = value;
		}

		/**
		 * Checks whether the showgrid property is set.
		 * 
		 */
		public boolean isSetShowgrid() {
			if (showgrid != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the showgrid property.
		 * 
		 */
		public void unsetShowgrid() {
			this.showgrid = null;
		}

		/**
		 * Gets the value of the auto property.
		 * 
		 */
		public int getAuto() {
			if (auto == null) {
				return 1;
			} else {
				return auto;
			}
		}

		/**
		 * Sets the value of the auto property.
		 * 
		 */
		public void setAuto(int value) {
			this.auto = value;
		}

		/**
		 * Checks whether the auto property is set.
		 * 
		 */
		public boolean isSetAuto() {
			if (auto != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the auto property.
		 * 
		 */
		public void unsetAuto() {
			this.auto = null;
		}

		/**
		 * Gets the value of the min property.
		 * 
		 */
		public float getMin() {
			if (min == null) {
				return 0.0F;
			} else {
				return min;
			}
		}

		/**
		 * Sets the value of the min property.
		 * 
		 */
		public void setMin(float value) {
			this.min = value;
		}

		/**
		 * Checks whether the min property is set.
		 * 
		 */
		public boolean isSetMin() {
			if (min != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the min property.
		 * 
		 */
		public void unsetMin() {
			this.min = null;
		}

		/**
		 * Gets the value of the max property.
		 * 
		 */
		public float getMax() {
			if (max == null) {
				return 10.0F;
			} else {
				return max;
			}
		}

		/**
		 * Sets the value of the max property.
		 * 
		 */
		public void setMax(float value) {
			this.max = value;
		}

		/**
		 * Checks whether the max property is set.
		 * 
		 */
		public boolean isSetMax() {
			if (max != null) {
				return true;
			}
			return false;
		}

		/**
		 * Unsets the value of the max property.
		 * 
		 */
		public void unsetMax() {
			this.max = null;
		}

	}

}
