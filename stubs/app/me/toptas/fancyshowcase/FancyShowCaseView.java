package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

/** Stand-in for FancyShowCaseView (no registry serves it): a dimmed overlay with a border round the focused view. */
public class FancyShowCaseView extends FrameLayout {
    final Paint border = new Paint();
    View focus;
    int layout, titleStyle, titleGravity;
    OnViewInflateListener listener;
    String title;
    boolean closeOnTouch = true;

    FancyShowCaseView(Activity activity) {
        super(activity);
        setBackgroundColor(0xb0000000);
        border.setStyle(Paint.Style.STROKE);
    }

    public void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (layout != 0) {
            View view = inflate(getContext(), layout, null);
            addView(view);
            listener.onViewInflated(view);
        } else {
            TextView text = new TextView(getContext());
            text.setText(title);
            if (titleStyle != 0)
                text.setTextAppearance(titleStyle);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, titleGravity));
        }
    }

    public void removeView() {
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closeOnTouch && event.getAction() == MotionEvent.ACTION_UP)
            removeView();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int[] at = new int[2];
        focus.getLocationInWindow(at);
        canvas.drawRoundRect(new RectF(at[0], at[1], at[0] + focus.getWidth(), at[1] + focus.getHeight()), 20, 20, border);
    }

    public static class Builder {
        final FancyShowCaseView view;

        public Builder(Activity activity) {
            view = new FancyShowCaseView(activity);
        }

        public Builder focusOn(View focus) {
            view.focus = focus;
            return this;
        }

        public Builder customView(int layout, OnViewInflateListener listener) {
            view.layout = layout;
            view.listener = listener;
            return this;
        }

        public Builder title(String title) {
            view.title = title;
            return this;
        }

        public Builder titleStyle(int style, int gravity) {
            view.titleStyle = style;
            view.titleGravity = gravity;
            return this;
        }

        /**
         * The shape is ignored and the border is always a rounded rectangle, unlike the
         * FancyShowCaseView library, where this picks the highlight's shape, such as a circle or a
         * rounded rectangle.
         */
        public Builder focusShape(FocusShape shape) {
            return this;
        }

        public Builder focusBorderColor(int color) {
            view.border.setColor(color);
            return this;
        }

        public Builder focusBorderSize(int size) {
            view.border.setStrokeWidth(size);
            return this;
        }

        public Builder closeOnTouch(boolean close) {
            view.closeOnTouch = close;
            return this;
        }

        public FancyShowCaseView build() {
            return view;
        }
    }
}
