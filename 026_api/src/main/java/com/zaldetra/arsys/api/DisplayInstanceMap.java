/*
 * Maps each display instance tag to that instance's property map. It also supplies static helpers
 * that coerce property values to the kind registered for each property id. The static
 * propertyTypes table is filled once when the class loads and is the shared lookup for both
 * directions. fixARDisplayProp and its two fixARDisplayProps overloads rewrite Value objects in
 * place, walking from instance map to property map to entry. fixDisplayPropsForAR walks the nested
 * Object arrays of the struct form in the same order. Property ids absent from the table are left
 * untouched by every helper.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMapTypeInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The display instance map contains all display instance properties of a field. A map contains key-
 * value pairs, in which the key is a display instance tag and the value is display instance
 * properties. You cannot add a tag to the map using setProperty. Use {@link #put(Object, Object)} to
 * add a new tag and its properties value. DisplayInstanceMap extends TreeMap and implements the
 * Cloneable interface.
 *
 */
@ARStructMapTypeInfo(KeyType = "java.lang.Integer", KeyIndex =0, ValueType = "com.zaldetra.arsys.api.DisplayPropertyMap", ValueIndex =1 )
public class DisplayInstanceMap extends TreeMap<Integer, DisplayPropertyMap> implements Cloneable, Serializable {
    private static final long serialVersionUID = 745438683816293244L;

    /**
     * Shared by every instance and every static helper, and only read after the static block fills
     * it. Keys are property ids and values are kind labels. Only INTEGER, ENUM, BITMASK and ULONG
     * trigger a conversion in fixARDisplayProp, and only ENUM, BITMASK and ULONG do so in
     * fixDisplayPropsForAR. Any other label leaves the value as it is.
     */
    static private Map<Integer, String> propertyTypes = new HashMap<Integer, String>();

    public DisplayInstanceMap() {
    }

    /**
     * Looks up the instance by tag, then the property by id. It returns null when either lookup
     * misses, so a null result does not tell a missing tag from a missing property or a stored
     * null.
     */
    public Value getProperty(int tag, Integer prop) {
        DisplayPropertyMap inst = this.get(new Integer(tag));
        if (inst != null) {
            return inst.get(new Integer(prop));
        }
        return null;
    }

    /**
     * This methods allows you to set a specific property for a tag already in the map.
     *
     * @param tag   the specific tag that specifies where the property is being set
     * @param id the property id of the property being set
     * @param value the actual value of the property being set
     */
    public void setProperty(int tag, int id, Value value) {
        // An unknown tag is silently ignored rather than creating a new instance, which is why new
        // tags must be added with put.
        DisplayPropertyMap inst = this.get(tag);
        if (inst != null) {
            inst.put(id, value);
        }
    }

    /* (non-Javadoc)
     * @see java.util.Map#clear()
     */
    @Override
    public void clear()
    {
    	// Only delegates to the parent map; clearing drops every instance together with its
    	// property map.
    	super.clear();
    }
    
    @Override
    public Object clone() 
    {
        // Builds a copy that does not share property map objects with this map, because each one
        // is cloned through its own clone. A tag mapped to null is still copied, with null as its
        // value.
        DisplayInstanceMap DIM = new DisplayInstanceMap();
        for (Integer tag : this.keySet()) {
            DisplayPropertyMap instMap = this.get(tag);
            DisplayPropertyMap u = null;
            if (instMap != null) {
                u = (DisplayPropertyMap)instMap.clone();
            }
            DIM.put(new Integer(tag), u);
        }
        return DIM;
    }

