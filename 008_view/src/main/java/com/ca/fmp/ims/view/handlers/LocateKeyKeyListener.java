package com.ca.fmp.ims.view.handlers;

import java.util.ArrayList;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

/**
 * Listener that processes key pressed events for the record text widget
 */
public class LocateKeyKeyListener implements KeyListener {
	
    public static final String LINE_SEPARATOR = "\r\n";

    public static final String EMPTY_SPACE_IN_CHAR = " ";

    public static final int EMPTY_SPACE_TO_INSERT = 32;
    
    private TextCellEditor textCellEditorFileMaster;
    private ArrayList<Integer> protectedValues;
    
    /**
     * Static, so the insert/overtype toggle is shared by every listener instance and persists
     * across widgets.
     */
    private static boolean insertToggleFlag = false;
    
    private long maxLengthP;
    
    private String textText = null;
    
	private Point textSelection;
    
    private int textCaretPosition;
    
    private int textCaretPositionRowIndex;
    
    private int textCaretPositionOffset;
    
    private String[] textFromWidgetSplitIntoRows;
    
    private Text textFromKeyPressed;

    private boolean isDirty = false;

    /**
     * simple constructor
     * 
     * @param textCellEditor
     */
    public LocateKeyKeyListener(TextCellEditor textCellEditor) { 

    	this.textCellEditorFileMaster = textCellEditor;

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    public void keyPressed(KeyEvent keyEvent) {
  
    	// Respects a veto from an earlier listener; every handled key below clears doit itself and
    	// edits the text directly.
    	if(keyEvent.doit == false) {
    		return;
    	}
    	   	 		  
        // process insert key
        if (keyEvent.keyCode == SWT.INSERT) {
            // Insert only flips the mode; it is consumed before the caret state is read.
            insertToggleFlag = !insertToggleFlag;
            keyEvent.doit = false;
            return;
        }
        
        // Caret, selection and row split are snapshotted here, so every helper below works on this
        // state rather than re-reading the widget.
        initializeVariables(((Text)keyEvent.getSource()));
                        
        int extendedKeyCode = keyEvent.keyCode;

        int keyCode = keyEvent.keyCode;

        // don't allow control key combinations
        if (((keyEvent.stateMask) & SWT.CTRL) == SWT.CTRL) {
   			keyEvent.doit = false;
   			return;
   		}
        
        // don't allow Undo 
        if((Character.toUpperCase((char)keyEvent.keyCode) == 'Z') &&
        		((keyEvent.stateMask) & SWT.CTRL) == SWT.CTRL) {
        	keyEvent.doit = false;
        }
        
        // process the arrow left key
        if ((keyEvent.keyCode == SWT.ARROW_LEFT) && (keyEvent.stateMask == SWT.NONE)) {
    		// Offset is relative to the current row, so at column 0 of any row the caret cannot
    		// move left into the separator.
    		if (textCaretPositionOffset == 0) {
    			keyEvent.doit = false;
    			return;
    		} else {
    			if (textCaretPosition == 0) {
    				keyEvent.doit = false;
    			} else {
    				moveToPreviousCharacter(((Text)keyEvent.getSource()), 
    						((Text)keyEvent.getSource()).getCaretPosition(), protectedValues);
    				keyEvent.doit = false;
    			}
    		}    
    		return;
		}

        // handle arrow right
        if ((keyEvent.keyCode == SWT.ARROW_RIGHT) && (keyEvent.stateMask == SWT.NONE)) {
            // don't advance to the right if we are at the end of the line
            isEndOfRecordField(keyEvent);
			if (keyEvent.doit == false) {
				return;
			}
            moveToNextCharacter(((Text)keyEvent.getSource()), 
            		((Text)keyEvent.getSource()).getCaretPosition(), protectedValues);
 			keyEvent.doit = false;
		    return;
        }

        // handle backspace in fields
    	if (keyEvent.keyCode == SWT.BS) {
    		int localSelectionCount = ((Text)keyEvent.getSource()).getSelectionCount();
    		if ((textCaretPositionOffset == 0) && (localSelectionCount == 0 )) {
    			keyEvent.doit = false;
    			return;
    		} else {
    			if (localSelectionCount > 0) {
    				// if character to be deleted is protected don't modify
    				if (protectedValues.contains(textCaretPosition)){
    					keyEvent.doit = false;
    					return;
    				}
   					handleDeleteKeyOnSelection(((Text)keyEvent.getSource()), protectedValues);
    			} else {
    				// if character to be deleted (previous character) is protected don't modify
    				if (protectedValues.contains(textCaretPosition - 1)){
    					keyEvent.doit = false;
    					return;
    				}
    				handleDeleteKey(textFromKeyPressed, textCaretPositionOffset - 1, protectedValues);
    			}
    		}
 			keyEvent.doit = false;	
		    return;
    	}
    	
        // handle delete char key
        if (keyEvent.keyCode == SWT.DEL) {

			int localSelectionCount = textFromKeyPressed.getSelectionCount();

        	// delete is disabled if the character to delete is a line
			// separator, so return (disable delete)
            if (localSelectionCount > 0) {
            	handleDeleteKeyOnSelection(textFromKeyPressed, protectedValues);
	    	} else {
				// if character to be deleted (current character) is protected don't modify
				if (protectedValues.contains(textCaretPosition)){
						keyEvent.doit = false;
						return;
				} 
            	Character characterToBeReplaced = getCharacterFromTextControl(textText);
            	if (characterToBeReplaced != null) {
            		// Deleting a CR or LF would merge the character and hex rows, so it is
            		// refused.
            		if ((characterToBeReplaced == '\r') || (characterToBeReplaced == '\n'))  {
            			keyEvent.doit = false;	
            			return;
            		}
            	} else {
            		return;
            	}
            	// disallow deleting at or past the end of the record field
            	isEndOfRecordField(keyEvent);	
    			if (keyEvent.doit == false) {
    				return;
    			}
    			handleDeleteKey(textFromKeyPressed, textCaretPositionOffset, protectedValues);
            }
            keyEvent.doit = false;
		    return;
        }

        if (keyEvent.character != 0) {
            if (keyEvent.doit) {

            	if(textFromKeyPressed.getSelectionCount() > 0) {
            		for (int x = textSelection.x; x < textSelection.y; x++) {
            			if (protectedValues.contains(x)) {
            				keyEvent.doit = false;
            				return;
            			}
            		}
            		handleDeleteKeyOnSelection(textFromKeyPressed, protectedValues);
            		if (textCaretPosition == textSelection.y) {
            			// After a right-to-left selection is removed, the caret moves back by its
            			// width, e.g. selection 3..7 with caret 7 leaves caret 3.
            			textCaretPosition = textCaretPosition - (Math. abs ((textSelection.x - textSelection.y)));
            		}
            	}
 
            	Character characterToBeReplaced = getCharacterFromTextControl(textText);
            	if (characterToBeReplaced != null) {
    	            // At a row break, typing is allowed only in insert mode.
    	            if ((((characterToBeReplaced == '\r') || (characterToBeReplaced == '\n')) && insertToggleFlag != true)) {
    	            	keyEvent.doit = false;	
    	            	return;
                	}
            	} else {
            		keyEvent.doit = false;
            		return;
            	}
            	
				// if character in which the key stroke will be processed is protected don't modify
				if (protectedValues.contains(textCaretPosition)){
					keyEvent.doit = false;
					return;
				} 
            	
	        	handleNonNullCharacter(keyEvent);
            }
			return;
        }
    }
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent keyEvent) {
    	// DO NOTHING
    }


