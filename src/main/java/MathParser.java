//=========================================================
//
//          MathParser
//
//=========================================================

/**
 * Evaluates a term such as "2*3.0+-1.5", "sqrt(3.0^2+4.0^2)" or "(0 | 1) & 1".
 * Precedence, lowest first:
 *   |  ||            logical or    (1.0 / 0.0, an operand is true when != 0)
 *   **               logical xor
 *   &  &&            logical and
 *   = == != <> < > <= >=   comparison (1.0 / 0.0)
 *   + -
 *   * / %
 *   ^                power, right-associative; a prefix sign belongs to its operand: -3^2 = 9
 *   - + !            prefix sign, logical not
 * Numbers as Java prints them (1.0E-5), NaN, Infinity, constants pi and e, functions sin cos tan
 * asin acos atan sqrt abs exp ln log (base 10) round floor ceil sgn and min max pow atan2 (names
 * ignore case). A syntax error throws IllegalArgumentException; 1/0 or sqrt(-1) do not.
 */
public class MathParser {

	/**
	 * The term is read once, left to right; pos is the index of the next unread character, and
	 * each precedence method moves it past what it consumed.
	 */
	private final String s;
	private int pos;

	private MathParser(String term) {
		s = term;
		pos = 0;
	}

	/**
	 * A fresh parser is made per call, so calls share no state. The whole input must be consumed:
	 * for "2 3" or() returns 2, and the leftover 3 makes this throw.
	 */
	public static double parseString(String s) {
		if (s == null) throw new IllegalArgumentException("MathParser: kein Term");
		MathParser p = new MathParser(s);
		double v = p.or();
		p.skipBlank();
		if (p.pos < s.length()) throw p.error("unerwartetes Zeichen");
		return v;
	}

	/**
	 * The exception is returned, not thrown, so callers write "throw error(...)" and the compiler
	 * sees that branch end.
	 */
	private IllegalArgumentException error(String msg) {
		return new IllegalArgumentException("MathParser: " + msg + " an Position " + pos + " in \"" + s + "\"");
	}

	/**
	 * Every character at or below ' ' counts as blank, tabs and newlines included.
	 */
	private void skipBlank() {
		while (pos < s.length() && s.charAt(pos) <= ' ') pos++;
	}

	// true (and consumed) if op follows after blanks
	private boolean accept(String op) {
		skipBlank();
		if (s.startsWith(op, pos)) {
			pos += op.length();
			return true;
		}
		return false;
	}

	// true if op follows after blanks, without consuming it
	private boolean peek(String op) {
		skipBlank();
		return s.startsWith(op, pos);
	}

	private static double bool(boolean b) {
		return b ? 1.0 : 0.0;
	}

	private double or() {
		double v = xor();
		// "||" is tried before "|" so the double form is consumed whole. Both operands are always
		// parsed, since parsing must consume them; "0 | 2" gives 1.0.
		while (accept("||") || accept("|")) {
			double w = xor();
			v = bool(v != 0 || w != 0);
		}
		return v;
	}

	private double xor() {
		double v = and();
		// Example: "1 ** 1" gives 0.0 and "2 ** 0" gives 1.0.
		while (accept("**")) {
			double w = and();
			v = bool((v != 0) != (w != 0));
		}
		return v;
	}

	private double and() {
		double v = cmp();
		while (accept("&&") || accept("&")) {
			double w = cmp();
			v = bool(v != 0 && w != 0);
		}
		return v;
	}

	/**
	 * Comparison is not a loop, so comparisons do not chain: in "1<2<3" the second "<3" is left
	 * over and parseString throws.
	 */
	private double cmp() {
		double v = add();
		// Longer operators are tried first ("==" before "=", "<=" before "<"), or the short one
		// would match and leave a stray character.
		if (accept("==") || accept("=")) return bool(v == add());
		if (accept("!=") || accept("<>")) return bool(v != add());
		if (accept("<=")) return bool(v <= add());
		if (accept(">=")) return bool(v >= add());
		if (accept("<")) return bool(v < add());
		if (accept(">")) return bool(v > add());
		return v;
	}

	/**
	 * Left-associative: "5-2-1" gives (5-2)-1 = 2.
	 */
	private double add() {
		double v = mul();
		while (true) {
			if (accept("+")) v += mul();
			else if (accept("-")) v -= mul();
			else return v;
		}
	}

	private double mul() {
		double v = pow();
		while (true) {
			// Without this check accept("*") would take the first star of "**" and the second
			// would fail in primary; "2**3" instead reaches xor() and gives 0.0.
			if (peek("**")) return v;   // xor, nicht Multiplikation
			if (accept("*")) v *= pow();
			else if (accept("/")) v /= pow();
			else if (accept("%")) v %= pow();
			else return v;
		}
	}

