/* Stand-in (stubs/) for the Xnet library, which cannot be had: the column type codes that the DB2 editor reads. */
package Xnet;

/**
 * Column type codes of the Xnet rowset (the legacy socket back end). Only the constants and
 * checks that the editor's type utilities read are held here; the codes are the DB2 SQL type
 * numbers, the nullable form of a type being its code plus NULLS.
 */
public class XnetRowsetColumn {

	public static final short NULLS = 1;
	public static final short DATE = 384;
	public static final short TIME = 388;
	public static final short TIMESTAMP = 392;
	/** VARCHAR of up to 254 bytes. */
	public static final short VC254 = 448;
	public static final short CHAR = 452;
	/** VARCHAR longer than 254 bytes (LONG VARCHAR). */
	public static final short VC255 = 456;
	public static final short DECIMAL = 484;
	public static final short LONG_INTEGER = 496;

	public static boolean isVarchar254(short dataType) {
		return dataType == VC254 || dataType == VC254 + NULLS;
	}

	public static boolean isVarchar255(short dataType) {
		return dataType == VC255 || dataType == VC255 + NULLS;
	}
}