    static {
        // Tags are grouped in ranges with gaps between them. A tag not listed here, for example
        // 15, makes every fix helper return without changing the value.
        propertyTypes.put(0, "NULL");
        propertyTypes.put(1, "ENUM");
        propertyTypes.put(2, "BITMASK");
        propertyTypes.put(3, "COORDS");
        propertyTypes.put(4, "ENUM");
        propertyTypes.put(5, "ENUM");
        propertyTypes.put(6, "CHAR");
        propertyTypes.put(7, "ULONG");
        propertyTypes.put(8, "CHAR");
        propertyTypes.put(9, "ENUM");
        propertyTypes.put(10, "ULONG");

        propertyTypes.put(11, "CHAR");
        propertyTypes.put(12, "CHAR");
        propertyTypes.put(13, "CHAR");  // for style
        propertyTypes.put(14, "ULONG");

        propertyTypes.put(20, "CHAR");
        propertyTypes.put(21, "COORDS");
        propertyTypes.put(22, "CHAR");
        propertyTypes.put(23, "ULONG");
        propertyTypes.put(24, "CHAR");
        propertyTypes.put(25, "ENUM");
        propertyTypes.put(26, "ENUM");
        propertyTypes.put(27, "BITMASK");
        propertyTypes.put(28, "ENUM");
        propertyTypes.put(29, "ENUM");
        propertyTypes.put(30, "CHAR");
        propertyTypes.put(31, "CHAR");

        propertyTypes.put(40, "COORDS");
        propertyTypes.put(41, "ULONG");
        propertyTypes.put(42, "CHAR");
        propertyTypes.put(43, "ENUM");
        propertyTypes.put(44, "ENUM");
        propertyTypes.put(45, "ENUM");

        propertyTypes.put(60, "ULONG");
        propertyTypes.put(61, "ULONG");
        propertyTypes.put(62, "ENUM");
        propertyTypes.put(63, "ENUM");
        propertyTypes.put(64, "ENUM");
        propertyTypes.put(65, "COORDS");
        propertyTypes.put(66, "COORDS");
        propertyTypes.put(67, "ENUM");

        propertyTypes.put(80, "CHAR");
        propertyTypes.put(81, "CHAR");
        propertyTypes.put(82, "ULONG");
        propertyTypes.put(83, "CHAR");
        propertyTypes.put(84, "CHAR");

        propertyTypes.put(90, "ENUM");
        propertyTypes.put(91, "ENUM");

        propertyTypes.put(100, "BYTES"); //table
        propertyTypes.put(101, "BYTES"); //slm

        propertyTypes.put(110, "CHAR");
        propertyTypes.put(111, "ENUM");
        propertyTypes.put(112, "ENUM");
        propertyTypes.put(113, "ENUM");  //styletype
        propertyTypes.put(114, "ENUM");  //typesub

        propertyTypes.put(120, "CHAR");
        propertyTypes.put(121, "ULONG");
        propertyTypes.put(122, "ENUM");
        propertyTypes.put(123, "ULONG");
        propertyTypes.put(124, "CHAR");

        propertyTypes.put(130, "CHAR");
        propertyTypes.put(131, "ULONG");
        propertyTypes.put(132, "ENUM");
        propertyTypes.put(133, "CHAR");

        propertyTypes.put(140, "ENUM");
        propertyTypes.put(141, "COORDS");
        propertyTypes.put(142, "CHAR");
        propertyTypes.put(143, "ULONG");
        propertyTypes.put(144, "ENUM");
        propertyTypes.put(145, "ENUM");

        propertyTypes.put(150, "ULONG");
        propertyTypes.put(151, "COORDS");

        propertyTypes.put(160, "COORDS");
        propertyTypes.put(161, "ENUM");
        propertyTypes.put(162, "INTEGER");
        propertyTypes.put(163, "INTEGER");
        propertyTypes.put(164, "INTEGER");
        propertyTypes.put(165, "INTEGER");
        propertyTypes.put(166, "CHAR");
        propertyTypes.put(167, "BYTELIST");
        propertyTypes.put(168, "ULONG");
        propertyTypes.put(169, "ULONG");
        propertyTypes.put(170, "ULONG");

        propertyTypes.put(180, "ULONG"); //assigneeindex
        propertyTypes.put(190, "ENUM");
        propertyTypes.put(191, "ENUM");
        propertyTypes.put(192, "ULONG");

        propertyTypes.put(200, "BYTELIST"); //timezonelist
        propertyTypes.put(201, "INTEGER");
        propertyTypes.put(202, "INTEGER");
        propertyTypes.put(203, "ULONG");
        propertyTypes.put(204, "ULONG");  // middletier
        propertyTypes.put(205, "ULONG");  // clienttype
        propertyTypes.put(206, "CHAR");
        propertyTypes.put(207, "CHAR");
        propertyTypes.put(208, "CHAR");
        propertyTypes.put(209, "CHAR");
        propertyTypes.put(210, "CHAR");
        propertyTypes.put(211, "CHAR");
        propertyTypes.put(212, "CHAR");
        propertyTypes.put(213, "CHAR");
        propertyTypes.put(214, "ENUM");
        propertyTypes.put(215, "ULONG");
        propertyTypes.put(216, "CHAR");

        propertyTypes.put(220, "ULONG");
        propertyTypes.put(221, "ULONG");
        propertyTypes.put(222, "ULONG");
        propertyTypes.put(223, "ENUM");
        propertyTypes.put(224, "ULONG");
        propertyTypes.put(225, "ENUM");
        propertyTypes.put(226, "ENUM");
        propertyTypes.put(227, "ENUM");
        propertyTypes.put(228, "ULONG");
        propertyTypes.put(229, "ULONG");
        propertyTypes.put(230, "CHAR");
        propertyTypes.put(231, "ENUM");
        propertyTypes.put(232, "CHAR");
        propertyTypes.put(233, "CHAR");
        propertyTypes.put(234, "CHAR");
        propertyTypes.put(235, "CHAR");
        propertyTypes.put(236, "CHAR");
        propertyTypes.put(237, "CHAR");
        propertyTypes.put(238, "CHAR");
        propertyTypes.put(239, "ENUM");
        propertyTypes.put(240, "ULONG");
        propertyTypes.put(241, "CHAR");
        propertyTypes.put(242, "CHAR");
        propertyTypes.put(243, "ENUM");
        propertyTypes.put(244, "CHAR");
        propertyTypes.put(245, "CHAR");
        propertyTypes.put(246, "INTEGER");//ARRPC_PROP_SET13
        propertyTypes.put(247, "INTEGER");//ARRPC_PROP_SET14
        propertyTypes.put(248, "INTEGER");//ARRPC_PROP_SET15
        propertyTypes.put(249, "ULONG");
        propertyTypes.put(250, "ENUM");
        propertyTypes.put(251, "ENUM");
        propertyTypes.put(252, "ENUM");
        propertyTypes.put(253, "CHAR");
        propertyTypes.put(254, "ENUM");
        propertyTypes.put(255, "ENUM");
        propertyTypes.put(256, "CHAR");
        propertyTypes.put(257, "ULONG");
        propertyTypes.put(258, "CHAR");
        propertyTypes.put(259, "ENUM");
        propertyTypes.put(260, "CHAR");
        propertyTypes.put(261, "ENUM");
        propertyTypes.put(262, "ENUM");  //DISPLPROP_BARCAPTIONINSIDE
        propertyTypes.put(263, "ENUM");  //DISPLPROP_BARSPECIALRENDERING
        propertyTypes.put(264, "ENUM");  //DISPLPROP_BARSHOWVALUES
        propertyTypes.put(265, "CHAR");  //DISPLPROP_BARBACKGROUNDCROSSTITLE
        propertyTypes.put(266, "CHAR");  //DISPLPROP_BARBACKGROUNDCROSSTEXT
        propertyTypes.put(267, "CHAR");  //DISPLPROP_BARSERIESCAPTIONS
        propertyTypes.put(268, "ULONG"); //DISPLPROP_BARNRSERIES

        propertyTypes.put(5001, "ENUM"); // fieldanimation
        propertyTypes.put(5003, "ENUM"); //moveresize
        propertyTypes.put(5004, "ENUM"); //ctlsubtype
        propertyTypes.put(5005, "INTEGER"); //preffixwidth
        propertyTypes.put(5006, "CHAR");
        propertyTypes.put(5007, "CHAR");
        propertyTypes.put(5008, "CHAR");
        propertyTypes.put(5009, "CHAR");
        propertyTypes.put(5010, "CHAR");  //prefix label that we display
        propertyTypes.put(5011, "ENUM");
        propertyTypes.put(5012, "ENUM");
        propertyTypes.put(5013, "CHAR");
        propertyTypes.put(5014, "CHAR");
        propertyTypes.put(5015, "CHAR");
        propertyTypes.put(5016, "CHAR");
        propertyTypes.put(5017, "CHAR");  //used for prefix -
        propertyTypes.put(5018, "CHAR");  //orientationDisplayed
        propertyTypes.put(5019, "CHAR");  //orientationHeading
        propertyTypes.put(5020, "CHAR");
        propertyTypes.put(5021, "ENUM");
        propertyTypes.put(5022, "CHAR");  //ecid
        propertyTypes.put(5023, "ENUM");  //animation
        propertyTypes.put(5024, "ENUM");  //moveFlags
        propertyTypes.put(5025, "ENUM");  //cstCtlStyle
        propertyTypes.put(5026, "CHAR");  //overlaps
        propertyTypes.put(5027, "CHAR");  //field id
        propertyTypes.put(5058, "ENUM");  //ascii util lines2
        propertyTypes.put(5066, "CHAR");  //disp field ext
        propertyTypes.put(5060, "CHAR");  //default add form
        propertyTypes.put(271, "CHAR");  //user set preview image
        propertyTypes.put(269, "CHAR");    //background image blob
        propertyTypes.put(270, "INTEGER"); //background image blob size

        propertyTypes.put(5061, "CHAR");
        propertyTypes.put(5062, "CHAR");
        propertyTypes.put(5063, "INT");
        propertyTypes.put(5064, "ULONG");
        propertyTypes.put(5065, "INT");
    }

