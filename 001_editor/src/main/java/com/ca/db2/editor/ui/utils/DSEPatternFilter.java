package com.ca.db2.editor.ui.utils;

import org.eclipse.ui.dialogs.PatternFilter;

/**
 * Pattern filter for DSE tree search.
 *
 */
public class DSEPatternFilter extends PatternFilter {

  final static String cacopyright = "Copyright © 2016 Example Corp";

  public DSEPatternFilter() {
    // With a leading wildcard, a search term can match anywhere in a node name and not only at its
    // start.
    setIncludeLeadingWildcard(true);
  }

}
