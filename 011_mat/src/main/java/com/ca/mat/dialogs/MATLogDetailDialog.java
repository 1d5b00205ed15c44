/*
 * Shows one log record's date, severity, message and detail lines in a resizable dialog, caching
 * at most one dialog per SWT display. The static open calls getInstance, which reuses that
 * display's dialog while it is open and otherwise creates one and builds its widgets.
 * showLogRecord then fills the widgets, and open displays the dialog if it is not yet showing.
 * From construction until close, the dialog follows the log view's selection, and its back and
 * next buttons ask the view for the neighbouring record.
 */
package com.ca.mat.dialogs;

import com.ca.mat.Activator;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.rowmodels.LogRowModel;
import com.ca.mat.rowmodels.LogViewRowModel;
import com.ca.mat.utils.TextUtil;
import com.ca.mat.views.LogView;
import com.ca.mat.views.pages.IPageTextViewer;
import com.ca.mat.views.pages.PageTextViewerFactory;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;

/**
 * A dialog showing single details about a log entry
 */
public class MATLogDetailDialog extends TrayDialog implements ISelectionChangedListener {
	static final String cacopyright = "Copyright \u00A9 2011 Example Corp";
	
	/**
	 * The fully qualified name of this class 
	 */
	protected static final String baseclass = MATLogDetailDialog.class.getName();
	
