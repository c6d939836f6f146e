/*
 * Draws a themed calculator key with up to three labels (shift and alpha along the top, the normal
 * label below) and sends one of the key's symbols to its listener when pressed. Which symbol a
 * click sends depends on the static actionType, which every key shares. Touches swap the
 * background between the pressed and released drawables and vibrate once per press. A key set to
 * toggle instead latches its pressed look on alternate presses.
 */
package realmax.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import realmax.ServiceFactory;
import realmax.common.ButtonActionProvider;
import realmax.common.ButtonData;
import realmax.common.SensorService;
import realmax.common.ThemeProvider;
import realmax.core.theme.RealMaxView;

public class CalcButton extends Button implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener, RealMaxView {

	public static enum ActionType {

		NORMAL, SHIFT, ALPHA
	}

	/**
	 * Shared by all instances; onClick reads it and drops back to NORMAL when this key has no
	 * symbol for the current mode.
	 */
	public static ActionType actionType = ActionType.NORMAL;

	/**
	 * Set by the first down or move event that vibrates, so the rest of the gesture stays quiet;
	 * cleared on up, on cancel and on click.
	 */
	private boolean vibrated = false;
	private Paint shiftPaint = new Paint();
	private Paint alphaPaint = new Paint();
	private Paint normalPaint = new Paint();
	/**
	 * togle makes the key latch; togleSwitch true means the next release shows the pressed
	 * background.
	 */
	private boolean togle = false;
	private boolean togleSwitch = true;
	protected ThemeProvider themeProvider = ServiceFactory.getThemeProvider();
	private SensorService sensorService = ServiceFactory.getSensorService();
	protected ButtonData action;

	private ButtonActionProvider buttonActionProvider = ServiceFactory
			.getService(ButtonActionProvider.class);

	/**
	 * The overridable background getters run here, before subclass fields exist, so overrides must
	 * read only themeProvider. action may come back null, in which case drawing and clicking do
	 * nothing.
	 */
	public CalcButton(Context context, String actionName) {
		super(context);
		setOnTouchListener(this);
		setOnClickListener(this);
		setOnLongClickListener(this);
		setBackgroundResource(getButtonReleasedBgResource());
		action = buttonActionProvider.getAction(actionName);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (action == null) {
			return;
		}

		// Paints are rebuilt from the theme on every draw, so refreshTheme only has to invalidate.
		shiftPaint.setColor(themeProvider.getButtonShiftColor());
		alphaPaint.setColor(themeProvider.getButtonAlphaColor());
		normalPaint.setColor(themeProvider.getButtonNormalColor());

		Typeface typeFace = themeProvider.getDefaultTypeFace();

		shiftPaint.setTypeface(typeFace);
		alphaPaint.setTypeface(typeFace);
		normalPaint.setTypeface(typeFace);

		alphaPaint.setShadowLayer(getScalledValue(1f), 0, 0, themeProvider.getButtonAlphaShadowColor());
		shiftPaint.setShadowLayer(getScalledValue(1f), 0, 0, themeProvider.getButtonShiftShadowColor());

		// Sizes and shadow radii go through getScalledValue, so on a key 252 px high this 30
		// becomes 30 * 252 / 126 = 60.
		shiftPaint.setTextSize(getScalledValue(30f));
		alphaPaint.setTextSize(getScalledValue(30f));
		normalPaint.setTextSize(getScalledValue(getNoramlTextSize()));
		
		normalPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		alphaPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		shiftPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		if (action.getShiftText() != null) {
			drawShift(canvas);
		}

		if (action.getAlphaText() != null) {

			drawAlpha(canvas);
		}

		if (action.getNormalText() != null) {
			drawNormalText(canvas);
		}

	}

	public float getNoramlTextSize(){
		return themeProvider.getLargeButtonNormalTextSize();
	}
	
	private void drawNormalText(Canvas canvas) {

		String normalText = action.getNormalText();
		float textWithd = normalPaint.measureText(normalText);

		// Centres the label: a 200 px wide key with 40 px of text gives x = 100 - 20 = 80.
		int x = (int) ((getWidth() / 2) - (textWithd / 2f));

		canvas.drawText(normalText, x, getScalledValue(getNormalTextYPossition()), normalPaint);

	}

	public int getNormalTextYPossition() {
		return themeProvider.getLargeButtonNormalTextYPossition();
	}

