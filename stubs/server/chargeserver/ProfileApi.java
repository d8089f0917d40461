package chargeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Part of the server stand-in: the profile (nickname, sex, email, VIN, avatar), the password, the
 * app's newest version and its download, feedback, the application forms (to build a charger or
 * to share one), and the pages about us, the user agreement and the privacy policy.
 */
public class ProfileApi {

    private final Store store;

    ProfileApi(Store store) {
        this.store = store;
        store.latestVersion = JSON.parseObject(new String(resource("version.json"), StandardCharsets.UTF_8));
    }

    void register(ChargeServer server) {
        server.route("/user/modify", this::modify);
        server.route("/user/avatar", this::uploadAvatar);
        server.route("/user/avatar/", this::avatar);
        server.route("/user/modifyPassword", this::modifyPassword);
        server.route("/version/latest", this::latest);
        server.route("/version/download", this::download);
        server.route("/advice", this::advice);
        server.route("/applicationForm", this::applicationForm);
        server.route("/user/aboutUs", request -> page("关于我们",
                "<p>我们为电动汽车车主提供找桩、扫码充电、预约充电桩和账户管理服务。</p>"
                        + "<p>客服电话：" + store.seed.getString("serviceTel") + "</p>"));
        server.route("/aboutUs/agreement", request -> page("用户协议",
                "<p>使用本应用前，请阅读本协议。注册或登录即表示您同意本协议。</p>"
                        + "<p>您应妥善保管账户和密码，按充电站公示的电价和服务费支付充电费用。</p>"));
        server.route("/aboutUs/privacyPolicy", request -> page("隐私政策",
                "<p>我们收集您的手机号、位置和充电记录，仅用于提供充电服务。</p>"
                        + "<p>未经您的同意，我们不会向第三方提供您的个人信息。</p>"));
    }

    /**
     * Sets the user's nickname, sex (0 male, 1 female), email and vinCode; a field not sent keeps
     * its value. 2204 if another account has the VIN.
     */
    private Object modify(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        String vinCode = request.param("vinCode");
        if (vinCode != null && !vinCode.isEmpty()) {
            for (Store.Account other : store.accountsByMobile.values()) {
                if (other != account && vinCode.equalsIgnoreCase(other.vinCode)) throw new ChargeServer.ApiError(2204);
            }
            account.vinCode = vinCode;
        } else if (vinCode != null) {
            account.vinCode = "";
        }
        if (request.param("nickname") != null) account.nickname = request.param("nickname");
        if (request.param("email") != null) account.email = request.param("email");
        account.sex = request.intParam("sex", account.sex);
        return ChargeServer.ok();
    }

    /** Keeps the uploaded picture and answers, as imageId, the address it is served at. 1401 without a file. */
    private Object uploadAvatar(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        if (request.file == null || request.file.length == 0) throw new ChargeServer.ApiError(1401);
        String name = account.id + "-" + store.nextId() + ".png";
        store.avatars.put(name, request.file);
        account.avatarUrl = "http://" + request.host + ChargeServer.API + "/user/avatar/" + name;
        JSONObject reply = ChargeServer.ok();
        reply.put("imageId", account.avatarUrl);
        return reply;
    }

    /** An uploaded avatar's bytes; 1400 for an unknown one. */
    private Object avatar(Request request) throws ChargeServer.ApiError {
        byte[] picture = store.avatars.get(request.path.substring(request.path.lastIndexOf('/') + 1));
        if (picture == null) throw new ChargeServer.ApiError(1400);
        return picture;
    }

    /**
     * Changes the password: 1411 if oldPassword is wrong, 1457 if newPassword is the same, 1401 if
     * it is missing. The account's tokens end: the user logs in again with the new password.
     */
    private Object modifyPassword(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        String newPassword = request.param("newPassword", "");
        if (!request.param("oldPassword", "").equals(account.password)) throw new ChargeServer.ApiError(1411);
        if (newPassword.isEmpty()) throw new ChargeServer.ApiError(1401);
        if (newPassword.equals(account.password)) throw new ChargeServer.ApiError(1457);
        account.password = newPassword;
        store.expireTokens(account);
        return ChargeServer.ok();
    }

    /**
     * The newest version when it is newer than the caller's versionCode of the same packageName:
     * content {versionCode, versionName, upgradeDetail (";" between items), fileName, fileSize};
     * content {} otherwise.
     */
    private Object latest(Request request) {
        JSONObject latest = store.latestVersion;
        JSONObject content = new JSONObject();
        if (latest.getString("packageName").equals(request.param("packageName"))
                && request.intParam("versionCode", 0) < latest.getIntValue("versionCode")) {
            content.put("versionCode", latest.getIntValue("versionCode"));
            content.put("versionName", latest.getString("versionName"));
            content.put("upgradeDetail", latest.getString("upgradeDetail"));
            content.put("fileName", latest.getString("fileName"));
            content.put("fileSize", String.valueOf(resource("versions/" + latest.getString("fileName")).length));
        }
        JSONObject reply = ChargeServer.ok();
        reply.put("content", content);
        return reply;
    }

    /** The newest version's package file; 1400 for any other versionCode. */
    private Object download(Request request) throws ChargeServer.ApiError {
        JSONObject latest = store.latestVersion;
        if (request.intParam("versionCode", -1) != latest.getIntValue("versionCode")) throw new ChargeServer.ApiError(1400);
        return resource("versions/" + latest.getString("fileName"));
    }

    /** Keeps the user's feedback (type, content). 1401 for empty content, 1405 without a type. */
    private Object advice(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        String content = request.param("content", "").trim();
        if (content.isEmpty()) throw new ChargeServer.ApiError(1401);
        if (request.param("type") == null) throw new ChargeServer.ApiError(1405);
        JSONObject advice = new JSONObject();
        advice.put("mobile", account.mobile);
        advice.put("type", request.param("type"));
        advice.put("content", content);
        store.advices.add(advice);
        return ChargeServer.ok();
    }

    /**
     * Keeps an application form. A form with "usages" applies to build a charger (kind BUILD), one
     * without offers the user's own charger to share (kind SHARE). 1401 if usages (when sent),
     * address or mobile is empty; 1405 for an unknown applicationType or carportType.
     */
    private Object applicationForm(Request request) throws ChargeServer.ApiError {
        Store.Account account = store.user(request);
        String carportType = request.param("carportType", "");
        if (!"BUILD".equals(request.param("applicationType"))
                || !("PRIVATE_CARPORT".equals(carportType) || "PUBLIC_CARPORT".equals(carportType))) {
            throw new ChargeServer.ApiError(1405);
        }
        String usages = request.param("usages");
        if ((usages != null && usages.trim().isEmpty()) || request.param("address", "").trim().isEmpty()
                || request.param("mobile", "").trim().isEmpty()) {
            throw new ChargeServer.ApiError(1401);
        }
        JSONObject form = new JSONObject();
        form.put("user", account.mobile);
        form.put("kind", usages == null ? "SHARE" : "BUILD");
        form.put("carportType", carportType);
        form.put("usages", usages);
        form.put("mobile", request.param("mobile"));
        form.put("address", request.param("address"));
        form.put("remark", request.param("remark", ""));
        store.applicationForms.add(form);
        return ChargeServer.ok();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** A file of stubs/server-data/chargeserver. */
    private static byte[] resource(String name) {
        try (InputStream in = ProfileApi.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
