/*
 * Prepares a loosely typed input. Strings shaped like JSON are parsed into objects through
 * RemotingJsonUtils. Lists of ValueImpl values get the same treatment for their character values.
 * Any other input is returned unchanged, and a string that fails to parse is kept as the original
 * string.
 */
package com.zaldetra.arsys.server.rx.services.remoting.converter;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.remoting.utils.RemotingJsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ObjectInputConverter implements RemoteActionInputConverter<Object>
{

    /**
     * Matches a whole string that starts and ends with braces, brackets or double quotes, e.g.
     * [1,2] or "hi" but not abc; since the dot does not match line breaks, JSON spanning several
     * lines is not recognised and stays a string.
     */
    private static final Pattern LOOKS_LIKE_JSON_REGEX = Pattern.compile("^(\\{.*\\}|\\[.*\\]|\".*\")$");

    @Override
    public Object convert(Object in)
    {
        if (in == null)
        {
            return null;
        }

        if (in instanceof String)
        {
            String s = (String)in;
            return tryExtractingJsonValue(s, s);
        }

        if (in instanceof List)
        {
            List list = (List)in;

            // Only the first item decides whether the list is rebuilt; an empty list, or one whose
            // first item is not a ValueImpl, is returned unchanged.
            if (!list.isEmpty())
            {
                Object firstItem = list.get(0);
                if (firstItem instanceof ValueImpl)
                {
                    List<Object> convertedList = new ArrayList<>(list.size());
                    for (Object item : list)
                    {
                        // Later items that are not ValueImpl are not copied, so the rebuilt list
                        // can be shorter than the input.
                        if (item instanceof ValueImpl)
                        {
                            ValueImpl valueImpl = (ValueImpl)item;
                            // Only character values are tried as JSON; other ValueImpl items are
                            // kept as they are.
                            if (valueImpl.getDataType() == DataType.CHAR)
                            {
                                String stringValue = valueImpl.getStringValue();
                                convertedList.add(tryExtractingJsonValue(stringValue, stringValue));
                                continue;
                            }
                            convertedList.add(valueImpl);
                        }
                    }
                    return convertedList;
                }
            }
        }
        return in;
    }

    /**
     * Returns defaultResult when the string does not look like JSON or when RemotingJsonUtils
     * rejects it with RxFrameworkException.
     */
    private Object tryExtractingJsonValue(String s, Object defaultResult)
    {
        if (looksLikeJson(s))
        {
            try
            {
                return RemotingJsonUtils.convertToObject(s, Object.class);
            }
            catch (RxFrameworkException e)
            {
                // can't convert, likely not json
            }
        }
        return defaultResult;
    }

    private boolean looksLikeJson(String someString)
    {
        return LOOKS_LIKE_JSON_REGEX.matcher(someString).matches();
    }

}
