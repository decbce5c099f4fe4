package jp.co.velmetia.android.common.model;

@SuppressWarnings("unchecked")
public final class NameEntry implements Comparable {
    public String id;
    public String phoneticName;
    public String displayName;

    /**
     * Sorted by displayName but equal by id, so two entries can compare as zero yet be unequal.
     */
    public final int compareTo(Object another) {
        NameEntry that = (NameEntry)another;
        return displayName.compareTo(that.displayName);
    }
    
    public final boolean equals(Object other) {
        NameEntry that = (NameEntry)other;
        if (that == null) {
            return false;
        }
    
        return id.equals(that.id);
    }
    
    public final int hashCode() {
        int hash = 0;
        if (id != null) {
            hash += id.hashCode();
        }
        
        return hash;
    }
}
