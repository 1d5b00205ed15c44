/*
 * Shows a delay histogram in one of three modes: offset, where the main model is regrouped by a
 * group size; statement, using a separate statement model; and 4GL, showing the main model as it
 * is. Any mode can also be normalized against the task's total delay. The group size field, the
 * Set button and the two checkboxes lead either to setMode and setGroupSize or to a rebuild. A
 * rebuild derives a fresh model from the stored sources and hands it to the viewer. setUpViewer
 * and createHeaderPart must run before any setter that touches the viewer or the header widgets.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.pages.AnalysisPageCalculated;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Histogram of delay by location (Csect and offset, statement or
 * 4GL verb), along with source line information when available.
 */
public class HistogramSubpage extends AnalysisPageCalculated {
	static final String cacopyright = "Copyright \u00A9 2015 CA";
	Logger log = Logger.getLogger(getClass().getName());	
	
	/**
	 * There is one settings key per mode, chosen by getViewerMementoType, so column settings for
	 * each mode are saved separately.
	 */
	private final static String VIEWER_MEMENTO_TYPE_OFFSET = "pages.histogram.viewer_offset";
	private final static String VIEWER_MEMENTO_TYPE_STATEMENT = "pages.histogram.viewer_statement";
	private final static String VIEWER_MEMENTO_TYPE_4GL = "pages.histogram.viewer_4gl";
	
	/**
	 * Context help ID.
	 */
	public final static String CONTEXT_HELP_ID = "com.ca.mat.help.histogram";
	/**
	 * ID by which this page can be invoked.
	 */
	public final static String ID = "com.ca.mat.subpages.histogram";

	/**
	 * ID of the command by which this page can be autonavigated to. 
	 */
	final static String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.histogram.listing";
	
	/**
	 * Only setMode can enter MODE_4GL. The Statement checkbox and the group size field switch only
	 * between offset and statement.
	 */
	public final static int MODE_4GL = 0;
	public final static int MODE_OFFSET = 1;
	public final static int MODE_STATEMENT = 2;
	
	private Composite groupControlComposite;
	private Label groupLabel;
	private Text groupText;
	private Button groupButton;
	
	private Button checkboxNormalize;
	private Button checkboxStatement;
	/**
	 * Passed to AnalysisUtils.resizeHistogram each time the offset view is rebuilt.
	 * changeGroupSize accepts only 2 to 999999, while setGroupSize accepts any positive value.
	 */
	private int groupSize = 32;
	private boolean normalized = false;
	/**
	 * Current display mode (MODE_4GL, MODE_OFFSET or MODE_STATEMENT).
	 */
	private int mode = MODE_OFFSET;
	
	/**
	 * On-offset histogram. 
	 */
	MATTableModel original;
	/**
	 * On-statement histogram model.
	 */
	MATTableModel originalStatement;
	/**
	 * Viewer displaying the histogram.
	 */
	IMATTableViewer myViewer;
	/**
	 * The selected task's total delay. Kept within this class 
	 * so that normalizations can be applied dynamically.
	 */
	Double totalDelay;
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		this.myViewer = viewer;
		
		// Column indexes 0 to 8 follow the order of these calls, and setMode hides and shows
		// columns by the same indexes.
		viewer.addColumn("Csect", 5, "Csect", 1, true, true);
		viewer.addColumn("Offset", 5, "Offset", 10, true, true);
		viewer.addColumn("Length", 3, "Length", 2, true, true);
		viewer.addColumn("Stmt", 5, "Stmt ", 12, true, true);
		viewer.addColumn("Verb", 7, "Verb", 1, true, true);
		viewer.addColumn("Active %", 4, "Active %", 9, true, true);
		viewer.addColumn("Wait %", 4, "Wait %", 9, true, true);		
		viewer.addColumn("Total %", 4, "Total %", 9, true, true);
		viewer.addColumn("Source line", 9, "Source line", 1, true, true);
		
