/*
 * Loads a table of localized strings from a resource and serves them by index, with simple "%U"
 * substitution. loadStrings replaces the static table with an int count followed by that many
 * readUTF strings. getString must not be called before a successful load.
 */
import java.io.DataInputStream;
import java.io.InputStream;

/** This class represents language-specific resource strings */
public class TextResources {

	public static TextResources instance = null;

	public static String[] strings;

	public TextResources() {
	}

	public static int loadStrings(String name) throws Exception {
		instance = new TextResources();
		DataInputStream input = null;
		InputStream fs = null;
		strings = null;
			
		fs = instance.getClass().getResourceAsStream(name);

		input = new DataInputStream(fs);
		// The old table is cleared first, so a failed load leaves strings null and getString then
		// throws. The stream is closed either way.
		try {
			strings = new String[input.readInt()];

			for (int i = 0; i < strings.length; i++)
				strings[i] = input.readUTF();
		} finally {
			if (fs != null)
				input.close();
		}

		return strings.length;
	}

	public static String getString(int toGet) {

		// Only indexes past the end get the "No text" fallback; a negative index throws.
		if (toGet < strings.length)
			return strings[toGet];
		else
			return "No text: " + toGet;
	}

public static String getFormattedString(int toGet, String[] substitutes) {
		String result = getString(toGet);
		// Each replaceToken call fills only the first remaining %U, so "%U - %U" with {"A","B"}
		// becomes "A - %U" and then "A - B". Surplus substitutes change nothing, and missing ones
		// leave %U in the text.
		if (substitutes.length == 1) {
			result = replaceToken(result, "%U", substitutes[0]);
		} else {
			for (int i = 0; i < substitutes.length; i++)
				result = replaceToken(result, "%U", substitutes[i]);
		}
		return result;
	}

public static String replaceToken(String text, String initialToken, String substitute) {
		String outString = "";
		// Only the first occurrence is replaced; text without the token is returned as it is.
		int index = text.indexOf(initialToken);
		if (index != -1) {
			outString = text.substring(0, index) + substitute
					+ text.substring(index + initialToken.length());
		} else {
			outString = text;
		}

		return outString;
	}
}
