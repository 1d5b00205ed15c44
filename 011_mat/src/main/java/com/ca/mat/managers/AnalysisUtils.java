package com.ca.mat.managers;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.CallerIdRowModel;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.rowmodels.DB2ViewRowModel;
import com.ca.mat.rowmodels.DelayLocationRowModel;
import com.ca.mat.rowmodels.DelayViewRowModel;
import com.ca.mat.rowmodels.DelayedResourceRowModel;
import com.ca.mat.rowmodels.ExplainInformationStmtRowModel;
import com.ca.mat.rowmodels.ExplainStmtRowModel;
import com.ca.mat.rowmodels.HistogramRowModel;
import com.ca.mat.rowmodels.IDMSViewRowModel;
import com.ca.mat.rowmodels.IMSStatementRowModel;
import com.ca.mat.rowmodels.JVMInfoRowModel;
import com.ca.mat.rowmodels.LinkSuggestionsRowModel;
import com.ca.mat.rowmodels.ListingVerbsRowModel;
import com.ca.mat.rowmodels.LongNameTableRowModel;
import com.ca.mat.rowmodels.ModuleCsectInfoRowModel;
import com.ca.mat.rowmodels.TimeViewRowModel;
import com.ca.mat.rowmodels.USSProcess2InitMap;
import com.ca.mat.rowmodels.USSViewFunctionsRowModel;
import com.ca.mat.rowmodels.USSViewRowModel;
import com.ca.mat.rowmodels.WASTranDelayRowModel;
import com.ca.mat.rowmodels.tuntables.Tun4GLSRowModel;
import com.ca.mat.rowmodels.tuntables.TuncsectRowModel;
import com.ca.mat.rowmodels.tuntables.TundelayRowModel;
import com.ca.mat.rowmodels.tuntables.TundescRowModel;
import com.ca.mat.rowmodels.tuntables.TunexplRowModel;
import com.ca.mat.rowmodels.tuntables.TunmodlRowModel;
import com.ca.mat.rowmodels.tuntables.TunpsedoRowModel;
import com.ca.testingtools.common.HexUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * This class can be considered as a part of AnalysisManager class.
 * It's created to separate methods that have to do with the calculation of the Analysis Models from the 
 * AnalysisManager class itself.
 * <br>The methods start with +calculate+ create the needed models from the raw data.
 * <br>The methods start with +change+ tries to alter an already build model.
 * <br>The methods start with +create+ builds new rowmodels.
 * <br>The methods start with +get+ tries to extract some specific data from a model.
 *
 */
public class AnalysisUtils {

	/**
	 * Regroups histogram rows into fixed buckets of newLength bytes. A row's hex offset is divided
	 * by newLength to find its bucket: with offset "1A4" (420) and newLength 64, the bucket is 6,
	 * so the row starts at 6 * 64 = 384, shown as "180". Runs of buckets with no delay become one
	 * filler row. Rows come out in ascending offset order. newLength must not be zero.
	 */
	public static MATTableModel resizeHistogram(MATTableModel histogram, int newLength) {
		int offset = 0;
		long position = 0;
		long maxPosition = 0;
		String csect ="";
		Map<Long, HistogramRowModel> resultRows = new HashMap<Long, HistogramRowModel>();
		for (MATTableRow row : histogram.getRows()) {
			HistogramRowModel histRow = (HistogramRowModel) row;
			csect = histRow.getCSECT();
			// Offsets are read as hex, so a non-hex offset throws NumberFormatException out of
			// this method.
			offset = Integer.parseInt(histRow.getOffset(), 16);
			position = offset / newLength;
				
			// Only rows with delay create or feed a bucket, but rows without delay still extend
			// maxPosition (below). A trailing stretch of zero-delay rows therefore adds no filler
			// row, because a filler is only written before a filled bucket.
			if (histRow.getDelay() > 0) {
				// The first row that lands in a bucket supplies its CSECT and statement; later
				// rows in the same bucket are only added into it.
				if (resultRows.get(position) == null) {
					HistogramRowModel newRow = new HistogramRowModel(true);
					newRow.setCSECT(csect);
					newRow.setOffset(Long.toString(position * newLength, 16).toUpperCase());
					newRow.setLength(newLength);
					newRow.setStatement(histRow.getStatement());
					resultRows.put(position, newRow);
				}
				resultRows.get(position).addRow(histRow);
			}	
			
			if (position > maxPosition) {
				maxPosition = position;
			}

		}
		
		MATTableModel result = new MATTableModel();
		long offsetInt;
		int emptyInterval = 0;
		HistogramRowModel emptyRow;
		
		// The map is unordered, so the output order comes from walking the bucket numbers
		// 0..maxPosition here, not from the map.
		for (long i = 0; i <= maxPosition; i++) {
			if (resultRows.get(i) == null) {
				// Consecutive empty buckets are summed into one gap. For example, three empty
				// 64-byte buckets give a single filler of length 192.
				emptyInterval += newLength;
			} 
			else {
				if (emptyInterval > 0) {
					// The gap ends just before bucket i. With i = 5, newLength 64 and a gap of
					// 128, the filler starts at 320 - 128 = 192, shown as "C0".
					offsetInt = i * newLength - emptyInterval;
					emptyRow = new HistogramRowModel(true);
					emptyRow.setLength(emptyInterval);
					emptyRow.setOffset(Long.toString(offsetInt, 16).toUpperCase());
					// The filler takes the CSECT of the last input row read, not the CSECT of its
					// neighbours.
					emptyRow.setCSECT(csect);
					result.addRow(emptyRow);
					emptyInterval = 0;
				}
				result.addRow(resultRows.get(i));
			}
		}
		return result;
	}
	
	
	/**
	 * 
	 * Calculates the Hisotgram statement from the given TimeView.<br>
	 * 
	 * The list of statements of the given csect is used to assign the samples 
	 * from the TimeView (which have the same CSECT name) to the statements.
	 * 
	 * @param timeView		The basedata
	 * @param module		The module which should be displayed
	 * @param csect			The csect which should be displayed
	 * @param dsn			The datasource identifier
	 * @param analysisType  The analysis type in the given timeView
	 * @param display		The display used to reach the managers
	 * 
	 * @return the created <code>MATTableModel</code>
	 */
	public static MATTableModel calculateHistogramStatement(MATTableModel timeView, String module, String csect, String dsn, int analysisType, Display display) {
		// Each matching sample adds 100 / sampleCount percent to the row of the statement that
		// contains its offset. If any offset maps to no statement, the whole result is null rather
		// than partial.
		if (timeView == null)
			return null;
		
		MATTableModel result = new MATTableModel(dsn);
		Map<Integer, HistogramRowModel> resultRows = new HashMap<Integer, HistogramRowModel>();
		Map<String, ListingVerbsRowModel> statements = new HashMap<String, ListingVerbsRowModel>();
		ListingVerbsRowModel statementRow;
		HistogramRowModel histogramRow;
		// The Module-Csect Info model is always requested with type 1, whatever analysisType is.
		// It is only used for the compile date and size checks in getStatementTable.
		MATTableModel csectInfo = Singletons.getAnalysisManager(display).getModel(dsn, "Module-Csect Info", AnalysisManager.ANALYSIS_TYPE_ALL);
		// showWarning is true, so a listing that does not match can pop up dialogs here. This
		// method must therefore run on the UI thread.
		MATTableModel statementTable  = getStatementTable(dsn, csect, true, Singletons.getListingManager(display), csectInfo);
		// With 400 samples, each sample adds 0.25 percent. With a count of zero, the percentages
		// become infinite.
		int rowCount = Singletons.getAnalysisManager(display).getSampleCount(dsn, analysisType);
		
		for (MATTableRow row : timeView.getRows()) {
			if (row instanceof TimeViewRowModel) {
				TimeViewRowModel timeRow = (TimeViewRowModel) row;
				if (csect.equals(timeRow.getCsect()) && module.equals(timeRow.getModule())){
					String offset = timeRow.getOffset();
					// Statements are cached by offset string, so each distinct offset is looked up
					// in the listing only once.
					if (statements.containsKey(offset)) {
						statementRow = statements.get(offset);
					} else {
						statementRow = getStatement(dsn, module, csect, offset, statementTable);
						if (statementRow == null) {
							// A single unmapped offset aborts the whole histogram and returns
							// null.
							return null;
						}
						statements.put(offset, statementRow);
					}
					// Rows are keyed by listing line number, so different offsets inside the same
					// statement share one histogram row.
					if (resultRows.containsKey(statementRow.getLine())) {
						histogramRow = resultRows.get(statementRow.getLine());
					} else {
						// The offset stored on the row is the first one seen for that statement,
						// not the statement's own offset.
						histogramRow = createHistogramRow(result, module, csect, offset, statementRow.getLine(), statementRow.getVerb());
						resultRows.put(statementRow.getLine(), histogramRow);
					}
					
					// "A" counts as active and "W" as wait; both also count toward the total. Any
					// other status adds zero, but it has still created the row.
					if (timeRow.getStatus().equals("A")) {
						histogramRow.addPercent(100.0 / rowCount, 0, 100.0 / rowCount);
					} else if (timeRow.getStatus().equals("W")) {
						histogramRow.addPercent(0, 100.0 / rowCount, 100.0 / rowCount);
					} else {
						histogramRow.addPercent(0, 0, 0);
					}
				}
			}	
		}
		
		// The result order is HashMap order, not line order.
		for (Entry<Integer, HistogramRowModel> entry  : resultRows.entrySet()) {
			result.addRow(entry.getValue());
		}
    
		return result;
	}
	
	public static boolean csectHasStatements(String dsn, String csect) {
		// Only the CSECT name is used to look up the listing; dsn has no effect here.
		return Singletons.getListingManager().hasListing(csect);
	}
	
	/**
	 * 
	 * Returns the statement table for the given action parameters. 
	 * 
	 * This method also checks if the information about the program is consistent in both
	 * the analysis model and the registered listing. If inconsistencies are found there,
	 * then a message is displayed to the user via the UI.
	 * 
	 * @param dsn				The identifier of the current MAT Item
	 * @param csect				The name of the csect
	 * @param showWarning		Whether or not to display a warning message if are found any irregularities in the returned statement table
	 * @param lManager			The listing manager from where the requested statement table is made available to us
	 * @param csectInfo			The Module-Csect Info model table containing information about the requested CSECT
	 * 
	 * @return	<li>The statement table in the form of a MATTableModel, if a registered listing is found for the given CSECT
	 * 			<li>NULL, if no statement table was found.
	 * 
	 * @see	AnalysisUtils#getCsectCompileTime(String dsn, String csect, MATTableModel csectInfo)
	 * @see	AnalysisUtils#getCsectSize(String dsn, String csect, MATTableModel csectInfo)
	 */
	private static MATTableModel getStatementTable(String dsn, String csect,boolean showWarning, ListingManager lManager, 
													MATTableModel csectInfo) {
		// A missing CSECT gives a null compile time and size 0. The date check below then compares
		// against null, and the size check compares against 0.
		String compileTime = getCsectCompileTime(dsn, csect, csectInfo);
		int size = getCsectSize(dsn, csect, csectInfo);
		MATTableModel statementTable = lManager.getVerbs(csect);
		
		// The checks only run when a listing exists and warnings were asked for. Otherwise the
		// verbs table, possibly null, is returned without any check.
		if (statementTable != null && showWarning) {
			String listingTime = lManager.getListingCompileDate(csect);
			
			/*
			 * Check if the program was compiled on the date specified in the registered listing
			 */
			if (!listingTime.equals(compileTime)) {
				MessageDialog
					.openInformation(
							null,
							"Dates do not match",
							"Dates do not match - The date the monitored program was compiled, "
									+ compileTime + ", and the date of compilation of the registered listing, "
									+ listingTime
									+ ", do not match. This may cause misleading or inaccurate information to be displayed.");
				// Setting the flag here does not skip the size check below, because that check
				// sits in the same block that has already been entered.
				showWarning = false;
			}
			
			int listingSize;
			try {
				// An unreadable listing size counts as 0, which then usually reports a size
				// mismatch.
				listingSize = Integer.valueOf(lManager.getListingSize(csect), 16);
			} catch (NumberFormatException e) {
				listingSize = 0;
			}
			

			/*
			 * Round both sizes up to a multiple of 8 before comparing them
			 */
			if ((listingSize % 8) != 0) {
				listingSize = ((listingSize / 8) + 1) * 8;
			}

			if ((size % 8) != 0) {
				size = ((size / 8) + 1) * 8;
			}

			/*
			 * Check if the compiled program has the same size as the registered listing
			 */
			if (listingSize != size) {
				MessageDialog
						.openInformation(
								null,
								"Sizes do not match",
								"Sizes do not match - The program size, "
										+ Integer.toString(size, 16)
										+ ", and the listing size, "
										+ Integer.toString(listingSize, 16)
										+ ", do not  match.  This may cause misleading or inaccurate information to be displayed.");
			}
		}

		return statementTable;
	}