		// These rules must match the ones in setMode. Offset hides Verb and Source line, hides
		// Stmt only when there is no statement model, and sorts by Offset. Statement hides Offset,
		// Length and Source line. 4GL hides Csect, Offset and Length. Both of those sort by Stmt.
		if (mode == MODE_OFFSET) {
			if (originalStatement == null) {
				viewer.setColumnEmpty(3);
			}
			viewer.setColumnEmpty(4);
			viewer.setColumnEmpty(8);
			viewer.setDefaultSortColumn(1);
			viewer.setDefaultSortDirection(SWT.UP);
		} else if (mode == MODE_STATEMENT) {
			viewer.setColumnEmpty(1);
			viewer.setColumnEmpty(2);
			viewer.setColumnEmpty(8);
			viewer.setDefaultSortColumn(3);
			viewer.setDefaultSortDirection(SWT.UP);
		} else if (mode == MODE_4GL) {
			viewer.setColumnEmpty(0);
			viewer.setColumnEmpty(1);
			viewer.setColumnEmpty(2);
			viewer.setDefaultSortColumn(3);
			viewer.setDefaultSortDirection(SWT.UP);
		} else {
			// Reached only if setMode was given a value other than the three mode constants.
			throw new IllegalArgumentException(String.format("Invalid Histogram mode: %s", mode));
		}
	}
		
	public void createHeaderPart(Composite parent) {
		Composite wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new RowLayout());
		{
			GridData gridData = new GridData();
			gridData.horizontalAlignment = SWT.FILL;
			gridData.grabExcessHorizontalSpace = true;
			wrapper.setLayoutData(gridData);
		}
		
		{
			this.groupControlComposite = new Composite(wrapper, SWT.NONE);
			// Three grid columns keep the caption, the text field and the Set button on one line.
			groupControlComposite.setLayout(new GridLayout(3, false));
			
			GridData gridData = new GridData();
			gridData.verticalIndent = 0;
			
			this.groupLabel = new Label(this.groupControlComposite, 4);
			this.groupLabel.setText("Group Size:");
			// The same GridData is later set on the text field, so both get the caption's natural
			// width as their width hint.
			gridData.widthHint = this.groupLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			this.groupLabel.setLayoutData(gridData);
			
			this.groupText = new Text(this.groupControlComposite, SWT.LEFT);
			this.groupText.setTextLimit(50);
			this.groupText.setLayoutData(gridData);
			// DefaultSelection on a single-line Text fires when Enter is pressed, so it works the
			// same as the Set button.
			this.groupText.addListener(SWT.DefaultSelection, new Listener() {
				@Override
				public void handleEvent(Event e) {
					changeGroupSize();
				}
			});
			
			this.groupButton = new Button(this.groupControlComposite, SWT.FLAT);
			this.groupButton.setText("Set");		
			this.groupButton.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					changeGroupSize();
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}
		
		{
			Composite group3 = new Composite(wrapper, SWT.NONE);
			group3.setLayout(new RowLayout());

			this.checkboxNormalize = new Button(group3, SWT.CHECK);
			this.checkboxNormalize.setText("Normalized");
			this.checkboxNormalize.addSelectionListener(new SelectionListener() {
						
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Stored before rebuilding so that later rebuilds from setMode or setGroupSize
					// keep the choice.
					normalized = checkboxNormalize.getSelection();
					
					try {
						// The shown model is rebuilt from the stored source, not from the current
						// table, so turning normalization off brings back the raw values. Offset
						// mode is skipped while no model is stored.
						if (mode == MODE_OFFSET && original != null && groupSize != 0) {
							MATTableModel model = AnalysisUtils.resizeHistogram(original, groupSize);
							if (normalized) {
								model = AnalysisUtils.normalizeHistogram(model, totalDelay);
							}
							myViewer.setCATableModel(model);
						}
						if (mode == MODE_STATEMENT) {
							MATTableModel model = originalStatement;
							if (normalized) {
								model = AnalysisUtils.normalizeHistogram(model, totalDelay);
							}
							myViewer.setCATableModel(model);
						}
						
						if (mode == MODE_4GL) {
							MATTableModel model = original;
							if (normalized) {
								model = AnalysisUtils.normalizeHistogram(model, totalDelay);
							}
							myViewer.setCATableModel(model);
						}
					} catch (Exception ex) {
						// A failure in any rebuild is only printed, and the remaining steps are
						// skipped.
						ex.printStackTrace();
					}
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
			
			this.checkboxStatement = new Button(group3, SWT.CHECK);
			this.checkboxStatement.setText("Statement");
			// Stays disabled until setStatementModel supplies a statement histogram.
			this.checkboxStatement.setEnabled(false);
			this.checkboxStatement.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (checkboxStatement.getSelection()) {
						setMode(MODE_STATEMENT);
					} else {
						setMode(MODE_OFFSET);
					}
					
					try {
						if (mode == MODE_OFFSET && original != null && groupSize != 0) {
							MATTableModel model = AnalysisUtils.resizeHistogram(original, groupSize);
							if (normalized) {
								model = AnalysisUtils.normalizeHistogram(model, totalDelay);
							}
							myViewer.setCATableModel(model);
						}
						if (mode == MODE_STATEMENT) {
							if (normalized) {
								myViewer.setCATableModel(AnalysisUtils.normalizeHistogram(originalStatement, totalDelay));
							} else {
								myViewer.setCATableModel(originalStatement);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}
	}
	
	/**
	 * Called when enter is pressed in the group size field or the Set button is clicked.
	 */
	private void changeGroupSize() {
		if (this.groupText.getText() == null) {
			return;
		}
		
		// "stmt" in any letter case switches to statement mode, but only when a statement model
		// exists. Otherwise the text falls through to number parsing and ends in the warning.
		if (this.groupText.getText().toLowerCase().equals("stmt") && this.originalStatement != null) {
		  	setMode(MODE_STATEMENT);
		} else {
			int size = 0;
			
			try {
				// Blanks, spaces and decimals throw NumberFormatException and lead to the warning.
				// For example, "64" gives offset mode with group size 64, while "1" or "abc" show
				// the warning.
				size = Integer.valueOf(this.groupText.getText());
				if (size > 1 && size < 1000000) {
					// The mode is set first because setGroupSize only acts in offset mode. setMode
					// shows the model with the old size, and setGroupSize then replaces it with
					// the new one.
					setMode(MODE_OFFSET);
				    setGroupSize(size);
					return;
				}
			} catch (NumberFormatException e) {
			}
			
		  	String message = "'%s' is not a valid group size - group size must be a number between 2 and 999999";
		  	if (this.originalStatement != null) {
		  		message += " or 'stmt'";
		  	}
			// After the warning the field is reset to the value in effect: STMT outside offset
			// mode, otherwise the current group size.
			MessageDialog.openWarning(null, "Invalid group size", String.format(message, this.groupText.getText()));
			if (this.mode != MODE_OFFSET) {
				this.groupText.setText("STMT");
			} else {
				this.groupText.setText(this.groupSize + "");
			}
		}
	}
	
	/**
	 * Stores the on-offset histogram model.
	 */
	@Override
	public void setModel(MATTableModel original) {
		// Only stores the model. The viewer is updated at the next setMode, setGroupSize or
		// checkbox change.
		this.original = original;	
	}
	
	/**
	 * Stores the on-statement histogram model and enables the statement checkbox.
	 * @param original Histogram on statement offset.
	 */
	public void setStatementModel(MATTableModel original) {
		this.originalStatement = original;
		// Needs createHeaderPart to have created the checkbox.
		this.checkboxStatement.setEnabled(true);
	}
	
	public void setGroupSize(int size) {
		// The call is ignored outside offset mode. A size of zero or less throws
		// IllegalArgumentException, and the field text is updated even when no model is stored
		// yet.
		if (this.mode == MODE_OFFSET) {
			if (size <= 0) throw new IllegalArgumentException();
			this.groupSize = size;
			this.groupText.setText(groupSize + "");
			if (this.original != null) {
				// For example, with size 64 and Normalized checked, the offset model is regrouped
				// by 64 and then normalized by totalDelay before it is shown.
				MATTableModel model = AnalysisUtils.resizeHistogram(this.original, this.groupSize);
				if (this.normalized) {
					model = AnalysisUtils.normalizeHistogram(model, totalDelay);
				}
				this.myViewer.setCATableModel(model);
			}
		}
	}
	
	public void setMode(int mode) {
		if (this.mode != mode) {
		  // The viewer is unregistered before the mode changes because getViewerMementoType
		  // depends on the mode. It is registered again under the new mode's key once the columns
		  // are set.
		  Singletons.getViewerSynchronizationManager().removeViewer(this.myViewer);
			this.mode = mode;
			this.groupText.setText(mode == MODE_OFFSET ? this.groupSize + "" : "STMT");
			// For example, switching from offset to statement hides Offset, Length and Source
			// line, shows Stmt and Verb, and sorts by Stmt.
			this.myViewer.setColumnEmpty(0, mode == MODE_4GL);
			this.myViewer.setColumnEmpty(1, mode != MODE_OFFSET);
			this.myViewer.setColumnEmpty(2, mode != MODE_OFFSET);
			this.myViewer.setColumnEmpty(3, mode == MODE_OFFSET && originalStatement == null);
			this.myViewer.setColumnEmpty(4, mode == MODE_OFFSET);
			this.myViewer.setColumnEmpty(8, mode != MODE_4GL);
			this.myViewer.setDefaultSortColumn(mode == MODE_OFFSET ? 1 : 3);
      Singletons.getViewerSynchronizationManager().addViewer(this.getViewerMementoType(), this.myViewer);
			
			// In 4GL mode the Statement checkbox is hidden and the group size controls are
			// disabled. In statement mode the checkbox is shown checked.
			this.checkboxStatement.setVisible(mode != MODE_4GL);
			this.checkboxStatement.setSelection(mode != MODE_OFFSET);
			this.groupText.setEnabled(mode != MODE_4GL);
			this.groupButton.setEnabled(mode != MODE_4GL);
		}
		
		// The model is pushed even when the mode did not change, so calling setMode with the
		// current mode refreshes the table from the stored source.
		if (mode == MODE_OFFSET && original != null && groupSize != 0) {
			MATTableModel model = AnalysisUtils.resizeHistogram(this.original, this.groupSize);
			if (normalized) {
				model = AnalysisUtils.normalizeHistogram(model, totalDelay);
			}
			this.myViewer.setCATableModel(model);
		}
		
		// Statement mode shows the statement model, normalized if requested, and never regroups
		// it.
		if (mode == MODE_STATEMENT) {
			if (normalized) {
				myViewer.setCATableModel(AnalysisUtils.normalizeHistogram(originalStatement, totalDelay));
			} else {
				myViewer.setCATableModel(originalStatement);
			}
		}
		
		if (mode == MODE_4GL) {
			if (normalized) {
				myViewer.setCATableModel(AnalysisUtils.normalizeHistogram(original, totalDelay));
			} else {
				myViewer.setCATableModel(original);
			}
		}
	}
	
	/**
	 * For the normalizing procedure.
	 * @param totalDelay
	 */
	public void setTotalDelay(Double totalDelay) {
		// Only stores the value, which stays null until this is called. The current view is not
		// normalized again until the next rebuild.
		this.totalDelay = totalDelay;
	}
		
	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}
	
	@Override
	public String getId() {
		return ID;
	}
	
	@Override
	public String getViewerMementoType() {
	  if (this.mode == MODE_OFFSET) {
	  	return VIEWER_MEMENTO_TYPE_OFFSET;
	  }
	  if (this.mode == MODE_STATEMENT) {
	  	return VIEWER_MEMENTO_TYPE_STATEMENT;
	  }
	  if (this.mode == MODE_4GL) {
	  	return VIEWER_MEMENTO_TYPE_4GL;
	  }
	  // Returns null for any mode value other than the three constants.
	  return null;
	}
	
	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}
	
	@Override
	public void dispose() {
		// The model references are dropped before the superclass disposes the page.
		this.original = null;
		this.originalStatement = null;
		super.dispose();
	}
}
