/*
 * Writes an Apache Commons Math Complex to Gson JSON as an object holding only its real part under
 * "r" and its imaginary part under "i". SymbolDeserializer reads those two keys back when it
 * rebuilds Complex values.
 */
package realmax.math.common.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.apache.commons.math3.complex.Complex;

public class ComplexSerializer implements JsonSerializer<Complex> {

	@Override
	public JsonElement serialize(Complex src, Type typeOfSrc,
			JsonSerializationContext context) {
		
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("r", src.getReal());
		jsonObject.addProperty("i", src.getImaginary());
		
		return jsonObject;
	}

}
