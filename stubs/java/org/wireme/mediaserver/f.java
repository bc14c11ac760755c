// Stand-in for the phone media-server library (org.wireme.mediaserver): the phone's music, read
// from the MediaStore.
package org.wireme.mediaserver;

import android.database.Cursor;
import android.provider.MediaStore;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class f {

    private static Cursor query(String[] columns) {
        return WAApplication.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
    }

    /** All music tracks on the phone, by title. */
    public static Collection<AlbumInfo> a() {
        List<AlbumInfo> tracks = new ArrayList<AlbumInfo>();
        Cursor c = query(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DATA});
        if (c == null) {
            return tracks;
        }
        try {
            while (c.moveToNext()) {
                AlbumInfo track = new AlbumInfo();
                track.song_id = c.getLong(0);
                track.title = c.getString(1);
                track.artist = c.getString(2);
                track.album = c.getString(3);
                track.album_id = c.getLong(4);
                track.playUri = c.getString(5);
                tracks.add(track);
            }
        } finally {
            c.close();
        }
        return tracks;
    }

    /** One page of the tracks (classify 2), or of one track per artist (0) or per album (1). */
    public static Collection<AlbumInfo> a(MusicSplitPageItem page) {
        List<AlbumInfo> all = new ArrayList<AlbumInfo>(page.items != null ? page.items : a());
        if (page.classify != 2) {
            Set<String> seen = new HashSet<String>();
            List<AlbumInfo> firsts = new ArrayList<AlbumInfo>();
            for (AlbumInfo track : all) {
                if (seen.add(page.classify == 0 ? track.artist : track.album)) {
                    firsts.add(track);
                }
            }
            all = firsts;
        }
        int from = Math.min((page.page - 1) * page.pageSize, all.size());
        return new ArrayList<AlbumInfo>(all.subList(from, Math.min(from + page.pageSize, all.size())));
    }

    /** The number of music tracks on the phone. */
    public static int b() {
        Cursor c = query(new String[]{MediaStore.Audio.Media._ID});
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
