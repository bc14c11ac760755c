/*
 * Serves two roles for the My Music tests. It is a ContentProvider, registered under the media
 * store authority, that answers queries from an in-memory song list. It also holds static helpers
 * that open screens, tap rows and menu options, and wait on the main looper. addSongs must run
 * before a screen reads the phone's music, because it clears the list and registers the provider.
 * The row helpers build fresh row views from the adapter and skip list headers, so tests can work
 * in data positions.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The phone's media store for the tests (songs put in by addSongs), and steps a user takes. */
public class MyMusicScreens extends ContentProvider {

    /**
     * Shared by every provider instance and by the static helpers; a song's index in this list
     * plus one is its _ID.
     */
    static final List<ContentValues> songs = new ArrayList<ContentValues>();

    /** Puts songs, given as title, artist, album triples, in the phone's media store. */
    public static void addSongs(String... titleArtistAlbum) {
        songs.clear();
        // Registering the provider here sends content resolver calls for the media store authority
        // to this class, including the inserts below.
        Robolectric.setupContentProvider(MyMusicScreens.class, MediaStore.AUTHORITY);
        for (int i = 0; i < titleArtistAlbum.length; i += 3) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.TITLE, titleArtistAlbum[i]);
            v.put(MediaStore.Audio.Media.ARTIST, titleArtistAlbum[i + 1]);
            v.put(MediaStore.Audio.Media.ALBUM, titleArtistAlbum[i + 2]);
            // Album ids count triples from one: the third triple (i = 6) gets 6 / 3 + 1 = 3.
            v.put(MediaStore.Audio.Media.ALBUM_ID, i / 3 + 1);
            v.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + titleArtistAlbum[i] + ".mp3");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Selection, arguments and sort order are ignored; every query returns all songs sorted by
        // title.
        List<ContentValues> rows = new ArrayList<ContentValues>(songs);
        Collections.sort(rows, Comparator.comparing(v -> v.getAsString(MediaStore.Audio.Media.TITLE)));
        MatrixCursor c = new MatrixCursor(projection);
        for (ContentValues v : rows) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                row[i] = projection[i].equals(MediaStore.Audio.Media._ID) ? songs.indexOf(v) + 1 : v.get(projection[i]);
            c.addRow(row);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        songs.add(values);
        // The returned uri ends in the new position counted from one, which matches the _ID that
        // query reports for it.
        return Uri.withAppendedPath(uri, String.valueOf(songs.size()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /** Starts the app and taps the home row with the label. */
    public static MusicContentPagersActivity open(String label) {
        MusicContentPagersActivity a = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // The home list is the first child of the fragment container. performItemClick calls the
        // item click listener directly, and every row that matches the label is clicked.
        ListView home = (ListView) ((ViewGroup) a.findViewById(R.id.vfrag)).getChildAt(0);
        for (int i = 0; i < home.getCount(); i++) {
            if (home.getItemAtPosition(i).equals(label))
                home.performItemClick(null, i, i);
        }
        // Runs the fragment transaction the click posted, so top returns the new page.
        idle();
        return a;
    }

    /** The page on top. */
    public static Fragment top(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts to it). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 150 times with 20 ms sleeps, about three seconds. The sleep lets
        // background threads make progress, and idling runs what they posted. On a timeout it
        // returns silently, so the caller's next assertion is what fails.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // One more idle runs work that was posted after the condition first held.
        idle();
    }

    /** The texts of the list's rows. */
    public static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Adapter positions include the headers, so counting starts past them and the returned
        // list is indexed by data position.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++)
            texts.add(text(adapter.getView(i, null, list)).trim());
        return texts;
    }

    /** Taps the view with the text in the row at position (the row itself when text is null). */
    public static void tap(ListView list, int position, String text) {
        // Adding the header count turns a data position into an adapter position, matching rows.
        // If the text isn't in the row, find returns null and the click throws.
        View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        (text == null ? row : find(row, text)).performClick();
        idle();
    }

    /** Taps the option of the song options menu on screen. */
    public static void option(String text) {
        // The options popup is the latest popup window the application has recorded.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(menu.getContentView(), text).performClick();
        idle();
    }

    /**
     * Searches depth first, in child order, for the first TextView whose text equals the given
     * text exactly; Buttons are TextViews, so they match too.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
            return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static String text(View v) {
        // Buttons are left out so that labels such as Play or More don't end up in a row's text.
        // Child texts are joined in order with no separator.
        if (v instanceof TextView && !(v instanceof android.widget.Button))
            return ((TextView) v).getText().toString();
        String s = "";
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s += text(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }
}
