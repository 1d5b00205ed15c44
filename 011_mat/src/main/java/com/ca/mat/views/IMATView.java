package com.ca.mat.views;

/**
 * Marker interface with no members, used only to tag MAT views.
 */
public interface IMATView {

}
