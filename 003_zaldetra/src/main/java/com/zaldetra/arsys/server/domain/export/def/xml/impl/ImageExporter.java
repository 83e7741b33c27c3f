/*
 * Writes one image object as an XML element. exportImage creates the object node and
 * addCommonNodes fills it with the name, type, description, inherited common nodes, properties,
 * checksum, size and image bytes, in that order, before the node is appended to the parent. The
 * bytes are stored as base64 text so they fit in a text node.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImageExporter
        extends BaseExporter
{
    public ImageExporter(Document doc)
    {
        super(doc);
    }

    protected void addCommonNodes(Element imageElement, ImageObject image) {
        // A null image returns early, so exportImage then appends an image element with no
        // children.
        if (image == null) {
            return;
        }

        // Name, type, description, properties and checksum are each optional and are skipped when
        // null.
        if (image.getName() != null) {
            Element imageName = createElement(XMLTags.IMAGE_NAME);
            imageName.appendChild(createTextNode(image.getName()));
            imageElement.appendChild(imageName);
        }

        if (image.getImageType() != null) {
            Element imageType = createElement(XMLTags.IMAGE_TYPE);
            imageType.appendChild(createTextNode(image.getImageType()));
            imageElement.appendChild(imageType);
        }

        if (image.getDescription() != null) {
            Element descNode = createElement(XMLTags.DESCRIPTION);
            descNode.appendChild(createTextNode(image.getDescription()));
            imageElement.appendChild(descNode);
        }

        super.addCommonNodes(imageElement, image);

        if (image.getProperties() != null) {
            super.addObjectPropertiesNode(imageElement, image.getProperties(), image.getServerManagedProperties());
        }

        if (image.getChecksum() != null) {
            Element checksumNode = createElement(XMLTags.IMAGE_CHECKSUM);
            checksumNode.appendChild(createTextNode(image.getChecksum()));
            imageElement.appendChild(checksumNode);
        }

        // Size and content come after the optional nodes and are written unconditionally.
        Integer iSize = image.getImageSize();
        Element imageSizeNode = createElement(XMLTags.IMAGE_SIZE);
        imageSizeNode.appendChild(createTextNode(iSize.toString()));
        imageElement.appendChild(imageSizeNode);

        // Image content is exported as base64 text.
        byte[] imgContent = StringByteUtil.base64Encode(image.getImageContent());
        // new String uses the platform default charset. Base64 output is plain ASCII, so the text
        // comes out the same under any ASCII-compatible charset.
        String value = new String(imgContent);

        Element imageContentNode = createElement(XMLTags.IMAGE_CONTENT);
        imageContentNode.appendChild(createTextNode(value));
        imageElement.appendChild(imageContentNode);
    }

    public void exportImage(Element parentNode, ImageObject image) {
        Element imageElement = createObjectNode(XMLTags.IMAGE.getName(), null, XMLTags.IMAGE_SCHEMA_FILE.getName());

        addCommonNodes(imageElement, image);
        parentNode.appendChild(imageElement);
    }
}
