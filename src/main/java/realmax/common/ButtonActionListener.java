/*
 * Callback interface that receives the Symbol carried by a button action.
 */
package realmax.common;

import realmax.math.service.Symbol;

public interface ButtonActionListener {

    void onActionPerformed(Symbol symbol);

}
