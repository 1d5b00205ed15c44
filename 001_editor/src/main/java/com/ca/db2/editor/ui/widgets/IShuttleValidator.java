/*
 * A single check that decides whether a given list is acceptable.
 */
package com.ca.db2.editor.ui.widgets;

import java.util.List;

public interface IShuttleValidator {

  public boolean isValid(List list);
}
