/*
 * Bottom sheet that lists the playback queue in a RecyclerView and has a button that cycles the
 * stored repeat/shuffle setting. It builds a PlayingQueueAdapter over the MediaQueue singleton's
 * items and serves as that adapter's click, delete and drag-start listener. It also attaches an
 * ItemTouchHelper whose ItemTouchHelperCallback is built around the adapter, which is an
 * ItemMoveListener. Queue changes arrive through the MediaQueue listener, and metadata,
 * playback-state, repeat and shuffle changes arrive as EventBus events on the main thread.
 * Requests go out through the PlaybackController singleton: play by id, remove by path, and set
 * the playback mode.
 */
package playqueue;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.BaseItemAdapter;

import app.ui.BaseBottomSheetDialog;

import app.util.AppSettings;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;

import model.VideoItem;

import playback.MediaMetadataEvent;
import playback.PlaybackController;
import playback.PlaybackModeState;
import playback.PlaybackStateEvent;
import playback.RepeatModeEvent;
import playback.ShuffleModeEvent;

import dragdrop.DragStartListener;
import dragdrop.ItemTouchHelperCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingQueueSheet extends BaseBottomSheetDialog implements BaseItemAdapter.OnSearchItemClickListener<VideoItem>, View.OnClickListener, PlayingQueueAdapter.OnItemDeleteListener, MediaQueue.QueueListener, DragStartListener {

    private View rootView;
    public LinearLayout toolbarLayout;
    public View divider;
    public RecyclerView recyclerView;
    public TextView currentStateText;
    public TextView queueTitleText;
    public AppCompatImageButton repeatShuffleButton;
    private LinearLayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Created in onViewCreated; callbacks that can arrive earlier check it for null.
     */
    PlayingQueueAdapter queueAdapter;
    /**
     * Its isDragging flag stops a new drag start and the automatic scroll while a drag is already
     * running.
     */
    ItemTouchHelperCallback touchCallback;

    @Override
    public void onSearchItemClick(VideoItem item) {
        if (item != null) {
            PlaybackController.getInstance().playFromMediaId(item.getId());
        }
    }

    /**
     * Advances the stored mode one step through the cycle 0→1→2→3→0 and sends the matching
     * PlaybackModeState; updateRepeatShuffleUi labels these modes order, shuffle all, repeat
     * current and loop all. Example: a stored 1 becomes 2 and is sent as shuffle 0, repeat 1. A
     * stored value outside 0–3 matches no branch, so nothing is saved or sent, and the icon is not
     * changed here either.
     */
    public void toggleRepeatShuffleMode() {
        int repeatMode = AppSettings.getVideoRepeatMode();
        if (repeatMode == 0)
        {
            // Only the step into mode 1 turns shuffle on; every other step sends shuffle 0.
            AppSettings.setVideoRepeatMode(1);
            PlaybackModeState repeatModeState = new PlaybackModeState();
            repeatModeState.setShuffleMode(1);
            repeatModeState.setRepeatMode(0);
            PlaybackController.getInstance().setPlaybackMode(repeatModeState);
        }
        else if (repeatMode == 1)
        {
            AppSettings.setVideoRepeatMode(2);
            PlaybackModeState repeatModeState = new PlaybackModeState();
            repeatModeState.setShuffleMode(0);
            repeatModeState.setRepeatMode(1);
            PlaybackController.getInstance().setPlaybackMode(repeatModeState);
           
        }
        else if (repeatMode == 2)
        {
            AppSettings.setVideoRepeatMode(3);
            PlaybackModeState repeatModeState = new PlaybackModeState();
            repeatModeState.setShuffleMode(0);
            repeatModeState.setRepeatMode(2);
            PlaybackController.getInstance().setPlaybackMode(repeatModeState);
        }
        else if (repeatMode == 3)
        {
            // Wraps back to the start of the cycle, with both shuffle and repeat sent as 0.
            AppSettings.setVideoRepeatMode(0);
            PlaybackModeState repeatModeState = new PlaybackModeState();
            repeatModeState.setShuffleMode(0);
            repeatModeState.setRepeatMode(0);
            PlaybackController.getInstance().setPlaybackMode(repeatModeState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ur_bottom_sheet_video_queue, container, false);
        toolbarLayout = rootView.findViewById(R.id.bottom_sheet_toolbar);
        repeatShuffleButton = rootView.findViewById(R.id.btn_repeat_shuffle);
        divider = rootView.findViewById(R.id.horizontal_divider);
        recyclerView = rootView.findViewById(R.id.rv_playing_queue);
        currentStateText = rootView.findViewById(R.id.txt_current_state);
        queueTitleText = rootView.findViewById(R.id.txt_title_queue);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        MediaQueue.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onQueueChanged(List<VideoItem> videoItemList) {
        if (queueAdapter != null) queueAdapter.setItems(videoItemList);
    }

    @Override
    public void onItemDelete(VideoItem item, int position) {
        PlaybackController.getInstance().removeFromQueue(item == null ? "" : item.getPath());
    }

    @Override
    public void onResume() {
        super.onResume();
        PlaybackController.getInstance().requestPlaybackData();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (itemTouchHelper != null && touchCallback != null && !touchCallback.isDragging()) itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        queueAdapter = new PlayingQueueAdapter(requireContext());
        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setAdapter(queueAdapter);
        recyclerView.setLayoutManager(layoutManager);
        queueAdapter.setItems(MediaQueue.getInstance().getItems());
        queueAdapter.setOnSearchItemClickListener(this);
        queueAdapter.setOnDeleteListener(this);
        queueAdapter.setDragStartListener(this);
        touchCallback = new ItemTouchHelperCallback(queueAdapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        repeatShuffleButton.setOnClickListener(this);
        updateRepeatShuffleUi();
        if (getArguments() != null) {
            // select the item that is playing and scroll to it
            int playingItemId = getArguments().getInt("ext_media_id", -1);
            // A missing ext_media_id gives -1. When selectItemById returns -1, the scroll below is
            // skipped.
            int position = queueAdapter.selectItemById(playingItemId);
            if (layoutManager != null && position != -1) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
        MediaQueue.getInstance().addListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_repeat_shuffle) toggleRepeatShuffleMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoMediaMetadataChangedSendFromServiceViaEventbus(MediaMetadataEvent event) {
        if (event != null && event.getMetadata() != null) {
            int videoId;
            try {
                videoId = Integer.parseInt(event.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            } catch (Exception e) {
                e.printStackTrace();
                videoId = -1;
            }
            if (queueAdapter != null) {
                int position = queueAdapter.selectItemById(videoId);
                if (layoutManager != null && position != -1 && touchCallback != null && !touchCallback.isDragging()) {
                    // scroll only while no item is being dragged
                    layoutManager.scrollToPosition(position);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlaybackStateChangedSendFromServiceViaEventbus(PlaybackStateEvent event) {
        if (event != null && event.getPlaybackState() != null) {
            updateRepeatShuffleUi();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRepeatModeChangedSendFromServiceViaEventbus(RepeatModeEvent event)
    {
        updateRepeatShuffleUi();
    }
  	
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoShuffleModeChangedSendFromServiceViaEventbus(ShuffleModeEvent event)
	{
    	updateRepeatShuffleUi();
	}

    /**
     * Maps the stored mode to an icon and a label: 0 order, 1 shuffle all, 2 repeat current, 3
     * loop all. A value outside 0–3 leaves the previous icon and text in place.
     */
    private void updateRepeatShuffleUi() {
        int mode = AppSettings.getVideoRepeatMode();
        if (mode == 0)
        {
            repeatShuffleButton.setImageResource(R.drawable.ic_shuffle_disabled);
            currentStateText.setText(R.string.order);
        }
        else if (mode == 1)
        {
            repeatShuffleButton.setImageResource(R.drawable.ic_shuffle_black);
            currentStateText.setText(R.string.shuffle_all);
        }
        else if (mode == 2)
        {
            repeatShuffleButton.setImageResource(R.drawable.ic_repeat_one_black);
            currentStateText.setText(R.string.repeat_current);
        }
        else if (mode == 3)
        {
            repeatShuffleButton.setImageResource(R.drawable.ic_repeat_black);
            currentStateText.setText(R.string.loop_all);
        }
    }

}
