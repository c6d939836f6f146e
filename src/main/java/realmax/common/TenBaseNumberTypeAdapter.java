/*
 * Gson serializer and deserializer pair for TenBaseNumber. On writing, the number's value is
 * serialized into a one-element JSON array, and the array's text is stored as a JSON string. On
 * reading, the stored string is passed unchanged to the TenBaseNumber constructor.
 */
package realmax.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import realmax.math.base.TenBaseNumber;

public class TenBaseNumberTypeAdapter implements JsonSerializer<TenBaseNumber>, JsonDeserializer<TenBaseNumber> {
    
    @Override
    public JsonElement serialize(final TenBaseNumber tenBaseNumber, final Type type, final JsonSerializationContext jsonSerializationContext) {
        final JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonSerializationContext.serialize(tenBaseNumber.getValue()));
        // The result is a string primitive, not a nested array. For example, if the value
        // serializes as 5, the output is the JSON string "[5]".
        return new JsonPrimitive(jsonArray.toString());
    }
    
    @Override
    public TenBaseNumber deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return new TenBaseNumber(jsonElement.getAsJsonPrimitive().getAsString());
    }
}
