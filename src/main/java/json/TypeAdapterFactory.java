/*
 * Produces a TypeAdapter for the given type, with the Gson passed in.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
	/**
	 * Returns a type adapter for {@code type}.
	 */
  <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
