/*
 * Login form for the account used on the speaker: it prefills name and password from
 * DoubanAccountStore, checks that both are non-empty, and sends them through DoubanLoginAction to
 * the current device, or to the alarm device in alarm mode. A waiting dialog hides itself after 60
 * seconds unless a login callback comes first and cancels that timeout through handler.
 * onLoginResult turns the MarkSearch code into a toast and, when the returned station reports a
 * good login, saves the credentials and replaces this page with a DoubanChannelFragment given that
 * station. Back walks the fragment back stack or closes the page, and touches outside the fields
 * hide the keyboard.
 */
package com.galsaza.view.pagesmsccontent.douban;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.douban.DoubanAccountStore;
import com.galsaza.action.douban.DoubanLoginAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.MessageDialogManager;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.pagesmsccontent.ContentPagerHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

public class DoubanLoginFragment extends DoubanBaseFragment {
	private Button backButton = null;
	private Button moreButton;
	private Button loginButton = null;
	private TextView titleView = null;
	private EditText nameEdit = null;
	private EditText pwdEdit = null;
	private TextView registerView = null;
	/**
	 * Created in onCreate and reused for every login attempt.
	 */
	private DoubanLoginAction loginService = null;
	/**
	 * Name at index 0 and password at index 1; each is checked for null separately before it is
	 * written into its field.
	 */
	private String[] savedCredentials;
	
	Handler handler = new Handler();
	private Resources resources =null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginService = new DoubanLoginAction();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityCleaner.clean(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
    	// rootView is inherited and can outlive an earlier view, so it is reused instead of
    	// inflated again.
    	if (null == rootView) 
    	{
    		rootView =  inflater.inflate(R.layout.frag_douban_login, null);
        }
	    else 
	    {
	        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
	    	ViewGroup parent = (ViewGroup) rootView.getParent();
	        if (parent != null) {
	        	parent.removeView(rootView);
	        }
	    }
		
		// Runs for a reused view too, so listeners, texts and the prefilled credentials are set
		// again each time.
		initViews();
		bindListeners();
		applySkin();
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Consume touches so they do not reach the views underneath. This replaces the listener
		// set in bindListeners, so a touch outside the fields still hides the keyboard here.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(rootView.hasFocus()) {
					rootView.clearFocus();
					hideKeyboard(nameEdit);
					hideKeyboard(pwdEdit);
				}
				return true;
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void initViews() {
		resources = WAApplication.instance.getResources();
		
		backButton = (Button)rootView.findViewById(R.id.vback);
		moreButton = (Button)rootView.findViewById(R.id.vmore);
		loginButton = (Button)rootView.findViewById(R.id.vdouban_login_confirm);
		nameEdit = (EditText)rootView.findViewById(R.id.vdouban_login_edit_name);
		pwdEdit = (EditText)rootView.findViewById(R.id.vdouban_login_edit_pwd);
		titleView = (TextView)rootView.findViewById(R.id.vtitle);
		registerView = (TextView)rootView.findViewById(R.id.vdouban_login_register);
		
		moreButton.setVisibility(View.INVISIBLE);
		
		initPageView(rootView);
		
    	pwdEdit.setHint(SkinStrings.getString("douban_Please_input_your_password"));
    	nameEdit.setHint(SkinStrings.getString("douban_Login_in_with_Douban_account") + "/" + SkinStrings.getString("douban_Email_Username"));
    	loginButton.setText(SkinStrings.getString("douban_Login"));
    	titleView.setText(SkinStrings.getString("douban_Douban_FM_login").toUpperCase());
    	registerView.setText(SkinStrings.getString("douban_Don_t_have_an_account__Sign_up_now"));
		
    	// Saved values overwrite whatever the fields held each time initViews runs.
    	savedCredentials = DoubanAccountStore.loadLogin();
    	if(savedCredentials[0] != null)
    		nameEdit.setText(savedCredentials[0]);
    	if(savedCredentials[1] != null)
    		pwdEdit.setText(savedCredentials[1]);
	}

