/*
 * Shows a message above a toolbar of push buttons, each of which runs a Runnable registered under
 * its title. Links added before createControl are kept in the map and become buttons when the
 * control is built; links added later get a button at once. The page has no viewer, model,
 * selection or menu: the data setters do nothing and the getters return fixed values.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.managers.Singletons;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class LinkPage extends AnalysisPage {
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	Label label;
	Button button;
	/**
	 * Keyed by button title. Because it is a HashMap, the buttons built in createControl come out
	 * in no fixed order.
	 */
	Map<String, Runnable> links = new HashMap<>();
	private String dsn;
	private String message;

	private String ID = "com.ca.mat.pages.link";
	private Composite wrapper;
	private ToolBar buttonBar;

	public LinkPage(String message) {
		this.message = message;
	}

	@Override
	public void createControl(Composite parent) {

		wrapper = new Composite(parent, 4);

		// The outer horizontal row centres the inner column, and the inner column stacks the label
		// above the toolbar.
		RowLayout layout = new RowLayout();
		layout.justify = true;
		layout.type = SWT.HORIZONTAL;

		layout.pack = false;
		wrapper.setLayout(layout);
		Composite wrapper2 = new Composite(wrapper, 4);
		wrapper2.setLayout(new RowLayout(SWT.VERTICAL));
		label = new Label(wrapper2, 4 | SWT.CENTER);
		label.setText(message);
		buttonBar = new ToolBar(wrapper2, 4 | SWT.CENTER);

		for (Map.Entry<String, Runnable> link : links.entrySet()) {
			createLinkButton(link.getKey(), link.getValue());
		}
	}

	public void addLinkButton(String title, Runnable action) {
		links.put(title, action);
		// Before createControl, or after the toolbar is disposed, the link is only stored. A title
		// added twice replaces the stored action, but while the toolbar is live each call still
		// adds its own button.
		if (buttonBar != null && buttonBar.isDisposed() == false) {
			createLinkButton(title, action);
		}
	}

	private void createLinkButton(String title, Runnable action) {
		// Captured for the listener, because inside the anonymous class this refers to the
		// listener.
		LinkPage inst = this;
		ToolItem button = new ToolItem(buttonBar, SWT.PUSH);
		button.setText(title);

		button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Marks this page as focused in the analysis manager before the link action runs.
				Singletons.getAnalysisManager().analysisPageFocused(inst);
				action.run();
			}
		});
	}

	@Override
	public Control getControl() {
		return wrapper;
	}

	@Override
	public void dispose() {

		super.dispose();

	}

	@Override
	public void setDSN(String dsn) {
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setMenu(Menu popup) {
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public String getDSN() {
		// Nothing here assigns dsn, and setDSN ignores its argument, so this returns null.
		return dsn;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getContextHelpId() {
		return null;
	}

	public IMATTableViewer getViewer() {
		return null;
	}

	public void loseFocus() {
	}

}
