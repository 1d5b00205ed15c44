/*
 * Describes an assembler symbol on top of Variable. It maps the numeric gt_dptyp attribute to data
 * and storage types for display, and to a readable constant-type label for the properties column.
 * It also works out which base register addresses the symbol from colon-separated USING
 * attributes. setBaseRegister computes base_reg only while it is still -1, and getDataRequestName
 * uses the result to prefix the name. cloneforWatch sets the register on the clone and on the base
 * variable for a chosen statement.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.common.TTException;

import java.util.logging.Level;

import org.w3c.dom.Element;

public class ASMVariable extends Variable{
	static String cacopyright="Copyright © 2016 Acme";
	public static final String BASE_REG="base_reg";
	/**
	 * -1 means no base register; results above 15 are also stored as -1.
	 */
	private int base_reg=-1;
	
	public ASMVariable(Element ve) throws TTException {
		super(ve);
	}
	
	@Override
	public boolean canEditDisplay() {
		return true;
	}


	@Override
	public boolean canEditHex() {
		return true;
	}
	@Override
	public int getDecimalPoint() {
		return (int) Attribute.getValue("gt_sigfr", attributes);
	}
	@Override
	public String varyCheck(String current, boolean ehformat) {
		return current;
	}

	@Override 
	public String getValue() {	
		getBackingdata();
		// canEditDisplay always returns true in this class, so this branch only matters if a
		// subclass overrides it.
		if (!canEditDisplay()) {
			return "(Not Displayable)";
		}
		if (backingdata == null) {
			return "";
		}
		return getValue(getData());
	}


	@Override
	protected void setDatatype() {
			// For example, 0xd7 yields SIGNED/PACK, while any unlisted code such as 0xc3 falls to
			// ALPHA/CHAR.
			int dptyp = (int) Attribute.getValue("gt_dptyp", attributes);
			
			switch (dptyp) {
			case 0xc2:  // binary constant
			case 0xc8:
			case 0xc7:
			case 0xc6:  // full and halfword fixed point constants

				datatype = Variable.DataType.UNSIGNED;
				storagetype = Variable.StorageType.BIN;
				break;

			case 0xd7:  // Packed Decimal constant
				datatype = Variable.DataType.SIGNED;
				storagetype = Variable.StorageType.PACK;
				break;

			case 0xe9:  // Zoned decimal constant
				datatype = Variable.DataType.SIGNED;
				storagetype = Variable.StorageType.DISPLAY;
				break;
			default:
				datatype = Variable.DataType.ALPHA;
				storagetype = Variable.StorageType.CHAR;
				break;
			}
	}

	@Override
	public String getHexText() {
		return getHexValue();
	}
	
	

	@Override
	public String getHexTextTooltipText() {
		return getHexText();
	}

	@Override
	public String getProperties() {
		Integer fsize=(Integer) Attribute.getValue("length", attributes);
		// A length of 4 gives "[4]"; zero or a negative length gives an empty suffix.
		String sFsize=(fsize>0)?String.format("[%d]", fsize):"";
		String value="";
		Integer dptyp = (Integer) Attribute.getValue("gt_dptyp", attributes);
		// Codes are decimal here, so 215 is the 0xd7 handled in setDatatype. An unlisted code
		// leaves value empty, and trim drops the leading space, giving just "[8]" for example.
		switch(dptyp){
		case 0: value="DSECT"; break;
		case 193: value="A-, J-type address constant"; break;
		case 194: value="Binary constant"; break;
		case 195: value="Character constant"; break;
		case 196: value="Long floating-point constant"; break;
		case 197: value="Short floating-point constant"; break;
		case 198: value="Fullword fixed-point constant"; break;
		case 199: value="Fixed-point constant"; break;
		case 200: value="Halfword fixed-point constant"; break;
		case 210: value="Floating-point constant"; break;
		case 211: value="Extended floating-point constant"; break;
		case 215: value="Packed decimal constant"; break;
		case 216: value="Q-type address constant"; break;
		case 217: value="A-, S-, Q-, J, R-, C-, or Y-type constant"; break;
		case 226: value="S-type address constant"; break;
		case 229: value="R-, V-type address constant"; break;
		case 231: value="Hexadecimal constant"; break;
		case 232: value="Y-type address constant"; break;
		case 233: value="Zoned decimal constant"; break;
		}
		return String.format("%s %s",value,sFsize).trim();
	}

	@Override
	public String getPropertiesTooltipText() {
		return null;
	}

	@Override
	public String getValueTooltipText() {
		return null;
	}

	@Override
	public String getTitle() {
		return getName();
	}
	
	/**
	 * Sets the base_reg value from the USING attributes for the given offset and stopping statement.
	 */
	private void _setBaseRegister(int offset,int stopStmt) {
		int register=-1;
		Integer level=  (Integer) Attribute.getValue("level", attributes);
		Variable tree= (level==2)?baseVariable:this; // level 2 items take the USING attributes from their base variable
		String utStmt=tree.getAttribute("utstmt");
		String utLstm=tree.getAttribute("utlstm");
		String utReg=tree.getAttribute("utreg");
		String utValu=tree.getAttribute("utvalu");
		// The four attributes are parallel colon-separated lists, with index i in each describing
		// one USING; the count comes from utStmts alone.
		String [] utStmts=utStmt.split(":");
		String [] utLstms=utLstm.split(":");
		String [] utRegs=utReg.split(":");
		String [] utValus=utValu.split(":");
		int utcnt=utStmts.length;
		switch(utcnt){
			case 0:break;
			// With a single USING, the whole utReg must be a number; otherwise register stays -1
			// and the fallback below resolves it.
			case 1://utReg should be a register number
				try{
					register=Integer.parseInt(utReg);;
				}catch(NumberFormatException nfe){
				//not a single register number; resolved by the fallback below
				}
				break;
			default:
				boolean[]ingoodorder=new boolean[utcnt];
				int hitCnt=0;
				int reg=0;
				int maxreg=0;
				// mark the USING ranges that contain the stopping statement
				for(int utind=0;utind<utcnt;utind++){
					int stmt=Integer.valueOf(utStmts[utind]);
					int lstm=Integer.valueOf(utLstms[utind]);
					// A USING covers the stop statement when stmt <= stopStmt <= lstm. reg ends as
					// the register of the last covering entry and maxreg as the highest one.
					if(stopStmt>=stmt && stopStmt<=lstm ){
						ingoodorder[utind]=true;
						reg=Integer.valueOf(utRegs[utind]);
						if(reg>maxreg)maxreg=reg;
						++hitCnt;
					}else{ingoodorder[utind]=false;}
				}
				//if one hit, then we have our base
				if(hitCnt==1)register=reg;
				//if not we have to analyze the values used and the number of hits
				if(hitCnt>1){
					//Within all those hits, choose the one with the largest value below the offset
					int maxvalu=0;
					hitCnt=0;
					for(int utind=0;utind<utcnt;utind++){
						if(!ingoodorder[utind])continue;
						int valu=Integer.valueOf(utValus[utind]);
						if(valu<offset){
							// maxvalu starts at 0, so the hitCnt==0 test lets a value of 0 be
							// picked first. For example, with offset 100 and covering values 0 and
							// 64, 0 is taken, then 64 replaces it, so 64's register wins.
							if(valu>maxvalu || (hitCnt==0 && valu==0)){
								maxvalu=valu;
								hitCnt=1;
								reg=Integer.valueOf(utRegs[utind]);
							}else if(hitCnt>0 && valu==maxvalu){
								++hitCnt;
							}
						}else{
							// Entries whose value is not below the offset are dropped from the
							// tie-break that follows.
							ingoodorder[utind]=false;							
						}
					}
					if(hitCnt==1)register=reg;
					// Among the remaining entries, only one whose value equals maxvalu and whose
					// register equals maxreg is accepted. If none matches, register stays -1 and
					// falls to the fallback.
					if(hitCnt>1){// take the entry with the largest value and the highest register
						for(int utind=0;utind<utcnt;utind++){
							int valu=Integer.valueOf(utValus[utind]);
							if(ingoodorder[utind]){
								reg=Integer.valueOf(utRegs[utind]);
								if(valu==maxvalu && reg==maxreg){register=reg;break;}
							}
						}
					}						
										
				}
				}
		if(register==-1){  //using statements don't really have to have a register assigned.
			int reg=-1;
			try{
				// With two registers the larger is used; three or more leave reg at -1.
				if(utRegs.length==1){
					reg=Integer.parseInt(utRegs[0]);
				}
				else if(utRegs.length==2){
					int reg1=Integer.parseInt(utRegs[0]);
					int reg2=Integer.parseInt(utRegs[1]);
					reg=(reg1>reg2)?reg1:reg2;
				}
			}catch(NumberFormatException nfe){
				log.log(Level.INFO,nfe.getClass().getSimpleName(),nfe);
			}
			register=reg;
		}
		base_reg=(register>15)?-1:register;
	}
	public int setBaseRegister(int offset,int stopStmt){
		// A -1 result is not cached, so every later call recomputes it.
		if(base_reg==-1)_setBaseRegister(offset,stopStmt); //if base_reg==-1 then set it. otherwise  just return it
		return base_reg;
	}
	public int getBase_reg() {
		return base_reg;
	}
	@Override
	public String getDataRequestName(){
		// For example, base_reg 12 and name FIELD give "R12.FIELD"; without a register, the plain
		// name is returned.
		setBaseRegister(getOffset(),getStopStatement()); //make sure the base register is set
		if(base_reg<0)return getName();
		return String.format("R%d.%s",base_reg,getName());
	}
	@Override
	public Variable cloneforWatch(int chosenstatement,IMemoryManager memoryManager, String pname ) throws CloneNotSupportedException {
		ASMVariable asmv=(ASMVariable) super.cloneforWatch(chosenstatement, memoryManager, pname);
		// The offset comes from this variable's structureoffset and is used for both the clone and
		// the base variable.
		int offset=(int) Attribute.getValue("structureoffset", getAttributes());
		asmv.getBaseVariable();
		asmv.getBaseVariable();
		asmv.setBaseVariable(asmv.baseVariable);
		// Registers are only set for a positive chosen statement. The base variable updated is
		// this variable's own base, and only when it differs from this.
		if(chosenstatement>0){
			asmv.setBaseRegister(offset,chosenstatement);
			if(baseVariable !=null && baseVariable!=this){
				((ASMVariable) baseVariable).setBaseRegister(offset,chosenstatement);
			}		
		}

		return asmv;
	}

}
