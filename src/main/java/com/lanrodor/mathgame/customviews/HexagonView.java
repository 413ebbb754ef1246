/*
 * Draws a level card: a hexagon filled in one color with its right half shaded in another,
 * outlined, and with text centered over it. From top to bottom the text is either a lock glyph or
 * a row of five stars, then the level name, the play time and a fixed "Playtime" label. Colors,
 * stroke width and text sizes come from XML attributes read in the constructors, before init
 * builds the paints from them. The setters change the name, play time, star count or lock state
 * and call invalidate, so onDraw rebuilds the paths and places all text again from the current
 * size.
 */
package com.lanrodor.mathgame.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class HexagonView extends View {
    private Paint lighterHexagonPaint, darkerHexagonPaint, outlinePaintForLigherHexagon, outlinePaintForDarkerHexagon,
            levelNamePaint, playTimePaint, staticPaint, starPaint, lockPaint;
    /**
     * The five stars are joined into one string so drawStar can measure the full row once and
     * derive each star's spacing from it.
     */
    private final String staticText = "Playtime", star = "\u2605", stars = star + star + star + star + star, lock = "\uD83D\uDD12";
    private float strokeWidth;
    /**
     * Text sizes are multiplied by display density when drawn, so they are density units rather
     * than pixels; starsCount says how many of the five stars are highlighted.
     */
    private int starsCount = 2, levelTextSize, playTimeTextSize, staticTextSize, strokeColor, lighterHexagonColor, darkerHexagonColor;
    /**
     * Both paths are rebuilt on every draw; darkerHexagonPath is set in paintDarkerHexagon and
     * only then filled and stroked by onDraw.
     */
    private Path lighterHexagonPath, darkerHexagonPath;
    private String levelName = "EASY", playTime = "0 Mns";
    private boolean isLocked;
    private Paint centerLine;

    public HexagonView(Context context) {
        super(context);
        init();
    }

    public HexagonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        // init must follow readAttributes because each paint copies the color and stroke width
        // fields when it is created; later changes to those fields do not reach the paints.
        init();
    }

    public HexagonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    public HexagonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HexagonView,
                defStyleAttr, defStyleRes);

        try {
            strokeWidth = attributeArray.getFloat(R.styleable.HexagonView_hexStrokeWidth, 5);
            strokeColor = attributeArray.getColor(R.styleable.HexagonView_hexBorderColor, 0xFF000000);
            lighterHexagonColor = attributeArray.getColor(R.styleable.HexagonView_hexFillColor, 0xFF000000);
            darkerHexagonColor = attributeArray.getInteger(R.styleable.HexagonView_hexShadeColor, 0xFFFFFFFF);
            // A missing levelName or playTime attribute keeps the field default. Both must be set
            // before the first draw, because the draw code measures their length.
            if (attributeArray.getString(R.styleable.HexagonView_hexLevelName) != null) levelName = attributeArray.getString(R.styleable.HexagonView_hexLevelName);
            levelTextSize = attributeArray.getInt(R.styleable.HexagonView_hexLevelTextSize, 16);
            if (attributeArray.getString(R.styleable.HexagonView_hexPlayTime) != null) playTime = attributeArray.getString(R.styleable.HexagonView_hexPlayTime);
            playTimeTextSize = attributeArray.getInt(R.styleable.HexagonView_hexPlayTimeTextSize, 14);
            staticTextSize = attributeArray.getInt(R.styleable.HexagonView_hexStaticTextSize, 12);

        } finally {
            // Recycling in finally releases the TypedArray even if a getter throws.
            attributeArray.recycle();
        }
    }

    private void init() {
        lighterHexagonPaint = new Paint();
        lighterHexagonPaint.setAntiAlias(true);
        lighterHexagonPaint.setStyle(Paint.Style.FILL);
        lighterHexagonPaint.setColor(lighterHexagonColor);

        darkerHexagonPaint = new Paint();
        darkerHexagonPaint.setAntiAlias(true);
        darkerHexagonPaint.setStyle(Paint.Style.FILL);
        darkerHexagonPaint.setColor(darkerHexagonColor);

        outlinePaintForLigherHexagon = new Paint();
        outlinePaintForLigherHexagon.setAntiAlias(true);
        outlinePaintForLigherHexagon.setStyle(Paint.Style.STROKE);
        outlinePaintForLigherHexagon.setColor(strokeColor);
        outlinePaintForLigherHexagon.setStrokeWidth(strokeWidth);

        outlinePaintForDarkerHexagon = new Paint();
        outlinePaintForDarkerHexagon.setAntiAlias(true);
        outlinePaintForDarkerHexagon.setStyle(Paint.Style.STROKE);
        outlinePaintForDarkerHexagon.setColor(0xFF000000);
        // The shaded half's outline is fixed at black and 11 pixels wide, apart from the
        // hexStrokeWidth attribute.
        outlinePaintForDarkerHexagon.setStrokeWidth(11f);

        levelNamePaint = new Paint();
        levelNamePaint.setAntiAlias(true);
        levelNamePaint.setColor(Color.WHITE);
        levelNamePaint.setTextAlign(Paint.Align.LEFT);
        levelNamePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        playTimePaint = new Paint();
        playTimePaint.setAntiAlias(true);
        playTimePaint.setColor(Color.WHITE);
        playTimePaint.setTextAlign(Paint.Align.LEFT);
        playTimePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        staticPaint = new Paint();
        staticPaint.setAntiAlias(true);
        staticPaint.setColor(Color.WHITE);
        staticPaint.setTextAlign(Paint.Align.LEFT);
        staticPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        starPaint = new Paint();
        starPaint.setAntiAlias(true);
        starPaint.setColor(Color.WHITE);
        starPaint.setTextAlign(Paint.Align.LEFT);
        starPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        lockPaint = new Paint();
        lockPaint.setAntiAlias(true);
        lockPaint.setColor(Color.WHITE);
        lockPaint.setTextAlign(Paint.Align.LEFT);
        lockPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }

    /**
     * Vertices are placed every 60 degrees, with sine for x and cosine for y, so vertex 0 sits
     * straight below the center and vertex 3 straight above. With center (100, 150) and radius 95,
     * vertex 0 is (100, 245) and vertex 3 is (100, 55).
     */
    private void paintLighterHexagon(Canvas canvas, int centerWidthPoint, int centerHeightPoint, int distanceFromCenter) {
        lighterHexagonPath = new Path();
        for (int i = 0; i < 6; i++) {
            double angle = 60 * i;
            double widthPoint = centerWidthPoint + distanceFromCenter * Math.sin(Math.toRadians(angle));
            double heightPoint = centerHeightPoint + distanceFromCenter * Math.cos(Math.toRadians(angle));
            if (i == 0) {
                lighterHexagonPath.moveTo((float) widthPoint, (float) heightPoint);
            } else {
                lighterHexagonPath.lineTo((float) widthPoint, (float) heightPoint);
            }
        }
        // The path is still open here; filling treats it as closed, and onDraw closes it later
        // before stroking the outline.
        canvas.drawPath(lighterHexagonPath, lighterHexagonPaint);
    }

    /**
     * Angles 0 to 180 give the bottom vertex, the two right-hand vertices and the top vertex, so
     * this path covers the right half of the hexagon. Nothing is drawn here; onDraw fills and
     * strokes the path.
     */
    private void paintDarkerHexagon(Canvas canvas, int centerWidthPoint, int centerHeightPoint, int distanceFromCenter) {
        darkerHexagonPath = new Path();
        for (int i = 0; i < 4; i++) {
            double angle = 60 * i;
            double widthPoint = centerWidthPoint + distanceFromCenter * Math.sin(Math.toRadians(angle));
            double heightPoint = centerHeightPoint + distanceFromCenter * Math.cos(Math.toRadians(angle));

            if (i == 0) {
                darkerHexagonPath.moveTo((float) widthPoint, (float) heightPoint);
            } else {
                darkerHexagonPath.lineTo((float) widthPoint, (float) heightPoint);
            }
        }
    }

    private void drawLevel(Canvas canvas) {
        Rect levelNameBound = new Rect();

        // The clip bounds give the card's drawable size; the same Rect is then overwritten with
        // the text bounds, so the size is copied into locals first.
        canvas.getClipBounds(levelNameBound);
        int levelCardWidth = levelNameBound.width();
        int levelCardHeight = levelNameBound.height();

        float textSize = levelTextSize * getResources().getDisplayMetrics().density;
        levelNamePaint.setTextSize(textSize);
        levelNamePaint.getTextBounds(levelName, 0, levelName.length(), levelNameBound);

        // Subtracting the bounds' left and top shifts from the glyph box to the baseline point
        // drawText expects. Top is negative because it lies above the baseline. The result is that
        // the visible glyphs land centered on the card.
        float levelNameXPos = (levelCardWidth / 2f) - (levelNameBound.width() / 2f) - levelNameBound.left;
        float levelNameYPos = ((levelCardHeight / 2f) - (levelNameBound.height() / 2f) - levelNameBound.top);

        canvas.drawText(levelName, levelNameXPos, levelNameYPos, levelNamePaint);
    }

    private void drawLockIcon (Canvas canvas) {
        Rect levelNameBound = new Rect();

        canvas.getClipBounds(levelNameBound);
        int levelCardWidth = levelNameBound.width();
        int levelCardHeight = levelNameBound.height();

        float textSize = levelTextSize * getResources().getDisplayMetrics().density;
        levelNamePaint.setTextSize(textSize);
        // The level name is measured only for its height, which lifts the lock two name-heights
        // above the card's center.
        levelNamePaint.getTextBounds(levelName, 0, levelName.length(), levelNameBound);

        Rect lockBound = new Rect();

        canvas.getClipBounds(lockBound);

        float lockTextSize = 22 * getResources().getDisplayMetrics().density;
        lockPaint.setTextSize(lockTextSize);
        // The lock string is two chars long, so the range 0 to 2 measures all of it.
        lockPaint.getTextBounds(lock, 0, 2, lockBound);

        float lockXPos = (levelCardWidth / 2f) - (lockBound.width() / 2f) - lockBound.left;
        float lockYPos = ((levelCardHeight / 2f) - (lockBound.height() / 2f) - lockBound.top - (levelNameBound.height() * 2));
        canvas.drawText(lock, lockXPos, lockYPos, lockPaint);
    }

    private void drawStar(Canvas canvas) {
        Rect levelNameBound = new Rect();

        canvas.getClipBounds(levelNameBound);
        int levelCardWidth = levelNameBound.width();
        int levelCardHeight = levelNameBound.height();

        float textSize = levelTextSize * getResources().getDisplayMetrics().density;
        levelNamePaint.setTextSize(textSize);
        levelNamePaint.getTextBounds(levelName, 0, levelName.length(), levelNameBound);

        Rect starBound = new Rect();

        canvas.getClipBounds(starBound);

        float starTextSize = 22 * getResources().getDisplayMetrics().density;
        starPaint.setTextSize(starTextSize);
        // Measuring all five stars at once gives the row width, and each star then steps by a
        // fifth of it in whole pixels. For a row 150 wide the step is 30, and the stars start at
        // the row's left edge plus 0, 30, 60, 90 and 120.
        starPaint.getTextBounds(stars, 0, 5, starBound);

        for (int i = 0; i < 5; i++) {
            float starYPos = ((levelCardHeight / 2f) - (starBound.height() / 2f) - starBound.top - (levelNameBound.height() * 2));
            int steps = starBound.width() / 5;
            int starXPos = (levelCardWidth / 2) - (starBound.width() / 2) + (steps * i);
            // Stars with an index below starsCount are yellow and the rest faded; with starsCount
            // 2, stars 0 and 1 are yellow and stars 2 to 4 faded.
            if (i <= starsCount - 1) {
                starPaint.setColor(getResources().getColor(R.color.starsYellow));
            } else {
                starPaint.setColor(getResources().getColor(R.color.whiteTransparency40));
            }
            canvas.drawText(star, starXPos, starYPos, starPaint);
        }
    }

    private void drawTime(Canvas canvas) {
        Rect levelNameBound = new Rect();
        canvas.getClipBounds(levelNameBound);

        float textSize = levelTextSize * getResources().getDisplayMetrics().density;
        levelNamePaint.setTextSize(textSize);
        levelNamePaint.getTextBounds(levelName, 0, levelName.length(), levelNameBound);

        Rect playTimeBound = new Rect();

        canvas.getClipBounds(playTimeBound);
        int levelCardWidth = playTimeBound.width();
        int levelCardHeight = playTimeBound.height();

        float scaledPlayTimeTextSize = playTimeTextSize * getResources().getDisplayMetrics().density;
        playTimePaint.setTextSize(scaledPlayTimeTextSize);
        playTimePaint.getTextBounds(playTime, 0, playTime.length(), playTimeBound);

        float playTimeXPos = (levelCardWidth / 2f) - (playTimeBound.width() / 2f) - playTimeBound.left;
        // Places the play time one and a half level-name heights below the card's center, under
        // the name.
        float playTimeYPos = ((levelCardHeight / 2f) + (levelNameBound.height() * 1.5f) - (playTimeBound.height() / 2f) - playTimeBound.top);

        canvas.drawText(playTime, playTimeXPos, playTimeYPos, playTimePaint);
    }

    private void drawStaticText(Canvas canvas) {
        Rect levelNameBound = new Rect();
        canvas.getClipBounds(levelNameBound);

        float textSize = levelTextSize * getResources().getDisplayMetrics().density;
        levelNamePaint.setTextSize(textSize);
        levelNamePaint.getTextBounds(levelName, 0, levelName.length(), levelNameBound);

        Rect playTimeBound = new Rect();

        canvas.getClipBounds(playTimeBound);

        float scaledPlayTimeTextSize = playTimeTextSize * getResources().getDisplayMetrics().density;
        playTimePaint.setTextSize(scaledPlayTimeTextSize);
        playTimePaint.getTextBounds(playTime, 0, playTime.length(), playTimeBound);

        Rect staticBound = new Rect();
        canvas.getClipBounds(staticBound);
        int levelCardWidth = staticBound.width();
        int levelCardHeight = staticBound.height();

        float scaledStaticTextSize = staticTextSize * getResources().getDisplayMetrics().density;
        staticPaint.setTextSize(scaledStaticTextSize);
        staticPaint.getTextBounds(staticText, 0, staticText.length(), staticBound);

        float staticTextXPos = (levelCardWidth / 2f) - (staticBound.width() / 2f) - staticBound.left;
        // Stacks the label below the play time by adding the level name's and play time's heights
        // and bottoms (the descent below each baseline) to the play-time offset. This keeps the
        // label clear of both rows as the text sizes change.
        float staticTextYPos = (float) ((levelCardHeight / 2f) + (staticBound.height() / 2f) + staticBound.bottom + (levelNameBound.height() * 1.5) + levelNameBound.bottom + playTimeBound.height() + playTimeBound.bottom);

        canvas.drawText(staticText, staticTextXPos, staticTextYPos, staticPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerWidthPoint = this.getWidth() / 2;
        int centerHeightPoint = this.getHeight() / 2;
        int shortestPoint = Math.min(centerWidthPoint, centerHeightPoint);
        // Radius is 95 percent of the shorter half-side in integer math. A 200 by 300 view gives
        // centers 100 and 150, a shortest half-side of 100 and a radius of 100 minus 5, which is
        // 95.
        int distanceFromCenter = shortestPoint - (shortestPoint * 5 / 100);

        // The paths are built first because the lines below draw from them. The order of the lines
        // sets the layering: the shaded half goes over the fill, its outline comes next, and the
        // full outline is drawn last so it lies on top.
        paintLighterHexagon(canvas, centerWidthPoint, centerHeightPoint, distanceFromCenter);
        paintDarkerHexagon(canvas, centerWidthPoint, centerHeightPoint, distanceFromCenter);

        canvas.drawPath(darkerHexagonPath, darkerHexagonPaint);
        canvas.drawPath(darkerHexagonPath, outlinePaintForDarkerHexagon);
        // Closing adds the edge from the last vertex back to the first, which a stroke of an open
        // path leaves out. The darker path stays open, so its outline has no vertical line down
        // the middle.
        lighterHexagonPath.close();
        canvas.drawPath(lighterHexagonPath, outlinePaintForLigherHexagon);
        drawLevel(canvas);
        // Lock and stars share one spot above the name, so exactly one of them is drawn.
        if(isLocked)
            drawLockIcon(canvas);
        else
            drawStar(canvas);
        drawTime(canvas);
        drawStaticText(canvas);
    }

    public void setStarsLevelNameAndPlayTime(boolean isLocked, int starsCount, String levelName, String playTime) {
        this.isLocked = isLocked;
        this.starsCount = starsCount;
        this.levelName = levelName;
        this.playTime = playTime;
        // invalidate schedules a redraw; no layout request is made because the measured size here
        // does not depend on these values.
        invalidate();
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
        invalidate();
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
        invalidate();
    }

    public void setStars(int starsCount) {
        this.starsCount = starsCount;
        invalidate();
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Nothing is cached per size, because onDraw reads getWidth and getHeight and rebuilds the
        // paths on every frame.
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
