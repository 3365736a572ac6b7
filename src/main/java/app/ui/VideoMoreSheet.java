/*
 * Bottom sheet of per-video actions for the main video list. Unlike the search variant it adds
 * rename and takes its listener only from the host activity. newInstance stores the video in the
 * arguments. onCreateView binds the views, and onViewCreated wires the clicks and shows the title.
 * A click sends an int action code and the stored video to MenuActionListener, then closes the
 * sheet.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.VideoItem;

import com.jalveren.ultrahdplayer.video.downloader.R;

public class VideoMoreSheet extends BaseBottomSheetDialog implements View.OnClickListener {

    /**
     * Null when the activity does not implement MenuActionListener; clicks then only dismiss the
     * sheet.
     */
    private MenuActionListener actionListener;

    public LinearLayout deleteButton;

    public View divider;

    public LinearLayout lockButton;

    public LinearLayout propertiesButton;

    public LinearLayout renameButton;

    public LinearLayout shareButton;

    public TextView titleView;

    public VideoMoreSheet() {
    }

    /**
     * A null item leaves the sheet without arguments, so no title is shown and the listener
     * receives a null video.
     */
    public static VideoMoreSheet newInstance(VideoItem videoItem) {
        VideoMoreSheet moreSheet = new VideoMoreSheet();
        if (videoItem != null) {
            Bundle args = new Bundle();
            args.putSerializable("ext_item", videoItem);
            moreSheet.setArguments(args);
        }
        return moreSheet;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the activity is checked, so a fragment that opens this sheet will not receive the
        // actions unless its activity forwards them.
        if (getActivity() instanceof MenuActionListener) {
            this.actionListener = (MenuActionListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Views are bound here, before onViewCreated attaches the listeners to them.
        View rootView = layoutInflater.inflate(R.layout.ur_bottom_sheet_video_menu_more, viewGroup, false);
        this.deleteButton = (LinearLayout) rootView.findViewById(R.id.btn_delete);
        this.lockButton = (LinearLayout) rootView.findViewById(R.id.btn_lock_private);
        this.propertiesButton = (LinearLayout) rootView.findViewById(R.id.btn_properties);
        this.renameButton = (LinearLayout) rootView.findViewById(R.id.btn_rename);
        this.shareButton = (LinearLayout) rootView.findViewById(R.id.btn_share);
        this.divider = rootView.findViewById(R.id.horizontal_divider);
        this.titleView = (TextView) rootView.findViewById(R.id.txt_title);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The divider and title get no click handling; only the five action rows report to
        // onClick.
        this.lockButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.renameButton.setOnClickListener(this);
        this.propertiesButton.setOnClickListener(this);
        if (getArguments() != null) {
            // The title is set only when an item was supplied through newInstance.
            VideoItem videoItem = (VideoItem) getArguments().getSerializable("ext_item");
            if (videoItem != null) {
                this.titleView.setText(videoItem.getTitle());
            }
        }
    }

    @Override
    public void onClick(View view) {
        int action = -1;
        // Action codes: delete 1, share 2, properties 3, lock 6, rename 7. Any other view leaves
        // -1.
        switch (view.getId()) {
            case R.id.btn_delete:
                action = 1;
                break;
            case R.id.btn_lock_private:
                action = 6;
                break;
            case R.id.btn_properties:
                action = 3;
                break;
            case R.id.btn_rename:
                action = 7;
                break;
            case R.id.btn_share:
                action = 2;
                break;
        }
        if (this.actionListener != null) {
            // Read from the arguments at click time, so the callback gets the same item that
            // newInstance stored.
            VideoItem videoItem = getArguments() != null ? (VideoItem) getArguments().getSerializable("ext_item") : null;
            this.actionListener.onMenuAction(action, videoItem);
        }
        // Runs on every click, with or without a listener.
        dismiss();
    }
}
