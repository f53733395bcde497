/*
 * The bank stand-in: a small working bank on 127.0.0.1 for the adapter's open-API messages. It holds
 * each customer's AES key and RSA public key and its own RSA private key, and answers billregister,
 * biltrsdetailqry, the acceptance-agreement query acpagrqry and FILUPLOD from what it was sent and
 * what it holds. A request it can't read gets {"ErrMsg":"..."}.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BankStandIn {
    private static final String FORM = "application/x-www-form-urlencoded";
    private final HttpServer server;
    private final PrivateKey bankKey;
    private final JSONObject agreements;
    private final Map<String, String> aesKeys = new HashMap<>();
    private final Map<String, PublicKey> customerKeys = new HashMap<>();
    private final Map<String, JSONArray> batches = new HashMap<>();
    private final Map<String, String> batchAccounts = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int billSeq;

    public BankStandIn(PrivateKey bankKey, JSONObject agreements) throws IOException {
        this.bankKey = bankKey;
        this.agreements = agreements == null ? new JSONObject() : agreements;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void addCustomer(String uid, String aesKey, PublicKey publicKey) {
        aesKeys.put(uid, aesKey);
        customerKeys.put(uid, publicKey);
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Map<String, byte[]> getFiles() {
        return files;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            reply = answer(exchange);
        } catch (Exception e) {
            JSONObject error = new JSONObject();
            error.put("ErrMsg", e.getMessage());
            reply = error.toJSONString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange exchange) throws IOException, GeneralSecurityException {
        byte[] payload = exchange.getRequestBody().readAllBytes();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null && !FORM.equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
            throw new IllegalArgumentException("请求报文须以表单提交");
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : (query != null ? query : new String(payload, StandardCharsets.UTF_8)).split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                fields.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
            }
        }
        String funcode = String.valueOf(fields.get("FUNCODE"));
        if ("FILUPLOD".equals(funcode) != (query != null)) {
            throw new IllegalArgumentException("只有FILUPLOD的字段在URL中上送");
        }
        String uid = fields.get("UID");
        if (!aesKeys.containsKey(uid)) {
            throw new IllegalArgumentException("未知的UID：" + uid);
        }
        byte[] plain = aes(Cipher.DECRYPT_MODE, uid, Base64.getDecoder().decode(fields.get("DATA")));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(customerKeys.get(uid));
        verifier.update(plain);
        if (!verifier.verify(Base64.getDecoder().decode(fields.get("SIGN")))) {
            throw new IllegalArgumentException("验签失败");
        }
        JSONObject body = JSONObject.parseObject(new String(plain, StandardCharsets.UTF_8))
                .getJSONObject("request").getJSONObject("body");
        JSONObject result = new JSONObject();
        if ("billregister".equals(funcode)) {
            return register(uid, body);
        } else if ("biltrsdetailqry".equals(funcode)) {
            result.put("cltTrsDetailEdcOutDto", query(body));
        } else if ("acpagrqry".equals(funcode)) {
            JSONObject agreement = agreements.getJSONObject(body.getString("eacNbr"));
            JSONArray list = new JSONArray();
            if (agreement != null) {
                list.add(agreement);
            }
            result.put("agrInfZ1", list);
        } else if ("FILUPLOD".equals(funcode)) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(payload);
            String filkey = String.format("%064x", new BigInteger(1, digest)).substring(0, 32);
            files.put(filkey, payload);
            result.put("filkey", filkey);
        } else {
            return pack(uid, "EFC0001", "不支持的交易：" + funcode, result);
        }
        return pack(uid, "SUC0000", "", result);
    }

    private String register(String uid, JSONObject body) throws GeneralSecurityException {
        JSONObject operation = body.getJSONArray("batchBusOprX1").getJSONObject(0);
        String cnlRef = operation.getString("cnlRef");
        if (batches.containsKey(cnlRef)) {
            return pack(uid, "ET3SD49", "提交请求信息出错，不能重复提交", new JSONObject());
        }
        if (!body.getJSONArray("trxHdr").getJSONObject(0).getString("cltNbr").equals(operation.getString("trsCtl"))) {
            return pack(uid, "ECL0001", "客户代码与交易头不一致", new JSONObject());
        }
        JSONArray attached = body.getJSONArray("batchObjStoFilX1");
        for (int i = 0; attached != null && i < attached.size(); i++) {
            String filNbr = attached.getJSONObject(i).getString("xFilNbr");
            if (!files.containsKey(filNbr)) {
                return pack(uid, "EFL0001", "文件编号不存在：" + filNbr, new JSONObject());
            }
        }
        JSONArray notes = new JSONArray();
        JSONArray details = body.getJSONArray("batchDetail");
        for (int i = 0; i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            JSONObject bill = detail.getJSONObject("sceneDataMap").getJSONArray("BillRegisterApplyBillX1").getJSONObject(0);
            JSONObject note = new JSONObject();
            note.put("cnlRef", detail.getJSONObject("busOprIpt").getString("cnlRef"));
            note.put("cents", bill.getBigDecimal("bilAmt").movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP));
            note.put("stage", 0);
            String payee = bill.getString("pyeEac");
            if (payee == null || payee.isEmpty()) {
                note.put("rjcCod", "EBR0001");
                note.put("rjcRsn", "收款人账号为空");
            } else if (!LocalDate.parse(bill.getString("dueDat")).isAfter(LocalDate.parse(bill.getString("issDat")))) {
                note.put("busSts", "SN");
                note.put("rjcCod", "EBR0002");
                note.put("rjcRsn", "到期日须晚于出票日");
            }
            notes.add(note);
        }
        batches.put(cnlRef, notes);
        batchAccounts.put(cnlRef, operation.getString("sndEac"));
        JSONObject status = new JSONObject();
        status.put("bchSts", "BPRC");
        status.put("rjcCod", "");
        status.put("rjcRsn", "");
        JSONArray statuses = new JSONArray();
        statuses.add(status);
        JSONObject result = new JSONObject();
        result.put("batchBusOprZ1", statuses);
        return pack(uid, "SUC0000", "", result);
    }

    private JSONArray query(JSONObject body) {
        String cnlRef = body.getString("cnlRef");
        JSONArray out = new JSONArray();
        if (!batches.containsKey(cnlRef) || !batchAccounts.get(cnlRef).equals(body.getString("eacNbr"))) {
            return out;
        }
        for (Object item : batches.get(cnlRef)) {
            JSONObject note = (JSONObject) item;
            JSONObject status = new JSONObject();
            status.put("cnlRef", note.getString("cnlRef"));
            status.put("rjcCod", note.getString("rjcCod"));
            status.put("rjcRsn", note.getString("rjcRsn"));
            if (note.containsKey("rjcCod") && !note.containsKey("busSts")) {
                status.put("rstFlg", "F");
                JSONObject entry = new JSONObject();
                entry.put("intSrchZ1", status);
                out.add(entry);
                continue;
            }
            int stage = note.getIntValue("stage");
            if (stage < 3 && !note.containsKey("busSts")) {
                note.put("stage", ++stage);
                if (stage == 1) {
                    note.put("bilNbr", String.format("5308%026d", ++billSeq));
                }
            }
            int reached = Math.max(stage, 1);
            status.put("oprStp", "BC0" + reached);
            status.put("rstFlg", stage == 3 ? "S" : "");
            for (int s = 1; s <= reached; s++) {
                JSONObject detail = new JSONObject();
                detail.put("cltRef", note.getString("cnlRef"));
                detail.put("busCod", "BC0" + s);
                detail.put("busSts", note.containsKey("busSts") ? note.getString("busSts") : s == 1 ? "SY" : "SA");
                detail.put("ansCod", s == 1 ? "" : "SU00");
                JSONObject entry = new JSONObject();
                entry.put("cltTrsDetailInfoDto", detail);
                entry.put("intSrchZ1", status);
                if (stage > 0) {
                    JSONObject bill = new JSONObject();
                    bill.put("bilNbr", note.getString("bilNbr"));
                    bill.put("bilSbs", "1");
                    bill.put("bilSbe", note.getString("cents"));
                    bill.put("bilSts", "CS0" + stage);
                    bill.put("trdSts", "TF0101");
                    entry.put("billFrontInfoEdcDto", bill);
                }
                out.add(entry);
            }
        }
        return out;
    }

    public String pack(String uid, String resultcode, String resultmsg, JSONObject body) throws GeneralSecurityException {
        JSONObject head = new JSONObject();
        head.put("resultcode", resultcode);
        head.put("resultmsg", resultmsg);
        JSONObject response = new JSONObject();
        response.put("head", head);
        response.put("body", body);
        JSONObject reply = new JSONObject();
        reply.put("response", response);
        byte[] plain = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(bankKey);
        signer.update(plain);
        return "DATA=" + URLEncoder.encode(Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, uid, plain)), StandardCharsets.UTF_8)
                + "&SIGN=" + URLEncoder.encode(Base64.getEncoder().encodeToString(signer.sign()), StandardCharsets.UTF_8);
    }

    private byte[] aes(int mode, String uid, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKeys.get(uid).getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
