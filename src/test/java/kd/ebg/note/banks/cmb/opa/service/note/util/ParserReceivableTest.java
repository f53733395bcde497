package kd.ebg.note.banks.cmb.opa.service.note.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.note.banks.cmb.opa.service.note.payable.register.QueryRegisterNotePayableImpl;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NoteReceivableInfo;
import standin.BankStandIn;
import standin.HostExample;

class ParserReceivableTest {
    private static final Path EXAMPLE = Paths.get("stubs", "example");
    private JSONObject input;
    private BankStandIn bank;

    @BeforeEach
    void startBank() throws Exception {
        input = HostExample.read(EXAMPLE.resolve("input.json"));
        bank = HostExample.start(input);
    }

    @AfterEach
    void stopBank() {
        bank.stop();
    }

    /**
     * The packed reply carries DATA and SIGN made from the given code, the message msg-code and
     * the body, so it passes MsgParser's decryption and verification.
     */
    private String reply(String code, String body) throws Exception {
        return bank.pack("U0001", code, "msg-" + code, JSONObject.parseObject(body));
    }

    private static NoteReceivableInfo note(String subBizType) {
        // Feature.SupportNonPublicField lets fastjson fill non-public fields, so subBizType is set
        // even without a public setter.
        return JSONObject.parseObject("{\"subBizType\":\"" + subBizType + "\"}", NoteReceivableInfo.class, Feature.SupportNonPublicField);
    }

    private PaymentState pay(String code, String body) throws Exception {
        NoteReceivableInfo info = note("");
        ParserReceivable.parsePay(List.of(info), reply(code, body));
        return info.getPaymentState();
    }

    private NoteReceivableInfo result(String subBizType, String entry) throws Exception {
        NoteReceivableInfo info = note(subBizType);
        ParserReceivable.parsePayResult(List.of(info), reply("SUC0000", "{\"cltTrsDetailEdcOutDto\":[" + entry + "]}"));
        return info;
    }

    @Test
    void receivableRepliesReachTheirStates() throws Exception {
        // In parsePay, ET3SD49 gives FAIL and any other head code gives UNKNOWN. On SUC0000, a
        // non-empty rjcCod such as E1 gives UNKNOWN, while an empty one gives SUBMITED.
        assertEquals(PaymentState.FAIL, pay("ET3SD49", "{}"));
        assertEquals(PaymentState.UNKNOWN, pay("EXX0001", "{}"));
        assertEquals(PaymentState.UNKNOWN, pay("SUC0000", "{\"batchBusOprZ1\":[{\"bchSts\":\"B\",\"rjcCod\":\"E1\"}]}"));
        assertEquals(PaymentState.SUBMITED, pay("SUC0000", "{\"batchBusOprZ1\":[{\"bchSts\":\"B\",\"rjcCod\":\"\"}]}"));

        // rstFlg S with bill front info gives SUCCESS and joins bilSbs and bilSbe with a hyphen,
        // so 1 and 500 read 1-500.
        NoteReceivableInfo received = result("", "{\"intSrchZ1\":{\"rstFlg\":\"S\"},"
                + "\"billFrontInfoEdcDto\":{\"bilNbr\":\"N1\",\"bilSbs\":\"1\",\"bilSbe\":\"500\"}}");
        assertEquals(PaymentState.SUCCESS, received.getPaymentState());
        assertEquals("1-500", received.getSubRange());
        // rstFlg C gives SUCCESS for note_cancle but FAIL for note_unlock, so the result depends
        // on the note's subBizType. rstFlg D gives UNKNOWN.
        assertEquals(PaymentState.SUCCESS, result("note_cancle", "{\"intSrchZ1\":{\"rstFlg\":\"C\"}}").getPaymentState());
        assertEquals(PaymentState.FAIL, result("note_unlock", "{\"intSrchZ1\":{\"rstFlg\":\"C\"}}").getPaymentState());
        assertEquals(PaymentState.UNKNOWN, result("", "{\"intSrchZ1\":{\"rstFlg\":\"D\"}}").getPaymentState());
        // With no rstFlg, rjcCod E2 gives FAIL and an empty intSrchZ1 gives SUBMITED. busSts SY
        // turns that into UNKNOWN, while SA with ansCod SU01 gives FAIL.
        assertEquals(PaymentState.FAIL, result("", "{\"intSrchZ1\":{\"rjcCod\":\"E2\"}}").getPaymentState());
        assertEquals(PaymentState.SUBMITED, result("", "{\"intSrchZ1\":{}}").getPaymentState());
        assertEquals(PaymentState.UNKNOWN, result("", "{\"intSrchZ1\":{},\"cltTrsDetailInfoDto\":{\"busSts\":\"SY\"}}").getPaymentState());
        assertEquals(PaymentState.FAIL, result("", "{\"intSrchZ1\":{},\"cltTrsDetailInfoDto\":{\"busSts\":\"SA\",\"ansCod\":\"SU01\"}}").getPaymentState());
        // An empty detail array leaves the note UNKNOWN. A head code other than SUC0000 makes
        // parsePayResult throw, where parsePay would set UNKNOWN.
        assertEquals(PaymentState.UNKNOWN, result("", "").getPaymentState());
        assertThrows(EBServiceException.class, () -> ParserReceivable.parsePayResult(List.of(note("")), reply("EXX0001", "{}")));
    }

    @Test
    void errMsgRepliesAndBadSignaturesAreRefused() throws Exception {
        QueryRegisterNotePayableImpl query = new QueryRegisterNotePayableImpl();
        ConnectionFactory plainText = new ConnectionFactory();
        query.configFactory(plainText);
        plainText.setHttpHeader("Content-Type", "text/plain");
        EBServiceException errMsg = assertThrows(EBServiceException.class, () -> query.doBiz(HostExample.request(input, EXAMPLE)));
        assertTrue(errMsg.getMessage().startsWith("银行返回异常：{\"ErrMsg\""), errMsg.getMessage());

        String good = reply("SUC0000", "{}");
        String otherSign = reply("SUC0000", "{\"cltTrsDetailEdcOutDto\":[]}").split("&")[1];
        // The forged reply joins the first field of one packed reply with the second field of
        // another, so DATA and SIGN come from different JSON. Decryption succeeds, and
        // verification fails.
        String forged = good.split("&")[0] + "&" + otherSign;
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> ParserReceivable.parsePayResult(List.of(note("")), forged));
        assertEquals("银行返回报文验签失败。", e.getMessage());
    }
}
