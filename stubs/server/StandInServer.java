// Stand-in on loopback for WeChat's OAuth API and the app's own server.
package server;

import android.net.Uri;
import android.text.TextUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StandInServer {

    private static final Map<String, String> openIds = new HashMap<>();

    public static String start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/sns/", StandInServer::handle);
        http.createContext("/user/wxlogin", StandInServer::handle);
        http.start();
        return "http://localhost:" + http.getAddress().getPort();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body = new JSONObject(answer(Uri.parse(exchange.getRequestURI().toString()))).toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, ?> answer(Uri uri) {
        String code = uri.getQueryParameter("code"), openId = uri.getQueryParameter("openid");
        // Any unused code gets a token without checking appid or secret, and the reply lacks
        // WeChat's expires_in and refresh_token.
        if (uri.getPath().endsWith("/access_token")) {
            return code == null || openIds.putIfAbsent("t_" + code, "o_" + code) != null
                    ? Map.of("errcode", 40163, "errmsg", "code been used")
                    : Map.of("access_token", "t_" + code, "openid", "o_" + code);
        } else if (uri.getPath().endsWith("/userinfo")) {
            openId = openIds.get(uri.getQueryParameter("access_token"));
            // Replies carry only openid and nickname, unlike WeChat's fuller user info.
            return openId == null ? Map.of("errcode", 40001, "errmsg", "invalid token")
                    : Map.of("openid", openId, "nickname", "用户" + openId);
        }
        return TextUtils.isEmpty(openId) ? Map.of("errcode", 1, "errmsg", "no openid")
                : Map.of("errcode", 0, "user", Map.of("openid", openId, "nickname", "" + uri.getQueryParameter("nickname")));
    }
}
