package stubserver;

/**
 * One endpoint of the replacement server: answers a request with a Reply (sent as BaseData JSON),
 * a Reply.Raw (sent as bytes), or any other object (sent as its Gson JSON).
 */
public interface Handler {

    Object handle(Request r) throws Exception;
}
