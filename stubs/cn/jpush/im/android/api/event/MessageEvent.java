// Stand-in for the JMessage IM cloud SDK (cn.jpush.im), not served: event for a message pushed by the IM cloud.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
