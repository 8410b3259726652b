//=========================================================
//
//          MathFunc
//
//=========================================================

/**
 * String helpers for reading the figure script. No method keeps state or throws on ordinary bad
 * input; a null String argument counts as empty. An empty String result is always the literal "",
 * because Geometria tests results with the reference comparison != "".
 */
public class MathFunc {

	// Symbole fuer checksymbols: Kuerzel und Ersatz (Griechische Buchstaben, Gradzeichen)
	private static final String[][] SYMBOLS = {
		{"\\alpha", "\u03b1"}, {"\\beta", "\u03b2"}, {"\\gamma", "\u03b3"},
		{"\\delta", "\u03b4"}, {"\\pi", "\u03c0"}, {"\\deg", "\u00b0"}
	};

	// Returns the literal "" for an empty string, otherwise s itself.
	private static String nonEmpty(String s) {
		return (s == null || s.length() == 0) ? "" : s;
	}

	// Text after the first '=' of s, or s itself if it has no '='.
	private static String afterEquals(String s) {
		if (s == null) return "";
		int i = s.indexOf('=');
		// The text after '=' is not trimmed here. The grep* scanners skip leading characters
		// anyway.
		return i == -1 ? s : s.substring(i+1);
	}

	/**
	 * Value of a "key = value" line: the trimmed text after the first '='. Quotes are kept
	 * (callers remove them with removeApostrophe). No '=' or no value gives the literal "".
	 */
	public static String grepSubString(String line) {
		if (line == null) return "";
		int i = line.indexOf('=');
		if (i == -1) return "";
		// The value is trimmed, so "size = 4 " gives "4" and "size =" gives "".
		return nonEmpty(line.substring(i+1).trim());
	}

