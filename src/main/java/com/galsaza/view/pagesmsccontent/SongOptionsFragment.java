/*
 * Builds and drives the per-song options menu that music pages show in a SongOptionDialog, for a
 * subclass that reports whether it is available and which options mode it uses. onCreate fills
 * songOptions from a skin string array chosen by getOptionsMode. The setters and refresh methods
 * then toggle entries by list index, and showOptionsDialog hands the list to the dialog and
 * installs the click listener for the same mode. Clicks dispatch on each entry's option_Type,
 * either to built-in actions (favorites, playlist, play queue, Tidal artist or album pages) or to
 * empty hooks that subclasses override. The actions read the song from the dialog's albums at its
 * selectedIndex, so showAlbums has to run first.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.action.FavoriteManager;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.service.DeviceService;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.utils.AppUtils;
import com.galsaza.view.dlg.SongOptionDialog;
import com.galsaza.view.pagesmsccontent.mymusic.MyMusicPlaylistFragment;
import com.galsaza.view.pagesmsccontent.tidal.TabTidalMgtActivity;
import com.galsaza.view.pagesmsccontent.tidal.artistdetail.ArtistDetailFragment;
import com.galsaza.view.pagesmsccontent.tidal.artistdetail.TidalAlbumFragment;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Subclasses supply isAvailable and may override getOptionsMode and the empty hooks. Every public
 * entry point returns early when isAvailable is false. When it is false during onCreate, the
 * favorite manager and dialog are never created.
 */
public abstract class SongOptionsFragment extends BaseMusicFragment
{
    public boolean isMultiSelect = false;

    /**
     * Created in onCreate and reused for every showing. Its albums and selectedIndex, set through
     * showAlbums, name the song that each action works on.
     */
    protected SongOptionDialog optionDialog = null;
    /**
     * Holds one entry per name in songOptionNames, in array order, so a list index equals the
     * array position. The setters below address entries by that index.
     */
    public List<SongOptionItem>   songOptions = new ArrayList<SongOptionItem>();

    protected FavoriteManager favoriteManager;

    /**
     * Skin string keys for the current mode. Each key is resolved through SkinStrings.getString to
     * become an entry's title, and the array's length fixes how many entries exist.
     */
    public String[] songOptionNames;
    
    /**
     * Read while the default list is built and in setOption6Visible and setOption7Visible. With
     * AppConfig.restrictSongOptions set, entries 6 and 7 show only when this is true. It must be
     * set before onCreate for the initial list to reflect it.
     */
    public boolean fromMyMusic = false;
    
    /**
     * Key that addToFavorites passes to FavoriteManager.addSong; null selects a fixed default key.
     * addToFavoritesIfMissing always uses the default key and ignores this one.
     */
    private String favoriteKey = null;

    /** The source a page names for "Play next" (a Qobuz album or playlist); left empty, the current queue's is used. */
    protected SourceItemBase sourceItem = new SourceItemBase();

    public void setFromMyMusic(boolean which)
    {
    	fromMyMusic = which;
    }
    
    public void setFavoriteKey(String key)
    {
        favoriteKey = key;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Returning here leaves favoriteManager and optionDialog null. The other methods avoid
        // touching them by repeating the same isAvailable check.
        if (false == isAvailable())
            return;

        this.favoriteManager = new FavoriteManager();
        // The options are built before the dialog exists and use the current fromMyMusic value, so
        // setFromMyMusic only affects the initial list if it is called before this point.
        initSongOptions();
        optionDialog = new SongOptionDialog(this.getActivity());
    }

    public abstract boolean isAvailable();
    
