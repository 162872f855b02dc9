// Part of the stub server (see StubServer): the endpoints for searching complaints and messages to the administrator.
package stubserver;

class SearchEndpoints {

    static void register(StubServer server) {
    }
}
