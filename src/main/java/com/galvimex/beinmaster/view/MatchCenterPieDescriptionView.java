/*
 * A RelativeLayout that inflates its layout in every constructor, looks up six TextViews, and
 * exposes setters that fill them in pairs. The two description labels start from string resources
 * and can be replaced with setDescriptions. The four value fields keep whatever the layout gives
 * them until setValuesBlue or setValuesGreen is called.
 */
package com.galvimex.beinmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.beinmaster.R;

public class MatchCenterPieDescriptionView extends RelativeLayout {

    private TextView mValueBlue1, mValueBlue2, mValueGreen1, mValueGreen2, mDescription1, mDescription2;

    public MatchCenterPieDescriptionView(Context context) {
        super(context);
        init(context);
    }

    public MatchCenterPieDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatchCenterPieDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from each constructor, so the child views are ready as soon as the object exists and no
     * onFinishInflate step is needed.
     */
    private void init(Context context) {
        RelativeLayout.inflate(context, R.layout.item_match_center_pie_description, this);
        mDescription1 = (TextView) this.findViewById(R.id.description1);
        mDescription1.setText(getResources().getString(R.string.fmc_commited));
        mDescription2 = (TextView) this.findViewById(R.id.description2);
        mDescription2.setText(getResources().getString(R.string.fmc_suffered));
        mValueBlue1 = (TextView) this.findViewById(R.id.valueBlue1);
        mValueBlue2 = (TextView) this.findViewById(R.id.valueBlue2);
        mValueGreen1 = (TextView) this.findViewById(R.id.valueGreen1);
        mValueGreen2 = (TextView) this.findViewById(R.id.valueGreen2);
    }

    public void setDescriptions(String description1, String description2) {
        mDescription1.setText(description1);
        mDescription2.setText(description2);
    }

    /**
     * value1 goes to the first blue field and value2 to the second, matching the order used for
     * the descriptions.
     */
    public void setValuesBlue(String value1, String value2) {
        mValueBlue1.setText(value1);
        mValueBlue2.setText(value2);
    }

    public void setValuesGreen(String value1, String value2) {
        mValueGreen1.setText(value1);
        mValueGreen2.setText(value2);
    }
}
