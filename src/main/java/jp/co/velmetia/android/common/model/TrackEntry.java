/*
 * Holds one track's tags and location. Sorting and equality use only artist, then name, so two
 * tracks with the same artist and name match in sets and maps whatever their title, album or path.
 */
package jp.co.velmetia.android.common.model;

/**
 * 音楽情報の実体クラスです。
 * 
 */
@SuppressWarnings("unchecked")
public final class TrackEntry implements Comparable {
    public String title;
    public String album;
    public String artist;
    public String genre;
    public String name;
    public String category;
    public int position;
    public String path;

    public final int compareTo(Object another) {
        TrackEntry that = (TrackEntry)another;
        // Example: artists "A" and "B" decide the order alone, while two "A" tracks fall through
        // to name. A null artist or name throws NullPointerException.
        int result = artist.compareTo(that.artist);
        if (result != 0) {
            return result;
        }
        
        return name.compareTo(that.name);
    }
    
    public final boolean equals(Object other) {
        TrackEntry that = (TrackEntry)other;
        if (that == null) {
            return false;
        }
    
        return artist.equals(that.artist) && name.equals(that.name);
    }
    
    /**
     * Sums the two hashes, so swapping artist and name gives the same hash; equal entries still
     * hash equally.
     */
    public final int hashCode() {
        int hash = 0;
        if (artist != null) {
            hash += artist.hashCode();
        }       
        if (name != null) {
            hash += name.hashCode();
        }
        
        return hash;
    }
}
