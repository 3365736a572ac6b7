/*
 * Exercises the json package's JsonPrimitive, JsonObject and TypeAdapter together with Gson's
 * JsonNull, JsonReader, JsonWriter and element types. It covers number equality and hashing across
 * int, long and floating values, parsing from strings, insertion-ordered objects that keep a null
 * value as JsonNull, and a nullSafe() wrapper around an adapter.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonNull;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class JsonPrimitiveTest {
    @Test
    public void primitivesCompareNumbersByValueAndParseStrings() {
        assertEquals(42, new JsonPrimitive("42").getAsInt());
        assertEquals(new JsonPrimitive(5), new JsonPrimitive(5L));
        // The long 5 hashes to 5, the number itself.
        assertEquals(5, new JsonPrimitive(5L).hashCode());
        assertEquals(new JsonPrimitive(1), new JsonPrimitive(1.0));
        // NaN equals NaN here, unlike == on doubles.
        assertEquals(new JsonPrimitive(Double.NaN), new JsonPrimitive(Float.NaN));
        assertNotEquals(new JsonPrimitive("1"), new JsonPrimitive(1));
        // Parsing ignores case, so "TRUE" reads as true.
        assertTrue(new JsonPrimitive("TRUE").getAsBoolean());
        assertThrows(NumberFormatException.class, () -> new JsonPrimitive(true).getAsDouble());
        assertThrows(NullPointerException.class, () -> new JsonPrimitive((String) null));
    }

    @Test
    public void objectsKeepOrderAndStoreNullAsJsonNull() {
        JsonObject a = new JsonObject();
        a.put("z", new JsonPrimitive(1));
        a.put("a", null);
        // Entries come back in insertion order, "z" before "a", not sorted.
        Iterator<Map.Entry<String, com.google.gson.JsonElement>> it = a.getEntries().iterator();
        assertEquals("z", it.next().getKey());
        assertSame(JsonNull.INSTANCE, it.next().getValue());
        JsonObject b = new JsonObject();
        b.put("z", new JsonPrimitive(1L));
        b.put("a", JsonNull.INSTANCE);
        // An int 1 against a long 1, and a stored null against JsonNull.INSTANCE, still make equal
        // objects with equal hashes.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(a, a.deepCopy());
    }

    @Test
    public void nullSafeWritesAndReadsNull() throws IOException {
        TypeAdapter<String> adapter = new TypeAdapter<String>() {
            @Override public void write(JsonWriter out, String value) throws IOException {
                out.value(value.toUpperCase());
            }

            @Override public String read(JsonReader reader) throws IOException {
                return reader.nextString().toLowerCase();
            }
        }.nullSafe();
        StringWriter text = new StringWriter();
        adapter.write(new JsonWriter(text), null);
        assertEquals("null", text.toString());
        assertNull(adapter.read(new JsonReader(new StringReader("null"))));
        assertEquals("ab", adapter.read(new JsonReader(new StringReader("\"AB\""))));
        // toJsonTree goes through write, so "x" comes out as "X".
        assertEquals(new com.google.gson.JsonPrimitive("X"), adapter.toJsonTree("x"));
    }
}
