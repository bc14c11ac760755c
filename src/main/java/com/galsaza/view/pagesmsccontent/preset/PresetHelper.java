/*
 * Lets the user save a source to one of the current speaker's preset keys. showPresetDialog lists
 * one entry per usable key, and each entry calls save with its own 1-based key number. save packs
 * the source's fields and tracks into a JSON object and sends it to the speaker as one "setPreset"
 * command, then shows a toast for the result.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.utils.http.ApiCallback;
import com.galsaza.view.dlg.ListDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.skin.SkinStrings;

import config.AppConfig;
import config.ThemeColors;

/** Saves a source to one of the speaker's preset keys, picked from a list. */
public class PresetHelper {

    public void showPresetDialog(final PresetModeItem item) {
        DeviceItem device = WAApplication.instance.currentDevice;
        // With no item, no activity or no current device, nothing is shown and nothing is
        // reported.
        if (item == null || item.activity == null || device == null) {
            return;
        }
        // The smaller of the speaker's key count and the app's limit is used: a speaker with 6
        // keys and a limit of 10 lists "Preset 1" to "Preset 6". A count of zero or less shows a
        // dialog with only its title.
        int count = Math.min(device.devStatus.preset_key, AppConfig.presetCount);
        ListDialog dialog = new ListDialog(item.activity).builder();
        dialog.setSheetTitle(SkinStrings.getString("content_Preset"));
        for (int i = 1; i <= count; i++) {
            // Each entry needs its own final copy of the loop value; otherwise the anonymous
            // listener could not capture it.
            final int key = i;
            dialog.addSheetItem(SkinStrings.getString("content_Preset") + " " + key, ThemeColors.textColor,
                    new ListDialog.ListDialogItemListener() {
                        @Override
                        public void onItemClick(int which) {
                            save(item, key);
                        }
                    });
        }
        dialog.show();
    }

    /** Sends the source with its tracks to the speaker as preset key (1-based). */
    void save(final PresetModeItem item, int key) {
        // Gson writes a null string field as JSON null rather than leaving the key out.
        JsonObject preset = new JsonObject();
        preset.addProperty("title", item.title);
        preset.addProperty("uri", item.searchUrl);
        preset.addProperty("source", item.sourceType);
        preset.addProperty("queueName", item.queueName);
        preset.addProperty("isRadio", item.isRadio);
        preset.addProperty("image", item.strImgUrl);
        JsonArray tracks = new JsonArray();
        // A null album list still sends an empty "tracks" array.
        if (item.albumlist != null) {
            for (AlbumInfo album : item.albumlist) {
                JsonObject track = new JsonObject();
                track.addProperty("title", album.title);
                track.addProperty("artist", album.artist);
                track.addProperty("album", album.album);
                track.addProperty("playUri", album.playUri);
                tracks.add(track);
            }
        }
        preset.add("tracks", tracks);
        // The command is "setPreset:", the key, a colon and the compact JSON, for example
        // "setPreset:2:{\"title\":...}". currentDevice is read again here, so the command goes to
        // whichever device is current when the entry is tapped.
        DeviceActions.send(WAApplication.instance.currentDevice, "setPreset:" + key + ":" + preset, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The toasts use the item's activity, the same one the dialog was built on.
                WAApplication.instance.showToast(item.activity, true, SkinStrings.getString("content_Preset_saved"));
            }

            @Override
            public void onFailure(Exception e) {
                WAApplication.instance.showToast(item.activity, true, SkinStrings.getString("content_Fail"));
            }
        });
    }
}
