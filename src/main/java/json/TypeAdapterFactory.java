/*
 * Produces a TypeAdapter for the given type, with the JsonConverter passed in.
 */
package json;

import g8.a_2;

public interface TypeAdapterFactory {
	/**
	 * Returns a type adapter for {@code type}.
	 */
  <T> TypeAdapter<T> create(JsonConverter gson, a_2<T> type);
}
