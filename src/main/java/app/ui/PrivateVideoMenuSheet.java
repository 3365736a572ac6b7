/*
 * Shows a bottom-sheet menu for a private video, with unlock, delete and properties rows, and
 * reports the choice to the hosting activity. The arguments carry the video under "ext_item".
 * Views are bound in onCreateView and clicks are wired in onViewCreated. onClick sends an action
 * code plus the video, then dismisses the sheet.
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

public class PrivateVideoMenuSheet extends BaseBottomSheetDialog implements View.OnClickListener {
	private MenuActionListener actionListener;

	public LinearLayout deleteButton;
	public LinearLayout propertiesButton;
	public View dividerView;
	public LinearLayout unlockButton;
	public TextView titleText;

	public static PrivateVideoMenuSheet newInstance(VideoItem video) {
		PrivateVideoMenuSheet menuSheet = new PrivateVideoMenuSheet();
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
		// The listener comes from the activity, not from a parent fragment; if the activity does
		// not implement MenuActionListener, a tap only dismisses.
		if (getActivity() instanceof MenuActionListener) {
			actionListener = (MenuActionListener) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
		View view = inflater.inflate(R.layout.ur_bottom_sheet_private_video_menu_more, parent, false);
		this.deleteButton = (LinearLayout) view.findViewById(R.id.btn_delete);
		this.propertiesButton = (LinearLayout) view.findViewById(R.id.btn_properties);
		this.unlockButton = (LinearLayout) view.findViewById(R.id.btn_unlock);
		this.dividerView = view.findViewById(R.id.horizontal_divider);
		this.titleText = (TextView) view.findViewById(R.id.txt_title);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.unlockButton.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.propertiesButton.setOnClickListener(this);
		if (this.getArguments() != null) {
			try {
				VideoItem video = (VideoItem) this.getArguments().getSerializable("ext_item");
				if (video != null) {
					// The title shows the file name rather than the video title. A failed cast or
					// lookup is printed, and the title keeps the text the layout gives it.
					this.titleText.setText(video.getFileName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// The codes are 1 delete, 3 properties and 14 unlock; -1 remains for any other id.
		int action = -1;
		switch (v.getId()) {
			case R.id.btn_delete: {
				action = 1;
				break;
			}
			case R.id.btn_properties: {
				action = 3;
				break;
			}
			case R.id.btn_unlock: {
				action = 14;
				break;
			}
		}

		if (this.actionListener != null) {
			VideoItem video = null;
			if (this.getArguments() != null) {
				try {
					video = (VideoItem) this.getArguments().getSerializable("ext_item");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			this.actionListener.onMenuAction(action, video);
		}

		this.dismiss();
	}
}
