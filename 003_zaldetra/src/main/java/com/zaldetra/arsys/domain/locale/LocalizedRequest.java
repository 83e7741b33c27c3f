package com.zaldetra.arsys.domain.locale;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * This describes a mutable request for a localized resource. messageType decides what name refers
 * to, and ifElse and action narrow the result for push-field or filter actions.
 */
public interface LocalizedRequest {

    /**
     * Returns the name of the resource depending on the getMessageType() value.
     * 
     * @return name (e.g. form name, field name, filter name, etc...)
     */
    public String getName();

    /**
     * Sets the name of the resource depending on the getMessageType() value.
     * 
     * @param name (e.g. form name, field name, filter name, etc...)
     */
    public void setName(String name);

    /**
     * Returns the {@link MessageType} value.
     * 
     * @return message type enumeration.
     */
    public MessageType getMessageType();

    /**
     * Sets the {@link MessageType} value.
     * 
     * @param messageType enumeration.
     */
    public void setMessageType(MessageType messageType);

    /**
     * Determines which part of the push fields or filter actions is returned by these short-help APIs.
     * 
     * @return either 0 (If-Action) or 1 (Else-Action).
     */
    public int getIfElse();

    /**
     * Determines which part of the push fields or filter actions is returned by these short-help APIs.
     * 
     * @param ifElse (If-Action: 0) or (Else-Action: 1) 
     */
    public void setIfElse(int ifElse);

    /**
     * Indicates which action (push fields or set fields) to return on.
     * 
     * @return the If Action, Else Action or action.
     */
    public int getAction();

    /**
     * Indicates which action (push fields or set fields) to return on. 
     * 
     * @param actionIndex the If Action, Else Action or action.
     */
    public void setAction(int actionIndex);

    /**
     * Indicates the relative position (within a group) of the action.
     * 
     * @return the index of the action.
     */
    public int getInternalID();

    /**
     * Indicates the relative position (within a group) of the action.
     * 
     * @param actionIndex the index of the action.
     */
    public void setInternalID(int actionIndex);

    /**
     * The MessageType used in {@link LocalizedRequest} class. 
     */
    public enum MessageType {

        /**
         * Each number is what intValue returns and getEnum resolves. The numbers must stay unique,
         * because the lookup keeps only the later constant for a repeated key.
         */
        SystemMessage(0),
        ActlinkMessage(1),
        FilterMessage(2),
        ActlinkHelp(3),
        FormHelp(4),
        FieldHelp(5),
        ContainerDesc(6),
        ListMenuDefn(7),
        ExternReport(8),
        ContainerLabel(9),
        ContainerHelp(10),
        ApplicationHelp(11),
        ApplicationAbout(12),
        ApplicationHelpIndex(13),
        FlashboardMessage(14),
        FlashboardLabel(15),
        FieldLabel(16),
        FieldHelpText(17),
        AlternativeText(18),
        SelectionAlias(19),
        LabelForEmptyValue(20),
        AliasSingular(21),
        AliasPlural(22),
        AliasShortSingular(23),
        AliasShortPlural(24),

        EntrypointNewLabel(25),
        EntrypointSearchLabel(26),

        AttachAddLabel(27),
        AttachDeleteLabel(28),
        AttachDisplayLabel(29),
        AttachSaveLabel(30),
        AttachFileName(31),
        AttachFileSize(32),
        AttachTitleLabel(33),
        AttachDeselectLabel(34),

        ButtonText(35),
        MenuText(36),
        MenuHelp(37),
        Tooltip(38),
        HTMLText(39),
        EnumLabel(40),
        Text(41),

        SelectionColumnLabel(42),
        TableRootNodeAltText(43),
        TableEntriesReturned(44),
        TableRefresh(45),
        TableDelete(46),
        TableReport(47),
        TableSelectAll(48),
        TableDeselectAll(49),
        TablePreference(50),
        TableNextChunk(51),
        TablePreviousChunk(52),
        RowLabel(53),
        RowLabelPlural(54),
        TableAutoRefresh(55),
        TableUnread(56),
        TableRead(57),
        TableNotRefresh(58),
        TableTreeCustomValue(59),
        ActLinkFieldLabel(60),
        ActLinkFieldALTText(61),

        /**
         * Numbers 62 to 100 are unassigned, so getEnum returns null for them.
         */
        Message(101),
        Data(102),
        EntryPoint(103),
        Menu(104),
        Discription(105),
        GuideHelpText(106),
        AppHelpText(107);

        private final int intVal;
        private static final Map<Integer, MessageType> lookup = new HashMap<Integer, MessageType>();

        static {
            for (final MessageType messageTypes : EnumSet.allOf(MessageType.class)) {
                lookup.put(messageTypes.intVal, messageTypes);
            }
        }

        MessageType(int intVal) {
            this.intVal = intVal;
        }

        public int intValue() {
            return intVal;
        }

        /**
         * Returns null for unlisted values, and switching on that result throws a
         * NullPointerException.
         */
        public static MessageType getEnum(int value) {
            return lookup.get(value);
        }
    }
}
