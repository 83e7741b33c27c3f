/*
 * Defines the catalogue of display property codes. Each constant pairs a numeric id with the
 * DataType its value carries and a flag saying whether that value should be validated. The
 * constants implement PropertyName, so callers can use them through id(), type() and
 * isValidationRequired() like any other property name. A static map is filled once when the class
 * initializes, and getNameForId uses it to turn a raw numeric id back into its constant. Nested
 * enums list symbolic values for a few properties: trim kinds, enable modes, and a set of
 * power-of-two flags suited to OR-ing into a single bitmask.
 */
package com.zaldetra.arsys.domain.properties;

import com.zaldetra.arsys.domain.value.DataType;

import java.util.HashMap;
import java.util.Map;

/**
 * Ids are not declared in ascending order and need not be contiguous. Lookups go through
 * idToNameMap, so declaration order only matters for values(), ordinal() and which constant wins a
 * shared id.
 */
public enum DisplayPropertyName implements PropertyName {
    /**
     * NONE carries id 0 with DataType.NULL, so getNameForId(0) resolves to this constant rather
     * than to null.
     */
    NONE(0, DataType.NULL),
    TRIM(1, DataType.ENUM),
    CONTROL(2, DataType.BITMASK),
    /**
     * POINT_PRECISION shares id 100 with IMAGE, which is declared further down. The static block
     * registers constants in declaration order, so the later put replaces this one:
     * getNameForId(100) returns IMAGE, while POINT_PRECISION.id() still reports 100.
     */
    POINT_PRECISION(100, DataType.INTEGER),
    BBOX(3, DataType.COORDS),
    VISIBLE(4, DataType.ENUM),
    ENABLE(5, DataType.ENUM),
    HELP(6, DataType.CHAR),
    Z_ORDER(7, DataType.ULONG),
    COLOR_FILL(8, DataType.CHAR),
    DEPTH_EFFECT(9, DataType.ENUM),
    DEPTH_AMOUNT(10, DataType.ULONG),
    COLOR_LINE(11, DataType.CHAR),
    COLOR_TEXT(12, DataType.CHAR),
    PROMPT(13, DataType.CHAR),
    /**
     * HIDE_WEBHELP is the only constant built with the three-argument constructor. It is therefore
     * the only one whose isValidationRequired() returns false; every other constant gets true.
     */
    HIDE_WEBHELP(14, DataType.ULONG, false),
    LABEL(20, DataType.CHAR),
    LABEL_BBOX(21, DataType.COORDS),
    LABEL_FONT_STYLE(22, DataType.CHAR),
    LABEL_FONT_SIZE(23, DataType.ULONG),
    LABEL_COLOR_TEXT(24, DataType.CHAR),
    LABEL_JUSTIFY(25, DataType.ENUM),
    LABEL_ALIGN(26, DataType.ENUM),
    LABEL_POS_SECTOR(27, DataType.BITMASK),
    LABEL_POS_JUSTIFY(28, DataType.ENUM),
    LABEL_POS_ALIGN(29, DataType.ENUM),
    LABEL_COLOR_FILL(30, DataType.CHAR),
    LABEL_COLOR_LINE(31, DataType.CHAR),
    COORDS(40, DataType.COORDS),
    LINE_WIDTH(41, DataType.ULONG), LINE_PATTERN(42, DataType.ULONG),
    JOINT_STYLE(43, DataType.ENUM),
    ENDCAP_START(44, DataType.ENUM),
    ENDCAP_END(45, DataType.ENUM),
    DATA_ROWS(60, DataType.ULONG),
    DATA_COLS(61, DataType.ULONG),
    DATA_SPIN(62, DataType.ENUM),
    DATA_MENU(63, DataType.ENUM),
    DATA_RADIO(64, DataType.ENUM),
    DATA_MENU_BBOX(65, DataType.COORDS),
    DATA_EXPAND_BBOX(66, DataType.COORDS),
    CHARFIELD_DISPLAY_TYPE(67, DataType.ENUM),
    CHARFIELD_AUTO_COMPLETE(68, DataType.ENUM),
    CHARFIELD_AUTO_COMPLETE_MATCH_BY(69, DataType.ENUM),
    TEXT(80, DataType.CHAR),
    TEXT_FONT_STYLE(81, DataType.CHAR),
    TEXT_FONT_SIZE(82, DataType.ULONG),
    HTML_TEXT(83, DataType.CHAR),
    HTML_TEXT_COLOR(84, DataType.CHAR),
    JUSTIFY(90, DataType.ENUM),
    ALIGN(91, DataType.ENUM),
    IMAGE(100, DataType.BYTES),
    BUTTON_IMAGE(101, DataType.BYTES),
    BUTTON_TEXT(110, DataType.CHAR),
    BUTTON_2D(111, DataType.ENUM),
    BUTTON_IMAGE_POSITION(112, DataType.ENUM),
    BUTTON_SCALE_IMAGE(113, DataType.ENUM),
    BUTTON_MAINTAIN_RATIO(114, DataType.ENUM),
    MENU_TEXT(120, DataType.CHAR),
    MENU_POS(121, DataType.ULONG),
    MENU_MODE(122, DataType.ENUM),
    MENU_PARENT(123, DataType.ULONG),
    MENU_HELP(124, DataType.CHAR),
    TOOLTIP(130, DataType.CHAR),
    TOOLBAR_POS(131, DataType.ULONG),
    TOOLBAR_MODE(132, DataType.ENUM),
    TOOLBAR_TEXT(133, DataType.CHAR),
    TAB_MODE(140, DataType.ENUM),
    TAB_COORD(141, DataType.COORDS),
    TAB_TEXT(142, DataType.CHAR),
    TAB_ORDER(143, DataType.ULONG),
    DATETIME_POPUP(144, DataType.ENUM),
    BACKGROUND_MODE(145, DataType.ENUM),
    TAB_NEXT(150, DataType.ULONG),
    DATA_BBOX(151, DataType.COORDS),
    VIEW_GRID_BBOX(160, DataType.COORDS),
    VUI_DEFAULT(161, DataType.ENUM),
    PANE_LAYOUT(162, DataType.INTEGER),
    PANE_VISIBILITY(163, DataType.INTEGER),
    PROMPT_PANE_VISIBILITY(164, DataType.INTEGER),
    RESULT_PANE_VISIBILITY(165, DataType.INTEGER),
    DETAIL_PANE_COLOR(166, DataType.CHAR),
    DETAIL_PANE_IMAGE(167, DataType.BYTES),
    IMAGE_ALIGN(168, DataType.ULONG),
    IMAGE_JUSTIFY(169, DataType.ULONG),
    DISPLAY_PARENT(170, DataType.ULONG),
    PAGE_ORDER(180, DataType.ULONG),
    PAGE_FIELD_TYPE(181, DataType.ENUM),
    TABLE_PANEL_BBOX(182, DataType.COORDS),
    PAGE_LABEL_DISPLAY(190, DataType.ENUM),
    PAGE_ARRANGEMENT(191, DataType.ENUM),
    DEFAULT_PAGE(192, DataType.ULONG),
    TITLE_BAR_ICON_IMAGE(200, DataType.BYTES),
    DETAIL_PANE_WIDTH(201, DataType.INTEGER),
    DETAIL_PANE_HEIGHT(202, DataType.INTEGER),
    DETAIL_BANNER_VISIBILITY(203, DataType.ULONG),
    PROMPT_BANNER_VISIBILITY(204, DataType.ULONG),
    RESULT_BANNER_VISIBILITY(205, DataType.ULONG),
    ALIAS_SINGULAR(206, DataType.CHAR),
    ALIAS_PLURAL(207, DataType.CHAR),
    ALIAS_SHORT_SINGULAR(208, DataType.CHAR),
    ALIAS_SHORT_PLURAL(209, DataType.CHAR),
    ALIAS_ABBREV_SINGULAR(210, DataType.CHAR),
    ALIAS_ABBREV_PLURAL(211, DataType.CHAR),
    NAMED_SEARCHES(212, DataType.CHAR),
    MENU_ACCESS(213, DataType.CHAR),
    PANE_VISIBILITY_OPTION(214, DataType.ENUM),
    REQUEST_IDENTIFIER(215, DataType.ULONG),
    QUERY_LIST_COLOR(216, DataType.CHAR),
    COLUMN_WIDTH(220, DataType.INTEGER),
    COLUMN_ORDER(221, DataType.ULONG),
    SORT_SEQ(222, DataType.ULONG),
    SORT_DIR(223, DataType.ENUM),
    DRILL_DOWN(224, DataType.ULONG),
    REFRESH(225, DataType.ENUM),
    AUTO_REFRESH(226, DataType.ENUM),
    AUTOFIT_COLUMNS(227, DataType.ENUM),
    APPLY_DIRTY(228, DataType.ENUM),
    IMAGE_CACHE(229, DataType.ULONG),
    ENUM_LABELS(230, DataType.CHAR),
    MANAGE_EXPAND_BOX(231, DataType.ENUM),
    ATTACH_ADD_LABEL(232, DataType.CHAR),
    ATTACH_DELETE_LABEL(233, DataType.CHAR),
    ATTACH_DISPLAY_LABEL(234, DataType.CHAR),
    ATTACH_SAVE_LABEL(235, DataType.CHAR),
    ATTACH_LABEL_TITLE(236, DataType.CHAR),
    ATTACH_FILENAME_TITLE(237, DataType.CHAR),
    ATTACH_FILESIZE_TITLE(238, DataType.CHAR),
    HIDE_PAGE_TABS_BORDERS(239, DataType.ENUM),
    DISPLAY_AS_TEXT_ONLY(240, DataType.ENUM),
    AR_OBJECT_NAME(241, DataType.CHAR),
    DISPLAY_FIELD_APP(242, DataType.CHAR),
    ZERO_SIZE_WHEN_HIDDEN(243, DataType.ENUM),
    ACCESSIBLE_HINT(244, DataType.CHAR),
    INITIAL_CURRENCY_TYPE(245, DataType.CHAR),
    AUTO_FIELD_COLPROP(246, DataType.INTEGER),
    AUTO_FIELD_ROWNUM(247, DataType.INTEGER),
    AUTO_FIELD_ROWPART(248, DataType.INTEGER),
    AUTO_FIELD_ORDER(249, DataType.ULONG),
    AUTO_FIELD_TYPE(250, DataType.ENUM),
    AUTO_LAYOUT(251, DataType.ENUM),
    AUTO_LAYOUT_VUI_NAV(252, DataType.ENUM),
    AUTO_LAYOUT_STYLE_SHEET(253, DataType.CHAR),
    AUTO_FIELD_NAVPROP(254, DataType.ENUM),
    AUTO_FIELD_SPACER(255, DataType.ENUM),
    FORM_ACTION_FIELDS(256, DataType.CHAR),
    AUTO_SET_OVERLAP_FIELD(257, DataType.ULONG),
    AR_SERVER_NAME(258, DataType.CHAR),
    AUTO_FIELD_ALIGN(259, DataType.ENUM),
    FORMACTION_PAGE_PROPERTIES(260, DataType.CHAR),
    FORMACTION_FLDS_EXCLUDE(261, DataType.ENUM),
    AUTO_FIELD_NEW_COLUMN(262, DataType.ENUM),
    AUTO_FIELD_NEW_SECTION(263, DataType.ENUM),
    VUI_DEFAULT_PROCESS(264, DataType.ENUM),
    WEB_HEADER_CONTENT(265, DataType.CHAR),
    WEB_FOOTER_CONTENT(266, DataType.CHAR),
    PATH_TO_BKG_IMAGE(267, DataType.CHAR),
    WEB_TOOLBAR_VISIBILITY(268, DataType.ULONG),
    AR_GRAPH_PLUGIN_NAME(269, DataType.CHAR),
    EXPAND_COLLAPSE_TREE_LEVELS(270, DataType.INTEGER),
    ATTACH_DESELECT_LABEL(271, DataType.CHAR),
    LAYOUT_POLICY(272, DataType.ENUM),
    PAGEHOLDER_DISPLAY_TYPE(273, DataType.ENUM),
    ORIENTATION(274, DataType.ENUM),
    PAGEHOLDER_MARGIN_LEFT(275, DataType.INTEGER),
    PAGEHOLDER_MARGIN_TOP(276, DataType.INTEGER),
    PAGEHOLDER_MARGIN_RIGHT(277, DataType.INTEGER),
    PAGEHOLDER_MARGIN_BOTTOM(278, DataType.INTEGER),
    PAGEHOLDER_SPACING(279, DataType.INTEGER),
    PAGEHOLDER_INIT_PAGE(280, DataType.INTEGER),
    PAGE_HEADER_STATE(281, DataType.ENUM),
    PAGE_HEADER_COLOR(282, DataType.CHAR),
    PAGE_INITIAL_SIZE(283, DataType.INTEGER),
    PAGE_MIN_SIZE(284, DataType.INTEGER),
    PAGE_MAX_SIZE(285, DataType.INTEGER),
    PAGE_BODY_STATE(286, DataType.ENUM),
    LOCALIZATION_REQUIRED(287, DataType.ENUM),
    FIELD_HIGHLIGHT(288, DataType.ENUM),
    FIELD_HIGHLIGHT_START_COLOR(289, DataType.CHAR),
    FIELD_HIGHLIGHT_END_COLOR(290, DataType.CHAR),
    FIELD_ROUNDED(291, DataType.CHAR),
    FIELD_MIN_WIDTH(292, DataType.INTEGER),
    FIELD_MAX_WIDTH(293, DataType.INTEGER),
    FIELD_MIN_HEIGHT(294, DataType.INTEGER),
    FIELD_MAX_HEIGHT(295, DataType.INTEGER),
    COLOR_FILL_GRADIENT(296, DataType.CHAR),
    COLOR_FILL_GRADIENT_EFFECT(297, DataType.ENUM),
    COLOR_FILL_OPACITY(298, DataType.REAL),
    FIELD_ROUNDED_TOP_RIGHT_RADIUS(300, DataType.INTEGER),
    FIELD_ROUNDED_TOP_LEFT_RADIUS(301, DataType.INTEGER),
    FIELD_ROUNDED_BOTTOM_RIGHT_RADIUS(302, DataType.INTEGER),
    FIELD_ROUNDED_BOTTOM_LEFT_RADIUS(303, DataType.INTEGER),
    PANELHOLDER_SPLITTER(304, DataType.REAL),
    COLOR_GRADIENT_HEADER(305, DataType.CHAR),
    COLOR_GRADIENT_EFFECT_HEADER(306, DataType.ENUM),
    HIDE_PANELHOLDER_BORDERS(307, DataType.REAL),
    PANEL_SLACK_DISTRIBUTION_ORDER(308, DataType.INTEGER),
    PANEL_FIT_TO_CONTENT(309, DataType.ENUM),
    ALIGNED(310, DataType.ENUM),
    RIGHT_BBOX(311, DataType.COORDS),
    HEADER_HEIGHT(312, DataType.INTEGER),
    NAV_ITEM_TEXT_COLOR(313, DataType.CHAR),
    FIELD_DRAGGABLE(314, DataType.ENUM),
    FIELD_DROPPABLE(315, DataType.ENUM),
    LOCALIZE_VIEW(316, DataType.ENUM),
    LOCALIZE_FIELD(317, DataType.ENUM),
    FLOW_LAYOUT_VERT_SPACE(318, DataType.INTEGER),
    PANEL_MARGIN_LEFT(319, DataType.INTEGER),
    PANEL_MARGIN_TOP(320, DataType.INTEGER),
    PANEL_MARGIN_RIGHT(321, DataType.INTEGER),
    PANEL_MARGIN_BOTTOM(322, DataType.INTEGER),
    AR_DPROP_AUTO_RESIZEd(323, DataType.ENUM),
    FIELD_FLOAT_STYLE(324, DataType.ENUM),
    FIELD_FLOAT_EFFECT(325, DataType.ENUM),
    PANELHOLDER_SHRINKTOFIT(326, DataType.ENUM),
    PANEL_BORDER_THICKNESS(327, DataType.CHAR),
    AUTO_COMPLETE_AFTER_KEYSTROKES(328, DataType.INTEGER),
    AUTO_COMPLETE_HIDE_MENU_BUTTON(329, DataType.ENUM),
    ROW_LABEL(330, DataType.CHAR),
    ROW_LABEL_PLURAL(331, DataType.CHAR),
    TABLE_COLUMN_HEADER_ALIGNMENT(332, DataType.INTEGER),
    TABLE_COLUMN_DATA_ALIGNMENT(333, DataType.INTEGER),
    MOUSEOVER_EFFECT(334, DataType.ENUM),
    DVF_INLINE(335, DataType.ENUM),
    /**
     * The PREFIX_ constants use ids 900 to 906, a range apart from the low display ids and the
     * 5000-range ids, and all of them carry DataType.CHAR.
     */
    PREFIX_NEW(900, DataType.CHAR),
    PREFIX_SEARCH(901, DataType.CHAR),
    PREFIX_MODIFY(902, DataType.CHAR),
    PREFIX_MODIFY_ALL(903, DataType.CHAR),
    PREFIX_DISPLAY(904, DataType.CHAR),
    PREFIX_MATCHING_REQ(905, DataType.CHAR),
    PREFIX_NO_MATCHING_REQ(906, DataType.CHAR),
    TABLE_DISPLAY_TYPE(5001, DataType.ENUM),
    TABLE_SELINIT(5003, DataType.ENUM),
    TABLE_SELREFRESH(5004, DataType.ENUM),
    TABLE_CHUNK_SIZE(5005, DataType.INTEGER),
    TABLE_CHUNK_NEXT(5006, DataType.CHAR),
    TABLE_CHUNK_PREV(5007, DataType.CHAR),
    TABLE_NOT_REFRESHED(5008, DataType.CHAR),
    TABLE_ENTRIES_RETURNED(5009, DataType.CHAR),
    TABLE_AUTOREFRESH(5010, DataType.CHAR),
    TABLE_DRILL_COL(5011, DataType.ENUM),
    TABLE_SELROWS_DISABLE(5012, DataType.ENUM),
    TABLE_SELECT_ALL(5013, DataType.CHAR),
    TABLE_DESELECT_ALL(5014, DataType.CHAR),
    TABLE_REFRESH(5015, DataType.CHAR),
    TABLE_REPORT(5016, DataType.CHAR),
    TABLE_DELETE(5017, DataType.CHAR),
    TABLE_READ(5018, DataType.CHAR),
    TABLE_UNREAD(5019, DataType.CHAR),
    TABLE_SELECTIONCOLUMN_LABEL(5020, DataType.CHAR),
    TABLE_COL_DISPLAY_TYPE(5021, DataType.ENUM),
    TABLE_COL_INITVAL(5022, DataType.CHAR),
    FIXED_TABLE_HEADERS(5023, DataType.ENUM),
    VIEWFIELD_SCROLLBARS(5024, DataType.ENUM),
    VIEWFIELD_BORDERS(5025, DataType.ENUM),
    ENTRYPOINT_LABEL_DEFAULT_NEW(5026, DataType.CHAR),
    ENTRYPOINT_LABEL_DEFAULT_SEARCH(5027, DataType.CHAR),
    TABLE_COL_WRAP_TEXT(5058, DataType.ENUM),
    TABLE_PREFERENCES(5060, DataType.CHAR),
    FIELD_CUSTOMSTYLE(5061, DataType.CHAR),
    TABLE_TREE_CUSTOM_NULL_VALUE(5062, DataType.CHAR),
    NAVBAR_INITIAL_SELECTED_ITEM(5063, DataType.ULONG),
    NAVBAR_WORKFLOW_ON_SELECTED_ITEM(5064, DataType.ENUM),
    NAVBAR_SELECT_ITEM_ON_CLICK(5065, DataType.ULONG),
    BUTTON_ALT_TEXT(5066, DataType.CHAR),
    TABLE_USE_LOCALE(5067, DataType.ENUM),
    QUERY_LIST_BKG_COLOR(5068, DataType.CHAR),
    AUTO_MAXIMIZE_WINDOW(5069, DataType.ENUM),
    /**
     * VIEW_LABEL_WEB_ALIAS uses id 60019 although it sits among the 5000-range ids. getNameForId
     * finds it by value, so its position in the list has no effect on lookup.
     */
    VIEW_LABEL_WEB_ALIAS(60019, DataType.CHAR),
    VIEW_RTL(5070, DataType.ENUM),
    TABLE_ROOT_NODE_IMAGE(5113, DataType.CHAR),
    TABLE_COL_IMAGE_LIST(5115, DataType.CHAR),
    NAVIGATION_MODE(5117, DataType.ENUM),

