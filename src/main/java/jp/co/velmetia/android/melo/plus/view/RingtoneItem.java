package jp.co.velmetia.android.melo.plus.view;

/**
 * One row shown by RingtoneSettingList. It is a plain value holder, and its owner list is fixed at
 * construction.
 */
public final class RingtoneItem {

    final RingtoneSettingList owner;
    private boolean selected;
    private String title;
    private String artist;
    private String album;
    private String path;
    private int type;
    /**
     * id and position are package-visible, so classes in this package can write them without the
     * setters.
     */
    long id;
    private long dateAdded;
    int position;
    private boolean enabled;

    public RingtoneItem(final RingtoneSettingList list) {
        super();
        owner = list;
        // A new item starts enabled and unselected. Every other field keeps its Java default (null
        // strings, zero numbers) until it is set.
        enabled = true;
        selected = false;
    }

    /**
     * @return the position
     */
    public final int getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * @param dateAdded the dateAdded to set
     */
    public final void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    /**
     * @param path the path to set
     */
    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * @param selected the selected to set
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return the dateAdded
     */
    public final long getDateAdded() {
        return dateAdded;
    }

    /**
     * @param type the type to set
     */
    public final void setType(int type) {
        this.type = type;
    }

    /**
     * @param id the id to set
     */
    public final void setId(long id) {
        this.id = id;
    }

    /**
     * @param title the title to set
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param enabled the enabled to set
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the path
     */
    public final String getPath() {
        return path;
    }

    /**
     * @param artist the artist to set
     */
    public final void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * @param album the album to set
     */
    public final void setAlbum(final String album) {
        this.album = album;
    }

    /**
     * @return the selected
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * @return the id
     */
    public final long getId() {
        return id;
    }

    /**
     * @return the title
     */
    public final String getTitle() {
        // The delete listeners pass the title and artist as toast format arguments. An unset value
        // is formatted as "null".
        return title;
    }

    /**
     * @return the artist
     */
    public final String getArtist() {
        return artist;
    }

    /**
     * @return the album
     */
    public final String getAlbum() {
        return album;
    }

    /**
     * @return the type
     */
    public final int getType() {
        return type;
    }

    /**
     * @return the enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }

}
