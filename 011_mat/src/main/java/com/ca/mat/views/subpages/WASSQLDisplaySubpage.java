/*
 * Shows SQL text in a wrapping read-only text viewer, with a row of labels above it describing the
 * WAS context the SQL came from. The context is a WASContextRestrictions object stored once
 * through setContextRestrictions. createHeaderPart must build the label row before refreshHeader
 * copies fields from that context into the labels and re-lays out the parent. getTitleText turns
 * the context's data mode into a short word for the header.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.MATTableModel;
import com.ca.testingtools.common.HexUtil;
import com.ca.mat.views.pages.WASViewPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * 
 *  SQL display sub-page
 * 
 */
public class WASSQLDisplaySubpage extends TextDisplaySubpage {

	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";
	/**
	 * Null until the first setContextRestrictions call; after that this class never replaces it.
	 */
	protected WASViewPage.WASContextRestrictions contextRestrictions;

	private Composite wrapper;
	private Label methodLabel;
	private Label classLabel;
	private Label lineNumberLabel;
	private Label transactionLabel;
	private Label modeLabel;
	private Label sqlStatementLabel;
	private Label typeLabel;

	/**
	 * The parent's default style bits plus SWT.WRAP, so long SQL text wraps.
	 */
	public WASSQLDisplaySubpage() {
		super(
				SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI
				| SWT.WRAP);

	}

	@Override
	protected String getViewerMementoType() {
		return null;
	}

	@Override
	public void setModel(MATTableModel model) {
		this.model = model;
		viewer.setModel(model, false);
	}

	public WASViewPage.WASContextRestrictions getContextRestrictions() {
		if (contextRestrictions == null) {
			return null;
		}
		// Hands out the result of clone() rather than the stored object, or null when nothing has
		// been set.
		return contextRestrictions.clone();
	}

	public void setContextRestrictions(
			WASViewPage.WASContextRestrictions contextRestrictions) {
		// Only the first call made while the field is null has any effect, and later calls are
		// ignored. The argument must be non-null on that first call because clone is invoked on
		// it.
		if (this.contextRestrictions == null) {
			this.contextRestrictions = contextRestrictions.clone();
		}
	}

	public void createHeaderPart(Composite parent) {
		// The wrapper gets GridData, so the parent is expected to use a GridLayout; the wrapper
		// fills and grabs horizontal space while its RowLayout places the labels in a row.
		wrapper = new Composite(parent, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		wrapper.setLayout(rowLayout);
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		wrapper.setLayoutData(layoutData);

		// Labels are created in this order, which is the order the RowLayout shows them; they stay
		// empty until refreshHeader sets their text.
		this.typeLabel = new Label(wrapper, 4);
		this.modeLabel = new Label(wrapper, 4);
		this.transactionLabel = new Label(wrapper, 4);
		this.classLabel = new Label(wrapper, 4);
		this.methodLabel = new Label(wrapper, 4);
		this.lineNumberLabel = new Label(wrapper, 4);
		this.sqlStatementLabel = new Label(wrapper, 4);
	}

	public void refreshHeader() {
		// Does nothing until a context has been set, and needs createHeaderPart to have run first,
		// since it writes to the labels and the wrapper.
		if (contextRestrictions != null) {
			if (contextRestrictions.getFrom() != null) {
				// With a from value, typeLabel gets it under a Mode prefix and modeLabel gets the
				// mapped data mode under a Type prefix; otherwise, if a data mode exists, only
				// modeLabel is set.
				typeLabel.setText("Mode: " + contextRestrictions.getFrom()
						+ "    ");
				modeLabel.setText("Type: " + getTitleText() + "    ");
			} else if (contextRestrictions.getDataMode() != null) {
				modeLabel.setText("Mode: " + getTitleText() + "    ");
			}

			// A label whose value is null keeps whatever text it had before, since nothing is
			// cleared.
			if (contextRestrictions.getWASMethodNameTranslated() != null) {
				methodLabel.setText("Method Name: "
						+ contextRestrictions.getWASMethodNameTranslated()
						+ "    ");
			}
			if (contextRestrictions.getWASClassNameTranslated() != null) {
				classLabel.setText("Class Name: "
						+ contextRestrictions.getWASClassNameTranslated()
						+ "    ");
			}
			// The null check is on the raw transaction, while the text shown is the translated
			// transaction passed through HexUtil.Squeeze.
			if (contextRestrictions.getWASTransaction() != null) {
				transactionLabel.setText("Transaction: "
						+ HexUtil.Squeeze(contextRestrictions
								.getWASTransactionTranslated()) + "     ");
			}
			if (contextRestrictions.getLineNumber() != null) {
				String lineNumber = contextRestrictions.getLineNumber().trim();
				// A blank line number such as "   " trims to empty and is shown as NotAvail.
				if (lineNumber.equals("")) {
					lineNumber = "NotAvail";
				}
				lineNumberLabel.setText("Line Number: " + lineNumber + "     ");
			}
			if (contextRestrictions.getSqlStatement() != null) {
				sqlStatementLabel.setText("SQL Statement: "
						+ contextRestrictions.getSqlStatement() + "    ");
			}
			// Re-lays out the parent and all its descendants so the row picks up the new label
			// sizes; otherwise labels keep their earlier width and longer text can be cut off.
			wrapper.getParent().layout(true, true);
		}
	}

	/**
	 * Maps the context's data mode to a display word, e.g. data_mode_via gives Via, while null or
	 * any unlisted value gives Unknown. It needs a context set, which refreshHeader ensures by
	 * calling it only inside its null check.
	 */
	private String getTitleText() {
		String mode = "";
		String modeSubtype = contextRestrictions.getDataMode();
		if ("data_mode_application".equals(modeSubtype)) {
			mode = "Application";
		} else if ("data_mode_via".equals(modeSubtype)) {
			mode = "Via";
		} else if ("data_mode_current".equals(modeSubtype)) {
			mode = "Current";
		} else
			mode = "Unknown";
		return mode;
	}

}
