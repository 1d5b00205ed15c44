package com.ca.fmp.ims.common.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The checks behind the open database wizard (environment member, data set names of the DBD) and
 * the key values typed in Locate Key.
 */
class ValidatorTest {

	@Test
	void environmentMemberNames() {
		assertEquals(Validator.NO_ERROR, Validator.member("IMSDLI", true));
		assertEquals(Validator.MEM_MISSING, Validator.member(" ", true));
		assertEquals(Validator.MEM_INVALID, Validator.member("1IMS", true));
		// Eleven characters, more than the eight a member name may have.
		assertEquals(Validator.MEM_INVALID, Validator.member("TOOLONGNAME", true));
		// a pattern is valid but has to be resolved with Select...
		assertEquals(Validator.MEM_WILDCARD, Validator.member("IMS*", true));
	}

	@Test
	void dataSetNames() {
		assertEquals(Validator.NO_ERROR, Validator.dataset("IMS.TEST.CUSTDB.KSDS", true));
		assertEquals(Validator.DS_INVALID, Validator.dataset("IMS..CUSTDB", true));
		// QUALIFIER9 has 10 characters, more than the 8 a qualifier may have.
		assertEquals(Validator.DS_INVALID, Validator.dataset("IMS.QUALIFIER9", true));
		assertEquals(Validator.DS_MISSING, Validator.dataset("", true));
		// This name is 46 characters long: five 8-character qualifiers with their dots make 45,
		// plus F. Every qualifier is well formed, so only the 44-character limit is broken.
		assertEquals(Validator.DS_LONG, Validator.dataset("A2345678.B2345678.C2345678.D2345678.E2345678.F", true));
	}

	@Test
	void keyValues() {
		assertEquals(Validator.NO_ERROR, Validator.HexadecimalLength("C1f0", false));
		// Three digits cannot make whole bytes, and G is not a hex digit. Lowercase digits pass in
		// the line above.
		assertEquals(Validator.Hexadecimal_LENGTH_INVALID, Validator.HexadecimalLength("C1F", false));
		assertEquals(Validator.Hexadecimal_LENGTH_INVALID, Validator.HexadecimalLength("G1", false));
		// Six characters against a length of 6 pass; seven fail.
		assertEquals(Validator.NO_ERROR, Validator.CharacterLength("000100", 6L));
		assertEquals(Validator.Character_LENGTH_INVALID, Validator.CharacterLength("0001000", 6L));
	}
}
