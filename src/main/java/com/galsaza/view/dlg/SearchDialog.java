/*
 * A focusable full-screen PopupWindow with a text field, a confirm button and a list of earlier
 * keywords. The confirm button, the keyboard's action key and a tap on a history row all go to
 * select. select trims the keyword, moves it to the front of the history in the search_history
 * preferences under historyKey, closes the popup and calls all three listener callbacks. show
 * reloads the history each time, so keywords saved since the last showing appear.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.medion.speaker.R;
import com.galsaza.model.SearchItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A full-screen search box with the keywords searched before under the same history key, the
 * latest first. Searching a keyword or picking one from the history saves it, closes the box
 * and tells the listener.
 */
public class SearchDialog extends PopupWindow {

    /** Callers implement the one of these that they use. */
    public interface SearchSelectListener {
        default void onSelect(SearchItem item) {
        }

        default void onSelected(SearchItem item) {
        }

        default void onSearchSelected(SearchItem item) {
        }
    }

    private final SharedPreferences prefs;
    private final String historyKey;
    private final EditText input;
    private final ListView historyList;
    private SearchSelectListener selectListener;

    public SearchDialog(Activity activity, String historyKey) {
        // The last argument makes the popup focusable, so the field can take the keyboard.
        super(LayoutInflater.from(activity).inflate(R.layout.dlg_search, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.historyKey = historyKey;
        // One preferences file holds the lists of every history key, each stored as a single
        // string.
        prefs = activity.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        View root = getContentView();
        input = root.findViewById(R.id.dlg_input);
        historyList = root.findViewById(R.id.dlg_history);
        root.findViewById(R.id.dlg_confirm).setOnClickListener(v -> select(getSearchText()));
        input.setOnEditorActionListener((v, actionId, event) -> {
            select(getSearchText());
            // Returning true consumes every editor action, whatever the key.
            return true;
        });
        historyList.setOnItemClickListener((parent, view, position, id) ->
                select((String) parent.getItemAtPosition(position)));
    }

    public void show(View anchor) {
        historyList.setAdapter(new ArrayAdapter<String>(anchor.getContext(),
                android.R.layout.simple_list_item_1, loadHistory()));
        showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    public String getSearchText() {
        return input.getText().toString();
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void setKeyword(String keyword) {
        input.setText(keyword);
    }

    public void setSearchSelectListener(SearchSelectListener listener) {
        selectListener = listener;
    }

    private void select(String keyword) {
        // Trimming means " jazz " and "jazz" share one history entry; a blank keyword is ignored.
        keyword = keyword.trim();
        if (keyword.isEmpty())
            return;
        setKeyword(keyword);
        List<String> history = loadHistory();
        // Removing first keeps each keyword once: with history "rock, jazz", selecting "jazz"
        // gives "jazz, rock".
        history.remove(keyword);
        history.add(0, keyword);
        // The input is single-line, so a line break can't occur in a keyword.
        prefs.edit().putString(historyKey, TextUtils.join("\n", history)).apply();
        dismiss();
        SearchItem item = new SearchItem(keyword);
        // All three callbacks run in turn. The interface's defaults do nothing, so a caller reacts
        // in whichever one it overrides.
        selectListener.onSelect(item);
        selectListener.onSelected(item);
        selectListener.onSearchSelected(item);
    }

    private List<String> loadHistory() {
        String saved = prefs.getString(historyKey, "");
        List<String> history = new ArrayList<String>();
        // "".split would give one empty entry, so an empty saved string gives an empty list.
        if (!saved.isEmpty())
            history.addAll(Arrays.asList(saved.split("\n")));
        return history;
    }
}