	/**
	 * 
	 * Returns a reference to the requested Statement row from the given statement table.
	 * 
	 * NOTE: For Ideal Offsets use AnalysisUtils#getStatementIdeal(String dsn, Integer offset,MATTableModel statementTable) 
	 * 
	 * @param dsn				A reference to the search key
	 * @param module			The module where the searched statement is found
	 * @param csect				The csect where the searched statement is found
	 * @param offset			The offset of the searched statement
	 * @param statementTable	The statement table where the information about the given statement is collected from
	 * 
	 * @return a reference to the Listing Verbs Row Model (if found) to which a searched statement is associated,
	 * or NULL if the given argument does not match any of the registered statements.
	 */
	public static ListingVerbsRowModel getStatement(String dsn, String module, String csect, String offset,MATTableModel statementTable) {
		
		// Maps a hex sample offset to a listing statement. The listing offsets are read as decimal
		// (no radix) while the argument is read as hex. A null table or a non-hex argument gives
		// null.
		if (statementTable != null) {

			long minOffset = Long.MAX_VALUE;
			ListingVerbsRowModel minStatement = null;
			long argOffsetLong;
			long rowOffsetLong;
			try {
				// Only the argument is hex. rowOffsetLong below is parsed without a radix, so
				// listing offsets must be decimal digits.
				argOffsetLong = Long.valueOf(offset, 16);
			} catch (NumberFormatException e) {
				return null;

			}

			for (int i = 0; i < statementTable.getRows().length; i++) {
				MATTableRow row = statementTable.getRows()[i];
	
				if (row instanceof ListingVerbsRowModel) {
					ListingVerbsRowModel statementRow = (ListingVerbsRowModel) row;
					// A non-decimal listing offset throws NumberFormatException out of this
					// method.
					rowOffsetLong = Long.valueOf(statementRow.getOffset());
					// The first row at or below the target starts a scan through the following
					// rows. The scan shares the outer index i, so rows it passes are not visited
					// again by the outer loop.
					if (rowOffsetLong <= argOffsetLong) {
						ListingVerbsRowModel nextRow;
						while (i < statementTable.getRows().length - 1) {
							i++;
							// This cast assumes that every row after the current one is a
							// ListingVerbsRowModel.
							nextRow = (ListingVerbsRowModel) statementTable.getRows()[i];
							if (!statementRow.getOffset().equals(nextRow.getOffset())) {
								// Returns the row just before the first row whose offset string
								// differs from statementRow. Several verbs listed at one offset
								// resolve to that run's last verb.
								return (ListingVerbsRowModel) statementTable.getRows()[i - 1];
							}
						}
					}
	
					// minOffset tracks the smallest offset actually seen, including rows that the
					// inner scan stepped over.
					if (minOffset > rowOffsetLong) {
						minOffset = rowOffsetLong;
						minStatement = statementRow;
					}
				}
			}
	
			// Reached when no row returned early. A target below every listed offset falls back to
			// the lowest statement; otherwise the result is null.
			if (argOffsetLong < minOffset) {
				return minStatement;
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * 
	 * Get the corresponding statement to a given offset (e.g. the one with the closest lower offset)
	 * 
	 * @param dsn				The identifier of the current MAT Item
	 * @param offset			The offset of the searched statement			
	 * @param statementTable	The statement table, which contain informations about the given statement
	 * 
	 * @return	if the given integer argument matches a registered statement, then it returns a reference to it
	 * 			NULL, if no statement is associated to the requested statement.
	 */
	public static ListingVerbsRowModel getStatementIdeal(String dsn, Integer offset,MATTableModel statementTable) {
	
		// Picks the row with the largest offset that is at or below the given offset. Because
		// closestOffset starts at 0, a row at offset 0 is never chosen. An exact match is
		// chosen.
		if (statementTable != null) {
			int argOffsetint;
			int rowOffsetInt;
			int closestOffset=0;
			ListingVerbsRowModel result = null;
			for (MATTableRow row : statementTable.getRows()) {
				if (row instanceof ListingVerbsRowModel) {
					ListingVerbsRowModel statementRow = (ListingVerbsRowModel) row;
					
					// Listing offsets are read as decimal here too. The offset argument is
					// unboxed, so a null offset throws.
					argOffsetint =  offset;
					rowOffsetInt = Integer.valueOf(statementRow.getOffset());
					
					// The strict comparison with closestOffset means that, among rows with equal
					// offsets, the first one in table order is kept.
					if (rowOffsetInt <= argOffsetint && rowOffsetInt > closestOffset)
					{closestOffset = rowOffsetInt; result = statementRow;}
					
				}
			}
			// Null when no listed offset lies above 0 and at or below the given offset. The 4GL
			// histogram labels such rows as outside the listing.
			return result;
		}
		return null;
	}

	/**
	 * 
	 * Returns the compile date of the given CSECT.
	 * 
	 * @param dsn		The name of the model which should be prcoessed
	 * @param csect		The name of the CSECT, whose compile date we want to find out
	 * @param csectInfo	The CSECT Table where this information is to be found
	 * 
	 * @return if a Module-CSECT Info row model associated with the given CSECT name is found,
	 * it returns its corresponding compile date (also taken from the same source). 
	 * Otherwise, NULL is returned instead. 
	 */
	public static String getCsectCompileTime(String dsn, String csect,MATTableModel csectInfo) {

		// Only the first Module-Csect Info row whose cscsect matches is used. Later duplicates are
		// ignored.
		if (csectInfo != null) {
			
			HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
			
			arguments.put("cscsect", new Object[] { csect });
			// filterBy returns a model that is assigned back to the parameter, so only this local
			// reference changes.
			csectInfo = csectInfo.filterBy(arguments);
	
			if (!csectInfo.isEmpty()) {
				// Assumes that the filtered rows are ModuleCsectInfoRowModel instances.
				ModuleCsectInfoRowModel info = (ModuleCsectInfoRowModel) csectInfo.getRows()[0];
				return info.getCompileDate();
			}
		}

		return null;
	}

	/**
	 * 
	 * Returns the size of the given CSECT.
	 * 
	 *  
	 * @param dsn		The name of the model which should be prcoessed
	 * @param csect		The name of the CSECT, whose size we are looking for
	 * @param csectInfo	The CSECT Table where this information is to be found
	 * 
	 * @return If a Module-CSECT Info row model associated with the given CSECT name is found,
	 * this method returns its corresponding size [hex] (also taken from the same source).
	 * Otherwise, a 0 is returned instead. 
	 */
	public static int getCsectSize(String dsn, String csect,MATTableModel csectInfo) {

		// Same lookup as getCsectCompileTime. The length is stored as hex, for example "1F4" gives
		// 500.
		if (csectInfo != null) {

			HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
			
			arguments.put("cscsect", new Object[] { csect });
			csectInfo = csectInfo.filterBy(arguments);
	
			if (!csectInfo.isEmpty()) {
				ModuleCsectInfoRowModel info = (ModuleCsectInfoRowModel) csectInfo.getRows()[0];
	
				try {
					return Integer.valueOf(info.getCSECTLength(), 16);
				} catch (NumberFormatException e) {
					// A non-hex length is reported as 0, the same value as a CSECT that is not
					// found.
					return 0;
				}
			}
		}

		return 0;
	}

	/**
	 * 
	 * Creates a 4GLS histogram model.
	 * 
	 * @param tun4gl		The basic information for the TUN4GLS
	 * @param dsn			Data Source Identifier
	 * @param routine		The routine whose statements are looked up
	 * @param analysisType	The type of the analysis to be done
	 * @param language		The language that is to be analyzed
	 * @param display		A reference to the SWT User Interface component that defines the canvas on which the data will be rendered.
	 * 
	 * @return  if the given Tuning Sample Model table is not an empty one, 
	 * 			it returns an equivalent Histogram Information [Abbreviated] Model Table.
	 * 			Otherwise, a NULL is returned instead. 
	 */
	public static MATTableModel calculateHistogram4GL(MATTableModel tun4gl, String dsn, String routine, int analysisType, String language, Display display) {
		// Builds one histogram row per statement from 4GL tuning rows. For IDEAL, the stored
		// offsets are first mapped to listing line numbers.
		if (tun4gl == null)
			return null;

		Integer statement;
		String SourceLine;
		double cpuPct;
		double waitPct;

		// Counts from tun4gl are converted to percent of all samples. For example, 3 CPU samples
		// out of 600 give 0.5.
		int sampleCount = Singletons.getAnalysisManager().getSampleCount(dsn, analysisType);

		MATTableModel statements;
		// The Module-Csect Info model is again fetched with type 1 regardless of analysisType.
		MATTableModel csectInfo = Singletons.getAnalysisManager().getModel(dsn, "Module-Csect Info", AnalysisManager.ANALYSIS_TYPE_ALL);
		MATTableModel result = new MATTableModel(dsn);
		if (language.equals("IDEAL")) {
			statements = Singletons.getListingManager().getVerbsIdeal(dsn, routine);
		} else {
			// Warnings are off, so no dialog is shown for non-IDEAL routines.
			statements = getStatementTable(dsn, routine, false,Singletons.getListingManager(), csectInfo);
		}

		Map<Integer, HistogramRowModel> resultRows = new HashMap<Integer, HistogramRowModel>();
		for (MATTableRow row : tun4gl.getRows()) {
			if (row instanceof Tun4GLSRowModel) {
				ListingVerbsRowModel statementRow = null;
				Tun4GLSRowModel tun4glRow = (Tun4GLSRowModel) row;
				statement = tun4glRow.getStatement();
				SourceLine = tun4glRow.getSourceLine();

				/*
				 * For IDEAL the offset may lie outside the registered listing;
				 * such rows are marked in the source line column.
				 */
				HistogramRowModel histogramRow = null;
				if (language.equals("IDEAL")) {

					// getStatementIdeal takes an Integer. A null statement from the 4GL row throws
					// when it is unboxed there.
					statementRow = getStatementIdeal(dsn, statement,statements);
					if (statementRow != null) {
						statement = statementRow.getLine();
						//this statement performs a replacement between the ideal offset read from the 4GLS table and the corresponding real statement number
	
					}
				}
				// For IDEAL the key is the mapped line number, or the raw offset when no statement
				// was found. The two kinds of key share one map and can collide.
				if (resultRows.containsKey(statement)) {
					histogramRow = resultRows.get(statement);
				} else {
					// The CSECT is empty and the offset null, so 4GL rows are identified only by
					// routine and statement.
					histogramRow = createHistogramRow(result, tun4glRow.getRoutine(), "", null, statement, SourceLine);
					if (language.equals("IDEAL")) {
						// This label is set only when the row is created. A later offset in the
						// same key that does resolve does not replace it.
						if (statementRow == null) {
							histogramRow.setSourceLine("Offset is outside listing range");
						} else {
							histogramRow.setSourceLine(statementRow.getVerb());
						}
					}
					resultRows.put(statement, histogramRow);
				}

				cpuPct = (tun4glRow.getCPU() * 100.0) / sampleCount;
				waitPct = (tun4glRow.getWait() * 100.0) / sampleCount;
				// Types 0 and 1 add both CPU and wait; type 2 adds CPU only; type 3 adds wait
				// only. Any other type creates rows that stay at zero.
				if (analysisType == AnalysisManager.ANALYSIS_TYPE_ALL)
					histogramRow.addPercent(cpuPct, waitPct, cpuPct + waitPct);
				if (analysisType == AnalysisManager.ANALYSIS_TYPE_NORMAL)
					histogramRow.addPercent(cpuPct, waitPct, cpuPct + waitPct);
				if (analysisType == AnalysisManager.ANALYSIS_TYPE_ACTIVE)
					histogramRow.addPercent(cpuPct, 0d, cpuPct);
				if (analysisType == AnalysisManager.ANALYSIS_TYPE_WAIT) {
					histogramRow.addPercent(0d, waitPct, waitPct);
				}
			}
		}
		for (Entry<Integer, HistogramRowModel> entry : resultRows.entrySet()) {
			result.addRow(entry.getValue());
		}
		return result;
	}

	/**
	 * 
	 * Normalizes the totals of the given model.
	 * 
	 * @param original		The original model
	 * @param totalDelay	The total delay value (denominator) against which all the figures will be computed
	 * 
	 * @return The newly created <code>MATTableModel</code>
	 */
	public static MATTableModel normalizeHistogram(MATTableModel original,Double totalDelay) {

		// The input is left untouched. Its rows are cloned first, and only the clones are scaled
		// by totalDelay.
		MATTableModel result = new MATTableModel();
		for (MATTableRow row : original.getRows()) {
			// Every row must be a HistogramRowModel, or the cast throws.
			HistogramRowModel histRow = (HistogramRowModel) row;
			result.addRow(histRow.clone()); 
			//clones are normalized so the original rows stay unchanged
		}

		for (MATTableRow row : result.getRows()) {
			HistogramRowModel histRow = (HistogramRowModel) row;
			histRow.normalize(totalDelay);
		}

		return result;
	}

	/**
	 * 
	 * This method creates aggregate codeView rows. According to the given mode the aggregation is done differently. 
	 * 
	 * @param csectModel The model which should be displayed.
	 * @param mode  	 The aggregation mode. Possible modes are <br>
	 * 		  <ul>
	 *        <li> TYPE_MODULE  : displays only the modules and aggregates the csects belonging to the module.</li>
	 *        <li> TYPE_PSEUDO  : displays only the pseudo groups and aggregates the whole selection.</li>
	 *        <li> TYPE_CSECT   : shows the non aggregated values</li>
	 *        </ul>
	 * @param dsn      The name of the model which should be analyzed 
	 * @return The newly created <code>MATTableModel</code>
	 */
	public static MATTableModel changeCodeViewMode(MATTableModel csectModel,String mode, String dsn) {
		// CSECT mode returns the same model instance, not a copy. Any other mode than the three
		// listed throws IllegalArgumentException.
		if (CodeViewRowModel.TYPE_CSECT.equals(mode)) {
			return csectModel;
		} else if (CodeViewRowModel.TYPE_MODULE.equals(mode)
				|| CodeViewRowModel.TYPE_PSEUDO.equals(mode)) {

			Map<String, CodeViewRowModel> resultRows = new HashMap<String, CodeViewRowModel>();
			for (MATTableRow row : csectModel.getRows()) {
				CodeViewRowModel codeRow = (CodeViewRowModel) row;

				String key = "";
				if (CodeViewRowModel.TYPE_MODULE.equals(mode)) {
					key = codeRow.getModule();
				}

				if (CodeViewRowModel.TYPE_PSEUDO.equals(mode)) {
					key = codeRow.getPseudoGroup();
				}

				// The first row of each key is cloned and becomes the aggregate. Later rows are
				// added into the clone, so the input rows are not changed.
				if (resultRows.get(key) == null) {
					CodeViewRowModel clone = codeRow.clone();
					clone.setType(mode);
					resultRows.put(key, clone);
				} else {
					resultRows.get(key).addRow(codeRow);
				}

				// The caller flags are ORed over all rows in the group, so one row with caller
				// data marks the whole group.
				if (codeRow.hasCallerId()) {
					resultRows.get(key).setHasCallerId(true);
				}

				if (codeRow.hasExtendedCallerId()) {
					resultRows.get(key).setHasExtendedCallerId(true);
				}
			}

			MATTableModel result = new MATTableModel(dsn);
			for (Entry<String, CodeViewRowModel> entry : resultRows.entrySet()) {
				result.addRow(entry.getValue());
			}
    
			return result;
		}

		throw new IllegalArgumentException(String.format(
				"Invalid CodeView mode : %s", mode));
	}

	/**
	 * 
	 * Aggregates the given IMS statement model by DBD. 
	 * 
	 * @param model The model which should be aggregated
	 * @param dsn  The name of the model which should be analyzed
	 * @return The new created <code>MatTableModel</code> 
	 */
	public static MATTableModel aggregateDBD(MATTableModel model,String dsn) {
		// Groups by DBD. The first row per DBD is cloned and given type 1, and the rest are added
		// into it. Output order is HashMap order.
		Map<String, IMSStatementRowModel> resultRows = new HashMap<String, IMSStatementRowModel>();
		for (MATTableRow row : model.getRows()) {
			IMSStatementRowModel statementRow = (IMSStatementRowModel) row;

			String key = statementRow.getDBD();

			if (resultRows.get(key) == null) {
				IMSStatementRowModel clone = statementRow.clone();
				clone.setType(IMSStatementRowModel.TYPE_DBD);
				resultRows.put(key, clone);
			} else {
				resultRows.get(key).addRow(statementRow);
			}
		}

		MATTableModel result = new MATTableModel(dsn);
		for (Entry<String, IMSStatementRowModel> entry : resultRows.entrySet()) {
			result.addRow(entry.getValue());
		}
  
		return result;
	}

	/**
	 * 
	 * Tries to aggregate the given JVM by the group Key, data mode and display mode. 
	 * 
	 * @param jvm		The original model (a reference to MATTableModel) of the JVM DELAY analysis
	 * @param groupingKey 	
	 * 						<br>			<ul>
	 * 						<li>group_by_process</li> 
	 * 						<li>group_by_method</li> 
	 * 						<li>group_by_thread</li> 
	 * 						<li>group_by_line</li>
	 * 						</ul>
	 * @param dataMode		The data mode set on each row
	 * @param displayMode	The display mode set on the aggregated rows
	 * 					
	 * @param dsn  The name of the JVM model to be analyzed
	 * @return a reference to the new generated JVM aggregated <code>MATTableModel</code>
	 */
	public static MATTableModel aggregateJVM(MATTableModel jvm,String groupingKey, String dataMode, String displayMode,String dsn) {
		
		// This changes the input rows: every row in jvm gets dataMode set, even a null dataMode,
		// before it is grouped.
		Map<String, JVMInfoRowModel> resultRows = new HashMap<String, JVMInfoRowModel>();
		for (MATTableRow row : jvm.getRows()) {
			JVMInfoRowModel jvmRow = (JVMInfoRowModel) row;
			jvmRow.setDataMode(dataMode);
			String key = "";
			if (groupingKey.equals("group_by_process")) {
				key = jvmRow.getProcessId();
			} else if (groupingKey.equals("group_by_method")) {
				key = jvmRow.getMethodId();
			} else if (groupingKey.equals("group_by_thread")) {
				key = jvmRow.getThread();
			} else if (groupingKey.equals("group_by_line")) {
				key = jvmRow.getLine();
			} else {
				// An unknown key throws on the first row. An empty model returns an empty result
				// without checking the key.
				throw new IllegalArgumentException(String.format(
						"Unsupported grouping key for JVM (key=%s)",
						groupingKey));
			}
			// code below this point is common to all groups

			if (resultRows.get(key) == null) {
				JVMInfoRowModel clone = jvmRow.clone();
				// A null dataMode or displayMode leaves the value copied from the first row of the
				// group unchanged.
				if (dataMode != null)
					clone.setDataMode(dataMode);
				if (displayMode != null)
					clone.setDisplayMode(displayMode);
				resultRows.put(key, clone);
			} else {
				resultRows.get(key).addRow(jvmRow);
			}
		}

		MATTableModel result = new MATTableModel(dsn);
		for (Entry<String, JVMInfoRowModel> entry : resultRows.entrySet()) {
			result.addRow(entry.getValue());
		}

		return result;
	}

	/**
	 * 
	 * Tries to aggregate the given WASTranDelayRowModel by the group Key, data mode and display mode. 
	 * 
	 * @param was			The original model
	 * @param groupingKey 	
	 * 						<br>			<ul>
	 * 						<li>group_by_class_method_line</li> 
	 * 						<li>group_by_delay</li> 
	 * 						<li>group_by_tran</li>
	 * 						</ul>
	 * @param dataMode		The data mode set on each row
	 * @param displayMode	The display mode set on the aggregated rows
	 * @param dsn  The name of the WAS model to be analyzed
	 * @return a reference to the new generated WAS aggregated <code>MATTableModel</code>
	 */
	public static MATTableModel aggregateWAS(MATTableModel was, String groupingKey, String dataMode, String displayMode,String dsn) {
		
		String key;
		// Same grouping scheme as aggregateJVM. This also sets dataMode on the input rows
		// themselves.
		Map<String, WASTranDelayRowModel> resultRows = new HashMap<String, WASTranDelayRowModel>();
		for (MATTableRow row : was.getRows()) {
			WASTranDelayRowModel wasRow = (WASTranDelayRowModel) row;
			
			wasRow.setDataMode(dataMode);
			if (groupingKey.equals("group_by_class_method_line")) {
		// The three parts are joined with commas, so a class name that contains a comma can make
		// two distinct triples share a key.
		key = wasRow.getClassName() + "," + wasRow.getMethodName() + "," + wasRow.getLine();
			} else if (groupingKey.equals("group_by_delay")) {
key = wasRow.getDelay();
			} else if (groupingKey.equals("group_by_tran")) {
key = wasRow.getTran();
			} else {
				throw new IllegalArgumentException(String.format("Unsupported grouping key for WAS (key=%s)",groupingKey));
			}
			// code below this point is common to all groups

			if (resultRows.get(key) == null) {
				WASTranDelayRowModel clone = wasRow.clone();
				if (dataMode != null)
					clone.setDataMode(dataMode);
				if (displayMode != null)
					clone.setDisplayMode(displayMode);
				resultRows.put(key, clone);
			} else {
				resultRows.get(key).addRow(wasRow);
			}
		}

		MATTableModel result = new MATTableModel(dsn);
		for (Entry<String, WASTranDelayRowModel> entry : resultRows.entrySet()) {
			result.addRow(entry.getValue());
		}

		return result;
	}

		
	/**
	 * 
	 * Tries to aggregate the given MATTableModel by display mode. 
	 * 
	 * @param uss		The original model
	 * @param groupingKey 	
	 * 						<ul>
	 * 						<li>group_by_thread</li>
	 * 						<li>group_by_function </li>
	 * 						</ul>
	 * 					
	 * @param displayMode	The display mode set on the aggregated rows
	 * 					
	 * @param dsn  The name of the USS model to be analyzed
	 * @return 	a new aggregated MATTableModel
	 */
	public static MATTableModel aggregateUSS(MATTableModel uss, String groupingKey, String displayMode,String dsn) {
		
		// Unlike the JVM and WAS variants, no data mode is set. The input rows are left as they
		// are, and only the clone gets displayMode.
		Map<String, USSViewFunctionsRowModel> resultRows = new HashMap<String, USSViewFunctionsRowModel>();
		for (MATTableRow row : uss.getRows()) {
			USSViewFunctionsRowModel ussRow = (USSViewFunctionsRowModel) row;

			String key = "";
			if (groupingKey.equals("group_by_thread")) {
				key = ussRow.getThreadId();
			} else if (groupingKey.equals("group_by_function")) {
				key = ussRow.getFunction();
			} else {
				throw new IllegalArgumentException(String.format(
						"Unsupported grouping key for USS (key=%s)",
						groupingKey));
			}

			// code below this point is common to all groups
			if (resultRows.get(key) == null) {
				USSViewFunctionsRowModel clone = ussRow.clone();
				if (displayMode != null)
					clone.setDisplayMode(displayMode);
				resultRows.put(key, clone);
			} else {
				resultRows.get(key).addRow(ussRow);
			}
		}

		MATTableModel result = new MATTableModel(dsn);
		for (Entry<String, USSViewFunctionsRowModel> entry : resultRows.entrySet()) {
			result.addRow(entry.getValue());
		}

		return result;
	}

	/**
	 * 
	 * Tries to aggregate the given IDMSView model by task code. 
	 * 
	 * @param moduleModel The model which should be aggregated
	 * @param mode        The aggregation mode (TYPE_MODULE or TYPE_TASK)
	 * @param dsn         The name of the model which should be analyzed
	 * @return	The new created <code>MATTableModel</code>
	 */
	public static MATTableModel changeIDMSModel(MATTableModel moduleModel, String mode,String dsn) {
		// A null model gives null. Module mode returns the input instance itself; any mode other
		// than module or task throws.
		if (moduleModel == null) {
			return null;
		}

		if (IDMSViewRowModel.TYPE_MODULE.equals(mode)) {
			return moduleModel;
		}
		
		if (IDMSViewRowModel.TYPE_TASK.equals(mode)) {
			Map<String, IDMSViewRowModel> resultRows = new HashMap<String, IDMSViewRowModel>();
			for (MATTableRow row : moduleModel.getRows()) {
				IDMSViewRowModel codeRow = (IDMSViewRowModel) row;

				String key = "";
				// Always true inside this block, so the key is always the task code.
				if (IDMSViewRowModel.TYPE_TASK.equals(mode)) {
					key = codeRow.getTaskcode();
				}

				if (resultRows.get(key) == null) {
					IDMSViewRowModel clone = codeRow.clone();
					clone.setType(mode);
					resultRows.put(key, clone);
				} else {
					resultRows.get(key).addRow(codeRow);
				}

			}

			MATTableModel result = new MATTableModel(dsn);
			for (Entry<String, IDMSViewRowModel> entry : resultRows.entrySet()) {
				result.addRow(entry.getValue());
			}

			return result;
		}

		throw new IllegalArgumentException(String.format(
				"Invalid IDMS mode : %s", mode));
	}

	
	//callerIdSwap works in conjunction with callerIdSwap in TimeViewRowModel
	//Swap caller with current for modules and csects that match...
	public static MATTableModel callerIdSwap(MATTableModel timeView, String[] modules, String[] csects, String dsn, boolean swapEmptyCaller)
	{
		
		/*
		 * First: get the user defined patters to hide and compile this patters as a valid 
		 * regular expression
		 * This expressions will be compared almost each Rowmodel for a match whether the 
		 * callerIdSwap() mehtod should be called. This is why it is important to 
		 * build this expressions only once and save it as a java.util.regex.Pattern.
		 */
		
		if (timeView == null)
				return null;
		
		// Each non-empty mask is compiled once before the row loop, because every row is tested
		// against every pattern. A mask that does not form a valid regex leaves a null slot, which
		// the matching loop skips.
		Pattern[] modulePatterns = new Pattern[modules.length];
		for (int i=0; i<modules.length; i++) 
		{
			if (modules[i] != null && !modules[i].isEmpty()) 
			{
				try {
					modulePatterns[i] = Pattern.compile(composeRegex(modules[i]));
				} 
				catch (PatternSyntaxException e) 
				{
					modulePatterns[i] = null;
				}
			}
		}

		Pattern[] csectPatterns = new Pattern[csects.length];
		for (int i=0; i<csects.length; i++) {
			if (csects[i] != null && !csects[i].isEmpty()) {
				try {
					csectPatterns[i] = Pattern.compile(composeRegex(csects[i]));
				} 
				catch (PatternSyntaxException e) 
				{
					csectPatterns[i] = null;
				}
			}
		}		
		
		/*
		 * Second: each TimeView row is cloned and tested against the patterns
		 * defined earlier.
		 * The rows are cloned to avoid inplace manipulation!
		 */
		
		MATTableModel result = new MATTableModel(dsn);
		
		// Only TimeViewRowModel rows are copied to the result; other row types are dropped. Each
		// row is cloned, so the input view is unchanged.
		for (MATTableRow row : timeView.getRows()) 
		{
			if (row instanceof TimeViewRowModel) 
			{
				TimeViewRowModel timeRow = (TimeViewRowModel) row;
				TimeViewRowModel newRow = timeRow.clone();
				// A row swaps at most once per list. A row that matches both a module pattern and
				// a CSECT pattern is swapped twice.
				for (Pattern modPattern : modulePatterns) {
					// matches() requires the whole name to match, which the ^...$ added by
					// composeRegex also enforces.
					if (modPattern != null && modPattern.matcher(newRow.getModule()).matches()) {
						newRow.callerIdSwap(swapEmptyCaller);
						break;
					}
				}
				
				for (Pattern csectPattern : csectPatterns) {
					if (csectPattern != null && csectPattern.matcher(newRow.getCsect()).matches()) {
						newRow.callerIdSwap(swapEmptyCaller);
						break;
					}
				}

				result.addRow(newRow);
			}
		}

		return result;
	}
	
	/**
	 * 
	 * This method takes a given expression and converts the allowed wildcards (?, *, %) to valid 
	 * regular expressions for java.util.regex.Pattern and return a valid regular expression.
	 * The wildcard '?' matches any character, the wildcard '*' any number of characters and
	 * the wildcard '%' any digit.
	 * 
	 * @param expression The expression that will be converted to a valid regular expression
	 * @return The newly created regular expression
	 */
	private static String composeRegex(String expression) {
		// Turns a user mask into an anchored regex. For example, "AB*%" becomes "^AB.*[0-9]$" and
		// "X.Y?" becomes "^X\.Y.$".
		StringBuilder regex = new StringBuilder(expression.length() + 20);
		regex.append(expression);
		
		// The order matters. The backslash comes first so that escapes added later are not escaped
		// again. '.' and '[' come before '*', '%' and '?', so the '.' and '[' that those wildcards
		// insert stay active. Characters not listed, such as '(' or '{', pass through unescaped.
		Object[][] replacements = { {"\\", "\\\\"}, {".", "\\."}, {"[", "\\["}, {"^", "\\^"}, {"|", "\\|"},
				{"+", "\\+"}, {"$", "\\$"}, {"*", ".*"}, {"%", "[0-9]"}, {"?", "."}}; 
		
		for (Object[] item : replacements) {
			int index = 0;
			while((index = regex.indexOf(((String) item[0]), index)) != -1) {
				// replace(index, index + 1, ...) swaps the single character, and the search then
				// resumes two characters on. That is past the two-character escapes and the ".*"
				// that were just inserted, so they are not matched again.
				regex.replace(index++, index++, (String) item[1]);
			}
		}
		
		return "^" + regex.toString() + "$";
	}

	/**
	 * 
	 * Creates the CodeView Model for the given csectModel by grouping the samples after modules and csects. 
	 * 
	 * @param timeView The basedata information
	 * @param dsn	The data source identifier
	 * @param analysisType The analysis type
	 * 
	 * @return a new CODE VIEW model.
	 */
	public static MATTableModel calculateCodeView(MATTableModel timeView,String dsn, int analysisType) {
		// Groups samples by module and then CSECT into CodeView rows. Each sample adds 100 /
		// sampleCount percent, so 200 samples give 0.5 each.
		if (timeView == null)
			return null;

		CodeViewRowModel codeRow;
		Map<String, CodeViewRowModel> moduleMap;
		Map<String, Map<String, CodeViewRowModel>> resultRows = new HashMap<String, Map<String, CodeViewRowModel>>();
		// The description and pseudo tables are static and shared by all data sources. The module
		// and long-name tables belong to this dsn.
		MATTableModel pseudoTable = Singletons.getAnalysisManager().getStaticModel("TUNPSEDO");
		MATTableModel descTable = Singletons.getAnalysisManager().getStaticModel("TUNDESC");
		MATTableModel moduleTable = Singletons.getAnalysisManager().getModel(dsn, "TUNMODL", AnalysisManager.ANALYSIS_TYPE_ALL);
		MATTableModel longnameTable = Singletons.getAnalysisManager().getModel(dsn, "Long Name Table", analysisType);
		
		MATTableModel result = new MATTableModel(dsn);
		int rowCount = Singletons.getAnalysisManager().getSampleCount(dsn, analysisType);
		
		for (MATTableRow row : timeView.getRows()) {
			if (row instanceof TimeViewRowModel) {
				TimeViewRowModel timeRow = (TimeViewRowModel) row;

				String module = timeRow.getModule();
				String csect = timeRow.getCsect();

				if (resultRows.containsKey(module)) 
				{
					moduleMap = resultRows.get(module);
				} 
				else 
				{
					moduleMap = new HashMap<String, CodeViewRowModel>();
					resultRows.put(module, moduleMap);
				}

				
				if (moduleMap.containsKey(csect)) 
				{
					codeRow = moduleMap.get(csect);
				} 
				else 
				{
					// Descriptions and the above/below-line flag are worked out once, when a
					// module/CSECT pair is first seen.
					codeRow = createCodeViewRow(result, module, csect, descTable,pseudoTable, moduleTable, longnameTable);
					moduleMap.put(csect, codeRow);
				}

				if (timeRow.getStatus().equals("A")) 
				{
					// An active sample with I/O status "I" also counts in the fourth column.
					// Status "I" itself counts as active plus that column, while the delay view
					// treats "I" as wait.
					if (timeRow.getIOStat().equals("I")) 
					{
						codeRow.addPercent(100.0 / rowCount, 0.0,
										   100.0 / rowCount, 100.0 / rowCount); }
					else 
					{
						codeRow.addPercent(100.0 / rowCount, 0.0,
										   100.0 / rowCount, 0.0); 
					}
				}
				else if (timeRow.getStatus().equals("W")) 
				{
					codeRow.addPercent(0.0, 100.0 / rowCount, 100.0 / rowCount,	
									   0.0); 
				}
				else if (timeRow.getStatus().equals("I")) 
				{
					codeRow.addPercent(100.0 / rowCount,0.0, 100.0 / rowCount,	
									   100.0 / rowCount); 
				}
				
				// The caller flags are set if any sample of the pair has caller data. They are
				// never cleared.
				if (timeRow.getCallerModule() != null && !timeRow.getCallerModule().isEmpty()) 
				{
					codeRow.setHasCallerId(true);
				}
				
				
				//Marks rows that have data in the additional (extended) caller columns.
				if (timeRow.getCallerApplicationModule() != null && !timeRow.getCallerApplicationModule().isEmpty()) 
				{
					codeRow.setHasExtendedCallerId(true);
				}
				
				if (timeRow.getCallerCurrentModule() != null && !timeRow.getCallerCurrentModule().isEmpty()) 
				{
					codeRow.setHasExtendedCallerId(true);
				}
	
				if (timeRow.getCallerViaModule() != null && !timeRow.getCallerViaModule().isEmpty()) 
				{
					codeRow.setHasExtendedCallerId(true);
				}
				
			}
		}

		for (Entry<String, Map<String, CodeViewRowModel>> entry : resultRows.entrySet()) 
		{
			for (Entry<String, CodeViewRowModel> innerEntry : entry.getValue().entrySet()) 
			{
				result.addRow(innerEntry.getValue());
			}
		}

		return result;
	}

	
	/**
	 * 
	 * Creates a new CODE VIEW Model row, populated with the given argument.
	 * 
	 * @param model			The model, into which the equivalent row will be added
	 * @param module 		The name of the module, including the task id, if required
	 * @param csect  		The csect whose usage is to be considered
	 * @param descTable 	The table where the descriptions of each module/csect can be found
	 * @param pseudoTable	The Pseudo-Descriptions model
	 * @param moduleTable	The Tunmdl model
	 * @param longnameTable The Long Name Table model
	 * 
	 * @return a reference to the requested CODE VIEW Model Row.
	 */
	private static CodeViewRowModel createCodeViewRow(MATTableModel model, String module,String csect, MATTableModel descTable, MATTableModel pseudoTable, MATTableModel moduleTable, MATTableModel longnameTable) {
		// Builds one CodeView row. descriptions comes from getDescriptions in the order pseudo,
		// pseudo description, module description, CSECT description.
		String pseudo;
		String pseudoDesc;
		String moduleDesc;
		String csectDesc;

		String[] descriptions = getDescriptions(module, csect, descTable,pseudoTable, longnameTable);
		pseudo = descriptions[0];
		pseudoDesc = descriptions[1];
		moduleDesc = descriptions[2];
		csectDesc = descriptions[3];
		// "A" when the module is loaded above the 16M line, "B" otherwise
		String loc = "";
		// Without a TUNMODL model, or with no matching module, the location stays empty.
		if (moduleTable != null)
		{
			for (MATTableRow r : moduleTable.getRows()) 
			{
				if (r instanceof TunmodlRowModel) 
				{
					TunmodlRowModel moduleRow = (TunmodlRowModel) r;
					
					// Every matching row is visited and the last one wins. A non-hex address
					// throws NumberFormatException.
					if (moduleRow.getModuleName().equals(module)) 
					{
						// 0xFFFFFF is the highest 24-bit address. For example, address "01000000"
						// gives "A" and "00FF0000" gives "B".
						if (Integer.valueOf(moduleRow.getAddress(), 16) > 0xFFFFFF) 
						{
							loc = "A";
						} 
						else 
						{
							loc = "B";
						}
					}
				}
			}
		}

		return new CodeViewRowModel(model, "calculated", module, moduleDesc, csect, csectDesc, pseudo, pseudoDesc, loc, "", "");
	}

	
	/**
	 * 
	 * Creates the CALLER ID Model for the given timeView, by grouping the samples after their callers.
	 * 
	 * @param timeView		The basedata information
	 * @param dsn	The data source identifier
	 * @param analysisType The analysis type
	 * @param display		A reference to the SWT User Interface component that defines the canvas on which the data will be rendered.
	 * 
	 * @return the newly created <code>MATTableModel</code>
	 */
	public static MATTableModel calculateCallerId(MATTableModel timeView, String dsn, int analysisType, Display display) {

		// Groups samples by caller module, CSECT and offset. Offsets that resolve to the same
		// listing line are merged into one row.
		if (timeView == null)
			return null;

		MATTableModel result = new MATTableModel(dsn);
		CallerIdRowModel callerRow;
		// This map is keyed only by line number, across all caller modules and CSECTs. Equal line
		// numbers in different CSECTs share one row.
		Map<Integer, CallerIdRowModel> statementMap = new HashMap<Integer, CallerIdRowModel>();
		Map<String, CallerIdRowModel> csectMap;
		Map<String, Map<String, Map<String, CallerIdRowModel>>> resultRows = new HashMap<String, Map<String, Map<String, CallerIdRowModel>>>();
		Map<String, Map<String, CallerIdRowModel>> moduleMap;

		MATTableModel descTable = Singletons.getAnalysisManager().getStaticModel("TUNDESC");
		MATTableModel pseudoTable = Singletons.getAnalysisManager().getStaticModel("TUNPSEDO");
		MATTableModel longnameTable = Singletons.getAnalysisManager().getModel(dsn, "Long Name Table", analysisType);

		MATTableModel statementTable;
		// Unlike the other callers of getStatementTable, this one uses analysisType for the
		// Module-Csect Info model.
		MATTableModel csectInfo = Singletons.getAnalysisManager().getModel(dsn, "Module-Csect Info",analysisType);
		ListingManager lManager = Singletons.getListingManager();

		int rowCount = Singletons.getAnalysisManager().getSampleCount(dsn, analysisType);
		
		for (MATTableRow row : timeView.getRows()) {
			if (row instanceof TimeViewRowModel) {
				TimeViewRowModel timeRow = (TimeViewRowModel) row;

				String module = timeRow.getCallerModule();
				String csect = timeRow.getCallerCsect();
				String offset = timeRow.getCallerOffset();

				if (resultRows.containsKey(module)) {
					moduleMap = resultRows.get(module);
				} else {
					moduleMap = new HashMap<String, Map<String, CallerIdRowModel>>();
					resultRows.put(module, moduleMap);
				}

				if (moduleMap.containsKey(csect)) {
					csectMap = moduleMap.get(csect);
				} else {
					csectMap = new HashMap<String, CallerIdRowModel>();
					moduleMap.put(csect, csectMap);
				}

				
				if (csectMap.containsKey(offset)) {
					callerRow = csectMap.get(offset);
				} else {
					
					// The statement table is fetched again for every new caller offset; it is not
					// cached per CSECT.
					statementTable = getStatementTable(dsn, csect, false,lManager, csectInfo);
					ListingVerbsRowModel statementRow = getStatement(dsn, module, csect, offset, statementTable);
					// When the line is already known, the new offset is not put in csectMap. Every
					// later sample at that offset repeats this lookup and merge.
					if (statementRow != null && statementMap.get(statementRow.getLine()) != null) 
					{
						callerRow = statementMap.get(statementRow.getLine());
						
						/* Define  the offset of the row when merging a statement row to this first 
						entry (at horizontal level)!*/
						try {
							Integer intOffset = Integer.valueOf(offset, 16);
							Integer intRowOffset = Integer.valueOf(callerRow.getOutOffset(), 16);
							
							//keep row's offset to the lowest one from all composing callerId entries
							if (intOffset < intRowOffset) 
							{
								callerRow.setOutOffset(HexUtil.toHex(intOffset, 4));
							}
							
						} 
						catch (NumberFormatException e) 
						{
							// offset is not a hex number: skip the merging block
						}

					} 
					else 
					{
						callerRow = createCallerIdRow(result, module, csect, offset, descTable, pseudoTable, longnameTable);
						if (statementRow != null) 
						{
							callerRow.setStatement(statementRow.getLine());
							statementMap.put(statementRow.getLine(), callerRow);
						}
						
						csectMap.put(offset, callerRow);
					}
				}

				// Any status other than "A" counts as wait, so "I" is wait here as well.
				callerRow.addTotal(100.0 / rowCount);
				if (timeRow.getStatus().equals("A")) 
				{
					callerRow.addActive(100.0 / rowCount);
				} 
				else 
				{
					callerRow.addWait(100.0 / rowCount);
				}

			}
		}

		for (Entry<String, Map<String, Map<String, CallerIdRowModel>>> entry : resultRows.entrySet()) 
		{
			for (Entry<String, Map<String, CallerIdRowModel>> innerEntry : entry.getValue().entrySet()) 
			{
				for (Entry<String, CallerIdRowModel> innermostEntry: innerEntry.getValue().entrySet()) 
				{
					// Samples without a caller module still add to a row, but rows with an empty
					// out-module are left out here.
					if (innermostEntry.getValue().getOutModule().length() > 0) 
					{
						result.addRow(innermostEntry.getValue());
					}
				}
			}
		}
   
		return result;
	}
	
	/**
	 * 
	 * Creates a new CALLER ID Model Row.
	 * 
	 * @param model			The model, into which the equivalent row will be added
	 * @param module 		The name of the module, including the task id, if required
	 * @param csect  		The csect whose usage is to be considered
	 * @param offset 		The offset into the source code
	 * @param descTable 	The Description table model
	 * @param pseudoTable	The Pseudo-Descriptions model
	 * @param longnameTable The Long Name Table model
	 * 
	 * @return a reference to the requested CALLER ID Model Row.
	 */
	private static CallerIdRowModel createCallerIdRow(MATTableModel model, String module,
			String csect, String offset, MATTableModel descTable, MATTableModel pseudoTable, MATTableModel longnameTable) {
		// Builds an empty caller row. Only the CSECT description from getDescriptions is used.
		String csectDesc;
		
		String[] descriptions = getDescriptions(module, csect, descTable, pseudoTable, longnameTable);

		csectDesc = descriptions[3];

		return new CallerIdRowModel(model, "calculated", module, csect,
				offset, "", csectDesc);
	}
	
	/**
	 * 
	 * Creates a Histogram BASE model.
	 * 
	 * @param timeView		The basedata information
	 * @param dsn	The data source identifier
	 * @param analysisType	The type of the model to process
	 * 
	 * @return  If all criteria are fulfilled,
	 * it created and returns a new Histogram Base Model, by grouping the samples by row model, per application. 
	 * Otherwise, it returns NULL.
	 */
	public static MATTableModel calculateHistogramBase(MATTableModel timeView, String dsn, int analysisType) {

		// Builds one histogram row per module, CSECT and hex offset, with no statement mapping.
		if (timeView == null) {
			return null;
		}

		MATTableModel result = new MATTableModel(dsn);
		HistogramRowModel histogramRow;

		Map<String, Map<String, Map<String, HistogramRowModel>>> resultRows = new HashMap<String, Map<String, Map<String, HistogramRowModel>>>();
		Map<String, Map<String, HistogramRowModel>> moduleMap;
		Map<String, HistogramRowModel> csectMap;
		// This cache is filled per CSECT but never read afterwards. Each new CSECT still costs one
		// listing lookup.
		Map<String, Boolean> hasStatements = new HashMap<String, Boolean>();

		int rowCount = Singletons.getAnalysisManager().getSampleCount(dsn, analysisType);
		
		for (MATTableRow row : timeView.getRows()) {
			if (row instanceof TimeViewRowModel) {
				TimeViewRowModel timeRow = (TimeViewRowModel) row;

				String module = timeRow.getModule();
				String csect = timeRow.getCsect();
				String offset = timeRow.getOffset();

				
				if (resultRows.containsKey(module)) 
				{
					moduleMap = resultRows.get(module);
				} 
				else 
				{
					moduleMap = new HashMap<String, Map<String, HistogramRowModel>>();
					resultRows.put(module, moduleMap);
				}

				
				if (moduleMap.containsKey(csect)) {
					csectMap = moduleMap.get(csect);
				} else {
					csectMap = new HashMap<String, HistogramRowModel>();
					moduleMap.put(csect, csectMap);
				}

				// The cache is keyed by CSECT only, so equal CSECT names in different modules
				// share one entry.
				if (!hasStatements.containsKey(csect)) {
					hasStatements.put(csect, csectHasStatements(dsn, csect));
				}

				if (csectMap.containsKey(offset)) {
					histogramRow = csectMap.get(offset);
				} else {
					histogramRow = createHistogramRow(result, module, csect,offset, null, null);

					csectMap.put(offset, histogramRow);
				}

				if (timeRow.getStatus().equals("A")) {
					histogramRow.addPercent(100.0 / rowCount, 0, 100.0 / rowCount);
				} else if (timeRow.getStatus().equals("W")) {
					histogramRow.addPercent(0, 100.0 / rowCount, 100.0 / rowCount);
				} else {
					histogramRow.addPercent(0, 0, 0);
				}
			}
		}

		for (Entry<String, Map<String, Map<String, HistogramRowModel>>> entry : resultRows.entrySet()) 
		{
			for (Entry<String, Map<String, HistogramRowModel>> innerEntry : entry.getValue().entrySet()) 
			{
				for (Entry<String, HistogramRowModel> innermostEntry : innerEntry.getValue().entrySet()) 
				{
					result.addRow(innermostEntry.getValue());
				}
			}
		}
  
		return result;
	}

	/**
	 * 
	 * Creates a new Histogram Model Row, populated with the given argument.
	 * 
	 * @param model		The model, into which the equivalent row will be added
	 * @param module	The name of the module, including the task id, if required
	 * @param csect		The csect whose usage is to be considered
	 * @param offset	The offset into the source code
	 * @param statement Statement
	 * @param sourceLine Source Line
	 * 
	 * @return a reference to the created Histogram Model Row.
	 */
	private static HistogramRowModel createHistogramRow(MATTableModel model,String module, String csect, String offset, Integer statement, String sourceLine) {
		HistogramRowModel result;

		// Every created row starts with a length of 1. Statement and source line are only set when
		// a statement is given; a null sourceLine with a statement is stored as null.
		result = new HistogramRowModel(model, "calculated", module, csect,offset, Long.valueOf(1L));
		if (statement != null) {
			result.setStatement(statement);
			result.setSourceLine(sourceLine);
		}

		return result;
	}

	/**
	 * 
	 * Returns the end offset of the source code. 
	 * 
	 * @param csect The csect whose usage is to be considered
	 * 
	 * @return always "FFFF".
	 */
	public static String getCsectEndOffset(String csect) {
		// The CSECT is ignored and the same constant is always returned.
		return "FFFF";
	}

	
	/**
	 * 
	 * Creates a Delay view model.
	 * 
	 * @param timeView		The basedata information
	 * @param dsn	The data source identifier
	 * @param analysisType	The type of the model
	 * @return 	In case the given model contains data, this method returns a newly created Delay View Model Table, 
	 * which contains a list of delays organized by their identifier types.
	 * Otherwise, it returns NULL.
	 */
	public static MATTableModel calculateDelayView(MATTableModel timeView,
			String dsn, int analysisType) {
		// Groups samples by the two delay type codes. Status "I" counts as wait here, as in the
		// USS view, and any other status adds nothing.
		if (timeView == null)
			return null;

		DelayViewRowModel delayRow;
		Map<Integer, DelayViewRowModel> type1Map;
		Map<Integer, Map<Integer, DelayViewRowModel>> resultRows = new HashMap<Integer, Map<Integer, DelayViewRowModel>>();
		MATTableModel result = new MATTableModel(dsn);

		Integer type1;
		Integer type2;

		MATTableModel delayTable = Singletons.getAnalysisManager().getStaticModel("TUNDELAY");
		int rowCount = Singletons.getAnalysisManager().getSampleCount(dsn, analysisType);
		
		for (MATTableRow row : timeView.getRows()) {
			if (row instanceof TimeViewRowModel) {
				TimeViewRowModel timeRow = (TimeViewRowModel) row;

				type1 = timeRow.getDelayType1();
				type2 = timeRow.getDelayType2();

				if (resultRows.containsKey(type1)) {
					type1Map = resultRows.get(type1);
				} else {
					type1Map = new HashMap<Integer, DelayViewRowModel>();
					resultRows.put(type1, type1Map);
				}

				if (type1Map.containsKey(type2)) {
					delayRow = type1Map.get(type2);
				} else {
					// Descriptions and the autonav target are worked out once, for the first
					// sample of each type pair.
					delayRow = createDelayViewRow(result, type1, type2, dsn, delayTable);
					type1Map.put(type2, delayRow);
				}

				if (timeRow.getStatus().equals("A")) {
					delayRow.addPercent(100.0 / rowCount, 0, 100.0 / rowCount);
				} else if (timeRow.getStatus().equals("W")
						|| timeRow.getStatus().equals("I")) {
					delayRow.addPercent(0, 100.0 / rowCount, 100.0 / rowCount);
				}
			}
		}

		for (Entry<Integer, Map<Integer, DelayViewRowModel>> entry : resultRows.entrySet()) 
		{
			for (Entry<Integer, DelayViewRowModel> innerEntry : entry.getValue().entrySet()) 
			{
				result.addRow(innerEntry.getValue());
			}
		}
  
		return result;
	}

	/**
	 * 
	 * Creates a new Delay View Model Row, populated with the given argument.
	 * 
	 * @param model		The model, into which the equivalent row will be added
	 * @param type1		The value argument of the first type of delay
	 * @param type2		The value argument of the second type of delay
	 * @param dsn		The data source identifier
	 * @param delayTable	The Delay Table, that contains the information to be added to the new row
	 * 
	 * @return a reference to the created Delay View Model Row.
	 */
	private static DelayViewRowModel createDelayViewRow(MATTableModel model, Integer type1, Integer type2,String dsn,MATTableModel delayTable) {
		// The major category is the description of the row with this type1 and type2 0. The minor
		// category is the exact type2 row, or the major category when no such row exists.
		DelayViewRowModel result;

		boolean exists = false;

		String majcat = "";
		String mincat = "";

		// delayTable must not be null. getStaticModel("TUNDELAY") is used without a null check by
		// the caller.
		for (MATTableRow r : delayTable.getRows()) {
			if (r instanceof TundelayRowModel) {
				TundelayRowModel delayRow = (TundelayRowModel) r;
				if (((TundelayRowModel) r).getType1().equals(type1)) {
					// The type2 0 row must come before the exact match in the table, because the
					// loop breaks on the match.
					if (delayRow.getType2().equals(0)) {
						majcat = delayRow.getDescription();
					}

					if (delayRow.getType2().equals(type2)) {
						exists = true;
						mincat = delayRow.getDescription();
						break;
					}
				}
				// This runs after every table row, so before the match the minor category keeps
				// being reset to the major one found so far.
				if (!exists) 
				{
					mincat = majcat;
				}
			}
		}

		result = new DelayViewRowModel(model, majcat, mincat, type1, type2);
		// getNextExec compares this new row against the current DelayView model, which can contain
		// this row's earlier copy.
		result.setAutonav(getNextExec(result, dsn));

		return result;
	}
	
	/**
	 * 
	 * This methods finds a Delay VIEW Location, based on the given timeView. 
	 * 
	 * @param timeView The basedata information
	 * @param dsn	The data source identifier
	 * @param analysisType	 The type of the model to process
	 * @param display		A reference to the SWT User Interface component that defines the canvas on which the data will be rendered.
	 * @return	a newly created <code>MATTableModel</code>
	 */
	public static MATTableModel calculateDelayLocations(MATTableModel timeView, String dsn, int analysisType,Display display) {
		// Groups samples by module, CSECT and offset, then merges offsets that fall in the same
		// listing statement. This also sorts timeView itself, in place.
		if (timeView == null) {
			return null;
		}

		// sort table by offset, csect, module
		timeView.sortByColumn(4, true);
		timeView.sortByColumn(3, true);
		timeView.sortByColumn(2, true);
	
		DelayLocationRowModel csectRow;
		
		String module = "";
		String csect = "";
		String rowOffset = "";
		
		/* Defines a list of maps to hold data belonging to different CSECTs in each Map Entry
		 * Modules CSECTs rowOffset */
		Map<String, Map<String, Map<String, DelayLocationRowModel>>> resultRows = new HashMap<String, Map<String, Map<String, DelayLocationRowModel>>>();
		
		/* Defines a list of maps to hold data belonging to different modules in each Map Entry */
		Map<String, Map<String, DelayLocationRowModel>> moduleMap;
		
		/*This field maps every CSECT to its values on each offset this CSECT was found
		 * ie: INSTQIA --> [000FDC],[000364],[0003AA] ...*/
		Map<String, DelayLocationRowModel> csectMap;
	
		AnalysisManager aManager = Singletons.getAnalysisManager(display);
		ListingManager lManager = Singletons.getListingManager(display);
			
		MATTableModel descTable = aManager.getStaticModel("TUNDESC");
		MATTableModel pseudoTable = aManager.getStaticModel("TUNPSEDO");
		MATTableModel longnameTable = aManager.getModel(dsn, "Long Name Table", analysisType);
		// The Module-Csect Info model is fetched with type 1 regardless of analysisType.
		MATTableModel csectInfo = aManager.getModel(dsn, "Module-Csect Info",AnalysisManager.ANALYSIS_TYPE_ALL);
		
		MATTableModel result = new MATTableModel(dsn);
		int rowCount = aManager.getSampleCount(dsn, analysisType);

		for (MATTableRow matTableRow : timeView.getRows()) {
			if (matTableRow instanceof TimeViewRowModel) {
				TimeViewRowModel timeRow = (TimeViewRowModel) matTableRow;
					
				module = timeRow.getModule();
				csect = timeRow.getCsect();
				rowOffset = timeRow.getOffset();

				
				// 1st step: group all rows only by CSECTs
				if (resultRows.containsKey(module)) 
				{
					moduleMap = resultRows.get(module);
				} 
				else 
				{
					moduleMap = new HashMap<String, Map<String, DelayLocationRowModel>>();
					resultRows.put(module, moduleMap);
					}

				
				if (moduleMap.containsKey(csect)) {
					csectMap = moduleMap.get(csect);
				} else {
					csectMap = new HashMap<String, DelayLocationRowModel>();
					moduleMap.put(csect, csectMap);
					}

				/*
				 * create a row for each new offset,
				 * continue to add percentage data / aggregates for the offsets
				 * of table event rows
				 */
			
				if (csectMap.containsKey(rowOffset)) 
				{
					csectRow = csectMap.get(rowOffset);
				}
				else 
				{
					csectRow = createDelayLocationRow(result, module, csect, rowOffset, descTable, pseudoTable, longnameTable);
					csectRow.setOffset(rowOffset);
					csectMap.put(rowOffset, csectRow);
					// Rows are added to result as they are created. The second step below iterates
					// them in sorted first-seen order, so the first offset of a statement becomes
					// the surviving row.
					result.addRow(csectRow);
				}
				// Each sample adds 100 / sampleCount percent to the total and to either active or
				// wait; every non-"A" status counts as wait.
				csectRow.addTotal(100.0 / rowCount);
				if (timeRow.getStatus().equals("A")) 
				{
					csectRow.addActive(100.0 / rowCount);
				} 
				else 
				{
					csectRow.addWait(100.0 / rowCount);
				}

				if (timeRow.getCallerModule() != null && !timeRow.getCallerModule().isEmpty()) 
				{
					csectRow.setHasCallerId(true);
				}
				
				if (timeRow.getCallerApplicationModule() != null && !timeRow.getCallerApplicationModule().isEmpty()) 
				{
					csectRow.setHasExtendedCallerId(true);
				}
				
				if (timeRow.getCallerCurrentModule() != null && !timeRow.getCallerCurrentModule().isEmpty()) 
				{
					csectRow.setHasExtendedCallerId(true);
				}
				
				if (timeRow.getCallerViaModule() != null && !timeRow.getCallerViaModule().isEmpty()) 
				{
					csectRow.setHasExtendedCallerId(true);
				}
				
				// A row is marked as having detail when any of its samples names a delayed
				// resource.
				if (timeRow.getDelayedResource() != null && !timeRow.getDelayedResource().isEmpty()) 
				{
					csectRow.setHasDetail(true);
				}
			}
		}
			
		// 2nd step: apply statements
		Map<String, MATTableModel> stmtTablesMap = new HashMap<String, MATTableModel>();
		Map<String, ListingVerbsRowModel> stmtsMap = new HashMap<String, ListingVerbsRowModel>();
		Map<Integer, DelayLocationRowModel> stmtToRowMap = new HashMap<Integer, DelayLocationRowModel>();

		for (MATTableRow row : result.getRows()) 
		{
			DelayLocationRowModel resultRow = (DelayLocationRowModel) row;
			
			csect = resultRow.getCsect();
			module = resultRow.getModule();
			rowOffset = resultRow.getOffset();
			
			// Statement tables are cached per module and CSECT. A null result is cached too, so a
			// missing listing is looked up only once.
			String tableKey = module + ':' + csect;
			MATTableModel statementTable = null;
			if (stmtTablesMap.containsKey(tableKey)) 
			{
				statementTable = stmtTablesMap.get(tableKey);
			} 
			else 
			{
				statementTable = getStatementTable(dsn, csect, false, lManager,csectInfo);
				stmtTablesMap.put(tableKey, statementTable);
			}

			if (statementTable != null) 
			{
				ListingVerbsRowModel stmtRow = null;
				// Lookups are cached per module, CSECT and offset, including null results.
				String stmtKey = tableKey + ':' + rowOffset;
				
				if (stmtsMap.containsKey(stmtKey)) 
				{
					stmtRow = stmtsMap.get(stmtKey);
				} 
				else 
				{
					stmtRow = getStatement(dsn, module, csect, rowOffset,statementTable);
					stmtsMap.put(stmtKey, stmtRow);
				}

				DelayLocationRowModel rowInMap;
				if (stmtRow != null) 
				{
					// The line key is not qualified by CSECT, so equal line numbers in different
					// CSECTs merge into one row.
					if (stmtToRowMap.containsKey(stmtRow.getLine())) 
					{
						rowInMap = stmtToRowMap.get(stmtRow.getLine());
						// The row is added into the first row of its statement and then zeroed. It
						// stays in result until removeZeroValueRows drops it.
						rowInMap.addRow(resultRow);
						resultRow.setActive(0.0);
						resultRow.setWait(0.0);
						resultRow.setTotal(0.0);
					} 
					else 
					{ 	 
						// The surviving row takes the statement's offset. Listing offsets are
						// decimal and are converted to 4 hex digits: "292" becomes "0124".
						rowOffset = stmtRow.getOffset();
							rowOffset = HexUtil.toHex(Long.valueOf(rowOffset), 4);
							resultRow.setOffset(rowOffset);
							resultRow.setStatement(stmtRow.getLine());

						stmtToRowMap.put(stmtRow.getLine(), resultRow);
						}
					}
				}
			}

		// rows merged into another statement row have been zeroed and are dropped here
		return removeZeroValueRows(result, 10);
	}

	
	/**
	 * 
	 * Creates a new Delay Location Model Row, populated with the given argument.
	 * 
	 * @param model 		The model, into which the equivalent row will be added 
	 * @param module 		The name of the module, including the task id, if required
	 * @param csect 		The csect whose usage is to be considered
	 * @param offset 		The offset into the source code of the usage to consider
	 * @param descTable 	The descriptions table, where this info will be seek for
	 * @param pseudoTable 	The Pseudo-Descriptions model
	 * @param longnameTable The Long Name Table
	 * 
	 * @return a reference to the newly created Delay Locations Model Row.
	 */
	private static DelayLocationRowModel createDelayLocationRow(MATTableModel model, String module, String csect, String offset, MATTableModel descTable, MATTableModel pseudoTable,MATTableModel longnameTable)
	{
		String csectDesc;
		
		String[] descriptions = getDescriptions(module, csect, descTable,pseudoTable, longnameTable);
		
		csectDesc = descriptions[3];
		// Only the CSECT description from getDescriptions is used. The offset is also set again by
		// the caller after construction.
		return new DelayLocationRowModel(model, module, csect, csectDesc, offset);
	}

	
	/**
	 * 
	 * Creates a Delayed Resource Code View Model.
	 * 
	 * @param observationNumber	The observation whose samples are collected
	 * @param timeView		The basedata information
	 * @param dsn	The data source identifier
	 * @param analysisType	The type of the model to process
	 * @return	+result+, which is the created Delayed Resource Code View model,
	 * 			Otherwise NULL will be returned. 	 
	 */
	public static MATTableModel calculateDelayedResource(Integer observationNumber, MATTableModel timeView, String dsn, int analysisType) {

		// Sums samples of one observation by delayed resource. The percentages are still relative
		// to all samples, not just that observation's.
		if (timeView == null) {
			return null;
		}

		DelayedResourceRowModel delayedRow;
		Map<String, DelayedResourceRowModel> resultRows = new HashMap<String, DelayedResourceRowModel>();

		int rowCount = Singletons.getAnalysisManager().getSampleCount(dsn, analysisType);

		MATTableModel result = new MATTableModel(dsn);

		for (MATTableRow row : timeView.getRows()) {
			if (row instanceof TimeViewRowModel) {
				TimeViewRowModel timeRow = (TimeViewRowModel) row;

				// getObsNumber is unboxed to int; a null value throws here.
				int obsNo = timeRow.getObsNumber();

				// observationNumber must not be null, or this comparison throws.
				if (observationNumber.equals(obsNo)) {
					if (resultRows.containsKey(timeRow.getDelayedResource())) {
						delayedRow = resultRows.get(timeRow.getDelayedResource());
					} else {
						// The component stored is the one from the first sample of each resource.
						delayedRow = new DelayedResourceRowModel(result,
								timeRow.getDelayedResource(),
								timeRow.getDelayedComponent());
						resultRows.put(timeRow.getDelayedResource(), delayedRow);
					}

					delayedRow.addPercent(100.0 / rowCount);
				}
			}
		}

		for (Entry<String, DelayedResourceRowModel> entry : resultRows
				.entrySet()) {
			result.addRow(entry.getValue());
		}

		return result;
	}

	
	/**
	 * 
	 * Creates a LINK Suggestions model from the passed arguments.
	 *  
	 * @param timeView    	The basedata information for the Time View
	 * @param module       	The name of the module, including the task id, if required
	 * @param dsn    The data source identifier
	 * @param analysisType  The type of the model to process
	 * @return If all the arguments are in place, it returns a new MATTableModel,
	 * that represents the Link Suggestions Table Model, otherwise it returns NULL.
	 */
	public static MATTableModel calculateLinkSuggestions(MATTableModel timeView, String module, String dsn, int analysisType) {
		// Lists every CSECT of the module from TUNCSECT, adds their sample percentages, and lays
		// the CSECTs out back to back from offset 0, busiest first.
		if (timeView == null) {
			return null;
		}

		// TUNCSECT is used without a null check. Each of its rows must be a TuncsectRowModel.
		MATTableModel csectTable = Singletons.getAnalysisManager().getModel(dsn, "TUNCSECT", AnalysisManager.ANALYSIS_TYPE_ALL);

		MATTableModel result = new MATTableModel(dsn);
		Map<String, LinkSuggestionsRowModel> resultRows = new HashMap<String, LinkSuggestionsRowModel>();
		int rowCount = Singletons.getAnalysisManager().getSampleCount(dsn, analysisType);
		
		for (MATTableRow row : csectTable.getRows()) {
			TuncsectRowModel csectRow = (TuncsectRowModel) row;

			if (csectRow.getModule().equals(module)) {
				String csect = csectRow.getCsect();

				if (!resultRows.containsKey(csect)) {
					LinkSuggestionsRowModel linkRow = createLinkSuggestionRow(result, module, csect);
					resultRows.put(csect, linkRow);
				}
			}
		}

		for (MATTableRow row : timeView.getRows()) {
			if (row instanceof TimeViewRowModel) {
				TimeViewRowModel timeRow = (TimeViewRowModel) row;

				if (timeRow.getModule().equals(module)) {
					String csect = timeRow.getCsect();

					// Sampled CSECTs that are missing from TUNCSECT are ignored, and listed CSECTs
					// with no samples stay at 0 percent.
					LinkSuggestionsRowModel linkRow = resultRows.get(csect);
					if (linkRow != null) {
						linkRow.addPercent(100.0 / rowCount);
					}
				}
			}
		}

		for (Entry<String, LinkSuggestionsRowModel> entry : resultRows.entrySet()) {
			result.addRow(entry.getValue());
		}

		// The sort works on the array from getRows. The offset numbering below follows that sorted
		// array, whatever order the model itself keeps.
		MATTableRow[] rowArray = result.getRows();

		Arrays.sort(rowArray, new Comparator<MATTableRow>() {
			public int compare(MATTableRow row1, MATTableRow row2) {
				LinkSuggestionsRowModel link1 = (LinkSuggestionsRowModel) row1;
				LinkSuggestionsRowModel link2 = (LinkSuggestionsRowModel) row2;

				// Higher percent comes first; equal percentages are ordered by CSECT name.
				if (link1.getPercent().equals(link2.getPercent())) {
					return link1.getCsect().compareTo(link2.getCsect());
				} else {
					return link2.getPercent().compareTo(link1.getPercent());
				}
			}
		});

		
		Integer offsetInt = 0;
		Integer lengthInt;
		// lay the csects out one after another in the sorted order
		for (MATTableRow row : rowArray) {
			LinkSuggestionsRowModel linkRow = (LinkSuggestionsRowModel) row;

			for (MATTableRow row2 : csectTable.getRows()) {
				TuncsectRowModel csectRow = (TuncsectRowModel) row2;

				if (csectRow.getModule().equals(linkRow.getModule())
						&& csectRow.getCsect().equals(linkRow.getCsect())) {
					String lengthText = csectRow.getLength();
					// Lengths are hex, and offsets add up in sorted order. Lengths "100" and "80"
					// give offsets "0000" and "0100", and the next CSECT starts at "0180".
					lengthInt = Integer.valueOf(lengthText, 16);
					linkRow.setLength(HexUtil.toHex(lengthInt, 4));
					linkRow.setOffset(HexUtil.toHex(offsetInt, 4));

					offsetInt += lengthInt;

					break;
				}
			}
		}

		return result;
	}

	/**
	 * 
	 * Returns a newly created Link Suggestions Table Model Row, populated with the given argumetns.
	 *   
	 * @param model		The new model row to be added to the Link Suggestions Table Model
	 * @param module	The name of the module, including the task id, if required
	 * @param csect		The name of the source code csect
	 * 
	 * @return a new refference to a such a Link Suggestions Model Row, populated with the given args.
	 */
	private static LinkSuggestionsRowModel createLinkSuggestionRow(MATTableModel model, String module, String csect) {
		return new LinkSuggestionsRowModel(model, module, csect);
	}

	/**
	 * 
	 * Generates the USS View Model for the given timeView.
	 * 
	 * @param timeView		The basedata information
	 * @param dsn	The data source identifier
	 * @param analysisType	The type of the model to process
	 * 
	 * @return	a new USS Model Table
	 */
	public static MATTableModel calculateUSSView(MATTableModel timeView, String dsn, int analysisType) 
	{
		// Same as the filtered variant with no delayType2 filter.
		return calculateUSSViewExperimental(timeView, dsn, analysisType, null);
	}
	
	/**
	 * 
	 * Experimental method for calculating a USS view
	 * 
	 * @param timeView           The basedata information
	 * @param dsn          The data source identifier
	 * @param analysisType       The type of the model to process
	 * @param delayType2  		 If not NULL, the method filters the delayType2 column with this value.
	 * 
	 * @return	a new USS Model Table
	 */
	public static MATTableModel calculateUSSViewExperimental(MATTableModel timeView, String dsn, int analysisType, Integer delayType2) {
		// Groups USS delay samples by process id, keeping only rows whose first delay type equals
		// the fixed value below. They can also be filtered by the second delay type.
		if (timeView == null) {
			return null;
		}

		// Compared through Integer.equals, so getDelayType1 must not return null.
		int delaytype1 = 22;

		USSViewRowModel ussRow;
		Map<String, USSViewRowModel> resultRows = new HashMap<String, USSViewRowModel>();
		int rowCount = Singletons.getAnalysisManager().getSampleCount(dsn, analysisType);
		MATTableModel processId2initCommand = Singletons.getAnalysisManager().getModel(dsn, "USSView", analysisType);

		String processId;
		String initCmd;

		MATTableModel result = new MATTableModel(dsn);

		for (MATTableRow row : timeView.getRows()) {
			if (row instanceof TimeViewRowModel) {
				TimeViewRowModel timeRow = (TimeViewRowModel) row;

				if (timeRow.getDelayType1().equals(delaytype1)) 
				{
					if (delayType2 != null &&
						!timeRow.getDelayType2().equals(delayType2))
					{
						continue;
					}
					
					try {
						// The hex process id becomes a decimal string to match the mapping table.
						// For example, "1A" gives "26". Unreadable ids all become "" and are
						// grouped together.
						processId = Integer.valueOf(timeRow.getMajNM(), 16).toString();
					} catch (NumberFormatException e) {
						processId = "";
					}

					initCmd = "";
					if (processId2initCommand != null) {
						// The mapping table is searched linearly for each sample. The first
						// matching process id wins.
						for (MATTableRow r : processId2initCommand.getRows()) {
							if (r instanceof USSProcess2InitMap) {
								USSProcess2InitMap mappingRow = (USSProcess2InitMap) r;
								if (mappingRow.getProcessId().equals(processId)) {
									initCmd = mappingRow.getInitCmd();
									break;
								}
							}
						}
					}

					if (resultRows.containsKey(processId)) 
					{
						ussRow = resultRows.get(processId);
						
					} 
					else 
					{
						// The init command is taken from the first sample of each process id.
						ussRow = createUSSViewRow(result, processId, initCmd);
						resultRows.put(processId, ussRow);
					}

					if (timeRow.getStatus().equals("A")) 
					{
						ussRow.addPercent(100.0 / rowCount, 0, 100.0 / rowCount);
						
					}
					else if (timeRow.getStatus().equals("W") || timeRow.getStatus().equals("I")) 
					{
						ussRow.addPercent(0, 100.0 / rowCount, 100.0 / rowCount);
					}
				}
			}
		}

		for (Entry<String, USSViewRowModel> entry : resultRows.entrySet()) {
			result.addRow(entry.getValue());
		}

 
		return result;
	}


	/**
	 * 
	 * Creates a new USS Model Row, and populates it with the given arguments. 
	 * 
	 * @param model 		The model, into which the equivalent row will be added
	 * @param processid  	The process id under consideration
	 * @param initcmd		The initial command issued for that USS process
	 * 
	 * @return a reference to the newly created USS Model Row.
	 */
	private static USSViewRowModel createUSSViewRow(MATTableModel model,
			String processid, String initcmd) {
		return new USSViewRowModel(model, processid, initcmd, 0d, 0d, 0d);
	}

	
	/**
	 * Finds the AUTONAV value for the given Delay View row. The DelayView model of the
	 * given dsn is searched for the first row with the same major and minor category
	 * (for Unix System Services only the first 11 characters of the minor category
	 * are compared), and that row's AUTONAV value is returned.
	 * 	
	 * @param entryRow		The DelayView entry row
	 * @param dsn	The data source identifier
	 * 
	 * @return	The autonav value of the matching row in the current dsn DELAYVIEW table, or NULL.
	 */
	public static String getNextExec(DelayViewRowModel entryRow, String dsn) {
		// The AUTONAV value comes from the first DelayView row with the same categories. It is
		// null when that row is the entry itself, when no row matches, or when the dsn has no
		// DelayView model.
		String autonav = null;

		// selected node majcat and mincat
		String majcat = entryRow.getMajorCat();
		String mincat = entryRow.getMinorCat();

		if (majcat != null && mincat != null) {

			// This always reads the type 1 DelayView model.
			MATTableModel nextExecTable = Singletons.getAnalysisManager().getModel(dsn, "DelayView", AnalysisManager.ANALYSIS_TYPE_ALL);
			/* There can be dsns that do not have a DELAYVIEW table model loaded
			 * (no delay analysis data to display)
			 */
			if (nextExecTable == null)
				return null;
			
			for (MATTableRow row : nextExecTable.getRows()) 
			{
				DelayViewRowModel delayRow = (DelayViewRowModel) row;

				// For this major category only the first 11 characters of the minor category are
				// compared, and the major category of the row is not checked. mincat must be at
				// least 11 characters long, or substring throws.
				if (majcat.equals("Unix System Services")) 
				{
					if (delayRow.getMinorCat().length() >= 11
							&& mincat.substring(0, 11).equals(
									delayRow.getMinorCat().substring(0, 11))) 
					{
						// the entry row itself was found -> no autonav value
						if (entryRow.equals(delayRow)) 
						{
							break;
						}

						autonav = delayRow.getAutonav();
						break;
					}
				} 
				else 
				{
					if (majcat.equals(delayRow.getMajorCat())&& mincat.equals(delayRow.getMinorCat()))
					{
						// the entry row itself was found -> no autonav value
						if (entryRow.equals(delayRow)) 
						{
							break;
						}

						autonav = delayRow.getAutonav();
						break;
					}
				}
			}
		}

		return autonav;
	}

	/**
	 * 
	 * This methods returns pseudo group, description, module and csect  
	 * descriptions for a given module and csect. 
	 * 
	 * The pseudo group, decription and descriptions have an default value. 
	 * Generally pseudo will have ".APPL" as string value, because is an appl module.
	 * 
	 * @param module 		The name of the module, including the task id, if required
	 * @param csect  		The csect whose usage is to be considered
	 * @param descTable 	The description table model
	 * @param pseudoTable   The Pseudo-Descriptions model
	 * @param longnameTable The Longname Table Model
	 * @return the pseudo group, description, module and csect descriptions in this order.
	 */
	public static String[] getDescriptions(String module, String csect,
			MATTableModel descTable, MATTableModel pseudoTable,
			MATTableModel longnameTable) {
		// Gives pseudo group, pseudo description, module description and CSECT description. An
		// empty string means that nothing was found.
		String csectDesc = "";
		String moduleDesc = "";
		String pseudoDesc = "";
		String pseudo = "";

		// Module names containing '-' are looked up in the long-name table as USS modules. For
		// these the long name becomes both the module and the CSECT description. longnameTable
		// must then be non-null.
		if (module.contains("-")) {
			for (MATTableRow r : longnameTable.getRows()) {
				if (r instanceof LongNameTableRowModel) {
					LongNameTableRowModel longnameRow = (LongNameTableRowModel) r;
					if (longnameRow.getShrtName().equals(module)
							&& longnameRow.getLongType().equals("USS")
							&& longnameRow.getSubtype().equals("MODULE")) {
						moduleDesc = longnameRow.getLongName();
						csectDesc = longnameRow.getLongName();
						break;
					}
				}
			}

		} else {
			for (MATTableRow r : descTable.getRows()) {
				if (r instanceof TundescRowModel) {
					TundescRowModel descRow = (TundescRowModel) r;
					String cs = descRow.getCsect();
					if (cs.length() > 0) {
						int dotIndex = cs.indexOf(".");
						// A TUNDESC entry such as "ABC.XYZ" matches by prefix: any name starting
						// with "ABC". An entry without a dot must match exactly. A leading dot
						// (index 0) counts as no dot.
						if (dotIndex > 0) {
							cs = cs.substring(0, dotIndex);
							// The loop does not break, so the last matching entry in table order
							// wins.
							if (module.startsWith(cs)) {
								moduleDesc = ((TundescRowModel) r)
										.getDescription();
							}
						} else {
							if (module.equals(cs)) {

								moduleDesc = ((TundescRowModel) r)
										.getDescription();
							}
						}
					}
				}
			}
		}

		// The CSECT description uses the same prefix rules over the same table. When none matches,
		// it falls back to the module description.
		for (MATTableRow r : descTable.getRows()) {
			if (r instanceof TundescRowModel) {
				TundescRowModel descRow = (TundescRowModel) r;
				String cs = descRow.getCsect();
				if (cs.length() > 0) {
					int dotIndex = cs.indexOf(".");
					if (dotIndex > 0) {
						cs = cs.substring(0, dotIndex);
						if (csect.startsWith(cs)) {
							csectDesc = ((TundescRowModel) r).getDescription();
						}
					} else {
						if (csect.equals(cs)) {
							csectDesc = ((TundescRowModel) r).getDescription();
						}
					}
				}
			}
		}

		if (csectDesc.isEmpty()) {
			csectDesc = moduleDesc;
		}

		// Names starting with '.' are pseudo groups themselves and are their own pseudo group. All
		// others take the last TUNPSEDO entry whose module is a prefix of the name.
		if (!module.startsWith(".")) {

			TunpsedoRowModel pseudoRow = null;
			for (MATTableRow r : pseudoTable.getRows()) {
				if (r instanceof TunpsedoRowModel) {
					if (module.startsWith(((TunpsedoRowModel) r).getModule())) {
						pseudoRow = (TunpsedoRowModel) r;
					}
				}
			}

			pseudo = (pseudoRow == null) ? ".APPL" : pseudoRow.getPseudo();
			pseudoDesc = (pseudoRow == null) ? "Application address space"
					: pseudoRow.getPseudoDescription();

			// Without a pseudo match the module description is replaced, even if TUNDESC gave one.
			// The CSECT description already copied from it keeps the earlier value.
			if (pseudoRow == null) {
				moduleDesc = "Application address space";
			}
		} else {
			pseudo = module;
			pseudoDesc = moduleDesc;
		}

		String[] result = { pseudo, pseudoDesc, moduleDesc, csectDesc };
		return result;
	}

	public static MATTableModel createComparison(MATTableModel model1,
			MATTableModel model2) {
		// Both models are ignored and the result is always null.
		return null;
	}

	/**
	 * 
	 * Returns an array of SQLs from a given WAS sample. 
	 * <li>If no WAS samples are found, then the method returns a reference to an empty array
	 * 
	 * @param was			The WAS model
	 * 
	 * @return an array of SQLs.
	 */
	public static String[] getSQLsFromWasTran(MATTableModel was) {

		// Returns each distinct short SQL once, in the order first seen. Every row must be a
		// WASTranDelayRowModel.
		Vector<String> vector = new Vector<String>();
		String key = "";

		for (MATTableRow row : was.getRows()) {

			WASTranDelayRowModel wasRow;
			wasRow = (WASTranDelayRowModel) row;

			key = wasRow.getSqlshort();

			// A linear contains per row makes this quadratic in the number of rows.
			if (!vector.contains(key))  {
				vector.add(key);
			}
		}

		String result[] = new String[vector.size()];
		vector.toArray(result);
		return result;
	}

	
	/**
	 * 
	 * Builds the Explain SQL model: one row per PLAN_TABLE column, with one value
	 * column per explain row.
	 *  
	 * @param explModel		The basedata information
	 * @param dsn	The data source identifier
	 *
	 * @return 	<li> if metadata found, <code>result</code>, which is the desired value to return
	 * 			<li> otherwise, an empty Explain Model Table.
	 */
	public static MATTableModel createExplainSQL(MATTableModel explModel,String dsn) {

		// Plan numbers are compared as strings, so "10" sorts before "2" unless they are padded to
		// equal width.
		Comparator<MATTableRow> comparator = new Comparator<MATTableRow>() {
			public int compare(MATTableRow r1, MATTableRow r2) {
				if (r1 instanceof TunexplRowModel
						&& r2 instanceof TunexplRowModel) {
					String planNo1 = ((TunexplRowModel) r1).getPlanNo();
					String planNo2 = ((TunexplRowModel) r2).getPlanNo();
					return planNo1.compareTo(planNo2);
				}
				return 0;
			}
		};

		TunexplRowModel explRow;

		MATTableRow[] explArray = explModel.getRows();
		// The sort works on the array from getRows. The code below reads explArray, not the
		// model's own order.
		Arrays.sort(explArray, comparator);

		MATTableModel result = new MATTableModel();

		// The first explain row fixes the row layout: one row per PLAN_TABLE column, with blank
		// rows as separators. Each later explain row adds one value per layout row.
		if (!explModel.isEmpty()) {
			explRow = (TunexplRowModel) explArray[0];

			if (explRow != null) {
				// The first explain row fills the third column; later rows add extra value
				// columns. The header's total comes from the model's row count.
				result.addRow(new ExplainStmtRowModel(result,
						"PLAN_TABLE Column  ", "QMF Heading  ",
						"Explain Data (PLAN_TABLE row 1 of "
								+ explModel.getRows().length + ")",
						"Description"));
				result.addRow(new ExplainStmtRowModel(result,
						"___________________", "_____________",
						"________________________________________________",
						"___________"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "MATUNER",
						"EXPDBRM", explRow.getDbrm(), "DBRM Id"));
				result.addRow(new ExplainStmtRowModel(result, "MATUNER",
						"EXPSTM#", explRow.getStmtNum_Formatted(),
						"Statement Number    "));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "QUERYNO",
						"QUERY_NO", explRow.getQueryNum_Formatted(),
						"Differentiate between EXPLAIN statements"));
				result.addRow(new ExplainStmtRowModel(result, "QBLOCKNO",
						"QRY_BLK",
						explRow.getQueryBlockNum_Formatted(),
						"Sub-select ID within a given SQL statement"));
				result.addRow(new ExplainStmtRowModel(result, "QBLOCK_TYPE",
						"EXPQTYPE",
						explRow.getQueryBlockType_Formatted(),
						"Indicates SQL operation for query block"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result,
						"GROUP_MEMBER", "EXPGPMEM",
						explRow.getGroupMember_Formatted(),
						"Membername of the DB2 that executed EXPLAIN"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "APPLNAME",
						"PLANNAME",
						explRow.getApplName_Formatted(),
						"PLAN/PACKAGE identified on the BIND request"));
				result.addRow(new ExplainStmtRowModel(result, "VERSION",
						"VERSION", explRow.getVersion_Formatted(),
						"PACKAGE version identification"));
				result.addRow(new ExplainStmtRowModel(result, "PROGNAME",
						"PROGRAM",
						explRow.getProgram_Formatted(),
						"Program issuing the SQL statement"));
				result.addRow(new ExplainStmtRowModel(result, "COLLID",
						"COL_LID",
						explRow.getCollId_Formatted(),
						"PACKAGE collection identification"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result,
						"WHEN_OPTIMIZE", "EXPWOPT",
						explRow.getExpwopt_Formatted(),
						"Specifies when the ACCESS PATH was determined"));
				result.addRow(new ExplainStmtRowModel(result,
						"LAST_BIND_TIME", "EXPBNTIM",
						explRow.getLastBindTime_Formatted(),
						"Time PACKAGE was last bound to this DB2"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "PLANNO",
						"QBLKSTEP", explRow.getPlanNo(),
						"Plan step which 'QBLOCKNO' is processed"));
				result.addRow(new ExplainStmtRowModel(result, "METHOD",
						"METH",
						explRow.getMethod_Formatted(),
						"Access Method used for a given STEP"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "TNAME",
						"TABLNAME",
						explRow.getTabName_Formatted(),
						"NAME of table being accessed  "));
				result.addRow(new ExplainStmtRowModel(result, "TABNO",
						"   ",
						explRow.getTabNum_Formatted(),
						"Table reference within SQL (IBM use only) "));
				result.addRow(new ExplainStmtRowModel(result, "CREATOR",
						"CREATOR",
						explRow.getCreator_Formatted(),
						"CREATOR of table identified by 'TNAME' "));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "ACCESSTYPE",
						"TYPE",
						explRow.getAccessType_Formatted(),
						"Table access method"));
				result.addRow(new ExplainStmtRowModel(result,
						"ACCESSCREATOR", "   ",
						explRow.getAccessCreator_Formatted(),
						"Index creator"));
				result.addRow(new ExplainStmtRowModel(result,
						"ACCESSNAME", "INDEX",
						explRow.getAccessName_Formatted(),
						"Index name"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result,
						"MATCHCOLS", "MCOL", explRow.getMatchCols(),
						"Index columns used in an INDEX SCAN"));
				result.addRow(new ExplainStmtRowModel(result, "INDEXONLY", "I",
						explRow.getIndexOnly_Formatted(),
						"Index alone was sufficient for request"));
				result.addRow(new ExplainStmtRowModel(result, "MIXOPSEQ",
						"MULT_IDX",
						explRow.getMultipleIndex_Formatted(),
						"Sequence of multiple index operation"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "SORTN_UNIQ",
						"S_N_U",
						explRow.getSortNewUnique_Formatted(),
						"Sort NEW table to remove duplicates"));
				result.addRow(new ExplainStmtRowModel(result, "SORTN_JOIN",
						"S_N_J",
						explRow.getSortNewJoin_Formatted(),
						"Sort NEW table to perform MERGE/SCAN/JOIN"));
				result.addRow(new ExplainStmtRowModel(result,
						"SORTN_ORDERBY", "S_N_O",
						explRow.getSortNewOrderBy_Formatted(),
						"Sort NEW table to order by ROWS"));
				result.addRow(new ExplainStmtRowModel(result,
						"SORTN_GROUPBY", "S_N_O",
						explRow.getSortNewGroupBy_Formatted(),
						"Sort NEW table to order by ROWS"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "SORTC_UNIQ",
						"S_C_U",
						explRow.getSortCompUnique_Formatted(),
						"Sort COMPOSITE table to remove duplicates"));
				result.addRow(new ExplainStmtRowModel(result, "SORTC_JOIN",
						"S_C_J",
						explRow.getSortCompJoin_Formatted(),
						"Sort COMPOSITE table to perform MERGE/SCAN/JOIN"));
				result.addRow(new ExplainStmtRowModel(result,
						"SORTC_ORDERBY", "S_C_O",
						explRow.getSortCompOrderBy_Formatted(),
						"Sort COMPOSITE table to order by ROWS"));
				result.addRow(new ExplainStmtRowModel(result,
						"SORTC_GROUPBY", "S_C_O",
						explRow.getSortCompGroupBy_Formatted(),
						"Sort COMPOSITE table to order by ROWS"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "TSLOCKMODE",
						"LCK_MOD", explRow.getLockMode_Formatted(),
						"Lock level applied to NEW table"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "PREFETCH",
						"P_F", explRow.getPrefetch_Formatted(),
						"Type of PREFETCH which will be used"));
				result.addRow(new ExplainStmtRowModel(result,
						"COLUMN_FN_EVAL", "COLFNEVL",
						explRow.getFnEval_Formatted(),
						"When this column function will be evaluated"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result,
						"ACCESS_DEGREE", "EXPACDGR",
						explRow.getAccessDegree_Formatted(),
						"Number of parallel tasks utilized by the query"));
				result.addRow(new ExplainStmtRowModel(result,
						"ACCESS_PGROUP_ID", "EXPACPGP",
						explRow.getAccessGroup_Formatted(),
						"Parallel group ID accessing the NEW table"));
				result.addRow(new ExplainStmtRowModel(result, "JOIN_DEGREE",
						"EXPJODGR",
						explRow.getJoinDegree_Formatted(),
						"Parallel tasks used in JOINING the composite tbl"));
				result.addRow(new ExplainStmtRowModel(result,
						"JOIN_PGROUP_ID", "EXPJOPGP",
						explRow.getJoinGroup_Formatted(),
						"Parallel Group ID JOINING the composite table"));
				result.addRow(new ExplainStmtRowModel(result,
						"SORTC_PGROUP_ID", "EXPSTCPG",
						explRow.getSortCGroup_Formatted(),
						"Parallel Group ID for the Composite table sort"));
				result.addRow(new ExplainStmtRowModel(result,
						"SORTN_PGROUP_ID", "EXPSTNPG",
						explRow.getSortNGroup_Formatted(),
						"Parallel Group ID for the New table sort"));
				result.addRow(new ExplainStmtRowModel(result,
						"PARALLELISM_MODE", "EXPPMODE",
						explRow.getParaMode_Formatted(),
						"Type of parallelism used at BIND time"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "JOIN_TYPE",
						"EXPJTYPE", explRow.getJoinType_Formatted(),
						"Indicates type of JOIN implemented"));
				result.addRow(new ExplainStmtRowModel(result,
						"MERGE_JOIN_COLS", "EXPMRGJC",
						explRow.getMergeJoinCols_Formatted(),
						"No of columns joined during a MERGE/SCAN/JOIN"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result,
						"CORRELATION_NAME", "EXPCORNM",
						explRow.getCorrelationName_Formatted(),
						"Correlation Name Specified for this Table"));
				result.addRow(new ExplainStmtRowModel(result, "PAGE_RANGE",
						"EXPPRNGE",
						explRow.getPageRange_Formatted(),
						"Table qualifiies for page range tablespace scans"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "OPTHINT",
						"EXPOPTHN",
						explRow.getOptimHint_Formatted(),
						"Optimization hint used by DB2"));
				result.addRow(new ExplainStmtRowModel(result, "HINT_USED",
						"EXPHINTU",
						explRow.getOphintUsed_Formatted(),
						" Indicates whether 'OPTHINT' was used"));
				result.addRow(new ExplainStmtRowModel(result,
						"PRIMARY_ACCESS", "EXPPRMAC",
						explRow.getPrimaryAccess_Formatted(),
						"Indicates whether DIRECT ROW ACCESS attempted"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "TIMESTAMP",
						"TIMSTAMP",
						explRow.getTimestamp_Formatted(),
						"Timestamp of when EXPLAIN row was created"));
				result.addRow(new ExplainStmtRowModel(result));

				result.addRow(new ExplainStmtRowModel(result, "REMARKS",
						"   ",
						explRow.getRemarks_Formatted(),
						"Optional text to comment on explain results"));
			}
		}

