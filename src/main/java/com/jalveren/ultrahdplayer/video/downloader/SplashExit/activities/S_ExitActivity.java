/*
 * Exit screen that shows a three-column grid of other apps from MoreAppsManager and routes leaving
 * through a thank-you screen. While the activity is resumed, a network-change receiver calls
 * loadApps. loadApps fills the grid, or shows the no-internet view when the list is empty. The
 * exit icon opens a full-screen dialog promoting one random app from the first six loaded, with
 * buttons to open or install it, rate this app, close, or exit. With no apps loaded, the icon
 * exits directly, and back always goes to S_ThankyouActivity and finishes this activity.
 */
package com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AppInfo;
import com.pesonal.adsdk.MoreAppsManager;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.SplashExit.Receiver.S_NetworkChangeReceiver;

import adapter.AppAdapter;

import java.util.ArrayList;
import java.util.Collections;

import app.util.AppUtils;
import util.PackageUtils;
import com.bumptech.glide.request.RequestOptions;

public class S_ExitActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the last non-empty list shown and stays empty until loadApps finds apps; onClick uses
     * its size to choose between the dialog and exiting at once.
     */
    ArrayList<AppInfo> apps = new ArrayList<>();
    private AppAdapter appAdapter;
    private RecyclerView appList;
    private ImageView exitButton;
    /**
     * Created anew in each onResume and unregistered in onPause, so the two calls must stay
     * paired.
     */
    private S_NetworkChangeReceiver networkReceiver;
    /**
     * Must run after setContentView; it binds the views and makes this activity the exit icon's
     * click listener.
     */
    private void initViews() {
        this.noInternetView = (LinearLayout) findViewById(R.id.no_internet);
        this.appList = (RecyclerView) findViewById(R.id.rvApplist);
        this.appList.setHasFixedSize(true);
        // Three columns, vertical scrolling, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        this.appList.setLayoutManager(layoutManager);
        this.exitButton = (ImageView) findViewById(R.id.iv_exit);
        this.exitButton.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.iv_exit_title);
    }

    private void showApps(ArrayList<AppInfo> arrayList) {
        // Each non-empty list gets a new adapter. The empty case keeps the previous apps field but
        // hides the grid and title.
        if (arrayList.size() > 0) {
            this.titleView.setVisibility(View.VISIBLE);
            this.appList.setVisibility(View.VISIBLE);
            this.noInternetView.setVisibility(View.GONE);
            this.appAdapter = new AppAdapter(this, arrayList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.appList.setAdapter(this.appAdapter);
            this.apps = arrayList;
            return;
        }
        this.titleView.setVisibility(View.GONE);
        this.appList.setVisibility(View.GONE);
        this.noInternetView.setVisibility(View.VISIBLE);
    }

    /**
     * Any runtime failure while building the dialog is swallowed, and the dialog simply does not
     * appear.
     */
    private void showRateDialog(final ArrayList<AppInfo> arrayList) {
        try {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.s_DialogAnimation;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.s_dialog_rate_app);
            dialog.findViewById(R.id.iv_dialog_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Exit goes through onBackPressed, so it lands on the thank-you screen.
                    S_ExitActivity.this.onBackPressed();
                }
            });
            dialog.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            final ArrayList<AppInfo> shuffledApps = new ArrayList<>();
            // Copies up to six entries. A get past the end throws and is ignored, so a list of
            // four gives a copy of four.
            for (int i = 0; i < 6; i++) {
                try {
                    shuffledApps.add(arrayList.get(i));
                } catch (Exception ignored) {
                }
            }
            try {
                // Shuffling the copy leaves the caller's order untouched, and whichever entry
                // lands at index 0 is promoted. An empty copy would make get(0) throw into the
                // catch below, and no dialog would show.
                Collections.shuffle(shuffledApps);
                Glide.with(this).load(shuffledApps.get(0).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into((ImageView) dialog.findViewById(R.id.iv_dialog_app_icon));
                ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).setText(shuffledApps.get(0).getName().split(",")[0]);
                dialog.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The choice order is: a second comma part is opened as a link; otherwise
                        // an installed app is launched; otherwise its Play Store page opens. For
                        // example, a name with one comma opens its second part.
                        if (shuffledApps.get(0).getName().split(",").length > 1) {
                            S_ExitActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shuffledApps.get(0).getName().split(",")[1])));
                        } else if (PackageUtils.isAppInstalled(S_ExitActivity.this, shuffledApps.get(0).getPackageName())) {
                            Intent launchIntentForPackage = S_ExitActivity.this.getPackageManager().getLaunchIntentForPackage(shuffledApps.get(0).getPackageName());
                            // A null launch intent skips the start, but the dialog is still
                            // dismissed.
                            if (launchIntentForPackage != null) {
                                S_ExitActivity.this.startActivity(launchIntentForPackage);
                            }
                        } else {
                            S_ExitActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PackageUtils.getPlayStoreUrl(shuffledApps.get(0).getPackageName()))));
                        }
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.rating).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringBuilder sb = new StringBuilder();
                        // The market: scheme targets a store app for this package; if none can
                        // handle it, ActivityNotFoundException falls back to
                        // AppUtils.openPlayStore.
                        sb.append("market://details?id=");
                        sb.append(S_ExitActivity.this.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(sb.toString()));
                        try {
                            S_ExitActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.openPlayStore(S_ExitActivity.this, S_ExitActivity.this.getPackageName());
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } catch (RuntimeException ignored) {
            }
        } catch (RuntimeException ignored) {
        }
    }


    private LinearLayout noInternetView;
    TextView titleView;


    /**
     * Public so S_NetworkChangeReceiver can call it on each connectivity broadcast.
     */
    public void loadApps() {
        showApps(MoreAppsManager.getInstance(this).getApps());
    }


    @Override
    public void onBackPressed() {
        // Back never returns straight to the previous screen; it always passes through the
        // thank-you screen.
        startActivity(new Intent(this, S_ThankyouActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_exit) {
            if (this.apps.size() > 0) {
                showRateDialog(this.apps);
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_exit);
        findViewById(R.id.iv_exit_title).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        initViews();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause stops the receiver from calling loadApps while the activity is
        // not in the foreground.
        unregisterReceiver(this.networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
