package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.menu.FileMenu;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FileMenuExporter extends MenuExporter
{
    public FileMenuExporter(Document document)
    {
		super(document);
	}

    /**
     * Generate an FileMenu node in the document and add to the parent element.
     * @param parentElement Element to contain this FileMenu node
     * @param menu FileMenu to generate document node for
     */
    public void exportMenu(Element parentElement, FileMenu menu) {
        // The FILE_LOCATION attribute is always set. Only location 2 maps to CLIENT, and every
        // other value, including 0 or negatives, maps to SERVER.
        Element menuElement = createMenu(XMLTags.FILE_MENU);

        addCommonNodes(menuElement, menu);

        Element file = createElement(XMLTags.FILE_NAME);
        // Location 2 is a client-side file; anything else is on the server
        if (menu.getLocation() == 2) {
            file.setAttribute(XMLTags.FILE_LOCATION.getName(), XMLTags.CLIENT.getName());
        }
        else {
            file.setAttribute(XMLTags.FILE_LOCATION.getName(), XMLTags.SERVER.getName());
        }
        file.appendChild(createTextNode(menu.getFileName()));
        menuElement.appendChild(file);

        parentElement.appendChild(menuElement);
    }
}
