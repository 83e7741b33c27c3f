package com.zaldetra.arsys.api;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class represents the field values of one entry of a multi-source query,
 * keyed by query source.
 */
public class QuerySourceValues extends Hashtable<IQuerySource, Map<Integer, Value>>
{
	private static final long serialVersionUID = 8282373175531172434L;
	
	private static Logger log = Logger.getLogger(QuerySourceValues.class);

	/**
	 * The same values keyed by source and by field and function: a field selected twice with two
	 * functions (COUNT and MAX of one field) has one value here for each, where the table itself
	 * keeps one value per field ID. Filled in field order while the response is read; not
	 * serialized (FieldFunc is not serializable), so a deserialized instance rebuilds it from the
	 * table with no functions.
	 */
	private transient Map<IQuerySource, HashMap<FieldFunc, Value>> funcMap;

	/**
	 * Gives this entry's values per query source, each keyed by field ID and the function
	 * (QueryFormField.AR_MULTI_SCHEMA_FUNC_*) applied to it in the query's field list.
	 *
	 * @return map of query source to the (field, function) values of that source; the live map
	 *         of this entry
	 */
	public Map<IQuerySource, HashMap<FieldFunc, Value>> getFuncMap()
	{
		if (funcMap == null)
		{
			// built outside the response reader (or deserialized): every value without function
			funcMap = new LinkedHashMap<IQuerySource, HashMap<FieldFunc, Value>>();
			for (Map.Entry<IQuerySource, Map<Integer, Value>> source : entrySet())
			{
				HashMap<FieldFunc, Value> values = new LinkedHashMap<FieldFunc, Value>();
				for (Map.Entry<Integer, Value> field : source.getValue().entrySet())
				{
					values.put(new FieldFunc(field.getKey(), QueryFormField.AR_MULTI_SCHEMA_FUNC_NONE), field.getValue());
				}
				funcMap.put(source.getKey(), values);
			}
		}
		return funcMap;
	}

	/**
	 * Records one value of the response under its source, field and function.
	 */
	private void putFuncValue(IQuerySource source, int fieldId, int funcId, Value value)
	{
		if (funcMap == null)
		{
			funcMap = new LinkedHashMap<IQuerySource, HashMap<FieldFunc, Value>>();
		}
		HashMap<FieldFunc, Value> values = funcMap.get(source);
		if (values == null)
		{
			values = new LinkedHashMap<FieldFunc, Value>();
			funcMap.put(source, values);
		}
		values.put(new FieldFunc(fieldId, funcId), value);
	}
	
	/**
	 * Builds the list of responses of a GLEWMSF call  
	 * 
	 * @param aruser 				the user object
	 * @param query 				the query whose sources the returned fields belong to
	 * @param buffer 				the byte array of the raw buffer
	 * @param serverCharSetName 	the character set name for the server
	 * @param nMatches 				the number of matched entry
	 * 
	 * @return list of the glewmsf responses
	 */
	
