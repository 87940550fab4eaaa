package stubserver;

/** Endpoints of the job seeker's centre: deliveries, collections, interviews, messages, blacklist, points. */
final class CentreApi {

    private CentreApi() {
    }

    static void register(StubServer s, State st) {
    }
}
