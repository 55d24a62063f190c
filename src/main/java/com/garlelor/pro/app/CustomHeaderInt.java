/*
 * Fills a screen's shared header by setting its title and making the back control behave like the
 * system Back button.
 */
package com.garlelor.pro.app;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garlelor.pro.R;

public class CustomHeaderInt {

    public CustomHeaderInt(final Activity activity, String title) {
        // The activity's layout must include headerTitle and headerBack, or findViewById returns
        // null and these calls throw.
        TextView tvTitle = activity.findViewById(R.id.headerTitle);
        tvTitle.setText(title);
        activity.findViewById(R.id.headerBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}
