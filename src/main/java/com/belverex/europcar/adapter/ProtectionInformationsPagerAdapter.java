/*
 * Backs a ViewPager with one WebView per page, each showing a page from a remote display service.
 * Titles and page keys come from two string-array resources read once in the constructor and
 * matched by position. Each new page builds its URL from the REST client's base address, the page
 * key and the device locale, and destroyItem removes and destroys that same WebView. Links tapped
 * inside a page open in an external viewer instead of inside the pager.
 */
package com.belverex.europcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;
import com.belverex.europcar.manager.EuropcarRestClient;

import java.util.Locale;

public class ProtectionInformationsPagerAdapter extends PagerAdapter {

	private static final String LOG = "ProtectionInformations";

	private static final String SERVICE_URL = "v1/protectionInformations/display";

	private Context context;

	private String[] titles;

	private String[] pages;

	public ProtectionInformationsPagerAdapter(Context context) {
		this.context = context;
		// Titles and pages are parallel arrays: the entry at a given position in one belongs with
		// the entry at that position in the other.
		titles = context.getResources().getStringArray(R.array.label_protection_informations_titles);
		pages = context.getResources().getStringArray(R.array.label_protection_informations_pages);
	}

	@Override
	public int getCount() {
		// The page count comes from titles alone, so pages needs at least as many entries or
		// getUrl throws ArrayIndexOutOfBoundsException.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false and then added by hand, because instantiateItem must
		// add the view to the container itself.
		WebView webView = (WebView) LayoutInflater.from(context).inflate(R.layout.webview_protection_informations, container, false);
		webView.setWebViewClient(new ProtectionInformationsWebViewClient(context));
		container.addView(webView);
		String url = getUrl(position);
		LogHelper.log(Log.DEBUG, LOG, "[instantiateItem] url: " + url);
		webView.loadUrl(url);
		// The WebView is also the page's key object, which is why isViewFromObject can compare by
		// identity.
		return webView;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		WebView webView = (WebView) view;
		collection.removeView(webView);
		// Destroying after removal frees the WebView's resources, so the object must not be used
		// again.
		webView.destroy();
	}

	private String getUrl(int position) {
		String page = pages[position];
		String url = EuropcarRestClient.getEcomURL(SERVICE_URL);
		StringBuilder sb = new StringBuilder(url);
		// Example: page key "x" and default locale fr_FR give base + "?page=x&locale=fr_FR", using
		// Locale.toString's language_COUNTRY form.
		sb.append("?page=").append(page);
		sb.append("&locale=").append(Locale.getDefault().toString());
		return sb.toString();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}

	private static class ProtectionInformationsWebViewClient extends WebViewClient {

		private Context context;

		public ProtectionInformationsWebViewClient(@NonNull Context context) {
			this.context = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The initial loadUrl from instantiateItem does not pass through here; only later
			// navigations, such as tapped links, are sent to an ACTION_VIEW intent.
			Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(openUrlIntent);
			// Returning true stops the WebView from loading the URL itself.
			return true;
		}
	}
}
