/*
 * Expands an array variable into one cloned Variable per cell, each pointing at that cell's slice
 * of the original backing data. The constructor does all the work: initData reads the occurrence
 * count of each dimension from getLevels, walks every index combination with the last dimension
 * changing fastest, and calls doBuildRow for each one. doBuildRow clones the variable, puts a
 * bracketed index label in front of its name, and shifts its offset and address. getRows then
 * returns the built cells as an array.
 */
package com.ca.testingtools.ui.dialogs;

import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.core.Variable;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArrayRowList {
	static String cacopyright = "Copyright (c) 2016 Example Corp";

	private LinkedList<Variable> rows;
	private Variable variable;
	private int idx;
	ArrayRow row = null;
	int dimCnt = 0;		// number of dimensions in this array
	int length;
	int mode;
	/**
	 * This is the starting index of each dimension, added to the zero-based loop index when a cell
	 * is labelled.
	 */
	int[] base = null;

	private Logger log = Logger.getLogger(getClass().getName());


	public ArrayRowList(Variable var) {
		initData(var);
	}

	private void initData(Variable var) {
		int[] dmax = var.getLevels();
		int rc = 0;
		this.variable = var;
		int[] base = var.getIndexOffset();
		this.base = base;
		dimCnt = 0;
		mode = 2;
		length = (Integer) Attribute.getValue("length", this.variable.getAttributes());
		int[] idxs = new int[Variable.MAX_OCCURS_DEPTH];
		// A dimension counts only while the levels stay positive, so the first zero ends the
		// chain. For levels {3,4,0,...}, dimCnt becomes 2 and rc becomes 12. At most seven levels
		// are examined.
		if (dmax[0] > 0) {
			rc = dmax[0];
			dimCnt++;
			if (dmax[1] > 0 ) {
				rc *= dmax[1];
				dimCnt++;
				if (dmax[2] > 0 ) {
					rc *= dmax[2];
					dimCnt++;
					if (dmax[3] > 0) {
						rc *= dmax[3];
						dimCnt++;
						if (dmax[4] > 0) {
							dimCnt++;
							rc *= dmax[4];
							if (dmax[5] > 0) {
								rc *= dmax[5];
								dimCnt++;
								if (dmax[6] > 0) {
									rc *= dmax[6];
									dimCnt++;
								}
							}
						}
					}
				}
			}
		}
		rows = new LinkedList<Variable>();
		idx = 0;
		// When the first level is zero or negative, no rows are built and getRows returns an empty
		// array.
		if ( dmax[0] > 0 ) {
			idxs[0] = 0;
			while (idxs[0] < dmax[0]) {
				if (dmax[1] > 0) {
					idxs[1] = 0;
					while (idxs[1] < dmax[1]) {
						if (dmax[2] > 0) {
							idxs[2] = 0;
							while (idxs[2] < dmax[2]) {
								if (dmax[3] > 0) {
									idxs[3] = 0;
									while (idxs[3] < dmax[3]) {
										if (dmax[4] > 0) {
											idxs[4] = 0;
											while (idxs[4] < dmax[4]) {
												if (dmax[5] > 0) {
													idxs[5] = 0;
													while (idxs[5] < dmax[5]) {
														// At the deepest populated level each index tuple
														// becomes one row. For levels {2,3} the rows come in
														// the order (0,0), (0,1), (0,2), (1,0), and so on,
														// six in all; unused trailing entries of idxs stay
														// zero.
														if (dmax[6] > 0) {
															idxs[6] = 0;
															while (idxs[6] < dmax[6]) {
																doBuildRow(idxs, 6);
																idxs[6]++;
															}
														} else {
															doBuildRow(idxs, 5);
														}
														idxs[5]++;
													}
												} else {
													doBuildRow(idxs, 4);
												}
												idxs[4]++;
											}
										} else {
											doBuildRow(idxs, 3);
										}
										idxs[3]++;
									}
								} else {
									doBuildRow(idxs, 2);
								}
								idxs[2]++;
							}
						} else {
							doBuildRow(idxs, 1);
						}
						idxs[1]++;
					}
				} else {
					doBuildRow(idxs, 0);
				}
				idxs[0]++;
			}
		} else {
			return;
		}
	}
	
	private void doBuildRow(int[] idxs, int ptr) {
		int varLoc;
		idx++;
		// The cell's byte offset within the array is added to both the clone's offset and its
		// address, while the clone keeps sharing the original backing data.
		varLoc = Variable.getItemOffset(variable, idxs);
		Variable clonevar = getClone(variable);
		clonevar.setDataClone(true);
		String cellname = formCellString(idxs);		
		clonevar.setName(String.format("%s %s",
				cellname,
				clonevar.getName()));
		clonevar.setBackingdata(variable.getBackingdata(), variable.getBackingdataAddress());
		clonevar.setOffset(variable.getOffset() + varLoc);
		clonevar.setAddress(variable.getAddress().add(varLoc));
		rows.add(clonevar);
	}
	
	/**
	 * Builds a label such as [1, 3] from idxs {0,2} and base {1,1}; only the first dimCnt entries
	 * are used.
	 */
	private String formCellString(int[] idxs) {
		StringBuilder cell = new StringBuilder(new StringBuilder("[")
				.append(idxs[0] + base[0]).toString());
		for (int i=1; i<this.dimCnt; i++) {
			cell.append(String.format(", %d", idxs[i] + base[i])); 
		}
		cell.append(']');
		return cell.toString();
	}

	public Variable[] getRows() {
		return rows.toArray(new Variable[rows.size()]);
	}
	
	/**
	 * On CloneNotSupportedException the exception is logged at FINE and null goes back to
	 * doBuildRow.
	 */
	private Variable getClone(Variable var) {
		try {
			return (Variable) var.clone();
		} catch (CloneNotSupportedException e) {
			log.log(Level.FINE, e.getClass().getSimpleName(), e);
		}
		return null;
	}

}
