package kd.ebg.note.banks.cmb.opa.service.note.payable.register;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.note.banks.cmb.opa.service.note.util.PostUtil;
import kd.ebg.note.business.notePayable.atomic.IQueryNotePayable;
import kd.ebg.note.business.notePayable.bank.BankNotePayableRequest;
import kd.ebg.note.common.entity.biz.status.PaymentState;
import kd.ebg.note.common.model.NotePayableInfo;
import standin.BankStandIn;
import standin.HostExample;

class RegisterNotePayableTest {
    /**
     * The path is relative to the working directory, so the tests must run from a folder that
     * holds stubs/example.
     */
    private static final Path EXAMPLE = Paths.get("stubs", "example");
    private JSONObject input;
    private BankStandIn bank;

    @BeforeEach
    void readInput() throws Exception {
        input = HostExample.read(EXAMPLE.resolve("input.json"));
        input.getJSONObject("batch").put("bankBatchSeqId", Sequence.genSequence());
    }

    @AfterEach
    void stopBank() {
        bank.stop();
    }

    /**
     * The second test of missing settings removes busMod after start, and register still sees the
     * change, so the request's context keeps reading the same input JSON object.
     */
    private BankNotePayableRequest start() throws Exception {
        bank = HostExample.start(input);
        return HostExample.request(input, EXAMPLE);
    }

    private static List<NotePayableInfo> register(BankNotePayableRequest request) {
        RegisterNotePayableImpl impl = new RegisterNotePayableImpl();
        impl.configFactory(new ConnectionFactory());
        return impl.doBiz(request).getNotePayableInfos();
    }

    private static List<NotePayableInfo> query(BankNotePayableRequest request) throws Exception {
        // defaultQueryClass supplies the query implementation's class, which is built through its
        // no-argument constructor, so the test never names that class.
        IQueryNotePayable query = new RegisterNotePayableImpl().defaultQueryClass().getDeclaredConstructor().newInstance();
        query.configFactory(new ConnectionFactory());
        return query.doBiz(request).getNotePayableInfos();
    }

    private static List<PaymentState> states(List<NotePayableInfo> notes) {
        List<PaymentState> states = new ArrayList<>();
        notes.forEach(note -> states.add(note.getPaymentState()));
        return states;
    }

    @Test
    void batchRegistersAndItsNotesReachSuccessOverQueries() throws Exception {
        BankNotePayableRequest request = start();
        assertEquals(List.of(PaymentState.SUBMITED, PaymentState.SUBMITED), states(register(request)));
        assertEquals(List.of(PaymentState.SUBMITED, PaymentState.SUBMITED), states(query(request)));
        assertEquals(List.of(PaymentState.SUBMITED, PaymentState.SUBMITED), states(query(request)));
        List<NotePayableInfo> notes = query(request);
        assertEquals(List.of(PaymentState.SUCCESS, PaymentState.SUCCESS), states(notes));
        // Each successful note gets its own 30-character bill number. The second note's sub-range
        // reads start-end, here 1 to 2500050.
        assertEquals(30, notes.get(0).getBillNo().length());
        assertNotEquals(notes.get(0).getBillNo(), notes.get(1).getBillNo());
        assertEquals("1-2500050", notes.get(1).getSubRange());
    }

    @Test
    void rejectedRefusedUnknownAndRepeatedBatchesEndAsTheBankSays() throws Exception {
        JSONObject rejected = input.getJSONObject("batch").getJSONArray("notes").getJSONObject(0);
        // The first note's due date is set equal to its booking date. The second note loses its
        // payee account and is cut to a total size of 1. The assertions below show the bank's
        // message for each.
        rejected.put("dueDate", rejected.getString("bookingDate"));
        JSONObject refused = input.getJSONObject("batch").getJSONArray("notes").getJSONObject(1);
        refused.remove("payeeAccNo");
        refused.put("totalSize", 1);
        BankNotePayableRequest request = start();
        register(request);

        List<NotePayableInfo> notes = query(request);
        assertEquals(List.of(PaymentState.FAIL, PaymentState.FAIL), states(notes));
        assertEquals("出票失败，票交所驳回出票报文", notes.get(0).getBankMsg());
        assertEquals("收款人账号为空", notes.get(1).getBankMsg());
        // Querying only the second note under the same batch id still returns that note's own
        // message, so results are matched to notes, not to list positions.
        BankNotePayableRequest single = new BankNotePayableRequest(notes.subList(1, 2), request.getBankBatchSeqID(), request.getAcnt());
        assertEquals("收款人账号为空", query(single).get(0).getBankMsg());

        // notes.get(0) shows ET3SD49 afterwards, so the query returned the request's own note
        // objects, and each call changes them in place.
        assertEquals(List.of(PaymentState.FAIL, PaymentState.FAIL), states(register(request)));
        assertEquals("ET3SD49", notes.get(0).getBankCode());

        // A batch id the bank does not know leaves both notes UNKNOWN rather than FAIL.
        BankNotePayableRequest unknown = new BankNotePayableRequest(notes, "NOSUCHBATCH", request.getAcnt());
        assertEquals(List.of(PaymentState.UNKNOWN, PaymentState.UNKNOWN), states(query(unknown)));
    }

    @Test
    void packRefusesMissingBusinessModeAndAcceptanceFee() throws Exception {
        input.getJSONObject("context").getJSONObject("bankParameters").remove("acpFer");
        BankNotePayableRequest request = start();
        EBServiceException fee = assertThrows(EBServiceException.class, () -> register(request));
        assertEquals("承兑手续费不能为空", fee.getMessage());

        // The second register fails on busMod even though acpFer is still missing, so the
        // business-mode check runs before the fee check, and both run before anything is sent.
        input.getJSONObject("context").getJSONObject("accounts").getJSONObject("755912345610801").remove("busMod");
        EBServiceException mode = assertThrows(EBServiceException.class, () -> register(request));
        assertEquals("业务模式编号为空，请在账号配置的附加属性中维护。", mode.getMessage());
    }

    @Test
    void twoAttachmentsReachTheBankAsTwoFiles(@TempDir Path folder) throws Exception {
        // The second attachment is written to a JUnit temporary folder, so the upload reads it
        // from a real path.
        Path second = Files.write(folder.resolve("invoice.txt"), "发票 No.20261216".getBytes(StandardCharsets.UTF_8));
        input.getJSONObject("batch").getJSONArray("attachments").add(second.toString());
        register(start());

        Set<String> received = bank.getFiles().values().stream()
                .map(bytes -> new String(bytes, StandardCharsets.UTF_8)).collect(Collectors.toSet());
        assertEquals(Set.of(Files.readString(EXAMPLE.resolve("contract.txt")), Files.readString(second)), received);
    }

    @Test
    void uploadIsRefusedInFrontMachineMode() throws Exception {
        input.getJSONObject("context").getJSONObject("bankParameters").put("preCloud", "true");
        BankNotePayableRequest request = start();
        EBServiceException e = assertThrows(EBServiceException.class, () -> register(request));
        assertEquals("有前置机模式暂不支持文件上传。", e.getMessage());
        assertTrue(bank.getFiles().isEmpty());
    }

    @Test
    void sendForPayTurnsAnUnreachableBankIntoFailureBeforeSending() throws Exception {
        start();
        new RegisterNotePayableImpl().configFactory(new ConnectionFactory());
        bank.stop();
        EBServiceException e = assertThrows(EBServiceException.class, () -> PostUtil.sendMsgForPay("UID=U0001"));
        assertTrue(e.getMessage().startsWith("交互前失败"), e.getMessage());
    }
}
