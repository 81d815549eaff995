// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

/** A refused request; answered as {"code":code,"msg":msg}. */
public class ApiError extends Exception {
    private static final long serialVersionUID = 1L;
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
