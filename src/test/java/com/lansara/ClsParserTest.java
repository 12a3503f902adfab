package com.lansara;

import static org.junit.Assert.*;

import org.junit.Test;

public class ClsParserTest {
	@Test
	public void groupsRowsAndFields() {
		ClsParser parser = new ClsParser();
		String[] groups = parser.parseDataSetGroups(new StringBuffer("x<a>1~~3|4|<b>5|"));
		assertArrayEquals(new String[] { "<a>1~~3|4|", "<b>5|" }, groups);

		String[][] rows = parser.parseDataSetFromGroup(new StringBuffer(groups[0]));
		// Empty fields are kept, and a row shorter than the first is padded with "".
		assertArrayEquals(new String[] { "1", "", "3" }, rows[0]);
		assertArrayEquals(new String[] { "4", "", "" }, rows[1]);

		assertNull(parser.parseDataSetFromGroup(new StringBuffer("<empty>")));
	}
}