    FIELD_PROCESS_ENTRY_MODE(5203, DataType.ENUM),
    SORT_GROUP(5204, DataType.INTEGER),
    SORT_AGGREGATION_TYPE(5205, DataType.INTEGER),
    TABLE_CONTENT_CLIPPED(5212, DataType.INTEGER),

    DROP_SHADOW(5216, DataType.INTEGER),

    /**
     * These ids from 5100 up are declared after 5216, out of numeric order. Lookup is unaffected
     * because the map is keyed by id, not by position.
     */
    TABLE_PAGE_ARRAY_LEFT_MARGIN(5100, DataType.INTEGER),
    TABLE_PAGE_ARRAY_RIGHT_MARGIN(5101, DataType.INTEGER), //the right margin in the table
    TABLE_PAGE_ARRAY_TOP_MARGIN(5102, DataType.INTEGER), //the top margin in the table
    TABLE_PAGE_ARRAY_BOTTOM_MARGIN(5103, DataType.INTEGER), //the bottom margin in the table
    TABLE_PAGE_VISIBLE_COLUMNS(5104, DataType.INTEGER), //the number of visible columns in the table
    TABLE_PAGE_ARRAY_HOR_SPACE(5109, DataType.INTEGER),
    TABLE_PAGE_ARRAY_VER_SPACE(5110, DataType.INTEGER),
    FORM_LOCK_ALLVUI(5111, DataType.INTEGER),
    VUI_LOCK_VUI(5112, DataType.INTEGER),
    TABLE_ROOT_NODE_ALT_TEXT(5114, DataType.INTEGER),
    SHOWURL(5116, DataType.INTEGER),