	/**
	 * The dialog instance for each display
	 */
	static Map<Display, MATLogDetailDialog> dialogs = new WeakHashMap<Display, MATLogDetailDialog>();
	/**
	 * Vertical split with the main section on top and the details section below; open sets its
	 * weights.
	 */
	SashForm sashForm;
	String pluginId;
	/**
	 * True from open until a successful close; once it is false, getInstance builds a new dialog.
	 */
	boolean isOpen = false;
	private Button backButton;
	private Button nextButton;
	private Label severityImageLabel;
	private Label dateLabel;
	private Label severityLabel;
	private Text msgText;
	private IPageTextViewer detailsText;
	/**
	 * Log view found at construction, or null; when null, the navigation buttons do nothing and
	 * the selection is not followed.
	 */
	private LogView logView;

	
	/**
	 * Constructor which registers the dialog with the log view selection, if the view is present.
	 * 
	 * @param parentShell the parent shell
	 */
	protected MATLogDetailDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MIN | SWT.MAX);
		// Looks up the log view in the active workbench page; the window and page are dereferenced
		// without checks, so both must exist.
		IViewPart part = Activator.plugin.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.ca.mat.views.logview");
		if (part != null && part instanceof LogView) {
			this.logView = (LogView)part;
			// The dialog now receives every selection change in the log view until close removes
			// the listener.
			this.logView.getSite().getSelectionProvider().addSelectionChangedListener(this);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		container.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gd);

		// The sash form must exist before the two sections are created inside it; by creation
		// order the main section becomes the top pane and the details section the bottom pane.
		createSashForm(container);
		createMainSection(this.getSashForm());
		createDetailsSection(this.getSashForm());
		return container;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(String.format("Log Item Detail"));
	}

	private void createSashForm(Composite parent) {
		this.sashForm = new SashForm(parent, SWT.VERTICAL);
		GridLayout layout = new GridLayout();
		layout.marginWidth=0;
		layout.marginHeight=0;
		this.sashForm.setLayout(layout);
		this.sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
	  this.sashForm.setSashWidth(10);
	}

	private SashForm getSashForm() {
		return this.sashForm;
	}
	
	private void createToolbarButtonBar(Composite parent) {
	
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight=0;
		layout.marginWidth=0;
		comp.setLayout(layout);
		// Anchors the navigation button column to the bottom of the main section.
		comp.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		((GridData)comp.getLayoutData()).verticalAlignment = SWT.BOTTOM;
		Composite container = new Composite(comp, SWT.NONE);
		layout = new GridLayout();
		layout.marginWidth=0;
		layout.marginHeight=0;
		container.setLayout(layout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Dialog.createButton adds one grid column to the container for each button. The selection
		// listeners added here do the navigation, because Dialog.buttonPressed acts only on OK and
		// Cancel.
		this.backButton = createButton(container, IDialogConstants.BACK_ID, "", false);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    this.backButton.setLayoutData(gd);
    this.backButton.setToolTipText("Previous");
    this.backButton.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.prev"));
    this.backButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {		
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
        doPrev();
			}
			
		});
		
		this.nextButton = createButton(container, IDialogConstants.NEXT_ID, "", false);
    gd = new GridData();
    this.nextButton.setLayoutData(gd);
    this.nextButton.setToolTipText("Next");
    this.nextButton.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.next"));
    this.nextButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {		
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
        doNext();
			}
			
		});
		// Resets the container to one column after the two createButton calls each added one, so
		// Next sits under Previous.
		layout.numColumns = 1;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button is added, as the default.
		createButton(parent, IDialogConstants.OK_ID, "OK", true);

	}

	private void createMainSection(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight=0;
		layout.marginWidth=0;
		// Two columns: the text fields on the left and the navigation buttons on the right.
		layout.numColumns = 2;
		container.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint = 200;
		container.setLayoutData(data);
		createTextSection(container);
		createToolbarButtonBar(container);

	}	
	
	private void createTextSection(Composite parent) {
		
		Composite textContainer = new Composite(parent,SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns: a caption, then either a value spanning two columns or the severity image
		// followed by its text.
		layout.numColumns = 3;
		layout.marginWidth=0;
		layout.marginHeight=0;
		textContainer.setLayout(layout);
	  textContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label label = new Label(textContainer, SWT.NONE);
		label.setText("Date");
		this.dateLabel = new Label(textContainer, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		this.dateLabel.setLayoutData(gd);
		label = new Label(textContainer, SWT.NONE);
		label.setText("Severity");
		this.severityImageLabel = new Label(textContainer, SWT.NONE);
		this.severityLabel = new Label(textContainer, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		this.severityLabel.setLayoutData(gd);
		label = new Label(textContainer, SWT.NONE);
		label.setText("Message");
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		label.setLayoutData(gd);
		// Read-only, wrapping and scrolling, so long messages stay inside the fixed layout.
		this.msgText = new Text(textContainer, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
	  this.msgText.setEditable(false);
	  gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
	  gd.grabExcessVerticalSpace = true;
	  gd.minimumWidth = TextUtil.calculateWidth(this.msgText, 35);
	  this.msgText.setLayoutData(gd);
	}

	private void createDetailsSection(Composite parent) {

		Composite container = new  Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight=0;
		layout.marginWidth=0;
		container.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		// Set the height hint to be large, but it will fill the available height
		gd.heightHint = 200;
		container.setLayoutData(gd);

		Label label = new Label(container, SWT.NONE);
		label.setText("Details");
		gd = new GridData();
		gd.verticalAlignment = SWT.BOTTOM;
		label.setLayoutData(gd);
		// Shows the detail lines that showLogRecord supplies as a table model, in the JFace text
		// font.
		this.detailsText = PageTextViewerFactory.createNew(container, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		this.detailsText.getControl().setFont(JFaceResources.getTextFont());
		gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		gd.minimumWidth = TextUtil.calculateWidth(this.msgText, 35);
		gd.minimumHeight = TextUtil.calculateWidth(this.msgText, 10);
    this.detailsText.getControl().setLayoutData(gd);
    this.detailsText.setEditable(false);
	}

	@Override
	public int open() {
		// Set before super.open, which blocks for a JFace Dialog until it closes, so getInstance
		// sees the dialog as open while it is showing.
		this.isOpen = true;
		// The widgets already exist because getInstance calls create first. Below 250 pixels the
		// panes split evenly; otherwise the top pane gets 100 and the rest goes below. Example:
		// 180 gives 90/90, and 400 gives 100/300.
		int height = this.getSashForm().getClientArea().height;
		int bottomWeight;
		int topWeight;
		if (height < 250) {
			topWeight = bottomWeight = height / 2;
		}
		else {
			topWeight = 100;
			bottomWeight = height - topWeight;;
		}
		int[] sashWeights = new int[] {topWeight, bottomWeight};
		this.getSashForm().setWeights(sashWeights);
		return super.open();
	}
	
	@Override
	public boolean close() {
		if (this.logView != null) {
			this.logView.getSite().getSelectionProvider().removeSelectionChangedListener(this);
		}
		// super.close returns true once the shell is closed, so isOpen stays true only if closing
		// was refused.
		this.isOpen = ! super.close();
		return ! this.isOpen;
	}

	protected void showLogRecord(LogViewRowModel logRow) {
		// Chooses the image by java.util.logging level name: SEVERE, WARNING and INFO have their
		// own images, and any other level name gets the OK image.
		String level = logRow.getLevel();
		this.severityLabel.setText(logRow.getLevel());
	  if (level.equals(Level.SEVERE.getName())) {
	  	this.severityImageLabel.setImage(Activator.getDefault().getImageRegistry().get("com.ca.mat.statusError"));
	  }
	  else if (level.equals(Level.WARNING.getName())) {
	  	this.severityImageLabel.setImage(Activator.getDefault().getImageRegistry().get("com.ca.mat.statusWarning"));
	  }
	  else if (level.equals(Level.INFO.getName())) {
	  	this.severityImageLabel.setImage(Activator.getDefault().getImageRegistry().get("com.ca.mat.statusInfo"));
	  }
	  else {
	  	this.severityImageLabel.setImage(Activator.getDefault().getImageRegistry().get("com.ca.mat.statusOk"));
	  }
	  this.dateLabel.setText(logRow.getDateTimeStr());
	  this.msgText.setText(logRow.getMessage());
	  // A fresh model on each call replaces the previous record's detail lines; null details leave
	  // the model empty.
	  MATTableModel model = new MATTableModel();
	  if (logRow.getDetails() != null) {
		  for (String line : logRow.getDetails()) {
		  	model.addRow(new LogRowModel(model, line));
		  }
	  }
	  this.detailsText.setModel(model, false);
	  
	}
	

	/**
	 * Both navigation methods show the neighbouring record that the log view returns, and do
	 * nothing when no view was found.
	 */
	private void doPrev() {
		if (this.logView != null) {
			showLogRecord(this.logView.getPrevious());
		}
	}
	

	private void doNext() {
		if (this.logView != null) {
			showLogRecord(this.logView.getNext());
		} 
	}

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
   */
  @Override
  public void selectionChanged(SelectionChangedEvent event) {
  	// Only a structured selection whose first element is a log row updates the dialog; any other
  	// selection is ignored.
  	if (event.getSelection() instanceof StructuredSelection) {
  		StructuredSelection sel = (StructuredSelection)event.getSelection();
  		if (sel.getFirstElement() != null && sel.getFirstElement() instanceof LogViewRowModel) {
  			this.showLogRecord((LogViewRowModel)sel.getFirstElement());
  		}
  		
  	}
  	
  }
	
	/**
	 * Builds a new dialog when this display has none or its dialog is closed, and calls create so
	 * the widgets exist for showLogRecord before open. The new dialog replaces the closed one in
	 * the map. While a dialog is open, the same instance is returned. The weak keys drop the entry
	 * once its display is no longer reachable.
	 */
	public static MATLogDetailDialog getInstance( Shell parent) {
		if (! dialogs.containsKey(parent.getDisplay()) || dialogs.get(parent.getDisplay()).isOpen == false ) {
			MATLogDetailDialog	instance = new MATLogDetailDialog( parent);
			instance.create();
			dialogs.put(parent.getDisplay(), instance);
		} 
		return dialogs.get(parent.getDisplay());
	}
	/**
	 * The entry point to display the details of a log record, opening the dialog if needed
	 * 
	 * @param parent the dialog parent shell
	 * @param logRow the log record to show
	 */
	public static void open(Shell parent, LogViewRowModel logRow) {
		
		MATLogDetailDialog instance = getInstance(parent);
		// Filling the widgets before open puts the record in place when the dialog first appears;
		// for a dialog that is already open, only the contents are replaced.
		instance.showLogRecord(logRow);
		if (instance.isOpen == false) {
			instance.open();
		}
}	
}
