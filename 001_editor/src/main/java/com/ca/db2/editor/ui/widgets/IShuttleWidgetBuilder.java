/*
 * Fluent builder contract for a ShuttleWidget: each setter returns the builder so calls can chain.
 * The setters configure list size, labels, grouping, property name and ordering before build,
 * which may throw.
 */
package com.ca.db2.editor.ui.widgets;

public interface IShuttleWidgetBuilder {
  static final String cacopyright = "Copyright \u00a9 2016 CA";

  public ShuttleWidgetBuilder setListDimensions(int width, int height);

  public ShuttleWidgetBuilder showSelectedFirst();

  public ShuttleWidgetBuilder showButtonLabels();

  public ShuttleWidgetBuilder setPropertyName(String propertyNameIn);

  public ShuttleWidgetBuilder showAsGroup(String groupName);

  public ShuttleWidgetBuilder setListLabels(String availableLabel, String selectedLabel);

  public ShuttleWidget build() throws Exception;
}
