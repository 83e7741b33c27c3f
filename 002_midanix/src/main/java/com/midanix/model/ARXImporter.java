package com.midanix.model;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;
import com.midanix.functions.ToolboxFunctions;
import com.midanix.recordManager.model.ImportSettings;
import com.midanix.view.MainOverviewController;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.FuncCurrencyInfo;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ardatadeletion.ARXDataCollector;
import com.zaldetra.arsys.artools.ardatadeletion.ARXParser;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.concurrent.Task;

import org.apache.log4j.Logger;

public class ARXImporter extends Task<Void> {
	private class ImportField {
		private int fieldID;
		private String fieldName;
		private String fieldType;

		ImportField(String sFieldID, String sFieldName, String sFieldType) {
			this.fieldID = Integer.valueOf(sFieldID);
			this.fieldName = sFieldName;
			this.fieldType = sFieldType;
		}

		public int getFieldID() {
			return fieldID;
		}
		public String getFieldName() {
			return fieldName;
		}
		public String getFieldType() {
			return fieldType;
		}
	}
	private final static DecimalFormat df = new DecimalFormat("0.00");
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	private boolean cancel = false;
	private APLConnection conn;
	private MainOverviewController controller;
	private double failedEntries = 0;
	private String fileName;
	private String formName;
	private ImportSettings importSettings;
	private int nMergeType = 0;
	private List<ARXDataCollector> parserCollectorList;
	public final SimpleDoubleProperty percentComplete = new SimpleDoubleProperty(0);
	private String percentCompleteS = "";
	public final SimpleStringProperty percentCompleteString = new SimpleStringProperty("0%");
	private double successfulEntries = 0;
	private double totalEntrySize;

	public ARXImporter(String sFormName, String sFileName, ImportSettings importSettings, APLConnection conn) {
		this.formName = sFormName;
		this.fileName = sFileName;
		this.importSettings = importSettings;
		this.conn = conn;
	}
	
