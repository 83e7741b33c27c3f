/*
 * Writes a CSV report of full-text settings for one form or for every form the server lists.
 * reportFTSProperty prepares the directory, refuses to overwrite an existing FTS_Property.csv and
 * writes the header row. It then calls generateReport once per form, and each call appends one row
 * for every field that has any full-text setting. A single BufferedWriter is shared by all
 * generateReport calls and closed in reportFTSProperty's finally block.
 */
package com.zaldetra.arsys.artools.rkm.ftsinfo;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DiaryFieldLimit;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * This tool reports FTS properties of either a form or all forms under
 * specified AR Server. FTS properties will be stored into a CSV file.
 **/
public class FTSProperty
{
	private static ARLogger logger = ARLogger.getLogger("artools");

	/**
	 * Returns true only when the report was written. It returns false, writing nothing, when the
	 * directory cannot be created or the file already exists. Any failure while writing, including
	 * a server ARException, is wrapped in ARToolsException.
	 */
	boolean reportFTSProperty(ARServerUser serverobj, String formName,
			String file_loc) throws ARToolsException
	{
		boolean ret = false;
		FileWriter fstream = null;
		BufferedWriter out = null;

		// if target directory doesn't exist, create it
		if (!new File(file_loc).exists() && !(new File(file_loc).mkdir()))
		{
			logger.error("Unable to create directory - " + file_loc);
			return ret;
		}

		String fullFileName = file_loc + File.separator + "FTS_Property.csv";
		File file = new File(fullFileName);
		// An existing report is never overwritten; the method returns false and leaves the file
		// untouched.
		if (file.exists())
		{
			logger.info("File already exists. Please take backup of it.");
			return ret;
		}
		logger.info(file.getAbsolutePath() + " file is getting created...");

		try
		{

			fstream = new FileWriter(fullFileName);
			out = new BufferedWriter(fstream);
			out
					.write("FORM NAME,FIELD ID,IS TABLE,FULL TEXT MFS CATEGORY NAME,INDEX FOR FTS,INDEX FOR MFS,STRIP TAGS FOR FTS,LITERAL FTS INDEX");
			out.newLine();

			List<Form> lForm = serverobj.getListFormObjects(0,
					1024, "", new int[]
					{}, null);

			// A null or empty formName means every form in lForm. Any other name is reported on
			// its own, without being checked against the list.
			if (formName == null || formName.equals(""))
			{
				for (Form form : lForm)
				{
					generateReport(serverobj, form.getName(), out);
				}
			} else
			{
				generateReport(serverobj, formName, out);
			}

			ret = true;
		} catch (Exception e)
		{
			throw new ARToolsException(e);
		} finally
		{
			// Close the output stream
			try
			{
				// out is still null if opening the file failed, so the close is skipped. Closing
				// the BufferedWriter flushes the buffered rows and closes fstream with it.
				if (out != null)
				{
					out.close();
				}
			} catch (IOException e)
			{

				throw new ARToolsException(e);

			}

		}

		logger.info("File created.");
		return ret;
	}

