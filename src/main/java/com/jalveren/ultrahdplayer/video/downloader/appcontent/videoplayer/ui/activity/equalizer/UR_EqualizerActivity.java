/*
 * Drives the Equalizer, BassBoost and Virtualizer effects of the playback service's audio session
 * from a five-band equalizer view, a preset list and two dial controls. onCreate binds views,
 * wires listeners and restores the saved preset and strengths, but the effects exist only after a
 * session id arrives. That id comes either as an AudioSessionIdEvent or as the result of a command
 * sent once the media service connection is ready. Each arrival rebuilds all three effects and
 * reapplies the current UI values. The on/off toggle gates both the controls and the effects; the
 * toggle, presets and strengths are persisted through AppSettings.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.equalizer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppSettings;
import app.util.DefaultEqualizerPresets;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaPlaybackService;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaServiceConnector;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.EqualizerView;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.MiniMediaPlayingView;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.PhysicControlButton;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.ScrollableLinearLayoutManager;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.VerticalSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.EqualizerSettings;

import playback.AudioSessionIdEvent;
import playback.PlaybackController;

import adapters.BaseItemAdapter;
import adapter.EqualizerPresetAdapter;

import ui.base.MvpActivity;

/**
 * Acts as its own listener for preset clicks, the back button, the equalizer's vertical seek bars
 * and both dials, so all user input is routed into the methods below.
 */
