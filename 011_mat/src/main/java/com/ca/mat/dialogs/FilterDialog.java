/*
 * Builds a dialog with one text box per table column and applies the entered text to the viewer as
 * column filters when OK is pressed. createDialogArea lays the boxes out as column-major pairs of
 * label and text box. It tags each box with its model column index and preloads it from the
 * viewer's single-column filter found by getFilter. Typing fires handleEvent, which enables OK,
 * while the Show event disables OK so that prefilled text alone does not enable it. okPressed
 * calls removeAllFilters and then rebuilds one uppercased filter for each non-empty box.
 */
package com.ca.mat.dialogs;

import com.ca.mat.Activator;
import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableFilter;
import com.ca.mat.utils.TextUtil;
import com.ca.mat.utils.VerifytoUpperCase;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;

/**
 * Implements the filter dialog
 * 
 * Builds  list of text boxes than can be used to filter tables
 */
public class FilterDialog extends TestingToolsDialog implements Listener {
	static final String cacopyright = "Copyright \u00A9 2015 Example Corp";

	/**
	 * Key under which each text box stores the model column index it filters; okPressed reads it
	 * back to build the filter.
	 */
	private static final String DATACOL = "datacol";
	private IMATTableViewer viewer;
	/**
	 * Text boxes in creation order, including disabled boxes for hidden columns, so their filters
	 * are rebuilt too.
	 */
	private List<Text> textFields = new ArrayList<Text>();
	
	private Text quickFilterText;
	int index;
	Logger log = Logger.getLogger(this.getClass().getName());
	Level baseLevel = log.getLevel();
	/**
	 * Viewer filters fetched on the first getFilter or getQuickFilter call and reused for the rest
	 * of the dialog's life.
	 */
	private ViewerFilter[] filters;
	private String title = "Configure Filter";
	private VerifytoUpperCase verify = new VerifytoUpperCase();
	private boolean update = true;
	private List<Integer> visibleColumnOrder;
	

	/**
	 * Contructor
	 * 
	 * @param parent the parent shell
	 * @param viewer the viewer being filtered
	 */
	public FilterDialog(Shell parent, IMATTableViewer viewer) {
		super(parent);
		CONTEXT_HELP_ID  = "com.ca.mat.help.filterdialog";
		this.viewer = viewer;
	}
	
	/**
	 * Contructor
	 * 
	 * @param shellProvider the parent shell provider
	 * @param viewer the viewer being filtered
	 */
	public FilterDialog(IShellProvider shellProvider, IMATTableViewer viewer) {
		super(shellProvider);
		CONTEXT_HELP_ID  = "com.ca.mat.help.filterdialog";
		this.viewer = viewer;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Text selectedField = null;
		// currentOrder maps a display position to a model column index; ix below is a display
		// position, and currentOrder[ix] is the model index used for names, filters and
		// visibility.
		int[] currentOrder = this.viewer.getColumnOrder();
		this.visibleColumnOrder = this.viewer.getVisibleSortedColumnList();
		int width = 1;
		int columnCount = this.viewer.getColumnCount();
		ArrayList<Character> mnemonics = new ArrayList<Character> (columnCount);
		// width is the number of label/text pairs per row and height the number of rows needed. Up
		// to 10 columns give one pair per row, up to 30 give about ten rows, and more give about
		// fifteen. Example: 25 columns gives width (25+9)/10 = 3 and height 25/3 = 8, raised to 9
		// because 8*3 < 25.
		if (columnCount > 30) {
			width = (columnCount + 14)/15;
		}
		else if (columnCount > 10){
			width = (columnCount + 9)/10;
		}
		int height = columnCount/width;
		if ((height * width) < columnCount) {
			height++;  
		}
		Composite superComposite = (Composite) super.createDialogArea(parent);
		Group group = new Group(superComposite, SWT.SHADOW_ETCHED_IN);
		// Two grid columns per pair: one for the label and one for the text box.
		group.setLayout(new GridLayout(width * 2, false));
		for (int row = 0; row < height; ++row) { 
			for(int col = 0; col < width; ++col){
				// Column-major fill: positions run down the first pair column, then the next, so
				// with height 9 the second pair column starts at position 9.
				int ix = row + (col * height);
				if (ix < columnCount) {
					GridData gData = new GridData(SWT.FILL, SWT.NONE, true, false);
					group.setLayoutData(gData);
					String name = viewer.getColumnName(currentOrder[ix]).trim();
					// Blank names get a placeholder with no mnemonic; other names get a unique
					// mnemonic, with the mnemonics list shared across all labels.
					if (name.isEmpty()) {
						name = "* No Label *";
					}
					else {
						name = setMnemonic(mnemonics, name);
					}
					Label label = new Label(group, SWT.NONE);

					label.setText(name);
					gData = new GridData(3);
					// Labels in every pair column after the first are indented 20 pixels from the
					// text box to their left.
					if (col != 0) {
						gData.horizontalIndent = 20;
					}
					label.setLayoutData(gData);
					Text textField = new Text(group, SWT.BORDER);
					textField.setData(DATACOL, currentOrder[ix]);
					// Every edit fires handleEvent, including setText from the preloaded filter
					// and from okPressed.
					textField.addListener(SWT.Modify, this);
					if (null == selectedField) {
						selectedField = textField;
					}
					MATTableFilter filter = getFilter(currentOrder[ix]);
					if (filter != null) {
						// Prefilling fires Modify before the button bar exists, since the dialog
						// area is built first; handleEvent allows for this by checking the OK
						// button for null.
						textField.setText(filter.getText());
					}
					gData = new GridData(SWT.FILL, SWT.NONE, true, false);
					gData.minimumWidth = TextUtil.calculateWidth(textField, 15);
					textField.setLayoutData(gData);
					textField.setTextLimit(255);
					// Hidden columns keep their box and filter text but are disabled, so they
					// cannot be edited, yet okPressed still reapplies them.
					if(!viewer.getColumnVisibile(currentOrder[ix])) {
						label.setEnabled(false);
						textField.setEnabled(false);						
					}
					this.textFields.add(textField);
				}
				else {
					// Positions past the last column get two empty labels so the grid still
					// advances by one full pair.
					Label filler = new Label(group, SWT.NONE);
					filler.setText("");
					Label filler2 = new Label(group, SWT.NONE);
					filler2.setText("");
				}

			}

		} 
	
		if (selectedField != null) {
			selectedField.setFocus();
		}
		// Registered after the fields are filled so the Show event resets OK to disabled when the
		// window appears.
		getShell().addListener(SWT.Show, this);
		return superComposite;
	}

