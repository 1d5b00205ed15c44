package com.ca.db2.editor.ui.widgets;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * A customized implementation of the <code>FilteredTree</code> class.
 */
public class ExtendedFilteredTree extends FilteredTree {
  static final String cacopyright = "Copyright \u00a9 2016 CA";

  private String previousFilterText = null;
  private boolean initiallyEmpty = true;
  private Object[] expandedElements = null;
  private Job refreshJob;
  private ISelection selection;

  public ExtendedFilteredTree(Composite parent, int treeStyle, PatternFilter filter, boolean useNewLook) {
    super(parent, treeStyle, filter, useNewLook);
  }

  @Override
  protected void textChanged() {
    // Capture initially empty then set later after the super's textChanged method is executed
    initiallyEmpty = (previousFilterText == null || previousFilterText.isEmpty());
    if (initiallyEmpty) {
      expandedElements = treeViewer.getExpandedElements();
      selection = treeViewer.getSelection();
    }
    super.textChanged();
    previousFilterText = getFilterString();
    if (getFilterString().isEmpty()) {
      // Clear the filter and stop the pending refresh job, then restore the previous tree state
      getPatternFilter().setPattern(null); 
      // Cancelling the pending refresh job stops it from re-applying the old pattern after the
      // tree has been restored.
      refreshJob.cancel();
      treeViewer.refresh();
      treeViewer.setExpandedElements(expandedElements);
      treeViewer.setSelection(selection, true);
      expandedElements = null;
    }
  }

  @Override
  protected WorkbenchJob doCreateRefreshJob() {
    refreshJob = super.doCreateRefreshJob();
    return (WorkbenchJob) refreshJob;
  }
}
