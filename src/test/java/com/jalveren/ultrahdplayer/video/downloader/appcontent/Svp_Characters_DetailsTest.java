/*
 * Checks the character detail page. The pos extra picks the title and text, tapping the speak icon
 * reads that text through TextToSpeech and swaps the icon, and a repeating task on the main looper
 * resets the icon once speech ends. Destroying the page removes that task. Icons are compared by
 * the drawable resource they were created from.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveren.ultrahdplayer.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Svp_Characters_DetailsTest {

    private Svp_Characters_Details open(int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Svp_Characters_Details.class).putExtra("pos", pos);
        return Robolectric.buildActivity(Svp_Characters_Details.class, intent).setup().get();
    }

    private static int icon(ImageView view) {
        // Robolectric records the resource id a drawable was made from, so icons compare by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsPageAndSpeaksAgainAfterSpeechEnds() {
        // pos is zero-based: 4 selects title5 and img_5.
        Svp_Characters_Details page = open(4);
        assertEquals(page.getString(R.string.title5), ((TextView) page.findViewById(R.id.title)).getText().toString());
        String body = ((TextView) page.findViewById(R.id.text_data)).getText().toString();
        assertEquals(page.getString(R.string.img_5), body);

        ImageView speak = page.findViewById(R.id.speak);
        speak.performClick();
        // Robolectric's TextToSpeech shadow records the spoken text instead of producing sound.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(body, tts.getLastSpokenText());
        assertEquals(R.drawable.sound, icon(speak));

        // After 150 ms the watcher has run and found speech over, so the icon is back to mute and
        // a further tap speaks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(R.drawable.mute, icon(speak));
        speak.performClick();
        assertEquals(2, tts.getSpokenTextList().size());
    }

    @Test
    public void leavingThePageEndsTheSpeechWatcher() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Svp_Characters_Details.class);
        // Opened without pos, then taken through pause, stop and destroy.
        Robolectric.buildActivity(Svp_Characters_Details.class, intent).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // A next scheduled time of zero means no task is left queued, so destroying the page
        // removed the watcher.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void tapWhileSpeakingStops() {
        ImageView speak = open(0).findViewById(R.id.speak);
        speak.performClick();
        // A second tap while speaking stops the speech instead of speaking again, and restores the
        // mute icon.
        speak.performClick();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
        assertEquals(R.drawable.mute, icon(speak));
    }
}
