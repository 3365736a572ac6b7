/*
 * Builds a properties dialog with only an OK button, in one of two modes chosen by
 * "key_view_type". Mode 0 lists the details of a single video; mode 1 shows a count and a total
 * size for a multiple selection. newInstance packs all four values into the arguments.
 * onCreateDialog inflates the layout, binds every row and text view, then fills the fields for the
 * chosen mode, hiding the row of any empty value.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalveren.ultrahdplayer.video.downloader.R;

import app.util.AppUtils;
import model.VideoItem;

public class PropertiesDialog extends DialogFragment {
   public TableRow albumRow;
   public TextView albumText;
   public TableRow artistRow;
   public TextView artistText;
   public TableRow containsRow;
   public TextView dateText;
   public TableRow dateRow;
   public TableRow fileRow;
   public TextView fileText;
   public TableRow formatRow;
   public TextView formatText;
   public TableRow lengthRow;
   public TextView lengthText;
   public TableRow locationRow;
   public TextView locationText;
   public TableLayout multipleDetailLayout;
   public TextView quantityText;
   public TableRow resolutionRow;
   public TextView resolutionText;
   public TableLayout singleDetailLayout;
   public TableRow sizeRow;
   public TextView sizeText;
   public TableRow totalSizeRow;
   public TextView totalSizeText;

   /**
    * viewType picks the mode. Mode 0 reads only singleData, and mode 1 reads only the two
    * preformatted strings, so the unused values may be null.
    */
   public static PropertiesDialog newInstance(int viewType, VideoItem singleData, String multipleQuantity, String multipleSize) {
      PropertiesDialog dialog = new PropertiesDialog();
      Bundle args = new Bundle();
      args.putInt("key_view_type", viewType);
      args.putSerializable("key_single_data", singleData);
      args.putString("key_multiple_quantity", multipleQuantity);
      args.putString("key_multiple_size", multipleSize);
      dialog.setArguments(args);
      return dialog;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
      // Inflated with a null root because the AlertDialog takes the view. All fields below are
      // bound from this view, so they hold views only after onCreateDialog has run.
      View view = this.requireActivity().getLayoutInflater().inflate(R.layout.ur_dialog_detail, null);
      this.albumRow = (TableRow)view.findViewById(R.id.album_row);
      this.artistRow = (TableRow)view.findViewById(R.id.artist_row);
      this.containsRow = (TableRow)view.findViewById(R.id.contains_row);
      this.dateRow = (TableRow)view.findViewById(R.id.date_row);
      this.fileRow = (TableRow)view.findViewById(R.id.file_row);
      this.formatRow = (TableRow)view.findViewById(R.id.format_row);
      this.lengthRow = (TableRow)view.findViewById(R.id.length_row);
      this.locationRow = (TableRow)view.findViewById(R.id.location_row);
      this.multipleDetailLayout = (TableLayout)view.findViewById(R.id.multiple_detail_layout);
      this.resolutionRow = (TableRow)view.findViewById(R.id.resolution_row);
      this.singleDetailLayout = (TableLayout)view.findViewById(R.id.single_detail_layout);
      this.sizeRow = (TableRow)view.findViewById(R.id.size_row);
      this.totalSizeRow = (TableRow)view.findViewById(R.id.total_size_row);
      this.albumText = (TextView)view.findViewById(R.id.txt_album);
      this.artistText = (TextView)view.findViewById(R.id.txt_artist);
      this.dateText = (TextView)view.findViewById(R.id.txt_date);
      this.fileText = (TextView)view.findViewById(R.id.txt_file);
      this.formatText = (TextView)view.findViewById(R.id.txt_format);
      this.lengthText = (TextView)view.findViewById(R.id.txt_length);
      this.locationText = (TextView)view.findViewById(R.id.txt_location);
      this.quantityText = (TextView)view.findViewById(R.id.txt_quantity);
      this.resolutionText = (TextView)view.findViewById(R.id.txt_resolution);
      this.sizeText = (TextView)view.findViewById(R.id.txt_size);
      this.totalSizeText = (TextView)view.findViewById(R.id.txt_total_size);
      builder.setView(view).setTitle(R.string.title_dialog_properties);
      // The OK button only dismisses; the dialog reports nothing back to its host.
      builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      // Without arguments, or with a view type other than 0 or 1, the layout is shown as inflated
      // with no values filled in.
      if (this.getArguments() != null) {
         int viewType = this.getArguments().getInt("key_view_type");
         String text;
         if (viewType == 0) {
            VideoItem video = (VideoItem)this.getArguments().getSerializable("key_single_data");
            if (video == null) {
               // 8 is View.GONE; a missing video hides the whole single-detail table.
               this.singleDetailLayout.setVisibility(8);
            } else {
               // Each text field follows the same rule: a non-empty value is shown, and a null or
               // empty one hides the row, since TextUtils.isEmpty treats both alike.
               if (!TextUtils.isEmpty(video.getFileName())) {
                  this.fileText.setText(video.getFileName());
               } else {
                  this.fileRow.setVisibility(8);
               }

               if (!TextUtils.isEmpty(video.getAlbum())) {
                  this.albumText.setText(video.getAlbum());
               } else {
                  this.albumRow.setVisibility(8);
               }

               if (!TextUtils.isEmpty(video.getArtist())) {
                  this.artistText.setText(video.getArtist());
               } else {
                  this.artistRow.setVisibility(8);
               }

               if (!TextUtils.isEmpty(video.getPath())) {
                  this.locationText.setText(video.getPath());
               } else {
                  this.locationRow.setVisibility(8);
               }

               // Size, format, length and date are derived values, so the emptiness of the
               // formatted text, not of the raw number, decides whether the row is shown.
               text = AppUtils.formatFileSize(this.requireActivity(), video.getSize());
               if (!TextUtils.isEmpty(text)) {
                  this.sizeText.setText(text);
               } else {
                  this.sizeRow.setVisibility(8);
               }

               // Format is the path's extension as returned by AppUtils.getFileExtension; an empty
               // result hides the row.
               text = AppUtils.getFileExtension(video.getPath());
               if (!TextUtils.isEmpty(text)) {
                  this.formatText.setText(text);
               } else {
                  this.formatRow.setVisibility(8);
               }

               if (!TextUtils.isEmpty(video.getResolution())) {
                  this.resolutionText.setText(video.getResolution());
               } else {
                  this.resolutionRow.setVisibility(8);
               }

               // Duration is formatted against the activity context; an empty result hides the
               // length row.
               text = AppUtils.formatDuration(this.requireActivity(), video.getDuration());
               if (!TextUtils.isEmpty(text)) {
                  this.lengthText.setText(text);
               } else {
                  this.lengthRow.setVisibility(8);
               }

               // Multiplying by 1000L treats getDateAdded as seconds and passes milliseconds, e.g.
               // 1,600,000,000 becomes 1,600,000,000,000. The L suffix does the product in long
               // arithmetic.
               text = AppUtils.formatDate(video.getDateAdded() * 1000L);
               if (!TextUtils.isEmpty(text)) {
                  this.dateText.setText(text);
               } else {
                  this.dateRow.setVisibility(8);
               }
            }
         } else if (viewType == 1) {
            // 8 and 0 are View.GONE and View.VISIBLE; mode 1 hides the single table and shows the
            // multiple one.
            this.singleDetailLayout.setVisibility(8);
            this.multipleDetailLayout.setVisibility(0);
            // Both strings arrive preformatted from the caller and are shown as given; an empty
            // one hides its row.
            String quantity = this.getArguments().getString("key_multiple_quantity");
            text = this.getArguments().getString("key_multiple_size");
            if (!TextUtils.isEmpty(quantity)) {
               this.quantityText.setText(quantity);
            } else {
               this.containsRow.setVisibility(8);
            }

            if (!TextUtils.isEmpty(text)) {
               this.totalSizeText.setText(text);
            } else {
               this.totalSizeRow.setVisibility(8);
            }
         }
      }

      return builder.create();
   }
}
