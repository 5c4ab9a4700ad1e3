package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Files: POST /api/v1/image_upload (FileUploadService: parts image, width, height; the image is
 * scaled to width x height) and GET /files/{name} for stored files; GET /img/{name} draws the
 * placeholder image that data.json's image paths ("/img/club-1.png") name, one colour per name.
 */
public final class Uploads {
    public static void register(Router r) {
        r.post("/api/v1/image_upload", Uploads::imageUpload);
        r.get("/files/{name}", Uploads::file);
        r.get("/img/{name}", Uploads::placeholder);
    }

    /** Keeps an uploaded part and returns its new name (used as icon_image_id, dossier_file_id...). */
    public static String store(Data data, Req.Part part, String ext) {
        String name = "f" + (data.files.size() + 1) + "-" + Auth.random().substring(0, 8) + ext;
        data.files.put(name, part);
        return name;
    }

    static Object imageUpload(Req r) throws IOException {
        r.user();
        Req.Part p = r.parts().get("image");
        if (p == null || p.data.length == 0) throw ApiError.invalid("image", "An image is required");
        BufferedImage in = ImageIO.read(new ByteArrayInputStream(p.data));
        if (in == null) throw ApiError.invalid("image", "Not an image");
        int w = r.parts().containsKey("width") ? Integer.parseInt(r.parts().get("width").text().trim()) : in.getWidth();
        int h = r.parts().containsKey("height") ? Integer.parseInt(r.parts().get("height").text().trim()) : in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(in, 0, 0, w, h, null);
        g.dispose();
        return J.obj("name", store(r.data, new Req.Part("image", p.filename, "image/png", png(out)), ".png"));
    }

    static Object file(Req r) {
        Req.Part p = r.data.files.get(r.p("name"));
        if (p == null) throw ApiError.notFound("file " + r.p("name"));
        return new Reply(200, p.type == null ? "application/octet-stream" : p.type, p.data);
    }

    static Object placeholder(Req r) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((r.p("name").hashCode() & 0xff) / 255f, 0.45f, 0.75f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        return new Reply(200, "image/png", png(img));
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
