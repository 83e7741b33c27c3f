/*
 * Reads a menu definition from a URL and turns it into a tree of list menus. LineHelper parses
 * each line into an indent level, a label and a value. buildMenuContent reads one line ahead and
 * compares levels to decide whether the current line is a plain item, a submenu header or the last
 * item before climbing back up, keeping the open menus on a stack of parents. The items of the new
 * root are returned.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.SubMenuItem;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;
import com.zaldetra.arsys.domain.menu.impl.ListMenuImpl;
import com.zaldetra.arsys.domain.menu.impl.SubMenuItemImpl;
import com.zaldetra.arsys.domain.menu.impl.ValueMenuItemImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;

/**
 * Default FileMenuHelper implementation. Reads in menu items from the file contents.
 */
public class DefaultFileMenuHelper implements FileMenuHelper {
    private static final Logger LOGGER = PlatformLogFactory.getLogger(DefaultFileMenuHelper.class);

    /**
     * As a regex this matches one backslash, the separator between a line's label and its value.
     */
    private static final String AR_DEF_MENU_DELIMITER = "\\\\";
    private static final char AR_DEF_MENU_COMMENT = '#';
    private static final char AR_DEF_MENU_LINE_INDENT = '\t';

    /**
     * root is per instance and is replaced at the start of each buildMenuContent call.
     */
    private ListMenu root = new ListMenuImpl();

    private Scanner scanBuffer;

    @Override
    public List<MenuItem> buildMenuContent(URL url)
            throws ARException {
        InputStream stream = null;
        try {
            stream = url.openStream();
            scanBuffer = new Scanner(stream);
            root = new ListMenuImpl();
            ListMenu curMenu = root;
            Deque<ListMenu> parents = new ArrayDeque<>();
            // An empty file is read as one blank line, giving an empty menu.
            String curLine = scanBuffer.hasNextLine() ? scanBuffer.nextLine() : "";
            LineHelper curLineHelper, nextLineHelper;

            // Reading stops at the first line with level -1 or at end of input, so a blank or
            // comment line ends the menu, and a blank or comment first line gives an empty menu.
            for (curLineHelper = new LineHelper(curLine); curLineHelper
                    .getLevel() != -1 && scanBuffer.hasNextLine(); curLineHelper = nextLineHelper) {
                String nextLine = scanBuffer.nextLine();
                nextLineHelper = new LineHelper(nextLine);
                // A top-level or level -1 next line ends all nesting: the current item is added,
                // and the next one goes to the root.
                if (nextLineHelper.getLevel() <= 0) {
                    ValueMenuItem item = curLineHelper.getValueMenuItem();
                    curMenu.addItem(item, true);
                    curMenu = root;
                    parents.clear();
                } else if (nextLineHelper.getLevel() == curLineHelper.getLevel()) {
                    ValueMenuItem item = curLineHelper.getValueMenuItem();
                    curMenu.addItem(item, true);
                } else if (nextLineHelper.getLevel() == curLineHelper.getLevel() + 1
                        || (nextLineHelper.getLevel() > curLineHelper.getLevel() && nextLineHelper.getLevel() <= 15)) {
                    // A deeper next line makes the current line a submenu; its value is
                    // dropped and following lines go into the child menu.
                    SubMenuItem item = curLineHelper.getSubMenuItem();
                    curMenu.addItem(item, true);
                    parents.push(curMenu);
                    curMenu = (ListMenu) item.getChildMenu();
                    // Each skipped level pushes the child again so later pops match the indent:
                    // current level 0 and next level 3 push the root, then the child twice.
                    for (int i = curLineHelper.getLevel() + 1; i < nextLineHelper.getLevel(); i++) {
                        parents.push(curMenu);
                    }
                } else if (nextLineHelper.getLevel() > 15) {
                    // Reached when the next line is deeper than level 15 without being exactly one
                    // level deeper.
                    throw new ARException(2, 321);
                } else if (nextLineHelper.getLevel() < curLineHelper.getLevel()) {
                    ValueMenuItem item = curLineHelper.getValueMenuItem();
                    curMenu.addItem(item, true);
                    // Pops once per level climbed, stopping if the stack runs out: current level 3
                    // and next level 1 pop twice, leaving the level-1 menu current.
                    for (int i = nextLineHelper.getLevel(); i < curLineHelper.getLevel() && !parents.isEmpty(); i++) {
                        curMenu = parents.pop();
                    }
                }
            }
            // The loop above always leaves the last line item to be added here
            if (curLineHelper.getLevel() != -1) {
                ValueMenuItem item = curLineHelper.getValueMenuItem();
                curMenu.addItem(item, true);
            }
        } catch (IOException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Exception encountered while building menu content", e);
            }
            throw new ARException(1, 67, url.getFile());
        } finally {
            // A failed close is only logged, so it never replaces the result or an exception
            // already thrown.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Exception encountered closing stream", e);
                    } else {
                        LOGGER.error("Exception encountered closing stream");
                    }
                }
            }
        }

        return root.getContent();
    }

    public class LineHelper {
        private int level;
        private String label;
        private String value;

        public LineHelper(String line) {
            init(line);
        }

        public void init(String line) {
            // Empty and comment lines get level -1, which the caller treats as a stop.
            if (line.length() == 0 || line.charAt(0) == AR_DEF_MENU_COMMENT || line.charAt(0) == '\n') {
                level = -1;
            } else {
                level = 0;

                // Each leading tab adds one level; a line of only tabs is left with length 0 and
                // is marked -1 below.
                while (line.length() > 0 && line.charAt(0) == AR_DEF_MENU_LINE_INDENT) {
                    level++;
                    line = line.substring(1);
                }
                try (Scanner lineScanner = new Scanner(line).useDelimiter(AR_DEF_MENU_DELIMITER)) {
                    if (line.length() == 0 || !lineScanner.hasNext()) {
                        level = -1;
                    } else if (lineScanner.hasNext()) {
                        // Only the first two fields are read, e.g. Red\1 gives label Red and value
                        // 1; a line without a backslash uses its label as the value too.
                        label = lineScanner.next();
                        value = label;
                        if (lineScanner.hasNext()) {
                            value = lineScanner.next();
                        }
                    }
                }
            }
        }

        public int getLevel() {
            return level;
        }

        public ValueMenuItem getValueMenuItem() {
            return new ValueMenuItemImpl(label, value);
        }

        /**
         * The submenu keeps only the label; the line's value is not stored.
         */
        public SubMenuItem getSubMenuItem() {
            ListMenu subMenu = new ListMenuImpl();
            SubMenuItem menuItem = new SubMenuItemImpl(label, subMenu);
            return menuItem;
        }
    }

}
