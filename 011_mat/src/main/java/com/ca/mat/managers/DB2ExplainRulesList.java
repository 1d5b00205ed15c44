/*
 * Evaluates a fixed, numbered set of checks against one explain row and turns each check that
 * applies into rows of advisory text for display. getInstance hands out one shared object, and
 * getRuleCount gives the bound on rule numbers. checkRule answers whether rule n holds for a
 * TunexplRowModel, and getRow builds the ExplainInformationStmtRowModel rows for the same n. Both
 * methods dispatch on the rule number with a switch, so case n in one must stay in step with case
 * n in the other. Every check reads string values from the row through its getters and compares
 * them exactly, and the class holds no state beyond its single instance.
 */
package com.ca.mat.managers;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.rowmodels.ExplainInformationStmtRowModel;
import com.ca.mat.rowmodels.tuntables.TunexplRowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-row state: each method works only from its arguments, so one instance can serve
 * every explain row and statement in turn.
 */
public class DB2ExplainRulesList {
	
	/**
	 * Filled by getInstance on its first call and then returned unchanged; nothing else in the
	 * class assigns it.
	 */
	private static DB2ExplainRulesList instance = null;

	/**
	 * Private so that instances come only from getInstance; there is nothing to set up, because
	 * the rules live entirely in the two switch statements.
	 */
	private DB2ExplainRulesList() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call. The
	 * object has no fields that change, so sharing it carries nothing from one caller to the next.
	 */
	public static DB2ExplainRulesList getInstance() {
		if (instance == null) {
			instance = new DB2ExplainRulesList();
		}
		return instance;
	}

	/**
	 * Counts rule numbers 0 through 76, the cases present in both checkRule and getRow. A number
	 * equal to or above 77 reaches the default branch of each switch, giving false and null.
	 * Adding a rule means adding a case to both switches and raising this value by one. Otherwise
	 * a loop bounded by this count never reaches the new number.
	 */
	public int getRuleCount() {
		return 77;
	}

