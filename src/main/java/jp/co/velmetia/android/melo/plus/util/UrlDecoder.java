/*
 * Decodes form-encoded text: '+' becomes a space, each run of %xy escapes is collected into bytes
 * and turned into characters with the given encoding, and other characters pass through unchanged.
 * Input with no '+' or '%' is returned as the same string object. For example "a+b%41%42" decodes
 * to "a bAB".
 */
package jp.co.velmetia.android.melo.plus.util;

import java.io.UnsupportedEncodingException;

/**
 * URLデコード処理ユーティリティ
 */
public final class UrlDecoder {

  public static String decode(String s, String enc)
      throws UnsupportedEncodingException {
    int numChars = s.length();
    // Long inputs start with half their length as capacity; the buffer grows if needed.
    StringBuffer sb = new StringBuffer(numChars > 500 ? numChars / 2 : numChars);
    int i = 0;

    if (enc.length() == 0) {
      throw new UnsupportedEncodingException(
          "URLDecoder: empty string enc parameter");
    }

    char c;
    byte[] bytes = null;
    boolean needToChange = false;

    while (i < numChars) {
      c = s.charAt(i);
      switch (c) {
        case '+':
          sb.append(' ');
          i++;
          needToChange = true;
          break;
        case '%':
          /*
           * この % から続く %xy の並びをまとめてバイト列に変換する。
           * %xy はそれぞれ1バイトとして扱い、
           * 指定されたエンコーディングで文字列に変換する。
           */

          try {

            // 残りの文字数がバイト数の上限
            if (bytes == null) {
              // Sized from the first escape's position, so each later run of escapes, needing one
              // byte per three characters, fits in the same array.
              bytes = new byte[numChars - i];
            }
            int pos = 0;

            // Needs two characters after the '%'; a short tail such as "%4" at the end skips the
            // loop and is rejected by the check below.
            while (((i + 2) < numChars) && (c == '%')) {
              if (c == '%') {
                bytes[pos++] = (byte) Integer.parseInt(s.substring(i + 1, i + 3),
                    16);
                i += 3;
              } else {
                bytes[pos++] = (byte) Integer.parseInt(
                    Integer.toHexString(s.charAt(i)), 16);
                i++;
              }
              if (i < numChars) {
                c = s.charAt(i);
              }
            }

            // A trailing, incomplete byte encoding such as
            // "%x" will cause an exception to be thrown

            if ((i < numChars) && (c == '%')) {
              throw new IllegalArgumentException(
                  "URLDecoder: Incomplete trailing escape (%) pattern");
            }

            // Decoding the whole run at once keeps a multi-byte character spread over several
            // escapes in one piece.
            sb.append(new String(bytes, 0, pos, enc));
          } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                "URLDecoder: Illegal hex characters in escape (%) pattern - "
                    + e.getMessage());
          }
          needToChange = true;
          break;
        default:
          sb.append(c);
          i++;
          break;
      }
    }
    return (needToChange ? sb.toString() : s);
  }
}
