/*
 * Shows a bottom-sheet menu for one video and reports the tapped row to a parent fragment.
 * newInstance stores the video under "ext_item". onCreateView binds the row views, and
 * onViewCreated wires their clicks and shows the video's title. onClick maps the view id to an
 * action code, passes the code and the video to the listener, then dismisses the sheet.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalveren.ultrahdplayer.video.downloader.R;

import model.VideoItem;

public class FolderVideoMenuSheet extends BaseBottomSheetDialog implements View.OnClickListener {
	private MenuActionListener actionListener;

	public LinearLayout deleteButton;
	public View dividerView;
	public LinearLayout lockPrivateButton;
	public LinearLayout renameButton;
	public LinearLayout shareButton;
	public LinearLayout shuffleAllButton;
	public TextView titleText;

	public static FolderVideoMenuSheet newInstance(VideoItem video) {
		FolderVideoMenuSheet menuSheet = new FolderVideoMenuSheet();
		// A null video leaves the arguments unset, so onViewCreated shows no title and onClick
		// passes a null video to the listener.
		if (video != null) {
			Bundle args = new Bundle();
			args.putSerializable("ext_item", video);
			menuSheet.setArguments(args);
		}
		return menuSheet;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a parent fragment can receive actions; when the sheet is hosted directly by an
		// activity, actionListener stays null and a tap only dismisses.
		if (getParentFragment() instanceof MenuActionListener) {
			actionListener = (MenuActionListener) getParentFragment();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
		View view = inflater.inflate(R.layout.ur_bottom_sheet_folder_video_menu_more, parent, false);


		this.deleteButton = (LinearLayout) view.findViewById(R.id.btn_delete);
		this.lockPrivateButton = (LinearLayout) view.findViewById(R.id.btn_lock_private);
		this.renameButton = (LinearLayout) view.findViewById(R.id.btn_rename);
		this.shareButton = (LinearLayout) view.findViewById(R.id.btn_share);
		this.shuffleAllButton = (LinearLayout) view.findViewById(R.id.btn_shuffle_all);
		this.dividerView = view.findViewById(R.id.horizontal_divider);
		this.titleText = (TextView) view.findViewById(R.id.txt_title);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.shuffleAllButton.setOnClickListener(this);
		this.lockPrivateButton.setOnClickListener(this);
		this.renameButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);
		if (this.getArguments() != null) {
			VideoItem video = (VideoItem) this.getArguments().getSerializable("ext_item");
			if (video != null) {
				this.titleText.setText(video.getTitle());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Stays -1 for any id not listed; the codes are 1 delete, 6 lock private, 7 rename, 2
		// share and 4 shuffle all, and the listener must decode these same numbers.
		int action = -1;
		switch (v.getId()) {
			case R.id.btn_delete: {
				action = 1;
				break;
			}
			case R.id.btn_lock_private: {
				action = 6;
				break;
			}
			case R.id.btn_rename: {
				action = 7;
				break;
			}
			case R.id.btn_share: {
				action = 2;
				break;
			}
			case R.id.btn_shuffle_all: {
				action = 4;
				break;
			}
		}

		if (this.actionListener != null) {
			VideoItem video = null;
			if (this.getArguments() != null) {
				video = (VideoItem) this.getArguments().getSerializable("ext_item");
			}

			this.actionListener.onMenuAction(action, video);
		}

		// Dismissal happens whether or not a listener exists, so the sheet closes after any single
		// tap.
		this.dismiss();
	}
}