    /**
     * Converts the value of a display property to the type registered for its tag.
     */
    static void fixARDisplayProp(Map.Entry<Integer, Value> prop) {
        // A null entry or an unregistered key returns early, so the value is neither read nor
        // replaced.
        if(prop==null) {
            return ;
        }
        Integer key = prop.getKey();
        String s = null;
        if(!propertyTypes.containsKey(prop.getKey()))
            return;

        s = propertyTypes.get(key);
        Value value = prop.getValue();
        // Each branch swaps in a new Value through setValue on the entry, so no key is added or
        // removed. INTEGER and ENUM both become int Values built from getIntValue. BITMASK and
        // ULONG keep the long value and are built with 8 and 40 respectively. Example: key 7 is
        // ULONG, so its value is replaced with new Value(40, value.getLongValue()).
        if (s.equals("INTEGER")) {
            prop.setValue(new Value(ConversionUtil.getIntValue(value.getValue())));
        } else if (s.equals("ENUM")) {
            prop.setValue(new Value(ConversionUtil.getIntValue(value.getValue())));
        } else if (s.equals("BITMASK")) {
            prop.setValue(new Value(8, value.getLongValue()));
        } else if (s.equals("ULONG")) {
            prop.setValue(new Value(40, value.getLongValue()));
        }
    }

