/*
 * Writes server object definitions as labelled text lines through the shared Formatter `fmt`, for
 * containers, references, forms, VUIs, fields, menus and SQL menus. Each public export method
 * writes a struct label, then item lines in a fixed order, hands nested parts to clause helpers,
 * and closes with an END label. The export version decides which parts appear: list fields above
 * 1, VUIs and field names above 2, native decimal and currency types from 4, and menu level, type
 * and an encrypted SQL command from 5. exportReference appends to a StringBuffer it is given
 * instead of writing to the formatter.
 */
package com.zaldetra.arsys.server.domain.export.def.impl;

import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DateOnlyField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.DisplayField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportContext;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;

import java.util.Collection;
import java.util.Formatter;
import java.util.Iterator;

/**
 * Export Type Handler to export a Def for WUT Mode.
 */
public class WUTExportTypeHandlerImpl extends AbstractWUTExportTypeHandler {

    /**
     * Package-private, so only classes in this package can build the handler; the context and
     * formatter are handed to the superclass.
     */
    WUTExportTypeHandlerImpl(MetadataExportContext context, Formatter fmt) {
        super(context, fmt);
    }

    @Override
    public void exportContainer(Container container) throws ARException {
    
        // If container is null, there is nothing to export
    
    if (container == null) {
        // A null container writes nothing at all, not even the struct label, so no unclosed struct
        // is left in the output.
        return;
    }
    
        long timeStamp = helper.getLastUpdateTime(exportContext, container);
    String lastChangedBy = helper.getLastChangedBy(exportContext, container);
    
        // Writes four header lines (container name, type code, reference count, timestamp); the
        // count is taken from the same reference list that exportReferences writes below.
        fmt.format("%s%s%s\n" + "%s%d\n" + "%s%d\n" + "%s%d\n",
                DefStructLabel.CONTAINER, DefItemLabel.NAME, container.getName(),
                DefItemLabel.TYPE, container.getContainerType().value(),
                DefItemLabel.NUM_REFERENCES, container.getReferences().size(),
                DefItemLabel.TIMESTAMP, timeStamp);
    
    // Owner list, last-changed, export version and references follow in this order, and END closes
    // the struct only after every nested clause is out.
    exportOwnerObjList(container);
    
    // Export the last changed by 
    exportStringIfNotNullAndEmpty(DefItemLabel.LAST_CHANGED, lastChangedBy);
    
        exportExportVersion(container.getType());
        exportReferences(container.getReferences());
    
        fmt.format("%s", DefStructLabel.END);
    }

    @Override
    protected void exportReference(Reference ref, StringBuffer strBuf) throws ARException {
    
        // Each reference clause opens with its type as an int, then data type, label, description,
        // value or object, and END.
        strBuf.append(String.format("%s%s%d\n", DefClauseLabel.REFERENCE,
                DefItemLabel.TYPE, ref.getReferenceType().intValue()));
    
        Value refValue = ref.getValue();
        // A null value is replaced by an empty ValueImpl so that encodeValue below always receives
        // a value for external references.
        if (refValue == null) {
            refValue = new ValueImpl();
        }
    
        // The data type flags whether this is an external reference
        strBuf.append(String.format("%s%d\n", DefItemLabel.DATA_TYPE,
                (ref.isExternalReference() ? 1 : 0)));
    
        exportCharText(DefItemLabel.LABEL.toString(), ref.getLabel(), false, true,
                strBuf);
        exportCharText(DefItemLabel.DESCRIPTION.toString(), ref.getDescription(),
                false, true, strBuf);
    
        if (ref.isExternalReference()) {
            // External references carry an encoded value; if encoding yields null, ARException(2,
            // 8817) is thrown and the clause is left without its END.
            String strVal = EncodeDecodeUtil.encodeValue(refValue, null, true);
    
            if (strVal == null) {
                throw new ARException(2, 8817);
            }
    
            exportCharText(DefItemLabel.VALUE.toString(), strVal, false, true,
                    strBuf);
        } else {
            // Internal references read ref.getValue() again, not refValue, so the null check is
            // needed here and writes an empty OBJECT line when there is no value.
            strBuf.append(String.format("%s%s\n", DefItemLabel.OBJECT, (ref.getValue() != null ? ref.getValue().getStringValue() : ""))); 
        }
    
        strBuf.append(String.format("%s", DefClauseLabel.END));
    }

