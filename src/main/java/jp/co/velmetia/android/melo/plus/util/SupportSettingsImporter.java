/*
 * Copies support settings from an XML stream into SharedPreferences, using the static table to
 * turn element names into preference keys. importSupportSettings pulls events from the stream,
 * stages each known element's text as a string preference on one editor, then sets an update flag
 * and commits everything together. An exception thrown while parsing leaves the method before
 * commit, so no staged value is written.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 対応設定を読み込むユーティリティ
 */
public final class SupportSettingsImporter {

  /**
   * Element name to preference key; any element not listed here is skipped on import.
   */
  private static final Map xmlToPrefKeys = new HashMap();

  private static final Map prefKeysToXml = new HashMap();

  static {
    xmlToPrefKeys.put("carrier_id", "carrierId");
    xmlToPrefKeys.put("support_plus", "supportPlus");
    xmlToPrefKeys.put("support_ringtonegroup", "supportRingtonegroup");
    xmlToPrefKeys.put("support_carriermail", "supportCarriermail");
    xmlToPrefKeys.put("support_ringtonealarm", "supportRingtonealarm");
    xmlToPrefKeys.put("support_manneralarm", "supportManneralarm");
    xmlToPrefKeys.put("support_gmail_sms_cmail", "supportGmailSmsCmail");
    xmlToPrefKeys.put("support_startdisplay", "supportStartdisplay");
    xmlToPrefKeys.put("support_cabinetid", "supportCabinetId");

    prefKeysToXml.put("carrierId", "carrier_id");
    prefKeysToXml.put("supportPlus", "support_plus");
    prefKeysToXml.put("supportRingtonegroup", "support_ringtonegroup");
    prefKeysToXml.put("supportCarriermail", "support_carriermail");
    prefKeysToXml.put("supportRingtonealarm", "support_ringtonealarm");
    prefKeysToXml.put("supportManneralarm", "support_manneralarm");
    prefKeysToXml.put("supportGmailSmsCmail", "support_gmail_sms_cmail");
    prefKeysToXml.put("supportStartdisplay", "support_startdisplay");
    prefKeysToXml.put("supportCabinetId", "support_cabinetid");
  }

  /**
   * Returns null for an unlisted element name, which the importer treats as "skip".
   */
  private static String toPreferenceKey(String key) {
    return (String) xmlToPrefKeys.get(key);
  }

  /**
   * 対応設定ファイルをインポートします
   * 
   * @param target
   *          インポート先
   * @param in
   *          インポートするファイル
   * @throws IOException
   *           IO例外
   * @throws XmlPullParserException
   *           XML文解析例外
   */
  public static void importSupportSettings(SharedPreferences target,
      InputStream in) throws IOException, XmlPullParserException {

    SharedPreferences.Editor editor = target.edit();
    XmlPullParser xpp = Xml.newPullParser();
    xpp.setInput(in, "UTF-8");

    // Scans forward to the first support start tag; earlier events are ignored, including text
    // events, whose name is null.
    for (Integer event = xpp.next(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {

      String name = xpp.getName();

      if ("support".equals(name)
          && event == XmlPullParser.START_TAG) {
        // Reads until the end of the document rather than the matching end tag, so a listed
        // element anywhere after the opening support tag is imported.
        while ((event = xpp.next()) != XmlPullParser.END_DOCUMENT) {
          if (event == XmlPullParser.START_TAG) {

            // タグの中身が空の場合の処理
            if (xpp.isEmptyElementTag()) {
              // A self-closing element such as <carrier_id/> stores an empty string; the next call
              // to next() then lands on its end tag.
              String key = toPreferenceKey(xpp.getName());
              if (key != null) {
                editor.putString(key, "");
                Log.d(key, "");
              }
              continue;
            }

            name = xpp.getName();

            // Only direct text counts: <carrier_id></carrier_id> gives an end tag here and stores
            // nothing, and this next() consumes the text so the loop resumes at the element's end
            // tag.
            if (xpp.next() == XmlPullParser.TEXT
                && xmlToPrefKeys.containsKey(name)) {
              String text = xpp.getText();
              String key = toPreferenceKey(name);
              editor.putString(key, text);
              Log.d(key, text);
            }
          }
        }
        // The inner loop ends only at the end of the document, so the outer scan stops too.
        break;
      }

    }
    // Set even when no support element was found, and committed in the same step as the imported
    // values.
    editor.putBoolean("supportPreferencesUpdFlg", true);
    editor.commit();
  }
}
