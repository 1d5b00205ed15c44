package com.ca.mat.dialogs;

import com.ca.mat.Activator;
import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.utils.VerifyDigit;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;

/*This class creates the view of the dialog box for customizing a table.
 * It offers four menu items for the user to choose from and based on the selection, it shows the customization options
 * (for example, for the column size option, text boxes are shown for typing in the new value for the column 
 * size of that particular column).
 */
public class CustomizeDialog extends TestingToolsDialog implements Listener{
	
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

/** 
 * A viewer instance used for the creation of the dialog view
 */ 
	private IMATTableViewer viewer;
	
/**
 * A button[] for the check boxes for option Show/Hide columns
 */
	private Button[] checkboxes;
	
/**
 * A composite for the menu buttons of the customize dialog
 */
	private Composite composite;
	
/**
 * A scrolled composite holding the group of the currently selected menu option.
 */
	private ScrolledComposite scrolledComposite;

/**
 * A list of Text boxes for column size.
 */
	private List<Text> textFields = new ArrayList<Text>();

/** 
 * Viewer filters
 */
	private ViewerFilter[] filters;

   
	private Text testField;

   /**
    * Flags to tell if the columns are to be sorted (ascending and descending)
    */
	private static boolean descending, ascending;

   /**
    * To track the sort direction chosen in the dialog
    */
	private int sortDirection;

   /**
    * The sort order of the table
    */
	private static int sortOrder;
	
   /**
    * New column order to be shown and implemented
    */
	private int[] order;

   /**
    * Column names. 
    */
	private String[] columns;

   /**
    * The sort column. 
    */
	private int column;

   /**
    * Total number of columns. 
    */
	private int columnCount;

   
   /**
    * To track the sorted state of the columns
    */
	private boolean sortedColumns = false;
   
   
   int index;
   
/**
 * A label to show Sort by:
 */
   private Label sort;

   
   /**
    * Buttons for indicating sort direction.
    */
	private Button ascendingButton;
	private Button descendingButton;
	
 /**
  * To keep the dialog width and height
  */
	private int dialogWidth;
	private int fieldHeight;
	
	private int newWidth;
	private int defaultWidth;
	
	Logger log = Logger.getLogger(this.getClass().getName());
	Level baseLevel = log.getLevel();
	
   /** 
    * Title of the dialog
    */ 
	private String title = "Table Customization";
	
	/**
	 * This method constructs a Dialog instance
	 * @param parent  A shell as the dialog's parent
	 * @param viewer  An MATTableViewer that is dealt with
	 */
	public CustomizeDialog(Shell parent, IMATTableViewer viewer) {
		
		super(parent);
		CONTEXT_HELP_ID = "com.ca.mat.help.showhidedialog";
		this.viewer = viewer;
		
	}
	
	/**
	 * This method constructs a Dialog instance based on a shell provider.
	 * @param parentShell  Provider for this dialog's shell
	 */
	public CustomizeDialog(IShellProvider parentShell) {
		// viewer stays null with this constructor, while createDialogArea reads it at once.
		super(parentShell);
		CONTEXT_HELP_ID = "com.ca.mat.help.showhidedialog";
	}

	/** Basic dialog creation
  * The main options are created in this method, the first of which is show/hide columns
 **/
	
