/*
 * Rebuilds a Symbol from JSON of the shape SymbolSerializer writes. A plain Gson first reads the
 * whole object into a Symbol. When the "valueClassType" tag is present, the "value" member is read
 * again according to that class name and replaces whatever the first pass put there. Constants and
 * conversions are resolved by id, Complex values are rebuilt from their "r" and "i" keys, and the
 * other listed types are read by the plain Gson. A missing tag, as written for a null value, or an
 * unlisted class name leaves the first-pass value in place.
 */
package realmax.math.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.apache.commons.math3.complex.Complex;

import realmax.math.base.TenBaseNumber;
import realmax.math.common.DMSToggleValue;
import realmax.math.scientific.DMSValue;
import realmax.math.scientific.Matrix;
import realmax.math.scientific.eqn.LinearValue;
import realmax.math.scientific.eqn.polynomial.PolynomialValue;
import realmax.math.service.Symbol;
import realmax.math.util.MathConst;
import realmax.math.util.MathConstants;
import realmax.math.util.MathConv;
import realmax.math.util.MathConversions;

public class SymbolDeserializer implements JsonDeserializer<Symbol> {

	@Override
	public Symbol deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext ctx) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		
		// A fresh Gson with no adapters registered, so reading Symbol.class here does not call
		// back into this deserializer; it is built again on every call.
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		Symbol symbol  = gson.fromJson(jsonObject, Symbol.class);
		
		JsonElement classTypeElement = jsonObject.get("valueClassType");
		if (classTypeElement != null) {
			String valueClassType = classTypeElement.getAsString();
			JsonElement valueJsonElement = jsonObject.get("value");
			if (valueClassType.equals(MathConst.class.getName())) {
				// Constants are stored by id only, so the instance comes from MathConstants rather
				// than from the JSON fields.
				symbol.setValue(deSerielizeMathConst(valueJsonElement.getAsJsonObject()));
			} else if (valueClassType.equals(MathConv.class.getName())) {
				symbol.setValue(deSerielizeMathConv(valueJsonElement.getAsJsonObject()));
			} else if (valueClassType.equals(DMSValue.class.getName())) {
				symbol.setValue(gson.fromJson(valueJsonElement.getAsJsonObject(), DMSValue.class));
			} else if(valueClassType.equals(DMSToggleValue.class.getName())) {
				symbol.setValue(gson.fromJson(valueJsonElement.getAsJsonObject(), DMSToggleValue.class));
			} else if(valueClassType.equals(LinearValue.class.getName())) {
				symbol.setValue(gson.fromJson(valueJsonElement.getAsJsonObject(), LinearValue.class));
			} else if(valueClassType.equals(PolynomialValue.class.getName())) {
				PolynomialValue pv = gson.fromJson(valueJsonElement.getAsJsonObject(), PolynomialValue.class);
				// The polynomial's own value was written as {"r","i"} by ComplexSerializer, which
				// does not match Complex's fields for the plain Gson, so it is rebuilt by hand
				// after the generic read.
				JsonObject complexValueJsonObj = valueJsonElement.getAsJsonObject().get("value").getAsJsonObject();
				
				pv.setValue(new Complex(complexValueJsonObj.get("r").getAsDouble(), complexValueJsonObj.get("i").getAsDouble()));
				symbol.setValue(pv);
			} else if (valueClassType.equals(Complex.class.getName())) {
				// Same "r"/"i" layout as ComplexSerializer: {"r":1.0,"i":-2.0} becomes 1 - 2i.
				symbol.setValue(new Complex(valueJsonElement.getAsJsonObject().get("r").getAsDouble(), valueJsonElement.getAsJsonObject().get("i").getAsDouble()));
			} else if (valueClassType.equals(Matrix.class.getName())) {
				symbol.setValue(gson.fromJson(valueJsonElement.getAsJsonObject(), Matrix.class));
			} else if ( valueClassType.equals(long.class.getName()) || valueClassType.equals(Long.class.getName())) {
				// Primitive and boxed long names both map to a Long read straight from the JSON
				// number.
				symbol.setValue(valueJsonElement.getAsLong());
			} else if ( valueClassType.equals(long.class.getName()) || valueClassType.equals(TenBaseNumber.class.getName())) {
				// TenBaseNumber is rebuilt from the string under its nested "value" key.
				symbol.setValue(new TenBaseNumber(valueJsonElement.getAsJsonObject().get("value").getAsString()));
			}
		}
		
		return symbol;
	}

	/**
	 * Returns whatever MathConversions holds for the stored id.
	 */
	private Object deSerielizeMathConv(JsonObject valueJsonElement) {
		return MathConversions.getById(valueJsonElement.get("id").getAsString());
	}

	private MathConst deSerielizeMathConst(JsonObject valueJsonElement) {
		return MathConstants.getById(valueJsonElement.get("id").getAsString());
	}

}
