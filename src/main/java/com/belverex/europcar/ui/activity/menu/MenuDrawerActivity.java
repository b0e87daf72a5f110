/*
 * Serves as the shared base for screens that sit inside a navigation drawer under a custom
 * toolbar. onCreate sets the drawer frame, inflates the subclass content and toolbar layouts into
 * it, binds views, starts analytics and creates the navigation manager for the drawer. Resume and
 * pause pair analytics start and stop through isFacebookAnalyticStart and keep isOnPause current
 * for subclasses. A subclass may return a PageInfo to log a page view on each resume.
 */
package com.belverex.europcar.ui.activity.menu;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ad4screen.sdk.A4S;
import com.belverex.europcar.EuropcarApplication;
import com.belverex.europcar.R;
import com.belverex.europcar.facebook.FacebookAnalytic;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.gtm.GTMManager;
import com.belverex.europcar.manager.navigation.MenuNavigationManager;
import com.belverex.europcar.model.gtm.PageInfo;
import com.belverex.europcar.ui.activity.model.ViewIds;
import com.belverex.europcar.ui.fragment.ProgressDialogFragment;
import com.belverex.europcar.util.KeyboardUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class MenuDrawerActivity extends AppCompatActivity {

	public static final String EXTRA_SHOW_MENU = "extra_show_menu";

	public static final int REQUEST_IMAGE_CAPTURE = 1;
	public static final int REQUEST_PICK_IMAGE = 2;

	private static final String PROGRESS_TAG = "progress_dialog";
	protected FacebookAnalytic fAnalytic = null;

	public A4S getA4S() {
		mA4S = A4S.get(this);
		return mA4S;
	}

	private A4S mA4S;

	@Bind(R.id.drawer_layout)
	DrawerLayout mDrawerLayout;

	@Bind(R.id.left_drawer)
	NavigationView navigationView;

	@Nullable
	@Bind(R.id.actionbar_menu)
	View mMenuButton;

	@Nullable
	@Bind(R.id.actionbar_back)
	View mBackButton;

	@Bind(R.id.toolbar)
	Toolbar toolbar;

	protected EuropcarApplication app;

	protected ProgressDialogFragment progressDialogFragment;

	protected boolean isFacebookAnalyticStart = false;
	private boolean isOnPause = false;

	private MenuNavigationManager menuNavigationManager;

	private boolean needReloadProto = false;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
		// by this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * Returns a {@link PageInfo} for the current activity fragment. This is
	 * implemented by the concrete activity fragments classes to send the view
	 * and user interaction GTM events.
	 *
	 * @return The current activity screen info
	 */
	public PageInfo gtmPageInfo() {
		return null;
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Cleared first, so code reading isOnPause during the rest of resume sees the activity as
		// active.
		isOnPause = false;

		//A4S send
		getA4S().startActivity(this);

		// Restarts analytics only after onPause stopped it; on the first resume after onCreate the
		// flag is already true, so start is not called twice.
		if (!isFacebookAnalyticStart) {
			fAnalytic.start(this, app);

			isFacebookAnalyticStart = true;
		}

		PageInfo gtmPageInfo = gtmPageInfo();
		if (gtmPageInfo != null) {
			GTMManager.pageView(this , gtmPageInfo);
		}

		menuNavigationManager.loginGestion();
	}

	protected void actionRestartApp() {
		// The package's launch intent with CLEAR_TOP brings the launch activity forward and closes
		// activities stacked above it in the task.
		Intent restartIntent = getBaseContext().getPackageManager()
			.getLaunchIntentForPackage(getBaseContext().getPackageName());
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(restartIntent);
	}

	protected void managementKeyBoard() {
		KeyboardUtils.setStateAlwayHidden(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnPause = true;

		//A4S send
		getA4S().stopActivity(this);
		if (isFacebookAnalyticStart) {
			fAnalytic.pause(this);
			isFacebookAnalyticStart = false;
		}
	}

	protected abstract int menuPosition();

	/**
	 * Returns the content and toolbar layout ids; this no-argument form is abstract and is called
	 * once from onCreate.
	 */
	protected abstract ViewIds setContentView();

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the creating
		// intent.
		setIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared drawer layout comes first because the subclass content is inflated into its
		// content_frame.
		setContentView(R.layout.menu_drawer);

		ViewIds viewIds = setContentView();

		getLayoutInflater().inflate(viewIds.getLayoutId(),
			(FrameLayout) findViewById(R.id.content_frame), true);

		// An actionbar id of -1 means the subclass has no toolbar layout of its own, so the
		// default menu layout is used.
		if (viewIds.getActionbarId() == -1) {
			initActionBar(R.layout.actionbar_menu);
		} else {
			initActionBar(viewIds.getActionbarId());
		}

		// Runs after the content and the custom toolbar view are in place, so views inside them
		// can be found.
		ButterKnife.bind(this);

		//unable the drawer swipe
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		app = (EuropcarApplication) getApplication();

		fAnalytic = FacebookAnalytic.getInstance();
		fAnalytic.start(this, app);

		isFacebookAnalyticStart = true;


		mA4S = getA4S();

		// Reads the bound button fields, so it must follow ButterKnife.bind.
		updateActionBar();

		managementKeyBoard();

		// Created after binding because it takes the bound drawer views; onResumeFragments and
		// onDestroy both call into it.
		menuNavigationManager = new MenuNavigationManager(this, mDrawerLayout, navigationView);
		menuNavigationManager.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		menuNavigationManager.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@SuppressWarnings("deprecation")
	private void initActionBar(@LayoutRes int layoutRessource) {
		// This local shadows the bound toolbar field, which is still null here because binding
		// happens later in onCreate.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (toolbar != null) {
			toolbar.setContentInsetsAbsolute(0, 0);
		}
		// Turns off the home, up and title items so only the custom layout shows in the action
		// bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(layoutRessource);
	}

	@Nullable
	public View getActionBarLayout() {
		return getSupportActionBar() != null
			? getSupportActionBar().getCustomView()
			: null;
	}

	/**
	 * Clears the HTC linkify dispatcher component, which can crash on some HTC devices,
	 * and falls back to a chooser when no activity handles the intent.
	 */
	@Override
	public void startActivity(Intent intent) {
		try {
			if (intent.getComponent() != null && ".HtcLinkifyDispatcherActivity".equals(intent.getComponent().getShortClassName())) {
				intent.setComponent(null);
			}

			super.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + anfe);

			super.startActivity(Intent.createChooser(intent, null));
		} catch (NullPointerException e) {
			// A null intent throws here at getComponent; the error is logged and this activity
			// closes.
			LogHelper.log(Log.ERROR, getClass().getCanonicalName(), "New exception : " + e);

			finish();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackgroundJB(View pView, BitmapDrawable pBitmapDrawable) {
		pView.setBackground(pBitmapDrawable);
	}

	protected void finishActivity() {
		finish();
		overridePendingTransition(R.anim.slide_in_left,
			R.anim.slide_out_right);
	}

	/**
	 * One dialog instance is reused; the visibility check keeps repeated true calls from showing
	 * it twice, and state-loss dismissal lets it be hidden even after state is saved.
	 */
	protected void setProgressVisible(boolean status) {
		if (status) {
			if (progressDialogFragment == null) {
				progressDialogFragment = ProgressDialogFragment.newInstance(false);
			}
			if (!progressDialogFragment.isVisible()) {
				progressDialogFragment.show(getSupportFragmentManager(), PROGRESS_TAG);
			}
		} else {
			if (progressDialogFragment != null) {
				progressDialogFragment.dismissAllowingStateLoss();
			}
		}
	}

	/**
	 * Only buttons present in the layout get handlers: the menu button toggles the drawer and the
	 * back button finishes with the slide animation.
	 */
	protected void updateActionBar() {
		if (mMenuButton != null) {
			mMenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchDrawer();
				}
			});
		}
		if (mBackButton != null) {
			mBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishActivity();
				}
			});
		}
	}

	public void switchDrawer() {
		if (mDrawerLayout.isDrawerOpen(navigationView)) {
			mDrawerLayout.closeDrawer(navigationView);
		} else {
			mDrawerLayout.openDrawer(navigationView);
			KeyboardUtils.hideKeyboard(getCurrentFocus(), 0);
		}
	}

	public boolean isOnPause() {
		return isOnPause;
	}

	public void setNeedReloadProto(boolean needReloadProto) {
		this.needReloadProto = needReloadProto;
	}

	public boolean needReloadProto() {
		return needReloadProto;
	}

	/**
	 * Undoes the LOCKED_CLOSED mode set in onCreate so the drawer can be swiped open.
	 */
	public void enableDrawerSwipe() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

}
