package unnamed;

public class Text {
	public Text() {
	}

	public Text(int capacity, int charset) {
	}

	public Text(String value) {
	}

	public int getCharset() {
		return 0;
	}

	public int length() {
		return 0;
	}

	public char charAt(int index) {
		return 0;
	}

	public void setLength(int length) {
	}

	public void append(String value) {
	}

	public void appendInt(int value) {
	}

	public void appendText(Text value) {
	}

	public Text format(String argument) {
		return this;
	}

	public Text formatAll(Text[] arguments) {
		return this;
	}

	public String toString() {
		return "";
	}
}
