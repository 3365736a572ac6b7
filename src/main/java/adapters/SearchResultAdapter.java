/*
 * Lists videos matching a search and draws each title with the first case-insensitive match of the
 * current keyword in a fixed highlight colour. The keyword is stored by setKeyword and read on
 * each bind. Tapping a row sends the item to the base search-item listener. The more button sends
 * the item and its position to the base click listener.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.RoundImageView;

import java.util.Locale;

import model.VideoItem;

public class SearchResultAdapter extends BaseItemAdapter<VideoItem, SearchResultAdapter.SearchResultViewHolder> {

    /**
     * Parsed once for the class and applied as a foreground span to every highlighted title.
     */
    private static final int highlightColor = Color.parseColor("#ff9c0f");
    /**
     * Read at bind time; when it is null or empty, titles are shown without highlighting.
     */
    private String keyword;

    private LayoutInflater inflater;

    public SearchResultAdapter(Context context) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Both strings are lowercased with Locale.US, so matching does not depend on the device
     * locale, and indexOf colours only the first occurrence. For example, the text "My Holiday
     * Video" with the keyword "video" gives index 11, so characters 11 to 16 ("Video") are
     * coloured. When the view is null or the text is empty, nothing is set.
     */
    private void highlightKeyword(TextView textView, String text, String keyword) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(keyword)) {
                textView.setText(text);
                return;
            }
            SpannableString spannable = new SpannableString(text);
            Locale locale = Locale.US;
            int startIndex = text.toLowerCase(locale).indexOf(keyword.toLowerCase(locale));
            if (startIndex != -1) {
                // The end index is the start plus the keyword's length. EXCLUSIVE_EXCLUSIVE keeps
                // the span from growing over text inserted at either edge.
                spannable.setSpan(new ForegroundColorSpan(this.highlightColor), startIndex, keyword.length() + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannable);
            } else {
                textView.setText(text);
            }
        }
    }

    @Override
    public SearchResultAdapter.SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultViewHolder(inflater.inflate(R.layout.ur_item_search_video_result, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchResultAdapter.SearchResultViewHolder holder, int position) {
        final VideoItem item = this.items.get(position);
        if (item != null) {

            // The highlighted text is the title, or the display name when the title is null or
            // empty.
            highlightKeyword(holder.titleText, TextUtils.isEmpty(item.getTitle()) ? item.getDisplayName() : item.getTitle(), this.keyword);
            // The launcher icon is the placeholder while the thumbnail loads from the item's path.
            Glide.with(this.context).load(item.getPath()).placeholder(R.mipmap.ic_launcher).into(holder.thumbImage);

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    SearchResultAdapter.this.onItemClick(item, view);
                }
            });
            holder.moreButton.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    SearchResultAdapter.this.onMoreClick(item, position, view);
                }
            });
        }
    }

    public void onItemClick(VideoItem item, View view) {
        OnSearchItemClickListener<VideoItem> listener = this.searchClickListener;
        if (listener != null) {
            listener.onSearchItemClick(item);
        }
    }

    public void onMoreClick(VideoItem item, int position, View view) {
        OnItemClickListener<VideoItem> listener = this.clickListener;
        if (listener != null) {
            listener.onItemClick(item, position);
        }
    }

    /**
     * Only stores the keyword; rows already on screen keep their old highlighting until they are
     * bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageButton moreButton;
        public RoundImageView thumbImage;
        public TextView titleText;

        public SearchResultViewHolder(View view) {
            super(view);
            this.moreButton = (AppCompatImageButton) view.findViewById(R.id.btn_more);
            this.thumbImage = (RoundImageView) view.findViewById(R.id.img_thumb);
            this.titleText = (TextView) view.findViewById(R.id.txt_display_name);
        }
    }
}
