/*
 * Checks that the web screen loads its "url" extra into the WebView and shows its "title" extra on
 * the toolbar. These are the two extras the player passes when it opens chords or tabs.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import ga.jamly.jamlytracks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheUrlUnderTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1:8000/media/chords/1.html")
                .putExtra("title", "Chords");
        // buildActivity takes the intent so the extras reach the activity; getLastLoadedUrl then
        // reports what loadUrl received.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8000/media/chords/1.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Chords", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
