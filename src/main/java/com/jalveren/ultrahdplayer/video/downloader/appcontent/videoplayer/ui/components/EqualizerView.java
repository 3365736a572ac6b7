/*
 * Presents five vertical sliders, one per equalizer band, each running from -1500 to 1500, with a
 * label above each showing the level in decibels. setEqualizerData copies incoming settings into a
 * held model and pushes its band levels into the sliders. getEqualizerModel builds a fresh
 * settings object from the sliders' current values. Slider events go to an optional outside
 * listener before the view updates its own labels. An optional scroll view is told to stop
 * intercepting touches while a slider is being dragged.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.jalveren.ultrahdplayer.video.downloader.R;

import java.util.Locale;

import model.EqualizerSettings;

public class EqualizerView extends CardView implements VerticalSeekBar.VerticalSeekBarListener {
    public TextView bottomLabel1;
    public TextView bottomLabel2;
    public TextView bottomLabel3;
    public TextView bottomLabel4;
    public TextView bottomLabel5;
    private boolean enabled = true;
    /**
     * Created on first use by setEqualizerData and filled by copying the given settings into it.
     */
    private EqualizerSettings equalizerModel;
    private NestedScrollView scrollView;
    public VerticalSeekBar seekBar1;
    public VerticalSeekBar seekBar2;
    public VerticalSeekBar seekBar3;
    public VerticalSeekBar seekBar4;
    public VerticalSeekBar seekBar5;
    private VerticalSeekBar.VerticalSeekBarListener seekBarListener;
    public TextView topLabel1;
    public TextView topLabel2;
    public TextView topLabel3;
    public TextView topLabel4;
    public TextView topLabel5;
    private View rootView;

    public EqualizerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context, attributeSet);
    }

    private void initViews(Context context, AttributeSet attributeSet) {
        // The inflated layout must contain all five slider ids and all ten label ids, since each
        // result is cast and used without a null check.
        this.rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ur_equalizer_view, this, true);
        this.seekBar1 = (VerticalSeekBar) this.rootView.findViewById(R.id.seekbar1);
        this.seekBar2 = (VerticalSeekBar) this.rootView.findViewById(R.id.seekbar2);
        this.seekBar3 = (VerticalSeekBar) this.rootView.findViewById(R.id.seekbar3);
        this.seekBar4 = (VerticalSeekBar) this.rootView.findViewById(R.id.seekbar4);
        this.seekBar5 = (VerticalSeekBar) this.rootView.findViewById(R.id.seekbar5);
        this.bottomLabel1 = (TextView) this.rootView.findViewById(R.id.txt_bottom1);
        this.bottomLabel2 = (TextView) this.rootView.findViewById(R.id.txt_bottom2);
        this.bottomLabel3 = (TextView) this.rootView.findViewById(R.id.txt_bottom3);
        this.bottomLabel4 = (TextView) this.rootView.findViewById(R.id.txt_bottom4);
        this.bottomLabel5 = (TextView) this.rootView.findViewById(R.id.txt_bottom5);
        this.topLabel1 = (TextView) this.rootView.findViewById(R.id.txt_top1);
        this.topLabel2 = (TextView) this.rootView.findViewById(R.id.txt_top2);
        this.topLabel3 = (TextView) this.rootView.findViewById(R.id.txt_top3);
        this.topLabel4 = (TextView) this.rootView.findViewById(R.id.txt_top4);
        this.topLabel5 = (TextView) this.rootView.findViewById(R.id.txt_top5);
        // Giving every band the same minimum and maximum keeps all five sliders on one scale,
        // which the labels read as hundredths of a decibel.
        this.seekBar1.setValueMin(-1500);
        this.seekBar2.setValueMin(-1500);
        this.seekBar3.setValueMin(-1500);
        this.seekBar4.setValueMin(-1500);
        this.seekBar5.setValueMin(-1500);
        this.seekBar1.setValueMax(1500);
        this.seekBar2.setValueMax(1500);
        this.seekBar3.setValueMax(1500);
        this.seekBar4.setValueMax(1500);
        this.seekBar5.setValueMax(1500);
        // This view registers itself on each slider so it can both update the labels and forward
        // events. Outside code should hook in through setOnVerticalSeekBarChangeListener here
        // rather than replacing a slider's listener, or the labels stop updating.
        this.seekBar1.setOnVerticalSeekBarChangeListener(this);
        this.seekBar2.setOnVerticalSeekBarChangeListener(this);
        this.seekBar3.setOnVerticalSeekBarChangeListener(this);
        this.seekBar4.setOnVerticalSeekBarChangeListener(this);
        this.seekBar5.setOnVerticalSeekBarChangeListener(this);
    }

    /**
     * Does nothing until settings have been supplied. Each slider takes the matching band level
     * unchanged, so band levels are used in the sliders' own -1500 to 1500 units.
     */
    private void pushModelToSeekBars() {
        if (this.equalizerModel != null) {
            this.seekBar1.setValueProgress(this.equalizerModel.getBand1Level());
            this.seekBar2.setValueProgress(this.equalizerModel.getBand2Level());
            this.seekBar3.setValueProgress(this.equalizerModel.getBand3Level());
            this.seekBar4.setValueProgress(this.equalizerModel.getBand4Level());
            this.seekBar5.setValueProgress(this.equalizerModel.getBand5Level());
        }
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
        VerticalSeekBar.VerticalSeekBarListener verticalSeekBarListener = this.seekBarListener;
        if (verticalSeekBarListener != null) {
            verticalSeekBarListener.onStopTrackingTouch(verticalSeekBar);
        }
        NestedScrollView nestedScrollView = this.scrollView;
        if (nestedScrollView != null) {
            // Dropping the disallow request lets the scroll view resume scrolling once the finger
            // lifts.
            nestedScrollView.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
        VerticalSeekBar.VerticalSeekBarListener verticalSeekBarListener = this.seekBarListener;
        if (verticalSeekBarListener != null) {
            verticalSeekBarListener.onStartTrackingTouch(verticalSeekBar);
        }
        NestedScrollView nestedScrollView = this.scrollView;
        if (nestedScrollView != null) {
            // Without this, a vertical drag on a slider inside the nested scroll view could be
            // taken over as a scroll.
            nestedScrollView.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Names the result with the localized custom string, or an empty name when there is no
     * context. Each band is its slider value rounded to the nearest integer, so 1234.6 becomes
     * 1235.
     */
    public EqualizerSettings getEqualizerModel() {
        String str;
        if (getContext() == null) {
            str = "";
        } else {
            str = getContext().getString(R.string.custom);
        }
        return new EqualizerSettings(str, 1, Math.round(this.seekBar1.getCurrentValue()), Math.round(this.seekBar2.getCurrentValue()), Math.round(this.seekBar3.getCurrentValue()), Math.round(this.seekBar4.getCurrentValue()), Math.round(this.seekBar5.getCurrentValue()));
    }

    @Override
    public void onProgressChanged(VerticalSeekBar verticalSeekBar, float progress, float currentValue, boolean byUser) {
        String str;
        VerticalSeekBar.VerticalSeekBarListener verticalSeekBarListener = this.seekBarListener;
        if (verticalSeekBarListener != null) {
            verticalSeekBarListener.onProgressChanged(verticalSeekBar, progress, currentValue, byUser);
        }
        switch (verticalSeekBar.getId()) {
            case R.id.seekbar1:
                TextView textView = this.topLabel1;
                Object[] objArr = new Object[1];
                // Dividing by 100 and formatting with no decimals turns 1230 into "12 dB" and
                // -1500 into "-15 dB", using the device locale's number format.
                objArr[0] = Float.valueOf(currentValue / 100.0f);
                str = String.format(Locale.getDefault(), "%.0f dB", objArr);
                textView.setText(str);
                return;
            case R.id.seekbar2:
                TextView textView2 = this.topLabel2;
                Object[] objArr2 = new Object[1];
                objArr2[0] = Float.valueOf(currentValue / 100.0f);
                str = String.format(Locale.getDefault(), "%.0f dB", objArr2);
                textView2.setText(str);
                return;
            case R.id.seekbar3:
                TextView textView3 = this.topLabel3;
                Object[] objArr3 = new Object[1];
                objArr3[0] = Float.valueOf(currentValue / 100.0f);
                str = String.format(Locale.getDefault(), "%.0f dB", objArr3);
                textView3.setText(str);
                return;
            case R.id.seekbar4:
                TextView textView4 = this.topLabel4;
                Object[] objArr4 = new Object[1];
                objArr4[0] = Float.valueOf(currentValue / 100.0f);
                str = String.format(Locale.getDefault(), "%.0f dB", objArr4);
                textView4.setText(str);
                return;
            case R.id.seekbar5:
                TextView textView5 = this.topLabel5;
                Object[] objArr5 = new Object[1];
                objArr5[0] = Float.valueOf(currentValue / 100.0f);
                str = String.format(Locale.getDefault(), "%.0f dB", objArr5);
                textView5.setText(str);
                return;
            // Any other id leaves all labels unchanged.
            default:
                return;
        }
    }

    /**
     * Stores the flag and applies the same value to all five sliders.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
        this.seekBar1.setEnable(enable);
        this.seekBar2.setEnable(this.enabled);
        this.seekBar3.setEnable(this.enabled);
        this.seekBar4.setEnable(this.enabled);
        this.seekBar5.setEnable(this.enabled);
    }

    public void setEqualizerData(EqualizerSettings equalizerSettings) {
        // A null argument is ignored, which leaves both the sliders and the model as they were.
        if (equalizerSettings != null) {
            if (this.equalizerModel == null) {
                this.equalizerModel = new EqualizerSettings();
            }
            equalizerSettings.copyTo(this.equalizerModel);
            pushModelToSeekBars();
        }
    }

    public void setOnVerticalSeekBarChangeListener(VerticalSeekBar.VerticalSeekBarListener verticalSeekBarListener) {
        this.seekBarListener = verticalSeekBarListener;
    }

    /**
     * Optional; without it the drag callbacks skip the scroll handling.
     */
    public void setupWithNestedScrollView(NestedScrollView nestedScrollView) {
        this.scrollView = nestedScrollView;
    }
}
