/*
 * Writes a MathConst to JSON as an object holding only its id, so the constant is stored by
 * reference. SymbolDeserializer fetches it again through MathConstants.getById.
 */
package realmax.math.common.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import realmax.math.util.MathConst;

public class MathConstSerializer implements JsonSerializer<MathConst> {

	@Override
	public JsonElement serialize(MathConst src, Type typeOfSrc,
			JsonSerializationContext context) {
		
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("id", src.getId());
		
		return jsonObject;
	}

}