    /**
     * Modes 1, 2 and 4 delegate to their own builders, and every other mode, including the default
     * 0, builds from the song_options array. A null array leaves the previous list untouched,
     * because the clear only happens after the null check.
     */
    public void initSongOptions()
    {
        if (false == isAvailable())
            return;

        if (this.getOptionsMode() == 1)
        {
            initNapsterOptions();
            return;
        }
        
        if (this.getOptionsMode() == 2)
        {
            initDeezerOptions();
            return;
        }
        
        if (this.getOptionsMode() == 4)
        {
            initIHeartRadioOptions();
            return;
        }
        
        songOptionNames = SkinStrings.getStringArray("song_options");

        if (songOptionNames == null)
            return;

        // Clearing before refilling keeps a repeated call from adding a second copy of every
        // entry.
        if (this.songOptions != null)
            this.songOptions.clear();

        SongOptionItem item;

        // Positions 0 and 3 to 9 map to an option_Type equal to the position. Positions 1, 2 and
        // anything from 10 up fall to the default branch and become hidden, disabled entries of
        // type -1 with no icon, which keeps list indices aligned with array positions.
        for (int i = 0; i < songOptionNames.length; ++i)
        {
            item = new SongOptionItem();
            item.strTitle = SkinStrings.getString(songOptionNames[i]);

            switch (i)
            {
                case 0:
                    // Type 0, the plain add-to-favorites entry, starts hidden but enabled, and
                    // setOption0Visible can reveal it.
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 0;
                    item.icon_ID = R.drawable.icon_option0;
                    break;

                case 3:
                    item.bVisible = true;
                    item.bEnable = true;
                    item.option_Type = 3;
                    item.icon_ID = R.drawable.icon_option1;
                    break;

                case 4:
                    item.bVisible = true;
                    item.bEnable = true;
                    item.option_Type = 4;
                    item.icon_ID = R.drawable.icon_option2;
                    break;

                case 5:
                    item.bVisible = true;
                    item.bEnable = true;
                    item.option_Type = 5;
                    item.icon_ID = R.drawable.icon_option3;
                    break;

                case 6:
                    item.bVisible = true;
                    item.bEnable = true;
                    // With restrictSongOptions on, the type 6 entry (routed to showArtist) is
                    // hidden unless the page came from My Music. setOption6Visible applies the
                    // same rule later.
                    if (AppConfig.restrictSongOptions)
                    {
                    	if (!fromMyMusic)
                    	{
                    		item.bVisible = false;
                    	}
                    }
                    item.option_Type = 6;
                    item.icon_ID = R.drawable.icon_option4;
                    break;

                case 7:
                    item.bVisible = true;
                    item.bEnable = true;
                    // The same My Music rule applies to the type 7 entry, which is routed to
                    // showAlbum.
                    if (AppConfig.restrictSongOptions)
                    {
                    	if (!fromMyMusic)
                    	{
                    		item.bVisible = false;
                    	}
                    }
                    item.option_Type = 7;
                    item.icon_ID = R.drawable.icon_option5;
                    break;

                case 8:
                    // Types 8 and 9 start hidden and route to the empty onSongOption8 and
                    // onSongOption9 hooks once a subclass makes them visible.
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 8;
                    item.icon_ID = R.drawable.icon_option7_an;
                    break;

                case 9:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 9;
                    item.icon_ID = R.drawable.icon_option6_an;
                    break;

                default:
                    item.bVisible = false;
                    item.bEnable = false;
                    item.option_Type = -1;
                    item.icon_ID = 0;
                    break;
            }

            this.songOptions.add(item);
        }
    }
    
    /**
     * Builds the mode 1 list. Positions 0 to 14 become hidden, enabled entries whose option_Type
     * equals the position, and NapsterOptionListener routes each one to the matching
     * onNapsterOptionN hook, so a subclass must reveal the ones it wants. Several positions share
     * an icon, and the title always comes from the array.
     */
    private void initNapsterOptions()
    {
        songOptionNames = SkinStrings.getStringArray("napster_song_options_array");

        if (songOptionNames == null)
            return;

        if (this.songOptions != null)
            this.songOptions.clear();

        SongOptionItem item;

        for (int i = 0; i < songOptionNames.length; ++i)
        {
            item = new SongOptionItem();
            item.strTitle = SkinStrings.getString(songOptionNames[i]);

            switch (i)
            {
                case 0:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 0;
                    item.icon_ID = R.drawable.icon_option_save_playlist;
                    break;

                case 1:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 1;
                    item.icon_ID = R.drawable.icon_option0;
                    break;

                case 2:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 2;
                    item.icon_ID = R.drawable.icon_option2;
                    break;

                case 3:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 3;
                    item.icon_ID = R.drawable.icon_option0;
                    break;

                case 4:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 4;
                    item.icon_ID = R.drawable.icon_option_12;
                    break;

                case 5:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 5;
                    item.icon_ID = R.drawable.icon_option_12;
                    break;

                case 6:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 6;
                    item.icon_ID = R.drawable.icon_option3;
                    break;

                case 7:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 7;
                    item.icon_ID = R.drawable.icon_option1;
                    break;

                case 8:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 8;
                    item.icon_ID = R.drawable.icon_option0;
                    break;

                case 9:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 9;
                    item.icon_ID = R.drawable.icon_option5_an;
                    break;

                case 10:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 10;
                    item.icon_ID = R.drawable.icon_option_play_track_radio;
                    break;

                case 11:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 11;
                    item.icon_ID = R.drawable.icon_option_play_track_radio;
                    break;

                case 12:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 12;
                    item.icon_ID = R.drawable.icon_option_play_track_radio;
                    break;

                case 13:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 13;
                    item.icon_ID = R.drawable.icon_option8;
                    break;

                case 14:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 14;
                    item.icon_ID = R.drawable.icon_option0;
                    break;

                default:
                    item.bVisible = false;
                    item.bEnable = false;
                    item.option_Type = -1;
                    item.icon_ID = 0;
                    break;
            }

            this.songOptions.add(item);
        }
    }
    
