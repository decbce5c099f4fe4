/*
 * Holds three independent text helpers: a null-aware descending string comparison, a fixed-width
 * percent label, and a lookup that reduces a name's first character to one canonical form. The
 * lookup reads a static table filled once when the class loads and never changed afterwards. The
 * table folds width, case and kana variants together: digits to ASCII, Latin letters to upper-case
 * ASCII, and katakana, small kana and half-width kana to full-size hiragana. A first character not
 * in the table is reported as "その他".
 */
package jp.co.velmetia.android.melo.plus.util;

import java.util.HashMap;

/**
 * テキスト正規化ユーティリティ
 */
public final class TextNormalizer {

  // 文字正規化用マップ
  private static HashMap charMap = new HashMap();
  static {
    // 数字
    charMap.put("", "");
    // ASCII digits map to themselves so they count as known characters instead of falling through
    // to "その他".
    charMap.put("1", "1");
    charMap.put("2", "2");
    charMap.put("3", "3");
    charMap.put("4", "4");
    charMap.put("5", "5");
    charMap.put("6", "6");
    charMap.put("7", "7");
    charMap.put("8", "8");
    charMap.put("9", "9");
    charMap.put("0", "0");
    
    // Full-width digits fold to their ASCII forms, so "１２" gives "1".
    charMap.put("１", "1");
    charMap.put("２", "2");
    charMap.put("３", "3");
    charMap.put("４", "4");
    charMap.put("５", "5");
    charMap.put("６", "6");
    charMap.put("７", "7");
    charMap.put("８", "8");
    charMap.put("９", "9");
    charMap.put("０", "0");
    
    // 英字(半角)
    charMap.put("A", "A");
    charMap.put("B", "B");
    charMap.put("C", "C");
    charMap.put("D", "D");
    charMap.put("E", "E");
    charMap.put("F", "F");
    charMap.put("G", "G");
    charMap.put("H", "H");
    charMap.put("I", "I");
    charMap.put("J", "J");
    charMap.put("K", "K");
    charMap.put("L", "L");
    charMap.put("M", "M");
    charMap.put("N", "N");
    charMap.put("O", "O");
    charMap.put("P", "P");
    charMap.put("Q", "Q");
    charMap.put("R", "R");
    charMap.put("S", "S");
    charMap.put("T", "T");
    charMap.put("U", "U");
    charMap.put("V", "V");
    charMap.put("W", "W");
    charMap.put("X", "X");
    charMap.put("Y", "Y");
    charMap.put("Z", "Z");
    
    // Lower-case ASCII folds to upper case, so "apple" and "Apple" both give "A"; the upper-case
    // entries above map to themselves.
    charMap.put("a", "A");
    charMap.put("b", "B");
    charMap.put("c", "C");
    charMap.put("d", "D");
    charMap.put("e", "E");
    charMap.put("f", "F");
    charMap.put("g", "G");
    charMap.put("h", "H");
    charMap.put("i", "I");
    charMap.put("j", "J");
    charMap.put("k", "K");
    charMap.put("l", "L");
    charMap.put("m", "M");
    charMap.put("n", "N");
    charMap.put("o", "O");
    charMap.put("p", "P");
    charMap.put("q", "Q");
    charMap.put("r", "R");
    charMap.put("s", "S");
    charMap.put("t", "T");
    charMap.put("u", "U");
    charMap.put("v", "V");
    charMap.put("w", "W");
    charMap.put("x", "X");
    charMap.put("y", "Y");
    charMap.put("z", "Z");
    
    // 英字(全角)
    charMap.put("ａ", "A");
    charMap.put("ｂ", "B");
    charMap.put("ｃ", "C");
    charMap.put("ｄ", "D");
    charMap.put("ｅ", "E");
    charMap.put("ｆ", "F");
    charMap.put("ｇ", "G");
    charMap.put("ｈ", "H");
    charMap.put("ｉ", "I");
    charMap.put("ｊ", "J");
    charMap.put("ｋ", "K");
    charMap.put("ｌ", "L");
    charMap.put("ｍ", "M");
    charMap.put("ｎ", "N");
    charMap.put("ｏ", "O");
    charMap.put("ｐ", "P");
    charMap.put("ｑ", "Q");
    charMap.put("ｒ", "R");
    charMap.put("ｓ", "S");
    charMap.put("ｔ", "T");
    charMap.put("ｕ", "U");
    charMap.put("ｖ", "V");
    charMap.put("ｗ", "W");
    charMap.put("ｘ", "X");
    charMap.put("ｙ", "Y");
    charMap.put("ｚ", "Z");
    
    // Full-width upper-case letters, like the full-width lower-case ones above, fold to upper-case
    // ASCII.
    charMap.put("Ａ", "A");
    charMap.put("Ｂ", "B");
    charMap.put("Ｃ", "C");
    charMap.put("Ｄ", "D");
    charMap.put("Ｅ", "E");
    charMap.put("Ｆ", "F");
    charMap.put("Ｇ", "G");
    charMap.put("Ｈ", "H");
    charMap.put("Ｉ", "I");
    charMap.put("Ｊ", "J");
    charMap.put("Ｋ", "K");
    charMap.put("Ｌ", "L");
    charMap.put("Ｍ", "M");
    charMap.put("Ｎ", "N");
    charMap.put("Ｏ", "O");
    charMap.put("Ｐ", "P");
    charMap.put("Ｑ", "Q");
    charMap.put("Ｒ", "R");
    charMap.put("Ｓ", "S");
    charMap.put("Ｔ", "T");
    charMap.put("Ｕ", "U");
    charMap.put("Ｖ", "V");
    charMap.put("Ｗ", "W");
    charMap.put("Ｘ", "X");
    charMap.put("Ｙ", "Y");
    charMap.put("Ｚ", "Z");
    
    // ひらがな
    charMap.put("あ", "あ");
    // Full-size hiragana, voiced ones included, map to themselves; they are the target form for
    // every kana entry that follows.
    charMap.put("い", "い");
    charMap.put("う", "う");
    charMap.put("え", "え");
    charMap.put("お", "お");
    charMap.put("か", "か");
    charMap.put("き", "き");
    charMap.put("く", "く");
    charMap.put("け", "け");
    charMap.put("こ", "こ");
    charMap.put("さ", "さ");
    charMap.put("し", "し");
    charMap.put("す", "す");
    charMap.put("せ", "せ");
    charMap.put("そ", "そ");
    charMap.put("た", "た");
    charMap.put("ち", "ち");
    charMap.put("つ", "つ");
    charMap.put("て", "て");
    charMap.put("と", "と");
    charMap.put("な", "な");
    charMap.put("に", "に");
    charMap.put("ぬ", "ぬ");
    charMap.put("ね", "ね");
    charMap.put("の", "の");
    charMap.put("は", "は");
    charMap.put("ひ", "ひ");
    charMap.put("ふ", "ふ");
    charMap.put("へ", "へ");
    charMap.put("ほ", "ほ");
    charMap.put("ま", "ま");
    charMap.put("み", "み");
    charMap.put("む", "む");
    charMap.put("め", "め");
    charMap.put("も", "も");
    charMap.put("や", "や");
    charMap.put("ゆ", "ゆ");
    charMap.put("よ", "よ");
    charMap.put("わ", "わ");
    charMap.put("を", "を");
    charMap.put("ん", "ん");
    charMap.put("が", "が");
    charMap.put("ぎ", "ぎ");
    charMap.put("ぐ", "ぐ");
    charMap.put("げ", "げ");
    charMap.put("ご", "ご");
    charMap.put("ざ", "ざ");
    charMap.put("じ", "じ");
    charMap.put("ず", "ず");
    charMap.put("ぜ", "ぜ");
    charMap.put("ぞ", "ぞ");
    charMap.put("だ", "だ");
    charMap.put("ぢ", "ぢ");
    charMap.put("づ", "づ");
    charMap.put("で", "で");
    charMap.put("ど", "ど");
    charMap.put("ば", "ば");
    charMap.put("び", "び");
    charMap.put("ぶ", "ぶ");
    charMap.put("べ", "べ");
    charMap.put("ぼ", "ぼ");
    charMap.put("ぱ", "ぱ");
    charMap.put("ぴ", "ぴ");
    charMap.put("ぷ", "ぷ");
    charMap.put("ぺ", "ぺ");
    charMap.put("ぽ", "ぽ");
    // These two kana have no entries of their own and both fold to を.
    charMap.put("ゐ", "を");
    charMap.put("ゑ", "を");
    // Small kana fold to their full-size forms, e.g. "ょ" gives "よ" and "っ" gives "つ".
    charMap.put("ぁ", "あ");
    charMap.put("ぃ", "い");
    charMap.put("ぅ", "う");
    charMap.put("ぇ", "え");
    charMap.put("ぉ", "お");
    charMap.put("っ", "つ");
    charMap.put("ゃ", "や");
    charMap.put("ゅ", "ゆ");
    charMap.put("ょ", "よ");
    charMap.put("ゎ", "わ");
    
    // カタカナ
    charMap.put("ア", "あ");
    // Each katakana folds to the matching hiragana, so "カメラ" and "かめら" both give "か".
    charMap.put("イ", "い");
    charMap.put("ウ", "う");
    charMap.put("エ", "え");
    charMap.put("オ", "お");
    charMap.put("カ", "か");
    charMap.put("キ", "き");
    charMap.put("ク", "く");
    charMap.put("ケ", "け");
    charMap.put("コ", "こ");
    charMap.put("サ", "さ");
    charMap.put("シ", "し");
    charMap.put("ス", "す");
    charMap.put("セ", "せ");
    charMap.put("ソ", "そ");
    charMap.put("タ", "た");
    charMap.put("チ", "ち");
    charMap.put("ツ", "つ");
    charMap.put("テ", "て");
    charMap.put("ト", "と");
    charMap.put("ナ", "な");
    charMap.put("ニ", "に");
    charMap.put("ヌ", "ぬ");
    charMap.put("ネ", "ね");
    charMap.put("ノ", "の");
    charMap.put("ハ", "は");
    charMap.put("ヒ", "ひ");
    charMap.put("フ", "ふ");
    charMap.put("ヘ", "へ");
    charMap.put("ホ", "ほ");
    charMap.put("マ", "ま");
    charMap.put("ミ", "み");
    charMap.put("ム", "む");
    charMap.put("メ", "め");
    charMap.put("モ", "も");
    charMap.put("ヤ", "や");
    charMap.put("ユ", "ゆ");
    charMap.put("ヨ", "よ");
    charMap.put("ワ", "わ");
    charMap.put("ヲ", "を");
    charMap.put("ン", "ん");
    charMap.put("ガ", "が");
    charMap.put("ギ", "ぎ");
    charMap.put("グ", "ぐ");
    charMap.put("ゲ", "げ");
    charMap.put("ゴ", "ご");
    charMap.put("ザ", "ざ");
    charMap.put("ジ", "じ");
    charMap.put("ズ", "ず");
    charMap.put("ゼ", "ぜ");
    charMap.put("ゾ", "ぞ");
    charMap.put("ダ", "だ");
    charMap.put("ヂ", "ぢ");
    charMap.put("ヅ", "づ");
    charMap.put("デ", "で");
    charMap.put("ド", "ど");
    charMap.put("バ", "ば");
    charMap.put("ビ", "び");
    charMap.put("ブ", "ぶ");
    charMap.put("ベ", "べ");
    charMap.put("ボ", "ぼ");
    charMap.put("パ", "ぱ");
    charMap.put("ピ", "ぴ");
    charMap.put("プ", "ぷ");
    charMap.put("ペ", "ぺ");
    charMap.put("ポ", "ぽ");
    // ヴ has no hiragana target here and folds to the plain う, the same result as its half-width
    // spelling below.
    charMap.put("ヴ", "う");
    
    //半角カナ
    charMap.put("ｱ", "あ");
    // Half-width katakana also fold to full-width hiragana, e.g. "ｱｲ" gives "あ".
    charMap.put("ｲ", "い");
    charMap.put("ｳ", "う");
    charMap.put("ｴ", "え");
    charMap.put("ｵ", "お");
    charMap.put("ｶ", "か");
    charMap.put("ｷ", "き");
    charMap.put("ｸ", "く");
    charMap.put("ｹ", "け");
    charMap.put("ｺ", "こ");
    charMap.put("ｻ", "さ");
    charMap.put("ｼ", "し");
    charMap.put("ｽ", "す");
    charMap.put("ｾ", "せ");
    charMap.put("ｿ", "そ");
    charMap.put("ﾀ", "た");
    charMap.put("ﾁ", "ち");
    charMap.put("ﾂ", "つ");
    charMap.put("ﾃ", "て");
    charMap.put("ﾄ", "と");
    charMap.put("ﾅ", "な");
    charMap.put("ﾆ", "に");
    charMap.put("ﾇ", "ぬ");
    charMap.put("ﾈ", "ね");
    charMap.put("ﾉ", "の");
    charMap.put("ﾊ", "は");
    charMap.put("ﾋ", "ひ");
    charMap.put("ﾌ", "ふ");
    charMap.put("ﾍ", "へ");
    charMap.put("ﾎ", "ほ");
    charMap.put("ﾏ", "ま");
    charMap.put("ﾐ", "み");
    charMap.put("ﾑ", "む");
    charMap.put("ﾒ", "め");
    charMap.put("ﾓ", "も");
    charMap.put("ﾔ", "や");
    charMap.put("ﾕ", "ゆ");
    charMap.put("ﾖ", "よ");
    charMap.put("ﾜ", "わ");
    charMap.put("ｦ", "を");
    charMap.put("ﾝ", "ん");
    // Two-character keys, a half-width kana followed by a separate voicing mark; without them such
    // a name would reduce to the unvoiced kana, e.g. "ﾊﾟﾝ" would give "は" instead of "ぱ".
    charMap.put("ｶﾞ", "が");
    charMap.put("ｷﾞ", "ぎ");
    charMap.put("ｸﾞ", "ぐ");
    charMap.put("ｹﾞ", "げ");
    charMap.put("ｺﾞ", "ご");
    charMap.put("ｻﾞ", "ざ");
    charMap.put("ｼﾞ", "じ");
    charMap.put("ｽﾞ", "ず");
    charMap.put("ｾﾞ", "ぜ");
    charMap.put("ｿﾞ", "ぞ");
    charMap.put("ﾀﾞ", "だ");
    charMap.put("ﾁﾞ", "ぢ");
    charMap.put("ﾂﾞ", "づ");
    charMap.put("ﾃﾞ", "で");
    charMap.put("ﾄﾞ", "ど");
    charMap.put("ﾊﾞ", "ば");
    charMap.put("ﾋﾞ", "び");
    charMap.put("ﾌﾞ", "ぶ");
    charMap.put("ﾍﾞ", "べ");
    charMap.put("ﾎﾞ", "ぼ");
    charMap.put("ﾊﾟ", "ぱ");
    charMap.put("ﾋﾟ", "ぴ");
    charMap.put("ﾌﾟ", "ぷ");
    charMap.put("ﾍﾟ", "ぺ");
    charMap.put("ﾎﾟ", "ぽ");
    
    
    // The half-width voiced ｳ gives う, matching the full-width ヴ entry.
    charMap.put("ｳﾞ", "う");
    

  }
  
