/*
 * Converts objects to and from JSON with Gson, registering SymbolDeserializer and SymbolSerializer
 * for Symbol. toJson writes only @Expose fields and permits NaN and infinite numbers, while
 * fromJson reads every field. Each call builds a fresh Gson.
 */
package realmax.math.util;

import com.google.gson.GsonBuilder;

import realmax.math.common.json.SymbolDeserializer;
import realmax.math.common.json.SymbolSerializer;
import realmax.math.service.Symbol;

public final class JsonUtil {
	private JsonUtil() {

	}

	public static String toJson(Object obj) {
		return new GsonBuilder().serializeSpecialFloatingPointValues().excludeFieldsWithoutExposeAnnotation()
				.registerTypeAdapter(Symbol.class, new SymbolDeserializer())
				.registerTypeAdapter(Symbol.class, new SymbolSerializer()).create().toJson(obj);
	}

	public static <T> T fromJson(String json, Class<T> t) {
		return new GsonBuilder().registerTypeAdapter(Symbol.class, new SymbolDeserializer())
				.registerTypeAdapter(Symbol.class, new SymbolSerializer()).create().fromJson(json, t);
	}
}
