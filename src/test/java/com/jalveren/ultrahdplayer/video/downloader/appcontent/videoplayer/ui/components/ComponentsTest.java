/*
 * Robolectric tests that build each list-screen component directly against the application
 * context, drive it through its own hooks and check what ends up on screen. The hooks are adapter
 * notifications, onDraw into an offscreen bitmap, the mini player's playback state, and measure
 * plus layout. The Rows adapter serves both empty-view tests, and measureAndLayout is the sizing
 * step the key pad test runs before and after swapping its adapter. Nothing is shared between
 * tests except the context, because every test creates fresh views.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import com.jalveren.ultrahdplayer.video.downloader.R;
import passcode.PasscodeAdapter;
import playback.VideoPlayerEvent;
import com.solrivex.mobile.view.passcode.PasscodeView;

// the rules the list screens rest on: the empty view, thumbnail centring, the rounded frame's stroke; the mini player, the key pad
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A list-backed adapter that sends no notifications of its own, so each test must pair every
     * change to items with the matching notify call, or the list and the RecyclerView disagree on
     * the count.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass around a bare TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Test
    public void emptyViewFollowsInsertsAndRemoves() {
        EmptyRecyclerView list = new EmptyRecyclerView(context, null);
        Rows rows = new Rows();
        list.setAdapter(rows);
        TextView empty = new TextView(context);
        list.setEmptyView(empty);
        // With zero rows at the moment the empty view is attached, it is expected to show at once,
        // before any notification arrives.
        assertEquals(View.VISIBLE, empty.getVisibility());
        rows.items.add("a");
        // Only item-level insert and remove notifications are sent, so the empty view must react
        // to these and not just to a full data-set change.
        rows.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());
        rows.items.remove(0);
        rows.notifyItemRemoved(0);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void emptyViewSetBeforeTheAdapterFollowsIt() {
        EmptyRecyclerView list = new EmptyRecyclerView(context, null);
        TextView empty = new TextView(context);
        // The order is reversed here: with no adapter yet, the list counts as empty and shows the
        // view, and setAdapter with one row already present must hide it.
        list.setEmptyView(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        Rows rows = new Rows();
        rows.items.add("a");
        list.setAdapter(rows);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourImageFillsTheRoundView() {
        RoundImageView view = new RoundImageView(context, null);
        // Layout gives the view its 40 by 40 size before onDraw is called by hand; native graphics
        // mode makes the bitmap hold real pixels.
        view.layout(0, 0, 40, 40);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(shown));
        // The centre pixel lies inside any corner rounding, so red there means a plain colour
        // drawable with no bitmap still fills the view.
        assertEquals(Color.RED, shown.getPixel(20, 20));
    }

    @Test
    public void miniPlayerStaysShownWhilePlayingAndTakesThePlayerEvent() {
        MiniMediaPlayingView mini = new MiniMediaPlayingView(new ContextThemeWrapper(context, R.style.AppTheme), null);
        // bindService comes before the state changes and unbindService closes the pair at the end.
        // The layout is forced visible so that the playing state is seen to keep it shown and
        // STATE_NONE to hide it.
        mini.bindService();
        mini.miniVideoLayout.setVisibility(View.VISIBLE);
        mini.mediaController.playbackState.setValue(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1f).build());
        assertEquals(View.VISIBLE, mini.miniVideoLayout.getVisibility());
        mini.mediaController.playbackState.setValue(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_NONE, 0, 1f).build());
        assertEquals(View.GONE, mini.miniVideoLayout.getVisibility());
        // An event built from null must be accepted without throwing.
        mini.onVideoPlayerSendFromServiceViaEventbus(new VideoPlayerEvent(null));
        mini.unbindService();
    }

    private static void measureAndLayout(PasscodeView pad) {
        // An UNSPECIFIED size of 0 lets the pad choose its own size from its keys, and layout at
        // that size fixes each key's position.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pad.measure(any, any);
        pad.layout(0, 0, pad.getMeasuredWidth(), pad.getMeasuredHeight());
    }

    @Test
    public void keyPadHoldsItsPaddingAndPlacesNewKeys() {
        PasscodeView pad = new PasscodeView(context, null);
        pad.setPadding(10, 10, 10, 10);
        measureAndLayout(pad);
        View key = pad.getChildAt(0);
        // Three columns by four rows of equal keys plus 10 px padding on each side: with 60 px
        // keys the width would be 3 × 60 + 20 = 200.
        assertEquals(3 * key.getMeasuredWidth() + 20, pad.getMeasuredWidth());
        assertEquals(4 * key.getMeasuredHeight() + 20, pad.getMeasuredHeight());
        pad.setAdapter(new PasscodeAdapter(context) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every key is a newly made view and must still land in
                // the same grid.
                return super.getView(position, null, parent);
            }
        });
        measureAndLayout(pad);
        // Child 11 is the twelfth key, bottom right of the 3 by 4 grid: its top is the 10 px
        // padding plus three key heights, and its right edge is the width minus the right padding.
        View last = pad.getChildAt(11);
        assertEquals(10 + 3 * key.getMeasuredHeight(), last.getTop());
        assertEquals(pad.getMeasuredWidth() - 10, last.getRight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void portraitThumbnailIsCentredVertically() {
        Bitmap source = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        new Canvas(source).drawColor(Color.RED);
        // The 50 by 100 source is red in its top half and blue in its bottom half; the colours
        // meet at row 50, the source's middle.
        for (int y = 50; y < 100; y++) for (int x = 0; x < 50; x++) source.setPixel(x, y, Color.BLUE);
        RoundImageView view = new RoundImageView(context, null);
        // The view is wide while the source is tall. If the source is scaled to the 100 px width
        // it becomes 100 by 200, and a top-aligned crop would show only red. Centring shows rows
        // 75 to 125, putting the colour boundary mid-view, so red above and blue below.
        view.layout(0, 0, 100, 50);
        view.setImageBitmap(source);
        Bitmap shown = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(50, 5));
        assertEquals(Color.BLUE, shown.getPixel(50, 45));
    }

    @Test
    public void roundViewStrokeFollowsTheLatestSize() {
        RoundView frame = new RoundView(context, null);
        frame.updatePaths(200, 200);
        // Paths are built for the larger size first, so a stroke added to rather than replacing
        // the old path would keep bounds up to 200.
        frame.updatePaths(50, 50);
        RectF bounds = new RectF();
        frame.strokePath.computeBounds(bounds, true);
        assertTrue(bounds.right <= 50 && bounds.bottom <= 50);
    }
}