    TABLE_CELL_BKG_COLOR(5118, DataType.INTEGER),
    TABLE_COL_ENABLE_SORT(5119, DataType.INTEGER),
    APPLIST_MODE(5120, DataType.INTEGER),
    TABLE_COLUMN_CHECKBOX(5121, DataType.INTEGER),
    SKIN_STYLE(5200, DataType.INTEGER),
    ATTACH_FIELD_IMAGE_CACHE(5201, DataType.INTEGER),
    LOCALIZE_FIELD_DATA(5202, DataType.INTEGER),
    TABLE_HDRFTR_GRADTYPE(5206, DataType.INTEGER),
    TABLE_COLUMN_HEADER_TEXT_COLOR(5207, DataType.INTEGER),
    TABLE_HDRFTR_GRADCOLOR(5208, DataType.INTEGER),
    TABLE_HDRFTR_GRADBKGCOLOR(5209, DataType.INTEGER),
    VIEW_BORDER_COLOR(5210, DataType.INTEGER),
    VERTNAV_SUBLEVELTWO_COLOR(5211, DataType.INTEGER),
    COL_HEADBKG_GRADTYPE(5213, DataType.INTEGER),
    COL_HEADBKG_GRADCOLOR(5214, DataType.INTEGER),
    COL_HEADBKG_GRADBKGCOLOR(5215, DataType.INTEGER),
    ATTACH_FTRGRAD_COLOR(5217, DataType.INTEGER),
    ATTACH_FTRGRADBKG_COLOR(5218, DataType.INTEGER),
    ATTACH_FTRGRAD_TYPE(5219, DataType.INTEGER),
    ATTACH_COLGRAD_COLOR(5220, DataType.INTEGER),
    ATTACH_COLGRADBKG_COLOR(5221, DataType.INTEGER),
    ATTACH_COLGRAD_TYPE(5222, DataType.INTEGER),
    ATTACH_COLHDRTXT_COLOR(5223, DataType.INTEGER),
    MENU_BOX(5224, DataType.INTEGER),
    CHARFIELD_BORDER(5225, DataType.INTEGER),
    DISABLED_IMAGE(5226, DataType.INTEGER),
    APPLIST_TOP_BKG_COLOR(5227, DataType.INTEGER),
    APPLIST_SUB_EVEN_LVL_BKG_COLOR(5228, DataType.INTEGER),
    APPLIST_SUB_ODD_LVL_BKG_COLOR(5229, DataType.INTEGER),
    /**
     * The lone semicolon ends the constant list, and new constants go above it. A new constant
     * whose id matches an existing one takes over that id in getNameForId if it is declared later.
     */
    ;