    public void initializeVariables(Text text) {
        
    	textFromKeyPressed = text;
    	
        textText = textFromKeyPressed.getText();

        textCaretPosition = textFromKeyPressed.getCaretPosition();

        textSelection = textFromKeyPressed.getSelection();
        
        textCaretPositionRowIndex = getRowIndexBasedOnText(text, text.getCaretPosition());
        
        textCaretPositionOffset = getRowPositionBasedOnText(text, text.getCaretPosition());
        
        // Rows are split on CRLF; the code assumes either one row or exactly three (character row
        // plus two hex rows).
        textFromWidgetSplitIntoRows = textFromKeyPressed.getText().split(LINE_SEPARATOR);
		
    }
    
	private int getRowIndexBasedOnText(Text text, int cursorPosition) {
		String row[] = text.getText().split(LINE_SEPARATOR);
		
		if(row.length == 1) { 
			return 0;
		}
		// Row boundaries in absolute offsets: with rows of length 10, row 0 spans 0..11 including
		// CRLF, row 1 starts at 12 and row 2 at 24.
		int char_data_len = row[0].length() + LINE_SEPARATOR.length();
		int hex_data_len = char_data_len  + row[1].length() + LINE_SEPARATOR.length();
		
		if(cursorPosition < (row[0].length() + LINE_SEPARATOR.length())) {
			return 0;
		}
		
		if(cursorPosition < hex_data_len) {
			return 1;
		}
		
		return 2;
	}
	