	protected Control createDialogArea(Composite parent) {
		
		// Read once; check boxes and width fields are sized from it, and okPressed assumes the
		// count has not changed since.
		columnCount = viewer.getColumnCount();
		int[] columnOrder = viewer.getColumnOrder();
		ArrayList<Character> mnemonics = new ArrayList<Character>(columnCount);

		checkboxes = new Button[columnCount];
		
		int cols = 1;

	    if (columnCount > 70) {
		   
	    	// Past 70 columns each grid column holds up to 35 entries, so 75 columns give (75 +
	    	// 34) / 35 = 3 grid columns; the integer division rounds up.
	    	cols = (columnCount + 34) / 35;
	    }
	    
	    else if (columnCount > 30) {
	    	
	    	// Between 31 and 70 columns the bucket is 15, so 40 columns give (40 + 14) / 15 = 3
	    	// grid columns.
	    	cols = (columnCount + 14) / 15;
	    }
	    
	    else if (columnCount > 10) {
	    	
	    	// Between 11 and 30 columns the bucket is 10, so 25 columns give (25 + 9) / 10 = 3;
	    	// with 10 or fewer columns cols stays 1.
	    	cols = (columnCount + 9) / 10;
	    }

	   
	    
	    // Rows are rounded up so every column gets a cell: 25 columns in 3 grid columns give 25 /
	    // 3 = 8, and 8 * 3 = 24 < 25 makes it 9.
	    int rows = columnCount / cols;

	    if ((rows * cols) < columnCount) {
	       
	    	rows++;
	    }
	    
	    // Two extra rows of room; the list height below is derived from this, so 9 rows give 11 *
	    // 16 = 176.
	    fieldHeight = rows + 2;
	    dialogWidth = cols;
		
		Composite newParent = (Composite) super.createDialogArea(parent);
		
		composite = new Composite(newParent, SWT.FILL);
		composite.setLayout(new GridLayout(4,false));
		
		scrolledComposite = new ScrolledComposite(newParent, SWT.H_SCROLL
                | SWT.V_SCROLL);
		  
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		// With both expand flags set, this minimum is what the scrolled composite falls back to
		// before content is sized.
		scrolledComposite.setMinSize(new Point(1,1));

		
		/* All groups but the first are hidden initially. Every group is visible only when
		 * the corresponding menu item is selected, and the others are hidden. 
		 */
		
		final Composite firstGroup = createGroup(true, cols); //first group visible
		final Composite secondGroup = createGroup(false, cols); //second group invisible
		final Composite buttonGroup = createButtonGroup(false, cols); //sort column group invisible
		final Composite thirdGroup = create2Group(false); //column order group invisible
		final Composite forthGroup = create3Group(false, cols);
		
		
		Button menuButton1 = new Button(composite, SWT.NONE);
		menuButton1.setText("Show columns");
		menuButton1.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			       }

