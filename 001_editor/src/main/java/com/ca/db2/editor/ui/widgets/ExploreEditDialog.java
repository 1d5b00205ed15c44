/*
 * Edits or shows one table cell value in a JFace input dialog titled with the column name, with
 * the column suffix as its message. The column's data type, looked up through DataType.value,
 * decides both which validator checks the typed input and whether the text area is multi-line and
 * resizable. When the value is not updatable, the same dialog acts as a viewer: the text is
 * read-only, OK is disabled and focus goes to Cancel.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.utils.CharacterStringValidator;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.utils.DataTypeUtils;
import com.ca.db2.editor.ui.utils.DateValidator;
import com.ca.db2.editor.ui.utils.NumericValidator;
import com.ca.db2.editor.ui.utils.TimeStampValidator;
import com.ca.db2.editor.ui.utils.TimeValidator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ExploreEditDialog extends InputDialog {

  private ObjectIdentity identity;
  private ColumnModel columnModel;
  /**
   * When false, the dialog is read-only: the text cannot be edited and OK stays disabled.
   */
  private boolean editable;

  public ExploreEditDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue,
          IInputValidator validator) {
    super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
  }

  public ExploreEditDialog(ObjectIdentity identity, ColumnModel colModel, String value, boolean isUpdatable) {
    // The validator comes from a static helper because the this() call must come first, before any
    // field can be set.
    this(null, colModel.getName(), colModel.getSuffix(), value, getValidator(identity, colModel));
    this.identity = identity;
    this.columnModel = colModel;
    editable = isUpdatable;
    // enable the maximize button and resizing
    if (isMultiLineEditRequired()) {
      setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
    }
  }

  private boolean isMultiLineEditRequired() {
    // The type name is trimmed before lookup; if the name is not recognised, dataType is null and
    // the method returns false, giving a single-line field.
    DataType dataType = DataType.value(columnModel.getColType().trim());
    if (dataType != null) {
      switch (dataType) {
      case VARCHAR:
      case CLOB:
      case GRAPHIC:
      case VARGRAPHIC:
      case DBCLOB:
      case BINARY:
      case VARBINARY:
      case BLOB:
        return true;
      default:
        break;
      }
    }
    return false;
  }

  @Override
  protected int getInputTextStyle() {
    if (isMultiLineEditRequired()) {
      // Wrapping plus both scroll bars let long character, graphic and binary values fit inside
      // the dialog.
      return SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
    }
    return super.getInputTextStyle();
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);

    modifyGridDataofLabel(composite);
    if (isMultiLineEditRequired()) {
      GridData gridData = (GridData) this.getText().getLayoutData();
      // The field is 100 vertical dialog units tall, and grabbing vertical space lets it grow when
      // the resizable shell is enlarged.
      gridData.heightHint = convertVerticalDLUsToPixels(100);
      gridData.grabExcessVerticalSpace = true;
      gridData.verticalAlignment = SWT.FILL;
    }
    if (!editable) {
      getText().setEditable(false);
      // The white background keeps the read-only text looking like an ordinary field instead of
      // the greyed style.
      getText().setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
    }
    return composite;
  }

  private void modifyGridDataofLabel(Composite composite) {
    // This relies on the message label being the first child that InputDialog creates in the
    // dialog area.
    Label label = (Label) composite.getChildren()[0];
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    // Filling horizontally with a 300-unit width hint gives long messages a wide area to wrap in.
    data.widthHint = convertHorizontalDLUsToPixels(300);
    label.setLayoutData(data);
  }

  @Override
  protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
    return super.createButton(parent, id, label, defaultButton);
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);
    if (!editable) {
      getButton(IDialogConstants.OK_ID).setEnabled(false);
      getButton(IDialogConstants.CANCEL_ID).setFocus();
      // This runs after InputDialog has filled the text, so moving the caret to the end clears the
      // full-text selection in the read-only view.
      getText().setSelection(getText().getText() != null ? getText().getText().length() : 0);
    }
  }

  /**
   * Numeric and character-string checks come first. DATE and TIME use the format configured for
   * the identity's subsystem, and both timestamp types get no format. Any other type gets no
   * validator, so any input is accepted.
   */
  private static IInputValidator getValidator(ObjectIdentity identity, ColumnModel columnModel) {
    DataType dataType = DataType.value(columnModel.getColType().trim());
    if (DataTypeUtils.isNumericDataType(dataType)) {
      return new NumericValidator(columnModel, dataType);
    } else if (DataTypeUtils.isCharacterStringDataType(dataType)) {
      return new CharacterStringValidator(columnModel, dataType);
    } else if (dataType == DataType.DATE) {
      String format = CommonUtils.getDateFormat(identity.getSsid());
      return new DateValidator(columnModel, dataType, format);
    } else if (dataType == DataType.TIME) {
      String format = CommonUtils.getTimeFormat(identity.getSsid());
      return new TimeValidator(columnModel, dataType, format);
    } else if (dataType == DataType.TIMESTMP || dataType == DataType.TIMESTZ) {
      return new TimeStampValidator(columnModel, dataType, null);
    }
    return null;
  }
}