    /**
     * Mode 2 version of the same pattern, with positions 0 to 7, all hidden; DeezerOptionListener
     * forwards their types to onSongOptionSelected.
     */
    private void initDeezerOptions()
    {
        songOptionNames = SkinStrings.getStringArray("deezer_song_options_array");

        if (songOptionNames == null)
            return;

        if (this.songOptions != null)
            this.songOptions.clear();

        SongOptionItem item;

        for (int i = 0; i < songOptionNames.length; ++i)
        {
            item = new SongOptionItem();
            item.strTitle = SkinStrings.getString(songOptionNames[i]);

            switch (i)
            {
                case 0:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 0;
                    item.icon_ID = R.drawable.icon_option1;
                    break;

                case 1:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 1;
                    item.icon_ID = R.drawable.icon_option0;
                    break;

                case 2:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 2;
                    item.icon_ID = R.drawable.icon_option2;
                    break;

                case 3:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 3;
                    item.icon_ID = R.drawable.icon_option0;
                    break;

                case 4:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 4;
                    item.icon_ID = R.drawable.icon_option0;
                    break;

                case 5:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 5;
                    item.icon_ID = R.drawable.icon_option3;
                    break;

                case 6:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 6;
                    item.icon_ID = R.drawable.icon_option4;
                    break;

                case 7:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 7;
                    item.icon_ID = R.drawable.icon_option5_an;
                    break;

                default:
                    item.bVisible = false;
                    item.bEnable = false;
                    item.option_Type = -1;
                    item.icon_ID = 0;
                    break;
            }

            this.songOptions.add(item);
        }
    }
    
    /**
     * Mode 4 version with positions 0 to 2, all hidden. Any further array entries become disabled
     * type -1 placeholders, as in the other builders.
     */
    private void initIHeartRadioOptions()
    {
        songOptionNames = SkinStrings.getStringArray("iheartradio_song_options_array");

        if (songOptionNames == null)
            return;

        if (this.songOptions != null)
            this.songOptions.clear();

        SongOptionItem item;

        for (int i = 0; i < songOptionNames.length; ++i)
        {
            item = new SongOptionItem();
            item.strTitle = SkinStrings.getString(songOptionNames[i]);

            switch (i)
            {
                case 0:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 0;
                    item.icon_ID = R.drawable.icon_option7_an;
                    break;

                case 1:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 1;
                    item.icon_ID = R.drawable.icon_option1;
                    break;

                case 2:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 2;
                    item.icon_ID = R.drawable.icon_option6_an;
                    break;

                default:
                    item.bVisible = false;
                    item.bEnable = false;
                    item.option_Type = -1;
                    item.icon_ID = 0;
                    break;
            }

            this.songOptions.add(item);
        }
    }
    
    /**
     * Holds the device's current queue as last loaded by addToPlayQueue, cleared and refilled on
     * each load. It is separate from the list handed to showAlbums, whose parameter shadows this
     * field.
     */
    protected List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
    /**
     * Hands the songs and the chosen index to the dialog. Every action later reads the song back
     * from optionDialog.albums at optionDialog.selectedIndex, so this call must come before any of
     * them.
     */
    protected void showAlbums(List<AlbumInfo> albumList, int selectedIndex)
    {
        if (false == isAvailable())
            return;
        
        optionDialog.setAlbums(albumList, selectedIndex);
    }
    
