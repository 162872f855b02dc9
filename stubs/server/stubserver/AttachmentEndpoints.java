// Part of the stub server (see StubServer): the endpoints for a complaint's profile and flow, and a cartable's attachments and uploads.
package stubserver;

class AttachmentEndpoints {

    static void register(StubServer server) {
    }
}
