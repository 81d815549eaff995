// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** A success answer with extra top-level fields (e.g. "schService", "canCancel") or its own msg. */
public class Reply {
    public Object data;
    public String msg = "成功";
    public final Map<String, Object> extra = new LinkedHashMap<>();

    public Reply(Object data) {
        this.data = data;
    }

    /** Adds a top-level field next to code/msg/data; returns this for chaining. */
    public Reply put(String name, Object value) {
        extra.put(name, value);
        return this;
    }

    public Reply msg(String msg) {
        this.msg = msg;
        return this;
    }
}
