/*
 * One-method callback receiving a command string, an extras Bundle and a ResultReceiver for any
 * reply.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.os.Bundle;
import android.os.ResultReceiver;

public interface CommandCallback {
    void onCommand(String command, Bundle extras, ResultReceiver resultReceiver);
}
