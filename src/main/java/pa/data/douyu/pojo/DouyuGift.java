/*
 * Keeps one static map, shared by all callers, from gift id to gift name; addGift fills it and
 * getGiftName reads it.
 */
package pa.data.douyu.pojo;

import java.util.HashMap;
import java.util.Map;

public class DouyuGift {
    private static Map<Integer, String> giftMap = new HashMap<Integer, String>();

    public static String getGiftName(Integer giftId) {
        // Returns null for an id that was never added.
        return giftMap.get(giftId);
    }

    public static void addGift(Integer id, String name) {
        // Adding an id again replaces the name stored for it.
        giftMap.put(id, name);
    }
}