	/**
	 * First (optionally signed) integer after the first '=' (or in the whole string if it has
	 * none). Integer.MAX_VALUE when there is no number or it does not fit.
	 */
	public static int grepInt(String s) {
		s = afterEquals(s);
		int n = s.length(), i = 0;
		while (i < n && !Character.isDigit(s.charAt(i))) i++;
		// MAX_VALUE is the "no number" result, so a parsed 2147483647 cannot be told apart from
		// it.
		if (i == n) return Integer.MAX_VALUE;
		int start = i;
		if (i > 0 && (s.charAt(i-1) == '-' || s.charAt(i-1) == '+')) start = i-1;
		while (i < n && Character.isDigit(s.charAt(i))) i++;
		try {
			// Too many digits, e.g. "99999999999", overflow and also give MAX_VALUE.
			return Integer.parseInt(s.substring(start, i));
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * First (optionally signed) decimal number after the first '=' (or in the whole string if it
	 * has none), e.g. 2, -16.5, .5, -3., 1.0E-5. NaN when there is no number.
	 */
	public static double grepDouble(String s) {
		s = afterEquals(s);
		int n = s.length(), i = 0;
		// Anfang der Zahl: Ziffer oder '.' vor einer Ziffer
		while (i < n && !(Character.isDigit(s.charAt(i))
				|| (s.charAt(i) == '.' && i+1 < n && Character.isDigit(s.charAt(i+1))))) i++;
		if (i == n) return Double.NaN;
		int start = i;
		if (i > 0 && (s.charAt(i-1) == '-' || s.charAt(i-1) == '+')) start = i-1;
		while (i < n && Character.isDigit(s.charAt(i))) i++;
		if (i < n && s.charAt(i) == '.') {
			i++;
			while (i < n && Character.isDigit(s.charAt(i))) i++;
		}
		// Exponent nur, wenn Ziffern folgen
		if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
			int j = i+1;
			// The exponent is taken only when digits follow. "2e" gives 2, "1e-x" gives 1, "1e-5"
			// gives 1.0E-5.
			if (j < n && (s.charAt(j) == '-' || s.charAt(j) == '+')) j++;
			if (j < n && Character.isDigit(s.charAt(j))) {
				i = j;
				while (i < n && Character.isDigit(s.charAt(i))) i++;
			}
		}
		try {
			// "-3." is a valid form for Double.parseDouble and gives -3.0.
			return Double.parseDouble(s.substring(start, i));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/**
	 * true for true, 1, yes, on or ja (quotes, blanks and case ignored), false for anything else.
	 */
	public static boolean grepBoolean(String s) {
		String v = removeApostrophe(s).trim().toLowerCase();
		// The whole value must match, so "2" or "yes please" give false.
		return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on") || v.equals("ja");
	}

	/**
	 * Text between the first occurrence of from and the next occurrence of to after it. An empty
	 * from means the start of s, an empty to the end of s. The literal "" if a delimiter is missing.
	 */
	public static String grepStringBetween(String s, String from, String to) {
		if (s == null) return "";
		int start = 0;
		if (from != null && from.length() > 0) {
			start = s.indexOf(from);
			if (start == -1) return "";
			start += from.length();
		}
		int end = s.length();
		if (to != null && to.length() > 0) {
			// The search for to starts after from, so equal delimiters work: ("a\"b\"c", "\"",
			// "\"") gives "b".
			end = s.indexOf(to, start);
			if (end == -1) return "";
		}
		return nonEmpty(s.substring(start, end));
	}

	/**
	 * Removes whitespace and control characters (blanks, tabs) outside double-quoted sections;
	 * quoted text is kept verbatim, an unmatched '"' keeps the rest of the line.
	 */
	public static String removeBlank(String s) {
		if (s == null) return "";
		StringBuffer b = new StringBuffer(s.length());
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// The flag flips before the test, so both quote characters are always kept. Outside
			// quotes every char <= ' ' is dropped, while non-ASCII text stays.
			if (c == '"') quoted = !quoted;
			if (quoted || c == '"' || c > ' ') b.append(c);
		}
		return nonEmpty(b.toString());
	}

	/**
	 * Removes every double quote '"' (the "Apostroph" of the script); single quotes stay.
	 */
	public static String removeApostrophe(String s) {
		if (s == null) return "";
		if (s.indexOf('"') == -1) return s;
		return replaceSubString(s, "\"", "");
	}

	/**
	 * true if s contains pattern.
	 */
	public static boolean compareString(String pattern, String s) {
		if (pattern == null || s == null) return false;
		return s.indexOf(pattern) != -1;
	}

	/**
	 * Replaces all non-overlapping occurrences of oldStr, left to right; the search goes on after
	 * the inserted text. Without an occurrence s itself is returned.
	 */
	public static String replaceSubString(String s, String oldStr, String newStr) {
		if (s == null) return "";
		// An empty oldStr would match at every position and never advance, so it is refused.
		if (oldStr == null || oldStr.length() == 0) return s;
		int i = s.indexOf(oldStr);
		if (i == -1) return s;
		if (newStr == null) newStr = "";
		StringBuffer b = new StringBuffer();
		int last = 0;
		while (i != -1) {
			b.append(s, last, i).append(newStr);
			last = i + oldStr.length();
			// The next search starts in s after the replaced occurrence, never inside newStr.
			// Replacing "a" by "aa" in "aa" gives "aaaa".
			i = s.indexOf(oldStr, last);
		}
		b.append(s.substring(last));
		return nonEmpty(b.toString());
	}

	/**
	 * Replaces only the first occurrence of oldStr; without one s itself is returned.
	 */
	public static String replaceFirstSubString(String s, String oldStr, String newStr) {
		if (s == null) return "";
		if (oldStr == null || oldStr.length() == 0) return s;
		int i = s.indexOf(oldStr);
		if (i == -1) return s;
		if (newStr == null) newStr = "";
		return nonEmpty(s.substring(0, i) + newStr + s.substring(i + oldStr.length()));
	}

	/**
	 * Replaces every occurrence of name in term by the value, e.g. condition[1] by 1 or 0, for
	 * MathParser. Integral values are written without ".0", negative ones in parentheses.
	 */
	public static String prepareString(String term, String name, double value) {
		String v;
		// Integral values below 1e15 are exact as long: 3.0 becomes "3" and 1.0E8 becomes
		// "100000000". NaN and infinities keep their Double form, which MathParser reads.
		if (value == Math.rint(value) && Math.abs(value) < 1e15) v = String.valueOf((long) value);
		else v = String.valueOf(value);
		// e.g. -2.5 becomes "(-2.5)" and -Infinity becomes "(-Infinity)".
		if (value < 0) v = "(" + v + ")";
		return replaceSubString(term, name, v);
	}

	/**
	 * Turns \alpha, \beta, \gamma, \delta, \pi and \deg into the Greek letters and the degree
	 * sign. Idempotent; without a symbol s itself is returned (so "" stays the literal).
	 */
	public static String searchAndReplaceSymbols(String s) {
		if (s == null) return "";
		// Fast path: without a backslash there is no symbol.
		if (s.indexOf('\\') == -1) return s;
		for (int i = 0; i < SYMBOLS.length; i++) {
			// The replacements contain no backslash, so a second pass finds nothing. This is what
			// keeps the method idempotent.
			s = replaceSubString(s, SYMBOLS[i][0], SYMBOLS[i][1]);
		}
		return s;
	}
}
