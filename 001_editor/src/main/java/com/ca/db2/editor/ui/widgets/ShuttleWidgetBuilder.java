/*
 * Fluent builder that creates a ShuttleWidget at once, forwards each option to its setters and
 * returns itself so that calls can be chained, with build finishing the widget. Options set after
 * build reach the widget's fields but not the controls already built.
 */
package com.ca.db2.editor.ui.widgets;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ShuttleWidgetBuilder implements IShuttleWidgetBuilder {

	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	
	Composite parent = null;
	ShuttleWidget shuttleWidget = null;
	/**
	 * Set only after the widget's build returns, so a build that throws can be retried.
	 */
	boolean isBuilt = false;
		
	/**
	 * The lists are handed over by reference, so these are the ones the widget edits in place.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ShuttleWidgetBuilder(Composite parent, List selectedItems, List availableItems) {
		this.parent = parent;
		shuttleWidget = new ShuttleWidget(parent, SWT.NONE);		
		shuttleWidget.setSelectedList(selectedItems);
		shuttleWidget.setAvailableList(availableItems);		
	}

	@Override
	public ShuttleWidgetBuilder setListDimensions(int width, int height) {
		shuttleWidget.setListWidth(width);
		shuttleWidget.setListHeight(height);
		return this;
	}

	/*
	 * Set the property of the object which is used for the display on the listed item
	 * If left blank, it will work only if items are Strings
	 * 
	 */	
	@Override
	public ShuttleWidgetBuilder setPropertyName(String propertyName) {
		shuttleWidget.setPropertyName(propertyName);
		return this;
	}
	
	@Override
	public ShuttleWidgetBuilder showSelectedFirst() {
		shuttleWidget.setSelectedFirst(true);
		return this;
	}

	@Override
	public ShuttleWidgetBuilder showButtonLabels() {
		shuttleWidget.setShowLabels(true);
		return this;
	}

	@Override
	public ShuttleWidgetBuilder showAsGroup(String groupLabel) {
		shuttleWidget.setShowAsGroup(true);
		shuttleWidget.setShuttleGroupLabel(groupLabel);
		return this;
	}

	@Override
	public ShuttleWidgetBuilder setListLabels(String selectedLabel, String availableLabel) {
		shuttleWidget.setSelectedGroupLabel(selectedLabel);
		shuttleWidget.setAvailableGroupLabel(availableLabel);
		return this;
	}
	
	public ShuttleWidgetBuilder setValidator(IShuttleValidator validator){
		shuttleWidget.setValitor(validator);
		return this;
	}
	
	@Override
	public ShuttleWidget build() throws Exception {
		// Build the widget if not built yet.
		if(!isBuilt) {
			shuttleWidget.build();
			isBuilt = true;
		}
		return shuttleWidget;
	}	

}
