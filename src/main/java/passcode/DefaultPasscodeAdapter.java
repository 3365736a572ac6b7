package passcode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import model.NamedCode;

// The keys a PasscodeView shows when it is given no adapter: the same pad, each digit on a round outlined key.
public class DefaultPasscodeAdapter extends PasscodeAdapter {

    public DefaultPasscodeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView key = (TextView) super.getView(position, convertView, parent);
        NamedCode item = getItem(position);
        if (item.getCode() == CODE_DIGIT) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(dp(1), Color.parseColor("#9E9E9E"));
            key.setBackground(circle);
        } else {
            key.setBackground(null);
        }
        return key;
    }
}
