package stubserver;

/** Endpoints of the company's recruitment: company information, positions, entrusting, resumes, invitations. */
final class EnterpriseApi {

    private EnterpriseApi() {
    }

    static void register(StubServer s, State st) {
    }
}
