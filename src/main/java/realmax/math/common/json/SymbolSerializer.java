/*
 * Turns a Symbol into JSON with a shared Gson that writes only @Expose-annotated fields and allows
 * NaN and infinities. That Gson uses the id-only serializers for constants and conversions and the
 * r/i serializer for complex numbers. After the generic tree is built, the runtime class name of
 * the symbol's value is added as "valueClassType", so SymbolDeserializer can choose how to read
 * the value back. A null value gets no tag.
 */
package realmax.math.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.apache.commons.math3.complex.Complex;

import realmax.math.service.Symbol;
import realmax.math.util.MathConst;
import realmax.math.util.MathConv;

public class SymbolSerializer implements JsonSerializer<Symbol> {
	
    private static Gson standardGson = new GsonBuilder().serializeSpecialFloatingPointValues()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(MathConst.class, new MathConstSerializer())
            .registerTypeAdapter(MathConv.class, new MathConvSerializer())
            .registerTypeAdapter(Complex.class, new ComplexSerializer()).create();

	@Override
	public JsonElement serialize(Symbol src, Type typeOfSrc,
			JsonSerializationContext context) {
		
		JsonElement jsonElement = standardGson.toJsonTree(src);
		Object srcObject = src.getValue();
		if (srcObject != null) {
			jsonElement.getAsJsonObject().addProperty("valueClassType", srcObject.getClass().getName());
		}
		
		return jsonElement;
	}

}