	protected int getRowPositionBasedOnText(Text text, int cursorPosition) {
		String row[] = text.getText().split(LINE_SEPARATOR);
		
		if(row.length == 1) { 
			return cursorPosition ;
		}
		
		int char_data_len = row[0].length() + LINE_SEPARATOR.length();
		int hex_data_len = char_data_len + row[1].length() + LINE_SEPARATOR.length();
		
		
		if(cursorPosition < (row[0].length() + LINE_SEPARATOR.length())) {
			return cursorPosition;
		}
		
		if(cursorPosition < hex_data_len) {
			return cursorPosition - char_data_len;
		}
		
		// E.g. rows of length 10: absolute 26 is in row 2 at offset 26 - 24 = 2.
		return cursorPosition - hex_data_len;
		
	}

	/**
	 * Advance the cursor to the right, skipping protected positions
	 * 
	 * @param localText
	 * @param caretPosition
	 * @param characterPositionsThatCantBeModified
	 * @return The new caret position
	 */
	protected int moveToNextCharacter(Text localText, int caretPosition, ArrayList<Integer> characterPositionsThatCantBeModified) {
		
    	int localCaretPosition = caretPosition;
    	Integer integer = new Integer(localCaretPosition);
    	
		boolean _found = false;
		
		// Skips a run of protected positions; if the caret was not on one, it advances exactly one
		// position instead.
		while(characterPositionsThatCantBeModified.contains(integer)) {
			localCaretPosition++;
			integer = new Integer(localCaretPosition);
			_found = true;
		}
		if(!_found) {
			localCaretPosition++;
		}
		localText.setSelection(localCaretPosition, localCaretPosition);
		return localCaretPosition;
	}
	
	/**
	 * Move the cursor to the left, skipping protected positions
	 *
	 * @param localText
	 * @param caretPosition
	 * @param characterPositionsThatCantBeModified
	 * @return The new caret position
	 */
	private int moveToPreviousCharacter(Text localText, int caretPosition, ArrayList<Integer> characterPositionsThatCantBeModified) {
		
    	boolean _found = false;
    	int localCaretPosition = caretPosition;
    	
    	if (localCaretPosition == 0) {
    		return localCaretPosition;
    	}
    	if (characterPositionsThatCantBeModified == null) {
    		localCaretPosition--;
    		localText.setSelection(localCaretPosition, localCaretPosition);
    		return localCaretPosition;
    	}
    	// Tests the position just left of the caret, walking left past protected positions; a null
    	// list simply steps back one.
    	Integer integer = new Integer(localCaretPosition - 1);
    	while(characterPositionsThatCantBeModified.contains(integer)) {
    		localCaretPosition--;
    		integer = new Integer(localCaretPosition - 1);
    		_found = true;
    	}
    	if(!_found) {
    		localCaretPosition--;
    	}
    	localText.setSelection(localCaretPosition, localCaretPosition);
		return localCaretPosition;
	}

