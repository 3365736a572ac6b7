/*
 * Holds a JSON object's members in one field keyed by name. put stores each value, and getEntries
 * exposes the stored entries. Equality and hash code both come straight from that field, so two
 * objects holding equal members compare equal.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

/**
 * A class representing an object type in Json. An object consists of name-value pairs where names are strings, and
 * values are any other type of {@link JsonElement}. This allows for a creating a tree of JsonElements.
 */
public final class JsonObject extends JsonElement {
	private final LinkedTreeMap<String, JsonElement> map = new LinkedTreeMap<>(); 

	@Override
	public JsonObject deepCopy() {
		JsonObject result = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
			result.put(entry.getKey(), entry.getValue().deepCopy());
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		return (o == this) || (o instanceof JsonObject && ((JsonObject)o).map.equals(map));
	}

  @Override
  public int hashCode() {
    return map.hashCode();
  }

	/**
	 * Adds a member, which is a name-value pair, to self. The name must be a String, but the value can be an
	 * arbitrary JsonElement, thereby allowing you to build a full tree of JsonElements rooted at this node.
	 *
	 * @param property name of the member.
	 * @param value the member object.
	 */
	public void put(String property, JsonElement value) {
		// A null value is stored as the JsonNull singleton, so no stored member value is ever
		// null.
		map.put(property, value == null ? JsonNull.INSTANCE : value);
	}

	public Set<Map.Entry<String, JsonElement>> getEntries() {
		return map.entrySet();
	}
}
