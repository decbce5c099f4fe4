/*
 * Holds album fields; sorting and equality use name only, so id, title, year and trackCount never
 * affect ordering or set membership.
 */
package jp.co.velmetia.android.common.model;

@SuppressWarnings("unchecked")
public final class AlbumEntry implements Comparable {
    public int id;
    public String name;
    public String title;
    public int year;
    public int trackCount;

    public final int compareTo(Object another) {
        AlbumEntry that = (AlbumEntry)another;
        // A null name throws NullPointerException here, while hashCode treats a null name as 0.
        return name.compareTo(that.name);
    }
    
    public final boolean equals(Object other) {
        AlbumEntry that = (AlbumEntry)other;
        if (that == null) {
            return false;
        }
        
        return name.equals(that.name);
    }
    
    public final int hashCode() {
        int hash = 0;
        if (name != null) {
            hash += name.hashCode();
        }
        
        return hash;
    }
}
