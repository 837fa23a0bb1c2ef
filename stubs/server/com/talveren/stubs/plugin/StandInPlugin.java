/*
 * Stand-in for the plugin package that the vendor's cloud serves for a model: the package of the
 * appliance stand-in's model (an air conditioner). It holds the device page (control.html), the
 * message page (notify.html), the voice table (zh_CN_Voice.js), the icons, plugin.json with the
 * head and control status columns, and plugin.jar with the tile classes (AcPluginIndex,
 * AcTileView). On a device the code file would be dex; under Robolectric the app's DexClassLoader
 * finds these classes through its parent.
 */
package com.talveren.stubs.plugin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.talveren.stubs.cloud.CloudServer;

public final class StandInPlugin {
    public static final String MID = "10001";
    public static final String VERSION = "1.0";
    /** The columns the tile shows, in the order AcTileView reads them. */
    static final String HEAD = "[\"Pow\",\"Mod\",\"SetTem\",\"AllErr\"]";
    /** The columns the device page reads. */
    static final String CONTROL = "[\"Pow\",\"Mod\",\"SetTem\",\"WdSpd\",\"AllErr\"]";
    /** Cordova's JavaScript side, from the npm package the build fetched, for the pages' cordova.exec. */
    private static final File CORDOVA_JS = new File("target/cordova-android/package/bin/templates/project/assets/www/cordova.js");

    private StandInPlugin() {
    }

    /** Offers this version of the package for MID on the cloud stand-in (replacing the one offered before). */
    public static void publish(CloudServer cloud, String version) {
        try {
            cloud.addPlugin(MID, version, build(version), HEAD, CONTROL);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The zip of this version of the package. */
    static byte[] build(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        put(zip, "plugin.json", ("{\"mid\":\"" + MID + "\",\"version\":\"" + version + "\","
                + "\"index\":\"" + AcPluginIndex.class.getName() + "\",\"code\":\"plugin.jar\","
                + "\"head\":" + HEAD + ",\"control\":" + CONTROL + "}").getBytes("UTF-8"));
        put(zip, "control.html", resource("control.html"));
        put(zip, "notify.html", resource("notify.html"));
        put(zip, "zh_CN_Voice.js", resource("zh_CN_Voice.js"));
        if (CORDOVA_JS.isFile()) {
            put(zip, "cordova.js", Files.readAllBytes(CORDOVA_JS.toPath()));
        }
        put(zip, "icon.png", icon(new Color(0x9e9e9e)));
        put(zip, "icon2.png", icon(new Color(0x095ab5)));
        put(zip, "plugin.jar", code());
        zip.close();
        return bytes.toByteArray();
    }

    /** A jar of the tile classes (every class file of this package whose name starts with "Ac"). */
    private static byte[] code() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream jar = new ZipOutputStream(bytes);
        File dir;
        try {
            dir = new File(AcTileView.class.getResource("AcTileView.class").toURI()).getParentFile();
        } catch (Exception e) {
            throw new IOException(e);
        }
        String path = AcTileView.class.getPackage().getName().replace('.', '/') + "/";
        for (File f : dir.listFiles()) {
            if (f.getName().startsWith("Ac") && f.getName().endsWith(".class")) {
                put(jar, path + f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        jar.close();
        return bytes.toByteArray();
    }

    /** A plain square of one colour, as PNG. */
    private static byte[] icon(Color color) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = StandInPlugin.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("missing page " + name);
        }
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
