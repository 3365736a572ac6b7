/*
 * On each tap of the icon view, cycles the player's resize mode through fit, fixed width, fixed
 * height and fill, with a matching icon for each. modeIndex indexes both parallel arrays and is
 * saved to AppSettings after each tap. When the remember setting is on, the constructor restores
 * the saved index and applies it at once. Otherwise the player keeps its own mode and index 0 is
 * saved.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.AppSettings;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jalveren.ultrahdplayer.video.downloader.R;

public class ResizeModeToggle implements View.OnClickListener {
    private Context context;
    private int modeIndex = 0;
    /**
     * Must keep the same length and order as resizeModes, since one index selects from both.
     */
    private int[] modeIconIds = {
            R.drawable.ic_fit,
            R.drawable.ic_fit_width,
            R.drawable.ic_fit_height,
            R.drawable.ic_full_screen
    };
    private int[] resizeModes = {
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL
    };
    private PlayerView playerView;
    private AppCompatImageView iconView;

    public ResizeModeToggle(Context context, PlayerView playerView, AppCompatImageView iconView) {
        this.context = context;
        this.playerView = playerView;
        this.iconView = iconView;

        if (iconView != null) {
            iconView.setOnClickListener(this);
        }

        // applyMode skips an out-of-range restored index, because both getters return -1 for it.
        if (AppSettings.isRememberAspectRatio(context)) {
            modeIndex = AppSettings.getScreenAspectRatio();

            applyMode();
        }
        AppSettings.setScreenAspectRatio(modeIndex);
    }

    private void advanceMode() {
        // Wraps after the last mode: from 3 the next index is 0, which shows the fit message.
        modeIndex = (modeIndex + 1) % resizeModes.length;
        if (modeIndex == 0) {
            Toast.makeText(context, context.getString(R.string.fit), Toast.LENGTH_SHORT).show();
        } else if (modeIndex == 1) {
            Toast.makeText(context, context.getString(R.string.full_width), Toast.LENGTH_SHORT).show();
        } else if (modeIndex == 2) {
            Toast.makeText(context, context.getString(R.string.full_height), Toast.LENGTH_SHORT).show();
        } else if (modeIndex == 3) {
            Toast.makeText(context, context.getString(R.string.full_screen), Toast.LENGTH_SHORT).show();
        }
        AppSettings.setScreenAspectRatio(modeIndex);
    }

    private void applyMode() {
        int rid = getModeIconId();
        if (rid != -1 && iconView != null) {
            iconView.setImageResource(rid);
        }

        if (playerView != null) {
            rid = getResizeMode();
            if (rid != -1) {
                playerView.setResizeMode(rid);
            }
        }
    }

    public int getResizeMode() {
        if (modeIndex >= 0 && modeIndex < resizeModes.length) return resizeModes[modeIndex];
        return -1;
    }

    public int getModeIndex() {
        return modeIndex;
    }

    public int getModeIconId() {
        if (modeIndex >= 0 && modeIndex < modeIconIds.length) return modeIconIds[modeIndex];
        return -1;
    }

    public void release() {
        context = null;
    }

    /**
     * Selects the mode at the given index, clamped to the valid range, and applies it.
     *
     * @param resizeMode The index of the mode to select.
     */
    public void setModeIndex(int resizeMode) {
        modeIndex = resizeMode;
        // Example: 7 becomes 3 and -2 becomes 0. Unlike advanceMode, this neither saves the index
        // nor shows a message.
        modeIndex = Math.max(0, Math.min(modeIconIds.length - 1, modeIndex));

        applyMode();
    }

    @Override
    public void onClick(View view) {
        // The index is advanced and saved before applyMode reads it to update the icon and player.
        advanceMode();
        applyMode();
    }
}