	private double pow() {
		double v = unary();
		// The exponent is parsed by recursion, which makes ^ right-associative: "2^3^2" is 2^9 =
		// 512.
		if (accept("^")) return Math.pow(v, pow());
		return v;
	}

	/**
	 * Signs and "!" recurse, so "--2" gives 2 and "!!5" gives 1.0.
	 */
	private double unary() {
		if (accept("-")) return -unary();
		if (accept("+")) return unary();
		// An operand starting with "!=" is not read as not; primary then reports the unexpected
		// character.
		if (peek("!") && !peek("!=")) {
			pos++;
			return bool(unary() == 0);
		}
		return primary();
	}

	private double primary() {
		skipBlank();
		if (pos >= s.length()) throw error("Term endet unerwartet");
		char c = s.charAt(pos);
		if (c == '(') {
			pos++;
			double v = or();
			if (!accept(")")) throw error("')' fehlt");
			return v;
		}
		// A lone "." still goes to number(), which rejects it there.
		if (Character.isDigit(c) || c == '.') return number();
		if (Character.isLetter(c) || c == '_') {
			int start = pos;
			while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) pos++;
			String name = s.substring(start, pos).toLowerCase();
			// A name followed by "(" is always a call, so "pi(1)" throws as an unknown function
			// instead of giving the constant.
			if (accept("(")) return function(name);
			if (name.equals("pi")) return Math.PI;
			if (name.equals("e")) return Math.E;
			if (name.equals("nan")) return Double.NaN;
			if (name.equals("infinity")) return Double.POSITIVE_INFINITY;
			// pos goes back to the start of the name so the message points at it.
			pos = start;
			throw error("unbekannter Name " + name);
		}
		throw error("unerwartetes Zeichen");
	}

	// digits ['.' digits] | '.' digits, then optional (e|E) [+|-] digits
	private double number() {
		int start = pos, n = s.length();
		while (pos < n && Character.isDigit(s.charAt(pos))) pos++;
		if (pos < n && s.charAt(pos) == '.') {
			pos++;
			while (pos < n && Character.isDigit(s.charAt(pos))) pos++;
		}
		// Only a bare "." is refused; "3." and ".5" are accepted.
		if (pos - start == 1 && s.charAt(start) == '.') {
			pos = start;
			throw error("Zahl erwartet");
		}
		// An 'e' without digits after it stays unread: "2e" parses 2, and parseString then throws
		// at the "e".
		if (pos < n && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
			int j = pos + 1;
			if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-')) j++;
			if (j < n && Character.isDigit(s.charAt(j))) {
				pos = j;
				while (pos < n && Character.isDigit(s.charAt(pos))) pos++;
			}
		}
		// The scanned span follows Java's decimal syntax, so parseDouble accepts it.
		return Double.parseDouble(s.substring(start, pos));
	}

	// Funktionsaufruf; die '(' ist schon gelesen
	private double function(String name) {
		// At most two arguments are stored; a third throws before the array would overflow.
		double[] a = new double[2];
		int n = 0;
		if (!accept(")")) {
			do {
				if (n == 2) throw error("zu viele Argumente fuer " + name);
				a[n++] = or();
			} while (accept(","));
			if (!accept(")")) throw error("')' fehlt");
		}
		// The count is checked before the name: "foo(1,2)" reports a wrong argument count,
		// "foo(1)" an unknown function.
		int expected = (name.equals("min") || name.equals("max") || name.equals("pow")
				|| name.equals("atan2")) ? 2 : 1;
		if (n != expected) throw error("falsche Anzahl Argumente fuer " + name);
		double x = a[0];
		switch (name) {
			case "sin":   return Math.sin(x);
			case "cos":   return Math.cos(x);
			case "tan":   return Math.tan(x);
			case "asin":  return Math.asin(x);
			case "acos":  return Math.acos(x);
			case "atan":  return Math.atan(x);
			case "sqrt":  return Math.sqrt(x);
			case "abs":   return Math.abs(x);
			case "exp":   return Math.exp(x);
			case "ln":    return Math.log(x);
			case "log":   return Math.log10(x);
			// Math.round gives a long, widened back to double; NaN rounds to 0.
			case "round": return Math.round(x);
			case "floor": return Math.floor(x);
			case "ceil":  return Math.ceil(x);
			case "sgn":   return Math.signum(x);
			case "min":   return Math.min(x, a[1]);
			case "max":   return Math.max(x, a[1]);
			case "pow":   return Math.pow(x, a[1]);
			case "atan2": return Math.atan2(x, a[1]);
			default:      throw error("unbekannte Funktion " + name);
		}
	}
}