	@Override
	public void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard(nameEdit);
				hideKeyboard(pwdEdit);
				goBack();
			}
		});
		
		// Hides the keyboard only while focus is inside the root view; returning false leaves the
		// touch unconsumed.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(rootView.hasFocus()) {
					rootView.clearFocus();
					hideKeyboard(nameEdit);
					hideKeyboard(pwdEdit);
				}
				
				return false;
			}
		});
		
		registerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(nameEdit);
				hideKeyboard(pwdEdit);
				// Hides the keyboard first, then opens the sign-up page in whatever app handles a
				// VIEW intent for that address.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("https://accounts.douban.com/register");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks stop before any login call; the name is checked first, so an empty
				// form reports only the missing name.
				String userName = nameEdit.getText().toString();
				String pwd = pwdEdit.getText().toString();
				if(StringUtils2.isEmpty(userName)) {
					MessageDlgItem msgItem = new MessageDlgItem();
					msgItem.activity = DoubanLoginFragment.this.getActivity();
					msgItem.title = SkinStrings.getString("douban_Hint");
					msgItem.message = SkinStrings.getString("douban_The_username_can_t_be_empty");
					msgItem.btnConfimText = SkinStrings.getString("douban_Confirm");
					msgItem.btnConfimColor = ThemeColors.linkColor;
					MessageDialogManager.show(msgItem, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MessageDialogManager.dismiss();
						}
					});
					return;
				}
				if(StringUtils2.isEmpty(pwd)) {
					MessageDlgItem msgItem = new MessageDlgItem();
					msgItem.activity = DoubanLoginFragment.this.getActivity();
					msgItem.title = SkinStrings.getString("douban_Hint");
					msgItem.message = SkinStrings.getString("douban_The_password_can_t_be_empty");
					msgItem.btnConfimText = SkinStrings.getString("douban_Confirm");
					msgItem.btnConfimColor = ThemeColors.linkColor;
					MessageDialogManager.show(msgItem, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MessageDialogManager.dismiss();
						}
					});
					return;
				}
				WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("douban_Waiting"));
				// Hide the waiting dialog if the login does not answer in time
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						WAApplication.instance.showProgressDialog(getActivity(), false, null);
					}
				}, 60000);
				hideKeyboard(nameEdit);
				hideKeyboard(pwdEdit);
				// Picks the device the login is sent to: the alarm device in alarm mode, otherwise
				// the current one.
				DeviceItem deviceItem = alarmMode?WAApplication.instance.alarmDeviceItem : WAApplication.instance.deviceItem;
				loginService.login(deviceItem, userName, pwd, 1, 10, loginCallback);
			}
		});
	}

	/**
	 * Clears focus before asking the input method to hide, and does nothing when no input method
	 * is active; each field needs its own call because the window token comes from the view passed
	 * in.
	 */
	private void hideKeyboard(View view) {
		view.clearFocus();
		InputMethodManager imm = (android.view.inputmethod.InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
        	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}
	
	@Override
	public void applySkin() {
		applyStyles();
	}
	
	/**
	 * Each tinted drawable is applied only when the tint helper returns one, so a null result
	 * leaves that background or icon unchanged.
	 */
	private void applyStyles() {
		Drawable dr = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
		Drawable bgDrawable = SkinStrings.tintDrawable(SkinStrings.wrapDrawable(dr), SkinStrings.createColorStateList(ThemeColors.tintColor, ThemeColors.dividerColor));
		if(bgDrawable != null) 
			loginButton.setBackground(bgDrawable);

		Drawable dr2 = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_003);
		Drawable drawable = SkinStrings.tintDrawable(WAApplication.instance, dr2, ThemeColors.titleColor);
		if(drawable != null)
			nameEdit.setCompoundDrawables(drawable, null, null, null);
		nameEdit.setTextColor(ThemeColors.titleColor);
		
		Drawable dr1 = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_iheartlogin_005);
		drawable = SkinStrings.tintDrawable(WAApplication.instance, dr1, ThemeColors.titleColor);
		if(drawable != null)
			pwdEdit.setCompoundDrawables(drawable, null, null, null);
		pwdEdit.setTextColor(ThemeColors.titleColor);
		
		registerView.setTextColor(ThemeColors.titleColor);
	}
	
	/**
	 * Pops the back stack when it has entries so the previous page shows again; with an empty
	 * stack the page closes, and nothing happens once the fragment is detached.
	 */
	private void goBack() {
		FragmentActivity activity = DoubanLoginFragment.this.getActivity();
		if (activity != null) {
			int count = activity.getSupportFragmentManager().getBackStackEntryCount();
			if(count > 0)
				FragmentNavigator.goBack(DoubanLoginFragment.this.getActivity());
			else {
				closePage();
			}
		}
	}
	
	/**
	 * Both callbacks return at once when the fragment is detached, before touching the dialog or
	 * the toast.
	 */
	DeviceService.LoginCallback loginCallback = new DeviceService.LoginCallback() {

		@Override
		public void onLoginResult(SourceItemDouban station) {
			if(getActivity() == null)
				return;
			WAApplication.instance.showProgressDialog(getActivity(), false, null);
			// Trimmed before matching; codes 1, 2, 3, 4 and 6 each select a message key, and any
			// other value shows no toast.
			String markSearch = station.MarkSearch;
			markSearch = markSearch.trim();
			String msg = "";
			if(markSearch.equals("1")) {
				msg = "douban_Success";
			} else if(markSearch.equals("2")) {
				msg = "douban_Fail";
			} else if(markSearch.equals("3")) {
				msg = "douban_Wrong_email_address_or_password";
			} else if(markSearch.equals("4")) {
				msg = "douban_Internal_error";
			} else if(markSearch.equals("6")) {
				msg = "douban_Invalid_Pandora_login";
			}
			if(!StringUtils2.isEmpty(msg)) {
				WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString(msg));
			}
			// Navigation depends only on isLoginOK, not on which message was shown above.
			if(station.isLoginOK()) {
				DoubanAccountStore.saveLogin(station.Login_username, station.Login_password);
				// Removing all pending work cancels the 60-second dialog timeout; it happens
				// before the post, so the navigation below survives.
				if(handler != null)
					handler.removeCallbacksAndMessages(null);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// The new page receives this station through setCurrentItem, so its
						// onCreate does not build an account from the intent.
						DoubanChannelFragment channelFragment = new DoubanChannelFragment();
						if(getActivity() == null)
							return;
						channelFragment.setCurrentItem(station);
						// Both branches replace this page in the same container; they differ only
						// in the preparation call made first.
						if(alarmMode)
						{
							((AlarmMusicSelectActivity) getActivity()).prepareSubPage();
							FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, channelFragment, false);
						}
						else
						{
							ContentPagerHelper.prepareContent(getActivity());
							FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, channelFragment, false);
						}
					}
				});
			}
		}

		@Override
		public void onLoginFailed(Throwable error) {
			if(getActivity() == null)
				return;
			WAApplication.instance.showProgressDialog(getActivity(), false, null);
			if(handler != null)
				handler.removeCallbacksAndMessages(null);
			WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("douban_Fail"));
		}
	};
}
