/*
 * Base for converters between T and Json: subclasses implement write and read, and the final
 * helpers build on those two. toJsonTree writes the value into a fresh d8.f_2 and returns what its
 * j0 yields. nullSafe wraps this adapter so a null is handled before the subclass is called.
 */
package json;

import java.io.IOException;

/**
 * Converts Json to a Java object and vice versa.
 */
public /*not final*/ abstract class TypeAdapter<T> {
	public abstract void write(h8.c_2 out, T value);

	public abstract T read(h8.a_2 reader);

	public final JsonElement toJsonTree(T value) {
		try {
			// write declares no IOException; this keeps the catch below valid
			if (false) {
				throw (IOException) null;
			}
			d8.f_2 jsonWriter = new d8.f_2();
			write(jsonWriter, value);
			return jsonWriter.j0();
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
        @Override public void write(h8.c_2 out, T value) {
          // A null value goes to out.T() and never reaches the wrapped write.
          if (value == null) {
            out.T();
          } else {
            TypeAdapter.this.write(out, value);
          }
        }

        @Override public T read(h8.a_2 reader) {
          // When d0 reports NULL, Z is called before returning null; any other token goes to the
          // wrapped adapter's read.
          if (reader.d0() == h8.b_2.NULL) {
            reader.Z();
            return null;
          }
          return TypeAdapter.this.read(reader);
        }
      };
  }


}