			public void widgetSelected(SelectionEvent e) {
				
				
				scrolledComposite.setContent(firstGroup);
				showGroup(firstGroup);
				hideGroup(secondGroup);
				hideGroup(buttonGroup);
				hideGroup(thirdGroup);
				hideGroup(forthGroup); 
				ascendingButton.setVisible(false);
				descendingButton.setVisible(false);
				sort.setVisible(false);
				
				//Calculate the required height of the dialog 
				
				
				firstGroup.setSize(firstGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				// The shell is packed again so the dialog grows or shrinks to the group now shown.
				getShell().pack();
			}
			
		});
		
		Button menuButton2 = new Button(composite, SWT.NONE);
		menuButton2.setText("Column size");
		menuButton2.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				
				scrolledComposite.setContent(secondGroup);
				hideGroup(firstGroup);
				showGroup(secondGroup);
				hideGroup(thirdGroup);
				hideGroup(buttonGroup);
				hideGroup(forthGroup);
				ascendingButton.setVisible(false);
				descendingButton.setVisible(false);
				sort.setVisible(false);
				
				secondGroup.setSize(secondGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				getShell().pack();
			}
			
		});
		
		Button menuButton3 = new Button(composite, SWT.NONE);
		menuButton3.setText("Column order");
		menuButton3.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				
				scrolledComposite.setContent(thirdGroup);
				hideGroup(firstGroup);
				hideGroup(secondGroup);
				hideGroup(buttonGroup);
				hideGroup(forthGroup);
				showGroup(thirdGroup);
				sort.setVisible(false);
				ascendingButton.setVisible(false);
				descendingButton.setVisible(false);
				
				// Unlike the other groups, this one is sized with fixed hints of 500 by 400, not
				// its preferred size.
				thirdGroup.setSize(thirdGroup.computeSize(500, 400));
				
				getShell().pack();
				
			}
			
		});

		
		Button menuButton4 = new Button(composite, SWT.NONE);
		menuButton4.setText("Column sort");
		menuButton4.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				
				scrolledComposite.setContent(buttonGroup);
				showGroup(forthGroup);
				showGroup(buttonGroup);
				hideGroup(secondGroup);
				hideGroup(firstGroup);
				hideGroup(thirdGroup);
				ascendingButton.setVisible(true);
				descendingButton.setVisible(true);
				sort.setVisible(true);
				
				buttonGroup.setSize(99, 99);
				getShell().pack();
				
			}
			
		});
		
		ascendingButton = createRadioButton(composite,"ascending");
		descendingButton = createRadioButton(composite,"descending");
		
		// The current direction seeds the radio buttons, and when there is none, ascending is
		// chosen.
		sortOrder = viewer.getSortDirection(); 
		
		//Default sort order is ascending
		
		if (sortOrder == SWT.NONE) {
			// These flags are static, so a value set by one dialog instance is seen by every other
			// instance.
			ascending = true;
			// The viewer's direction is written here, when the dialog opens, not only on OK.
			viewer.setSortDirection(SWT.UP, true);
			ascendingButton.setSelection(true);
			descendingButton.setSelection(false);
			
		}
		
		if (sortOrder == SWT.UP) {
			ascending = true;
			viewer.setSortDirection(SWT.UP, true);
			ascendingButton.setSelection(true);
			descendingButton.setSelection(false);
		}
		
		if (sortOrder == SWT.DOWN) {
			
			descending = true;
			ascending = false;
			viewer.setSortDirection(SWT.DOWN, true);
			descendingButton.setSelection(true);
			ascendingButton.setSelection(false);
			
		}
		
	
		for (int pos = 0; pos < columnCount;) {
			final Button check = new Button(firstGroup, SWT.CHECK);
			// Check boxes are indexed by display position, not model index; okPressed maps
			// position i back through columnOrder[i], so the order read at okPressed must still
			// match the one read here.
			checkboxes[pos] = check;
			
			String name = viewer.getColumnName(columnOrder[pos]).trim();
			boolean customizable = viewer.getColumnCustomizable(columnOrder[pos]);
			
			if (name.isEmpty()) {
				
				name = "* No Label *";
				
			}
			
			check.setText(name);
			check.setSelection(viewer.getColumnVisibile(columnOrder[pos]));
			check.setEnabled(customizable);
			
			// Empty columns are shown unchecked and disabled; okPressed skips disabled boxes, so
			// their visibility is never changed by this dialog.
			if(viewer.getColumnEmpty(columnOrder[pos]) == true) {
				check.setEnabled(false);
				check.setSelection(false);
			}
			else {
				// Only non-empty columns add a spacer label, so an empty column takes one grid
				// cell instead of two.
				Label spacerLabel = new Label(firstGroup, SWT.NONE);
				spacerLabel.setText("");
			}
		         
			pos++;
			
		}
		
		
		for (int i = 0; i < columnCount;) {
			
			String name = viewer.getColumnName(columnOrder[i]).trim();
			newWidth = viewer.getColumnWidth(columnOrder[i]);
			defaultWidth = viewer.getDefaultColumnWidth(columnOrder[i]);
			
			if (name.isEmpty()) {
				
				name = "* No Label *";
				
			}
			createLabel(secondGroup, name);
			
			Text textField = createField(secondGroup);
			// Eight digits stay below the int maximum, so Integer.parseInt in okPressed cannot
			// overflow on an all-digit value.
			textField.setTextLimit(8);
			textField.addVerifyListener(new VerifyDigit(false));
			
			// A width of 0 shows the default width instead; okPressed leaves such columns
			// untouched, since it only resizes columns whose current width is not 0.
			if (newWidth == 0) {
				
				textField.setText(Integer.toString(defaultWidth));
				newWidth = defaultWidth;
				
			}
			else {
				
				textField.setText(Integer.toString(newWidth));
				
			}
			
			textField.addListener(SWT.Modify, this);
			textFields.add(textField);
			textFields.get(i).addListener(SWT.Modify, this);
			
			i++;
		}
		
		
		scrolledComposite.setContent(firstGroup);
		
		int listHeight = fieldHeight * 16;
		
		final org.eclipse.swt.widgets.List listOfFields = createListOfFields(thirdGroup, thirdGroup, thirdGroup, columnCount);
		
		final Button buttonUp = createButton(thirdGroup, " Up ", listOfFields, thirdGroup, listHeight);
		final Button buttonDown = createButton(thirdGroup, "Down", listOfFields, thirdGroup, listHeight);
		
		for (int j = 0; j < columnCount; j++) {
			
			String name = viewer.getColumnName(columnOrder[j]).trim();
			listOfFields.add(name);
			
		}
		
		
		listOfFields.addSelectionListener(new SelectionListener() {
			
			public void widgetDefaultSelected(SelectionEvent e) {
			
		    }

		    public void widgetSelected(SelectionEvent e) {
		       
		    	if (listOfFields.getSelectionIndex() != 0) {
		    		
		    		buttonUp.setEnabled(true);
		    		
		    	}
		    	
		    	else {
		         
		    	    buttonUp.setEnabled(false);
		    		
		    	}
		    	
		    	 
		    	if (listOfFields.getSelectionIndex() != viewer.getTable().getColumnCount() - 1) {
		    		
		    		buttonDown.setEnabled(true);
		    		
		    	}
		    	
		    	else {
		         
		    		buttonDown.setEnabled(false);
		    		
		    	}
		    	
		    }
		
		});
		
		// This array is in table display order and is edited in place by Up and Down; it is
		// written back to the table only if a move happened.
		order = viewer.getTable().getColumnOrder();
		
		buttonUp.addSelectionListener(new SelectionListener() {
		
			public void widgetDefaultSelected(SelectionEvent e) {
			
			}

		    public void widgetSelected(SelectionEvent e) {
		    	
		    	
		    	int keep = 0;
		    	
		    	
		    	int index = listOfFields.getSelectionIndex();
		    	String name = viewer.getColumnName(index);
		    	sortedColumns = true;
		    	
		    	//new order
		    	String s = listOfFields.getItem(index);
		    	// Index - 1 needs a selection above position 0; the selection listener disables Up
		    	// at position 0.
		    	listOfFields.setItem(index, listOfFields.getItem(index - 1));
		    	listOfFields.setItem(index - 1, s);
		    	listOfFields.setSelection(index - 1);
		    	buttonDown.setEnabled(true);
		    	
		    	
		    	if (listOfFields.getSelectionIndex() == 0) {
		    		
		    		buttonUp.setEnabled(false);
		    		
		    	}
		    	
		    	//Reorganizing the new order
		    	keep = order[index - 1];
		    	order[index - 1] = order[index];
		    	order[index] = keep;
		    	
		    	
		    }
		});
		
		buttonDown.addSelectionListener(new SelectionListener() {
			
			public void widgetDefaultSelected(SelectionEvent e) {
			
			}

		    public void widgetSelected(SelectionEvent e) {
		    	
		    	int keep = 0;
		    	

		    	sortedColumns = true;
		    	
		    	int index = listOfFields.getSelectionIndex();
		    	String name = viewer.getColumnName(index);
		    	
		    	// Down is ignored on the last position, so index + 1 never runs past the array.
		    	if (index < viewer.getColumnCount() - 1) {
		
		    		//new order
		    		String s = listOfFields.getItem(index);
		    		listOfFields.setItem(index, listOfFields.getItem(index + 1));
		    		listOfFields.setItem(index + 1, s);
		    		listOfFields.setSelection(index + 1);
		    		buttonUp.setEnabled(true);
		    		
		    		if (listOfFields.getSelectionIndex() == viewer.getTable().getColumnCount() - 1) {
    		
		    			buttonDown.setEnabled(false);
		    		}
		    		
		    		//Reorganizing the new order
		    		keep = order[index];
		    		order[index] = order[index + 1];
		    		order[index + 1] = keep;
		    		
		    	}
		    
		    }
		    
		});
		
		Label filler1 = createLabel(composite, "");
		Label filler2 = createLabel(composite, "");
		sort = createLabel(composite, "Sorted by:");
		sort.setVisible(false);
	
		ascendingButton.setVisible(false);
		descendingButton.setVisible(false);
		
		if(viewer.getSortDirection() == SWT.UP) {
			
			ascendingButton.setSelection(true);
			
		}
		else if(viewer.getSortDirection() == SWT.DOWN) {
			
			descendingButton.setSelection(true);
			
		}
		
		descendingButton.addSelectionListener(new SelectionListener() {
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
	       
			public void widgetSelected(SelectionEvent e) {
		         
				if (descendingButton.getSelection()) // a selected button?
				{
					//Initialize everything to false, and then set the one selected button to true
		            ascendingButton.setSelection(false);
		            descendingButton.setSelection(true);
		            descending = true;
		            ascending = false;
		            sortDirection = SWT.DOWN;
		            
		            sortOrder = SWT.DOWN;
		            		            
		        }

			}
			
		});
		
		ascendingButton.addSelectionListener(new SelectionListener() {
		
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				
				
				if (ascendingButton.getSelection()) // a selected button?
				{
					//Initialize everything to false, and then set the one selected button to true
		         	ascendingButton.setSelection(true);
		            descendingButton.setSelection(false);
		            ascending = true;
		            descending = false;
		            sortDirection = SWT.UP;
		            
		            sortOrder = SWT.UP;
		            
		        }
		     }
			
		});
		
		
		columns = new String[viewer.getColumnCount()];
		
		// get sort column from viewer
		int sortColumn = viewer.getSortColumn();
		column = sortColumn;
		
		// create button with the column's name
		for (int i = 0; i < columnCount; i++) {
			
			String name = viewer.getColumnName(columnOrder[i]).trim();
			if (name.isEmpty()) {
				
				name = "* No Label *";
				
			}
			
		    viewer.setDefaultSortDirection(viewer.getSortDirection());
			final Button radioButton = createRadioButton(buttonGroup, name);
			
			// column holds a model index (columnOrder[i]), not a display position, and the radio
			// button of the current sort column starts selected.
			if (columnOrder[i] == column) {
				
				radioButton.setSelection(true);
				
			}
			
			radioButton.addSelectionListener(new SelectionListener() {
				
				public void widgetDefaultSelected(SelectionEvent e) {
				}
		       
				public void widgetSelected(SelectionEvent e) {
			         
					String sort = radioButton.getText();
					
					for (int i = 0; i < viewer.getColumnCount(); i++) {
						
						columns[i] = viewer.getColumnName(columnOrder[i]).trim();
						
			            // Matching is by trimmed name, ignoring case; since the loop does not stop
			            // at a match, with duplicate names the last matching position wins.
			            if (columns[i].equalsIgnoreCase(sort)) {
			            	
			            	column = columnOrder[i];
			                
			            	
			            }
			            
			        }
					
			        
			    }
				
			});
			
		}
		
		
		return newParent;
		
	} //end of createDialogArea


	protected void okPressed() {
		
		for (int i = 0; i < viewer.getColumnCount(); i++) {
			
			// An empty width field is skipped here and when widths are applied, so it leaves that
			// column's width as it is.
			if (!textFields.get(i).getText().isEmpty()) {
			
				// Every field is checked before anything is applied; one value outside 1 to 999
				// shows a message and returns, so no setting is changed and the dialog stays open.
				if (Integer.parseInt(textFields.get(i).getText()) <= 0 || Integer.parseInt(textFields.get(i).getText()) > 999) {
				
					MessageDialog.openInformation(getShell(), "Invalid Input", "Column width must be a number between 1 and 999");
					return;
				
				}
			
			}
			
		}
		
		// Execute the show/hide columns option
		int[] columnOrder = viewer.getColumnOrder();
		
		int maxcolumns = viewer.getTable().getColumnCount();
		// Bounded by both arrays, so a table with fewer columns than check boxes cannot overrun.
		for (int i = 0; i < checkboxes.length && i < maxcolumns; i++) {
			final Button checkbox = checkboxes[i];
			boolean visible = checkbox.getSelection();
			
			// Only enabled boxes whose state differs from the viewer are applied, which avoids
			// needless visibility updates.
			if (checkbox.isEnabled() && viewer.getColumnVisibile(columnOrder[i]) != visible) {
		            viewer.setColumnVisible(columnOrder[i], visible);
		    }
		        
		}
		
		
		
		for (int i = 0; i < viewer.getColumnCount(); i++) {
			
			 String text = textFields.get(i).getText();
			 
			 if (text != null && !text.isEmpty()) {
				 
				 int newWidth = Integer.parseInt(text);
				 int oldWidth = viewer.getColumnWidth(columnOrder[i]);
				 // Widths are set only for columns with a non-zero width that actually changed.
				 if (oldWidth != 0 && oldWidth != newWidth) {
					viewer.setColumnWidth(columnOrder[i], newWidth);
				}
			}
		}
		   
		
		if (sortedColumns) 
		{
			viewer.getTable().setColumnOrder(order);
		
		}
		
		// The viewer is touched only when the chosen direction differs from its current one.
		if (ascending &&  viewer.getSortDirection() == SWT.DOWN) {
			
			viewer.setSortDirection(SWT.UP, true);
			ascendingButton.setSelection(true);
			descendingButton.setSelection(false);
		}
		
        else if (!ascending &&  viewer.getSortDirection() == SWT.UP) {
			
			viewer.setSortDirection(SWT.DOWN, true);
			ascendingButton.setSelection(false);
			descendingButton.setSelection(true);
		}
		
		// Resetting the sort column only on change avoids re-sorting the table for nothing.
		if(viewer.getSortColumn() != column) {
			viewer.setSortColumn(column, true);
		}
				    		
		close();
		
	} //end of okPressed Method
	
	
	protected Bundle getBundle() {
		return Activator.getDefault().getBundle();
	}

	protected void configureShell(Shell newShell) {
		
		super.configureShell(newShell);
		newShell.setText(String.format("%s", title));
		
		
	}

	protected int getDialogBoundsStrategy() {
		return 0;
	}

	/**
	 * Convenience method to create a radio button with the given name.
	 * @param parent  parent composite
	 * @param text  name for radio button
	 * @return the created button
	 */
	private Button createRadioButton(final Composite parent, String text) {
		
		Button newButton = new Button(parent, SWT.RADIO);
		newButton.setText(text);
		return newButton;
	}
	
	/**
	 * Private helper for creating the 'Up' and 'Down' buttons.
	 * @param parent  parent composite
	 * @param text  label for the button
	 * @param nextTo  control the button is placed next to
	 * @param under  control the button is placed under
	 * @param listHeight  the height of the list of all the columns
	 * @return the created button
	 */
	private Button createButton(final Composite parent, String text, Control nextTo, Control under, int listHeight) {
		
		Button newButton = new Button(parent, SWT.NONE);
		newButton.setText(text);
		newButton.setEnabled(false);
		
		int height = 35;
		
		FormData buttonData = new FormData();
		buttonData.width = 50;
		buttonData.height = 25;
		buttonData.left = new FormAttachment(nextTo, 10);
		
		if (under == null) {
			
			buttonData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
			
		}
		
		else if (text == " Up ") {
			
			// Up sits 25 pixels below the anchor and is 25 high, so Down at 50 pixels starts right
			// where Up ends.
			buttonData.top = new FormAttachment(under, height - 10);
			
		}
		
		else {
			  
			buttonData.top = new FormAttachment(under, height + 15);
			
		}
		
		newButton.setLayoutData(buttonData);
		
		return newButton;
		
	}
	
	/** This method creates the list containing the names of the columns and sets its anchors.
	 * @param parent  parent composite
	 * @param nextTo  control the list is placed next to
	 * @param under  control the list is placed under
	 * @param col  the number of columns
	 * @return the created list
	 */
	private org.eclipse.swt.widgets.List createListOfFields(final Composite parent, Control nextTo, Control under, int col) {
		
		org.eclipse.swt.widgets.List newList = new org.eclipse.swt.widgets.List(parent, SWT.V_SCROLL | SWT.BORDER);
			
		FormData listData = new FormData();
		listData.left = new FormAttachment(nextTo, 10);
		
		if (under == null) 
		{
			listData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		
		else 
		{
			listData.top = new FormAttachment(under, 20);
		}
		
		listData.height = 100;
		newList.setLayoutData(listData);
		
		return newList;
		
	}
	
	
	/** This method takes a column name string and marks its first character not yet used by another name as mnemonic.
	 * @param mnemonics  an ArrayList where all used characters are stored
	 * @param text  column name string where the mnemonic character is set 
	 * @param customizable  flag indicating whether the column is customizable
	 * @return the string with the mnemonic set
	 * */
	private String setMnemonic(ArrayList<Character> mnemonics, String text, boolean customizable) 
	{
		if (text.isEmpty()) 
		{
			return text;
		}
		
		
		
		// Doubling '&' makes SWT show a literal ampersand instead of treating it as a mnemonic
		// marker; non-customizable columns get this escaping but no mnemonic.
		text = text.replace("&", "&&");
		if (!customizable) 
		{
			return text;
		}
		
		
		
		StringBuilder string = new StringBuilder(text);
		for (int i = 0; i < string.length(); i++) 
		{
			char item = string.charAt(i);
			// Escape ampersands are skipped, so "A&B" with 'A' already used becomes "A&&&B": a
			// literal '&' and then 'B' as the mnemonic.
			if (item != '&') 
			{
				// The lookup is case-sensitive, so 'N' and 'n' count as different mnemonics.
				int found = mnemonics.indexOf(item);
				if (found == -1) 
				{
					mnemonics.add(item);
					string.insert(i, "&");
					return string.toString();
				}
			}
		}
		// If every character is already used, the escaped text is returned with no mnemonic.
		return text;
	}
	
	/**
	 * This method creates the Text field for a column width.
	 */
	private Text createField(Composite parent)
	{
				
	    Text newField = new Text(parent, SWT.SINGLE | SWT.BORDER);
			   
		GridData fieldData = new GridData();
	    fieldData.widthHint = 50;
	
        newField.setLayoutData(fieldData);
			
		return newField;
		
	}
	
	/**
	 * Convenience method to create a label with the text given.
	 * @param parent parent composite
	 * @param name name
	 * @return The created label
	 */
	private Label createLabel(Composite parent, String name) {
		
		Label newLabel = new Label(parent, SWT.NONE);
		newLabel.setText(name);
		return newLabel;
	}
	
	
	/**
	 * This is a quick method to cause a group of widgets to be laid out if it was previously invisible.
	 */
	private void showGroup(Composite group)
	{
		// State only changes when visibility changes; exclude makes GridLayout give a hidden group
		// no space, and both levels are laid out again to close or open the gap.
		if (!group.isVisible()) 
		{
			group.setVisible(true);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.exclude = false;
			group.setLayoutData(data);
			composite.layout();
			composite.getParent().layout();
		}
	}
	
	/**
	 * This is a quick method to cause a group of widgets to be hidden if it was previously visible.
	 */
	private void hideGroup(Composite group)
	{
		if (group.isVisible()) 
		{
			group.setVisible(false);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.exclude = true;
			group.setLayoutData(data);
			composite.layout();
			composite.getParent().layout();
		}
	}
	

	/**
	 * Creates a group of widgets with a form layout under the page.  The group can also be hidden
	 * if desired.
	 * @param visible set to true to make group visible, otherwise invisible and reserves no space
	 */
	private Composite create2Group(boolean visible)
	{
		
		Composite group = new Composite(scrolledComposite, SWT.NONE);
		FormLayout groupLayout = new FormLayout();
		
		group.setLayout(groupLayout);

		GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
		data.exclude = !visible;
		group.setLayoutData(data);
		group.setVisible(visible);
		
		return group;
		
	}
	

	/**
	 * Creates a group of widgets under the page.  The group can also be hidden
	 * if desired.
	 * @param visible set to true to make group visible, otherwise invisible and reserves no space
	 */
	private Composite createGroup(boolean visible, int cols)
	{
		Composite group = new Composite(scrolledComposite, SWT.FILL);
		// Each column adds a check box plus, when it is not empty, a spacer label, so a row of 4 *
		// cols cells holds about 2 * cols columns.
		GridLayout groupLayout = new GridLayout(4 * cols, false);
		group.setLayout(groupLayout);

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.exclude = !visible;
		group.setLayoutData(data);
		group.setVisible(visible);
		
		return group;
		
	}
	
	/**
	 * Creates a group to contain the sort column radio buttons.  The group can also be hidden
	 * if desired.
	 * @param visible set to true to make group visible, otherwise invisible and reserves no space
	 */
	private Composite createButtonGroup(boolean visible, int cols)
	{
		Composite group = new Composite(scrolledComposite, SWT.FILL);
		// Sort column radio buttons, 2 * cols to a row.
		GridLayout groupLayout = new GridLayout(2 * cols, false);
		group.setLayout(groupLayout);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.exclude = !visible;
		group.setLayoutData(data);
		group.setVisible(visible);
		
		return group;
		
	}
	
	/**
	 * Creates a group of widgets under the page.  The group can also be hidden
	 * if desired.
	 * @param visible set to true to make group visible, otherwise invisible and reserves no space
	 */
	private Composite create3Group(boolean visible, int cols)
	{
		Composite group = new Composite(scrolledComposite, SWT.FILL);
		GridLayout groupLayout = new GridLayout(cols, false);
		group.setLayout(groupLayout);

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.exclude = !visible;
		group.setLayoutData(data);
		group.setVisible(visible);
		
		return group;
		
	}

	// Modify events of the width fields need no handling here
	public void handleEvent(Event event) {
		
	}
	
		
}
