/*
 * Contract for type-specific answers: measure with a paint, draw from a left margin at a baseline
 * y, and give a text form.
 */
package realmax.core.common.v2.lcd.answer;

import android.graphics.Canvas;
import android.graphics.Paint;

import realmax.core.common.v2.lcd.expression.PaintInfo;
import realmax.core.common.v2.lcd.expression.Size;

public interface AnswerViewPainter {

    public Size measure(Object answer, final Paint paint, ANSWER_TYPE answerType);

    public void drawAnswer(Object answer, ANSWER_TYPE answerType, Canvas canvas, PaintInfo paintInfo, Paint paint, int leftMargin, int bottomMargin);

    public String getTextAnswer(Object answer);
}
