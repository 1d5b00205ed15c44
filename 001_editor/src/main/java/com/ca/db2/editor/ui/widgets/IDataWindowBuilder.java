/*
 * Declares the steps for assembling a DataWindow from a TableModel: a message panel, filter bar,
 * grid, status bar and pagination bar, plus accessors.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.ui.model.TableModel;

public interface IDataWindowBuilder {
  static final String cacopyright = "Copyright \u00a9 2016 CA";
  
  void buildMessagePanel(TableModel tableModel);

  void buildFilterBar();

  void buildGrid(TableModel tableModel);

  void buildStatusBar();

  void buildPaginationBar();

  DataWindow getDataWindow();

  DataWindow buildDataWindow(TableModel tableModel);
  
}