	/**
	 * Doubles every ampersand so it shows literally, then puts a single ampersand before the first
	 * character no other label has claimed, and records that character. Matching is
	 * case-sensitive. Example: once Name has become &Name, Number becomes N&umber. If every
	 * character is taken, the escaped name is returned with no mnemonic.
	 */
	private String setMnemonic(ArrayList<Character> mnemonics, String name) {
		if (name.isEmpty()) {
			return name;
		}
		name = name.replace("&", "&&");
		StringBuilder string = new StringBuilder(name);
		for (int ix = 0; ix < string.length(); ++ix) {
			char item = string.charAt(ix);
			// Skips the doubled ampersands so an ampersand is never chosen as the mnemonic.
			if (item == '&') {
				continue;
			}
			int found = mnemonics.indexOf(item);
			if (found == -1) {
				mnemonics.add(item);
				string.insert(ix, "&");
				return(string.toString());
			}
			
		}
		return name;
	}

	/**
	 * look for the filter on this single column
	 * @param ix the column index
	 * 
	 * @return the associated viewer filter
	 */
	private MATTableFilter getFilter(int ix) {
		if (this.filters == null) {
			this.filters = viewer.getFilters();
		}
		ArrayList<Integer> filteredColumnsForOneField = new ArrayList<Integer>();
		filteredColumnsForOneField.add(ix);
		for (ViewerFilter item : this.filters) {
			if (item instanceof MATTableFilter) {
				MATTableFilter filter = (MATTableFilter)item;
				if (filter.isFilteredBySameColumns(filteredColumnsForOneField) && ! filter.isInternal()) {
					return((MATTableFilter) item);
				}
			}
		}
		return null;
	}
	
	/**
	 * look for the quick filter
	 * 
	 * @return the associated viewer filter
	 */
	private MATTableFilter getQuickFilter() {
		if (this.filters == null) {
			this.filters = viewer.getFilters();
		}
		for (ViewerFilter item : this.filters) {
			if (item instanceof MATTableFilter) {
				MATTableFilter filter = (MATTableFilter)item;
				if (filter.isQuickFilter()) {
					return filter;
				}
			}
		}
		return null;
	}
	
	@Override
	protected void okPressed() {
		// Filters are rebuilt from scratch, so a box left empty removes that column's filter.
		viewer.removeAllFilters();

		for (Text textField: textFields) {
			if (! textField.getText().isEmpty()) {
				// Writes the uppercased text back into the box before building the filter; this
				// fires Modify.
				textField.setText(textField.getText().toUpperCase());
				ArrayList<Integer> filteredColumns = new ArrayList<Integer>();
					filteredColumns.add((Integer)textField.getData(DATACOL));
					MATTableFilter filter = viewer.addColumnFilter(filteredColumns, textField.getText(), false, false);
					// An invalid filter is removed again. For a NULL_FILTER operator the box is
					// skipped. For any other operator the method returns without closing, so the
					// filters built for earlier boxes stay in place and the later boxes are not
					// applied.
					if (filter != null && ! filter.isValid()) {
						viewer.removeFilter(filter);
						if(filter.getoperatorType() == MATTableFilter.NULL_FILTER){
						continue;
						}
						else 
							return;
						
					}
				
			}
		}
		close();
	}
	
	@Override
	protected Bundle getBundle() {
		return Activator.getDefault().getBundle();
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(String.format("%s", title));
	}

	@Override
	protected int getDialogBoundsStrategy() {
		// Zero sets neither of JFace's persist-location and persist-size flags, so the dialog's
		// bounds are not remembered between openings.
		return 0;
	}

	@Override
	public void handleEvent(Event event) {
		// Button id 0 is the OK button. On Show it is disabled and made the default button, and
		// any later Modify from a text box enables it. The null check covers Modify events fired
		// while the dialog area is built, before the buttons exist.
		if (event.type == SWT.Show) {
	    Button ok = getButton(0);
			ok.setEnabled(false);
			getShell().setDefaultButton(ok);
		}
		else {
			if (getButton(0) != null) {
				getButton(0).setEnabled(true);
			}
		}
	}
}
