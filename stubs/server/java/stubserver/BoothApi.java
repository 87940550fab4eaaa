package stubserver;

/** Endpoints of company booths at job fairs, products and services, orders. */
final class BoothApi {

    private BoothApi() {
    }

    static void register(StubServer s, State st) {
    }
}
