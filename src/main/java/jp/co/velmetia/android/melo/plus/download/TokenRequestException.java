package jp.co.velmetia.android.melo.plus.download;

/**
 * The token server answered with a Result other than 1 (MeloApplication.requestSessionToken): the
 * result code, the server's message and URL, and the session id it gave.
 */
public class TokenRequestException extends Exception {

    public final int result;
    public final String url;
    public final String sessionId;

    public TokenRequestException(int result, String message, String url, String sessionId) {
        super(message);
        this.result = result;
        this.url = url;
        this.sessionId = sessionId;
    }
}