    protected void showOptionsDialog(View parent)
    {
        if (false == isAvailable())
            return;
        
        // Only mode 0 re-checks play queue support before showing, so the queue entry's enabled
        // flag reflects the device at the moment the dialog opens. Other modes keep whatever flags
        // were last set.
        if (getOptionsMode() == 1)
            ;
        else if (getOptionsMode() == 0)
            refreshPlayQueueEnabled();

        optionDialog.setOptions(this.songOptions);

        optionDialog.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The dismiss listener forwards to onOptionDialogDismissed, an empty hook for subclasses.
        optionDialog.setOnDismissListener(new SongOptionDialog.OnDismissListener() {

            @Override
            public void onDismiss()
            {
                onOptionDialogDismissed();
            }
        });
        
        // The listener chosen here matches the builder chosen in initSongOptions. Mode 0 and any
        // mode other than 1, 2 or 4 share the default listener below.
        if (getOptionsMode() == 1)
        {
            optionDialog.setOnOptionClickListener(new NapsterOptionListener());
        }
        else if (getOptionsMode() == 2)
        {
            optionDialog.setOnOptionClickListener(new DeezerOptionListener());
        }
        else if (getOptionsMode() == 4)
        {
            optionDialog.setOnOptionClickListener(new IHeartRadioOptionListener());
        }
        else
        {
            optionDialog.setOnOptionClickListener(new SongOptionDialog.OnOptionClickListener() {

                @Override
                public void onOptionClick(int position, List<SongOptionItem> options)
                {
                    // Dispatch uses the clicked entry's option_Type rather than its position, so
                    // placeholder entries of type -1 fall to default and do nothing.
                    switch (options.get(position).option_Type)
                    {
                        case 0:
                        	addToFavorites();
                            break;

                        case 3:
                        	addToFavoritesIfMissing();
                            break;

                        case 4:
                        	addToPlaylist();
                            break;

                        case 5:
                        	addToPlayQueue();
                            break;

                        case 6:
                        	showArtist();
                            break;

                        case 7:
                        	showAlbum();
                            break;

                        case 8:
                        	onSongOption8();
                            break;

                        case 9:
                        	onSongOption9();
                            break;

                        default:
                            break;
                    }
                }

            });
        }
    }

    /**
     * Empty hooks for types 8 and 9 of the default list.
     */
    public void onSongOption8()
    {
    }

    public void onSongOption9()
    {
    }
    

    /**
     * Returns 0 here, which selects the song_options list and the default listener. Subclasses
     * override it with 1, 2 or 4 to pick the other builders and listeners.
     */
    protected int getOptionsMode()
    {
        return 0;
    }

    /**
     * Empty hook that receives the option_Type of a clicked entry in modes 2 and 4.
     */
    protected void onSongOptionSelected(int position)
    {
    	
    }
    
    /**
     * Empty hook called from the dialog's dismiss listener.
     */
    public void onOptionDialogDismissed()
    {
    }
    
    /**
     * Tidal songs go to the onTidalAddToFavorites hook. Other songs are saved under favoriteKey,
     * or under the fixed default key when none was set, with no duplicate check. The dialog is
     * dismissed either way.
     */
    public void addToFavorites()
    {
        if (false == isAvailable())
            return;
        
        AlbumInfo album = this.optionDialog.albums.get(this.optionDialog.selectedIndex);
        
        if (album.sourceType.equals("Tidal"))
        {
        	onTidalAddToFavorites();
        }
        else if (this.favoriteKey == null)
        	favoriteManager.addSong(album, "@Favorite5_@_2_@_0Default");
        else
        	favoriteManager.addSong(album, favoriteKey);
        
        this.optionDialog.dismiss();
    }
    
    /**
     * Empty hook that addToFavorites calls for Tidal songs, just before the dialog is dismissed.
     */
    public void onTidalAddToFavorites()
    {
    	
    }
    
    /**
     * Unlike addToFavorites, this checks FavoriteManager.isFavorite first. A new song is added
     * under the default key with a success toast, while a song already saved gets the added-failed
     * toast. Tidal songs go to their own hook without a toast.
     */
    public void addToFavoritesIfMissing()
    {
        if (false == isAvailable())
            return;

        AlbumInfo item = this.optionDialog.albums.get(this.optionDialog.selectedIndex);
        
        if (item.sourceType.equals("Tidal"))
        	onTidalAddToFavoritesIfMissing();
        else if (false == this.favoriteManager.isFavorite(item))
        {
            this.favoriteManager.addSong(item, "@Favorite5_@_2_@_0Default");

            WAApplication.instance.showToast(this.getActivity(), true, SkinStrings.getString("content_Added_successfully"));
        }
        else
            WAApplication.instance.showToast(this.getActivity(), true, SkinStrings.getString("content_Added_failed"));

        this.optionDialog.dismiss();
    }
    
    /**
     * Empty hook for Tidal songs in addToFavoritesIfMissing; no toast is shown on that path.
     */
    public void onTidalAddToFavoritesIfMissing()
    {
    	
    }

    /**
     * Empty hooks, one for each Napster option type from 0 to 14, called by NapsterOptionListener.
     */
    public void onNapsterOption0()
    {
    }

