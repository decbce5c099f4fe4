package jp.co.velmetia.android.common.model;

@SuppressWarnings("unchecked")
public final class NameEntry implements Comparable {
    public String name;
    public String displayName;
    public String sortName;

    /**
     * Sorted by sortName but equal by name, so two entries can compare as zero yet be unequal.
     */
    public final int compareTo(Object another) {
        NameEntry that = (NameEntry)another;
        return sortName.compareTo(that.sortName);
    }
    
    public final boolean equals(Object other) {
        NameEntry that = (NameEntry)other;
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
