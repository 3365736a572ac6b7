/*
 * Gives every bottom sheet in the app a shared look: subclasses use the BottomSheetDialogTheme
 * style, and the dialog is built as a BottomSheetDialog with that theme.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalveren.ultrahdplayer.video.downloader.R;

public class BaseBottomSheetDialog extends BottomSheetDialogFragment {

   @Override
   public int getTheme() {
      return R.style.BottomSheetDialogTheme;
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      return new BottomSheetDialog(requireContext(), getTheme());
   }

}
