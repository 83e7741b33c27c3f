/*
 * Builds image objects from a stream of parse events and collects them by name. A STRUCT event
 * labelled IMAGE_OBJECT starts a new ImageObjectImpl, ITEM events fill its fields through
 * handleObjectProperties, and the END struct event completes it and stores it in the map. Item and
 * END events work on currentObject directly, so they rely on IMAGE_OBJECT having come first. reset
 * clears both the collected images and the one in progress.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.image.impl.ImageObjectImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImageObjectParseEventHandler extends WorkflowParseEventHandler
{

	/**
	 * Keyed by image name, so a later image with the same name replaces the earlier one.
	 */
	private final Map<String, ImageObject> images = new HashMap<>();
	private ImageObject currentObject;
	
	@Override
	public void handleEvent(ParseEvent event, Object parsedObject) throws ARException
	{
		if(event.getTagType() == ParseEvent.DefItemType.STRUCT){

            DefStructLabel label = (DefStructLabel)event;
            switch(label){
            case IMAGE_OBJECT:
            	// Clears the inherited currentAction and buffer so their state is not carried into
            	// the new image.
            	currentAction = null;
            	buffer = null;
            	currentObject = new ImageObjectImpl();
            	break;
            case END:
            	// An image with no change diary gets an empty one, so stored images never hold a
            	// null diary.
            	if(null == currentObject.getDiary()){
            		currentObject.setDiary(new DiaryListValueImpl());
            	}
            	if(currentObject.isOverlayPropertySet(2)) setDefaultGranularOverlayPropertiesIfNeeded(currentObject);
            	images.put(currentObject.getName(), currentObject);
            	// Between images getCurrentObject returns null.
            	currentObject = null;
            	break;
            }

        }else if(event.getTagType() == ParseEvent.DefItemType.ITEM) {
            DefItemLabel label = (DefItemLabel)event;
            handleObjectProperties(label, parsedObject);
        }else
        	throw new ARException(2, 402);		
	}
	
	/**
	 * Maps each item label to the matching setter on currentObject, casting parsedObject to the
	 * type that label delivers; labels not listed are ignored.
	 */
	private void handleObjectProperties(DefItemLabel label, Object parsedObject) throws ARException{
		switch(label){
        case CHANGE_DIARY:
            currentObject.setDiary((DiaryListValue)parsedObject);
            break;
        case DESCRIPTION:
            currentObject.setDescription((String)parsedObject);
            break;
        case HELP:
            currentObject.setHelpText((String)parsedObject);
            break;
        case IMAGE_CONTENT:
        	byte[] content = null;
        	// Content arrives either as a StringBuilder of base64 text, decoded from its UTF-8
        	// bytes, or as a String in hex format converted by ConversionUtil.
        	if(parsedObject instanceof StringBuilder){
        		StringBuilder hexStringBuffer = (StringBuilder)parsedObject;
        		content = StringByteUtil.base64Decode(hexStringBuffer.toString().getBytes(Charset.forName("UTF-8")));
        	}else{
        		content = ConversionUtil.getBytesForBinaryContentInHexFormat((String)parsedObject);
        	}
            currentObject.setImageContent(content);
            break;
        case IMAGE_TYPE:
            currentObject.setImageType((String)parsedObject);
            break;
        case LAST_CHANGED:
            currentObject.setLastChangedBy((String)parsedObject);
            break;
        case NAME:
            currentObject.setName((String)parsedObject);
            break;
        case OBJECT_PROP:
            // One parsed property map is split in two: regular properties and server-managed
            // properties, each taken out by a static helper.
            currentObject.setProperties(AbstractParseEventHandler.getObjectPropertyMap((ObjectPropertyMap)parsedObject));
            currentObject.setServerManagedProperties(AbstractParseEventHandler.getSMObjectPropertyMap((ObjectPropertyMap)parsedObject));
            break;
        case OWNER:
            currentObject.setOwner((String)parsedObject);
            break;
        case TIMESTAMP:
        	// The timestamp may come already as a Date or as a String that ParseUtil converts.
        	if(parsedObject instanceof Date){
        		currentObject.setLastUpdateTime((Date)parsedObject);
        	}
        	else{
                currentObject.setLastUpdateTime(ParseUtil.getLastUpdateTime((String)parsedObject));
        	}
            break;
        default:
        	break;
		}
	}
	



	/**
	 * @return the images
	 */
	public Map<String, ImageObject> getImages() {
		// Returns the live map, not a copy, so callers see later additions and lose entries when
		// reset clears it.
		return images;
	}

	@Override
	public MetadataDef getCurrentObject()
	{
		return currentObject;
	}

	@Override
	public void reset()
	{
		// Calls the parent reset first so inherited parsing state is cleared as well.
		super.reset();
		images.clear();
		currentObject = null;
	}


}
