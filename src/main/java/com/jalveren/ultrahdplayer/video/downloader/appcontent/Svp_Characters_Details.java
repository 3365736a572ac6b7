/*
 * Detail screen that shows one of ten title and HTML-text pairs, chosen by the int extra "pos",
 * and can read the text aloud with TextToSpeech. onCreate picks the strings, renders the HTML into
 * text_data and wires the speak button, which toggles speech and its icon through the shared
 * speaking flag. A self-rescheduling watcher polls the engine every 100 ms and flips the flag and
 * icon back to mute once speech has ended. Back, pause, stop and destroy all stop speech, and
 * onDestroy also shuts the engine down.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AdManager;
import com.jalveren.ultrahdplayer.video.downloader.R;

import java.util.Locale;

public class Svp_Characters_Details extends AppCompatActivity  {

    private String title, htmlText;
    /**
     * Tracks whether the speak button is in the sounding state. The button sets it, and the
     * watcher and every lifecycle stop clear it.
     */
    private boolean speaking = false;
    private TextToSpeech tts;
    private ImageView speakButton;
    /**
     * Created only on API 28, so it stays null on other versions.
     */
    private ProgressDialog progressDialog;

    public void onBackPressed() {
        // super runs first and speech is stopped afterwards; onPause and onDestroy also stop it as
        // the screen leaves.
        super.onBackPressed();
        TextToSpeech textToSpeech = this.tts;
        if (textToSpeech != null) {
            textToSpeech.stop();
            this.speaking = false;
        }
    }

    public void onCreate( Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.svp_characters__details);
        AdManager.getInstance(this).showNative(this, (ViewGroup) findViewById(R.id.native_ad_container), new AdManager.AdListener() {
                    @Override
                    public void onAdFailed() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                }
        );
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Svp_Characters_Details.this.onBackPressed();
            }
        });
        // Only API 28 gets a non-cancelable wait dialog, which DismissProgressRunnable removes
        // after 1000 ms.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            this.progressDialog = new ProgressDialog(this,R.style.FbAdDialogStyle);
            this.progressDialog.setMessage("Please Wait..");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            new Handler().postDelayed(new DismissProgressRunnable(), 1000);
        }
        fadeIn((LinearLayout) findViewById(R.id.main));
        this.speakButton = (ImageView) findViewById(R.id.speak);
        // Engine init is asynchronous. The UK locale is applied only if onInit does not report
        // ERROR; otherwise setLanguage is skipped.
        this.tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    Svp_Characters_Details.this.tts.setLanguage(Locale.UK);
                }
            }
        });
        // The chained ifs (not else-if) each reread the same extra. Values 0..9 map to
        // title1..title10 and img_1..img_10; for example, pos 3 selects title4 and img_4. A
        // missing extra defaults to 1, giving title2 and img_2, and any other value leaves title
        // and htmlText null.
        String posKey = "pos";
        if (getIntent().getIntExtra(posKey, 1) == 0) {
            this.title = getResources().getString(R.string.title1);
            this.htmlText = getResources().getString(R.string.img_1);
        }
        if (getIntent().getIntExtra(posKey, 1) == 1) {
            this.title = getResources().getString(R.string.title2);
            this.htmlText = getResources().getString(R.string.img_2);
        }
        if (getIntent().getIntExtra(posKey, 1) == 2) {
            this.title = getResources().getString(R.string.title3);
            this.htmlText = getResources().getString(R.string.img_3);
        }
        if (getIntent().getIntExtra(posKey, 1) == 3) {
            this.title = getResources().getString(R.string.title4);
            this.htmlText = getResources().getString(R.string.img_4);
        }
        if (getIntent().getIntExtra(posKey, 1) == 4) {
            this.title = getResources().getString(R.string.title5);
            this.htmlText = getResources().getString(R.string.img_5);
        }
        if (getIntent().getIntExtra(posKey, 1) == 5) {
            this.title = getResources().getString(R.string.title6);
            this.htmlText = getResources().getString(R.string.img_6);
        }
        if (getIntent().getIntExtra(posKey, 1) == 6) {
            this.title = getResources().getString(R.string.title7);
            this.htmlText = getResources().getString(R.string.img_7);
        }
        if (getIntent().getIntExtra(posKey, 1) == 7) {
            this.title = getResources().getString(R.string.title8);
            this.htmlText = getResources().getString(R.string.img_8);
        }
        if (getIntent().getIntExtra(posKey, 1) == 8) {
            this.title = getResources().getString(R.string.title9);
            this.htmlText = getResources().getString(R.string.img_9);
        }
        if (getIntent().getIntExtra(posKey, 1) == 9) {
            this.title = getResources().getString(R.string.title10);
            this.htmlText = getResources().getString(R.string.img_10);
        }
        // API 24 and above use the two-argument fromHtml with FROM_HTML_MODE_COMPACT; older
        // versions fall back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) findViewById(R.id.title)).setText(this.title);
            ((TextView) findViewById(R.id.title)).setSelected(true);
            ((TextView) findViewById(R.id.text_data)).setText(Html.fromHtml(this.htmlText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            ((TextView) findViewById(R.id.title)).setText(this.title);
            ((TextView) findViewById(R.id.title)).setSelected(true);
            ((TextView) findViewById(R.id.text_data)).setText(Html.fromHtml(this.htmlText));
        }
        // Started before the first tap so the icon also resets when speech ends by itself, not
        // only when the user stops it.
        startSpeakingWatcher();
        this.speakButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A second tap while sounding clears the flag, shows the mute icon and stops the
                // engine; the early return skips the start branch.
                if (Svp_Characters_Details.this.speaking) {
                    Svp_Characters_Details.this.speaking = false;
                    Svp_Characters_Details.this.speakButton.setImageResource(R.drawable.mute);
                    Svp_Characters_Details.this.tts.stop();
                    return;
                }
                Svp_Characters_Details.this.speakButton.setImageResource(R.drawable.sound);
                // Speaks the rendered text of text_data, not the raw HTML. QUEUE_FLUSH drops
                // anything still queued, so repeated taps do not stack utterances.
                Svp_Characters_Details.this.tts.speak(((TextView) Svp_Characters_Details.this.findViewById(R.id.text_data)).getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                Svp_Characters_Details.this.speaking = true;
            }
        });
    }

    public void onPause() {
        // Stops speech whenever the screen leaves the foreground, before super.onPause runs.
        TextToSpeech textToSpeech = this.tts;
        if (textToSpeech != null) {
            textToSpeech.stop();
            this.speaking = false;
        }
        super.onPause();
    }

    public void onStop() {
        super.onStop();
        // No null check is needed here because tts is assigned in onCreate, which always runs
        // before onStop.
        this.tts.stop();
        this.speaking = false;
    }

    public void onDestroy() {
        super.onDestroy();
        TextToSpeech textToSpeech = this.tts;
        if (textToSpeech != null) {
            textToSpeech.stop();
            // shutdown releases the engine, so tts must not be used afterwards. The watcher's
            // isDestroyed check keeps it from polling past this point.
            textToSpeech.shutdown();
            this.speaking = false;
        }
    }

    class DismissProgressRunnable implements Runnable {
        DismissProgressRunnable() {
        }

        public void run() {
            // Checks isShowing before dismissing and then drops the reference. It relies on the
            // dialog existing, which holds because this runnable is only scheduled on the API 28
            // path that creates the dialog.
            if (Svp_Characters_Details.this.progressDialog.isShowing()) {
                Svp_Characters_Details.this.progressDialog.dismiss();
                Svp_Characters_Details.this.progressDialog = null;
            }
        }
    }

    private void fadeIn(View view) {
        // Fades the view from fully transparent to opaque over 1000 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000);
        view.startAnimation(alphaAnimation);
    }

    public void startSpeakingWatcher() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // the watcher ends with the screen
                if (Svp_Characters_Details.this.isDestroyed())
                    return;
                // When the engine is idle, the icon and flag go back to mute; the runnable then
                // reposts itself on the same Handler 100 ms later.
                if (!Svp_Characters_Details.this.tts.isSpeaking()) {
                    Svp_Characters_Details.this.speakButton.setImageResource(R.drawable.mute);
                    Svp_Characters_Details.this.speaking = false;
                }
                handler.postDelayed(this, 100);
            }
        }, 100);
    }
}