    /**
     * Visits each entry of one property map in iteration order and converts it in place. Only
     * values are replaced and no keys are added or removed during the walk. A null map is ignored.
     */
    static void fixARDisplayProps(DisplayPropertyMap props) {
        if(props==null)
            return;
        Set<Map.Entry<Integer, Value>> entries = props.entrySet();
        Iterator<Map.Entry<Integer, Value>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Value> prop = it.next();
            fixARDisplayProp(prop);
        }

    }

    /**
     * Applies the per-map overload to every instance's property map. A null property map passes
     * through harmlessly, since that overload returns on null.
     */
    static void fixARDisplayProps(DisplayInstanceMap instProps) {
        if(instProps==null)
            return;
        Set<Map.Entry<Integer, DisplayPropertyMap>> entries = instProps.entrySet();
        Iterator<Map.Entry<Integer, DisplayPropertyMap>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, DisplayPropertyMap> inst = it.next();
            DisplayPropertyMap props = inst.getValue();
            fixARDisplayProps(props);
        }
    }

    /**
     * Converts display property values in the server's variant form, according to the given
     * structure name, to the types registered for their tags.
     */
    static void fixDisplayPropsForAR(String columnType, Object as) {
        // columnType picks the nesting level. A DisplayInstanceMap is an array of instance
        // entries, and each is handed on as a DisplayPropertyMap entry whose element 1 holds the
        // property array. Each property is then handed on as a DisplayProperty of the form {id,
        // value pair}. Unrecognised names fall through every branch and do nothing.
        if(as==null)
            return;
        if(columnType.equals("DisplayProperty")) {
            Object[] as2 = (Object[])as;
            // A property entry must be exactly {id, value pair}. Any other length, or an id with
            // no registered kind, leaves the entry as it is.
            if (as2 == null || as2.length !=2)
                return;
            Integer propKey = ConversionUtil.getIntValue(as2[0]);
            if(!propertyTypes.containsKey(propKey)) {
                return;
            }
            String s = propertyTypes.get(propKey);
            // Reads the raw value nested at path {1,1}, which is element 1 of the value pair,
            // before that pair is replaced.
            Object val =  ARTypeMgr.GetAt(as2,new int[] {1,1});
            // The whole value pair in element 1 is replaced by a new {code, value} pair: ENUM gets
            // 6 with an int, BITMASK 8 with a long and ULONG 40 with a long. Unlike
            // fixARDisplayProp, INTEGER entries are not rewritten here. Example: id 2 is BITMASK,
            // so {2, {x, v}} becomes {2, {8, getLongValue(v)}}.
            if(s.equals("ENUM")) {
                as2[1] = new Object[] {new Integer(6), new Integer(ConversionUtil.getIntValue(val))};
            } else if (s.equals("BITMASK")) {
                as2[1] = new Object[]{new Integer(8),new Long( ConversionUtil.getLongValue(val))};
            } else if (s.equals("ULONG")) {
                as2[1] = new Object[]{new Integer(40),new Long( ConversionUtil.getLongValue(val))};
            }


        } else if (columnType.equals("DisplayPropertyMap")) {
            Object[] as2 = (Object[])as;
            // Element 1 of a property-map entry is its property array. A null or empty array ends
            // the walk for this entry.
            as2 = (Object[])as2[1];
            if(as2==null || as2.length==0)
                return;
            // Each element is passed on unchanged, and the DisplayProperty branch then casts it to
            // Object[].
            for(Object o : as2)
                fixDisplayPropsForAR("DisplayProperty",o);
        } else if (columnType.equals("DisplayInstanceMap")) {
            // Each element is one instance entry. An empty array does nothing.
            Object[] as3 = (Object[])as;
            if(as3==null || as3.length==0)
                return;
            for(Object a : as3)
                fixDisplayPropsForAR("DisplayPropertyMap",a);
        }
    }
}
