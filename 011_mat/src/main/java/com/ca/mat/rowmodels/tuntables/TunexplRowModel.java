/*
 * Holds one row of a table model built from XML attributes and gives raw and display-ready views
 * of its values. handleAttributes builds a new row bound to the given table model and copies each
 * named attribute into a string field; an absent attribute leaves the field as an empty string.
 * Because it does not read the receiver's own fields, any instance, such as one made with the
 * no-arg constructor, can act as the factory. getArray exposes the raw values in declaration
 * order. The _Formatted getters turn blanks into a marker, expand Y/N flags, apply null-indicator
 * flags or map codes to labelled text, and compliesWithFilter matches rows on expname only.
 */
package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class TunexplRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {

	static final String cacopyright = "Copyright \u00a9 2015 CA";

	/**
	 * The logger is named after the runtime class, so a subclass logs under its own name rather
	 * than this one.
	 */
	Logger log = Logger.getLogger(this.getClass().getName());

	// fields
	public static final String EXPNAME = "expname";
	/**
	 * Every field starts as an empty string and handleAttributes only assigns non-null attribute
	 * values, so no field is ever null; checkNA calls trim() on its argument and relies on this.
	 */
	private String expname = "";
	private String expdbrm = "";
	private String exppksn = "";
	private String exppktb = "";
	/**
	 * Filled from the attribute EXPSTM_COUNT, not from an attribute named after this field.
	 */
	private String expstmt_number = "";
	/**
	 * Filled from the attribute EXPTAB_COUNT, not from an attribute named after this field.
	 */
	private String exptab_number = "";
	private String expcrc = "";
	private String expqry_count = "";
	private String expqblk_count = "";
	private String expappl = "";
	private String expapsn = "";
	private String expaptb = "";
	private String expprog = "";
	private String exppgsn = "";
	private String exppgtb = "";
	private String expplan_count = "";	
	private String expmthd = "";
	private String expowner = "";
	private String expownsn = "";
	private String expowntb = "";
	private String exptname = "";
	private String exptnmsn = "";
	private String exptnmtb = "";
	private String expacctp = "";
	private String expmatc = "";
	private String expaccow = "";
	private String expacosn = "";
	private String expacotb = "";
	private String expaccnm = "";
	private String expacnsn = "";
	private String expacntb = "";
	private String expindxo = "";
	private String expstnun = "";
	private String expstnjo = "";
	private String expstnor = "";
	private String expstngp = "";
	private String expstcun = "";
	private String expstcjo = "";
	private String expstcor = "";
	private String expstcgp = "";
	private String exptslck = "";
	private String exptime = "";
	private String exprmkl = "";
	private String exprmk = "";
	private String exppftch = "";
	private String expcolfn = "";
	private String expmixop = "";
	private String expverl = "";
	private String expver = "";
	private String expversn = "";
	private String expvertb = "";
	private String expcoll = "";
	private String expcolsn = "";
	private String expcoltb = "";
	private String expacdgr = "";
	private String expacpgp = "";
	private String expjodgr = "";
	private String expjopgp = "";
	private String expstcpg = "";
	private String expstnpg = "";
	private String exppmode = "";
	private String expmrgjc = "";
	private String expctref = "";
	private String expparpn = "";
	private String exppqblk = "";
	private String exproutd = "";
	private String exptabsc = "";
	private String exptabmc = "";
	private String exptabdc = "";
	private String exptaben = "";
	private String exptabtp = "";
	private String expcornm = "";
	private String expcrnsn = "";
	private String expcrntb = "";
	private String expprnge = "";
	private String expjtype = "";
	private String expgpmem = "";
	private String expwopt = "";
	private String expqtype = "";
	private String expprmac = "";
	private String expbntim = "";
	private String expopthn = "";
	private String expophsn = "";
	private String expophtb = "";
	private String exphintu = "";
	private String exphnusn = "";
	private String exphnutb = "";
	private String expibml = "";
	private String expibm = "";
	/**
	 * From here through expcorni the fields are indicator flags that checkNull reads beside a
	 * paired value: expacdgi with expacdgr, expacpgi with expacpgp, expjodgi with expjodgr,
	 * expjopgi with expjopgp, expstcpi with expstcpg, expstnpi with expstnpg, exppmodi with
	 * exppmode, expmrgji with expmrgjc and expcorni with expcornm.
	 */
	private String expacdgi = "";
	private String expacpgi = "";
	private String expjodgi = "";
	private String expjopgi = "";
	private String expstcpi = "";
	private String expstnpi = "";
	private String exppmodi = "";
	private String expmrgji = "";
	private String expcorni = "";
	private String exptabti = "";
	private String expstmti = "";
	private String expstmtt = "";
	private String expstmsn = "";
	private String expstmtb = "";

	/**
	 * The table model goes to the MATTableRow base; this row's fields keep their empty defaults
	 * until handleAttributes fills a new row.
	 */
	public TunexplRowModel(MATTableModel tableModel){
		super(tableModel);
	};

	/**
	 * Builds a row with a null table model, which is enough to call handleAttributes; that method
	 * binds the rows it returns to the model passed in.
	 */
	public TunexplRowModel(){
		this(null);
	}

	/**
	 * Each call returns a fresh row and leaves this instance unchanged. Attributes.getValue looks
	 * up the qualified name exactly and returns null when the attribute is absent, so a missing
	 * attribute keeps the field's empty default. For example, EXPMTHD="2" sets expmthd to "2",
	 * which getMethod_Formatted later shows as "2: (Merge Scan JOIN)".
	 */
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel tableModel, String tableName) {

		TunexplRowModel tunexplRow = new TunexplRowModel(tableModel);

		String val;
		// Each line writes a different field, so the order of these lookups has no effect on the
		// result.
		val = attr.getValue("EXPNAME"); 			    if (val != null) tunexplRow.expname = val;
		val = attr.getValue("EXPDBRM"); 			    if (val != null) tunexplRow.expdbrm = val;
		val = attr.getValue("EXPPKSN"); 			    if (val != null) tunexplRow.exppksn = val;
		val = attr.getValue("EXPPKTB"); 			    if (val != null) tunexplRow.exppktb = val;
		// The attribute name and the field name differ here (EXPSTM_COUNT into expstmt_number);
		// renaming either side must keep this mapping.
		val = attr.getValue("EXPSTM_COUNT"); 		    if (val != null) tunexplRow.expstmt_number = val;
		val = attr.getValue("EXPTAB_COUNT"); 			    if (val != null) tunexplRow.exptab_number = val;
		val = attr.getValue("EXPCRC"); 				if (val != null) tunexplRow.expcrc = val;
		val = attr.getValue("EXPQRY_COUNT"); 		if (val != null) tunexplRow.expqry_count = val;
		val = attr.getValue("EXPQBLK_COUNT"); 		if (val != null) tunexplRow.expqblk_count = val;
		val = attr.getValue("EXPAPPL"); 			if (val != null) tunexplRow.expappl = val;
		val = attr.getValue("EXPAPSN"); 			if (val != null) tunexplRow.expapsn = val;
		val = attr.getValue("EXPAPTB"); 			if (val != null) tunexplRow.expaptb = val;
		val = attr.getValue("EXPPROG"); 			if (val != null) tunexplRow.expprog = val;
		val = attr.getValue("EXPPGSN"); 			if (val != null) tunexplRow.exppgsn = val;
		val = attr.getValue("EXPPGTB"); 			if (val != null) tunexplRow.exppgtb = val;
		val = attr.getValue("EXPPLAN_COUNT"); 		if (val != null) tunexplRow.expplan_count = val;
		val = attr.getValue("EXPMTHD"); 			if (val != null) tunexplRow.expmthd = val;
		val = attr.getValue("EXPOWNER"); 			if (val != null) tunexplRow.expowner = val;
		val = attr.getValue("EXPOWNSN"); 			if (val != null) tunexplRow.expownsn = val;
		val = attr.getValue("EXPOWNTB"); 			if (val != null) tunexplRow.expowntb = val;
		val = attr.getValue("EXPTNAME"); 			if (val != null) tunexplRow.exptname = val;
		val = attr.getValue("EXPTNMSN"); 			if (val != null) tunexplRow.exptnmsn = val;
		val = attr.getValue("EXPTNMTB"); 			if (val != null) tunexplRow.exptnmtb = val;
		val = attr.getValue("EXPACCTP"); 			if (val != null) tunexplRow.expacctp = val;
		val = attr.getValue("EXPMATC"); 			if (val != null) tunexplRow.expmatc = val;
		val = attr.getValue("EXPACCOW"); 			if (val != null) tunexplRow.expaccow = val;
		val = attr.getValue("EXPACOSN"); 			if (val != null) tunexplRow.expacosn = val;
		val = attr.getValue("EXPACOTB"); 			if (val != null) tunexplRow.expacotb = val;
		val = attr.getValue("EXPACCNM"); 			if (val != null) tunexplRow.expaccnm = val;
		val = attr.getValue("EXPACNSN"); 			if (val != null) tunexplRow.expacnsn = val;
		val = attr.getValue("EXPACNTB"); 			if (val != null) tunexplRow.expacntb = val;
		val = attr.getValue("EXPINDXO"); 			if (val != null) tunexplRow.expindxo = val;
		val = attr.getValue("EXPSTNUN"); 			if (val != null) tunexplRow.expstnun = val;
		val = attr.getValue("EXPSTNJO"); 			if (val != null) tunexplRow.expstnjo = val;
		val = attr.getValue("EXPSTNOR"); 			if (val != null) tunexplRow.expstnor = val;
		val = attr.getValue("EXPSTNGP"); 			if (val != null) tunexplRow.expstngp = val;
		val = attr.getValue("EXPSTCUN"); 			if (val != null) tunexplRow.expstcun = val;
		val = attr.getValue("EXPSTCJO"); 			if (val != null) tunexplRow.expstcjo = val;
		val = attr.getValue("EXPSTCOR"); 			if (val != null) tunexplRow.expstcor = val;
		val = attr.getValue("EXPSTCGP"); 			if (val != null) tunexplRow.expstcgp = val;
		val = attr.getValue("EXPTSLCK"); 			if (val != null) tunexplRow.exptslck = val;
		val = attr.getValue("EXPTIME"); 			if (val != null) tunexplRow.exptime = val;
		val = attr.getValue("EXPRMKL"); 			if (val != null) tunexplRow.exprmkl = val;
		val = attr.getValue("EXPRMK"); 				if (val != null) tunexplRow.exprmk = val;
		val = attr.getValue("EXPPFTCH"); 			if (val != null) tunexplRow.exppftch = val;
		val = attr.getValue("EXPCOLFN"); 			if (val != null) tunexplRow.expcolfn = val;
		val = attr.getValue("EXPMIXOP"); 			if (val != null) tunexplRow.expmixop = val;
		val = attr.getValue("EXPVERL"); 			if (val != null) tunexplRow.expverl = val;
		val = attr.getValue("EXPVER"); 				if (val != null) tunexplRow.expver = val;
		val = attr.getValue("EXPVERSN"); 			if (val != null) tunexplRow.expversn = val;
		val = attr.getValue("EXPVERTB"); 			if (val != null) tunexplRow.expvertb = val;
		val = attr.getValue("EXPCOLL"); 			if (val != null) tunexplRow.expcoll = val;
		val = attr.getValue("EXPCOLSN"); 			if (val != null) tunexplRow.expcolsn = val;
		val = attr.getValue("EXPCOLTB"); 			if (val != null) tunexplRow.expcoltb = val;
		val = attr.getValue("EXPACDGR"); 			if (val != null) tunexplRow.expacdgr = val;
		val = attr.getValue("EXPACPGP"); 			if (val != null) tunexplRow.expacpgp = val;
		val = attr.getValue("EXPJODGR"); 			if (val != null) tunexplRow.expjodgr = val;
		val = attr.getValue("EXPJOPGP"); 			if (val != null) tunexplRow.expjopgp = val;
		val = attr.getValue("EXPSTCPG"); 			if (val != null) tunexplRow.expstcpg = val;
		val = attr.getValue("EXPSTNPG"); 			if (val != null) tunexplRow.expstnpg = val;
		val = attr.getValue("EXPPMODE"); 			if (val != null) tunexplRow.exppmode = val;
		val = attr.getValue("EXPMRGJC"); 			if (val != null) tunexplRow.expmrgjc = val;
		val = attr.getValue("EXPCTREF"); 			if (val != null) tunexplRow.expctref = val;
		val = attr.getValue("EXPPARPN"); 			if (val != null) tunexplRow.expparpn = val;
		val = attr.getValue("EXPPQBLK"); 			if (val != null) tunexplRow.exppqblk = val;
		val = attr.getValue("EXPROUTD"); 			if (val != null) tunexplRow.exproutd = val;
		val = attr.getValue("EXPTABSC"); 			if (val != null) tunexplRow.exptabsc = val;
		val = attr.getValue("EXPTABMC"); 			if (val != null) tunexplRow.exptabmc = val;
		val = attr.getValue("EXPTABDC"); 			if (val != null) tunexplRow.exptabdc = val;
		val = attr.getValue("EXPTABEN"); 			if (val != null) tunexplRow.exptaben = val;
		val = attr.getValue("EXPTABTP"); 			if (val != null) tunexplRow.exptabtp = val;
		val = attr.getValue("EXPCORNM"); 			if (val != null) tunexplRow.expcornm = val;
		val = attr.getValue("EXPCRNSN"); 			if (val != null) tunexplRow.expcrnsn = val;
		val = attr.getValue("EXPCRNTB"); 			if (val != null) tunexplRow.expcrntb = val;
		val = attr.getValue("EXPPRNGE"); 			if (val != null) tunexplRow.expprnge = val;
		val = attr.getValue("EXPJTYPE"); 			if (val != null) tunexplRow.expjtype = val;
		val = attr.getValue("EXPGPMEM"); 			if (val != null) tunexplRow.expgpmem = val;
		val = attr.getValue("EXPWOPT"); 			if (val != null) tunexplRow.expwopt = val;
		val = attr.getValue("EXPQTYPE"); 			if (val != null) tunexplRow.expqtype = val;
		val = attr.getValue("EXPPRMAC"); 			if (val != null) tunexplRow.expprmac = val;
		val = attr.getValue("EXPBNTIM"); 			if (val != null) tunexplRow.expbntim = val;
		val = attr.getValue("EXPOPTHN"); 			if (val != null) tunexplRow.expopthn = val;
		val = attr.getValue("EXPOPHSN"); 			if (val != null) tunexplRow.expophsn = val;
		val = attr.getValue("EXPOPHTB"); 			if (val != null) tunexplRow.expophtb = val;
		val = attr.getValue("EXPHINTU"); 			if (val != null) tunexplRow.exphintu = val;
		val = attr.getValue("EXPHNUSN"); 			if (val != null) tunexplRow.exphnusn = val;
		val = attr.getValue("EXPHNUTB"); 			if (val != null) tunexplRow.exphnutb = val;
		val = attr.getValue("EXPIBML"); 			if (val != null) tunexplRow.expibml = val;
		val = attr.getValue("EXPIBM"); 				if (val != null) tunexplRow.expibm = val;
		val = attr.getValue("EXPACDGI"); 			if (val != null) tunexplRow.expacdgi = val;
		val = attr.getValue("EXPACPGI"); 			if (val != null) tunexplRow.expacpgi = val;
		val = attr.getValue("EXPJODGI"); 			if (val != null) tunexplRow.expjodgi = val;
		val = attr.getValue("EXPJOPGI"); 			if (val != null) tunexplRow.expjopgi = val;
		val = attr.getValue("EXPSTCPI"); 			if (val != null) tunexplRow.expstcpi = val;
		val = attr.getValue("EXPSTNPI"); 			if (val != null) tunexplRow.expstnpi = val;
		val = attr.getValue("EXPPMODI"); 			if (val != null) tunexplRow.exppmodi = val;
		val = attr.getValue("EXPMRGJI"); 			if (val != null) tunexplRow.expmrgji = val;
		val = attr.getValue("EXPCORNI"); 			if (val != null) tunexplRow.expcorni = val;
		val = attr.getValue("EXPTABTI"); 			if (val != null) tunexplRow.exptabti = val;
		val = attr.getValue("EXPSTMTI"); 			if (val != null) tunexplRow.expstmti = val;
		val = attr.getValue("EXPSTMTT"); 			if (val != null) tunexplRow.expstmtt = val;
		val = attr.getValue("EXPSTMSN"); 			if (val != null) tunexplRow.expstmsn = val;
		val = attr.getValue("EXPSTMTB"); 			if (val != null) tunexplRow.expstmtb = val;
		return tunexplRow;
	}

	/**
	 * Returns a new array of the raw, unformatted values in exactly the field declaration order. A
	 * field added to the class must be added here at the matching position, or every later element
	 * shifts by one place.
	 */
	@Override
	protected Object[] getArray() {
		return new Object[] { expname, expdbrm, exppksn, exppktb, expstmt_number, exptab_number, expcrc, expqry_count,
				expqblk_count, expappl, expapsn, expaptb, expprog, exppgsn, exppgtb, expplan_count, expmthd, expowner,
				expownsn, expowntb, exptname, exptnmsn, exptnmtb, expacctp, expmatc, expaccow, expacosn, expacotb,
				expaccnm, expacnsn, expacntb, expindxo, expstnun, expstnjo, expstnor, expstngp, expstcun, expstcjo,
				expstcor, expstcgp, exptslck, exptime, exprmkl, exprmk, exppftch, expcolfn, expmixop, expverl, expver,
				expversn, expvertb, expcoll, expcolsn, expcoltb, expacdgr, expacpgp, expjodgr, expjopgp, expstcpg,
				expstnpg, exppmode, expmrgjc, expctref, expparpn, exppqblk, exproutd, exptabsc, exptabmc, exptabdc,
				exptaben, exptabtp, expcornm, expcrnsn, expcrntb, expprnge, expjtype, expgpmem, expwopt, expqtype,
				expprmac, expbntim, expopthn, expophsn, expophtb, exphintu, exphnusn, exphnutb, expibml, expibm,
				expacdgi, expacpgi, expjodgi, expjopgi, expstcpi, expstnpi, exppmodi, expmrgji, expcorni, exptabti,
				expstmti, expstmtt, expstmsn, expstmtb };
	}

	//                                ----------------------------------  Common Methods --------------------------------------------
	private String yesOrNo(String yesOrNo){
		// Matching is exact and case-sensitive, so "y" or " Y" come back unchanged. Because the
		// literal is the receiver of equals, null passes through as null. A blank value stays
		// blank and does not become the N/A marker.
		if ("Y".equals(yesOrNo)){
			return "YES";
		} else if ("N".equals(yesOrNo)){
			return "NO";
		} else {
			return yesOrNo;
		}
	}

	private String checkNA(String val){
		// Only the test uses the trimmed value: "   " becomes "** N/A **", while " T1 " is
		// returned untrimmed as " T1 ". A null argument would throw, which the non-null field
		// defaults prevent.
		if ("".equals(val.trim())){ 
			return "** N/A **";
		} else {
			return val;
		}
	}	

	// state is the null indicator flag belonging to val
	private String checkNull(String state, String val){
		// Only the exact flag "Y" replaces the value; any other flag, blank included, returns val
		// as it is, without checkNA, so a blank value stays blank.
		if ("Y".equals(state)){
			return "NULL value";
		} else {
			return val;
		}
	}	

	// ----------------------------------------------------- Interface FilterableTableRow Methods
	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {

		// Only the lowercase key "expname" is handled; any other field name returns false. Because
		// String.equals is used, a value that is not a String equal to expname never matches, and
		// the comparison is case-sensitive.
		if (EXPNAME.equals(fieldName)) {
			if ((expname != null) && expname.equals(value)) return true;
		}
		return false;
	}

	public String getDbrm(){
		return expdbrm;
	}

	/**
	 * Shows the value read from the EXPSTM_COUNT attribute, with blank turned into the N/A marker.
	 */
	public String getStmtNum_Formatted() {
		return checkNA(expstmt_number);
	}

	public String getQueryNum_Formatted() {
		return checkNA(expqry_count);
	}

	public String getQueryBlockNum_Formatted() {
		return checkNA(expqblk_count);
	}

	/**
	 * Raw code, kept separate from the formatted version so callers can compare codes without the
	 * marker text.
	 */
	public String getQueryBlockType(){
		return expqtype;
	}
	public String getQueryBlockType_Formatted() {
		return checkNA(expqtype);
	}

	public String getGroupMember_Formatted() {
		return checkNA(expgpmem);
	}

	public String getApplName_Formatted() {
		return checkNA(expappl);
	}

	public String getVersion_Formatted() {
		return checkNA(expver);
	}

	public String getProgram_Formatted() {
		// checkNA runs before the fixed suffix is added, so a blank program still gets the suffix
		// after "** N/A **".
		return checkNA(expprog) + " (CA MAT Monitoring)";
	}

	public String getCollId_Formatted() {
		return checkNA(expcoll);
	}

	public String getExpwopt_Formatted() {
		return checkNA(expwopt);
	}

	public String getLastBindTime_Formatted() {
		return checkNA(expbntim);
	}

	public String getPlanNo(){
		return expplan_count;
	}

	/**
	 * Returns the raw method code typed as Object; getMethod_Formatted gives the labelled text.
	 */
	public Object getMethod(){
		return expmthd;			 	
	}
	/**
	 * Returns the same field as getAccessType, typed as Object.
	 */
	public Object getType(){		
		return expacctp;		 	
	}

	public String getMethod_Formatted() {
		// Codes "0" to "4" gain a label, so "1" gives "1: (Nested Loop JOIN)". Any other value,
		// blank included, is returned raw with no N/A marker, unlike the other code mappers.
		if ("0".equals(expmthd)){ 
			return "0: (First Table Accessed)";
		} else if ("1".equals(expmthd)){
			return "1: (Nested Loop JOIN)";
		} else if ("2".equals(expmthd)){
			return "2: (Merge Scan JOIN)";
		} else if ("3".equals(expmthd)){
			return "3: (Independent SORT)";
		} else if ("4".equals(expmthd)){
			return "4: (Hybrid JOIN)";
		} else {
			return expmthd;
		}
	}

	public String getTabName_Formatted() {
		return checkNA(exptname);
	}

	public String getTabNum_Formatted() {
		return checkNA(exptab_number);
	}

	public String getCreator_Formatted() {
		return checkNA(expowner);
	}

	public String getAccessType(){
		return expacctp;
	}

	public String getAccessType_Formatted() {
		// Each test is an exact equals, so "I1" never matches the "I" branch and the order of the
		// tests does not matter. An unknown code keeps its text plus a suffix, and a blank code
		// gives "** N/A **: (Unknown Specification)".
		if ("I".equals(expacctp)){ 
			return "I: (Index Access)";
		} else if ("I1".equals(expacctp)){
			return "I1: (One-Fetch Index Scan)";
		} else if ("R".equals(expacctp)){
			return "R: (TableSpace Scan)";
		} else if ("N".equals(expacctp)){
			return "N: (Index Access With an ''IN'' predicate)";
		} else if ("M".equals(expacctp)){
			return "M: (Multiple Index Scan)";
		} else if ("MX".equals(expacctp)){
			return "MX: (Index Name for Multiple Index Scan)";
		} else if ("MI".equals(expacctp)){
			return "MI: (Multiple Index Access by RID Insertion)";
		} else if ("MU".equals(expacctp)){
			return "MU: (Multiple Index Access by RID Union)";
		} else {
			return checkNA(expacctp) + ": (Unknown Specification)";
		}
	}

	public String getAccessCreator(){
		return expaccow;
	}

	public String getAccessCreator_Formatted() {
		return checkNA(expaccow);
	}

	public String getAccessName(){
		return expaccnm;
	}

	public String getAccessName_Formatted() {
		return checkNA(expaccnm );
	}

	public String getMatchCols(){
		return expmatc;
	}

	/**
	 * Y and N flags expand to YES and NO; the sort-flag getters below work the same way.
	 */
	public String getIndexOnly_Formatted() {
		return yesOrNo(expindxo);
	}

	public String getMultipleIndex_Formatted() {
		return expmixop;
	}

	public String getSortNewUnique_Formatted() {
		return yesOrNo(expstnun);
	}

	public String getSortNewJoin_Formatted() {
		return yesOrNo(expstnjo);
	}

	public String getSortNewOrderBy_Formatted() {
		return yesOrNo(expstnor);
	}

	public String getSortNewGroupBy_Formatted() {
		return yesOrNo(expstngp);
	}

	public String getSortCompUnique_Formatted() {
		return yesOrNo(expstcun);
	}

	public String getSortCompJoin_Formatted() {
		return yesOrNo(expstcjo);
	}

	public String getSortCompOrderBy_Formatted() {
		return yesOrNo(expstcor);
	}

	public String getSortCompGroupBy_Formatted() {
		return yesOrNo(expstcgp);
	}

	public String getLockMode_Formatted() {
		// An unlisted lock code falls back to checkNA alone, with no suffix, so "Z" stays "Z" and
		// a blank gives "** N/A **".
		if ("IS".equals(exptslck)){ 
			return "IS: (Intent Share LOCK)";
		} else if ("IX".equals(exptslck)){
			return "IX: (Intent Exclusive LOCK)";
		} else if ("S".equals(exptslck)){
			return "S: (Share LOCK)";
		} else if ("X".equals(exptslck)){
			return "X: (Exclusive LOCK)";
		} else if ("U".equals(exptslck)){
			return "U: (Update LOCK)";
		} else if ("SIX".equals(exptslck)){
			return "SIX: (Share with Intent Exclusive Lock)";
		} else if ("E".equals(exptslck)){
			return "E: (Exclusive Lock)";
		} else {
			return checkNA(exptslck);
		}
	}

	public String getPrefetch_Formatted() {
		// Only L and S are labelled; anything else, blank included, gets the fallback suffix, for
		// example "" gives "** N/A **: (PREFETCH NOT used or use is unknown)".
		if ("L".equals(exppftch)){ 
			return "L: (List PREFETCH can be used)";
		} else if ("S".equals(exppftch)){
			return "S: (Sequential PREFETCH can be used)";
		} else {
			return checkNA(exppftch) + ": (PREFETCH NOT used or use is unknown)";
		}
	}

	public String getFnEval_Formatted() {
		// Same pattern as the prefetch mapping: R and S are labelled and all other values take the
		// "Evaluation Time Unknown" suffix after checkNA.
		if ("R".equals(expcolfn)){ 
			return "R: (Evaluation Done at Data Retrieval Time)";
		} else if ("S".equals(expcolfn)){
			return "S: (Evaluation Done at Start Time)";
		} else {
			return checkNA(expcolfn) + ": (Evaluation Time Unknown)";
		}
	}

	public String getAccessDegree_Formatted() {
		// The indicator expacdgi decides whether expacdgr is shown: "Y" gives "NULL value",
		// otherwise the raw degree. The other checkNull getters below pair their fields the same
		// way.
		return checkNull(expacdgi, expacdgr);
	}

	public String getAccessDegree(){
		return expacdgr;
	}

	public String getAccessGroup_Formatted() {
		return checkNull(expacpgi, expacpgp);
	}

	public String getJoinDegree_Formatted() {
		return checkNull(expjodgi, expjodgr);
	}

	public String getJoinDegree(){
		return expjodgr;
	}

	public String getJoinGroup_Formatted() {
		return checkNull(expjopgi, expjopgp);
	}

	public String getJoinGroup(){
		return expjopgp;
	}

	public String getSortCGroup_Formatted() {
		return checkNull(expstcpi, expstcpg);
	}

	/**
	 * Returns the indicator flag expstcpi, the same field checkNull reads for
	 * getSortCGroup_Formatted, not the group value itself.
	 */
	public String getSortCGroupID(){
		return expstcpi;
	}

	public String getSortCGroup(){
		return expstcpg;
	}

	public String getSortNGroup_Formatted() {
		return checkNull(expstnpi, expstnpg);
	}

	/**
	 * Returns the indicator flag expstnpi that getSortNGroup_Formatted passes to checkNull.
	 */
	public String getSortNGroupID(){
		return expstnpi;
	}

	public String getSortNGroup(){
		return expstnpg;
	}

	public String getParaMode_Formatted() {
		return checkNull(exppmodi, exppmode);
	}

	public String getParaMode(){

		return exppmode;
	}

	public String getJoinType_Formatted() {
		if ("F".equals(expjtype)){ 
			return "F: (Full Outer JOIN)";
		} else if ("I".equals(expjtype)){
			return "I: (Left Outer JOIN or converted RIGHT outer JOIN)";
		} else if ("S".equals(expjtype)){
			return "S: (Star JOIN)";
		} else {
			return checkNA(expjtype) + ": (Inner JOIN or No JOIN)";
		}
	}

	public String getMergeJoinCols_Formatted() {
		return checkNull(expmrgji, expmrgjc);
	}

	public String getCorrelationName_Formatted() {
		return checkNull(expcorni, expcornm);
	}

	public String getPageRange_Formatted() {
		return checkNA(expprnge);
	}

	public String getOptimHint_Formatted() {
		return checkNA(expopthn);
	}

	public String getOphintUsed_Formatted() {
		return checkNA(exphintu);
	}

	public String getPrimaryAccess_Formatted() {
		return checkNA(expprmac);
	}

	public String getTimestamp_Formatted() {
		return checkNA(exptime);
	}

	public String getRemarks_Formatted() {
		return checkNA(exprmk);		    
	}

	public String getFullTableName(){
		// The test is on the table name: a blank or whitespace-only exptname is returned as it is,
		// otherwise the owner is joined with a dot, so owner "U1" and table "T1" give "U1.T1".
		return exptname.trim().isEmpty() ? exptname : expowner + "." + exptname;
	}

	public String getFullIndexName(){
		// Unlike getFullTableName, the test here is on the owner: a blank expaccow returns only
		// expaccnm, otherwise "owner.name" is built, so "U1" and "IX1" give "U1.IX1".
		return expaccow.trim().isEmpty() ? expaccnm : expaccow + "." + expaccnm;
	}

}