    public void onNapsterOption1()
    {
    }

    public void onNapsterOption2()
    {
    }

    public void onNapsterOption3()
    {
    }

    public void onNapsterOption4()
    {
    }

    public void onNapsterOption5()
    {
    }

    public void onNapsterOption6()
    {
    }

    public void onNapsterOption7()
    {
    }

    public void onNapsterOption8()
    {
    }

    public void onNapsterOption9()
    {
    }

    public void onNapsterOption10()
    {
    }

    public void onNapsterOption11()
    {
    }

    public void onNapsterOption12()
    {
    }

    public void onNapsterOption13()
    {
    }

    public void onNapsterOption14()
    {
    }

    /**
     * Tidal songs open TabTidalMgtActivity with the song under the ADD_TO_PLAYLIST extra. Other
     * songs push a MyMusicPlaylistFragment in pick and local mode into R.id.vfrag. That fragment
     * is added rather than replaced and goes on the back stack, so Back returns to this page.
     */
    public void addToPlaylist()
    {
        if (false == isAvailable())
            return;

        AlbumInfo item = this.optionDialog.albums.get(this.optionDialog.selectedIndex);
        
        if (item.sourceType.equals("Tidal"))
        {
        	Intent intent = new Intent(getActivity(), TabTidalMgtActivity.class);
        	intent.putExtra("ADD_TO_PLAYLIST", item);
        	startActivity(intent);
        }
        else
        {
	        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	   
	        MyMusicPlaylistFragment playListFragment = new MyMusicPlaylistFragment();
	        playListFragment.setPickMode(true);
	        playListFragment.setAlbumInfo(item);
	        playListFragment.setLocalMode(true);
	        ft.add(R.id.vfrag, playListFragment);
	        ft.addToBackStack(null);
	        ft.commit();
	        FragmentNavigator.setCurrentFragment(getActivity(), this);
        }
        
        this.optionDialog.dismiss();
    }

