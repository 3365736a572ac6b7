/*
 * Supplies a fixed list of twelve NamedCode keys built once in the constructor and renders each as
 * a centred TextView at least 72dp square, reusing convertView only when it is a TextView;
 * subclasses call super.getView and then style the result, using dp for sizes.
 */
package passcode;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.EmptyCode;
import model.NamedCode;

// The keys of a passcode pad, three to a row: 1-9, a blank key, 0 and delete.
// Digits carry code 0 (their name is the digit), delete carries code 2, the blank key is an EmptyCode (-1).
public class PasscodeAdapter extends BaseAdapter {
    public static final int CODE_DIGIT = 0;
    public static final int CODE_DELETE = 2;

    protected final Context context;
    protected final List<NamedCode> keys = new ArrayList<>();

    public PasscodeAdapter(Context context) {
        this.context = context;
        // Positions 0-8 hold digits 1-9, so position 9 is the blank key, 10 is "0" and 11 is
        // delete.
        for (int digit = 1; digit <= 9; digit++) {
            this.keys.add(new NamedCode(String.valueOf(digit), CODE_DIGIT));
        }
        this.keys.add(new EmptyCode());
        this.keys.add(new NamedCode("0", CODE_DIGIT));
        this.keys.add(new NamedCode("\u232B", CODE_DELETE));
    }

    @Override
    public int getCount() {
        return this.keys.size();
    }

    @Override
    public NamedCode getItem(int position) {
        return this.keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(this.context);
        NamedCode item = getItem(position);
        key.setText(item.getName());
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        int size = dp(72);
        // TextView's setMinWidth and View's setMinimumWidth are separate limits; setting both
        // keeps the key at least size wide, and the next two lines do the same for height.
        key.setMinWidth(size);
        key.setMinimumWidth(size);
        key.setMinHeight(size);
        key.setMinimumHeight(size);
        // Only the blank key is disabled; every other key is set enabled again, which matters when
        // a recycled view was the blank key before.
        key.setEnabled(!(item instanceof EmptyCode));
        return key;
    }

    protected int dp(int value) {
        // Rounds to whole pixels: at density 2.75, 72dp becomes 198px.
        return Math.round(value * this.context.getResources().getDisplayMetrics().density);
    }
}
