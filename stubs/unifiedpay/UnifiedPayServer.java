// Stand-in for the unified pay server: a small HTTP server on this machine that answers the plug-in's three
// states from a data file of each package's prices, non-consumables and what each device owns.
// Run: java unifiedpay.UnifiedPayServer <port> <data file>; the plug-in reads its address as pujia8.payurl.
package unifiedpay;

import com.google.gson.Gson;
import com.midatec.pujia8interface.pay.Pujia8PayModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class UnifiedPayServer implements HttpHandler {
    /** What the data file holds for one package. */
    static class Shop {
        Map<String, String> prices;
        List<String> nonconsumable;
        Map<String, List<String>> owned;
    }

    private final Gson gson = new Gson();
    private final Map<String, Shop> shops;
    private final AtomicLong orders = new AtomicLong();

    UnifiedPayServer(Map<String, Shop> shops) {
        this.shops = shops;
    }

    public static HttpServer start(int port, String dataFile) throws IOException {
        Map<String, Shop> shops;
        try (FileReader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            shops = new Gson().fromJson(reader, new com.google.gson.reflect.TypeToken<Map<String, Shop>>() {
            }.getType());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new UnifiedPayServer(shops));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("unified pay server stand-in on 127.0.0.1:" + args[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String json = new String(Base64.getMimeDecoder().decode(body.trim()), StandardCharsets.UTF_8);
            answer = answer(gson.fromJson(json, Pujia8PayModel.class));
        } catch (RuntimeException e) {
            answer = error(e.toString());
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    Object answer(Pujia8PayModel model) {
        Shop shop = shops.get(model.packageNew);
        if (shop == null) {
            return error("unknown package " + model.packageNew);
        }
        List<String> owned = shop.owned.get(model.deviceid);
        if ("dorequestprice".equals(model.state)) {
            Pujia8PayModel.Pujia8PriceGet get = new Pujia8PayModel.Pujia8PriceGet();
            get.success = true;
            get.pujiatype = model.state;
            get.value = base64(gson.toJson(shop.prices));
            return get;
        }
        if ("dorequestnonconsumable".equals(model.state)) {
            Map<String, String> items = new LinkedHashMap<>();
            if (owned != null) {
                for (String id : owned) {
                    items.put(id, shop.prices.get(id));
                }
            }
            Pujia8PayModel.Pujia8ReStoreGet get = new Pujia8PayModel.Pujia8ReStoreGet();
            get.success = true;
            get.pujiatype = model.state;
            get.value = base64(gson.toJson(items));
            return get;
        }
        if ("dopurchase".equals(model.state)) {
            String price = shop.prices.get(model.purchaseid);
            if (price == null) {
                return error("unknown product " + model.purchaseid);
            }
            Pujia8PayModel.Pujia8PayModelBack back = new Pujia8PayModel().new Pujia8PayModelBack();
            back.success = true;
            back.out_trade_no = "M" + System.currentTimeMillis() + orders.incrementAndGet();
            back.paymethod = model.paymethod;
            back.produceid = model.purchaseid;
            back.haspurchased = String.valueOf(shop.nonconsumable.contains(model.purchaseid)
                    && owned != null && owned.contains(model.purchaseid));
            back.value = base64(payParameters(model, back.out_trade_no, price));
            return back;
        }
        return error("unknown state " + model.state);
    }

    /** What the pay method's SDK takes: Alipay's order string, WeChat's JSON of PayReq's fields. */
    private String payParameters(Pujia8PayModel model, String orderNumber, String price) {
        if ("alipay".equals(model.paymethod)) {
            return "out_trade_no=" + orderNumber + "&subject=" + model.subject + "&total_amount=" + price;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", "wx-stand-in");
        params.put("partnerid", "stand-in");
        params.put("prepayid", orderNumber);
        params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("package", "Sign=WXPay");
        return gson.toJson(params);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> error(String errors) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("errors", errors);
        return answer;
    }
}