	@Override
	protected Void call() throws Exception {
		String sMessage = "Import Started";
		long nStartTime = ToolboxFunctions.startTimer();
		logger.info(sMessage);
		Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + sMessage));
		if (!preProcess()) {
			return null;
		}

		// Only a single dataset per ARX file is supported.
		int nLoop = parserCollectorList.size();
		if (nLoop == 1) {
			List<ImportField> imFields = new ArrayList<ImportField>();
			for (ARXDataCollector stCollector : parserCollectorList) {
				List<String> sfIDs = stCollector.getFieldIDs();
				List<String> sfNames = stCollector.getFieldNames();
				List<String> sfTypes = stCollector.getFieldTypes();
				List<List<String>> dataList = stCollector.getDataLines();

				// Build our list of fields; each position matches the column position in the data list.
				for (int i = 0; i < sfIDs.size(); i++) {
					String sfID = sfIDs.get(i);
					String sfName = sfNames.get(i);
					String sfType = sfTypes.get(i);
					imFields.add(new ImportField(sfID, sfName, sfType));
				}

				// Now we loop through all the rows in our dataList, and build each entry
				int nRows = dataList.size();
				List<Entry> entryList = new ArrayList<Entry>();
				for (int i = 0; i < nRows; i++) {
					List<String> cList = dataList.get(i);
					Entry stEntry = new Entry();

					// Loop through all the fields in that row to add them to the entry
					for (int j = 0; j < cList.size(); j++) {
						int nFieldID = imFields.get(j).getFieldID();
						String sFieldName = imFields.get(j).getFieldName();
						String sFieldType = imFields.get(j).getFieldType();
						String sFieldValue = cList.get(j);
						if (sFieldValue == null || !sFieldValue.isEmpty()) {
							Value val = null;

							switch (sFieldType) {
								case "CHAR":
									val = new Value(sFieldValue, DataType.CHAR);
									break;
								case "DECIMAL":
									val = new Value(sFieldValue, DataType.DECIMAL);
									break;
								case "INTEGER":
									val = new Value(sFieldValue, DataType.INTEGER);
									break;
								case "ENUM":
									val = new Value(sFieldValue, DataType.ENUM);
									break;
								case "REAL":
									val = new Value(sFieldValue, DataType.REAL);
									break;
								case "TIME":
									val = new Value(sFieldValue, DataType.TIME);
									break;
								case "DATE":
									DateInfo dateInfo = new DateInfo(sFieldValue);
									val = new Value(dateInfo);
									break;
								case "TIMEOFDAY":
									Time stTime = new Time(sFieldValue);
									val = new Value(stTime);
									break;
								case "ATTACH":
									try {
										AttachmentValue stVal = new AttachmentValue(sFieldValue);
										val = new Value(stVal);
									} catch (IOException e) {
										logger.error("Unable to process attachment: " + e.getMessage());
									}
									break;
								case "CURRENCY":
									CurrencyValue wValue = null;
									if (sFieldValue != null) {
										String[] sCurrency = sFieldValue.split("\u0004");
										try {
											if (sCurrency.length >= 4) {
												String sBaseCurrencyValue = sCurrency[0];
												String sBaseCurrencyType = sCurrency[1];
												Timestamp stTimestamp = new Timestamp(Long.valueOf(sCurrency[2]));
												int nFuncLength = Integer.valueOf(sCurrency[3]);
												List<FuncCurrencyInfo> stlFuncCurrencyInfo = new ArrayList<FuncCurrencyInfo>();
												for (int nFE = 4; nFE < sCurrency.length; nFE++) {
													String sFuncType = sCurrency[nFE];
													nFE++;
													String sFunValue = sCurrency[nFE];
													FuncCurrencyInfo stFunCurrency = new FuncCurrencyInfo(sFuncType,sFunValue);
													stlFuncCurrencyInfo.add(stFunCurrency);
												}
												if (stlFuncCurrencyInfo.size() == nFuncLength) {
													wValue = new CurrencyValue(sBaseCurrencyValue, sBaseCurrencyType, stTimestamp, stlFuncCurrencyInfo);
												}
											}
										} catch (Exception exc) {
											if (sCurrency.length >= 2) {
												sFieldValue = sCurrency[0] + " " + sCurrency[1];
												wValue = new CurrencyValue(sFieldValue);
											} else {
												wValue = new CurrencyValue(sFieldValue);
											}
										}
									}
									val = new Value(wValue);
									break;
								case "DIARY":
									try {
										DiaryListValue diary = DiaryListValue.decode(sFieldValue);
										val = new Value(diary);
									} catch (ARException e) {
										logger.error("Unable to process diary: " + e.getMessage());
									}
									break;
								default:
									System.out.println( sFieldName + " ("+nFieldID+ " - " + sFieldType + ") : '" + sFieldValue + "'");
							}
							// We should now have our value, add to the entry. Use the correct ID
							if (val != null) {
								if (nFieldID == 1) {
									stEntry.setEntryId(sFieldValue);
								}
								stEntry.put(nFieldID, val);
							}
						}
					}
					if (stEntry.getEntryId() != null) {
						if (!stEntry.getEntryId().isEmpty()) {
							entryList.add(stEntry);
						}
					}
				}
				totalEntrySize = entryList.size();
				String sParseMessage = "File Parse finished";
				logger.info(sParseMessage);
				Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + sParseMessage));
				Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + ToolboxFunctions.stopTimer(nStartTime, "File Parse")));

				// ENTRIES CREATED BEGIN IMPORT
				List<Entry> chunkList = new ArrayList<Entry>();
				for (Entry entry : entryList) {
					if (cancel) {
						String sErrorMessage = "Import Stopped - " + (int) successfulEntries + " successful, " + (int) failedEntries + " failed";
						logger.info(sErrorMessage);
						Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + sErrorMessage));
						percentComplete.set(0);
						percentCompleteString.setValue("0%");
						return null;
					} else {
						chunkList.add(entry);
						if (chunkList.size() >= importSettings.getChunkSize()) {
							processChunk(chunkList);
						}
					}
				}
				processChunk(chunkList);
			}
			String sCompleteMessage = "Import Complete - " + (int) successfulEntries + " successful, " + (int) failedEntries + " failed";
			Platform.runLater(() -> controller.getRecordManagerImportControlButton().setText("Import"));
			logger.info(sCompleteMessage);
			Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + sCompleteMessage));
			String sDurationMessage = ToolboxFunctions.stopTimer(nStartTime, "Import");
			logger.info(sDurationMessage);
			Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + sDurationMessage));
		} else {
			String sDatasetMessage = "Unable to process ARX with more than 1 dataset";
			logger.error(sDatasetMessage);
			Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + sDatasetMessage));
		}
		return null;
	}

	public boolean preProcess() {
		Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + fileName + " processing starting"));
		if (importSettings.isSuppressFilters()) {
			nMergeType |= 0x1000;
		}
		if (importSettings.isDisablePatterns()) {
			nMergeType |= 0x800;
		}		
		if (importSettings.isBypassRequired()) {
			nMergeType |= 0x400;
		}				
		if (importSettings.isDisableAssociations()) {
			nMergeType |= 0x2000;
		}
		// Duplicate handling mode passed to mergeEntry
		if (importSettings.getHandleDuplicates() == 0) {
			nMergeType |= 5;
		} else if (importSettings.getHandleDuplicates() == 1) {
			nMergeType |= 1;
		} else if (importSettings.getHandleDuplicates() == 2) {
			nMergeType |= 2;
		} else if (importSettings.getHandleDuplicates() == 3) {
			nMergeType |= 3;
		} else if (importSettings.getHandleDuplicates() == 4) {
			nMergeType |= 4;
		}

		ARXParser parser = new ARXParser(fileName);
		try {
			parser.parseFile();
		} catch (ARToolsException e) {
			String sMessage = "Unable to process input file: " + e.getMessage();
			logger.error(sMessage);
			Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + sMessage));
			return false;
		}

		parserCollectorList = parser.getArxDataInfo();
		int nLoop = parserCollectorList.size();
		if (nLoop == 1) {
			for (ARXDataCollector stCollector : parserCollectorList) {
				String sARXForm = stCollector.getFormName();
				int dataLines = stCollector.getDataLines().size();
				if (sARXForm == null || dataLines == 0) {
					String sMessage = "Input file does not contain ARX data";
					logger.error(sMessage);
					Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + sMessage));
					return false;
				} else {
					if (sARXForm != null) {
						if (!sARXForm.equals(formName)) {
							Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - ARX Exported from form " + sARXForm + " which is different than selected form " + formName));
						}
					}
				}
				logger.info("Data Lines: " + dataLines);
				Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + dataLines +" records in ARX to process"));
			}
		} else {
			String sMessage = "ARX Contains multiple datasets, this import tool does not support that";
			logger.error(sMessage);
			Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + sMessage));
			return false;
		}
		return true;
	}

	private void processChunk(List<Entry> chunk) {
		try {
			conn.getConn().beginBulkEntryTransaction();
			for (int i = 0; i < chunk.size(); i++) {
				if (cancel) {
					conn.getConn().endBulkEntryTransaction(2);
					return;
				} else {
					Entry entry = chunk.get(i);
					try {
						conn.getConn().mergeEntry(formName, entry, nMergeType);
					} catch (ARException e) {
						String message = "Error importing ARX Record in Bulk: " + e.getMessage();
						logger.error(message);
						Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + message));
					}
				}
			}
			try {
				conn.getConn().endBulkEntryTransaction(1);
				successfulEntries += chunk.size();
			} catch (ARException e) {
				// Something went wrong, let's process it manually so we can report the faulty entries
				chunk.forEach((entry) -> {
					try {
						conn.getConn().mergeEntry(formName, entry, nMergeType);
						successfulEntries +=1;
					} catch (ARException e1) {
						String message = "Error processing Data Row " + ((int) (successfulEntries + failedEntries + 1)) + ": " + e1.getMessage();
						logger.error(message);
						Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + message));
						failedEntries += 1;
					}
				});
			}
			String curPercent = df.format(((successfulEntries + failedEntries) / totalEntrySize));
			if (!curPercent.equals(percentCompleteS)) {
				percentCompleteS = curPercent;
				percentComplete.set(successfulEntries / totalEntrySize);
				percentCompleteString.setValue(String.valueOf((int) ((successfulEntries / totalEntrySize) * 100)) + "%");
			}
			chunk.clear();
		} catch (ARException e) {
			String message = "Error processing ARX Chunk: " + e.getMessage();
			logger.error(message);
			Platform.runLater(() -> controller.addItemToRecordManagerImportLogDetailsListView(ToolboxFunctions.getNow() + " - " + message));
		}
	}

	public void setController(MainOverviewController controller) {
		this.controller = controller;
	}

	public void setImportSettings(ImportSettings importSettings) {
		this.importSettings = importSettings;
	}

	public void StopImport() {
		cancel = true;
	}
}
