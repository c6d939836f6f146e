/*
 * Plots one or more expressions, each a list of Symbols, on a grid that can be panned and
 * pinch-zoomed, with a draggable vertical tracker line, inside a dialog. onDraw paints the grid
 * and axes, then evaluates each expression column by column by setting the shared Symbol.X,
 * mapping graph units to pixels through scale and the origin at centerX/centerY. Touches go first
 * to a gesture detector, which selects and drags the tracker or pans the view, and then to a scale
 * detector that changes scale. While only the tracker moves, curve points are read from a
 * FunctionCache filled by the previous full redraw; lifting the finger clears the flags so the
 * next draw recomputes and refills it. getBmpUri renders the same drawing to a JPEG and shares it
 * through a FileProvider.
 */
package realmax.core.sci.graph;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.core.view.GestureDetectorCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import realmax.ServiceFactory;
import realmax.core.common.v2.lcd.expression.ExpressionHandlerUtil;
import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.math.service.ExpressionEvaluator;
import realmax.math.service.Symbol;
import realmax.math.util.ExpressionUtil;

public class RealGraph extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * Screen position in pixels of the graph origin; set to the view centre when the surface is
	 * created or resized, and shifted by panning.
	 */
	private float centerX, centerY;
	/**
	 * Pixels per graph unit for plotting curves; a pinch sets it to ZOOMABLE_SCALE, the value
	 * committed when the previous pinch ended, times the pinch factor.
	 */
	private int scale;
	private GestureDetectorCompat gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private int ZOOMABLE_SCALE;
	private String meshNumberFormat;
	private String trackerNumberFormat;
	private Paint gridTextPaint, pathPaint;
	private PaintInfo pathPaintInfo = new PaintInfo();
	private Paint whitePaint = new Paint();
	private float lineSize;
	private float meshLineSize;
	private static float PHONE_SCALE = 1;

	private static DashPathEffect RULER_SELECTED_PATH_EFFECT = new DashPathEffect(new float[] { 15 * PHONE_SCALE, 5 * PHONE_SCALE }, 0);
	private static DashPathEffect RULER_NOT_SELECTED_PATH_EFFECT = new DashPathEffect(new float[] { 5 * PHONE_SCALE, 10 * PHONE_SCALE }, 0);
	/**
	 * Grid steps in graph units that getZoomLevel can pick when zoomed in, ordered from largest to
	 * smallest.
	 */
	private static float[] ZOOM_LEVEL = new float[] { 1, .5f, .2f, .1f, .05f, .02f, .01f };
	/**
	 * Curve colours, reused in turn when there are more than five functions.
	 */
	private static int[] PATH_COLORS = new int[] { Color.rgb(117, 28, 1), Color.BLUE, Color.MAGENTA, Color.RED, Color.rgb(7, 117, 1) };
	private List<List<Symbol>> functionList;
	/**
	 * Shared by the dashed tracker line and every curve; each use resets it first.
	 */
	Path functionPath = new Path();
	/**
	 * Tracker column after snapping; computed in onDraw and read by drawFunction for the tracked
	 * point.
	 */
	private float flippedYRulerPosition;
	private boolean yRulerSelected = false;
	/**
	 * Unsnapped tracker column in pixels; replaced by centerX when the surface is created.
	 */
	private float yRulerPosition = 250;
	private static final int meshColor = Color.rgb(103, 209, 239);
	private ExpressionEvaluator evaluator;
	private static int DEFAULT_SCALE = 80;
	/**
	 * Pixel distance between evaluated columns: 2 for full redraws and tracker drags, 20 while
	 * panning, so a panning frame evaluates a tenth as many points.
	 */
	private int functionStep = 2;
	/**
	 * Cached values are screen rows, valid only while centerX, centerY and scale are unchanged, so
	 * pan and zoom clear this flag; updateCacheDone lets reads happen only after a pass has stored
	 * every column.
	 */
	private boolean drawFromCache = false;
	private boolean updateCache = true;
	private boolean updateCacheDone = false;
	private FunctionCache cache;
	/**
	 * Dismissed when evaluating or drawing a function throws.
	 */
	private Dialog parent;

	public RealGraph(Context context, List<List<Symbol>> functionList, ExpressionEvaluator evaluator, Dialog parent) {
		super(context);
		this.parent = parent;
		ZOOMABLE_SCALE = scale = DEFAULT_SCALE;
		this.lineSize = 3;
		this.meshLineSize = 2;
		centerX = centerY = 0;
		meshNumberFormat = "%.0f";
		trackerNumberFormat = "%.0f";
		this.functionList = functionList;
		this.evaluator = evaluator;
		getHolder().addCallback(this);
		// Puts the surface above the window and makes it transparent; onDraw paints the white
		// background itself.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		this.setOnTouchListener(this);
		init();
	}

	private void init() {
		Typeface defaultTypeFace = ServiceFactory.getThemeProvider().getDefaultTypeFace();
		gridTextPaint = new Paint();
		gridTextPaint.setColor(Color.BLACK);
		gridTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		gridTextPaint.setTypeface(defaultTypeFace);
		gridTextPaint.setStrokeWidth(meshLineSize);
		whitePaint.setColor(Color.WHITE);
		pathPaint = new Paint();
		pathPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setTypeface(defaultTypeFace);
		rescale();
	}

	private void rescale() {
		// DEFAULT_SCALE and the dash effects are static, so setPhoneScale must run before
		// construction, and the result is shared by every instance. The graph starts at the new
		// default scale.
		ZOOMABLE_SCALE = scale = RealGraph.DEFAULT_SCALE = (int) (PHONE_SCALE * 80);
		RULER_SELECTED_PATH_EFFECT = new DashPathEffect(new float[] { 15 * PHONE_SCALE, 5 * PHONE_SCALE }, 0);
		RULER_NOT_SELECTED_PATH_EFFECT = new DashPathEffect(new float[] { 5 * PHONE_SCALE, 10 * PHONE_SCALE }, 0);
		gridTextPaint.setTextSize(DEFAULT_SCALE / 3);
		pathPaint.setTextSize(DEFAULT_SCALE / 3);
		pathPaintInfo.textSize = (int) pathPaint.getTextSize();
		// Multiplies the current widths, so the result depends on rescale running once; init is
		// its only caller.
		this.lineSize = lineSize * PHONE_SCALE;
		this.meshLineSize = meshLineSize * PHONE_SCALE;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Clears the transparent surface's old pixels before filling it white.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawColor(Color.WHITE);
		int width = this.getWidth();
		int height = this.getHeight();
		pathPaint.setStrokeWidth(this.lineSize);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setColor(meshColor);
		int newScale = scale;
		float scaleRatio = 1;
		meshNumberFormat = "%.0f";
		trackerNumberFormat = "%.1f";
		// Picks the grid gap. Zoomed in, scale 400 gives 400 / 80 = 5 and getZoomLevel(5) = 0.2,
		// so a line every 0.2 units, 80 px apart, labelled to one decimal. Zoomed out uses integer
		// division: scale 30 gives 80 / 30 = 2, so a line every 2 units, 60 px apart.
		if (newScale > DEFAULT_SCALE) {
			scaleRatio = newScale / (float) DEFAULT_SCALE;
			scaleRatio = getZoomLevel((int) scaleRatio);
			if (scaleRatio <= 0.05f) {
				meshNumberFormat = "%.2f";
				trackerNumberFormat = "%.3f";
			} else {
				meshNumberFormat = "%.1f";
				trackerNumberFormat = "%.2f";
			}
		} else if (newScale < DEFAULT_SCALE) {
			scaleRatio = DEFAULT_SCALE / newScale;
		}
		newScale = Math.round(scale * scaleRatio);
		flippedYRulerPosition = calculateRoundedYRulerPosition(newScale);
		float yAxis = -1;
		// A column gets a vertical line when it lies a whole number of grid gaps from the origin;
		// the origin column is the y axis.
		for (int w = 0; w < width; w++) {
			int x = (int) (w - centerX);
			if (x % newScale == 0) {
				int xRatio = x / newScale;
				if (xRatio == 0) {
					pathPaint.setColor(Color.BLACK);
					pathPaint.setStrokeWidth(this.lineSize);
					// Kept so the y axis can be redrawn after the horizontal lines, which would
					// otherwise cover it.
					yAxis = w;
				} else {
					pathPaint.setStrokeWidth(this.meshLineSize);
					pathPaint.setColor(meshColor);
				}
				canvas.drawLine(w, 0, w, height, pathPaint);
				pathPaint.setColor(Color.GRAY);
				if (xRatio != 0) {
					float val = xRatio * scaleRatio;
					String number = format(val, meshNumberFormat);
					float numberWidth = gridTextPaint.measureText(number);
					canvas.drawText(number, w - (numberWidth / 2), DEFAULT_SCALE / 3 + centerY, gridTextPaint);
				}
			}
			// The tracker is a dashed path; the previous path effect is restored afterwards so
			// grid and curve lines stay solid.
			if (w == (int) flippedYRulerPosition) {
				PathEffect pe = pathPaint.getPathEffect();
				if (yRulerSelected) {
					pathPaint.setColor(Color.BLACK);
					if (yRulerPosition == centerX) {
						pathPaint.setColor(Color.WHITE);
					}
					pathPaint.setPathEffect(RULER_SELECTED_PATH_EFFECT);
					pathPaint.setStrokeWidth(lineSize);
				} else {
					pathPaint.setColor(Color.DKGRAY);
					pathPaint.setPathEffect(RULER_NOT_SELECTED_PATH_EFFECT);
					pathPaint.setStrokeWidth(this.meshLineSize);
				}
				functionPath.reset();
				functionPath.moveTo(w, 0);
				functionPath.lineTo(w, height);
				canvas.drawPath(functionPath, pathPaint);
				pathPaint.setPathEffect(pe);
			}
		}
		// Same scan for rows; graph y grows upward, so rows above centerY get positive labels.
		for (float h = 0; h < height; h++) {
			int y = (int) (centerY - h);
			if (y % newScale == 0) {
				int yRatio = y / newScale;
				if (yRatio == 0) {
					pathPaint.setStrokeWidth(this.lineSize);
					pathPaint.setColor(Color.BLACK);
				} else {
					pathPaint.setStrokeWidth(this.meshLineSize);
					pathPaint.setColor(meshColor);
				}
				canvas.drawLine(0, h, width, h, pathPaint);
				pathPaint.setColor(Color.GRAY);
				if (yRatio != 0) {
					float val = yRatio * scaleRatio;
					String number = format(val, meshNumberFormat);
					canvas.drawText(number, centerX + (DEFAULT_SCALE / 10), h + (pathPaint.getTextSize() / 2), gridTextPaint);
				}
			}
		}

		if (yAxis != -1) {
			pathPaint.setColor(Color.BLACK);
			pathPaint.setStrokeWidth(this.lineSize);
			canvas.drawLine(yAxis, 0, yAxis, height, pathPaint);
		}
		pathPaint.setColor(Color.BLUE);
		pathPaint.setStrokeWidth(this.lineSize);
		drawFunctions(canvas, newScale);
	}

	/**
	 * With newScale 80, centerX 400 and yRulerPosition 437, the offset is -37 and a tenth is 8;
	 * (int)(-37 / 8) = -4 gives -32 plus 0 whole cells, so the tracker is drawn at 432. The casts
	 * truncate toward zero, so snapping moves the tracker toward the origin column.
	 */
	private float calculateRoundedYRulerPosition(int newScale) {
		float yRulerOffset = centerX - yRulerPosition;
		float yScaleOffset = newScale / 10f;
		// Snaps the ruler to tenths of a grid cell plus whole cells
		return centerX - (int) ((int) ((int) (yRulerOffset % newScale) / yScaleOffset) * yScaleOffset + (int) (yRulerOffset / newScale) * newScale);
	}

	/**
	 * Labels stack downward from DEFAULT_SCALE / 2 by each label's height, and a function's list
	 * index is its cache row.
	 */
	private void drawFunctions(Canvas canvas, float newScale) {
		if (functionList == null) {
			return;
		}
		int y = DEFAULT_SCALE / 2;
		int pathColorIndex = 0;
		int listIndex = 0;
		for (List<Symbol> f : functionList) {
			pathPaint.setColor(PATH_COLORS[pathColorIndex]);
			y += drawFunctionName(canvas, f, listIndex, y);
			drawFunction(canvas, listIndex, f, newScale);
			pathColorIndex++;
			if (pathColorIndex >= PATH_COLORS.length) {
				pathColorIndex = 0;
			}
			listIndex++;
		}
	}

	/**
	 * Builds one path per function whose segments break at NaN values and are clipped at the top
	 * and bottom edges, then marks the value at the tracker. Symbol.X is shared, so its value is
	 * saved and restored in finally.
	 */
	private void drawFunction(Canvas canvas, int listIndex, List<Symbol> f, float newScale) {
		Object xOldValue = Symbol.X.value;
		try {
			functionPath.reset();
			int width = getWidth();
			int height = getHeight();
			float py = Float.MAX_VALUE;
			boolean lineDrawn = false;
			int px = 0;
			for (int w = 0; w < width; w += functionStep) {
				// For example, with centerX 400 and scale 80, column 480 is x = 1.
				float x = (w - centerX) / scale;
				Symbol.X.setValue(x);
				float y;
				if (drawFromCache && updateCacheDone) {
					y = cache.getFromCache(listIndex, w);
				} else {
					float val = calculateY(f);
					// With value 1, centerY 300 and scale 80, the point is drawn at row 220, since
					// rows count down from the top.
					y = centerY - (val * scale);
					if (updateCache) {
						cache.addToCache(listIndex, w, y);
					}
				}
				// A NaN column is skipped and, through the reset at the loop end, the next visible
				// point starts a new segment; infinite values count as off-screen.
				if (!Float.isNaN(y)) {
					if (!(y < 0 || y > height)) {
						if (lineDrawn) {
							functionPath.lineTo(w, y);
						} else {
							lineDrawn = true;
						}
						// px is set only for off-screen points, so this holds when the previous
						// sample left the view; the segment then restarts from the edge at that
						// column.
						if (px + functionStep == w) {
							if (py < 0) {
								functionPath.moveTo(px, 0);
							} else if (py > height) {
								functionPath.moveTo(px, height);
							}
						} else {
							functionPath.moveTo(w, y);
						}
						py = y;
						continue;
					}
					// The curve is leaving the view, so the segment is carried to the edge it
					// crossed, and px/py record where and on which side.
					if (lineDrawn) {
						if (y < 0) {
							functionPath.lineTo(w, 0);
						} else if (y > height) {
							functionPath.lineTo(w, height);
						}
					}
					px = w;
					py = y;
				}
				lineDrawn = false;
			}
			// A full evaluated pass that stored every column marks the cache complete for later
			// tracker drags.
			if ((!drawFromCache) && updateCache) {
				updateCacheDone = true;
			}
			// The tracked point is evaluated directly even when curves come from the cache.
			float x = (flippedYRulerPosition - centerX) / scale;
			Symbol.X.setValue(x);
			float val = calculateY(f);
			float y = centerY - (val * scale);
			canvas.drawPath(functionPath, pathPaint);
			canvas.drawCircle(flippedYRulerPosition, y, 10, pathPaint);
			pathPaint.setStrokeWidth(this.meshLineSize);
			// The circle is drawn before these checks; an infinite y puts the label on the x-axis
			// row, and NaN leaves the label out.
			if (Float.isInfinite(y)) {
				y = centerY;
			} else if (Float.isNaN(y)) {
				return;
			}
			canvas.drawText("(" + format(x, trackerNumberFormat) + " , " + format(val, trackerNumberFormat) + ")", flippedYRulerPosition + (DEFAULT_SCALE / 3), y + pathPaint.getTextSize(),
					pathPaint);
		} catch (Exception e) {
			parent.dismiss();
		} finally {
			Symbol.X.setValue(xOldValue);
		}
	}

	private float calculateY(List<Symbol> f) {
		// Evaluates a copy of the list, so changes the evaluator makes to its argument don't reach
		// the stored function; text that Float.valueOf can't parse throws NumberFormatException,
		// which drawFunction catches.
		return Float.valueOf(evaluator.process(new ArrayList<Symbol>(f)).getValue().toString());
	}

	/**
	 * Draws the label in the current curve colour at 1.5 times the text size and returns its
	 * height; the text size is put back, and the style is left at FILL_AND_STROKE.
	 */
	private float drawFunctionName(Canvas canvas, List<Symbol> f, int listIndex, int y) {
		this.pathPaint.setStrokeWidth(this.meshLineSize);
		this.pathPaint.setStyle(Paint.Style.FILL);
		this.pathPaintInfo.textColor = this.pathPaint.getColor();
		float textSize = this.pathPaint.getTextSize();
		this.pathPaint.setTextSize((float) (textSize * 1.5));
		this.pathPaintInfo.textSize = (int) (((int) textSize) * 1.5);
		this.pathPaintInfo.typeface = this.pathPaint.getTypeface();
		this.pathPaint.setFakeBoldText(true);
		String infoLabel = ("y = " + ExpressionUtil.getToString(f)).replaceAll("X", "x");
		ExpressionHandlerUtil.draw(canvas, pathPaint, pathPaintInfo, infoLabel, Color.WHITE, DEFAULT_SCALE / 2, y);
		float addedInfoHeight = ExpressionHandlerUtil.measureText(infoLabel, pathPaint).getHeight();
		this.pathPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.pathPaint.setTextSize(textSize);
		return addedInfoHeight;
	}

	/**
	 * Returns the first level not above 1 / scale: 3 gives 0.333 and so 0.2; 12 gives 0.083 and so
	 * 0.05; from 101 upward it falls through to 0.01.
	 */
	private float getZoomLevel(int scale) {
		float scaleRatio = (float) 1 / scale;
		for (int i = 0; i < ZOOM_LEVEL.length; i++) {
			if (scaleRatio >= ZOOM_LEVEL[i]) {
				return ZOOM_LEVEL[i];
			}
		}
		return ZOOM_LEVEL[ZOOM_LEVEL.length - 1];
	}

	private String format(float value, String format) {
		// Uses the default locale, so the decimal separator follows the device setting.
		return String.format(format, value);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		this.yRulerPosition = centerX;
		// A new cache is sized by function count and view width, dropping any stored points.
		this.cache = new FunctionCache(functionList.size(), getWidth());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		this.yRulerPosition = centerX;
		// SurfaceView skips onDraw by default; this enables it so invalidate repaints the graph.
		setWillNotDraw(false);
		gestureDetector = new GestureDetectorCompat(getContext(), this);
		gestureDetector.setIsLongpressEnabled(false);
		scaleDetector = new ScaleGestureDetector(getContext(), this);
		this.cache = new FunctionCache(functionList.size(), getWidth());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		// Lifting a finger ends any drag: the next draw evaluates every second column and refills
		// the cache.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			yRulerSelected = false;
			drawFromCache = false;
			updateCacheDone = false;
			updateCache = true;
			functionStep = 2;
			invalidate();
		}
		// With ||, the scale detector sees an event only when the gesture detector returns false;
		// onScroll returns false while panning, so pinch movement reaches it, but true while
		// dragging the tracker.
		if (gestureDetector.onTouchEvent(e) || scaleDetector.onTouchEvent(e)) {
			return true;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		float x = e.getX();
		// A touch within 50 px of the tracker selects it; within 50 px of the y axis moves it onto
		// the axis and selects it; anywhere else deselects it.
		if (x < yRulerPosition + 50 && x > yRulerPosition - 50) {
			yRulerSelected = true;
			invalidate();
		} else if (x < centerX + 50 && x > centerX - 50) {
			yRulerPosition = centerX;
			yRulerSelected = true;
			invalidate();
		} else {
			yRulerSelected = false;
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
		if (yRulerSelected) {
			functionStep = 2;
			// distanceX is the previous position minus the current one, so subtracting it follows
			// the finger; the view is unchanged, so curves can come from the cache.
			yRulerPosition -= distanceX;
			drawFromCache = true;
			invalidate();
			return true;
		}
		functionStep = 20;
		// Origin and tracker move together, so the tracker keeps its graph x.
		centerX -= distanceX;
		yRulerPosition -= distanceX;
		centerY -= distanceY;
		drawFromCache = false;
		invalidate();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		drawFromCache = false;
		// Caching stays off during a pinch, because stored rows would not match the new scale.
		updateCache = false;
		updateCacheDone = false;
		// The detector accumulates its factor until onScale returns true, so while this returns
		// false the factor covers the whole pinch and applies to the starting scale: 80 times 2.5
		// gives 200.
		float scaleFactor = detector.getScaleFactor();
		scale = (int) (scaleFactor * ZOOMABLE_SCALE);
		// Clamped to DEFAULT_SCALE squared, 6400 at 80, and to at least 1, since truncation can
		// give 0.
		if (scale > DEFAULT_SCALE * DEFAULT_SCALE) {
			scale = DEFAULT_SCALE * DEFAULT_SCALE;
			invalidate();
			return true;
		} else if (scale == 0) {
			scale = 1;
			invalidate();
			return true;
		}
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// The zoom becomes the base for the next pinch unless the tracker was selected.
		if (!yRulerSelected) {
			ZOOMABLE_SCALE = scale;
		}
	}

	public static void setPhoneScale(float phoneScale) {
		PHONE_SCALE = phoneScale;
	}

	/**
	 * Writes the current drawing as a full-quality JPEG to images/real_graph_image.jpeg in the
	 * cache directory, replacing any earlier file, and returns a content URI; getUriForFile throws
	 * IllegalArgumentException unless that directory is declared for a FileProvider with this
	 * authority.
	 */
	public Uri getBmpUri() throws IOException {
		Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas bmpCanvas = new Canvas(image);
		this.draw(bmpCanvas);
		File imagePath = new File(getContext().getCacheDir(), "images");
		imagePath.mkdirs();
		FileOutputStream out = new FileOutputStream(imagePath + "/real_graph_image.jpeg");
		image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		File imagesFolder = new File(getContext().getCacheDir(), "images");
		File imageFile = new File(imagesFolder, "real_graph_image.jpeg");
		return FileProvider.getUriForFile(getContext(), "com.realmax.calc.fileprovider", imageFile);
	}
}
