/*
 * Arranges visible children in rows that wrap like words in a paragraph. onMeasure measures each
 * child and packs it into the current Line while the running width plus spacing fits the padded
 * width, keeping finished rows in mLines. onLayout then walks those rows top to bottom, and each
 * Line places its own children left to right. The rows are rebuilt on every measure pass, so
 * layout depends on a measure having run first; both passes share the spacing fields and the row
 * list.
 */
package cn.melvirio.simpleshopping.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LineLayout extends ViewGroup {

    private final int DEFAULT_SPACING = 8;

    private int mHorizontalSpacing = DEFAULT_SPACING;

    private int mVerticalSpacing = DEFAULT_SPACING;

    /**
     * Rows built by the last onMeasure and read by onLayout.
     */
    private List<Line> mLines = new ArrayList<LineLayout.Line>();

    private Line mLine = null;

    /**
     * Running width of the current row: child widths plus one spacing after each child added to
     * it.
     */
    private int mUseWidth = 0;

    /**
     * Cleared the first time a layout pass goes ahead; see onLayout.
     */
    private boolean needRelayout = true;

    public LineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineLayout(Context context) {
        super(context);
    }

    /**
     * Called at the start of each measure pass so rows from the previous pass are dropped.
     */
    private void restoreWidth() {
        mLines.clear();
        mLine = new Line();
        mUseWidth = 0;
    }

    /**
     * Closes the current row into mLines and starts an empty one with zero used width.
     */
    private boolean newLine() {
        mLines.add(mLine);
        mUseWidth = 0;
        mLine = new Line();
        return false;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        restoreWidth();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // An exact parent size becomes an upper bound, so a child wraps its content
                // instead of being forced to the full row width.
                int childWidthMeasureSpec =
                        MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode);
                int childHeightMeasureSpec =
                        MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode);

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                if (mLine == null) {
                    mLine = new Line();
                }

                int childWidthSize = child.getMeasuredWidth();
                mUseWidth += childWidthSize;
                System.out.println("mUseWidth:::::::::"+mUseWidth);
                System.out.println("widthSize:::::::::"+widthSize);
                // With a padded width of 100, spacing 8 and children 40, 40, 40, the first two fit
                // (used width 48, then 96); the third pushes it to 136, so the row closes and the
                // third child starts a new row.
                if (mUseWidth > widthSize) {
                    // A child wider than a whole row still gets a row of its own rather than being
                    // skipped.
                    if (mLine.getCount() == 0) {
                        mLine.addView(child);
                        if (newLine()) {
                            break;
                        }
                    } else {
                        if (newLine()) {
                            break;
                        }
                        mLine.addView(child);
                        // newLine reset the used width to zero, so this sets it to the child plus
                        // one spacing, 48 in the example above.
                        mUseWidth += mHorizontalSpacing + childWidthSize;
                    }
                } else {
                    mLine.addView(child);
                    mUseWidth += mHorizontalSpacing;
                    // A row filled exactly, spacing included, is closed now so the next child
                    // starts a fresh row.
                    if (mUseWidth >= widthSize) {
                        if (newLine()) {
                            break;
                        }
                    }
                }
            }
        }

        // Adds the last, partly filled row, which the loop leaves open.
        if (null != mLines && mLine.getCount() > 0 && !mLines.contains(mLine)) {
            mLines.add(mLine);
        }

        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);

        int totalHeight = 0;
        int lineCount = mLines.size();
        for (int i = 0; i < lineCount; ++i) {
            totalHeight += mLines.get(i).mHeight;
        }
        // Vertical spacing goes only between rows, hence one fewer gap than the row count.
        totalHeight += (lineCount - 1) * mVerticalSpacing + getPaddingTop() + getPaddingBottom();

        // Width takes the full given size; height is the stacked rows, limited or replaced by the
        // height spec through resolveSize.
        setMeasuredDimension(totalWidth, resolveSize(totalHeight, heightMeasureSpec));


    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout goes ahead only when the flag is already cleared or the bounds changed; once it
        // goes ahead the flag stays false, so every later pass lays out.
        if (!needRelayout || changed) {
            needRelayout = false;
        } else {
            return;
        }

        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < mLines.size(); ++i) {
            Line line = mLines.get(i);
            line.layoutLine(left, top);
            top += line.mHeight + mVerticalSpacing;
        }
    }

    class Line {

        public int mHeight = 0;
        public int mWidth = 0;

        private List<View> lineViews;

        public Line() {
            lineViews = new ArrayList<View>();
        }

        public int getCount() {
            return lineViews.size();
        }

        /**
         * Row width counts children only, without spacing; row height is the tallest child so far.
         */
        public void addView(View view) {
            lineViews.add(view);
            mWidth += view.getMeasuredWidth();
            int viewHeight =  view.getMeasuredHeight();
            mHeight = mHeight >= viewHeight ? mHeight : viewHeight;
        }

        public void layoutLine(int l, int t) {
            int left = l;
            int top = t;
            int totalLineWidth =
                    getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int count = getCount();
            // Free space left on the row after the children and the gaps between them.
            int surplusWidth = totalLineWidth - mWidth - mHorizontalSpacing * (count - 1);

            if (surplusWidth >= 0) {
                for (int i = 0; i < count; ++i) {
                    View view = lineViews.get(i);
                    int childWidth = view.getMeasuredWidth();
                    int childHeight = view.getMeasuredHeight();
                    // Centres the child vertically; the division is integer, so for a row of 30
                    // and a child of 25 the offset is 2.
                    int topOffset = (int) ((mHeight - childHeight) / 2 + 0.5);
                    if (topOffset < 0) {
                        topOffset = 0;
                    }

                    view.getLayoutParams().width = childWidth;

                    int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);

                    // Re-measures with exact specs at the size already measured, so the child
                    // keeps that size when laid out.
                    view.measure(widthSpec, heightSpec);
                    System.out.println("left:"+left+"top"+top);
                    view.layout(left, top + topOffset, left + childWidth, top + topOffset + childHeight);
                    

                    left += view.getMeasuredWidth() + mHorizontalSpacing;
                }
            } else {
                // When the row overflows, only a row holding a single child is placed, at its
                // measured size from the row's left edge.
                if (count == 1) {
                    View view = lineViews.get(0);
                    view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                }
            }
        }
    }
}
