/*
 * Collects string parameters in a HashMap and joins them into key=value pairs separated by "&",
 * which HttpClient uses as a query string or as a POST body.
 */
package app.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RequestParams {
    private HashMap params;

    public RequestParams() {
        params = new HashMap();
    }

    public void putInt(String key, int value) {
        // Stores the int as a decimal string, for example 500 becomes "500".
        params.put(key, String.valueOf(value));
    }

    public void put(String key, String value) {
        // Putting a key that is already present replaces its earlier value.
        params.put(key, value);
    }

    public int size() {
        return params.size();
    }

    public String toQueryString() {
        String result = "";

        // Returns null rather than an empty string when there are no params.
        if (params.size() <= 0) {
            return null;
        }

        Set entries = params.entrySet();
        Iterator iterator = entries.iterator();

        // HashMap iteration order is unspecified, so pairs can come out in any order.
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();

            // Adds "&" before every pair except the first, which is detected by result still being
            // empty.
            if (!result.equalsIgnoreCase("")) {
                result += "&";
            }

            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            result += (key + "=" + value);
        }

        return result;
    }
}
