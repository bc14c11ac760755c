/*
 * Drives SearchDialog under Robolectric to check that a confirmed keyword is trimmed, reported to
 * all three listener callbacks, and offered again in the history list of a later dialog built with
 * the same key but not of one built with another key. The shared listener appends one string per
 * callback to calls, so the assertions compare both the callbacks and their order. The test relies
 * on history written by one dialog instance being read by the next one within the same run.
 */
package com.galsaza.view.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galsaza.model.SearchItem;
import com.medion.speaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

    /**
     * Records each listener callback as "<method> <keyword>" in arrival order; it is cleared
     * before the second dialog's pick so only that pick's calls are compared.
     */
    private final List<String> calls = new ArrayList<String>();

    private final SearchDialog.SearchSelectListener listener = new SearchDialog.SearchSelectListener() {
        @Override
        public void onSelect(SearchItem item) {
            calls.add("onSelect " + item.keyword);
        }

        @Override
        public void onSelected(SearchItem item) {
            calls.add("onSelected " + item.keyword);
        }

        @Override
        public void onSearchSelected(SearchItem item) {
            calls.add("onSearchSelected " + item.keyword);
        }
    };

    /**
     * Every history check goes through this lookup of dlg_history in the dialog's content view, so
     * all three dialogs are compared through the same view.
     */
    private static ListView history(SearchDialog dialog) {
        return dialog.getContentView().findViewById(R.id.dlg_history);
    }

    @Test
    public void searchedKeywordIsOfferedAgainUnderItsKeyOnlyAndTellsAllThreeSelectMethods() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        // Confirming and picking a history row must both fire onSelect, onSelected, then
        // onSearchSelected, each with the trimmed keyword.
        List<String> selected = Arrays.asList("onSelect abba", "onSelected abba", "onSearchSelected abba");

        SearchDialog dialog = new SearchDialog(activity, "deezer_search");
        dialog.setSearchSelectListener(listener);
        dialog.show(anchor);
        // A key with nothing searched yet starts with an empty history.
        assertEquals(0, history(dialog).getCount());
        // Padded with spaces, so the later expectation of "abba" shows that the keyword is trimmed
        // before it is reported and stored.
        dialog.setKeyword(" abba ");
        dialog.getContentView().findViewById(R.id.dlg_confirm).performClick();
        // Confirm closes the dialog as well as reporting the keyword.
        assertFalse(dialog.isShowing());
        assertEquals(selected, calls);

        // A new box with the same key offers the keyword; picking it searches it again.
        SearchDialog again = new SearchDialog(activity, "deezer_search");
        again.setSearchSelectListener(listener);
        again.show(anchor);
        // This dialog has searched nothing itself, so the single entry comes from the first
        // dialog's confirm.
        assertEquals(1, history(again).getCount());
        assertEquals("abba", history(again).getItemAtPosition(0));
        calls.clear();
        // Clicking row 0 sends the same three callbacks as confirm and also fills the search text.
        history(again).performItemClick(null, 0, 0);
        assertEquals(selected, calls);
        assertEquals("abba", again.getSearchText());
        again.show(anchor);
        // Re-showing after picking a stored keyword keeps the count at 1, so searching an existing
        // keyword again adds no duplicate.
        assertEquals(1, history(again).getCount());

        // Another key keeps its own history.
        SearchDialog other = new SearchDialog(activity, "my_music_search");
        other.show(anchor);
        assertEquals(0, history(other).getCount());
    }
}