    /**
     * Makes the selected song play next. It loads the device's current queue, removes any copy of
     * the song already in it, then adds the song again through addToQueue, as the success toast
     * reports. The device checks and the already-playing check stop early with a toast, and all
     * queue work happens in callbacks after this method has dismissed the dialog.
     */
    public void addToPlayQueue()
    {
        if (false == isAvailable())
            return;
        
        // Index 5 is the queue entry in the default list, and refreshPlayQueueEnabled sets its
        // flag from the device. A disabled entry makes this call return silently and leaves the
        // dialog open.
        if (false == songOptions.get(5).bEnable)   //Add To Queue Options is disable.
            return;
        
        AlbumInfo target = this.optionDialog.albums.get(this.optionDialog.selectedIndex);
		// For one source type, the target is replaced by PlayQueueService.resolveSourceAlbum using
		// the app's current play source. For every other type, vTuneinPlayer stays null and the
		// target is used as it is.
		String vTuneinPlayer = null;
		if (target.sourceType.equals(org.teleal.cling.support.playqueue.callback.d.b.b)) 
			vTuneinPlayer = AppUtils.getCurrentPlaySource(WAApplication.instance);

		if (vTuneinPlayer != null)
			target = PlayQueueService.resolveSourceAlbum(target.sourceType, vTuneinPlayer, target);
        
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        
        if (deviceItem != null)
        {
	        // Uses the same medium test as refreshPlayQueueEnabled. With no device, or a medium
	        // containing neither SONGLIST-NETWORK nor SONGLIST-LOCAL, the method shows the unable
	        // toast and returns before the dismiss at the end, so the dialog stays open.
	        if (deviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") || deviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))
	        ;
	        else
	        {
	            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Unable_to_complete_this_operation"));
	            return;
	        }
        }
        else
        {
            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Unable_to_complete_this_operation"));
            return;
        }
        
        AlbumInfo cur = WAApplication.instance.currentDevice.devInfoExt.getAlbumInfo();
        
        // Compares title, album and artist with what the device reports as playing, and a match
        // stops here with a toast instead of queueing the song again. The comparison calls equals
        // on the current track's fields, so those fields have to be non-null.
        if (cur.title.equals(target.title) && cur.album.equals(target.album) && cur.artist.equals(target.artist))
        {
            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_The_music_is_playing"));
            return;
        }
        else
        {
            // The progress dialog opened here is closed on every callback path below, whether it
            // succeeds or fails.
            WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("content_Please_wait"));
            
            // These values are captured as finals for the anonymous callbacks. named is read
            // before the callbacks because they declare a local sourceItem that shadows the field.
            // An empty Source in the page's sourceItem counts as no named source.
            final AlbumInfo queued = target;
            final SourceItemBase named = TextUtils.isEmpty(sourceItem.Source) ? null : sourceItem;
            PlayQueueService.loadCurrentQueue(new DeviceService.QueueCallback()
            {

                @Override
                public void onQueueLoaded(SourceCurrentQueueItem obj)
                {
                    // albumList is shared by all calls and cleared on each load, so it holds only
                    // the latest queue.
                    if (albumList != null)
                        albumList.clear();
                    
                    for (int i = 0; i < obj.tracksList.size(); i++)
                    {
                        AlbumInfo item = obj.tracksList.get(i);
                        
                        // Tracks with neither creator nor artist get <unknown> in both fields,
                        // which lets them still be matched by the artist test below.
                        if (TextUtils.isEmpty(item.creator) && TextUtils.isEmpty(item.artist))
                        {
                        	item.creator = "<unknown>";
                        	item.artist = "<unknown>";
                        }
                        
                        albumList.add(item);
                    }
                    
                    if (albumList != null)
                    {
                        // index is 1-based: it starts at 1 and grows once per non-matching track.
                        // For example, a match at the list's second item gives 2. With no match it
                        // ends at size + 1 and is not used.
                        int index = 1;
                        boolean found = false;
                        
                        for (AlbumInfo item : albumList)
                        {
                            // A queued track matches on equal title and equal album, plus either
                            // an equal artist or an equal creator. TextUtils.equals treats two
                            // nulls as equal, and only the first match counts.
                            if (item.title.equals(queued.title) && 
                            		item.album.equals(queued.album) && 
                            		(TextUtils.equals(item.artist, queued.artist) || TextUtils.equals(item.creator, queued.creator)))
                            {
                                found = true;
                                break;
                            }
                            
                            index++;
                        }
                        
                        if (found == false)
                        {
                            SourceItemBase sourceItem = new SourceItemBase();
                            sourceItem.Name = "CurrentQueue";
                            sourceItem.Source = "";
                            sourceItem.SearchUrl = "";
                            sourceItem.isRadio = false;
                            sourceItem.Quality = "2";
                            
                            // A track not yet in the queue is added straight away under the page's
                            // source, or else one named "CurrentQueue", with no removeFromQueue call first.
                            PlayQueueService.addToQueue(named != null ? named : sourceItem, queued, 1, new ResultCallback()
                            {

                                @Override
                                public void onSuccess(Map result)
                                {
                                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                                    WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Next_To_Play") 
                                            + " " + queued.title);                                    
                                }

                                @Override
                                public void onFailure(Throwable error)
                                {
                                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                                    WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Added_failed"));
                                }

                            });
                        }
                        else
                        {
                            // The song's position is passed as both arguments, and the re-add runs
                            // only from the success callback, so a failed removal never adds a
                            // second copy. For example, a song third in the queue gives
                            // removeFromQueue(3, 3).
                            PlayQueueService.removeFromQueue(index, index, new ResultCallback()
                            {

                                @Override
                                public void onSuccess(Map result)
                                {
                                    // Same fallback source as in the not-found branch, used only
                                    // when the page named no source.
                                    SourceItemBase sourceItem = new SourceItemBase();
                                    sourceItem.Name = "CurrentQueue";
                                    sourceItem.Source = "";
                                    sourceItem.SearchUrl = "";
                                    sourceItem.isRadio = false;
                                    sourceItem.Quality = "2";
                                    
                                    PlayQueueService.addToQueue(named != null ? named : sourceItem, queued, 1, new ResultCallback()
                                    {

                                        @Override
                                        public void onSuccess(Map result)
                                        {
                                            WAApplication.instance.showProgressDialog(getActivity(), false, null);
                                            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Next_To_Play") 
                                                    + " " + queued.title);                                            
                                        }

                                        @Override
                                        public void onFailure(Throwable error)
                                        {
                                            WAApplication.instance.showProgressDialog(getActivity(), false, null);
                                            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Added_failed"));
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Throwable error)
                                {
                                    // The failure paths of the removal and of the queue load post
                                    // their UI calls through handler. The addToQueue callbacks
                                    // call the UI directly.
                                    handler.post(new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                            WAApplication.instance.showProgressDialog(getActivity(), false, null);
                                            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Added_failed"));
                                        }
                                        
                                    });
                                }

                            });
                        }
                    }
                }

                @Override
                public void onQueueError(Throwable error)
                {
                    handler.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            WAApplication.instance.showProgressDialog(getActivity(), false, null);
                            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Added_failed"));
                        }
                        
                    });
                }
            });
        }

        // Runs as soon as the load has been started, so the dialog closes while the progress
        // dialog stays up until a callback ends it.
        this.optionDialog.dismiss();
    }
    
    /**
     * Acts only for Tidal songs. It builds a TiDalMainBaseItem from the song's artist name and
     * Singer_ID and shows ArtistDetailFragment in R.id.vfrag. For any other source nothing happens
     * and the dialog stays open.
     */
    protected void showArtist()
    {
        if (false == isAvailable())
            return;
        
        AlbumInfo album = this.optionDialog.albums.get(this.optionDialog.selectedIndex);
        
        if (album.sourceType.equals("Tidal"))
        {
        	ArtistDetailFragment fragment = new ArtistDetailFragment();

        	TiDalMainBaseItem artist = new TiDalMainBaseItem();
            artist.name = album.artist;
            artist.id = album.Singer_ID;

            fragment.setArtist(artist, "artists");
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
            FragmentNavigator.setCurrentFragment(getActivity(), this);
            this.optionDialog.dismiss();
        }
    }
    
    /**
     * Works only for Tidal songs, as showArtist does. The song is converted with
     * TiDalTracksBaseItem.covert2TracksBaseItem and opened in TidalAlbumFragment, while other
     * sources leave the dialog open and untouched.
     */
    protected void showAlbum()
    {
        if (false == isAvailable())
            return;
        
		AlbumInfo album = this.optionDialog.albums.get(this.optionDialog.selectedIndex);
		
        if (album.sourceType.equals("Tidal"))
        {
        	TidalAlbumFragment fragment = new TidalAlbumFragment();

            TiDalTracksBaseItem tracksBase = TiDalTracksBaseItem.covert2TracksBaseItem(album);
            fragment.setAlbumItem(tracksBase, "albums", false, true);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
            FragmentNavigator.setCurrentFragment(getActivity(), this);
            this.optionDialog.dismiss();
        }

    }

    /**
     * Listener for mode 1: types 0 to 14 each call the matching onNapsterOptionN hook. Neither
     * this listener nor the empty hooks dismiss the dialog.
     */
    class NapsterOptionListener implements SongOptionDialog.OnOptionClickListener
    {
        @Override
        public void onOptionClick(int position, List<SongOptionItem> options)
        {
            switch (options.get(position).option_Type)
            {
                case 0:
                	onNapsterOption0();
                    break;

                case 1:
                	onNapsterOption1();
                    break;

                case 2:
                	onNapsterOption2();
                    break;

                case 3:
                	onNapsterOption3();
                    break;

                case 4:
                	onNapsterOption4();
                    break;

                case 5:
                	onNapsterOption5();
                    break;

                case 6:
                	onNapsterOption6();
                    break;

                case 7:
                	onNapsterOption7();
                    break;

                case 8:
                	onNapsterOption8();
                    break;

                case 9:
                	onNapsterOption9();
                    break;

                case 10:
                	onNapsterOption10();
                    break;

                case 11:
                	onNapsterOption11();
                    break;

                case 12:
                	onNapsterOption12();
                    break;

                case 13:
                	onNapsterOption13();
                    break;

                case 14:
                	onNapsterOption14();
                    break;

                default:
                    break;
            }
        }
    }
    
    /**
     * Listener for mode 2, forwarding types 0 to 7 to onSongOptionSelected with the same number.
     */
    class DeezerOptionListener implements SongOptionDialog.OnOptionClickListener
    {
        @Override
        public void onOptionClick(int position, List<SongOptionItem> options)
        {
            switch (options.get(position).option_Type)
            {
                case 0:
                	onSongOptionSelected(0);
                    break;

                case 1:
                	onSongOptionSelected(1);
                    break;

                case 2:
                	onSongOptionSelected(2);
                    break;

                case 3:
                	onSongOptionSelected(3);
                    break;

                case 4:
                	onSongOptionSelected(4);
                    break;

                case 5:
                	onSongOptionSelected(5);
                    break;

                case 6:
                	onSongOptionSelected(6);
                    break;

                case 7:
                	onSongOptionSelected(7);
                    break;

                default:
                    break;
            }
        }
    }
    
    /**
     * Listener for mode 4, forwarding types 0 to 2 to onSongOptionSelected with the same number.
     */
    class IHeartRadioOptionListener implements SongOptionDialog.OnOptionClickListener
    {
        @Override
        public void onOptionClick(int position, List<SongOptionItem> options)
        {
            switch (options.get(position).option_Type)
            {
                case 0:
                	onSongOptionSelected(0);
                    break;

                case 1:
                	onSongOptionSelected(1);
                    break;

                case 2:
                	onSongOptionSelected(2);
                    break;

                default:
                    break;
            }
        }
    }
    
    /**
     * Shows or hides the plain add-to-favorites entry at index 0, which the default builder leaves
     * hidden.
     */
    public void setOption0Visible(boolean bVisible)
    {
        if (false == isAvailable())
            return;
        
        if (true == bVisible)
            this.songOptions.get(0).bVisible = true;
        else
            this.songOptions.get(0).bVisible = false;
    }

    /**
     * Sets the visibility of index 3, the add-if-missing entry. It is hidden whenever
     * AppConfig.disableFavorites is set, and otherwise hidden only if the selected song is already
     * a favorite. When favorites are enabled it reads the selected song, so showAlbums must have
     * run.
     */
    public void refreshFavoriteVisibility()
    {
        if (false == isAvailable())
            return;
        
        if (AppConfig.disableFavorites)
        {
            this.songOptions.get(3).bVisible = false;
        }
        else
        {
            AlbumInfo item = this.optionDialog.albums.get(this.optionDialog.selectedIndex);

            if (true == this.favoriteManager.isFavorite(item))
                this.songOptions.get(3).bVisible = false;
            else
                this.songOptions.get(3).bVisible = true;
        }
    }

    /**
     * The restrictSongOptions rule from the builder overrides the caller, so outside My Music a
     * request to show index 6 becomes a hide.
     */
    public void setOption6Visible(boolean bVisible)
    {
        if (false == isAvailable())
            return;
        
        if (AppConfig.restrictSongOptions)
        {
        	if (!fromMyMusic)
        	{
        		bVisible = false;
        	}
        }
        
        if (bVisible == true)
        {
            this.songOptions.get(6).bVisible = true;
        }
        else
        {
            this.songOptions.get(6).bVisible = false;
        }
    }

    /**
     * Same override as setOption6Visible, applied to index 7.
     */
    public void setOption7Visible(boolean bVisible)
    {
        if (false == isAvailable())
            return;
        
        if (AppConfig.restrictSongOptions)
        {
        	if (!fromMyMusic)
        	{
        		bVisible = false;
        	}
        }
        
        if (bVisible == true)
            this.songOptions.get(7).bVisible = true;
        else
            this.songOptions.get(7).bVisible = false;
    }

    /**
     * Sets index 4, the add-to-playlist entry in the default list; no restriction applies here.
     */
    public void setOption4Visible(boolean bVisible)
    {
        if (false == isAvailable())
            return;
        
        this.songOptions.get(4).bVisible = bVisible;
    }

    /**
     * Enables index 5 only when a current device exists and its DLNA play medium contains
     * SONGLIST-NETWORK or SONGLIST-LOCAL. addToPlayQueue reads this flag and repeats the same
     * test.
     */
    public void refreshPlayQueueEnabled()
    {
        if (false == isAvailable())
            return;
        
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        
        if (deviceItem != null)
        {
	        if (deviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") || deviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))
	        	this.songOptions.get(5).bEnable = true;
	        else
	        	this.songOptions.get(5).bEnable = false;
        }
        else
        	this.songOptions.get(5).bEnable = false;
    }

    /**
     * These generic setters address entries by list index, which equals the option_Type only at
     * each builder's mapped positions. An index at or beyond the list size throws
     * IndexOutOfBoundsException from List.get.
     */
    public void setOptionEnabled(int index, boolean bEnable)
    {
        if (false == isAvailable())
            return;
        
        this.songOptions.get(index).bEnable = bEnable;
    }

    public void setOptionVisible(int index, boolean bVisible)
    {
        if (false == isAvailable())
            return;
        
        this.songOptions.get(index).bVisible = bVisible;
    }
    
    /**
     * For example, setOptionsVisible(false, 6, 7) hides entries 6 and 7, and an empty index list
     * changes nothing.
     */
    public void setOptionsVisible(boolean bVisible, int... index)
    {
        if (false == isAvailable())
            return;
        
        for (int i = 0; i < index.length; i++)
            this.songOptions.get(index[i]).bVisible = bVisible;
    }

    /**
     * Created with the no-argument constructor when the fragment is constructed, so its posts run
     * on the looper of the thread that built the fragment.
     */
    Handler handler = new Handler();
}