    @Override
    public void exportForm(StructItemInfo info, Form form) throws ARException {
    
        // List fields are exported above export version 1, VUIs above
        // export version 2.
        int exportVersion = getExportVersion();
        
        fmt.format("%s", DefStructLabel.SCHEMA);
    
        exportSharedFormProperties(form);
    
        // For example, version 2 writes list fields but no VUIs, and version 3 writes both.
        if (exportVersion > 1) {
            exportGetListFields(form.getEntryListFieldInfos());
        }
    
        if (exportVersion > 2) {
            exportVuis(form.getUnmodifiableVuis()
                    .values());
        }
    
        // Fields are written for every version, after any VUIs and before the struct END.
        exportFields(form, form.getUnmodifiableFields().values());
    
        fmt.format("%s", DefStructLabel.END);
    }

    @Override
    protected void exportVuis(Collection<Vui> vuis){
        // Each VUI becomes one clause with its ID; name and label lines appear only when not
        // empty.
        for (Vui v : vuis) {
        	fmt.format("%s%s%d\n", DefClauseLabel.VUI, DefItemLabel.ID, v.getId());    	
        	if (!helper.isEmptyString(v.getName()))
        		fmt.format("%s%s\n", DefItemLabel.NAME, v.getName());
        	if (!helper.isEmptyString(v.getLabel()))
        		fmt.format("%s%s\n", DefItemLabel.LABEL, v.getLabel());
        	fmt.format("%s", DefClauseLabel.END);
        }
        fmt.flush();
    }


    void exportFields(Form form, Collection<Field> fields) throws ARException {
    
        Field f;
    
        int exportVersion = getExportVersion();
    
        for (Iterator<Field> iter = fields.iterator(); iter.hasNext();) {
            f = iter.next();
    
            // Check whether this fields is exportable in context of
            // export version
            DataType dataType = f.getDataType();
            // Fields whose data type this version cannot carry are skipped entirely, so no clause
            // is opened for them.
            if (!isDataTypeSupportedInVersion(dataType)) {
                continue;
            }
    
            // export field id
            fmt.format("%s%s%d\n", DefClauseLabel.FIELD, DefItemLabel.ID, f.getId());
    
            if (exportVersion > 2) {
                // export field name
                fmt.format("%s%s\n", DefItemLabel.NAME, f.getName());
            }
    
            // export data type
            if (exportVersion < 4 && (dataType.equals(DataType.DECIMAL) || dataType.equals(DataType.CURRENCY))) {
                // Below version 4, decimal and currency fields are written with CHAR's type code,
                // but the switch below still uses the real type, so a currency field in version 3
                // shows CHAR yet gets its currency attributes.
                fmt.format("%s%d\n", DefItemLabel.DATA_TYPE, DataType.CHAR.toInt());
            } else {
                fmt.format("%s%d\n", DefItemLabel.DATA_TYPE, dataType.toInt());
            }
    
            // export field creation mode (optional)
            if (f.getCreateMode().value() != 0) {
            // Create mode is written only when its value is nonzero.
            fmt.format("%s%d\n", DefItemLabel.CREATE_MODE, f.getCreateMode().value());
            }
    
            // export field option
            fmt.format("%s%d\n", DefItemLabel.OPTION, f.getFieldOption().value());
    
            // export attribute value for this fields
            switch (f.getDataType()) {
                // Each cast relies on the field's data type matching its subclass; table fields
                // also need the owning form.
                case INTEGER:
                    exportField((IntegerField) f);
                    break;
                case REAL:
                    exportField((RealField) f);
                    break;
                case CHAR:
                    exportField((CharacterField) f);
                    break;
                case DIARY:
                    exportField((DiaryField) f);
                    break;
                case ENUM:
                    exportField((SelectionField) f);
                    break;
                case DECIMAL:
                    exportField((DecimalField) f);
                    break;
                case ATTACHMENT:
                    exportField((AttachmentField) f);
                    break;
                case CURRENCY:
                    exportField((CurrencyField) f);
                    break;
                case DATE:
                    exportField((DateOnlyField) f);
                    break;
                case TABLE:
                    exportField(form, (TableField) f);
                    break;
                case COLUMN:
                    exportField((ColumnField) f);
                    break;
                case VIEW:
                    exportField((ViewField) f);
                    break;
                case DISPLAY:
                    exportField((DisplayField) f);
                    break;
    
                // Other types get no type-specific attributes but still receive default value,
                // properties, help text and END.
                default: // skip the field.
                    break;
            }
    
            // export the field default value
            exportFieldDefaultVal(f, f.getDefaultValue());
    
            // export property list for this object
            exportObjectPropList(f.getType(), f.getProperties(), f.getServerManagedProperties());
    
            // export the field help text. We export field help text irrespective
            // of specific export version
            exportHelpTextAndDiary(f);
    
            // Every exported field clause closes here, and the formatter is flushed once after the
            // loop.
            fmt.format("%s", DefClauseLabel.END);
        }
    
        fmt.flush();
    }

