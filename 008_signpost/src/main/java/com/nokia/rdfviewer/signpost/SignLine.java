package com.nokia.rdfviewer.signpost;

public class SignLine {
	/**
	 * Note the parameter order: textType comes before languageCode, unlike the field order below.
	 */
	public SignLine(int entryNr, char entryType, int textNumber, char textType, String languageCode, String text, int destination_nr) {
		entry_nr = entryNr;
		entry_type = entryType;
		text_number = textNumber;
		language_code = languageCode;
		this.text = text;
		text_type = textType;
		this.destination_nr = destination_nr;
	}

	int entry_nr;

	// entry type code
	char entry_type;

	int text_number;

	// text type code
	char text_type;

	String language_code;

	String text;

	// number of the destination this line belongs to
	int destination_nr;

	/**
	 * Every new line starts enabled.
	 */
	boolean enabled = true;

}
