/*
 * A growable char buffer that also carries a charset number, which it only stores, returns and
 * hands to the copy formatAll makes. Appends grow the array through ensureCapacity, and formatAll
 * rebuilds the buffer in place from a copy of itself.
 */
package unnamed;

/**
 * a growable run of characters. {0}, {1} and {2} in a text are the places format and formatAll
 * fill.
 */
public class Text {
	private char[] chars;
	private int length;
	private int charset;

	public Text() {
		this(16, 0);
	}

	public Text(int capacity, int charset) {
		// At least one slot, so even an empty text has an array to grow.
		chars = new char[Math.max(capacity, 1)];
		this.charset = charset;
	}

	public Text(String value) {
		this(value.length(), 0);
		append(value);
	}

	public int getCharset() {
		return charset;
	}

	public int length() {
		return length;
	}

	public char charAt(int index) {
		return chars[index];
	}

	/**
	 * Growing pads with zero chars; shrinking leaves the old chars in the array but outside the
	 * text.
	 */
	public void setLength(int length) {
		ensureCapacity(length);
		for (int i = this.length; i < length; i++) {
			chars[i] = 0;
		}
		this.length = length;
	}

	public void append(String value) {
		ensureCapacity(length + value.length());
		value.getChars(0, value.length(), chars, length);
		length += value.length();
	}

	public void appendInt(int value) {
		append(Integer.toString(value));
	}

	public void appendText(Text value) {
		ensureCapacity(length + value.length);
		System.arraycopy(value.chars, 0, chars, length, value.length);
		length += value.length;
	}

	public Text format(String argument) {
		return formatAll(new Text[] { new Text(argument) });
	}

	// each {n} with an argument n is replaced by that argument; any other text stays as it is
	public Text formatAll(Text[] arguments) {
		Text source = new Text(length, charset);
		source.appendText(this);
		// The copy lets the output be written over the same array it is read from.
		length = 0;
		for (int i = 0; i < source.length; i++) {
			// Only one character between braces counts: with two arguments, "{1} of {5}" becomes
			// the second argument followed by " of {5}", since 5 is out of range, and "{12}" never
			// matches.
			int n = i + 2 < source.length && source.chars[i] == '{' && source.chars[i + 2] == '}'
					? source.chars[i + 1] - '0' : -1;
			if (n >= 0 && n < arguments.length) {
				appendText(arguments[n]);
				i += 2;
			} else {
				ensureCapacity(length + 1);
				chars[length++] = source.chars[i];
			}
		}
		return this;
	}

	public String toString() {
		return new String(chars, 0, length);
	}

	private void ensureCapacity(int capacity) {
		if (capacity > chars.length) {
			// Growth at least doubles, so repeated single appends copy the array rarely.
			char[] grown = new char[Math.max(capacity, chars.length << 1)];
			System.arraycopy(chars, 0, grown, 0, length);
			chars = grown;
		}
	}
}