    /**
     * 
     * @param text
     * @param characterPositionsThatCantBeModified
     */
    private synchronized void handleDeleteKeyOnSelection(Text text,
			ArrayList<Integer> characterPositionsThatCantBeModified) {

    	int numberOfCharactersToDelete = 0;
    	int selectedFromLeftToRightNumOfChar = 0;
    	
       if(textCaretPosition == textSelection.x) {
			// cursor is on first character to be deleted
			numberOfCharactersToDelete = textSelection.y - textCaretPosition;
		} else if(textCaretPosition == textSelection.y){
			// cursor is on last character to be deleted
			numberOfCharactersToDelete = textCaretPosition - textSelection.x;
			selectedFromLeftToRightNumOfChar = numberOfCharactersToDelete;
		} else {
			return;
		}
		// Total selection is greater than one row length
		if(textFromWidgetSplitIntoRows[0].length() < (textSelection.y - textSelection.x)) {
			return;
		}
		// The whole selection is refused if any position in it is protected.
		for (int x = 0; x < numberOfCharactersToDelete; x++) {
			if (characterPositionsThatCantBeModified.contains(
					new Integer(textCaretPosition + x - selectedFromLeftToRightNumOfChar))) {
				return;
			}
		}
		
		// Assumes all rows share row 0's length, so rowIndex times (row length + 2) gives the row
		// start.
		int offset = (textCaretPositionRowIndex * (new StringBuilder(textFromWidgetSplitIntoRows[textCaretPositionRowIndex])
				.append(LINE_SEPARATOR).toString()).length());
		
		for (int x = 0; x < numberOfCharactersToDelete; x++) {
			// Each pass deletes at the same offset, since the row shifts left after every
			// deletion.
			handleDeleteKey(text, textCaretPosition-selectedFromLeftToRightNumOfChar-offset, protectedValues);
		}
	}
    
	/**
	 * Deletes characters from the data model
	 * 
	 * @param localText
	 * @param currentPositionButNotRowAware
	 * @param characterPositionsThatCantBeModified
	 */
	private void handleDeleteKey(Text localText, int currentPositionButNotRowAware,
			ArrayList<Integer> characterPositionsThatCantBeModified) {

		// Offset is within the current row; passing the absolute caret for rows 1 or 2 would index
		// past the row.
		String subStringUntilCaretPosition = textFromWidgetSplitIntoRows[textCaretPositionRowIndex]
				.substring(0, currentPositionButNotRowAware);
		String subStringStartingAfterCaretPosition = textFromWidgetSplitIntoRows[textCaretPositionRowIndex]
				.substring((currentPositionButNotRowAware + 1),
						textFromWidgetSplitIntoRows[textCaretPositionRowIndex].length());
		// delete the character at the cursor position specified and save on model
		textFromWidgetSplitIntoRows[textCaretPositionRowIndex] = new StringBuilder(
				subStringUntilCaretPosition).append(subStringStartingAfterCaretPosition).toString();
		// find the end of character string for specified row
		int terminatingCharacterPosition = getLastCursorPositionForDeletion(
				textFromWidgetSplitIntoRows[textCaretPositionRowIndex], textCaretPosition,
				protectedValues);
		
		int terminatingCharacterPositionOffset = (terminatingCharacterPosition);
		
		String strUntilTermPos = textFromWidgetSplitIntoRows[textCaretPositionRowIndex]
				.substring(0, terminatingCharacterPositionOffset-1);

		String strStartingAfterTermPos = textFromWidgetSplitIntoRows[textCaretPositionRowIndex]
				.substring((terminatingCharacterPositionOffset - 1), textFromWidgetSplitIntoRows[textCaretPositionRowIndex].length());

		// adjust for the space character that
		// will be added to the end of the record field
		textFromWidgetSplitIntoRows[textCaretPositionRowIndex] = new StringBuilder(strUntilTermPos)
				.append(EMPTY_SPACE_IN_CHAR).append(strStartingAfterTermPos).toString();
		// refresh the text widget with the character and hex fields
		
		if(textFromWidgetSplitIntoRows.length == 1) {
			localText.setText(textFromWidgetSplitIntoRows[0]);
		} else {
			// Rebuilds all three rows; a split yielding exactly two rows would fail on row 2.
			localText.setText(new StringBuilder(textFromWidgetSplitIntoRows[0]).append(LINE_SEPARATOR).append(
					textFromWidgetSplitIntoRows[1]).append(LINE_SEPARATOR).append(
					textFromWidgetSplitIntoRows[2]).toString());
		}
		
		// reset the cursor to the deletion position
		int currentPosition = getTruePositionBasedOnRowIndexAndPositionOffset(textCaretPositionRowIndex,
				currentPositionButNotRowAware);
		
		localText.setSelection(currentPosition, currentPosition);
		setDirty(true);	
	}