	private void drawAlpha(Canvas canvas) {
		String shift = action.getShiftText();
		String alpha = action.getAlphaText();

		float textWithd = alphaPaint.measureText(alpha);

		float x;

		// On its own, alpha is centred; beside a shift label it is right-aligned with a scaled
		// margin of 10, e.g. width 200, height 126 and text 30 give x = 160.
		if (shift == null || shift.trim().equals("")) {
			x = (getWidth() / 2) - (textWithd / 2f);
		} else {
			x = getWidth() - textWithd - getScalledValue(10);
		}

		canvas.drawText(alpha, (int) x, getScalledValue(30), alphaPaint);

	}

	private void drawShift(Canvas canvas) {

		String shift = action.getShiftText();
		String alpha = action.getAlphaText();

		float textWithd = shiftPaint.measureText(action.getShiftText());

		float x;

		// Mirror of drawAlpha: centred on its own, placed at a scaled 10 from the left beside an
		// alpha label.
		if (alpha == null || alpha.trim().equals("")) {
			x = (int) ((getWidth() / 2) - (textWithd / 2f));
		} else {
			x = getScalledValue(10);
		}

		canvas.drawText(shift, x, getScalledValue(30), shiftPaint);

	}

	/**
	 * The integer version truncates: height 100 and raw 10 give 1000 / 126 = 7.
	 */
	int getScalledValue(int raw) {
		return (getHeight() * raw) / 126;

	}

	float getScalledValue(float raw) {
		return raw * getHeight() / 126f;
	}

	@Override
	public boolean onLongClick(View v) {
		// Fires the shift symbol whatever the current mode; returning true consumes the long
		// press, so onClick does not also fire.
		sensorService.vibrate(15);
		if (action != null && action.getShiftSymbol() != null) {
			action.getButtonActionListener().onActionPerformed(action.getShiftSymbol());
		}
		return true;
	}

	@Override
	public void onClick(final View v) {

		vibrated = false;

		if (action == null) {
			return;
		}

		if (actionType == ActionType.NORMAL) {
			if (action.getNormalSymbol() != null) {
				action.getButtonActionListener().onActionPerformed(action.getNormalSymbol());
			}
		} else if (actionType == ActionType.SHIFT) {

			if (action.getShiftSymbol() != null) {
				action.getButtonActionListener().onActionPerformed(action.getShiftSymbol());
			} else {
				// With no shift symbol nothing is sent, and the shared mode falls back to NORMAL.
				actionType = ActionType.NORMAL;
			}

		} else if (actionType == ActionType.ALPHA) {
			if (action.getAlphaSymbol() != null) {
				action.getButtonActionListener().onActionPerformed(action.getAlphaSymbol());
			} else {
				actionType = ActionType.NORMAL;
			}
		}

	}

	public boolean onTouch(final View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Re-arms the feedback for the next press, also when a long press or a cancel keeps
			// onClick from running.
			vibrated = false;
			// Toggle trace: after setToggle(true) the first release keeps the pressed look and
			// clears togleSwitch; the next press and release return the key to released.
			if (togle) {
				if (togleSwitch) {
					this.setBackgroundResource(getButtonPressedBgResource());
					togleSwitch = false;
				} else {
					this.setBackgroundResource(getButtonReleasedBgResource());
					togleSwitch = true;
				}
			} else {
				this.setBackgroundResource(getButtonReleasedBgResource());
			}
		} else if (!vibrated) {
			if (togle) {
				if (togleSwitch) {
					this.setBackgroundResource(getButtonPressedBgResource());
				} else {
					this.setBackgroundResource(getButtonReleasedBgResource());
				}
			} else {
				this.setBackgroundResource(getButtonPressedBgResource());
			}
			sensorService.vibrate(15);
			vibrated = true;
		}

		// Handing the event to Button's own handling is what still raises onClick and onLongClick.
		return super.onTouchEvent(event);
	}

	public int getButtonPressedBgResource() {
		return themeProvider.getCalcButtonPressedDrawable();
	}

	public int getButtonReleasedBgResource() {
		return themeProvider.getCalcButtonReleasedDrawable();
	}

	/**
	 * Starting togleSwitch at onOFF makes the first release latch the pressed background.
	 */
	public void setToggle(boolean onOFF) {
		togle = onOFF;
		togleSwitch = onOFF;
	}

	/**
	 * Clears the latch without turning toggling off.
	 */
	public void resetToggle() {
		this.togleSwitch = true;
		setBackgroundResource(getButtonReleasedBgResource());
	}

	@Override
	public void refreshTheme() {
		this.setBackgroundResource(getButtonReleasedBgResource());
		invalidate();
	}
}