    public enum TRIM_VALUES {
        NONE, LINE, SHAPE, TEXT, IMAGE
    }

    /**
     * Each flag is a distinct power of two, from BUTTON = 1 to NAV_ITEM = 1 << 9 = 512, so flags
     * can be OR-ed into one int without overlap. For example, BUTTON | MENU | TOOLBAR gives 1 + 2
     * + 4 = 7, and a flag is set when (mask & flag.value()) != 0.
     */
    public enum CONTROL_VALUES {
        BUTTON(1), MENU(1 << 1), TOOLBAR(1 << 2),
        TAB_SWITCH(1 << 3), URL(1 << 4), CHART(1 << 5),
        METER(1 << 6), HORIZ_NAV(1 << 7), VERTICAL_NAV(1 << 8),
        NAV_ITEM(1 << 9);

        private final int bitmask;

        CONTROL_VALUES(int bitmask) {
            this.bitmask = bitmask;
        }

        /**
         * Returns the single-bit mask, not the ordinal: for URL this is 1 << 4 = 16, while
         * URL.ordinal() is 4.
         */
        public int value() {
            return bitmask;
        }
    }

    /**
     * As with TRIM_VALUES, only ordinal() gives a number: DEFAULT 0, READ_ONLY 1, READ_WRITE 2,
     * DISABLE 3. The declaration order is therefore the numeric mapping.
     */
    public enum ENABLE_VALUES {
        DEFAULT, READ_ONLY, READ_WRITE, DISABLE
    }