	/**
	 * Decides whether rule ruleNo applies to one explain row by reading strings from eRow and
	 * comparing them with equals, which is exact and case-sensitive. Each getter used is expected
	 * to return a non-null string, since equals or trim called on null throws
	 * NullPointerException. Several rules can be true for the same row, for example rules 11 and
	 * 12 on any row of type "R". A true result is what makes the matching getRow text relevant for
	 * that row.
	 */
	public boolean checkRule(int ruleNo, TunexplRowModel eRow) {
		// Every case returns directly, so no case falls through to the next, and the order of the
		// cases has no effect on the result.
		switch (ruleNo) {
		case 0:
			// Rule 0 has no condition, so every row qualifies for the TE0000 step message that
			// getRow builds.
			return true;
		case 1:
			// Index access: the method must not be "3" and the access name must hold something
			// besides blanks. Example: method "2" with access name "IX1  " trims to "IX1", so this
			// is true. The same row with access name "   " trims to empty, fails here and becomes
			// a candidate for rule 2.
			if (!eRow.getMethod().equals("3")
					&& !eRow.getAccessName().trim().isEmpty()) {
				return true;
			} else {
				return false;
			}
		case 2:
			// Mirrors rule 1 on the access name, with further limits: the name must be blank after
			// trimming, the access type must not be "M" and the query block type must not be
			// "INSERT". Example: method "1", access type "R", block type "SELECT", access name "
			// " gives true. The same row with block type "INSERT" gives false. Rules 1 and 2 can
			// therefore both be false for a row, but never both true.
			if (!eRow.getMethod().equals("3") && !eRow.getAccessType().equals("M")
					&& !eRow.getQueryBlockType().equals("INSERT")
					&& eRow.getAccessName().trim().isEmpty()) {
				return true;
			} else {
				return false;
			}
		case 3:
			// Compares the plan number as text, so only the exact string "1" matches; a value such
			// as " 1" or "01" does not.
			return eRow.getPlanNo().equals("1");
		case 4:
			// Method "3" excludes the row from rules 1 and 2, so a row matching here gets the
			// sort-step text and neither the index nor the non-index message.
			return eRow.getMethod().equals("3");
		case 5:
			// Rules 5 and 6 test the same condition, so a row with method "1" qualifies for both
			// TE0005 and TE0006.
			return eRow.getMethod().equals("1");
		case 6:
			return eRow.getMethod().equals("1");
		case 7:
			// Rules 7 and 8 share this test on method "2" in the same way, and method "2" also
			// drives the join sort checks in rules 28 and 35.
			return eRow.getMethod().equals("2");
		case 8:
			return eRow.getMethod().equals("2");
		case 9:
			// Method "4" drives rules 9 and 10 together, and also the join sort checks in rules
			// 29, 30 and 36.
			return eRow.getMethod().equals("4");
		case 10:
			return eRow.getMethod().equals("4");
		case 11:
			// Rules 11 and 12 both fire for every type "R" row, and rules 56 and 57 add lock
			// conditions to that same type.
			return eRow.getType().equals("R");
		case 12:
			return eRow.getType().equals("R");
		case 13:
			// Access types are compared as whole strings, so "I", "I1", "N", "M", "MX", "MI" and
			// "MU" are distinct values, and a row matches at most one of rules 13 to 19.
			return eRow.getType().equals("I");
		case 14:
			return eRow.getType().equals("I1");
		case 15:
			return eRow.getType().equals("N");
		case 16:
			return eRow.getType().equals("M");
		case 17:
			return eRow.getType().equals("MX");
		case 18:
			return eRow.getType().equals("MI");
		case 19:
			return eRow.getType().equals("MU");
		case 20:
			// True when any of the three composite sort flags equals "YES". getRow then reports
			// only the first flag set, in the order UNIQUE, ORDER BY, GROUP BY. Rules 34, 37 and
			// 39 test each flag on its own, so a row with UNIQUE set also matches rule 34.
			if (eRow.getSortCompUnique_Formatted().equals("YES")
					|| eRow.getSortCompOrderBy_Formatted().equals("YES")
					|| eRow.getSortCompGroupBy_Formatted().equals("YES")) {
				return true;
			} else {
				return false;
			}
		case 21:
			// A composite join sort counts here only with method "1". The same flag with method
			// "2" or "4" is rule 35 or 36 instead, so at most one of the three fires for a row.
			if (eRow.getSortCompJoin_Formatted().equals("YES") && eRow.getMethod().equals("1")) {
				return true;
			} else {
				return false;
			}
		case 22:
			// Needs zero matching columns and access type "I", "N" or "MX". Rule 23 repeats this
			// test, so a matching row qualifies for both TE0022 and TE0023. A type "R" row with
			// zero matching columns matches neither.
			if (eRow.getMatchCols().equals("0")
					&& (eRow.getType().equals("I") || eRow.getType().equals("N") || eRow.getType().equals("MX"))) {
				return true;
			} else {
				return false;
			}
		case 23:
			if (eRow.getMatchCols().equals("0")
					&& (eRow.getType().equals("I") || eRow.getType().equals("N") || eRow.getType().equals("MX"))) {
				return true;
			} else {
				return false;
			}
		case 24:
			// True whenever the composite sort group ID differs from "Y", an empty value included.
			return !eRow.getSortCGroupID().equals("Y");
		case 25:
			// Rules 25 and 26 test the same formatted index-only value for "YES" and "NO". A value
			// that is neither, such as an empty string, matches neither rule.
			return eRow.getIndexOnly_Formatted().equals("YES");
		case 26:
			return eRow.getIndexOnly_Formatted().equals("NO");
		case 27:
			// Rules 27, 31 and 33 each test one new-table sort flag on its own, with no method
			// condition, so a row can match several of them at once.
			return eRow.getSortNewUnique_Formatted().equals("YES");
		case 28:
			// New-table join sorts split by method the same way as rule 21: "2" here, "4" in rules
			// 29 and 30.
			if (eRow.getSortNewJoin_Formatted().equals("YES") && eRow.getMethod().equals("2")) {
				return true;
			} else {
				return false;
			}
		case 29:
			// Rules 29 and 30 share this condition, so a matching row qualifies for TE0029 and for
			// the longer TE0030 note together.
			if (eRow.getSortNewJoin_Formatted().equals("YES") && eRow.getMethod().equals("4")) {
				return true;
			} else {
				return false;
			}
		case 30:
			if (eRow.getSortNewJoin_Formatted().equals("YES") && eRow.getMethod().equals("4")) {
				return true;
			} else {
				return false;
			}
		case 31:
			return eRow.getSortNewOrderBy_Formatted().equals("YES");
		case 32:
			// Same shape as rule 24, applied to the new-table sort group ID; any value other than
			// "Y" makes it true.
			return !eRow.getSortNGroupID().equals("Y");
		case 33:
			return eRow.getSortNewGroupBy_Formatted().equals("YES");
		case 34:
			return eRow.getSortCompUnique_Formatted().equals("YES");
		case 35:
			if (eRow.getSortCompJoin_Formatted().equals("YES") && eRow.getMethod().equals("2")) {
				return true;
			} else {
				return false;
			}
		case 36:
			if (eRow.getSortCompJoin_Formatted().equals("YES") && eRow.getMethod().equals("4")) {
				return true;
			} else {
				return false;
			}
		case 37:
			return eRow.getSortCompOrderBy_Formatted().equals("YES");
		case 38:
			// Trims before comparing, so a formatted page-range value padded with spaces still
			// matches "Y".
			return eRow.getPageRange_Formatted().trim().equals("Y");
		case 39:
			return eRow.getSortCompGroupBy_Formatted().equals("YES");
		case 40:
			// Matches the whole formatted label, not just its leading code letter, so the
			// join-type text must equal this string character for character. Rule 49 checks the
			// star-join label the same way.
			return eRow.getJoinType_Formatted().equals("F: (Full Outer JOIN)");
		case 41:
			// Lock-mode rules 41, 42 and 52 to 57 compare against full labels whose wording and
			// case differ, for example "LOCK" here but "Lock" in rules 54 and 55. Each literal
			// must stay identical to what the formatted getter returns, or the rule stops matching
			// without any error.
			return eRow.getLockMode_Formatted().equals("IS: (Intent Share LOCK)");
		case 42:
			return eRow.getLockMode_Formatted().equals("U: (Update LOCK)");
		case 43:
			return eRow.getPrefetch_Formatted().equals("S: (Sequential PREFETCH can be used)");
		case 44:
			return eRow.getFnEval_Formatted().equals("R: (Evaluation Done at Data Retrieval Time)");
		case 45:
			return eRow.getFnEval_Formatted().equals("S: (Evaluation Done at Start Time)");
		case 46:
			return eRow.getFnEval_Formatted().equals("** N/A **: (Evaluation Time Unknown)");
		case 47:
			// Access type "M" alone is rule 16. This rule also needs the formatted multiple-index
			// value to be something other than "0", so a type "M" row can match 16 without 47.
			if (eRow.getType().equals("M") && !eRow.getMultipleIndex_Formatted().equals("0")) {
				return true;
			} else {
				return false;
			}
		case 48:
			// Trims the raw access degree and fires for anything but "0". Example: " 4" trims to
			// "4" and gives true. A blank value also gives true, because its trimmed empty string
			// differs from "0".
			return !eRow.getAccessDegree().trim().equals("0");
		case 49:
			return eRow.getJoinType_Formatted().equals("S: (Star JOIN)");
		case 50:
			// Tests two different getters: the formatted join degree must not be "Y", and the raw
			// value, trimmed, must not be "0". Example: a raw value of " 0" trims to "0" and gives
			// false whatever the formatted value is.
			if (!eRow.getJoinDegree_Formatted().equals("Y") && !eRow.getJoinDegree().trim().equals("0")) {
				return true;
			} else {
				return false;
			}
		case 51:
			// Follows rule 50 exactly, applied to the formatted and raw join group values.
			if (!eRow.getJoinGroup_Formatted().equals("Y") && !eRow.getJoinGroup().trim().equals("0")) {
				return true;
			} else {
				return false;
			}
		case 52:
			return eRow.getLockMode_Formatted().equals("S: (Share LOCK)");
		case 53:
			return eRow.getLockMode_Formatted().equals("IX: (Intent Exclusive LOCK)");
		case 54:
			return eRow.getLockMode_Formatted().equals("SIX: (Share with Intent Exclusive Lock)");
		case 55:
			return eRow.getLockMode_Formatted().equals("E: (Exclusive Lock)");
		case 56:
			// Intent exclusive lock on a row of type "R". Such a row also matches rules 11, 12 and
			// 53, so four messages apply to it together.
			if (eRow.getLockMode_Formatted().equals("IX: (Intent Exclusive LOCK)") && eRow.getType().equals("R")) {
				return true;
			} else {
				return false;
			}
		case 57:
			// Compares with "X: (Exclusive LOCK)", a different string from rule 55's "E:
			// (Exclusive Lock)", so rules 55 and 57 never match the same row.
			if (eRow.getLockMode_Formatted().equals("X: (Exclusive LOCK)") && eRow.getType().equals("R")) {
				return true;
			} else {
				return false;
			}
		case 58:
			// Rules 58 and 60 to 63 compare the trimmed lock mode against bare codes. The labelled
			// comparisons above all contain ": (", so a labelled value never matches these and a
			// bare code never matches those.
			return eRow.getLockMode_Formatted().trim().equals("N");
		case 59:
			// Exact match without trimming, so a padded "** N/A **" would not match.
			return eRow.getLockMode_Formatted().equals("** N/A **");
		case 60:
			return eRow.getLockMode_Formatted().trim().equals("NS");
		case 61:
			return eRow.getLockMode_Formatted().trim().equals("NIS");
		case 62:
			return eRow.getLockMode_Formatted().trim().equals("NSS");
		case 63:
			return eRow.getLockMode_Formatted().trim().equals("SS");
		case 64:
			return false; // TODO: check if user is reading uncommitted data
		case 65:
			// Rules 65 and 66 share the list-prefetch label, and 66 also excludes UPDATE query
			// blocks. A list-prefetch row in any other block type therefore qualifies for both
			// messages.
			return eRow.getPrefetch_Formatted().equals("L: (List PREFETCH can be used)");
		case 66:
			if (eRow.getPrefetch_Formatted().equals("L: (List PREFETCH can be used)")
					&& !eRow.getQueryBlockType().equals("UPDATE")) {
				return true;
			} else {
				return false;
			}
		case 67:
			// The label must include its full parenthesised wording; a bare "** N/A **" prefetch
			// value does not match.
			return eRow.getPrefetch_Formatted().equals("** N/A **: (PREFETCH NOT used or use is unknown)");
		case 68:
			// Rules 68, 69 and 70 test distinct single-letter parallel modes, so at most one of
			// them is true for a row.
			return eRow.getParaMode().equals("I");
		case 69:
			return eRow.getParaMode().equals("C");
		case 70:
			return eRow.getParaMode().equals("X");
		case 71:
			return false; // TODO: Is DNS used? Or GTT is non-indexable - check
							// TSNAME in TABLES table to see if it is in GTTSTATS
		case 72:
			return false; // TODO: PLAN_TABLE might say DYNAM_OPS is used but
							// later while doing REBIND it might get not used.
							// This might be an issue.
		case 73:
			return false; // TODO: identify rows due to DNSSORTC EXTPROC in
							// PLAN_TABLE
		case 74:
			return false; // TODO: see if we can implement this rule
		case 75:
			// True for any formatted hint value other than "** N/A **" and "00", an empty string
			// included. Example: "HINT1" passes both tests, and getRow then ends the TE0075 text
			// with "was HINT1".
			return !eRow.getOphintUsed_Formatted().equals("** N/A **") && !eRow.getOphintUsed_Formatted().equals("00");
		case 76:
			return false; // TODO: Correlated Subquery getting processed by DB2
						  // RDS?, may need PSPI rows
		default:
			// Any number outside 0 to 76, negative ones included, is reported as not applying.
			return false;
		}

	}

