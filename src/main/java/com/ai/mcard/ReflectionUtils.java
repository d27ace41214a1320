/*
 * Reflection helper that turns an object's own declared fields into a name-to-value map, plus a
 * small character decoder.
 */
package com.ai.mcard;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ReflectionUtils {
    public static Map toFieldMap(Object o) {
        try {
            Field[] fields = o.getClass().getDeclaredFields();
            Map map = new HashMap();

            // Walks every field declared by the runtime class, private and static ones included
            // through setAccessible, but not inherited ones; i advances inside put and j is the
            // last index. An object with no fields gives an empty map, and an access failure
            // returns null.
            for (int i = 0, j = fields.length - 1; i <= j; ) {
                fields[i].setAccessible(true);
                map.put(fields[i].getName(), fields[i++].get(o));
            }
            return map;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Decodes a string from the end, XOR-ing characters alternately with 0x43 and 7.
    public static String xorDecode(Object object) {
        // The input must be a non-null String. With length 5, index 4 uses 0x43, index 3 uses 7,
        // index 2 uses 0x43, and so on down to index 0.
        String inStr = (String) object;
        char[] chars = new char[inStr.length()];
        for (int pos = inStr.length() - 1; pos >= 0; pos--) {
            chars[pos] = (char) (inStr.charAt(pos) ^ 'C');
            if (--pos < 0) {
                break;
            }
            chars[pos] = (char) (inStr.charAt(pos) ^ ((7)));
        }
        return new String(chars);
    }


}
