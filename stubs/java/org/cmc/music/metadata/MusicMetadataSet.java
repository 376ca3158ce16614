/*
 * Stand-in for the MusicMetadataSet class of the MyID3 library (org.cmc.music), which is not
 * served: the metadata MyID3.read found in one MP3 file.
 */
package org.cmc.music.metadata;

public class MusicMetadataSet {
    private final MusicMetadata simplified;

    public MusicMetadataSet(MusicMetadata simplified) {
        this.simplified = simplified;
    }

    public MusicMetadata getSimplified() {
        return simplified;
    }
}
