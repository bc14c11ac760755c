/*
 * Collects a TIDAL username and password, checks that neither is empty, encodes the password and
 * sends a login for this speaker's deviceId. It then requests the user info, and when that arrives
 * it replaces itself with a TidalHomeFragment that carries the info. The same user-info request
 * runs as soon as the activity is created, so an account that is already logged in skips the form.
 * Saved credentials from TidalUserStore prefill the fields, and each accepted login saves them
 * again. Callbacks post their UI work through the fragment's Handler, and a 20-second delayed task
 * hides the progress dialog if no reply clears it first.
 */
package com.galsaza.view.pagesmsccontent.tidal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.log.LogManager.ActionLogger;
import com.galsaza.action.skin.SkinInstaller;
import com.galsaza.action.tidal.TidalAccountAction;
import com.galsaza.action.tidal.TidalUserStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalLoginBaseItem;
import com.galsaza.model.tidal.TiDalLoginItem;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.MessageDialogManager;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.ContentPagerHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import java.util.Observable;

import config.ThemeColors;

public class TidalLoginFragment extends BaseTidalFragment {
	private Button backButton = null;
	private Button moreButton = null;
	private TextView titleView = null;
	private EditText usernameEdit = null;
	private EditText passwordEdit = null;
	private Button confirmButton;
	ImageView tidalIcon;
	
	
	TiDalLoginBaseItem loginItem = null;
	private Resources resources = null;
	/**
	 * Created on the thread that constructs the fragment; callbacks post to it so that their view
	 * work runs on that thread's looper.
	 */
	private Handler handler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the keyboard opens, so the focused field
		// stays visible.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A kept rootView is detached from its old parent before it is returned again, since a
		// view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_tidal_login, null);
		} else {
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}
		
        initViews();
        bindListeners();
		applyTheme();
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the login flag that onActivityCreated set, so the shared state is off once this
		// page is destroyed.
		ContentPagerHelper.setLoginVisible(false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ContentPagerHelper.setLoginVisible(true);
		// A speaker already logged in to TIDAL goes straight to the home menu.
		loadUserInfo();
	}
	
	@Override
	public void initViews() {

		resources = WAApplication.instance.getResources();
		backButton = (Button)rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		moreButton = (Button)rootView.findViewById(R.id.vmore);
		// INVISIBLE hides the button and stops its taps but keeps its space in the title bar.
		moreButton.setVisibility(View.INVISIBLE);
		initPageView(rootView);
		
		usernameEdit	= (EditText) rootView.findViewById(R.id.veditname);
		passwordEdit	= (EditText) rootView.findViewById(R.id.veditpwd);
		confirmButton	= (Button) rootView.findViewById(R.id.vconfirm);
		tidalIcon = (ImageView)rootView.findViewById(R.id.iv_tidal_icon);
		
		titleView.setText(SkinStrings.getString("tidal_Please_login_tidal_").toUpperCase());
		if (usernameEdit != null) {usernameEdit.setHint(SkinStrings.getString("tidal_Email_Username"));}
		if (passwordEdit != null) {passwordEdit.setHint(SkinStrings.getString("tidal_Password"));}
		if (confirmButton != null) {confirmButton.setText(SkinStrings.getString("tidal_Login"));}
		
		setEmptyText(rootView, SkinStrings.getString("tidal_NO_Result"));
		setEmptyViewVisible(rootView, false);
		
		// Only a TiDalLoginItem carries saved credentials. A missing item or any other type clears
		// both fields, so a reused view never shows old text.
		loginItem = TidalUserStore.getInstance().getLoginItem(deviceId);
		
		if (loginItem != null && loginItem instanceof TiDalLoginItem) {
			usernameEdit.setText(((TiDalLoginItem)loginItem).userName);
			passwordEdit.setText(((TiDalLoginItem)loginItem).userpwd);
		}
		else {
			usernameEdit.setText("");
			passwordEdit.setText("");
		}
		
	}
	@Override
	public void bindListeners() {
		
		moreButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the page background drops focus and closes the keyboard; returning
				// false leaves the touch for other handlers.
				if (rootView.hasFocus()) {
					rootView.clearFocus();
					hideKeyboard(usernameEdit);
					hideKeyboard(passwordEdit);
				}
				return false;
			}
		});
	}
	
	private void hideKeyboard(View view) {
		// Hides the keyboard through the field's window token, and skips this when no input method
		// is active.
		view.clearFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==backButton) {
				// The keyboard is closed before going back so it does not stay open over the
				// previous page.
				rootView.clearFocus();
				hideKeyboard(usernameEdit);
				hideKeyboard(passwordEdit);
				FragmentNavigator.goBack(getActivity());
			}else if(v!=moreButton && v==confirmButton) {
				String username = usernameEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				
				// The username is checked before the password. Each empty value shows a one-button
				// hint dialog and returns, so login runs only when both are filled.
				if (StringUtils2.isEmpty(username)) {
					MessageDlgItem dlgItem = new MessageDlgItem() ;
					dlgItem.activity = getActivity();
					dlgItem.title = SkinStrings.getString("tidal_Hint");
					dlgItem.message = SkinStrings.getString("tidal_The_username_can_t_be_empty");
					dlgItem.btnConfimText = SkinStrings.getString("tidal_Confirm");
					dlgItem.btnConfimColor = ThemeColors.dialogConfirmColor;
					
					MessageDialogManager.show(dlgItem, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MessageDialogManager.dismiss();
						}
					});
					return;
				}
				
				if (StringUtils2.isEmpty(password)) {
					MessageDlgItem dlgItem = new MessageDlgItem() ;
					dlgItem.activity = getActivity();
					dlgItem.title = SkinStrings.getString("tidal_Hint");
					dlgItem.message = SkinStrings.getString("tidal_The_password_can_t_be_empty");
					dlgItem.btnConfimText = SkinStrings.getString("tidal_Confirm");
					dlgItem.btnConfimColor = ThemeColors.dialogConfirmColor;
					
					MessageDialogManager.show(dlgItem, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MessageDialogManager.dismiss();
						}
					});
					return;
				}
				// The seed is a fixed constant, so the same password always encodes to the same
				// string.
				String encodePassword = encodePassword(password, '\u1e00');
				
				login(username, encodePassword);
			}
		}
	};
	
	// Scrambles each character with a rolling seed and writes it out as two uppercase letters.
	private String encodePassword(String rawPassword,char seed) {
		char[] data = null;
	    char[] out = new char[3];
	    StringBuffer temp = null;
	    // Null or empty input returns an empty string.
	    if (rawPassword != null && rawPassword.length() > 0) {
	      data = rawPassword.toCharArray();
	      // Each character is XORed with the seed's high byte, then the seed is advanced from that
	      // output plus the old seed. Every output therefore depends on all earlier characters,
	      // and the char casts keep the arithmetic within 16 bits.
	      for (int i = 0; i < rawPassword.length(); i++) {
	    	  data[i] = (char)((rawPassword.charAt(i)) ^ (seed >> 8));
	        seed = (char)((((char)(data[i] + seed)) * 52845) + 22719);
	      }
	      temp = new StringBuffer();
	      temp.reverse();
	      // Each encoded value is written as two letters, quotient by 26 then remainder. For
	      // example 27 gives 1 and 1, "BB", and 3 gives "AD". The output is twice as long as the
	      // input, and out[2] is never appended.
	      for (int i = 0; i < data.length; i++) {
	    	out[0]=(char) (data[i] / 26 + 'A');
	        out[1]=(char) (data[i] % 26 + 'A');
	        out[2]='\0';
	        temp.append(out,0, 2);
	      }
	      return temp.toString();
	    }
		return "";
	}
	
	TidalAccountAction.TidalLoginCallback loginCallback = new TidalAccountAction.TidalLoginCallback() {
		@Override
		public void onSuccess(final TiDalLoginBaseItem result) {
			ActionLogger.log("APP-UI", "tidal: login onSuccess");
			WAApplication.instance.showProgressDialog(getActivity(), false, null);
			final TiDalLoginItem item = (TiDalLoginItem) result;
			// These two subStatus values mean a rejected login: the server's userMessage is shown
			// as a toast and the page stays. Any other value counts as success.
			if (item.subStatus.equals("3001") || item.subStatus.equals("1002")) {
				WAApplication.instance.showToast(getActivity(), true, item.userMessage);
			}
			else {
				// The field text is saved with the result under deviceId, and initViews reads it
				// back to prefill the form.
				item.userName = usernameEdit.getText().toString();
				item.userpwd = passwordEdit.getText().toString();
				TidalUserStore.getInstance().saveLoginItem(deviceId, result);
				if(handler == null) {
					return;
				}
				// The user-info request is what moves to the home page; a login success alone does
				// not navigate.
				handler.post(new Runnable() {
					@Override
					public void run() {
						ActionLogger.log("APP-UI", "tidal: clickTidal");
						loadUserInfo();
					}
				});
			}
		}
		@Override
		public void onFailure(Throwable error) {
			ActionLogger.log("APP-UI", "tidal: login onFailure");
			if(handler == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A failure shows a toast and hides the dialog; the fields keep their text for
					// another try.
					WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("tidal_Login_failed"));
					WAApplication.instance.showProgressDialog(getActivity(), false, null);
				}
			});
		}
	};
	
	private void login(String pUser, String pPass) {
		WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("tidal_Log_in____"));
		// Hides the progress dialog after 20000 ms even if neither login callback runs.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				WAApplication.instance.showProgressDialog(getActivity(), false, null);
			}
		}, 20000);
		setEmptyViewVisible(rootView, false);
		new TidalAccountAction().login(deviceId, "Tidal", pUser, pPass, "", loginCallback);
	}
	
	private void loadUserInfo() {
		TidalAccountAction.getInstance().requestUserInfo(deviceId, "Tidal", new TidalAccountAction.TidalUserInfoCallback() {
			
			@Override
			public void onSuccess(final TiDalGetUserInfoItem info) {
				if(handler == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only an Auto_Define reply counts as logged in. The info is saved for
						// loadPlaylistsAndAlbums and passed to a new TidalHomeFragment that
						// replaces this page, and the host activity is told that its fragment
						// changed. Any other reply leaves the form shown.
						if(info.msg.equals("Auto_Define")){
							TidalUserStore.getInstance().saveUserInfo(deviceId, info);
							if(info == null){
								return;
							}
							if (getActivity() == null) {
								return;
							}
							TidalHomeFragment frag5 = new TidalHomeFragment();
							frag5.setUserInfo(info);
							FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, frag5, false);
							if(isAlarm) {
								((AlarmMusicSelectActivity) getActivity()).updateCurrentFragment();
							} else {
								((MusicContentPagersActivity) getActivity()).updateCurrentFragment();
							}
							
							FragmentNavigator.hideFragment(getActivity(), TidalLoginFragment.this);
						}else if(info.msg.equals("not login")){
							
						}else if(info.msg.equals("action timeout")) {
							
						}else{
							
						}
					}
				});
			}
			
			@Override
			public void onFailure(Throwable error) {
				
			}
		});
	}
	
	@Override
	public void applyTheme() {
		applyLoginColors();
	}

	private void applyLoginColors() {
		Drawable confirmBtnDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
		// The button background is tinted through a colour state list, so the normal and pressed
		// states each get their own theme colour.
		confirmBtnDrawable =SkinStrings.tintDrawable(SkinStrings.wrapDrawable(confirmBtnDrawable),SkinStrings.createColorStateList(ThemeColors.buttonNormalColor,ThemeColors.buttonPressedColor));
		confirmButton.setBackground(confirmBtnDrawable);
		confirmButton.setTextColor(ThemeColors.buttonTextColor);
		
		Drawable usernameIcon=WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_003);
		// Each field icon is tinted to the edit text colour, and it is set only when tinting
		// returned a drawable.
		Drawable tintedUsernameIcon=SkinStrings.tintDrawable(WAApplication.instance, usernameIcon, ThemeColors.editTextColor);
		if (tintedUsernameIcon != null) {
			usernameEdit.setCompoundDrawables(tintedUsernameIcon, null, null, null);
		}
		usernameEdit.setTextColor(ThemeColors.editTextColor);
		
		Drawable passwordIcon=WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_005);
		Drawable tintedPasswordIcon=SkinStrings.tintDrawable(WAApplication.instance, passwordIcon, ThemeColors.editTextColor);
		if (tintedPasswordIcon != null) {
			passwordEdit.setCompoundDrawables(tintedPasswordIcon, null, null, null);
		}
		passwordEdit.setTextColor(ThemeColors.editTextColor);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// Skin change events also call onSkinChanged; every other update goes only to the base
		// class.
		if (data instanceof SkinInstaller.SkinChangeEvent) {
			onSkinChanged();
		}
	}
	
	@Override
	public void onSkinChanged() {
	}
}
