// Part of the vendor-server stand-in: stored files. GET files/<id> returns one (captcha images,
// uploads); PUT files/<id> stores the body under that id (upload URLs other areas hand out).
package stubserver;

public final class FileRoutes {
    private FileRoutes() {
    }

    public static void register(UbiaServer server) {
        Store store = server.store();
        server.routePrefix("files/", req -> {
            String id = req.path.substring("files/".length());
            int dot = id.indexOf('.');
            if (dot >= 0) {
                id = id.substring(0, dot);
            }
            synchronized (store) {
                if ("PUT".equals(req.method()) || "POST".equals(req.method())) {
                    Store.StoredFile f = new Store.StoredFile();
                    f.id = id;
                    f.contentType = req.header("Content-Type").isEmpty() ? "application/octet-stream" : req.header("Content-Type");
                    f.data = req.raw;
                    store.files.put(id, f);
                    return UbiaServer.Reply.ok();
                }
                Store.StoredFile f = store.files.get(id);
                if (f == null) {
                    return UbiaServer.Reply.status(404, "no such file");
                }
                return UbiaServer.Reply.bytes(f.contentType, f.data);
            }
        });
    }
}
