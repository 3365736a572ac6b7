/*
 * Callback that turns one value of type T into a JsonElement tree. It receives the value's full
 * generic type and the JsonSerializationContext the caller passes in.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {

	/**
	 * Serializes the specified object into its equivalent representation as a tree
	 * of {@link JsonElement}s.
	 *
	 * @param src the object that needs to be converted to Json.
	 * @param typeOfSrc the actual type (fully genericized version) of the source object.
	 * @param context The JsonSerializationContext
	 * @return a {@link JsonElement} corresponding to the specified object.
	 */
  JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);

}
