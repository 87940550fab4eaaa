package stubserver;

/** Endpoints of the job seeker's search: positions, company details, deliveries, collections, reports. */
final class SearchApi {

    private SearchApi() {
    }

    static void register(StubServer s, State st) {
    }
}
