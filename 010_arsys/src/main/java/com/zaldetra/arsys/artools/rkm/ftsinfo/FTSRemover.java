/*
 * Clears full-text settings on the server, either for one field or through a form property.
 * removeFieldFromFTS reads the field, then builds a new object of the same field class holding
 * only its ID, form and the changed limit or properties. It sends that object back with setField.
 * removeWeightedRelevancyfields reads the whole form, sets property 60048 to an empty string and
 * writes the form back.
 */
package com.zaldetra.arsys.artools.rkm.ftsinfo;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentField;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.CharacterField;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DiaryField;
import com.zaldetra.arsys.api.DiaryFieldLimit;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.TableField;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.logger.ARLogger;

public class FTSRemover
{
	private static ARLogger logger = ARLogger.getLogger("artools");
	public static final String BEAN_FORM = "RKM:KnowledgeArticleManager";
	public static final int FIELD_ID_KAM_KNOWLEDGE_SOURCE_NAME = 302301007;

	/**
	 * A failed lookup is only logged, and the method returns without changing anything. A failed
	 * update, however, is thrown as a RuntimeException naming the form.
	 */
	public static void removeFieldFromFTS(ARServerUser serverobj,
			String formName, int fieldID)
	{
		Field field = null;
		try
		{
			field = serverobj.getField(formName, fieldID);
		} catch (ARException e)
		{
			logger.error("Could not fetch the fields :" + fieldID);
			logger.error(e.getMessage(), e);
		}
		if (field == null)
		{
			return;
		}
		// newField receives only the ID, the form and the touched limit or property map, so
		// setField gets a partial field rather than the full one that was read.
		Field newField = null;
		if (DataType.CHAR.toInt() == field.getDataType())
		{
			newField = new CharacterField();
			newField.setFieldID(field.getFieldID());
			newField.setForm(field.getForm());

			/*
			 * Set field limit
			 */
			CharacterFieldLimit ftsLimit = (CharacterFieldLimit) field
					.getFieldLimit();
			if (ftsLimit == null)
			{
				ftsLimit = new CharacterFieldLimit();
			}
			// Full-text option 1 is kept; any other option, such as 5 or 7, is set to 0. A missing
			// limit is first replaced by a new one so this test never sees null.
			if (ftsLimit.getFullTextOption() != 1)
			{
				ftsLimit.setFullTextOption(0);
			}
			// Character fields also get property 60063 set to 0 on the field's own property map,
			// which is then attached to newField.
			ObjectPropertyMap oprop = field.getObjectProperty();
			Value ftsOpt = new Value(0);
			oprop.put(60063, ftsOpt);
			newField.setObjectProperty(oprop);
			newField.setFieldLimit(ftsLimit);

		} else if (DataType.ATTACHMENT.toInt() == field.getDataType())
		{
			newField = new AttachmentField();
			newField.setFieldID(field.getFieldID());
			newField.setForm(field.getForm());

			AttachmentFieldLimit ftsLimit = (AttachmentFieldLimit) field
					.getFieldLimit();
			if (ftsLimit == null)
			{
				ftsLimit = new AttachmentFieldLimit();
			}
			if (ftsLimit.getFullTextOption() != 1)
			{
				ftsLimit.setFullTextOption(0);
			}
			// Attachment and diary fields send only the limit change, with no property map.
			newField.setFieldLimit(ftsLimit);

		} else if (DataType.DIARY.toInt() == field.getDataType())
		{
			newField = new DiaryField();
			newField.setFieldID(field.getFieldID());
			newField.setForm(field.getForm());
			DiaryFieldLimit ftsLimit = (DiaryFieldLimit) field.getFieldLimit();
			if (ftsLimit == null)
			{
				ftsLimit = new DiaryFieldLimit();
			}
			if (ftsLimit.getFullTextOption() != 1)
			{
				ftsLimit.setFullTextOption(0);
			}

			newField.setFieldLimit(ftsLimit);
		} else if (DataType.TABLE.toInt() == field.getDataType())
		{
			newField = new TableField();
			newField.setFieldID(field.getFieldID());
			newField.setForm(field.getForm());
			// Table fields get no limit; property 60056, the one getFTSFields tests for 1, is set
			// to 0 instead.
			ObjectPropertyMap oprop = field.getObjectProperty();
			Value MFSopt = new Value(0);
			oprop.put(60056, MFSopt);
			newField.setObjectProperty(oprop);

		}

		try
		{
			serverobj.setField(newField);
		} catch (ARException e)
		{
			throw new RuntimeException("Can't remove FTS Field for form: "
					+ formName, e);
		}

	}

	/**
	 * Removes the weighted relevancy fields from the given form.
	 */
	public static void removeWeightedRelevancyfields(ARServerUser serverobj,
			String joinFormLocale)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("********** Start removing Relevancy Fields from form: "
					+ joinFormLocale + " **********");
		}

		try
		{
			// The form is read in full and written back whole. The only change is property 60048,
			// set to an empty string, and joinFormLocale serves as the form name in both calls.
			Form form = serverobj.getForm(joinFormLocale);

			/*
			 * Remove the weighted relevance fields
			 */
			form.getProperties().put(60048, new Value(""));

			serverobj.setForm(form);

		} catch (ARException ex)
		{
			throw new RuntimeException(
					"Failed to remove weighted relevancy fields from form "
							+ joinFormLocale, ex);
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("********** Finished removing Relevancy Fields from form: "
					+ joinFormLocale + " **********");
		}
	}

}
