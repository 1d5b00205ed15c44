/*
 * Assembles the SWT widgets of a data window for one table object inside a tab folder. The
 * constructor creates the DataWindow and hands it a data source handler. buildDataWindow then
 * adds, in order, a message panel with first-row and last-row buttons, a filter text box and the
 * result grid. Each widget is handed to the DataWindow through a setter so the window can work
 * with it later. The grid gets a context menu made of actions fetched from the current view by
 * their ids.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.model.TableModel;
import com.ca.db2.editor.ui.utils.DWUtils;
import com.ca.db2.editor.ui.utils.Grid;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.views.DWView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

public class DataWindowBuilder implements IDataWindowBuilder {

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";

	/**
	 * Root composite that every build method adds its widgets to; getDataWindow and
	 * buildDataWindow return it.
	 */
	private DataWindow dataWindow;
	private ObjectIdentity identity;
	private IDataSourceHandler dataSourceHandler;

	/**
	 * The window is created as a child of the given tab folder and gets the factory's data source
	 * handler before any content is built.
	 */
	public DataWindowBuilder(CTabFolder parent, ObjectIdentity identity) {
		this.dataSourceHandler = DataSourceHandlerFactory.getDataSourceHandler();
		this.dataWindow = new DataWindow(parent, SWT.NONE);
		this.dataWindow.setDataSourceHandler(this.dataSourceHandler);
		this.identity = identity;
	}

	@Override
	public void buildMessagePanel(TableModel tableModel) {
		Composite composite = new Composite(this.dataWindow, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
				0, 0));

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 0, 0);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;

		CLabel messageBar = new CLabel(composite, SWT.WRAP);
		// Setting the height of the message bar through font.

		FontData[] fontData = messageBar.getFont().getFontData();
		// Only the first FontData entry is changed and used for the new font.
		fontData[0].setHeight(10);
		messageBar.setFont(new Font(null, fontData[0]));

		this.dataWindow.setMessageBar(messageBar);
		messageBar.setLayoutData(gridData);

		// Composite for scroll buttons
		Composite btnComposite = new Composite(composite, SWT.NONE);
		btnComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

		// GO To first row button
		Button goToFirstRowBtn = new Button(btnComposite, SWT.PUSH);
		goToFirstRowBtn.setImage(Images.UP.createImage());
		goToFirstRowBtn.setToolTipText("Go To First Row");
		// The enabled state is decided once, from the rows present at build time, so an empty
		// table model leaves both buttons disabled.
		goToFirstRowBtn.setEnabled(!tableModel.getRowModels().isEmpty());
		goToFirstRowBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				// BusyIndicator shows a busy cursor while the jump runs synchronously on the UI
				// thread.
				BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					@Override
					public void run() {
						dataWindow.gotToFirstRow();
					}
				});
			}
		});

		// Go to last row button.
		Button goToLastRowBtn = new Button(btnComposite, SWT.PUSH);
		goToLastRowBtn.setImage(Images.DOWN.createImage());
		goToLastRowBtn.setToolTipText("Go To Last Row");
		goToLastRowBtn.setEnabled(!tableModel.getRowModels().isEmpty());
		goToLastRowBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					@Override
					public void run() {
						dataWindow.goToLastRow();
					}
				});
			}
		});
	}

	@Override
	public void buildFilterBar() {
		final Text filterText = new Text(this.dataWindow, SWT.BORDER
				| SWT.SINGLE);
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
				1, 1));
		// The box starts out showing the placeholder text in italics, and the focus listener below
		// swaps it in and out.
		filterText.setText(DWBundle.FILTER_INITIAL_TEXT);
		final Font initialTextFont = JFaceResources.getFontRegistry().getItalic(
				JFaceResources.DIALOG_FONT);
		filterText.setFont(initialTextFont);

		filterText.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// When focus leaves an empty box, the italic placeholder comes back.
				if (filterText.getText().isEmpty()) {
					filterText.setFont(initialTextFont);
					filterText.setText(DWBundle.FILTER_INITIAL_TEXT);
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				// On entry, the placeholder is cleared and the font reset to the default (null).
				// Any text equal to the placeholder counts as the placeholder, so a user who typed
				// exactly that text sees it cleared on returning.
				if (filterText.getText().equals(DWBundle.FILTER_INITIAL_TEXT)) {
					filterText.setFont(null);
					filterText.setText("");
				}
			}
		});
		filterText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Runs on every key release, arrow keys included, pushing the whole current text
				// into the grid filter and redrawing, so the grid narrows as the user types.
				dataWindow.getResultSetGrid().getFilter()
						.setSearchText(filterText.getText());
				dataWindow.getResultSetGrid().refreshUI();
			}
		});

		this.dataWindow.setFilterText(filterText);
	}

	@Override
	public void buildGrid(TableModel tableModel) {
		// The grid is built inside the data window from the object identity and table model and
		// registered with the window. Only then does it get its context menu, which needs the
		// grid's table to exist.
		Grid grid = new Grid(this.dataWindow, identity, tableModel);
		this.dataWindow.setGrid(grid);
		createContextMenu(grid);
	}

	@Override
	public void buildStatusBar() {
		Label statusBar = new Label(this.dataWindow, SWT.NONE);
		statusBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false,
				1, 1));
		this.dataWindow.setStatusBar(statusBar);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void buildPaginationBar() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataWindow getDataWindow() {
		return this.dataWindow;
	}

	/**
	 * Looks up seven actions from the current view by their ACTION names; the list order is the
	 * order the items appear in the menu.
	 */
	private void createContextMenu(Grid grid) {
		List<BaseAction> baseActions = new ArrayList<BaseAction>();

		baseActions.add(DWUtils.getView().getAction(
				DWView.ACTION.REFRESH.toString()));
		baseActions.add(DWUtils.getView().getAction(
				DWView.ACTION.EDIT_MODE.toString()));
		baseActions.add(DWUtils.getView().getAction(
				DWView.ACTION.SET_NULL.toString()));
		baseActions.add(DWUtils.getView().getAction(
				DWView.ACTION.DELETE.toString()));
		baseActions.add(DWUtils.getView().getAction(
				DWView.ACTION.COLUMN_PROPERTIES.toString()));
		baseActions.add(DWUtils.getView().getAction(
				DWView.ACTION.ADD_ROWS.toString()));
		baseActions.add(DWUtils.getView().getAction(
				DWView.ACTION.COPY_ROWS.toString()));

		// The menu manager builds the SWT menu on the grid's table, and setting it on the table
		// makes it the table's pop-up menu.
		Menu contextMenu = new DataWindowContextMenu(
				grid.getViewer().getTable(),
				baseActions.toArray(new BaseAction[baseActions.size()]))
				.getMenu();
		grid.getViewer().getTable().setMenu(contextMenu);
	}

	/**
	 * Builds and returns the data window.
	 * 
	 * @return Data window that is built.
	 */
	@Override
	public DataWindow buildDataWindow(TableModel tableModel) {
		// The three parts are added as children of the window in this order; buildStatusBar and
		// buildPaginationBar are not called here.
		buildMessagePanel(tableModel);
		buildFilterBar();
		buildGrid(tableModel);
		return getDataWindow();
	}
}
