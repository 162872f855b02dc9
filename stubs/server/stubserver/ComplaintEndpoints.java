// Part of the stub server (see StubServer): the endpoints for registering complaints and the user's sent complaints.
package stubserver;

class ComplaintEndpoints {

    static void register(StubServer server) {
    }
}
