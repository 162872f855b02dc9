// Part of the stub server (see StubServer): the endpoints for the cartable list, acting on a cartable, counters and dashboard.
package stubserver;

class CartableEndpoints {

    static void register(StubServer server) {
    }
}