	/**
	 * Builds the display rows for rule ruleNo. eRow supplies the values placed into the text,
	 * prevRow is read only by rule 0 and may be null, and stmtsTableModel is passed into every row
	 * it creates. Each call returns a new list, with rows in the order they are shown. Some rule
	 * numbers, and every number outside the switch, give null instead of a list, so a caller must
	 * test for null before using the result.
	 */
	public List<ExplainInformationStmtRowModel> getRow(int ruleNo, TunexplRowModel eRow, TunexplRowModel prevRow,
			MATTableModel stmtsTableModel) {
		// Created on each call and filled by the selected case, so the caller owns the list and
		// later calls cannot change it.
		List<ExplainInformationStmtRowModel> rows = new ArrayList<ExplainInformationStmtRowModel>();
		// Each case that builds text ends in break and reaches the shared return of rows. The
		// exception is case 20, which can continue into case 21. Cases with no text return null
		// directly.
		switch (ruleNo) {
		case 0: {
			// TE0000 - Step no. n is accessing <table>; falls back to the
			// previous row's table when this row has none
			String strTableName = eRow.getFullTableName();
			if (strTableName.trim().isEmpty()) {
				// With prevRow null, the blank name is kept, and the message ends with "is
				// accessing" followed by blanks.
				if (prevRow != null) {
					strTableName = prevRow.getFullTableName();
				}
			}
			// Example: if this row's table name is "   ", prevRow holds "DB1.T1" and the plan
			// number is "3", the text reads "Step no. 3 is accessing DB1.T1".
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0000",
					"Step no. " + eRow.getPlanNo() + " is accessing " + strTableName, "Information Message", "  "));
			break;
		}
		case 1: {
			// Appends the full index name with no check of its own; rule 1 in checkRule passes
			// only when the access name is non-blank.
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0001",
					"This table is being accessed with an index " + eRow.getFullIndexName(), "Information Message",
					"  "));
			break;
		}
		case 2: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0002",
					"This table is not being accessed with an index", "Information Message", "  "));
			break;
		}
		case 3: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0003",
					"This is the first table in the query", "Information Message", "  "));
			break;
		}
		case 4: {
			// Longer findings are split over several rows. Only the first row carries the TE code,
			// and later rows put "  " in that column so the code is shown once. The remaining
			// three text arguments form separate columns that continue row by row.
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0004",
					"This is a sort step. A sort is needed for this step to satisfy an ORDER BY,",
					"Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"GROUP BY, SELECT, DISTINCT, UNION or a quantified predicate.", "  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", " This step does not access a new table",
					"  ", "  "));
			break;
		}
		case 5: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0005",
					"This table is being accessed using a Nested Loop Join. For every row in", "Information Message",
					"  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"the composite table, matching rows of a new table are found and joined.", "  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"Sequential detection and Index Lookaside will be used when possible", "  ", "  "));
			break;
		}
		case 6: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0006",
					"Nested Loop: Few rows qualify for Join. Predicates on the composite", "Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"table and small filter factors reduce the number of qualified composite", "  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"table rows. A table with an efficient access path is the new table.", "  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"Non-join predicates favor the composite table", "  ", "  "));
			break;
		}
		case 7: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0007",
					"This table is being accessed using a Merge Scan Join. The composite", "Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"table and the new table are scanned in the order of the join columns", "  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "and are joined for matching rows", "  ",
					"  "));
			break;
		}
		case 8: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0008",
					"MERGE SCAN: Both tables have groups of duplicates on the join column. The", "Information Message",
					"  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"composite table has an index on the join column, eliminating the sort. The", "  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"table with fewer qualified rows/columns is the new table", "  ", "  "));
			break;
		}
		case 9: {
			// Rule 9 uses the third column for an explanation instead of "Information Message".
			// The fifth row leaves the second column blank, because that text finishes a row
			// earlier.
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0009",
					"This table is being accessed using a Hybrid Join. The current",
					"A Hybrid Join entails a scan of the outer table, followed by a", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"composite table is scanned in the order of the join column of the",
					"RID retrieval from the index on the inner table, generally followed", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"new table. The new table is accessed using List Prefetch (with or",
					"by a sort of the intermediary table created by data from the outer table", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "without a RID sort). Multiple indexes may be used",
					"and the RIDs. The data from the inner table is then accessed by using List", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"Prefetch. The two answer sets are then concatenated to create the composite table", "  "));
			break;
		}
		case 10: {
			// The recommendation in the fourth column appears only on the first row; the
			// continuation rows leave it as "  ".
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0010",
					"Hybrid Joins should be avoided, if possible. Consider redesigning", "Information Message",
					"Consider refreshing the statistics or restructuring the query"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"the query or add OPTIMIZE FOR N ROWS. Statistics may need to be", "  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "refreshed or the query may need to be restructured",
					"  ", "  "));
			break;
		}
		case 11: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0011",
					"The table will be accessed using a tablespace scan. Every page in", "Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"the tablespace will be scanned by DB2 to provide an answer", "  ", "  "));
			break;
		}
		case 12: {
			// Three columns run in parallel here: the fourth column's advice continues onto the
			// second row and is blank after that, while the second column runs for four rows.
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0012",
					"Note: Unless this statement is retrieving most of the rows in this",
					"Performance can be improved when the optimizer uses an index",
					"Add columns from an existing index to the predicate or add an index"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "table, consider adding an index on the most restrictive columns in ",
					"  ", "on the columns in the existing predicate"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"the predicate. Examine the columns in the indexes on this table and add ", "  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "them to the predicate if possible.", "  ",
					"  "));
			break;
		}
		case 13: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0013",
					"The table will be accessed using an index. DB2 will access the",
					"DB2 can avoid reading data pages completely if all required data",
					"Avoid indexes on columns with low cardinality or skewed distribution."));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "index first to qualify the rows",
					"exists in the index", "Also avoid indexes on columns that are frequently updated because"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "  ",
					"it requires delete and insert processing"));
			break;
		}
		case 14: {
			// The One-Fetch explanation sits entirely in the third column across five rows, and
			// the second column is used only on the first.
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0014","The table will be accessed using a One-Fetch index access.", "A One-Fetch index access is " +
					"the most efficient access path which can be", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "chosen if you are only retrieving one row, you are using a MIN or MAX ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "function, and the leading columns of a composite index have equal predicates", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "A One-Fetch index access cannotbe used if there is more than one table, additional", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "column functions are specified, or if a GROUP BY clause is specified.", "  "));
			break;
		}
		case 15: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0015",
					"The table will be accessed using an index scan. The matching predicate",
					"Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					" contains the IN keyword for one of the predicates", "  ", "  "));
			break;
		}
		case 16: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0016",
					"The table will be accessed using multiple index scans (ACCESSTYPE=M)",
					"More than one index will be used to access a single table. An ACCESSTYPE",
					"A single index access may be more efficient. Review the indexes "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "against the new table",
					"of M reflects the start of the multiple index access path.",
					"for this application against the predicates"));
			break;
		}
		case 17: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0017",
					"The table will be accessed using a multiple index scan (ACCESSTYPE=MX)",
					"More than one index will be used to access a single table. An ACCESSTYPE of",
					"A single index access may be more efficient. Review the indexes"));
			// The index name goes into the second row rather than the first, so the code and the
			// opening line of text stay together on the top row.
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "on index access name " + eRow.getFullIndexName(),
					"MX reflects that indexes are to be scanned for later union or intersection",
					"for this application against the predicates"));
			break;
		}
		case 18: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0018",
					"The table will be accessed by an intersection of multiple indexes",
					"More than one index will be used to access a single table. An ACCESSTYPE",
					"A single index access may be more efficient. Review the indexes"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "(ACCESSTYPE=MI). The access name is " + eRow.getFullIndexName(),
					"of MI reflects that an intersection (AND) is performed", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "  ",
					"for this application against the predicates"));
			break;
		}
		case 19: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0019",
					"The table will be accessed by a union of multiple indexes (ACCESSTYPE=MU)",
					"More than one index will be used to access a single table. An ACCESSTYPE",
					"A single index access may be more efficient. Review the indexes for"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "The access name is " + eRow.getFullIndexName(), "of MU reflects that a union (OR) is performed",
					"this application against the predicates."));
			break;
		}
		case 20: {
			// Tries the three flags in the fixed order UNIQUE, ORDER BY, GROUP BY and reports only
			// the first that is "YES". Example: UNIQUE "YES" together with ORDER BY "YES" produces
			// only the UNIQUE text. The constant sits on the left of equals, so a null flag simply
			// fails the test here.
			if ("YES".equals(eRow.getSortCompUnique_Formatted())) {
				rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0020",
						"The composite (resulting) table is sorted as specified for UNIQUE",
						"DB2 will perform only one sort based on the values present in the", "  "));
				rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "sort composite columns", "  "));
				// Each branch breaks on its own. Without the break, control would run on into case
				// 21 and add the TE0021 rows as well.
				break;
			} else if ("YES".equals(eRow.getSortCompOrderBy_Formatted())) {
				rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0020",
						" The composite (resulting) table is sorted as specified for ORDER BY",
						" DB2 will perform only one sort based on the values present in the", "  "));
				rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "sort composite columns", "  "));
				break;
			} else if ("YES".equals(eRow.getSortCompGroupBy_Formatted())) {
				rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0020",
						"The composite (resulting) table is sorted as specified for GROUP BY",
						"DB2 will perform only one sort based on the values present in the", "  "));
				rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "sort composite columns", "  "));
				break;
			}
			// none of the sort flags matched: falls through to the TE0021 message
		}
		case 21: {
			// Reached directly for rule 21, or from case 20 when no sort flag is "YES". checkRule
			// passes rule 20 only when one of those flags is "YES". So the fall-through happens
			// only when getRow is asked for rule 20 on a row that fails that test.
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0021",
					"A sort will be invoked on the composite table to satisfy a Nested",
					"For a Nested Loop Join, the composite table can be sorted before joining", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "Loop Join. This may result in additional overhead.",
					"the two tables. This will make the join more efficient", "  "));
			break;
		}
		case 22: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0022",
					"The index will be accessed using a Nonmatching Index Scan. DB2 is",
					"All of the leaf pages and RIDs were read and no matching columns were",
					"Review the situations in which a Nonmatching Index Scan is acceptable"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "unable to exactly match the column or columns defined in the index.",
					"found. A Nonmatching Index Scan might be considered a good access path", " "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", " ",
					"if index screening is used, OPTIMIZE FOR n ROWS is used with an ", " "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", " ",
					"ORDER BY matching the index, or when a nonsegmented table space has", " "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", " ", "more than one table in it.", " "));
			break;
		}
		case 23: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0023",
					"Note: If an index is composed of COL1, COL2 and COL3, and the",
					"The optimizer was not able to match on any columns in the index. A scan",
					"Add the missing columns to the predicate, or add the columns in"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "statement provides predicates for COL2 and COL3, add COL1 to the",
					"can be avoided by changing the index or the predicate",
					"the predicate to the index, or create a new index with the columns"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "predicate (if possible) or modify the index, or create a new index with", " ",
					"in the predicate"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "COL2 or COL3 as the first column.", " ", " "));
			break;
		}
		case 24: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0024",
					"The parallel group ID to be used for the parallel sort of the composite",
					"The SORTC_PGROUP_ID identifies the parallel group in which the parallel", "  "));
			// The group value comes from getSortCGroup, a different getter from the
			// getSortCGroupID value that checkRule tests for rule 24.
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "table is " + eRow.getSortCGroup(), "sort of the composite table will take place.", "  "));
			break;
		}
		case 25: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0025",
					"The index contains enough information to satisfy this portion of the query",
					"DB2 can avoid reading data pages completely if all required data exists in",
					"This is the recommended access path"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "without accessing the underlying table.",
					"the index.", "This is the recommended access path."));
			break;
		}
		case 26: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0026",
					"The table data pages will be accessed to satisfy this portion of the query.",
					"The table data pages must be accessed for an UPDATE or DELETE statement,",
					"Review the columns in your query to see if any can be removed to enable an"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "This requires additional overhead.", "or if the selected columns are not in the index",
					"index only access path"));
			break;
		}
		case 27: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0027",
					"A sort will be invoked to remove duplicate rows on the new table. This ",
					"Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "requires additional processing overhead", "  ", "  "));
			break;
		}
		case 28: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0028",
					"A sort will be invoked on the new table to satisfy a Merge Scan Join. The",
					"Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "inner table is not clustered by the join columns. This may result ",
					"  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "in additional overhead", "  ", "  "));
			break;
		}
		case 29: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0029",
					"A sort will be invoked on the new table to satisfy a Hybrid Join. The inner",
					"If the index is a clustering index, this query may benefit from a table space", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "table index was not well clustered. This may result in additional overhead",
					"reorg. A well clustered inner table will not require a RID sort", "  "));
			break;
		}
		case 30: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0030",
					"Note: If the index is a clustering index, this query may benefit from a table",
					"When an index is clustered, records are inserted as close as possible to the",
					"Consider a table space reorg"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "space reorg. A well-clustered inner table will not require a RID sort",
					"order defined by the index. This improves performance especially when many", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"records are involved. A reorg will help keep the index in clustered order and", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "improve performance", "  "));
			break;
		}
		case 31: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0031",
					"A sort will be invoked to satisfy an ORDER BY on the new table. This requires",
					"Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "additional processing overhead", "  ", "  "));
			break;
		}
		case 32: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0032",
					"The parallel group ID to be used for the parallel sort of the new table is " + eRow.getSortNGroup(),
					"The SORTN_PGROUP_ID identifies the parallel group in which the parallel sort of the", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "new table will take place", "  "));
			break;
		}
		case 33: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0033",
					"A sort will be invoked to satisfy a GROUP BY on the new table. This requires",
					"Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "additional processing overhead", "  ", "  "));
			break;
		}
		case 34: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0034", "A sort will be invoked to remove duplicate rows on the composite table. This", "Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "requires additional processing overhead", "  ", "  "));
			break;
		}
		case 35: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0035","A sort will be invoked on the composite table to satisfya Merge Scan Join. The outer", "Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "table is not clustered by the join columns. This may result in additional overhead", "  ", "  "));
			break;
		}
		case 36: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0036","A sort will be invoked on the composite table to satisfy a Hybrid Join. The outer", "Information Message", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "table is not clustered by the join columns. This may result in additional overhead", "  ", "  "));
			break;
		}
		case 37: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0037",
					"A sort will be invoked to satisfy an ORDER BY on the composite table.", "Information Message",
					"  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "This requires additional processing overhead", "  ", "  "));
			break;
		}
		case 38: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0038","Limited partition scanning will be performed", "The table qualifies for page range screening. " +
					"The application plan scans only", "This is the recommended option"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "the partitions that are needed", "  "));
			break;
		}
		case 39: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0039", 
					"A sort will be invoked to satisfy a GROUP BY on the composite table. This requires", "Information Message",
					"  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "additional processing overhead", "  ", "  "));
			break;
		}
		case 40: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0040","A full outer join will be performed", "This signifies the type of join that will be performed. " +
					"A full outer join includes", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "unmatched rows from both tables", "  "));
			break;
		}
		case 41: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0041", "The LOCK mode for this access is Intent Share", "Information Message", "  "));
			break;
		}
		case 42: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0042", "The LOCK mode for this access is Update",
					"The lock owner may only read the locked data. However, the owner can promote the ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"lock to an X (eXclusive) lock and then change the data. Processes which are concurrent", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"with the U (Update) lock can acquire S (Share) locks and read the data but no", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"concurrent process can acquire a U (Update) lock. The lock owner does not need page", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"locks. U (Update) locks reduce the chance of deadlocks when the lock owner is reading", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ","data to determine whether to update it", "  "));
			break;
		}
		case 43: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0043", "The data will be retrieved using Sequential Prefetch",
					"Sequential prefetch will allow I/Os to be done for data before the data is actually", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"requested by the program. This will allow the application to not have to wait for I/Os", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"to complete. Generally, it will be used for tablespace and Non-matching index scans","  "));
			break;
		}
		case 44: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0044", "Column function evaluation will occur when the data is retrieved",
					"This is the most efficient type of column function evaluation", "  "));
			break;
		}
		case 45: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0045", "Column function evaluation will occur when the data is sorted",
					"This will have to occur in Stage 2 or RDS processing. It is not as efficient", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "as Stage 1 processing", "  "));
			break;
		}
		case 46: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0046", "Column function evaluation is not used OR column function evaluation will be",
					"The column function evaluation value was blank in the PLAN_TABLE. This means that the","  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "determined at execution time", "column function will be evaluated after data retrieval and after any sorts", "  "));
			break;
		}
		case 47: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0047", "Multiple index operation", "Information Message", "  "));
			break;
		}
		case 48: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0048",
					"The number of parallel tasks possible for this query is" + eRow.getAccessDegree(), "Information Message", "  "));
			break;
		}
		case 49: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0049", "A star join will be performed",
					"A star join is a logical database design that is used in decision support applications.", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "It is composed of a fact table and various dimension tables", "  "));
			break;
		}
		case 50: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0050",
					"The number of parallel tasks possible to join the composite table with the new table is " + eRow.getJoinDegree(),
					"Information Message", "  "));
			break;
		}
		case 51: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0051",
					"The Group ID associated with the join parallel tasks is " + eRow.getJoinGroup(),
					"Information Message", "  "));
			break;
		}
		case 52: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0052", "The LOCK mode for this access is Share. This allows concurrent read access",
					"Information Message", "  "));
			break;
		}
		case 53: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0053", "The LOCK mode for this access is Intent eXclusive",
					"The lock owner can read data in the table or tablespace but cannot change it.", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"Concurrent processes can both read and update the data. The lock owner might", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ","acquire a page lock on any data it reads", "  "));
			break;
		}
		case 54: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0054", "The LOCK mode for this access is Share with Intent eXclusive",
					"The lock owner can read and change data in the table or tablespace. Concurrent ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"processes can read data in the table or tablespace but not update it. Only when the", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ","lock owner changes data does it acquire page locks", "  "));
			break;
		}
		case 55: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0055", "The LOCK mode for this access is eXclusive",
					"The lock owner can read or change data in the table or tablespace. No concurrent ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"process can access the data. The lock owner does not need page locks", "  "));
			break;
		}
		case 56: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0056", "An Intent eXclusive lock will be acquired on a table accessed via a Table Space Scan.",
					"Information Message", "Consider using LOCK TABLE to minimize locks and Lock management overhead"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"Consider using LOCK TABLE to minimize locks and Lock management overhead. This can reduce", "  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ","CPU usage and improve elapse time", "  ", "  "));
			break;
		}
		case 57: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0057", "An eXclusive lock will be acquired on a table accessed via a Table Space scan. Consider",
					"Information Message", "Consider using LOCK TABLE to minimize locks and Lock management overhead"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ","using LOCK TABLE to minimize locks and Lock management overhead. This can reduce CPU", "  ", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "usage and improve elapse time", "  ", "  "));
			break;
		}
		case 58: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0058", "A Bind option of UR or SQL text containing WITH UR was found at bind time. DB2 will",
					"The actual execution time value can be determined by monitoring the objects SQL", "The possible runtime values are: "));
			// The runtime codes listed in the fourth column, NS, NIS, NSS and SS, are the same
			// bare codes that checkRule rules 60 to 63 look for in the trimmed lock mode.
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ","determine the Lock Mode at execution time", "execution by using MAT", "1) NS  - For UR isolation, no lock; For CS, RS, or RR, an S lock."));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "  ","2) NIS - For UR isolation, no lock; For CS, RS, or RR, an IS lock."));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "  ", "3) NSS - For UR isolation, no lock; For CS or RS, an IS lock; For RR, an S lock."));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "  ", "4) SS  - For UR, CS or RS isolation, an IS lock. For RR, an S lock"));
			break;
		}
		case 59: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0059", "No Lock is acquired", "The DB2 Optimizer returned a blank value for the column TSLOCKMODE in the PLAN_TABLE.", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "No Lock is acquired", "  "));
			break;
		}
		case 60: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0060", "The LOCK mode cannot be determined at BIND time. The LOCK mode is No lock or Share",
					"If the statement is bound with an isolation level of UR (Uncommitted Read), No locks", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "will be taken. If the isolation level is CS (Cursor Stability), RS (Read Stability),","  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "or RR (Repeateable Read), the lock mode at run time will be Share", "  "));
			break;
		}
		case 61: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0061", "The LOCK mode cannot be determined at BIND time. The LOCK mode is No lock or",
					"If the statement is bound with an isolation level of UR (Uncommitted Read), No locks", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "Intent Share", "will be taken. If the isolation level is CS (Cursor Stability), RS (Read Stability),","  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "or RR (Repeateable Read), the lock mode at run time will be Intent Share", "  "));
			break;
		}
		case 62: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0062", "The LOCK mode cannot be determined at BIND time. The LOCK mode is No lock,",
					"If the statement is bound with an isolation level of UR (Uncommitted Read), No locks", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ","Share, or intent Share", "will be taken. If the isolation level is CS (Cursor Stability) or RS (Read Stability),","  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "the lock mode at run time will be Intent Share. For isolation level of RR", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "(Repeatable Read), the lock mode at run time will be Share", "  "));
			break;
		}
		case 63: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0063", "The LOCK mode cannot be determined at BIND time. The LOCK mode is Share or",
					"If the statement is bound with an isolation level of UR (Uncommitted Read), CS", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ","intent Share", "(Cursor Stability), or RS (Read Stability), the lock mode at run time will be", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "Intent Share.  If the isolation level is RR (Repeatable Read), the lock mode at run", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "time will be Share", "  "));
			break;
		}
		case 64: {
			// TODO: write a rule to scan SQLTEXT in STATEMENTS table for
			// "WITH UR" and give following message
			// This SQL use UR isolation
			// The best way to avoid this condition is to add one of the
			// following options to the BIND parameter:
			// an ISOLATION option other than UR or a CURRENTDATA(YES) option.
			return null;
		}
		case 65: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0065",
					"List Prefetch will be used provided adequate RID pool space is available. DB2 will",
					"Consider using OPTIMIZE FOR N ROWS to disable List Prefetch if you access only a small number",
					"Investigate the query to determine the percentage of the table that will be accessed"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ",
					"disable Prefetch and revert to a tablespace scan at execution time if 25% of the table",
					"of rows. The optimizer will not use multiple indexes, list prefetch or sequential prefetch", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "is accessed", "if you specify the OPTIMIZE FOR 1 ROW clause", "  "));
			break;
		}
		case 66: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0066",
					"Note: If not already using OPTIMIZE FOR N ROWS and the desired answer set is small,",
					"OPTIMIZE FOR N ROWS is a clause that will discourage the Optimizer from using List Prefetch",
					"Convert your SQL to use OPTIMIZE FOR N ROWS"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "consider using OPTIMIZE FOR N ROWS to avoid the cost of List Prefetch", "  ", "  "));
			break;
		}
		case 67: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0067",
					"Data will be accessed without any prefetch, or prefetch is unknown",
					"When Prefetch is blank in the PLAN_TABLE, it means that Prefetch was not chosen as a method of",
					"It is always best to narrow the search with predicates to minimize the number of rows that"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"access during the BIND. This could be due to an inability to accurately estimate the number of",
					"must be returned to a program"));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"pages to be accessed. At EXECUTION time though, either no prefetch will be used, or a prefetch", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"method called Sequential Detection might be used. If it is determined that the data access is", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"sequential, or nearly sequential, Sequential Detection could be used. However, if the underlying", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"tables in your SQL statement have referential integrity, or if an index was not explicitly", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"referenced, then Sequential Detection will not be used and data will be accessed without any prefetch", "  "));
			break;
		}
		case 68: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0068", "Query I/O parallelism was used at BIND time",
					"Concurrent I/O requests for a single query are managed by Query I/O parallelism. Pages are", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"fetched into the buffer pool in parallel. This processing can improve the performance of", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "I/O-bound queries", "  "));
			break;
		}
		case 69: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0069", "Query CP parallelism was used at BIND time",
					"Multi-tasking within a query is enabled via Query CP parallelism. A large query can be split", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ",
					"into many smaller queries which run at the same time on multiple processors which accesses the", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "data in parallel. This reduces the elapsed time for a query", "  "));
			break;
		}
		case 70: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0070", "Sysplex query parallelism was used at BIND time",
					"With Sysplex query parallelism, large queries can e split across different DB2 members in", "  "));
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "  ", "a data sharing group", "  "));
			break;
		}
		case 71: {
			// TODO: check if any table in the statement is defined as
			// "LOCK SIZE TABLE" or "LOCK SIZE TABLESPACE".
			return null;
		}
		case 72: {
			// TODO: check if machine level setting was changed between BIND and
			// execution time
			return null;
		}
		case 73: {
			// TODO: update table/statement tables with this info if it
			// impacts the performance
			// Rule 73: statement level DNSSORTC EXTPROC restriction was set.
			return null;
		}
		case 74: {
			// Statement has 1 or more NTRI or NTRO.
			return null;
		}
		case 75: {
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "TE0075", "DB2 used a Hint to determine the access path for this query. The identifier used",
					"A value was found in the OPTHINT field of the PLAN_TABLE and the Optimizer chose to use this Hint",
					"If you are having performance problems, review the Hint to see if an improvement could be made"));
			// Prints the formatted hint value that checkRule rule 75 screens against "** N/A **"
			// and "00".
			rows.add(new ExplainInformationStmtRowModel(stmtsTableModel, "  ", "was " + eRow.getOphintUsed_Formatted(), "in determining the access path", "  "));
			break;
		}
		case 76: {
			// TODO: Correlated or non-correlated subquery used.
			return null;
		}
		default: {
			// Numbers outside 0 to 76 get null rather than an empty list.
			return null;
		}
		}

		// Reached only through a break. Every case that breaks has added at least one row, and the
		// case 20 fall-through adds the TE0021 rows, so a non-null result is never empty.
		return rows;
	}
}
