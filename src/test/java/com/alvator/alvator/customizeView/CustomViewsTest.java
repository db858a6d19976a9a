/*
 * Builds each custom view either from an attribute set, as a layout inflater would, or from a
 * context alone, then measures, lays out and draws it into a bitmap. Robolectric's shadow canvas
 * records every draw call with its paint and geometry. The tests compare those records with the
 * colours, stroke widths, radii and sweep angles the attributes and percentages should produce.
 * The draw helper is the single path all tests use, and each sizes the view with either an
 * UNSPECIFIED or an EXACTLY measure spec.
 */
package com.alvator.alvator.customizeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.alvator.alvator.R;
import com.alvator.alvator.deviceActivity.veiw.UpgradeCircularProgressView;
import com.alvator.alvator.otherview.UpgradeProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

import standin.StandInPhoneApplication;

/**
 * Each custom view built from attributes as a layout sets them, or in code from a context alone,
 * laid out and drawn; the canvas records what was drawn with which paint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInPhoneApplication.class)
public class CustomViewsTest {
    /**
     * Opaque ARGB colours equal to the hex strings in the attribute sets, so paint colours can be
     * compared directly.
     */
    private static final int BACK = 0xFF202020;
    private static final int HIGH = 0xFF00A000;
    private static final int LOW = 0xFFC00000;
    private static final int MEDIAN = 0xFFC0C000;

    /**
     * A set-up activity provides the themed context the views are built with.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Both ring views are built from this same set, so their outputs can be compared.
     */
    private AttributeSet ringAttributes() {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backGroundPaintColor, "#FF202020")
                .addAttribute(R.attr.progressPaintColor, "#FF00A000")
                .addAttribute(R.attr.progressPaintLowColor, "#FFC00000")
                .addAttribute(R.attr.progressPaintMedianColor, "#FFC0C000")
                .addAttribute(R.attr.progressPaintWidth, "12px")
                .addAttribute(R.attr.radius, "50px")
                .build();
    }

    /**
     * The bitmap takes the laid-out size, so a view that measures to zero width or height makes
     * createBitmap throw.
     */
    private static ShadowCanvas draw(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /**
     * Lets the view choose its own size, which the ring tests check.
     */
    private static int unspecified() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void percentageRingDrawsItsAttributes() {
        BleScanPercentageProgressView view = new BleScanPercentageProgressView(activity, ringAttributes());
        view.setPercentageValue(95);
        ShadowCanvas canvas = draw(view, unspecified(), unspecified());

        // Left to size itself, the ring is twice its 50 px radius attribute wide.
        assertEquals(100, view.getWidth());
        ShadowCanvas.CirclePaintHistoryEvent ring = canvas.getDrawnCircle(0);
        assertEquals(BACK, ring.paint.getColor());
        assertEquals(12f, ring.paint.getStrokeWidth(), 0f);
        // 38 px: the 50 px radius less two half-widths of the 12 px stroke.
        assertEquals(50 - 6 - 6, ring.radius, 0f);
        ShadowCanvas.ArcPaintHistoryEvent arc = canvas.getDrawnArc(0);
        assertEquals(HIGH, arc.paint.getColor());
        // 95 percent of 360 degrees is 342.
        assertEquals(342f, arc.sweepAngle, 0f);
    }

    @Test
    public void otherPercentageRingReadsItsAttributesByPositionAndColoursEachBand() {
        com.alvator.alvator.otherview.BleScanPercentageProgressView view =
                new com.alvator.alvator.otherview.BleScanPercentageProgressView(activity, ringAttributes());
        view.setPercentageValue(90);
        ShadowCanvas canvas = draw(view, unspecified(), unspecified());
        assertEquals(100, view.getWidth());
        assertEquals(BACK, canvas.getDrawnCircle(0).paint.getColor());
        assertEquals(12f, canvas.getDrawnCircle(0).paint.getStrokeWidth(), 0f);
        // At 90 percent the arc uses the high colour.
        assertEquals(HIGH, canvas.getDrawnArc(0).paint.getColor());

        view.setPercentageValue(89);
        // From 89 down to 51 the arc uses the median colour, and at 50 the low one; so the band
        // limits lie between 89 and 90 and between 50 and 51.
        assertEquals(MEDIAN, draw(view, unspecified(), unspecified()).getDrawnArc(0).paint.getColor());
        view.setPercentageValue(51);
        assertEquals(MEDIAN, draw(view, unspecified(), unspecified()).getDrawnArc(0).paint.getColor());
        view.setPercentageValue(50);
        assertEquals(LOW, draw(view, unspecified(), unspecified()).getDrawnArc(0).paint.getColor());
    }

    @Test
    public void voltageColumnFillsToItsPercent() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.front_color, "#FF00A000")
                .addAttribute(R.attr.back_color, "#FF202020")
                .addAttribute(R.attr.percent, "50")
                .build();
        BatteryVoltageScrollerView view = new BatteryVoltageScrollerView(activity, attrs);
        // Exact 100 by 300 px: a 100 px bottom circle leaves 200 px of column, and 50 percent of
        // it puts the fill's top at 300 - 100 - 100 = 100.
        ShadowCanvas canvas = draw(view, exactly(100), exactly(300));

        // Drawing order as recorded: front-coloured arc, back-coloured arc, then the
        // front-coloured arc at the fill's top.
        assertEquals(HIGH, canvas.getDrawnArc(0).paint.getColor());
        assertEquals(BACK, canvas.getDrawnArc(1).paint.getColor());
        ShadowCanvas.ArcPaintHistoryEvent top = canvas.getDrawnArc(2);
        assertEquals(HIGH, top.paint.getColor());
        // the fill rises by half of the 200 px above the bottom circle
        assertEquals(100f, top.oval.top, 0f);
    }

    @Test
    public void horizontalBatteryDrawsItsColoursAndPercent() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.front_colort, "#FF00A000")
                .addAttribute(R.attr.back_colort, "#FF202020")
                .addAttribute(R.attr.perecent, "40")
                .build();
        BatteryVoltageViewHorizontal view = new BatteryVoltageViewHorizontal(activity, attrs);
        ShadowCanvas canvas = draw(view, exactly(400), exactly(50));

        ShadowCanvas.RoundRectPaintHistoryEvent back = canvas.getDrawnRoundRect(0);
        assertEquals(BACK, back.paint.getColor());
        // The background spans the full exact width of 400 px.
        assertEquals(400f, back.right, 0f);
        ShadowCanvas.RoundRectPaintHistoryEvent front = canvas.getDrawnRoundRect(1);
        assertEquals(HIGH, front.paint.getColor());
        assertEquals(350f, front.right, 0f);
        // the progress is drawn as wide as its percent of the view
        assertTrue(canvas.getDescription(), canvas.getDescription().endsWith("\nBitmap (160 x 50)"));
        view.setPercent(75);
        String redrawn = draw(view, exactly(400), exactly(50)).getDescription();
        // After setPercent(75) and a redraw the bitmap is 300 px wide, 75 percent of 400.
        assertTrue(redrawn, redrawn.endsWith("\nBitmap (300 x 50)"));
    }

    @Test
    public void viewsMadeInCodeWithOnlyAContextDraw() {
        // With only a context the views fall back to their own defaults, yet still draw the
        // expected arcs.
        BleScanPercentageProgressView ring = new BleScanPercentageProgressView(activity);
        ring.setPercentageValue(95);
        assertEquals(342f, draw(ring, exactly(100), exactly(100)).getDrawnArc(0).sweepAngle, 0f);
        com.alvator.alvator.otherview.BleScanPercentageProgressView otherRing =
                new com.alvator.alvator.otherview.BleScanPercentageProgressView(activity);
        otherRing.setPercentageValue(40);
        // 40 percent of 360 degrees is 144.
        assertEquals(144f, draw(otherRing, exactly(100), exactly(100)).getDrawnArc(0).sweepAngle, 0f);

        BatteryVoltageViewHorizontal horizontal = new BatteryVoltageViewHorizontal(activity);
        // The setters stand in for the colour attributes that are missing here.
        horizontal.setFrontColor(HIGH);
        assertEquals(HIGH, draw(horizontal, exactly(400), exactly(50)).getDrawnRoundRect(1).paint.getColor());
        BatteryVoltageScrollerView column = new BatteryVoltageScrollerView(activity);
        column.setFrontColor(HIGH);
        assertEquals(HIGH, draw(column, exactly(100), exactly(300)).getDrawnArc(0).paint.getColor());

        // the upgrade views' arcs sweep their percent
        UpgradeProgressView upgrade = new UpgradeProgressView(activity);
        upgrade.setPercent(25);
        // 25 percent of 360 degrees is 90.
        assertEquals(90f, draw(upgrade, exactly(200), exactly(200)).getDrawnArc(0).sweepAngle, 0f);
        UpgradeCircularProgressView circle = new UpgradeCircularProgressView(activity);
        circle.setPercent(50);
        // 50 percent of 360 degrees is 180.
        assertEquals(180f, draw(circle, exactly(200), exactly(200)).getDrawnArc(0).sweepAngle, 0f);
    }

    @Test
    public void progressBarRedrawsForANewProgress() {
        AminProgressBar bar = new AminProgressBar(activity);
        // A first draw, then clearing the flag, so that wasInvalidated reflects only the
        // setProgress call below.
        draw(bar, exactly(400), exactly(50));
        shadowOf(bar).clearWasInvalidated();

        bar.setProgress(80);
        assertTrue(shadowOf(bar).wasInvalidated());
    }
}
