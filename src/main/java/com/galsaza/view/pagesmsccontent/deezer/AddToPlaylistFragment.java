/*
 * Shows the playlists a Deezer entry can be added to and sends the user's choice back through
 * ArtistDetailLoader. onResume loads the list from the source entry's URL and fills the adapter.
 * Tapping a row builds a "?p=" URL and either fetches data for a create-new-playlist dialog or
 * adds to that playlist directly. The name dialog then loads a "?name=" URL. A successful add
 * shows a toast and navigates back. Each loader callback retries a failed request up to three
 * times before logging and clearing the page callback.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;
import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.action.log.LogManager.ActionLogger;
import com.galsaza.adapter.base.AdapterListeners;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerCategory;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.dlg.InputDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

import java.net.URLEncoder;
import java.util.List;

/**
 * 选择播放列表
 */
public class AddToPlaylistFragment extends BaseFragment {

    View headerView;
    private TextView titleView;
    private Button backButton;
    private Button moreButton;

    /**
     * Entry whose url is used for both the playlist fetch and the add or create requests.
     * onPlaylistLoaded replaces it with the loaded entry, so later requests use that entry's url.
     */
    private DeezerEntry source = null;

    PlaylistAdapter adapter = null;

    /**
     * A null argument is ignored, so the entry set earlier stays in place.
     */
    public void setSource(DeezerEntry source) {
        if (source == null) {
            return;
        }
        this.source = source;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            } else if (v == moreButton) {
                DeezerSearchFragment f = new DeezerSearchFragment();
                showFragment(getActivity(), R.id.vfrag, f, true);
            }
        }
    };

    /**
     * Created lazily and reused across resumes, so its retry counter persists between loads.
     */
    PlaylistLoadCallback loadCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated rootView is kept and returned again on later calls, so views, listeners and
        // the adapter are set up only once. initViews must run before bindListeners, because the
        // adapter is created there.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);

            initViews();
            bindListeners();

            initData();
        }

        return rootView;
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Add_to_Playlist").toUpperCase());

        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // The more button is hidden, though bindListeners still attaches the click listener that
        // would open DeezerSearchFragment.
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);
        ptrListView = (PTRListView) rootView.findViewById(R.id.vlist);
        ptrListView.getRefreshableView().setDividerHeight(0);
        adapter = new PlaylistAdapter();
        ptrListView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        // Rows are dispatched by position against the adapter's own list. A null entry at that
        // position is skipped.
        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener<DeezerCategory>() {
            @Override
            public void onItemClick(int position, List<DeezerCategory> items) {
                DeezerCategory item = items.get(position);
                if (item == null) {
                    return;
                }

                openItem(item, source);
            }
        });
    }

    /**
     * Nothing happens unless both a row and a source entry exist, for example before the first
     * playlist load sets source.
     */
    private void openItem(DeezerCategory item, DeezerEntry sourceEntry) {
        if (item != null && sourceEntry != null) {
            // Any row whose name contains "new" in any case starts the create flow; every other
            // row adds to the named playlist. Both send the encoded name as the p parameter.
            if (item.name.toLowerCase().contains("new")) {
                // The single-argument URLEncoder.encode uses the platform's default charset. The
                // name is matched on item.name, while the rows display category.title.
                String url = String.format("%s?p=%s", sourceEntry.url, URLEncoder.encode(item.name));
                ArtistDetailLoader.load(url, new CreatePlaylistCallback(url));
            } else {
                String url = String.format("%s?p=%s", sourceEntry.url, URLEncoder.encode(item.name));
                ArtistDetailLoader.load(url, new AddToPlaylistCallback(url));
            }

        }
    }

    /**
     * 创建新的播放列表
     */
    private void showCreateDialog(final DeezerEntry sourceEntry) {
        if (sourceEntry == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        final InputDialog dialog = new InputDialog(getActivity(), R.style.CustomDialog);
        // With auto-dismiss off, the dialog stays open until onCancel or onConfirm dismisses it
        // explicitly.
        dialog.setAutoDismiss(false);
        dialog.setTitle(SkinStrings.getString(WAApplication.instance, 0, "deezer_Create_New_Playlist"));
        dialog.setMessage(SkinStrings.getString(WAApplication.instance, 0, "deezer_Please_enter_a_name"));
        dialog.setCancelButton(SkinStrings.getString("deezer_Cancel"), ThemeColors.linkColor);
        dialog.setConfirmButton(SkinStrings.getString("deezer_Create"), ThemeColors.linkColor);
        dialog.setAutoDismiss(false);

        // Hiding the keyboard on every dismissal also covers cases where the dialog closes without
        // either button, such as a back press.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                hideKeyboard(dialog.editText);
            }
        });

        dialog.setInputDialogListener(new InputDialog.InputDialogListener() {
            @Override
            public void onCancel() {
                hideKeyboard(dialog.editText);
                dialog.dismiss();
            }

            @Override
            public void onConfirm(String text) {
                hideKeyboard(dialog.editText);
                dialog.dismiss();

                // The confirm button is enabled by any non-empty text, so whitespace-only input
                // reaches this point. It is rejected here after trimming.
                if (StringUtils2.isBlank(text.trim())) {
                    Toast.makeText(getActivity(), SkinStrings.getString(WAApplication.instance, 0, "deezer_Name_can_t_be_blank"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The trimmed name goes out as the name parameter on the URL of the entry returned
                // by the create-flow request, not on the original source URL.
                String url = String.format("%s?name=%s", sourceEntry.url, URLEncoder.encode(text.trim()));
                ArtistDetailLoader.load(url, new AddToPlaylistCallback(url));
            }
        });

        dialog.setOnTextChangedListener(new InputDialog.InputTextListener() {
            @Override
            public void onTextChanged(CharSequence s, Button button) {
                // The confirm button stays disabled while the field is empty, for example right
                // after the dialog opens.
                if (s.length() <= 0) {
                    button.setTextColor(WAApplication.instance.getResources().getColor(R.color.gray_light));
                    button.setEnabled(false);
                } else {
                    button.setTextColor(WAApplication.instance.getResources().getColor(R.color.blue_txt_normal));
                    button.setEnabled(true);
                }
            }
        });
        dialog.show();
    }

    protected void hideKeyboard(EditText editText) {
        // Requires the fragment to be attached, because getActivity() is dereferenced directly.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no source set, nothing is loaded and the list stays empty.
        if (source == null) {
            return;
        }

        if (loadCallback == null) {
            loadCallback = new PlaylistLoadCallback();
        }

        showLoading(SkinStrings.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15 * 1000);
        // The loader's return value is handled straight away as a possibly cached result with
        // notCacheLoaded true. The callback later delivers a fresh result with false.
        onPlaylistLoaded(ArtistDetailLoader.load(source.url, loadCallback), true);
    }

    /**
     * Only the first child of the entry is read as the playlist list. Example: children = [A] with
     * A.items holding three categories fills three rows. An empty A.items leaves source and the
     * adapter unchanged, although the progress dialog is still switched off.
     */
    private void onPlaylistLoaded(DeezerEntry entry, boolean notCacheLoaded) {
        if (entry != null && entry.children != null && entry.children.size() != 0) {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);

            DeezerEntry listEntry = entry.children.get(0);
            if (listEntry.items != null && listEntry.items.size() != 0) {
                source = entry;

                adapter.setItems(listEntry.items);

            }
        } else {
            // An empty immediate result keeps the loading indicator up so the callback can still
            // arrive. An empty callback result switches it off.
            if (!notCacheLoaded) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy. getCount treats a null list as
     * zero rows.
     */
    class PlaylistAdapter extends AdapterListeners {
        private List<DeezerCategory> items = null;

        public void setItems(List<DeezerCategory> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * getItem and getItemId return placeholders. Clicks are routed through the row listener
         * set in getView instead.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rootView = convertView;
            TextView titleView;
            // The row's TextView is stored as the view's tag, so a recycled row skips
            // findViewById.
            if (rootView == null) {
                rootView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.add_to_playlist_item, null);

                titleView = (TextView) rootView.findViewById(com.fmxos.platform.R.id.title);
                rootView.setTag(titleView);
            } else {
                titleView = (TextView) rootView.getTag();
            }

            // Only the first row's text is centered. Others are aligned vertically only, and both
            // branches run so recycled rows reset their gravity.
            if (position == 0) {
                titleView.setGravity(Gravity.CENTER);
            } else {
                titleView.setGravity(Gravity.CENTER_VERTICAL);
            }

            DeezerCategory category = items.get(position);
            titleView.setText(category.title);
            titleView.setTextColor(ThemeColors.titleColor);

            // The listener is set again on every bind so the captured position matches the row
            // currently shown.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PlaylistAdapter.this.itemClickListener != null) {
                        PlaylistAdapter.this.itemClickListener.onItemClick(position, items);
                    }
                }
            });

            rootView.setBackgroundResource(R.drawable.select_playing_item_bg);
            return rootView;
        }
    }

    class PlaylistLoadCallback implements ArtistDetailLoader.LoadCallback2<DeezerEntry> {
        /**
         * Starts at zero and is reset by any non-null success, so the retry limit counts
         * consecutive failures.
         */
        private int retryCount = 0;

        @Override
        public void onSuccess(DeezerEntry data) {
            if (data == null) {
                return;
            }

            retryCount = 0;
            onPlaylistLoaded(data, false);
        }

        @Override
        public void onFailure(Throwable error) {
            // Failures one through three each reissue the request. The fourth consecutive failure
            // logs and stops, giving four attempts in all.
            retryCount++;
            if (retryCount <= 3) {
                // Reads the source field at retry time, so it uses whatever entry onPlaylistLoaded
                // last stored.
                ArtistDetailLoader.load(source.url, this);
            } else {
                ActionLogger.log("MUZO-UI", "FragDeezerAddToPlaylist中获取insertAction失败超过3次");
                setPageCallback(null);
            }
        }
    }

    class CreatePlaylistCallback implements ArtistDetailLoader.LoadCallback2<DeezerEntry> {
        private String url = null;
        private int retryCount = 0;

        public CreatePlaylistCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry data) {
            // A null result neither resets the counter nor retries, so the flow ends silently.
            if (data == null) {
                return;
            }

            retryCount = 0;
            // The returned entry, not the original source, becomes the dialog's entry, and its url
            // is used for the create request.
            showCreateDialog(data);
        }

        @Override
        public void onFailure(Throwable error) {
            retryCount++;
            if (retryCount <= 3) {
                // A blank URL stops retrying without reaching the log branch.
                if (!StringUtils2.isBlank(url)) {
                    ArtistDetailLoader.load(url, this);
                }
            } else {
                ActionLogger.log("MUZO-UI", "FragDeezerAddToPlaylist中createNewPlaylist失败超过3次");
                setPageCallback(null);
            }
        }
    }

    class AddToPlaylistCallback implements ArtistDetailLoader.LoadCallback2<DeezerEntry> {
        private String url = null;
        private int retryCount = 0;

        public AddToPlaylistCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry data) {
            if (data == null) {
                return;
            }

            retryCount = 0;
            // Passes the returned playlistId to showToast, then leaves the page as soon as the add
            // succeeds.
            WAApplication.instance.showToast(getActivity(), true, data.playlistId);
            FragmentNavigator.goBack(getActivity());
        }

        @Override
        public void onFailure(Throwable error) {
            retryCount++;
            if (retryCount <= 3) {
                if (!StringUtils2.isBlank(url)) {
                    ArtistDetailLoader.load(url, this);
                }
            } else {
                ActionLogger.log("MUZO-UI", "FragDeezerAddToPlaylist中AddToPlaylistList失败超过3次");
                setPageCallback(null);
            }
        }
    }
}