	static List<QuerySourceValues> buildGLEWMSFResponse( ARServerUser aruser, RegularQuery query, byte[] buffer, String serverCharSetName, OutputInteger nMatches)
	throws ARException
	{
		// GLEWMSF encoded buffer
		// ----------------------
		// # of Entries + \n + # of Matches + \n + # of fields per entry.
		// + \n + {for each field, (fieldId\schemaAlias) and \n}
		// + for each entry, for each field (dataType\valueLen\value\)
		
		List<QuerySourceValues> qsv = new ArrayList<QuerySourceValues>();

		log.debug("buildGLEWMSFResponse:serverCharSetName:"+serverCharSetName);
		
		// A null buffer yields an empty list and leaves nMatches untouched.
		if ( buffer == null )
		{
			return qsv;
		}
		
		String buf = null;
		try
		{
			// The text copy is used only to find separators. Values are decoded from the raw
			// bytes, whose positions can differ from string indexes.
			buf = new String(buffer, serverCharSetName);
		}
		catch (UnsupportedEncodingException e)
		{
			log.error(e);
			throw new ARException( 2, 9061, e.getLocalizedMessage());
		}
		{
			log.debug("buildGLEWMSFResponse: buffer len=" + buf.length());
		}
		int nentries = 0, bufptr = 0, idx_last_field = 0, dataType = 0, numfields = 0;
		long valueLen = 0;
		
		int ptr = bufptr;
		int ptr_start = 0;

		// scan for # of entries
		// ---------------------
		ptr_start = ptr;
		// A result of 0 or less means the separator is missing or the count is empty. Structure
		// errors return the list built so far, while malformed numbers throw
		// NumberFormatException.
		if( (ptr = buf.indexOf("\n", ptr) ) <= 0 )
		{
			log.error("ERROR: Unable to parse GLEWMSF result buffer for the # of entries. " + buf.substring(ptr_start));
			return qsv; // error
		}
		
		try
		{
			nentries = new Integer(buf.substring(ptr_start, ptr ));
		}
		catch ( NumberFormatException e)
		{
			log.debug("NFE occurs at index [" + ptr_start + "] for # of entries. ");
			logBufferContents( buf);
			throw e;
		}
		
		
		// Moves past the newline.
		bufptr = ptr + 1;

		ptr_start = bufptr;
		if( (bufptr = buf.indexOf("\n", bufptr) ) <= 0 )
		{
			log.error("ERROR: Unable to parse GLEWMSF result buffer for the # of matches. " + buf.substring(ptr_start));
			return qsv; // error
		}
		
		// scan for # of matches
		// ---------------------
		
		if( nMatches != null)
		{
			// With a null nMatches the count is still skipped, so parsing stays aligned.
			try
			{
				nMatches.setValue(new Integer(buf.substring(ptr_start, bufptr)));
			}
			catch ( NumberFormatException e)
			{
				log.debug("NFE occurs at index [" + ptr_start + "] for the # of matches. ");
				logBufferContents( buf);
				throw e;
			}
			
		}
		
		bufptr++;

		ptr_start = bufptr;
		// scan for # of fields per entry
		// ------------------------------
		if ( (bufptr = buf.indexOf("\n", bufptr) ) <= 0 )
		{
			log.error("ERROR: Unable to parse GLEWF result buffer for the # of fields per entry. " + buf.substring(ptr_start));
			return qsv; // error
		}
		
		try
		{
			numfields = new Integer(buf.substring(ptr_start, bufptr ));
		}
		catch ( NumberFormatException e)
		{
			log.debug("NFE occurs at index [" + ptr_start + "] for the # of fields per entry. ");
			logBufferContents( buf);
			throw e;
		}
		
		
		log.debug("buildGLEWMSFResponse: numEntries=" + nentries + " nMatches=" + (( nMatches != null)? nMatches : 0) + " numFieldsPerEntry=" + numfields);
		
		bufptr++;
		// for each field construct list of (fieldId\schemaAlias) \n
		// ---------------------------------------------------------
		String field_map = null;
		ArrayList<QueryFormField> qffList = new ArrayList<QueryFormField>();
		IQuerySource qsrc = null;
		// The server answers the query's field list in order: the i-th field of the header is the
		// i-th field asked for, whose function it takes when field ID and source agree.
		List<QueryFormField> askedFields = query.getFromFields();
		for(int i = 0; i < numfields; i++)
		{
			ptr_start = bufptr;
			if ( (bufptr = buf.indexOf("\n",bufptr)) <= 0 )
			{
				log.error("ERROR: Unable to parse GLEWMSF result buffer for schema indexes. " + buf.substring(ptr_start));
				return qsv;
			}
		
			field_map = buf.substring(ptr_start, bufptr);
			
			// The regex matches one backslash. Each line must be exactly "fieldId\alias".
			String[] strarr = field_map.split("\\\\");
			
			if ( strarr == null || strarr.length != 2)
			{
				log.error("ERROR: Unable to parse GLEWMSF result buffer for schema idxs/field IDs. " + buf.substring(ptr_start));
				return qsv;
			}
			
			String schemaAlias = strarr[1];

			// search for the source - correlating it with query's field list
			// --------------------------------------------------------------
			qsrc = null; // source where the field is from
			List<IQuerySource> fromSources = query.getFromSources();
			
			for(int idx_source = 0; idx_source < fromSources.size(); idx_source++)
			{
				if ((schemaAlias == null) || (schemaAlias == ""))
				{
					
				}
				else if (fromSources.get(idx_source).getAlias().equals(schemaAlias))
				{
					qsrc = fromSources.get(idx_source);
					try
					{
						// The field id is parsed only after its alias matches a query source.
						int fieldId = new Integer(strarr[0]).intValue();
						int funcId = QueryFormField.AR_MULTI_SCHEMA_FUNC_NONE;
						QueryFormField asked = (askedFields != null && i < askedFields.size()) ? askedFields.get(i) : null;
						if (asked != null && asked.getFieldId() == fieldId && asked.getSource() != null
								&& (asked.getSource() == qsrc || schemaAlias.equals(asked.getSource().getAlias())))
						{
							funcId = asked.getFuncId();
						}
						qffList.add(new QueryFormField(fieldId, funcId, qsrc));
					}
					catch ( NumberFormatException e)
					{
						log.debug("NFE occurs at index [" + ptr_start + "] for schemaAlias. ");
						logBufferContents( buf);
						throw e;
					}
					
					// The first source with a matching alias wins.
					break;
				} // ...found matching schemaAlias
			} // iterate fromSources for the correct source
			
			// An alias matching none of the query's sources ends parsing. No entries have been
			// built yet, so the list is empty.
			if(qsrc == null)
			{
				log.error("ERROR: Unable to parse GLEWMSF result buffer for schema indexes. " + buf.substring(ptr_start));
				return qsv;
			} // ...didn't find matching schemaAlias
			
			// Skips the newline ending this field description.
			bufptr++;
			
		} // Build field name : field map

		// for each entry, assign fields
		// -----------------------------
		long valuelenBytes = 0;
		OutputInteger outValueLenBytes = new OutputInteger();
		Value va_v = null;
		// difference between byte and character positions accumulated so far
		int valueBufferPtr = 0;
		// Fields are decoded in the order of the header field list.
		for( int i = 0; i < nentries; i++)
		{
			// build a correlated hash table
			QuerySourceValues qs = new QuerySourceValues();
			
			for(  idx_last_field = 0; idx_last_field < qffList.size(); idx_last_field++)
			{
				qsrc = qffList.get(idx_last_field).getSource();
				Map<Integer, Value> hv;
            
				// One map per source per entry. Fields from the same source share it, keyed by
				// field id.
				if( !qs.containsKey( qsrc))
				{
					hv = new HashMap<Integer, Value>();
					qs.put(qsrc, hv); 
				}
				else
				{
					hv = qs.get(qsrc);
				}
            
				// decode value encoded as (dataType\valueLen\value\)
				// --------------------------------------------------
				ptr_start = bufptr;			
				// Stopping here returns the entries already finished. The entry being parsed is
				// dropped.
				if ((bufptr = buf.indexOf("\\", bufptr)) <= 0)
				{
					log.error("ERROR: Unable to parse GLEWMSF result buffer for the dataType. " + buf.substring(ptr_start));
					return qsv;
				}
				
				try
				{
					dataType = new Integer(buf.substring(ptr_start, bufptr));
				}
				catch (NumberFormatException e)
				{
					log.debug("NFE occurs at index[" + ptr_start + "] for the dataType. ");
					logBufferContents( buf);
					throw e;
				}
				
				bufptr++;
				ptr_start = bufptr;
				
				if ((bufptr = buf.indexOf("\\", bufptr)) <= 0)
				{
					log.error( "ERROR: Unable to parse GLEWMSF result buffer for the value length. " + buf.substring(ptr_start));
					return qsv;
				}
				
				try
				{
					// Per the running offset below, valueLen spans the raw buffer, while the
					// decoder reports how far to move in the string.
					valueLen = new Integer(buf.substring(ptr_start, bufptr));
				}
				catch ( NumberFormatException e)
				{
					log.error( "NFE occurs at index[" + ptr_start + "] for the value length. ");
					logBufferContents( buf);
					throw e;
				}
            
				bufptr++;

				// decode the value of a field
				// ---------------------------
				if ( valueLen > 0)
				{
					// Byte offset = string index + accumulated difference. Example: valueLen 6
					// with a returned length of 4 moves the string index by 4 and raises the
					// offset by 2 for later values.
					va_v = Value.deserializeFromBytesBuffer(buffer, bufptr + valueBufferPtr, (int) valueLen, dataType, serverCharSetName, outValueLenBytes);
					valuelenBytes = outValueLenBytes.intValue();
					valueBufferPtr += (valueLen - valuelenBytes);
				}
				else
				{
					// A zero or negative length gives an empty Value and consumes only the
					// trailing separator.
					valuelenBytes = 0;
					va_v = new Value();
				}
					
				bufptr += valuelenBytes;
				// skip the separator after the value
				bufptr++;
				
				// assign field name, list of hash tables
				QueryFormField qff = qffList.get(idx_last_field);
				hv.put(qff.getFieldId(), va_v);
				qs.putFuncValue(qsrc, qff.getFieldId(), qff.getFuncId(), va_v);

			} // for each field within an entry

			// Added only after every field of the entry parsed.
			qsv.add(qs);
			
		} // for each entry

		return qsv;
	}

	/**
	 * Escaping keeps the whole buffer on one log line and makes separators visible.
	 */
	private static void logBufferContents( String actualContent)
	{
		//Log entire "buf" after escaping backslashes and newlines
		String logstuff = actualContent.replace("\\", "\\\\").replace("\n", "\\n");
				
		log.debug( "The complete buffer contents=" + logstuff);
	}

}
