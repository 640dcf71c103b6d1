/*
 * A scroll view that turns horizontal swipes into tab changes on the hosting activity's TabLayout
 * while still passing touches on for normal scrolling. It records the x position when the finger
 * goes down and compares it with the x position when the finger lifts. The context must be an
 * Activity that contains a TabLayout with id tab holding exactly four tabs.
 */
package valrivex.plus2019;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TableLayout;

public class MyScrollView extends ScrollView{
    float x1,x2;
    /**
     * Minimum horizontal travel, in pixels, between finger down and finger up for a swipe to
     * change tabs.
     */
    static final int MIN_DISTANCE = 210;
    TableLayout tab = findViewById(R.id.tab);
    int sign;
    int curentIndex;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Activity act = (Activity) getContext();
        TabLayout t = act.findViewById(R.id.tab);
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                float deltaX = x2 - x1;
                // A long enough horizontal swipe moves to the neighbouring tab, wrapping around
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // Reduces deltaX to its direction: +1 for a rightward swipe, -1 for a leftward
                    // one.
                    sign = (int)(deltaX/Math.abs(deltaX));
                    curentIndex = t.getSelectedTabPosition();
                    // Adding 4 before the modulo keeps the index non-negative across four tabs.
                    // From tab 0 a right swipe gives (0-1+4)%4 = 3, and from tab 3 a left swipe
                    // gives (3+1+4)%4 = 0.
                    t.getTabAt((curentIndex-sign+4)%4).select();

                } else
                    super.onTouchEvent(event);
                break;
        }
        return super.onTouchEvent(event);
    }

}
