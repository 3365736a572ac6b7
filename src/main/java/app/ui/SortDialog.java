/*
 * Lets the user choose a sort criterion (name, date, size or length) and a direction, encoded
 * together as one int code from 0 to 7. Name is 0/1, date 2/3, size 4/5 and length 6/7, with even
 * codes for increasing order and odd codes for decreasing. newInstance stores the current code and
 * an optional Message. onCreateDialog preselects the radio buttons from that code. OK turns the
 * selection back into a code and delivers it both to an activity implementing SortListener and to
 * the Message.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;

import com.jalveren.ultrahdplayer.video.downloader.R;

public class SortDialog extends DialogFragment {

    public AppCompatRadioButton dateRadio;

    public AppCompatRadioButton decreaseRadio;

    public AppCompatRadioButton increaseRadio;

    public AppCompatRadioButton lengthRadio;

    public AppCompatRadioButton nameRadio;

    /**
     * Read from the arguments when the dialog is built. On OK its arg1 is set to the chosen code
     * before it is sent.
     */
    private Message pendingMessage;

    public AppCompatRadioButton sizeRadio;

    public RadioGroup sortRadioGroup;

    public RadioGroup valueRadioGroup;

    public interface SortListener {
        void onSortSelected(int sortType);
    }

    public SortDialog() {
    }

    /**
     * responseMsg is optional. Because Message is Parcelable, it is stored in the arguments and
     * survives re-creation of the fragment.
     */
    public static SortDialog newInstance(int sortType, Message responseMsg) {
        SortDialog dialog = new SortDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("sort_type", sortType);
        if (responseMsg != null) {
            bundle.putParcelable("response", responseMsg);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Assigned only inside the OK handler, from the activity. A parent fragment is never
     * consulted.
     */
    private SortListener listener;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        int checkedId;
        int type = 0;
        if (getArguments() != null) {
            this.pendingMessage = (Message) getArguments().getParcelable("response");
            // A missing key yields 0, so the dialog opens on name, increasing.
            type = getArguments().getInt("sort_type");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = requireActivity().getLayoutInflater().inflate(R.layout.ur_dialog_sort, null);
        this.sortRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        this.valueRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group_value);
        this.dateRadio = (AppCompatRadioButton) view.findViewById(R.id.rd_date);
        this.lengthRadio = (AppCompatRadioButton) view.findViewById(R.id.rd_length);
        this.nameRadio = (AppCompatRadioButton) view.findViewById(R.id.rd_name);
        this.sizeRadio = (AppCompatRadioButton) view.findViewById(R.id.rd_size);
        this.decreaseRadio = (AppCompatRadioButton) view.findViewById(R.id.value_decrease);
        this.increaseRadio = (AppCompatRadioButton) view.findViewById(R.id.value_increase);
        builder.setView(view).setTitle(R.string.title_dialog_sort);

        // Registered before check() is called at the end of this method, so the preselected
        // criterion can also relabel the direction buttons.
        this.sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skips callbacks for a cleared group (id -1, where no view is found) and for a
                // button that is not checked.
                if (group.findViewById(checkedId) != null && ((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    switch (checkedId) {
                        case R.id.rd_date:
                            // Only the labels change: increaseRadio always yields the even code
                            // and decreaseRadio the odd one, whatever text they show.
                            SortDialog.this.increaseRadio.setText(R.string.from_old_to_new);
                            SortDialog.this.decreaseRadio.setText(R.string.from_new_to_old);
                            return;
                        case R.id.rd_length:
                            SortDialog.this.increaseRadio.setText(R.string.from_short_to_long);
                            SortDialog.this.decreaseRadio.setText(R.string.from_long_to_short);
                            return;
                        case R.id.rd_name:
                            SortDialog.this.increaseRadio.setText(R.string.from_a_to_z);
                            SortDialog.this.decreaseRadio.setText(R.string.from_z_to_a);
                            return;
                        case R.id.rd_size:
                            SortDialog.this.increaseRadio.setText(R.string.from_small_to_big);
                            SortDialog.this.decreaseRadio.setText(R.string.from_big_to_small);
                            return;
                        default:
                            return;
                    }
                }
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (view != null) {
                    int sortType;
                    int checkedSort = SortDialog.this.sortRadioGroup.getCheckedRadioButtonId();
                    int value = SortDialog.this.valueRadioGroup.getCheckedRadioButtonId();
                    // Maps the chosen criterion and direction to a sort type code
                    switch (checkedSort) {
                        case R.id.rd_date:
                            sortType = 0;
                            if (value == R.id.value_increase) {
                                sortType = 2;
                            } else if (value == R.id.value_decrease) {
                                sortType = 3;
                            }
                            break;
                        case R.id.rd_length:
                            sortType = 0;
                            if (value == R.id.value_increase) {
                                sortType = 6;
                            } else if (value == R.id.value_decrease) {
                                sortType = 7;
                            }
                            break;
                        case R.id.rd_name:
                            sortType = 0;
                            if (value == R.id.value_increase) {
                                sortType = 0;
                            } else if (value == R.id.value_decrease) {
                                sortType = 1;
                            }
                            break;
                        case R.id.rd_size:
                            sortType = 0;
                            if (value == R.id.value_increase) {
                                sortType = 4;
                            } else if (value == R.id.value_decrease) {
                                sortType = 5;
                            }
                            break;
                        default:
                            sortType = 0;
                            break;
                    }
                    // The activity is looked up again on each OK press. requireActivity throws if
                    // the fragment is no longer attached.
                    if (SortDialog.this.requireActivity() instanceof SortListener) {
                        SortDialog.this.listener = (SortListener) SortDialog.this.requireActivity();
                    }
                    // Both delivery paths can fire for one press, so a caller that uses both a
                    // listener and a Message receives the code twice.
                    if (SortDialog.this.listener != null) {
                        SortDialog.this.listener.onSortSelected(sortType);
                    }
                    if (SortDialog.this.pendingMessage != null) {
                        // The receiver reads the chosen code from arg1. sendToTarget delivers to
                        // the Handler set as the Message's target.
                        SortDialog.this.pendingMessage.arg1 = sortType;
                        SortDialog.this.pendingMessage.sendToTarget();
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        int sortCriteria = type;
        int sortValue;

        // Inverse of the OK mapping: for example, code 5 checks size with decrease. Codes outside
        // 0 to 7 fall back to name, increasing.
        switch (sortCriteria) {
            case 0:
                checkedId = R.id.rd_name;
                sortValue = R.id.value_increase;
                break;
            case 1:
                checkedId = R.id.rd_name;
                sortValue = R.id.value_decrease;
                break;
            case 2:
                checkedId = R.id.rd_date;
                sortValue = R.id.value_increase;
                break;
            case 3:
                checkedId = R.id.rd_date;
                sortValue = R.id.value_decrease;
                break;
            case 4:
                checkedId = R.id.rd_size;
                sortValue = R.id.value_increase;
                break;
            case 5:
                checkedId = R.id.rd_size;
                sortValue = R.id.value_decrease;
                break;
            case 6:
                checkedId = R.id.rd_length;
                sortValue = R.id.value_increase;
                break;
            case 7:
                checkedId = R.id.rd_length;
                sortValue = R.id.value_decrease;
                break;
            default:
                checkedId = R.id.rd_name;
                sortValue = R.id.value_increase;
                break;
        }

        // check() fires the listener above, which sets the direction labels for this criterion.
        this.sortRadioGroup.check(checkedId);
        this.valueRadioGroup.check(sortValue);
        return builder.create();
    }
}
