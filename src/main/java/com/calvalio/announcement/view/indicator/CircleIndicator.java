package com.calvalio.announcement.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dots under the notice pager: the served circle indicator (me.relex:circleindicator) under the
 * name the layout and the notice screen use.
 */
public class CircleIndicator extends me.relex.circleindicator.CircleIndicator {

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
