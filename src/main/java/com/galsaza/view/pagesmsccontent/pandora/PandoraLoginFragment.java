/*
 * Shows the Pandora login form, with email, password and an optional proxy host and port in a
 * panel that folds open and shut. On each view creation it finds the views and fills their text
 * from skin strings. It then pre-fills the fields from PandoraLoginSessions, wires the listeners
 * and applies theme colors. A login click checks the input, joins the proxy, shows a progress
 * dialog with a one-minute timeout on the shared handler and calls PandoraAction.login. The
 * callback turns the result code into a toast and, on success, saves the session and moves to
 * PandoraMainFragment.
 */
package com.galsaza.view.pagesmsccontent.pandora;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.pandora.PandoraAction;
import com.galsaza.action.pandora.PandoraLoginSessions;
import com.galsaza.action.skin.SkinInstaller;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;

import config.ThemeColors;

public class PandoraLoginFragment extends BasePandoraFragment {
	PTRScrollView scroller;
	EditText nameInput;
	EditText passwordInput;
	TextView labelView = null;
	TextView proxyToggle;
	TextView countryHint;
	TextView registerView = null;
	EditText proxyInput;
	EditText portInput;
	LinearLayout proxyLayout;
	Button loginButton;
	TextView titleView;
	Button backButton;
	Button moreButton;
	/**
	 * The arrow icons show the proxy panel's state: right while it is hidden, down while it is
	 * shown.
	 */
	final int iconDown = R.drawable.icon_pandora_down;
	final int iconRight = R.drawable.icon_pandora_right;
	
    /**
     * Shared by the login timeout and the post-login navigation; removeCallbacksAndMessages(null)
     * clears both at once.
     */
    Handler  handler = new Handler();
    private Resources resources = null;
    private String email= "";
    private String password="";
    
