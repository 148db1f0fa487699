/*
 * Stand-in for the update server and the object storage (OSS GetObject), as handlers on a
 * StandInServer. It offers the packages it was given (publish): POST /ota/version answers the
 * version check, /ota/check (POST {"d":...} from the app, or GET ?d=... as a phone scanning the
 * QR code) answers the validation with the verification code, and GET /packages/<name> serves the
 * package, both as the plain download URL (host ota.example) and as the OSS object (endpoint
 * oss.example, bucket "updates", object packages/<name>).
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbeza.infra.ota.business.QRCodeProcessor;
import com.ixbeza.infra.ota.business.VerifyCodeProcessor;
import com.ixbeza.infra.ota.business.model.GenerateQRCodeModel;
import com.ixbeza.infra.ota.business.model.SoftwareUpgradeCheckModel;
import com.ixbeza.infra.ota.filesdk.EncryptFileSDK;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServer {
    private static class Offer {
        String bundleId;
        String versionName;
        String versionCode;
        String name;
        byte[] bytes;
        boolean fromOSS;
    }

    /** The newest package per bundle id. */
    private final Map<String, Offer> offers = new ConcurrentHashMap<>();

    public UpdateServer(StandInServer server) {
        server.route("/ota/version", this::version);
        server.route("/ota/check", this::check);
        server.route("/packages/", this::download);
    }

    /** Offers the package; its header gives bundle id and version. */
    public void publish(File upk, boolean fromOSS) throws IOException {
        EncryptFileSDK sdk = new EncryptFileSDK();
        if (!sdk.open(upk.getPath())) {
            throw new IOException("not an update package: " + upk);
        }
        Offer offer = new Offer();
        offer.bundleId = sdk.getBundleId();
        offer.versionName = sdk.getSoftwareVersionName();
        offer.versionCode = sdk.getSoftwareVersionCode();
        sdk.close();
        offer.name = upk.getName();
        offer.bytes = Files.readAllBytes(upk.toPath());
        offer.fromOSS = fromOSS;
        offers.put(offer.bundleId, offer);
    }

    private void version(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
        Offer offer = offers.get(request.get("bundleID").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("hasNew", offer != null
                && Long.parseLong(offer.versionCode) > Long.parseLong(request.get("versionCode").getAsString()));
        if (offer != null) {
            data.addProperty("bundleID", offer.bundleId);
            data.addProperty("versionName", offer.versionName);
            data.addProperty("versionCode", offer.versionCode);
            data.addProperty("description", "Version " + offer.versionName);
            data.addProperty("size", offer.bytes.length);
            data.addProperty("isForce", false);
            data.addProperty("url", "http://ota.example/packages/" + offer.name);
            data.addProperty("downloadFromOSS", offer.fromOSS);
            JsonObject config = new JsonObject();
            config.addProperty("accessKeyId", "stand-in");
            config.addProperty("accessKeySecret", "stand-in");
            config.addProperty("securityToken", "stand-in");
            config.addProperty("endpoint", "http://oss.example");
            config.addProperty("bucket", "updates");
            config.addProperty("object", "packages/" + offer.name);
            data.add("downloadConfig", config);
        }
        StandInServer.replyJson(exchange, envelope(data));
    }

    /** Verifies that the code names a package offered here and answers its verification code. */
    private void check(HttpExchange exchange) throws IOException {
        String d;
        if ("GET".equals(exchange.getRequestMethod())) {
            String query = exchange.getRequestURI().getRawQuery();
            d = URLDecoder.decode(query.substring(query.indexOf("d=") + 2), StandardCharsets.UTF_8.name());
        } else {
            d = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject().get("d").getAsString();
        }
        GenerateQRCodeModel model = new QRCodeProcessor().decode(d);
        Offer offer = offers.get(model.getBundleId());
        JsonObject data = new JsonObject();
        boolean known = offer != null && model.getV2().equals(offer.versionName + "." + offer.versionCode);
        data.addProperty("verify", known);
        if (known) {
            SoftwareUpgradeCheckModel check = new SoftwareUpgradeCheckModel();
            check.setBundleID(model.getBundleId());
            check.setDeviceSeqNo(model.getSeqNo());
            check.setV1(model.getV1());
            check.setV2(model.getV2());
            check.setNonce(model.getNonce());
            data.addProperty("verifyCode", new VerifyCodeProcessor().generateCode(check));
        }
        StandInServer.replyJson(exchange, envelope(data));
    }

    /**
     * Every path under /packages/ is answered from memory whatever the host, bucket, credentials
     * or Range header, always with the whole package and status 200; OSS GetObject instead checks
     * the request signature against the access key and answers a valid Range request with only the
     * asked bytes and status 206.
     */
    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/packages/".length());
        for (Offer offer : offers.values()) {
            if (offer.name.equals(name)) {
                StandInServer.reply(exchange, 200, "application/octet-stream", offer.bytes);
                return;
            }
        }
        StandInServer.reply(exchange, 404, "application/xml", ("<Error><Code>NoSuchKey</Code><Message>"
                + name + "</Message><RequestId>0</RequestId></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static String envelope(JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("msg", "ok");
        result.add("data", data);
        return result.toString();
    }
}