	/**
	 * Appends one row per qualifying field of formName to out. Server and writer exceptions
	 * propagate to reportFTSProperty, which wraps them.
	 */
	private void generateReport(ARServerUser serverobj, String formName,
			BufferedWriter out) throws Exception
	{
		// Fetch all the fields of a form
		List<Field> lField = serverobj.getListFieldObjects(formName);

		logger.info("Processing form: " + formName);
		for (Field field : lField)
		{
			String tableFlag = "";
			logger.debug("Processing field: " + field);

			ObjectPropertyMap oprop = field.getObjectProperty();
			// Properties 60056, 60063 and 60055 fill the INDEX FOR MFS, STRIP TAGS FOR FTS and
			// FULL TEXT MFS CATEGORY NAME columns respectively.
			Value mfsIndexVal = oprop.get(60056);
			Value ftsOpt = oprop.get(60063);
			Value ftsCategoryNameVal = oprop.get(60055);
			field.getDisplayInstance();

			int dt = 0;
			FieldLimit ft = field.getFieldLimit();

			// When a field has no limit, dt and ftsType both stay 0, so the field is reported only
			// if one of the three properties is set.
			if (ft != null)
			{
				dt = ft.getDataType();
			}
			int ftsType = 0;

			// Data types 11, 4 and 5 select the attachment, character and diary limit classes. Any
			// other type keeps ftsType at 0.
			if (dt == 11)
			{
				AttachmentFieldLimit af = (AttachmentFieldLimit) ft;
				ftsType = af.getFullTextOption();
			} else if (dt == 4)
			{
				CharacterFieldLimit cf = (CharacterFieldLimit) ft;
				ftsType = cf.getFullTextOption();
			} else if (dt == 5)
			{
				DiaryFieldLimit df = (DiaryFieldLimit) ft;
				ftsType = df.getFullTextOption();
			}

			// ignore fields without any FTS info
			if (ftsType != 0
					|| (mfsIndexVal != null
							&& !(mfsIndexVal.toString() == null) && !(mfsIndexVal
							.toString().equals("0")))
					|| ((ftsCategoryNameVal != null)
							&& !(ftsCategoryNameVal.toString() == null) && !(ftsCategoryNameVal
							.toString().equals("")))
					|| ((ftsOpt != null)
							&& !(ftsOpt.toString() == null) && !(ftsOpt
							.toString().equals("0"))))
			{
				String fullTextOpt = "";
				String literalOp = "False";

				// Codes 1 and 3 give "FTS and MFS", and 5 and 7 give "MFS Only"; only 3 and 7 set
				// literal to "True". Any other non-zero code leaves both columns at "" and
				// "False".
				switch (ftsType)
				{
				case 0:
					fullTextOpt = "";
					literalOp = "False";
					break;
				case 1:
					fullTextOpt = "FTS and MFS";
					literalOp = "False";
					break;
				case 3:
					fullTextOpt = "FTS and MFS";
					literalOp = "True";
					break;
				case 5:
					fullTextOpt = "MFS Only";
					literalOp = "False";
					break;
				case 7:
					fullTextOpt = "MFS Only";
					literalOp = "True";
					break;
				}

				String ftsCategoryName = "";
				int ftsOption = 0;
				String ftsOptionOpt = "False";
				String mfs_index = "False";

				if (ftsCategoryNameVal != null)
				{
					ftsCategoryName = ftsCategoryNameVal.toString();
				}

				// Only 0 and 1 are translated, here and for mfsIndex below; any other integer
				// keeps "False", the same as 0.
				if (ftsOpt != null)
				{
					ftsOption = ftsOpt.getIntValue();

					if (ftsOption == 0)
						ftsOptionOpt = "False";
					else if (ftsOption == 1)
						ftsOptionOpt = "True";

				}

				int mfsIndex = 0;
				if (mfsIndexVal != null)
				{
					mfsIndex = mfsIndexVal.getIntValue();
					if (mfsIndex == 0)
						mfs_index = "False";
					else if (mfsIndex == 1)
						mfs_index = "True";

				}

				logger.debug("Form name: " + formName + ", Field Id: "
						+ field.getFieldID());
				logger.debug("FULL TEXT MFS CATEGORY NAME: "
						+ ftsCategoryName + ", INDEX FOR FTS: " + fullTextOpt
						+ ", INDEX FOR MFS: " + mfs_index
						+ "STRIP TAGS FOR FTS: " + ftsOptionOpt
						+ ", LITERAL FTS INDEX: " + literalOp);
				// field type 32 is a table field
				if (field.getFieldType() == 32)
				{
					tableFlag = "TRUE";
				}

				// tableFlag is "TRUE" only for field type 32 and empty otherwise. The column order
				// matches the header written by reportFTSProperty.
				out.write(formName + "," + field.getFieldID() + "," + tableFlag
						+ "," + ftsCategoryName + "," + fullTextOpt + ","
						+ mfs_index + "," + ftsOptionOpt + "," + literalOp);
				out.newLine();
			}
		}
	}

}