public class UR_EqualizerActivity extends MvpActivity<androidx.appcompat.app.AppCompatActivity, EqualizerViewModel>
    implements BaseItemAdapter.OnSearchItemClickListener<EqualizerSettings>, View.OnClickListener, VerticalSeekBar.VerticalSeekBarListener, PhysicControlButton.OnProgressChangeListener {
  public Guideline centerGuideline;
  public AppCompatImageButton backButton;
  public AppCompatToggleButton equalizerToggle;
  public NestedScrollView scrollView;
  public RecyclerView presetList;
  public PhysicControlButton bassBoostButton;
  public PhysicControlButton virtualizerButton;
  public EqualizerView equalizerView;
  public ConstraintLayout toolbar;
  public TextView toolbarTitle;
  public MiniMediaPlayingView miniPlayingView;
  EqualizerPresetAdapter presetAdapter;

  /**
   * Horizontal layout manager whose scrolling is switched on and off with the equalizer toggle.
   */
  private ScrollableLinearLayoutManager layoutManager;

  /**
   * Null until the first session id is handled; each is released before being recreated in
   * setupAudioEffects, and again in onDestroy.
   */
  private Equalizer equalizer;
  private BassBoost bassBoost;
  private Virtualizer virtualizer;
  private MediaServiceConnector mediaServiceConnection;

  @Override
  public void onCreate(Bundle bundle) {
    // Created before onPresenterReady runs, because setupListeners observes this connector's
    // connection state.
    mediaServiceConnection = new MediaServiceConnector(this, MediaPlaybackService.class);
    super.onCreate(bundle);
    setContentView(R.layout.ur_activity_equalizer);
    backButton = (AppCompatImageButton)findViewById(R.id.btn_back);
    bassBoostButton = (PhysicControlButton)findViewById(R.id.btn_bass_booster);
    equalizerToggle = (AppCompatToggleButton)findViewById(R.id.btn_on_off_equalizer);
    virtualizerButton = (PhysicControlButton)findViewById(R.id.btn_virtualizer);
    centerGuideline = (Guideline)findViewById(R.id.center_vertical_guideline);
    equalizerView = (EqualizerView)findViewById(R.id.equalizer_view);
    miniPlayingView = (MiniMediaPlayingView)findViewById(R.id.mini_media_playing_view);
    presetList = (RecyclerView)findViewById(R.id.rv_equalizer);
    scrollView = (NestedScrollView)findViewById(R.id.scroll_view);
    toolbar = (ConstraintLayout)findViewById(R.id.toolbar);
    toolbarTitle = (TextView)findViewById(R.id.txt_toolbar_title);
    // Runs after every view is looked up, since it configures the adapter, toggle and listeners on
    // those views.
    onPresenterReady();
    // The effects are still null on a fresh instance, so the apply calls below return at once; the
    // restored values reach the audio only when setupAudioEffects runs.
    loadSavedSettings();
    applyBandLevels();
    applyBassBoost();
    applyVirtualizer();
    miniPlayingView.bindService();
  }

  @Override
  public void
        onStart() {
          super.onStart();
          // Registered here, before onResume issues its session id request, so the subscriber is
          // already active.
          EventBus.getDefault().register(this);
          miniPlayingView.onStart();
          mediaServiceConnection.connect();
        }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void
        onResume() {
          super.onResume();
          // Requested on every resume, so a fresh session id can be obtained each time the screen
          // returns to the foreground.
          refreshServiceState();
          miniPlayingView.showPlayer();
        }

  @Override
  public void
        onStop() {
          super.onStop();
          // Pairs with the register in onStart, so no session events are handled while the
          // activity is stopped.
          EventBus.getDefault().unregister(this);
          miniPlayingView.onStop();
          mediaServiceConnection.disconnect();
        }
  
  @Override
  public void
        onDestroy() {
          // Audio effects hold native resources, so each one created is released before the
          // activity goes away.
          if (equalizer != null) {
            equalizer.release();
          }
          if (bassBoost != null) {
            bassBoost.release();
          }
          if (virtualizer != null) {
            virtualizer.release();
          }
          miniPlayingView.unbindService();
          super.onDestroy();
        }

  private void
        loadSavedSettings() {
          // The selected preset goes to both the adapter highlight and the equalizer view, whose
          // model is what applyBandLevels later reads.
          EqualizerSettings settings = AppSettings.getSelectedPreset(this);

          if (presetAdapter != null) {
            presetAdapter.setSelectedPreset(settings);
          }

          equalizerView.setEqualizerData(settings);
          bassBoostButton.setProgress(AppSettings.getBassBoostStrength());
          virtualizerButton.setProgress(AppSettings.getVirtualizerStrength());
        }

  private void
        refreshServiceState() {
          PlaybackController.getInstance().requestAudioSessionId();
        }

  /**
   * MAIN thread mode delivers the event on the UI thread, the same thread that reads the toggle
   * and dial views in setupAudioEffects.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageVideoSessionId(AudioSessionIdEvent event) {
    if (event != null) {
      setupAudioEffects(event.getSessionId());
    }
  }

  /**
   * Rebuilds the three effects for a session. Old instances are released first; new ones are
   * created at priority 0, enabled from the toggle, and given the current band levels and
   * strengths. A session id of -1 is ignored and leaves any existing effects in place. Any
   * exception from creation or configuration is printed and swallowed.
   */
  private void
        setupAudioEffects(int sessionId) {
          if (sessionId == -1)
            return;

          try {
            if (equalizer != null)
              equalizer.release();
            if (bassBoost != null)
              bassBoost.release();
            if (virtualizer != null)
              virtualizer.release();
            equalizer = new Equalizer(0, sessionId);
            bassBoost = new BassBoost(0, sessionId);
            virtualizer = new Virtualizer(0, sessionId);

            equalizer.setEnabled(equalizerToggle.isChecked());
            bassBoost.setEnabled(equalizerToggle.isChecked());
            virtualizer.setEnabled(equalizerToggle.isChecked());

            applyBandLevels();
            applyBassBoost();
            applyVirtualizer();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

  private void
        applyBassBoost() {
          if (bassBoost == null)
            return;
          try {
            int bassLevel = bassBoostButton.getProgress();
            // Settings are parsed from the current properties string, so a full Settings object
            // exists before only its strength is changed.
            BassBoost.Settings s = new BassBoost.Settings(bassBoost.getProperties().toString());

            // Scale the percent progress to the effect's 0..1000 strength range
            s.strength = (short)((bassLevel * 1.0f) * 1000 / 100);
            // A dial at 40 gives strength 400; at 100 it gives the maximum of 1000.
            bassBoost.setProperties(s);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

  private void
        applyVirtualizer() {
          if (virtualizer == null)
            return;
          try {
            int virtualizerLevel = virtualizerButton.getProgress();
            // Same percent-to-0..1000 scaling as bass boost, done as a multiply by 10: a dial at
            // 75 sets strength 750.
            virtualizer.setStrength((short)(virtualizerLevel * 10));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

  /**
   * Called from onPresenterReady after the adapter exists. The toggle listener repeats
   * onPresenterReady's initial enable pass, then persists the choice and enables or disables the
   * live effects.
   */
  public void setupListeners() {
    if (presetAdapter != null) {
      presetAdapter.setOnSearchItemClickListener(this);
    }

    equalizerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        bassBoostButton.setEnable(isChecked);
        virtualizerButton.setEnable(isChecked);
        equalizerView.setEnable(isChecked);
        if (presetAdapter != null) {
          presetAdapter.setItemsEnabled(isChecked);
        }
        presetList.setEnabled(isChecked);

        if (layoutManager != null) {
          layoutManager.setScrollingEnabled(isChecked);
        }
        AppSettings.setEqualizerEnabled(isChecked);

        try {
          if (equalizer != null)
            equalizer.setEnabled(isChecked);
          if (bassBoost != null)
            bassBoost.setEnabled(isChecked);
          if (virtualizer != null)
            virtualizer.setEnabled(isChecked);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    if (mediaServiceConnection != null) {
      // Observed with the activity as lifecycle owner, so callbacks stop after destruction; each
      // ready signal sends a session id command when a controller is available.
      mediaServiceConnection.isConnected().observe(this, isReady -> onSessionReadyChanged(isReady));
    }
  }

  // Once connected, ask the playback service for its audio session id
  public void onSessionReadyChanged(Boolean isReady) {
    if (isReady != null && isReady) {
      if (mediaServiceConnection.getController() != null) {
        // The ResultReceiver's Handler is bound to the calling thread, the main thread for a
        // LiveData observer, so onReceiveResult and setupAudioEffects run there. A result without
        // a bundle leaves the effects unchanged.
        mediaServiceConnection.getController().sendCommand("com.jalveren.ultrahdplayer.video.downloader.command.get_audio_session_id", null,
                                               new ResultReceiver(new Handler()) {
                                                 @Override
                                                 public void
                                                               onReceiveResult(int resultCode, Bundle resultData) {
                                                   if (resultData != null) {
                                                     setupAudioEffects(
                                                         resultData.getInt("extra_audio_session_id"));
                                                   }
                                                 }
                                               });
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public EqualizerViewModel createPresenter() {
            // ViewModelProviders returns the same EqualizerViewModel for this activity across
            // configuration changes.
            return ViewModelProviders.of(this).get(EqualizerViewModel.class);
          }

  @Override
  public void
        onPresenterReady() {
          // The toggle is restored before the enable pass below copies its state to every control.
          // Because setupListeners runs last, this restore does not fire the toggle listener.
          equalizerToggle.setChecked(AppSettings.isEqualizerEnabled());

          presetAdapter = new EqualizerPresetAdapter(this);
          layoutManager = new ScrollableLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
          presetList.setLayoutManager(layoutManager);
          presetList.setAdapter(presetAdapter);

          // The default presets are loaded here, before loadSavedSettings marks the saved one as
          // selected.
          presetAdapter.setItems(DefaultEqualizerPresets.getPresets(this));
          equalizerView.setupWithNestedScrollView(scrollView);

          bassBoostButton.setEnable(equalizerToggle.isChecked());
          virtualizerButton.setEnable(equalizerToggle.isChecked());
          equalizerView.setEnable(equalizerToggle.isChecked());

          presetAdapter.setItemsEnabled(equalizerToggle.isChecked());

          layoutManager.setScrollingEnabled(equalizerToggle.isChecked());

          backButton.setOnClickListener(this);
          equalizerView.setOnVerticalSeekBarChangeListener(this);
          bassBoostButton.setOnProgressChangeListener(this);
          virtualizerButton.setOnProgressChangeListener(this);

          miniPlayingView.setEnableCloseVideo(false);
          miniPlayingView.setEnableShowQueueVideo(false);

          setupListeners();
        }

  @Override
  public void
        onSearchItemClick(EqualizerSettings item) {
          // The view is updated first because applyBandLevels reads levels from the view's model,
          // not from the clicked item.
          if (item != null) {
            equalizerView.setEqualizerData(item);
            applyBandLevels();
            AppSettings.saveSelectedPreset(item);
          }
        }

  /**
   * Copies the view model's five levels to equalizer bands 0 through 4 without scaling, so the
   * model values must already be in the equalizer's millibel units. An exception on any band skips
   * the remaining bands and is only printed.
   */
  private void
        applyBandLevels() {
          if (equalizer == null)
            return;

          EqualizerSettings model = equalizerView.getEqualizerModel();
          if (model != null) {
            try {
              equalizer.setBandLevel((short)0, (short)model.getBand1Level());
              equalizer.setBandLevel((short)1, (short)model.getBand2Level());
              equalizer.setBandLevel((short)2, (short)model.getBand3Level());
              equalizer.setBandLevel((short)3, (short)model.getBand4Level());
              equalizer.setBandLevel((short)4, (short)model.getBand5Level());
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }

  @Override
  public void
        onClick(View view) {
          if (view.getId() == R.id.btn_back) {
            onBackPressed();
          }
        }

  @Override
  public void
        onStartTrackingTouch(VerticalSeekBar seekBar) {
        }

  /**
   * Band edits reach the audio only here, when a drag ends, because the seek bar progress callback
   * does nothing. The custom preset takes the five current levels and is marked selected. Both the
   * preset and the selection are saved before the equalizer is updated.
   */
  @Override
  public void
        onStopTrackingTouch(VerticalSeekBar seekBar) {
          if (presetAdapter != null) {
            EqualizerSettings currentPreset = presetAdapter.getCustomPreset();
            EqualizerSettings model = equalizerView.getEqualizerModel();

            if (model != null && currentPreset != null) {
              currentPreset.setBand1Level(model.getBand1Level());
              currentPreset.setBand2Level(model.getBand2Level());
              currentPreset.setBand3Level(model.getBand3Level());
              currentPreset.setBand4Level(model.getBand4Level());
              currentPreset.setBand5Level(model.getBand5Level());

              presetAdapter.updateCustomPreset(currentPreset);
              presetAdapter.setSelectedPreset(currentPreset);

              AppSettings.saveCustomPreset(currentPreset);
              if (presetAdapter != null) {
                AppSettings.saveSelectedPreset(presetAdapter.getSelectedPreset());
              }

              applyBandLevels();
            }
          }
        }

  @Override
  public void
        onProgressChanged(VerticalSeekBar seekBar, float preProgress, float newProgress, boolean isUser) {
        }

  @Override
  public void
        onProgressChanged(PhysicControlButton physicEqualizerControl, int progress) {
          // Dials apply their strength live on every progress change, while persistence waits for
          // onTouchReleased, so AppSettings is written once per gesture.
          int id = physicEqualizerControl.getId();

          if (id == R.id.btn_bass_booster) {
            applyBassBoost();
          } else if (id == R.id.btn_virtualizer) {
            applyVirtualizer();
          }
        }

  @Override
  public void
        onTouchReleased(PhysicControlButton physicEqualizerControl) {
          // Saves the raw dial progress, which loadSavedSettings later restores into the same
          // dial.
          int id = physicEqualizerControl.getId();

          if (id == R.id.btn_bass_booster) {
            AppSettings.setBassBoostStrength(physicEqualizerControl.getProgress());
          } else if (id == R.id.btn_virtualizer) {
            AppSettings.setVirtualizerStrength(physicEqualizerControl.getProgress());
          }
        }
}
