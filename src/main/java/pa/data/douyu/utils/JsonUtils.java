/*
 * Wraps one shared Jackson ObjectMapper that turns JSON text into a bean or into a typed List.
 * When parsing fails, it prints the stack trace and returns null, so callers must check for null.
 */
package pa.data.douyu.utils;

import java.util.List;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {

	//接口返回的字段比pojo多，忽略未知字段
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	//json转对象，失败返回null
	public static <T> T jsonToPojo(String json, Class<T> clazz) {
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//json数组转List，失败返回null
	public static <T> List<T> jsonToList(String json, Class<T> clazz) {
		try {
			// The collection type carries clazz at runtime; a bare List.class would yield a list
			// of maps instead of clazz objects.
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