    /**
     * 
     * @param localText
     * @param caretPosition
     * @param characterPositionsThatCantBeModified
     * @return the first protected position at or after the caret, or the maximum length
     */
    protected int getLastCursorPositionForDeletion(String localText, int caretPosition, 
    		ArrayList<Integer> characterPositionsThatCantBeModified) {
    
    	int terminatingCharacterPosition = (int)maxLengthP;
    	int currentPositionThatIncludesOffset = caretPosition;
    	
    	// Takes the first protected position at or after the caret, so the list is assumed sorted
    	// ascending; with none, maxLengthP is the limit. Positions at or past maxLengthP lie outside
    	// the row (a caret in a hex row is past them all) and are not a limit.
    	for(Integer x : characterPositionsThatCantBeModified) {
    		if(x >= currentPositionThatIncludesOffset && x < maxLengthP) {
    			terminatingCharacterPosition = x;
    			break;
    		}
    	}
    	
    	return terminatingCharacterPosition;
	}
    
    protected int getTruePositionBasedOnRowIndexAndPositionOffset(int rowIndex, int caretOffset) {
    	if(rowIndex == 0) {
    		return caretOffset;
    	} else if (rowIndex == 1){
    		return (textFromWidgetSplitIntoRows[0].length() + LINE_SEPARATOR.length() + caretOffset);
    	} else if (rowIndex == 2){
    		// Assumes rows 0 and 1 have equal length; any other row index gives -1.
    		return (2*textFromWidgetSplitIntoRows[0].length() + 2*LINE_SEPARATOR.length() + caretOffset);
    	}
    	return -1;
    }

	public void setMaxLengthP(int maxLength) {
		this.maxLengthP = maxLength;
	}
	
	public void setProtectedValues(ArrayList<Integer> protectedValues) {
		this.protectedValues = protectedValues;
	}
	
	/**
	 * 
	 * @param text
	 * @return the character at the caret position, or null if there is none
	 */
    private Character getCharacterFromTextControl(String text) {
    	Character characterToBeReplaced = null;
    	try {
    		// A caret at the end of the text has no character, yielding null so callers skip the
    		// key.
    		characterToBeReplaced = new Character(text.charAt(textCaretPosition));
    	} catch (java.lang.StringIndexOutOfBoundsException ex) {
    		return null;
    	}
    	return characterToBeReplaced;
    }
    
    /**
     * Disables the key stroke when the caret is at or past the
     * end of the record field
     * 
	 * @param keyEvent
	 */
	protected void isEndOfRecordField(KeyEvent keyEvent) {
			
		int currentCursorPositionInRecordField = textCaretPositionOffset;
		
		// Offset is per row, so maxLengthP applies to each row separately.
		if (currentCursorPositionInRecordField >= maxLengthP) {
			keyEvent.doit = false;
		}
	}
	
	/**
	 * handle key stroke for characters which aren't either field
	 * separator or non modifiable
	 * 
	 * @param keyEvent
	 */
	protected void handleNonNullCharacter(KeyEvent keyEvent) {
		
		Text _localText = ((Text)keyEvent.getSource());
    	// Overtype applies only without a selection; a selection is always treated as an insert.
    	if (!insertToggleFlag && textSelection.x == textSelection.y) {
   				// handle the non null character by deleting the character under the cursor,
   				// adding it to the data model and refreshing the display
   				this.handleOvertypeMode(keyEvent, _localText, _localText.getCaretPosition());
    	} else {
   				// handle insert character
   				this.handleInsertMode(keyEvent, _localText, _localText.getCaretPosition());
    	}							
    	keyEvent.doit = false;
	}
	
