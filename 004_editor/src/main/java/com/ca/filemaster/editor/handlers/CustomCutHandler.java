/*
 * Takes over the cut command with a handler that only logs at INFO and returns null, so triggering
 * cut through this handler changes nothing.
 */
package com.ca.filemaster.editor.handlers;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class CustomCutHandler extends AbstractHandler {

  static final String cacopyright = "Copyright (c) 2016 CA";
  
  Logger logger = Logger.getLogger(CustomCutHandler.class.getName());

  public Object execute(ExecutionEvent event) throws ExecutionException {
    logger.log(Level.INFO, "inside CustomCutHandler: do nothing");
    return null;
  }
}
