package stubserver;

/** Endpoints of job fairs, the companies and positions taking part, interview bookings. */
final class FairApi {

    private FairApi() {
    }

    static void register(StubServer s, State st) {
    }
}
