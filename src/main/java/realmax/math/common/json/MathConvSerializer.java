/*
 * Writes a MathConv to JSON as an object holding only its id. SymbolDeserializer turns that id
 * back into a conversion through MathConversions.getById.
 */
package realmax.math.common.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import realmax.math.util.MathConv;

public class MathConvSerializer implements JsonSerializer<MathConv> {

	@Override
	public JsonElement serialize(MathConv src, Type typeOfSrc,
			JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("id", src.getId());
		return jsonObject;
	}

}
