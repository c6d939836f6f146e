/*
 * Lazily created singleton that maps each ANSWER_TYPE to one painter object. The holder class
 * delays construction until getInstance is first called, and class initialization creates the
 * instance once. The same painter object serves every view that asks for that type.
 */
package realmax.core.common.v2.lcd.answer;

import java.util.HashMap;
import java.util.Map;

public class AnswerPainterProvider {

    private Map<ANSWER_TYPE, AnswerViewPainter> answerPainterMap = new HashMap<ANSWER_TYPE, AnswerViewPainter>();

    private AnswerPainterProvider(){
        answerPainterMap.put(ANSWER_TYPE.NORMAL, new NormalAnswerPainter());
        answerPainterMap.put(ANSWER_TYPE.COMPLEX_RECTANGULAR, new RectangularComplexAnswerPainter());
        answerPainterMap.put(ANSWER_TYPE.COMPLEX_POLAR, new PolarComplexAnswerPainter());
        answerPainterMap.put(ANSWER_TYPE.LINER_SOLUTION, new LinearEqnAnswerPainter());
        answerPainterMap.put(ANSWER_TYPE.FRACTION, new FractionAnswerPainter());
        answerPainterMap.put(ANSWER_TYPE.FRACTION_WITH_FULL, new FractionFullAnswerPainter());
        answerPainterMap.put(ANSWER_TYPE.BASE, new BaseAnswerPainter());
        answerPainterMap.put(ANSWER_TYPE.POLYNOMIAL_SOLUTION, new PolynomialAnswerPainter());
        answerPainterMap.put(ANSWER_TYPE.ENG, new EngAnswerPainter());
        answerPainterMap.put(ANSWER_TYPE.DMS, new DMSAnswerPainter());
    }

    public static AnswerPainterProvider getInstance(){
        return AnswerPainterProviderHolder.INSTANCE;
    }

    /**
     * Returns null for a null type or a type with no entry in the map.
     */
    public AnswerViewPainter getPainter(ANSWER_TYPE answerType){
        return answerPainterMap.get(answerType);
    }


    private static class AnswerPainterProviderHolder{
        private static AnswerPainterProvider INSTANCE = new AnswerPainterProvider();
    }

}
