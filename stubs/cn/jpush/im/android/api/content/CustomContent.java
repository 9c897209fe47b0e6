// Stand-in for the JMessage IM cloud SDK (cn.jpush.im), not served: custom message content, string values by key.
// Only a plain map field, so Gson can serialise it.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
    private Map<String, String> stringValues = new HashMap<String, String>();

    public void setStringValue(String key, String value) {
        stringValues.put(key, value);
    }

    public String getStringValue(String key) {
        return stringValues.get(key);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