    @Override
    public void exportMenu(Menu menu) throws ARException {
    
        int exportVersion = getExportVersion();
    
        if (menu == null) {
            // If menu id null then there is nothing to export
            return;
        }
    
        // Get last update time for this menu object
    long timeStamp = helper.getLastUpdateTime(exportContext, menu);
    
        // Export the menu name and timestamp
        fmt.format("%s%s%s\n" + "%s%d\n", DefStructLabel.CHAR_MENU,
                DefItemLabel.NAME, menu.getName(), DefItemLabel.TIMESTAMP,
                timeStamp);
    
        // export menu refresh code 
        fmt.format("%s%d\n", DefItemLabel.REFRESH_CODE, menu.getRefreshCode());
    
        // Menu content is written only above version 1, at level 0, with a key derived from the
        // menu name and the same timestamp written in the header.
        if (exportVersion > 1) {
            // Export the menu content
            int encryptionKey = getEncryptionKey(menu.getName(), timeStamp);
            exportMenuContent(menu, 0, encryptionKey);
        }
    
        fmt.format("%s", DefStructLabel.END);
    }

    @Override
    public boolean isDataTypeSupportedInVersion(DataType dataType) {
        
        // Localized character fields are always excluded by this handler; every other type defers
        // to the superclass rule.
        if (dataType == DataType.LOCALIZED_CHAR)
            return false;
        else
            return super.isDataTypeSupportedInVersion(dataType);
    }

    @Override
    protected void exportSqlMenu(SqlMenu menu, int menuLevel, int encryptionKey) {
    
        String labels = helper.getLabelsAsString(menu.getLabelIndex());
        StringBuilder buffer = new StringBuilder();
        String command = helper.escapeEmbeddedReturns(menu.getSQLCommand());
        String header = DefItemLabel.CHAR_MENU.toString();
    
        // From version 5 on, menu level and menu type are prepended, the command is replaced by
        // its encrypted form, and the line uses the encrypted-menu label.
        if (exportVersion >= 5) {
    
            // export menu level
            buffer.append(menuLevel);
            buffer.append(DefCharacter.FILE_SEPARATOR.val());
    
            // export menu type
            buffer.append(menu.getMenuType().toInt());
            buffer.append(DefCharacter.FILE_SEPARATOR.val());
    
            // sql command would be encrypted for export version >= 5
            command = helper.getEncryptedString(exportContext, exportVersion, encryptionKey, menu.getSQLCommand());
    
            header = DefItemLabel.ENCR_CHAR_MENU.toString();
        }
    
        // export server name string length in client code set
        buffer.append(helper.getStrLengthForClientCodeSet(exportContext, menu.getServer()));
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
    
        // export server name
        buffer.append(menu.getServer());
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
    
        // export labels
        buffer.append(labels);
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
    
        // export value index
        buffer.append(menu.getValueIndex());
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
    
        // export sql command string length in client code set
        buffer.append(helper.getStrLengthForClientCodeSet(exportContext, menu.getSQLCommand()));
        buffer.append(DefCharacter.FILE_SEPARATOR.val());
    
        // export SQL command
        buffer.append(command);
    
        // The parts are joined by the file separator in the order level and type (version 5 and
        // up), server length, server, labels, value index, SQL length, command; both lengths are
        // measured in the client code set, and the SQL length always comes from the plain command
        // even when the encrypted one is written.
        exportCharText(header, buffer.toString());
    }
}
