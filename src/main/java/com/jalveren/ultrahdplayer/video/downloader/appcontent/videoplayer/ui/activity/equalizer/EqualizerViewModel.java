/*
 * Empty view model that the equalizer screen obtains as its presenter.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.equalizer;

import ui.base.BaseViewModel;

public class EqualizerViewModel extends BaseViewModel {}
