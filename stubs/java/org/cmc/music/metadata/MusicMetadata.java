/*
 * Stand-in for the MusicMetadata class of the MyID3 library (org.cmc.music), which is not served.
 * It is a view of one ID3v2 tag of the served com.mpatric:mp3agic library: the fields set here are
 * written to the file by MyID3.update.
 */
package org.cmc.music.metadata;

import com.mpatric.mp3agic.ID3v2;

public class MusicMetadata {
    private final ID3v2 tag;

    public MusicMetadata(ID3v2 tag) {
        this.tag = tag;
    }

    public ID3v2 getTag() {
        return tag;
    }

    public String getSongTitle() {
        return tag.getTitle();
    }

    /** mp3agic ignores an empty title, so an empty one removes the title frames instead. */
    public void setSongTitle(String title) {
        if (title == null || title.isEmpty()) {
            tag.clearFrameSet("TIT2");
            tag.clearFrameSet("TT2");
        } else {
            tag.setTitle(title);
        }
    }

    public void setArtist(String artist) {
        tag.setArtist(artist);
    }

    public void setComment(String comment) {
        tag.setComment(comment);
    }
}
