package com.lansara;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Class that handles the text processing of result strings made of groups
 * that start with a &lt; character, with fields separated by tildes and rows
 * ended by a | character.
 * 
 */
public class ClsParser {
	private int readPointer = 0;
	/**
	 * Char 0 marks the end of input. A NUL inside the text would end parsing early as well.
	 */
	private char endOfTextToken = 0;
	private char currentChar = endOfTextToken;

	private StringBuffer readBuffer;

	/**
	 * Foundstrings is used as a vector reference to hold rows of text elements.
	 */
	private Vector foundStrings;

	/*
	 * Method flow: parseDataSetGroups -->parseGroups -->getNextChar(s) -------
	 * Splits the text into the groups that start with a &lt; character, so
	 * that each group can be worked on as a component rather than as a stream
	 * of tokens.
	 * 
	 * parseDataSetFromGroup -->parseRows --> getNextChar(s) ------------------
	 * The tildes separate the fields - functioning essentially as a comma
	 * here - and a | ends a row.
	 * 
	 */

	/**
	 * Splits the given text into groups, each group starting with a &lt;
	 * character and running up to the next one or the end of the text.
	 * 
	 * @param s
	 *            StringBuffer that holds the result text
	 * 
	 * @return array of strings with each found group being inserted into a
	 *         single cell in this array for further processing
	 */
	public String[] parseDataSetGroups(StringBuffer s) {
		// Parser state lives in instance fields and is reset on each call, so one instance cannot
		// serve two parses at the same time.
		readBuffer = s;
		readPointer = 0;
		foundStrings = new Vector();

		parseGroups();

		String[] x = new String[foundStrings.size()];
		for (int i = 0; i < foundStrings.size(); i++) {
			x[i] = (String) foundStrings.elementAt(i);
		}
		return x;
	}

	private void parseGroups() {
		// This primes currentChar with the first character.
		getNextChar();

		while (currentChar != endOfTextToken) {
			// Any text before the first '<' is dropped.
			while (currentChar != '<' && currentChar != endOfTextToken) {
				getNextChar();
			}

			if (currentChar != endOfTextToken) {
				StringBuffer nextGroup = new StringBuffer();

				// Each group keeps its leading '<' and runs up to, but not including, the next
				// '<'. Example: "x<a>1~2|<b>3|" gives "<a>1~2|" and "<b>3|".
				do {
					nextGroup.append(currentChar);
					getNextChar();
				} while (currentChar != '<' && currentChar != endOfTextToken);

				foundStrings.addElement(nextGroup.toString());
			}
		}
	}

	/**
	 * Dissects the read buffer into rows of fields. Tags enclosed in &lt; and
	 * &gt; are skipped, fields are separated by tildes and rows are ended by a
	 * | character.
	 * 
	 * @return A vector of vectors that will descend into the rows and columns
	 *         that reflect incoming data structure of multiple records.
	 */
	private Vector parseRows() {
		Vector rows = new Vector();
		StringBuffer nextField = new StringBuffer("");

		getNextChar();

		while (currentChar != endOfTextToken) {
			if (currentChar == '<') {
				// The tag is skipped together with its '>'. An unclosed '<' swallows the rest of
				// the text.
				while (currentChar != endOfTextToken && currentChar != '>') {
					// skip up to the >
					getNextChar();
				}
				getNextChar();
			} else {
				// when we come across a | we are done with the row
				Vector col = new Vector();

				// Once past the leading tags, this loop runs to the end of the text, so a later
				// '<' is kept as field data.
				while (currentChar != endOfTextToken) {

					while (currentChar != endOfTextToken && currentChar != '~' && currentChar != '|') {
						nextField.append(currentChar);
						// grab the field that we are interested in parsing here
						getNextChar();
					}

					// Empty fields are kept as "", so "a~~b|" yields three columns.
					col.addElement(nextField.toString());
					if (nextField.length() > 0) {
						nextField.delete(0, nextField.length());
						//reset the buffer
					}

					// A '|' or the end of the text closes the row. Reading past the end keeps
					// returning the end marker.
					if (currentChar != '~') {
						rows.addElement(col);
						col = new Vector();
						getNextChar();
					} else {
						getNextChar();
						//move from the ~							
						if (currentChar == endOfTextToken) {
							// A trailing '~' adds no empty column: "a~" gives one row ["a"].
							rows.addElement(col);
						}
					}

				}
			}
		}
		return rows;
	}

	/**
	 * Public function
	 * 
	 * Parses a group of tilde separated data into rows and columns. The
	 * number of columns is taken from the first row; missing fields of
	 * shorter rows are filled with empty strings.
	 * 
	 * @param s
	 *            String reference that will hold the value of the
	 *            tilde separated data
	 * @return x string array of the rows, each column a single string, or
	 *         null if no rows were found.
	 */
	public String[][] parseDataSetFromGroup(StringBuffer s) {
		readBuffer = s;
		readPointer = 0;
		String[][] x;

		foundStrings = parseRows();
		// Builds foundStrings as a vector of vectors
		if (foundStrings.size() == 0) {
			// When nothing was found the result is null, not an empty array, so callers must check
			// for it.
			x = null;
		} else {
			Vector nextCol = (Vector) foundStrings.elementAt(0);
			// The column count comes from the first row, and longer later rows are cut. Example:
			// rows ["a","b"] and ["c"] give a 2x2 array with x[1][1] = "".
			x = (String[][]) Array.newInstance(String.class, new int[] { foundStrings.size(), nextCol.size() });
			// iterates thru all elements and draws out the strings
			int j;
			for (int i = 0; i < x.length; i++) {
				nextCol = (Vector) foundStrings.elementAt(i);
				for (j = 0; j < x[0].length; j++) {
					try { // rows shorter than the first one get empty fields
						x[i][j] = ((String) nextCol.elementAt(j));
					} catch (ArrayIndexOutOfBoundsException e) {
						x[i][j] = "";
					}
				}
			}
		}
		return x;
	}

	/**
	 * Once the buffer is used up, every call returns the end marker.
	 */
	private char getNextChar() {
		if (readPointer < readBuffer.length()) {
			currentChar = readBuffer.charAt(readPointer);
			readPointer++;
		} else {
			currentChar = endOfTextToken;
		}

		return currentChar;
	}

}
