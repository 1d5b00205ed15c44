/*
 * Holds three ints, an old position, a length and a new position, that describe one compare entry.
 * The wizard page fills a Position, and the label provider and sorter read it for table display.
 */
package com.ca.filemaster.utility.compare;

public class Position {

	static final String cacopyright = "Copyright © 2016 Example Corp";
	private int oldPosition;
	private int length;
	private int newPosition;

	public Position() {

	}

	public Position(int oldPosition, int length, int newPosition) {
		super();
		this.oldPosition = oldPosition;
		this.length = length;
		this.newPosition = newPosition;
	}

	public int getOldPosition() {
		return oldPosition;
	}

	public void setOldPosition(int oldPosition) {
		this.oldPosition = oldPosition;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getNewPosition() {
		return newPosition;
	}

	public void setNewPosition(int newPosition) {
		this.newPosition = newPosition;
	}

	@Override
	public String toString() {
		// Old 10, length 4 and new 12 render as "[ 10, 4, 12 ]".
		return "[ " + oldPosition + ", " + length + ", " + newPosition + " ]";
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only when the other object is a Position with the same three values; null or any
		// other type gives false.
		if (obj instanceof Position) {
			if (((Position) obj).getOldPosition() == this.oldPosition 
					&& ((Position) obj).getLength() == this.length 
					&& ((Position) obj).getNewPosition() == this.newPosition) {
				return true;
			} 
		} 
		return false;
	}
}