	private void handleInsertMode(KeyEvent keyEvent, Text localText, int caretPosition) {
		
		String stringContentOfTheTextWidget = localText.getText();
		String row[] = localText.getText().split(LINE_SEPARATOR);
		
		// Only three rows exist, so any larger index is ignored.
		if(textCaretPositionRowIndex > 2) {
			return;
		}
		
		boolean insertableFlag = false;
		
			insertableFlag = isInsertable(row[textCaretPositionRowIndex], caretPosition, 1,
					protectedValues);
		
		
		if (insertableFlag) {
			// insert the new character in the data model
			String valueOfText = new String(row[textCaretPositionRowIndex]);
			int terminatingCharacterPosition = -1;
			if (!stringContentOfTheTextWidget.isEmpty()) {
				try {
					terminatingCharacterPosition = getLastCursorPositionForInsertion(valueOfText, caretPosition);
					// Insertion first drops the character just before the next protected position
					// (or maxLengthP), so that adding one character keeps the row length fixed; an
					// out-of-range index silently leaves the row unchanged.
					valueOfText = deleteCharacterWhileEditing(valueOfText, terminatingCharacterPosition);
				} catch (java.lang.StringIndexOutOfBoundsException ex) {
					// DO NOTHING
				}
			}
			
			// adjust the caretOffset
			int numberOfCharactersSelection = (Math. abs ((textSelection.x - textSelection.y)));

			if(numberOfCharactersSelection > 0 && textSelection.y == textCaretPosition){
				if(textCaretPositionRowIndex != 0) {
					textCaretPositionOffset = textCaretPositionOffset - numberOfCharactersSelection;
				}
			}
			
			int offest = (textCaretPositionRowIndex * (new StringBuilder(textFromWidgetSplitIntoRows[textCaretPositionRowIndex])
					.append(LINE_SEPARATOR).toString()).length());
			
			// Inserts at the selection start, converted to a row offset using the row-0-length
			// assumption above.
			valueOfText = new StringBuilder(valueOfText.substring(0, textSelection.x-offest)).append(
				keyEvent.character).append(
						valueOfText.substring((textSelection.x-offest), valueOfText.length())).toString();
			
			row[textCaretPositionRowIndex] = valueOfText.toString();
			if(row.length > 1) {
				valueOfText = new StringBuilder(row[0]).append(LINE_SEPARATOR).append(
											row[1]).append(LINE_SEPARATOR).append(
											row[2]).toString();
				localText.setText(valueOfText);
			} else {
				localText.setText(row[0]);
			}
			// increment the cursor position
			int correctCaretPositionEvenIfThereIsSelection = caretPosition;

			if(numberOfCharactersSelection > 0){
				if(textSelection.x == textCaretPosition){
					correctCaretPositionEvenIfThereIsSelection = textCaretPosition;
				} else {
					// For a right-to-left selection the caret sat at its end, so it moves back by
					// the selection width before stepping past the new character.
					correctCaretPositionEvenIfThereIsSelection = textCaretPosition - numberOfCharactersSelection;
				}
			}
			
			this.moveToNextCharacter(localText, correctCaretPositionEvenIfThereIsSelection, protectedValues);
			setDirty(true);
		}
	}

    /**
     * 
     * @param keyEvent
     * @param text
     * @param caretPosition
     */
    private void handleOvertypeMode(KeyEvent keyEvent, Text text, int caretPosition) {
    	
    	String valueOfText = deleteCharAtPositionAndInsertCharAtPosition(keyEvent, text, caretPosition);
    	text.setText(valueOfText.toString());
    	// increment the cursor position
    	this.moveToNextCharacter(text, caretPosition, protectedValues);
    	setDirty(true);
    }
    
    /**
     * delete character at position
     * replace existing character position with 
     * character typed
     * 
     * @param keyEvent
     * @param text
     * @param caretPosition
     * @return the updated text
     */
	private String deleteCharAtPositionAndInsertCharAtPosition(KeyEvent keyEvent, Text text, int caretPosition) {

			// Removes the character at the row offset and puts the typed one there, so the row
			// length never changes.
			textFromWidgetSplitIntoRows[textCaretPositionRowIndex] = new StringBuilder(
					textFromWidgetSplitIntoRows[textCaretPositionRowIndex]
							.substring(0, textCaretPositionOffset))
			.append(
					textFromWidgetSplitIntoRows[textCaretPositionRowIndex].substring((textCaretPositionOffset + 1),
							(textFromWidgetSplitIntoRows[textCaretPositionRowIndex].length())))
			.toString();
			textFromWidgetSplitIntoRows[textCaretPositionRowIndex] = new StringBuilder(
					textFromWidgetSplitIntoRows[textCaretPositionRowIndex].substring(0,
							textCaretPositionOffset))
			.append(keyEvent.character)
			.append(textFromWidgetSplitIntoRows[textCaretPositionRowIndex].substring((textCaretPositionOffset),
							textFromWidgetSplitIntoRows[textCaretPositionRowIndex].length()))
			.toString();
		if(textFromWidgetSplitIntoRows.length>1) {
			return new StringBuilder(textFromWidgetSplitIntoRows[0]).append(LINE_SEPARATOR).
					append(textFromWidgetSplitIntoRows[1]).append(LINE_SEPARATOR).
					append(textFromWidgetSplitIntoRows[2]).toString();
		
		} else {
			return textFromWidgetSplitIntoRows[0];
		}
	}
    
