/*
 * Builds the wizard page that holds the compare position entries, each an old position, a length
 * and a new position. The entries live in the positions list, which is the table viewer's input.
 * Add appends the result of an InsertPositionWizard dialog, and Delete removes the selected rows
 * after the user confirms. Each change is followed by a viewer refresh. Clicking a column header
 * changes its sort indicator. Before CompareWizardPage5 is returned as the next page, it is told
 * to preset its text, and callers read the entries back as table items.
 */
package com.ca.filemaster.utility.compare;

import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CompareWizardPage4 extends WizardPage 
{
    /**
     * Uses the same help context ID as CompareWizardPage3.
     */
    private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.compareWizardPage";
    
    static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
    private Composite container;
    private TableViewer tableViewer;
    private Listener sortListener;
    private Table positionTable;
    private Button deleteLineButton;
    private TableViewerColumn tableViewerColumn;

    /**
     * isPageComplete returns false whenever this is non-empty. It starts empty.
     */
    private String error = "";
    private String value = "";
    /**
     * The viewer's input list. Add and Delete change it in place and then refresh the viewer.
     */
    private List<Position> positions;

    /**
     * Create the wizard page.
     */
    public CompareWizardPage4() 
    {
        super("wizardPage");
        positions = new ArrayList<Position>();
        
        setTitle("Position");
        setDescription("");
    }

    /**
     * Create contents of the wizard page.
     */
    public void createControl(Composite parent) 
    {
        container = new Composite(parent, SWT.NONE);
        
        // Two columns: the table on the left and a column of buttons on the right.
        GridLayout container_layout = new GridLayout(2, false);
        container.setLayout(container_layout);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
        
        // Create table viewer with columns
        createViewer(container);
            
        Composite composite = new Composite(container, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
        composite.setLayout(new GridLayout(1, false));
            
        Button addButton = new Button(composite, SWT.NONE);
        GridData gd_addButton = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
        gd_addButton.widthHint = 90;
        addButton.setLayoutData(gd_addButton);
        // Opens a modal dialog running InsertPositionWizard. After it closes, the position is read
        // from the dialog's current page, and only a non-null result is appended to the list and
        // shown.
        addButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), new InsertPositionWizard());
                dialog.create();
                dialog.open();
                Position position = ((InsertPositionWizardPage) dialog.getCurrentPage()).getPosition();
                if(position != null)
                {
                    positions.add(((InsertPositionWizardPage) dialog.getCurrentPage()).getPosition());
                    tableViewer.refresh();
                }
            }
        });
        addButton.setText("&Add");
        
        deleteLineButton = new Button(composite, SWT.NONE);
        // Stays disabled until the table has a selection.
        deleteLineButton.setEnabled(false);
        deleteLineButton.addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent e) 
            {
                boolean answer = false;
                IStructuredSelection selection = (IStructuredSelection)tableViewer.getSelection();
                
                // An empty selection shows an error dialog and deletes nothing.
                if (selection.isEmpty())
                {
                    MessageDialog.openError(null, "Delete", "Select a line to delete");
                    return;
                }
                else if (selection.size() == 1)
                {
                    // A single row is named in the prompt by its toString text. Several rows are
                    // counted instead, for example "these 3 positions".
                    answer = MessageDialog.openQuestion(getShell(), "Delete", 
                            "Are you sure you want to delete the position " + 
                            selection.getFirstElement().toString());  
                }
                else if (selection.size() > 1)
                {
                    answer = MessageDialog.openQuestion(getShell(), "Delete", 
                            "Are you sure you want to delete these " + selection.size() + " positions?");
                }
                
                // Declining the prompt leaves the list unchanged.
                if(!answer)
                {
                    return;
                }
                
                // List.remove(Object) removes the first element equal to each selected one.
                for(Iterator<?> it = selection.iterator() ; it.hasNext();)
                {
                    positions.remove(it.next());
                } 
                
                // An empty list leaves nothing to delete, so the button is disabled.
                if (positions.isEmpty())
                {
                    deleteLineButton.setEnabled(false);
                }
                
                tableViewer.refresh();

                // After the refresh, removed rows are no longer selected. An empty selection
                // disables the button again.
                if (tableViewer.getSelection().isEmpty())
                {
                    deleteLineButton.setEnabled(false);
                }
            }
        });
        
        deleteLineButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        deleteLineButton.setText("&Delete");
    
        // Table selection listener
        positionTable.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event event)
            {
                // While value is empty, every table selection clears the error message and
                // recomputes completeness.
                if(value.isEmpty())
                {
                    setErrorMessage(null);
                    setPageComplete(isPageComplete());
                }
                
                // Delete is enabled exactly when at least one row is selected.
                if (((IStructuredSelection)tableViewer.getSelection()).isEmpty()) 
                {
                    deleteLineButton.setEnabled(false);
                    return;
                }
                else
                {    
                    deleteLineButton.setEnabled(true);
                }
            }
        });

        setControl(container);
    }

    private void createViewer(Composite parent)
    {
        // MULTI allows several rows to be selected, which the Delete handler counts.
        tableViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        positionTable = tableViewer.getTable();
        positionTable.setLinesVisible(true);
        positionTable.setHeaderVisible(true);
        GridData gd_table = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
        // Fixed size hints. The width of 510 equals the three 170-pixel columns.
        gd_table.heightHint = 293;
        gd_table.widthHint = 510;
        tableViewer.getTable().setLayoutData(gd_table);
        
        // Creates sortListener first, because createColumns attaches it to every column header.
        columnSorterListener();
        createColumns(parent);
        Text text = new Text(positionTable, SWT.BORDER);
        text.setMessage("0");
        // Set after createColumns, which installs the content and label providers this input
        // needs.
        tableViewer.setInput(positions);
    }
    
    private void createColumns(final Composite parent) 
    {
        // Parallel arrays: index i gives a column's title, property name and width.
        final String[] titles = { "Old Position", "Length", "New Position" };
        final String[] properties = { "oldPosition", "length", "newPosition" };
        final int[] bounds = { 170, 170, 170 };

        tableViewer.setSorter(new PositionSorter());
        for(int i = 0; i < titles.length; i++)
        {
            tableViewerColumn = new TableViewerColumn(tableViewer, bounds[i]);
            TableColumn tableColumn = tableViewerColumn.getColumn();
            // Columns cannot be resized, so the total stays 3 × 170 = 510 pixels.
            tableColumn.setResizable(false);
            tableColumn.addListener(SWT.Selection, sortListener);
            // Column 0 starts as the sort column, ascending. Each column gets a tooltip describing
            // its field.
            if (i == 0)
            {
                positionTable.setSortColumn(tableColumn);
                positionTable.setSortDirection(SWT.UP);
                tableViewerColumn.getColumn().setToolTipText("Starts the compare " +
                        "of the first file at a position other than at the first record");
            }
            else if(i == 1)
            {
                tableViewerColumn.getColumn().setToolTipText("Specifies the length " +
                        "of the compare");
            }
            else if(i == 2)
            {
                tableViewerColumn.getColumn().setToolTipText("Starts the compare " +
                        "of the second file at a position other than the first record");
            }
            tableViewerColumn.getColumn().setText(titles[i]);
            tableViewerColumn.getColumn().setWidth(bounds[i]);
        }
        
        // Names the columns in the same order as titles.
        tableViewer.setColumnProperties(properties);

        tableViewer.setContentProvider(new PositionContentProvider());
        tableViewer.setLabelProvider(new PositionLabelProvider());
    }
    
    public TableViewer getViewer() 
    {
        return tableViewer;
    }
    
    private void columnSorterListener() 
    {
        // Clicking the current sort column toggles its direction: DOWN becomes UP, and any other
        // value becomes DOWN. Clicking a different column makes it the sort column, ascending. In
        // both cases the viewer refreshes.
        sortListener = new Listener()
        {
            public void handleEvent(org.eclipse.swt.widgets.Event e) 
            {
                TableColumn column = (TableColumn) e.widget;
                Table table = tableViewer.getTable();
                if (column.equals(table.getSortColumn()))
                {
                    int direction = table.getSortDirection();
                    switch (direction)
                    {
                        case SWT.DOWN:
                            table.setSortDirection(SWT.UP);
                            break;
                        default:
                            table.setSortDirection(SWT.DOWN);
                    }
                }
                else
                {
                    table.setSortColumn(column);
                    table.setSortDirection(SWT.UP);
                }

                tableViewer.refresh();
            }
        };
    }
        
    /**
     * Complete unless error holds text.
     */
    public boolean isPageComplete()
    {
        if(error != "" && error != null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * The next page must be a CompareWizardPage5, or the cast throws. presetText runs on it before
     * super.getNextPage() is called again and its result returned.
     */
    public IWizardPage getNextPage()
    {
        CompareWizardPage5 page5 = (CompareWizardPage5) super.getNextPage();
        page5.presetText();
        
        return super.getNextPage();
    }

    /**
     * Puts focus on the page's container each time visibility changes.
     */
    public void setVisible(boolean visible) 
    {
        super.setVisible(visible);
        container.setFocus();
    }
    
    /**
     * Returns the table's items in their current display order, not the positions list.
     */
    public TableItem[] getPositions()
    {
        return positionTable.getItems();
    }
}
