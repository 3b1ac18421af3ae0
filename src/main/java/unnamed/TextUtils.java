/*
 * Static string helpers that keep no state between calls: a UTF-8 decoder for a byte range, a
 * one-char splitter, a trim that also drops chars from U+FEFF up at the start, a non-overlapping
 * replace, and Arabic display support. shapeArabic swaps each Arabic base letter for the
 * contextual form chosen from its neighbours, using the joining lists in isLeftJoining and
 * isRightOnly. reverseArabicRuns reorders mixed text for left-to-right drawing, finding non-Arabic
 * runs with indexOfNonArabic and isArabicChar. hasRtlChars and hasArabicPresentationForms report
 * whether a string holds chars in either range.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public final class TextUtils {

	static {
		new Random();
	}

	public static String decodeUtf8(byte[] data, int offset, int length) {

		final StringBuffer result = new StringBuffer();

		// Null or empty data, a negative offset or a length of 0 or less all yield "".
		if (data != null && data.length > 0 && offset >= 0 && length > 0) {

			for (int i = offset; i < offset + length;) {

				final int b = (int)data[i] & 0xff;

				// The lead byte alone sets how many bytes are consumed. Continuation bytes are
				// masked to six bits without being checked.
				if (b == 0xc0 || b == 0xc1 || (b >= 0xf5 && b <= 0xff)) {
					i++; // Skip invalid utf8 data
				} else if (b >= 0x00 && b <= 0x7f) {
					result.append((char)(data[i] & 0xff)); i++;
				} else if (b >= 0xc2 && b <= 0xdf) {
					// Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9, and i advances by 2.
					result.append((char)((data[i] & 0x1f) << 6 | data[i + 1] & 0x3f)); i += 2;
				} else if (b >= 0xe0 && b <= 0xef) {
					result.append((char)((data[i] & 0xf) << 12 | (data[i + 1] & 0x3f) << 6 | data[i + 2] & 0x3f)); i += 3;
				} else if (b >= 0xf0 && b <= 0xf4) {
					result.append((char) ((data[i] & 0x7) << 18 | (data[i + 1] & 0x3f) << 12 | (data[i + 2] & 0x3f) << 6 | data[i + 3] & 0x3f)); i += 4;
				} else {
					i++; // Skip stray continuation bytes
				}
			}

			return result.toString();
		}

		return result.toString();
	}

	public static String[] split(char delimiter, String str) {

		// A leading delimiter, or two delimiters in a row, add a null entry, while a trailing
		// delimiter adds nothing. For example, split(',', ",a,,b,") gives null, "a", null, "b".
		final Vector v = new Vector(0, 1);
		int start = 0;
		int i = 0;

		while (i < str.length()) {

			if (str.charAt(i) == delimiter) {

				if (i > start) {
					v.addElement(str.substring(start, i));
					start = ++i;
				} else {
					v.addElement(null);
					start = ++i;
				}

			} else {
				++i;
			}
		}

		if (i > start) {
			v.addElement(str.substring(start, i));
		}

		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	public static String trim(String str) {

		if (str == null || str == "")
			return str;

		int start = 0;
		int end = str.length() - 1;

		// The start skips chars up to U+0020 and any from U+FEFF up, while the end strips only
		// chars up to U+0020. An all-skippable string returns "".
		while (start < str.length() && ((str.charAt(start) <= (char)0x20) || (str.charAt(start) >= (char)0xfeff))) {
			start++;
		}

		if (start >= str.length()) {
			return "";
		}

		// The scan stops at index 0, but the start scan has already found a kept char there or
		// later, so nothing kept is cut.
		while (end > 0 && str.charAt(end) <= (char)0x20) {
			end--;
		}

		if (end < 0) {
			end = str.length() - 1;
		}

		if (end == str.length() - 1) {
			return str.substring(start);
		} else {
			return str.substring(start, end + 1);
		}
	}

	/**
	 * The arguments are the target, the replacement and then the source. Matches are replaced left
	 * to right without overlap; for example, replaceAll("ab", "x", "abcab") gives "xcx".
	 */
	public static String replaceAll(String target, String newvalue, String src) {

		String newStr = "";
		int pos = 0;

		while (src.indexOf(target, pos) != -1) {
			newStr = newStr + src.substring(pos, src.indexOf(target, pos));
			newStr = newStr + newvalue;
			pos = src.indexOf(target, pos) + target.length();
		}

		if (pos < src.length()) {
			newStr = newStr + src.substring(pos);
		}

		return newStr;
	}

	public static String shapeArabic(String value) {

		// Each row: base letter, final, initial, medial, isolated form
		char[][] shape = {
			{'\u0630', '\ufeac', '\ufeab', '\ufeac', '\ufeab'},
			{'\u062f', '\ufeaa', '\ufea9', '\ufeaa', '\ufea9'},
			{'\u062c', '\ufe9e', '\ufe9f', '\ufea0', '\ufe9d'},
			{'\u062d', '\ufea2', '\ufea3', '\ufea4', '\ufea1'},
			{'\u062e', '\ufea6', '\ufea7', '\ufea8', '\ufea5'},
			{'\u0647', '\ufeea', '\ufeeb', '\ufeec', '\ufee9'},
			{'\u0639', '\ufeca', '\ufecb', '\ufecc', '\ufec9'},
			{'\u063a', '\ufece', '\ufecf', '\ufed0', '\ufecd'},
			{'\u0641', '\ufed2', '\ufed3', '\ufed4', '\ufed1'},
			{'\u0642', '\ufed6', '\ufed7', '\ufed8', '\ufed5'},
			{'\u062b', '\ufe9a', '\ufe9b', '\ufe9c', '\ufe99'},
			{'\u0635', '\ufeba', '\ufebb', '\ufebc', '\ufeb9'},
			{'\u0636', '\ufebe', '\ufebf', '\ufec0', '\ufebd'},
			{'\u0637', '\ufec2', '\ufec3', '\ufec4', '\ufec1'},
			{'\u0643', '\ufeda', '\ufedb', '\ufedc', '\ufed9'},
			{'\u0645', '\ufee2', '\ufee3', '\ufee4', '\ufee1'},
			{'\u0646', '\ufee6', '\ufee7', '\ufee8', '\ufee5'},
			{'\u062a', '\ufe96', '\ufe97', '\ufe98', '\ufe95'},
			{'\u0627', '\ufe8e', '\ufe8d', '\ufe8e', '\ufe8d'},
			{'\u0644', '\ufede', '\ufedf', '\ufee0', '\ufedd'},
			{'\u0628', '\ufe90', '\ufe91', '\ufe92', '\ufe8f'},
			{'\u064a', '\ufef2', '\ufef3', '\ufef4', '\ufef1'},
			{'\u0633', '\ufeb2', '\ufeb3', '\ufeb4', '\ufeb1'},
			{'\u0634', '\ufeb6', '\ufeb7', '\ufeb8', '\ufeb5'},
			{'\u0638', '\ufec6', '\ufec7', '\ufec8', '\ufec5'},
			{'\u0632', '\ufeb0', '\ufeaf', '\ufeb0', '\ufeaf'},
			{'\u0648', '\ufeee', '\ufeed', '\ufeee', '\ufeed'},
			{'\u0629', '\ufe94', '\ufe93', '\ufe93', '\ufe93'},
			{'\u0649', '\ufef0', '\ufeef', '\ufef0', '\ufeef'},
			{'\u0631', '\ufeae', '\ufead', '\ufeae', '\ufead'},
			{'\u0624', '\ufe86', '\ufe85', '\ufe86', '\ufe85'},
			{'\u0621', '\ufe80', '\ufe80', '\ufe80', '\ufe7f'},
			{'\u0626', '\ufe8a', '\ufe8b', '\ufe8c', '\ufe89'},
			{'\u0623', '\ufe84', '\ufe83', '\ufe84', '\ufe83'},
			{'\u0622', '\ufe82', '\ufe81', '\ufe82', '\ufe81'},
			{'\u0625', '\ufe88', '\ufe87', '\ufe88', '\ufe87'},
		};

		final int strLength = value.length();
		final StringBuffer sb = new StringBuffer(strLength);

		for (int i = 0; i < strLength; i++) {

			final char c = value.charAt(i);

			// Only chars from U+0621 to U+064A are looked up, and each lookup is a linear scan of
			// the table's first column.
			if (c >= '\u0621' && c <= '\u064a') {

				int pos = 0;

				while (pos < shape.length && shape[pos][0] != value.charAt(i)) {
					pos++;
				}

				// Characters without shaping data are kept as they are
				if (pos == shape.length) {
					sb.append(c);
					continue;
				}

				// bR tests the next char against both joining lists, while bL tests only whether
				// the previous char is in isLeftJoining.
				boolean bR = i != (strLength - 1) && (isLeftJoining(value.charAt(i + 1)) || isRightOnly(value.charAt(i + 1)));
				boolean bL = (i == 0) ? false : isLeftJoining(value.charAt(i - 1));
				char shaped;

				// For three left-joining letters in a row, the first gets the initial column, the
				// middle one the medial column and the last one the final column. A letter with
				// neither neighbour joining gets the isolated form.
				if (bL && bR) { 
					shaped = shape[pos][3]; 
				} else if (bL && !bR) {
					shaped = shape[pos][1]; 
				} else if (!bL && bR) {
					shaped = shape[pos][2]; 
				} else {
					shaped = shape[pos][4]; 
				}

				sb.append(shaped);

			} else {
				sb.append(value.charAt(i));
			}
		}

		return sb.toString();

	}

	private static boolean isLeftJoining(char c) {

		// The 22 letters listed here are the only ones that count as joining toward the char after
		// them.
		char[] list = {
			'\u062c', '\u062d', '\u062e',
			'\u0647', '\u0639', '\u063a',
			'\u0641', '\u0642', '\u062b',
			'\u0635', '\u0636', '\u0637',
			'\u0643', '\u0645', '\u0646',
			'\u062a', '\u0644', '\u0628',
			'\u064a', '\u0633', '\u0634',
			'\u0638'
		};

		for (int i = 0; i < list.length; i++) {
			if (c == list[i]) {
				return true;
			}
		}

		return false;
	}

	private static boolean isRightOnly(char c) {

		// Used only as the next-neighbour test, where these 12 letters also make the current
		// letter take a joining form.
		char[] list = {
			'\u0627', '\u0623', '\u0625', '\u0622',
			'\u062f', '\u0630',
			'\u0631', '\u0632',
			'\u0648',
			'\u0624', '\u0629', '\u0649',
		};

		for (int i = 0; i < list.length; i++) {
			if (c == list[i]) {
				return true;
			}
		}

		return false;
	}

	public static boolean hasRtlChars(String value) {

		boolean result = false;

		if (value == null) return result;

		final int strLength = value.length();

		for (int i = 0; i < strLength; i++) {

			final char c = value.charAt(i);

			// Base RTL range
			if (c > '\u0590' && c < '\u07bf') {
				result = true;
				break;
			}

		}

		return result;
	}

	public static boolean hasArabicPresentationForms(String value) {

		boolean result = false;

		if (value == null) return result;

		final int strLength = value.length();

		for (int i = 0; i < strLength; i++) {

			final char c = value.charAt(i);

			// Arabic Presentation FormsB
			if (c > '\ufe7e' && c < '\ufeff') {
				result = true;
				break;
			}

		}

		return result;
	}

	private static boolean isArabicChar(char c) {

		// All three ranges are inclusive at both ends.
		if ((c >= '\u0600' && c <= '\u06ff') || 
		    (c >= '\ufb50' && c <= '\ufbff') ||
		    (c >= '\ufe79' && c <= '\ufefc')) {

			return true;

		}

		return false;
	}

	private static int indexOfNonArabic(final char[] src, final int offset) {

		int result = -1;

		// This returns the first index at or after offset holding a char that is neither Arabic
		// nor a space, or -1 if there is none.
		for (int i = offset; i < src.length; i++) {
			if (!isArabicChar(src[i]) && src[i] != ' ') {
				result = i;
				break;
			}
		}

		return result;
	}

	public static String reverseArabicRuns(String src) {

		// Each non-Arabic run is reversed in place, then the whole array is reversed, so runs read
		// in their own order while the Arabic text and the run order flip. For example, Arabic
		// letters x and y in "xy 12" become "12 yx".
		char[] chars = src.toCharArray();

		for (int i = 0; i < chars.length; i++) {

			final int runFrom = indexOfNonArabic(chars, i);

			// With no non-Arabic char left from i onward, the pass moves on without changing
			// anything.
			if (runFrom == -1) continue;

			int runTo = -1;

			for (int j = runFrom; j < chars.length; j++) {

				// Space or control symbol
				if (chars[j] <= (char)0x0020) {

					// A whitespace or control char right after the run's first char ends the run
					// there; longer runs use the lookahead below.
					if ((j - runFrom) > 1) {

						final int nonArabicPos = indexOfNonArabic(chars, j);
						int arabicPos = -1;

						for (int k = j; k < chars.length; k++) {
							if (isArabicChar(chars[k])) {
								arabicPos = k;
								break;
							}
						}

						// The run stops at this whitespace when the next non-space, non-Arabic
						// char comes before the next Arabic one, or when only Arabic follows.
						// Otherwise the whitespace stays in the run and the scan goes on.
						if (nonArabicPos < arabicPos) {

							// Seek back to the last non-arabic char
							for (int k = j; k > 0; k--) {
								if (!isArabicChar(chars[k])) {
									runTo = k;
									break;
								}
							}

							break;
						}

					} else {
						runTo = j;
						break;
					}
				} else if (isArabicChar(chars[j])) {
					runTo = j;
					break;
				}
			}

			// A run that reaches no stopping char extends to the end of the text.
			if (runTo == -1) {
				runTo = chars.length;
			}

			char[] reversed = new StringBuffer(new String(chars, runFrom, runTo - runFrom)).reverse().toString().toCharArray();

			for (int j = 0; j < reversed.length; j++) {
				chars[runFrom + j] = reversed[j];
			}

			// Scanning resumes past the run's end, so no char is reversed twice inside this loop.
			i = runTo;
		}

		return new StringBuffer(new String(chars, 0, chars.length)).reverse().toString();
	}


}
