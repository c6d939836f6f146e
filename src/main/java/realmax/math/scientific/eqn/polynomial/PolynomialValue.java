/*
 * Holds one root of a solved polynomial with its generated name, such as X0; equality and hashing
 * use both fields and accept nulls.
 */
package realmax.math.scientific.eqn.polynomial;

import com.google.gson.annotations.Expose;

import org.apache.commons.math3.complex.Complex;

public class PolynomialValue {

    @Expose
    private String varName;
    @Expose
    private Complex value;

    public PolynomialValue(String varName, Complex value) {
        this.varName = varName;
        this.value = value;
    }

    public String getVarName() {
        return varName;
    }

    public Complex getValue() {
        return value;
    }

    /**
     * A new value changes hashCode, so it must not be set while the object is held in a hash-based
     * collection.
     */
    public void setValue(Complex value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return varName + " = " + value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PolynomialValue that = (PolynomialValue) o;

        if (varName != null ? !varName.equals(that.varName) : that.varName != null) return false;
        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        int result = varName != null ? varName.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