	PandoraAction pandoraAction;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pandoraAction = new PandoraAction();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root view is kept across view recreations; a view can have only one parent,
		// so the cached one is detached from its old container before it is returned again.
		if(rootView == null)
			rootView = inflater.inflate(R.layout.frag_pandora_login, null);
		else
		{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null)
				parent.removeView(rootView);
		}
		
		// Listeners and colors need the views found in initViews, so this order must hold.
		this.initViews();
		this.bindListeners();
		this.applySkin();
		
		return rootView;
	}

	@Override
	public void initViews() {
		resources = WAApplication.instance.getResources();

		scroller = (PTRScrollView)rootView.findViewById(R.id.vscroller);
		
		nameInput = (EditText)rootView.findViewById(R.id.vpandora_name);
		passwordInput = (EditText)rootView.findViewById(R.id.vpandora_pwd);
		
		labelView = (TextView)rootView.findViewById(R.id.vpandora_label);
		proxyToggle = (TextView)rootView.findViewById(R.id.vpandora_open);
		countryHint = (TextView)rootView.findViewById(R.id.vpandora_country_hint_agent);
		registerView = (TextView)rootView.findViewById(R.id.vpandora_reg_account);
		proxyInput = (EditText)rootView.findViewById(R.id.vpandora_agent);
		portInput = (EditText)rootView.findViewById(R.id.vpandora_port);
		proxyLayout = (LinearLayout)rootView.findViewById(R.id.vpandora_agent_hide);
		loginButton = (Button)rootView.findViewById(R.id.vpandora_login);
		
		titleView = (TextView)rootView.findViewById(R.id.vtitle);
		backButton = (Button)rootView.findViewById(R.id.vback);
		moreButton = (Button)rootView.findViewById(R.id.vmore);
		
		moreButton.setVisibility(View.INVISIBLE);
		
		initPageView(rootView);
		
		nameInput.setHint(SkinStrings.getString("pandora_Your_email"));
		passwordInput.setHint(SkinStrings.getString("pandora_Password"));
		
		proxyToggle.setText(SkinStrings.getString("pandora_Proxy"));
		proxyInput.setHint(SkinStrings.getString("pandora_Proxy"));
		portInput.setHint(SkinStrings.getString("pandora_Port"));
		
		countryHint.setText(SkinStrings.getString("pandora_If_you_aren_t_in_the_US_or_New_Zealand__please_use_proxy_link"));
		labelView.setText(SkinStrings.getString("pandora_Please_login_with_your_Pandora_credentials"));
		registerView.setText(SkinStrings.getString("pandora_Create_an_account_for_free__Register"));
		loginButton.setText(SkinStrings.getString("pandora_Login"));
		titleView.setText(SkinStrings.getString("Pandora").toUpperCase());
		portInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		 scroller.setMode(PullToRefreshBase.Mode.BOTH);
		 scroller.setJustScrolling(true);
		 scroller.getRefreshableView().setFillViewport(true);
		 setProxyIcon(iconRight);
		// A live session fills the form from its stored values; proxy info is read as index 0 for
		// the host and index 1 for the port.
		if (PandoraLoginSessions.isLoginOK())
		{
			passwordInput.setText(PandoraLoginSessions.Pwd);
			nameInput.setText(PandoraLoginSessions.Name);
			String[] proxyInfo = PandoraLoginSessions.getLoginProxyInfo();
			proxyInput.setText(proxyInfo[0]);
			portInput.setText(proxyInfo[1]);				
		}
		else{
			 // Starts empty so the proxy fields stay blank unless a lookup yields at least two
			 // entries. getLoginInfo is read as [name, password, optional proxy key], so a
			 // length-3 result fetches proxy info by its third entry.
			 String[] proxyInfo = new String[0];
			 String [] userName = PandoraLoginSessions.getLoginInfo();
			 if(userName.length>=2)
			 {
				 nameInput.setText(userName[0]);
				 passwordInput.setText(userName[1]);
				 if(userName.length>2)
				 {
					 proxyInfo = PandoraLoginSessions.getLoginProxyInfo(userName[2]);
				 }
			 }
			
			 if(proxyInfo!=null&&proxyInfo.length>=2)
			 {
				 proxyInput.setText(proxyInfo[0]);
				 portInput.setText(proxyInfo[1]);
			 }	
		}
		
		if (getActivity() != null)
		getActivity().getWindow().setSoftInputMode(242);
	}
	
	//设置drawable的方向
	private void setProxyIcon(int resId)
	{
		Drawable drawable = getResources().getDrawable(
				resId);
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Only the left-hand slot gets the icon; the other three are cleared.
		proxyToggle.setCompoundDrawables(drawable, null, null,
				null);
	}

	@Override
	public void bindListeners() {
		
		// Back leads to the login prompt page when no session is logged in, and to the Pandora
		// main page otherwise.
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if(PandoraLoginSessions.isLoginOK() == false)
				{
					PandoraLoginQueryFragment pandoraLoginQueryFragment = new PandoraLoginQueryFragment();
					// A detached fragment has no activity to navigate in, so the click is dropped.
					if (getActivity() == null)
						return;
					FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, pandoraLoginQueryFragment, false);
					return;
				}
				else{
					PandoraMainFragment pandoraFragment = new PandoraMainFragment();
					if (getActivity() == null)
						return;
					FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, pandoraFragment, false);
					return;					
				}
			}});
		
		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String name=nameInput.getText().toString();
				String pwd=passwordInput.getText().toString();
				String agent=proxyInput.getText().toString();
				String port=portInput.getText().toString();
				
				// Empty name or password stops the click with a toast before any request is made;
				// the name is checked first, so only its message shows when both are empty.
				if (StringUtils2.isEmpty(name))
				{
					String language = "pandora_Please_enter_your_Pandora_email_address";
					String text = SkinStrings.getString(language);
					WAApplication.instance.showToast(getActivity(), true,  text);
					return;
				}
				
				if (StringUtils2.isEmpty(pwd))
				{  
					String language = "pandora_Please_enter_your_Pandora_password";
					String text = SkinStrings.getString(language);
					WAApplication.instance.showToast(getActivity(), true,  text);
					return;
				}
						
				// Example: host "myproxy" and port "8080" give "myproxy:8080"; both empty give
				// ":", which is cleared so the login is sent with no proxy.
				String proxy = agent+":"+port;
				if (proxy.trim().equals(":")) proxy = "";
				// These checks test the trimmed length; a value that passed the checks above but
				// is blank once trimmed ends the click with no message.
				if (name.trim().length() ==0) return;
				if (pwd.trim().length() ==0) return;
				
				WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("content_Please_wait"));
				
				// If no callback arrives within the delay, this runnable only hides the dialog;
				// the login request itself is not cancelled.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						 WAApplication.instance.showProgressDialog(getActivity(), false, null);
					}

				}, 60000); // 超时时间1分钟
				
				// The result comes back asynchronously through loginCallback.
				pandoraAction.login(name, pwd, proxy, loginCallback);
			

				email = name;
				password = pwd;
			}
		});
		
		proxyToggle.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
		
			  // Toggles the proxy panel between VISIBLE and GONE and swaps the arrow icon to
			  // match.
			  if(proxyLayout.getVisibility() == View.VISIBLE)
			  {				  
				  proxyLayout.setVisibility(View.GONE);
				  setProxyIcon(iconRight);
			  }
			  else
			  {
				  proxyLayout.setVisibility(View.VISIBLE);
				  setProxyIcon(iconDown);
			  }
			  rootView.postInvalidate();
			}});
	}

	@Override
	public void applySkin() {
		this.applyTextColors();
	}
	
	private void applyTextColors()
	{
		// Every input and label takes ThemeColors.titleColor; this runs once per onCreateView
		// through applySkin.
		nameInput.setTextColor(ThemeColors.titleColor);
		passwordInput.setTextColor(ThemeColors.titleColor);
		proxyInput.setTextColor(ThemeColors.titleColor);
		portInput.setTextColor(ThemeColors.titleColor);
		labelView.setTextColor(ThemeColors.titleColor);
		proxyToggle.setTextColor(ThemeColors.titleColor);
		countryHint.setTextColor(ThemeColors.titleColor);
		registerView.setTextColor(ThemeColors.titleColor);
	}

	@Override
	public void onSkinChanged()
	{
		
	}
	
	// ============
		// Pandora Action Callback Info
		// =================================
		
		PandoraAction.PandoraLoginCallback loginCallback = new PandoraAction.PandoraLoginCallback() {

			@Override
			public void onSuccess(Object data) {
				
				// The dialog is hidden and all pending handler work, including the one-minute
				// timeout, is cancelled before the result is read.
				WAApplication.instance.showProgressDialog(getActivity(), false, null);
				handler.removeCallbacksAndMessages(null);
				
				SourceItemPandora loginProxy  = (SourceItemPandora) data;
				// MarkSearch is trimmed and matched against the codes "1" to "6", each picking a
				// skin-string key; any other code leaves errorStr empty and no toast is shown.
				String errorString = loginProxy.MarkSearch.trim();
				String errorStr = "";
				
				if (errorString.equals("1"))
				{
					errorStr ="pandora_Login_successful";
				}
				else if (errorString.equals("2"))
				{
					errorStr = "pandora_Login_failed";
				}
				else if (errorString.equals("3"))
				{
					errorStr= "pandora_Wrong_email_address_or_password";
				}
				else if (errorString.equals("4"))
				{
					errorStr= "pandora_Internal_error";
				}
				else if (errorString.equals("5"))
				{
					errorStr= "pandora_Pandora_is_not_available_in_your_country__Set_up_a_control_proxy_";
				}
				else if (errorString.equals("6"))
				{
					errorStr = "pandora_Invalid_Pandora_login";
				} 				

				if(StringUtils2.isEmpty(errorStr) == false)
				{
					if(loginProxy.isLoginOK())
						WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString(errorStr));
					else
						WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString(errorStr));
				}
				
				if(loginProxy.isLoginOK())
				{
					// The username, password and proxy saved here come from the returned item, not
					// from the form fields.
					PandoraLoginSessions.saveLoginInfo(loginProxy.Login_username, loginProxy.Login_password, loginProxy.Http_proxy);
						
					if(handler != null)
					{
						// Clearing comes before the post below; clearing afterwards would also
						// drop the navigation runnable.
						PandoraLoginFragment.this.handler.removeCallbacksAndMessages(null);
					}
					// Navigation is posted to run on a later pass of the handler's loop and checks
					// again that the fragment still has an activity.
					handler.post(new Runnable(){
						@Override
						public void run() {
							PandoraMainFragment  pandoraFragment = new PandoraMainFragment();
							if (getActivity() == null)
								return;
							FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, pandoraFragment, false);
						}});
					return;	   
					}
			}

			@Override
			public void onFailure(Throwable error) {
				
				// Failure also cancels the timeout and shows one generic failure toast.
				WAApplication.instance.showProgressDialog(getActivity(), false, null);
				if(handler != null)
				{
					handler.removeCallbacksAndMessages(null);
					WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("pandora_Fail"));
				}
			}

		};
		
	@Override
	public void update(Observable observable, Object data)
	{
		// Base handling runs first; skin change events then go to onSkinChanged.
		super.update(observable, data);
		if(data instanceof SkinInstaller.SkinChangeEvent)
		{
			this.onSkinChanged();
		}
    }
	
}