		// The index j must walk the layout rows in exactly the order they were added above,
		// including headers and blank separators. Adding or moving a layout row needs the same
		// change here, or values land in the wrong row. i is 1-based, so explArray[i - 1] is the
		// i-th explain row.
		for (int i = 2; i <= explModel.getRows().length; i++) {
			int j = 0;

			explRow = (TunexplRowModel) explArray[i - 1];

			if (explRow != null) {
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue("Explain Data (PLAN_TABLE row "
								+ i
								+ " of "
								+ explModel
										.getRows().length
								+ ")");
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue("_______________________________________________");
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++]).addValue(explRow
						.getDbrm());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getStmtNum_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getQueryNum_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getQueryBlockNum_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getQueryBlockType_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getGroupMember_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getApplName_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getVersion_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getProgram_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getCollId_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getExpwopt_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getLastBindTime_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++]).addValue(explRow
						.getPlanNo());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getMethod_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getTabName_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getTabNum_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getCreator_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getAccessType_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getAccessCreator_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getAccessName_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++]).addValue(explRow
						.getMatchCols());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getIndexOnly_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getMultipleIndex_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getSortNewUnique_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getSortNewJoin_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getSortNewOrderBy_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getSortNewGroupBy_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getSortCompUnique_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getSortCompJoin_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getSortCompOrderBy_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getSortCompGroupBy_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getLockMode_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getPrefetch_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getFnEval_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getAccessDegree_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getAccessGroup_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getJoinDegree_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getJoinGroup_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getSortCGroup_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getSortNGroup_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getParaMode_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getJoinType_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getMergeJoinCols_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getCorrelationName_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getPageRange_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getOptimHint_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getOphintUsed_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getPrimaryAccess_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getTimestamp_Formatted());
				((ExplainStmtRowModel) result.getRows()[j++]).addValue("");

				((ExplainStmtRowModel) result.getRows()[j++])
						.addValue(explRow
								.getRemarks_Formatted());

			}
		}
  
		return result;
	}

	/**
	 * 
	 * 
	 * The main method that tries to translate an Explain SQL Information,
	 * based on the information built in the Explain Rule List.
	 * 
	 * @param model			The basedata information
	 * @param dsn	The data source identifier
	 *
	 * @return 	Creates the result MATTableModel
	 */
	public static MATTableModel createExplainInformation(MATTableModel model, String dsn) {

		// Lists the DB2 explain rules that fire for each explain row, sorted by plan number as a
		// string. Each rule's output is followed by a blank row.
		Comparator<MATTableRow> comparator = new Comparator<MATTableRow>() {
			public int compare(MATTableRow r1, MATTableRow r2) {
				if (r1 instanceof TunexplRowModel && r2 instanceof TunexplRowModel) {
					String planNo1 = ((TunexplRowModel) r1).getPlanNo();
					String planNo2 = ((TunexplRowModel) r2).getPlanNo();
					return planNo1.compareTo(planNo2);
				}
				return 0;
			}
		};

		TunexplRowModel explRow;
		TunexplRowModel prevExplRow;

		MATTableRow[] explArray = model.getRows();
		Arrays.sort(explArray, comparator);

		MATTableModel result = new MATTableModel();
		
		result.addRow(new ExplainStmtRowModel(result, "Rule ID", "Rule Text",
				"Rule Text Description",
				"CA MAT Tip"));
		result.addRow(new ExplainStmtRowModel(result, "________",
				"____________________________________________________________________________________________________",
				"____________________________________________________________________________________________________",
				"____________________________________________________________________________________________________"));

		for (int i = 0; i < explArray.length; i++) {
			explRow = (TunexplRowModel) explArray[i];

			// The row before it in sorted order is passed to the rules; it is null for the first
			// row.
			prevExplRow = (TunexplRowModel) ((i == 0) ? null : explArray[i - 1]);

			DB2ExplainRulesList rules = DB2ExplainRulesList.getInstance();

			for (int j = 0; j < rules.getRuleCount(); j++) {
				if (rules.checkRule(j, explRow)) {
					for (ExplainInformationStmtRowModel row : rules.getRow(j, explRow, prevExplRow, result)) {
						result.addRow(row);
					}

					result.addRow(new ExplainInformationStmtRowModel(result));
				}
			}
		}

		result.addRow(new ExplainStmtRowModel(
						result,"________","____________________________________________________________________________________________________",
						"____________________________________________________________________________________________________",
						"____________________________________________________________________________________________________"));

		return result;
	}


	/**
	 * 
	 * This method tries to build a key for a DB2ViewRowModel Row model.
	 * 
	 * @param row	The DB2TableRowModel
	 * @return 	If the length of the passed DB2TableRowModel DBRMKey row
	 * length is greater than 16, then it returns a substring of this row entry value,
	 * padded with the Declare Stmt and CRC.
	 * Other way,
	 * the same Key.
	 */
	public static String createDB2DeclareKey(DB2ViewRowModel row) {
		// Keys longer than 16 characters have their last 16 replaced by the declare statement and
		// CRC parts. For example, a 20-character key keeps its first 4 characters. Shorter keys
		// are returned unchanged.
		int len = row.getDbrmKey().length();

		if (len > 16) {
			return row.getDbrmKey().substring(0, len - 16) + row.getDeclareStmt8Num()
					+ row.getCrc8Num();
		} else {
			return row.getDbrmKey();
		}
	}

	/**
	 * 
	 * Builds a delay description message, based on the passed arguments.
	 * 
	 * @param ttype1		The value argument of the first type of delay
	 * @param ttype2		The value argument of the second type of delay
	 * 
	 * @return 	should return 
	 * <li>"The program (or one of its subroutines) is in control of a CPU." if ttype1 value is 0
	 * <li>"The program has voluntarily relinquished control of a CPU." if ttype1 value is 1
	 * <li>"A component of the application is terminating abnormally or gathering diagnostic information" if ttype1 value is 2
	 * <li>"The program is waiting for data to be returned." if ttype1 value is 3
	 * <li>"The program is delayed because another program has exclusive use of a required resource, such as a file or a program." if ttype1 value is 4
	 * <li>"The program is using operating system functions, such as storage administration or system security." if ttype1 value is 5
	 * <li>"The program is delayed by a file management operation such as locating or opening a file." if ttype1 value is 6
	 * <li>Other way, "" is returned.
	 */
	public static String getDelayDescription(int ttype1, int ttype2) {
	
		// Only ttype1 selects the text; ttype2 is ignored. Codes outside 0..6 give an empty
		// string.
		switch (ttype1)
		{
			case 0:
				return "The program (or one of its subroutines) is in control of a CPU.";
				
			case 1:
				return "The program has voluntarily relinquished control of a CPU.";
			
			case 2:
				return "A component of the application is terminating abnormally or gathering diagnostic information";
			
			case 3:
				return "The program is waiting for data to be returned.";
			
			case 4:
				return "The program is delayed because another program has exclusive use of a required resource, such as a file or a program.";
			
			case 5:
				return "The program is using operating system functions, such as storage administration or system security.";
			
			case 6:
				return "The program is delayed by a file management operation such as locating or opening a file.";
				
			default :
				return "";
		}
		
	}
	
	/**
	 * 
	 * Removes the rows whose value in the given column is below 0.005. If the column contains NaN then this value is
	 * also treated as 0.
	 * 
	 * @param model				The table model into which the row is to be searched
	 * @param valueColumn		The column to be searched
	 * 
	 * @return <code>MATTableModel</code> without the zero-rows
	 */
	public static MATTableModel removeZeroValueRows(MATTableModel model, int valueColumn) {
		// Keeps rows whose value is at least 0.005 and returns a new model without a dsn. NaN
		// fails the comparison and is dropped, and so is text that is not a number. A null cell
		// throws on toString.
		MATTableModel result = new MATTableModel();
		
		for (MATTableRow row : model.getRows()) {
			Object value = row.getObject(valueColumn);
			Double numeric = null;
		
			if (value instanceof Double) {
				numeric = (Double) value;
			} else {
				try {
					numeric = Double.valueOf(value.toString());
				} catch (NumberFormatException e) {
					// Nothing to do here, if value doesn't contain a digit it's ignored
				}
			}
			
			// 0.005 is the smallest value that still shows as 0.01 when rounded to two decimals.
			if (numeric != null && numeric >= 0.005) { 
				result.addRow(row);
			}
		}
		
		return result;
	}
}