	/**
	 * 
	 * @param valueOfText
	 * @param terminatingCharacterPosition
	 * @return the text without the character before the terminating position
	 */
	protected String deleteCharacterWhileEditing(String valueOfText,
			int terminatingCharacterPosition) {
		
		// Drops the character at terminatingCharacterPosition - 1; a position of 0 throws
		// StringIndexOutOfBoundsException.
		String firstSubString = valueOfText.substring(0, (terminatingCharacterPosition - 1));
		String secondSubString = valueOfText.substring((terminatingCharacterPosition), valueOfText.length());
		valueOfText = new StringBuilder(firstSubString).
						append(secondSubString).toString();
		return valueOfText;

	}
	
	protected boolean isInsertable(String text, int caretPosition, int numberOfCharactersToInsert,
			ArrayList<Integer> characterPositionsThatCantBeModified) {
		
		String textSubstringThatAccountsForCaretPositionAndProtectedValues = null;
		int positionThatContainsProtectedValue = -1;
		
		if (textSelection.x == textSelection.y) {
			if (characterPositionsThatCantBeModified.contains(textCaretPosition)) {
				return false;
			}
		} else {
			if (characterPositionsThatCantBeModified.contains(textSelection.x) ||
					characterPositionsThatCantBeModified.contains(textSelection.y-1)) {
				return false;
			}
		}
		
		// First protected position strictly after the caret, inside the row, bounds the span whose
		// trailing spaces can absorb the insertion.
		for(Integer x : characterPositionsThatCantBeModified) {
			int currentPositionModel = textCaretPosition;
			if(x > currentPositionModel && x < maxLengthP) {
				positionThatContainsProtectedValue = x;
				break;
			}
		}
			
		if (characterPositionsThatCantBeModified.size() != 0 && positionThatContainsProtectedValue != -1) {
			// Only found in row 0 (a caret in a hex row is past every position below maxLengthP).
			textSubstringThatAccountsForCaretPositionAndProtectedValues = text.substring(textSelection.x, positionThatContainsProtectedValue);
		} else {
			if(textCaretPositionRowIndex > 0) {
				textSubstringThatAccountsForCaretPositionAndProtectedValues = text;
			} else {
				textSubstringThatAccountsForCaretPositionAndProtectedValues = text.substring(caretPosition);
			}
		}
		int numberOfSpacesBeforeTerminatingPosition = getNumberOfTrailingSpaces(textSubstringThatAccountsForCaretPositionAndProtectedValues);
				
		// Selected characters will be replaced, so each counts as free space, e.g. 1 trailing
		// space plus 2 selected allows 3 insertions.
		numberOfSpacesBeforeTerminatingPosition += textFromKeyPressed.getSelectionCount();
		
		// insertable only if enough trailing spaces are available
		if (numberOfSpacesBeforeTerminatingPosition >= numberOfCharactersToInsert) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param str
	 * @return the number of trailing spaces
	 */
	private int getNumberOfTrailingSpaces(String str) {
		int numberOfSpaces = 0;	
		// Counts only spaces at the very end; an empty string gives 0.
		for (int i = str.length() - 1; i >= 0; i--)	{
			char c = str.charAt(i);
			if (c == (char) EMPTY_SPACE_TO_INSERT)
				numberOfSpaces++;
			else
				break;
		}
		return numberOfSpaces;
	}

	
    /**
     * 
     * @param localText
     * @param caretPosition
     * @return the first protected position at or after the caret, or the maximum length
     */
    protected int getLastCursorPositionForInsertion(String localText, int caretPosition) {
		return (getLastCursorPositionForDeletion(localText, caretPosition, protectedValues));
	}

    /**
     * @param flag the dirty state to set
     */
    public void setDirty(boolean flag) {
    	this.isDirty = flag;
    }
    
    public boolean getDirty() {
       	return this.isDirty;
            }

}
