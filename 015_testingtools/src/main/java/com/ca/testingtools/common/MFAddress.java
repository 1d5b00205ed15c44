package com.ca.testingtools.common;

/**
 * A mainframe virtual address (up to 64 bits) with the addressing mode of the program it belongs to.
 * The text form is hexadecimal: 8 digits, or "hhhhhhhh_hhhhhhhh" when the high word is used (or the
 * address is AMODE 64 and the full form is asked for). The address value never changes; the mode can
 * be set afterwards (setAmode returns this, for chaining).
 */
public class MFAddress implements Comparable<MFAddress> {

	public enum Amode {
		UNDEFINED, AMODE24, AMODE31, AMODE64
	}

	/**
	 * setAmode changes the object itself, so calling it on this shared constant changes it for
	 * every user.
	 */
	public static final MFAddress ZERO_ADDR = new MFAddress(0L);

	private final long address;
	private Amode amode = Amode.UNDEFINED;

	private MFAddress(long address) {
		this.address = address;
	}

	private MFAddress(long address, Amode amode) {
		this.address = address;
		this.amode = amode;
	}

	/**
	 * @param hex the address in hexadecimal; blanks, '_' and a leading "0x" are ignored
	 * @throws NumberFormatException if the text is empty or not hexadecimal
	 */
	public MFAddress(String hex) {
		String digits = hex.trim().replace("_", "").replace(" ", "");
		if (digits.startsWith("0x") || digits.startsWith("0X")) {
			digits = digits.substring(2);
		}
		// "0x" alone is empty after stripping and is rejected. More than 16 digits does not fit in
		// 64 bits.
		if (digits.isEmpty() || digits.length() > 16) {
			throw new NumberFormatException("Invalid address: " + hex);
		}
		// All 16 digits may be used, "FFFFFFFFFFFFFFFF" included; the value is stored as a
		// negative long.
		this.address = Long.parseUnsignedLong(digits, 16);
	}

	/**
	 * @param bytes the address bytes, high order first (at most 8)
	 * @throws IllegalArgumentException if there are no bytes or more than 8
	 */
	public MFAddress(byte[] bytes) {
		if (bytes == null || bytes.length == 0 || bytes.length > 8) {
			throw new IllegalArgumentException("Invalid address length");
		}
		long value = 0;
		for (byte b : bytes) {
			// The mask stops sign extension, so {0x80,0x00} gives 0x8000.
			value = (value << 8) | (b & 0xFF);
		}
		this.address = value;
	}

	public Amode getAmode() {
		return amode;
	}

	public MFAddress setAmode(Amode amode) {
		this.amode = amode;
		return this;
	}

	/** The address without the AMODE flag: bit 0 of a 31-bit address (0x80000000), or above 24 bits for AMODE 24. */
	public MFAddress stripFlagBit() {
		switch (amode) {
		case AMODE24:
			return new MFAddress(address & 0x00FFFFFFL, amode);
		case AMODE31:
			return new MFAddress(address & 0x7FFFFFFFL, amode);
		default:
			return new MFAddress(address, amode);
		}
	}

	public long getAddress() {
		return address;
	}

	public MFAddress add(int increment) {
		// The mode is kept. The sum is not limited to the mode's range and wraps modulo 2^64.
		return new MFAddress(address + increment, amode);
	}

	public MFAddress add(long increment) {
		return new MFAddress(address + increment, amode);
	}

	public MFAddress subtract(int decrement) {
		return new MFAddress(address - decrement, amode);
	}

	/** The distance in bytes from another address to this one. */
	public long subtract(MFAddress other) {
		return address - other.address;
	}

	@Override
	public int compareTo(MFAddress other) {
		// The comparison is unsigned, so an address with the top bit set sorts after lower
		// addresses.
		return Long.compareUnsigned(address, other.address);
	}

	@Override
	public boolean equals(Object obj) {
		// The mode is ignored here and in hashCode, so the same address with different modes
		// counts as equal.
		return obj instanceof MFAddress && ((MFAddress) obj).address == address;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(address);
	}

	/**
	 * @param full true for the 16-digit form "hhhhhhhh_hhhhhhhh" of a 64-bit address even when its high
	 *             word is zero
	 */
	public String getText(boolean full) {
		int high = (int) (address >>> 32);
		int low = (int) address;
		// 0x100000000 gives "00000001_00000000".
		if (high != 0 || (full && amode == Amode.AMODE64)) {
			return String.format("%08X_%08X", high, low);
		}
		return String.format("%08X", low);
	}

	@Override
	public String toString() {
		return getText(false);
	}
}
