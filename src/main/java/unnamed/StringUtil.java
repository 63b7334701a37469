/*
 * Static helpers for a small client: validators for free text, email, username and password that
 * print the failing reason to the console; an HTML-to-text stripper; JSON array extraction;
 * conversion of "/Date(ms)/" values to "yyyy-mm-dd hh:mm"; key/value pairs kept in a flat Vector;
 * sending an SMS; and a byte repacker that decodes the result as UTF-8. The only mutable shared
 * state is imageFound, which stripHtml resets and sets on each call. parseJsonDate depends on
 * formatDate and monthNames, and stripHtml depends on indexOfPrefix and the tag and entity tables
 * at the end of the class.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public final class StringUtil {
	/**
	 * 判断文本长度是否在范围内，并且不含空格、引号和冒号。
	 * 
	 * @param text
	 *            要判断的文本。
	 * @return 合格返回 true。
	 */
	public static final boolean isSafeText(String text) {
		int len;
		// Each char whose UTF-8 form is longer than 2 bytes (such as a CJK char, 3 bytes) counts
		// 2, so "ab中" weighs 1+1+2 = 4.
		int weightedLength = 0;
		try {
			for (int i = 0; i < text.length(); i++) {
				// UTF-8 编码超过 2 字节的字符计为 2，其余计为 1。
				weightedLength += String.valueOf(text.charAt(i)).getBytes("utf-8").length > 2 ? 2 : 1;
			}
		} catch (Exception e) {
		}
		// The weighted length must be 4 to 20 inclusive before the character check runs.
		if (weightedLength < 4) {
			return false;
		}
		if (weightedLength > 20) {
			return false;
		}
		len = text.length();
		// Rejects the ASCII space, colon and both quotes, and also the fullwidth colon,
		// ideographic space, fullwidth apostrophe and fullwidth quote.
		while (--len >= 0) {
			switch (text.charAt(len)) {
			case ' ':
			case ':':
			case '\"':
			case '\'':
			case '\uff1a':
			case '\u3000':
			case '\uff07':
			case '\uff02':
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否是合格的邮箱格式。
	 * 
	 * @param email
	 *            要判断的邮箱地址。
	 * @return 合格返回 true。
	 */
	public static final boolean isValidEmail(String email) {
		int len = email.length();
		int atIndex;

		// The first '@' must be neither the first nor the last character.
		if ((atIndex = email.indexOf("@")) <= 0 || atIndex == len - 1) {
			System.out.println("邮箱长度：" + len);
			System.out.println("@在：" + atIndex + "@不符。");
			return false;
		}
		int dotIndex = email.lastIndexOf('.');
		if (dotIndex < atIndex || dotIndex < len - 4 || dotIndex > len - 3) {
			System.out.println("点在：" + dotIndex + "@不符。");
			return false;
		}
		char chr;
		for (int i = 0; i < atIndex; i++) {
			if (!isEmailChar(chr = email.charAt(i))) {
				System.out.println("验证@前每个字：" + chr + "不符。");
				return false;
			}
		}
		// A second '@' fails here, because isEmailChar does not accept it.
		for (int i = atIndex + 1; i < len; i++) {
			if (!isEmailChar(chr = email.charAt(i))) {
				System.out.println("验证@后每个字：" + chr + "不符。");
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否是合格的用户名格式。
	 * 
	 * @param username
	 *            要判断的用户名。
	 * @return 合格返回 true。
	 */
	public static final boolean isValidUsername(String username) {
		if (username == null) {
			return false;
		}
		int len = username.length();
		if (len < 5 || len > 20) {
			System.out.println(len + "用户名长度不符。");
			return false;
		}
		// The first char must be a letter; the loop below then allows letters, digits, '_' and '.'
		// anywhere.
		char chr = username.charAt(0);
		if (!(Character.isLowerCase(chr) || Character.isUpperCase(chr))) {
			System.out.println(chr + "不为字母。");
			return false;
		}
		boolean valid = true;
		int i = len;
		// Scans from the end and stops at the first bad char, so valid ends as false only when
		// such a char exists.
		while (--i >= 0) {
			chr = username.charAt(i);
			valid = Character.isLowerCase(chr) || Character.isUpperCase(chr) || Character.isDigit(chr) || chr == '_'
					|| chr == '.';
			if (!valid) {
				break;
			}
		}
		if (valid) {
			return true;
		}
		System.out.println(len + "其余字符不符。");
		return false;
	}

	/**
	 * 判断是否是合格的登陆密码格式。
	 * 
	 * @param password
	 *            要判断的密码。
	 * @return 合格返回 true。
	 */
	public static final boolean isValidPassword(String password) {
		if (password == null) {
			return false;
		}
		int len = password.length();
		// Passwords must be 7 to 12 chars, made of letters and digits only.
		if (len < 7 || len > 12) {
			System.out.println(len + "密码长度不符。");
			return false;
		}
		boolean valid = true;
		int i = len;
		while (--i >= 0) {
			char chr = password.charAt(i);
			valid = Character.isLowerCase(chr) || Character.isUpperCase(chr) || Character.isDigit(chr)
					|| ((chr >= 'A' && chr <= 'Z') || (chr >= 'a' && chr <= 'z'));
			if (!valid) {
				break;
			}
		}
		if (valid) {
			return true;
		}
		System.out.println(len + "字符不符。");
		return false;
	}

	/**
	 * 返回是否是有效的邮箱字符。
	 * 
	 * @param character
	 *            要判断的字符。
	 * @return 有效返回 true。
	 */
	private static boolean isEmailChar(final char character) {
		if (Character.isLowerCase(character) || Character.isUpperCase(character) || Character.isDigit(character)
				|| character == '_' || character == '.' || character == '-') {
			return true;
		}
		return false;
	}

	/**
	 * 将字节数组转换成十六进制字符串并向控制台打印出来。
	 * 
	 * @param bytes
	 *            字节数组。
	 */
	public static final void printHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		byte b;
		for (int i = 0; i < bytes.length; i++) {
			// 高位为1，补码必为负数。
			if ((b = bytes[i]) < 0) {
				// A negative byte widens to a negative int, so -1 gives "ffffffff"; substring(6)
				// keeps the last two digits, "ff".
				sb.append(Integer.toHexString(b).substring(6) + " ");
			} else if (b < 16) {
				// Pads values 0 to 15 to two digits, so 10 prints "0a".
				sb.append("0" + Integer.toHexString(b) + " ");
			} else {
				sb.append(Integer.toHexString(b) + " ");
			}
		}
		System.out.println(sb);
	}

	/**
	 * True when the most recent stripHtml call replaced an img tag.
	 */
	public static boolean imageFound = false;

	/**
	 * 去除 HTML 标签并替换实体字符。
	 * 
	 * @param content
	 *            HTML 内容。
	 * @return 处理后的文本。
	 */
	public static final String stripHtml(final String content) {
		if (content == null) {
			return content;
		}
		// Resets the flag, so it reports only on this call.
		imageFound = false;

		StringBuffer result = new StringBuffer();
		int index1 = 0;
		// index2 is the start of the text not yet copied to result; text before it has already
		// been copied or dropped.
		int index2 = 0;

		int length = content.length();
		String sub;
		int idx1;

		for (int i = 0; i < length; i++) {
			if (content.charAt(i) == '<') {
				// A '<' is handled only if a '>' occurs at least two chars later; tags not in
				// htmlTags keep index2 unchanged, so they stay in the output as text.
				if ((index1 = content.indexOf(">", i)) > i + 1) {
					sub = content.substring(i + 1, index1);
					idx1 = indexOfPrefix(sub, htmlTags);
					if (idx1 >= 0) {
						// Flushes the pending plain text before skipping past the recognised tag.
						if (i > index2) {
							result.append(content.substring(index2, i));
						}
						i = index1;
						index2 = index1 + 1;
					}
					// 其余标签只去除，不追加内容。
					switch (idx1) {
					// Indexes 1, 6 and 8 are "/td", "br/" and "/li", which become a line break; 9
					// is "img" and 10 is "sup".
					case 1:
					case 6:
					case 8:
						result.append(" \n");
						break;
					case 9:
						result.append("#图片#");
						imageFound = true;
						break;
					case 10:
						result.append('^');
						break;
					}
				}
			} else if (content.charAt(i) == '&' && (index1 = content.indexOf(";", i)) > i + 1
					&& (idx1 = indexOfPrefix(content.substring(i + 1, index1), entityNames)) >= 0) {
				// entityNames and entityChars are parallel, so "&amp;" becomes '&'.
				result.append(content.substring(index2, i)).append(entityChars[idx1]);
				i = index1;
				index2 = index1 + 1;
			}
		}
		// Copies whatever text follows the last tag or entity that was handled.
		if (index2 < length) {
			result.append(content.substring(index2));
		}

		return result.toString();
	}

	/**
	 * 判断指定字符串的头部是否有指定的字符串。
	 * 
	 * @param target
	 *            要查询的字符串。
	 * @param set
	 *            要判断的前缀数组。
	 * @return 匹配的前缀在数组中的下标，没有则返回 -1。
	 */
	private static final int indexOfPrefix(final String target, final String[] set) {
		// Scans from the last entry down, so the highest matching index wins; matching is by
		// prefix and case-sensitive, so "tr class=x" matches "tr" at index 2.
		int len = set.length;
		while (--len >= 0) {
			if (target.indexOf(set[len]) == 0) {
				return len;
			}
		}
		return -1;
	}

	/**
	 * 将 JSONObject 中指定名称的 JSONArray 分解出来。
	 * 
	 * @param obj
	 *            包含 JSONArray 的 JSONObject。
	 * @param name
	 *            JSONArray 的名称。
	 * @return JSONArray
	 */
	public static final JSONArray getJsonArray(JSONObject obj, String name) {
		JSONArray array = null;
		try {
			// Any exception from a(name) is printed and leaves array null.
			Object value = obj.a(name);
			if (value instanceof JSONArray) {
				array = (JSONArray) value;
			} else if (value instanceof JSONObject) {
				// 值为 JSONObject 时，把其中的所有值放到 JSONArray。
				array = valuesToArray((JSONObject) value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the value is neither a JSONArray nor a JSONObject.
		return array;
	}

	/**
	 * 将 JSONObject 里面的所有值取出，并放到 JSONArray。
	 * 
	 * @param obj
	 *            要取值的 JSONObject。
	 * @return JSONArray
	 * @throws JSONException
	 */
	public static final JSONArray valuesToArray(JSONObject obj) throws JSONException {
		// Values are added in the order keys() returns the keys.
		Enumeration e = obj.keys();
		JSONArray array = new JSONArray();
		while (e.hasMoreElements()) {
			array.put(obj.a((String) e.nextElement()));
		}
		return array;
	}

	/**
	 * 将 JSONArray 转换成 String 数组。
	 * 
	 * @param array
	 *            要转换的 JSONArray。
	 * @return JSONArray 里的所有内容，为空时返回 null。
	 */
	public static final String[] toStringArray(JSONArray array) throws JSONException {
		// Both a null array and an empty one give null rather than an empty String array.
		if (array != null && array.length() > 0) {
			int size = array.length();
			String[] strs = new String[size];
			for (int i = 0; i < size; i++) {
				strs[i] = array.c(i);
			}
			return strs;
		}
		return null;
	}

	/**
	 * 把 /Date(毫秒)/ 格式的日期转换成 yyyy-mm-dd hh:mm，其他格式原样返回。
	 */
	public static final String parseJsonDate(String dateStr) {
		if (dateStr != null && dateStr.startsWith("/Date(") && dateStr.endsWith(")/")) {
			// Strips the 6-char "/Date(" prefix and the 2-char ")/" suffix, so "/Date(0)/" parses
			// 0.
			long ms = Long.parseLong(dateStr.substring(6, dateStr.length() - 2));
			dateStr = formatDate(new Date(ms).toString());
		}
		return dateStr;
	}

	public static final void putPair(Vector vector, String key, String value) {
		int index;
		// The vector alternates key and value, so a key at index k has its value at k+1.
		if ((index = vector.indexOf(key)) >= 0) {
			vector.setElementAt(key, index);
			vector.setElementAt(value, index + 1);
		} else {
			vector.addElement(key);
			vector.addElement(value);
		}
	}

	public static final void removePair(Vector vector, String key) {
		int index;
		if ((index = vector.indexOf(key)) >= 0) {
			// Removes the value first, so index still points at the key for the second removal.
			vector.removeElementAt(index + 1);
			vector.removeElementAt(index);
		}
	}

	/**
	 * 用短信端口发出短信。
	 * 
	 * @param address
	 *            接收短信的号码。
	 * @param msgStr
	 *            短信内容。
	 * @return 发送成功返回 true。
	 */
	public static boolean sendSms(String address, String msgStr) {
		boolean msgSend;
		MessageConnection messageConnection = null;
		address = "sms://" + address;

		try {
			messageConnection = (MessageConnection) Connector.open(address);
			TextMessage textMessage = (TextMessage) messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
			textMessage.setAddress(address);
			textMessage.setPayloadText(msgStr);
			messageConnection.send(textMessage);
			msgSend = true;
			// 关闭连接前稍等片刻。
			try {
				Thread.sleep(200);
			} catch (Exception e) { // ignore
			}
		} catch (Exception e) {
			e.printStackTrace();
			msgSend = false;
		} finally {
			try {
				// Close errors are ignored, so the result depends only on whether send completed.
				messageConnection.close();
			} catch (Exception e) { // ignore
			}
		}
		return msgSend;
	}

	public static final String decodeUtf8(final String src) {
		if (src != null) {
			// getBytes uses the platform default encoding.
			byte bytes[] = src.getBytes();
			int n = bytes.length;
			int j = 0;
			// 把每个以负字节开头的双字节合并成一个字节，再按 UTF-8 解码。
			for (int i = 0; i < n; i++) {
				if (bytes[i] < 0) {
					// Two bytes fold into one: lead 0xC3 has low bit 1, giving 0x40, and ORed with
					// 0xA9 that makes 0xE9; j never passes i, so the array is safely compacted in
					// place.
					bytes[j] = (byte) ((bytes[i] & 0x1) << 6 | (bytes[i + 1] & 0xFF));
					i++;
				} else {
					bytes[j] = bytes[i];
				}
				j++;
			}
			try {
				// Only the first j repacked bytes are decoded; a decoding failure falls through to
				// return null.
				return new String(bytes, 0, j, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 转换日期格式。
	 * 
	 * @param date
	 *            日期字符串。
	 * @return yyyy-mm-dd hh:mm
	 */
	private static final String formatDate(String date) {
		if (date != null && date.length() > 0) {
			String delim = " ";
			String[] arr = null;
			String source = date;
			Vector vector = new Vector();
			// Splits on single spaces, so two spaces in a row produce an empty token.
			int i = source.indexOf(delim);
			while (i >= 0) {
				vector.addElement(source.substring(0, i));
				int len = delim.length();
				source = source.substring(i + len);
				i = source.indexOf(delim);
			}
			vector.addElement(source);
			int count = vector.size();
			arr = new String[count];
			if (vector.size() > 0) {
				for (i = 0; i < vector.size(); i++) {
					arr[i] = (String) vector.elementAt(i);
				}
			}
			StringBuffer sb = new StringBuffer();
			// Date.toString gives six tokens: weekday, month, day, time, zone and year; any other
			// count returns "".
			if (arr.length == 6) {
				String month = arr[1].toLowerCase();
				for (int i2 = 0; i2 < monthNames.length; i2++) {
					if (month.equals(monthNames[i2])) {
						// A match at index i2 gives month i2+1, zero-padded: "mar" at 2 gives "03"
						// and "oct" at 9 gives "10"; an unknown name is kept in lower case.
						month = i2 < 9 ? "0" + String.valueOf(i2 + 1) : String.valueOf(i2 + 1);
						break;
					}
				}
				// The first 5 chars of the time token are hh:mm, so the seconds are dropped.
				sb.append(arr[5]).append("-").append(month).append("-").append(arr[2]).append(" ").append(arr[3].substring(0, 5));
				return sb.toString();
			}
		}
		return "";
	}

	/**
	 * stripHtml's switch depends on these positions, so inserting or reordering entries changes
	 * which tags become line breaks, "#图片#" or '^'.
	 */
	private static final String[] htmlTags = { "td", "/td", "tr", "/tr", "table", "/table", "br/", "li", "/li", "img", "sup", "/sup",
			"p", "/p", "ol", "/ol" };
	/**
	 * Parallel to entityChars: entityNames[k] is replaced by entityChars[k].
	 */
	private static final String[] entityNames = { "lt", "gt", "amp" };
	private static final char[] entityChars = { '<', '>', '&' };
	/**
	 * Kept in lower case because formatDate lowercases the month before comparing.
	 */
	private static String[] monthNames = { "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec" };
}
