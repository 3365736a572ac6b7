/*
 * Base for converters between T and Json: subclasses implement write and read, and the final
 * helpers build on those two. toJsonTree writes the value into a fresh JsonTreeWriter and returns
 * what its get yields. nullSafe wraps this adapter so a null is handled before the subclass is called.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Converts Json to a Java object and vice versa.
 */
public /*not final*/ abstract class TypeAdapter<T> {
	public abstract void write(JsonWriter out, T value) throws IOException;

	public abstract T read(JsonReader reader) throws IOException;

	public final JsonElement toJsonTree(T value) {
		try {
			JsonTreeWriter jsonWriter = new JsonTreeWriter();
			write(jsonWriter, value);
			return jsonWriter.get();
		} catch (IOException e) {
			// Any IOException is rethrown unchecked as JsonIOException, so callers of toJsonTree
			// need no checked handling.
			throw new JsonIOException(e);
		}
	}

  /**
   * This wraps this type adapter to handle null at the top level.
   */
  public final TypeAdapter<T> nullSafe() {
    return new TypeAdapter<T>() {
        @Override public void write(JsonWriter out, T value) throws IOException {
          // A null value goes to out.nullValue() and never reaches the wrapped write.
          if (value == null) {
            out.nullValue();
          } else {
            TypeAdapter.this.write(out, value);
          }
        }

        @Override public T read(JsonReader reader) throws IOException {
          // When peek reports NULL, nextNull is called before returning null; any other token goes to the
          // wrapped adapter's read.
          if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
          }
          return TypeAdapter.this.read(reader);
        }
      };
  }


}
