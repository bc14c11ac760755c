/*
 * Builds the Spotify instructions page as a device fragment. The view is inflated once and cached
 * in rootView, so later onCreateView calls return the same tree without running initViews,
 * bindListeners or initData again. Voice-control texts appear only when the connected device
 * reports an alexa_ver and AppConfig.alexaEnabled is on. The open button launches Spotify when it
 * is installed and otherwise opens its store listing; the link button opens LinkSpotifyDialog.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.skin.SkinViewHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.dlg.LinkSpotifyDialog;
import com.galsaza.view.pagesmsccontent.BaseDeviceFragment;

import config.AppConfig;

public class SpotifyInstructionsFragment extends BaseDeviceFragment {

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {

			// Inflated with a null parent, so the container's layout parameters are not applied to
			// the root. Views must be found before listeners are bound, hence the call order.
			rootView = inflater.inflate(R.layout.spotify_instructions, null);

			initViews();
			bindListeners();
			initData();
		}

		return rootView;
	}

	@Override
	public void initData() {
		initExtras();
	}

	private Button backButton;
	private TextView titleText;
	private TextView introText;
	private TextView detailText;
	private TextView remoteText;
	private TextView speakerText;
	private TextView learnMoreText;
	private Button openButton;
	private Button linkButton;

	@Override
	public void initViews() {

		backButton = (Button) rootView.findViewById(R.id.vback);
		titleText = (TextView) rootView.findViewById(R.id.vtitle);
		introText = (TextView) rootView.findViewById(R.id.txt1);
		detailText = (TextView) rootView.findViewById(R.id.txt2);
		remoteText = (TextView) rootView.findViewById(R.id.txt3);
		speakerText = (TextView) rootView.findViewById(R.id.txt4);
		learnMoreText = (TextView) rootView.findViewById(R.id.txt_learn_more);
		openButton = (Button) rootView.findViewById(R.id.btn_open);
		linkButton = (Button) rootView.findViewById(R.id.btn_link);

		titleText.setText(SkinStrings.getString("Spotify").toUpperCase());
		// getDimension already returns pixels, so the size is given in COMPLEX_UNIT_PX to avoid
		// scaling it a second time.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_20));

		// The label is chosen only once, when the view is first built. The click handler checks
		// again whether Spotify is installed, so an out-of-date label still leads to the right
		// action.
		if (getSpotifyLaunchIntent() != null) {
			SkinViewHelper.setTextWithFont(openButton, SkinStrings.getString("spotify_OPEN_SPOTIFY"), "fonts/Helvetica-Bold.otf");
		} else {
			SkinViewHelper.setTextWithFont(openButton, SkinStrings.getString("spotify_GET_SPOTIFY_FREE"), "fonts/Helvetica-Bold.otf");
		}

		SkinViewHelper.setTextWithFont(linkButton, SkinStrings.getString("spotify_Link_Spotify"), "fonts/Helvetica-Bold.otf");

		// voice control
		{
			boolean status = false;

			DeviceItem conItem = WAApplication.instance.connectedDevice;
			// With no connected device, setVoiceControlVisible is never called, and the four text
			// views keep the visibility and text set in the layout.
			if (conItem != null) {
				if (!StringUtils2.isEmpty(conItem.devStatus.alexa_ver) && AppConfig.alexaEnabled) {
					status = true;
				} else {
					status = false;
				}

				setVoiceControlVisible(status);
			}
		}

		// learn more
		{
			SkinViewHelper.setTextWithFont(learnMoreText, SkinStrings.getString("spotify_Learn_More"), "fonts/Helvetica-Bold.otf");
		}
	}

	private void setVoiceControlVisible(boolean status) {

		// The voice branch shows all four texts and, only when AppConfig.spotifyLinkEnabled is
		// set, the link button. The other branch hides the remote and speaker rows, reuses the
		// speaker sentence as the detail text and leaves the link button as the layout declares
		// it.
		if (status) {

			introText.setVisibility(View.VISIBLE);
			detailText.setVisibility(View.VISIBLE);
			remoteText.setVisibility(View.VISIBLE);
			speakerText.setVisibility(View.VISIBLE);

			SkinViewHelper.setTextWithFont(introText, SkinStrings.getString("spotify_Use_your_voice_to_control_Spotify_"),
					"fonts/Helvetica-Bold.otf");
			detailText
					.setText(SkinStrings
							.getString("spotify_Ask_Alexa_to_play_your_favourite_playlists__artists_and_genres__For_example__just_say____Alexa__play"));

			SkinViewHelper.setTextWithFont(remoteText, SkinStrings.getString("spotify_Remote_control_"), "fonts/Helvetica-Bold.otf");
			speakerText.setText(SkinStrings
					.getString("spotify_Listen_on_your_speakers_or_TV__using_the_Spotify_app_as_a_remote_"));

			if (AppConfig.spotifyLinkEnabled) {
				linkButton.setVisibility(View.VISIBLE);
			}
		} else {

			introText.setVisibility(View.VISIBLE);
			detailText.setVisibility(View.VISIBLE);
			remoteText.setVisibility(View.GONE);
			speakerText.setVisibility(View.GONE);
			SkinViewHelper.setTextWithFont(introText, SkinStrings.getString("spotify_Ready_to_play_some_music_"), "fonts/Helvetica-Bold.otf");
			detailText
					.setText(SkinStrings
							.getString("spotify_Listen_on_your_speakers_or_TV__using_the_Spotify_app_as_a_remote_"));
		}
	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// getActivity() is null while the fragment is detached, and a back tap is then
				// ignored.
				if (getActivity() != null) {

					getActivity().finish();

				}
			}
		});

		learnMoreText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://spotify.com/connect"));
				startActivity(intent);
			}
		});

		openButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The install check runs again at tap time instead of relying on the label; on
				// success the host activity is closed after Spotify starts.
				Intent intent = getSpotifyLaunchIntent();
				if (intent != null) {
					startActivity(intent);
					getActivity().finish();
				} else {
					Intent browserIntent = new Intent();
					browserIntent.setAction(Intent.ACTION_VIEW);
					// When Spotify is not installed, the store listing opens through a plain
					// ACTION_VIEW on its web address.
					browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.spotify.music"));
					startActivity(browserIntent);
				}
			}
		});

		linkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new LinkSpotifyDialog(getActivity()).show();
			}
		});
	}

	private Intent getSpotifyLaunchIntent() {
		PackageManager manager = WAApplication.instance.getApplicationContext().getPackageManager();
		Intent i = new Intent();
		// Returns null when the package is not installed or has no launcher activity; callers
		// treat that null as "not installed".
		i = manager.getLaunchIntentForPackage("com.spotify.music");

		return i;
	}

	private void initExtras() {

	}

}
