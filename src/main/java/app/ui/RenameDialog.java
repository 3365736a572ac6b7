/*
 * Shows a name-input dialog and hands the confirmed, sanitized name back to a NameInputListener
 * together with the caller's arguments. newInstance adds a title and an action type to the given
 * Bundle. onCreateDialog reads these, plus an old name to prefill the field, and wires the cancel,
 * confirm and clear controls. onConfirmClicked writes the name into that same argument Bundle,
 * then calls the listener and dismisses.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.ClickableDrawableEditText;

import model.VideoItem;

public class RenameDialog extends DialogFragment {
   public ClickableDrawableEditText nameInput;
   public TextInputLayout nameInputLayout;
   public TextView titleText;
   public TextView cancelButton;
   private NameInputListener listener;
   private View dialogView;
   public TextView confirmButton;
   public String oldName;

   /**
    * Trims the name and replaces each backslash, slash, colon, asterisk, question mark, quote,
    * angle bracket or bar with '+', e.g. "a/b:c " becomes "a+b+c". Null or empty input gives "".
    */
   private String sanitizeFileName(String name) {
      if (TextUtils.isEmpty(name)) {
         return "";
      }
      return name.trim().replaceAll("[\\\\/:*?\"<>|]", "+");
   }

   /**
    * The passed Bundle is modified in place, not copied, and may already carry keys such as
    * "ext_old_name" that onCreateDialog reads.
    */
   public static RenameDialog newInstance(int type, Bundle args, String title) {
      RenameDialog dialog = new RenameDialog();

      if (args == null) {
         args = new Bundle();
      }
      args.putString("ext_title", title);
      args.putInt("ext_type", type);
      dialog.setArguments(args);

      return dialog;
   }

   public void onCancelClicked(View view) {
      dismiss();
   }

   /**
    * Resolves the final Bundle output for onNameConfirmed().
    * Merges current arguments (if any) containing the title and type injected in newInstance().
    *
    * @param actionType requested action type.
    */
   public void onConfirmClicked(int actionType, View view) {
      // The fragment's own arguments Bundle is reused. The name is added to it, so the listener
      // receives the title, the type and any caller keys alongside the name.
      Bundle outputBundle = getArguments();
      if (outputBundle == null) {
         outputBundle = new Bundle();
      }

      String name = nameInput.getText() != null ?
              sanitizeFileName(nameInput.getText().toString()) : "";
      outputBundle.putString("ext_name_input", name);

      if (listener != null) {
         listener.onNameConfirmed(actionType, outputBundle);
      }

      dismiss();
   }

   public void onDrawableClicked(int direction) {
      if (direction == 2) {
         nameInput.setText("");
      }
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);

      // A parent fragment that implements the listener is chosen over the activity. With neither,
      // confirming still dismisses but reports nothing.
      if (getParentFragment() instanceof NameInputListener) {
         listener = (NameInputListener) getParentFragment();
      } else if (getActivity() instanceof NameInputListener) {
         listener = (NameInputListener) getActivity();
      }
   }

   @Override
   public Dialog onCreateDialog(Bundle args) {
      String mTitle = "";
      int mType = -1;
      if (getArguments() != null) {
         try {
            VideoItem mVideo = (VideoItem) getArguments().getSerializable("ext_item");
         } catch (Exception e) {
            e.printStackTrace();
         }
         mTitle = getArguments().getString("ext_title", "");
         // -1 is the fallback type when none was given; it is captured below and passed to
         // onConfirmClicked.
         mType = getArguments().getInt("ext_type", -1);
         oldName = getArguments().getString("ext_old_name", "");

      }

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

      dialogView = requireActivity().getLayoutInflater().inflate(R.layout.ur_dialog_input_name, null);
      cancelButton = (TextView) dialogView.findViewById(R.id.btn_cancel);
      confirmButton = (TextView) dialogView.findViewById(R.id.btn_ok);
      nameInput = (ClickableDrawableEditText) dialogView.findViewById(R.id.edt_name);
      nameInputLayout = (TextInputLayout) dialogView.findViewById(R.id.edt_name_layout);
      titleText = (TextView) dialogView.findViewById(R.id.txt_title);
      // Places a clear icon at the end of the field. Taps on it reach onDrawableClicked, which
      // empties the text only for direction 2.
      nameInput.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
              ContextCompat.getDrawable(requireContext(), R.drawable.ic_clear_black), null);
      cancelButton.setOnClickListener(v -> {
         onCancelClicked(v);
      });
      confirmButton.setEnabled(true);
      final int actionType = mType;
      confirmButton.setOnClickListener(new View.OnClickListener() {
         private final int action = actionType;

         @Override
         public final void onClick(View view) {
            // A blank or whitespace-only entry shows a toast and keeps the dialog open. Otherwise
            // the raw text is sanitized in onConfirmClicked.
            if (nameInput.getText().toString().trim().isEmpty()) {
               Toast.makeText(getContext(),"Please Enter Name",Toast.LENGTH_SHORT).show();
            } else {
               onConfirmClicked(action, view);
            }
         }
      });


      nameInput.setDrawableClickListener(direction -> {
         onDrawableClicked(direction);
      });

      nameInput.addTextChangedListener(
              new TextWatcher() {
                 @Override
                 public void beforeTextChanged(CharSequence s,
                                               int start,
                                               int count,
                                               int after) {
                }

                @Override
                public void onTextChanged(CharSequence s,
                                          int start,
                                          int before,
                                           int count) {
               }

               @Override
               public void afterTextChanged(Editable s) {
               }
            });

      titleText.setText(mTitle);

      // Prefills the old name, or "" when none was supplied, so confirming unchanged text returns
      // that name after sanitizing.
      nameInput.setText(oldName);

      builder.setView(dialogView);
      return builder.create();
   }
}