  /**
   * 比較メソッド
   */
  public static int compareNullable(String o1, String o2) {
    // Returns a negative value when o1 should come first: non-null strings sort in descending
    // natural order, e.g. ("b", "a") gives a negative value, and every null sorts after every
    // non-null string.
    if (o1 == null && o2 == null) {
      return 0;
    }
    else if (o1 == null && o2 != null) {
      return 1;
    } 
    else if (o1 != null && o2 == null) {
      return -1;
    }
    // Both are non-null here; comparing o2 to o1 swaps natural order, which is what makes the
    // order descending.
    return o2.compareTo(o1);
  }
  
  /**
   * パーセント表記
   * 文字列を返す
   * 3文字以内に治るよう頭にスペース記入
   */
  public static String formatPercent(int value) {
    // Pads to four characters for values 0 to 999: 5 gives "  5%", 42 gives " 42%", 100 gives
    // "100%"; values of 1000 or more come out wider.
    StringBuilder builder = new StringBuilder();
    if(value < 10) {
      builder.append("  ");
      builder.append(value);
      builder.append("%");
    }else if(value < 100) {
      builder.append(" ");
      // Writing the tens and units digits separately yields the same text as appending value,
      // since every value in 10 to 99 has exactly two digits.
      builder.append(value/10);
      builder.append(value%10);
      builder.append("%");
    }else {
      builder.append(value);
      builder.append("%");
    }    
    return builder.toString();
  }
  
  /**
   * 名前の先頭文字を正規化して返す
   */
  public static String normalizeFirstChar(String name) {
    // Null and empty input are returned as given rather than mapped to "その他".
    if (name == null || name.length() == 0) {
      return name;
    }
    // The first two chars are looked up before the first one, so a half-width voiced kana such as
    // "ｶﾞ" yields "が".
    String first = name.substring(0, 1);
    // A one-character name skips the pair lookup because substring(0, 2) would be out of range;
    // for "ab" the pair misses and "a" is looked up next.
    String ret = name.length() > 1 ? (String)charMap.get(name.substring(0, 2)) : null;
    if (ret == null) {
      ret = (String)charMap.get(first);
    }
    // Neither key matched, e.g. a kanji or punctuation first character, so the literal "その他" is
    // returned.
    if (ret == null) {
      ret = "その他";
    }
    return ret;
  }

}
