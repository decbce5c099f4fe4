/*
 * Holds the metadata for one download and builds its stored file name. Each instance gets a random
 * UUID at construction. buildFileName uses that UUID for DRM items and baseName plus a timestamp
 * otherwise, caching the result in fileName.
 */
package jp.co.velmetia.android.melo.plus.download;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * ダウンロード情報を保持するクラスです。
 */
public final class DownloadInfo {
    
    /**
     * The pattern gives a 14-digit local timestamp to the second, with no separators.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    
    private String uuid;
    private String url;
    private String title;
    private String artist;
    private String album;
    private String fileName;
    /**
     * Defaults to "0", and setResultCode maps null back to "0", so getResultCode never returns
     * null.
     */
    private String resultCode = "0";
    private String baseName;
    private boolean drm = false;
    public boolean autoPlay = false;

    public DownloadInfo() {
        this.uuid = UUID.randomUUID().toString();
    }

    public final void setUrl(String url) {
        this.url = url;
    }
    
    public final String getUrl() {
        return url;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }
    
    public final void setArtist(String artist) {
        this.artist = artist;
    }

    public final String getArtist() {
        return artist;
    }
    
    public final void setAlbum(String album) {
        this.album = album;
    }

    public final String getAlbum() {
        return album;
    }
    
    public final void setDrm(boolean drm) {
        this.drm = drm;
    }

    public final void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public final String getBaseName() {
        return baseName;
    }

    public final void setResultCode(String resultCode) {
    	if(resultCode == null) {
    		this.resultCode = "0";
    	} else {
    		this.resultCode = resultCode;
    	}
    }
    public final String getResultCode() {
        return resultCode;
    }

    public final String buildFileName() {
        /* タイトルに依存しないファイル名を生成 */
        if (drm == true) {
            this.fileName = uuid + ".drm";
        } else {
            // Recomputed on every call, so two calls a second apart return different names. For
            // example, baseName "song" gives "song_" plus 14 digits plus ".3gp".
            this.fileName = baseName + "_" + dateFormat.format(new Date()) + ".3gp";
        }
        return fileName;
    }
}
