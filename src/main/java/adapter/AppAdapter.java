/*
 * Binds a list of AppInfo entries into fixed-size grid cells and turns each tap into an Android
 * intent. onCreateViewHolder sizes every inflated cell with the width and height given to the
 * constructor. onBindViewHolder fills the label and icon and wires the tap to open. open then
 * picks the intent from the same name string the label was cut from. The list is kept by
 * reference, so a caller that changes it must also notify the adapter.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.pesonal.adsdk.AppInfo;

import java.util.ArrayList;

import util.PackageUtils;

/** The exit screen's "more apps" grid: icon and name of each app; a tap opens it. */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {

    private final Context context;
    private final ArrayList<AppInfo> apps;
    private final int itemWidth;
    private final int itemHeight;

    /** itemWidth / itemHeight are layout params for each cell (e.g. MATCH_PARENT, WRAP_CONTENT). */
    public AppAdapter(Context context, ArrayList<AppInfo> apps, int itemWidth, int itemHeight) {
        this.context = context;
        this.apps = apps;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.s_item_app, parent, false);
        // The inflated layout's own params are replaced, so the constructor's sizes win over
        // whatever the item layout declares.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        final AppInfo app = apps.get(position);
        // The name may carry a second comma-separated part, and only the text before the first
        // comma is shown: "A,B" shows "A", and a name without a comma is shown whole.
        holder.name.setText(app.getName().split(",")[0]);
        // Glide shows the launcher icon as a placeholder until the remote icon has loaded into the
        // recycled ImageView.
        Glide.with(context).load(app.getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(holder.icon);
        // The listener is set on every bind because a recycled holder still carries the previous
        // app's listener.
        holder.itemView.setOnClickListener(v -> open(app));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    // The link after the comma in the name, else the installed app, else its store page.
    private void open(AppInfo app) {
        String[] parts = app.getName().split(",");
        Intent intent;
        // Example: name "A,B" splits into two parts and views the URI parsed from "B"; name "A"
        // gives one part and falls through to the installed-package check.
        if (parts.length > 1) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1]));
        } else if (PackageUtils.isAppInstalled(context, app.getPackageName())) {
            intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PackageUtils.getPlayStoreUrl(app.getPackageName())));
        }
        // getLaunchIntentForPackage returns null for a package with no launcher activity, and then
        // the tap does nothing.
        if (intent == null) {
            return;
        }
        // If no activity can handle the intent, the exception is caught and the tap has no visible
        // effect.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
        }
    }
}
