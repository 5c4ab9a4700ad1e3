package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The settings file (http://settings.example/cfg/app_prod.json, ApiSettingsService) and the about
 * pages (https://about-host.example/app-pages.json, AboutService, plus each page as HTML).
 */
public final class Settings {
    public static void register(Router r) {
        r.get("/cfg/app_prod.json", Settings::settings);
        r.get("/app-pages.json", Settings::pages);
        r.get("/pages/{slug}", Settings::page);
    }

    static Object settings(Req r) {
        JsonObject s = r.data.root.getAsJsonObject("settings").deepCopy();
        s.addProperty("api_url", TestServer.apiUrl());
        if (J.isSet(s, "sponsor_image")) s.addProperty("sponsor_image", r.url(J.s(s, "sponsor_image")));
        return s;
    }

    static Object pages(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : J.objs(r.data.list("about_pages")))
            a.add(J.obj("name", J.s(p, "name"), "url", TestServer.aboutUrl() + "/pages/" + J.s(p, "slug")));
        return a;
    }

    static Object page(Req r) {
        for (JsonObject p : J.objs(r.data.list("about_pages"))) {
            if (!J.s(p, "slug").equals(r.p("slug"))) continue;
            StringBuilder body = new StringBuilder();
            for (String para : J.strs(J.a(p, "paragraphs"))) body.append("<p>").append(esc(para)).append("</p>\n");
            return Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(J.s(p, "name"))
                    + "</title></head>\n<body><h1>" + esc(J.s(p, "name")) + "</h1>\n" + body + "</body></html>\n");
        }
        throw ApiError.notFound("page " + r.p("slug"));
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
