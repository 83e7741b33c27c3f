/*
 * Fills existing menu objects from encoded property strings, with one decode method per menu kind.
 * Each method first sets the encoded string on the inherited Decoder and then reads values in a
 * fixed order; four of the five skip two leading strings. List menus arrive one item per call. For
 * that reason the caller passes a stack of SubMenuWrapper entries that persists across calls and
 * records the open submenus by depth, so later items can be attached under the right parent.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FieldDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.domain.menu.FormDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.LicenseDataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.menu.SubMenuItem;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SubMenuItemImpl;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.imports.def.impl.SubMenuWrapper;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MenuPropertyDecoder extends Decoder
{
    public static final String NULL_PROP_STRING = "(null)";

    public MenuPropertyDecoder()
    {
    }

    public MenuPropertyDecoder(Charset characterSet)
    {
        super(characterSet);
    }

    public MenuPropertyDecoder(String encodedString)
    {
        super(encodedString);
    }

    public MenuPropertyDecoder(String encodedString, Charset characterSet)
    {
        super(encodedString, characterSet);
    }

    public MenuPropertyDecoder(Decoder decoder)
    {
        super(decoder);
    }

    /**
     * Attaches item to the child menu of the right open submenu, and the stack must be non-empty
     * on entry. If depth is greater than the top entry's depth, the top submenu is the parent.
     * Otherwise entries at the same or a deeper level are popped first, so the nearest shallower
     * submenu becomes the parent. Example: with wrappers at depths 0 and 1 on the stack, an item
     * at depth 1 pops the depth 1 entry and goes under depth 0. When pushToStack is set, the new
     * wrapper is pushed so that following deeper items nest under it.
     */
    private void updateSubMenuStack(int depth, MenuItem item,
                                    boolean pushToStack,
                                    SubMenuWrapper subMenuWrapper,
                                    Stack<SubMenuWrapper> subMenuStack)
    {
        if (depth > subMenuStack.peek().getMenuDepth())
        {
            MenuItem menuItem = subMenuStack.peek().getMenuItem();

            // In both branches, a parent that is not a SubMenuItem is only logged; the item stays
            // unattached and nothing is pushed.
            if (menuItem instanceof SubMenuItem)
            {
                Menu childMenu = ((SubMenuItem) menuItem).getChildMenu();
                childMenu.addItem(item, false);
                if (pushToStack && subMenuWrapper != null)
                    subMenuStack.push(subMenuWrapper);
            }
            else
                ExceptionUtil.logException(null, menuItem + " not an instance of SubMenuItem", LogLevel.ERROR, null, null);
        }
        else
        {
            while (!subMenuStack.isEmpty() && subMenuStack.peek().getMenuDepth() >= depth)
                subMenuStack.pop();

            MenuItem menuItem = subMenuStack.peek().getMenuItem();

            if (menuItem instanceof SubMenuItem)
            {
                Menu childMenu = ((SubMenuItem) menuItem).getChildMenu();
                childMenu.addItem(item, false);
                if (pushToStack && subMenuWrapper != null)
                    subMenuStack.push(subMenuWrapper);
            }
            else
                ExceptionUtil.logException(null, menuItem + " not an instance of SubMenuItem", LogLevel.ERROR, null, null);
        }
    }

    /**
     * Decodes one list menu item: a depth index, a skipped string, then a length-prefixed label.
     * An index of 0 starts a new top-level item and clears whatever stack the previous item left.
     * Only depth-0 items are added to menu directly; deeper items reach it through their parent
     * submenu's child menu.
     */
    public void decodeListMenuProperties(ListMenu menu, String encStr,
                                         Stack<SubMenuWrapper> subMenuStack)
            throws ARException
    {
        setEncodedString(encStr);
        int index = readInt();
        readString();
        int labelLength = readInt();
        String label = readString(labelLength);
        MenuItem item = null;
        if (index == 0 && !subMenuStack.isEmpty()) {
        	subMenuStack.clear();
        }

        // A string ending in FILE_SEPARATOR marks a submenu, which has no value. It gets an empty
        // ListMenuImpl as its child and a wrapper at its depth. With an empty stack it becomes the
        // root of the stack instead of being attached anywhere.
        if (encStr.endsWith(DefItemLabel.FILE_SEPARATOR.toString()))  // this is a submenu property
        {
            item = new SubMenuItemImpl(label, new ListMenuImpl());
            SubMenuWrapper subMenuWrapper = new SubMenuWrapper(index, item);
            if (!subMenuStack.isEmpty())
                updateSubMenuStack(index, item, true, subMenuWrapper, subMenuStack);
            else
                subMenuStack.add(subMenuWrapper);
        }   
        else // this is a value item property
        {
            // A value item adds a length-prefixed value after the label and is never pushed, since
            // nothing nests under it.
            int valueLength = readInt();
            String value = readString(valueLength);
            item = new ValueMenuItemImpl(label, value);
            if (!subMenuStack.isEmpty())
                updateSubMenuStack(index, item, false, null, subMenuStack);
        }

        if (index == 0) {
            //don't add the submenuitem if it is a nested menu
            //as we are collecting for all the nested items specially for the "..."
            //and adding them will add duplicate child menus in submenu
            //and will mess up the menu
            menu.addItem(item, false);
        }
    }

    /**
     * After two skipped strings, reads these in order: length-prefixed form and server names, a
     * space-separated list of label field ids, the value field id and a sort flag where only 1
     * means sort on label. The rest of the string is an encoded qualification handed to
     * EncodeDecodeUtil.
     */
    public void decodeQueryMenuProperties(QueryMenu menu, String encStr)
            throws ARException
    {
        setEncodedString(encStr);
        readString();
        readString();
        int nameLength = readInt();
        String formName = readString(nameLength);
        menu.setForm(formName);
        int serverNameLength = readInt();
        menu.setServer(readString(serverNameLength));
        String indexString = readString();
        String[] indexSplit = indexString.split(" ");
        List<Integer> index = new ArrayList<Integer>();
        // At least 5 label indices are kept; missing ones are filled with 0.
        int maxLabelIndex = 5;
        // Example: "3 7" becomes [3, 7, 0, 0, 0], while six ids keep all six. A non-numeric token
        // makes Integer.parseInt throw NumberFormatException.
        maxLabelIndex =  indexSplit != null &&  indexSplit.length > maxLabelIndex ? indexSplit.length : maxLabelIndex ;
        for (int lindex = 0; lindex < maxLabelIndex; lindex++)
        {
            String string = "0";
            if(lindex < indexSplit.length)
            {
                string = indexSplit[lindex];
            }
            index.add(Integer.parseInt(string));
        }
        menu.setLabelField(index);
        menu.setValueField(readInt());
        menu.setSortOnLabel(readInt() == 1 ? true : false);
        menu.setQualification(EncodeDecodeUtil.decodeQualification(readStringUptoEnd(), getCharacterSet()));
    }

    /**
     * After two skipped strings, reads a location int and then a length-prefixed file name.
     */
    public void decodeFileMenuProperties(FileMenu menu, String encStr)
            throws ARException
    {
        setEncodedString(encStr);
        readString();
        readString();
        menu.setLocation(readInt());
        int nameLength = readInt();
        menu.setFileName(readString(nameLength));
    }

    public void decodeSqlMenuProperties(SqlMenu menu, String encStr)
            throws ARException
    {
        setEncodedString(encStr);
        readString();
        readString();
        int serverNameLength = readInt();
        menu.setServer(readString(serverNameLength));
        String indexString = readString();
        String[] indexSplit = indexString.split(" ");
        List<Integer> index = new ArrayList<Integer>();
        // Unlike the query menu, the SQL menu always keeps exactly five label indices: missing
        // ones become 0 and any beyond the fifth are dropped. Example: "1 2 3 4 5 6" yields [1, 2,
        // 3, 4, 5].
        for (int lindex = 0; lindex < 5; lindex++)
        {
            String string = "0";
            if(lindex < indexSplit.length)
            {
                string = indexSplit[lindex];
            }
            index.add(Integer.parseInt(string));
        }
        menu.setLabelIndex(index);
        menu.setValueIndex(readInt());
        int sqlLength = readInt();
        menu.setSQLCommand(readString(sqlLength));
    }

    /**
     * Reads the common part first: the server name, the name type and value format as ordinals,
     * and one skipped string. A subtype-specific tail follows. A menu of any other type stops
     * after the common part.
     */
    public void decodeDataDictionaryMenuProperties(DataDictionaryMenu menu,
                                                   String encStr)
            throws ARException
    {
        setEncodedString(encStr);
        readString();
        readString();
        int serverNameLength = readInt();
        menu.setServer(readString(serverNameLength));
        int nameType = readInt();
        menu.setNameType(DataDictionaryMenu.DDMenuNameType.fromOrd(nameType));
        int valueFormat = readInt();
        menu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.fromOrd(valueFormat));
        readString();
        if (menu instanceof FieldDataDictionaryMenu)
        {
            FieldDataDictionaryMenu fieldMenu = (FieldDataDictionaryMenu) menu;
            fieldMenu.setFieldType(readInt());
            int formNameLength = readInt();
            fieldMenu.setForm(readString(formNameLength));
        }
        else if (menu instanceof FormDataDictionaryMenu)
        {
            FormDataDictionaryMenu formMenu = (FormDataDictionaryMenu) menu;
            formMenu.setFormType(readInt());
            int includeHidden = readInt();
            // Only exactly 1 turns includeHidden on; any other value means false.
            formMenu.setIncludeHidden(includeHidden == 1);
        }
        else if (menu instanceof LicenseDataDictionaryMenu)
        {
            LicenseDataDictionaryMenu licenseMenu = (LicenseDataDictionaryMenu) menu;
            licenseMenu.setLicenseType(readInt());
        }
    }
}
