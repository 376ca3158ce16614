/*
 * Stand-in for the MyID3 class of the MyID3 library (org.cmc.music), which is not served. It hands
 * on to the served com.mpatric:mp3agic library, so titles are really read from and written to the
 * MP3 file's ID3v2 tag.
 */
package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import java.io.File;

public class MyID3 {

    /**
     * Reads the ID3v2 tag of an MP3 file; a file without one gives an empty tag.
     */
    public MusicMetadataSet read(File file) throws Exception {
        Mp3File mp3 = new Mp3File(file);
        return new MusicMetadataSet(new MusicMetadata(mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : new ID3v24Tag()));
    }

    /**
     * Writes the tag of metadata into the file. mp3agic saves to another file only, so the file
     * is written beside the original and then takes its place.
     */
    public void update(File file, MusicMetadataSet set, MusicMetadata metadata) throws Exception {
        Mp3File mp3 = new Mp3File(file);
        // A tag left with no frames would be written with size 0, which no reader takes: the file
        // then keeps no tag.
        if (metadata.getTag().getFrameSets().isEmpty()) {
            mp3.removeId3v2Tag();
        } else {
            mp3.setId3v2Tag(metadata.getTag());
        }
        File tmp = new File(file.getPath() + ".id3tmp");
        mp3.save(tmp.getPath());
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new java.io.IOException("Cannot replace " + file);
        }
    }
}