    /**
     * Reverse index from id to constant. It is filled once in the static block during class
     * initialization and only read afterwards. Ids are autoboxed to Integer keys, and a repeated
     * id keeps just the constant put last.
     */
    private static final Map<Integer, DisplayPropertyName> idToNameMap = new HashMap<Integer, DisplayPropertyName>();
    /**
     * Numeric code returned by id() and used as the key in idToNameMap.
     */
    private final int id;
    /**
     * Kind of value this property carries, as reported by type().
     */
    private final DataType type;
    // Assume all values are validatable except those that are marked
    // without validation.
    private final boolean validationRequired;

    /**
     * Returns the constant registered for id, or null when no constant has that id, because
     * HashMap.get yields null for an absent key; callers must handle null. For example,
     * getNameForId(4) gives VISIBLE, and getNameForId(99) gives null.
     */
    public static DisplayPropertyName getNameForId(int id) {
        return idToNameMap.get(id);
    }

    static {
        // Registration happens here rather than in the constructor because an enum constructor may
        // not read a non-constant static field such as idToNameMap. By the time this block runs,
        // every constant exists and the map field, declared earlier in the text, is already
        // initialized. values() walks the constants in declaration order, which decides which
        // constant keeps a shared id.
        for (DisplayPropertyName n : DisplayPropertyName.values()) {
            idToNameMap.put(n.id, n);
        }
    }

    /**
     * Two-argument form, used by every constant except HIDE_WEBHELP; it delegates with
     * validationRequired set to true.
     */
    DisplayPropertyName(int id, DataType type) {
        this(id, type, true);
    }

    /**
     * Stores the three attributes once. They are final, so a constant's id, type and validation
     * flag never change after class initialization.
     */
    DisplayPropertyName(int id, DataType type, boolean validationRequired) {
        this.id = id;
        this.type = type;
        this.validationRequired = validationRequired;
    }

    /**
     * This accessor and the two below fulfil PropertyName by returning the stored fields
     * unchanged, with no lookup or computation.
     */
    @Override
    public int id() {
        return id;
    }

    @Override
    public DataType type() {
        return type;
    }

    @Override
    public boolean isValidationRequired() {
        return validationRequired;
    }

}
