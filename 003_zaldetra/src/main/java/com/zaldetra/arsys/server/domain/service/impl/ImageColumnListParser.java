/*
 * Parses a backslash-separated encoded list into a field id, a value count and triples of enum
 * value, image name and alt text, and can write it back in the same form. Inside tokens a backtick
 * escapes a following backtick or backslash. Stored image names keep that escaping, which
 * getImageList removes and createEscapedImageName adds. Parsing stops early on a non-numeric id or
 * count, on a field that is not an enum when a call context is given, or once the alt text of the
 * last counted image is read.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.service.FormService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageColumnListParser
{
	private Integer fieldId;
    private Integer numValues;
    private List<String> enumList;
    private List<String> imageList;
    private List<String> altTextList;

    /**
     * Group 1 takes the characters up to the first unescaped backslash and group 2 the rest; for
     * example a`\b\c gives a`\b, with the escape kept, and then c.
     */
    private static final String SPLIT_REG_EX = "^((?:[^`\\\\]|`[`\\\\])*)\\\\?(.*)";
    private static final Pattern COL_IMAGE_LIST_SPLIT_PATTERN = Pattern.compile(SPLIT_REG_EX);
	
    public ImageColumnListParser(CallContext callContext, FormService formService, String formName, String encodedList)
    {
        fieldId = 0;
        numValues = 0;
        enumList = new ArrayList<>();
        imageList = new ArrayList<>();
        altTextList = new ArrayList<>();
        String token;
        int col = 0;
        int imgCount = 0;

        // each pass splits off the next token and matches again on the remainder
        for (Matcher splitMatcher = COL_IMAGE_LIST_SPLIT_PATTERN.matcher(encodedList); splitMatcher.find();
                splitMatcher = COL_IMAGE_LIST_SPLIT_PATTERN.matcher(encodedList))
        {
            token = splitMatcher.group(1);
            if (token == null)
            	token = splitMatcher.group(0);
            encodedList = splitMatcher.group(2);

            try 
            {
	        	if (token != null)
	        	{
	            	// col counts the tokens read so far: token 0 is the field id, token 1 is the
	            	// value count, and every later token belongs to a triple.
	            	switch(col)
	            	{
	            		case 0:
	                		fieldId = Integer.valueOf(token);
	                		if (callContext != null)
	                		{
	                			// Returns without filling any lists, but fieldId keeps the parsed
	                			// value.
	                			Field field = formService.getField(callContext, formName, fieldId);
	                			if (field == null || !field.getDataType().equals(DataType.ENUM))
	                        		return;    		
	                		}
	                		break;
	            		case 1:
	                		numValues = Integer.valueOf(token);
	                		break;
	            		default:
	            			// From column 2 on, tokens cycle through enum, image and alt text:
	            			// columns 2 and 5 are enums, 3 and 6 are images, and 4 and 7 are alt
	            			// texts.
	            			if ((col + 1) % 3 == 0)
	            				enumList.add(token);
	            			else if(col % 3 == 0)
	            			{
	            				++imgCount;
	            				imageList.add(token);
	            			}
	            			else
	            			{
	            				altTextList.add(token);
	                    		// Stops after the alt text of the numValues-th image, so any
	                    		// trailing tokens are ignored.
	                    		if(imgCount >= numValues.intValue())
	                    			return;
	            			}
	            			break;
	            	}
	            	col++;
	        	}
            } catch(Exception e) {
            	// A non-numeric id or count, or a failure from the form service, ends parsing and
            	// keeps whatever was read so far.
            	return;
            }
        }
    }
    
    public String getEncodedColumnListString()
    {
    	String delim = "\\";
    	StringBuilder encodedList = new StringBuilder();
    	encodedList.append(fieldId + delim + numValues + delim);
    	// Expects each list to hold at least numValues entries. Tokens stay escaped, so for field
    	// 5 with one value the output is 5\1\e\img\alt\ with a trailing backslash.
    	for (int i = 0; i < numValues; i++)
    	{
    		encodedList.append(enumList.get(i) + delim + imageList.get(i) + delim + altTextList.get(i) + delim);
    	}
    	return encodedList.toString();
    }
    
	public void modifyImageName(String currentName, String newName)
	{
		String newEscapedName = createEscapedImageName(newName);
		for (int i = 0; i < imageList.size(); i++)
		{
			// The comparison is made against the stored escaped name, so currentName must be
			// passed in escaped form.
			if (imageList.get(i).equals(currentName))
				imageList.set(i, newEscapedName);
		}
	}

	public static String createEscapedImageName(String nameIn)
	{
		// Backticks are doubled first so the backticks added before backslashes are not doubled
		// again; for example a\b` becomes a`\b``.
		String escapedName = nameIn.replace("`", "``");
		return escapedName.replace("\\", "`\\");
	}

    public List<String> getRawImageList()
    {
    	// Returns the live list with the names still escaped, so changes made by the caller affect
    	// later encoding.
    	return imageList;
    }
    
    public List<String> getImageList()
    {
    	List<String> escapedList = new ArrayList<>();
    	for (String name : imageList)
    	{
    		// Undoes the escaping in reverse order; for example a`\b`` becomes a\b`` and then
    		// a\b`.
    		name = name.replace("`\\", "\\");
    		name = name.replace("``", "`");
    		escapedList.add(name);
    	}
    	return escapedList;
    }

	public Integer getFieldId()
	{
		return fieldId;
	}

	public Integer getNumValues()
	{
		return numValues;
	}

	public List<String> getAltTextList()
	{
		return altTextList;
	}

	public List<String> getEnumList()
	{
		return enumList;
	}
}
