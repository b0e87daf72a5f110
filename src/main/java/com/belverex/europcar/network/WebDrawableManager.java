package com.belverex.europcar.network;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.belverex.europcar.R;
import com.belverex.europcar.logger.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Caches decoded images per instance, keyed by the exact URL requested, width parameter included,
 * so the 560 and 280 variants of one image are cached separately.
 */
public class WebDrawableManager
{

    public static final int PIXEL_700 = 700;
    public static final int INT_560 = 560;
    public static final int INT_280 = 280;

    private final Map< String, Drawable > drawableMap;

    public enum ImageWidth {
        WIDTH_SMALL(120),
        WIDTH_MEDIUM(240),
        WIDTH_MEDIUMLARGE(280),
        WIDTH_LARGE(560);

        private int width;

        ImageWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }
    }

    public WebDrawableManager()
    {
        drawableMap = new HashMap<>();
    }

    /**
     * This method load an image from a URL and setup the imageview with load image.
     * The width of the image is set according to screen width.
     * @param drawable_url the url
     * @param parentView the parentView
     * @param drawale_id the id of the imageview with load image
     */
    public void loadImageViewImageFromUrlSafe( Activity activity, String drawable_url, View parentView, int drawale_id )
    {
        // The width is appended with '&', so the URL passed in is expected to already carry a
        // query string.
        int screenWidth = getScreenWidth(activity);
        ImageView iv = ( ImageView ) parentView.findViewById( drawale_id );
        // The placeholder shows until the background load ends, and stays if that load fails.
        iv.setImageResource( R.drawable.no_car_image_available_big );
        loadDrawableAsync( drawable_url + "&width=" + screenWidth, iv );
    }

    private int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();


        display.getMetrics(metrics);
        int width = INT_560;
        // Screens wider than 700 pixels ask for 560, all others for 280: 720 gives 560, while 700
        // and 480 give 280.
        if (metrics.widthPixels > PIXEL_700) {
            width = INT_560;
        } else {
            width = INT_280;
        }
        return width;
    }

    /**
     * This method try to get an image in the cache. If the image is not in the cache, it gets
     * it with the fetchURL method and update the cache.
     * @param drawable_url the url
     * @return a Drawable
     */
    public Drawable getDrawableSync( String drawable_url )
    {
        // Only decoded images are put in the map, so a URL that failed to load is fetched again on
        // the next call.
        if ( drawableMap.containsKey( drawable_url ) )
        {
            return drawableMap.get( drawable_url );
        }
        else
        {
            try
            {
                InputStream st = fetchURL( drawable_url );
                Drawable d = Drawable.createFromStream( st, "src" );
                // Drawable.createFromStream returns null when the bytes cannot be decoded; that
                // null is returned but not cached.
                if ( d != null )
                {
                    drawableMap.put( drawable_url, d );
                }
                return d;
            }
            catch( IOException e )
            {
                LogHelper.log(Log.ERROR, getClass().getSimpleName(), "fetchDrawable failed " + e);
            }
        }
        // Reached only after an IOException, which is logged, not rethrown.
        return null;
    }

    /**
     * This method get an image from an URL
     * @param drawable_url the url
     * @param iv the imageview with which the image is loaded
     */
    public void loadDrawableAsync( final String drawable_url, final ImageView iv )
    {
        // A cached image is set at once on the calling thread, with no task started.
        if ( drawableMap.containsKey( drawable_url ) && drawableMap.get( drawable_url ) != null )
        {
            iv.setImageDrawable( drawableMap.get( drawable_url ) );
        }
        else
        {
            new AsyncTask< Void, Void, Drawable >()
            {

                @Override
                protected Drawable doInBackground( Void... params )
                {
                    return getDrawableSync( drawable_url );
                }

                @Override
                protected void onPostExecute( Drawable result )
                {
                    // The task may end after the view has gone, so the result is applied only
                    // while the view still has a context.
                    if (iv != null && iv.getContext() != null) {
                        if (result != null) {
                            iv.setImageDrawable(result);
                        } else {
                            iv.setImageResource(R.drawable.no_car_image_available_big);
                        }
                    }
                }

            }.execute();
        }
    }

    /**
     * Returns the response body whatever the HTTP status; the caller reads the stream.
     */
    private InputStream fetchURL( String drawable_url ) throws IOException
    {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet( drawable_url );
        HttpResponse response;
        response = httpclient.execute( httpget );
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        return is;
    }
}
