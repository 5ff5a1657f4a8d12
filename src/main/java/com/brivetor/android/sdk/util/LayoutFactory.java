/*
 * Builds Android containers and layout parameters in code rather than from XML. The
 * LinearLayout.LayoutParams overloads chain: the margin and gravity versions start from the plain
 * width-and-height version and then add margins, gravity, or both. The container factories start
 * from createLinearLayout or createRelativeLayout, which set the shared background color
 * 0xFFEEEEEE, and the sized variants then attach layout params. createDivider and createListView
 * return ready-made pieces: a thin gray rule with equal margins, and a list that fills its parent
 * without a vertical scrollbar.
 */
package com.brivetor.android.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class LayoutFactory {

    /**
     * Width and height take pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants, and
     * margins are pixels in left, top, right, bottom order.
     */
    public static LinearLayout.LayoutParams createLinearParams(int width, int height, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams layoutParams = createLinearParams(width, height);
        layoutParams.setMargins(left, top, right, bottom);
        return layoutParams;
    }

    /**
     * This gravity places the child inside its LinearLayout parent, unlike a container's own
     * setGravity, which places that container's children.
     */
    public static LinearLayout.LayoutParams createLinearParams(int width, int height, int left, int top, int right, int bottom, int gravity) {
        LinearLayout.LayoutParams layoutParams = createLinearParams(width, height, left, top, right, bottom);
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinearParams(int width, int height, int gravity) {
        LinearLayout.LayoutParams layoutParams = createLinearParams(width, height);
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    public static LinearLayout.LayoutParams createLinearParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout createLinearLayout(Context context, int orientation) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(0xFFEEEEEE);
        linearLayout.setOrientation(orientation);
        return linearLayout;
    }

    public static LinearLayout createSizedLinearLayout(Context context, int orientation, int width, int height) {
        LinearLayout linearLayout = createLinearLayout(context, orientation);
        linearLayout.setBackgroundColor(0xFFEEEEEE);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return linearLayout;
    }

    /**
     * The margins only take effect when the layout is added to a LinearLayout parent, because they
     * are carried in LinearLayout params.
     */
    public static LinearLayout createLinearLayoutWithParams(Context context, int orientation, int width, int height, int left, int top, int right, int bottom) {
        LinearLayout linearLayout = createLinearLayout(context, orientation);
        linearLayout.setBackgroundColor(0xFFEEEEEE);
        linearLayout.setLayoutParams(createLinearParams(width, height, left, top, right, bottom));
        return linearLayout;
    }

    public static RelativeLayout.LayoutParams createRelativeParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static RelativeLayout createRelativeLayout(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(0xFFEEEEEE);
        return relativeLayout;
    }

    public static RelativeLayout createSizedRelativeLayout(Context context, int width, int height) {
        RelativeLayout relativeLayout = createRelativeLayout(context);
        relativeLayout.setBackgroundColor(0xFFEEEEEE);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        return relativeLayout;
    }

    /**
     * The divider spans its parent's width at 2 pixels high and takes the system darker gray. All
     * four margins use the pixel value that dpToPx returns for 5 dp.
     */
    public static View createDivider(Context context) {
        View divider = new View(context);
        int i = SdkUtils.dpToPx(context, 5.0f);
        divider.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
        divider.setLayoutParams(createLinearParams(LinearLayout.LayoutParams.MATCH_PARENT, 2, i, i, i, i, Gravity.CENTER));
        return divider;
    }

    public static ListView createListView(Context context) {
        ListView listView = new ListView(context);
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        listView.setVerticalScrollBarEnabled(false);
        return listView;
    }
}
